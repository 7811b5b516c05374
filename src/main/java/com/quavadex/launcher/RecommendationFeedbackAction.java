/*
 * Binds one TasteProfileRepository, CatalogItem and MainActivity to a no-argument action. invoke
 * passes recordFeedback a code chosen by mode: 1 for mode 0, 2 for mode 1 and 4 for any other
 * mode. The feedback is recorded before anything else in every mode, so the refreshAll call made
 * by modes other than 0 runs after the store has changed.
 */
package com.quavadex.launcher;

import android.widget.Toast;

/** Records like / dislike / dismiss feedback for an item and shows a confirmation; dislike and dismiss also refresh the activity. */
public final class RecommendationFeedbackAction implements kotlin.jvm.functions.Function0 {
    /**
     * 0 means like, 1 dislike, and any other value dismiss, matching the message each case shows.
     */
    public final int mode;
    public final TasteProfileRepository recommendationStore;
    public final CatalogItem item;
    public final MainActivity activity;

    public RecommendationFeedbackAction(TasteProfileRepository recommendationStore, CatalogItem item, MainActivity activity, int i) {
        this.mode = i;
        this.recommendationStore = recommendationStore;
        this.item = item;
        this.activity = activity;
    }

    @Override
    public final Object invoke() {
        switch (this.mode) {
            case 0:
                TasteProfileRepository recommendationStore = this.recommendationStore;
                CatalogItem item = this.item;
                MainActivity activity = this.activity;
                recommendationStore.recordFeedback(1, item);
                // The like case shows its message through LauncherUtils and does not refresh the
                // activity.
                LauncherUtils.showToastResource(activity, R.string.recommendation_liked, activity, 0);
                return kotlin.Unit.INSTANCE;
            case 1:
                TasteProfileRepository recommendationStore2 = this.recommendationStore;
                CatalogItem item2 = this.item;
                MainActivity activity2 = this.activity;
                recommendationStore2.recordFeedback(2, item2);
                Toast.makeText(activity2, activity2.getString(R.string.recommendation_disliked), 0).show();
                MainActivity.refreshAll(activity2);
                return kotlin.Unit.INSTANCE;
            default:
                TasteProfileRepository recommendationStore3 = this.recommendationStore;
                CatalogItem item3 = this.item;
                MainActivity activity3 = this.activity;
                recommendationStore3.recordFeedback(4, item3);
                Toast.makeText(activity3, activity3.getString(R.string.recommendation_dismissed), 0).show();
                MainActivity.refreshAll(activity3);
                return kotlin.Unit.INSTANCE;
        }
    }
}
