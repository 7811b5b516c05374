package com.quavadex.launcher;

import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavadex.launcher.features.filemanager.FileManagerActivity;

/**
 * Focus styling of a sidebar row. Focused rows get the focused drawable and bright text; on blur
 * the row's Boolean tag (its active flag) picks the tinted or the clear background again.
 */
public final class FocusStyleListener implements View.OnFocusChangeListener {
    public final LinearLayout row;
    public final GradientDrawable focused;
    public final TextView title;
    public final TextView subtitle;
    public final FileManagerActivity activity;

    public FocusStyleListener(LinearLayout row, GradientDrawable focused, TextView title, TextView subtitle,
                              FileManagerActivity activity) {
        this.row = row;
        this.focused = focused;
        this.title = title;
        this.subtitle = subtitle;
        this.activity = activity;
    }

    @Override
    public final void onFocusChange(View view, boolean hasFocus) {
        if (hasFocus) {
            row.setBackground(focused);
            title.setTextColor(-1);
            subtitle.setTextColor(-1);
            return;
        }
        Object tag = row.getTag();
        boolean active = tag instanceof Boolean && (Boolean) tag;
        GradientDrawable normal = new GradientDrawable();
        normal.setCornerRadius(activity.dpToPx(8));
        normal.setColor(active ? 855670912 : 0);
        if (active) {
            normal.setStroke(activity.dpToPx(1), -2013233024);
        }
        row.setBackground(normal);
        title.setTextColor(-1);
        subtitle.setTextColor(-1716468514);
    }
}
