package com.quavadex.launcher;

import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.LinkedHashSet;

/**
 * Clicks in the app picker popup of the file transfer. An app row toggles its app in the
 * selection, marks it (● / ○) and relabels the Done button; the Done button closes the popup,
 * whose dismiss action then stages the selection.
 */
public final class SelectClickListener implements View.OnClickListener {
    public final int kind;
    public final LinkedHashSet selected;
    public final Object item;
    public final TextView mark;
    public final TextView doneButton;
    public final TaskHolderStub holder;
    public final DismissState dismissState;
    public final MainActivity activity;

    /** An app row: toggles the app. */
    public SelectClickListener(LinkedHashSet selected, Object item, TextView mark, TextView doneButton) {
        this.kind = 1;
        this.selected = selected;
        this.item = item;
        this.mark = mark;
        this.doneButton = doneButton;
        this.holder = null;
        this.dismissState = null;
        this.activity = null;
    }

    /** The Done button: closes the popup held in holder. */
    public SelectClickListener(TaskHolderStub holder, DismissState dismissState, LinkedHashSet selected, MainActivity activity, int kind) {
        this.kind = kind;
        this.holder = holder;
        this.dismissState = dismissState;
        this.selected = selected;
        this.activity = activity;
        this.item = null;
        this.mark = null;
        this.doneButton = null;
    }

    @Override
    public final void onClick(View view) {
        if (kind == 1) {
            if (!selected.remove(item)) {
                selected.add(item);
            }
            mark.setText(selected.contains(item) ? "●" : "○");
            MainActivity.updateDoneLabel(doneButton, selected);
            return;
        }
        Object window = holder.value;
        if (window instanceof PopupWindow) {
            ((PopupWindow) window).dismiss();
        }
    }
}
