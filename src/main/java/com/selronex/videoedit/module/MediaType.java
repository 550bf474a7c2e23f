package com.selronex.videoedit.module;

/**
 * 类型
 */
public enum MediaType {
    /**
     * Order matters: MediaInfo parcels this type by ordinal and falls back to AUDIO.
     */
    VIDEO,          // 视频
    AUDIO,         // 音频
    IMAGE          // 图像
}
