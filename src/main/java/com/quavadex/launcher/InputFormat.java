package com.quavadex.launcher;

/**
 * The PCM format an audio processor takes in or puts out: sample rate, channel count and encoding.
 * bytesPerFrame is -1 for an encoding that is not linear PCM.
 */
public final class InputFormat {
    public static final InputFormat NOT_SET = new InputFormat(-1, -1, -1);

    public final int sampleRate;
    public final int channelCount;
    public final int encoding;
    public final int bytesPerFrame;

    public InputFormat(int sampleRate, int channelCount, int encoding) {
        this.sampleRate = sampleRate;
        this.channelCount = channelCount;
        this.encoding = encoding;
        int bytesPerSample = bytesPerSample(encoding);
        this.bytesPerFrame = bytesPerSample > 0 ? bytesPerSample * channelCount : -1;
    }

    /** Bytes in one sample of a linear PCM encoding, or -1 for any other encoding. */
    public static int bytesPerSample(int encoding) {
        switch (encoding) {
            case 3:
                return 1;
            case 2:
            case 268435456:
                return 2;
            case 21:
            case 1342177280:
                return 3;
            case 4:
            case 22:
            case 1610612736:
                return 4;
            default:
                return -1;
        }
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof InputFormat)) {
            return false;
        }
        InputFormat other = (InputFormat) obj;
        return sampleRate == other.sampleRate && channelCount == other.channelCount && encoding == other.encoding;
    }

    @Override
    public int hashCode() {
        return ((sampleRate * 31) + channelCount) * 31 + encoding;
    }

    @Override
    public String toString() {
        return "AudioFormat[sampleRate=" + sampleRate + ", channelCount=" + channelCount + ", encoding=" + encoding + "]";
    }
}
