/*
 * Handles a click that selects the "receive" tab in one of two hosts, chosen by mode. The shared
 * FutureHolder records the current tab as a string. When that is not already "receive", the click
 * stores "receive", lets the host's static styling helper update the two text views and two
 * layouts, then calls announce() on the DeviceServer. A click while "receive" is already selected
 * does nothing.
 */
package com.quavadex.launcher;

import kotlin.jvm.internal.Intrinsics;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public final class ReceiveClickListener implements View.OnClickListener {
    /**
     * 0 means host is a TransferPanel, and any other value means it is a MainActivity. onClick
     * casts accordingly, so a mismatch throws ClassCastException.
     */
    public final int mode;
    public final FutureHolder state;
    public final DeviceServer callback;
    public final TextView titleView;
    public final TextView subtitleView;
    public final LinearLayout primaryLayout;
    public final LinearLayout secondaryLayout;
    public final Object host;

    public ReceiveClickListener(FutureHolder futureHolder, DeviceServer deviceScanner, TextView textView, TextView textView2, LinearLayout linearLayout, LinearLayout linearLayout2, Object obj, int i) {
        this.mode = i;
        this.state = futureHolder;
        this.callback = deviceScanner;
        this.titleView = textView;
        this.subtitleView = textView2;
        this.primaryLayout = linearLayout;
        this.secondaryLayout = linearLayout2;
        this.host = obj;
    }

    @Override
    public final void onClick(View view) {
        switch (this.mode) {
            case 0: {
                FutureHolder futureHolder = this.state;
                DeviceServer deviceScanner = this.callback;
                TextView textView = this.titleView;
                TextView textView2 = this.subtitleView;
                LinearLayout linearLayout = this.primaryLayout;
                LinearLayout linearLayout2 = this.secondaryLayout;
                TransferPanel transferPanel = (TransferPanel) this.host;
                if (!Intrinsics.areEqual(futureHolder.value, "receive")) {
                    // The holder is updated before styling because the helper receives it and can
                    // read the new selection from it.
                    futureHolder.value = "receive";
                    TransferPanel.applyTabState(futureHolder, textView, textView2, linearLayout, linearLayout2, transferPanel);
                    deviceScanner.announce();
                }
                return;
            }
            default: {
                FutureHolder futureHolder = this.state;
                DeviceServer deviceScanner = this.callback;
                TextView textView = this.titleView;
                TextView textView2 = this.subtitleView;
                LinearLayout linearLayout = this.primaryLayout;
                LinearLayout linearLayout2 = this.secondaryLayout;
                MainActivity mainActivity = (MainActivity) this.host;
                boolean z = MainActivity.firstDpadAccepted;
                // Same flow as mode 0, but styled through MainActivity's helper.
                if (!Intrinsics.areEqual(futureHolder.value, "receive")) {
                    futureHolder.value = "receive";
                    MainActivity.applyTransferTabStyle(futureHolder, textView, textView2, linearLayout, linearLayout2, mainActivity);
                    deviceScanner.announce();
                }
                return;
            }
        }
    }
}
