/*
 * Updates InstalledAppsRepository from package broadcasts. An add or a replace takes the package
 * out of uninstalledPackages, raises the generation counter and queues a PackageEventTask on the
 * repository's executor, with mode 0 for an add and 2 for a replace. A change only queues a task,
 * with mode 1. A removal evicts the package at once unless it is part of a replace.
 */
package com.quavadex.launcher;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

public final class InstalledAppsRepository$packageReceiver$1 extends BroadcastReceiver {
    public final InstalledAppsRepository repository;

    public InstalledAppsRepository$packageReceiver$1(InstalledAppsRepository repo) {
        this.repository = repo;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action;
        String pkg;
        // A null intent or a null action is ignored.
        if (intent == null || (action = intent.getAction()) == null) return;
        Uri data = intent.getData();
        // The package name comes from the data URI's scheme-specific part. Without data, the
        // test_package_name extra is used instead, and if neither is present the broadcast is
        // ignored.
        String pkgNullable = data != null ? data.getSchemeSpecificPart() : null;
        if (pkgNullable == null) {
            String extra = intent.getStringExtra("test_package_name");
            if (extra == null) return;
            pkg = extra;
        } else {
            pkg = pkgNullable;
        }
        boolean isReplacing = intent.getBooleanExtra(Intent.EXTRA_REPLACING, false);
        // Each case first matches on the action's hash and then confirms with equals. A hash match
        // with a different action returns without doing anything.
        switch (action.hashCode()) {
            case -810471698:
                if (!action.equals(Intent.ACTION_PACKAGE_REPLACED)) return;
                Log.i("InstalledAppsRepo", "Package " + pkg + " replaced.");
                if (!StringHelper.isBlank(pkg)) {
                    Log.i("InstalledAppsRepo", "onPackageReplaced: " + pkg);
                    this.repository.uninstalledPackages.remove(pkg);
                    // The counter is raised on the receiving thread before the task is queued, so
                    // it has already changed by the time the task runs.
                    this.repository.generation.incrementAndGet();
                    repository.executor.execute(new PackageEventTask(this.repository, pkg, 2));
                }
                break;
            case 172491798:
                if (!action.equals(Intent.ACTION_PACKAGE_CHANGED)) return;
                if (!StringHelper.isBlank(pkg)) {
                    repository.executor.execute(new PackageEventTask(this.repository, pkg, 1));
                }
                break;
            case 525384130:
                if (!action.equals(Intent.ACTION_PACKAGE_REMOVED)) return;
                // During an update the removal arrives with EXTRA_REPLACING set and is skipped,
                // leaving the added and replaced broadcasts to refresh the entry.
                if (isReplacing) return;
                Log.i("InstalledAppsRepo", "Package " + pkg + " uninstalled. Evicting immediately.");
                this.repository.removePackage(pkg);
                break;
            case 1544582882:
                if (!action.equals(Intent.ACTION_PACKAGE_ADDED)) return;
                Log.i("InstalledAppsRepo", "Package " + pkg + " added (isReplacing=" + isReplacing + ").");
                if (!StringHelper.isBlank(pkg)) {
                    Log.i("InstalledAppsRepo", "onPackageAdded: " + pkg + " (isReplacing=" + isReplacing + ")");
                    this.repository.uninstalledPackages.remove(pkg);
                    this.repository.generation.incrementAndGet();
                    repository.executor.execute(new PackageEventTask(this.repository, pkg, 0));
                }
                break;
            default:
                break;
        }
    }
}
