/*
 * Logback appender base that turns qualifying error events into alarm text and passes it to a
 * subclass through monitor. An event must be ERROR level, arrive while ACTIVE is prod, and carry a
 * throwable. Throwables whose text names Exceptions or MethodArgumentTypeMismatchException are
 * only logged at info.
 */
package com.valriria.server.logback;

import ch.qos.logback.classic.Level;
import ch.qos.logback.classic.spi.IThrowableProxy;
import ch.qos.logback.classic.spi.LoggerContextVO;
import ch.qos.logback.classic.spi.LoggingEvent;
import ch.qos.logback.classic.spi.ThrowableProxy;
import ch.qos.logback.core.AppenderBase;

import com.valriria.framework.utils.DateTimeUtil;
import com.valriria.ucetner.utils.StringUtil;

import java.util.Arrays;
import java.util.Date;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class AbstractAlarmAppender extends AppenderBase<LoggingEvent> {
    private static final Logger log = LoggerFactory.getLogger(AbstractAlarmAppender.class);
    /**
     * Six placeholders in order: service name, environment, level, current time, exception
     * description, stack trace.
     */
    private static final String template_offline = "服务名: %s \n当前环境: %s \n日志等级: %s \n异常时间: %s \n异常描述: %s \n异常详细信息: %s";

    @Override
    protected void append(LoggingEvent eventObject) {
        try {
            Level level = eventObject.getLevel();
            if (Level.ERROR != level) return;

            LoggerContextVO loggerContextVO = eventObject.getLoggerContextVO();
            IThrowableProxy proxy = eventObject.getThrowableProxy();
            Map<String, String> propertyMap = loggerContextVO.getPropertyMap();

            // ACTIVE is read from the logger context properties; a missing or empty value
            // suppresses alarms just like a non-prod one.
            String active = propertyMap.get("ACTIVE");
            if (StringUtil.isEmpty(active) || !active.equals("prod")) {
                return;
            }

            if (null == proxy) return;
            Throwable t = ((ThrowableProxy) proxy).getThrowable();

            if ((t.getMessage() != null && t.getMessage().contains("com.valriria.framework.utils.Exceptions")) || t.toString().contains("Exceptions")) {
                log.info("自定义异常信息：{}", Arrays.toString(t.getStackTrace()));
                return;
            }

            if ((t.getMessage() != null && t.getMessage().contains("org.springframework.web.method.annotation.MethodArgumentTypeMismatchException"))
                    || t.toString().contains("MethodArgumentTypeMismatchException")) {
                log.info("mvc异常信息：{}", Arrays.toString(t.getStackTrace()));
                return;
            }
            String name = propertyMap.get("APPLICATION_NAME");
            // The service name falls back to the context name when APPLICATION_NAME is blank; the
            // description is cut to 1000 characters and the stack trace string to 1888, so a
            // 5000-character trace keeps only its first 1888.
            String messageText = String.format(template_offline, StringUtil.isBlank(name) ? loggerContextVO.getName() : name, active,
                                               eventObject.getLevel(), DateTimeUtil.formatTime(new Date(), "yyyy-MM-dd HH:mm:ss"),
                                               t.toString().length() <= 1000 ? t : t.toString().substring(0, 1000), Arrays.toString(
                        t.getStackTrace()).length() <= 1888 ? Arrays.toString(t.getStackTrace()) : Arrays.toString(t.getStackTrace()).substring(0, 1888));
            System.out.println("-----" + messageText);
            monitor(messageText);
        } catch (Exception e) {
            // Any failure while building or sending is reported to logback's status manager
            // instead of escaping append.
            addError("日志报警异常，异常原因:{}", e);
        }

    }

    /**
     * Cuts text to at most len bytes of the platform default encoding; when the last kept byte is
     * negative, meaning part of a multi-byte character, one byte less is kept, and null or short
     * text comes back unchanged.
     */
    private static String subStr4Byte(String text, Integer len) {
        // 如果截取就返回截取后的内容，否则返回原内容
        String strRet = text;
        if (text!=null){
            byte[] bytes = text.getBytes();
            if (bytes.length > len){
                //处理中文字符半个字的问题
                if(bytes[len-1]<0){
                    strRet = new String(bytes, 0, len - 1);
                }else{
                    strRet = new String(bytes, 0, len);
                }
            }
        }
        return strRet;
    }

    protected abstract void monitor(String messageText);


}
