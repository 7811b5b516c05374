/*
 * Runs one of six navigation or focus actions on a FileManagerActivity, chosen by the action code
 * fixed at construction. Code 0 posts a FocusTask to the UI thread. Codes 2 and 3 move focus
 * within the toolbar or the sidebar. Codes 1, 4 and any other value clear the selection, set the
 * activity's mode and wipe its navigation history, then show the storage root, the installed apps
 * or the backups. Every activity field read here is checked for null first, and each branch that
 * completes returns kotlin.Unit.
 */
package com.quavadex.launcher;

import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;

import com.quavadex.launcher.features.filemanager.FileManagerActivity;

import java.io.File;

public final class FileManagerAction implements Task {
    public final int action;
    public final FileManagerActivity activity;

    public FileManagerAction(FileManagerActivity fileManagerActivity, int action) {
        this.action = action;
        this.activity = fileManagerActivity;
    }

    @Override // com.quavadex.launcher.Task
    public final Object execute() {
        int i = this.action;
        kotlin.Unit unit = kotlin.Unit.INSTANCE;
        final FileManagerActivity fileManagerActivity = this.activity;
        switch (i) {
            case 0:
                int i2 = FileManagerActivity.DEFAULT_VALUE;
                // Only this branch hands its work to the UI thread. The other branches touch views
                // directly, so for them execute must already be running on that thread.
                fileManagerActivity.runOnUiThread(new FocusTask(fileManagerActivity, 0));
                return unit;
            case 1:
                SelectionManager selectionManager = fileManagerActivity.selectionManager;
                if (selectionManager == null) {
                    ObjectUtils.throwUninitialized("selectionManager");
                    // If throwUninitialized returns, throw null still raises a
                    // NullPointerException, so no branch here continues with a null field.
                    throw null;
                }
                // The old selection is cleared and the selection UI refreshed with a count of 0
                // before the mode changes, so nothing selected in the previous view carries over.
                selectionManager.clearSelection();
                fileManagerActivity.updateSelectionUi(0);
                fileManagerActivity.mode = 1;
                File externalStorageDirectory = Environment.getExternalStorageDirectory();
                // A null storage directory falls back to the filesystem root, so currentDir is
                // never set to null here.
                if (externalStorageDirectory == null) {
                    externalStorageDirectory = new File("/");
                }
                fileManagerActivity.currentDir = externalStorageDirectory;
                // All four stacks and the pending-focus and restore values are reset, so the new
                // root starts with no back history or saved position from the previous mode. The
                // other mode-switching branches repeat the same reset.
                fileManagerActivity.dirStack.clear();
                fileManagerActivity.nameStack.clear();
                fileManagerActivity.indexStack.clear();
                fileManagerActivity.offsetStack.clear();
                fileManagerActivity.pendingFocusName = null;
                fileManagerActivity.restoreIndex = -1;
                fileManagerActivity.restoreOffset = 0;
                // updateTabStates runs after mode is assigned, so the tabs show the new mode
                // before the listing is drawn.
                fileManagerActivity.updateTabStates();
                fileManagerActivity.showDirectory();
                return unit;
            case 2:
                View view2 = fileManagerActivity.selectionBar;
                if (view2 == null) {
                    ObjectUtils.throwUninitialized("selectionBar");
                    throw null;
                }
                // When the selection bar is shown and holds at least one
                // action, its first action gets focus and the toolbar is left alone.
                if (view2.getVisibility() == View.VISIBLE) {
                    ViewGroup viewGroup = fileManagerActivity.selActionsContainer;
                    if (viewGroup == null) {
                        ObjectUtils.throwUninitialized("selActionsContainer");
                        throw null;
                    }
                    // An empty actions container falls through to the toolbar focus below, the
                    // same as a hidden bar.
                    if (viewGroup.getChildCount() > 0) {
                        ViewGroup viewGroup2 = fileManagerActivity.selActionsContainer;
                        if (viewGroup2 == null) {
                            ObjectUtils.throwUninitialized("selActionsContainer");
                            throw null;
                        }
                        View childAt = viewGroup2.getChildAt(0);
                        // getChildAt can return null, so focus is requested only on a child that
                        // exists.
                        if (childAt != null) {
                            childAt.requestFocus();
                        }
                        return unit;
                    }
                }
                View view3 = fileManagerActivity.appFilterBtn;
                if (view3 == null) {
                    ObjectUtils.throwUninitialized("appFilterBtn");
                    throw null;
                }
                View view;
                // The app filter button takes focus when it is visible; otherwise the sort button
                // does.
                if (view3.getVisibility() == View.VISIBLE) {
                    view = fileManagerActivity.appFilterBtn;
                    if (view == null) {
                        ObjectUtils.throwUninitialized("appFilterBtn");
                        throw null;
                    }
                } else {
                    view = fileManagerActivity.sortBtn;
                    if (view == null) {
                        ObjectUtils.throwUninitialized("sortBtn");
                        throw null;
                    }
                }
                view.requestFocus();
                return unit;
            case 3:
                ViewGroup viewGroup3 = fileManagerActivity.sidebarContainer;
                if (viewGroup3 == null) {
                    ObjectUtils.throwUninitialized("sidebarContainer");
                    throw null;
                }
                // FOCUS_AFTER_DESCENDANTS
                viewGroup3.setDescendantFocusability(262144);
                // Focus goes to the sidebar button for the current mode. Zero-based values 5 and 6
                // pick the installed-apps and APK-backups buttons; any other value picks the
                // internal-storage button.
                switch (LauncherUtils2.toZeroBased(fileManagerActivity.mode)) {
                    case 5:
                        View view5 = fileManagerActivity.installedAppsBtn;
                        if (view5 != null) {
                            view5.requestFocus();
                            break;
                        } else {
                            ObjectUtils.throwUninitialized("installedAppsBtn");
                            throw null;
                        }
                    case 6:
                        View view6 = fileManagerActivity.apkBackupsBtn;
                        if (view6 != null) {
                            view6.requestFocus();
                            break;
                        } else {
                            ObjectUtils.throwUninitialized("apkBackupsBtn");
                            throw null;
                        }
                    default:
                        View view4 = fileManagerActivity.internalStorageBtn;
                        if (view4 != null) {
                            view4.requestFocus();
                            break;
                        } else {
                            ObjectUtils.throwUninitialized("internalStorageBtn");
                            throw null;
                        }
                }
                return unit;
            case 4:
                SelectionManager selectionManager2 = fileManagerActivity.selectionManager;
                if (selectionManager2 == null) {
                    ObjectUtils.throwUninitialized("selectionManager");
                    throw null;
                }
                selectionManager2.clearSelection();
                fileManagerActivity.updateSelectionUi(0);
                // Mode 6 together with showInstalledApps(false) switches to the installed-apps
                // listing.
                fileManagerActivity.mode = 6;
                fileManagerActivity.dirStack.clear();
                fileManagerActivity.nameStack.clear();
                fileManagerActivity.indexStack.clear();
                fileManagerActivity.offsetStack.clear();
                fileManagerActivity.pendingFocusName = null;
                fileManagerActivity.restoreIndex = -1;
                fileManagerActivity.restoreOffset = 0;
                fileManagerActivity.updateTabStates();
                fileManagerActivity.showInstalledApps(false);
                return unit;
            // Any action code other than 0 through 4 lands here and switches to mode 7 and the
            // backups view.
            default:
                SelectionManager selectionManager3 = fileManagerActivity.selectionManager;
                if (selectionManager3 == null) {
                    ObjectUtils.throwUninitialized("selectionManager");
                    throw null;
                }
                selectionManager3.clearSelection();
                fileManagerActivity.updateSelectionUi(0);
                fileManagerActivity.mode = 7;
                fileManagerActivity.dirStack.clear();
                fileManagerActivity.nameStack.clear();
                fileManagerActivity.indexStack.clear();
                fileManagerActivity.offsetStack.clear();
                fileManagerActivity.pendingFocusName = null;
                fileManagerActivity.restoreIndex = -1;
                fileManagerActivity.restoreOffset = 0;
                fileManagerActivity.updateTabStates();
                fileManagerActivity.showBackupsView();
                return unit;
        }
    }
}
