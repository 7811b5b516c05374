/*
 * Handles focus changes on one catalog card. On both gain and loss it updates the label's
 * selection, the border, elevation, depth and a 150 ms scale animation. On gain it also records
 * the item and card on the activity, shows the item's details and fills a poster row from the
 * list.
 */
package com.quavadex.launcher;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.List;

public final class CardFocusListener implements View.OnFocusChangeListener {
    public final TextView label;
    public final MainActivity activity;
    public final FrameLayout card;
    public final CatalogItem item;
    public final List items;
    public final int position;

    public CardFocusListener(TextView textView, MainActivity activity, FrameLayout frameLayout, CatalogItem mediaItem, List list, int position) {
        this.label = textView;
        this.activity = activity;
        this.card = frameLayout;
        this.item = mediaItem;
        this.items = list;
        this.position = position;
    }

    @Override
    public final void onFocusChange(View view, boolean hasFocus) {
        TextView textView = this.label;
        MainActivity activity = this.activity;
        FrameLayout frameLayout = this.card;
        CatalogItem mediaItem = this.item;
        List list = this.items;
        int position = this.position;
        boolean dpadAccepted = MainActivity.firstDpadAccepted;
        textView.setSelected(hasFocus);
        activity.applyFocusBorder(frameLayout, hasFocus);
        // A focused card gets 12 dp elevation, 8 dp translation and a 6 percent scale-up; an
        // unfocused one drops back to 1 dp, no translation and full scale.
        frameLayout.setElevation(hasFocus ? activity.dpToPx(12) : activity.dpToPx(1));
        frameLayout.setTranslationZ(hasFocus ? activity.dpToPx(8) : 0.0f);
        frameLayout.animate().scaleX(hasFocus ? 1.06f : 1.0f).scaleY(hasFocus ? 1.06f : 1.0f).setDuration(150L).start();
        // Losing focus leaves the activity's current item and card unchanged; the next card to
        // gain focus overwrites them.
        if (hasFocus) {
            activity.mediaHelper = mediaItem;
            activity.catalogHero = frameLayout;
            activity.bindDetails(mediaItem);
            int posterWidth = activity.dpToPx(96);
            // Keeps a 2:3 poster shape; for example, a 96 dp width of 288 px gives a height of 432
            // px.
            int posterHeight = (posterWidth * 3) / 2;
            // The starting position is the focused item's position plus the activity's
            // columnCount2, and the spacing is 12 dp.
            activity.fillPosterRow(list, position + activity.columnCount2, posterWidth, posterHeight, activity.dpToPx(12));
        }
    }
}
