/*
 * Runs one MainActivity UI step, chosen by mode. Modes 0 and 4 clear pendingKey, queue a
 * RefreshTask, show taste profile screen 6 or 7 and show a toast. Mode 1 focuses the first music
 * search result or the back button, mode 2 sizes the catalogs rail to at least 320dp, mode 3 hides
 * the trailer overlay and mode 5 refreshes content. Any other mode updates the wifi state with
 * null and warns if music is playing. Each activity view that is read is checked first, and a null
 * one throws UninitializedPropertyAccessException naming that field.
 */
package com.quavadex.launcher;

import kotlin.jvm.internal.Intrinsics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

public final class UiUpdateTask implements Runnable {
    public final int mode;
    public final MainActivity activity;

    public UiUpdateTask(MainActivity mainActivity, int mode) {
        this.mode = mode;
        this.activity = mainActivity;
    }

    @Override
    public final void run() {
        int mode = this.mode;
        MainActivity mainActivity = this.activity;
        switch (mode) {
            case 0: {
                mainActivity.pendingKey = "";
                // The refresh runs on the activity's executor, so this method returns without
                // waiting for it.
                mainActivity.getExecutor().execute(new RefreshTask(0, mainActivity, true));
                mainActivity.showTasteProfile(6);
                Toast.makeText(mainActivity, "For You recommendations updated", 0).show();
                return;
            }

            case 1: {
                // Focus the first search result, or the back button when there is none.
                ViewGroup resultsColumn = mainActivity.musicSearchResultsCol1;
                if (resultsColumn == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("musicSearchResultsCol1");
                    throw null;
                }
                // getChildAt returns null when the column has no children, which is the case that
                // selects the back button.
                View childAt = resultsColumn.getChildAt(0);
                if (childAt == null) {
                    childAt = mainActivity.musicBtnBackFromSearch;
                    if (childAt == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("musicBtnBackFromSearch");
                        throw null;
                    }
                }
                childAt.requestFocus();
                return;
            }

            case 2: {
                boolean firstDpadAccepted = MainActivity.firstDpadAccepted;
                // The rail is at least 320dp tall and otherwise matches the right area. For
                // example, if 320dp is 640px and the right area is 900px, the height becomes 900;
                // if the area is 500px, it becomes 640.
                int minHeight = mainActivity.dpToPx(320);
                if (mainActivity.catalogsRightArea == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("catalogsRightArea");
                    throw null;
                } else {
                    int max = Math.max(minHeight, mainActivity.catalogsRightArea.getHeight());
                    if (mainActivity.catalogsRailScroll == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("catalogsRailScroll");
                        throw null;
                    } else {
                        ViewGroup.LayoutParams layoutParams = mainActivity.catalogsRailScroll.getLayoutParams();
                        // Layout params are reassigned only when the height changes, because
                        // setLayoutParams requests a new layout pass.
                        if (layoutParams.height != max) {
                            layoutParams.height = max;
                            if (mainActivity.catalogsRailScroll == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("catalogsRailScroll");
                                throw null;
                            } else {
                                mainActivity.catalogsRailScroll.setLayoutParams(layoutParams);
                                return;
                            }
                        }
                        return;
                    }
                }
            }

            case 3: {
                boolean firstDpadAccepted = MainActivity.firstDpadAccepted;
                mainActivity.hideTrailerOverlay();
                return;
            }

            case 4: {
                mainActivity.pendingKey = "";
                mainActivity.getExecutor().execute(new RefreshTask(0, mainActivity, true));
                mainActivity.showTasteProfile(7);
                Toast.makeText(mainActivity, "Taste Profile rebuilt successfully", 0).show();
                return;
            }

            case 5: {
                boolean firstDpadAccepted = MainActivity.firstDpadAccepted;
                mainActivity.refreshContent();
                return;
            }

            default: {
                // Runs on every call in this mode; the toast afterwards depends on playback.
                MainActivity.updateWifiState(mainActivity, null);
                MusicPlaybackManager musicPlaybackManager = mainActivity.musicPlaybackManager;
                // Warns only when a playback manager exists and is playing; otherwise it returns
                // without a toast.
                if (musicPlaybackManager != null && musicPlaybackManager.isPlaying()) {
                    Toast.makeText(mainActivity, "No internet. Please reconnect to resume playback.", 0).show();
                    return;
                }
                return;
            }
        }
    }
}
