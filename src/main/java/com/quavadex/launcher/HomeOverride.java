/*
 * Runs as an accessibility service that watches window changes and key presses, replaces the
 * Google TV home screen with this launcher's MainActivity, and drives a floating Play button drawn
 * over media detail pages. Each accessibility event updates the remembered package and activity
 * class. Then, depending on which app owns the active window, it sends the user home, debounces a
 * hide task, or tears the overlay down. Key events go first to the button mapper, then to the
 * overlay's focus and launch handling, and last to HOME handling. hideOverlay clears all overlay
 * fields together, so launchMedia takes the item and player as arguments. The title and anchor
 * helpers walk the accessibility node tree and filter nodes by fixed screen-coordinate bands.
 */
package com.quavadex.launcher;

import android.accessibilityservice.AccessibilityService;
import android.accessibilityservice.AccessibilityServiceInfo;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class HomeOverride extends AccessibilityService {

    /**
     * Set when the service connects and cleared on unbind, so other code can reach the running
     * service; it is null whenever the service is not bound.
     */
    public static HomeOverride instance;
    /**
     * When the active window belongs to one of these packages, onAccessibilityEvent keeps the
     * Google TV handling (home replacement or the debounced hide task) instead of removing the
     * overlay at once.
     */
    public static final Set<String> googleTvPackages = ArrayHelpers.setOf(new String[]{"com.google.android.apps.tv.launcherx", "com.google.android.videos", "com.google.android.katniss"});
    /**
     * Active windows owned by these packages are ignored entirely, so a keyboard or system panel
     * appearing over a detail page leaves the overlay in place.
     */
    public static final Set<String> systemPackages = ArrayHelpers.setOf(new String[]{"android", "com.android.systemui", "com.google.android.inputmethod.latin", "com.android.inputmethod.latin", "com.google.android.gms"});
    /**
     * onAccessibilityEvent excludes these from the Google TV branch, so a window from any of them
     * falls through to the branch that removes the overlay.
     */
    public static final Set<String> streamingPackages = ArrayHelpers.setOf(new String[]{"com.quavadex.launcher", "com.nuvio.tv", "com.nuvio.app", "com.stremio.one", "app.wuplay.androidtv", "com.google.android.youtube.tv", "in.startv.hotstar", "com.jiohotstar.tv", "com.jio.media.ondemand", "com.apple.atve.androidtv.appletv", "com.netflix.ninja", "com.amazon.amazonvideo.livingroom"});
    public WindowManager windowManager;
    /**
     * The overlay window added to windowManager; while it is non-null the overlay counts as shown,
     * and hideOverlay does nothing once it is null.
     */
    public FrameLayout overlayFrame;
    public LinearLayout playButton;
    public WindowManager.LayoutParams layoutParams;
    /**
     * Copied into backTarget when BACK is released while the overlay is shown.
     */
    public String launchPackage;
    /**
     * Together with playerId, it must be non-null for a select press on the focused button to
     * launch anything.
     */
    public CatalogItem mediaItem;
    public String playerId;
    /**
     * Screen bounds of the Play button's anchor; they set the button's corner radius and the row
     * test used when focus moves right.
     */
    public Rect anchorRect;
    /**
     * The node that held focus when the overlay appeared; a right press compares it with the
     * current focus, and hideOverlay recycles it.
     */
    public AccessibilityNodeInfo focusedNode;
    /**
     * True while key presses belong to the Play button; every hideOverlay resets it to false.
     */
    public boolean buttonFocused;
    /**
     * Set only from launchPackage on BACK, and cleared when the overlay is removed because Google
     * TV home appeared or a disallowed package took over.
     */
    public String backTarget;
    /**
     * Set at the start of launchMedia; while it is true, onAccessibilityEvent returns before
     * reading anything from the event.
     */
    public boolean launching;
    public String pendingTitle;
    /**
     * Despite its name, this holds the elapsedRealtime of the last accepted HOME release and backs
     * the 350 ms repeat guard.
     */
    public long lastBackPress;
    /**
     * Package of the latest event with a non-blank package, recorded even when the event is then
     * ignored; it starts empty so the comparisons never see null.
     */
    public String rootPackage = "";
    /**
     * Class names beginning with android.view. or android.widget. are skipped, so this keeps the
     * last activity-like class while widget events arrive; findPlayAnchor uses it to detect chat
     * screens.
     */
    public String lastClassName = "";
    /**
     * Bound to the main looper, so posted tasks run on the UI thread that owns the overlay views.
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    public final ResolvedTitleCache resultCache = new ResolvedTitleCache(32, 0.75F, true, 0);
    /** The last title a resolve was started for; a title is resolved once per change. */
    public String lastShownTitle;

    // Turns "keyCode"/"action" extras of a SIMULATE_KEY broadcast into a key event for this service
    public final BroadcastReceiver simulateKeyReceiver = new BroadcastReceiver() {
        @Override
        public final void onReceive(Context context, Intent intent) {
            // A null intent or a missing extra gives 0; a keyCode of 0 makes the broadcast a
            // no-op, while a missing action just defaults to 0.
            int keyCode = intent != null ? intent.getIntExtra("keyCode", 0) : 0;
            int action = intent != null ? intent.getIntExtra("action", 0) : 0;
            if (keyCode != 0) {
                KeyEvent event = new KeyEvent(action, keyCode);
                // Routing the event through onKeyEvent sends simulated keys through the button
                // mapper, the overlay logic and HOME handling exactly as hardware keys go.
                HomeOverride.this.onKeyEvent(event);
            }
        }
    };

    /**
     * A single shared instance lets onAccessibilityEvent cancel a pending post of it before
     * posting it again.
     */
    public final HideTask hideTask = new HideTask(this, 0);

    static {
        int size = streamingPackages.size();
        int capacity = MapUtils.mapCapacity(googleTvPackages.size() + size);
        LinkedHashSet<String> allPackages = new LinkedHashSet<>(capacity);
        allPackages.addAll(googleTvPackages);
        IterableUtils.addAll(streamingPackages, allPackages);
        String[] packageArray = allPackages.toArray(new String[0]);
    }

    /**
     * Removes every backslash, then strips leading and trailing runs of quotes and whitespace, and
     * trims; for example \"Dune\" becomes "Dune" and then Dune.
     */
    public static String stripQuotes(String text) {
        String unescaped = StringExt.replace(text, "\\", "");
        Pattern pattern = Pattern.compile("^['\"\\s]+|['\"\\s]+$");
        String stripped = pattern.matcher(unescaped).replaceAll("");
        return StringUtils.trim(stripped).toString();
    }

    /**
     * Movie cues win over series cues: "movie", "film" or a duration such as "2 hr" or "95 min"
     * gives MOVIE even when "season" also appears. Failing those, any series keyword gives SHOW,
     * and text with neither kind of cue gives null.
     */
    public static MediaType detectMediaType(String text) {
        String lower = text.toLowerCase(Locale.ROOT);
        if (!StringUtils.contains(lower, "movie", false) && !StringUtils.contains(lower, "film", false)) {
            Pattern pattern = Pattern.compile("\\b\\d+\\s*(?:hr|min|hrs|mins|h\\b|m\\b)");
            if (!pattern.matcher(lower).find()) {
                if (!StringUtils.contains(lower, "tv series", false) && !StringUtils.contains(lower, "series", false) && !StringUtils.contains(lower, "season", false) && !StringUtils.contains(lower, "episode", false) && !StringUtils.contains(lower, "tv show", false) && !StringUtils.contains(lower, "miniseries", false)) {
                    return null;
                }
                return MediaType.SHOW;
            }
        }
        return MediaType.MOVIE;
    }

    /**
     * Returns the first whole-word four-digit number from 1900 to 2099, or null; "Dune (2021)"
     * gives 2021, while "12021" gives nothing because the word boundaries reject it.
     */
    public static Integer extractYear(String text) {
        Pattern pattern = Pattern.compile("\\b(19\\d\\d|20\\d\\d)\\b");
        Matcher matcher = pattern.matcher(text);
        RegexMatch match = RegexMatch.find(matcher, 0, text);
        if (match != null) {
            // Group 1 is the captured four digits without the surrounding boundaries.
            String year = (String) ((java.util.List) match.getGroupValues()).get(1);
            if (year != null) {
                return IntParser.toIntOrNull(year);
            }
        }
        return null;
    }

    /**
     * Depth-first, parent before children. The first node wins if its trimmed text is 3 to 100
     * characters, its top edge lies between 40 and 200 pixels, and it is not one of the two
     * excluded labels. The search returns null when no node qualifies.
     */
    public static String findTitleText(AccessibilityNodeInfo node) {
        CharSequence charSequence = node.getText();
        String textStr = charSequence != null ? charSequence.toString() : null;
        String cleanTitle = textStr != null ? StringUtils.trim(textStr).toString() : null;

        if (cleanTitle != null && !StringUtils.isBlank(cleanTitle)) {
            int textLen = cleanTitle.length();
            if (textLen >= 3 && textLen < 101) {
                Rect rect = new Rect();
                node.getBoundsInScreen(rect);
                int top = rect.top;
                // The top band keeps only text near the top of the screen, where a title heading
                // sits, and skips assistant controls there by label.
                if (top >= 40 && top < 201 && !cleanTitle.equalsIgnoreCase("Stop audio") && !cleanTitle.equalsIgnoreCase("Gemini")) {
                    return cleanTitle;
                }
            }
        }

        int childCount = node.getChildCount();
        for (int i = 0; i < childCount; i++) {
            AccessibilityNodeInfo child = node.getChild(i);
            if (child != null) {
                String result = findTitleText(child);
                if (result != null) {
                    return result;
                }
            }
        }
        return null;
    }

    // Rejects button labels, UI phrases, durations and assistant prompts that are not media titles
    public static boolean looksLikeTitle(String text) {
        // Every check runs on the unquoted text, so a quoted "Play" is rejected the same way as a
        // bare one.
        String cleaned = stripQuotes(text);
        // Text starting with Play, containing "Watch in", ending in a question mark, or outside 2
        // to 80 characters is rejected at once.
        if (!StringExt.startsWith(cleaned, "Play", false) && !StringUtils.contains(cleaned, "Watch in", true) && !cleaned.endsWith("?") && cleaned.length() >= 2 && cleaned.length() <= 80) {
            String lower = cleaned.toLowerCase(Locale.ROOT);
            // Any text containing "dot" or a bullet character is rejected, which drops metadata
            // lines such as "2021 • 2 hr".
            if (!StringUtils.contains(lower, "dot", false) && !StringUtils.contains(lower, "\u2022", false)) {
                // Rejects text with a number followed by a unit word anywhere in it, such as "3
                // seasons" or "120 min".
                Pattern durationPattern = Pattern.compile(".*\\b\\d+\\s*(hr|min|season|episode|seasons|episodes)\\b.*", 66);
                if (!durationPattern.matcher(lower).matches()) {
                    Set blocked = ArrayHelpers.setOf(new String[]{"the", "a", "an", "it", "this", "that", "what", "how", "who", "why",
                            "where", "when", "error", "null", "undefined", "yes", "no", "ok", "cancel", "retry", "done",
                            "search", "help", "loading error", "unable to load details", "gemini can make mistakes",
                            "is", "ways to watch", "play", "trailer", "watchlist", "overview", "cast", "details",
                            "similar", "episodes", "season", "settings", "google play", "jiohotstar", "hotstar",
                            "apple tv", "netflix", "prime video", "youtube", "installed", "free", "buy", "rent",
                            "more ways to watch", "home", "apps", "library", "top results", "results for",
                            "movies & tv", "google", "assistant", "for you", "live", "popular", "trending",
                            "view details", "watch now", "how can i help you", "can you help me with a movie",
                            "hi, how can i help", "i'm listening", "listening", "can you help me write an email",
                            "what are professional email synonyms", "how do i request support professionally",
                            "write an email", "can you help me", "help me with", "tell me about"});
                    // The blocked set is matched against the whole lowercased text only, so "the"
                    // is rejected while "The Matrix" passes this step.
                    if (!blocked.contains(lower)) {
                        for (Object entry : blocked) {
                            if (lower.equals((String) entry)) {
                                return false;
                            }
                        }
                        // Prefix checks catch assistant prompts and replies whose full wording
                        // varies, such as "tell me about Dune".
                        if (!StringExt.startsWith(lower, "it looks like", false) && !StringExt.startsWith(lower, "gemini can make", false)
                                && !StringExt.startsWith(lower, "how can i help", false) && !StringExt.startsWith(lower, "can you help", false)
                                && !StringExt.startsWith(lower, "please provide", false) && !StringExt.startsWith(lower, "i can help", false)
                                && !StringExt.startsWith(lower, "what are", false) && !StringExt.startsWith(lower, "how do i", false)
                                && !StringExt.startsWith(lower, "tell me", false) && !StringExt.startsWith(lower, "show me", false)) {
                            // Text built only of digits, spaces, punctuation and the letters h and
                            // m, such as "1:45" or "2h 10m", is not a title.
                            Pattern numericPattern = Pattern.compile("^[0-9\\s\\.,:hm\\-\\+]+$", 66);
                            if (!numericPattern.matcher(cleaned).matches()) {
                                return true;
                            }
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * Lowercases the text and drops everything except ASCII letters and digits; "Spider-Man: No
     * Way Home" becomes "spidermannowayhome", and accented letters are dropped rather than folded.
     */
    public static final String normalizeKey(String text) {
        String lower = text.toLowerCase(Locale.ROOT);
        Pattern pattern = Pattern.compile("[^a-z0-9]");
        return pattern.matcher(lower).replaceAll("");
    }

    /**
     * Looks for the on-screen control that the Play button should sit beside, trying layouts in a
     * fixed order. The first is a "View details" node in the 400 to 700 pixel band. The second is
     * the rightmost button inside an actions container whose top lies from 800 to 870 pixels. The
     * third is a child of that container of suitable size. Returns null for this app's own
     * windows, chat screens and the katniss package.
     */
    public final AccessibilityNodeInfo findPlayAnchor(AccessibilityNodeInfo root) {
        if (root == null) return null;
        CharSequence charSequence = root.getPackageName();
        String pkg = charSequence != null ? charSequence.toString() : null;
        // Windows of this app hold the overlay itself, so they never provide an anchor.
        if (ObjectUtils.areEqual(pkg, getPackageName())) {
            return null;
        }

        List<AccessibilityNodeInfo> viewDetailsNodes = root.findAccessibilityNodeInfosByText("View details");
        if (viewDetailsNodes != null && !viewDetailsNodes.isEmpty()) {
            for (AccessibilityNodeInfo node : viewDetailsNodes) {
                Rect rect = new Rect();
                node.getBoundsInScreen(rect);
                // A node must have a positive size so that invisible or collapsed matches are
                // skipped.
                if (rect.width() > 0 && rect.height() > 0 && rect.top >= 400 && rect.top < 701) {
                    return node;
                }
            }
        }

        // Chat screens are identified by the remembered activity class, because the root node
        // alone does not tell a chat apart from a details page.
        if (StringUtils.contains(this.lastClassName, "ChatActivity", true) || (StringUtils.contains(this.lastClassName, "chat", true) && ObjectUtils.areEqual(this.rootPackage, "com.google.android.apps.tv.launcherx"))) {
            return null;
        }

        CharSequence charSequence2 = root.getPackageName();
        String rootPkg = charSequence2 != null ? charSequence2.toString() : null;
        if (ObjectUtils.areEqual(rootPkg, "com.google.android.katniss") || ObjectUtils.areEqual(this.rootPackage, "com.google.android.katniss")) {
            return null;
        }

        // Either marker rules out the container search: assistant output, or a "View details" node
        // that failed the band test above.
        Collection chatText = root.findAccessibilityNodeInfosByText("Gemini can make mistakes");
        if (chatText == null || chatText.isEmpty()) {
            Collection detailsText = root.findAccessibilityNodeInfosByText("View details");
            if (detailsText == null || detailsText.isEmpty()) {
                CharSequence pkgSeq = root.getPackageName();
                String packageName = pkgSeq != null ? pkgSeq.toString() : null;
                // The container id is tried first under the window's own package, then under the
                // Google TV launcher's package, so the lookup also works when the root reports
                // another package.
                String actionsId = (packageName != null ? packageName : "") + ":id/entity_actions_container";
                List<AccessibilityNodeInfo> containers = root.findAccessibilityNodeInfosByViewId(actionsId);
                if (containers.isEmpty()) {
                    containers = root.findAccessibilityNodeInfosByViewId("com.google.android.apps.tv.launcherx:id/entity_actions_container");
                }

                if (containers != null && !containers.isEmpty()) {
                    AccessibilityNodeInfo bestContainer = (AccessibilityNodeInfo) CollectionUtils.firstOrNull(containers);
                    if (bestContainer != null) {
                        Rect containerRect = new Rect();
                        bestContainer.getBoundsInScreen(containerRect);
                        // Only a container whose top edge lies from 800 to 870 pixels counts,
                        // which ties the match to one screen layout.
                        if (containerRect.top >= 800 && containerRect.top < 871) {
                            ArrayList buttons = new ArrayList();
                            // Collects every node under the container that TypeNodeFilter(3)
                            // accepts, searching the whole subtree rather than just direct
                            // children.
                            collectNodes(bestContainer, buttons, new TypeNodeFilter(3));
                            if (!buttons.isEmpty()) {
                                // Rightmost matching button
                                AccessibilityNodeInfo maxNode = null;
                                Iterator iterator = buttons.iterator();
                                // Keeps the node with the largest right edge, and on a tie the
                                // earlier one stays; for right edges 300, 620 and 620, the first
                                // 620 node is returned.
                                if (iterator.hasNext()) {
                                    maxNode = (AccessibilityNodeInfo) iterator.next();
                                    if (iterator.hasNext()) {
                                        AccessibilityNodeInfo currentMax = maxNode;
                                        Rect maxRect = new Rect();
                                        currentMax.getBoundsInScreen(maxRect);
                                        int maxRight = maxRect.right;
                                        do {
                                            AccessibilityNodeInfo next = (AccessibilityNodeInfo) iterator.next();
                                            Rect nextRect = new Rect();
                                            next.getBoundsInScreen(nextRect);
                                            int nextRight = nextRect.right;
                                            if (maxRight < nextRight) {
                                                maxNode = next;
                                                maxRight = nextRight;
                                            }
                                        } while (iterator.hasNext());
                                    }
                                }
                                return maxNode;
                            }

                            // When the filter finds nothing, children are scanned from last to
                            // first, so the rightmost-ordered child that is 60 to 100 pixels tall
                            // and lies in the same band wins.
                            int childCount = bestContainer.getChildCount();
                            for (int i = childCount - 1; i >= 0; i--) {
                                AccessibilityNodeInfo child = bestContainer.getChild(i);
                                if (child != null) {
                                    Rect rect = new Rect();
                                    child.getBoundsInScreen(rect);
                                    if (rect.width() > 0 && rect.height() >= 60 && rect.height() < 101 && rect.top >= 800 && rect.top < 871) {
                                        return child;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * Pre-order walk that adds every node the predicate accepts. A node from this app's own
     * package stops the walk there, so none of that node's subtree is collected. The predicate
     * must return a Boolean.
     */
    public final void collectNodes(AccessibilityNodeInfo node, ArrayList results, UnaryFunction predicate) {
        CharSequence packageName = node.getPackageName();
        if (ObjectUtils.areEqual(packageName != null ? packageName.toString() : null, getPackageName())) {
            return;
        }
        if ((Boolean) predicate.invoke(node)) {
            results.add(node);
        }
        for (int i = 0; i < node.getChildCount(); i++) {
            AccessibilityNodeInfo childNode = node.getChild(i);
            if (childNode != null) {
                collectNodes(childNode, results, predicate);
            }
        }
    }

    /**
     * Brings this launcher forward as the home activity with a reset flag, then tells its own
     * panels to close. If starting the activity throws, the broadcast is skipped and the error is
     * only logged.
     */
    public final void goHome() {
        try {
            Intent intent = new Intent(this, MainActivity.class);
            intent.addCategory("android.intent.category.HOME");
            intent.addFlags(872415232);
            intent.putExtra("ACTION_RESET_HOME", true);
            startActivity(intent);
            Intent closePanelsIntent = new Intent("com.quavadex.launcher.CLOSE_PANELS");
            // Limiting the broadcast to this package keeps the close-panels signal inside the app.
            closePanelsIntent.setPackage(getPackageName());
            sendBroadcast(closePanelsIntent);
        } catch (Exception e) {
            Log.e("HomeOverride", "Error going home", e);
        }
    }

    /** Debug trace of the overlay checks, under the service's log tag. */
    public final void logDebug(String message) {
        Log.d("HomeOverride", message);
    }

    /**
     * Removes the overlay window and clears every overlay field in one step. It does nothing if
     * the overlay is already gone, so repeated calls from several paths are harmless. backTarget
     * and launching are left as they are.
     */
    public final void hideOverlay(String reason) {
        FrameLayout frameLayout = overlayFrame;
        if (frameLayout == null) return;

        Log.i("HomeOverride", "Overlay removed: reason='" + reason + "'");
        buttonFocused = false;

        try {
            WindowManager wm = windowManager;
            if (wm != null) {
                // An error while removing the view is only logged, so the fields below are still
                // cleared and the overlay is treated as gone.
                wm.removeView(frameLayout);
            }
        } catch (Exception e) {
            LauncherUtils2.logWarning("hideOverlay error: ", e.getMessage(), "HomeOverride");
        }

        overlayFrame = null;
        playButton = null;
        layoutParams = null;
        launchPackage = null;
        mediaItem = null;
        playerId = null;
        anchorRect = null;

        AccessibilityNodeInfo accessibilityNodeInfo = focusedNode;
        if (accessibilityNodeInfo != null) {
            if (accessibilityNodeInfo != null) {
                try {
                    // The saved node is recycled and then dropped, so it is never used again after
                    // the overlay is hidden.
                    accessibilityNodeInfo.recycle();
                } catch (Exception ignored) {}
            }
            focusedNode = null;
        }
    }

    /**
     * Hides the overlay first, which clears mediaItem and playerId, so the method works only from
     * its arguments. It tries a player-specific intent first. If that is null or fails to start,
     * it opens the player app and passes the title as a "query" extra. A second HideTask is posted
     * 2.5 seconds later either way.
     */
    public final void launchMedia(CatalogItem item, String target) {
        this.launching = true;
        hideOverlay("overlay clicked");
        List packages = MediaPlayerLauncher.players;
        String title = item.getTitle();
        String imdb = item.getCleanImdb();
        Log.i("HomeOverride", "launchMediaFromContext: playerId=" + target + " itemTitle=" + title + " cleanImdb=" + imdb);
        // Can return null, for example when the player does not support the item; this leads to
        // the fallback below.
        Intent appIntent = MediaPlayerLauncher.buildIntent(this, target, item);
        boolean started = false;
        if (appIntent != null) {
            try {
                Uri uri = appIntent.getData();
                String pkg = appIntent.getPackage();
                Log.i("HomeOverride", "starting direct intent: " + uri + " pkg=" + pkg);
                appIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(appIntent);
                started = true;
            } catch (Exception ignored) {}
        }
        // Fall back to opening the player app with the title as a search query
        if (!started) {
            // The TV launcher intent is preferred, and the ordinary launcher intent is used when
            // the package declares none; if neither exists, nothing is started.
            Intent leanbackIntent = getPackageManager().getLeanbackLaunchIntentForPackage(target);
            if (leanbackIntent == null) {
                leanbackIntent = getPackageManager().getLaunchIntentForPackage(target);
            }
            if (leanbackIntent != null) {
                try {
                    leanbackIntent.putExtra("query", item.getTitle());
                    leanbackIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(leanbackIntent);
                } catch (Exception ignored2) {}
            }
        }
        HideTask delayRunnable = new HideTask(this, 1);
        this.mainHandler.postDelayed(delayRunnable, 2500L);
    }

    /**
     * Like findTitleText, but the text must pass looksLikeTitle and sit in the upper part of the
     * screen (top below 500 pixels). A node from this app's own package returns null without its
     * children being searched.
     */
    public final String findTitleNode(AccessibilityNodeInfo node) {
        CharSequence charSequence = node.getPackageName();
        String pkg = charSequence != null ? charSequence.toString() : null;
        if (ObjectUtils.areEqual(pkg, getPackageName())) {
            return null;
        }

        CharSequence charSequence2 = node.getText();
        String textStr = charSequence2 != null ? charSequence2.toString() : null;
        String cleanTitle = textStr != null ? StringUtils.trim(textStr).toString() : null;

        if (cleanTitle != null && !StringUtils.isBlank(cleanTitle) && looksLikeTitle(cleanTitle)) {
            Rect rect = new Rect();
            node.getBoundsInScreen(rect);
            if (rect.top < 500) {
                return cleanTitle;
            }
        }

        int childCount = node.getChildCount();
        for (int i = 0; i < childCount; i++) {
            AccessibilityNodeInfo child = node.getChild(i);
            if (child != null) {
                String result = findTitleNode(child);
                if (result != null) {
                    return result;
                }
            }
        }
        return null;
    }

    /**
     * Redraws the Play button as a pill, light with dark text when focused and dark with a thin
     * outline and light text when not. The corner radius is half the anchor height, falling back
     * to 80 pixels (radius 40), which fully rounds both ends. It does nothing if the button has
     * not been built.
     */
    public final void setPlayButtonFocus(boolean isFocused) {
        LinearLayout dynamicLinearLayout = this.playButton;
        if (dynamicLinearLayout == null) return;
        int height = this.anchorRect != null ? this.anchorRect.height() : 80;
        float cornerRadius = height / 2.0f;
        this.buttonFocused = isFocused;
        if (isFocused) {
            GradientDrawable gradientDrawable = new GradientDrawable();
            gradientDrawable.setShape(0);
            gradientDrawable.setCornerRadius(cornerRadius);
            gradientDrawable.setColor(Color.parseColor("#EDEFEF"));
            dynamicLinearLayout.setBackground(gradientDrawable);
            // The label is expected as the first child; any other view there leaves the text color
            // unchanged.
            View textViewChild = dynamicLinearLayout.getChildAt(0);
            TextView textView = textViewChild instanceof TextView ? (TextView) textViewChild : null;
            if (textView != null) {
                textView.setTextColor(Color.parseColor("#121212"));
            }
            dynamicLinearLayout.setScaleX(1.0f);
            dynamicLinearLayout.setScaleY(1.0f);
        } else {
            GradientDrawable gradientDrawable2 = new GradientDrawable();
            gradientDrawable2.setShape(0);
            gradientDrawable2.setCornerRadius(cornerRadius);
            gradientDrawable2.setColor(Color.parseColor("#282C32"));
            gradientDrawable2.setStroke(1, Color.parseColor("#383E48"));
            dynamicLinearLayout.setBackground(gradientDrawable2);
            View textViewChild2 = dynamicLinearLayout.getChildAt(0);
            TextView textView2 = textViewChild2 instanceof TextView ? (TextView) textViewChild2 : null;
            if (textView2 != null) {
                textView2.setTextColor(Color.parseColor("#E8EAED"));
            }
            dynamicLinearLayout.setScaleX(1.0f);
            dynamicLinearLayout.setScaleY(1.0f);
        }
    }

    @Override
    public final void onAccessibilityEvent(AccessibilityEvent event) {
        CharSequence charSequence = event.getPackageName();
        String packageName = charSequence != null ? charSequence.toString() : null;
        if (packageName == null) {
            packageName = "";
        }

        CharSequence charSequence2 = event.getClassName();
        String className = charSequence2 != null ? charSequence2.toString() : null;
        if (className == null) {
            className = "";
        }

        // While a launch is in progress, events are ignored, so the app being opened cannot
        // trigger home replacement or overlay removal.
        if (this.launching) return;

        if (!StringUtils.isBlank(packageName)) {
            this.rootPackage = packageName;
        }
        if (!StringUtils.isBlank(className) && !StringExt.startsWith(className, "android.view.", false) && !StringExt.startsWith(className, "android.widget.", false)) {
            this.lastClassName = className;
        }

        // This app's own events are skipped except those from MainActivity, so the overlay's own
        // window changes cannot hide it.
        if (packageName.equals(getPackageName()) && !className.equals("com.quavadex.launcher.MainActivity")) return;

        // The active window's root decides ownership, because the event's own package can differ
        // from what is actually showing; the event source is used only when no root is available.
        AccessibilityNodeInfo rootNode = getRootInActiveWindow();
        if (rootNode == null) {
            rootNode = event.getSource();
            if (rootNode == null) return;
        }

        CharSequence charSequence3 = rootNode.getPackageName();
        String actualPackageName = charSequence3 != null ? charSequence3.toString() : null;
        if (actualPackageName == null) actualPackageName = "";

        if (systemPackages.contains(actualPackageName)) return;

        // Only Google TV packages reach this branch, since the other two sets share no entries
        // with it.
        if (!StringUtils.isBlank(actualPackageName) && !streamingPackages.contains(actualPackageName) && googleTvPackages.contains(actualPackageName)) {
            // The plain Google TV home screen is replaced by this launcher
            if (event.getEventType() == 32 && packageName.equals("com.google.android.apps.tv.launcherx") && (className.endsWith(".HomeActivity") || className.endsWith(".VanillaModeHomeActivity"))
                    && !StringUtils.contains(className, "dashboard", true) && !StringUtils.contains(className, "chat", true) && !StringUtils.contains(className, "entity", true) && !StringUtils.contains(className, "search", true)) {
                // Home is replaced only when the screen shows no assistant text, no "View details"
                // and no actions container, so detail pages opened from Google TV home keep their
                // overlay.
                Collection chatRes = rootNode.findAccessibilityNodeInfosByText("Gemini can make mistakes");
                if (chatRes == null || chatRes.isEmpty()) {
                    Collection detailsRes = rootNode.findAccessibilityNodeInfosByText("View details");
                    if (detailsRes == null || detailsRes.isEmpty()) {
                        Collection containersRes = rootNode.findAccessibilityNodeInfosByViewId("com.google.android.apps.tv.launcherx:id/entity_actions_container");
                        if (containersRes == null || containersRes.isEmpty()) {
                            if (this.overlayFrame != null) {
                                hideOverlay("Google TV HomeActivity showing");
                                this.backTarget = null;
                            }
                            // Returning right after goHome skips the debounced hide task for this
                            // event.
                            goHome();
                            return;
                        }
                    }
                }
            }
            final Handler handler = this.mainHandler;
            Runnable runnable = this.hideTask;
            // Removing and reposting resets the 80 ms timer, so a burst of events runs the hide
            // task once, 80 ms after the last event.
            handler.removeCallbacks(runnable);
            handler.postDelayed(runnable, 80L);
            return;
        }

        if (this.overlayFrame != null) {
            // A window from any other package, streaming apps included, removes the overlay at
            // once and forgets the back target.
            hideOverlay("rootPkg '" + actualPackageName + "' not allowed");
            this.backTarget = null;
        }
    }

    @Override
    public final void onDestroy() {
        try {
            // Unregistering fails if registration never succeeded, so the error is swallowed to
            // let cleanup continue.
            unregisterReceiver(simulateKeyReceiver);
        } catch (Exception ignored) {}
        hideOverlay("service onDestroy");
        super.onDestroy();
    }

    @Override
    public final void onInterrupt() {
        hideOverlay("service onInterrupt");
    }

    @Override
    public final boolean onKeyEvent(KeyEvent event) {
        // The button mapper gets first refusal, so a mapped key never reaches the overlay or HOME
        // logic.
        if (ButtonMapperManager.handleKeyEvent(this, event)) return true;
        // The overlay fields are copied into locals first, because hideOverlay or launchMedia
        // below clear the fields.
        FrameLayout frameLayout = this.overlayFrame;
        LinearLayout linearLayout = this.playButton;
        CatalogItem mediaItem = this.mediaItem;
        String playerId = this.playerId;

        if (frameLayout != null && linearLayout != null) {
            // BACK is never consumed, so the app still goes back; the overlay is hidden only on
            // release, after the launch package is saved as the back target.
            if (event.getKeyCode() == 4) {
                if (event.getAction() == 1) {
                    this.backTarget = this.launchPackage;
                    hideOverlay("user pressed BACK");
                    return false;
                }
                return false;
            }

            if (!this.buttonFocused) {
                // Only a right press on key down can take focus onto the button; all other keys
                // fall through to the HOME check below.
                if (event.getAction() == 0 && event.getKeyCode() == 22) {
                    boolean shouldFocusButton = false;
                    if (this.focusedNode != null) {
                        try {
                            // If the node saved with the overlay still has focus after a refresh,
                            // focus moves to the button with no geometric checks.
                            if (this.focusedNode.refresh()) {
                                shouldFocusButton = this.focusedNode.isFocused();
                            }
                        } catch (Exception ignored) {}
                    }
                    if (!shouldFocusButton) {
                        AccessibilityNodeInfo rootNode = getRootInActiveWindow();
                        if (rootNode == null) return false;
                        // Input focus is tried first and accessibility focus second; with neither,
                        // the press is left to the app.
                        AccessibilityNodeInfo currentFocusedNode = rootNode.findFocus(1);
                        if (currentFocusedNode == null) {
                            currentFocusedNode = rootNode.findFocus(2);
                        }
                        // Only move onto the Play button from a node on its row, left of it
                        if (currentFocusedNode == null || !currentFocusedNode.equals(this.focusedNode)) {
                            Rect rect = this.anchorRect;
                            if (rect != null && currentFocusedNode != null) {
                                Rect srcBounds = new Rect();
                                currentFocusedNode.getBoundsInScreen(srcBounds);
                                int centerDiff = Math.abs(srcBounds.centerY() - rect.centerY());
                                CharSequence charSequence = currentFocusedNode.getText();
                                String text = charSequence != null ? charSequence.toString() : null;
                                if (text == null) text = "";
                                CharSequence charSequence2 = currentFocusedNode.getContentDescription();
                                String contentDesc = charSequence2 != null ? charSequence2.toString() : null;
                                String stringResult = contentDesc != null ? contentDesc : "";
                                boolean isViewDetails = text.equals("View details");
                                // The press is left to the app if the focused node's vertical
                                // center is more than 50 px from the anchor's center. It is also
                                // left if the node is not "View details" and ends more than 30 px
                                // short of the anchor's right edge, unless it is a Dislike control
                                // reaching the anchor's left edge. With anchor left 1000 and right
                                // 1200, a node ending at 900 is rejected; a Dislike node ending at
                                // 1050 is accepted.
                                if (centerDiff > 50 || (!isViewDetails && srcBounds.right < rect.right - 30 && (!StringUtils.contains(stringResult, "Dislike", true) || srcBounds.right < rect.left))) {
                                    return false;
                                }
                            } else {
                                return false;
                            }
                        }
                    }
                    setPlayButtonFocus(true);
                    return true;
                }
            } else {
                // Select keys are consumed on both down and up so the app behind never sees them,
                // and the launch happens only on release with both item and player present.
                if (event.getKeyCode() == 23 || event.getKeyCode() == 66 || event.getKeyCode() == 160) {
                    if (event.getAction() == 1 && mediaItem != null && playerId != null) {
                        launchMedia(mediaItem, playerId);
                    }
                    return true;
                }
                if (event.getAction() == 0) {
                    switch (event.getKeyCode()) {
                        // Up and down press unfocus and hide the overlay, but return false so the
                        // app still moves its own focus.
                        case 19:
                            setPlayButtonFocus(false);
                            hideOverlay("navigated UP from Play button");
                            return false;
                        case 20:
                            setPlayButtonFocus(false);
                            hideOverlay("navigated DOWN from Play button");
                            return false;
                        // Left press returns focus to the page visually but is consumed, so the
                        // app's focus does not move as well.
                        case 21:
                            setPlayButtonFocus(false);
                            return true;
                        // A further right press is swallowed so focus cannot leave the button in
                        // that direction.
                        case 22:
                            return true;
                    }
                }
            }
        }

        if (event.getKeyCode() == 3) {
            // Turned off in the launcher's settings ("home_off"): HOME goes to the system.
            if (getSharedPreferences("home", MODE_PRIVATE).getBoolean("home_off", false)) {
                return false;
            }
            // Both the press and the release are consumed below, so the system's own HOME action
            // never runs while this override is on.
            if (event.getAction() == 1 && !event.isCanceled()) {
                long currentTime = SystemClock.elapsedRealtime();
                // A second release within 350 ms is swallowed; releases at 1000 ms and 1200 ms
                // count as one press.
                if (currentTime - this.lastBackPress < 350L) return true;
                this.lastBackPress = currentTime;
                // Long press on HOME opens notifications, short press goes home
                if (event.getEventTime() - event.getDownTime() >= 500L) {
                    // A key event built without times has eventTime minus downTime equal to 0, so
                    // it always counts as a short press.
                    performGlobalAction(GLOBAL_ACTION_NOTIFICATIONS);
                    return true;
                }
                goHome();
            }
            return true;
        }
        return false;
    }

    @Override
    public final void onServiceConnected() {
        instance = this;
        Object systemService = getSystemService("window");
        // Left null if the system does not return a WindowManager; hideOverlay checks for null
        // before removing any view.
        windowManager = systemService instanceof WindowManager ? (WindowManager) systemService : null;
        AccessibilityServiceInfo serviceInfo = getServiceInfo();
        if (serviceInfo == null) {
            serviceInfo = new AccessibilityServiceInfo();
        }
        serviceInfo.eventTypes = 4136;
        // A null package list makes the service receive events from every app, which the package
        // sets above rely on.
        serviceInfo.packageNames = null;
        serviceInfo.feedbackType = 16;
        serviceInfo.flags |= 0x70;
        // Events of the same type are delivered at most once per 100 ms, which throttles the tree
        // walks in onAccessibilityEvent.
        serviceInfo.notificationTimeout = 100L;
        setServiceInfo(serviceInfo);
        try {
            // API 33 and later accept a not-exported flag, so the receiver gets broadcasts only
            // from this app.
            if (Build.VERSION.SDK_INT >= 33) {
                registerReceiver(simulateKeyReceiver, new IntentFilter("com.quavadex.launcher.SIMULATE_KEY"), Context.RECEIVER_NOT_EXPORTED);
            } else {
                // Before API 33 a signature permission of this app keeps other apps from sending it.
                registerReceiver(simulateKeyReceiver, new IntentFilter("com.quavadex.launcher.SIMULATE_KEY"),
                        "com.quavadex.launcher.DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION", null);
            }
            Log.i("HomeOverride", "simulateKeyReceiver registered with RECEIVER_NOT_EXPORTED");
        } catch (Exception e) {
            Log.e("HomeOverride", "Failed to register simulateKeyReceiver", e);
        }
        // Mappings are loaded after registration, so the first key events can already be remapped.
        ButtonMapperManager.loadMappings(this);
        Log.i("HomeOverride", "HomeOverride service connected and listening to packages");
    }

    @Override
    public final boolean onUnbind(Intent intent) {
        hideOverlay("service onUnbind");
        // Cleared after hiding, so no caller can reach a service that is being unbound through the
        // static reference.
        instance = null;
        return super.onUnbind(intent);
    }
}
