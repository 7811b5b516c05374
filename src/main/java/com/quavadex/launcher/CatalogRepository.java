/*
 * Keeps the launcher's discovery catalogs: an ordered list of CatalogConfig entries stored as JSON
 * in SharedPreferences, and a CatalogItem list per catalog held in an in-memory map and in JSON
 * files under the app's files directory. getCatalogs parses and caches the configs, adds the two
 * For You entries while SIMKL is connected, and hides them from callers while it is not.
 * moveCatalog, updateCatalogConfig and ensureDefaultCatalogs edit a copy of that list and hand it
 * to saveCatalogConfig, which renumbers order and writes prefs. refreshCatalogs runs each enabled
 * config through fetchCatalog, which loads items from the built-in catalog service, a custom list
 * URL, the SIMKL API or ForYouCatalog, saves them with saveCatalogItems and records the outcome on
 * the config. getVisibleItems reads items back through getCatalogItems and drops watched entries
 * according to per-catalog and global preferences.
 */
package com.quavadex.launcher;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Locale;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The methods that change the config list are synchronized on this instance, so getCatalogs,
 * saveCatalogConfig and the editors never interleave, and the editors can call getCatalogs because
 * the monitor is reentrant. The item-cache methods are not synchronized and rely on
 * ConcurrentHashMap for memoryCache.
 */
public final class CatalogRepository {
    /**
     * Supplies the files directory for catalog JSON and is passed on to ForYouCatalog,
     * TasteProfileRepository and ProfileCallback.
     */
    public final Context context;

    /**
     * Holds the serialized config list under discovery_catalogs_config and the hide_watched_* and
     * show_discovery_catalogs flags read here. It is also handed to SimklAuth for connection
     * state, access token, client id and account name.
     */
    public final SharedPreferences prefs;

    /**
     * True only while refreshCatalogs runs. Its compareAndSet lets one refresh run at a time, and
     * any overlapping call returns an empty result at once.
     */
    public final AtomicBoolean refreshing;

    /**
     * Maps a catalog id to its item list. getCatalogItems fills it after a For You or disk load
     * and saveCatalogItems after a fetch. deleteCatalogCache clears one id and clearCache clears
     * all of them.
     */
    public final ConcurrentHashMap memoryCache;

    /**
     * The full config list from the last parse or save, with For You entries kept even while
     * disconnected. Null makes the next getCatalogs reparse prefs. Volatile so the unsynchronized
     * clearCache is seen by other threads.
     */
    public volatile List catalogsCache;

    /**
     * catalogsCache starts null, so the first getCatalogs call parses the stored configs.
     */
    public CatalogRepository(Context context, SharedPreferences prefs) {
        this.context = context;
        this.prefs = prefs;
        this.refreshing = new AtomicBoolean(false);
        this.memoryCache = new ConcurrentHashMap();
    }

    /**
     * Removes the id from memory before the file so a later getCatalogItems cannot return the old
     * list from the map. A failed file delete is ignored; getCatalogItems would then reload the
     * old file.
     */
    public final void deleteCatalogCache(String catalogId) {
        this.memoryCache.remove(catalogId);
        try {
            catalogFile(catalogId).delete();
        } catch (Exception unused) {
        }
    }

    /**
     * Builds <filesDir>/catalogs/<id>.json; for example builtin_popular_movies maps to
     * catalogs/builtin_popular_movies.json. Only saveCatalogItems creates the directory, so reads
     * must handle a missing file.
     */
    public final File catalogFile(String catalogId) {
        File dir = new File(this.context.getFilesDir(), "catalogs");
        return new File(dir, catalogId + ".json");
    }

    /**
     * Lookup order for For You ids is memory, then ForYouCatalog's stored items. After that, every
     * id tries memory and then the JSON file. An empty For You result is not cached, so the next
     * call tries again. A missing or unreadable file gives java.util.Collections.emptyList() and caches nothing.
     */
    public final List getCatalogItems(String catalogId) {
        ConcurrentHashMap concurrentHashMap = ForYouCatalog.cache;
        if (ForYouCatalog.isForYouCatalog(catalogId)) {
            List list2 = (List)this.memoryCache.get(catalogId);
            if (list2 != null) {
                return list2;
            }

            List item_list = ForYouCatalog.loadCachedItems(this.context, this.prefs, catalogId);
            if (!item_list.isEmpty()) {
                this.memoryCache.put(catalogId, item_list);
                return item_list;
            }
        }

        List list1 = (List)this.memoryCache.get(catalogId);
        if (list1 != null) {
            return list1;
        }

        File file = catalogFile(catalogId);
        if (file.exists()) {
            try {
                // Any read or parse failure falls into the empty catch below. A corrupt file is
                // therefore treated like a missing one and is read again on every call.
                String text = FileUtils.readText(file, java.nio.charset.StandardCharsets.UTF_8);
                JSONArray json_array = new JSONArray(text);
                ArrayList catalog_item_list = new ArrayList(json_array.length());
                int i = 0;
                int j = json_array.length();
                while (i < j) {
                    // Entries that are not JSON objects are skipped, so the cached list can be
                    // shorter than the array.
                    JSONObject json_object = json_array.optJSONObject(i);
                    if (json_object != null) {
                        catalog_item_list.add(CatalogItem.Companion.fromJson(json_object));
                    }
                    i++;
                }
                // Caching after a successful parse means later calls for this id skip the disk
                // until deleteCatalogCache or clearCache removes the entry.
                this.memoryCache.put(catalogId, catalog_item_list);
                return catalog_item_list;
            } catch (Exception unused) {
            }
        }
        return java.util.Collections.emptyList();
    }

    /**
     * Runs the parse, the For You insertion and any save as one step. The cached list is returned
     * when present. Otherwise prefs are parsed, with CatalogConfigJson.defaultCatalogs() used when
     * the string is absent, empty or unparsable, and the result is normalized, reordered, cached
     * and possibly saved. While disconnected the caller gets a filtered copy without For You ids,
     * but catalogsCache keeps any that were stored.
     */
    public final synchronized List getCatalogs() {
        // Connection state is read on every call, so the same cached list is returned filtered or
        // unfiltered depending on the current SIMKL state.
        boolean connected = SimklAuth.instance.isConnected(this.prefs);

        List list = this.catalogsCache;
        if (list != null) {
            if (!connected) {
                // For You catalogs are hidden while SIMKL is disconnected
                ArrayList visible = new ArrayList();
                Iterator iterator = list.iterator();
                while (iterator.hasNext()) {
                    Object next = iterator.next();
                    if (!ForYouCatalog.isForYouCatalog(((CatalogConfig)next).id)) {
                        visible.add(next);
                    }
                }
                list = visible;
            }
            return list;
        }
        String string = this.prefs.getString("discovery_catalogs_config", null);
        List<CatalogConfig> catalog_config_list;
        if (string != null && string.length() != 0) {
            try {
                JSONArray jSONArray = new JSONArray(string);
                catalog_config_list = new ArrayList<>();
                int i = 0;
                int j = jSONArray.length();
                while (i < j) {
                    JSONObject jSONObject = jSONArray.optJSONObject(i);
                    if (jSONObject != null) {
                        catalog_config_list.add(CatalogConfigJson.fromJson(jSONObject));
                    }
                    i++;
                }
            } catch (Exception unused) {
                // When the stored string is malformed, the whole list is replaced by the defaults
                // and any entries parsed before the failure are dropped. The defaults are copied
                // into an ArrayList because later steps insert, remove and change entries.
                List<CatalogConfig> catalog_config_list1 = CatalogConfigJson.defaultCatalogs();
                catalog_config_list = new ArrayList(catalog_config_list1);
            }
        } else {
            List<CatalogConfig> catalog_config_list1 = CatalogConfigJson.defaultCatalogs();
            catalog_config_list = new ArrayList(catalog_config_list1);
        }

        // For ids starting with simkl_watchlist_, a stored false becomes null, which
        // getVisibleItems treats as having no catalog override. The change lives in the cached
        // configs and reaches prefs only when a save follows.
        for (CatalogConfig cc : catalog_config_list) {
            if (StringMatcher.startsWith(cc.id, "simkl_watchlist_", false)) {
                if (ObjectUtils.equal(cc.filterWatched, Boolean.FALSE)) {
                    cc.filterWatched = null;
                }
            }
        }

        boolean for_you_added = false;
        // Only while connected, both For You entries are made to exist. Example: [X, Y] gains
        // movies at index 0, giving [M, X, Y], then shows at index 1, giving [M, S, X, Y], and the
        // orders are renumbered 0 to 3.
        if (connected) {
            kotlin.collections.CollectionsKt.removeAll(catalog_config_list, (kotlin.jvm.functions.Function1) new TypeNodeFilter(0));
            boolean movies_added = false;
            boolean found_movies = false;
            for (CatalogConfig cc : catalog_config_list) {
                if (ObjectUtils.equal(cc.id, "simkl_for_you_movies")) {
                    found_movies = true;
                    break;
                }
            }
            if (!found_movies) {
                CatalogConfig for_you_catalog_config = new CatalogConfig("simkl_for_you_movies", "For You Movies", 3, MediaType.MOVIE, true, 0, null, 832);
                catalog_config_list.add(0, for_you_catalog_config);
                movies_added = true;
            }

            boolean found_shows = false;
            for (CatalogConfig cc : catalog_config_list) {
                if (ObjectUtils.equal(cc.id, "simkl_for_you_shows")) {
                    found_shows = true;
                    break;
                }
            }

            // for_you_added ends true if either entry was inserted. When the shows entry already
            // existed, it only reflects whether movies was inserted.
            if (found_shows) {
                for_you_added = movies_added;
            } else {
                // Shows go right after the movies entry when it leads the list
                int shows_index = !catalog_config_list.isEmpty() && ObjectUtils.equal(catalog_config_list.get(0).id, "simkl_for_you_movies") ? 1 : 0;
                // When the movies entry exists but is not first, e.g. [X, M], shows goes to index
                // 0 and gives [S, X, M]. The order argument matches the insert index.
                CatalogConfig for_you_shows_catalog_config = new CatalogConfig("simkl_for_you_shows", "For You Shows", 3, MediaType.SHOW, true, shows_index, null, 832);
                catalog_config_list.add(shows_index, for_you_shows_catalog_config);
                for_you_added = true;
            }

            // Renumbering makes each order value match its list position before the sort below, so
            // the new entries keep their front positions if the comparators use order.
            if (for_you_added) {
                int i = 0;
                int j = catalog_config_list.size();
                while (i < j) {
                    ((CatalogConfig)catalog_config_list.get(i)).order = i++;
                }
            }
        }

        // Enabled entries come first and disabled ones after, each group sorted by its own
        // SortComparator3 variant. In the list passed to saveCatalogConfig, disabled catalogs
        // therefore follow all enabled ones.
        ArrayList enabled_list = new ArrayList();
        for (CatalogConfig cc : catalog_config_list) {
            if (cc.enabled) {
                enabled_list.add(cc);
            }
        }
        List sorted_enabled = CollectionUtils.sortedWith(enabled_list, new SortComparator3(3));

        ArrayList disabled_list = new ArrayList();
        for (CatalogConfig cc : catalog_config_list) {
            if (!cc.enabled) {
                disabled_list.add(cc);
            }
        }
        List sorted_disabled = CollectionUtils.sortedWith(disabled_list, new SortComparator3(4));
        ArrayList merged_list = CollectionUtils.plus(sorted_enabled, sorted_disabled);
        ArrayList<CatalogConfig> reordered = new ArrayList<CatalogConfig>(merged_list);
        // A save happens when For You entries were added, or when partitioning and sorting changed
        // the id sequence. An unchanged sequence skips the prefs write. saveCatalogConfig also
        // renumbers order and sets catalogsCache, which the assignment below then replaces.
        if (for_you_added) {
            saveCatalogConfig(reordered);
        } else {
            // orig_ids collects the reordered ids and new_ids the ids in parse order. List.equals
            // compares them position by position, so a pure reorder counts as a change.
            ArrayList orig_ids = new ArrayList(ListUtils.collectionSizeOrDefault(reordered, 10));
            for (CatalogConfig cc : reordered) {
                orig_ids.add(cc.id);
            }
            ArrayList new_ids = new ArrayList(ListUtils.collectionSizeOrDefault(catalog_config_list, 10));
            for (CatalogConfig cc : catalog_config_list) {
                new_ids.add(cc.id);
            }
            if (!orig_ids.equals(new_ids)) {
                saveCatalogConfig(reordered);
            }
        }

        // The cache holds a copy sorted by SortComparator3(5), not the list that was just saved.
        List saved = CollectionUtils.sortedWith(reordered, new SortComparator3(5));
        this.catalogsCache = saved;

        // The filter runs after caching, so the cache keeps For You entries and the cached path
        // returns them again once SIMKL is connected.
        if (!connected) {
            ArrayList visible = new ArrayList();
            Iterator iterator = saved.iterator();
            while (iterator.hasNext()) {
                Object next = iterator.next();
                if (!ForYouCatalog.isForYouCatalog(((CatalogConfig)next).id)) {
                    visible.add(next);
                }
            }
            saved = visible;
        }
        return saved;
    }

    /**
     * Returns the catalog's items minus the ones to hide. The two SIMKL watchlist ids get their
     * items unfiltered. Other catalogs are filtered only when a hide rule applies, while For You
     * catalogs always go through filtering, which also drops items with taste feedback. An empty
     * item list returns before any watched data is loaded.
     */
    public final List getVisibleItems(CatalogConfig catalog_config) {
        boolean flag_for_you_getWatched;

        SharedPreferences prefs_for_you_getWatched = this.prefs;
        String id = catalog_config.id;
        List<CatalogItem> item_list = getCatalogItems(id);
        if (item_list.isEmpty()) {
            return java.util.Collections.emptyList();
        }
        ConcurrentHashMap concurrentHashMap = ForYouCatalog.cache;
        boolean is_for_you_catalog = ForYouCatalog.isForYouCatalog(id);
        boolean is_simkl_watchlist = id.equals("simkl_watchlist_shows") || id.equals("simkl_watchlist_movies");
        if (!is_simkl_watchlist) {
            if (!is_for_you_catalog) {
                // Precedence is the catalog's own filterWatched, then hide_watched_global, then
                // the per-type prefs chosen by content type ordinal. Example: filterWatched null,
                // global off, ordinal 1 with hide_watched_shows never set gives true, because the
                // per-type prefs default to true.
                Boolean boolean_object = catalog_config.filterWatched;
                if (boolean_object != null) {
                    flag_for_you_getWatched = boolean_object.booleanValue();
                } else if (this.prefs.getBoolean("hide_watched_global", false)) {
                    flag_for_you_getWatched = true;
                } else {
                    boolean flag_for_you_getWatched1;
                    switch (catalog_config.contentType.ordinal()) {
                        case 0:
                            flag_for_you_getWatched1 = this.isHideWatchedMovies();
                            break;
                        case 1:
                            flag_for_you_getWatched1 = this.isHideWatchedShows();
                            break;
                        case 2:
                            flag_for_you_getWatched1 = this.isHideWatchedMovies() || this.isHideWatchedShows();
                            break;
                        default:
                            Unreachable.fail();
                            return null;
                    }
                    flag_for_you_getWatched = flag_for_you_getWatched1;
                }
                // With no hide rule the list from getCatalogItems is returned as is, and neither
                // watched data nor the taste repository is touched.
                if (!flag_for_you_getWatched) {
                    return item_list;
                }
            }

            SimklAuth instance_for_you_getWatched = SimklAuth.instance;
            // Watched data comes from SimklAuth's cache only when cacheState is 3. Otherwise a
            // worker thread loads it with getWatchedDataBlocking, and the main thread gets a fresh
            // WatchedData so it never waits on that call.
            WatchedData watched_data = SimklAuth.cacheState == 3 ? SimklAuth.watchedCache : null;
            if (watched_data == null) {
                if (!ObjectUtils.equal(Looper.myLooper(), Looper.getMainLooper())) {
                    watched_data = instance_for_you_getWatched.getWatchedDataBlocking(prefs_for_you_getWatched);
                } else {
                    watched_data = new WatchedData();
                }
            }

            // Created only for For You catalogs. hasFeedback then removes items that already have
            // taste feedback, whether or not they were watched.
            TasteProfileRepository feedback_repo = is_for_you_catalog ? new TasteProfileRepository(this.context, prefs_for_you_getWatched) : null;
            // These flags drive the check for each item: a catalog override of true or the global
            // pref hides every type, and otherwise each type follows its own pref. An override of
            // false is not read here, so For You catalogs still hide by these prefs.
            boolean hide_watched_global = Boolean.TRUE.equals(catalog_config.filterWatched) || this.prefs.getBoolean("hide_watched_global", false);
            boolean hide_watched_movies = hide_watched_global || this.isHideWatchedMovies();
            boolean hide_watched_shows = hide_watched_global || this.isHideWatchedShows();

            ArrayList result = new ArrayList();
            for (CatalogItem item_for_you_getWatched : item_list) {
                if (is_for_you_catalog && feedback_repo != null && feedback_repo.hasFeedback(item_for_you_getWatched)) {
                    continue;
                }

                boolean flag_for_you_getWatched1;
                // For You catalogs hide watched movies and shows even when the hide prefs are off.
                // Items of ordinal 2 are hidden only by the catalog's own filter, the global pref or
                // by both per-type prefs being on.
                switch (item_for_you_getWatched.getType().ordinal()) {
                    case 0:
                        flag_for_you_getWatched1 = hide_watched_movies || (is_for_you_catalog || is_simkl_watchlist);
                        break;
                    case 1:
                        flag_for_you_getWatched1 = hide_watched_shows || (is_for_you_catalog || is_simkl_watchlist);
                        break;
                    case 2:
                        // Example for ordinal 2: global off, movies pref on and shows pref off
                        // gives false, so such items stay even when watched.
                        flag_for_you_getWatched1 = hide_watched_global || (hide_watched_movies && hide_watched_shows);
                        break;
                    default:
                        Unreachable.fail();
                        return null;
                }

                // An item is kept when its type is not hidden or when WatchedData does not report
                // it as watched.
                if (!flag_for_you_getWatched1 || !watched_data.isWatched(item_for_you_getWatched)) {
                    result.add(item_for_you_getWatched);
                }
            }

            return result;
        }
        return item_list;
    }

    /**
     * Answers without parsing any file: a memory hit, non-empty stored For You items, or an
     * existing file. Unlike getCatalogItems it does not fill memoryCache, and a file that exists
     * but fails to parse still counts as present.
     */
    public final boolean hasCatalog(String catalogId) {
        if (this.memoryCache.containsKey(catalogId)) {
            return true;
        }
        ConcurrentHashMap concurrentHashMap = ForYouCatalog.cache;
        if (ForYouCatalog.isForYouCatalog(catalogId)) {
            return !ForYouCatalog.loadCachedItems(this.context, this.prefs, catalogId).isEmpty();
        }
        return this.catalogFile(catalogId).exists();
    }

    /**
     * Defaults to true, so watched movies are hidden until the pref is set to false;
     * isHideWatchedShows below follows the same rule for shows.
     */
    public final boolean isHideWatchedMovies() {
        return this.prefs.getBoolean("hide_watched_movies", true);
    }

    public final boolean isHideWatchedShows() {
        return this.prefs.getBoolean("hide_watched_shows", true);
    }

    /**
     * False when the discovery toggle is off (it defaults to on), when getCatalogs returns
     * nothing, or when every returned entry is disabled. While disconnected, For You entries do
     * not count because getCatalogs hides them.
     */
    public final boolean hasDiscoveryCatalogs() {
        if (this.prefs.getBoolean("show_discovery_catalogs", true)) {
            List catalogs = this.getCatalogs();
            if (!catalogs.isEmpty()) {
                Iterator iterator = catalogs.iterator();
                while (iterator.hasNext()) {
                    if (((CatalogConfig)iterator.next()).enabled) {
                        return true;
                    }
                }
                return false;
            }
        }
        return false;
    }

    /**
     * Moves a catalog by direction steps among the enabled entries, clamped to the ends. Positions
     * are found in the enabled subset, then applied to the full list by removing the catalog and
     * inserting it at the target's index. Example: [A, B, C enabled, D disabled], move B by -1:
     * index 1, target 0 (A), remove B and insert at 0, giving [B, A, C, D]. Moving C by +5 clamps
     * to 2, which equals its index, so nothing is saved.
     */
    public final synchronized void moveCatalog(String catalogId, int direction) {
        // Works on a copy of getCatalogs. While disconnected that copy lacks For You entries, so
        // the save below also leaves them out of prefs.
        List catalogs = this.getCatalogs();
        ArrayList mutable = new ArrayList(catalogs);
        ArrayList enabled = new ArrayList();
        for (Object obj : mutable) {
            if (((CatalogConfig)obj).enabled) {
                enabled.add(obj);
            }
        }

        int index = 0;
        Iterator iterator = enabled.iterator();
        while (true) {
            if (iterator.hasNext()) {
                if (ObjectUtils.equal(((CatalogConfig)iterator.next()).id, catalogId)) {
                    break;
                }
                index++;
                continue;
            }
            // Reaching the end without a match means the id is disabled or absent, and the method
            // returns without saving.
            index = -1;
            break;
        }

        if (index == -1) {
            return;
        }

        int target_index = MathUtils.coerceIn(index + direction, 0, enabled.size() - 1);
        if (target_index == index) {
            return;
        }
        CatalogConfig target_catalog = (CatalogConfig)enabled.get(target_index);
        int orig_index = -1;
        int i = 0;
        for (Object obj : mutable) {
            if (ObjectUtils.equal(((CatalogConfig)obj).id, catalogId)) {
                orig_index = i;
                break;
            }
            i++;
        }

        int target_orig = -1;
        i = 0;
        for (Object obj : mutable) {
            if (ObjectUtils.equal(((CatalogConfig)obj).id, target_catalog.id)) {
                target_orig = i;
                break;
            }
            i++;
        }

        if (orig_index == -1 || target_orig == -1) {
            return;
        }

        // Removing first shifts later entries left, yet inserting at target_orig still puts the
        // catalog on the far side of the target. Example moving forward: [A, B, C, D] with A moved
        // by +1, where the target B is at 1; remove A to get [B, C, D], insert at 1 to get [B, A,
        // C, D].
        Object removed = mutable.remove(orig_index);
        mutable.add(target_orig, (CatalogConfig)removed);
        // saveCatalogConfig rewrites every order value from the new positions and replaces
        // catalogsCache with this list.
        saveCatalogConfig(mutable);
    }

    /**
     * Memory is updated before the write, so readers see the new list at once even if the write
     * fails. Serialization and write errors are swallowed, leaving memory and disk different until
     * the next successful save. The catalogs directory is created on first use.
     */
    public final void saveCatalogItems(String catalogId, List items) {
        this.memoryCache.put(catalogId, items);
        File file = this.catalogFile(catalogId);
        try {
            JSONArray json_array = new JSONArray();
            Iterator iterator = items.iterator();
            while (iterator.hasNext()) {
                json_array.put(((CatalogItem)iterator.next()).toJson());
            }
            File dir = file.getParentFile();
            if (dir != null) {
                dir.mkdirs();
            }
            FileUtils.writeText(file, json_array.toString());
        } catch (Exception unused) {
        }
    }

    /**
     * The passed list becomes catalogsCache as it is, and each config's order field is overwritten
     * with its index, e.g. the third entry gets order 2. apply() writes prefs asynchronously, so
     * the cache reflects the change before storage does.
     */
    public final synchronized void saveCatalogConfig(List catalogs) {
        this.catalogsCache = catalogs;

        JSONArray json_array = new JSONArray();
        int i = 0, j = catalogs.size();
        while (i < j) {
            CatalogConfig catalog_config = (CatalogConfig)catalogs.get(i);
            catalog_config.order = i++;
            json_array.put(catalog_config.toJson());
        }

        this.prefs.edit()
            .putString("discovery_catalogs_config", json_array.toString())
            .apply();
    }

    /**
     * While connected, inserts any missing For You and SIMKL watchlist entries. While
     * disconnected, removes entries matched by TypeNodeFilter(2) when the list holds a For You id.
     * A save happens only when an insertion or that removal set changed. It starts from
     * getCatalogs, which has already added the For You entries when connected, so those branches
     * usually find them present.
     */
    public final synchronized void ensureDefaultCatalogs() {
        SimklAuth instance_for_you_getWatched = SimklAuth.instance;
        boolean connected = instance_for_you_getWatched.isConnected(this.prefs);
        List catalogs = this.getCatalogs();
        ArrayList<CatalogConfig> mutable_catalogs = new ArrayList<CatalogConfig>(catalogs);

        boolean changed = false;
        if (connected) {
            // Removals by TypeNodeFilter(1) do not set changed, so they reach prefs only if an
            // insertion below also happens.
            kotlin.collections.CollectionsKt.removeAll(mutable_catalogs, (kotlin.jvm.functions.Function1) new TypeNodeFilter(1));

            boolean found_movies = false;
            for (CatalogConfig cc : mutable_catalogs) {
                if (ObjectUtils.equal(cc.id, "simkl_for_you_movies")) {
                    found_movies = true;
                    break;
                }
            }
            // Same insertion rule as getCatalogs: movies first, then shows at index 1 when movies
            // leads the list, otherwise at 0.
            if (!found_movies) {
                CatalogConfig for_you_catalog = new CatalogConfig("simkl_for_you_movies", "For You Movies", 3, MediaType.MOVIE, true, 0, null, 832);
                mutable_catalogs.add(0, for_you_catalog);
                changed = true;
            }

            boolean found_shows = false;
            for (CatalogConfig cc : mutable_catalogs) {
                if (ObjectUtils.equal(cc.id, "simkl_for_you_shows")) {
                    found_shows = true;
                    break;
                }
            }
            if (!found_shows) {
                int shows_index = !mutable_catalogs.isEmpty() && ObjectUtils.equal(mutable_catalogs.get(0).id, "simkl_for_you_movies") ? 1 : 0;
                CatalogConfig for_you_shows_catalog = new CatalogConfig("simkl_for_you_shows", "For You Shows", 3, MediaType.SHOW, true, shows_index, null, 832);
                mutable_catalogs.add(shows_index, for_you_shows_catalog);
                changed = true;
            }

            // Renumbering after the For You inserts keeps order in step with positions before the
            // watchlist inserts use their indexes as order.
            if (changed) {
                int i = 0;
                int j = mutable_catalogs.size();
                while (i < j) {
                    ((CatalogConfig)mutable_catalogs.get(i)).order = i++;
                }
            }

            boolean found_watchlist_movies = false;
            for (CatalogConfig cc : mutable_catalogs) {
                if (ObjectUtils.equal(cc.id, "simkl_watchlist_movies")) {
                    found_watchlist_movies = true;
                    break;
                }
            }

            if (!found_watchlist_movies) {
                // Insert after the last enabled catalog
                int watchlist_move_insert_index = -1;
                // Walking back from the end, previous() returns an element and nextIndex() then
                // equals that element's index. Example: [A enabled, B enabled, C disabled] finds B
                // at 1, so the watchlist goes in at 2, giving [A, B, W, C]. With no enabled entry
                // it is appended.
                ListIterator list_iterator = mutable_catalogs.listIterator(mutable_catalogs.size());
                while (list_iterator.hasPrevious()) {
                    if (((CatalogConfig)list_iterator.previous()).enabled) {
                        watchlist_move_insert_index = list_iterator.nextIndex();
                        break;
                    }
                }

                int insert_index = watchlist_move_insert_index >= 0 ? watchlist_move_insert_index + 1 : mutable_catalogs.size();
                mutable_catalogs.add(insert_index, new CatalogConfig("simkl_watchlist_movies", "SIMKL Movie Watchlist", 3, MediaType.MOVIE, true, insert_index, null, 832));
                changed = true;
            }

            boolean found_watchlist_shows = false;
            for (CatalogConfig cc : mutable_catalogs) {
                if (ObjectUtils.equal(cc.id, "simkl_watchlist_shows")) {
                    found_watchlist_shows = true;
                    break;
                }
            }

            if (!found_watchlist_shows) {
                // The same search runs again, so the shows watchlist lands right after the movies
                // watchlist when that one was just added, since it is enabled.
                int watchlist_shows_insert_index = -1;
                ListIterator list_iterator2 = mutable_catalogs.listIterator(mutable_catalogs.size());
                while (list_iterator2.hasPrevious()) {
                    if (((CatalogConfig)list_iterator2.previous()).enabled) {
                        watchlist_shows_insert_index = list_iterator2.nextIndex();
                        break;
                    }
                }

                int insert_index2 = watchlist_shows_insert_index >= 0 ? watchlist_shows_insert_index + 1 : mutable_catalogs.size();
                mutable_catalogs.add(insert_index2, new CatalogConfig("simkl_watchlist_shows", "SIMKL TV Show Watchlist", 3, MediaType.SHOW, true, insert_index2, null, 832));
                changed = true;
            }
        } else {
            // Any For You id in the list triggers the TypeNodeFilter(2) removal and marks the list
            // as changed.
            boolean has_for_you = false;
            if (!mutable_catalogs.isEmpty()) {
                for (CatalogConfig cc : mutable_catalogs) {
                    ConcurrentHashMap concurrentHashMap = ForYouCatalog.cache;
                    if (ForYouCatalog.isForYouCatalog(cc.id)) {
                        has_for_you = true;
                        break;
                    }
                }
            }
            if (has_for_you) {
                kotlin.collections.CollectionsKt.removeAll(mutable_catalogs, (kotlin.jvm.functions.Function1) new TypeNodeFilter(2));
                changed = true;
            }
        }

        // saveCatalogConfig renumbers order again, which also overrides the order values given to
        // the new entries.
        if (changed) {
            saveCatalogConfig(mutable_catalogs);
        }
    }

    /**
     * Replaces the stored config with the same id while keeping enabled entries ahead of disabled
     * ones. Disabling moves it to the end; enabling puts it right after the last enabled entry, or
     * first when none is enabled; otherwise it keeps its slot. Unknown ids are ignored. Example:
     * [A on, B on, C off], enabling C gives [A, B, C], and disabling A gives [B, C, A].
     */
    public final synchronized void updateCatalogConfig(CatalogConfig catalog_config) {
        // Built from getCatalogs, so while disconnected the saved list lacks For You entries.
        List catalogs = this.getCatalogs();
        ArrayList mutable_catalogs = new ArrayList(catalogs);

        int index = -1;
        int i = 0;
        for (Object obj : mutable_catalogs) {
            if (ObjectUtils.equal(((CatalogConfig)obj).id, catalog_config.id)) {
                index = i;
                break;
            }
            i++;
        }

        if (index == -1) {
            return;
        }

        boolean was_enabled = ((CatalogConfig)mutable_catalogs.get(index)).enabled;
        if (was_enabled && !catalog_config.enabled) {
            mutable_catalogs.remove(index);
            mutable_catalogs.add(catalog_config);
        } else if (!was_enabled && catalog_config.enabled) {
            mutable_catalogs.remove(index);

            int insert_index = -1;
            ListIterator list_iterator = mutable_catalogs.listIterator(mutable_catalogs.size());
            while (list_iterator.hasPrevious()) {
                if (((CatalogConfig)list_iterator.previous()).enabled) {
                    // After previous(), nextIndex() is the index of the enabled entry just found,
                    // so the insert at that index plus one lands right after it.
                    insert_index = list_iterator.nextIndex();
                    break;
                }
            }

            if (insert_index >= 0) {
                mutable_catalogs.add(insert_index + 1, catalog_config);
            } else {
                mutable_catalogs.add(0, catalog_config);
            }
        } else {
            mutable_catalogs.set(index, catalog_config);
        }

        saveCatalogConfig(mutable_catalogs);
    }

    /**
     * Clears in-memory state only: item lists, the parsed config list and ForYouCatalog's caches.
     * The files under catalogs/ and the prefs string stay, so the next reads reload from them.
     */
    public final void clearCache() {
        this.memoryCache.clear();
        this.catalogsCache = null;

        ConcurrentHashMap concurrentHashMap = ForYouCatalog.cache;
        ForYouCatalog.clearCaches();
    }

    /**
     * Removes the three For You ids from this repository's memory and files, clears
     * ForYouCatalog's in-memory caches, then deletes ForYouCatalog's cache files for the account
     * name now in prefs. Watchlist item files are left in place.
     */
    public final void clearSimklCatalogs() {
        this.deleteCatalogCache("simkl_for_you_movies");
        this.deleteCatalogCache("simkl_for_you_shows");
        this.deleteCatalogCache("simkl_for_you");

        ConcurrentHashMap concurrentHashMap = ForYouCatalog.cache;
        Context context = this.context;
        ForYouCatalog.clearCaches();

        SimklAuth instance_for_you_getWatched = SimklAuth.instance;
        // The cache files are found by the current account name, so files kept under any other
        // account name are not deleted.
        String account_name = instance_for_you_getWatched.getAccountName(this.prefs);

        for (String catalog_id : (List<String>)CollectionUtils2.listOf(new String[]{"simkl_for_you_movies", "simkl_for_you_shows", "simkl_for_you"})) {
            // Each delete has its own try so one failure does not stop the other ids.
            try {
                ConcurrentHashMap concurrentHashMap2 = ForYouCatalog.cache;
                ForYouCatalog.cacheFile(context, account_name, catalog_id).delete();
            } catch (Exception unused) {
            }
        }
    }

    /**
     * Refreshes every enabled catalog one after another on the calling thread, which blocks on
     * network and disk, and returns totals. An overlapping call returns RefreshResult(0, 0, 0)
     * without fetching.
     */
    public static final RefreshResult refreshCatalogs(CatalogRepository catalog_repository) {
        SharedPreferences prefs_for_you_getWatched = catalog_repository.prefs;
        AtomicBoolean refresh_state = catalog_repository.refreshing;
        // Only the caller that flips false to true proceeds; the finally below resets the flag
        // even when a fetch throws.
        if (!refresh_state.compareAndSet(false, true)) {
            return new RefreshResult(0, 0, 0);
        }

        try {
            SimklAuth instance_for_you_getWatched = SimklAuth.instance;
            // When connected, watched data is refreshed first, ahead of every fetchCatalog call in
            // this run.
            if (instance_for_you_getWatched.isConnected(prefs_for_you_getWatched)) {
                instance_for_you_getWatched.fetchWatchedData(prefs_for_you_getWatched);
            }

            // The connection is checked again after fetchWatchedData, so a ProfileCallback is
            // built only if SIMKL is still connected.
            ProfileCallback profile_callback_for_you_getWatched = instance_for_you_getWatched.isConnected(prefs_for_you_getWatched) ? new ProfileCallback(catalog_repository.context, catalog_repository.prefs) : null;
            Iterable catalogs = catalog_repository.getCatalogs();

            // A separate list is used because fetchCatalog calls updateCatalogConfig, which
            // replaces catalogsCache while this loop runs.
            List enabled_catalogs = new ArrayList();
            Iterator list_iterator = catalogs.iterator();
            while (list_iterator.hasNext()) {
                Object next = list_iterator.next();
                if (((CatalogConfig)next).enabled) {
                    enabled_catalogs.add(next);
                }
            }

            int success_count = 0;
            int failure_count = 0;
            int i = 0;
            int j = enabled_catalogs.size();
            while (i < j) {
                Object obj = enabled_catalogs.get(i++);
                // flags 2 leaves bit 4 clear, so fetchCatalog keeps the profile callback.
                boolean result = CatalogRepository.fetchCatalog(catalog_repository, (CatalogConfig)obj, profile_callback_for_you_getWatched, 2);
                if (result) {
                    success_count++;
                } else {
                    failure_count++;
                }
            }

            // Each enabled catalog counts once as a success or a failure, so the first value
            // equals the sum of the other two.
            return new RefreshResult(enabled_catalogs.size(), success_count, failure_count);
        } finally {
            refresh_state.set(false);
        }
    }

    /**
     * Loads one catalog's items by provider, stores them and records the outcome on the config.
     * Success saves the items, sets lastRefresh to the start time, clears lastError and returns
     * true. Failure sets lastError and returns false, with lastRefresh unchanged. The exceptions
     * are a custom list with no URL or an unparsable one, which return false without touching the
     * config. Bit 4 of flags drops the profile callback.
     */
    public static final boolean fetchCatalog(CatalogRepository catalog_repository, CatalogConfig catalog_config, ProfileCallback profile_callback, int flags) {
        List items;
        // Taken before any network work, so lastRefresh records when the fetch started.
        long last_refresh_for_you_getWatched = System.currentTimeMillis();

        if ((flags & 4) != 0) {
            profile_callback = null;
        }

        // 0: built-in Cinemeta catalog, 1: custom list URL, 2: SIMKL
        switch (FilterModeKt.toZeroBased(catalog_config.provider)) {
            case 0: {
                String catalog_id = catalog_config.id;
                // The latest catalogs are keyed by the current calendar year: a year N ends the
                // URL with genre=N.json.
                int current_year = Calendar.getInstance().get(Calendar.YEAR);
                List output_list_for_you_getWatched = java.util.Collections.emptyList();
                String url = null;
                switch (catalog_id) {
                    case "builtin_popular_movies":
                        url = "https://v3-cinemeta.strem.io/catalog/movie/imdbRating.json";
                        break;
                    case "builtin_popular_shows":
                        url = "https://v3-cinemeta.strem.io/catalog/series/imdbRating.json";
                        break;
                    case "builtin_latest_movies":
                        url = FilterModeKt.concatIntBetweenStrings(current_year, "https://v3-cinemeta.strem.io/catalog/movie/year/genre=", ".json");
                        break;
                    case "builtin_latest_shows":
                        url = FilterModeKt.concatIntBetweenStrings(current_year, "https://v3-cinemeta.strem.io/catalog/series/year/genre=", ".json");
                        break;
                    case "builtin_trending_movies":
                        url = "https://v3-cinemeta.strem.io/catalog/movie/top.json";
                        break;
                    case "builtin_trending_shows":
                        url = "https://v3-cinemeta.strem.io/catalog/series/top.json";
                        break;
                }

                // An id not listed above leaves url null and the list empty, and the final check
                // turns that into a Refresh failed error.
                if (url != null) {
                    String response = Assertions.fetchText(url);
                    if (response != null) {
                        JSONObject json_object = null;
                        try {
                            json_object = new JSONObject(response);
                        } catch (Exception unused) {
                        }

                        if (json_object != null) {
                            JSONArray json_array = json_object.optJSONArray("metas");
                            if (json_array != null) {
                                // The type comes from the id: any id containing movie yields
                                // movies and every other id yields shows.
                                boolean is_movie_catalog = StringUtils.contains(catalog_id, "movie", false);
                                MediaType media_type = is_movie_catalog ? MediaType.MOVIE : MediaType.SHOW;

                                ArrayList item_list = new ArrayList();
                                HashSet seen = new HashSet();
                                int i = 0;
                                int json_array_length = json_array.length();
                                while (i < json_array_length) {
                                    JSONObject meta_object_for_you_getWatched = json_array.optJSONObject(i++);
                                    if (meta_object_for_you_getWatched != null) {
                                        // The key prefers imdb_id, then id if it starts with tt.
                                        // Example: imdb_id empty and id tt123 gives tt123; an id
                                        // of another form gives null, and the key falls back to
                                        // tmdb_m_ or tmdb_t_ plus the moviedb_id.
                                        String imdb_id = meta_object_for_you_getWatched.optString("imdb_id");
                                        if (imdb_id.length() == 0) {
                                            imdb_id = meta_object_for_you_getWatched.optString("id");
                                            if (!StringMatcher.startsWith(imdb_id, "tt", false)) {
                                                imdb_id = "";
                                            }
                                        }
                                        if (imdb_id.length() <= 0) {
                                            imdb_id = null;
                                        }

                                        String name = meta_object_for_you_getWatched.optString("name", "");
                                        name = StringUtils.trim(name).toString();
                                        // Entries whose name is blank after trimming are skipped
                                        // before the key is computed, so they never occupy a key.
                                        if (name.length() == 0) {
                                            continue;
                                        }

                                        int movie_db_id = meta_object_for_you_getWatched.optInt("moviedb_id", 0);
                                        Integer movie_db_integer = movie_db_id > 0 ? movie_db_id : null;

                                        Integer movie_id = is_movie_catalog ? movie_db_integer : null;
                                        Integer series_id = is_movie_catalog ? null : movie_db_integer;

                                        String media_id = imdb_id != null ? imdb_id : (is_movie_catalog ? new StringBuilder("tmdb_m_").append(movie_id).toString() : new StringBuilder("tmdb_t_").append(series_id).toString());
                                        // seen keeps the first entry per key, and later duplicates
                                        // are skipped entirely.
                                        if (seen.add(media_id)) {
                                            Integer year = null;
                                            String year_str = meta_object_for_you_getWatched.optString("year");

                                            // The year is the text before the first dash, trimmed:
                                            // "2019-2020" gives 2019. If that fails the whole
                                            // string is tried, and "abc" leaves year null.
                                            String released = StringUtils.substringBefore(year_str, "-");
                                            released = StringUtils.trim(released).toString();
                                            year = IntParser.parseInt(released);

                                            if (year == null) {
                                                year = IntParser.parseInt(year_str);
                                            }

                                            String released_date = meta_object_for_you_getWatched.optString("released");
                                            if (released_date.length() <= 0) {
                                                released_date = null;
                                            }

                                            String poster_url = meta_object_for_you_getWatched.optString("poster");

                                            if (poster_url.length() <= 0) {
                                                poster_url = null;
                                            }

                                            // Rating comes from imdbRating as text, then as a
                                            // positive number formatted to one decimal with
                                            // Locale.US (8 becomes 8.0), then from rating; an
                                            // empty result stays null.
                                            String rating_str = meta_object_for_you_getWatched.optString("imdbRating");

                                            if (rating_str.length() <= 0) {
                                                rating_str = null;
                                            }

                                            if (rating_str == null) {
                                                double imdb_rating_double = meta_object_for_you_getWatched.optDouble("imdbRating");

                                                Number imdb_rating_number = !Double.isNaN(imdb_rating_double) && (imdb_rating_double > 0.0) ? (Number)Double.valueOf(imdb_rating_double) : null;

                                                rating_str = imdb_rating_number != null ? String.format(Locale.US, "%.1f", Arrays.copyOf(new Object[]{imdb_rating_number}, 1)) : null;

                                                if (rating_str == null) {
                                                    rating_str = meta_object_for_you_getWatched.optString("rating");

                                                    if (rating_str.length() <= 0) {
                                                        rating_str = null;
                                                    }
                                                }
                                            }

                                            String description_str = meta_object_for_you_getWatched.optString("description");
                                            if (description_str.length() <= 0) {
                                                description_str = null;
                                            }

                                            // Genres come from genres, else genre. Empty strings
                                            // are dropped and the rest are joined with a comma and
                                            // a space: ["Drama", "", "Crime"] becomes "Drama,
                                            // Crime".
                                            JSONArray meta_genres_json = meta_object_for_you_getWatched.optJSONArray("genres");

                                            if (meta_genres_json == null) {
                                                meta_genres_json = meta_object_for_you_getWatched.optJSONArray("genre");
                                            }

                                            String genre_str = null;
                                            if (meta_genres_json != null && meta_genres_json.length() > 0) {
                                                kotlin.ranges.IntRange until_result = kotlin.ranges.RangesKt.until(0, meta_genres_json.length());

                                                ArrayList mapped_arrayList = new ArrayList();
                                                kotlin.collections.IntIterator until_iterator = until_result.iterator();
                                                while (until_iterator.hasNext()) {
                                                    String genre_object = meta_genres_json.optString(until_iterator.nextInt());

                                                    String genre_check = genre_object.length() > 0 ? genre_object : null;

                                                    if (genre_check != null) {
                                                        mapped_arrayList.add(genre_check);
                                                    }
                                                }
                                                genre_str = CollectionUtils.joinToString((List)mapped_arrayList, ", ", null, 62);
                                            }

                                            String runtime_str = meta_object_for_you_getWatched.optString("runtime");
                                            if (runtime_str.length() <= 0) {
                                                runtime_str = null;
                                            }

                                            String background_str = meta_object_for_you_getWatched.optString("background");
                                            if (background_str.length() <= 0) {
                                                background_str = null;
                                            }

                                            // The trailer is the source of the first trailers
                                            // entry whose type equals Trailer, ignoring case, with
                                            // a non-empty source. Failing that, it is the ytId of
                                            // the first trailerStreams entry when non-empty.
                                            String trailer_url = null;
                                            JSONArray meta_object_for_you_getWatched_trailers_json = meta_object_for_you_getWatched.optJSONArray("trailers");
                                            if (meta_object_for_you_getWatched_trailers_json != null && meta_object_for_you_getWatched_trailers_json.length() > 0) {
                                                int j = 0;
                                                int json_array_length2 = meta_object_for_you_getWatched_trailers_json.length();
                                                while (j < json_array_length2) {
                                                    JSONObject next_trailers_json = meta_object_for_you_getWatched_trailers_json.optJSONObject(j++);
                                                    if (next_trailers_json != null && StringMatcher.equalsIgnoreCase(next_trailers_json.optString("type"), "Trailer")) {
                                                        String r33_trailer_url = next_trailers_json.optString("source");
                                                        if (r33_trailer_url.length() > 0) {
                                                            trailer_url = r33_trailer_url;
                                                            break;
                                                        }
                                                    }
                                                }
                                            }

                                            if (trailer_url == null) {
                                                JSONArray trailer_object = meta_object_for_you_getWatched.optJSONArray("trailerStreams");
                                                if (trailer_object != null && trailer_object.length() > 0) {
                                                    JSONObject link_object = trailer_object.optJSONObject(0);

                                                    if (link_object != null) {
                                                        String link_object_r13 = link_object.optString("ytId");
                                                        boolean flag_false = false;
                                                        if (link_object_r13 != null) {
                                                            flag_false = link_object_r13.length() > 0;
                                                        }
                                                        if (!flag_false) {
                                                            link_object_r13 = null;
                                                        }
                                                        trailer_url = link_object_r13;
                                                    }
                                                }
                                            }

                                            item_list.add(new CatalogItem(media_id, name, year, released_date, imdb_id, movie_id, series_id, null, media_type, poster_url, rating_str, description_str, null, null, genre_str, runtime_str, trailer_url, background_str, 12416, null));
                                        }
                                    }
                                }
                                // Only the two latest catalogs are re-sorted; all others keep the
                                // response order.
                                if (catalog_id.equals("builtin_latest_movies") || catalog_id.equals("builtin_latest_shows")) {
                                    kotlin.collections.CollectionsKt.sortWith(item_list, new ComparatorWrapper(0, new SortComparator3(8)));
                                }
                                output_list_for_you_getWatched = item_list;
                            }
                        }
                    }
                }
                items = output_list_for_you_getWatched;
                break;
            }

            // The two For You ids are generated by ForYouCatalog. simkl_for_you is built as the
            // movies For You catalog. Any other SIMKL id is fetched as a watchlist and returns
            // from within this case.
            case 2: {
                if (ObjectUtils.equal(catalog_config.id, "simkl_for_you_movies")) {
                    ConcurrentHashMap concurrentHashMap = ForYouCatalog.cache;
                    items = ForYouCatalog.generateCatalog(catalog_repository.context, catalog_repository.prefs, catalog_repository, "simkl_for_you_movies", profile_callback);
                } else {
                    if (ObjectUtils.equal(catalog_config.id, "simkl_for_you_shows")) {
                        ConcurrentHashMap concurrentHashMap = ForYouCatalog.cache;
                        items = ForYouCatalog.generateCatalog(catalog_repository.context, catalog_repository.prefs, catalog_repository, "simkl_for_you_shows", profile_callback);
                    } else {
                        if (!ObjectUtils.equal(catalog_config.id, "simkl_for_you")) {
                            SimklAuth instance_for_you_getWatched = SimklAuth.instance;
                            SharedPreferences prefs_for_you_getWatched = catalog_repository.prefs;
                            String id_for_you_getWatched = catalog_config.id;
                            String access_token = instance_for_you_getWatched.getAccessToken(prefs_for_you_getWatched);
                            boolean success = false;
                            FetchResultState outcome_for_you_getWatched;
                            // Without an access token no request is made and the result is a
                            // Disconnected error.
                            if (access_token == null) {
                                outcome_for_you_getWatched = new FetchError("Disconnected");
                            } else {
                                String account_name_for_you_getWatched = instance_for_you_getWatched.getAccountName(prefs_for_you_getWatched);
                                long session_id_for_you_getWatched = SimklAuth.sessionId.get();
                                // Example key: account A, session 7 and simkl_watchlist_movies
                                // give A_7_simkl_watchlist_movies. Because the key includes the
                                // session id, a request from a later session never joins a future
                                // created in an earlier one.
                                String key_for_you_getWatched = account_name_for_you_getWatched + "_" + session_id_for_you_getWatched + "_" + id_for_you_getWatched;
                                CompletableFuture future_for_you_getWatched = null;
                                // Concurrent requests for the same watchlist share one future
                                synchronized (SimklAuth.lock) {
                                    CompletableFuture cached_future_for_you_getWatched = (CompletableFuture)SimklAuth.requestCache.get(key_for_you_getWatched);
                                    if (cached_future_for_you_getWatched != null) {
                                        future_for_you_getWatched = cached_future_for_you_getWatched;
                                    } else {
                                        future_for_you_getWatched = new CompletableFuture();
                                        SimklAuth.requestCache.put(key_for_you_getWatched, future_for_you_getWatched);
                                        success = true;
                                    }
                                }

                                // Only the caller that created the future runs the fetch and
                                // completes it; callers that joined go straight to waiting.
                                if (success) {
                                    try {
                                        String client_id_for_you_getWatched = instance_for_you_getWatched.getClientId(prefs_for_you_getWatched);
                                        boolean movies_for_you_getWatched = id_for_you_getWatched.equals("simkl_watchlist_movies");
                                        WatchedData cached_watched_for_you_getWatched = instance_for_you_getWatched.getWatchedDataBlocking(prefs_for_you_getWatched);
                                        ArrayList item_list_for_you_getWatched = new ArrayList();
                                        HashSet seen_for_you_getWatched = new HashSet();
                                        boolean network_failed_for_you_getWatched = false;

                                        if (movies_for_you_getWatched) {
                                            String url_a = "https://api.simkl.com/sync/all-items/movies/plantowatch";
                                            String raw_response_a = SimklAuth.httpGet(url_a, access_token, client_id_for_you_getWatched);
                                            String url_b = "https://api.simkl.com/sync/all-items/movies/watching";
                                            String raw_response_b = SimklAuth.httpGet(url_b, access_token, client_id_for_you_getWatched);
                                            String url_c = "https://api.simkl.com/sync/all-items/anime/plantowatch";
                                            String raw_response_c = SimklAuth.httpGet(url_c, access_token, client_id_for_you_getWatched);
                                            String url_d = "https://api.simkl.com/sync/all-items/anime/watching";
                                            String raw_response_d = SimklAuth.httpGet(url_d, access_token, client_id_for_you_getWatched);
                                            // Movies merge four lists, movies and anime, each
                                            // planned and in progress. It is a network failure
                                            // only when all four return null, so a partial set
                                            // still succeeds.
                                            if (raw_response_a == null && raw_response_b == null && raw_response_c == null && raw_response_d == null) {
                                                network_failed_for_you_getWatched = true;
                                            } else {
                                                // Lists in progress go before planned ones and
                                                // movies before anime, so with seen the first
                                                // occurrence of an id wins.
                                                SimklAuth.collectMovies(cached_watched_for_you_getWatched, seen_for_you_getWatched, item_list_for_you_getWatched, raw_response_b);
                                                SimklAuth.collectMovies(cached_watched_for_you_getWatched, seen_for_you_getWatched, item_list_for_you_getWatched, raw_response_a);
                                                SimklAuth.collectMovies(cached_watched_for_you_getWatched, seen_for_you_getWatched, item_list_for_you_getWatched, raw_response_d);
                                                SimklAuth.collectMovies(cached_watched_for_you_getWatched, seen_for_you_getWatched, item_list_for_you_getWatched, raw_response_c);
                                            }
                                        } else {
                                            String url_watchlist = "https://api.simkl.com/sync/all-items/shows/plantowatch";
                                            String raw_response_watchlist = SimklAuth.httpGet(url_watchlist, access_token, client_id_for_you_getWatched);
                                            String url_for_you_movies = "https://api.simkl.com/sync/all-items/shows/watching";
                                            String raw_response_for_you_movies = SimklAuth.httpGet(url_for_you_movies, access_token, client_id_for_you_getWatched);
                                            if (raw_response_watchlist == null && raw_response_for_you_movies == null) {
                                                network_failed_for_you_getWatched = true;
                                            } else {
                                                boolean shows_parse = false;
                                                // Shows take the in-progress list before the planned
                                                // list and skip items already watched or already
                                                // seen by id.
                                                if (raw_response_for_you_movies != null) {
                                                    List<CatalogItem> for_you_items = (List<CatalogItem>)SimklAuth.parseWatchlist(raw_response_for_you_movies, false);
                                                    for (CatalogItem item_for_you_movies : for_you_items) {
                                                        if (!cached_watched_for_you_getWatched.isWatched(item_for_you_movies) && seen_for_you_getWatched.add(item_for_you_movies.getId())) {
                                                            item_list_for_you_getWatched.add(item_for_you_movies);
                                                        }
                                                    }
                                                }
                                                if (raw_response_watchlist != null) {
                                                    List<CatalogItem> for_items = (List<CatalogItem>)SimklAuth.parseWatchlist(raw_response_watchlist, shows_parse);
                                                    for (CatalogItem item : for_items) {
                                                        if (!cached_watched_for_you_getWatched.isWatched(item) && seen_for_you_getWatched.add(item.getId())) {
                                                            item_list_for_you_getWatched.add(item);
                                                        }
                                                    }
                                                }
                                            }
                                        }

                                        // The account and session are checked again under the
                                        // lock, so a fetch that overlapped a logout or account
                                        // switch yields Session changed instead of saving stale
                                        // items.
                                        synchronized (SimklAuth.lock) {
                                            try {
                                                String account_name_cbefore_for_you_getWatched = instance_for_you_getWatched.getAccountName(prefs_for_you_getWatched);
                                                long session_id_cbefore_for_you_getWatched = SimklAuth.sessionId.get();

                                                if (!account_name_cbefore_for_you_getWatched.equals(account_name_for_you_getWatched) || session_id_cbefore_for_you_getWatched != session_id_for_you_getWatched) {
                                                    Log.w("SimklManager", "Watchlist fetch rejected: session/account changed during fetch");
                                                    outcome_for_you_getWatched = new FetchError("Session changed");
                                                } else if (network_failed_for_you_getWatched) {
                                                    outcome_for_you_getWatched = new FetchError("Network failure");
                                                } else {
                                                    outcome_for_you_getWatched = new FetchSuccess(item_list_for_you_getWatched);
                                                }
                                            } finally {
                                                // The key is removed only if it still maps to this
                                                // future, which leaves an entry stored by another
                                                // request under the same key in place.
                                                if (SimklAuth.requestCache.get(key_for_you_getWatched) == future_for_you_getWatched) {
                                                    SimklAuth.requestCache.remove(key_for_you_getWatched);
                                                }
                                            }
                                        }
                                        // Completing the future after the lock is released wakes
                                        // every caller waiting on this key with the same outcome.
                                        future_for_you_getWatched.complete(outcome_for_you_getWatched);
                                    } catch (Exception e) {
                                        // On an exception the key is freed so a later call can
                                        // retry, and waiting callers get the message, or Fetch
                                        // error when it is null.
                                        synchronized (SimklAuth.lock) {
                                            SimklAuth.requestCache.remove(key_for_you_getWatched);
                                        }
                                        String exception_message = e.getMessage();
                                        if (exception_message == null) {
                                            exception_message = "Fetch error";
                                        }
                                        future_for_you_getWatched.complete(new FetchError(exception_message));
                                    }
                                }

                                // Owner and joined callers alike wait at most 15 seconds. A
                                // timeout or other exception becomes a FetchError with its
                                // message, or Timeout when the message is null.
                                try {
                                    Object completed_future_for_you_getWatched = future_for_you_getWatched.get(15, TimeUnit.SECONDS);
                                    outcome_for_you_getWatched = (FetchResultState)completed_future_for_you_getWatched;
                                } catch (Exception exception_for_you_getWatched) {
                                    String exception_message_for_you_getWatched = exception_for_you_getWatched.getMessage();
                                    if (exception_message_for_you_getWatched == null) {
                                        exception_message_for_you_getWatched = "Timeout";
                                    }
                                    outcome_for_you_getWatched = new FetchError(exception_message_for_you_getWatched);
                                }
                            }

                            // A success is saved even when the list is empty, so an empty
                            // watchlist counts as success here, unlike the final empty check for
                            // other providers.
                            if (outcome_for_you_getWatched instanceof FetchSuccess) {
                                List value_for_you_getWatched = ((FetchSuccess)outcome_for_you_getWatched).items;
                                catalog_repository.saveCatalogItems(catalog_config.id, value_for_you_getWatched);
                                catalog_config.lastRefresh = last_refresh_for_you_getWatched;
                                catalog_config.lastError = null;
                                catalog_repository.updateCatalogConfig(catalog_config);
                                return true;
                            }

                            // On an error lastRefresh is not updated, so it still shows the last
                            // successful fetch.
                            if (outcome_for_you_getWatched instanceof FetchError) {
                                catalog_config.lastError = ((FetchError)outcome_for_you_getWatched).message;
                                catalog_repository.updateCatalogConfig(catalog_config);
                                return false;
                            }
                            Unreachable.fail();
                            return false;
                        }
                        ConcurrentHashMap concurrentHashMap = ForYouCatalog.cache;
                        items = ForYouCatalog.generateCatalog(catalog_repository.context, catalog_repository.prefs, catalog_repository, "simkl_for_you_movies", profile_callback);
                    }
                }
                break;
            }

            case 1: {
                String source_url = catalog_config.sourceUrl;
                // A missing or unparsable source URL returns false without setting lastError or
                // saving the config.
                if (source_url == null) {
                    return false;
                }
                CatalogSource catalog_source_for_you_getWatched = RatingsFetcher.parseListUrl(source_url);
                if (catalog_source_for_you_getWatched == null) {
                    return false;
                }
                String tmdb_api_key = RatingsFetcher.getApiKey(catalog_repository.prefs);
                items = java.util.Collections.emptyList();
                String fetch_url = catalog_source_for_you_getWatched.url;

                // The key from RatingsFetcher.getApiKey is trimmed and appended as apikey, using &
                // when the URL already has a query. Example: a URL ending in ?x=1 gets
                // &apikey=KEY, one with no query gets ?apikey=KEY.
                if (tmdb_api_key != null && !StringUtils.isBlank(tmdb_api_key)) {
                    fetch_url = FilterModeKt.concatThreeStrings(fetch_url, StringUtils.contains(fetch_url, "?", false) ? "&apikey=" : "?apikey=", StringUtils.trim(tmdb_api_key).toString());
                }

                String response_for_you_getWatched = null;
                HttpURLConnection http_connection_for_you_getWatched = null;
                try {
                    URL url_obj = new URL(fetch_url);
                    URLConnection connection_for_you_getWatched = url_obj.openConnection();
                    http_connection_for_you_getWatched = (HttpURLConnection)connection_for_you_getWatched;
                    // Each of connect and read may take up to 8 seconds before the catch below
                    // gives up on the list.
                    http_connection_for_you_getWatched.setConnectTimeout(8000);
                    http_connection_for_you_getWatched.setReadTimeout(8000);
                    http_connection_for_you_getWatched.setRequestProperty("User-Agent", "StreamerLauncher/1.0");
                    int response_code_for_you_getWatched = http_connection_for_you_getWatched.getResponseCode();
                    // Only status 200 is read; any other status or exception leaves the response
                    // null, so items stay empty and the final check reports Refresh failed.
                    if (response_code_for_you_getWatched == 200) {
                        InputStream is_for_you_getWatched = http_connection_for_you_getWatched.getInputStream();
                        InputStreamReader reader_for_you_getWatched = new InputStreamReader(is_for_you_getWatched, java.nio.charset.StandardCharsets.UTF_8);
                        BufferedReader buffered_reader_for_you_getWatched = new BufferedReader(reader_for_you_getWatched, 8192);
                        String text_for_you_getWatched;
                        try {
                            text_for_you_getWatched = StreamUtils.readText(buffered_reader_for_you_getWatched);
                        } catch (Throwable ex) {
                            // closeFinally closes the reader while keeping the original exception,
                            // and the rethrow lands in the outer catch.
                            kotlin.io.CloseableKt.closeFinally(buffered_reader_for_you_getWatched, ex);
                            throw ex;
                        }
                        buffered_reader_for_you_getWatched.close();
                        response_for_you_getWatched = text_for_you_getWatched;
                    }
                } catch (Exception unused_for_you_getWatched) {
                } finally {
                    if (http_connection_for_you_getWatched != null) {
                        // The connection is disconnected in every path, including after a failed
                        // read.
                        http_connection_for_you_getWatched.disconnect();
                    }
                }

                if (response_for_you_getWatched != null) {
                    JSONArray parsed_array_for_you_getWatched = null;
                    try {
                        parsed_array_for_you_getWatched = new JSONArray(response_for_you_getWatched);
                    } catch (Exception unused_for_you_getWatched2) {
                    }

                    if (parsed_array_for_you_getWatched != null) {
                        ArrayList item_list_for_you_getWatched = new ArrayList();
                        HashSet seen_for_you_getWatched = new HashSet();
                        int i_for_you_getWatched = 0;
                        int json_array_length_for_you_getWatched = parsed_array_for_you_getWatched.length();
                        while (i_for_you_getWatched < json_array_length_for_you_getWatched) {
                            JSONObject meta_object_for_you_getWatched = parsed_array_for_you_getWatched.optJSONObject(i_for_you_getWatched++);
                            if (meta_object_for_you_getWatched != null) {
                                String title_for_you_getWatched = meta_object_for_you_getWatched.optString("title", "");

                                title_for_you_getWatched = StringUtils.trim(title_for_you_getWatched).toString();
                                if (title_for_you_getWatched.length() == 0) {
                                    continue;
                                }

                                String imdb_for_you_getWatched = meta_object_for_you_getWatched.optString("imdb_id");

                                // An imdb_id is kept only when it is not blank and starts with tt;
                                // otherwise the item is keyed by the TMDB-style id.
                                String imdb_valid_for_you_getWatched = StringUtils.isBlank(imdb_for_you_getWatched) || !StringMatcher.startsWith(imdb_for_you_getWatched, "tt", false) ? null : imdb_for_you_getWatched;
                                // tmdb_id is used when present, otherwise id; zero or negative
                                // values become null.
                                Integer tmdb_val_for_you_getWatched = meta_object_for_you_getWatched.has("tmdb_id") ? meta_object_for_you_getWatched.optInt("tmdb_id") : meta_object_for_you_getWatched.optInt("id", 0);
                                Integer tmdb_id_for_you_getWatched = tmdb_val_for_you_getWatched > 0 ? tmdb_val_for_you_getWatched : null;
                                String type_str_for_you_getWatched = meta_object_for_you_getWatched.optString("mediatype", "movie");
                                // mediatype show or tv, ignoring case, makes a show; anything
                                // else, including a missing field, makes a movie.
                                boolean is_show_for_you_getWatched = type_str_for_you_getWatched.toLowerCase(Locale.ROOT).equals("show") || type_str_for_you_getWatched.toLowerCase(Locale.ROOT).equals("tv");
                                MediaType media_type_for_you_getWatched = is_show_for_you_getWatched ? MediaType.SHOW : MediaType.MOVIE;
                                Integer movie_id_for_you_getWatched = is_show_for_you_getWatched ? null : tmdb_id_for_you_getWatched;
                                Integer series_id_for_you_getWatched = is_show_for_you_getWatched ? tmdb_id_for_you_getWatched : null;
                                String unique_key_for_you_getWatched = imdb_valid_for_you_getWatched != null ? imdb_valid_for_you_getWatched : (is_show_for_you_getWatched ? new StringBuilder("tmdb_t_").append(tmdb_id_for_you_getWatched).toString() : new StringBuilder("tmdb_m_").append(tmdb_id_for_you_getWatched).toString());
                                if (seen_for_you_getWatched.add(unique_key_for_you_getWatched)) {
                                    Integer release_year_for_you_getWatched = null;
                                    // release_year wins over year whenever it is present, even if
                                    // it is not positive; in that case year is not tried and the
                                    // year stays null.
                                    if (meta_object_for_you_getWatched.has("release_year")) {
                                        int release_year_val_for_you_getWatched = meta_object_for_you_getWatched.optInt("release_year");
                                        if (release_year_val_for_you_getWatched <= 0) {
                                            release_year_for_you_getWatched = null;
                                        } else {
                                            release_year_for_you_getWatched = release_year_val_for_you_getWatched;
                                        }
                                    } else if (meta_object_for_you_getWatched.has("year")) {
                                        int year_val_for_you_getWatched = meta_object_for_you_getWatched.optInt("year");
                                        if (year_val_for_you_getWatched <= 0) {
                                            release_year_for_you_getWatched = null;
                                        } else {
                                            release_year_for_you_getWatched = year_val_for_you_getWatched;
                                        }
                                    }
                                    item_list_for_you_getWatched.add(new CatalogItem(unique_key_for_you_getWatched, title_for_you_getWatched, release_year_for_you_getWatched, null, imdb_valid_for_you_getWatched, movie_id_for_you_getWatched, series_id_for_you_getWatched, null, media_type_for_you_getWatched, null, null, null, null, null, null, null, null, null, 261768, null));
                                }
                            }
                        }
                        items = item_list_for_you_getWatched;
                    }
                }
                break;
            }

            default:
                Unreachable.fail();
                return false;
        }

        // Reached by the built-in and custom list providers and the For You ids: an empty result
        // is recorded as Refresh failed and the previously saved items stay in place.
        if (items.isEmpty() == true) {
            catalog_config.lastError = "Refresh failed";
            catalog_repository.updateCatalogConfig(catalog_config);
            return false;
        }

        // Items are saved before the config is updated, so a reader that sees the new lastRefresh
        // also finds the new items in memory.
        catalog_repository.saveCatalogItems(catalog_config.id, items);
        catalog_config.lastRefresh = last_refresh_for_you_getWatched;
        catalog_config.lastError = null;
        catalog_repository.updateCatalogConfig(catalog_config);
        return true;
    }
}
