package com.quavadex.launcher.stubs;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.os.Process;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.StorageVolumeBuilder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part: the device's storage. Fills the primary storage with the made-up files of stubs/data/storage
 * and gives it a size (32 GB, 12.5 GB free); makes the APK file of an installed app; and, for the start command's
 * media broadcasts, mounts the made-up USB drive of stubs/data/usb (MEDIA_MOUNTED) or takes it away (the others),
 * as the system does before it sends them.
 */
public final class DeviceStorage {

    private static final Map<String, StorageVolume> USB = new LinkedHashMap<>();

    private DeviceStorage() {
    }

    /** Copies stubs/data/storage into the primary storage and gives it a size; returns the storage folder. */
    public static File install() throws IOException {
        File root = Environment.getExternalStorageDirectory();
        copyTree(new File(StubServer.dir(), "data/storage").toPath(), root.toPath());
        ShadowStatFs.registerStats(root, 8 * 1024 * 1024, 3200 * 1024, 3200 * 1024);
        // The public folders (Download, ...) are those of this storage, as on a device.
        ShadowEnvironment.setExternalStoragePublicDirectory(root.toPath());
        // One decode on this thread first: Robolectric's native graphics set up their JNI class references on
        // first use, and two threads doing that at once (thumbnails decoded in parallel) abort the JVM.
        BitmapFactory.decodeFile(new File(root, "Pictures/lake.png").getPath());
        return root;
    }

    /** A small APK (a zip holding a manifest) for an installed package, in the host's temporary folder. */
    public static File apk(String packageName) throws IOException {
        File apk = RuntimeEnvironment.getTempDirectory().createIfNotExists("apps").resolve(packageName + ".apk").toFile();
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
            zip.putNextEntry(new ZipEntry("AndroidManifest.xml"));
            zip.write(("<manifest package=\"" + packageName + "\"/>\n").getBytes(StandardCharsets.UTF_8));
            zip.putNextEntry(new ZipEntry("classes.dex"));
            zip.write(packageName.repeat(40).getBytes(StandardCharsets.UTF_8));
        }
        return apk;
    }

    /**
     * For a MEDIA_* broadcast: MEDIA_MOUNTED mounts the drive NAME (a removable "USB Drive NAME" volume holding
     * the files of stubs/data/usb); every other action takes it away. Returns the broadcast's file: data URI.
     */
    public static Uri media(Context context, String action, String name) throws IOException {
        File path = RuntimeEnvironment.getTempDirectory().createIfNotExists("media").resolve(name).toFile();
        StorageManager sm = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
        if (action.equals(Intent.ACTION_MEDIA_MOUNTED)) {
            copyTree(new File(StubServer.dir(), "data/usb").toPath(), path.toPath());
            ShadowStatFs.registerStats(path, 2 * 1024 * 1024, 1536 * 1024, 1536 * 1024);
            USB.put(name, new StorageVolumeBuilder(name, path, "USB Drive " + name, Process.myUserHandle(),
                    Environment.MEDIA_MOUNTED).setIsPrimary(false).setIsRemovable(true).setFsUuid(name).build());
        } else {
            USB.remove(name);
        }
        shadowOf(sm).resetStorageVolumeList();
        for (StorageVolume volume : USB.values()) {
            shadowOf(sm).addStorageVolume(volume);
        }
        return Uri.fromFile(path);
    }

    private static void copyTree(Path from, Path to) throws IOException {
        try (Stream<Path> files = Files.walk(from)) {
            for (Path p : (Iterable<Path>) files::iterator) {
                Path target = to.resolve(from.relativize(p).toString());
                if (Files.isDirectory(p)) {
                    Files.createDirectories(target);
                } else {
                    Files.copy(p, target, StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
    }
}
