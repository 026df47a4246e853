/*
 * Sends alarm text to a group webhook without blocking the caller. The alarm method hands the work
 * to the shared cached thread pool from ThreadPoolExecutorUtils. On that thread, buildParam wraps
 * the text as a text-type Message, and MessageManager posts it to webHookUrl. The method returns
 * true as soon as the task is queued, so a failed send only prints a stack trace and never reaches
 * the caller.
 */
package com.valriria.server.logback.wx;

import com.alibaba.fastjson.JSONObject;
import com.valriria.framework.utils.ThreadPoolExecutorUtils;
import com.valriria.server.logback.MessageManager;
import com.valriria.server.logback.TextMessage;

import java.util.concurrent.ExecutorService;

/**
 * 企业信息微信群报警
 */
@SuppressWarnings("Duplicates")
public class WechatAlarm implements WxAlarmService {

    private ExecutorService executorService;

    /**
     * 各个企业信息群的webhook地址，需要替换修改成实际创建群后的地址
     */
    private String webHookUrl;

    public WechatAlarm(){}


    /**
     * The target URL is fixed when the object is built, and every alarm from this instance goes to
     * it.
     */
    public WechatAlarm(String webHookUrl) {
        this.webHookUrl = webHookUrl;
    }

    private Message buildParam(String messageText){
        Message message = new Message();
        message.setMsgtype(MessageTypeEnum.text);
        TextMessage textMessage = new TextMessage();
        textMessage.setContent(messageText);
        // Serialising the TextMessage and parsing it back turns the bean into the JSONObject that
        // Message's text field holds.
        JSONObject text = JSONObject.parseObject(JSONObject.toJSONString(textMessage));
        message.setText(text);
        return message;
    }

    @Override
    public boolean alarm(String messageText) {
        ThreadPoolExecutorUtils.getCacheExecutorService().execute(() -> {
            try {
                Message message = buildParam(messageText);
                MessageManager.sendMessage(message, webHookUrl);
            } catch (Exception e) {
                e.printStackTrace();
            }
        });

        return true;
    }
}
