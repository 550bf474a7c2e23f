/*
 * Serializable model of a locally stored template: top-level settings plus lists of scenes,
 * sounds, filters and sub-models. Only length, scenes and sounds can be read through getters; the
 * other top-level fields have no accessor here, so they keep whatever value the object was filled
 * with and appear only in toString. ScenesBean describes one clip with its asset URL, timing,
 * pixel size, scale factors and its own FiltersBean list; SoundsBean describes one audio entry
 * with range, duration and URL. The only setters change a scene's asset URL, duration and pixel
 * size and a sound's URL.
 */
package com.selronex.videoedit.mvp.m;

import java.io.Serializable;
import java.util.List;

/**
 * 本地模板
 */
public class LocationTemplate implements Serializable {
    /**
     * None of these fields has a setter here; left unfilled they stay zero, false or null by Java
     * defaults.
     */
    private int fill;
    private double length;
    private String date;
    private String thumbNailUrl;
    private String updatedDate;
    private boolean isInterrupted;
    private int ratio;
    private int retainCount;
    private boolean isAutoIncrement;
    private String relativePath;
    /**
     * The element type is unspecified, so filters and subModels can only be read as Object; this
     * class uses them only in toString.
     */
    private List<?> filters;
    private List<SoundsBean> sounds;
    private List<?> subModels;
    private List<ScenesBean> scenes;

    public double getLength() {
        return length;
    }

    /**
     * Returns the internal list itself, not a copy, so changes made through it change this
     * template; it is null if the object was never filled with scenes.
     */
    public List<ScenesBean> getScenes() {
        return scenes;
    }

    /**
     * Returns the internal list as is, so a caller changing a SoundsBean URL through it changes
     * this template too; null when no sounds were filled in.
     */
    public List<SoundsBean> getSounds() {
        return sounds;
    }

    @Override
    public String toString() {
        // Nested lists print through their elements' toString, so one call prints every scene with
        // its filters and every sound in full.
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
     * One scene of the template; every field is private, and a scene is Serializable so it travels
     * with the enclosing template.
     */
    public static class ScenesBean implements Serializable {
        private String assetURL;
        private double activeAssetBegin;
        private boolean dbCustom;
        private double activeAssetDuration;
        private int materialType;
        private boolean isAutoIncrement;
        private String preferTransform;
        private int pixelWidth;
        private int pixelHeight;
        private boolean dbFadeOut;
        private int dbVolume;
        private boolean dbFadeIn;
        /**
         * Each inner list is a group of doubles; nothing here reads this mapping beyond toString.
         */
        private List<List<Double>> timeMapping;
        private List<Double> scaleFactor;
        private List<FiltersBean> filters;

        public double getActiveAssetBegin() {
            return activeAssetBegin;
        }

        public double getActiveAssetDuration() {
            return activeAssetDuration;
        }

        public String getAssetURL() {
            return assetURL;
        }

        /**
         * Returns this scene's own filter list, not a copy; it is null if the scene was filled
         * without filters.
         */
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
         * Returned as stored, with no length check, so a reader must handle null or a list shorter
         * than it expects.
         */
        public List<Double> getScaleFactor() {
            return scaleFactor;
        }

        /**
         * Only the duration, assetURL and the pixel size can be changed; every other scene field stays as it was
         * filled in.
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
         * Filter entry of a scene; only duration and type can be read, while name, speed,
         * priority, anchor time and the flag show only in toString.
         */
        public static class FiltersBean implements Serializable{
            private String name;
            private int type;
            private int speed;
            private int priority; // 优先级
            private double duration;
            private boolean isAutoIncrement;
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

    /**
     * One sound entry of the template; range begin and end, duration and URL are readable, and the
     * URL is the only field that can be changed.
     */
    public static class SoundsBean implements Serializable {
        private boolean active;
        private double activeRangeBegin;
        private boolean isAutoIncrement;
        private boolean custom;
        private int loadingProgress;
        private double anchorTime;
        private int orinScale;
        private boolean fadeIn;
        private double activeRangeEnd;
        private int createDate;
        private double duration;
        private String url;
        private boolean isOrin;
        private double bgVolume;
        private String name;
        private boolean fadeOut;
        private boolean isRecord;
        /**
         * Element type is unspecified; points and tags are only printed by toString.
         */
        private List<?> points;
        private List<?> tags;

        public double getActiveRangeBegin() {
            return activeRangeBegin;
        }

        public double getActiveRangeEnd() {
            return activeRangeEnd;
        }

        public double getDuration() {
            return duration;
        }

        public String getUrl() {
            return url;
        }

        /**
         * Replaces only the URL; range and duration stay as filled in, so a new source is not
         * checked against them.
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
}
