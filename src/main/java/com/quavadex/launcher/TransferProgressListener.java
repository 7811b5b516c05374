/*
 * Bridges the LocalSend server's progress callback to the transfer popup's views. The constructor
 * captures both progress cards, the two tabs and their panels together with the shared state
 * holder. Each progress event builds a fresh TransferProgressUpdater over those same views and
 * runs it at once on the calling thread. No progress is stored here between events.
 */
package com.quavadex.launcher;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Receives transfer progress from the LocalSend server (already on the main thread) and draws it
 * on the send or receive progress card through TransferProgressUpdater.
 */
public final class TransferProgressListener implements UnaryFunction {
    public final TransferPanel panel;
    public final FutureHolder state;
    public final LinearLayout receiveCard;
    public final TextView receiveTitle;
    public final TextView receiveDetail;
    public final TextView receiveInfo;
    public final View receiveFill;
    public final TextView receiveCancel;
    public final FrameLayout receiveTrack;
    public final LinearLayout sendCard;
    public final TextView sendTitle;
    public final TextView sendDetail;
    public final TextView sendInfo;
    public final View sendFill;
    public final TextView sendCancel;
    public final FrameLayout sendTrack;
    public final TextView sendTab;
    public final TextView receiveTab;
    public final LinearLayout sendPanel;
    public final LinearLayout receivePanel;

    /**
     * Every view is captured once at construction and never looked up again, so the listener has
     * to be built after the popup's views exist.
     */
    public TransferProgressListener(TransferPanel panel, FutureHolder state, LinearLayout receiveCard,
                                    TextView receiveTitle, TextView receiveDetail, TextView receiveInfo,
                                    View receiveFill, TextView receiveCancel, FrameLayout receiveTrack,
                                    LinearLayout sendCard, TextView sendTitle, TextView sendDetail,
                                    TextView sendInfo, View sendFill, TextView sendCancel, FrameLayout sendTrack,
                                    TextView sendTab, TextView receiveTab, LinearLayout sendPanel,
                                    LinearLayout receivePanel) {
        this.panel = panel;
        this.state = state;
        this.receiveCard = receiveCard;
        this.receiveTitle = receiveTitle;
        this.receiveDetail = receiveDetail;
        this.receiveInfo = receiveInfo;
        this.receiveFill = receiveFill;
        this.receiveCancel = receiveCancel;
        this.receiveTrack = receiveTrack;
        this.sendCard = sendCard;
        this.sendTitle = sendTitle;
        this.sendDetail = sendDetail;
        this.sendInfo = sendInfo;
        this.sendFill = sendFill;
        this.sendCancel = sendCancel;
        this.sendTrack = sendTrack;
        this.sendTab = sendTab;
        this.receiveTab = receiveTab;
        this.sendPanel = sendPanel;
        this.receivePanel = receivePanel;
    }

    @Override
    public final Object invoke(Object progress) {
        // The argument must be a TransferProgress, or the cast throws ClassCastException. The
        // updater's parameters come in a different order from the fields here, with panel after
        // receiveCancel, so a change to either signature must keep the two in step.
        new TransferProgressUpdater((TransferProgress) progress, state, receiveCard, receiveTitle, receiveDetail,
                receiveInfo, receiveFill, receiveCancel, panel, receiveTrack, sendCard, sendTitle, sendDetail,
                sendInfo, sendFill, sendCancel, sendTrack, sendTab, receiveTab, sendPanel, receivePanel).run();
        // UnaryFunction needs a return value; Unit tells the caller that nothing is returned.
        return kotlin.Unit.INSTANCE;
    }
}
