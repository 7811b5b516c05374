/*
 * Immutable track description made of an id, a numeric type, a label and a set of tags.
 */
package com.quavadex.launcher;

import java.util.Set;

public final class PlayerTrack {

    public final int type;
    public final String id;
    public final String label;
    public final Set tags;

    /**
     * The constructor takes id before type, the reverse of the field order.
     */
    public PlayerTrack(String id, int type, String label, Set tags) {
        this.type = type;
        this.id = id;
        this.label = label;
        this.tags = tags;
    }
}
