package com.quavadex.launcher;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Arrays;

/**
 * ICY (SHOUTcast) stream metadata: the StreamTitle and StreamUrl values and the raw bytes they
 * were read from. Parcel layout: raw bytes, title, url.
 */
public final class IcyInfo implements RemoteData {
    public static final Parcelable.Creator<IcyInfo> CREATOR = new ParcelCreator2(11);
    public final String title;
    public final String url;
    public final byte[] rawMetadata;

    public IcyInfo(String title, String url, byte[] rawMetadata) {
        this.title = title;
        this.url = url;
        this.rawMetadata = rawMetadata;
    }

    public IcyInfo(Parcel in) {
        this.rawMetadata = in.createByteArray();
        this.title = in.readString();
        this.url = in.readString();
    }

    @Override
    public byte[] getRawData() {
        return this.rawMetadata;
    }

    /**
     * The stream title becomes the track title; a missing title leaves the builder as it is.
     */
    @Override
    public void setCallback(MediaMetadataBuilder builder) {
        if (this.title != null) {
            builder.title = this.title;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByteArray(this.rawMetadata);
        dest.writeString(this.title);
        dest.writeString(this.url);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        IcyInfo other = (IcyInfo) obj;
        return Arrays.equals(this.rawMetadata, other.rawMetadata);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(this.rawMetadata);
    }

    @Override
    public String toString() {
        return "ICY: title=\"" + this.title + "\", url=\"" + this.url + "\", rawMetadata.length=\"" + this.rawMetadata.length + "\"";
    }
}
