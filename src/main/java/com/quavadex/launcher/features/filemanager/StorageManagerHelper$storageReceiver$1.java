/*
 * Runs the owning helper's onChange task when a media mount, unmount, eject, removal or
 * bad-removal broadcast arrives. Null intents, null actions and any other action are ignored.
 */
package com.quavadex.launcher.features.filemanager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.quavadex.launcher.Task;

/**
 * Monitors storage changes (mount/unmount) to keep the file manager updated.
 */
public final class StorageManagerHelper$storageReceiver$1 extends BroadcastReceiver {
    public final /* synthetic */ StorageManagerHelper owner;

    public StorageManagerHelper$storageReceiver$1(StorageManagerHelper storageHelper) {
        this.owner = storageHelper;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        String action = intent != null ? intent.getAction() : null;
        if (action != null) {
            switch (action) {
                case "android.intent.action.MEDIA_REMOVED":
                case "android.intent.action.MEDIA_MOUNTED":
                case "android.intent.action.MEDIA_UNMOUNTED":
                case "android.intent.action.MEDIA_EJECT":
                case "android.intent.action.MEDIA_BAD_REMOVAL":
                    // The task is read from the owner on each broadcast, so a task set or cleared
                    // after registration takes effect at once, and a null task makes the event a
                    // no-op.
                    Task callback = this.owner.onChange;
                    if (callback != null) {
                        callback.execute();
                    }
                    break;
            }
        }
    }
}
