package com.selronex.videoedit.module;

/**
 * 视频、滤镜需要调整参数
 */
public enum FilterAdjustType {
    /**
     * 亮度
     */
    BRIGHTNESS,

    /**
     * 对比度
     */
    CONTRAST,

    /**
     * 饱和度
     */
    SATURATION,

    /**
     * 色调
     */
    HUE,

    /**
     * 清晰度
     */
    SHARPEN;
}
