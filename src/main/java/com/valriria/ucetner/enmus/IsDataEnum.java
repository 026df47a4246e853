package com.valriria.ucetner.enmus;

/**
 * Whether a resource is a data resource (1) or a menu/function resource (0).
 */
public enum IsDataEnum {
    NO(0),
    YES(1);

    private final Integer value;

    IsDataEnum(Integer value) {
        this.value = value;
    }

    /**
     * Compare with equals, because the value is a boxed Integer.
     */
    public Integer getValue() {
        return value;
    }
}
