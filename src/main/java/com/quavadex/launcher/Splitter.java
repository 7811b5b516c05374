package com.quavadex.launcher;

import android.media.AudioAttributes;
import java.util.HashSet;
import java.util.Set;

/**
 * Shared holder used in several roles: a text splitter (strategy is the CharPredicate that marks
 * separator characters, see DelimitedSplitIterator), the platform AudioAttributes built by
 * AudioAttributesHolder, the routed audio output device, and a resource that running animation
 * entries claim with a token and release once.
 */
public class Splitter {
    public Object strategy;
    public AudioAttributes attributes;
    public final Set claims = new HashSet();
    /** The renderer this holder reports audio output events for. */
    public Object owner;

    public Splitter() {
    }

    /** Gives back the claim held under token; a token without a claim changes nothing. */
    public final void release(Object token) {
        synchronized (this.claims) {
            this.claims.remove(token);
        }
    }
}
