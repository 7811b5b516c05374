/*
 * Playlist entry made of a URI, a normalized MIME type, a list of entries, a RatingHolder of
 * segments and a duration; equals and hashCode are built from these fields.
 */
package com.quavadex.launcher;

import android.net.Uri;

import androidx.media3.common.MimeTypes;

import java.util.List;
import java.util.Objects;

public final class PlaylistItem {
    public final List entries;
    public final Uri uri;
    public final String key;
    public final long durationUs;
    public final RatingHolder segments;

    static {
        LauncherUtils2.validateFiveInts(0, 1, 2, 3, 4);
        Util3.validateIndex(5);
        Util3.validateIndex(6);
        Util3.validateIndex(7);
    }

    public PlaylistItem(Uri uri, String pesFilters, ObjectUtils filterChain, List outputStrings, RatingHolder ratings, long durationUs) {
        this.uri = uri;
        // Normalizing makes two spellings of the same MIME type compare equal.
        this.key = MimeTypes.normalizeMimeType(pesFilters);
        this.entries = outputStrings;
        this.segments = ratings;
        BufferBuilder builder = RatingHolder.builder();
        for (int i = 0; i < ratings.size(); i++) {
            Object obj = ratings.get(i);
            SegmentItem segmentItem = (SegmentItem) obj;
            builder.add(new SegmentItem());
        }
        builder.build();
        this.durationUs = durationUs;
    }

    @Override
    public final boolean equals(Object other) {
        if (this != other) {
            if (other instanceof PlaylistItem) {
                PlaylistItem playlistItem = (PlaylistItem) other;
                // Duration is compared by value through boxed Longs, so equal durations match.
                if (this.uri.equals(playlistItem.uri) && Objects.equals(this.key, playlistItem.key) && Objects.equals(null, null) && this.entries.equals(playlistItem.entries) && this.segments.equals(playlistItem.segments) && Long.valueOf(this.durationUs).equals(Long.valueOf(playlistItem.durationUs))) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        int iHashCode = this.uri.hashCode() * 31;
        String str = this.key;
        // 29791 is 31³ and 961 is 31², so the field hashes form one base-31 chain; the sum is
        // computed as a long, durationUs is added, and the result is cut down to an int.
        return (int) ((this.segments.hashCode() + ((this.entries.hashCode() + ((iHashCode + (str == null ? 0 : str.hashCode())) * 29791)) * 961)) * 31 * 31L + this.durationUs);
    }
}
