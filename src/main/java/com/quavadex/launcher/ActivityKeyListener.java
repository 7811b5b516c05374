/*
 * Handles key events for one of two target kinds, chosen by the type given at construction. Type 0
 * treats the target as the file manager activity: on DPAD-left it opens the sidebar to focus and
 * moves focus to the sidebar button for the current mode. Any other type treats the target as a
 * FrameLayout and turns a confirm-key release into a click. Each branch casts the target, so the
 * caller must pair the type with a matching object.
 */
package com.quavadex.launcher;

import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.quavadex.launcher.features.filemanager.FileManagerActivity;

public final class ActivityKeyListener implements View.OnKeyListener {
    public final int type;
    public final KeyEvent.Callback target;

    public ActivityKeyListener(KeyEvent.Callback callback, int i) {
        this.type = i;
        this.target = callback;
    }

    @Override
    public final boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
        switch (this.type) {
            case 0: {
                FileManagerActivity fileManagerActivity = (FileManagerActivity) this.target;
                // DPAD left moves focus back to the sidebar button of the current section
                if (keyEvent.getAction() != 0 || keyCode != 21) {
                    return false;
                }
                ViewGroup sidebarContainer = fileManagerActivity.sidebarContainer;
                // FOCUS_AFTER_DESCENDANTS
                sidebarContainer.setDescendantFocusability(262144);
                // The sidebar is made focusable before any requestFocus so its buttons can take
                // focus; converted modes 5 and 6 pick the installed apps and APK backups buttons,
                // and every other value falls back to internal storage.
                switch (LauncherUtils2.toZeroBased(fileManagerActivity.mode)) {
                    case 5:
                        fileManagerActivity.installedAppsBtn.requestFocus();
                        break;
                    case 6:
                        fileManagerActivity.apkBackupsBtn.requestFocus();
                        break;
                    default:
                        fileManagerActivity.internalStorageBtn.requestFocus();
                        break;
                }
                return true;
            }
            default: {
                FrameLayout frameLayout = (FrameLayout) this.target;
                // Confirm keys: DPAD center, enter, gamepad A, numpad enter
                if (keyCode != 23 && keyCode != 66 && keyCode != 96 && keyCode != 160) {
                    return false;
                }
                // The press (action 0) is consumed without acting, and the click fires only on
                // release (action 1, ACTION_UP), so one key press gives one click.
                if (keyEvent.getAction() == 0) {
                    return true;
                }
                if (keyEvent.getAction() == 1) {
                    frameLayout.performClick();
                    return true;
                }
                return false;
            }
        }
    }
}
