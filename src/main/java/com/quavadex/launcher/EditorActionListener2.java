/*
 * Handles editor actions in one of two modes fixed at construction. In mode 0, a search or done
 * action trims the field's text and, if the text is not empty, dismisses the dialog and starts a
 * YouTube Music search in the activity. Any other IME action returns false so default handling
 * continues. In every other mode, each action is passed to MainActivity.submitListUrl.
 */
package com.quavadex.launcher;

import android.app.Dialog;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.TextView;

public final class EditorActionListener2 implements TextView.OnEditorActionListener {
    public final int mode;
    public final EditText field;
    /**
     * In mode 0 this is cast to Dialog and in other modes to TextView, so the caller must pass the
     * type that matches the mode.
     */
    public final KeyEvent.Callback dialog;
    public final MainActivity activity;

    public EditorActionListener2(EditText editText, KeyEvent.Callback callback, MainActivity mainActivity, int mode) {
        this.mode = mode;
        this.field = editText;
        this.dialog = callback;
        this.activity = mainActivity;
    }

    @Override
    public final boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        int currentMode = this.mode;
        if (currentMode == 0) {
            EditText editText = this.field;
            Dialog dialog = (Dialog) this.dialog;
            MainActivity mainActivity = this.activity;
            boolean dpadAccepted = MainActivity.firstDpadAccepted;
            // only the search (3) and done (6) IME actions submit the query
            if (actionId != 3 && actionId != 6) {
                return false;
            }
            String query = StringUtils.trim(editText.getText().toString()).toString();
            // An empty query leaves the dialog open, but the action still counts as handled
            // because the method returns true.
            if (query.length() > 0) {
                dialog.dismiss();
                mainActivity.searchYoutubeMusic(query);
            }
        } else {
            MainActivity.submitListUrl(this.field, (TextView) this.dialog, this.activity);
        }
        return true;
    }
}
