/*
 * Runs one of several MainActivity jobs, chosen by kind: poster loading, an Innertube search,
 * Open-Meteo place lookup, MDBList key checks, SIMKL account setup and the toasts that follow
 * them. Most kinds do their work and then post a result object to activity.mainHandler, so the UI
 * is updated there. Kinds 7 and above show toasts directly. Kind 8 chains into kind 9 by posting a
 * new task that carries the resolved username. The two constructors differ only in argument order
 * and build the same object.
 */
package com.quavadex.launcher;

import kotlin.collections.CollectionsKt;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.util.Log;
import android.widget.Toast;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public final class MainActivityTask implements Runnable {
    /**
     * Selects the branch in run(); any value other than 0 to 8 runs the default branch.
     */
    public final int kind;
    public final MainActivity activity;
    /**
     * Its meaning depends on kind: a poster path, a search query, an API key, a list id, raw token
     * input, or a username.
     */
    public final String argument;

    public MainActivityTask(MainActivity activity, String argument, int kind) {
        this.kind = kind;
        this.activity = activity;
        this.argument = argument;
    }

    // Each kind is a separate task run either in the background or on the main thread.
    @Override
    public final void run() {
        switch (this.kind) {
            case 0: {
                MainActivity activity = this.activity;
                String path = this.argument;
                Bitmap bmp = null;
                try {
                    bmp = activity.loadPoster(path);
                } catch (Exception e) {
                    StringBuilder sb = new StringBuilder("poster failed: ");
                    sb.append(path);
                    sb.append(" (");
                    sb.append(e);
                    sb.append(')');
                    Log.w("TvHome", sb.toString());
                } finally {
                    // The finally clears the activeJobs entry whether loading returns, returns
                    // null or throws, so the same path can be requested again later.
                    activity.activeJobs.remove(path);
                }
                // A loaded bitmap is stored and handed to the UI with mode 0. A null result
                // instead drops the path from cacheMap, under that map's own lock.
                if (bmp != null) {
                    activity.getSettingsState().put(path, bmp);
                    activity.mainHandler.post(new PosterUpdater(activity, path, bmp, 0));
                    return;
                }
                synchronized (activity.cacheMap) {
                    activity.cacheMap.remove(path);
                }
                return;
            }
            case 1: {
                MainActivity activity = this.activity;
                String query = this.argument;
                if (zw.c(activity.cachedQuery, query)) {
                    activity.navigate(7);
                    return;
                }
                return;
            }
            case 2: {
                String query = this.argument;
                MainActivity activity = this.activity;
                // Searches with the recently played list, a limit of 25 and false; the results and
                // the query go back to the UI thread together.
                List results = InnertubeResolver.INSTANCE.search(query, activity.musicPlaybackManager.recentlyPlayed, 25, false);
                activity.mainHandler.post(new SearchResultsUpdater(results, activity, query));
                return;
            }
            // Same as kind 0, except that failures are ignored without logging and the posted
            // updater uses mode 2.
            case 3: {
                MainActivity activity = this.activity;
                String path = this.argument;
                Bitmap bmp = null;
                try {
                    bmp = activity.loadPoster(path);
                } catch (Exception ignored) {
                } finally {
                    activity.activeJobs.remove(path);
                }
                if (bmp != null) {
                    activity.getSettingsState().put(path, bmp);
                    activity.mainHandler.post(new PosterUpdater(activity, path, bmp, 2));
                    return;
                }
                synchronized (activity.cacheMap) {
                    activity.cacheMap.remove(path);
                }
                return;
            }
            case 4: {
                MainActivity activity = this.activity;
                String key = this.argument;
                LruMap ratingsCache = RatingsFetcher.ratingsCache;
                SharedPreferences prefs = activity.getPreferences();
                AuthState state = RatingsFetcher.validateApiKey(prefs, key);
                if (state instanceof ConnectedState) {
                    // Only a key MDBList accepted is stored; a refused one leaves the old state.
                    prefs.edit().putString("mdblist_api_key", key.trim()).apply();
                    // The stored key is trimmed, but refreshMdbLists receives the key exactly as
                    // given.
                    activity.refreshMdbLists(key);
                }
                // The state is posted whether or not the key was accepted, so the UI hears both
                // outcomes.
                activity.mainHandler.post(new BackgroundTask(state, activity, 22));
                return;
            }
            case 5: {
                MainActivity activity = this.activity;
                String query = this.argument;
                List list = null;
                try {
                    // Asks for at most 8 matches in the device language, with the name
                    // URL-encoded. A response without "results" gives an empty range and so an
                    // empty list.
                    JSONArray resArray = activity.fetchJson("https://geocoding-api.open-meteo.com/v1/search?count=8&format=json&language=" + Locale.getDefault().getLanguage() + "&name=" + URLEncoder.encode(query, "UTF-8")).optJSONArray("results");
                    kotlin.ranges.IntRange range = kotlin.ranges.RangesKt.until(0, resArray != null ? resArray.length() : 0);
                    List objects = new ArrayList(kotlin.collections.CollectionsKt.collectionSizeOrDefault(range, 10));
                    Iterator it = range.iterator();
                    while (((kotlin.collections.IntIterator) it).hasNext()) {
                        String[] regionParts = new String[2];
                        JSONObject obj = resArray.getJSONObject(((kotlin.collections.IntIterator) it).nextInt());
                        String countryCode = obj.optString("country_code", "");
                        Locale locale = Locale.US;
                        // Upper-casing with Locale.US keeps the code the same on devices whose
                        // locale changes letter casing.
                        String upperCase = countryCode.toUpperCase(locale);
                        String timezone = obj.optString("timezone", "");
                        String name = obj.getString("name");
                        regionParts[0] = obj.optString("admin1");
                        regionParts[1] = obj.optString("country");
                        // Only non-empty parts go into the region label.
                        ArrayList nonEmptyParts = new ArrayList();
                        for (Object part : CollectionsKt.listOf(regionParts)) {
                            if (((String) part).length() > 0) {
                                nonEmptyParts.add(part);
                            }
                        }
                        // For example, admin1 "Bavaria" and country "Germany" give "Bavaria,
                        // Germany", while an empty admin1 gives just "Germany". Latitude and
                        // longitude are narrowed to float.
                        objects.add(new GeoLocation(name, CollectionUtils.joinToString(nonEmptyParts, ", ", null, 62), (float) obj.getDouble("latitude"), (float) obj.getDouble("longitude"), upperCase, timezone));
                    }
                    list = objects;
                } catch (Exception e) {
                }
                // Any exception, such as a failed request or an entry without name or coordinates,
                // leaves list null, and null is what gets posted.
                activity.mainHandler.post(new SearchResultsUpdater(activity, (ArrayList) list, query));
                return;
            }
            case 6: {
                MainActivity activity = this.activity;
                String key = this.argument;
                LruMap ratingsCache = RatingsFetcher.ratingsCache;
                SharedPreferences prefs = activity.getPreferences();
                // Unlike kind 4, nothing is stored, and refreshMdbLists runs whatever state
                // validation returns.
                RatingsFetcher.validateApiKey(prefs, key);
                activity.refreshMdbLists(key);
                return;
            }
            case 7: {
                MainActivity activity = this.activity;
                String listId = this.argument;
                // Duration 0 is the short toast length; the list id is formatted into the message.
                Toast.makeText(activity, activity.getString(R.string.list_added, new Object[]{listId}), 0).show();
                MainActivity.refreshAll(activity);
                activity.showDiscoveryMenu(R.string.add_custom_list);
                return;
            }
            case 8: {
                MainActivity activity = this.activity;
                String input = this.argument;
                SimklAuth simklAuth = SimklAuth.instance;
                SharedPreferences prefs = activity.getPreferences();
                String clientId = SimklAuth.getClientId(prefs);
                String token = StringUtils.trim(input).toString();
                String username = null;
                // Input that trims to empty saves nothing and leaves username null, which kind 9
                // reports as an invalid token.
                if (token.length() != 0) {
                    username = SimklAuth.getUserName(token, clientId);
                    if (username == null) {
                        // A token whose name lookup returns null is still saved, under this
                        // fallback name.
                        username = "SIMKL User";
                    }
                    SimklAuth.saveAccount(prefs, token, username);
                }
                activity.mainHandler.post(new MainActivityTask(username, activity, 9));
                return;
            }
            default: {
                // For kind 9 posted by kind 8, this holds the username, not the token; null means
                // the input trimmed to empty.
                String token = this.argument;
                MainActivity self = this.activity;
                if (token != null) {
                    self.getPaintingsRepository().clearSimklCatalogs();
                    ConcurrentHashMap cache = ForYouCatalog.cache;
                    SharedPreferences prefs = self.getPreferences();
                    // Generation reads the watched cache, which is refused on the main thread: it runs on
                    // the catalog thread, ahead of the refresh queued below.
                    self.getCatalogExecutor().execute(() -> ForYouCatalog.generateMovies(self, prefs, self.getPaintingsRepository()));
                    // Duration 1 is the long toast length.
                    Toast.makeText(self, self.getString(R.string.simkl_token_saved), 1).show();
                    MainActivity.refreshAll(self);
                    self.showSimklSection(0);
                    return;
                }
                FilterModeKt.showToastResource(self, R.string.simkl_token_invalid, self, 1);
                return;
            }
        }
    }

    public MainActivityTask(String argument, MainActivity activity, int kind) {
        this.kind = kind;
        this.argument = argument;
        this.activity = activity;
    }
}
