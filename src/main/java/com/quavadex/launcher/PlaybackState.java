/*
 * Mutable snapshot of a period: its uids, window index, duration, position, placeholder flag, and
 * the ad layout held in timeline, all replaced together by update. The ad queries read groups from
 * timeline and use -1 to mean no group. equals and hashCode cover every field.
 */
package com.quavadex.launcher;

import java.util.Objects;

public final class PlaybackState {

    public Object periodUid;
    public Object windowUid;
    public int windowIndex;
    public long durationUs;
    public long positionUs;
    public boolean isPlaceholder;
    /**
     * Starts as AdPlaybackState2.EMPTY so the ad queries have a timeline to read before update is
     * first called.
     */
    public AdPlaybackState2 timeline = AdPlaybackState2.EMPTY;

    static {
        LauncherUtils2.prepareIndices(0, 1, 2, 3, 4);
    }

    /**
     * Reads durationsUs directly, so adIndexInAdGroup must be within that array. A group whose
     * count is -1 yields -9223372036854775807 instead.
     */
    public final long getAdDurationUs(int adGroupIndex, int adIndexInAdGroup) {
        AdPlaybackState adGroup = this.timeline.getAdGroup(adGroupIndex);
        if (adGroup.adGroupCount != -1) {
            return adGroup.durationsUs[adIndexInAdGroup];
        }
        return -9223372036854775807L;
    }

    public final int getAdGroupIndexForPosition(long positionUs) {
        // Returns -1 at once for Long.MIN_VALUE, or for a position at or past a duration that is
        // not -9223372036854775807; for example, duration 10000000 with position 12000000 gives
        // -1. Otherwise it scans groups from index 0. It stops at the first group whose count is
        // -1 or whose getNextAdIndex(-1) is below its count, but only when the position is
        // negative. When no group qualifies, the result is -1.
        int result;
        AdPlaybackState2 timeline = this.timeline;
        long durationUs = this.durationUs;
        int groupCount = timeline.adGroupCount;
        if (positionUs == Long.MIN_VALUE || (durationUs != -9223372036854775807L && positionUs >= durationUs)) {
            return -1;
        }
        int index = 0;
        while (true) {
            result = -1;
            if (index >= groupCount) {
                index = -1;
                break;
            }
            AdPlaybackState adGroup = timeline.getAdGroup(index);
            adGroup.getClass();
            timeline.getAdGroup(index).getClass();
            if (0 > positionUs) {
                AdPlaybackState adGroup2 = timeline.getAdGroup(index);
                int adCount = adGroup2.adGroupCount;
                if (adCount == -1 || adGroup2.getNextAdIndex(-1) < adCount) {
                    break;
                }
            }
            index++;
        }
        if (index < groupCount) {
            result = index;
        }
        return result;
    }

    public final int getAdGroupIndexAfterPosition(long positionUs) {
        // Scans from the last group toward index 0. Any non-negative position, and also
        // Long.MIN_VALUE, stops at the last group; other negative positions run past index 0 and
        // give -1, as does an empty timeline. The chosen group is returned if its count is -1 or
        // any ad's state is 0 or 1. For example, with three groups and states {2, 1} in the last
        // one, the result is 2.
        int result;
        AdPlaybackState2 timeline = this.timeline;
        int index = timeline.adGroupCount - 1;
        timeline.isLastAdGroup(index);
        int adIndex = 0;
        while (true) {
            result = -1;
            if (index < 0 || positionUs == Long.MIN_VALUE) {
                break;
            }
            timeline.getAdGroup(index).getClass();
            if (positionUs >= 0) {
                break;
            }
            index--;
        }
        if (index >= 0) {
            AdPlaybackState adGroup = timeline.getAdGroup(index);
            int adCount = adGroup.adGroupCount;
            if (adCount != -1) {
                while (adIndex < adCount) {
                    int state = adGroup.states[adIndex];
                    if (state == 0 || state == 1) {
                        return index;
                    }
                    adIndex++;
                }
                return result;
            }
            result = index;
        }
        return result;
    }

    public final long getAdGroupTimeUs(int adGroupIndex) {
        this.timeline.getAdGroup(adGroupIndex).getClass();
        return 0L;
    }

    public final int getAdCount(int adGroupIndex) {
        // The count is whatever the group's getNextAdIndex reports when started from -1.
        return this.timeline.getAdGroup(adGroupIndex).getNextAdIndex(-1);
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || PlaybackState.class != obj.getClass()) {
            return false;
        }
        PlaybackState playbackState = (PlaybackState) obj;
        int level = Util3.apiLevel;
        if (!Objects.equals(this.periodUid, playbackState.periodUid) || !Objects.equals(this.windowUid, playbackState.windowUid) || this.windowIndex != playbackState.windowIndex || this.durationUs != playbackState.durationUs || this.positionUs != playbackState.positionUs || this.isPlaceholder != playbackState.isPlaceholder || !Objects.equals(this.timeline, playbackState.timeline)) {
            return false;
        }
        return true;
    }

    public final boolean isLastAdGroupFlagged(int adGroupIndex) {
        AdPlaybackState2 timeline = this.timeline;
        if (adGroupIndex == timeline.adGroupCount - 1) {
            timeline.isLastAdGroup(adGroupIndex);
        }
        return false;
    }

    public final boolean isAdGroupFlagged(int adGroupIndex) {
        this.timeline.getAdGroup(adGroupIndex).getClass();
        return false;
    }

    /**
     * Overwrites all seven fields together; no field keeps its earlier value.
     */
    public final void update(Object periodUid, Object windowUid, int windowIndex, long durationUs, long positionUs, AdPlaybackState2 timeline, boolean isPlaceholder) {
        this.periodUid = periodUid;
        this.windowUid = windowUid;
        this.windowIndex = windowIndex;
        this.durationUs = durationUs;
        this.positionUs = positionUs;
        this.timeline = timeline;
        this.isPlaceholder = isPlaceholder;
    }

    public final int hashCode() {
        // Starts from 217 plus the period hash, then for each later field multiplies by 31 and
        // adds that field. Each long is folded to an int by xoring its two halves, and null uids
        // count as 0. The timeline hash is added after the last multiply.
        int hashCode;
        Object periodObject = this.periodUid;
        int windowHash = 0;
        if (periodObject == null) {
            hashCode = 0;
        } else {
            hashCode = periodObject.hashCode();
        }
        int result = (hashCode + 217) * 31;
        Object windowObject = this.windowUid;
        if (windowObject != null) {
            windowHash = windowObject.hashCode();
        }
        long duration = this.durationUs;
        long position = this.positionUs;
        return this.timeline.hashCode() + ((((((((((result + windowHash) * 31) + this.windowIndex) * 31) + ((int) (duration ^ (duration >>> 32)))) * 31) + ((int) (position ^ (position >>> 32)))) * 31) + (this.isPlaceholder ? 1 : 0)) * 31);
    }
}
