/*
 * Key listener for the file manager screen, working in one of two modes chosen by which
 * constructor is used. Mode 0 handles the view before the file list: it clicks that view on
 * confirm, and on down arrow it moves focus to the first list item. Mode 1 handles arrow keys on
 * the view's key-down events. For left it returns focus to the given view, for down and right it
 * asks the activity to show selection focus, and for up it swallows the key.
 */
package com.quavadex.launcher;

import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quavadex.launcher.features.filemanager.FileManagerActivity;

public final class FileManagerKeyListener implements View.OnKeyListener {
    public final int mode;
    public final TextView view;
    public final FileManagerActivity activity;

    /**
     * Argument order (TextView, activity) selects mode 0.
     */
    public FileManagerKeyListener(TextView textView, FileManagerActivity fileManagerActivity) {
        this.mode = 0;
        this.view = textView;
        this.activity = fileManagerActivity;
    }

    /**
     * Argument order (activity, TextView) selects mode 1.
     */
    public FileManagerKeyListener(FileManagerActivity fileManagerActivity, TextView textView) {
        this.mode = 1;
        this.activity = fileManagerActivity;
        this.view = textView;
    }

    @Override
    public final boolean onKey(View view, int keyCode, KeyEvent event) {
        switch (this.mode) {
            case 0: {
                int unusedValue = FileManagerActivity.DEFAULT_VALUE;
                // Action 1 is key-up, and key codes 23 and 66 are the D-pad center and Enter keys,
                // so a click fires on release only.
                if (event.getAction() == 1 && (keyCode == 23 || keyCode == 66)) {
                    this.view.performClick();
                    return true;
                }
                // Action 0 is key-down and 20 is D-pad down; the event is consumed even when the
                // list is empty, so focus does not leave the view by default.
                if (event.getAction() == 0 && keyCode == 20) {
                    // The adapter and recycler view must already be set; a null one raises an
                    // uninitialized-property error here.
                    if (this.activity.fileAdapter == null) {
                        ObjectUtils.throwUninitialized("fileAdapter");
                        throw null;
                    }
                    if (this.activity.fileAdapter.items.size() > 0) {
                        RecyclerView list = this.activity.recyclerView;
                        if (list == null) {
                            ObjectUtils.throwUninitialized("recyclerView");
                            throw null;
                        }
                        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(0);
                        View firstItem;
                        // Find the first item's view, falling back to the layout manager and then the first child
                        if (holder == null || (firstItem = holder.itemView) == null) {
                            RecyclerView layoutList = this.activity.recyclerView;
                            if (layoutList == null) {
                                ObjectUtils.throwUninitialized("recyclerView");
                                throw null;
                            }
                            RecyclerView.LayoutManager layoutManager = layoutList.getLayoutManager();
                            if (layoutManager != null) {
                                firstItem = layoutManager.findViewByPosition(0);
                            } else {
                                firstItem = null;
                            }
                            if (firstItem == null) {
                                RecyclerView childList = this.activity.recyclerView;
                                if (childList == null) {
                                    ObjectUtils.throwUninitialized("recyclerView");
                                    throw null;
                                }
                                firstItem = childList.getChildAt(0);
                            }
                        }
                        // When no view exists yet for position 0, the list is scrolled to the top
                        // and a task is posted, so focus is retried after the list lays out.
                        if (firstItem != null) {
                            firstItem.requestFocus();
                        } else {
                            RecyclerView scrollList = this.activity.recyclerView;
                            if (scrollList == null) {
                                ObjectUtils.throwUninitialized("recyclerView");
                                throw null;
                            }
                            scrollList.scrollToPosition(0);
                            RecyclerView recyclerView = this.activity.recyclerView;
                            if (recyclerView == null) {
                                ObjectUtils.throwUninitialized("recyclerView");
                                throw null;
                            }
                            recyclerView.post(new FocusTask(this.activity, 1));
                        }
                    }
                    return true;
                }
                return false;
            }
            default: {
                int unusedValue = FileManagerActivity.DEFAULT_VALUE;
                // Key-up events are not consumed in mode 1; only key-down events for the four
                // arrows are.
                if (event.getAction() != 0) {
                    return false;
                }
                switch (keyCode) {
                    // Up arrow is consumed with no action, which keeps focus on this view.
                    case 19:
                        return true;
                    case 20:
                    case 22:
                        this.activity.showSelectionFocus();
                        return true;
                    case 21:
                        this.view.requestFocus();
                        return true;
                    default:
                        return false;
                }
            }
        }
    }
}
