/*
 * Pairs a story TemplateBean with a clip LocationTemplate imported from
 * com.selronex.videoedit.mvp.m, not the class of that name in this package. Only those two fields
 * carry @Expose, so a Gson instance set to exclude unannotated fields maps just them and leaves
 * out the JSON strings, id, updateDate and tag.
 */
package com.jalrilio.magic.bean;

import com.google.gson.annotations.Expose;
import com.selronex.videoedit.mvp.m.LocationTemplate;

import java.io.Serializable;

public final class MagicBean implements Serializable {

    private Long id;

    private String storyTemplateJson;

    @Expose
    private TemplateBean storyTemplate;

    private String clipTemplateJson;

    @Expose
    private LocationTemplate clipTemplate;

    private long updateDate;

    private String tag;

    /**
     * Leaves id and tag null and updateDate 0, and no method in this class changes them
     * afterwards.
     */
    public MagicBean(TemplateBean storyTemplate, LocationTemplate clipTemplate) {
        this.storyTemplate = storyTemplate;
        this.clipTemplate = clipTemplate;
    }

    public final LocationTemplate getClipTemplate() {
        return this.clipTemplate;
    }

    public final TemplateBean getStoryTemplate() {
        return this.storyTemplate;
    }

    public final String getTag() {
        return this.tag;
    }

    @Override
    public String toString() {
        return "{MagicBean:{"
                + "id:" + this.id
                + ",storyTemplate:" + this.storyTemplate
                + ",clipTemplate:" + this.clipTemplate
                + ",updateDate:" + this.updateDate
                + ",tag:" + this.tag + "}}";
    }


}
