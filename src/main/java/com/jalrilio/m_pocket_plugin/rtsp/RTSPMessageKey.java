/*
 * Names RTSP header fields. getRawValue gives the exact header text sent, including the casing of
 * Content-length and Content-type. The nested Companion type has no members.
 */
package com.jalrilio.m_pocket_plugin.rtsp;

public enum RTSPMessageKey {
    PUBLIC("Public"),
    ACCEPT("Accept"),
    USER_AGENT("User-Agent"),
    CONTENT_LENGTH("Content-length"),
    CONTENT_TYPE("Content-type"),
    TRANSPORT("Transport"),
    SESSION("Session"),
    RANGE("Range"),
    CACHE_CONTROL("Cache-Control"),
    SERVER("Server"),
    DATE("Date");

    public static final Companion Companion = new Companion();
    private final String rawValue;

    RTSPMessageKey(String rawValue) {
        this.rawValue = rawValue;
    }

    public final String getRawValue() {
        return rawValue;
    }

    public static final class Companion {
        public Companion() {
        }
    }
}
