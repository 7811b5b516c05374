package com.quavadex.launcher;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.List;

/**
 * State shared by one For You refresh batch: the account it was started for, the viewing records
 * (loaded once, on first use), and the movie and show profiles built so far, so that the second
 * catalog of the batch reuses what the first one built. lock guards the profile slots.
 */
public final class ProfileCallback {
    public final Context context;
    public final SharedPreferences prefs;
    public final String accountName;
    /** A batch refresh rebuilds the per-type profiles instead of reusing stored ones. */
    public final boolean forceRebuild;
    public final Object lock = new Object();
    public volatile TasteProfile moviesProfile;
    public volatile TasteProfile showsProfile;
    /** The last profile a build handed back through complete. */
    public volatile TasteProfile lastProfile;
    private List<WatchEntry> records;

    public ProfileCallback(Context context, SharedPreferences prefs) {
        this.context = context;
        this.prefs = prefs;
        this.accountName = SimklAuth.getAccountName(prefs);
        this.forceRebuild = true;
    }

    /** The batch's viewing records; the first call fetches them (forced), later calls reuse them. */
    public final List<WatchEntry> records() {
        synchronized (this.lock) {
            if (this.records == null) {
                this.records = SimklTasteDataSource.getRecords(this.context, this.prefs, this.forceRebuild);
            }
            return this.records;
        }
    }

    /** Called by TasteProfileRepository.buildProfile with the profile it built or kept. */
    public static void complete(ProfileCallback callback, TasteProfile profile) {
        callback.lastProfile = profile;
    }
}
