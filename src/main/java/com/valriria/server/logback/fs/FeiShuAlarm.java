/*
 * FeiShu webhook sender: wraps the alarm text in a text-type message and posts it through
 * MessageManager on a shared cached thread pool, so callers never wait on the network.
 */
package com.valriria.server.logback.fs;

import com.alibaba.fastjson.JSONObject;
import com.valriria.framework.utils.ThreadPoolExecutorUtils;
import com.valriria.server.logback.MessageManager;
import com.valriria.server.logback.TextMessage;

public class FeiShuAlarm implements FsAlarmService {
    private String webHookUrl;

    public FeiShuAlarm() {
    }

    public FeiShuAlarm(String webHookUrl) {
        this.webHookUrl = webHookUrl;
    }

    private FeiShuMessage buildParam(String messageText) {
        FeiShuMessage message = new FeiShuMessage();
        message.setMsg_type("text");
        TextMessage textMessage = new TextMessage();
        textMessage.setText(messageText);
        // The JSON round trip turns TextMessage into a JSONObject whose fields become the message
        // content.
        JSONObject text = JSONObject.parseObject(JSONObject.toJSONString(textMessage));
        message.setContent(text);
        return message;
    }


    @Override
    public boolean alarm(String messageText) {

        ThreadPoolExecutorUtils.getCacheExecutorService().execute(() -> {
            FeiShuMessage message = null;
            try {
                message = buildParam(messageText);
                MessageManager.sendFeiShuMessage(message, webHookUrl);
            } catch (Exception e) {
                e.printStackTrace();
            }
        });

        // True only means the send was queued; failures inside the task are printed, not returned.
        return true;
    }

}
