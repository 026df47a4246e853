package com.valriria.ucetner.vo;

import java.io.Serializable;

import lombok.Data;

/**
 * A resource cluster.
 */
@Data
public class ResourceClusterVo implements Serializable {
}
