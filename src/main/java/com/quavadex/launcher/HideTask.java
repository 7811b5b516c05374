/*
 * Runnable whose taskType picks one job. Type 0 inspects the active window through homeOverride
 * and, for a package listed in googleTvPackages, works out the focused item's title, year and
 * media type, then shows or moves an overlay beside its play anchor. Any other value clears
 * homeOverride.launching. The title comes from on-screen text and loses spoken-query prefixes, a
 * trailing year and movie or show words. It must then pass looksLikeTitle. The task writes shared
 * HomeOverride fields and hands the item to ShowItemCallback from resultCache or as a placeholder,
 * or starts a TmdbResolveTask thread.
 */
package com.quavadex.launcher;

import android.content.SharedPreferences;
import android.graphics.Rect;
import android.util.Log;
import android.view.ViewManager;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class HideTask implements Runnable {
    /**
     * 0 runs the window check in run; every other value only resets the launching flag.
     */
    public final int taskType;
    public final HomeOverride homeOverride;

    public HideTask(HomeOverride homeOverride, int i) {
        this.taskType = i;
        this.homeOverride = homeOverride;
    }

    @Override
    public final void run() {
        HomeOverride homeOverride = this.homeOverride;
        switch (taskType) {
            case 0:
                // A null root ends the task without logging or touching any shared state.
                AccessibilityNodeInfo root = homeOverride.getRootInActiveWindow();
                if (root != null) {
                    CharSequence rootPackageName = root.getPackageName();
                    String packageName = rootPackageName != null ? rootPackageName.toString() : null;
                    // A missing package name becomes an empty string, which the isBlank check
                    // below rejects.
                    if (packageName == null) {
                        packageName = "";
                    }
                    // Only packages in googleTvPackages get past this test. The other checks still
                    // exclude system, blank and streaming packages even if they are listed there
                    // too.
                    if (!HomeOverride.systemPackages.contains(packageName) && !StringUtils.isBlank(packageName) && !HomeOverride.streamingPackages.contains(packageName) && HomeOverride.googleTvPackages.contains(packageName)) {
                        SharedPreferences prefs = homeOverride.getSharedPreferences("home", 0);
                        // Both the relay switch and a resolved player package are required.
                        // Otherwise the else branch below logs and clears pendingTitle.
                        boolean relayEnabled = MediaPlayerLauncher.isRelayEnabled(homeOverride, prefs);
                        String playerPackage = MediaPlayerLauncher.resolvePreferredPlayer(homeOverride, prefs);
                        if (relayEnabled && playerPackage != null) {
                            // The anchor's screen bounds later decide whether the overlay is shown
                            // and where it is placed. Without an anchor the task stops here.
                            AccessibilityNodeInfo anchorNode = homeOverride.findPlayAnchor(root);
                            if (anchorNode == null) {
                                // Debug logging in this task happens only while an overlay frame
                                // exists.
                                if (homeOverride.overlayFrame != null) {
                                    homeOverride.logDebug("anchorNode is null");
                                }
                                return;
                            }
                            // Title of the focused item: voice query on the details screen, known title views, then a fallback scan
                            String title;
                            extractTitle:
                            {
                                CharSequence currentPackageName = root.getPackageName();
                                // A window from this app's own package yields a null title. The
                                // null is replaced by an empty string below and fails validation.
                                if (ObjectUtils.areEqual(currentPackageName != null ? currentPackageName.toString() : null, homeOverride.getPackageName())) {
                                    title = null;
                                    break extractTitle;
                                }
                                // A "View details" text marks the details screen. There, the text
                                // from findTitleText is treated as a spoken query.
                                List<AccessibilityNodeInfo> detailsNodes = root.findAccessibilityNodeInfosByText("View details");
                                if (detailsNodes != null && !detailsNodes.isEmpty()) {
                                    String detailsTitle = HomeOverride.findTitleText(root);
                                    if (detailsTitle != null && !StringUtils.isBlank(detailsTitle)) {
                                        String query = StringUtils.trim(detailsTitle).toString();
                                        // Only the first matching prefix in list order is removed.
                                        // Because "tell me about " precedes "tell me ", the longer
                                        // phrase wins. For example, "tell me about dune?" becomes
                                        // "dune?" and then, after the punctuation strip, "dune".
                                        Iterator prefixes = CollectionUtils2.asList(new String[]{"tell me about ", "what is ", "what's ", "who is ", "who's ", "can you tell me about ", "tell me ", "show me ", "find ", "search for ", "how about ", "play ", "watch ", "info on ", "details for ", "details about ", "something about "}).iterator();
                                        while (prefixes.hasNext()) {
                                            String prefix = (String) prefixes.next();
                                            if (StringMatcher.startsWith(query, prefix, true)) {
                                                query = StringUtils.trim(query.substring(prefix.length())).toString();
                                                break;
                                            }
                                        }
                                        title = StringUtils.stripChars(query, '?', '.', '!', ' ', '"', '\'');
                                        // A blank result does not end the task; it falls through
                                        // to the title-view search.
                                        if (!StringUtils.isBlank(title)) {
                                            break extractTitle;
                                        }
                                    }
                                }
                                // View ids are tried in list order. Within each id's nodes, the
                                // first trimmed, non-blank text that passes looksLikeTitle becomes
                                // the title.
                                Iterator titleViewIds = CollectionUtils2.asList(new String[]{"com.google.android.apps.tv.launcherx:id/title", "com.google.android.apps.tv.launcherx:id/entity_title", "com.google.android.apps.tv.launcherx:id/details_title", "com.google.android.apps.tv.launcherx:id/primary_title", "com.google.android.apps.tv.launcherx:id/entity_details_title_row", "com.google.android.videos:id/title", "com.google.android.videos:id/entity_title", "com.google.android.katniss:id/title"}).iterator();
                                while (titleViewIds.hasNext()) {
                                    List<AccessibilityNodeInfo> titleNodes = root.findAccessibilityNodeInfosByViewId((String) titleViewIds.next());
                                    if (titleNodes != null && !titleNodes.isEmpty()) {
                                        for (AccessibilityNodeInfo titleNode : titleNodes) {
                                            CharSequence text = titleNode.getText();
                                            String nodeText;
                                            if (text == null || (nodeText = text.toString()) == null) {
                                                nodeText = null;
                                            } else {
                                                nodeText = StringUtils.trim(nodeText).toString();
                                            }
                                            if (nodeText != null && !StringUtils.isBlank(nodeText) && HomeOverride.looksLikeTitle(nodeText)) {
                                                title = nodeText;
                                                break extractTitle;
                                            }
                                        }
                                    }
                                }
                                // Last resort. Its result may be null, which the next step treats
                                // as an empty title.
                                title = homeOverride.findTitleNode(root);
                            }
                            String normalizedTitle = HomeOverride.stripQuotes(title != null ? title : "");
                            // Matches a year from 1900 to 2099 at the very end, after whitespace
                            // or an opening bracket. For example, "Dune (2021)" gives year 2021
                            // and title "Dune".
                            Pattern yearPattern = Pattern.compile("[\\s\\(\\[]+(19\\d\\d|20\\d\\d)[\\)\\]]*$");
                            Matcher matcher = yearPattern.matcher(normalizedTitle);
                            MatcherSequence yearMatch = FeedbackParser.findMatch(matcher, 0, normalizedTitle);
                            Integer year;
                            if (yearMatch != null) {
                                // Group 1 is the four-digit year without the surrounding
                                // separators or brackets.
                                year = IntParser.parse((String) ((java.util.List) yearMatch.getMatches()).get(1));
                                Matcher yearMatcher = yearMatch.matcher;
                                // The title is cut at the start of the whole match, so the
                                // separator and brackets before the year are dropped too.
                                normalizedTitle = StringUtils.trim(normalizedTitle.substring(0, kotlin.ranges.RangesKt.until(yearMatcher.start(), yearMatcher.end()).getFirst())).toString();
                            } else {
                                year = null;
                            }
                            MediaType mediaType = null;
                            // A movie prefix is removed only if more than one character would
                            // follow it. "movie it" (8 > 6 + 1) becomes "it", but "movie a" (7) is
                            // kept. "the movie " is listed before "movie ", so the whole phrase
                            // goes.
                            Iterator moviePrefixes = CollectionUtils2.asList(new String[]{"the movie ", "movie ", "the film ", "film "}).iterator();
                            while (moviePrefixes.hasNext()) {
                                String prefix = (String) moviePrefixes.next();
                                if (StringMatcher.startsWith(normalizedTitle, prefix, true) && normalizedTitle.length() > prefix.length() + 1) {
                                    normalizedTitle = StringUtils.trim(normalizedTitle.substring(prefix.length())).toString();
                                    mediaType = MediaType.MOVIE;
                                    break;
                                }
                            }
                            // Show prefixes are checked after movie prefixes on the already
                            // shortened title. So "movie show x" ends as "x" with type SHOW.
                            Iterator showPrefixes = CollectionUtils2.asList(new String[]{"the series ", "series ", "the show ", "show ", "the tv show ", "tv show "}).iterator();
                            while (showPrefixes.hasNext()) {
                                String prefix = (String) showPrefixes.next();
                                if (StringMatcher.startsWith(normalizedTitle, prefix, true) && normalizedTitle.length() > prefix.length() + 1) {
                                    normalizedTitle = StringUtils.trim(normalizedTitle.substring(prefix.length())).toString();
                                    mediaType = MediaType.SHOW;
                                    break;
                                }
                            }
                            // Trailing words override any type set by a prefix. The length guard
                            // keeps short titles intact: "Up movie" (8 > 6) becomes "Up" with
                            // MOVIE, while "A film" (6) is left as is.
                            Pattern movieSuffix = Pattern.compile("\\s+\\b(?:the\\s+)?(?:movie|film)\\b$", 66);
                            if (movieSuffix.matcher(normalizedTitle).find() && normalizedTitle.length() > 6) {
                                String stripped = movieSuffix.matcher(normalizedTitle).replaceAll("");
                                normalizedTitle = StringUtils.trim(stripped).toString();
                                mediaType = MediaType.MOVIE;
                            }
                            // Runs after the movie suffix, so its type wins if both match. A bare
                            // trailing "tv" also counts: "Friends tv" becomes "Friends" with SHOW.
                            Pattern showSuffix = Pattern.compile("\\s+\\b(?:tv\\s+series|tv\\s+show|series|tv|show)\\b$", 66);
                            if (showSuffix.matcher(normalizedTitle).find() && normalizedTitle.length() > 5) {
                                String stripped = showSuffix.matcher(normalizedTitle).replaceAll("");
                                normalizedTitle = StringUtils.trim(stripped).toString();
                                mediaType = MediaType.SHOW;
                            }
                            // Separator and bracket characters left by the earlier cuts are
                            // stripped before validation.
                            String cleanTitle = StringUtils.stripChars(normalizedTitle, '-', ':', ' ', ',', '(', ')', '[', ']');
                            if (StringUtils.isBlank(cleanTitle) || !HomeOverride.looksLikeTitle(cleanTitle)) {
                                // An invalid text equal to launchPackage is not logged.
                                if (homeOverride.overlayFrame != null && !ObjectUtils.areEqual(homeOverride.launchPackage, cleanTitle)) {
                                    homeOverride.logDebug("title invalid: '" + cleanTitle + "'");
                                }
                                return;
                            }
                            // A title equal to pendingTitle is not processed again.
                            if (cleanTitle.equals(homeOverride.pendingTitle)) {
                                return;
                            }
                            // The metadata lookup runs only while year or type is still unknown.
                            // Values already parsed from the title text are kept, as the null
                            // checks after the lookup show.
                            if (year == null || mediaType == null) {
                                // Fill in year and type from subtitle/metadata views, then from any node mentioning the title
                                CharSequence ownPackageName = root.getPackageName();
                                CachedResult cachedResult;
                                // A window from this app's own package gives no metadata, just as
                                // it gives no title.
                                if (ObjectUtils.areEqual(ownPackageName != null ? ownPackageName.toString() : null, homeOverride.getPackageName())) {
                                    cachedResult = new CachedResult(null, null);
                                } else {
                                    Integer foundYear = null;
                                    MediaType foundType = null;
                                    lookupDetails:
                                    {
                                        Iterator subtitleViewIds = CollectionUtils2.asList(new String[]{"com.google.android.apps.tv.launcherx:id/subtitle", "com.google.android.apps.tv.launcherx:id/entity_subtitle", "com.google.android.apps.tv.launcherx:id/details_subtitle", "com.google.android.apps.tv.launcherx:id/entity_details_subtitle", "com.google.android.apps.tv.launcherx:id/metadata", "com.google.android.apps.tv.launcherx:id/entity_metadata", "com.google.android.apps.tv.launcherx:id/secondary_title", "com.google.android.videos:id/subtitle", "com.google.android.videos:id/entity_subtitle", "com.google.android.videos:id/metadata", "com.google.android.katniss:id/subtitle"}).iterator();
                                        while (subtitleViewIds.hasNext()) {
                                            List<AccessibilityNodeInfo> subtitleNodes = root.findAccessibilityNodeInfosByViewId((String) subtitleViewIds.next());
                                            if (subtitleNodes != null && !subtitleNodes.isEmpty()) {
                                                for (AccessibilityNodeInfo subtitleNode : subtitleNodes) {
                                                    CharSequence text = subtitleNode.getText();
                                                    String nodeText;
                                                    if (text == null || (nodeText = text.toString()) == null) {
                                                        nodeText = null;
                                                    } else {
                                                        nodeText = StringUtils.trim(nodeText).toString();
                                                    }
                                                    if (nodeText == null) {
                                                        nodeText = "";
                                                    }
                                                    // Subtitle text equal to the title (ignoring case)
                                                    // is skipped. Each value is taken from the first
                                                    // text that yields it. The search stops as soon as
                                                    // both values are known.
                                                    if (!StringUtils.isBlank(nodeText) && !nodeText.equalsIgnoreCase(cleanTitle)) {
                                                        if (foundYear == null) {
                                                            foundYear = HomeOverride.extractYear(nodeText);
                                                        }
                                                        if (foundType == null) {
                                                            foundType = HomeOverride.detectMediaType(nodeText);
                                                        }
                                                        if (foundYear != null && foundType != null) {
                                                            cachedResult = new CachedResult(foundYear, foundType);
                                                            break lookupDetails;
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                        ArrayList matchingNodes = new ArrayList();
                                        // Fallback: nodes collected with NodeTextMatcher for
                                        // cleanTitle are scanned in order, filling whichever of
                                        // year and type is still missing.
                                        homeOverride.collectNodes(root, matchingNodes, new NodeTextMatcher(2, cleanTitle));
                                        int size = matchingNodes.size();
                                        int i = 0;
                                        while (i < size) {
                                            Object node = matchingNodes.get(i);
                                            i++;
                                            CharSequence text = ((AccessibilityNodeInfo) node).getText();
                                            String nodeText;
                                            if (text == null || (nodeText = text.toString()) == null) {
                                                nodeText = null;
                                            } else {
                                                nodeText = StringUtils.trim(nodeText).toString();
                                            }
                                            if (nodeText == null) {
                                                nodeText = "";
                                            }
                                            if (foundYear == null) {
                                                foundYear = HomeOverride.extractYear(nodeText);
                                            }
                                            if (foundType == null) {
                                                foundType = HomeOverride.detectMediaType(nodeText);
                                            }
                                            if (foundYear != null && foundType != null) {
                                                break;
                                            }
                                        }
                                        // Partial results are kept; either value may still be
                                        // null.
                                        cachedResult = new CachedResult(foundYear, foundType);
                                    }
                                }
                                Integer detailsYear = (Integer) cachedResult.first;
                                MediaType detailsType = (MediaType) cachedResult.second;
                                // Values parsed from the title text take priority over metadata.
                                if (year == null) {
                                    year = detailsYear;
                                }
                                if (mediaType == null) {
                                    mediaType = detailsType;
                                }
                            }
                            Rect rect = new Rect();
                            anchorNode.getBoundsInScreen(rect);
                            // An anchor with no area, or with its top at or above 0, ends the task
                            // before focusedNode or anchorRect change.
                            if (rect.width() <= 0 || rect.height() <= 0 || rect.top <= 0) {
                                return;
                            }
                            AccessibilityNodeInfo previousNode = homeOverride.focusedNode;
                            // The previously held node is recycled before it is replaced, unless
                            // it is the same object. Failures while recycling are ignored.
                            if (previousNode != anchorNode) {
                                if (previousNode != null) {
                                    try {
                                        previousNode.recycle();
                                    } catch (Exception ignored) {
                                    }
                                }
                                homeOverride.focusedNode = anchorNode;
                            }
                            homeOverride.anchorRect = rect;
                            // When the overlay frame or its layout params are missing, control
                            // falls through to the normal show path below.
                            if (ObjectUtils.areEqual(homeOverride.launchPackage, cleanTitle)) {
                                FrameLayout frameLayout = homeOverride.overlayFrame;
                                if (frameLayout != null) {
                                    WindowManager.LayoutParams layoutParams = homeOverride.layoutParams;
                                    if (layoutParams != null) {
                                        // Same title already shown: only move the overlay next to the anchor
                                        int x = rect.right + 24;
                                        int y = rect.top;
                                        if (layoutParams.x == x && layoutParams.y == y) {
                                            return;
                                        }
                                        layoutParams.x = x;
                                        layoutParams.y = y;
                                        try {
                                            ViewManager viewManager = homeOverride.windowManager;
                                            if (viewManager != null) {
                                                viewManager.updateViewLayout(frameLayout, layoutParams);
                                            }
                                            return;
                                        } catch (Exception ignored) {
                                            return;
                                        }
                                    }
                                }
                            }
                            // Each title is resolved once in a row. lastShownTitle is set before
                            // resolution starts, so a later run with the same title stops here.
                            if (ObjectUtils.areEqual(homeOverride.lastShownTitle, cleanTitle)) {
                                return;
                            }
                            homeOverride.lastShownTitle = cleanTitle;
                            // The callback receives the validated title and the chosen player
                            // package.
                            ShowItemCallback callback = new ShowItemCallback(homeOverride, cleanTitle, playerPackage, 0);
                            ResolvedTitleCache resultCache = homeOverride.resultCache;
                            String lookupTitle = HomeOverride.stripQuotes(cleanTitle);
                            // If the quote-stripped title fails validation, the else path sends a
                            // placeholder to the callback: empty id, MOVIE type, and no cache or
                            // network lookup.
                            if (!StringUtils.isBlank(lookupTitle) && HomeOverride.looksLikeTitle(lookupTitle)) {
                                String lowerTitle = StringUtils.trim(lookupTitle.toLowerCase(Locale.ROOT)).toString();
                                // Missing year and type become empty fields. For example, "Dune",
                                // 2021, MOVIE gives "dune|2021|MOVIE", and "Dune" alone gives
                                // "dune||".
                                Object yearKey = year == null ? "" : year;
                                String typeName = "";
                                if (mediaType != null) {
                                    String name = mediaType.name();
                                    if (name != null) {
                                        typeName = name;
                                    }
                                }
                                // Cache key: lower-cased title|year|type
                                String cacheKey = lowerTitle + "|" + yearKey + "|" + typeName;
                                kotlin.Triple menuOption = (kotlin.Triple) resultCache.get(cacheKey);
                                // With neither year nor type known, an entry stored under the bare
                                // lower-cased title is also tried.
                                if (menuOption == null && year == null && mediaType == null) {
                                    menuOption = (kotlin.Triple) resultCache.get(StringUtils.trim(lookupTitle.toLowerCase(Locale.ROOT)).toString());
                                }
                                if (menuOption != null) {
                                    // A cached Triple holds the label, a numeric id and a movie
                                    // flag. The flag decides whether the id fills the movie-id
                                    // slot or the show-id slot, and also sets the type.
                                    String label = (String) menuOption.getFirst();
                                    int intValue = ((Number) menuOption.getSecond()).intValue();
                                    boolean isMovie = ((Boolean) menuOption.getThird()).booleanValue();
                                    String id = String.valueOf(intValue);
                                    CatalogItem catalogItem = new CatalogItem(id, lookupTitle, null, null, label, isMovie ? Integer.valueOf(intValue) : null, !isMovie ? Integer.valueOf(intValue) : null, null, isMovie ? MediaType.MOVIE : MediaType.SHOW, null, null, null, null, null, null, null, null, null, 261772, null);
                                    String itemId = catalogItem.getId();
                                    String imdbId = catalogItem.getImdbId();
                                    Integer tmdbMovieId = catalogItem.getTmdbMovieId();
                                    Log.i("HomeOverride", "resolved item from cache: id=" + itemId + " imdbId=" + imdbId + " tmdbMovieId=" + tmdbMovieId);
                                    callback.onItemResolved(catalogItem);
                                    return;
                                }
                                // A cache miss starts a new thread running TmdbResolveTask with
                                // the title, type, year, cacheKey and callback. This task returns
                                // right away.
                                new SimpleDecoderThread(new TmdbResolveTask(lookupTitle, mediaType, year, homeOverride, cacheKey, callback)).start();
                                return;
                            }
                            callback.onItemResolved(new CatalogItem("", lookupTitle, null, null, null, null, null, null, MediaType.MOVIE, null, null, null, null, null, null, null, null, null, 261884, null));
                            return;
                        }
                        // The pending title is cleared only while an overlay frame exists.
                        if (homeOverride.overlayFrame != null) {
                            homeOverride.logDebug("relay disabled or no player");
                            homeOverride.pendingTitle = null;
                        }
                        return;
                    }
                    if (homeOverride.overlayFrame != null) {
                        homeOverride.logDebug("checkAndShow: invalid package");
                    }
                }
                return;
            default:
                // Every taskType other than 0 only resets the launching flag.
                homeOverride.launching = false;
                return;
        }
    }
}
