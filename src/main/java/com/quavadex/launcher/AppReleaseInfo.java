/*
 * Immutable holder for one release check result: whether an update exists, the current and latest
 * version strings, and the download URL, APK name and release notes. Equality, hashing and
 * toString are all built from the same six fields, so two instances describing the same release
 * compare equal and hash alike.
 */
package com.quavadex.launcher;

import java.util.Objects;

public final class AppReleaseInfo {
    public final boolean hasUpdate;
    public final String currentVersion;
    public final String latestVersion;
    public final String downloadUrl;
    public final String apkName;
    public final String releaseNotes;

    public AppReleaseInfo(boolean hasUpdate, String currentVersion, String latestVersion, String downloadUrl, String apkName, String releaseNotes) {
        this.hasUpdate = hasUpdate;
        this.currentVersion = currentVersion;
        this.latestVersion = latestVersion;
        this.downloadUrl = downloadUrl;
        this.apkName = apkName;
        this.releaseNotes = releaseNotes;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof AppReleaseInfo)) return false;
        AppReleaseInfo that = (AppReleaseInfo) o;
        // currentVersion and latestVersion are dereferenced directly here and in hashCode, so both
        // must be non-null; the other three strings go through Objects.equals and may be null.
        return hasUpdate == that.hasUpdate &&
                currentVersion.equals(that.currentVersion) &&
                latestVersion.equals(that.latestVersion) &&
                Objects.equals(downloadUrl, that.downloadUrl) &&
                Objects.equals(apkName, that.apkName) &&
                Objects.equals(releaseNotes, that.releaseNotes);
    }

    @Override
    public int hashCode() {
        // Folds the six fields in declaration order with the usual multiply-by-31 step; a null
        // optional string contributes 0, matching the null-tolerant comparison in equals.
        int result = Boolean.hashCode(hasUpdate);
        result = 31 * result + currentVersion.hashCode();
        result = 31 * result + latestVersion.hashCode();
        result = 31 * result + (downloadUrl != null ? downloadUrl.hashCode() : 0);
        result = 31 * result + (apkName != null ? apkName.hashCode() : 0);
        result = 31 * result + (releaseNotes != null ? releaseNotes.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder(128);
        sb.append("AppReleaseInfo(hasUpdate=").append(hasUpdate);
        sb.append(", currentVersion=").append(currentVersion);
        sb.append(", latestVersion=").append(latestVersion);
        sb.append(", downloadUrl=").append(downloadUrl);
        sb.append(", apkName=").append(apkName);
        sb.append(", releaseNotes=").append(releaseNotes);
        sb.append(")");
        return sb.toString();
    }
}
