/*
 * Focus listener for one file row. The row container shows the focused drawable while it has
 * focus; on losing focus it shows the selected drawable if its FileEntry is in the shared
 * selection set, else the default one.
 */
package com.quavadex.launcher;

import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.LinearLayout;

import java.util.LinkedHashSet;
import java.util.Set;

public final class FocusBackgroundListener implements View.OnFocusChangeListener {

    // Captured variables - container, focusedBackground, selectedSet, item, selectedBackground, defaultBackground
    public final LinearLayout container;
    public final GradientDrawable focusedBackground;
    /**
     * The constructor keeps this reference and the set is read at each focus loss, so membership
     * changes made after construction take effect on the next focus loss.
     */
    public final LinkedHashSet selectedSet;
    public final FileEntry item;
    public final GradientDrawable selectedBackground;
    public final GradientDrawable defaultBackground;

    public FocusBackgroundListener(LinearLayout linearLayout, GradientDrawable gradientDrawable, LinkedHashSet linkedHashSet, FileEntry fileEntry, GradientDrawable gradientDrawable2, GradientDrawable gradientDrawable3) {
        this.container = linearLayout;
        this.focusedBackground = gradientDrawable;
        this.selectedSet = linkedHashSet;
        this.item = fileEntry;
        this.selectedBackground = gradientDrawable2;
        this.defaultBackground = gradientDrawable3;
    }

    @Override
    public final void onFocusChange(View view, boolean focus) {
        View cont = this.container;
        GradientDrawable foc = this.focusedBackground;
        Set selectedItems = this.selectedSet;
        FileEntry media = this.item;
        GradientDrawable sel = this.selectedBackground;
        GradientDrawable def = this.defaultBackground;
        boolean firstDpadAccepted = MainActivity.firstDpadAccepted;
        // Focus takes precedence: a selected row still shows the focused drawable while focused.
        if (focus) {
            cont.setBackground(foc);
        } else {
            // contains uses FileEntry's equals and hashCode; an entry found in the set gets the
            // selected drawable, any other the default.
            cont.setBackground(
                    !selectedItems.contains(media) ? def : sel);
        }
    }
}
