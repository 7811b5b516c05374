/*
 * Runs one of eleven UI actions chosen by type, with the three untyped fields cast to whatever
 * that action expects. A mismatch between the type and the objects passed in fails with
 * ClassCastException at execute time. Most actions simply forward to MainActivity or to helper
 * tasks, but some do more work. Type 4 positions a tooltip horizontally, type 5 hides an app from
 * the row, saves the change to preferences and moves focus, and types 3 and 8 act on trimmed text
 * input only when it is non-empty. Every branch returns Unit.INSTANCE.
 */
package com.quavadex.launcher;

import kotlin.jvm.internal.Intrinsics;
import kotlin.Unit;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.Iterator;
import java.util.List;
import java.util.Set;

/** Runs one of several UI actions, selected by {@code type}. */
public final class UiActionTask implements Task {

    /**
     * Selects the branch in execute: the values 0 to 9 have their own cases, and any other value
     * falls to default.
     */
    public final int type;
    public final Object first;
    public final Object second;
    public final Object third;

    public UiActionTask(Object first, Object second, Object third, int flag) {

        type = flag;
        this.first = first;
        this.second = second;
        this.third = third;

    }

    @Override
    public final Object execute() {

        int currentType = type;

        // Used only by case 4. It stays null when the tooltip's parent is not a View.
        View parentView = null;

        // Used only by case 4. It stays 0 when there is no parent View, and in that case idealX
        // becomes minus half the tooltip width.
        int parentWidth = 0;

        switch (currentType) {

            case 0:

                TransferPanel card = ((TransferPanel) first);
                LinearLayout day = ((LinearLayout) second);
                LinearLayout time = ((LinearLayout) third);

                // Posts a TransferTask built with type 5 to the panel's handler, so the work runs
                // later through that handler's queue instead of inside execute.
                card.handler.post((Runnable) (new TransferTask(day, time, card, 5)));

                return Unit.INSTANCE;

            case 1:

                View view = ((View) first);
                MainActivity main = ((MainActivity) second);
                CatalogItem mediaItem0 = ((CatalogItem) third);

                // Focus is taken before the watchlist update starts, so the view already holds
                // focus when MediaItemCallback runs.
                view.requestFocus();

                SimklWatchlistRepo settings = main.getSettingsStore();
                SharedPreferences prefs = main.getPreferences();

                settings.updateWatchlist(main, prefs, main.getPaintingsRepository(), mediaItem0,
                        new MediaItemCallback(main, view, mediaItem0, 1));

                return Unit.INSTANCE;

            case 2:

                CatalogItem mediaItem = ((CatalogItem) first);
                MainActivity activity = ((MainActivity) second);

                String playerId = ((PlayerOption) third).playerId;

                // With an item, the player is launched right away. Without one, the choice is
                // saved as the preferred player and the player section is rebuilt so it shows the
                // new choice.
                if (mediaItem != null) {

                    activity.closeSettingsPanel();
                    MediaPlayerLauncher.launchPlayer(activity, playerId, mediaItem);
                } else {

                    prefs = activity.getPreferences();

                    prefs.edit().putString("preferred_media_player", playerId).apply();

                    activity.buildMediaPlayerSection(null);
                }

                return Unit.INSTANCE;

            case 3:

                EditText editText;

                editText = (EditText) ((EditText) first);

                Dialog dlg = ((Dialog) second);
                MainActivity act = ((MainActivity) third);

                String query = editText.getText().toString();

                String query2 = StringUtils.trim(query).toString();

                // A query that is empty after trimming leaves the dialog open and starts no
                // search.
                if (query2.length() > 0) {

                    dlg.dismiss();
                    act.searchYoutubeMusic(query2);
                }

                return Unit.INSTANCE;

            case 4:

                // Centre the tooltip over the anchor, kept inside the screen margins.
                View anchor = ((View) first);
                TextView tooltip = ((TextView) second);
                MainActivity activity0 = ((MainActivity) third);

                int[] btnLocation = new int[2];
                anchor.getLocationInWindow(btnLocation);

                int[] parentLocation = new int[2];
                ViewParent parent = tooltip.getParent();

                if (parent instanceof View) {

                    View viewParent = ((View) parent);
                    parentView = viewParent;
                }

                if (parentView != null) {

                    parentView.getLocationInWindow(parentLocation);
                }

                // Size 0 with mode 0 gives an UNSPECIFIED spec, so measure reports the tooltip's
                // natural width. The current width is used as a fallback if measuring yields 0.
                int spec = View.MeasureSpec.makeMeasureSpec(0, 0);

                tooltip.measure(spec, spec);

                int tooltipW;

                if (tooltip.getMeasuredWidth() > 0) {

                    tooltipW = tooltip.getMeasuredWidth();
                } else {

                    tooltipW = tooltip.getWidth();
                }

                int anchorWidth = anchor.getWidth();

                int btnW;

                if (anchorWidth > 0) {

                    btnW = anchor.getWidth();
                } else {

                    // Falls back to 38 dp when the anchor has not been laid out yet.
                    btnW = activity0.dpToPx(38);
                }

                float btnCenterX = ((float) btnLocation[0]) + (anchor.getScaleX() * (float) btnW) / 2.0F;
                int parentVisW = parentLocation[0];

                if (parentView != null) {

                    parentWidth = parentView.getWidth();
                }

                float tooltipHalfW = (float) tooltipW / 2.0F;
                int parentLeft = parentVisW + parentWidth;
                // This is the centre the tooltip would have if its right edge sat at the parent's
                // right edge, because parentLeft is actually the parent's left position plus its
                // width.
                float idealX = (float) parentLeft - tooltipHalfW;

                int screenW = activity0.getResources().getDisplayMetrics().widthPixels;

                float density = activity0.getResources().getDisplayMetrics().density;
                float margin = 8 * density;
                float btnCenterPx = btnCenterX;
                // Keeps the centre at least half the tooltip width plus 8 dp from each screen
                // edge. For example, with a 1920 px screen, density 2 and a 200 px tooltip, the
                // allowed range is 116 to 1804, so a button centred at 1900 is clamped to 1804.
                float clampedX = MathUtils.clamp(btnCenterPx, (float) tooltipW / 2.0F + margin, (float) screenW - (float) tooltipW / 2.0F - margin);
                float preTx = idealX - clampedX;

                // The translation is clampedX minus idealX. With the parent at 0 and 1920 px wide,
                // idealX is 1820, so the tooltip shifts by -16 px.
                tooltip.setTranslationX(-preTx);

                return Unit.INSTANCE;

            case 5:

                MainActivity owner = ((MainActivity) first);
                View appView = ((View) second);

                String pkg = ((String) third);
                ViewGroup row = owner.appRow;

                if (row == null) {

                    // appRow is a lateinit property. This call throws before any preferences are
                    // touched.
                    Intrinsics.throwUninitializedPropertyAccessException("appRow");

                    throw null;
                } else {

                    // The index is recorded before renderAppRow rebuilds the row, so focus can
                    // return to roughly the same position afterwards.
                    int pos = row.indexOfChild(appView);

                    List apps = owner.appList;

                    if (apps == null || !apps.isEmpty()) {

                        Iterator iterator = apps.iterator();

                        while (iterator.hasNext()) {

                            AppEntry2 entry = (AppEntry2) iterator.next();

                            String hiddenRows = entry.packageName;
                            boolean pinnedInputs = hiddenRows.equals(pkg);
                        }
                    }

                    Set hiddenRows1 = owner.getHiddenRows();
                    String inputsPinned = pkg;
                    // SetsKt.plus and minus return new sets, so the two sets read from the
                    // activity are not modified before they are saved.
                    Set newRows = kotlin.collections.SetsKt.plus(hiddenRows1, inputsPinned);

                    Set pinnedInputs = owner.getPinnedInputs();
                    Set newPinned = kotlin.collections.SetsKt.minus(pinnedInputs, inputsPinned);

                    prefs = owner.getPreferences();

                    // Both keys are written in one editor and applied together: the package is
                    // added to row_hidden and dropped from inputs_pinned.
                    SharedPreferences.Editor editor = prefs.edit().putStringSet("row_hidden", newRows);

                    editor.putStringSet("inputs_pinned", newPinned).apply();

                    owner.renderAppRow();
                    ViewGroup rowAfter = owner.appRow;

                    if (rowAfter == null) {

                        Intrinsics.throwUninitializedPropertyAccessException("appRow");

                        throw null;
                    } else {

                        int childCount = rowAfter.getChildCount();

                        // Focus moves to the same position, or to the new last child if the row
                        // got shorter. When the row is empty or the view was not found, the index
                        // is -1, getChildAt returns null, and no focus is requested.
                        int focusIndex = Math.min(pos, childCount - 1);
                        View target = rowAfter.getChildAt(focusIndex);

                        if (target != null) {

                            target.requestFocus();
                        }

                        FilterModeKt.showToastResource(owner, R.string.removed_from_row, owner, 0);

                        return Unit.INSTANCE;
                    }
                }

            case 6:

                View backButton = ((View) first);
                PopupWindow popup = ((PopupWindow) second);
                Task buttonPlayer = ((Task) third);

                // Focus goes to the back button before the popup closes. A ViewFocusTask is then
                // posted to request it again after the dismissal, and only after that is the given
                // task run.
                backButton.requestFocus();
                popup.dismiss();

                backButton.post((Runnable) (new ViewFocusTask(backButton, 3)));
                buttonPlayer.execute();

                return Unit.INSTANCE;

            case 7:

                EditText urlInput = ((EditText) first);
                TextView statusText = (TextView) second;
                MainActivity listOwner = ((MainActivity) third);

                MainActivity.submitListUrl(urlInput, statusText, listOwner);

                return Unit.INSTANCE;

            case 8:

                EditText editTextCustom = ((EditText) first);
                MappedButton button = ((MappedButton) second);
                MainActivity helperMain = ((MainActivity) third);

                String input = editTextCustom.getText().toString();
                String trimmed = StringUtils.trim(input).toString();

                String updatedName = trimmed;

                // A blank name leaves customName and the saved mappings unchanged. The mapping
                // screen is shown again either way.
                if (updatedName.length() > 0) {

                    button.customName = updatedName;
                    ButtonMapperManager.saveMappings(helperMain);
                }

                helperMain.showButtonMapping(button, 0);

                return Unit.INSTANCE;

            case 9:

                MainActivity host = ((MainActivity) first);
                Task action = ((Task) second);
                DownloadCallback callback = ((DownloadCallback) third);

                host.runWithCallback(action, callback);

                return Unit.INSTANCE;

            default:

                // Any type outside 0 to 9 lands here and passes the callback a string of the form
                // "folder:A:B" built from the two string fields.
                DownloadCallback folderCallback = ((DownloadCallback) first);
                String firstPart = ((String) second);
                String secondPart = ((String) third);

                folderCallback.invoke("folder:" + firstPart + ":" + secondPart);

                return Unit.INSTANCE;
        }
    }
}
