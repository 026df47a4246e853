// Stand-in for the base server's API (outside code): thrown when a user name is already taken.
package com.base.server.common.exception;

public class UsernameExistException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public UsernameExistException() {
        super("用户名已存在");
    }
}
