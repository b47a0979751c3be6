package com.privovo.cqsdk.net;

/**
 * Envelope of every server reply; code 200 means success and data then holds the payload.
 */
public class Result<T> {
    public int code;
    public String msg;
    /**
     * Read data only after checking code, since it carries the payload only on success.
     */
    public T data;
}
