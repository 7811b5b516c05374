/*
 * Builds personalised movie or show catalogs for a connected Simkl account. generateCatalog gets a
 * taste profile, shared through a ProfileCallback during batch refreshes, then sources scored
 * candidates and drops watched, rated, feedback and low-quality ones. It fills missing IMDb ids on
 * a thread pool, verifies ratings and keeps the 30 most relevant items. Results live in an
 * in-memory map keyed "account:catalogId" and in one JSON file per account and catalog, which
 * loadCachedItems reads back. clearCaches wipes these, together with shared profile and scope
 * state, whenever the account is found disconnected.
 */
package com.quavadex.launcher

import android.content.Context
import android.content.SharedPreferences
import android.util.Log
import java.io.File
import java.net.HttpURLConnection
import java.net.URL
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import org.json.JSONArray
import org.json.JSONObject

object ForYouCatalog {

    /**
     * Final item lists per "account:catalogId"; written by saveCache, read first by
     * loadCachedItems, and dropped for a catalog at the start of each generation.
     */
    @JvmField
    val cache = ConcurrentHashMap<String, List<CatalogItem>>()

    /**
     * Resets every memory cache this catalog relies on, including the repository's stored profiles
     * and the scope registry, so nothing from a previous account survives; disk files are left in
     * place.
     */
    @JvmStatic
    fun clearCaches() {
        cache.clear()
        externalIdCache.clear()
        SimklTasteDataSource.clearCache()
        TasteProfileRepository.allProfile = null
        TasteProfileRepository.moviesProfile = null
        TasteProfileRepository.showsProfile = null
        TasteProfileRepository.profileKey = null
        ScopeRegistry.registry.clear()
        ScopeRegistry.loaded = false
    }

    /**
     * Returns an empty list when disconnected or when no profile can be had, cached fallback items
     * during a rating-provider outage, and otherwise the freshly filtered list; no shown path
     * returns null.
     */
    @JvmStatic
    fun generateCatalog(
        context: Context,
        prefs: SharedPreferences,
        discoveryState: CatalogRepository,
        catalogId: String,
        refreshContext: ProfileCallback?
    ): List<CatalogItem>? {
        if (!SimklAuth.isConnected(prefs)) {
            clearCaches()
            return emptyList()
        }

        val accountName = SimklAuth.getAccountName(prefs)
        // Any id other than the shows id, including "simkl_for_you", is treated as a movie
        // catalog.
        val targetTypeEnum: MediaType = if (catalogId == "simkl_for_you_shows") MediaType.SHOW else MediaType.MOVIE
        
        val cacheKey = "$accountName:$catalogId"
        // Removing the memory entry makes the outage fallback below read the last saved file
        // rather than a stale in-memory list.
        cache.remove(cacheKey)
        
        Log.i("ForYouCatalogProvider", "Generating personalized $catalogId catalog for user: $accountName (type: $targetTypeEnum)")

        val repo = TasteProfileRepository(context, prefs)
        val records: List<WatchEntry>
        val profile: TasteProfile?

        if (refreshContext != null && refreshContext.accountName == accountName) {
            // The callback is reused only when it belongs to the same account, so a batch shares
            // one records list and one profile per media type.
            records = refreshContext.records()
            var cachedProfile = when (targetTypeEnum) {
                MediaType.MOVIE -> refreshContext.moviesProfile
                else -> refreshContext.showsProfile
            }
            if (cachedProfile == null) {
                // Checked again under the lock so a batch refresh builds each profile only once
                cachedProfile = synchronized(refreshContext.lock) {
                    var existingProfile = when (targetTypeEnum) {
                        MediaType.MOVIE -> refreshContext.moviesProfile
                        else -> refreshContext.showsProfile
                    }
                    if (existingProfile == null) {
                        val activeAccount = SimklAuth.getAccountName(refreshContext.prefs)
                        // If the stored account changed mid-batch, the profile stays null and
                        // generation ends with an empty list at the null check below.
                        if (activeAccount != refreshContext.accountName) {
                            Log.w("ProfileCallback", "Account mismatch during batch profile rebuild: expected '${refreshContext.accountName}', found '$activeAccount'")
                            existingProfile = null
                            existingProfile
                        } else {
                            refreshContext.records()
                            // forceRebuild always rebuilds; otherwise a stored profile is reused
                            // and only a missing one is built.
                            existingProfile = if (refreshContext.forceRebuild) {
                                repo.buildProfile(true, refreshContext, targetTypeEnum)
                            } else {
                                repo.getProfile(targetTypeEnum) ?: repo.buildProfile(false, refreshContext, targetTypeEnum)
                            }
                            // Storing the result on the callback lets later catalogs in the same
                            // batch skip the lock and the rebuild.
                            when (targetTypeEnum) {
                                MediaType.MOVIE -> refreshContext.moviesProfile = existingProfile
                                else -> refreshContext.showsProfile = existingProfile
                            }
                            existingProfile
                        }
                    } else {
                        existingProfile
                    }
                }
            }
            profile = cachedProfile
        } else {
            repo.getProfile(targetTypeEnum)
            // Without a matching callback, the profile and the records are built fresh for this
            // call alone.
            profile = repo.buildProfile(false, null, targetTypeEnum)
            records = SimklTasteDataSource.getRecords(context, prefs, false)
        }

        if (profile == null) return emptyList()

        // Only entries with status 2 to 5 inclusive count as history; their keys exclude matching
        // candidates.
        val allHistory = records.filter { it.status in 2..5 }
        val ratedKeys = allHistory.map { watchKey(it) }.toSet()

        val simklWatched = SimklAuth.instance.getWatchedDataBlocking(prefs)
        val feedbackRepo = TasteProfileRepository(context, prefs)

        @Suppress("UNCHECKED_CAST")
        val refreshedCandidates = CandidateProvider.sourceCandidates(profile, records, targetTypeEnum) as List<ScoredCandidate>
        
        val surviving = mutableListOf<ScoredCandidate>()

        for (sc in refreshedCandidates) {
            val item = sc.item
            // Each check is cheap and runs before any network lookup, so only survivors cost an
            // IMDb search.
            if (item.type != targetTypeEnum) continue
            if (simklWatched.isWatched(item)) continue
            if (ratedKeys.contains(itemKey(item)) || feedbackRepo.hasFeedback(item)) continue
            val rating = sc.ratingValue ?: continue
            // A missing, NaN or infinite rating, or one outside MIN_RATING to 10, drops the
            // candidate.
            if (!rating.isFinite() || rating < CachedRating.MIN_RATING || rating > 10.0) continue
            val votes = sc.ratingVoteCount
            // Shows need at least 20 votes and movies 100, so a movie with 99 votes is skipped.
            val voteThreshold = if (targetTypeEnum == MediaType.SHOW) 20 else 100
            if (votes < voteThreshold) continue

            surviving.add(sc)
        }
        
        // Resolve IMDb IDs concurrently for items lacking them using an ExecutorService
        val executor = Executors.newFixedThreadPool(4)
        val itemsWithIds = mutableListOf<ScoredCandidate>()
        try {
            // Only candidates without a "tt" id get a search task; at most 4 run at once on the
            // pool.
            val tasks = surviving.map { sc ->
                val item = sc.item
                val imdb = item.cleanImdb
                if (imdb == null || !imdb.startsWith("tt")) {
                    Pair(sc, executor.submit(TmdbSearchTask(item, targetTypeEnum)))
                } else {
                    Pair(sc, null)
                }
            }
            
            for ((sc, future) in tasks) {
                var imdb = sc.item.cleanImdb
                if (future != null) {
                    try {
                        // Futures are awaited in order, each for up to 4 seconds, so the total
                        // wait grows with the number of lookups; a timeout or failure leaves imdb
                        // null and drops the candidate.
                        imdb = future.get(4, TimeUnit.SECONDS) as String?
                    } catch (e: Exception) {
                        imdb = null
                    }
                }
                if (imdb != null && imdb.startsWith("tt")) {
                    // The found IMDb id replaces the item's id as well as its imdbId.
                    val updatedItem = sc.item.copy(id = imdb, imdbId = imdb)
                    // Only the item changes; bits 16384, 32768 and 65536 keep the IMDb verification fields.
                    itemsWithIds.add(ScoredCandidate.copy(sc, updatedItem, null, 0, 0, 114688))
                }
            }
        } finally {
            // shutdown stops new submissions but lets tasks that timed out keep running in the
            // background.
            executor.shutdown()
        }
        
        val verified = ImdbRatingProvider.verifyRatings(context, prefs, ArrayList(itemsWithIds), targetTypeEnum)
        val survivingFirstPass = applyFilters(verified, profile, simklWatched, ratedKeys, feedbackRepo, targetTypeEnum)
        // Counts as clean unless the last verification reported an outage while items were sent;
        // missing stats count as clean.
        val fetchedCleanly = ImdbRatingProvider.lastStats?.wasProviderOutage != true || itemsWithIds.isEmpty()

        if (survivingFirstPass.isNotEmpty()) {
            saveCache(context, accountName, catalogId, survivingFirstPass)
            // Records the generation time under a per-catalog, per-account key, for example
            // "simkl_for_you_movies_last_gen_acct".
            prefs.edit().putLong("${catalogId}_last_gen_$accountName", System.currentTimeMillis()).apply()
            discoveryState.saveCatalogItems(catalogId, survivingFirstPass)
        } else if (!fetchedCleanly) {
            // Provider outage: keep the last cached items instead of saving an empty result,
            // stripping any that are now in the watched set or user-excluded.
            val cachedFallback = loadCachedItems(context, prefs, catalogId).filter { item ->
                !simklWatched.isWatched(item) &&
                !ratedKeys.contains(itemKey(item)) &&
                !feedbackRepo.hasFeedback(item)
            }
            // If every cached item is now excluded, nothing is saved and the empty first-pass
            // result is returned.
            if (cachedFallback.isNotEmpty()) {
                Log.w("ForYouCatalogProvider", "Provider outage during refresh; retaining ${cachedFallback.size} non-excluded items for $catalogId")
                return cachedFallback
            }
        } else {
            // Fetch succeeded but the quality filter produced 0 items; an empty catalog is expected here.
            Log.i("ForYouCatalogProvider", "Refresh completed with 0 passing items (legitimate quality filter); clearing $catalogId")
            // Saving an empty list leaves a file that loadCachedItems will later delete, since it
            // treats an empty list as invalid.
            saveCache(context, accountName, catalogId, emptyList())
            discoveryState.saveCatalogItems(catalogId, emptyList<CatalogItem>())
        }

        Log.i("ForYouCatalogProvider", "Completed $catalogId generation: ${survivingFirstPass.size} high-quality verified items delivered (max 30)")
        return survivingFirstPass
    }

    @JvmStatic
    fun generateMovies(context: Context, prefs: SharedPreferences, discoveryState: CatalogRepository) {
        generateCatalog(context, prefs, discoveryState, "simkl_for_you_movies", null)
    }

    /**
     * Characters outside letters, digits, dot, underscore and hyphen become underscores, so
     * account "a b@c" gives taste/simkl_for_you_movies_a_b_c.json.
     */
    @JvmStatic
    fun cacheFile(context: Context, accountName: String, catalogId: String): File {
        val dir = File(context.filesDir, "taste")
        val safeAccount = accountName.replace(Regex("[^a-zA-Z0-9._-]"), "_")
        return File(dir, "${catalogId}_$safeAccount.json")
    }

    /**
     * Serves the memory entry first, then the file; a file that is empty or holds any item without
     * an IMDb id is deleted, and read or parse errors yield an empty list without deleting.
     */
    @JvmStatic
    fun loadCachedItems(context: Context, prefs: SharedPreferences, catalogId: String): List<CatalogItem> {
        if (!SimklAuth.isConnected(prefs)) {
            clearCaches()
            return emptyList()
        }

        val accountName = SimklAuth.getAccountName(prefs)
        val cacheKey = "$accountName:$catalogId"
        cache[cacheKey]?.let { return it }

        val file = cacheFile(context, accountName, catalogId)
        if (!file.exists()) return emptyList()

        return try {
            val json = JSONArray(file.readText(Charsets.UTF_8))
            val list = mutableListOf<CatalogItem>()
            for (i in 0 until json.length()) {
                val obj = json.optJSONObject(i)
                if (obj != null) {
                    list.add(CatalogItem.fromJson(obj))
                }
            }
            val hasValidRecommendations = list.isNotEmpty() && list.all { it.cleanImdb != null }
            if (hasValidRecommendations) {
                cache[cacheKey] = list
                list
            } else {
                Log.w("ForYouCatalogProvider", "Cached items for $catalogId contain items missing IMDb IDs; invalidating cache.")
                file.delete()
                cache.remove(cacheKey)
                emptyList()
            }
        } catch (e: Exception) {
            Log.w("ForYouCatalogProvider", "Error loading cached For You items for $catalogId: ${e.message}")
            emptyList()
        }
    }

    /**
     * Matches only these three exact ids.
     */
    @JvmStatic
    fun isForYouCatalog(id: String): Boolean = 
        id == "simkl_for_you_movies" || id == "simkl_for_you_shows" || id == "simkl_for_you"

    @JvmField
    val externalIdCache = ConcurrentHashMap<String, String>()

    /**
     * Looks up an IMDb id through the TMDB external-ids endpoint, keyed "m_603" or "t_603"; only
     * ids starting with "tt" are cached, so failures and non-200 replies are retried on the next
     * call.
     */
    @JvmStatic
    fun fetchImdbId(tmdbId: Int, isMovie: Boolean): String? {
        val cacheKey = if (isMovie) "m_$tmdbId" else "t_$tmdbId"
        externalIdCache[cacheKey]?.let { return it }

        val endpoint = if (isMovie) "movie" else "tv"
        val apiUrl = "https://api.themoviedb.org/3/$endpoint/$tmdbId/external_ids?api_key=YOUR_TMDB_API_KEY"
        
        var conn: HttpURLConnection? = null
        return try {
            val url = URL(apiUrl)
            conn = url.openConnection() as HttpURLConnection
            // Each of connect and read may take up to 3 seconds.
            conn.connectTimeout = 3000
            conn.readTimeout = 3000
            conn.setRequestProperty("User-Agent", "StreamerLauncher/1.0")

            if (conn.responseCode != 200) return null
            val responseText = conn.inputStream.bufferedReader().use { it.readText() }
            val root = JSONObject(responseText)
            val imdb = root.optString("imdb_id").trim()
            if (imdb.startsWith("tt")) {
                externalIdCache[cacheKey] = imdb
                imdb
            } else {
                null
            }
        } catch (e: Exception) {
            null
        } finally {
            conn?.disconnect()
        }
    }

    /**
     * The memory entry is set before the disk write, so a failed write still serves the items for
     * this process.
     */
    @JvmStatic
    fun saveCache(context: Context, accountName: String, catalogId: String, items: List<CatalogItem>) {
        val cacheKey = "$accountName:$catalogId"
        cache[cacheKey] = items
        try {
            val file = cacheFile(context, accountName, catalogId)
            file.parentFile?.mkdirs()
            val jsonArray = JSONArray()
            for (item in items) {
                jsonArray.put(item.toJson())
            }
            file.writeText(jsonArray.toString())
        } catch (e: Exception) {
            Log.e("ForYouCatalogProvider", "Failed saving For You cache for $catalogId: ${e.message}")
        }
    }

    /**
     * Same key shapes as itemKey (IMDb id, "m_"/"t_" TMDB id, then type, title and year), so a
     * history entry and a candidate for one title produce equal keys.
     */
    private fun watchKey(e: WatchEntry): String {
        e.imdbId?.let { return it }
        e.tmdbId?.let { return "${if (e.contentType == MediaType.MOVIE) "m" else "t"}_$it" }
        return "${e.contentType}_${e.title}_${e.year}"
    }

    /**
     * Movie TMDB id wins over the TV one; the last resort uses the type name, title and year.
     */
    private fun itemKey(item: CatalogItem): String {
        item.cleanImdb?.let { return it }
        item.tmdbMovieId?.let { return "m_$it" }
        item.tmdbTvId?.let { return "t_$it" }
        return "${item.type}_${item.title}_${item.year}"
    }

    /**
     * Keeps the candidates whose IMDb check passed (status 1), of the wanted type, not watched,
     * not already in the history and without feedback; orders them by relevance (IMDb rating out
     * of 10 plus the profile's liking of their genres, kept as relevanceScore for SortComparator 7)
     * and returns the best 30 items.
     */
    private fun applyFilters(
        verified: List<ScoredCandidate>,
        profile: TasteProfile,
        watched: WatchedData,
        ratedKeys: Set<String>,
        feedbackRepo: TasteProfileRepository,
        type: MediaType
    ): List<CatalogItem> {
        val likes = HashMap<String, Double>()
        // Disliked genres are written after preferred ones, so a genre in both lists takes its
        // disliked sortKey.
        for (g in profile.preferredGenres) (g as? GenrePreference)?.let { likes[it.name.lowercase()] = it.sortKey }
        for (g in profile.dislikedGenres) (g as? GenrePreference)?.let { likes[it.name.lowercase()] = it.sortKey }
        fun relevance(sc: ScoredCandidate): Double {
            // Verified IMDb rating wins over the source rating, with 0 when neither exists; rating
            // 8.0 and genres "Drama, Crime" with likes 0.5 and -0.2 give 0.8 + 0.3 = 1.1.
            val rating = sc.imdbRating ?: sc.ratingValue ?: 0.0
            val genreScore = (sc.item.genres ?: "").split(",").map { it.trim().lowercase() }
                .filter { it.isNotEmpty() }.sumOf { likes[it] ?: 0.0 }
            return rating / 10.0 + genreScore
        }
        return verified.filter { sc ->
            sc.imdbVerificationStatus == 1 &&
                sc.item.type == type &&
                !watched.isWatched(sc.item) &&
                !ratedKeys.contains(itemKey(sc.item)) &&
                !feedbackRepo.hasFeedback(sc.item)
        }.onEach { it.relevanceScore = relevance(it) }.sortedWith(SortComparator(7)).take(30).map { it.item }
    }
}
