/*
 * Lists RTSP request methods, each with the text sent on the wire. getSeq maps them to fixed
 * numbers 1 to 8 in declaration order.
 */
package com.jalrilio.m_pocket_plugin.rtsp;

import kotlin.NoWhenBranchMatchedException;

public enum RTSPMethod {
    OPTIONS("OPTIONS"),
    DESCRIBE("DESCRIBE"),
    SETUP("SETUP"),
    PLAY("PLAY"),
    PAUSE("PAUSE"),
    TEARDOWN("TEARDOWN"),
    GET_PARAMETER("GET_PARAMETER"),
    SET_PARAMETER("SET_PARAMETER");

    public static final Companion Companion = new Companion();

    /**
     * Five methods, without PAUSE, GET_PARAMETER and SET_PARAMETER.
     */
    private static final RTSPMethod[] publicMethods = {OPTIONS, DESCRIBE, SETUP, PLAY, TEARDOWN};
    private final String rawValue;

    RTSPMethod(String rawValue) {
        this.rawValue = rawValue;
    }

    public final String getRawValue() {
        return rawValue;
    }

    /**
     * For example SETUP gives 3 and SET_PARAMETER gives 8.
     */
    public final int getSeq() {
        switch (this) {
            case OPTIONS:
                return 1;
            case DESCRIBE:
                return 2;
            case SETUP:
                return 3;
            case PLAY:
                return 4;
            case PAUSE:
                return 5;
            case TEARDOWN:
                return 6;
            case GET_PARAMETER:
                return 7;
            case SET_PARAMETER:
                return 8;
            default:
                // Every constant has a case above, so this branch is reached only if a constant is
                // added without one.
                throw new NoWhenBranchMatchedException();
        }
    }

    public static final class Companion {
        public Companion() {
        }

    }
}
