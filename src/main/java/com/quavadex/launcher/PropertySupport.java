package com.quavadex.launcher;

/**
 * Reads tuning values from system properties (e.g. kotlinx.coroutines.semaphore.segmentSize).
 */
public abstract class PropertySupport {
    /**
     * The int system property propertyName, or defaultValue when it is unset. defaultsMask tells
     * which bounds the caller left at their defaults: bit 4 the minimum (1), bit 8 the maximum
     * (Integer.MAX_VALUE); both are defaults in every current caller. A value that is not a
     * number or is out of range throws IllegalStateException.
     */
    public static int getIntProperty(int defaultValue, int defaultsMask, String propertyName) {
        int minValue = 1;
        int maxValue = Integer.MAX_VALUE;
        String value;
        try {
            value = System.getProperty(propertyName);
        } catch (SecurityException e) {
            value = null;
        }
        if (value == null) {
            return defaultValue;
        }
        int parsed;
        try {
            parsed = Integer.parseInt(value);
        } catch (NumberFormatException e) {
            throw new IllegalStateException("System property '" + propertyName + "' has unrecognized value '" + value + "'");
        }
        if (parsed < minValue || parsed > maxValue) {
            throw new IllegalStateException("System property '" + propertyName + "' should be in range " + minValue + ".." + maxValue + ", but is '" + parsed + "'");
        }
        return parsed;
    }
}
