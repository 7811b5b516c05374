/*
 * When the broadcast arrives, it starts a named daemon thread running DelayedInitTask with mode 3
 * and then opens MainActivity in a new task.
 */
package com.quavadex.launcher;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public final class Updated extends BroadcastReceiver {
    public static final int DEFAULT_ID = 0;

    @Override
    public void onReceive(Context context, Intent intent) {
        Thread thread = new Thread(new DelayedInitTask(context, 3), "ProfileInstallOnUpdate");
        // As a daemon, the thread does not keep the JVM alive on its own.
        thread.setDaemon(true);
        thread.start();
        Intent launch = new Intent(context, MainActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(launch);
    }
}
