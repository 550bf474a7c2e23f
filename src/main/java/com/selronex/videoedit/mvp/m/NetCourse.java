/*
 * Course categories answer: the shared result fields plus a list of types, each with an id, a name
 * and an index number.
 */
package com.selronex.videoedit.mvp.m;

import java.util.List;

/**
 * 课程分类
 */
public class NetCourse extends BaseBean {
    private List<CourseTypeBean> data;

    public List<CourseTypeBean> getData() {
        return data;
    }

    public static class CourseTypeBean {
        private int id;
        private String name;
        /** Tab order. */
        private Integer indexNum;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public Integer getIndexNum() {
            return indexNum;
        }
    }
}
