/*
 * A one-shot layout listener. After the file list's next layout, it moves focus to the item at a
 * given adapter position and then sets the sidebar's descendant focusability. Each read of the
 * activity's recyclerView or sidebarContainer stops through ObjectUtils.throwUninitialized if that
 * field is still null.
 */
package com.quavadex.launcher;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.quavadex.launcher.features.filemanager.FileManagerActivity;

public final class RecyclerLayoutListener implements View.OnLayoutChangeListener {

    public final FileManagerActivity activity;
    public final int position;

    public RecyclerLayoutListener(FileManagerActivity activity, int position) {
        this.activity = activity;
        this.position = position;
    }

    public final void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        FileManagerActivity fileManagerActivity = this.activity;
        RecyclerView rv = fileManagerActivity.recyclerView;
        if (rv == null) {
            ObjectUtils.throwUninitialized("recyclerView");
            throw null;
        }
        // The listener unregisters itself before anything else, so later layouts do not move focus
        // again.
        rv.removeOnLayoutChangeListener(this);
        RecyclerView rv2 = fileManagerActivity.recyclerView;
        if (rv2 == null) {
            ObjectUtils.throwUninitialized("recyclerView");
            throw null;
        }
        RecyclerView.LayoutManager layoutManager = rv2.getLayoutManager();
        // Tries the layout manager's view first, then the view holder's itemView, and finally the
        // first child. This way focus can still land on a visible row when the target is off
        // screen or not yet bound.
        View targetView = layoutManager != null ? layoutManager.findViewByPosition(this.position) : null;
        if (targetView == null) {
            RecyclerView rv3 = fileManagerActivity.recyclerView;
            if (rv3 == null) {
                ObjectUtils.throwUninitialized("recyclerView");
                throw null;
            }
            RecyclerView.ViewHolder viewHolder = rv3.findViewHolderForAdapterPosition(this.position);
            if (viewHolder != null) {
                View holderView = viewHolder.itemView;
                if (holderView != null) {
                    targetView = holderView;
                } else {
                    targetView = null;
                }
            } else {
                targetView = null;
            }
            if (targetView == null) {
                RecyclerView rv4 = fileManagerActivity.recyclerView;
                if (rv4 == null) {
                    ObjectUtils.throwUninitialized("recyclerView");
                    throw null;
                }
                // getChildAt(0) returns null when the list has no children, and in that case no
                // focus request is made.
                targetView = rv4.getChildAt(0);
            }
        }
        if (targetView != null) {
            targetView.requestFocus();
        }
        ViewGroup view2 = fileManagerActivity.sidebarContainer;
        if (view2 == null) {
            ObjectUtils.throwUninitialized("sidebarContainer");
            throw null;
        }
        // 262144 is ViewGroup.FOCUS_AFTER_DESCENDANTS, which lets the sidebar's children take
        // focus.
        view2.setDescendantFocusability(262144);
    }
}
