/*
 * Immutable holder of five fixed English label strings, one of them a format string that takes two
 * integers, with equals, hashCode and toString covering all five fields.
 */
package com.quavadex.launcher;

// ===========================================================================
// Wallpaper
// ===========================================================================

public final class WallpaperTexts {
    public final String availableOn;
    public final String season;
    public final String seasons;
    public final String watched;
    public final String watching;

    public WallpaperTexts() {
        this.availableOn = "Available on";
        this.season = "Season";
        this.seasons = "Seasons";
        this.watched = "Watched";
        // The two %d placeholders take integers, so 3 and 10 give "Watching • 3/10".
        this.watching = "Watching \u2022 %d/%d";
    }

    @Override
    public final boolean equals(Object o) {
        if (this != o) {
            if (o instanceof WallpaperTexts) {
                WallpaperTexts other = (WallpaperTexts) o;
                // Equal only to another WallpaperTexts whose five strings all match; since the
                // only constructor sets constants, any two instances are equal.
                if (this.availableOn.equals(other.availableOn) && this.season.equals(other.season) && this.seasons.equals(other.seasons) && this.watched.equals(other.watched) && this.watching.equals(other.watching)) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Folds the field hashes in order through hashStep with multiplier 31, starting from
        // availableOn * 31 and adding watching last.
        return this.watching.hashCode() + LauncherUtils2.hashStep(LauncherUtils2.hashStep(LauncherUtils2.hashStep(this.availableOn.hashCode() * 31, 31, this.season), 31, this.seasons), 31, this.watched);
    }

    @Override
    public final String toString() {
        // Output has the form WallpaperTexts(availableOn=..., watching=...) with the fields in
        // declaration order.
        StringBuilder sb = new StringBuilder("WallpaperTexts(availableOn=");
        sb.append(this.availableOn);
        sb.append(", season=");
        sb.append(this.season);
        sb.append(", seasons=");
        sb.append(this.seasons);
        sb.append(", watched=");
        sb.append(this.watched);
        sb.append(", watching=");
        return MessageBuilder.appendAndBuild(sb, this.watching, ")");
    }
}
