/*
 * Toggles one id in the "cw_off" string set stored in the activity's preferences. It then
 * repopulates the entries with the arguments it was built with, so the menu shows the new state.
 */
package com.quavadex.launcher;

import kotlin.Unit;
import java.util.ArrayList;
import java.util.Set;

public final class PrefsSaveTask implements kotlin.jvm.functions.Function0 {
    public final Set disabledIds;
    public final String id;
    public final ArrayList entries;
    public final MainActivity activity;
    public final String prefix;
    public final String name;
    public final String category;
    public final int index;
    public final MenuActionTask listener;

    public PrefsSaveTask(Set disabledIds, String id, ArrayList entries, MainActivity activity, String prefix, String name, String category, int index, MenuActionTask listener) {
        this.disabledIds = disabledIds;
        this.id = id;
        this.entries = entries;
        this.activity = activity;
        this.prefix = prefix;
        this.name = name;
        this.category = category;
        this.index = index;
        this.listener = listener;
    }

    @Override
    public final Object invoke() {
        // Kotlin's set minus and plus return a new set and leave this captured set untouched, so
        // the toggle is computed against the set as it was when the task was built.
        Set disabledIds = this.disabledIds;
        String id = this.id;
        ArrayList entries = this.entries;
        MainActivity activity = this.activity;
        String prefix = this.prefix;
        String name = this.name;
        String cat = this.category;
        int index = this.index;
        MenuActionTask listener = this.listener;
        boolean dpadAccepted = MainActivity.firstDpadAccepted;
        // Toggles the id in the disabled set.
        activity.getPreferences().edit().putStringSet("cw_off", (disabledIds.contains(id) ? kotlin.collections.SetsKt.minus(disabledIds, id) : kotlin.collections.SetsKt.plus(disabledIds, id))).apply();
        // apply updates the in-memory preferences immediately and writes to disk later, so
        // repopulating right away already sees the new set if it reads that preference.
        activity.populateEntries(prefix, entries, name, cat, index, listener);
        return Unit.INSTANCE;
    }
}
