package com.selronex.videoedit.genie.bean;

import com.chad.library.adapter.base.entity.JSectionEntity;

/**
 * A row of the gallery grid: a date header or one media item.
 */
public class GalleryMeadiaBean extends JSectionEntity {
    public boolean isHeader;
    public String header;
    public MediaBean t;

    public GalleryMeadiaBean(MediaBean t) {
        this.t = t;
    }

    public GalleryMeadiaBean(boolean isHeader, String header) {
        this.isHeader = isHeader;
        this.header = header;
    }

    @Override
    public boolean isHeader() {
        return isHeader;
    }
}
