/*
 * Generic holder that the JSON parser fills with the response code, the message and a typed
 * payload. It exposes getters only, and code is kept as a string such as "200".
 */
package com.lorlarix.xiaomei.api.model;

/**
 * The envelope of every API answer: {"code":"200","msg":"...","data":...}.
 */
public class ResultData<T> {
    private String code;
    private String msg;
    private T data;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }
}
