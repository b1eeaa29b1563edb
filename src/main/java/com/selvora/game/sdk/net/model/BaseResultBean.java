package com.selvora.game.sdk.net.model;

/**
 * Common server reply: ret 1 is success, msg the server's message, data the payload.
 */
public class BaseResultBean<T> {
    public int ret;
    public String msg;
    public T data;
}
