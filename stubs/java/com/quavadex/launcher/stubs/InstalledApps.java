package com.quavadex.launcher.stubs;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import org.robolectric.shadows.ShadowPackageManager;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part: makes the apps listed in stubs/apps.txt known to Robolectric's package manager, each with a
 * launchable activity in the TV (leanback) or phone launcher category, so the home row has something to show.
 */
public final class InstalledApps {

    private InstalledApps() {
    }

    /** Installs every app of stubs/apps.txt and returns their package names in file order. */
    public static List<String> install(Context context) throws Exception {
        ShadowPackageManager pm = shadowOf(context.getPackageManager());
        List<String> packages = new ArrayList<>();
        for (String line : Files.readAllLines(new File(StubServer.dir(), "apps.txt").toPath(), StandardCharsets.UTF_8)) {
            if (line.isBlank() || line.startsWith("#")) {
                continue;
            }
            packages.add(install(pm, line));
        }
        return packages;
    }

    /** Installs one more app, given as a line of stubs/apps.txt (package|label|category|activity[|permissions]). */
    public static String install(Context context, String line) throws Exception {
        return install(shadowOf(context.getPackageManager()), line);
    }

    private static String install(ShadowPackageManager pm, String line) throws Exception {
        String[] f = line.split("\\|");
        PackageInfo info = new PackageInfo();
        info.packageName = f[0];
        info.versionName = "1.0";
        info.requestedPermissions = f.length > 4 ? f[4].split(",") : null;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = f[0];
        info.applicationInfo.nonLocalizedLabel = f[1];
        info.applicationInfo.enabled = true;
        info.applicationInfo.sourceDir = DeviceStorage.apk(f[0]).getPath();
        pm.installPackage(info);
        ComponentName component = new ComponentName(f[0], f[3]);
        ActivityInfo activity = pm.addActivityIfNotPresent(component);
        activity.nonLocalizedLabel = f[1];
        activity.applicationInfo.nonLocalizedLabel = f[1];
        activity.exported = true;
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory("leanback".equals(f[2]) ? Intent.CATEGORY_LEANBACK_LAUNCHER : Intent.CATEGORY_LAUNCHER);
        pm.addIntentFilterForActivity(component, filter);
        return f[0];
    }
}
