package com.quavadex.launcher;

/**
 * A launchable entry shown in a home row that is not an installed-app tile (for example an
 * app's channel shortcut): where it came from, its package and activity, its label and icon, and
 * the intent (as a URI) that opens it.
 */
public final class AppLaunchInfo {
    public final String source;
    public final String packageName;
    public final String className;
    public final String label;
    public final String iconUri;
    public final String intentUri;

    public AppLaunchInfo(String source, String packageName, String className, String label, String iconUri, String intentUri) {
        this.source = source;
        this.packageName = packageName;
        this.className = className;
        this.label = label;
        this.iconUri = iconUri;
        this.intentUri = intentUri;
    }
}
