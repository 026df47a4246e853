/*
 * Method annotation kept at run time, so reflection can read its label and action kind while the
 * program runs.
 */
package com.valriria.server.annotation;

import com.valriria.ucetner.enmus.LogActionType;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a controller method as an operation to log.
 */
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
@Documented
public @interface Log {

    String value() default "";

    /**
     * Has no default, so every use must name a LogActionType.
     */
    LogActionType type();
}
