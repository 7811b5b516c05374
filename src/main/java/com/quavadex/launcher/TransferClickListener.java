/*
 * Click handler for one target device in a file transfer panel. When items are selected, it
 * reveals the progress container and fills in the transfer name, destination and waiting text. It
 * then collapses the panel width, shows and focuses the cancel control, and starts the send
 * through DeviceServer. With no items it only shows a short toast.
 */
package com.quavadex.launcher;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

public final class TransferClickListener implements View.OnClickListener {

    // Captured variables - controller, container, nameText, statusText, target, waitingText, layoutView, cancelView, session
    public final TransferPanel controller;
    public final LinearLayout container;
    public final TextView nameText;
    public final TextView statusText;
    public final DeviceInfo target;
    public final TextView waitingText;
    public final View layoutView;
    public final TextView cancelView;
    public final DeviceServer session;

    public TransferClickListener(TransferPanel controller, LinearLayout container, TextView nameText, TextView statusText, DeviceInfo target, TextView waitingText, View layoutView, TextView cancelView, DeviceServer session) {
        this.controller = controller;
        this.container = container;
        this.nameText = nameText;
        this.statusText = statusText;
        this.target = target;
        this.waitingText = waitingText;
        this.layoutView = layoutView;
        this.cancelView = cancelView;
        this.session = session;
    }

    @Override
    public final void onClick(View view) {
        DeviceInfo deviceInfo = this.target;
        String deviceName = deviceInfo.alias;
        TransferPanel controller = this.controller;
        ArrayList items = controller.items;
        // controller.items is read at click time, so the current selection is what gets sent.
        if (!items.isEmpty()) {
            this.container.setVisibility(View.VISIBLE);
            // One item shows its file name, otherwise the count, for example 3 items.
            String transferName = items.size() == 1 ? ((FileEntry) items.get(0)).name : items.size() + " items";
            this.nameText.setText(transferName);
            this.statusText.setText("To: " + deviceName + " (Connecting...)");
            this.waitingText.setText("Waiting for " + deviceName + " to accept...");
            View panel = this.layoutView;
            ViewGroup.LayoutParams params = panel.getLayoutParams();
            // The width changes only when the panel's params are FrameLayout.LayoutParams; any
            // other type is left untouched.
            FrameLayout.LayoutParams layoutParams = params instanceof FrameLayout.LayoutParams ? (FrameLayout.LayoutParams) params : null;
            if (layoutParams != null) {
                // Width 0 here is zero pixels, not a weight, so the panel's content area
                // collapses.
                layoutParams.width = 0;
                panel.setLayoutParams(layoutParams);
            }
            View cancelButton = this.cancelView;
            cancelButton.setVisibility(View.VISIBLE);
            // Focus moves to the cancel control before the send starts, so it already holds focus
            // while the transfer runs.
            cancelButton.requestFocus();
            this.session.sendFiles(deviceInfo, items);
        } else {
            Toast.makeText(controller.activity, "No files selected", Toast.LENGTH_SHORT).show();
        }
    }
}
