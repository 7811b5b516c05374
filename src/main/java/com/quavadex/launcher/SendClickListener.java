/*
 * Handles a click on the Send tab. The shared state holder's value becomes "send", then
 * TransferPanel.applyTabState receives that holder together with both tabs, both panels and the
 * panel object. The tabs and panels are redrawn from that call.
 */
package com.quavadex.launcher;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Click on the Send tab of the LocalSend popup: marks the send tab current and redraws the tabs.
 */
public final class SendClickListener implements View.OnClickListener {
    public final FutureHolder state;
    public final TextView sendTab;
    public final TextView receiveTab;
    public final LinearLayout sendPanel;
    public final LinearLayout receivePanel;
    public final TransferPanel panel;
    public final int kind;

    public SendClickListener(FutureHolder state, TextView sendTab, TextView receiveTab, LinearLayout sendPanel,
                             LinearLayout receivePanel, TransferPanel panel, int kind) {
        this.state = state;
        this.sendTab = sendTab;
        this.receiveTab = receiveTab;
        this.sendPanel = sendPanel;
        this.receivePanel = receivePanel;
        this.panel = panel;
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        // This is set before the redraw call so that applyTabState is handed the holder already
        // carrying "send".
        state.value = "send";
        TransferPanel.applyTabState(state, sendTab, receiveTab, sendPanel, receivePanel, panel);
    }
}
