/*
 * Describes one subtitle or sticker shown between startTime and endTime: its text, style,
 * placement, an optional Lottie source, and watermark bitmaps with their own times. One
 * constructor sets a resource index and the other sets Lottie name and path, leaving resIndex at
 * -1. clone copies the settings, but the clone's watermark list starts empty. recycleWaterMakers
 * frees the bitmaps and empties the list.
 */
package com.selronex.daolib.operating.timeRange;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.gson.annotations.Until;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SubtitleTimeRange extends TimeRange {
    private final int subtitleType;//文字资源类型
    /**
     * Holds a fixed placeholder text until setSubtitleText is called.
     */
    private String subtitleText = "夏日凉凉";//文字
    private int resIndex = -1;//动画资源索引
    private String lottieName;//Lottie文件名称
    private String lottiePath;//Lottie文件路径
    private float textSize = 20;//字体大小
    private String typeFacePath;//字体文件
    public int textColor = Color.WHITE;//文字颜色
    public int strokerColor;//文字描边颜色
    public float strokerWidth = 2;//描边宽度
    private int fps = 30;//渲染帧率
    public float alpha = 1f;//透明度默认1f
    private final List<WaterMaker> mWaterMakers = new ArrayList<>();//水印位图及其起止时间
    /**
     * Starts at (-1, -1); setPosition and clone change the coordinates of this one object rather
     * than replacing it.
     */
    private final Position mPosition = new Position(-1, -1);//位置信息
    private boolean isApplyed = false;//是否已经被应用过了
    private float rotate = 0;
    private float scale = 1;

    public SubtitleTimeRange(long startTime, long endTime, int subtitleType, int resIndex) {
        super(startTime, endTime);
        this.subtitleType = subtitleType;
        this.resIndex = resIndex;
    }

    public void setSubtitleText(String subtitleText) {
        this.subtitleText = subtitleText;
    }

    public void setTextSize(float textSize) {
        this.textSize = textSize;
    }

    public void setTypeFacePath(String typeFacePath) {
        this.typeFacePath = typeFacePath;
    }

    @Override
    public SubtitleTimeRange clone() {
        SubtitleTimeRange timeRange = new SubtitleTimeRange(startTime, endTime, subtitleType, resIndex);
        timeRange.subtitleText = subtitleText;
        timeRange.textSize = textSize;
        timeRange.fps = fps;
        timeRange.textColor = textColor;
        timeRange.strokerColor = strokerColor;
        timeRange.strokerWidth = strokerWidth;
        timeRange.alpha = alpha;
        timeRange.typeFacePath = typeFacePath;
        timeRange.isApplyed = isApplyed;
        timeRange.lottiePath = lottiePath;
        timeRange.lottieName = lottieName;
        timeRange.rotate = rotate;
        timeRange.scale = scale;
        // The values are written into the clone's own Position object, so the two ranges never
        // share a position.
        timeRange.getPosition().x = getPosition().x;
        timeRange.getPosition().y = getPosition().y;
        return timeRange;
    }

    public int getFps() {
        return fps;
    }

    public String getLottieName() {
        return lottieName;
    }

    public String getLottiePath() {
        return lottiePath;
    }

    public Position getPosition() {
        return mPosition;
    }

    public int getResIndex() {
        return resIndex;
    }

    public float getRotate() {
        return rotate;
    }

    public float getScale() {
        return scale;
    }

    public String getSubtitleText() {
        return subtitleText;
    }

    public int getSubtitleType() {
        return subtitleType;
    }

    public float getTextSize() {
        return textSize;
    }

    public String getTypeFacePath() {
        return typeFacePath;
    }

    public List<WaterMaker> getWaterMakers() {
        return mWaterMakers;
    }

    public boolean isApplyed() {
        return isApplyed;
    }

    /**
     * Recycles each bitmap that is present and not yet recycled, then clears the list, so a second
     * call finds an empty list and does nothing.
     */
    public void recycleWaterMakers() {
        for (WaterMaker mWaterMaker : mWaterMakers) {
            if (mWaterMaker.mBitmap != null && !mWaterMaker.mBitmap.isRecycled()) {
                mWaterMaker.mBitmap.recycle();
            }
        }
        mWaterMakers.clear();
    }

    public void setAlpha(float alpha) {
        this.alpha = alpha;
    }

    public void setApplyed(boolean applyed) {
        isApplyed = applyed;
    }

    public void setLottieName(String lottieName) {
        this.lottieName = lottieName;
    }

    public void setLottiePath(String lottiePath) {
        this.lottiePath = lottiePath;
    }

    public void setPosition(float x, float y) {
        mPosition.x = x;
        mPosition.y = y;
    }


    public void setResIndex(int resIndex) {
        this.resIndex = resIndex;
    }

    public void setRotate(float rotate) {
        this.rotate = rotate;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    public void setStrokerColor(int strokerColor) {
        this.strokerColor = strokerColor;
    }

    public void setStrokerWidth(float strokerWidth) {
        this.strokerWidth = strokerWidth;
    }

    /**
     * Lottie-based variant: lottieName and lottiePath are set, and resIndex stays at its default
     * of -1.
     */
    public SubtitleTimeRange(long startTime, long endTime, int subtitleType, String lottieName, String lottiePath) {
        super(startTime, endTime);
        this.subtitleType = subtitleType;
        this.lottieName = lottieName;
        this.lottiePath = lottiePath;
    }

    public static class Position implements Serializable {
        public float x;//x坐标
        public float y;//y坐标

        public Position(float x, float y) {
            this.x = x;
            this.y = y;
        }

        public float getX() {
            return x;
        }

        public float getY() {
            return y;
        }
    }

    /**
     * A bitmap with its own start and end times.
     */
    public static class WaterMaker implements Serializable{
        public final long endTime;
        /**
         * Gson leaves the bitmap out when built with setVersion at 1 or above.
         */
        @Until(value = 1)
        public final Bitmap mBitmap;
        public final long startTime;

        public WaterMaker(Bitmap mBitmap, long startTime, long endTime) {
            this.mBitmap = mBitmap;
            this.startTime = startTime;
            this.endTime = endTime;
        }

        public Bitmap getBitmap() {
            return mBitmap;
        }

        public long getEndTime() {
            return endTime;
        }

        public long getStartTime() {
            return startTime;
        }


    }

}
