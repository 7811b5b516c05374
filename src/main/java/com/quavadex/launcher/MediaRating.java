package com.quavadex.launcher;

import kotlin.jvm.internal.Intrinsics;

/**
 * Represents a rating for a media item from a specific source.
 *
 * @param source The name of the rating source.
 * @param formattedValue The formatted rating value to display.
 * @param iconRes The resource ID of the source's icon, may be null.
 */
public final class MediaRating {
    public final String source;
    public final String formattedValue;
    public final Integer iconRes;

    public MediaRating(String source, String formattedValue, Integer iconRes) {
        this.source = source;
        this.formattedValue = formattedValue;
        this.iconRes = iconRes;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (!(obj instanceof MediaRating)) return false;
        MediaRating other = (MediaRating) obj;
        // source is compared with equals directly, so it must be non-null; formattedValue and
        // iconRes may be null.
        return source.equals(other.source) && Intrinsics.areEqual(formattedValue, other.formattedValue) && Intrinsics.areEqual(iconRes, other.iconRes);
    }

    @Override
    public int hashCode() {
        // source must be non-null here too; a null iconRes adds 0 to the hash.
        int result = source.hashCode();
        result = FilterModeKt.hashStringCombine(result * 31, 31, this.formattedValue);
        Integer res = this.iconRes;
        result += (res == null ? 0 : res.hashCode());
        return result;
    }

    @Override
    public String toString() {
        return StringBuilders.of("MediaRating(source=", this.source, ", formattedValue=", this.formattedValue, ", iconRes=")
                .append(this.iconRes).append(")").toString();
    }
}
