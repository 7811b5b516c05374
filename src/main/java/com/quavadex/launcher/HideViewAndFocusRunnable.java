/*
 * Runnable that hides a layout and then moves focus to one of two buttons. It picks the yes button
 * when the TransferProgress is receiving and the no button otherwise. Both kind values behave the
 * same.
 */
package com.quavadex.launcher;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public final class HideViewAndFocusRunnable implements Runnable {
    public final int kind;
    public final TextView yesButton;
    public final TextView noButton;
    public final LinearLayout layout;
    public final TransferProgress entry;

    public HideViewAndFocusRunnable(LinearLayout linearLayout, TransferProgress transferProgress, TextView textView, TextView textView2, int i) {
        this.kind = i;
        this.layout = linearLayout;
        this.entry = transferProgress;
        this.yesButton = textView;
        this.noButton = textView2;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.kind) {
            case 0:
                final LinearLayout layout = this.layout;
                final TransferProgress entry = this.entry;
                final TextView yesBtn = this.yesButton;
                final TextView btnNo = this.noButton;
                // The layout is hidden first, so the following focus request goes to a button
                // while the layout is already gone.
                layout.setVisibility(View.GONE);
                // isReceiving is read when the runnable runs, so a change made after posting still
                // decides which button gets focus.
                if (entry.isReceiving) {
                    yesBtn.requestFocus();
                } else {
                    btnNo.requestFocus();
                }
                return;
            default:
                final LinearLayout layout2 = this.layout;
                final TransferProgress entry2 = this.entry;
                final TextView yesBtn2 = this.yesButton;
                final TextView btnNo2 = this.noButton;
                layout2.setVisibility(View.GONE);
                if (entry2.isReceiving) {
                    yesBtn2.requestFocus();
                } else {
                    btnNo2.requestFocus();
                }
                return;
        }
    }
}
