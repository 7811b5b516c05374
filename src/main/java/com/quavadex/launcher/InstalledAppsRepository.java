/*
 * Builds the launcher's app list from PackageManager queries for LEANBACK_LAUNCHER and LAUNCHER
 * activities. Each kept activity becomes an AppEntry2 with label, icon, optional banner and launch
 * intent. The current list lives in apps and is swapped under lock, and generation is incremented
 * by both bumpVersionAndRefresh and removePackage. removePackage filters one package out and hands
 * the new list to notifyListeners, which runs the registered listeners directly or posts them to
 * the main looper. isHidden is the shared filter behind both the full load in loadLauncherApps and
 * the single-package lookup in getLauncherApp.
 */
package com.quavadex.launcher;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Local repository that loads installed apps and provides change notifications.
 */
public final class InstalledAppsRepository {

    public static volatile InstalledAppsRepository instance;
    public static final StreamUtils2 STREAM_UTILS = new StreamUtils2(15);
    /** Packages that are never shown. */
    public static final Set EXCLUDED_PACKAGES = ArrayHelpers.setOf(new String[]{"com.android.tv.settings",
            "com.mstar.android.tv.disclaimercustomization", "com.android.documentsui", "com.mediatek.wwtv.setupwizard",
            "com.mediatek.tv.service", "com.mediatek.testpq", "com.google.android.leanbacklauncher.partnercustomizer"});

    public boolean started;
    public final Context context;
    /**
     * Comes from a single-thread executor, so tasks queued through bumpVersionAndRefresh run one
     * at a time in submission order.
     */
    public final Executor executor;
    public final Handler mainHandler;
    /**
     * Guards the read-filter-replace of apps in removePackage. Because apps is volatile, other
     * threads can read the latest list without taking this lock.
     */
    public final Object lock;
    public volatile List apps;
    /**
     * Incremented by bumpVersionAndRefresh and by removePackage.
     */
    public final AtomicLong generation;
    /**
     * Holds the package names recorded by removePackage, in a synchronized set so adds from
     * different threads do not corrupt it.
     */
    public final Set uninstalledPackages;
    /**
     * Receives onAppsUpdated calls. Iterating a Collections.synchronizedList requires holding its
     * monitor, which notifyListeners does while taking its working list.
     */
    public final List listeners;
    public final InstalledAppsRepository$packageReceiver$1 packageReceiver;

    public InstalledAppsRepository(Context context) {
        Executor executor;
        ExecutorService singleThreadExecutor = Executors.newSingleThreadExecutor(new NamedThreadFactory(6));
        singleThreadExecutor.getClass();
        executor = singleThreadExecutor;
        Handler handler = null;
        try {
            handler = new Handler(Looper.getMainLooper());
        } catch (Exception e) {
            // no main looper: listeners are called on the caller's thread
        }
        this.context = context;
        this.executor = executor;
        this.mainHandler = handler;
        this.lock = new Object();
        // Empty until the first load. removePackage replaces this list rather than editing
        // it, so a reference already handed out stays a fixed snapshot.
        this.apps = EmptyLists.INSTANCE;
        this.generation = new AtomicLong(0L);
        this.uninstalledPackages = Collections.synchronizedSet(new HashSet());
        this.listeners = Collections.synchronizedList(new ArrayList());
        this.packageReceiver = new InstalledAppsRepository$packageReceiver$1(this);
    }

    /**
     * generation is incremented before the task is queued. By the executor's memory-consistency
     * guarantee, the task sees the new value if it reads it. The task runs later on the single
     * worker thread, and this call returns at once.
     */
    public static void bumpVersionAndRefresh(InstalledAppsRepository repository) {
        repository.generation.incrementAndGet();
        repository.executor.execute(new MultiTaskRunnable(9, repository));
    }

    /** Hands the list to every listener, on the main thread when a main handler exists. */
    public final void notifyListeners(ArrayList appList) {
        // The list from CollectionUtils.toList is taken while holding the synchronized list's
        // monitor. It is iterated afterwards, outside that monitor.
        List list = this.listeners;
        list.getClass();
        synchronized (list) {
            List snapshot = this.listeners;
            snapshot.getClass();
            list = CollectionUtils.toList(snapshot);
        }
        Handler handler = this.mainHandler;
        // Runs listeners inline when there is no main handler, or when the caller is already on
        // the handler's looper; otherwise posts them as one task. Example: a call from the
        // executor thread is posted, while a call from the main thread runs inline.
        if (!(handler != null && !ObjectUtils.areEqual(Looper.myLooper(), handler.getLooper()))) {
            Iterator it = list.iterator();
            while (it.hasNext()) {
                // Each listener call is wrapped on its own, so one that throws is logged and the
                // rest are still called.
                try {
                    ((ListUpdatePoster) it.next()).onAppsUpdated(appList);
                } catch (Exception e) {
                    Log.e("InstalledAppsRepo", "Error in listener", e);
                }
            }
            return;
        }
        handler.post(new BackgroundTask(list, appList, 10));
    }

    /**
     * Returns true for this app, excluded packages, and system or updated system apps
     * unless {@code with_leanback} is set.
     */
    public final boolean isHidden(String packageName, ActivityInfo activityInfo, boolean with_leanback) {
        String ownPackage;
        Context context = this.context;
        if (context == null || (ownPackage = context.getPackageName()) == null) {
            ownPackage = "";
        }
        // The own package and EXCLUDED_PACKAGES are hidden whatever with_leanback says, so even
        // their LEANBACK_LAUNCHER activities are dropped.
        if (packageName.equals(ownPackage) || EXCLUDED_PACKAGES.contains(packageName)) {
            return true;
        }
        // With no activity info only the own-package and exclusion checks apply. getLauncherApp relies on
        // this for its first check.
        if (activityInfo != null) {
            // Example: flags with bit 128 set give true when with_leanback is false. The same
            // flags with with_leanback true fall through to false.
            int flags = activityInfo.applicationInfo.flags;
            // FLAG_SYSTEM or FLAG_UPDATED_SYSTEM_APP
            if (((flags & 1) != 0) || ((flags & 128) != 0)) {
                // Passing true keeps system apps. loadLauncherApps does this for LEANBACK_LAUNCHER
                // entries.
                if (!with_leanback) return true;
            }
        }
        return false;
    }

    public final void removePackage(String packageName) {
        // Names that StringUtils.isBlank rejects are ignored: nothing is recorded, generation is
        // unchanged and no listener is called.
        if (!StringUtils.isBlank(packageName)) {
            Log.i("InstalledAppsRepo", "onPackageUninstalled: ".concat(packageName));
            this.uninstalledPackages.add(packageName);
            this.generation.incrementAndGet();
            ArrayList remaining = null;
            // The filtered copy is built and swapped under lock. Without it, two concurrent
            // removals could each filter the same old list, and one removal would be lost.
            synchronized (this.lock) {
                List<AppEntry2> list = this.apps;
                ArrayList filtered = new ArrayList();
                for (Object entry : list) {
                    if (!((AppEntry2) entry).packageName.equals(packageName)) {
                        filtered.add(entry);
                    }
                }
                this.apps = filtered;
                remaining = filtered;
            }
            // Called after leaving the lock, so listeners that run inline do not hold it. They
            // receive the same list object now stored in apps.
            notifyListeners(remaining);
        }
    }

    /**
     * Loads all launchable apps: LEANBACK_LAUNCHER apps first, then LAUNCHER-only apps,
     * one entry per package.
     */
    public final List loadLauncherApps() {
        // A missing context or PackageManager returns the empty list rather than throwing.
        List empty = EmptyLists.INSTANCE;
        Context context = this.context;
        if (context == null) {
            return empty;
        }
        PackageManager packageManager = context.getPackageManager();
        if (packageManager == null) {
            return empty;
        }
        List leanbackAll;
        List launcherAll;
        Iterator iterator;
        Intent intent;
        Intent leanbackIntent = new Intent("android.intent.action.MAIN");
        intent = leanbackIntent.addCategory("android.intent.category.LEANBACK_LAUNCHER");
        intent.getClass();
        try {
            // A query that fails, or returns null (caught through getClass), is treated as finding
            // no activities.
            leanbackAll = packageManager.queryIntentActivities(intent, 0);
            leanbackAll.getClass();
        } catch (Exception e) {
            leanbackAll = empty;
        }
        Intent launcherIntent = new Intent("android.intent.action.MAIN");
        intent = launcherIntent.addCategory("android.intent.category.LAUNCHER");
        intent.getClass();
        try {
            List<ResolveInfo> launcherList = packageManager.queryIntentActivities(intent, 0);
            launcherList.getClass();
            launcherAll = launcherList;
        } catch (Exception e) {
            launcherAll = empty;
        }
        ArrayList leanbackPackages = new ArrayList(ListUtils.collectionSizeOrDefault(leanbackAll, 10));
        iterator = leanbackAll.iterator();
        while (iterator.hasNext()) {
            Object item = iterator.next();
            leanbackPackages.add(((ResolveInfo) item).activityInfo.packageName);
        }
        // Holds the packages that own at least one LEANBACK_LAUNCHER activity; their LAUNCHER
        // activities are kept out of the phone list below.
        Set leanbackPackagesSet = CollectionUtils.toSet(leanbackPackages);
        /* LAUNCHER-only apps: system apps hidden, packages with a LEANBACK_LAUNCHER activity skipped. */
        ArrayList phoneApps = new ArrayList();
        iterator = launcherAll.iterator();
        while (iterator.hasNext()) {
            Object next = iterator.next();
            ActivityInfo activityInfo = ((ResolveInfo) next).activityInfo;
            String packageName = activityInfo.packageName;
            packageName.getClass();
            // Example: a user app with both a LAUNCHER and a LEANBACK_LAUNCHER activity is skipped
            // here and appears only through the LEANBACK_LAUNCHER pass. A system app with only a
            // LAUNCHER activity is dropped by isHidden.
            if (!isHidden(packageName, activityInfo, false) && !leanbackPackagesSet.contains(activityInfo.packageName)) {
                phoneApps.add(next);
            }
        }
        /* LEANBACK_LAUNCHER apps: system apps kept. */
        ArrayList tvApps = new ArrayList();
        iterator = leanbackAll.iterator();
        while (iterator.hasNext()) {
            Object next = iterator.next();
            ActivityInfo activityInfo = ((ResolveInfo) next).activityInfo;
            String packageName = activityInfo.packageName;
            packageName.getClass();
            if (!isHidden(packageName, activityInfo, true)) {
                tvApps.add(next);
            }
        }
        // TV apps come first, so the per-package de-duplication below keeps a package's
        // LEANBACK_LAUNCHER activity. Within each part, the query order is kept.
        ArrayList combined = CollectionUtils.plus(tvApps, phoneApps);
        ArrayList activities = new ArrayList(ListUtils.collectionSizeOrDefault(combined, 10));
        int combinedSize = combined.size();
        for (int index = 0; index < combinedSize; index++) {
            activities.add(((ResolveInfo) combined.get(index)).activityInfo);
        }
        HashSet seenPackages = new HashSet();
        ArrayList uniqueActivities = new ArrayList();
        int activityCount = activities.size();
        for (int index = 0; index < activityCount; index++) {
            Object activity = activities.get(index);
            // HashSet.add returns false for a package already seen, so only the first activity per
            // package survives. Example: a package with two LEANBACK_LAUNCHER activities yields
            // one entry, for the one the query returned first.
            if (seenPackages.add(((ActivityInfo) activity).packageName)) {
                uniqueActivities.add(activity);
            }
        }
        ArrayList result = new ArrayList(ListUtils.collectionSizeOrDefault(uniqueActivities, 10));
        int uniqueCount = uniqueActivities.size();
        for (int index = 0; index < uniqueCount; index++) {
            ActivityInfo activity = (ActivityInfo) uniqueActivities.get(index);
            Drawable banner = null;
            Drawable icon = null;
            try {
                // Banner and icon failures are swallowed. A missing banner stays null, and a
                // missing icon falls back to the default activity icon.
                banner = activity.loadBanner(packageManager);
            } catch (Exception e) {
                banner = null;
            }
            try {
                icon = activity.loadIcon(packageManager);
            } catch (Exception e) {
                icon = null;
            }
            if (icon == null) {
                Drawable defaultIcon = null;
                try {
                    defaultIcon = packageManager.getDefaultActivityIcon();
                } catch (Exception e) {
                    defaultIcon = null;
                }
                icon = defaultIcon;
            }
            /* Launch through LEANBACK_LAUNCHER when the package has such an activity. */
            Iterator it = leanbackAll.iterator();
            while (true) {
                if (!it.hasNext()) {
                    Intent launchIntent = new Intent("android.intent.action.MAIN").addCategory("android.intent.category.LAUNCHER");
                    Intent component = launchIntent.setComponent(new ComponentName(activity.packageName, activity.name));
                    intent = component.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    break;
                } else if (ObjectUtils.areEqual(((ResolveInfo) it.next()).activityInfo.packageName, activity.packageName)) {
                    Intent launchIntent = new Intent("android.intent.action.MAIN").addCategory("android.intent.category.LEANBACK_LAUNCHER");
                    Intent component = launchIntent.setComponent(new ComponentName(activity.packageName, activity.name));
                    intent = component.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    break;
                }
            }
            intent.getClass();
            String packageName = activity.packageName;
            packageName.getClass();
            // loadLabel is not guarded, so an exception from it propagates and aborts the whole
            // load.
            String label = activity.loadLabel(packageManager).toString();
            // This second default-icon attempt is outside any try. If the default is still null,
            // getClass throws NullPointerException, so every returned entry carries a non-null
            // icon.
            if (icon == null) {
                icon = packageManager.getDefaultActivityIcon();
                icon.getClass();
            }
            result.add(new AppEntry2(packageName, label, intent, icon, banner));
        }
        return result;
    }

    /** Loads the entry for one package, or null when it is hidden or has no launchable activity. */
    public final AppEntry2 getLauncherApp(String packageName) {
        ActivityInfo activityInfo = null;
        Drawable drawable = null;
        // No activity info is passed, so only the own-package and exclusion checks run before any
        // query. A hidden package, a missing context or a missing PackageManager all end in null.
        if (!isHidden(packageName, null, false)) {
            Context context = this.context;
            if (context != null) {
                PackageManager packageManager = context.getPackageManager();
                if (packageManager != null) {
                    Intent intent;
                    Intent leanbackLauncherIntent = new Intent("android.intent.action.MAIN");
                    intent = leanbackLauncherIntent.addCategory("android.intent.category.LEANBACK_LAUNCHER").setPackage(packageName);
                    intent.getClass();
                    List list;
                    try {
                        List<ResolveInfo> leanbackList = packageManager.queryIntentActivities(intent, 0);
                        leanbackList.getClass();
                        list = leanbackList;
                    } catch (Exception e) {
                        list = EmptyLists.INSTANCE;
                    }
                    // isEmpty and hasLeanback record whether the LEANBACK_LAUNCHER query found
                    // anything. This holds even when the first result lacks activityInfo and the
                    // LAUNCHER fallback is used.
                    boolean isEmpty = list.isEmpty();
                    boolean hasLeanback = !isEmpty;
                    ResolveInfo resolveInfo = (ResolveInfo) CollectionUtils.firstOrNull(list);
                    /* Prefer the LEANBACK_LAUNCHER activity, fall back to the LAUNCHER one,
                       which is hidden when it belongs to a system app. */
                    ActivityInfo ai;
                    if (resolveInfo != null && resolveInfo.activityInfo != null) {
                        ai = resolveInfo.activityInfo;
                    } else {
                        Intent launcherIntent = new Intent("android.intent.action.MAIN");
                        intent = launcherIntent.addCategory("android.intent.category.LAUNCHER").setPackage(packageName);
                        intent.getClass();
                        try {
                            List<ResolveInfo> launcherList = packageManager.queryIntentActivities(intent, 0);
                            launcherList.getClass();
                            ResolveInfo launcherInfo = (ResolveInfo) CollectionUtils.firstOrNull(launcherList);
                            ai = launcherInfo != null ? launcherInfo.activityInfo : null;
                        } catch (Exception e) {
                            // A failing LAUNCHER query leaves ai null, because activityInfo is
                            // never assigned in this method.
                            ai = activityInfo;
                        }
                        if (ai != null && isHidden(packageName, ai, false)) {
                            ai = null;
                        }
                    }
                    ActivityInfo found = ai;
                    if (found != null) {
                        String foundPackage = found.packageName;
                        foundPackage.getClass();
                        // This second check passes hasLeanback, so system apps are kept when a
                        // LEANBACK_LAUNCHER result exists. A LAUNCHER-resolved activity has
                        // already passed isHidden with false. Example: a system package with only
                        // a LAUNCHER activity was nulled at the earlier check, so null is
                        // returned.
                        if (isHidden(foundPackage, found, hasLeanback)) {
                            found = null;
                        }
                        if (found != null) {
                            Drawable banner;
                            Intent categoryIntent;
                            // The category follows the LEANBACK_LAUNCHER query result, not where
                            // found came from. A non-empty result whose first entry had no
                            // activityInfo still gets LEANBACK_LAUNCHER, with the
                            // LAUNCHER-resolved activity as its component.
                            if (!isEmpty) {
                                Intent leanbackLauncherIntent2 = new Intent("android.intent.action.MAIN");
                                categoryIntent = leanbackLauncherIntent2.addCategory("android.intent.category.LEANBACK_LAUNCHER");
                                Intent component = categoryIntent.setComponent(new ComponentName(found.packageName, found.name));
                                intent = component.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            } else {
                                Intent launcherIntent2 = new Intent("android.intent.action.MAIN");
                                categoryIntent = launcherIntent2.addCategory("android.intent.category.LAUNCHER");
                                Intent component = categoryIntent.setComponent(new ComponentName(found.packageName, found.name));
                                intent = component.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            }
                            intent.getClass();
                            try {
                                banner = found.loadBanner(packageManager);
                            } catch (Exception e) {
                                banner = null;
                            }
                            Drawable icon;
                            try {
                                icon = found.loadIcon(packageManager);
                            } catch (Exception e) {
                                icon = null;
                            }
                            if (icon == null) {
                                Drawable defaultIcon;
                                try {
                                    defaultIcon = packageManager.getDefaultActivityIcon();
                                } catch (Exception e) {
                                    defaultIcon = null;
                                }
                                icon = defaultIcon;
                            }
                            String entryPackage = found.packageName;
                            entryPackage.getClass();
                            // loadLabel is unguarded here too, so its exception propagates to the
                            // caller.
                            String label = found.loadLabel(packageManager).toString();
                            // This default-icon attempt is wrapped, but a null result still makes
                            // getClass throw NullPointerException, so the returned entry never has
                            // a null icon.
                            if (icon == null) {
                                Drawable defaultActivityIcon;
                                try {
                                    defaultActivityIcon = packageManager.getDefaultActivityIcon();
                                } catch (Exception e) {
                                    defaultActivityIcon = null;
                                }
                                drawable = defaultActivityIcon;
                                drawable.getClass();
                            } else {
                                drawable = icon;
                            }
                            return new AppEntry2(entryPackage, label, intent, drawable, banner);
                        }
                    }
                }
            }
        }
        return null;
    }

}
