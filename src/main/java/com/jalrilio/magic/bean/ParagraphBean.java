/*
 * Serializable holder for one paragraph of a story template, with its timing values, content
 * strings and the scene slices it uses. Getters expose only the course timing and the scene list,
 * and setters write only courseURI and duration.
 */
package com.jalrilio.magic.bean;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.List;

public final class ParagraphBean implements Serializable {

    private double duration;

    @Expose
    private String courseURI;

    @Expose
    private double courseDuration;

    @Expose
    private List<String> courseContent;

    @Expose
    private String courseLottie;

    @Expose
    private double courseStartTime;

    /**
     * This is the top-level com.jalrilio.magic.bean.ScenesBean from the same package, not
     * LocationTemplate's nested one.
     */
    @Expose
    private List<ScenesBean> sceneInfos;

    public final double getCourseDuration() {
        return this.courseDuration;
    }

    public final double getCourseStartTime() {
        return this.courseStartTime;
    }

    public final List<ScenesBean> getSceneInfos() {
        return this.sceneInfos;
    }

    public final void setCourseURI(String courseURI) {
        this.courseURI = courseURI;
    }

    public final void setDuration(double duration) {
        this.duration = duration;
    }

    @Override
    public String toString() {
        // Prints only courseURI, courseContent and courseLottie, leaving out the timing fields and
        // sceneInfos.
        return "{ParagraphBean:{"
                + "courseURI:" + this.courseURI
                + ",courseContent:" + this.courseContent
                + ",courseLottie:" + this.courseLottie
                + ",}";
    }
}
