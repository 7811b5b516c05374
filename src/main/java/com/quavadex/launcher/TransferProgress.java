/*
 * Immutable snapshot of one transfer step. The constructor fills the last five fields from
 * defaultsMask, and equals, hashCode and toString cover all twelve fields.
 */
package com.quavadex.launcher;

/**
 * Transfer progress data for UI updates.
 */
public final class TransferProgress {
    public final boolean isReceiving;
    public final String fileName;
    public final String peerName;
    public final String peerAddress;
    public final long bytesTransferred;
    public final long totalBytes;
    public final long speedBytesPerSec;
    public final int currentFileIndex;
    public final int totalFiles;
    public final boolean isFinished;
    public final boolean isError;
    public final String errorMessage;

    // Bits in defaultsMask select default values for the trailing fields.
    public TransferProgress(boolean isReceiving, String fileName, String peerName, String peerAddress,
                             long bytesTransferred, long totalBytes, long speedBytesPerSec,
                             int currentFileIndex, int totalFiles, String errorMessage, int defaultsMask) {
        // Bit 0x80 forces currentFileIndex to 1 and bit 0x100 forces totalFiles to 1; otherwise
        // the arguments are kept.
        int fileIndex = (defaultsMask & 0x80) != 0 ? 1 : currentFileIndex;
        int fileCount = (defaultsMask & 0x100) != 0 ? 1 : totalFiles;
        // isFinished and isError have no arguments of their own. Each is true unless bit 0x200 or
        // 0x400 is set, so a mask of 0 makes both true.
        boolean finished = (defaultsMask & 0x200) == 0;
        boolean error = (defaultsMask & 0x400) == 0;
        // Bit 0x800 sets errorMessage to null. Example: mask 0xF80 gives index 1, one file,
        // finished and error both false, and no message.
        String message = (defaultsMask & 0x800) != 0 ? null : errorMessage;
        this.isReceiving = isReceiving;
        this.fileName = fileName;
        this.peerName = peerName;
        this.peerAddress = peerAddress;
        this.bytesTransferred = bytesTransferred;
        this.totalBytes = totalBytes;
        this.speedBytesPerSec = speedBytesPerSec;
        this.currentFileIndex = fileIndex;
        this.totalFiles = fileCount;
        this.isFinished = finished;
        this.isError = error;
        this.errorMessage = message;
    }

    @Override
    public final boolean equals(Object o) {
        if (this != o) {
            if (o instanceof TransferProgress) {
                TransferProgress other = (TransferProgress) o;
                // The nullable strings go through ObjectUtils.areEqual, while numbers and flags
                // compare with ==.
                if (isReceiving == other.isReceiving && ObjectUtils.areEqual(fileName, other.fileName)
                        && ObjectUtils.areEqual(peerName, other.peerName)
                        && ObjectUtils.areEqual(peerAddress, other.peerAddress)
                        && bytesTransferred == other.bytesTransferred && totalBytes == other.totalBytes
                        && speedBytesPerSec == other.speedBytesPerSec && currentFileIndex == other.currentFileIndex
                        && totalFiles == other.totalFiles && isFinished == other.isFinished
                        && isError == other.isError && ObjectUtils.areEqual(errorMessage, other.errorMessage)) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // The hash starts from isReceiving and folds in each field with factor 31, in the order
        // equals checks them; a null errorMessage adds 0.
        int hash = LauncherUtils2.hashString(LauncherUtils2.hashString(LauncherUtils2.hashString(
                Boolean.hashCode(isReceiving) * 31, 31, fileName), 31, peerName), 31, peerAddress);
        // Longs hash through Long.hashCode, which folds the high and low 32 bits together.
        int withTransferred = (Long.hashCode(bytesTransferred) + hash) * 31;
        int withTotal = (Long.hashCode(totalBytes) + withTransferred) * 31;
        int withSpeed = (Long.hashCode(speedBytesPerSec) + withTotal) * 31;
        int withIndex = LauncherUtils2.hashInt(currentFileIndex, withSpeed, 31);
        int withFlags = LauncherUtils2.hashBoolean(LauncherUtils2.hashBoolean(
                LauncherUtils2.hashInt(totalFiles, withIndex, 31), 31, isFinished), 31, isError);
        return withFlags + (errorMessage == null ? 0 : errorMessage.hashCode());
    }

    @Override
    public final String toString() {
        // Lists every field, including errorMessage even when it is null.
        return "TransferProgress(isReceiving=" + isReceiving + ", fileName=" + fileName + ", peerName=" + peerName
                + ", peerAddress=" + peerAddress + ", bytesTransferred=" + bytesTransferred + ", totalBytes="
                + totalBytes + ", speedBytesPerSec=" + speedBytesPerSec + ", currentFileIndex=" + currentFileIndex
                + ", totalFiles=" + totalFiles + ", isFinished=" + isFinished + ", isError=" + isError
                + ", errorMessage=" + errorMessage + ")";
    }
}
