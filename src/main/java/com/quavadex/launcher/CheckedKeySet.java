/*
 * Wraps a SparseBooleanArray so that instances compare and hash by its contents. Below SDK 24,
 * equality and hash are worked out here from the size and from the keys in index order, and the
 * stored booleans are ignored. From SDK 24 on, both use the array's own equals and hashCode. keyAt
 * checks the index before it reads.
 */
package com.quavadex.launcher;

import android.util.SparseBooleanArray;

public final class CheckedKeySet {
    public final SparseBooleanArray keys;

    public CheckedKeySet(SparseBooleanArray keys) {
        this.keys = keys;
    }

    public final int keyAt(int i) {
        SparseBooleanArray sparseBooleanArray = this.keys;
        // The index must lie in [0, size). It is checked against the array's current size before
        // the array is read.
        IndexChecks.checkElementIndex(i, sparseBooleanArray.size());
        return sparseBooleanArray.keyAt(i);
    }

    @Override
    public final boolean equals(Object obj) {
        SparseBooleanArray otherKeys;
        SparseBooleanArray ownKeys;
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof CheckedKeySet)) {
            return false;
        }
        otherKeys = ((CheckedKeySet) obj).keys;
        int sdkInt = Util3.SDK_INT;
        ownKeys = this.keys;
        if (sdkInt < 24) {
            if (ownKeys.size() != otherKeys.size()) {
                return false;
            }
            for (int i = 0; i < ownKeys.size(); i++) {
                if (keyAt(i) != ((CheckedKeySet) obj).keyAt(i)) {
                    return false;
                }
            }
            return true;
        }
        return ownKeys.equals(otherKeys);
    }

    @Override
    public final int hashCode() {
        int sdkInt = Util3.SDK_INT;
        SparseBooleanArray sparseBooleanArray = this.keys;
        if (sdkInt < 24) {
            int size = sparseBooleanArray.size();
            for (int i = 0; i < sparseBooleanArray.size(); i++) {
                // The hash starts from the size and folds in each key with a multiplier of 31. For
                // keys {3, 7}: 2*31+3 = 65, then 65*31+7 = 2022.
                size = (size * 31) + keyAt(i);
            }
            return size;
        }
        return sparseBooleanArray.hashCode();
    }
}
