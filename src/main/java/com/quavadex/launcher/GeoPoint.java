/*
 * Holds a parcelable latitude and longitude in degrees, range-checked on construction and compared
 * by exact float value. It is written to and read from a Parcel as two floats in a fixed order,
 * and CREATOR rebuilds it through ParcelCreator2.
 */
package com.quavadex.launcher;

import android.os.Parcel;
import android.os.Parcelable;

public final class GeoPoint implements RemoteData {
    public static final Parcelable.Creator<GeoPoint> CREATOR = new ParcelCreator2(23);
    public final float latitude;
    public final float longitude;

    public GeoPoint(float f, float f2) {
        // Latitude must be within -90..90 and longitude within -180..180, bounds included;
        // ArgChecks.require gets the message and the result of the test.
        ArgChecks.require("Invalid latitude or longitude", f >= -90.0f && f <= 90.0f && f2 >= -180.0f && f2 <= 180.0f);
        this.latitude = f;
        this.longitude = f2;
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || GeoPoint.class != obj.getClass()) {
            return false;
        }
        GeoPoint geoPoint = (GeoPoint) obj;
        return this.latitude == geoPoint.latitude && this.longitude == geoPoint.longitude;
    }

    @Override
    public final int hashCode() {
        // 527 is 17 * 31, so this is 31 * (31 * 17 + latitude hash) + longitude hash.
        return Float.valueOf(this.longitude).hashCode() + ((Float.valueOf(this.latitude).hashCode() + 527) * 31);
    }

    @Override
    public final String toString() {
        return "xyz: latitude=" + this.latitude + ", longitude=" + this.longitude;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int i) {
        parcel.writeFloat(this.latitude);
        parcel.writeFloat(this.longitude);
    }

    /**
     * Reads in the order writeToParcel writes, latitude then longitude; this constructor does not
     * run the range check.
     */
    public GeoPoint(Parcel parcel) {
        this.latitude = parcel.readFloat();
        this.longitude = parcel.readFloat();
    }
}
