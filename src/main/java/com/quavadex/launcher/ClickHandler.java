package com.quavadex.launcher;

import android.widget.EditText;
import android.widget.TextView;

/**
 * Save button of the "add custom list" page (kind 7): submits the typed list URL and shows the
 * outcome in the status line.
 */
public final class ClickHandler implements Task {
    public final EditText field;
    public final TextView status;
    public final MainActivity activity;
    public final int kind;

    public ClickHandler(EditText field, TextView status, MainActivity activity, int kind) {
        this.field = field;
        this.status = status;
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final Object execute() {
        MainActivity.submitListUrl(field, status, activity);
        return kotlin.Unit.INSTANCE;
    }
}
