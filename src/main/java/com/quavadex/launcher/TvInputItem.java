/*
 * Immutable value describing one TV input: its id, type, port, display name, state, HDMI flag, and
 * the Intent that launches it. equals, hashCode and toString all cover all seven fields.
 */
package com.quavadex.launcher;

import android.content.Intent;

public final class TvInputItem {
    public final String id;
    public final int type;
    public final int portNumber;
    public final String displayName;
    public final int state;
    public final boolean isHdmi;
    public final Intent launchIntent;

    public TvInputItem(String id, int type, int portNumber, String displayName, int state, boolean isHdmi, Intent launchIntent) {
        this.id = id;
        this.type = type;
        this.portNumber = portNumber;
        this.displayName = displayName;
        this.state = state;
        this.isHdmi = isHdmi;
        this.launchIntent = launchIntent;
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj instanceof TvInputItem) {
            TvInputItem tvInputItem = (TvInputItem) obj;
            // Compares every field. id, displayName and launchIntent are dereferenced on this
            // side, so they must not be null here.
            if (this.id.equals(tvInputItem.id) && this.type == tvInputItem.type && this.portNumber == tvInputItem.portNumber && this.displayName.equals(tvInputItem.displayName) && this.state == tvInputItem.state && this.isHdmi == tvInputItem.isHdmi && this.launchIntent.equals(tvInputItem.launchIntent)) {
                return true;
            }
            return false;
        }
        return false;
    }

    public final int hashCode() {
        // Folds the fields in declaration order with multiplier 31 through the LauncherUtils2
        // helpers, then adds the launchIntent hash last. Every field that equals compares feeds
        // in, so equal items hash alike.
        int idHash = this.id.hashCode() * 31;
        int typeHash = LauncherUtils2.hashIntCombine(this.type, idHash, 31);
        int nameHash = LauncherUtils2.hashStringCombine(LauncherUtils2.hashIntCombine(this.portNumber, typeHash, 31), 31, this.displayName);
        int flagHash = LauncherUtils2.hashBooleanCombine(LauncherUtils2.hashIntCombine(this.state, nameHash, 31), 31, this.isHdmi);
        return this.launchIntent.hashCode() + flagHash;
    }

    public final String toString() {
        return "TvInputItem(id=" + this.id + ", type=" + this.type + ", portNumber=" + this.portNumber + ", displayName=" + this.displayName + ", state=" + this.state + ", isHdmi=" + this.isHdmi + ", launchIntent=" + this.launchIntent + ")";
    }
}
