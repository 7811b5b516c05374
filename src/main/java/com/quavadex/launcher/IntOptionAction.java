package com.quavadex.launcher;

/**
 * A picked number in an options list. Kind 3 stores the dim timeout ("dim_timeout_sec"),
 * restarts the dim countdown and returns to the dimming page.
 */
public final class IntOptionAction implements Task {
    public final int value;
    public final int kind;
    public final MainActivity activity;

    public IntOptionAction(int value, int kind, MainActivity activity) {
        this.value = value;
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final Object execute() {
        activity.getPreferences().edit().putInt("dim_timeout_sec", value).apply();
        activity.onScrolledNearTop();
        activity.showDimMenu(R.string.dim_start_time);
        return kotlin.Unit.INSTANCE;
    }
}
