package com.quavadex.launcher;

import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.TextView;

/**
 * "Done" on the keyboard of a settings text field does what the field's Save button does. Kind 0:
 * the MDBList key field (target is the field). Kind 3: the button-mapping name field (target is
 * the mapping). Other IME actions keep their default handling.
 */
public final class EditorActionListener implements TextView.OnEditorActionListener {
    public final Object target;
    public final MainActivity activity;
    public final int kind;

    public EditorActionListener(Object target, MainActivity activity, int kind) {
        this.target = target;
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
        // 6 is IME_ACTION_DONE.
        if (actionId != 6) {
            return false;
        }
        if (kind == 3) {
            new UiActionTask((EditText) view, (MappedButton) target, activity, 8).execute();
        } else {
            new TextFieldSupplier((EditText) target, activity, 0).invoke();
        }
        return true;
    }
}
