/*
 * Sorts course types by ascending index number; the casts require CourseTypeBean elements, and
 * compareValues puts a null index first.
 */
package com.selronex.videoedit.ui;

import com.selronex.videoedit.mvp.m.NetCourse;

import java.util.Comparator;

import kotlin.comparisons.ComparisonsKt;

/** Orders course types by their index number. */
public final class CourseIndexComparator<T> implements Comparator<T> {
    @Override
    public final int compare(T first, T second) {
        NetCourse.CourseTypeBean firstBean = (NetCourse.CourseTypeBean) first;
        Integer firstIndex = firstBean.getIndexNum();
        NetCourse.CourseTypeBean secondBean = (NetCourse.CourseTypeBean) second;
        return ComparisonsKt.compareValues(firstIndex, secondBean.getIndexNum());
    }
}
