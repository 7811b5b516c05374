/*
 * Runnable with two jobs, picked by which constructor built it. The (int, MainActivity) form sets
 * kind 0 and reacts to a state code held in count. The (MainActivity, int) form sets kind 1 and
 * shows a toast reporting count as the number of MDBList lists found. For state 2 the trailer
 * loading view is shown; for 3 it is hidden and the activity's focusListener is posted to the
 * trailer player view; for 4 the trailer is hidden; other codes do nothing.
 */
package com.quavadex.launcher;

import kotlin.jvm.internal.Intrinsics;
import android.view.View;
import android.widget.Toast;

public final class TrailerStateUpdater implements Runnable {
    public final int kind;
    public final int count;
    public final MainActivity activity;

    /**
     * Kind 0, where count is a state code.
     */
    public TrailerStateUpdater(int n, MainActivity mainActivity) {
        this.kind = 0;
        this.count = n;
        this.activity = mainActivity;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                {
                    int i3 = this.count;
                    MainActivity mainActivity = this.activity;
                    if (i3 != 2) {
                        if (i3 != 3) {
                            boolean firstDpadAccepted = MainActivity.firstDpadAccepted;
                            if (i3 == 4) {
                                mainActivity.hideTrailer();
                            }
                        } else {
                            // trailerLoading and trailerPlayerView are late-initialised, so
                            // reading either before it is set throws.
                            View view3 = mainActivity.trailerLoading;
                            if (view3 == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("trailerLoading");
                                throw null;
                            }
                            view3.setVisibility(View.GONE);
                            View playerView = mainActivity.trailerPlayerView;
                            if (playerView == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("trailerPlayerView");
                                throw null;
                            }
                            // Posting queues focusListener on the view's message queue to run
                            // later instead of calling it inline.
                            playerView.post(mainActivity.focusListener);
                        }
                    } else {
                        View view3 = mainActivity.trailerLoading;
                        if (view3 == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("trailerLoading");
                            throw null;
                        }
                        view3.setVisibility(View.VISIBLE);
                    }
                    return;
                }
            default:
                {
                    MainActivity mainActivity = this.activity;
                    int i2 = this.count;
                    boolean firstDpadAccepted = MainActivity.firstDpadAccepted;
                    // Duration 0 is Toast.LENGTH_SHORT; for example, count 3 shows "Found 3
                    // list(s) from MDBList account".
                    Toast.makeText(mainActivity, "Found " + i2 + " list(s) from MDBList account", 0).show();
                    return;
                }
        }
    }

    /**
     * Kind 1; the swapped argument order alone is what selects the toast branch in run.
     */
    public TrailerStateUpdater(MainActivity mainActivity, int n) {
        this.kind = 1;
        this.activity = mainActivity;
        this.count = n;
    }
}
