/*
 * Holds a presentation time and a bitmap path string, both set once by the constructor and exposed
 * through getters only.
 */
package com.selronex.daolib.operating;

import java.io.Serializable;

public class Thumb implements Serializable {

    private long presentationTimeUs;
    private String bitmapPath;

    public Thumb(long presentationTimeUs, String bitmapPath) {
        this.presentationTimeUs = presentationTimeUs;
        this.bitmapPath = bitmapPath;
    }

    public String getBitmapPath() {
        return bitmapPath;
    }

    public long getPresentationTimeUs() {
        return presentationTimeUs;
    }
}
