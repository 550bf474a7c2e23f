/*
 * Lists audio kinds, each carrying a fixed integer index, 0 to 4 in declaration order, that
 * getIndex returns.
 */
package com.selronex.videoedit.module;

/**
 * 音频类型
 */
public enum AudioType {
    /**
     * 原音
     */
    ORIGIN(0),
    /**
     * 音乐
     */
    MUSIC(1),
    /**
     * 音效
     */
    SOUND(2),
    /**
     * 录音
     */
    RECORD(3),
    /**
     * 音频
     */
    AUDIO(4);

    private final int index;

    AudioType(int index) {
        this.index = index;
    }

    public final int getIndex() {
        return index;
    }
}
