/*
 * Response model for a paged template list: a status envelope of success flag, message, code and
 * timestamp wraps a DataBean page that holds paging values and a list of rows. Each RowsBean
 * describes one template with title, duration, size, cover, resource and video URLs and a tag
 * list. The envelope and page expose public fields and are not Serializable, while RowsBean and
 * TagListBean are, so a row with its tags can be serialized without the envelope.
 */
package com.selronex.videoedit.mvp.m;

import java.io.Serializable;
import java.util.List;

/**
 * 网络模板
 */
public class NetTemplate {
    /**
     * Fields are public, so callers may read them directly as well as through getData.
     */
    public boolean success;
    public String message;
    public int code;
    public String timestamp;
    public DataBean data;

    /**
     * Returns the page object itself, or null when the response carried no data.
     */
    public DataBean getData() {
        return data;
    }

    @Override
    public String toString() {
        return "NetTemplate{" +
                "success=" + success +
                ", message='" + message + '\'' +
                ", code=" + code +
                ", timestamp='" + timestamp + '\'' +
                ", data=" + data +
                '}';
    }


    /**
     * One page of results; total, page and size are plain ints here, with no check that rows
     * matches size.
     */
    public static class DataBean {
        public int total;
        public int page;
        public int size;
        public String order;
        public String sort;
        /**
         * Public and returned as is by getRows, so it may be null or empty and changes to it
         * affect this page.
         */
        public List<RowsBean> rows;

        public List<RowsBean> getRows() {
            return rows;
        }

        @Override
        public String toString() {
            return "DataBean{" +
                    "total=" + total +
                    ", page=" + page +
                    ", size=" + size +
                    ", order='" + order + '\'' +
                    ", sort='" + sort + '\'' +
                    ", rows=" + rows +
                    '}';
        }

        /**
         * Static nested class, so a row holds no reference to its page and can be serialized
         * alone.
         */
        public static class RowsBean implements Serializable{
            @Override
            public String toString() {
                // Prints every field, including tags through TagListBean's toString.
                return "RowsBean{" +
                        "templateTypeName='" + templateTypeName + '\'' +
                        ", id=" + id +
                        ", title='" + title + '\'' +
                        ", templateType=" + templateType +
                        ", author='" + author + '\'' +
                        ", segmentNum=" + segmentNum +
                        ", duration=" + duration +
                        ", height=" + height +
                        ", width=" + width +
                        ", heatRate=" + heatRate +
                        ", language='" + language + '\'' +
                        ", version=" + version +
                        ", sortNum=" + sortNum +
                        ", platform=" + platform +
                        ", coverUrl='" + coverUrl + '\'' +
                        ", resourceUrl='" + resourceUrl + '\'' +
                        ", videoUrl='" + videoUrl + '\'' +
                        ", status=" + status +
                        ", createTime='" + createTime + '\'' +
                        ", updateTime='" + updateTime + '\'' +
                        ", tagList=" + tagList +
                        '}';
            }

            /**
             * These fields are private with no setters, so they hold whatever value the object was
             * filled with; only six have getters.
             */
            private String templateTypeName;
            private int id;
            private String title;
            private int templateType;
            private String author;
            private int segmentNum;
            /**
             * An int here, unlike the double durations of LocationTemplate, so any sub-unit part
             * is not kept.
             */
            private int duration;
            private int height;
            private int width;
            private int heatRate;
            private String language;
            private int version;
            private int sortNum;
            private int platform;
            private String coverUrl;
            private String resourceUrl;
            private String videoUrl;
            private int status;
            private String createTime;
            private String updateTime;
            private List<TagListBean> tagList;

            public String getCoverUrl() {
                return coverUrl;
            }

            public int getDuration() {
                return duration;
            }

            public String getResourceUrl() {
                return resourceUrl;
            }

            /**
             * Returns the stored list itself, null when no tags were filled in.
             */
            public List<TagListBean> getTagList() {
                return tagList;
            }

            public String getTitle() {
                return title;
            }

            public String getVideoUrl() {
                return videoUrl;
            }

            /**
             * A single tag with an id and name; only the name can be read.
             */
            public static class TagListBean implements Serializable {
                private int id;
                private String tagName;

                public String getTagName() {
                    return tagName;
                }

                @Override
                public String toString() {
                    return "TagListBean{" +
                            "id=" + id +
                            ", tagName='" + tagName + '\'' +
                            '}';
                }
            }
        }
    }
}
