/*
 * Runs the confirm action of one of three dialogs, chosen by mode. Mode 0 starts a file manager
 * operation on a list, mode 1 starts one on typed text, and any other mode saves or clears the
 * cricket score key. Owner and payload are cast according to mode, so each constructor call must
 * pair them to match. In the default mode the EditText is the owner and the activity is the
 * payload, the reverse of mode 1.
 */
package com.quavadex.launcher;

import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import com.quavadex.launcher.features.filemanager.FileManagerActivity;

import java.util.List;

/**
 * Dialog button handler; the mode selects which file manager or cricket key action runs.
 */
public final class DialogClickHandler implements DialogInterface.OnClickListener {
    public final int mode;
    public final KeyEvent.Callback owner;
    public final Object payload;

    /**
     * Builds the mode 1 handler, pairing the text field with the activity that receives its text.
     */
    public DialogClickHandler(EditText editText, FileManagerActivity activity) {
        this.mode = 1;
        this.payload = editText;
        this.owner = activity;
    }

    public DialogClickHandler(KeyEvent.Callback callback, Object obj, int mode) {
        this.mode = mode;
        this.owner = callback;
        this.payload = obj;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        int i2 = this.mode;
        KeyEvent.Callback callback = this.owner;
        Object obj = this.payload;
        switch (i2) {
            case 0:
                FileManagerActivity fileManagerActivity = (FileManagerActivity) callback;
                List list = (List) obj;
                // Mode 0 needs the activity's sidebar container to be initialized. If it is not,
                // the handler throws an uninitialized property exception and launches nothing.
                ViewGroup viewGroup = fileManagerActivity.sidebarContainer;
                if (viewGroup != null) {
                    viewGroup.setDescendantFocusability(393216);
                    // The focusability change on the sidebar is made before the operation is
                    // launched in the activity's scope.
                    DeviceUtils.launch(fileManagerActivity.scope, new FileManagerOperation(fileManagerActivity, list, 0));
                    return;
                } else {
                    kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("sidebarContainer");
                    throw null;
                }
            case 1:
                EditText editText = (EditText) obj;
                FileManagerActivity fileManagerActivity2 = (FileManagerActivity) callback;
                int noValue = FileManagerActivity.DEFAULT_VALUE;
                String obj2 = editText.getText().toString();
                // Blank input launches nothing.
                if (!StringUtils.isBlank(obj2)) {
                    DeviceUtils.launch(fileManagerActivity2.scope, new FileManagerOperation(fileManagerActivity2, obj2, 1));
                    return;
                }
                return;
            default:
                EditText editText2 = (EditText) callback;
                MainActivity mainActivity = (MainActivity) obj;
                boolean dpadAccepted = MainActivity.firstDpadAccepted;
                // The key is trimmed first, so input made only of spaces counts as empty and
                // clears the saved key.
                String key = StringUtils.trim(editText2.getText().toString()).toString();
                if (key.length() == 0) {
                    mainActivity.getSettings().saveApiKey(null);
                    Toast.makeText(mainActivity, mainActivity.getString(R.string.cricket_key_removed), 0).show();
                    mainActivity.updateCricketScore();
                    // Reopens the cricket key settings only when the cricket section is the one
                    // showing.
                    if (mainActivity.isSettingsTitle(R.string.section_cricket)) {
                        mainActivity.showCricketSettings(R.string.cricket_key_title);
                        return;
                    }
                    return;
                }
                // A non-empty key is handed to a TransferTask on the settings executor, with a
                // ResultHandler that carries the same key for the result.
                Toast.makeText(mainActivity, mainActivity.getString(R.string.checking_updates), 0).show();
                CricketFeed settings = mainActivity.getSettings();
                ResultHandler resultCallback = new ResultHandler(mainActivity, key, 2);
                settings.executor.execute(new TransferTask(settings, key, resultCallback, 2));
                return;
        }
    }
}
