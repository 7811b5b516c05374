/*
 * Picks a media player app among those installed and turns a CatalogItem into an Intent that opens
 * the item there. listInstalledPlayers checks the fixed players list against PackageManager.
 * resolvePreferredPlayer reconciles the result with the "preferred_media_player" preference and
 * writes the preference back whenever it must fall back, and resolvePlayer adds a label and an
 * icon. launchPlayer validates the chosen package, then either starts at once through
 * startPlayerIntent or, when the item has no clean IMDb id, passes the work to ImdbResolveTask.
 * startPlayerIntent relies on buildIntent and falls back to the app's plain launch intent.
 */
package com.quavadex.launcher;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.Toast;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Detects installed media players and builds intents that open catalog
 * items in them.
 */
public abstract class MediaPlayerLauncher {

    /**
     * Entry order sets the order of listInstalledPlayers and the fallback choice in
     * resolvePreferredPlayer; each package list is in preference order, since the first installed
     * candidate is taken.
     */
    public static final List players = CollectionUtils2.listOf(new SupportedPlayer[]{
            new SupportedPlayer("nuvio", "Nuvio", CollectionUtils2.listOf(new String[]{"com.nuvio.tv", "com.nuvio.app"}), R.drawable.logo_nuvio),
            new SupportedPlayer("wuplay", "Wuplay", CollectionUtils2.listOf(new String[]{"app.wuplay.androidtv", "com.wuplay.app"}), R.drawable.logo_wuplay),
            new SupportedPlayer("stremio", "Stremio", java.util.Collections.singletonList("com.stremio.one"), R.drawable.logo_stremio)
    });

    public static Intent buildIntent(ContextWrapper ctx, String packageName, CatalogItem item) {
        // A null id sends every branch below to its search or plain-launch path instead of a
        // detail link.
        String imdb = item.getCleanImdb();
        MediaType type = item.getType();
        String url;
        String url2;
        Uri uri;
        Intent intent2;
        // This switches on the string's hash. Each case re-checks equals, so an unmatched string
        // falls through to the if-chain below, which handles all other keys.
        switch (packageName.hashCode()) {
            case -1984016335:
                if (packageName.equals("system_default")) {
                    // NEW_TASK is needed because ctx need not be an Activity. With an id this
                    // opens the IMDb title page, and without one it opens a web search for the
                    // URI-encoded title.
                    if (imdb != null) {
                        Uri uri2 = Uri.parse("https://www.imdb.com/title/" + imdb + "/");
                        Intent intent3 = new Intent("android.intent.action.VIEW", uri2);
                        intent3.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        return intent3;
                    }
                    Uri uri3 = Uri.parse("https://www.google.com/search?q=" + Uri.encode(item.getTitle()));
                    Intent intent4 = new Intent("android.intent.action.VIEW", uri3);
                    intent4.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    return intent4;
                }
                break;
            case 1953795210:
                if (packageName.equals("com.stremio.one")) {
                    if (imdb != null) {
                        // Movies, and series missing either the season or the episode, open the
                        // detail page. Only a series with both numbers gets an episode id: id tt1,
                        // season 2, episode 5 end the path with tt1:2:5.
                        if (type == MediaType.MOVIE) {
                            url2 = "stremio:///detail/movie/" + imdb + "/" + imdb;
                        } else if (item.getSeason() == null || item.getEpisode() == null) {
                            url2 = "stremio:///detail/series/" + imdb + "/" + imdb;
                        } else {
                            Integer season = item.getSeason();
                            Integer episode = item.getEpisode();
                            url2 = MessageBuilder.concat("stremio:///detail/series/", imdb, "/", imdb, ":")
                                    .append(season).append(":").append(episode).toString();
                        }
                    } else {
                        // UTF-8 is a charset every Java platform must support, so this checked
                        // exception is not expected; rethrow passes it on unchecked.
                        try {
                            url2 = LauncherUtils2.concatWithBuilder("stremio:///search?search=", URLEncoder.encode(item.getTitle(), "UTF-8"));
                        } catch (UnsupportedEncodingException e) {
                            throw rethrow(e);
                        }
                    }
                    uri = Uri.parse(url2);
                    intent2 = new Intent("android.intent.action.VIEW", uri);
                    // Pinning the package keeps the link from opening in another app that handles
                    // the same scheme; the same numeric flag set is used on each deep-link intent
                    // here.
                    intent2.setPackage("com.stremio.one");
                    intent2.addFlags(335544320);
                    return intent2;
                }
                break;
        }
        // The short key and both package names all arrive here. The TV package wins if it is
        // installed, then the other package; if neither is installed, packageName keeps its
        // incoming value.
        if (packageName.equals("wuplay") || packageName.equals("com.wuplay.app") || packageName.equals("app.wuplay.androidtv")) {
            int i = 0;
            PackageManager pm = ctx.getPackageManager();
            if (isPackageInstalled(pm, "app.wuplay.androidtv")) {
                packageName = "app.wuplay.androidtv";
            } else {
                PackageManager pm2 = ctx.getPackageManager();
                if (isPackageInstalled(pm2, "com.wuplay.app")) {
                    packageName = "com.wuplay.app";
                }
            }
            // i is the movie flag. A series with both numbers gets a video query: id tt1, season
            // 2, episode 5 give ?video=tt1:2:5.
            if (imdb != null) {
                if (type == MediaType.MOVIE) {
                    i = 1;
                }
                String type2 = i != 0 ? "movie" : "series";
                if (i != 0 || item.getSeason() == null || item.getEpisode() == null) {
                    url = "wuplay://detail/" + type2 + "/" + imdb;
                } else {
                    Integer season2 = item.getSeason();
                    Integer episode2 = item.getEpisode();
                    StringBuilder detailBuilder = MessageBuilder.concat("wuplay://detail/", type2, "/", imdb, "?video=");
                    detailBuilder.append(imdb);
                    detailBuilder.append(":");
                    detailBuilder.append(season2);
                    detailBuilder.append(":");
                    detailBuilder.append(episode2);
                    url = detailBuilder.toString();
                }
            } else {
                url = null;
            }
            if (url != null) {
                Uri wuplayUri = Uri.parse(url);
                Intent wuplayIntent = new Intent("android.intent.action.VIEW", wuplayUri);
                wuplayIntent.setPackage(packageName);
                wuplayIntent.addFlags(335544320);
                return wuplayIntent;
            }
            // With no deep link, the TV launcher entry is tried before the regular one, and the
            // title goes in the query extra. A null result means there is no launchable activity.
            Intent intentLaunch = ctx.getPackageManager().getLeanbackLaunchIntentForPackage(packageName);
            if (intentLaunch == null) {
                intentLaunch = ctx.getPackageManager().getLaunchIntentForPackage(packageName);
            }
            if (intentLaunch != null) {
                intentLaunch.putExtra("query", item.getTitle());
                intentLaunch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                return intentLaunch;
            }
            return null;
        } else if (packageName.equals("nuvio") || packageName.equals("com.nuvio.tv") || packageName.equals("com.nuvio.app")) {
            PackageManager pm3 = ctx.getPackageManager();
            // Picks the TV package when installed and the app package otherwise; this player's
            // link never carries season or episode.
            String pkg2 = isPackageInstalled(pm3, "com.nuvio.tv") ? "com.nuvio.tv" : "com.nuvio.app";
            String nuvioUrl = null;
            if (imdb != null) {
                nuvioUrl = (type == MediaType.MOVIE ? "nuvio://detail/movie/" : "nuvio://detail/series/") + imdb;
            }
            if (nuvioUrl == null) {
                Intent intentLaunch3 = ctx.getPackageManager().getLeanbackLaunchIntentForPackage(pkg2);
                if (intentLaunch3 == null) {
                    intentLaunch3 = ctx.getPackageManager().getLaunchIntentForPackage(pkg2);
                }
                if (intentLaunch3 != null) {
                    intentLaunch3.putExtra("query", item.getTitle());
                    intentLaunch3.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    return intentLaunch3;
                }
                return null;
            }
            Intent nuvioIntent = new Intent("android.intent.action.VIEW", Uri.parse(nuvioUrl));
            nuvioIntent.setPackage(pkg2);
            nuvioIntent.addFlags(335544320);
            return nuvioIntent;
        } else {
            // Any other package gets its plain launch intent, with the title as query and, when
            // known, the id as imdb_id.
            Intent defaultLaunch = ctx.getPackageManager().getLeanbackLaunchIntentForPackage(packageName);
            if (defaultLaunch == null) {
                defaultLaunch = ctx.getPackageManager().getLaunchIntentForPackage(packageName);
            }
            if (defaultLaunch != null) {
                defaultLaunch.putExtra("query", item.getTitle());
                if (imdb != null) {
                    defaultLaunch.putExtra("imdb_id", imdb);
                }
                defaultLaunch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                return defaultLaunch;
            }
            return null;
        }
    }

    /**
     * Returns null only when no supported player is installed; the label and icon are looked up
     * for the key resolvePreferredPlayer settled on.
     */
    public static ActivePlayerInfo resolvePlayer(Context ctx, SharedPreferences prefs) {
        String preferred = resolvePreferredPlayer(ctx, prefs);
        if (preferred == null) {
            return null;
        }
        return new ActivePlayerInfo(preferred, playerLabel(ctx, preferred), playerIcon(ctx, preferred));
    }

    /**
     * Detects which of the known supported players are currently
     * installed on this device, in [players] declaration order.
     *
     * Each player matches if any of its candidate packages resolves
     * via [PackageManager.getPackageInfo]. The first matching candidate
     * becomes the [PlayerOption.key] for that player. Players with no
     * installed candidate are omitted.
     */
    public static ArrayList listInstalledPlayers(Context ctx) {
        PackageManager pm = ctx.getPackageManager();
        ArrayList result = new ArrayList();
        for (SupportedPlayer player : (List<SupportedPlayer>) MediaPlayerLauncher.players) {
            Iterator it = player.packages.iterator();
            String firstInstalled = null;
            while (true) {
                if (!it.hasNext()) {
                    break;
                }
                String pkg = (String) it.next();
                if (isPackageInstalled(pm, pkg)) {
                    firstInstalled = pkg;
                    break;
                }
            }
            if (firstInstalled != null) {
                // The installed package name serves as the key, so stored preferences hold package
                // names, not short player ids.
                result.add(new PlayerOption(firstInstalled, player.displayName, firstInstalled));
            }
        }
        return result;
    }

    /**
     * Null and the empty string both fall through to the localized none label. Known keys map to
     * fixed names, and any other package asks PackageManager for its label, which falls back to
     * the raw name if the lookup throws.
     */
    public static String playerLabel(Context ctx, String packageName) {
        if (packageName != null) {
            switch (packageName) {
                case "system_default":
                    return "System Default";
                case "com.wuplay.app":
                    return "Wuplay";
                case "com.nuvio.tv":
                    return "Nuvio";
                case "":
                    break;
                case "app.wuplay.androidtv":
                    return "Wuplay";
                case "org.xbmc.kodi":
                    return "Kodi";
                case "org.videolan.vlc":
                    return "VLC";
                case "com.nuvio.app":
                    return "Nuvio";
                case "ask_every_time":
                    return "Ask Every Time";
                case "com.stremio.one":
                    return "Stremio";
                default:
                    try {
                        PackageManager pm = ctx.getPackageManager();
                        ApplicationInfo applicationInfo = pm.getApplicationInfo(packageName, 0);
                        PackageManager pm2 = ctx.getPackageManager();
                        CharSequence applicationLabel = pm2.getApplicationLabel(applicationInfo);
                        return applicationLabel.toString();
                    } catch (Exception e) {
                        return packageName;
                    }
            }
        }
        String strings = ctx.getString(R.string.none_label);
        return strings;
    }

    /**
     * An empty key gives null. Each variant package is redirected to whichever sibling is
     * installed. If the icon lookup throws, as it does for keys such as "system_default" that are
     * not packages, a bundled logo or the generic playback icon is returned.
     */
    public static Drawable playerIcon(Context ctx, String packageName) {
        if (packageName.length() == 0) {
            return null;
        }
        PackageManager pm = ctx.getPackageManager();
        String lookedUp;
        switch (packageName) {
            case "com.wuplay.app":
                lookedUp = isPackageInstalled(pm, "app.wuplay.androidtv") ? "app.wuplay.androidtv" : "com.wuplay.app";
                break;
            case "com.nuvio.tv":
                lookedUp = isPackageInstalled(pm, "com.nuvio.tv") ? "com.nuvio.tv" : "com.nuvio.app";
                break;
            case "app.wuplay.androidtv":
                lookedUp = isPackageInstalled(pm, "app.wuplay.androidtv") ? "app.wuplay.androidtv" : "com.wuplay.app";
                break;
            case "com.nuvio.app":
                lookedUp = isPackageInstalled(pm, "com.nuvio.tv") ? "com.nuvio.tv" : "com.nuvio.app";
                break;
            case "com.stremio.one":
                lookedUp = "com.stremio.one";
                break;
            default:
                lookedUp = packageName;
                break;
        }
        try {
            return pm.getApplicationIcon(lookedUp);
        } catch (Exception e) {
            switch (packageName) {
                case "com.wuplay.app":
                    return ctx.getDrawable(R.drawable.logo_wuplay);
                case "com.nuvio.tv":
                    return ctx.getDrawable(R.drawable.logo_nuvio);
                case "app.wuplay.androidtv":
                    return ctx.getDrawable(R.drawable.logo_wuplay);
                case "org.videolan.vlc":
                    return ctx.getDrawable(R.drawable.logo_vlcmediaplayer);
                case "com.nuvio.app":
                    return ctx.getDrawable(R.drawable.logo_nuvio);
                case "com.stremio.one":
                    return ctx.getDrawable(R.drawable.logo_stremio);
                default:
                    return ctx.getDrawable(R.drawable.ic_playback);
            }
        }
    }

    /**
     * With none installed this returns null and leaves prefs untouched. With exactly one
     * installed, that one is stored if it differs and then returned. With several, a stored key
     * still present is kept; otherwise the first in players order is stored, as when the preferred
     * app was uninstalled.
     */
    public static String resolvePreferredPlayer(Context ctx, SharedPreferences prefs) {
        ArrayList installed = listInstalledPlayers(ctx);
        if (installed.isEmpty()) {
            return null;
        }
        if (installed.size() == 1) {
            String key = ((PlayerOption) CollectionUtils.first(installed)).key;
            if (!kotlin.jvm.internal.Intrinsics.areEqual(prefs.getString("preferred_media_player", null), key)) {
                prefs.edit().putString("preferred_media_player", key).apply();
            }
            return key;
        }
        String preferred = prefs.getString("preferred_media_player", null);
        Iterator it = installed.iterator();
        Object selected;
        while (true) {
            if (!it.hasNext()) {
                selected = null;
                break;
            }
            Object next = it.next();
            if (((PlayerOption) next).key.equals(preferred)) {
                selected = next;
                break;
            }
        }
        PlayerOption playerOptionSelected = (PlayerOption) selected;
        if (playerOptionSelected != null) {
            return playerOptionSelected.key;
        }
        String key2 = ((PlayerOption) CollectionUtils.first(installed)).key;
        prefs.edit().putString("preferred_media_player", key2).apply();
        return key2;
    }

    /**
     * Any exception, not only a missing-package error, counts as not installed.
     */
    public static boolean isPackageInstalled(PackageManager pm, String packageName) {
        try {
            pm.getPackageInfo(packageName, 0);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Whether the media relay feature is enabled.
     *
     * If the user has explicitly toggled the relay ("media_relay_enabled"
     * is present in prefs), that choice wins. Otherwise the relay is
     * enabled as soon as at least one supported player is installed.
     */
    public static boolean isRelayEnabled(Context ctx, SharedPreferences prefs) {
        if (prefs.contains("media_relay_enabled")) {
            return prefs.getBoolean("media_relay_enabled", false);
        }
        return !listInstalledPlayers(ctx).isEmpty();
    }

    /**
     * An empty package means no player was resolved. Installation is checked again because a
     * stored choice can outlive the app. Items without a clean id are handed to ImdbResolveTask on
     * a new thread instead of the caller's.
     */
    public static void launchPlayer(Activity activity, String playerPackage, CatalogItem item) {
        if (playerPackage.length() == 0) {
            Toast.makeText(activity, "No media player installed.", 0).show();
            return;
        }
        PackageManager pm = activity.getPackageManager();
        if (!isPackageInstalled(pm, playerPackage)) {
            Toast.makeText(activity, "Selected player (" + playerLabel(activity, playerPackage) + ") is not installed. Please choose another player in Settings.", 1).show();
        } else if (item.getCleanImdb() == null) {
            new Thread(new ImdbResolveTask(item, activity, playerPackage)).start();
        } else {
            startPlayerIntent(activity, playerPackage, item);
        }
    }

    /**
     * If the built intent fails to start, the TV or regular launch intent is tried with the title
     * as query. Only if that also fails does a toast show the first error's message. A null built
     * intent gets its own toast and no fallback.
     */
    public static void startPlayerIntent(Activity activity, String playerPackage, CatalogItem item) {
        Intent launchIntent = buildIntent(activity, playerPackage, item);
        if (launchIntent != null) {
            try {
                activity.startActivity(launchIntent);
                return;
            } catch (Exception intentError) {
                launchIntent = activity.getPackageManager().getLeanbackLaunchIntentForPackage(playerPackage);
                if (launchIntent == null) {
                    launchIntent = activity.getPackageManager().getLaunchIntentForPackage(playerPackage);
                }
                if (launchIntent != null) {
                    try {
                        launchIntent.putExtra("query", item.getTitle());
                        activity.startActivity(launchIntent);
                        return;
                    } catch (Exception e) {
                    }
                }
                Toast.makeText(activity, "Could not open in " + playerLabel(activity, playerPackage) + ": " + intentError.getMessage(), 0).show();
                return;
            }
        }
        Toast.makeText(activity, "No launch intent available for this item", 0).show();
    }

    /** Rethrows a checked exception without declaring it. */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // T is erased, so this cast checks nothing and the checked exception propagates unchanged;
        // the RuntimeException return type lets callers write throw rethrow(e).
        throw (T) thrown;
    }
}
