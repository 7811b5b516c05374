/*
 * Immutable parcelable pair of a URL and an integer control code. It is written to a parcel and
 * rendered as "Ait(controlCode=…,url=" followed by the URL for logging.
 */
package com.quavadex.launcher;

import android.os.Parcel;
import android.os.Parcelable;

public final class AitDescriptor implements RemoteData {
    public static final Parcelable.Creator<AitDescriptor> CREATOR = new ParcelCreator2(1);

    public final int controlCode;

    public final String url;

    public AitDescriptor(String url, int controlCode) {
        this.controlCode = controlCode;
        this.url = url;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int i) {
        // The URL is written before the code, and CREATOR must read the two fields back in that
        // same order.
        parcel.writeString(this.url);
        parcel.writeInt(this.controlCode);
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder("Ait(controlCode=");
        sb.append(this.controlCode);
        sb.append(",url=");
        return MessageBuilder.build(sb, this.url, ")");
    }

    @Override
    public final int describeContents() {
        return 0;
    }
}
