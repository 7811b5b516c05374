package com.quavadex.launcher;

import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavadex.launcher.features.filemanager.FileManagerActivity;

import java.util.ArrayList;

/**
 * D-pad handling in two file-manager popups. Kind 0 pages the full-screen image preview with
 * Left/Right. Kinds 1 and 2 are the Send and Receive tabs of the LocalSend popup: sideways moves
 * to the other tab, Down goes into the tab's content (the Scan button, or Cancel while a receive
 * is shown).
 */
public final class PreviewKeyListener implements View.OnKeyListener {
    public final int kind;
    // Image preview (kind 0).
    public final IntHolder index;
    public final ArrayList images;
    public final FileManagerActivity activity;
    public final FrameLayout overlay;
    public final TextView title;
    public final TextView counter;
    public final ImageView image;
    public final TextView footer;
    // LocalSend tabs (kinds 1 and 2).
    public final FutureHolder state;
    public final TextView otherTab;
    public final Object content;
    public final View contentTarget;
    public final TextView selfTab;
    public final LinearLayout sendPanel;
    public final LinearLayout receivePanel;
    public final TransferPanel panel;

    public PreviewKeyListener(IntHolder index, ArrayList images, FileManagerActivity activity, FrameLayout overlay,
                              TextView title, TextView counter, ImageView image, TextView footer) {
        this.kind = 0;
        this.index = index;
        this.images = images;
        this.activity = activity;
        this.overlay = overlay;
        this.title = title;
        this.counter = counter;
        this.image = image;
        this.footer = footer;
        this.state = null;
        this.otherTab = null;
        this.content = null;
        this.contentTarget = null;
        this.selfTab = null;
        this.sendPanel = null;
        this.receivePanel = null;
        this.panel = null;
    }

    public PreviewKeyListener(FutureHolder state, TextView otherTab, Object content, View contentTarget,
                              TextView selfTab, LinearLayout sendPanel, LinearLayout receivePanel,
                              TransferPanel panel, int kind) {
        this.kind = kind;
        this.index = null;
        this.images = null;
        this.activity = null;
        this.overlay = null;
        this.title = null;
        this.counter = null;
        this.image = null;
        this.footer = null;
        this.state = state;
        this.otherTab = otherTab;
        this.content = content;
        this.contentTarget = contentTarget;
        this.selfTab = selfTab;
        this.sendPanel = sendPanel;
        this.receivePanel = receivePanel;
        this.panel = panel;
    }

    @Override
    public final boolean onKey(View view, int keyCode, KeyEvent event) {
        if (event.getAction() != KeyEvent.ACTION_DOWN) {
            return false;
        }
        switch (kind) {
            case 0: {
                int size = images.size();
                int next;
                if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                    next = index.value - 1;
                } else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                    next = index.value + 1;
                } else {
                    return false;
                }
                // The preview stops at both ends; the key is still consumed there.
                if (next >= 0 && next < size) {
                    index.value = next;
                    FileManagerActivity.bindPreview(images, title, counter, activity, image, footer, next);
                }
                return true;
            }
            case 1:
                // Send tab: Right goes to Receive, Down to the Scan button.
                if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                    otherTab.requestFocus();
                    return true;
                }
                if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN && sendPanel.getVisibility() == View.VISIBLE) {
                    contentTarget.requestFocus();
                    return true;
                }
                return false;
            default:
                // Receive tab: Left goes to Send, Down to Cancel while a receive is shown.
                if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                    otherTab.requestFocus();
                    return true;
                }
                if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                    View card = (View) content;
                    if (receivePanel.getVisibility() == View.VISIBLE && card.getVisibility() == View.VISIBLE) {
                        contentTarget.requestFocus();
                    }
                    return true;
                }
                return false;
        }
    }
}
