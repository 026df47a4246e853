/*
 * Concrete alarm appender that sends the alarm text to a webhook, using FeiShu when wxOrFsType is
 * fs and WeChat for any other value, null included; both setters are configuration inputs.
 */
package com.valriria.server.logback;

import com.valriria.server.logback.fs.FeiShuAlarm;
import com.valriria.server.logback.fs.FsAlarmService;
import com.valriria.server.logback.wx.WechatAlarm;
import com.valriria.server.logback.wx.WxAlarmService;

public class AlarmAppender extends AbstractAlarmAppender {
    private String webHookUrl;

    private String wxOrFsType;

    private WxAlarmService alarmService;

    private FsAlarmService fsAlarmService;

    public void setWebHookUrl(String webHookUrl) {
        this.webHookUrl = webHookUrl;
    }

    public void setWxOrFsType(String wxOrFsType) {
        this.wxOrFsType = wxOrFsType;
    }

    @Override
    protected void monitor(String messageText) {
        // Each sender is built once, on the first alarm, under a lock on this, so webHookUrl must
        // be set before then and later changes to it are not picked up.
        if ("fs".equals(wxOrFsType)) {
            synchronized (this) {
                if (null == fsAlarmService) {
                    fsAlarmService = new FeiShuAlarm(webHookUrl);
                }
            }
            fsAlarmService.alarm(messageText);
        } else {
            synchronized (this) {
                if (null == alarmService) {
                    alarmService = new WechatAlarm(webHookUrl);
                }
            }
            alarmService.alarm(messageText);
        }
    }
}
