package com.quavadex.launcher;

/**
 * A picked interval in a settings list. Kind 1 stores the photo-change interval ("wp_every"
 * minutes) and redraws that list; kind 4 sets the SofaDrop rotation interval.
 */
public final class IntChoiceAction implements Task {
    public final int value;
    public final int kind;
    public final MainActivity activity;

    public IntChoiceAction(int value, int kind, MainActivity activity) {
        this.value = value;
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final Object execute() {
        switch (kind) {
            case 1:
                activity.getPreferences().edit().putInt("wp_every", value).apply();
                // The photo timer restarts with the new interval.
                activity.reloadWallpaper();
                new LauncherActionTask(activity, 16).execute();
                break;
            default:
                activity.getPrimaryRow().setIntervalMinutes(value);
                activity.showRotationMenu(R.string.sofadrop_rotation);
                break;
        }
        return kotlin.Unit.INSTANCE;
    }
}
