// Stand-in for the maker's shared framework library (outside code): snowflake ids
// (41 bits of milliseconds, 10 bits of worker, 12 bits of sequence).
package com.valriria.framework.utils;

public class SnowFlakeUtils {

    private static final long EPOCH = 1577836800000L;

    private static final long WORKER_ID = 1L;

    private static long lastTimestamp = -1L;

    private static long sequence = 0L;

    public static synchronized String getId() {
        long timestamp = System.currentTimeMillis();
        if (timestamp == lastTimestamp) {
            sequence = (sequence + 1) & 4095;
            if (sequence == 0) {
                while (timestamp <= lastTimestamp) {
                    timestamp = System.currentTimeMillis();
                }
            }
        } else {
            sequence = 0L;
        }
        lastTimestamp = timestamp;
        return String.valueOf(((timestamp - EPOCH) << 22) | (WORKER_ID << 12) | sequence);
    }
}
