/*
 * Five float settings that all start at 0; copyFrom overwrites each one from another instance and
 * throws NullPointerException on null.
 */
package com.selronex.daolib.operating;

import java.io.Serializable;

public class FilterAdjustmentParameter implements Serializable {
    public float brightness = 0f;

    public float contrast = 0f;

    public float saturation = 0f;

    public float hue = 0f;

    public float sharpen = 0f;
    public void copyFrom(FilterAdjustmentParameter param){
        brightness = param.brightness;
        contrast = param.contrast;
        saturation = param.saturation;
        hue = param.hue;
        sharpen = param.sharpen;
    }
}
