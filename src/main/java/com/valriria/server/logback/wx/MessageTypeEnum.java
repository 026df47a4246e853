package com.valriria.server.logback.wx;

/**
 * Message types of a WeChat Work group bot; the name is what is sent.
 */
public enum MessageTypeEnum {
    /**
     * Lower-case constant because its name is sent as the type string.
     */
    text
}
