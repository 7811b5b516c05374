/*
 * Immutable value describing a player by key, display name, package list and fallback icon
 * resource, with equals, hashCode and toString built over all four fields.
 */
package com.quavadex.launcher;

import java.util.List;

public final class SupportedPlayer {
    public final String key;
    public final String displayName;
    public final List packages;
    public final int fallbackIconRes;

    public SupportedPlayer(String key, String displayName, List packages, int fallbackIconRes) {
        this.key = key;
        this.displayName = displayName;
        this.packages = packages;
        this.fallbackIconRes = fallbackIconRes;
    }

    @Override
    public final boolean equals(Object obj) {
        boolean equal = false;
        if (this == obj) {
            return true;
        }
        // All four fields must match; packages are compared with List.equals, which is
        // order-sensitive. A null field on this side throws NullPointerException.
        if ((obj instanceof SupportedPlayer) && this.key.equals(((SupportedPlayer) obj).key) && this.displayName.equals(((SupportedPlayer) obj).displayName) && this.packages.equals(((SupportedPlayer) obj).packages) && this.fallbackIconRes == ((SupportedPlayer) obj).fallbackIconRes) {
            equal = true;
        }
        return equal;
    }

    @Override
    public final int hashCode() {
        // Hashes the same four fields equals compares, so equal players always hash alike; key and
        // display name are combined through FilterModeKt.hashStringCombine.
        return Integer.hashCode(this.fallbackIconRes) + ((this.packages.hashCode() + FilterModeKt.hashStringCombine(this.key.hashCode() * 31, 31, this.displayName)) * 31);
    }

    @Override
    public final String toString() {
        String str = this.key;
        String str2 = this.displayName;
        List list = this.packages;
        int i = this.fallbackIconRes;
        // The packages list and icon resource are appended after the prefix from
        // MessageBuilder.builderOf, and a closing parenthesis finishes the text.
        StringBuilder builder = MessageBuilder.builderOf("SupportedPlayer(key=", str, ", displayName=", str2, ", packages=");
        builder.append(list);
        builder.append(", fallbackIconRes=");
        builder.append(i);
        builder.append(")");
        return builder.toString();
    }
}
