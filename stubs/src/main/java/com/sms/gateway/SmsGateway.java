// Stand-in for the SMS provider's gateway (outside code): writes each message to the log instead of sending it,
// and refuses a phone's 11th message within a sliding 24 hours.
package com.sms.gateway;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class SmsGateway {

    private static final Logger log = LoggerFactory.getLogger(SmsGateway.class);

    private static final int MAX_PER_DAY = 10;

    private static final long DAY_MILLIS = 24L * 3600 * 1000;

    /** send times (epoch millis) per phone within the last 24 hours */
    private static final Map<String, Deque<Long>> SENT = new ConcurrentHashMap<>();

    private SmsGateway() {
    }

    public static boolean send(String phone, String text) {
        if (phone == null || phone.trim().isEmpty()) {
            log.warn("SMS refused: no phone number");
            return false;
        }
        long now = System.currentTimeMillis();
        Deque<Long> times = SENT.computeIfAbsent(phone, key -> new ArrayDeque<>());
        synchronized (times) {
            while (!times.isEmpty() && times.peekFirst() <= now - DAY_MILLIS) {
                times.pollFirst();
            }
            if (times.size() >= MAX_PER_DAY) {
                log.warn("SMS to {} refused: {} messages within 24 hours", phone, MAX_PER_DAY);
                return false;
            }
            times.addLast(now);
        }
        log.info("SMS to {}: {}", phone, text);
        return true;
    }
}
