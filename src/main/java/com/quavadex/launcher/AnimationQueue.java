package com.quavadex.launcher;

import java.util.ArrayList;
import java.util.List;

/**
 * Running entries of one owner together with the processor that schedules them.
 */
public final class AnimationQueue {
    public final List<AnimationEntry> entries = new ArrayList<>();
    public final AnimationListProcessor controller;

    public AnimationQueue(AnimationListProcessor controller) {
        this.controller = controller;
    }
}
