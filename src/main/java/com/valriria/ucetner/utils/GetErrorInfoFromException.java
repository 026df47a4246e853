package com.valriria.ucetner.utils;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Text of an exception for the logs.
 */
public class GetErrorInfoFromException {

    /**
     * The whole stack trace.
     */
    public static String getErrorInfoFromException(Exception e) {
        StringWriter stringWriter = new StringWriter();
        // Prints into memory instead of stderr; the text includes the cause chain and ends with a
        // line break.
        e.printStackTrace(new PrintWriter(stringWriter));
        return stringWriter.toString();
    }

    /**
     * The exception's message, or its class name when it has none.
     */
    public static String getSimpleErrorInfoException(Exception e) {
        return e.getMessage() != null ? e.getMessage() : e.getClass().getName();
    }
}
