/*
 * Builds the storage list for the file manager. The primary external storage comes first, measured
 * with StatFs, followed by each non-primary volume that StorageManager reports. A volume's path
 * comes from getDirectory on Android R and later, with the hidden getPath as the fallback. A
 * failed lookup leaves the path, sizes or whole entry out rather than throwing. The constructor
 * fetches the system storage service and builds the receiver around this helper.
 */
package com.quavadex.launcher.features.filemanager;

import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;

import com.quavadex.launcher.StorageVolumeInfo;
import com.quavadex.launcher.StringUtils;
import com.quavadex.launcher.Task;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Storage volumes for the file manager's sidebar, and the receiver that reports mounts and
 * removals. onChange runs on every such broadcast once the activity has registered receiver.
 */
public final class StorageManagerHelper {
    public final FileManagerActivity context;
    public final StorageManager storageManager;
    public Task onChange;
    public final StorageManagerHelper$storageReceiver$1 receiver;

    public StorageManagerHelper(FileManagerActivity activity) {
        this.context = activity;
        this.storageManager = (StorageManager) activity.getSystemService("storage");
        this.receiver = new StorageManagerHelper$storageReceiver$1(this);
    }

    public ArrayList<StorageVolumeInfo> listStorageVolumes() {
        // Each try block guards its own part, so a failure in the second still returns the primary
        // entry already added.
        ArrayList<StorageVolumeInfo> nothing = new ArrayList<>();

        try {
            // Get primary storage volume
            File externalStorage = Environment.getExternalStorageDirectory();
            // A missing primary directory adds no "internal" entry, and the loop below skips the
            // primary volume anyway.
            if (externalStorage != null && externalStorage.exists()) {
                String path = externalStorage.getPath();
                StatFs stat = new StatFs(path);
                long total = stat.getTotalBytes();
                long available = stat.getAvailableBytes();
                String absolute = externalStorage.getAbsolutePath();
                // The primary volume is reported as neither removable nor USB, has the fixed id
                // "internal", and carries no StorageVolume.
                StorageVolumeInfo primaryVolume = new StorageVolumeInfo(
                    "internal",
                    "Internal Storage",
                    absolute,
                    false,
                    false,
                    total,
                    available,
                    null);
                nothing.add(primaryVolume);
            }
        } catch (Exception ignored) {
        }

        try {
            // Get all other storage volumes
            List<StorageVolume> l2 = this.storageManager.getStorageVolumes();
            for (StorageVolume v : l2) {
                // The primary volume is already covered by the entry built above.
                if (v.isPrimary()) continue;
                String volumePath = null;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    try {
                        File directory = v.getDirectory();
                        if (directory != null) {
                            volumePath = directory.getAbsolutePath();
                        }
                    } catch (Exception ignored) {
                    }
                }
                // Reached below Android R, or when getDirectory returned null or threw; a path
                // that is not a String stays null.
                if (volumePath == null) {
                    try {
                        // Older releases only expose the path through the hidden getPath()
                        Object path = v.getClass()
                            .getMethod("getPath").invoke(v);
                        if (path instanceof String) {
                            volumePath = (String) path;
                        }
                    } catch (Exception ignored) {
                    }
                }
                String description = v.getDescription(this.context);
                if (description == null) {
                    description = "USB Drive";
                }
                // With no path, a missing directory or a StatFs failure, both sizes stay 0.
                long total = 0;
                long available = 0;
                if (volumePath != null) {
                    File volumeFile = new File(volumePath);
                    if (volumeFile.exists()) {
                        try {
                            StatFs stat = new StatFs(volumePath);
                            total = stat.getTotalBytes();
                            available = stat.getAvailableBytes();
                        } catch (Exception ignored) {
                        }
                    }
                }
                boolean isRemovable = v.isRemovable();
                // A removable volume always counts as USB; a fixed one counts only when its
                // description matches "USB".
                boolean isUsb = isRemovable
                        || StringUtils.contains(description, "USB", true);
                String uniqueId = v.getUuid();
                // Without a UUID the id is the path, else "vol_" plus the list size at that point.
                // For example, with the internal entry and one volume already listed, a pathless
                // volume gets "vol_2". The list grows by one per volume, so these ids do not
                // repeat.
                if (uniqueId == null) {
                    uniqueId = volumePath != null ?
                            volumePath : "vol_" + nothing.size();
                }
                StorageVolumeInfo volumeInfo = new StorageVolumeInfo(
                    uniqueId,
                    description,
                    volumePath,
                    isRemovable,
                    isUsb,
                    total,
                    available,
                    v);
                nothing.add(volumeInfo);
            }
        } catch (Exception ignored) {
        }

        // The list may be empty, but it is never null.
        return nothing;
    }
}
