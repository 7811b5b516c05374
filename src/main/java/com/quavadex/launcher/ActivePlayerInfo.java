/*
 * Value holder for a player's id, display name and icon, with equals, hashCode and toString built
 * from all three fields.
 */
package com.quavadex.launcher;

import android.graphics.drawable.Drawable;

public final class ActivePlayerInfo {
    public final String playerId;
    public final String displayName;
    public final Drawable icon;

    public ActivePlayerInfo(String playerId, String displayName, Drawable icon) {
        this.playerId = playerId;
        this.displayName = displayName;
        this.icon = icon;
    }

    @Override
    public final boolean equals(Object o) {
        if (this != o) {
            if (o instanceof ActivePlayerInfo) {
                ActivePlayerInfo other = (ActivePlayerInfo) o;
                // playerId is dereferenced directly here and in hashCode, so it must be non-null;
                // the other two fields go through RuntimeChecks.areEqual.
                if (playerId.equals(other.playerId) && RuntimeChecks.areEqual(displayName, other.displayName)
                        && RuntimeChecks.areEqual(icon, other.icon)) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        int result = HashCodes.combine(playerId.hashCode() * 31, 31, displayName);
        // The icon's hash is added last, and a null icon counts as 0.
        return result + (icon == null ? 0 : icon.hashCode());
    }

    @Override
    public final String toString() {
        return StringBuilders.of("ActivePlayerInfo(playerId=", playerId, ", displayName=", displayName, ", icon=")
                .append(icon).append(")").toString();
    }
}
