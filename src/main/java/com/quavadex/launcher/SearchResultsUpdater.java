/*
 * Applies search results to MainActivity's UI, in one of two modes chosen by the constructor. Kind
 * 0 takes music tracks for a query and shows a toast when nothing matched. Otherwise it switches
 * the music panel to its results layout, refreshes the now-playing banner, lays out the results
 * that CollectionUtils.take keeps with a limit of 10 across two columns, and starts artwork loads
 * on the activity's executor. Kind 1 takes place matches for the weather location. It hands them,
 * or an error message, to showCityInput, but only while the weather location settings page is
 * still open.
 */
package com.quavadex.launcher;

import kotlin.jvm.internal.Intrinsics;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public final class SearchResultsUpdater implements Runnable {
    /**
     * 0 for track results and 1 for place results; set only by the constructors, which differ in
     * parameter order.
     */
    public final int kind;
    public final MainActivity activity;
    /**
     * Holds tracks in kind 0. In kind 1 it holds places, and null there is reported with the
     * search_failed message.
     */
    public final List items;
    public final String query;

    public SearchResultsUpdater(MainActivity mainActivity, ArrayList arrayList, String str) {
        this.kind = 1;
        this.activity = mainActivity;
        this.items = arrayList;
        this.query = str;
    }

    public SearchResultsUpdater(List list, MainActivity mainActivity, String str) {
        this.kind = 0;
        this.items = list;
        this.activity = mainActivity;
        this.query = str;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.kind) {
            case 0:
                Collection collection = this.items;
                MainActivity mainActivity = this.activity;
                String str = this.query;
                boolean z = MainActivity.firstDpadAccepted;
                // An empty result leaves the current music layout as it is and only shows the
                // toast.
                if (collection.isEmpty()) {
                    Toast.makeText(mainActivity, "No tracks found for '" + str + "'", 0).show();
                    break;
                } else {
                    // Pending musicIdleUpdater runs are cancelled before the layouts are switched.
                    mainActivity.mainHandler.removeCallbacks(mainActivity.musicIdleUpdater);
                    View view = mainActivity.musicIdleLayout;
                    if (view == null) {
                        // Each lateinit view is checked before use; an unset one throws
                        // UninitializedPropertyAccessException naming the property.
                        Intrinsics.throwUninitializedPropertyAccessException("musicIdleLayout");
                        throw null;
                    }
                    view.setVisibility(View.GONE);
                    View view2 = mainActivity.musicPlayingLayout;
                    if (view2 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("musicPlayingLayout");
                        throw null;
                    }
                    view2.setVisibility(View.GONE);
                    View view3 = mainActivity.musicSearchResultsLayout;
                    if (view3 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("musicSearchResultsLayout");
                        throw null;
                    }
                    view3.setVisibility(View.VISIBLE);
                    TextView textView = mainActivity.musicSearchResultsTitle;
                    if (textView == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("musicSearchResultsTitle");
                        throw null;
                    }
                    textView.setText("Results for \"" + str + "\"");
                    MusicPlaybackManager musicPlaybackManager = mainActivity.musicPlaybackManager;
                    if (musicPlaybackManager == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("musicPlaybackManager");
                        throw null;
                    }
                    // Banner visibility follows whether currentTrack() returns a track; the track
                    // is fetched again below and null-checked a second time.
                    boolean z2 = musicPlaybackManager.currentTrack() != null;
                    View view4 = mainActivity.musicSearchNowPlayingBanner;
                    if (view4 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("musicSearchNowPlayingBanner");
                        throw null;
                    }
                    view4.setVisibility(z2 ? 0 : 8);
                    if (z2) {
                        MusicPlaybackManager musicPlaybackManager2 = mainActivity.musicPlaybackManager;
                        if (musicPlaybackManager2 == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("musicPlaybackManager");
                            throw null;
                        }
                        TrackInfo trackInfoCurrentTrack = musicPlaybackManager2.currentTrack();
                        if (trackInfoCurrentTrack != null) {
                            TextView textView2 = mainActivity.musicSearchNowPlayingTitle;
                            if (textView2 == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("musicSearchNowPlayingTitle");
                                throw null;
                            }
                            textView2.setText(trackInfoCurrentTrack.title + " • " + trackInfoCurrentTrack.artist);
                            TextView textView3 = mainActivity.musicSearchNowPlayingTitle;
                            if (textView3 == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("musicSearchNowPlayingTitle");
                                throw null;
                            }
                            textView3.setSelected(true);
                        }
                        MusicPlaybackManager musicPlaybackManager3 = mainActivity.musicPlaybackManager;
                        if (musicPlaybackManager3 == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("musicPlaybackManager");
                            throw null;
                        }
                        Bitmap bitmap = musicPlaybackManager3.artwork;
                        // With no artwork, the art view keeps whatever it showed before.
                        if (bitmap != null) {
                            ImageView imageView = mainActivity.musicSearchNowPlayingArt;
                            if (imageView == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("musicSearchNowPlayingArt");
                                throw null;
                            }
                            imageView.setImageBitmap(bitmap);
                        }
                        MusicPlaybackManager musicPlaybackManager4 = mainActivity.musicPlaybackManager;
                        if (musicPlaybackManager4 == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("musicPlaybackManager");
                            throw null;
                        }
                        // The icon reflects the state at this moment: pause while playing, play
                        // otherwise.
                        int i = musicPlaybackManager4.isPlaying() ? R.drawable.ic_pause : R.drawable.ic_play_arrow;
                        ImageView imageView2 = mainActivity.musicSearchNowPlayingPlayPause;
                        if (imageView2 == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("musicSearchNowPlayingPlayPause");
                            throw null;
                        }
                        imageView2.setImageResource(i);
                    }
                    ViewGroup viewGroup = mainActivity.musicSearchResultsCol1;
                    if (viewGroup == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("musicSearchResultsCol1");
                        throw null;
                    }
                    // Both columns are cleared so that a new search never appends to old results.
                    viewGroup.removeAllViews();
                    ViewGroup viewGroup2 = mainActivity.musicSearchResultsCol2;
                    if (viewGroup2 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("musicSearchResultsCol2");
                        throw null;
                    }
                    viewGroup2.removeAllViews();
                    // i2 is the zero-based position of each result and drives the column choice.
                    Iterator it = CollectionUtils.take(collection, 10).iterator();
                    int i2 = 0;
                    while (it.hasNext()) {
                        Object next = it.next();
                        int i3 = i2 + 1;
                        // Guards the int index against wrapping negative.
                        if (i2 < 0) {
                            CollectionUtils2.throwIndexOverflow();
                            throw null;
                        }
                        TrackInfo trackInfo = (TrackInfo) next;
                        // Results alternate between the two columns
                        ViewGroup viewGroup3 = i2 % 2 == 0 ? mainActivity.musicSearchResultsCol1 : mainActivity.musicSearchResultsCol2;
                        // Even positions go to col1 and odd ones to col2, so seven results put
                        // four in col1 and three in col2. The null check names whichever property
                        // was picked.
                        if (viewGroup3 == null) {
                            Intrinsics.throwUninitializedPropertyAccessException(i2 % 2 == 0 ? "musicSearchResultsCol1" : "musicSearchResultsCol2");
                            throw null;
                        }
                        // Inflated against the column for its layout params but not attached;
                        // addView attaches it below, once it is filled.
                        View viewInflate = mainActivity.getLayoutInflater().inflate(R.layout.item_music_search_result, viewGroup3, false);
                        ImageView imageView3 = (ImageView) viewInflate.findViewById(R.id.searchResultArt);
                        TextView textView4 = (TextView) viewInflate.findViewById(R.id.searchResultTitle);
                        TextView textView5 = (TextView) viewInflate.findViewById(R.id.searchResultArtist);
                        TextView textView6 = (TextView) viewInflate.findViewById(R.id.searchResultDuration);
                        String str2 = trackInfo.title;
                        long j = trackInfo.durationSeconds;
                        textView4.setText(str2);
                        textView5.setText(trackInfo.artist);
                        Object[] objArrCopyOf = {Long.valueOf(j / 60), Long.valueOf(j % 60)};
                        // Minutes and zero-padded seconds: 245 gives 4:05 and 3600 gives 60:00; a
                        // zero or negative duration shows nothing.
                        String str3 = j > 0 ? String.format("%d:%02d", Arrays.copyOf(objArrCopyOf, 2)) : "";
                        textView6.setText(str3);
                        viewInflate.setOnFocusChangeListener(new FocusScaleListener2(textView4, 2));
                        // Artwork loads only for a non-empty URL, on the executor, and fills
                        // imageView3 later.
                        if (trackInfo.artworkUrl.length() > 0) {
                            mainActivity.getExecutor().execute(new TransferTask(trackInfo, mainActivity, imageView3, 18));
                        }
                        viewInflate.setOnClickListener(new ClickActionListener(trackInfo, mainActivity, 9));
                        viewGroup3.addView(viewInflate);
                        i2 = i3;
                    }
                    ViewGroup viewGroup4 = mainActivity.musicSearchResultsCol1;
                    if (viewGroup4 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("musicSearchResultsCol1");
                        throw null;
                    }
                    // UiUpdateTask is posted through the first result in col1, or through the back
                    // button when col1 has no child.
                    View childAt = viewGroup4.getChildAt(0);
                    if (childAt == null && (childAt = mainActivity.musicBtnBackFromSearch) == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("musicBtnBackFromSearch");
                        throw null;
                    }
                    childAt.post(new UiUpdateTask(mainActivity, 1));
                    break;
                }
            default:
                MainActivity mainActivity2 = this.activity;
                List list2 = this.items;
                String str4 = this.query;
                boolean z3 = MainActivity.firstDpadAccepted;
                // Results that arrive after the user has left the weather location page are
                // dropped: the panel must be visible and its title must still match.
                if (mainActivity2.getDetailsPanel().getVisibility() == View.VISIBLE && Intrinsics.areEqual(((TextView) mainActivity2.findViewById(R.id.settingsTitle)).getText().toString(), mainActivity2.getString(R.string.weather_location))) {
                    // A null list shows search_failed, an empty one shows no_places with the
                    // query, and a non-empty list is passed on with no message; the last int is
                    // the Kotlin $default mask for the omitted arguments.
                    if (list2 == null) {
                        String string = mainActivity2.getString(R.string.search_failed);
                        MainActivity.showCityInput$default(mainActivity2, str4, null, string, 2);
                    } else if (list2.isEmpty()) {
                        String string2 = mainActivity2.getString(R.string.no_places, str4);
                        MainActivity.showCityInput$default(mainActivity2, str4, null, string2, 2);
                    } else {
                        MainActivity.showCityInput$default(mainActivity2, str4, list2, null, 4);
                    }
                }
                break;
        }
    }
}
