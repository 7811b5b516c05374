package com.quavadex.launcher;

/** Holds a time range, a value range and an estimated value for the current time. */
public final class ProgressInterpolator {
    public final long startTime;
    public final long currentTime;
    public long elapsed;
    public long endTime;
    public long startValue;
    public long endValue;
    public final long offset;
    public long result;

    /**
     * duration becomes endTime, and the first estimate measures current from time 0, not from
     * start.
     */
    public ProgressInterpolator(long start, long current, long duration, long startValue,
                                long endValue, long offset) {
        this.startTime = start;
        this.currentTime = current;
        this.elapsed = 0L;
        this.endTime = duration;
        this.startValue = startValue;
        this.endValue = endValue;
        this.offset = offset;
        this.result = interpolate(current, 0L, duration, startValue, endValue, offset);
    }

    public static long interpolate(long currentTime, long startTime, long duration, long startValue,
                                   long endValue, long offset) {
        // Too narrow a range on either axis: stay at the start value
        if (startValue + 1L < endValue && startTime + 1L < duration) {
            // Proportional estimate, pulled back by the offset and a twentieth of itself
            long result = (long) ((currentTime - startTime) * ((float) (endValue - startValue)
                    / (duration - startTime)));
            // Example: times 0 to 100, values 0 to 1000, current 50 and offset 0 give 500, minus
            // 25 makes 475. The result is clamped to between startValue and endValue - 1.
            return Util3.constrainValue(result + startValue - offset - result / 20L, startValue, endValue - 1L);
        }
        return startValue;
    }
}
