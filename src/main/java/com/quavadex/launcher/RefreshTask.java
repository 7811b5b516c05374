/*
 * Runnable with two jobs chosen by mode. Mode 0 marks the Simkl watchlist items in the settings
 * store, pairs each enabled catalog with its visible items, and posts the rows plus a joined
 * string to UiUpdateTask2 through the activity's UI handler. Any other mode hides the music
 * overlay and refreshes the now-playing pill and home gap. restoreFocus is passed on to
 * UiUpdateTask2 in mode 0, and in the other mode decides whether the music button gets focus.
 */
package com.quavadex.launcher;

import kotlin.jvm.internal.Intrinsics;
import android.view.View;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class RefreshTask implements Runnable {
    public final int mode;
    public final MainActivity activity;
    public final boolean restoreFocus;

    public RefreshTask(int n, MainActivity mainActivity, boolean bl) {
        this.mode = n;
        this.activity = mainActivity;
        this.restoreFocus = bl;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0:
                {
                    MainActivity view = this.activity;
                    boolean bl = this.restoreFocus;
                    boolean v1 = MainActivity.firstDpadAccepted;
                    // Called before any catalog is read below.
                    view.getPaintingsRepository().ensureDefaultCatalogs();
                    SimklWatchlistRepo simklWatchlistRepo = view.getSettingsStore();
                    CatalogRepository discoveryState = view.getPaintingsRepository();
                    Iterable iterable2 = discoveryState.getCatalogItems("simkl_watchlist_movies");
                    Iterable showItems = discoveryState.getCatalogItems("simkl_watchlist_shows");
                    // Holding the store's lock makes every movie and show update one block, so
                    // other code synchronizing on the same lock never sees it half done.
                    synchronized (simklWatchlistRepo.lock) {
                        for (CatalogItem item : (Iterable<CatalogItem>) iterable2) {
                            // Movies pass true and shows pass false as the second argument to
                            // markWatched.
                            simklWatchlistRepo.markWatched(item, true);
                        }
                        Iterator iterator = showItems.iterator();
                        while (iterator.hasNext()) {
                            simklWatchlistRepo.markWatched((CatalogItem) iterator.next(), false);
                        }
                    }
                    Iterable catalogs = view.getPaintingsRepository().getCatalogs();
                    ArrayList enabledCatalogs = new ArrayList<>();
                    // Catalogs keep their repository order; disabled ones get no row.
                    for (Object catalog : catalogs) {
                        if (((CatalogConfig) catalog).enabled) {
                            enabledCatalogs.add(catalog);
                        }
                    }
                    ArrayList rows = new ArrayList<>(ListUtils.collectionSizeOrDefault(enabledCatalogs, 10));
                    int size = enabledCatalogs.size();
                    int index = 0;
                    while (index < size) {
                        CatalogConfig config = (CatalogConfig) enabledCatalogs.get(index);
                        index++;
                        List items = view.getPaintingsRepository().getVisibleItems(config);
                        rows.add(new CatalogRowData(config, items));
                    }
                    // Rows are joined with ";" into one string that UiUpdateTask2 receives
                    // together with the row list.
                    String joined = CollectionUtils.joinToString(rows, ";", new TypeNodeFilter(11), 30);
                    // The UI update is handed to uiHandler instead of being made here.
                    view.uiHandler.post(new UiUpdateTask2(bl, joined, view, rows));
                    return;
                }
            default:
                {
                    MainActivity view = this.activity;
                    boolean bl = this.restoreFocus;
                    // musicOverlay is late-initialised; reading it before it is set throws rather
                    // than yielding null.
                    View view3 = view.musicOverlay;
                    if (view3 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("musicOverlay");
                        throw null;
                    }
                    view3.setVisibility(View.GONE);
                    view3 = view.musicOverlay;
                    if (view3 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("musicOverlay");
                        throw null;
                    }
                    // Alpha is reset to 1 after hiding, so the overlay starts opaque the next time
                    // it is made visible.
                    view3.setAlpha(1.0f);
                    view.updateNowPlayingPill();
                    view.updateHomeGap2();
                    // Focus moves only when restoreFocus is set and the music button exists, is
                    // attached to a window and can take focus; otherwise focus stays where it is.
                    if (bl) {
                        View musicButton = view.findViewById(R.id.musicButton);
                        if (musicButton != null) {
                            View focusTarget = null;
                            if (musicButton.isAttachedToWindow() && musicButton.isFocusable()) {
                                focusTarget = musicButton;
                            }
                            if (focusTarget != null) {
                                focusTarget.requestFocus();
                            }
                        }
                    }
                    return;
                }
        }
    }
}
