package com.quavadex.launcher;

import android.widget.Toast;

/**
 * The storage permission was refused (kind 12): the user is told. The results of SofaDrop
 * generation go to MainActivityCallback (15, 18, 19, 20), which gets the poster count.
 */
public final class FailureHandler implements UnaryFunction {
    public final MainActivity activity;
    public final int kind;

    public FailureHandler(MainActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final Object invoke(Object error) {
        Toast.makeText(activity, activity.getString(R.string.permission_denied), Toast.LENGTH_SHORT).show();
        return kotlin.Unit.INSTANCE;
    }
}
