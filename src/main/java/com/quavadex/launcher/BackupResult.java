/*
 * Immutable record of one app backup attempt: app name, package, destination directory, success
 * flag and optional error message, with value equality, a 31-based hash and a descriptive string.
 */
package com.quavadex.launcher;

import java.io.File;

public final class BackupResult {
    public final String appName;
    public final String packageName;
    public final File destinationDir;
    public final boolean success;
    public final String errorMessage;

    public BackupResult(String appName, String packageName, File destinationDir, boolean success, String errorMessage) {
        this.appName = appName;
        this.packageName = packageName;
        this.destinationDir = destinationDir;
        this.success = success;
        this.errorMessage = errorMessage;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this != obj) {
            if (obj instanceof BackupResult) {
                BackupResult backupResult = (BackupResult) obj;
                // appName and packageName are dereferenced, so they must be non-null;
                // destinationDir and errorMessage may be null.
                if (this.appName.equals(backupResult.appName) && this.packageName.equals(backupResult.packageName) && zw.c(this.destinationDir, backupResult.destinationDir) && this.success == backupResult.success && zw.c(this.errorMessage, backupResult.errorMessage)) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Each field is folded in turn as running value times 31 plus the field's hash; a null
        // directory or error message contributes 0.
        int hashCode = HashUtils.hashStringCombine(this.appName.hashCode() * 31, 31, this.packageName);
        File file = this.destinationDir;
        int boolCombine = HashUtils.hashBooleanCombine((hashCode + (file == null ? 0 : file.hashCode())) * 31, 31, this.success);
        String str = this.errorMessage;
        return ((boolCombine + (str != null ? str.hashCode() : 0)) * 31);
    }

    @Override
    public final String toString() {
        // The label for the success field reads isSuccess.
        StringBuilder b = MessageBuilder.concat("BackupResult(appName=", this.appName, ", packageName=", this.packageName, ", destinationDir=");
        b.append(this.destinationDir);
        b.append(", isSuccess=");
        b.append(this.success);
        b.append(", errorMessage=");
        // The string always ends with a metadata=null entry, which is not a field of this class.
        return MessageBuilder.appendAndBuild(b, this.errorMessage, ", metadata=null)");
    }

}
