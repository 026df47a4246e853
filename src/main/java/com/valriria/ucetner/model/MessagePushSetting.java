package com.valriria.ucetner.model;

import java.io.Serializable;
import java.util.Date;

import lombok.Data;

/**
 * Per-channel push switches of an account, as JSON text keyed by channel id.
 */
@Data
public class MessagePushSetting implements Serializable {
    private Long id;

    private String viewId;

    private String adminUserViewId;

    /**
     * JSON object text keyed by channel id; parse it before reading a switch.
     */
    private String channelSetting;

    private Date createTime;

    private Date updateTime;
}
