/*
 * Serializable data holder describing a template as scalar settings plus lists of sound entries
 * and scene entries, with each scene carrying its own list of filters. Most fields are private and
 * have no accessors. Callers can reach only the scenes and sounds lists, and within them a few
 * members such as urls, durations, pixel sizes and filter types. The nested types also implement
 * Serializable, so a whole graph can go through Java serialization as long as the concrete lists
 * and the elements of the wildcard lists are serializable too. toString walks the tree by
 * concatenating each nested bean's own toString.
 */
package com.jalrilio.magic.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 模板实体类
 */
public class LocationTemplate implements Serializable {
    private String updatedDate;
    private int fill;
    private boolean isInterrupted;
    private String thumbNailUrl;
    private double length;
    private int retainCount;
    private String relativePath;
    private int ratio;
    private String date;
    private boolean isAutoIncrement;
    /**
     * The element type is a wildcard. Nothing here reads these items, and toString prints them
     * through whatever toString their runtime class has.
     */
    private List<?> subModels;
    private List<?> filters;
    private List<SoundsBean> sounds;
    /**
     * Inside this class the name ScenesBean resolves to the nested LocationTemplate.ScenesBean,
     * not the top-level com.jalrilio.magic.bean.ScenesBean.
     */
    private List<ScenesBean> scenes;

    /**
     * Returns the stored list itself, not a copy, so edits by the caller change this template. It
     * is null if the field was never filled.
     */
    public List<ScenesBean> getScenes() {
        return scenes;
    }

    /**
     * Like getScenes, this returns the live list, or null when unset.
     */
    public List<SoundsBean> getSounds() {
        return sounds;
    }

    @Override
    public String toString() {
        // Null fields and lists print as "null" through string concatenation rather than throwing.
        // Nested sounds and scenes expand through their own toString.
        return "LocationTemplate{" +
                "updatedDate='" + updatedDate + '\'' +
                ", fill=" + fill +
                ", isInterrupted=" + isInterrupted +
                ", thumbNailUrl='" + thumbNailUrl + '\'' +
                ", length=" + length +
                ", retainCount=" + retainCount +
                ", relativePath='" + relativePath + '\'' +
                ", ratio=" + ratio +
                ", date='" + date + '\'' +
                ", isAutoIncrement=" + isAutoIncrement +
                ", subModels=" + subModels +
                ", filters=" + filters +
                ", sounds=" + sounds +
                ", scenes=" + scenes +
                '}';
    }

    /**
     * One sound entry. Only url can be read or replaced from outside; every other field is reached
     * only by toString within this class.
     */
    public static class SoundsBean implements Serializable{

        private boolean active;
        private String name;
        private double bgVolume;
        private double activeRangeBegin;
        private boolean isAutoIncrement;
        private boolean isOrin;
        private double anchorTime;
        private int orinScale;
        private boolean fadeIn;
        private double activeRangeEnd;
        private int createDate;
        private double duration;
        private String url;
        private boolean custom;
        private boolean fadeOut;
        private boolean isRecord;
        private int loadingProgress;
        private List<?> points;
        private List<?> tags;

        public String getUrl() {
            return url;
        }

        /**
         * Replaces the url in place, so the change shows through every list and template that
         * holds this instance.
         */
        public void setUrl(String url) {
            this.url = url;
        }

        @Override
        public String toString() {
            return "SoundsBean{" +
                    "active=" + active +
                    ", name='" + name + '\'' +
                    ", bgVolume=" + bgVolume +
                    ", activeRangeBegin=" + activeRangeBegin +
                    ", isAutoIncrement=" + isAutoIncrement +
                    ", isOrin=" + isOrin +
                    ", anchorTime=" + anchorTime +
                    ", orinScale=" + orinScale +
                    ", fadeIn=" + fadeIn +
                    ", activeRangeEnd=" + activeRangeEnd +
                    ", createDate=" + createDate +
                    ", duration=" + duration +
                    ", url='" + url + '\'' +
                    ", custom=" + custom +
                    ", fadeOut=" + fadeOut +
                    ", isRecord=" + isRecord +
                    ", loadingProgress=" + loadingProgress +
                    ", points=" + points +
                    ", tags=" + tags +
                    '}';
        }
    }

    /**
     * One scene entry. Its duration, asset url and pixel size can be read and rewritten, filters
     * and scaleFactor can only be read, and the remaining fields appear only in toString.
     */
    public static class ScenesBean implements Serializable {

        private double activeAssetBegin;
        private boolean dbFadeIn;
        private boolean dbFadeOut;
        private int materialType;
        private boolean isAutoIncrement;
        private int pixelWidth;
        private double activeAssetDuration;
        private String preferTransform;
        private int dbVolume;
        private int pixelHeight;
        private boolean dbCustom;
        private String assetURL;
        private List<FiltersBean> filters;
        /**
         * A list of lists of Double; this class does not fix the lengths of the inner lists.
         */
        private List<List<Double>> timeMapping;
        private List<Double> scaleFactor;

        public double getActiveAssetDuration() {
            return activeAssetDuration;
        }

        public String getAssetURL() {
            return assetURL;
        }

        public List<FiltersBean> getFilters() {
            return filters;
        }

        public int getPixelHeight() {
            return pixelHeight;
        }

        public int getPixelWidth() {
            return pixelWidth;
        }

        /**
         * Returns the live list. Elements are boxed Double, so unboxing a null element to double
         * throws NullPointerException.
         */
        public List<Double> getScaleFactor() {
            return scaleFactor;
        }

        /**
         * The setters change this scene in place. Because getScenes hands out the live list, the
         * owning template sees the new values.
         */
        public void setActiveAssetDuration(double activeAssetDuration) {
            this.activeAssetDuration = activeAssetDuration;
        }

        public void setAssetURL(String assetURL) {
            this.assetURL = assetURL;
        }

        public void setPixelHeight(int pixelHeight) {
            this.pixelHeight = pixelHeight;
        }

        public void setPixelWidth(int pixelWidth) {
            this.pixelWidth = pixelWidth;
        }

        @Override
        public String toString() {
            return "ScenesBean{" +
                    "activeAssetBegin=" + activeAssetBegin +
                    ", dbFadeIn=" + dbFadeIn +
                    ", dbFadeOut=" + dbFadeOut +
                    ", materialType=" + materialType +
                    ", isAutoIncrement=" + isAutoIncrement +
                    ", pixelWidth=" + pixelWidth +
                    ", activeAssetDuration=" + activeAssetDuration +
                    ", preferTransform='" + preferTransform + '\'' +
                    ", dbVolume=" + dbVolume +
                    ", pixelHeight=" + pixelHeight +
                    ", dbCustom=" + dbCustom +
                    ", assetURL='" + assetURL + '\'' +
                    ", filters=" + filters +
                    ", timeMapping=" + timeMapping +
                    ", scaleFactor=" + scaleFactor +
                    '}';
        }

        /**
         * A filter attached to a scene. Only duration and type can be read from outside, and
         * neither has a setter.
         */
        public static class FiltersBean implements Serializable  {

            private String name;
            private int speed;
            private int priority;
            private double duration;
            private boolean isAutoIncrement;
            private int type;
            private double anchorTime;

            public double getDuration() {
                return duration;
            }

            public int getType() {
                return type;
            }

            @Override
            public String toString() {
                return "FiltersBean{" +
                        "name='" + name + '\'' +
                        ", speed=" + speed +
                        ", priority=" + priority +
                        ", duration=" + duration +
                        ", isAutoIncrement=" + isAutoIncrement +
                        ", type=" + type +
                        ", anchorTime=" + anchorTime +
                        '}';
            }
        }
    }


}
