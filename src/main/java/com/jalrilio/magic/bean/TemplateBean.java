/*
 * Serializable story template made of descriptive strings, media URIs and an ordered list of
 * ParagraphBean entries. Gson's expose-only mode maps only the @Expose fields. uniqueName and
 * totalTime stay out of JSON there and are filled only through their setters. videoURI and
 * coverURI are mapped and can also be overwritten by setters.
 */
package com.jalrilio.magic.bean;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.List;

public final class TemplateBean implements Serializable {

    @Expose
    private String kind;

    @Expose
    private String videoURI;

    @Expose
    private String coverURI;

    @Expose
    private String title;

    private String uniqueName;

    @Expose
    private String atmosphere;

    @Expose
    private String author;

    @Expose
    private List<ParagraphBean> paragraphs;

    private double totalTime;

    public final String getKind() {
        return this.kind;
    }

    /**
     * Returns the live list, not a copy; it is null when never filled.
     */
    public final List<ParagraphBean> getParagraphs() {
        return this.paragraphs;
    }

    public final String getTitle() {
        return this.title;
    }

    public final void setCoverURI(String coverURI) {
        this.coverURI = coverURI;
    }

    public final void setTotalTime(double totalTime) {
        this.totalTime = totalTime;
    }

    public final void setUniqueName(String uniqueName) {
        this.uniqueName = uniqueName;
    }

    public final void setVideoURI(String videoURI) {
        this.videoURI = videoURI;
    }

    @Override
    public String toString() {
        // Leaves out uniqueName, author and totalTime; paragraphs expand through
        // ParagraphBean.toString.
        return "{TemplateBean:{"
                + "kind:" + this.kind
                + ",videoURI:" + this.videoURI
                + ",coverURI:" + this.coverURI
                + ",title:" + this.title
                + ",atmosphere:" + this.atmosphere
                + ",paragraphs:" + this.paragraphs + "}}";
    }


}
