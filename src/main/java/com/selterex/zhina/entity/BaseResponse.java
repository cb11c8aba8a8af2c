/*
 * Generic envelope that each ApiService reply is parsed into, with T fixed by the endpoint's
 * declared type; LocationService relies only on isSuccess.
 */
package com.selterex.zhina.entity;

/**
 * The answer of every endpoint: {code, message, data}. Code 200 means success.
 */
public class BaseResponse<T> {

    private int code;
    private String message;
    private T data;

    public int getCode() {
        return code;
    }

    public T getData() {
        return data;
    }

    public String getMessage() {
        return message;
    }

    public boolean isSuccess() {
        return code == 200;
    }
}
