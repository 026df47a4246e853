// Stand-in for the maker's shared framework library (outside code): business exception kinds.
package com.valriria.framework.enums;

public enum ExceptionsEmum {
    ERROR
}
