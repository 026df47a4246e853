/*
 * Both checks go through one helper that lower-cases the User-Agent. A missing request or header
 * becomes an empty string, so both answers are then false.
 */
package com.valriria.ucetner.utils;

import javax.servlet.http.HttpServletRequest;

/**
 * Tells the caller's device from the User-Agent header.
 */
public class DeviceUtils {

    /**
     * Lower-case tokens matched as plain substrings, checked in order. The first hit returns true,
     * so an iPad agent also counts as mobile.
     */
    private static final String[] MOBILE_AGENTS = {"android", "iphone", "ipad", "ipod", "mobile", "windows phone"};

    public static boolean isWeChat(HttpServletRequest request) {
        String userAgent = userAgent(request);
        return userAgent.contains("micromessenger");
    }

    public static boolean isMobileDevice(HttpServletRequest request) {
        String userAgent = userAgent(request);
        for (String agent : MOBILE_AGENTS) {
            if (userAgent.contains(agent)) {
                return true;
            }
        }
        return false;
    }

    private static String userAgent(HttpServletRequest request) {
        // The null request check lets callers pass null without a guard.
        String userAgent = request == null ? null : request.getHeader("User-Agent");
        return userAgent == null ? "" : userAgent.toLowerCase();
    }
}
