package com.quavadex.launcher;

import java.util.List;

/**
 * Builds one record from the field values read in order.
 */
public interface RecordFactory {
    Object create(List fields);
}
