package com.quavadex.launcher;

import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.MediaDescriptionCompat;
import android.support.v4.media.session.MediaSessionCompat;

import androidx.media.MediaBrowserServiceCompat;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The launcher's media browser service. Every client gets the root; the root's children are the
 * launcher's music: the tracks of the play queue (playable) and the built-in mixes of the market
 * (browsable; a mix's children are the tracks its first search finds on YouTube Music).
 */
public final class LauncherMediaBrowser extends MediaBrowserServiceCompat {
    private MediaSessionCompat session;

    @Override
    public void onCreate() {
        super.onCreate();
        // A browser's connection completes only once the service has a session token.
        session = new MediaSessionCompat(this, "LauncherMediaBrowser");
        setSessionToken(session.getSessionToken());
    }

    @Override
    public void onDestroy() {
        session.release();
        super.onDestroy();
    }

    @Override
    public BrowserRoot onGetRoot(String clientPackageName, int clientUid, Bundle rootHints) {
        return new BrowserRoot("root", null);
    }

    @Override
    public void onLoadChildren(String parentId, Result<List<MediaBrowserCompat.MediaItem>> result) {
        SharedPreferences prefs = getSharedPreferences("home", MODE_PRIVATE);
        List<MixCard> mixes = PlaylistCatalog.isIndianMarket(prefs.getString("geo_city", null), prefs.getString("geo_country", null))
                ? PlaylistCatalog.featuredPlaylists : PlaylistCatalog.globalPlaylists;
        if ("root".equals(parentId)) {
            List<MediaBrowserCompat.MediaItem> items = new ArrayList<>();
            MainActivity launcher = MainActivity.instance;
            if (launcher != null && launcher.musicPlaybackManager != null) {
                for (Object track : launcher.musicPlaybackManager.queue) {
                    items.add(item((TrackInfo) track));
                }
            }
            for (MixCard mix : mixes) {
                items.add(new MediaBrowserCompat.MediaItem(new MediaDescriptionCompat.Builder().setMediaId("mix:" + mix.id)
                        .setTitle(mix.title).setSubtitle(mix.subtitle).build(), MediaBrowserCompat.MediaItem.FLAG_BROWSABLE));
            }
            result.sendResult(items);
            return;
        }
        for (MixCard mix : mixes) {
            if (parentId.equals("mix:" + mix.id)) {
                // The search runs off the main thread; the answer follows when it is done.
                result.detach();
                new Thread(() -> {
                    List<MediaBrowserCompat.MediaItem> items = new ArrayList<>();
                    for (TrackInfo track : InnertubeResolver.search(mix.queries.get(0), Collections.emptySet(), 25, false)) {
                        items.add(item(track));
                    }
                    result.sendResult(items);
                }).start();
                return;
            }
        }
        result.sendResult(null);
    }

    private static MediaBrowserCompat.MediaItem item(TrackInfo track) {
        return new MediaBrowserCompat.MediaItem(new MediaDescriptionCompat.Builder().setMediaId(track.id).setTitle(track.title)
                .setSubtitle(track.artist).setIconUri(Uri.parse(track.artworkUrl)).build(), MediaBrowserCompat.MediaItem.FLAG_PLAYABLE);
    }
}
