/*
 * Handles PackageInstaller session status broadcasts by logging each one. For a pending user
 * action, it launches the confirmation intent carried in the extras.
 */
package com.quavadex.launcher;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInstaller;
import android.os.Build;
import android.util.Log;

public final class InstallResultReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // A missing status falls back to STATUS_FAILURE and is logged by the default branch.
        int status = intent.getIntExtra(PackageInstaller.EXTRA_STATUS, PackageInstaller.STATUS_FAILURE);
        String message = intent.getStringExtra(PackageInstaller.EXTRA_STATUS_MESSAGE);
        Log.i("InstallResultReceiver", "Install status received: status=" + status + " message=" + message);

        switch (status) {
            case PackageInstaller.STATUS_SUCCESS:
                Log.i("InstallResultReceiver", "Package installation succeeded via session");
                break;
            case PackageInstaller.STATUS_PENDING_USER_ACTION:
                // From API 33 the typed getter is used. Older releases read the same extra through
                // the untyped call.
                Intent userIntent = Build.VERSION.SDK_INT >= 33
                        ? intent.getParcelableExtra(Intent.EXTRA_INTENT, Intent.class)
                        : intent.getParcelableExtra("android.intent.extra.INTENT");
                if (userIntent != null) {
                    // The receiver context is not an activity, so starting an activity from it
                    // requires NEW_TASK.
                    userIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(userIntent);
                } else {
                    Log.e("InstallResultReceiver", "Pending user action intent was null");
                }
                break;
            // A cancellation by the user is logged as a warning rather than an error.
            case PackageInstaller.STATUS_FAILURE_ABORTED:
                Log.w("InstallResultReceiver", "Installation cancelled by user");
                break;
            default:
                Log.e("InstallResultReceiver", "Installation failed with status " + status + ": " + message);
                break;
        }
    }
}
