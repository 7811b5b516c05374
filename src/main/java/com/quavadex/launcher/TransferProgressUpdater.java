/*
 * Copies one TransferProgress snapshot into a two-panel transfer screen, with one panel for
 * receiving and one for sending. Each run first makes sure the mode tab held in FutureHolder
 * matches the transfer's direction, switching it through TransferPanel.applyTabState when it
 * differs. It then fills the matching panel's title, peer line and status. Finished transfers
 * stretch the bar to full width, hide the hint and show a toast; failed ones show the error;
 * running ones show sizes and speed and scale the bar to the share done. It touches views, so it
 * has to run on the main thread.
 */
package com.quavadex.launcher;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

public final class TransferProgressUpdater implements Runnable {
    /**
     * All transfer fields are read once at the start of run, and every view update below uses
     * those copied values.
     */
    public final TransferProgress transfer;
    /**
     * Its value holds the current tab, written here as "receive" or "send". It is shared with
     * TransferPanel.applyTabState.
     */
    public final FutureHolder state;
    public final LinearLayout receivePanel;
    public final TextView receiveTitle;
    public final TextView receiveSubtitle;
    public final TextView receiveStatus;
    public final View receiveProgressBar;
    public final TextView receiveHint;
    /**
     * Supplies the activity used as the toast context.
     */
    public final TransferPanel host;
    public final FrameLayout receiveTrack;
    public final LinearLayout sendPanel;
    public final TextView sendTitle;
    public final TextView sendSubtitle;
    public final TextView sendStatus;
    public final View sendProgressBar;
    public final TextView sendHint;
    public final FrameLayout sendTrack;
    public final TextView modeTitle;
    public final TextView modeSubtitle;
    public final LinearLayout modePanel;
    public final LinearLayout modeContainer;

    public TransferProgressUpdater(TransferProgress transfer, FutureHolder state, LinearLayout receivePanel, TextView receiveTitle, TextView receiveSubtitle, TextView receiveStatus, View receiveProgressBar, TextView receiveHint, TransferPanel host, FrameLayout receiveTrack, LinearLayout sendPanel, TextView sendTitle, TextView sendSubtitle, TextView sendStatus, View sendProgressBar, TextView sendHint, FrameLayout sendTrack, TextView modeTitle, TextView modeSubtitle, LinearLayout modePanel, LinearLayout modeContainer) {
        this.transfer = transfer;
        this.state = state;
        this.receivePanel = receivePanel;
        this.receiveTitle = receiveTitle;
        this.receiveSubtitle = receiveSubtitle;
        this.receiveStatus = receiveStatus;
        this.receiveProgressBar = receiveProgressBar;
        this.receiveHint = receiveHint;
        this.host = host;
        this.receiveTrack = receiveTrack;
        this.sendPanel = sendPanel;
        this.sendTitle = sendTitle;
        this.sendSubtitle = sendSubtitle;
        this.sendStatus = sendStatus;
        this.sendProgressBar = sendProgressBar;
        this.sendHint = sendHint;
        this.sendTrack = sendTrack;
        this.modeTitle = modeTitle;
        this.modeSubtitle = modeSubtitle;
        this.modePanel = modePanel;
        this.modeContainer = modeContainer;
    }

    @Override
    public final void run() {
        Activity activity = host.activity;
        TransferProgress progress = transfer;
        // The direction decides which of the two panel sets is updated; the other panel is left
        // unchanged.
        boolean receiving = progress.isReceiving;
        long speedBytes = progress.speedBytesPerSec;
        String errorMessage = progress.errorMessage;
        boolean isError = progress.isError;
        boolean isFinished = progress.isFinished;
        String peerName = progress.peerName;
        long bytesTransferred = progress.bytesTransferred;
        String fileName = progress.fileName;
        long totalBytes = progress.totalBytes;
        FutureHolder futureHolder = state;
        Object mode = futureHolder.value;
        TextView modeTitle = this.modeTitle;
        TextView modeSubtitle = this.modeSubtitle;
        LinearLayout modePanel = TransferProgressUpdater.this.modePanel;
        LinearLayout modeContainer = TransferProgressUpdater.this.modeContainer;
        if (receiving) {
            // applyTabState runs only when the direction changes, so repeated updates in the same
            // direction do not redo the tab switch.
            if (!ObjectUtils.areEqual(mode, "receive")) {
                futureHolder.value = "receive";
                TransferPanel.applyTabState(futureHolder, modeTitle, modeSubtitle, modePanel, modeContainer, host);
            }
            // The panel is shown again on every run, including the finished and
            // error runs.
            receivePanel.setVisibility(View.VISIBLE);
            receiveTitle.setText(fileName);
            receiveSubtitle.setText("From: " + peerName + " (" + progress.peerAddress + ")");
            TextView statusText = receiveStatus;
            View progressBar = receiveProgressBar;
            View hintText = receiveHint;
            // Finished is checked before error, so a transfer flagged as both is shown as
            // complete.
            if (isFinished) {
                statusText.setText("Complete! Saved to /sdcard/Download");
                FrameLayout.LayoutParams layoutParams = progressBar.getLayoutParams() instanceof FrameLayout.LayoutParams ? (FrameLayout.LayoutParams) progressBar.getLayoutParams() : null;
                if (layoutParams != null) {
                    // -1 is MATCH_PARENT, so the bar fills the whole track whatever the byte
                    // counts are.
                    layoutParams.width = -1;
                    progressBar.setLayoutParams(layoutParams);
                }
                // GONE, so the hint takes no space once the transfer ends.
                hintText.setVisibility(View.GONE);
                // The toast appears on every finished run, so posting the finished state twice
                // shows it twice.
                Toast.makeText(activity, "Received " + fileName, Toast.LENGTH_LONG).show();
                return;
            }
            if (isError) {
                // A null message falls back to "Transfer failed"; the bar keeps its last width.
                statusText.setText("Error: " + (errorMessage != null ? errorMessage : "Transfer failed"));
                hintText.setVisibility(View.GONE);
                return;
            }
            String speedStr = TransferPanel.formatSize(speedBytes) + "/s";
            // The status reads transferred / total • speed per second, with each size formatted by
            // TransferPanel.formatSize.
            statusText.setText((TransferPanel.formatSize(bytesTransferred) + " / " + TransferPanel.formatSize(totalBytes)) + " • " + speedStr);
            int trackWidth = receiveTrack.getWidth();
            // If the track has no width yet (before layout) or the total is 0, the bar is left
            // unchanged, which also avoids dividing by zero.
            if (trackWidth > 0 && totalBytes > 0) {
                FrameLayout.LayoutParams layoutParams = progressBar.getLayoutParams() instanceof FrameLayout.LayoutParams ? (FrameLayout.LayoutParams) progressBar.getLayoutParams() : null;
                if (layoutParams != null) {
                    // The width is the fraction done times the track width, truncated to an int:
                    // 512 KiB of 2048 KiB on a 400 px track gives 0.25 × 400 = 100 px.
                    layoutParams.width = (int) (((double) bytesTransferred / (double) totalBytes) * ((double) trackWidth));
                    progressBar.setLayoutParams(layoutParams);
                }
            }
        } else {
            if (!ObjectUtils.areEqual(mode, "send")) {
                futureHolder.value = "send";
                TransferPanel.applyTabState(futureHolder, modeTitle, modeSubtitle, modePanel, modeContainer, host);
            }
            sendPanel.setVisibility(View.VISIBLE);
            sendTitle.setText(fileName);
            // Unlike the receive side, the peer line here shows only the name, not the address.
            sendSubtitle.setText("To: " + peerName);
            TextView statusText = sendStatus;
            View progressBar = sendProgressBar;
            View hintText = sendHint;
            if (isFinished) {
                statusText.setText("Transfer completed!");
                FrameLayout.LayoutParams layoutParams = progressBar.getLayoutParams() instanceof FrameLayout.LayoutParams ? (FrameLayout.LayoutParams) progressBar.getLayoutParams() : null;
                if (layoutParams != null) {
                    layoutParams.width = -1;
                    progressBar.setLayoutParams(layoutParams);
                }
                hintText.setVisibility(View.GONE);
                Toast.makeText(activity, "Sent " + fileName, Toast.LENGTH_LONG).show();
                return;
            }
            if (isError) {
                statusText.setText("Error: " + (errorMessage != null ? errorMessage : "Transfer failed"));
                hintText.setVisibility(View.GONE);
                return;
            }
            // Uses the same size, speed and bar scaling as the receive branch, measured against
            // sendTrack.
            String speedStr = TransferPanel.formatSize(speedBytes) + "/s";
            statusText.setText((TransferPanel.formatSize(bytesTransferred) + " / " + TransferPanel.formatSize(totalBytes)) + " • " + speedStr);
            int trackWidth = sendTrack.getWidth();
            if (trackWidth > 0 && totalBytes > 0) {
                FrameLayout.LayoutParams layoutParams = progressBar.getLayoutParams() instanceof FrameLayout.LayoutParams ? (FrameLayout.LayoutParams) progressBar.getLayoutParams() : null;
                if (layoutParams != null) {
                    layoutParams.width = (int) (((double) bytesTransferred / (double) totalBytes) * ((double) trackWidth));
                    progressBar.setLayoutParams(layoutParams);
                }
            }
        }
    }
}
