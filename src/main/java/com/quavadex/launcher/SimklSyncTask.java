/*
 * Runs one of two background jobs tied to a Simkl account, with the job fixed by which constructor
 * built the task. The catalog job checks the cached watched data. When that cache is more than
 * fifteen minutes old or has no TV IMDb ids, it refetches the data, reloads four Simkl catalogs
 * found in the given list, rebuilds rows for the enabled catalogs and posts them to the activity's
 * main handler. A forced refresh of all catalogs can then post a second update. The episode job
 * builds a one-episode JSON history body and posts it to the add or remove history endpoint,
 * depending on the watched flag.
 */
package com.quavadex.launcher;

import android.content.SharedPreferences;
import android.os.Handler;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public final class SimklSyncTask implements Runnable {
    /**
     * Set only by the constructors: 0 for the catalog job, 1 for the episode job. run treats any
     * value other than 0 as the episode job.
     */
    public final int mode;
    public final MainActivity activity;
    /**
     * Holds the catalog list in mode 0 and the episode in mode 1; run casts it to the type its
     * mode expects.
     */
    public final Object payload;
    /**
     * In mode 0 this requests the forced catalog refresh. In mode 1, true adds the episode to
     * history and false removes it.
     */
    public final boolean add;

    /**
     * Every element of the list must be a CatalogConfig, since run casts each one while searching
     * by id.
     */
    public SimklSyncTask(MainActivity mainActivity, ArrayList collection, boolean autoSync) {
        this.mode = 0;
        this.activity = mainActivity;
        this.payload = collection;
        this.add = autoSync;
    }

    /**
     * The episode's ids, season and episode number are read when the task runs, not when it is
     * built.
     */
    public SimklSyncTask(boolean watched, MainActivity mainActivity, CalendarEpisode detailsState) {
        this.mode = 1;
        this.add = watched;
        this.activity = mainActivity;
        this.payload = detailsState;
    }

    /**
     * Blocking work, including the HTTP posts through SimklAuth, runs inline. List updates are
     * posted to the activity's mainHandler rather than applied here.
     */
    @Override
    public final void run() {
        Object localData;

        try {
            switch (this.mode) {
                case 0:
                    MainActivity mainActivity = this.activity;
                    ArrayList currentState = (ArrayList) this.payload;
                    boolean forceRefresh = this.add;
                    SharedPreferences prefs = mainActivity.getPreferences();
                    Handler uiHandler = mainActivity.mainHandler;
                    // When the account is not connected the whole sync block is skipped, but the
                    // forced refresh below still runs.
                    boolean loggedIn = SimklAuth.isConnected(prefs);
                    int i2 = 0;
                    if (loggedIn) {
                        SharedPreferences prefs2 = mainActivity.getPreferences();
                        WatchedData watched = SimklAuth.instance.getWatchedDataBlocking(prefs2);
                        long now = System.currentTimeMillis();
                        // 15 * 60 * 1000 is 900000 ms. A cache synced 10 minutes ago (600000 ms)
                        // is refetched only if its TV IMDb set is empty, while one synced 20
                        // minutes ago (1200000 ms) is refetched. A zero timestamp always counts as
                        // stale.
                        boolean needsSync = (now - watched.lastSyncTimestamp) > 15 * 60 * 1000 || watched.tvImdbIds.isEmpty();
                        if (needsSync) {
                            SharedPreferences prefs3 = mainActivity.getPreferences();
                            // In this method the fresh data feeds only the log line below.
                            WatchedData watched2 = SimklAuth.instance.fetchWatchedData(prefs3);
                            Log.i("STREAMER_SIMKL", "Auto-synced watched data: " + watched2.tvImdbIds.size() + " tv IMDb, " + watched2.tvTmdbIds.size() + " tv TMDb");
                            // Linear search for the first catalog whose id equals this string.
                            // localData ends null when none matches, and the fetch below is then
                            // skipped. The same search repeats for three more ids.
                            Iterator it = currentState.iterator();
                            while (true) {
                                if (!it.hasNext()) {
                                    localData = null;
                                    break;
                                }
                                Object next = it.next();
                                if (ObjectUtils.areEqual(((CatalogConfig) next).id, "simkl_for_you_movies")) {
                                    localData = next;
                                    break;
                                }
                            }
                            CatalogConfig hit = (CatalogConfig) localData;
                            if (hit != null) {
                                // Reloads this one catalog through the repository; the call comes
                                // before the rows are rebuilt below.
                                CatalogRepository.fetchCatalog(mainActivity.getPaintingsRepository(), hit, null, 6);
                            }
                            Iterator it2 = currentState.iterator();
                            while (true) {
                                if (!it2.hasNext()) {
                                    localData = null;
                                    break;
                                }
                                Object next2 = it2.next();
                                if (ObjectUtils.areEqual(((CatalogConfig) next2).id, "simkl_for_you_shows")) {
                                    localData = next2;
                                    break;
                                }
                            }
                            CatalogConfig hit2 = (CatalogConfig) localData;
                            if (hit2 != null) {
                                CatalogRepository.fetchCatalog(mainActivity.getPaintingsRepository(), hit2, null, 6);
                            }
                            Iterator it3 = currentState.iterator();
                            while (true) {
                                if (!it3.hasNext()) {
                                    localData = null;
                                    break;
                                }
                                Object next3 = it3.next();
                                if (ObjectUtils.areEqual(((CatalogConfig) next3).id, "simkl_watchlist_shows")) {
                                    localData = next3;
                                    break;
                                }
                            }
                            CatalogConfig hit3 = (CatalogConfig) localData;
                            if (hit3 != null) {
                                CatalogRepository.fetchCatalog(mainActivity.getPaintingsRepository(), hit3, null, 6);
                            }
                            Iterator it4 = currentState.iterator();
                            while (true) {
                                if (!it4.hasNext()) {
                                    localData = null;
                                    break;
                                }
                                Object next4 = it4.next();
                                if (ObjectUtils.areEqual(((CatalogConfig) next4).id, "simkl_watchlist_movies")) {
                                    localData = next4;
                                    break;
                                }
                            }
                            CatalogConfig hit4 = (CatalogConfig) localData;
                            if (hit4 != null) {
                                CatalogRepository.fetchCatalog(mainActivity.getPaintingsRepository(), hit4, null, 6);
                            }
                            // Rows are rebuilt from the repository's own catalog list, not from
                            // the list passed in, keeping only enabled catalogs in their original
                            // order.
                            Iterable iterable = mainActivity.getPaintingsRepository().getCatalogs();
                            Collection destination = new ArrayList();
                            for (Object element : iterable) {
                                if (((CatalogConfig) element).enabled) {
                                    destination.add(element);
                                }
                            }
                            List collection = (List) destination;
                            Collection destination2 = new ArrayList(ListUtils.sizeOrDefault(collection, 10));
                            Iterator it5 = collection.iterator();
                            while (it5.hasNext()) {
                                CatalogConfig man = (CatalogConfig) it5.next();
                                List al2 = mainActivity.getPaintingsRepository().getVisibleItems(man);
                                // Each enabled catalog is paired with the items the repository
                                // currently reports as visible for it.
                                destination2.add(new CatalogRowData(man, al2));
                            }
                            List list2 = (List) destination2;
                            // The rows are joined with ";" into a string passed along with the
                            // rows to UpdateListTask. Its last argument is 0 here and 1 in the
                            // forced-refresh post below.
                            String developerName = CollectionUtils.joinToString(list2, ";", new TypeNodeFilter(12), 30);
                            List list3 = list2;
                            uiHandler.post(new UpdateListTask(developerName, mainActivity, list3, i2));
                        }
                    }
                    // Runs whether or not the sync block above ran, so one task can post two
                    // updates.
                    if (forceRefresh) {
                        // When refreshCatalogs reports no updated catalogs, the method returns
                        // without rebuilding or posting anything.
                        if (!(CatalogRepository.refreshCatalogs(mainActivity.getPaintingsRepository()).updated > 0)) {
                            return;
                        }
                        Iterable iterable2 = mainActivity.getPaintingsRepository().getCatalogs();
                        Collection destination3 = new ArrayList();
                        for (Object element2 : iterable2) {
                            if (((CatalogConfig) element2).enabled) {
                                destination3.add(element2);
                            }
                        }
                        List collection2 = (List) destination3;
                        Collection destination4 = new ArrayList(ListUtils.sizeOrDefault(collection2, 10));
                        Iterator it6 = collection2.iterator();
                        while (it6.hasNext()) {
                            CatalogConfig man2 = (CatalogConfig) it6.next();
                            List al3 = mainActivity.getPaintingsRepository().getVisibleItems(man2);
                            destination4.add(new CatalogRowData(man2, al3));
                        }
                        List list4 = (List) destination4;
                        String developerName2 = CollectionUtils.joinToString(list4, ";", new TypeNodeFilter(13), 30);
                        List list5 = list4;
                        uiHandler.post(new UpdateListTask(developerName2, mainActivity, list5, 1));
                        return;
                    }
                    return;
                default:
                    // Adding and removing build identical bodies and differ only in the endpoint.
                    boolean isAdd = this.add;
                    MainActivity mainActivity2 = this.activity;
                    CalendarEpisode details = (CalendarEpisode) this.payload;
                    if (isAdd) {
                        SharedPreferences prefs4 = mainActivity2.getPreferences();
                        // The "imdb" id comes from lookupKey, "tmdb" from showId and "simkl" from
                        // the episode's tmdbId field.
                        String imdbId = details.lookupKey;
                        Integer tmdbId = details.showId;
                        Integer simklId = details.tmdbId;
                        int season = details.season;
                        int episode = details.episode;
                        String token = SimklAuth.getAccessToken(prefs4);
                        // With no stored access token, no request is made and the task ends
                        // without error.
                        if (token == null) {
                            return;
                        }
                        String clientId = SimklAuth.getClientId(prefs4);
                        JSONObject payloadRoot = new JSONObject();
                        JSONObject episodeObj = new JSONObject();
                        // Each id is added only when usable: a non-blank IMDb string and positive
                        // integers. With none usable, "ids" is sent as an empty object.
                        if (imdbId != null && !kotlin.text.StringsKt.isBlank(imdbId)) {
                            episodeObj.put("imdb", imdbId);
                        }
                        if (tmdbId != null && tmdbId.intValue() > 0) {
                            episodeObj.put("tmdb", tmdbId.intValue());
                        }
                        if (simklId != null && simklId.intValue() > 0) {
                            episodeObj.put("simkl", simklId.intValue());
                        }
                        payloadRoot.put("ids", episodeObj);
                        JSONObject seasonObj = new JSONObject();
                        // For season 2 episode 5 the body nests as
                        // {"shows":[{"ids":{...},"seasons":[{"number":2,"episodes":[{"number":5}]}]}]}.
                        seasonObj.put("number", season);
                        JSONArray episodesArr = new JSONArray();
                        JSONObject episodeNum = new JSONObject();
                        episodeNum.put("number", episode);
                        episodesArr.put(episodeNum);
                        seasonObj.put("episodes", episodesArr);
                        JSONArray seasonsArr = new JSONArray();
                        seasonsArr.put(seasonObj);
                        payloadRoot.put("seasons", seasonsArr);
                        JSONObject finalPayload = new JSONObject();
                        JSONArray showsArr = new JSONArray();
                        showsArr.put(payloadRoot);
                        finalPayload.put("shows", showsArr);
                        String payloadJson = finalPayload.toString();
                        // Marks the episode watched by posting the body with the token and client
                        // id.
                        SimklAuth.httpPost("https://api.simkl.com/sync/history", token, clientId, payloadJson);
                        return;
                    }
                    // watched false: the same lookups and body, sent to the remove endpoint.
                    SharedPreferences prefs5 = mainActivity2.getPreferences();
                    String imdbId2 = details.lookupKey;
                    Integer tmdbId2 = details.showId;
                    Integer simklId2 = details.tmdbId;
                    int season2 = details.season;
                    int episode2 = details.episode;
                    String token2 = SimklAuth.getAccessToken(prefs5);
                    if (token2 == null) {
                        return;
                    }
                    String clientId2 = SimklAuth.getClientId(prefs5);
                    JSONObject payloadRoot2 = new JSONObject();
                    JSONObject episodeObj2 = new JSONObject();
                    if (imdbId2 != null && !kotlin.text.StringsKt.isBlank(imdbId2)) {
                        episodeObj2.put("imdb", imdbId2);
                    }
                    if (tmdbId2 != null && tmdbId2.intValue() > 0) {
                        episodeObj2.put("tmdb", tmdbId2.intValue());
                    }
                    if (simklId2 != null && simklId2.intValue() > 0) {
                        episodeObj2.put("simkl", simklId2.intValue());
                    }
                    payloadRoot2.put("ids", episodeObj2);
                    JSONObject seasonObj2 = new JSONObject();
                    seasonObj2.put("number", season2);
                    JSONArray episodesArr2 = new JSONArray();
                    JSONObject episodeNum2 = new JSONObject();
                    episodeNum2.put("number", episode2);
                    episodesArr2.put(episodeNum2);
                    seasonObj2.put("episodes", episodesArr2);
                    JSONArray seasonsArr2 = new JSONArray();
                    seasonsArr2.put(seasonObj2);
                    payloadRoot2.put("seasons", seasonsArr2);
                    JSONObject finalPayload2 = new JSONObject();
                    JSONArray showsArr2 = new JSONArray();
                    showsArr2.put(payloadRoot2);
                    finalPayload2.put("shows", showsArr2);
                    String payloadJson2 = finalPayload2.toString();
                    SimklAuth.httpPost("https://api.simkl.com/sync/history/remove", token2, clientId2, payloadJson2);
                    return;
            }
        } catch (Throwable thrown) {
            // Any throwable from either mode is rethrown unchanged, including the checked
            // JSONException the puts declare. sneakyThrow never returns; the throw on its result
            // only lets the method end here.
            throw sneakyThrow(thrown);
        }
    }

    /** Rethrows any throwable, checked ones such as JSONException included, unchanged. */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Because T is erased, this cast is not checked at run time, so the original throwable is
        // thrown as it is, whatever its type.
        throw (T) thrown;
    }
}
