/*
 * Contract for alarm senders: alarm takes message text and reports a boolean result.
 */
package com.valriria.server.logback.wx;

public interface WxAlarmService {
    /**
     * 发送报警消息
     */
    boolean alarm(String messageText);
}
