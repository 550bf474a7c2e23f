/*
 * Answer for one course's detail: data wraps the list of steps, and each step holds a description
 * and an image URL, read through getters.
 */
package com.selronex.videoedit.mvp.m;

import java.util.List;

/**
 * The steps of one course: a picture and its description each.
 */
public class NetCourseContentDetail extends BaseBean {
    /**
     * The list sits one level down, inside this object, not directly in data.
     */
    public DataBean data;

    public static class DataBean {
        private List<CourseDetailListBean> courseDetailList;

        public List<CourseDetailListBean> getCourseDetailList() {
            return courseDetailList;
        }

        public static class CourseDetailListBean {
            private String description;
            private String imgUrl;

            public String getDescription() {
                return description;
            }

            public String getImgUrl() {
                return imgUrl;
            }
        }
    }
}
