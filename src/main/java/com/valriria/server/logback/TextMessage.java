package com.valriria.server.logback;

import lombok.Data;

/**
 * Text body of an alarm: WeChat Work reads content, FeiShu reads text.
 */
@Data
public class TextMessage {

    /**
     * Set the field the target bot reads; the other can stay null.
     */
    private String content;

    private String text;
}
