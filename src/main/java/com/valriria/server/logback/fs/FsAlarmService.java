/*
 * Contract for sending alarm text; returns a success flag.
 */
package com.valriria.server.logback.fs;

public interface FsAlarmService {
    boolean alarm(String text);
}
