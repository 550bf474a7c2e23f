/*
 * Holds one gallery media entry and passes it between components as a Parcelable. The Parcel
 * constructor reads the fields in exactly the order writeToParcel writes them, with selected as
 * one byte at the end. Adding or moving a field means changing both in step, or every later field
 * is read from the wrong place. CREATOR builds instances through that constructor.
 */
package com.selronex.videoedit.genie.bean;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * One media file of the gallery: its path, type (1 video, 2 picture), the day it was added
 * (yyyy-MM-dd), size, resolution "WxH", duration in milliseconds and week-day label.
 */
public class MediaBean implements Parcelable {
    public String filePath;
    public Uri uri;
    public int type;
    public String timeAdd;
    public String size;
    public String resolution;
    public long duration;
    public String week;
    /**
     * Picker selection state; it is parcelled too, so an unparcelled copy keeps its selection.
     */
    public boolean selected;

    public MediaBean(String filePath, Uri uri, int type, String timeAdd, String size, String resolution, long duration, String week) {
        this.filePath = filePath;
        this.uri = uri;
        this.type = type;
        this.timeAdd = timeAdd;
        this.size = size;
        this.resolution = resolution;
        this.duration = duration;
        this.week = week;
    }

    protected MediaBean(Parcel in) {
        filePath = in.readString();
        // Read with Uri's class loader, matching the writeParcelable call in writeToParcel.
        uri = in.readParcelable(Uri.class.getClassLoader());
        type = in.readInt();
        timeAdd = in.readString();
        size = in.readString();
        resolution = in.readString();
        duration = in.readLong();
        week = in.readString();
        // Any non-zero byte reads as true; writeToParcel writes only 1 or 0.
        selected = in.readByte() != 0;
    }

    public static final Creator<MediaBean> CREATOR = new Creator<MediaBean>() {
        @Override
        public MediaBean createFromParcel(Parcel in) {
            return new MediaBean(in);
        }

        @Override
        public MediaBean[] newArray(int size) {
            return new MediaBean[size];
        }
    };

    public String getFilePath() {
        return filePath;
    }

    public int getType() {
        return type;
    }

    public String getTimeAdd() {
        return timeAdd;
    }

    public String getResolution() {
        return resolution;
    }

    /**
     * A picture is titled by its size, "WxH".
     */
    public String getTitle() {
        // Returns the resolution for any type; type is not checked here.
        return resolution;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are set.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(filePath);
        // The caller's flags are passed on, so the Uri is written under the same rules as this
        // object.
        dest.writeParcelable(uri, flags);
        dest.writeInt(type);
        dest.writeString(timeAdd);
        dest.writeString(size);
        dest.writeString(resolution);
        dest.writeLong(duration);
        dest.writeString(week);
        dest.writeByte((byte) (selected ? 1 : 0));
    }
}
