package com.quavadex.launcher;

import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.TextView;

/**
 * IME action on a settings text field: Done (or Enter) runs the same action as the page's Save
 * button, picked by kind as in TextFieldSupplier (0 MdbList key, 1 Simkl client id, other Simkl
 * token).
 */
public final class EditorActionHandler implements TextView.OnEditorActionListener {
    public final EditText field;
    public final MainActivity activity;
    public final int kind;

    public EditorActionHandler(EditText field, MainActivity activity, int kind) {
        this.field = field;
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
        boolean enterUp = event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP;
        if (actionId == 6 || enterUp) {
            new TextFieldSupplier(this.field, this.activity, this.kind).invoke();
            return true;
        }
        return false;
    }
}
