/*
 * Checks which log events AlarmAppender posts to a webhook and the JSON layout of each post.
 * Before each test an HTTP server starts on a free local port. Its /hook handler parses each
 * request body as JSON, adds it to the posted queue and answers 200. Tests log through logger(),
 * then wait on the queue with a timeout because the post need not be done when the log call
 * returns. The server is stopped after each test.
 */
package com.valriria.server.logback;

import ch.qos.logback.classic.Logger;
import ch.qos.logback.classic.LoggerContext;
import ch.qos.logback.core.Appender;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpServer;
import com.valriria.framework.enums.ExceptionsEmum;
import com.valriria.framework.utils.Exceptions;
import com.valriria.server.IntegrationTest;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.web.method.annotation.MethodArgumentTypeMismatchException;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import static org.assertj.core.api.Assertions.assertThat;

/**
 * AlarmAppender driven through a logger of its own context, posting to a webhook receiver started here.
 */
class AlarmAppenderTest extends IntegrationTest {

    /**
     * Created anew for each test; port 0 lets the system pick a free port.
     */
    private HttpServer receiver;

    /**
     * Filled by the server's handler thread and drained by the test thread; the blocking queue
     * lets poll wait for a post to arrive.
     */
    private final BlockingQueue<JSONObject> posted = new LinkedBlockingQueue<>();

    @BeforeEach
    void startReceiver() throws Exception {
        receiver = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        receiver.createContext("/hook", exchange -> {
            posted.add(JSONObject.parseObject(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
            // Length -1 sends the 200 status with no response body.
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        receiver.start();
    }

    @AfterEach
    void stopReceiver() {
        // Delay 0 stops the server at once, freeing the port before the next test.
        receiver.stop(0);
    }

    /** A logger whose context has the given active profile and whose only appender is an AlarmAppender. */
    @SuppressWarnings({"rawtypes", "unchecked"})
    private Logger logger(String active, String type) {
        LoggerContext context = new LoggerContext();
        // The appender reads both properties from its context; the tests expect the profile and
        // the name to appear in the posted text.
        context.putProperty("ACTIVE", active);
        context.putProperty("APPLICATION_NAME", "alarm-test");
        AlarmAppender appender = new AlarmAppender();
        appender.setContext(context);
        appender.setWebHookUrl("http://127.0.0.1:" + receiver.getAddress().getPort() + "/hook");
        // Type "wx" gives msgtype with text.content and "fs" gives msg_type with content.text, as
        // the two layout tests check.
        appender.setWxOrFsType(type);
        // start() comes after every setter, so the appender starts with the final URL and type.
        appender.start();
        Logger logger = context.getLogger("alarm");
        logger.addAppender((Appender) appender); // it takes LoggingEvent, which every classic logger passes
        return logger;
    }

    @Test
    void wechatWorkGetsATextMessage() throws Exception {
        logger("prod", "wx").error("failed", new IllegalStateException("wx boom"));

        // Waits up to 10 s. A null result from poll then fails on the first getString.
        JSONObject message = posted.poll(10, TimeUnit.SECONDS);
        assertThat(message.getString("msgtype")).isEqualTo("text");
        assertThat(message.getJSONObject("text").getString("content"))
                .contains("服务名: alarm-test", "当前环境: prod \n", "日志等级: ERROR", "java.lang.IllegalStateException: wx boom");
    }

    @Test
    void feiShuGetsATextMessage() throws Exception {
        logger("prod", "fs").error("failed", new IllegalStateException("fs boom"));

        JSONObject message = posted.poll(10, TimeUnit.SECONDS);
        assertThat(message.getString("msg_type")).isEqualTo("text");
        assertThat(message.getJSONObject("content").getString("text"))
                .contains("服务名: alarm-test", "当前环境: prod \n", "java.lang.IllegalStateException: fs boom");
    }

    @Test
    void onlyErrorsWithAnOrdinaryExceptionInProdArePosted() throws Exception {
        // The profile is not "prod", so even an error with an ordinary exception posts nothing.
        logger("default", "wx").error("failed", new IllegalStateException("not prod"));
        Logger prod = logger("prod", "wx");
        // None of the next four calls may post: an Exceptions instance, a
        // MethodArgumentTypeMismatchException, an error with no throwable, and a warning. Only the
        // last call meets every condition.
        prod.error("business", new Exceptions(ExceptionsEmum.ERROR, "business"));
        prod.error("mismatch", new MethodArgumentTypeMismatchException("x", Long.class, "id", null, null));
        prod.error("no exception");
        prod.warn("warning", new IllegalStateException("warning"));
        prod.error("failed", new IllegalStateException("the only alarm"));

        // The first post received must be from the last call, which shows none of the earlier
        // calls posted.
        JSONObject message = posted.poll(10, TimeUnit.SECONDS);
        assertThat(message.getJSONObject("text").getString("content")).contains("the only alarm");
        // A further one-second wait catches any late second post.
        assertThat(posted.poll(1, TimeUnit.SECONDS)).isNull();
    }
}
