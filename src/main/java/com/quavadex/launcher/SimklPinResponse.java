/*
 * Immutable value holding the fields of a Simkl device pin, compared and hashed by all six of
 * them.
 */
package com.quavadex.launcher;

/**
 * Device pin returned when linking a Simkl account.
 */
public final class SimklPinResponse {
    public final String deviceCode;
    public final int expiresIn;
    public final int interval;
    public final boolean isV2;
    public final String userCode;
    public final String verificationUrl;

    /**
     * The argument order differs from the field order: the two ints come first and isV2 comes
     * last.
     */
    public SimklPinResponse(int expiresIn, int interval, String userCode, String verificationUrl, String deviceCode, boolean isV2) {
        this.userCode = userCode;
        this.verificationUrl = verificationUrl;
        this.expiresIn = expiresIn;
        this.interval = interval;
        this.deviceCode = deviceCode;
        this.isV2 = isV2;
    }

    public final boolean equals(Object obj) {
        if (this != obj) {
            if (obj instanceof SimklPinResponse) {
                SimklPinResponse simklPinResponse = (SimklPinResponse) obj;
                // userCode and verificationUrl are compared with equals called on this object's
                // fields, so both must be non-null. deviceCode may be null.
                if (this.userCode.equals(simklPinResponse.userCode)) {
                    if (this.verificationUrl.equals(simklPinResponse.verificationUrl) && this.expiresIn == simklPinResponse.expiresIn && this.interval == simklPinResponse.interval && kotlin.jvm.internal.Intrinsics.areEqual(this.deviceCode, simklPinResponse.deviceCode)) {
                        if (this.isV2 == simklPinResponse.isV2) {
                            return true;
                        }
                    }
                }
            }
            return false;
        }
        return true;
    }

    public final int hashCode() {
        // Folds userCode, verificationUrl, expiresIn, interval, deviceCode and isV2, in that
        // order, with a multiplier of 31. A null deviceCode adds 0, and the fields match the ones
        // equals checks.
        int hashIntCombine = FilterModeKt.hashIntCombine(this.interval, FilterModeKt.hashIntCombine(this.expiresIn, FilterModeKt.hashStringCombine(this.userCode.hashCode() * 31, 31, this.verificationUrl), 31), 31);
        String str = this.deviceCode;
        return Boolean.hashCode(this.isV2) + ((hashIntCombine + (str == null ? 0 : str.hashCode())) * 31);
    }

    public final String toString() {
        StringBuilder sb = StringBuilders.of("SimklPinResponse(userCode=", this.userCode, ", verificationUrl=", this.verificationUrl, ", expiresIn=");
        sb.append(this.expiresIn).append(", interval=").append(this.interval).append(", deviceCode=");
        sb.append(this.deviceCode);
        sb.append(", isV2=");
        sb.append(this.isV2);
        sb.append(")");
        return sb.toString();
    }
}
