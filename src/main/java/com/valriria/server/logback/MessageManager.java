/*
 * Serialises a WeChat Work or FeiShu message object to JSON with fastjson and sends it as one
 * UTF-8 HTTP POST to the given webhook URL. Both public methods share the private post, and
 * neither retries nor reads the response body.
 */
package com.valriria.server.logback;

import com.alibaba.fastjson.JSONObject;
import com.valriria.server.logback.fs.FeiShuMessage;
import com.valriria.server.logback.wx.Message;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Posts alarm messages as JSON to a webhook.
 */
public class MessageManager {

    public static void sendMessage(Message message, String webHookUrl) throws IOException {
        post(JSONObject.toJSONString(message), webHookUrl);
    }

    public static void sendFeiShuMessage(FeiShuMessage message, String webHookUrl) throws IOException {
        post(JSONObject.toJSONString(message), webHookUrl);
    }

    /**
     * Opens a new connection on each call with 5-second connect and read timeouts. An unreachable
     * or slow host surfaces as an IOException to the caller, and the finally block disconnects
     * even then.
     */
    private static void post(String json, String webHookUrl) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(webHookUrl).openConnection();
        try {
            connection.setRequestMethod("POST");
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(5000);
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(json.getBytes(StandardCharsets.UTF_8));
            }
            // reading the answer completes the request
            connection.getResponseCode();
        } finally {
            connection.disconnect();
        }
    }
}
