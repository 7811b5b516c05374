package com.quavadex.launcher;

/**
 * How a laid-out item is anchored. Layout params carry one once it is assigned; nothing is read
 * from it yet.
 */
public final class AnchorBehavior {
}
