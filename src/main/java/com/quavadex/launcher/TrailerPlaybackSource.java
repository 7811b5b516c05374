/*
 * Immutable trio of video URL, audio URL and quality label describing one trailer stream choice,
 * with value equality and a readable toString over all three.
 */
package com.quavadex.launcher;

import java.util.Objects;

public final class TrailerPlaybackSource {
    public final String videoUrl;
    public final String audioUrl;
    public final String qualityLabel;

    public TrailerPlaybackSource(String videoUrl, String audioUrl, String qualityLabel) {
        this.videoUrl = videoUrl;
        this.audioUrl = audioUrl;
        this.qualityLabel = qualityLabel;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof TrailerPlaybackSource)) return false;
        TrailerPlaybackSource that = (TrailerPlaybackSource) o;
        // Each field is compared null-tolerantly, but hashCode dereferences videoUrl directly, so
        // videoUrl must be non-null for hashing; audioUrl and qualityLabel may be null.
        if (!Objects.equals(videoUrl, that.videoUrl)) return false;
        if (!Objects.equals(audioUrl, that.audioUrl)) return false;
        if (!Objects.equals(qualityLabel, that.qualityLabel)) return false;
        return true;
    }

    @Override
    public int hashCode() {
        int result = videoUrl.hashCode();
        result = 31 * result + (audioUrl != null ? audioUrl.hashCode() : 0);
        result = 31 * result + (qualityLabel != null ? qualityLabel.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        // The capacity of 64 is only a sizing hint; longer URLs make the builder grow.
        StringBuilder sb = new StringBuilder(64);
        sb.append("TrailerPlaybackSource(videoUrl=").append(videoUrl);
        sb.append(", audioUrl=").append(audioUrl);
        sb.append(", qualityLabel=").append(qualityLabel);
        sb.append(")");
        return sb.toString();
    }
}
