// Stand-in for the maker's shared framework library (outside code): business exception kinds.
package com.valriria.framework.enums;

public enum ExceptionsEmum {
    ERROR(500, "业务异常");

    private final Integer value;

    private final String display;

    ExceptionsEmum(Integer value, String display) {
        this.value = value;
        this.display = display;
    }

    public Integer getValue() {
        return value;
    }

    public String getDisplay() {
        return display;
    }
}
