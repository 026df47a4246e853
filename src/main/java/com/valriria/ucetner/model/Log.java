package com.valriria.ucetner.model;

import java.io.Serializable;

import lombok.Data;

/**
 * An operation log entry.
 */
@Data
public class Log implements Serializable {
}
