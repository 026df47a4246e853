// Stand-in for the maker's shared framework library (outside code): the common response wrapper.
package com.valriria.framework.constants;

import com.valriria.framework.enums.ReturnCodeEnum;

import java.io.Serializable;

import lombok.Data;

/**
 * Response wrapper: a code, a message and the data.
 */
@Data
public class Result<T> implements Serializable {

    private Integer code;

    private String msg;

    private T data;

    public Result() {
    }

    public Result(ReturnCodeEnum returnCodeEnum) {
        this(returnCodeEnum.getValue(), returnCodeEnum.getDisplay(), null);
    }

    public Result(ReturnCodeEnum returnCodeEnum, T data) {
        this(returnCodeEnum.getValue(), returnCodeEnum.getDisplay(), data);
    }

    public Result(ReturnCodeEnum returnCodeEnum, String msg, T data) {
        this(returnCodeEnum.getValue(), msg, data);
    }

    public Result(Integer code, String msg) {
        this(code, msg, null);
    }

    public Result(Integer code, String msg, T data) {
        this.code = code;
        this.msg = msg;
        this.data = data;
    }
}
