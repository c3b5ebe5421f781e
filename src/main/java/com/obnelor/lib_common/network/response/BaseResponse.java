/*
 * Gson fills these fields by name; data stays null when the answer has none.
 */
package com.obnelor.lib_common.network.response;

/**
 * The platform's envelope: {"code":0,"msg":"","data":...}. code 0 is success.
 */
public class BaseResponse<T> {

    public int code;
    public String msg;
    public T data;
}
