package com.selronex.videoedit.module;

/**
 * 字幕类型;
 */
public enum SubtitleType {
    /**
     * 标题
     */
    TITLE,

    /**
     * 字幕
     */
    SUBTITLE,

    /**
     * 即时
     */
    IMMEDIATE,

    /**
     * 贴图
     */
    STICKER
}
