package com.selronex.videoedit.genie.bean;

import com.chad.library.adapter.base.entity.JSectionEntity;
import com.selronex.daolib.operating.Movie;

/**
 * A row of the drafts grid: a date header or one draft movie.
 */
public class GalleryMovieBean extends JSectionEntity {
    public boolean isHeader;
    public String header;
    public Movie t;

    public GalleryMovieBean(Movie t) {
        this.t = t;
    }

    public GalleryMovieBean(boolean isHeader, String header) {
        this.isHeader = isHeader;
        this.header = header;
    }

    @Override
    public boolean isHeader() {
        return isHeader;
    }
}
