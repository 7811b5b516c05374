/*
 * Handles two-argument callbacks from the file manager screen, and the mode field chooses the
 * behaviour. Mode 0 takes a row and a selection flag, stores the flag as the row's tag and, if the
 * row is not focused, gives it a rounded selection background. Mode 1 records the item's path and
 * index as the activity's last focus and then returns focus to the file list. Any other mode
 * records the same focus but changes the sidebar container's descendant focusability instead.
 * Every call returns Kotlin's Unit.
 */
package com.quavadex.launcher;

import kotlin.Unit;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.quavadex.launcher.features.filemanager.FileManagerActivity;

public final class FileManagerCallback implements BinaryFunction {
    public final int mode;
    public final FileManagerActivity activity;

    public FileManagerCallback(FileManagerActivity fileManagerActivity, int mode) {
        this.mode = mode;
        this.activity = fileManagerActivity;
    }

    @Override
    public final Object apply(Object obj, Object obj2) {
        GradientDrawable gradientDrawable;
        int mode = this.mode;
        Unit unit = Unit.INSTANCE;
        FileManagerActivity fileManagerActivity = this.activity;
        switch (mode) {
            case 0:
                View view = (LinearLayout) obj;
                boolean booleanValue = ((Boolean) obj2).booleanValue();
                int noValue = FileManagerActivity.DEFAULT_VALUE;
                // The tag is written before the focus check, so focused rows still record their
                // selection state even though their background is left alone.
                view.setTag(Boolean.valueOf(booleanValue));
                // Focused rows keep their focus background.
                if (!view.isFocused()) {
                    // A new drawable is built on each call with 8 dp corners. The 1 dp stroke is
                    // added only when the row is selected, so deselecting removes the outline
                    // along with the fill.
                    GradientDrawable selectionBackground = new GradientDrawable();
                    selectionBackground.setCornerRadius(fileManagerActivity.dpToPx(8.0f));
                    selectionBackground.setColor(booleanValue ? 855670912 : 0);
                    if (booleanValue) {
                        gradientDrawable = selectionBackground;
                        selectionBackground.setStroke(fileManagerActivity.dpToPx(1.0f), -2013233024);
                    } else {
                        gradientDrawable = selectionBackground;
                    }
                    view.setBackground(gradientDrawable);
                    break;
                }
                break;
            case 1:
                FileItem fileItem = (FileItem) obj;
                int intValue = ((Integer) obj2).intValue();
                fileManagerActivity.lastFocusedName = fileItem.path;
                fileManagerActivity.focusIndex = intValue;
                // If the recycler view is null, the focus request is skipped, but the recorded
                // path and index are kept.
                View fileListView = fileManagerActivity.recyclerView;
                if (fileListView != null) {
                    fileListView.requestFocus();
                    break;
                }
                break;
            default:
                FileItem selectedItem = (FileItem) obj;
                int selectedIndex = ((Integer) obj2).intValue();
                fileManagerActivity.lastFocusedName = selectedItem.path;
                fileManagerActivity.focusIndex = selectedIndex;
                ViewGroup viewGroup = fileManagerActivity.sidebarContainer;
                // If the sidebar container is unset, the call ends through the
                // uninitialized-property error helper, after the focus path and index have already
                // been stored.
                if (viewGroup == null) {
                    ObjectUtils.throwUninitializedProperty("sidebarContainer");
                    throw null;
                }
                viewGroup.setDescendantFocusability(393216);
                break;
        }
        return unit;
    }
}
