/*
 * Applies one package event to InstalledAppsRepository: kind 0 means added, 1 means changed, and
 * any other value means replaced. Each case resolves the launcher entry with getLauncherApp, then
 * builds a new list under repo.lock instead of editing the old one. It assigns that list to
 * repo.apps and notifies listeners with it after leaving the lock. Packages already in
 * uninstalledPackages are skipped. When no launcher entry is found, added and replaced fall back
 * to bumpVersionAndRefresh, while changed removes the package.
 */
package com.quavadex.launcher;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class PackageEventTask implements Runnable {
    public final int kind;
    public final InstalledAppsRepository repo;
    public final String packageName;

    public PackageEventTask(InstalledAppsRepository installedAppsRepository, String packageName, int kind) {
        this.kind = kind;
        this.repo = installedAppsRepository;
        this.packageName = packageName;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0: {
                InstalledAppsRepository addedRepository = this.repo;
                String addedPackage = this.packageName;
                try {
                    // Null means the package has no launcher entry, and the refresh at the end of
                    // this case is used instead.
                    AppEntry2 launcherApp = addedRepository.getLauncherApp(addedPackage);
                    if (launcherApp != null) {
                        ArrayList updatedApps;
                        synchronized (addedRepository.lock) {
                            // This check sits inside the lock, so it sees the same
                            // uninstalledPackages state as other code holding the lock.
                            if (addedRepository.uninstalledPackages.contains(addedPackage)) {
                                return;
                            }
                            // Existing entries for the package are dropped before the new entry is
                            // added, so a repeated add leaves one entry. Example: for apps {A, B},
                            // adding B gives {A, B'} and adding C gives {A, B, C}.
                            ArrayList otherApps = new ArrayList();
                            for (Object entry : addedRepository.apps) {
                                if (!((AppEntry2) entry).packageName.equals(addedPackage)) {
                                    otherApps.add(entry);
                                }
                            }
                            updatedApps = CollectionUtils.plus(otherApps, launcherApp);
                            addedRepository.apps = updatedApps;
                        }
                        // Listeners are called outside the lock, with the list that was just
                        // stored.
                        addedRepository.notifyListeners(updatedApps);
                        return;
                    }
                    InstalledAppsRepository.bumpVersionAndRefresh(addedRepository);
                    return;
                } catch (Exception e) {
                    // Any failure while resolving falls back to a full refresh.
                    Log.e("InstalledAppsRepo", "Error resolving added package ".concat(addedPackage), e);
                    InstalledAppsRepository.bumpVersionAndRefresh(addedRepository);
                    return;
                }
            }
            case 1: {
                InstalledAppsRepository changedRepository = this.repo;
                String changedPackage = this.packageName;
                // enabled stays false if there is no context or PackageManager, or if the lookup
                // throws, for example when the package is gone. Such packages are removed below.
                boolean enabled = false;
                try {
                    Context context = changedRepository.context;
                    ApplicationInfo applicationInfo = null;
                    PackageManager packageManager = context != null ? context.getPackageManager() : null;
                    if (packageManager != null) {
                        applicationInfo = packageManager.getApplicationInfo(changedPackage, 0);
                    }
                    if (applicationInfo != null) {
                        enabled = applicationInfo.enabled;
                    }
                } catch (Exception ignored) {
                }
                try {
                    if (!enabled) {
                        changedRepository.removePackage(changedPackage);
                        return;
                    }
                    AppEntry2 launcherApp = changedRepository.getLauncherApp(changedPackage);
                    if (launcherApp != null) {
                        ArrayList updatedApps;
                        synchronized (changedRepository.lock) {
                            if (changedRepository.uninstalledPackages.contains(changedPackage)) {
                                return;
                            }
                            List list = changedRepository.apps;
                            boolean alreadyListed = false;
                            if (list == null || !list.isEmpty()) {
                                Iterator it = changedRepository.apps.iterator();
                                while (true) {
                                    if (!it.hasNext()) {
                                        break;
                                    } else if (((AppEntry2) it.next()).packageName.equals(changedPackage)) {
                                        alreadyListed = true;
                                        break;
                                    }
                                }
                            }
                            // A package not yet listed is added. A listed one is replaced where it
                            // stands, so order is kept. Example: changing B in {A, B, C} gives {A,
                            // B', C}.
                            if (!alreadyListed) {
                                updatedApps = CollectionUtils.plus(changedRepository.apps, launcherApp);
                            } else {
                                Iterable iterable = changedRepository.apps;
                                ArrayList replaced = new ArrayList(ListUtils.sizeOrDefault(iterable, 10));
                                for (Object obj : iterable) {
                                    AppEntry2 entry = (AppEntry2) obj;
                                    if (entry.packageName.equals(changedPackage)) {
                                        entry = launcherApp;
                                    }
                                    replaced.add(entry);
                                }
                                updatedApps = replaced;
                            }
                            changedRepository.apps = updatedApps;
                        }
                        changedRepository.notifyListeners(updatedApps);
                        return;
                    }
                    // The package is enabled but has no launcher entry, so it is removed from the
                    // list.
                    changedRepository.removePackage(changedPackage);
                    return;
                } catch (Exception e) {
                    // Here errors are only logged. Unlike the added and replaced cases, no refresh
                    // follows.
                    Log.e("InstalledAppsRepo", "Error handling package changed for ".concat(changedPackage), e);
                    return;
                }
            }
            default: {
                InstalledAppsRepository replacedRepository = this.repo;
                String replacedPackage = this.packageName;
                try {
                    AppEntry2 launcherApp = replacedRepository.getLauncherApp(replacedPackage);
                    if (launcherApp != null) {
                        ArrayList updatedApps;
                        synchronized (replacedRepository.lock) {
                            if (replacedRepository.uninstalledPackages.contains(replacedPackage)) {
                                return;
                            }
                            // Only existing entries for the package are replaced. If the package
                            // is not listed, the new list has the same entries as before, unlike
                            // the changed case, which appends it.
                            Iterable iterable = replacedRepository.apps;
                            updatedApps = new ArrayList(ListUtils.sizeOrDefault(iterable, 10));
                            Iterator it = iterable.iterator();
                            while (it.hasNext()) {
                                Object next = it.next();
                                AppEntry2 entry = (AppEntry2) next;
                                if (entry.packageName.equals(replacedPackage)) {
                                    entry = launcherApp;
                                }
                                updatedApps.add(entry);
                            }
                            replacedRepository.apps = updatedApps;
                        }
                        replacedRepository.notifyListeners(updatedApps);
                        return;
                    }
                    InstalledAppsRepository.bumpVersionAndRefresh(replacedRepository);
                    return;
                } catch (Exception e) {
                    Log.e("InstalledAppsRepo", "Error resolving replaced package ".concat(replacedPackage), e);
                    // As with an added package, a failure ends in a full refresh.
                    InstalledAppsRepository.bumpVersionAndRefresh(replacedRepository);
                    return;
                }
            }
        }
    }
}
