package com.selronex.videoedit.mvp.m;

import java.util.List;

/**
 * The courses of one course type.
 */
public class NetCourseContent extends BaseBean {
    public List<CourseContentTypeBean> data;

    public static class CourseContentTypeBean {
        public int id;
        public String title;
        /** List order. */
        public int sortNum;
    }
}
