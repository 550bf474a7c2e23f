package com.selronex.videoedit.mvp.m;

/**
 * The fields every API answer carries; the answers with data extend it.
 */
public class BaseBean {
    public boolean success;
    public String message;
    public int code;
    public String timestamp;
}
