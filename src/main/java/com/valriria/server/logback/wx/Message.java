/*
 * Plain data holder for an outgoing webhook message: a message type, a JSON text or image body,
 * and an optional safe flag.
 */
package com.valriria.server.logback.wx;

import com.alibaba.fastjson.JSONObject;
import lombok.Data;

@Data
public class Message {

    /**
     *消息类型
     */
    private MessageTypeEnum msgtype;

    /**
     *文本类型消息内容.如果message填text则填写此项
     */
    private JSONObject text;

    /**
     * 图片类型消息内容
     */
    private JSONObject image;

    /**
     * 如果需要安全，则填2
     */
    private Integer safe;

}
