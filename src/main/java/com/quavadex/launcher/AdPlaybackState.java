/*
 * Holds the state of one ad group: a per-ad state code, the ad, its duration and a URI taken from
 * each ad's source. The constructor fills the URI array from the ads, so the two arrays always
 * match in length. getNextAdIndex scans forward through the states. equals and hashCode use the
 * group index, group count, ads, states and durations.
 */
package com.quavadex.launcher;

import android.net.Uri;

import java.util.Arrays;

public final class AdPlaybackState {
    public final int adGroupIndex;
    public final int adGroupCount;
    public final Ad[] ads;
    public final long[] durationsUs;
    public final int[] states;
    public final Uri[] uris;

    static {
        LauncherUtils2.validateFiveInts(0, 1, 2, 3, 4);
        Util3.intToStringMaxRadix(5);
        Util3.intToStringMaxRadix(6);
        Util3.intToStringMaxRadix(7);
        Util3.intToStringMaxRadix(8);
    }

    public AdPlaybackState(int adGroupIndex, int adGroupCount, int[] states, Ad[] ads, long[] durationsUs) {
        int statesLength = states.length;
        int adsLength = ads.length;
        // The result of comparing the states and ads lengths is passed to Assertions.f;
        // durationsUs is not part of this length check.
        Assertions.f(statesLength == adsLength);
        this.adGroupIndex = adGroupIndex;
        this.adGroupCount = adGroupCount;
        this.states = states;
        this.ads = ads;
        this.durationsUs = durationsUs;
        // A null ad gives a null URI at the same index, so uris stays aligned with ads.
        this.uris = new Uri[ads.length];
        for (int index = 0; index < this.uris.length; index++) {
            Ad ad = ads[index];
            this.uris[index] = ad == null ? null : ad.source.uri;
        }
    }

    // Index of the next ad after the given one whose state is 0 or 1, or the ad count if none.
    public final int getNextAdIndex(int index) {
        // Example: states {2, 0, 3}. From index 0 the scan returns 1 because state 0 qualifies.
        // From index 1, state 3 at index 2 does not qualify, so the loop ends and returns 3, the
        // array length. Passing -1 finds the first qualifying ad.
        int next = index + 1;
        while (next < this.states.length) {
            int state = this.states[next];
            if (state == 0 || state == 1) {
                return next;
            }
            next++;
        }
        return next;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || AdPlaybackState.class != obj.getClass()) {
            return false;
        }
        AdPlaybackState other = (AdPlaybackState) obj;
        // uris is left out because the constructor builds it from ads.
        return this.adGroupIndex == other.adGroupIndex && this.adGroupCount == other.adGroupCount && Arrays.equals(this.ads, other.ads) && Arrays.equals(this.states, other.states) && Arrays.equals(this.durationsUs, other.durationsUs);
    }

    @Override
    public final int hashCode() {
        // Uses the same five fields as equals, so equal instances get equal hashes.
        return (Arrays.hashCode(this.durationsUs) + ((Arrays.hashCode(this.states) + ((Arrays.hashCode(this.ads) + (((this.adGroupIndex * 31) + this.adGroupCount) * 961)) * 31)) * 31)) * 961;
    }
}
