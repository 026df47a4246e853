// Stand-in for the maker's shared framework library (outside code): the business exception.
package com.valriria.framework.utils;

import com.valriria.framework.enums.ExceptionsEmum;

public class Exceptions extends RuntimeException {

    public Exceptions(ExceptionsEmum exceptionsEmum, String message) {
        super(message);
    }
}
