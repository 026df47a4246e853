package com.valriria.ucetner.utils;

import java.util.ArrayList;
import java.util.List;

/**
 * String checks and lenient number parsing.
 */
public class StringUtil {

    public static boolean isEmpty(String str) {
        return str == null || str.isEmpty();
    }

    public static boolean isNotEmpty(String str) {
        return !isEmpty(str);
    }

    public static boolean isBlank(String str) {
        // A whitespace-only string is blank but not empty.
        return str == null || str.trim().isEmpty();
    }

    public static boolean isNotBlank(String str) {
        return !isBlank(str);
    }

    /**
     * The value as a long; null, blank or non-numeric values give 0.
     */
    public static long toLongValue(Object value) {
        if (value == null) {
            return 0L;
        }
        try {
            // Surrounding spaces are trimmed first, so " 42 " gives 42; a decimal such as "4.2"
            // gives 0.
            return Long.parseLong(value.toString().trim());
        } catch (NumberFormatException e) {
            return 0L;
        }
    }

    /**
     * The value as an int; null, blank or non-numeric values give 0.
     */
    public static int toIntValue(Object value) {
        // Values outside the int range wrap: 4294967297 gives 1.
        return (int) toLongValue(value);
    }

    /**
     * The numbers of a comma-separated list; blank parts are skipped.
     */
    public static List<Long> stringToLongList(String str) {
        List<Long> list = new ArrayList<>();
        if (isBlank(str)) {
            return list;
        }
        for (String part : str.split(",")) {
            if (isNotBlank(part)) {
                // Unlike toLongValue, a non-numeric part throws NumberFormatException; "1, ,3"
                // gives [1, 3].
                list.add(Long.valueOf(part.trim()));
            }
        }
        return list;
    }
}
