package com.selronex.videoedit.module;

/**
 * 分辨比例
 */
public enum FrameViewPort {
    /**
     * 4:3
     */
    FRAME4_3,

    /**
     * 21:9
     */
    FRAME21_9,

    /**
     * 16:9
     */
    FRAME16_9,

    /**
     * 1:1
     */
    FRAME1_1,

    /**
     * 3:4
     */
    FRAME3_4,

    /**
     * 9:21
     */
    FRAME9_21,

    /**
     * 9:16
     */
    FRAME9_16;
}
