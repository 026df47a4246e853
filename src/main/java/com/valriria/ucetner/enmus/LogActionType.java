package com.valriria.ucetner.enmus;

/**
 * Kind of action an operation log records.
 */
public enum LogActionType {
    /**
     * The only constant; the Log annotation's type must name it.
     */
    DELETE
}
