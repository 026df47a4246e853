// Stand-in for the base server's API (outside code): the sales channels of a shop.
package com.base.server.common.enums;

public enum ChannelSortEnum {

    CHANNEL_MT(1),
    CHANNEL_ELMWM(2),
    CHANNEL_TIANJIE(3);

    private final Integer value;

    ChannelSortEnum(Integer value) {
        this.value = value;
    }

    public Integer getValue() {
        return value;
    }
}
