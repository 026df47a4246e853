package com.valriria.ucetner.constants;

/**
 * Holds only static constants, read without creating an instance.
 */
public class Constants {

    /**
     * The tenant that the super-admin accounts belong to.
     */
    public static final Long SUPER_ADMIN_TENANT_ID = -1L;
}
