/*
 * Hides the progress and status panels and returns focus to one of two buttons, chosen by the mode
 * held in the FutureHolder. It then shows a "Transfer cancelled" toast and stops the device server
 * unless the activity still has a popup window set. All collaborators are captured at construction
 * and only read in execute, which returns Unit so it can serve as a Kotlin-style callback.
 */
package com.quavadex.launcher;

import android.view.View;
import kotlin.jvm.internal.Intrinsics;
import kotlin.Unit;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

public final class CancelTransferTask implements Task {
    public final LinearLayout progressLayout;
    public final LinearLayout statusLayout;
    public final TextView receiveButton;
    public final FutureHolder transferSession;
    public final TextView sendButton;
    public final MainActivity activity;
    public final DeviceServer transferController;

    public CancelTransferTask(LinearLayout linearLayout, LinearLayout linearLayout2, TextView textView, TextView textView2, DeviceServer transferServer, MainActivity mainActivity, FutureHolder valueRef) {
        this.progressLayout = linearLayout;
        this.statusLayout = linearLayout2;
        this.receiveButton = textView;
        this.transferSession = valueRef;
        this.sendButton = textView2;
        this.activity = mainActivity;
        this.transferController = transferServer;
    }

    @Override
    public final Object execute() {
        LinearLayout linearLayout = this.progressLayout;
        LinearLayout linearLayout2 = this.statusLayout;
        TextView textView = this.receiveButton;
        FutureHolder valueRef = this.transferSession;
        TextView textView2 = this.sendButton;
        MainActivity mainActivity = this.activity;
        DeviceServer transferServer = this.transferController;
        boolean firstDpadAccepted = MainActivity.firstDpadAccepted;
        // GONE, so both panels drop out of the layout, not just turn invisible.
        linearLayout.setVisibility(View.GONE);
        linearLayout2.setVisibility(View.GONE);
        // -1 clears the receive button's explicit down-focus target, so D-pad navigation falls
        // back to the default focus search.
        textView.setNextFocusDownId(-1);
        // A held value of "receive" returns focus to the receive button; any other value,
        // including null, sends it to the send button.
        if (Intrinsics.areEqual(valueRef.value, "receive")) {
            textView.requestFocus();
        } else {
            textView2.requestFocus();
        }
        // Duration 0 is Toast.LENGTH_SHORT.
        Toast.makeText(mainActivity, "Transfer cancelled", 0).show();
        // A non-null popup window leaves the server running.
        if (mainActivity.popupWindow == null) {
            transferServer.stopServer();
        }
        return Unit.INSTANCE;
    }
}
