/*
 * Holds one media item's type and path, both fixed and null-checked at construction, plus mutable
 * duration, width, height and orientation, and carries them across an Android Parcel.
 * writeToParcel writes the type ordinal, path, duration, width, height and orientation in that
 * order, and the Parcel constructor reads them back in the same order, so both sides must change
 * together. Equality and hashing use only type and path, so two instances with different sizes or
 * durations still compare equal.
 */
package com.selronex.videoedit.module;

import android.os.Parcel;
import android.os.Parcelable;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

/**
 * 音视频的属性
 */
public final class MediaInfo implements Parcelable {
    /**
     * Android finds this through the field name CREATOR when unparcelling; each instance it makes
     * goes through the Parcel constructor.
     */
    public static final Creator CREATOR = new Creator(null);

    /**
     * 多媒体类型
     */
    public final MediaType mediaType;

    /**
     * 详情地址
     */
    public final String path;

    /**
     * 视频时长
     */
    public long duration;

    /**
     * 视频宽
     */
    public int width;

    /**
     * 视频高
     */
    public int height;

    /**
     * 视频方向
     */
    public int orientation;

    public MediaInfo(MediaType mediaType, String path) {
        Intrinsics.checkNotNullParameter(mediaType, "mediaType");
        Intrinsics.checkNotNullParameter(path, "path");
        this.mediaType = mediaType;
        this.path = path;
    }

    public final long getDuration() {
        return this.duration;
    }

    public final int getHeight() {
        return this.height;
    }

    public final int getOrientation() {
        return this.orientation;
    }

    public final String getPath() {
        return this.path;
    }

    public final int getWidth() {
        return this.width;
    }

    public final void setDuration(long duration) {
        this.duration = duration;
    }

    public final void setHeight(int height) {
        this.height = height;
    }

    public final void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    public final void setWidth(int width) {
        this.width = width;
    }

    @Override
    public String toString() {
        return "MediaInfo(mediaType=" + this.mediaType + ", path='" + this.path + "', duration=" + this.duration + ", width=" + this.width + ", height=" + this.height + ", orientation=" + this.orientation + ")";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        Intrinsics.checkNotNullParameter(parcel, "parcel");
        // Only the ordinal is written, so reordering MediaType constants changes which type a
        // written int maps to; readType turns it back by index.
        parcel.writeInt(this.mediaType.ordinal());
        parcel.writeString(this.path);
        parcel.writeLong(this.duration);
        parcel.writeInt(this.width);
        parcel.writeInt(this.height);
        parcel.writeInt(this.orientation);
    }

    public static final class Creator implements android.os.Parcelable.Creator<MediaInfo> {
        public Creator() {
        }

        /**
         * The marker argument, passed as null by CREATOR, is ignored and construction falls
         * through to the no-argument constructor.
         */
        public Creator(DefaultConstructorMarker marker) {
            this();
        }

        @Override
        public MediaInfo createFromParcel(Parcel parcel) {
            Intrinsics.checkNotNullParameter(parcel, "parcel");
            return new MediaInfo(parcel);
        }

        @Override
        public MediaInfo[] newArray(int size) {
            return new MediaInfo[size];
        }
    }

    public MediaInfo(Parcel parcel) {
        // The type must be read before the path because the writer put the ordinal first; Java
        // evaluates these arguments left to right, which keeps that order.
        this(readType(parcel), readPath(parcel));
        this.duration = parcel.readLong();
        this.width = parcel.readInt();
        this.height = parcel.readInt();
        this.orientation = parcel.readInt();
    }

    // Reads the type written by writeToParcel as its ordinal; unknown values fall back to AUDIO
    private static MediaType readType(Parcel parcel) {
        Intrinsics.checkNotNullParameter(parcel, "parcel");
        int ordinal = parcel.readInt();
        MediaType[] types = MediaType.values();
        // With the three MediaType constants, ordinal 0 gives VIDEO and 2 gives IMAGE, while -1 or
        // 3 fall outside the array and give AUDIO.
        return (ordinal >= 0 && ordinal < types.length) ? types[ordinal] : MediaType.AUDIO;
    }

    private static String readPath(Parcel parcel) {
        String path = parcel.readString();
        // A missing string makes checkNotNull throw, so unparcelling fails instead of building an
        // instance with a null path.
        Intrinsics.checkNotNull(path);
        Intrinsics.checkNotNullExpressionValue(path, "parcel.readString()!!");
        return path;
    }

    @Override
    public boolean equals(Object o) {
        // The same reference is equal at once; otherwise the labeled block breaks out to return
        // true only for a MediaInfo with equal type and path, and every other case reaches return
        // false.
        if (this != o) {
            matches: {
                if (o instanceof MediaInfo) {
                    MediaInfo info = (MediaInfo) o;
                    if (Intrinsics.areEqual(this.mediaType, info.mediaType) && Intrinsics.areEqual(this.path, info.path)) {
                        break matches;
                    }
                }

                return false;
            }
        }

        return true;
    }

    @Override
    public int hashCode() {
        MediaType type = this.mediaType;
        int pathHash = 0;
        int typeHash;
        if (type != null) {
            typeHash = type.hashCode();
        } else {
            typeHash = 0;
        }

        // Computes 31 times the type hash plus the path hash, using the same two fields as equals;
        // both constructors reject null, so the zero branches are not reached for built instances.
        int result = typeHash * 31;
        String path = this.path;
        if (path != null) {
            pathHash = path.hashCode();
        }

        return result + pathHash;
    }
}
