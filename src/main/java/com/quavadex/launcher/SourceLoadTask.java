/*
 * Zero-argument callback that toggles one catalog source, chosen by kind, through
 * MainActivity.toggleSource with the shared source set. Kinds 0 to 4 pick TMDB lists and kinds 5
 * and 6 pick SIMKL lists. Every other kind falls through to the SIMKL anime source.
 */
package com.quavadex.launcher;

import java.util.Set;

public final class SourceLoadTask implements kotlin.jvm.functions.Function0 {
    /**
     * Any value outside 0 to 6, negatives included, selects "simkl:anime".
     */
    public final int kind;
    /**
     * Passed unchanged to toggleSource along with the key and label; the task itself never reads
     * it.
     */
    public final Set sources;
    public final MainActivity activity;

    public SourceLoadTask(Set sources, MainActivity activity, int kind) {
        this.kind = kind;
        this.sources = sources;
        this.activity = activity;
    }

    @Override
    public final Object invoke() {
        MainActivity mainActivity;
        Set set;
        String sourceKey;
        int labelRes;
        switch (this.kind) {
            // Each case sets a key of the form provider, colon, list name, together with the
            // string resource for its label.
            case 0:
                set = this.sources;
                mainActivity = this.activity;
                sourceKey = "tmdb:trending";
                labelRes = R.string.source_tmdb_trending;
                break;
            case 1:
                set = this.sources;
                mainActivity = this.activity;
                sourceKey = "tmdb:now_playing";
                labelRes = R.string.source_tmdb_now_playing;
                break;
            case 2:
                set = this.sources;
                mainActivity = this.activity;
                sourceKey = "tmdb:upcoming";
                labelRes = R.string.source_tmdb_upcoming;
                break;
            case 3:
                set = this.sources;
                mainActivity = this.activity;
                sourceKey = "tmdb:top_rated";
                labelRes = R.string.source_tmdb_top_rated;
                break;
            case 4:
                set = this.sources;
                mainActivity = this.activity;
                sourceKey = "tmdb:on_the_air";
                labelRes = R.string.source_tmdb_on_the_air;
                break;
            case 5:
                set = this.sources;
                mainActivity = this.activity;
                sourceKey = "simkl:plantowatch";
                labelRes = R.string.source_simkl_plantowatch;
                break;
            case 6:
                set = this.sources;
                mainActivity = this.activity;
                sourceKey = "simkl:watching";
                labelRes = R.string.source_simkl_watching;
                break;
            default:
                set = this.sources;
                mainActivity = this.activity;
                sourceKey = "simkl:anime";
                labelRes = R.string.source_simkl_anime;
                break;
        }
        MainActivity.toggleSource(set, mainActivity, sourceKey, labelRes);
        // A Kotlin Function0 with no result must return Unit.
        return kotlin.Unit.INSTANCE;
    }
}
