/*
 * Background job that does one of five tasks, chosen by state. It can list the APK archives in a
 * folder, load a cached or freshly decoded thumbnail, create a named folder, delete a list of
 * items, or gather trailer ids for a catalog item from several sources. apply always builds a
 * fresh copy through create with the same subject and argument and the given continuation, then
 * runs its invokeSuspend with Unit. Failures at the risky steps are caught and become an empty or
 * null result, an ErrorResult, a failure count or a skipped source.
 */
package com.quavadex.launcher;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.os.Build;
import android.util.LruCache;

import java.io.File;
import java.util.AbstractCollection;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.regex.Pattern;

public final class LocalLibraryJob extends TypedNode implements BinaryFunction {
    /**
     * Selects the branch in create and invokeSuspend; subject and argument hold different types
     * for each value, as the casts in create show.
     */
    public final int state;
    public final Object subject;
    public final Object argument;

    /**
     * Constructor for state 2. The folder name goes into argument and the parent folder into
     * subject, which is the reverse of the parameter order.
     */
    public LocalLibraryJob(String folderName, File parent, Continuation continuation) {
        super(continuation);
        this.state = 2;
        this.argument = folderName;
        this.subject = parent;
    }

    @Override
    public final Object apply(Object scope, Object continuation) {
        kotlin.Unit result = kotlin.Unit.INSTANCE;
        CoroutineScope2 jobScope = (CoroutineScope2) scope;
        Continuation cont = (Continuation) continuation;
        switch (this.state) {
            case 0:
                return ((LocalLibraryJob) create(cont, jobScope)).invokeSuspend(result);
            case 1:
                return ((LocalLibraryJob) create(cont, jobScope)).invokeSuspend(result);
            case 2:
                return ((LocalLibraryJob) create(cont, jobScope)).invokeSuspend(result);
            case 3:
                return ((LocalLibraryJob) create(cont, jobScope)).invokeSuspend(result);
            default:
                return ((LocalLibraryJob) create(cont, jobScope)).invokeSuspend(result);
        }
    }

    /**
     * Each case casts subject and argument to the types its state expects, so a job built with the
     * wrong types fails here with ClassCastException.
     */
    public final Continuation create(Continuation continuation, Object value) {
        switch (this.state) {
            case 0:
                return new LocalLibraryJob((File) this.subject, (BackupManager) this.argument, continuation, 0);
            case 1:
                return new LocalLibraryJob((FileItemAdapter) this.subject, (FileItem) this.argument, continuation, 1);
            case 2:
                return new LocalLibraryJob((String) this.argument, (File) this.subject, continuation);
            case 3:
                return new LocalLibraryJob((List) this.subject, (OperationManager) this.argument, continuation, 3);
            default:
                return new LocalLibraryJob((CatalogItem) this.subject, (HashSet) this.argument, continuation, 4);
        }
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        switch (this.state) {
            case 0: {
                List list;
                // Rethrows if obj carries a failure; normally obj is the Unit that apply passes.
                kotlin.ResultKt.throwOnFailure(obj);
                ArrayList arrayList = new ArrayList();
                File file = (File) this.subject;
                // A missing folder, or one whose listing returns null, gives an empty list without
                // sorting.
                if (!file.exists()) {
                    list = arrayList;
                } else {
                    File[] fileList = file.listFiles();
                    if (fileList != null) {
                        PackageManager packageManager = ((BackupManager) this.argument).dataStore.getPackageManager();
                        for (File file2 : fileList) {
                            // Only regular files whose extension is apk, in any letter case,
                            // become items.
                            if (file2.isFile() && FileUtils.getExtension(file2).equalsIgnoreCase("apk")) {
                                FileUtils.getBaseName(file2);
                                String packageName = null;
                                String versionName = null;
                                Long versionCode = null;
                                try {
                                    // Returns null for an archive it cannot parse. The package
                                    // name and version name then stay null, and the version code
                                    // becomes 0 below.
                                    PackageInfo packageInfo = packageManager.getPackageArchiveInfo(file2.getAbsolutePath(), 0);
                                    if (packageInfo != null) {
                                        packageName = packageInfo.packageName;
                                        versionName = packageInfo.versionName;
                                        try {
                                            // API 28 added the long version code; older releases
                                            // only have the int field, which is widened here.
                                            if (Build.VERSION.SDK_INT >= 28) {
                                                versionCode = Long.valueOf(packageInfo.getLongVersionCode());
                                            } else {
                                                versionCode = Long.valueOf(packageInfo.versionCode);
                                            }
                                            // loadLabel reads resources from these paths, so for
                                            // an uninstalled archive they must name the archive
                                            // file.
                                            if (packageInfo.applicationInfo != null) {
                                                packageInfo.applicationInfo.sourceDir = file2.getAbsolutePath();
                                            }
                                            if (packageInfo.applicationInfo != null) {
                                                packageInfo.applicationInfo.publicSourceDir = file2.getAbsolutePath();
                                            }
                                            String appLabel = null;
                                            if (packageInfo.applicationInfo != null) {
                                                CharSequence label = packageInfo.applicationInfo.loadLabel(packageManager);
                                                appLabel = label != null ? label.toString() : null;
                                            }
                                            if (appLabel != null) {
                                                StringUtils.isBlank(appLabel);
                                            }
                                        } catch (Exception e) {
                                            // Keep the package details read so far
                                        }
                                    }
                                } catch (Exception e) {
                                    // Unreadable archive: no package details
                                }
                                String absolutePath = file2.getAbsolutePath();
                                absolutePath.getClass();
                                String path = file2.getName();
                                path.getClass();
                                String absolutePath2 = file2.getAbsolutePath();
                                absolutePath2.getClass();
                                long length = file2.length();
                                long lastModified = file2.lastModified();
                                long code = versionCode != null ? versionCode.longValue() : 0L;
                                // The absolute path is passed twice, along with the file name,
                                // size, modification time and the APK MIME type.
                                arrayList.add(new FileItem(absolutePath, path, absolutePath2, null, length, lastModified, false, "application/vnd.android.package-archive", 7, file2, false, true, packageName, versionName, code, false, java.util.Collections.emptyList()));
                            }
                        }
                        // Sorted only when the listing succeeded; SortComparator3(0) sets the
                        // order.
                        return CollectionUtils.sortedWith(arrayList, new SortComparator3(0));
                    }
                    list = arrayList;
                }
                return list;
            }
            case 1: {
                kotlin.ResultKt.throwOnFailure(obj);
                SelectionManager previewCache = ((FileItemAdapter) this.subject).thumbnailCache;
                FileItem fileItem = (FileItem) this.argument;
                previewCache.getClass();
                // The modification time is part of the key, so a changed file misses the cache:
                // /x/a.jpg modified at 123 is keyed /x/a.jpg_123.
                String cacheKey = fileItem.path + "_" + fileItem.lastModified;
                LruCache cache = (PreviewCache) previewCache.cache;
                Object thumbnail = null;
                Bitmap bitmap = (Bitmap) cache.get(cacheKey);
                // A cached bitmap is returned without checking the file's type or whether the file
                // still exists.
                if (bitmap != null) {
                    thumbnail = bitmap;
                } else if (fileItem.isImage() || fileItem.isVideo() || fileItem.isApk) {
                    try {
                        File file2 = fileItem.file;
                        if (file2.exists()) {
                            Bitmap decoded;
                            if (fileItem.isImage()) {
                                BitmapFactory.Options options = new BitmapFactory.Options();
                                // The first pass reads only the dimensions, so no pixels are
                                // allocated.
                                options.inJustDecodeBounds = true;
                                BitmapFactory.decodeFile(file2.getAbsolutePath(), options);
                                int i2 = options.outHeight;
                                int i3 = options.outWidth;
                                int max = 1;
                                // Doubles the sample size while both half-dimensions divided by it
                                // stay at least 120. For 1000x800 the halves are 500 and 400: 1
                                // becomes 2, 2 becomes 4, and at 4 the height gives 400/4 = 100,
                                // below 120. The image therefore decodes at a quarter, about
                                // 250x200. Images of 120 or less on either side keep a size of 1.
                                if (i2 > 120 || i3 > 120) {
                                    int i4 = i2 / 2;
                                    int i5 = i3 / 2;
                                    while (i4 / max >= 120 && i5 / max >= 120) {
                                        max *= 2;
                                    }
                                }
                                options.inSampleSize = max;
                                options.inJustDecodeBounds = false;
                                // RGB_565 stores two bytes per pixel, half of ARGB_8888, and has
                                // no alpha.
                                options.inPreferredConfig = Bitmap.Config.RGB_565;
                                decoded = BitmapFactory.decodeFile(file2.getAbsolutePath(), options);
                            } else if (fileItem.isVideo()) {
                                decoded = ThumbnailUtils.createVideoThumbnail(file2.getAbsolutePath(), 1);
                            } else {
                                // Items that are neither image nor video get no bitmap here, so
                                // the result stays null and nothing is cached.
                                decoded = null;
                            }
                            // Only successful decodes are cached, so a failed decode is tried
                            // again on the next call.
                            if (decoded != null) {
                                cache.put(cacheKey, decoded);
                                thumbnail = decoded;
                            }
                        }
                    } catch (Exception e) {
                        // Return null on error
                    }
                }
                return thumbnail;
            }
            case 2: {
                kotlin.ResultKt.throwOnFailure(obj);
                String name = StringUtils.trim((String) this.argument).toString();
                // The class matches / : * ? " < > |, and each match becomes an underscore, so
                // "a/b?" becomes "a_b_". A name that trims to nothing is rejected below.
                Pattern compile = Pattern.compile("[\\/:*?\"<>|]");
                compile.getClass();
                String replacedName = compile.matcher(name).replaceAll("_");
                replacedName.getClass();
                if (replacedName.length() == 0) {
                    return new ErrorResult("Invalid folder name");
                }
                File file = new File((File) this.subject, replacedName);
                // An existing file or folder with the same name ends the task without changes.
                if (file.exists()) {
                    return new ErrorResult("Folder already exists");
                }
                // mkdirs also creates any missing parents; a false result from it becomes an
                // ErrorResult.
                return file.mkdirs() ? new Success("Folder created: ".concat(replacedName)) : new ErrorResult("Failed to create folder");
            }
            case 3: {
                OperationManager deleter = (OperationManager) this.argument;
                kotlin.ResultKt.throwOnFailure(obj);
                int successCount = 0;
                int failureCount = 0;
                // Each item is deleted on its own. An exception or a false result counts one
                // failure, and the loop goes on.
                for (Object entry : (List) this.subject) {
                    FileItem item = (FileItem) entry;
                    try {
                        item.getClass();
                        File fileObj = item.file;
                        deleter.getClass();
                        if (OperationManager.deleteRecursively(fileObj)) {
                            successCount++;
                            continue;
                        }
                    } catch (Exception e) {
                        // Counted as a failure below
                    }
                    failureCount++;
                }
                // Both outcomes are Success values. Three items with one failure give "Deleted 2
                // item(s), 1 failed", and three with none give the concatIntBetweenStrings
                // message.
                return failureCount == 0 ? new Success(LauncherHelpers.concatIntBetweenStrings(successCount, "Successfully deleted ", " item(s)")) : new Success("Deleted " + successCount + " item(s), " + failureCount + " failed");
            }
            default: {
                HashSet excluded = (HashSet) this.argument;
                kotlin.ResultKt.throwOnFailure(obj);
                // Insertion order follows source order, and repeats from later sources are
                // dropped; excluded ids never enter.
                AbstractCollection result = new LinkedHashSet();
                CatalogItem item = (CatalogItem) this.subject;
                String directTrailer = item.getTrailerYtId();
                if (directTrailer != null && !StringUtils.isBlank(directTrailer) && !excluded.contains(directTrailer)) {
                    result.add(directTrailer);
                }
                // Falls back to the item's own id when that id starts with tt.
                String imdbTtId = item.getCleanImdb();
                if (imdbTtId == null) {
                    if (kotlin.text.StringsKt.startsWith(item.getId(), "tt", false)) {
                        imdbTtId = item.getId();
                    } else {
                        imdbTtId = null;
                    }
                }
                if (imdbTtId != null) {
                    try {
                        // Any exception from this lookup skips only this source.
                        CatalogItem details = k7.loadMeta(item.getType(), imdbTtId);
                        if (details != null) {
                            String detailsTrailer = details.getTrailerYtId();
                            if (detailsTrailer != null && !StringUtils.isBlank(detailsTrailer) && !excluded.contains(detailsTrailer)) {
                                result.add(detailsTrailer);
                            }
                        }
                    } catch (Exception e) {
                        // Continue to next source
                    }
                }
                Integer movieId = item.getTmdbMovieId();
                // The movie id wins over the TV id, and only a positive id is used.
                Integer tmdbId = movieId != null ? movieId : item.getTmdbTvId();
                if (tmdbId != null && tmdbId.intValue() > 0) {
                    try {
                        // "movie" when the item's type is MOVIE or it has a movie id, otherwise
                        // "tv".
                        String tmdbTrailerType = (item.getType() != MediaType.MOVIE && item.getTmdbMovieId() == null) ? "tv" : "movie";
                        String tmdbTrailer = YouTubeClient.fetchTmdbTrailerKey(tmdbTrailerType, tmdbId);
                        if (tmdbTrailer != null && !StringUtils.isBlank(tmdbTrailer) && !excluded.contains(tmdbTrailer)) {
                            result.add(tmdbTrailer);
                        }
                    } catch (Exception e) {
                        // Continue to next source
                    }
                }
                try {
                    // The query is the title, then the year when present, then the word trailer.
                    // searchTrailerIds gets it with a count of 5, and every returned id that is
                    // not excluded is added.
                    StringBuilder queryBuffer = new StringBuilder();
                    queryBuffer.append(item.getTitle());
                    queryBuffer.append(" ");
                    Object yearObj = item.getYear();
                    if (yearObj == null) {
                        yearObj = "";
                    }
                    queryBuffer.append(yearObj);
                    queryBuffer.append(" trailer");
                    String query = StringUtils.trim(queryBuffer.toString()).toString();
                    for (String id : (List<String>) YouTubeClient.searchTrailerIds(query, 5)) {
                        if (!excluded.contains(id)) {
                            result.add(id);
                        }
                    }
                } catch (Exception e) {
                    // Ignore search failures
                }
                // Returned as a list in the set's insertion order.
                return CollectionUtils.toList(result);
            }
        }
    }

    public LocalLibraryJob(Object subject, Object argument, Continuation continuation, int state) {
        super(continuation);
        this.state = state;
        this.subject = subject;
        this.argument = argument;
    }
}
