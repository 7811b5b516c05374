/*
 * Wraps a list of WatchEntry records as a ResourceBase result. Equality and hashing delegate to
 * the list, so two instances are equal when their records are equal and in the same order.
 * toString prints Success(records=...).
 */
package com.quavadex.launcher;

import java.util.ArrayList;

public final class RecordsSuccess extends ResourceBase {
    public final java.util.ArrayList<WatchEntry> records;

    public RecordsSuccess(java.util.ArrayList<WatchEntry> records) {
        this.records = records;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        return (obj instanceof RecordsSuccess) && this.records.equals(((RecordsSuccess) obj).records);
    }

    @Override
    public final int hashCode() {
        return this.records.hashCode();
    }

    @Override
    public final String toString() {
        return "Success(records=" + this.records + ")";
    }
}
