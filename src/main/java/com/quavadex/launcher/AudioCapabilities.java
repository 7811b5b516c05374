package com.quavadex.launcher;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.provider.Settings;

import java.util.Arrays;

/**
 * The audio encodings the current output (for example HDMI) can play, and its maximum channel
 * count. Read from the sticky HDMI audio plug broadcast; without a plugged device only stereo PCM
 * is supported, or the surround encodings when external surround sound is forced on.
 */
public final class AudioCapabilities {
    /** Stereo 16-bit PCM (encoding 2) only. */
    public static final AudioCapabilities DEFAULT = new AudioCapabilities(new int[]{2}, 8);
    /** PCM plus AC-3 (5) and E-AC-3 (6), for forced external surround sound. */
    public static final AudioCapabilities EXTERNAL_SURROUND = new AudioCapabilities(new int[]{2, 5, 6}, 10);

    public final int[] supportedEncodings;
    public final int maxChannelCount;

    public AudioCapabilities(int[] supportedEncodings, int maxChannelCount) {
        int[] encodings = supportedEncodings == null ? new int[0] : supportedEncodings.clone();
        Arrays.sort(encodings);
        this.supportedEncodings = encodings;
        this.maxChannelCount = maxChannelCount;
    }

    public boolean supportsEncoding(int encoding) {
        return Arrays.binarySearch(supportedEncodings, encoding) >= 0;
    }

    /** Capabilities from an HDMI audio plug intent; a missing or unplugged intent gives the default. */
    public static AudioCapabilities fromIntent(Context context, Intent intent, AudioAttributesHolder audioAttributes,
            Splitter routedDevice) {
        if (isExternalSurroundForced(context)) {
            return EXTERNAL_SURROUND;
        }
        if (intent == null || intent.getIntExtra(AudioManager.EXTRA_AUDIO_PLUG_STATE, 0) == 0) {
            return DEFAULT;
        }
        return new AudioCapabilities(intent.getIntArrayExtra(AudioManager.EXTRA_ENCODINGS),
                intent.getIntExtra(AudioManager.EXTRA_MAX_CHANNEL_COUNT, 8));
    }

    /** Capabilities of the output now, read from the last HDMI audio plug broadcast. */
    public static AudioCapabilities compute(Context context, AudioAttributesHolder audioAttributes, Splitter routedDevice) {
        Intent intent = context.registerReceiver(null, new IntentFilter(AudioManager.ACTION_HDMI_AUDIO_PLUG));
        return fromIntent(context, intent, audioAttributes, routedDevice);
    }

    /** Same as compute; used when the external surround setting changes. */
    public static AudioCapabilities query(Context context, AudioAttributesHolder audioAttributes, Splitter routedDevice) {
        return compute(context, audioAttributes, routedDevice);
    }

    private static boolean isExternalSurroundForced(Context context) {
        return Settings.Global.getInt(context.getContentResolver(), "external_surround_sound_enabled", 0) == 1;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof AudioCapabilities)) {
            return false;
        }
        AudioCapabilities other = (AudioCapabilities) obj;
        return maxChannelCount == other.maxChannelCount && Arrays.equals(supportedEncodings, other.supportedEncodings);
    }

    @Override
    public int hashCode() {
        return maxChannelCount + 31 * Arrays.hashCode(supportedEncodings);
    }
}
