package com.valriria.server.logback.fs;

import com.alibaba.fastjson.JSONObject;

import lombok.Data;

/**
 * Payload sent to a FeiShu bot webhook.
 */
@Data
public class FeiShuMessage {

    /**
     * Snake-case name kept so the JSON key comes out as msg_type.
     */
    private String msg_type;

    private JSONObject content;
}
