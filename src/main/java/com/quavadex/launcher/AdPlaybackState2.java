/*
 * Holds an array of AdPlaybackState ad groups with its count and gives value equality, hashing and
 * a readable dump over them. A shared placeholder group is built once in the static block, and
 * getAdGroup returns it for any negative index, so callers can look up index -1 without a bounds
 * check. equals and hashCode both use the count and the element-wise contents of the array.
 * toString walks each group's states and durations in step.
 */
package com.quavadex.launcher;

import java.util.Arrays;

/**
 * Ad playback state: the ad groups and the state and duration of each ad.
 */
public final class AdPlaybackState2 {
    public static final AdPlaybackState2 EMPTY = new AdPlaybackState2(new AdPlaybackState[0]);
    /** Ad group returned for negative indices. */
    public static final AdPlaybackState PLACEHOLDER_GROUP;

    /** The number of ad groups. */
    public final int adGroupCount;
    /** The ad groups. */
    public final AdPlaybackState[] adGroups;

    static {
        // The placeholder starts from a group with no states, ads or durations. Each copy has
        // length max(0, 0) = 0 and each fill covers the empty range 0..0, so PLACEHOLDER_GROUP
        // ends up with zero entries in all three arrays and 0 as its first constructor argument.
        AdPlaybackState unset = new AdPlaybackState(-1, -1, new int[0], new Ad[0], new long[0]);
        int[] states = unset.states;
        int stateCount = states.length;
        int newStateCount = Math.max(0, stateCount);
        int[] newStates = Arrays.copyOf(states, newStateCount);
        Arrays.fill(newStates, stateCount, newStateCount, 0);
        long[] durations = unset.durationsUs;
        int durationCount = durations.length;
        int newDurationCount = Math.max(0, durationCount);
        long[] newDurations = Arrays.copyOf(durations, newDurationCount);
        Arrays.fill(newDurations, durationCount, newDurationCount, -9223372036854775807L);
        Ad[] ads = Arrays.copyOf(unset.ads, 0);
        PLACEHOLDER_GROUP = new AdPlaybackState(0, unset.adGroupCount, newStates, ads, newDurations);
        Util3.intToStringMaxRadix(1);
        Util3.intToStringMaxRadix(2);
        Util3.intToStringMaxRadix(3);
        Util3.intToStringMaxRadix(4);
    }

    /**
     * Keeps the given array itself, so later writes to it show through this object; adGroupCount
     * is fixed at the array's length here.
     */
    public AdPlaybackState2(AdPlaybackState[] adGroups) {
        this.adGroupCount = adGroups.length;
        this.adGroups = adGroups;
    }

    /**
     * Returns the specified ad group, or the placeholder ad group for a negative index.
     */
    public final AdPlaybackState getAdGroup(int adGroupIndex) {
        // Indices at or above adGroupCount are not caught and throw
        // ArrayIndexOutOfBoundsException.
        return (adGroupIndex < 0) ? PLACEHOLDER_GROUP : adGroups[adGroupIndex];
    }

    /** Always returns false; for the last index it only looks the group up. */
    public final boolean isLastAdGroup(int adGroupIndex) {
        if (adGroupIndex == adGroupCount - 1) {
            getAdGroup(adGroupIndex).getClass();
        }
        return false;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || AdPlaybackState2.class != obj.getClass()) {
            return false;
        }
        AdPlaybackState2 that = (AdPlaybackState2) obj;
        int sdkInt = Util3.sdkInt;
        return this.adGroupCount == that.adGroupCount
                && Arrays.equals(this.adGroups, that.adGroups);
    }

    @Override
    public final int hashCode() {
        // 29791 is 31 cubed and 961 is 31 squared. For EMPTY this gives (0 * 29791 + 1) * 961 plus
        // Arrays.hashCode of an empty array, which is 1, for a total of 962.
        int result = adGroupCount * 29791 + 1;
        result = result * 961;
        result = result + Arrays.hashCode(adGroups);
        return result;
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("AdPlaybackState(adsId=").append((Object) null).append(", adResumePositionUs=")
                .append(0).append(", adGroups=[");
        for (int i = 0; i < adGroups.length; i++) {
            sb.append("adGroup(timeUs=0, ads=[");
            // durationsUs is read with the same index as states, so each group needs at least as
            // many durations as states or this throws.
            for (int j = 0; j < adGroups[i].states.length; j++) {
                sb.append("ad(state=");
                // State codes 0 to 4 print as one character each; any other value prints '?'.
                switch (adGroups[i].states[j]) {
                    case 0:
                        sb.append('_');
                        break;
                    case 1:
                        sb.append('R');
                        break;
                    case 2:
                        sb.append('S');
                        break;
                    case 3:
                        sb.append('P');
                        break;
                    case 4:
                        sb.append('!');
                        break;
                    default:
                        sb.append('?');
                        break;
                }
                sb.append(", durationUs=").append(adGroups[i].durationsUs[j]);
                sb.append(')');
                if (j < adGroups[i].states.length - 1) {
                    sb.append(", ");
                }
            }
            sb.append("])");
            if (i < adGroups.length - 1) {
                sb.append(", ");
            }
        }
        sb.append("])");
        return sb.toString();
    }

}
