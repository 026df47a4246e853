package com.valriria.ucetner.model;

import java.io.Serializable;

import lombok.Data;

/**
 * Link of a permission group to a shop.
 */
@Data
public class PermissionGroupShop implements Serializable {
}
