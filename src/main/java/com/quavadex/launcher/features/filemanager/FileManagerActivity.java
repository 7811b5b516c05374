/*
 * Builds a full-screen file browser entirely in code: a sidebar of storage, USB and app sources, a
 * header holding either action buttons or a selection bar, and a RecyclerView list. Navigation
 * state lives in shared fields (mode, currentDir, currentItems and four parallel history stacks
 * that back navigation pops). Each show method blocks sidebar focus, shows the spinner and
 * launches a task on a scope built on the main dispatcher, and updateListFocus later restores
 * scroll position and focus. Selection changes flow into updateSelectionUi, which rebuilds the
 * bar's buttons, and stageSelection feeds the Paste button. When opened with a document action,
 * choosing an item returns a Uri result, and openLocalSend wires a DeviceServer to a popup of
 * transfer views.
 */
package com.quavadex.launcher.features.filemanager;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.util.LruCache;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quavadex.launcher.AppEntry;
import com.quavadex.launcher.AppFilterLoader;
import com.quavadex.launcher.BackupManager;
import com.quavadex.launcher.ClickActionListener;
import com.quavadex.launcher.ClickActionListener2;
import com.quavadex.launcher.CollectionUtils;
import com.quavadex.launcher.CoroutineContexts;
import com.quavadex.launcher.CoroutineScope2;
import com.quavadex.launcher.CoroutineScopes;
import com.quavadex.launcher.DefaultLauncherHelper;
import com.quavadex.launcher.DeviceServer;
import com.quavadex.launcher.DeviceUtils;
import com.quavadex.launcher.IoDispatcher;
import com.quavadex.launcher.EmptyList;
import com.quavadex.launcher.FileItemAdapter;
import com.quavadex.launcher.FileEntry;
import com.quavadex.launcher.FileItem;
import com.quavadex.launcher.ClickActionHandler;
import com.quavadex.launcher.FileManagerAction;
import com.quavadex.launcher.FileManagerCallback;
import com.quavadex.launcher.FileManagerKeyListener;
import com.quavadex.launcher.FileManagerTask;
import com.quavadex.launcher.FocusHighlighter2;
import com.quavadex.launcher.FocusRequester;
import com.quavadex.launcher.FocusStyleListener;
import com.quavadex.launcher.FocusStyler;
import com.quavadex.launcher.FutureHolder;
import com.quavadex.launcher.IconClickListener;
import com.quavadex.launcher.ItemAction;
import com.quavadex.launcher.KeyActionListener;
import com.quavadex.launcher.KeyEnterListener;
import com.quavadex.launcher.KeyListenerHandler;
import com.quavadex.launcher.KeyStyler;
import com.quavadex.launcher.LauncherTask2;
import com.quavadex.launcher.LauncherUtils2;
import com.quavadex.launcher.LoadThumbnailCoroutine;
import com.quavadex.launcher.LooperDispatcher;
import com.quavadex.launcher.MainDispatcherLoader;
import com.quavadex.launcher.MathUtils;
import com.quavadex.launcher.ObjectUtils;
import com.quavadex.launcher.OperationManager;
import com.quavadex.launcher.PopupDismissListener;
import com.quavadex.launcher.PreviewCache;
import com.quavadex.launcher.PreviewKeyListener;
import com.quavadex.launcher.ReceiveClickListener;
import com.quavadex.launcher.ResultHandler;
import com.quavadex.launcher.ScrollRunnable;
import com.quavadex.launcher.RecyclerLayoutListener;
import com.quavadex.launcher.SelectionManager;
import com.quavadex.launcher.SendClickListener;
import com.quavadex.launcher.SortComparator3;
import com.quavadex.launcher.ActivityKeyListener;
import com.quavadex.launcher.StorageVolumeInfo;
import com.quavadex.launcher.Task;
import com.quavadex.launcher.TopLevelNode;
import com.quavadex.launcher.TransferPanel;
import com.quavadex.launcher.TransferProgressListener;
import com.quavadex.launcher.TransferStateListener;
import com.quavadex.launcher.UnaryFunction;
import com.quavadex.launcher.UiActionTask;
import com.quavadex.launcher.Unreachable;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Objects;

/**
 * Every field is public, and most view fields stay null until onCreate builds the layout. Methods
 * read a field into a local and call ObjectUtils.throwUninitialized with the field's name when it
 * is still null, so they must not run before onCreate has assigned what they touch.
 */
public final class FileManagerActivity extends Activity {
    /**
     * Zero, used as View.VISIBLE in setVisibility calls, as zero padding and zero layout width,
     * and as the variant argument to several listeners. Changing it changes all of these uses at
     * once.
     */
    public static final int DEFAULT_VALUE = 0;

    /**
     * Name of the row to focus on the next non-empty list update. updateListFocus looks it up in
     * the new items and then clears it; onBackPressed sets it to the folder just left, or to the
     * first selected item when a selection is dropped.
     */
    public String pendingFocusName;

    /**
     * Read by updateLayoutManager: true gives a four-column grid, and the default false gives a
     * vertical list.
     */
    public boolean gridLayout;

    /**
     * While non-null, back removes this view from the window's decor view and restores list focus
     * before any other back handling runs.
     */
    public FrameLayout overlay;

    /**
     * Lists storage volumes for the sidebar and owns the media broadcast receiver that onCreate
     * registers and onDestroy unregisters.
     */
    public StorageManagerHelper storageHelper;

    /**
     * Its selectedItems is a LinkedHashSet, so items keep the order they were selected in;
     * showSelectionFocus and onBackPressed take its first element as the earliest selection.
     */
    public SelectionManager selectionManager;

    /**
     * A second SelectionManager, built from the activity. finishPicking asks it for an item's Uri,
     * the adapter receives it as its cache, and the memory callbacks trim or empty its
     * PreviewCache.
     */
    public SelectionManager previewManager;
    public OperationManager operationManager;
    public BackupManager backupManager;
    public BackupManager apkBackupManager;

    /**
     * The view fields from here down to emptyTv are assigned while onCreate builds the layout;
     * each one is replaced only by reassigning the field.
     */
    public LinearLayout sidebarContainer;
    public LinearLayout usbContainer;
    public LinearLayout internalStorageBtn;
    public LinearLayout installedAppsBtn;
    public LinearLayout apkBackupsBtn;

    public TextView breadcrumbTv;
    public LinearLayout actionRow;
    public LinearLayout selectionBar;
    public LinearLayout selActionsContainer;
    public TextView sortBtn;
    public TextView appFilterBtn;
    public TextView newFolderBtn;
    public TextView pasteBtn;

    public RecyclerView recyclerView;
    public FileItemAdapter fileAdapter;
    public ProgressBar loadingSpinner;
    public TextView emptyTv;

    /**
     * Final and created in the constructor, so tasks can be launched on it from any method after
     * construction; bindPreview, the show methods and openLocalSend launch on it.
     */
    public final CoroutineScope2 scope;

    /**
     * Selects the source being listed. updateTabStates marks internal storage at 1, installed apps
     * at 6 and APK backups at 7; USB rows are drawn active at 2; openLocalSend and
     * updateSelectionUi treat the items of mode 6 as app entries.
     */
    public int mode;
    /**
     * Folder listed by showDirectory and shown in the breadcrumb. onBackPressed replaces it with
     * the last entry popped from dirStack.
     */
    public File currentDir;

    /**
     * Parallel history stacks: folder, row name, scroll index and scroll offset. onBackPressed
     * pops one entry from each, falling back to null, -1 or 0 for any stack that is already empty,
     * so a shorter stack does not stop back navigation.
     */
    public final ArrayList<File> dirStack;
    public final ArrayList<String> nameStack;
    public final ArrayList<Integer> indexStack;
    public final ArrayList<Integer> offsetStack;

    /**
     * Set by startSelection. showSelectionFocus prefers this name over the first selected item
     * when choosing the row to scroll to.
     */
    public String lastFocusedName;
    /**
     * Fallback row position for showSelectionFocus, used only when no name is known; it is clamped
     * to the current list range before use.
     */
    public int focusIndex;
    /**
     * Saved scroll position for the next list update; -1 means none. updateListFocus consumes it
     * together with restoreOffset and resets them to -1 and 0, so a saved position is applied at
     * most once.
     */
    public int restoreIndex;
    public int restoreOffset;
    /**
     * One-shot flag: the next updateSelectionUi call with a positive count posts a focus request
     * to the new Clear button and resets this to false.
     */
    public boolean pendingFocus;

    /**
     * Clear button of the selection bar now on screen; set to null when updateSelectionUi hides
     * the bar.
     */
    public TextView clearBtn;

    /**
     * Passed through LauncherUtils2.toZeroBased; filterAndSort handles the resulting indices 0 to
     * 5 and starts at 1.
     */
    public int sortMode;
    public int viewType;

    /**
     * Items copied from the selection by stageSelection for a later paste; stagedMove records
     * whether that paste is a move (true) or a copy (false).
     */
    public final ArrayList<FileItem> stagedItems;
    public boolean stagedMove;
    /**
     * True when the launching intent's action is CREATE_DOCUMENT; onCreate then adds a "Save here"
     * button to the action row.
     */
    public boolean createDocumentMode;

    /**
     * The intent's EXTRA_TITLE; in create-document mode it becomes the proposed file name, with
     * "backup.json" used when it is null.
     */
    public String title;
    public boolean allowMultiple;
    /**
     * True for CREATE_DOCUMENT, OPEN_DOCUMENT, GET_CONTENT and OPEN_DOCUMENT_TREE; the selection
     * bar then offers OK, Select all and Clear instead of file operations.
     */
    public boolean pickMode;

    /**
     * Rows now shown in the list. It starts as EmptyList.INSTANCE, so name lookups and the clamp
     * in showSelectionFocus see an empty list before the first load finishes.
     */
    public List<FileItem> currentItems;

    /**
     * Runs before onCreate, so it sets only plain values and the coroutine scope; nothing here
     * needs a view or a Context.
     */
    public FileManagerActivity() {
        IoDispatcher dispatcher = IoDispatcher.INSTANCE;
        LooperDispatcher mainDispatcher = MainDispatcherLoader.mainDispatcher;
        TopLevelNode job = new TopLevelNode();
        // The scope combines the main dispatcher with a TopLevelNode job, so all work launched on
        // it shares that one job.
        this.scope = CoroutineScopes.create(CoroutineContexts.plus(mainDispatcher, job));
        mode = 1;
        File externalStorageDirectory = Environment.getExternalStorageDirectory();
        // Falls back to the filesystem root "/" if the platform reports no external storage
        // directory.
        currentDir = externalStorageDirectory == null ? new File("/") : externalStorageDirectory;
        dirStack = new ArrayList<>();
        nameStack = new ArrayList<>();
        indexStack = new ArrayList<>();
        offsetStack = new ArrayList<>();
        // -1 means no saved scroll position, which updateListFocus checks with savedIndex >= 0.
        restoreIndex = -1;
        sortMode = 1;
        viewType = 2;
        stagedItems = new ArrayList<>();
        // Starts empty so that currentItems is never null, even before any listing completes.
        currentItems = EmptyList.INSTANCE;
    }

    /** Directories first, then files, each sorted by the current sort mode. */
    public static final ArrayList filterAndSort(FileManagerActivity activity, List items) {
        // Two passes split the items while keeping their input order: [f1, d1, f2, d2] becomes
        // dirs [d1, d2] and files [f1, f2]. Each group is then sorted on its own, so a comparator
        // never has to place a folder against a file.
        ArrayList dirs = new ArrayList();
        for (Object element : items) {
            FileItem it = (FileItem) element;
            if (it.isDirectory) {
                dirs.add(element);
            }
        }
        ArrayList files = new ArrayList();
        for (Object element : items) {
            FileItem it = (FileItem) element;
            if (!it.isDirectory) {
                files.add(element);
            }
        }
        List sortedDirs;
        // The zero-based sort mode picks a SortComparator3 code; folders use codes 9, 15, 16, 10,
        // 17 and 11 for modes 0 to 5, while files use 12, 18, 19, 13, 20 and 14 below. An index
        // outside 0 to 5 reaches the default branch and returns null.
        switch (LauncherUtils2.toZeroBased(activity.sortMode)) {
            case 0:
                sortedDirs = CollectionUtils.sortedWith(dirs, new SortComparator3(9));
                break;
            case 1:
                sortedDirs = CollectionUtils.sortedWith(dirs, new SortComparator3(15));
                break;
            case 2:
                sortedDirs = CollectionUtils.sortedWith(dirs, new SortComparator3(16));
                break;
            case 3:
                sortedDirs = CollectionUtils.sortedWith(dirs, new SortComparator3(10));
                break;
            case 4:
                sortedDirs = CollectionUtils.sortedWith(dirs, new SortComparator3(17));
                break;
            case 5:
                sortedDirs = CollectionUtils.sortedWith(dirs, new SortComparator3(11));
                break;
            default:
                Unreachable.unreachable();
                return null;
        }

        List sortedFiles;
        switch (LauncherUtils2.toZeroBased(activity.sortMode)) {
            case 0:
                sortedFiles = CollectionUtils.sortedWith(files, new SortComparator3(12));
                break;
            case 1:
                sortedFiles = CollectionUtils.sortedWith(files, new SortComparator3(18));
                break;
            case 2:
                sortedFiles = CollectionUtils.sortedWith(files, new SortComparator3(19));
                break;
            case 3:
                sortedFiles = CollectionUtils.sortedWith(files, new SortComparator3(13));
                break;
            case 4:
                sortedFiles = CollectionUtils.sortedWith(files, new SortComparator3(20));
                break;
            case 5:
                sortedFiles = CollectionUtils.sortedWith(files, new SortComparator3(14));
                break;
            default:
                Unreachable.unreachable();
                return null;
        }

        // Folders come first, then files: two folders and three files give five rows, folders at
        // indices 0 and 1.
        return CollectionUtils.plus(sortedDirs, sortedFiles);
    }

    /**
     * Turns scanned apps or APK backups into list rows. Each row keeps the entry's id, name, APK
     * path and file, size, time, kind and package details; none is virtual or has a content Uri.
     */
    public static final List<FileItem> buildFileItems(FileManagerActivity activity, List entries) {
        // Sized to the entry count because every entry yields exactly one row, in input order, so
        // any sorting has to happen on the returned list.
        ArrayList<FileItem> items = new ArrayList<>(entries.size());
        for (Object element : entries) {
            AppEntry entry = (AppEntry) element;
            items.add(new FileItem(entry.id, entry.name, entry.apkPath, null, entry.size, entry.lastModified,
                    entry.isDirectory, entry.mimeType, entry.kind, entry.file, false, entry.isApk, entry.packageName,
                    entry.versionName, entry.versionCode, entry.isSystem, entry.splitApkPaths));
        }
        return items;
    }

    /**
     * Recursively flattens a file or folder into FileEntry rows whose names are paths relative to
     * the folder's parent. Example: a folder "Photos" holding a.jpg and an empty "Trip" yields
     * "Photos/a.jpg" and "Photos/Trip/". Called with an empty relativeParent for each top-level
     * selection.
     */
    public static final ArrayList collectFiles(File folder, String relativeParent) {
        ArrayList results = new ArrayList<>();
        // isDirectory is also false for a path that does not exist, so such a path is listed as
        // one entry using File.length, which reports 0 for a missing file.
        if (!folder.isDirectory()) {
            String currentPath = relativeParent.length() > 0
                    ? LauncherUtils2.concat(relativeParent, "/", folder.getName())
                    : folder.getName();
            results.add(new FileEntry(
                    Objects.requireNonNull(currentPath),
                    folder.length(),
                    null,
                    folder,
                    false,
                    null,
                    52));
            return results;
        }
        // listFiles returns null when the folder cannot be read; that case is sent the same way as
        // an empty folder, as one zero-size entry.
        File[] children = folder.listFiles();
        if (children == null || children.length == 0) {
            // Empty directories are sent as a path ending in "/"
            String currentPath = LauncherUtils2.concat(relativeParent.length() > 0 ? relativeParent.concat("/") : "",
                    folder.getName(), "/");
            results.add(new FileEntry(
                    currentPath,
                    0L,
                    null,
                    folder,
                    false,
                    null,
                    52));
            return results;
        }
        // This folder's relative path becomes the parent prefix for every child, so nesting depth
        // in the returned names follows folder depth.
        String currentPath = folder.getName();
        if (relativeParent.length() > 0) {
            currentPath = LauncherUtils2.concat(relativeParent, "/", currentPath);
        }
        // Children are added in the order listFiles returns them; no sorting is applied to the
        // flattened list.
        for (File child : children) {
            results.addAll(collectFiles(child, currentPath));
        }
        return results;
    }

    /**
     * Shows the item at position inside a preview: title, counter text and, when the file exists,
     * a thumbnail loaded by a coroutine on the activity's scope. position must be a valid index of
     * list, or list.get throws.
     */
    public static final void bindPreview(ArrayList list, TextView previewTitle,
                                         TextView previewCounter, FileManagerActivity activity, ImageView iconView,
                                         TextView info, int position) {
        // An empty list leaves every view unchanged.
        if (list.isEmpty()) {
            return;
        }
        FileItem item = (FileItem) list.get(position);
        previewTitle.setText(item.name);
        // Displays a 1-based counter: position 0 in a list of 3 reads "1 / 3".
        previewCounter.setText(position + 1 + " / " + list.size());
        File file = item.file;
        // When the file is missing, no load is launched and iconView and info keep whatever they
        // showed before.
        if (file.exists()) {
            DeviceUtils.launch(
                    activity.scope,
                    new LoadThumbnailCoroutine(
                            iconView,
                            info,
                            file,
                            item,
                            activity));
        }
    }

    /**
     * Loads the full-screen preview of an image: decoded at the largest power-of-two reduction
     * that still covers 1920x1080, with a footer text of size, date and original dimensions. Null
     * when the file cannot be decoded. Runs off the main thread.
     */
    public final kotlin.Pair<Bitmap, String> resolveIconAndName(File file, FileItem item) {
        // The first decode only reads the image's dimensions and allocates no pixels; for a file
        // that cannot be decoded, outWidth and outHeight stay at or below zero and the method
        // returns null.
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getAbsolutePath(), bounds);
        int width = bounds.outWidth;
        int height = bounds.outHeight;
        if (width <= 0 || height <= 0) {
            return null;
        }
        int sample = 1;
        // Doubles the sample while the halved size still covers 1920x1080. For 8000x6000: sample 2
        // gives 4000x3000 and sample 4 gives 2000x1500, both covering it, while sample 8 would
        // give 1000x750, so decoding uses 4.
        while (width / (sample * 2) >= 1920 && height / (sample * 2) >= 1080) {
            sample *= 2;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        if (bitmap == null) {
            return null;
        }
        // The footer reports the source dimensions read from the bounds pass, not the size of the
        // smaller decoded bitmap.
        String info = item.getFormattedSize() + "  \u2022  " + item.getFormattedDate() + "  \u2022  " + width + " x " + height;
        return new kotlin.Pair<>(bitmap, info);
    }

    /**
     * Appends a small bold caption to the end of the sidebar, so the order of calls in onCreate
     * sets the order of the sections. sidebarContainer must already be assigned.
     */
    public final void addSidebarHeader(String text) {
        TextView header = new TextView(this);
        header.setText(text);
        header.setTextSize(9.5f);
        header.setTypeface(Typeface.DEFAULT_BOLD);
        header.setLetterSpacing(0.15f);
        header.setTextColor(-2001681186);
        header.setPadding(dpToPx(4),
                dpToPx(12),
                dpToPx(4),
                dpToPx(6));
        ViewGroup group = sidebarContainer;
        if (group != null) {
            group.addView(header);
        } else {
            ObjectUtils.throwUninitialized("sidebarContainer");
            throw null;
        }
    }

    /**
     * Gives each child of the selection action container a key listener: lastButton gets a
     * FileManagerKeyListener pointing at firstButton, firstButton gets a KeyActionListener
     * pointing at lastButton, and every other child gets KeyListenerHandler variant 1. Only
     * children present at call time are wired, so it must run after all buttons have been added.
     */
    public final void wireSelectionKeys(TextView lastButton, TextView firstButton) {
        ViewGroup container = selActionsContainer;
        if (container == null) {
            ObjectUtils.throwUninitialized("selActionsContainer");
            throw null;
        }
        int childCount = container.getChildCount();
        for (int i = 0; i < childCount; i++) {
            ViewGroup group = selActionsContainer;
            if (group == null) {
                ObjectUtils.throwUninitialized("selActionsContainer");
                throw null;
            }
            View child = group.getChildAt(i);
            // Matching is by reference; when lastButton and firstButton are the same view, the
            // first branch wins.
            if (child == lastButton) {
                ((TextView) child).setOnKeyListener(new FileManagerKeyListener(this, firstButton));
            } else if (child == firstButton) {
                ((TextView) child).setOnKeyListener(new KeyActionListener(this, child, lastButton, 0));
            } else {
                child.setOnKeyListener(new KeyListenerHandler(this, child, 1));
            }
        }
    }

    /**
     * Creates a bold pill button that swaps between two rounded backgrounds on focus change and
     * runs action on click. The caller adds it to a container; its layout params are LinearLayout
     * params with a start margin of 6dp.
     */
    public final TextView createActionButton(String text, UnaryFunction action) {
        TextView btn = new TextView(this);
        // A fresh generated id per button gives the views an id that focus links and key listeners
        // can use.
        btn.setId(View.generateViewId());
        btn.setText(text);
        btn.setTextSize(10.5f);
        btn.setTypeface(Typeface.DEFAULT_BOLD);
        btn.setTextColor(-1);
        btn.setGravity(Gravity.CENTER);
        btn.setFocusable(true);
        btn.setFocusableInTouchMode(true);
        btn.setPadding(dpToPx(16),
                dpToPx(7),
                dpToPx(16),
                dpToPx(7));
        btn.setMinWidth(dpToPx(75));
        GradientDrawable normal = new GradientDrawable();
        normal.setCornerRadius(dpToPx(6));
        normal.setColor(687865855);
        GradientDrawable focused = new GradientDrawable();
        focused.setCornerRadius(dpToPx(6));
        focused.setColor(-16744320);
        focused.setStroke(dpToPx(2), -1);
        btn.setBackground(normal);
        // FocusHighlighter2 receives both drawables; code that wants a different resting color,
        // such as the Save and OK buttons, recolors the normal drawable that was set as background
        // here.
        btn.setOnFocusChangeListener(new FocusHighlighter2(btn,
                focused,
                normal, this, DEFAULT_VALUE));
        // Default key handling; callers may replace it afterwards, as onCreate does for the sort
        // button.
        btn.setOnKeyListener(new FileManagerKeyListener(btn,
                this));
        btn.setOnClickListener(new ClickActionListener(action,
                btn, 1));
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(-2, -2);
        lp.setMarginStart(dpToPx(6));
        lp.topMargin = dpToPx(2);
        lp.bottomMargin = dpToPx(2);
        btn.setLayoutParams(lp);
        return btn;
    }

    /**
     * Builds a two-line sidebar row (bold title, single-line ellipsized subtitle) that is
     * focusable and runs onClick. active gives it a tinted fill and a 1dp outline; otherwise its
     * resting background is transparent.
     */
    public final LinearLayout createSidebarItem(String title, String subtitle, boolean active, Task onClick) {
        LinearLayout row = new LinearLayout(this);
        row.setOrientation(LinearLayout.VERTICAL);
        row.setFocusable(true);
        row.setFocusableInTouchMode(true);
        // The helper applies the padding to row and returns the GradientDrawable used below as the
        // row's resting background.
        GradientDrawable normal = LauncherUtils2.setPaddingAndCreateDrawable(
                row,
                dpToPx(12),
                dpToPx(8),
                dpToPx(12),
                dpToPx(8));
        normal.setCornerRadius(dpToPx(8));
        normal.setColor(active
                ? 855670912
                : 0);
        if (active) {
            normal.setStroke(dpToPx(1), -2013233024);
        }
        GradientDrawable focused = new GradientDrawable();
        focused.setCornerRadius(dpToPx(8));
        focused.setColor(-16744320);
        focused.setStroke(dpToPx(2), -1);
        row.setBackground(normal);
        // The active flag is kept as the row's tag, a Boolean, so code holding only the view can
        // read whether the row was built as the active one.
        row.setTag(Boolean.valueOf(active));
        TextView titleView = new TextView(this);
        titleView.setText(title);
        titleView.setTextSize(12.0f);
        titleView.setTypeface(Typeface.DEFAULT_BOLD);
        titleView.setTextColor(-1);
        TextView subtitleView = new TextView(this);
        subtitleView.setText(subtitle);
        subtitleView.setTextSize(9.5f);
        subtitleView.setTextColor(-1716468514);
        subtitleView.setSingleLine(true);
        subtitleView.setEllipsize(TextUtils.TruncateAt.END);
        row.addView(titleView);
        row.addView(subtitleView);
        // The focus listener receives the focused drawable and both text views, so focus styling
        // can restyle the texts as well as the background.
        row.setOnFocusChangeListener(new FocusStyleListener(row,
                focused, titleView, subtitleView, this));
        row.setOnKeyListener(new KeyEnterListener(row,
                DEFAULT_VALUE));
        row.setOnClickListener(new IconClickListener(onClick,
                DEFAULT_VALUE));
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(-1, -2);
        lp.bottomMargin = dpToPx(5);
        lp.setMarginStart(dpToPx(4));
        lp.setMarginEnd(dpToPx(4));
        lp.topMargin = dpToPx(2);
        row.setLayoutParams(lp);
        return row;
    }

    /**
     * Converts density-independent pixels to whole pixels, rounding to nearest by adding 0.5
     * before truncation: at density 1.5, 7dp is 10.5 + 0.5 = 11 pixels.
     */
    public final int dpToPx(float dp) {
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Scrolls the list to the row the selection bar concerns. The target is lastFocusedName, else
     * the first selected item's name, else focusIndex; the scroll happens now and ScrollRunnable
     * is posted to run after the views have been laid out.
     */
    public final void showSelectionFocus() {
        String targetName = lastFocusedName;
        if (targetName == null) {
            SelectionManager selection = selectionManager;
            if (selection == null) {
                ObjectUtils.throwUninitialized("selectionManager");
                throw null;
            }
            // The LinkedHashSet keeps insertion order, so this is the item selected earliest; with
            // nothing selected the name stays null and the index fallback is used.
            FileItem firstSelected = (FileItem) CollectionUtils.firstOrNull(
                    CollectionUtils.toList((LinkedHashSet) selection.selectedItems));
            targetName = firstSelected != null ? firstSelected.name : null;
        }
        int targetPosition;
        if (targetName != null) {
            Iterator iterator = currentItems.iterator();
            targetPosition = 0;
            while (true) {
                if (!iterator.hasNext()) {
                    targetPosition = -1;
                    break;
                }
                if (((FileItem) iterator.next()).name.equals(targetName)) {
                    break;
                }
                targetPosition++;
            }
            // A name absent from currentItems leads to row 0 rather than an invalid position.
            if (targetPosition < 0) {
                targetPosition = 0;
            }
        } else {
            int lastIndex = currentItems.size() - 1;
            // The upper bound is the last index, or 0 for an empty list: focusIndex 9 with 5 rows
            // gives 4, and -3 gives 0.
            targetPosition = MathUtils.clamp(focusIndex, 0, lastIndex < 0 ? 0 : lastIndex);
        }

        RecyclerView recycler = this.recyclerView;
        if (recycler == null) {
            ObjectUtils.throwUninitialized("recyclerView");
            throw null;
        }
        recycler.scrollToPosition(targetPosition);

        View recyclerPost = this.recyclerView;
        if (recyclerPost == null) {
            ObjectUtils.throwUninitialized("recyclerView");
            throw null;
        }
        // Posting queues the runnable on the view's message queue, so it runs after the current
        // pass instead of before the scroll has taken effect.
        recyclerPost.post(new ScrollRunnable(this, targetPosition, 0));
    }

    /**
     * Switches the screen to the APK backups list: blocks sidebar focus, sets the breadcrumb,
     * shows the spinner, hides the empty text and the folder and filter buttons, then launches
     * FileManagerTask variant 0 on the scope.
     */
    public final void showBackupsView() {
        LinearLayout sidebarGroup = sidebarContainer;
        if (sidebarGroup != null) {
            // 393216 is ViewGroup.FOCUS_BLOCK_DESCENDANTS, so sidebar rows cannot take focus while
            // loading; updateListFocus sets 262144, FOCUS_AFTER_DESCENDANTS, in its empty-list and
            // preferred-button branches.
            sidebarGroup.setDescendantFocusability(393216);
            TextView breadcrumb = breadcrumbTv;
            if (breadcrumb == null) {
                ObjectUtils.throwUninitialized("breadcrumbTv");
                throw null;
            }
            breadcrumb.setText("APK backups");
            View spinnerView = loadingSpinner;
            if (spinnerView == null) {
                ObjectUtils.throwUninitialized("loadingSpinner");
                throw null;
            }
            // DEFAULT_VALUE is 0, which is View.VISIBLE.
            spinnerView.setVisibility(DEFAULT_VALUE);
            View emptyView = emptyTv;
            if (emptyView == null) {
                ObjectUtils.throwUninitialized("emptyTv");
                throw null;
            }
            emptyView.setVisibility(View.GONE);
            View newFolderLocal = newFolderBtn;
            if (newFolderLocal == null) {
                ObjectUtils.throwUninitialized("newFolderBtn");
                throw null;
            }
            newFolderLocal.setVisibility(View.GONE);
            View appFilterLocal = appFilterBtn;
            if (appFilterLocal == null) {
                ObjectUtils.throwUninitialized("appFilterBtn");
                throw null;
            }
            appFilterLocal.setVisibility(View.GONE);
            FileManagerTask task = new FileManagerTask(this, 0);
            DeviceUtils.launch(scope, task);
        } else {
            ObjectUtils.throwUninitialized("sidebarContainer");
            throw null;
        }
    }

    /**
     * Lists currentDir with the same steps as showBackupsView, but with the breadcrumb set to the
     * absolute path, the folder button shown and FileManagerTask variant 1 launched. The nested
     * checks only reach the launch when every view field is assigned; any null throws through
     * throwUninitialized.
     */
    public final void showDirectory() {
        LinearLayout sidebarGroup = sidebarContainer;
        if (sidebarGroup != null) {
            sidebarGroup.setDescendantFocusability(393216);
            TextView breadcrumbView = breadcrumbTv;
            if (breadcrumbView != null) {
                breadcrumbView.setText(currentDir.getAbsolutePath());
                View spinnerViewLocal = loadingSpinner;
                if (spinnerViewLocal != null) {
                    spinnerViewLocal.setVisibility(DEFAULT_VALUE);
                    View emptyViewLocal = emptyTv;
                    if (emptyViewLocal != null) {
                        emptyViewLocal.setVisibility(View.GONE);
                        View newFolderLocal = newFolderBtn;
                        if (newFolderLocal != null) {
                            // Of the three show methods, only this one makes the "+ Folder" button
                            // visible.
                            newFolderLocal.setVisibility(View.VISIBLE);
                            View appFilterLocal = appFilterBtn;
                            if (appFilterLocal != null) {
                                appFilterLocal.setVisibility(View.GONE);
                                FileManagerTask task = new FileManagerTask(this, 1);
                                DeviceUtils.launch(scope, task);
                                return;
                            }
                            ObjectUtils.throwUninitialized("appFilterBtn");
                            throw null;
                        }
                        ObjectUtils.throwUninitialized("newFolderBtn");
                        throw null;
                    }
                    ObjectUtils.throwUninitialized("emptyTv");
                    throw null;
                }
                ObjectUtils.throwUninitialized("loadingSpinner");
                throw null;
            }
            ObjectUtils.throwUninitialized("breadcrumbTv");
            throw null;
        } else {
            ObjectUtils.throwUninitialized("sidebarContainer");
            throw null;
        }
    }

    /**
     * Switches to the installed-apps list and launches AppFilterLoader. When navFromList is true
     * the sidebar's focus mode is left as it is; otherwise sidebar focus is blocked during the
     * load. The filter button is made visible and the folder button hidden.
     */
    public final void showInstalledApps(boolean navFromList) {
        if (!navFromList) {
            LinearLayout sidebarGroup = sidebarContainer;
            if (sidebarGroup != null) {
                sidebarGroup.setDescendantFocusability(393216);
            } else {
                ObjectUtils.throwUninitialized("sidebarContainer");
                throw null;
            }
        }
        TextView breadcrumb = breadcrumbTv;
        if (breadcrumb == null) {
            ObjectUtils.throwUninitialized("breadcrumbTv");
            throw null;
        }
        breadcrumb.setText("Installed apps");
        View spinnerView = loadingSpinner;
        if (spinnerView == null) {
            ObjectUtils.throwUninitialized("loadingSpinner");
            throw null;
        }
        spinnerView.setVisibility(DEFAULT_VALUE);
        View emptyView = emptyTv;
        if (emptyView == null) {
            ObjectUtils.throwUninitialized("emptyTv");
            throw null;
        }
        emptyView.setVisibility(View.GONE);
        View newFolderLocal = newFolderBtn;
        if (newFolderLocal == null) {
            ObjectUtils.throwUninitialized("newFolderBtn");
            throw null;
        }
        newFolderLocal.setVisibility(View.GONE);
        View appFilterLocal = appFilterBtn;
        if (appFilterLocal != null) {
            appFilterLocal.setVisibility(View.VISIBLE);
            // navFromList is passed on to the loader as well as controlling the sidebar step
            // above.
            AppFilterLoader task = new AppFilterLoader(this, navFromList);
            DeviceUtils.launch(scope, task);
        } else {
            ObjectUtils.throwUninitialized("appFilterBtn");
            throw null;
        }
    }

    /**
     * Rebuilds the USB rows of the sidebar from the current volume list: non-USB volumes are
     * dropped and each USB volume gets a row whose click runs LauncherTask2 with that volume.
     */
    public final void refreshUsbVolumes() {
        LinearLayout container = usbContainer;
        if (container == null) {
            ObjectUtils.throwUninitialized("usbContainer");
            throw null;
        }
        // Removing old rows first lets this run again after a volume change without duplicating
        // rows.
        container.removeAllViews();
        StorageManagerHelper helper = storageHelper;
        if (helper == null) {
            ObjectUtils.throwUninitialized("storageHelper");
            throw null;
        }
        List allVolumes = helper.listStorageVolumes();
        List usbOnly = new ArrayList();
        for (Object item : allVolumes) {
            if (((StorageVolumeInfo) item).isUsb) {
                usbOnly.add(item);
            }
        }
        Iterator usbIterator = usbOnly.iterator();
        while (usbIterator.hasNext()) {
            Object item = usbIterator.next();
            StorageVolumeInfo usb = (StorageVolumeInfo) item;
            // Each USB row is built active when mode is 2.
            boolean selected = mode == 2;
            LinearLayout usbItem = createSidebarItem(usb.title, usb.getSummary(), selected,
                    new LauncherTask2(usb, this, 0));
            LinearLayout usbContainerNow = usbContainer;
            if (usbContainerNow == null) {
                ObjectUtils.throwUninitialized("usbContainer");
                throw null;
            }
            usbContainerNow.addView(usbItem);
        }
    }

    /**
     * Applies focus and scroll after a list load. With no items, focus moves to preferredButton or
     * a header button; with a visible preferredButton, that button takes focus; otherwise the
     * pending name and saved scroll are consumed, the list scrolls, and a layout listener carries
     * the target index into the next layout pass.
     */
    public final void updateListFocus(List items, TextView preferredButton) {
        // The empty branch reads neither pendingFocusName nor restoreIndex, so both stay pending
        // for the next call that has items.
        if (items.isEmpty()) {
            LinearLayout sidebarGroup = sidebarContainer;
            if (sidebarGroup == null) {
                ObjectUtils.throwUninitialized("sidebarContainer");
                throw null;
            }
            sidebarGroup.setDescendantFocusability(262144);
            // A preferred button that is hidden receives no focus, and because it is non-null the
            // fallbacks below are skipped, so nothing is focused here in that case.
            if (preferredButton != null && preferredButton.getVisibility() == View.VISIBLE) {
                preferredButton.requestFocus();
            }
            // Fallback order with no preferred button: in mode 7 the tab highlights are refreshed
            // and Sort takes focus; otherwise "+ Folder" if visible, then the filter button if
            // visible, then Sort.
            if (preferredButton == null) {
                if (mode == 7) {
                    updateTabStates();
                    View tabBtnAnchor = sortBtn;
                    if (tabBtnAnchor == null) {
                        ObjectUtils.throwUninitialized("sortBtn");
                        throw null;
                    }
                    tabBtnAnchor.requestFocus();
                    return;
                }
                View folderBtn = newFolderBtn;
                if (folderBtn == null) {
                    ObjectUtils.throwUninitialized("newFolderBtn");
                    throw null;
                }
                if (folderBtn.getVisibility() == View.VISIBLE) {
                    View folderBtnAnchor = newFolderBtn;
                    if (folderBtnAnchor == null) {
                        ObjectUtils.throwUninitialized("newFolderBtn");
                        throw null;
                    }
                    folderBtnAnchor.requestFocus();
                    return;
                }
                View appFilterBtnLocal = appFilterBtn;
                if (appFilterBtnLocal == null) {
                    ObjectUtils.throwUninitialized("appFilterBtn");
                    throw null;
                }
                if (appFilterBtnLocal.getVisibility() == View.VISIBLE) {
                    View filterBtn = appFilterBtn;
                    if (filterBtn == null) {
                        ObjectUtils.throwUninitialized("appFilterBtn");
                        throw null;
                    }
                    filterBtn.requestFocus();
                    return;
                }
                View fallbackSortBtn = sortBtn;
                if (fallbackSortBtn == null) {
                    ObjectUtils.throwUninitialized("sortBtn");
                    throw null;
                }
                fallbackSortBtn.requestFocus();
                return;
            }
            return;
        }
        // A visible preferred button takes focus in place of a list row; the pending name and
        // saved scroll are left unconsumed.
        if (preferredButton != null && preferredButton.getVisibility() == View.VISIBLE) {
            LinearLayout sidebarNode = sidebarContainer;
            if (sidebarNode != null) {
                sidebarNode.setDescendantFocusability(262144);
                if (preferredButton.getVisibility() == View.VISIBLE) {
                    preferredButton.requestFocus();
                }
                return;
            } else {
                ObjectUtils.throwUninitialized("sidebarContainer");
                throw null;
            }
        }
        int indexToRestore;
        // Linear search by name; the first match wins, a missing name gives row 0, and the name is
        // cleared either way so it is used once.
        if (pendingFocusName != null) {
            Iterator iterator = items.iterator();
            indexToRestore = 0;
            while (true) {
                if (!iterator.hasNext()) {
                    indexToRestore = -1;
                    break;
                }
                if (((FileItem) iterator.next()).name.equals(pendingFocusName)) {
                    break;
                }
                indexToRestore++;
            }
            pendingFocusName = null;
            if (indexToRestore < 0) {
                indexToRestore = 0;
            }
        } else {
            indexToRestore = 0;
        }
        // Read and reset together, so a saved position is applied at most once even if this method
        // runs again.
        int savedIndex = restoreIndex;
        int savedOffset = restoreOffset;
        restoreIndex = -1;
        restoreOffset = 0;
        RecyclerView recycler = this.recyclerView;
        if (recycler == null) {
            ObjectUtils.throwUninitialized("recyclerView");
            throw null;
        }
        RecyclerView.LayoutManager lm = recycler.getLayoutManager();
        // GridLayoutManager extends LinearLayoutManager, so a saved offset is restored in both
        // list and grid views.
        LinearLayoutManager linearLayoutManager =
                lm instanceof LinearLayoutManager ? (LinearLayoutManager) lm : null;
        // A saved index takes precedence over the name for the scroll itself: leaving a folder
        // restores the old scroll index and pixel offset, while the listener below still receives
        // the index found for the folder's name.
        if (savedIndex >= 0 && linearLayoutManager != null) {
            // Restore the saved scroll position and offset
            // scrollToPositionWithOffset stores the pending position and offset, drops the
            // anchor of any pending saved state and requests a layout.
            linearLayoutManager.scrollToPositionWithOffset(savedIndex, savedOffset);
        } else {
            RecyclerView scrollTarget = this.recyclerView;
            if (scrollTarget == null) {
                ObjectUtils.throwUninitialized("recyclerView");
                throw null;
            }
            scrollTarget.scrollToPosition(indexToRestore);
        }
        View listenerTarget = this.recyclerView;
        if (listenerTarget == null) {
            ObjectUtils.throwUninitialized("recyclerView");
            throw null;
        }
        // The listener receives indexToRestore, the position found by name or 0, not the saved
        // scroll index.
        listenerTarget.addOnLayoutChangeListener(new RecyclerLayoutListener(this, indexToRestore));
        RecyclerView layoutTarget = this.recyclerView;
        if (layoutTarget == null) {
            ObjectUtils.throwUninitialized("recyclerView");
            throw null;
        }
        // requestLayout runs after the listener is added, so the coming layout pass reaches
        // RecyclerLayoutListener.
        layoutTarget.requestLayout();
    }

    /**
     * Returns the item to the app that started this activity as a picked result and closes. When
     * previewManager yields no Uri for the item, nothing is returned and the activity stays open.
     */
    public final void finishPicking(FileItem item) {
        SelectionManager preview = previewManager;
        if (preview == null) {
            ObjectUtils.throwUninitialized("previewManager");
            throw null;
        }
        Uri outUri = preview.toUri(item);
        if (outUri == null) {
            return;
        }
        Intent result = new Intent();
        result.setData(outUri);
        // Flag 1 is Intent.FLAG_GRANT_READ_URI_PERMISSION, letting the receiving app read the
        // returned Uri.
        result.addFlags(1);
        // -1 is Activity.RESULT_OK.
        setResult(-1, result);
        finish();
    }

    /**
     * Starts a new selection holding only item, and shows the selection bar for it.
     */
    public final void startSelection(FileItem item) {
        // Clearing first means the toggle starts from an empty selection, so the item ends up as
        // the only one selected.
        SelectionManager selection = selectionManager;
        if (selection == null) {
            ObjectUtils.throwUninitialized("selectionManager");
            throw null;
        }
        selection.clearSelection();
        selection.toggle(item);
        // Recorded so showSelectionFocus can return to this row later.
        lastFocusedName = item.name;
        RecyclerView.Adapter adapter = fileAdapter;
        if (adapter == null) {
            ObjectUtils.throwUninitialized("fileAdapter");
            throw null;
        }
        // A full data-set change redraws every visible row, since any of them may have been
        // deselected by the clear.
        adapter.notifyDataSetChanged();
        // The count passed is 1 because the selection now holds exactly this item.
        updateSelectionUi(1);
    }

    /**
     * Opens a centered popup for sending the selected items or receiving files through a
     * DeviceServer. Selected items are turned into FileEntry rows, the server is started, every
     * view of the send and receive tabs is built, and the server's listeners are bound to those
     * views before the popup is shown and discovery is requested.
     */
    public final void openLocalSend(TextView triggerButton) {
        SelectionManager selection = selectionManager;
        if (selection == null) {
            ObjectUtils.throwUninitialized("selectionManager");
            throw null;
        }
        List selected = CollectionUtils.toList((LinkedHashSet) selection.selectedItems);
        // With no selection a toast is shown and no server is started.
        if (selected.isEmpty()) {
            Toast.makeText(this, "No items selected", Toast.LENGTH_SHORT).show();
            return;
        }
        ArrayList files = new ArrayList();
        Iterator iterator = selected.iterator();
        while (iterator.hasNext()) {
            FileItem item = (FileItem) iterator.next();
            // In mode 6 each item contributes only its own file, named after the item with ".apk"
            // appended (an item "Maps" becomes "Maps.apk"); other modes flatten files and folders
            // through collectFiles.
            if (mode == 6) {
                File apk = item.file;
                if (apk.exists()) {
                    files.add(new FileEntry(item.name.concat(".apk"), apk.length(), null, apk, true, item.mimeType, 4));
                }
            } else {
                File target = item.file;
                if (target.exists()) {
                    files.addAll(collectFiles(target, ""));
                }
            }
        }
        // Items whose files do not exist are skipped above, so a selection of only missing files
        // ends here with a toast.
        if (files.isEmpty()) {
            Toast.makeText(this, "No valid files found to send", Toast.LENGTH_SHORT).show();
            return;
        }
        LinearLayout sidebarNode = sidebarContainer;
        if (sidebarNode == null) {
            ObjectUtils.throwUninitialized("sidebarContainer");
            throw null;
        }
        // Blocks sidebar focus while the popup is open.
        sidebarNode.setDescendantFocusability(393216);
        // The panel receives the entry list, the trigger button and a LauncherTask2 built from
        // this activity and that button; the summary card below reads the panel's items rather
        // than the local list.
        TransferPanel panel = new TransferPanel(this, triggerButton, files, new LauncherTask2(this, triggerButton));
        DeviceServer server = new DeviceServer(this);
        // The server is started before any view exists; its listener fields are assigned later in
        // this method, before discovery is requested.
        server.startServer();
        LinearLayout summaryView = new LinearLayout(this);
        summaryView.setOrientation(LinearLayout.VERTICAL);
        // The helper pads summaryView and returns the rounded drawable that becomes its
        // background.
        GradientDrawable view = LauncherUtils2.setPaddingAndCreateDrawable(
                summaryView,
                panel.dpToPx(16),
                panel.dpToPx(14),
                panel.dpToPx(16),
                panel.dpToPx(16));
        view.setCornerRadius(panel.dpToPx(16));
        view.setColor(-267182285);
        view.setStroke(panel.dpToPx(1.2f), 956301311);
        summaryView.setBackground(view);
        summaryView.setElevation(panel.dpToPx(12));
        summaryView.setClipChildren(false);
        summaryView.setClipToPadding(false);
        TextView header = new TextView(this);
        header.setText("LOCALSEND");
        header.setTextSize(9.5f);
        header.setTypeface(Typeface.DEFAULT_BOLD);
        header.setLetterSpacing(0.22f);
        header.setTextColor(-1716468514);
        summaryView.addView(header);
        LinearLayout deviceRow = new LinearLayout(this);
        deviceRow.setOrientation(LinearLayout.HORIZONTAL);
        deviceRow.setGravity(Gravity.CENTER_VERTICAL);
        deviceRow.setPadding(DEFAULT_VALUE,
                panel.dpToPx(2),
                DEFAULT_VALUE,
                panel.dpToPx(10));
        TextView deviceLabel = new TextView(this);
        // The header row pairs the server's device alias with the local IP address and a fixed
        // port in monospace.
        deviceLabel.setText(server.deviceAlias);
        deviceLabel.setTextSize(13.5f);
        deviceLabel.setTypeface(Typeface.DEFAULT_BOLD);
        deviceLabel.setTextColor(-1);
        deviceLabel.setSingleLine(true);
        deviceLabel.setEllipsize(TextUtils.TruncateAt.END);
        deviceRow.addView(deviceLabel);
        TextView addressView = new TextView(this);
        addressView.setText(DeviceServer.localIpAddress().concat(":53317"));
        addressView.setTextSize(10.5f);
        addressView.setTypeface(Typeface.MONOSPACE);
        addressView.setTextColor(-16744320);
        GradientDrawable addressBg = new GradientDrawable();
        addressBg.setCornerRadius(panel.dpToPx(6));
        addressBg.setColor(570458240);
        addressBg.setStroke(panel.dpToPx(1), 1426096256);
        addressView.setBackground(addressBg);
        addressView.setPadding(panel.dpToPx(7),
                panel.dpToPx(2),
                panel.dpToPx(7),
                panel.dpToPx(2));
        LinearLayout.LayoutParams addrParams = new LinearLayout.LayoutParams(-2, -2);
        addrParams.setMarginStart(panel.dpToPx(8));
        addressView.setLayoutParams(addrParams);
        deviceRow.addView(addressView);
        summaryView.addView(deviceRow);
        LinearLayout toggleRow = new LinearLayout(this);
        toggleRow.setOrientation(LinearLayout.HORIZONTAL);
        GradientDrawable toggleBg = new GradientDrawable();
        toggleBg.setCornerRadius(panel.dpToPx(10));
        toggleBg.setColor(855638016);
        toggleBg.setStroke(panel.dpToPx(1), 587202559);
        toggleRow.setBackground(toggleBg);
        toggleRow.setPadding(panel.dpToPx(3),
                panel.dpToPx(3),
                panel.dpToPx(3),
                panel.dpToPx(3));
        toggleRow.setClipChildren(false);
        toggleRow.setClipToPadding(false);
        // Holds the selected tab as a string, starting at "send". The same holder goes to
        // applyTabState, both click listeners and both key listeners, so they all share one tab
        // state.
        FutureHolder futureHolder = new FutureHolder();
        futureHolder.value = "send";
        TextView sendBtn = new TextView(this);
        sendBtn.setId(View.generateViewId());
        sendBtn.setText("Send");
        sendBtn.setTextSize(11.5f);
        sendBtn.setTypeface(Typeface.DEFAULT_BOLD);
        sendBtn.setGravity(Gravity.CENTER);
        sendBtn.setFocusable(true);
        sendBtn.setFocusableInTouchMode(true);
        sendBtn.setPadding(panel.dpToPx(12),
                panel.dpToPx(6),
                panel.dpToPx(12),
                panel.dpToPx(6));
        TextView receiveBtn = new TextView(this);
        receiveBtn.setId(View.generateViewId());
        receiveBtn.setText("Receive");
        receiveBtn.setTextSize(11.5f);
        receiveBtn.setTypeface(Typeface.DEFAULT_BOLD);
        receiveBtn.setGravity(Gravity.CENTER);
        receiveBtn.setFocusable(true);
        receiveBtn.setFocusableInTouchMode(true);
        receiveBtn.setPadding(panel.dpToPx(12),
                panel.dpToPx(6),
                panel.dpToPx(12),
                panel.dpToPx(6));
        // One LayoutParams instance with weight 1 serves both tab buttons, so they split the row
        // equally; changing it changes both.
        LinearLayout.LayoutParams toggleButtonParams = new LinearLayout.LayoutParams(0,
                -2, 1.0f);
        toggleRow.addView(sendBtn, toggleButtonParams);
        toggleRow.addView(receiveBtn, toggleButtonParams);
        summaryView.addView(toggleRow);
        LinearLayout sendPanel = new LinearLayout(this);
        sendPanel.setOrientation(LinearLayout.VERTICAL);
        sendPanel.setClipChildren(false);
        sendPanel.setClipToPadding(false);
        sendPanel.setPadding(DEFAULT_VALUE,
                panel.dpToPx(12),
                DEFAULT_VALUE,
                DEFAULT_VALUE);
        LinearLayout receivePanel = new LinearLayout(this);
        receivePanel.setOrientation(LinearLayout.VERTICAL);
        // Only the send panel shows at first; applyTabState below draws the initial tab state from
        // the holder.
        receivePanel.setVisibility(View.GONE);
        receivePanel.setClipChildren(false);
        receivePanel.setClipToPadding(false);
        receivePanel.setPadding(DEFAULT_VALUE,
                panel.dpToPx(12),
                DEFAULT_VALUE,
                DEFAULT_VALUE);
        summaryView.addView(sendPanel);
        summaryView.addView(receivePanel);
        TransferPanel.applyTabState(futureHolder,
                sendBtn, receiveBtn, sendPanel, receivePanel, panel);
        // Each click listener gets both buttons and both panels, so either tab can show its own
        // panel and hide the other.
        sendBtn.setOnClickListener(new SendClickListener(futureHolder, sendBtn, receiveBtn, sendPanel, receivePanel, panel, 0));
        ReceiveClickListener receiveStartListener = new ReceiveClickListener(futureHolder, server, sendBtn, receiveBtn, sendPanel, receivePanel, panel, 0);
        receiveBtn.setOnClickListener(receiveStartListener);
        // Explicit left and right links between the two tab buttons keep D-pad movement inside the
        // toggle.
        sendBtn.setNextFocusRightId(receiveBtn.getId());
        receiveBtn.setNextFocusLeftId(sendBtn.getId());
        LinearLayout readyCard = new LinearLayout(this);
        readyCard.setOrientation(LinearLayout.HORIZONTAL);
        readyCard.setGravity(Gravity.CENTER_VERTICAL);
        readyCard.setClipChildren(false);
        readyCard.setClipToPadding(false);
        GradientDrawable cardShape = LauncherUtils2.setPaddingAndCreateDrawable(
                readyCard,
                panel.dpToPx(10),
                panel.dpToPx(8),
                panel.dpToPx(10),
                panel.dpToPx(8));
        cardShape.setCornerRadius(panel.dpToPx(8));
        cardShape.setColor(570425344);
        cardShape.setStroke(panel.dpToPx(1), 587202559);
        readyCard.setBackground(cardShape);
        LinearLayout.LayoutParams cardParams = new LinearLayout.LayoutParams(-1, -2);
        cardParams.setMarginStart(panel.dpToPx(4));
        cardParams.setMarginEnd(panel.dpToPx(4));
        readyCard.setLayoutParams(cardParams);
        TextView summaryText = new TextView(this);
        summaryText.setTextSize(10.5f);
        summaryText.setSingleLine(true);
        summaryText.setEllipsize(TextUtils.TruncateAt.END);
        summaryText.setTextColor(-1);
        summaryText.setLayoutParams(new LinearLayout.LayoutParams(DEFAULT_VALUE,
                -2, 1.0f));
        readyCard.addView(summaryText);
        TextView statusBadge = new TextView(this);
        statusBadge.setText("Ready");
        statusBadge.setTextSize(9.5f);
        statusBadge.setTypeface(Typeface.DEFAULT_BOLD);
        statusBadge.setTextColor(-16744320);
        statusBadge.setPadding(panel.dpToPx(6),
                panel.dpToPx(2),
                panel.dpToPx(6),
                panel.dpToPx(2));
        GradientDrawable badgeBg = new GradientDrawable();
        badgeBg.setCornerRadius(panel.dpToPx(4));
        badgeBg.setColor(637567104);
        statusBadge.setBackground(badgeBg);
        readyCard.addView(statusBadge);
        sendPanel.addView(readyCard);
        // Sums every entry's size for the summary: one entry reads as its name with the formatted
        // size; entries of 100, 200 and 300 bytes read as "3 items (" plus formatSize(600) plus
        // ")".
        ArrayList panelItems = panel.items;
        if (panelItems.isEmpty()) {
            readyCard.setVisibility(View.GONE);
        } else {
            readyCard.setVisibility(View.VISIBLE);
            long totalSize = 0L;
            Iterator infoIterator = panelItems.iterator();
            while (infoIterator.hasNext()) {
                FileEntry info = (FileEntry) infoIterator.next();
                totalSize += info.size;
            }
            if (panelItems.size() == 1) {
                summaryText.setText(((FileEntry) panelItems.get(0)).name + " (" + TransferPanel.formatSize(totalSize) + ")");
            } else {
                summaryText.setText(panelItems.size() + " items (" + TransferPanel.formatSize(totalSize) + ")");
            }
        }
        LinearLayout discoverHeader = new LinearLayout(this);
        discoverHeader.setOrientation(LinearLayout.HORIZONTAL);
        discoverHeader.setGravity(Gravity.CENTER_VERTICAL);
        discoverHeader.setClipChildren(false);
        discoverHeader.setClipToPadding(false);
        discoverHeader.setPadding(panel.dpToPx(6),
                panel.dpToPx(10),
                panel.dpToPx(6),
                panel.dpToPx(4));
        TextView headerTitle = new TextView(this);
        headerTitle.setText("NEARBY DEVICES");
        headerTitle.setTextSize(9.5f);
        headerTitle.setTypeface(Typeface.DEFAULT_BOLD);
        headerTitle.setLetterSpacing(0.18f);
        headerTitle.setTextColor(-1716468514);
        headerTitle.setLayoutParams(new LinearLayout.LayoutParams(DEFAULT_VALUE,
                -2, 1.0f));
        discoverHeader.addView(headerTitle);
        TextView scanButton = new TextView(this);
        scanButton.setId(View.generateViewId());
        scanButton.setText("Scan");
        scanButton.setTextSize(10.0f);
        scanButton.setTypeface(Typeface.DEFAULT_BOLD);
        scanButton.setTextColor(-16744320);
        scanButton.setFocusable(true);
        scanButton.setFocusableInTouchMode(true);
        scanButton.setPadding(panel.dpToPx(8),
                panel.dpToPx(3),
                panel.dpToPx(8),
                panel.dpToPx(3));
        GradientDrawable scanNormal = new GradientDrawable();
        scanNormal.setCornerRadius(panel.dpToPx(5));
        scanNormal.setColor(637567104);
        GradientDrawable scanFocused = new GradientDrawable();
        scanFocused.setCornerRadius(panel.dpToPx(5));
        scanFocused.setColor(-16744320);
        scanFocused.setStroke(panel.dpToPx(1.5f), -1);
        scanButton.setBackground(scanNormal);
        scanButton.setOnFocusChangeListener(new FocusStyler(scanButton,
                scanFocused, scanNormal, 0));
        scanButton.setOnKeyListener(new KeyStyler(scanButton,
                DEFAULT_VALUE));
        // The scan button's click runs ClickActionListener variant 2 with the server and panel.
        scanButton.setOnClickListener(new ClickActionListener(server, panel, 2));
        discoverHeader.addView(scanButton);
        sendPanel.addView(discoverHeader);
        ScrollView deviceScroll = new ScrollView(this);
        // The scroll view itself is not focusable, so D-pad focus goes to the rows placed in
        // deviceListLayout.
        deviceScroll.setFocusable(false);
        deviceScroll.setClipChildren(false);
        deviceScroll.setClipToPadding(false);
        deviceScroll.setLayoutParams(new LinearLayout.LayoutParams(-1,
                -2));
        LinearLayout deviceListLayout = new LinearLayout(this);
        deviceListLayout.setOrientation(LinearLayout.VERTICAL);
        deviceListLayout.setClipChildren(false);
        deviceListLayout.setClipToPadding(false);
        deviceScroll.addView(deviceListLayout);
        sendPanel.addView(deviceScroll);
        TextView scanningText = new TextView(this);
        scanningText.setText("Searching for LocalSend devices on local Wi-Fi...");
        scanningText.setTextSize(10.5f);
        scanningText.setTextColor(-1996488705);
        scanningText.setGravity(Gravity.CENTER);
        scanningText.setPadding(panel.dpToPx(12),
                panel.dpToPx(16),
                panel.dpToPx(12),
                panel.dpToPx(16));
        sendPanel.addView(scanningText);
        LinearLayout sendProgressCard = new LinearLayout(this);
        sendProgressCard.setOrientation(LinearLayout.VERTICAL);
        // The send progress card starts hidden; the server's listeners receive it and its child
        // views.
        sendProgressCard.setVisibility(View.GONE);
        sendProgressCard.setClipChildren(false);
        sendProgressCard.setClipToPadding(false);
        GradientDrawable progressShape = LauncherUtils2.setPaddingAndCreateDrawable(
                sendProgressCard,
                panel.dpToPx(14),
                panel.dpToPx(12),
                panel.dpToPx(14),
                panel.dpToPx(12));
        progressShape.setCornerRadius(panel.dpToPx(12));
        progressShape.setColor(637567104);
        progressShape.setStroke(panel.dpToPx(1), 1711308928);
        sendProgressCard.setBackground(progressShape);
        LinearLayout.LayoutParams progressCardParams = new LinearLayout.LayoutParams(-1,
                -2);
        progressCardParams.topMargin = panel.dpToPx(10);
        progressCardParams.setMarginStart(panel.dpToPx(4));
        progressCardParams.setMarginEnd(panel.dpToPx(4));
        sendProgressCard.setLayoutParams(progressCardParams);
        TextView progressTitle = new TextView(this);
        progressTitle.setTextSize(11.5f);
        progressTitle.setTypeface(Typeface.DEFAULT_BOLD);
        progressTitle.setTextColor(-1);
        progressTitle.setSingleLine(true);
        progressTitle.setEllipsize(TextUtils.TruncateAt.END);
        sendProgressCard.addView(progressTitle);
        TextView progressDetail = new TextView(this);
        progressDetail.setTextSize(10.0f);
        progressDetail.setTextColor(-1711276033);
        LinearLayout.LayoutParams detailParams = new LinearLayout.LayoutParams(-2,
                -2);
        detailParams.topMargin = panel.dpToPx(2);
        progressDetail.setLayoutParams(detailParams);
        sendProgressCard.addView(progressDetail);
        View progressFill = new View(this);
        GradientDrawable fillShape = new GradientDrawable();
        fillShape.setCornerRadius(panel.dpToPx(3));
        fillShape.setColor(-16744320);
        progressFill.setBackground(fillShape);
        FrameLayout progressBarTrack = new FrameLayout(this);
        GradientDrawable trackShape = new GradientDrawable();
        trackShape.setCornerRadius(panel.dpToPx(3));
        trackShape.setColor(872415231);
        progressBarTrack.setBackground(trackShape);
        LinearLayout.LayoutParams trackParams = new LinearLayout.LayoutParams(-1,
                panel.dpToPx(6));
        trackParams.topMargin = panel.dpToPx(8);
        progressBarTrack.setLayoutParams(trackParams);
        // The fill starts at zero width and the full track height inside the track frame.
        progressBarTrack.addView(progressFill, new FrameLayout.LayoutParams(DEFAULT_VALUE,
                -1));
        sendProgressCard.addView(progressBarTrack);
        LinearLayout sendActionsRow = new LinearLayout(this);
        sendActionsRow.setOrientation(LinearLayout.HORIZONTAL);
        sendActionsRow.setGravity(Gravity.CENTER_VERTICAL);
        sendActionsRow.setClipChildren(false);
        sendActionsRow.setClipToPadding(false);
        LinearLayout.LayoutParams sendActionsParams = new LinearLayout.LayoutParams(-1,
                -2);
        sendActionsParams.topMargin = panel.dpToPx(6);
        sendActionsRow.setLayoutParams(sendActionsParams);
        TextView progressInfo = new TextView(this);
        progressInfo.setTextSize(10.0f);
        progressInfo.setTypeface(Typeface.MONOSPACE);
        progressInfo.setTextColor(-855638017);
        progressInfo.setLayoutParams(new LinearLayout.LayoutParams(DEFAULT_VALUE,
                -2, 1.0f));
        TextView cancelButton = new TextView(this);
        cancelButton.setId(View.generateViewId());
        cancelButton.setText("Cancel");
        cancelButton.setTextSize(10.5f);
        cancelButton.setTypeface(Typeface.DEFAULT_BOLD);
        cancelButton.setTextColor(-47814);
        cancelButton.setFocusable(true);
        cancelButton.setFocusableInTouchMode(true);
        cancelButton.setPadding(panel.dpToPx(12),
                panel.dpToPx(5),
                panel.dpToPx(12),
                panel.dpToPx(5));
        GradientDrawable cancelNormal = new GradientDrawable();
        cancelNormal.setCornerRadius(panel.dpToPx(6));
        cancelNormal.setColor(872367418);
        cancelNormal.setStroke(panel.dpToPx(1), 1442792762);
        GradientDrawable cancelFocused = new GradientDrawable();
        cancelFocused.setCornerRadius(panel.dpToPx(6));
        cancelFocused.setColor(-1996536518);
        cancelFocused.setStroke(panel.dpToPx(2), -1);
        cancelButton.setBackground(cancelNormal);
        cancelButton.setOnFocusChangeListener(new FocusStyler(cancelButton,
                cancelFocused, cancelNormal, 1));
        cancelButton.setOnKeyListener(new KeyStyler(cancelButton,
                1));
        // The send and receive cancel buttons use ClickActionListener2 with the same server,
        // variants 0 and 1.
        cancelButton.setOnClickListener(new ClickActionListener2(server, DEFAULT_VALUE));
        sendActionsRow.addView(progressInfo);
        sendActionsRow.addView(cancelButton);
        sendProgressCard.addView(sendActionsRow);
        sendPanel.addView(sendProgressCard);
        LinearLayout readyStateCard = new LinearLayout(this);
        readyStateCard.setOrientation(LinearLayout.VERTICAL);
        GradientDrawable readyShape = LauncherUtils2.setPaddingAndCreateDrawable(
                readyStateCard,
                panel.dpToPx(14),
                panel.dpToPx(12),
                panel.dpToPx(14),
                panel.dpToPx(12));
        readyShape.setCornerRadius(panel.dpToPx(12));
        readyShape.setColor(606352973);
        readyShape.setStroke(panel.dpToPx(1), 587202559);
        readyStateCard.setBackground(readyShape);
        TextView readyTitle = new TextView(this);
        readyTitle.setText("Ready to receive files");
        readyTitle.setTextSize(12.0f);
        readyTitle.setTypeface(Typeface.DEFAULT_BOLD);
        readyTitle.setTextColor(-1);
        readyStateCard.addView(readyTitle);
        TextView readyHint = new TextView(this);
        readyHint.setText("Auto-saves to /sdcard/Download");
        readyHint.setTextSize(10.5f);
        readyHint.setTextColor(-1711276033);
        LinearLayout.LayoutParams readyHintParams = new LinearLayout.LayoutParams(-2,
                -2);
        readyHintParams.topMargin = panel.dpToPx(4);
        readyHint.setLayoutParams(readyHintParams);
        readyStateCard.addView(readyHint);
        receivePanel.addView(readyStateCard);
        LinearLayout receiveProgressCard = new LinearLayout(this);
        receiveProgressCard.setOrientation(LinearLayout.VERTICAL);
        receiveProgressCard.setVisibility(View.GONE);
        receiveProgressCard.setClipChildren(false);
        receiveProgressCard.setClipToPadding(false);
        GradientDrawable receiveProgressShape = LauncherUtils2.setPaddingAndCreateDrawable(
                receiveProgressCard,
                panel.dpToPx(14),
                panel.dpToPx(12),
                panel.dpToPx(14),
                panel.dpToPx(12));
        receiveProgressShape.setCornerRadius(panel.dpToPx(12));
        receiveProgressShape.setColor(637567104);
        receiveProgressShape.setStroke(panel.dpToPx(1), 1711308928);
        receiveProgressCard.setBackground(receiveProgressShape);
        LinearLayout.LayoutParams receiveProgressParams = new LinearLayout.LayoutParams(-1,
                -2);
        receiveProgressParams.topMargin = panel.dpToPx(10);
        receiveProgressCard.setLayoutParams(receiveProgressParams);
        TextView receiveTitle = new TextView(this);
        receiveTitle.setTextSize(11.5f);
        receiveTitle.setTypeface(Typeface.DEFAULT_BOLD);
        receiveTitle.setTextColor(-1);
        receiveTitle.setSingleLine(true);
        receiveTitle.setEllipsize(TextUtils.TruncateAt.END);
        receiveProgressCard.addView(receiveTitle);
        TextView receiveDetail = new TextView(this);
        receiveDetail.setTextSize(10.0f);
        receiveDetail.setTextColor(-1711276033);
        LinearLayout.LayoutParams receiveDetailParams = new LinearLayout.LayoutParams(-2,
                -2);
        receiveDetailParams.topMargin = panel.dpToPx(2);
        receiveDetail.setLayoutParams(receiveDetailParams);
        receiveProgressCard.addView(receiveDetail);
        View receiveFill = new View(this);
        GradientDrawable receiveFillShape = new GradientDrawable();
        receiveFillShape.setCornerRadius(panel.dpToPx(3));
        receiveFillShape.setColor(-16744320);
        receiveFill.setBackground(receiveFillShape);
        FrameLayout receiveTrack = new FrameLayout(this);
        GradientDrawable receiveTrackShape = new GradientDrawable();
        receiveTrackShape.setCornerRadius(panel.dpToPx(3));
        receiveTrackShape.setColor(872415231);
        receiveTrack.setBackground(receiveTrackShape);
        LinearLayout.LayoutParams receiveTrackParams = new LinearLayout.LayoutParams(-1,
                panel.dpToPx(6));
        receiveTrackParams.topMargin = panel.dpToPx(8);
        receiveTrack.setLayoutParams(receiveTrackParams);
        receiveTrack.addView(receiveFill, new FrameLayout.LayoutParams(DEFAULT_VALUE,
                -1));
        receiveProgressCard.addView(receiveTrack);
        LinearLayout receiveActionsRow = new LinearLayout(this);
        receiveActionsRow.setOrientation(LinearLayout.HORIZONTAL);
        receiveActionsRow.setGravity(Gravity.CENTER_VERTICAL);
        receiveActionsRow.setClipChildren(false);
        receiveActionsRow.setClipToPadding(false);
        LinearLayout.LayoutParams receiveActionsParams = new LinearLayout.LayoutParams(-1,
                -2);
        receiveActionsParams.topMargin = panel.dpToPx(6);
        receiveActionsRow.setLayoutParams(receiveActionsParams);
        TextView receiveInfo = new TextView(this);
        receiveInfo.setTextSize(10.0f);
        receiveInfo.setTypeface(Typeface.MONOSPACE);
        receiveInfo.setTextColor(-855638017);
        receiveInfo.setLayoutParams(new LinearLayout.LayoutParams(DEFAULT_VALUE,
                -2, 1.0f));
        TextView receiveCancelButton = new TextView(this);
        receiveCancelButton.setId(View.generateViewId());
        receiveCancelButton.setText("Cancel");
        receiveCancelButton.setTextSize(10.5f);
        receiveCancelButton.setTypeface(Typeface.DEFAULT_BOLD);
        receiveCancelButton.setTextColor(-47814);
        receiveCancelButton.setFocusable(true);
        receiveCancelButton.setFocusableInTouchMode(true);
        receiveCancelButton.setPadding(panel.dpToPx(12),
                panel.dpToPx(5),
                panel.dpToPx(12),
                panel.dpToPx(5));
        GradientDrawable receiveCancelNormal = new GradientDrawable();
        receiveCancelNormal.setCornerRadius(panel.dpToPx(6));
        receiveCancelNormal.setColor(872367418);
        receiveCancelNormal.setStroke(panel.dpToPx(1), 1442792762);
        GradientDrawable receiveCancelFocused = new GradientDrawable();
        receiveCancelFocused.setCornerRadius(panel.dpToPx(6));
        receiveCancelFocused.setColor(-1996536518);
        receiveCancelFocused.setStroke(panel.dpToPx(2), -1);
        receiveCancelButton.setBackground(receiveCancelNormal);
        receiveCancelButton.setOnFocusChangeListener(new FocusStyler(receiveCancelButton,
                receiveCancelFocused, receiveCancelNormal, 2));
        receiveCancelButton.setOnKeyListener(new KeyStyler(receiveCancelButton,
                2));
        receiveCancelButton.setOnClickListener(new ClickActionListener2(server, 1));
        receiveActionsRow.addView(receiveInfo);
        receiveActionsRow.addView(receiveCancelButton);
        receiveProgressCard.addView(receiveActionsRow);
        receivePanel.addView(receiveProgressCard);
        // Each tab button's key listener receives the views it can move focus to: from Send, the
        // Receive button and the scan button; from Receive, the Send button and the receive
        // progress card with its cancel button.
        PreviewKeyListener sendKeyListener = new PreviewKeyListener(futureHolder, receiveBtn, server, scanButton,
                sendBtn, sendPanel, receivePanel, panel, 1);
        sendBtn.setOnKeyListener(sendKeyListener);
        PreviewKeyListener receiveKeyListener = new PreviewKeyListener(futureHolder, sendBtn, receiveProgressCard,
                receiveCancelButton, receiveBtn, sendPanel, receivePanel, panel, 2);
        receiveBtn.setOnKeyListener(receiveKeyListener);
        // Key events on the scan button are handled with the Send button and the device list
        // layout.
        scanButton.setOnKeyListener(new KeyListenerHandler(sendBtn, deviceListLayout, 2));
        // TransferStateListener holds the device list, scanning text, scan button and send
        // progress views; TransferProgressListener holds both progress cards with their child
        // views and the tab controls.
        server.listener = new TransferStateListener(panel, deviceListLayout, scanningText, scanButton,
                sendProgressCard, cancelButton, progressTitle, progressDetail, progressInfo, progressFill, server);
        server.progressListener = new TransferProgressListener(panel, futureHolder, receiveProgressCard, receiveTitle,
                receiveDetail, receiveInfo, receiveFill, receiveCancelButton, receiveTrack, sendProgressCard,
                progressTitle, progressDetail, progressInfo, progressFill, cancelButton, progressBarTrack,
                sendBtn, receiveBtn, sendPanel, receivePanel);
        // stopTask receives both progress cards.
        server.stopTask = new UiActionTask(panel, sendProgressCard, receiveProgressCard, 0);
        // Fixed width of 380dp, content height, and focusable so the popup takes key input.
        PopupWindow popup = new PopupWindow(summaryView,
                panel.dpToPx(380), -2, true);
        // A transparent background drawable together with outside touches lets a touch outside
        // close the popup, which runs PopupDismissListener with the server and panel.
        popup.setBackgroundDrawable(new ColorDrawable(0));
        popup.setOutsideTouchable(true);
        popup.setOnDismissListener(new PopupDismissListener(server, panel));
        // Makes the popup's root able to hold focus, so KeyActionListener variant 1 can receive
        // keys with the server, panel and popup.
        summaryView.setFocusableInTouchMode(true);
        summaryView.setOnKeyListener(new KeyActionListener(server, panel, popup, 1));
        View decorView = getWindow().getDecorView();
        popup.showAtLocation(decorView,
                Gravity.CENTER, DEFAULT_VALUE,
                DEFAULT_VALUE);
        // Discovery is requested only after the popup is showing and every listener field on the
        // server has been set.
        server.requestMulticast();
        // Focus is requested in a posted runnable so it runs after the popup's views are attached.
        sendBtn.post(new FocusRequester(sendBtn, 2));
    }

    /**
     * Back unwinds state in order: an open overlay first, then an active selection, then the
     * folder history, and only when all three are empty the default behavior. Each step returns,
     * so one press undoes one level.
     */
    @Override
    public final void onBackPressed() {
        FrameLayout overlay = this.overlay;
        if (overlay != null) {
            View view = this.getWindow().getDecorView();
            ViewGroup viewGroup = view instanceof ViewGroup
                    ? (ViewGroup) view
                    : null;
            if (viewGroup != null) {
                // The overlay is removed only when the decor view is a ViewGroup, but the field is
                // cleared either way.
                viewGroup.removeView(this.overlay);
            }
            this.overlay = null;
            // null as preferred button lets updateListFocus pick a row or header button itself.
            updateListFocus(currentItems, null);
            return;
        }
        SelectionManager selection = selectionManager;
        if (selection == null) {
            ObjectUtils.throwUninitialized("selectionManager");
            throw null;
        }
        boolean empty = ((LinkedHashSet) selection.selectedItems).isEmpty();
        if (!empty) {
            SelectionManager selectionNow = selectionManager;
            if (selectionNow == null) {
                ObjectUtils.throwUninitialized("selectionManager");
                throw null;
            }
            // The first selected item is captured before the clear below, so its name is still
            // known when setting the focus target afterwards.
            FileItem focusedItem =
                    (FileItem) CollectionUtils.firstOrNull(
                            CollectionUtils.toList((LinkedHashSet) selectionNow.selectedItems));
            SelectionManager selectionClear = selectionManager;
            if (selectionClear == null) {
                ObjectUtils.throwUninitialized("selectionManager");
                throw null;
            }
            selectionClear.clearSelection();
            updateSelectionUi(0);
            RecyclerView.Adapter adapter = fileAdapter;
            if (adapter == null) {
                ObjectUtils.throwUninitialized("fileAdapter");
                throw null;
            }
            adapter.notifyDataSetChanged();
            // Focus returns to the earliest-selected row after the selection is dropped.
            if (focusedItem != null) {
                pendingFocusName = focusedItem.name;
            }
            updateListFocus(currentItems, null);
            return;
        }
        // Pops the most recent folder and its saved row name, scroll index and offset;
        // showDirectory reloads and updateListFocus later applies the restored values.
        if (!dirStack.isEmpty()) {
            currentDir = dirStack.remove(dirStack.size() - 1);
            pendingFocusName = !nameStack.isEmpty()
                    ? nameStack.remove(nameStack.size() - 1)
                    : null;
            restoreIndex = !indexStack.isEmpty()
                    ? ((Number) indexStack.remove(indexStack.size() - 1)).intValue()
                    : -1;
            restoreOffset = !offsetStack.isEmpty()
                    ? ((Number) offsetStack.remove(offsetStack.size() - 1)).intValue()
                    : 0;
            showDirectory();
            return;
        }
        // Reached only with no overlay, no selection and an empty folder stack.
        super.onBackPressed();
    }

    /**
     * Reads the intent into the picker fields, creates the helpers, registers for media
     * broadcasts, builds the whole layout in code and finally lists currentDir. Helper fields are
     * assigned before the layout because sidebar rows and the adapter use them.
     */
    @Override
    public final void onCreate(Bundle b) {
        super.onCreate(b);
        Intent intent = getIntent();
        String action = intent != null ? intent.getAction() : null;
        // areEqual also handles a null action, which occurs when there is no intent.
        boolean cd = ObjectUtils.areEqual(
                action,
                "android.intent.action.CREATE_DOCUMENT");
        createDocumentMode = cd;
        // CREATE_DOCUMENT counts as picking too, so pickMode is true for all four actions.
        pickMode = cd || DefaultLauncherHelper.listOf(new String[]{
                "android.intent.action.OPEN_DOCUMENT",
                "android.intent.action.GET_CONTENT",
                "android.intent.action.OPEN_DOCUMENT_TREE"
        }).contains(action);
        Intent intent2 = getIntent();
        title = intent2 != null ? intent2.getStringExtra("android.intent.extra.TITLE") : null;
        Intent intent3 = getIntent();
        // Defaults to false when the intent or the extra is absent.
        allowMultiple = intent3 != null && intent3.getBooleanExtra("android.intent.extra.ALLOW_MULTIPLE", false);
        storageHelper = new StorageManagerHelper(this);
        selectionManager = new SelectionManager(10, (byte) 0);
        previewManager = new SelectionManager(this);
        operationManager = new OperationManager(this);
        backupManager = new BackupManager(this);
        apkBackupManager = new BackupManager(this);
        StorageManagerHelper helper = storageHelper;
        if (helper == null) {
            ObjectUtils.throwUninitialized("storageHelper");
            throw null;
        }
        // Variant 0 of FileManagerAction becomes the helper's change callback.
        helper.onChange = new FileManagerAction(this, 0);
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.intent.action.MEDIA_MOUNTED");
        filter.addAction("android.intent.action.MEDIA_UNMOUNTED");
        filter.addAction("android.intent.action.MEDIA_REMOVED");
        filter.addAction("android.intent.action.MEDIA_EJECT");
        filter.addAction(
                "android.intent.action.MEDIA_BAD_REMOVAL");
        // Media mount broadcasts carry a file: Uri, and a filter with no data scheme would not
        // match intents that have data, so the scheme is required for these actions to arrive.
        filter.addDataScheme("file");
        // Registration failures are swallowed, so the browser still opens without live volume
        // updates.
        try {
            ((FileManagerActivity) helper.context).registerReceiver(
                    (StorageManagerHelper$storageReceiver$1) helper.receiver, filter);
        } catch (Exception ignored) {
        }
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.HORIZONTAL);
        root.setBackgroundColor(-15789028);
        root.setLayoutParams(new ViewGroup.LayoutParams(-1, -1));
        root.setClipChildren(false);
        root.setClipToPadding(false);
        ScrollView sidebarScroll = new ScrollView(this);
        // The sidebar is a fixed 220dp column; fillViewport lets its content stretch to the full
        // height when shorter.
        sidebarScroll.setLayoutParams(new LinearLayout.LayoutParams(
                dpToPx(220),
                -1));
        sidebarScroll.setFillViewport(true);
        sidebarScroll.setBackgroundColor(-300540890);
        sidebarScroll.setClipChildren(false);
        sidebarScroll.setClipToPadding(false);
        LinearLayout sidebar = new LinearLayout(this);
        sidebar.setOrientation(LinearLayout.VERTICAL);
        sidebar.setPadding(dpToPx(16),
                dpToPx(20),
                dpToPx(16),
                dpToPx(20));
        sidebar.setClipChildren(false);
        sidebar.setClipToPadding(false);
        // Assigned before any addSidebarHeader or addView call, because those read the field.
        sidebarContainer = sidebar;
        TextView sidebarTitle = new TextView(this);
        sidebarTitle.setText("STREAMER FILES");
        sidebarTitle.setTextSize(12.0f);
        sidebarTitle.setLetterSpacing(0.16f);
        sidebarTitle.setTypeface(Typeface.DEFAULT_BOLD);
        sidebarTitle.setTextColor(-16744320);
        sidebarTitle.setPadding(dpToPx(4),
                DEFAULT_VALUE,
                dpToPx(4),
                dpToPx(14));
        ViewGroup sidebarGroup = sidebarContainer;
        if (sidebarGroup == null) {
            ObjectUtils.throwUninitialized("sidebarContainer");
            throw null;
        }
        sidebarGroup.addView(sidebarTitle);
        addSidebarHeader("STORAGE");
        StorageManagerHelper currentHelper = storageHelper;
        if (currentHelper == null) {
            ObjectUtils.throwUninitialized("storageHelper");
            throw null;
        }
        List volumes = currentHelper.listStorageVolumes();
        // The first non-USB volume, in list order, supplies the internal-storage subtitle; with
        // none found the subtitle reads "Device storage".
        Object primaryVolumeValue = null;
        Iterator iterator = volumes.iterator();
        while (true) {
            if (!iterator.hasNext()) {
                break;
            }
            Object primaryVolume = iterator.next();
            StorageVolumeInfo volume = (StorageVolumeInfo) primaryVolume;
            if (!volume.isUsb) {
                primaryVolumeValue = primaryVolume;
                break;
            }
        }
        StorageVolumeInfo primaryStorage = (StorageVolumeInfo) primaryVolumeValue;
        // Internal storage is built as the active row, matching the initial mode 1 and the
        // directory listed at the end of onCreate.
        LinearLayout internalBtn = createSidebarItem("Internal storage", primaryStorage != null
                ? primaryStorage.getSummary()
                : "Device storage", true, new FileManagerAction(this, 1));
        internalBtn.setId(View.generateViewId());
        internalStorageBtn = internalBtn;
        ViewGroup groupNow = sidebarContainer;
        if (groupNow == null) {
            ObjectUtils.throwUninitialized("sidebarContainer");
            throw null;
        }
        groupNow.addView(internalBtn);
        // USB rows live in their own container placed between internal storage and the apps
        // section, so refreshUsbVolumes can rebuild them without touching other rows.
        LinearLayout usbBox = new LinearLayout(this);
        usbBox.setOrientation(LinearLayout.VERTICAL);
        usbBox.setClipChildren(false);
        usbBox.setClipToPadding(false);
        usbContainer = usbBox;
        ViewGroup sidebarNow = sidebarContainer;
        if (sidebarNow == null) {
            ObjectUtils.throwUninitialized("sidebarContainer");
            throw null;
        }
        sidebarNow.addView(usbBox);
        addSidebarHeader("APPLICATIONS");
        LinearLayout installedItem = createSidebarItem("Installed apps",
                "User & system packages", false, new FileManagerAction(this, 4));
        installedItem.setId(View.generateViewId());
        this.installedAppsBtn = installedItem;
        ViewGroup installedGroup = sidebarContainer;
        if (installedGroup == null) {
            ObjectUtils.throwUninitialized("sidebarContainer");
            throw null;
        }
        installedGroup.addView(installedItem);
        LinearLayout apkBackupsItem = createSidebarItem("APK backups",
                "Preserved exact APKs", false, new FileManagerAction(this, 5));
        apkBackupsItem.setId(View.generateViewId());
        this.apkBackupsBtn = apkBackupsItem;
        ViewGroup apkGroup = sidebarContainer;
        if (apkGroup == null) {
            ObjectUtils.throwUninitialized("sidebarContainer");
            throw null;
        }
        apkGroup.addView(apkBackupsItem);
        LinearLayout internalRef = internalStorageBtn;
        if (internalRef == null) {
            ObjectUtils.throwUninitialized("internalStorageBtn");
            throw null;
        }
        LinearLayout installedRef = installedAppsBtn;
        if (installedRef == null) {
            ObjectUtils.throwUninitialized("installedAppsBtn");
            throw null;
        }
        // Explicit up and down links chain internal storage, installed apps and APK backups; the
        // down link from internal storage points straight at installed apps.
        internalRef.setNextFocusDownId(installedRef.getId());
        LinearLayout installedRefUp = installedAppsBtn;
        if (installedRefUp == null) {
            ObjectUtils.throwUninitialized("installedAppsBtn");
            throw null;
        }
        LinearLayout internalUp = internalStorageBtn;
        if (internalUp == null) {
            ObjectUtils.throwUninitialized("internalStorageBtn");
            throw null;
        }
        installedRefUp.setNextFocusUpId(internalUp.getId());
        LinearLayout installedRefDown = installedAppsBtn;
        if (installedRefDown == null) {
            ObjectUtils.throwUninitialized("installedAppsBtn");
            throw null;
        }
        LinearLayout apkRef = apkBackupsBtn;
        if (apkRef == null) {
            ObjectUtils.throwUninitialized("apkBackupsBtn");
            throw null;
        }
        installedRefDown.setNextFocusDownId(apkRef.getId());
        LinearLayout apkRefUp = apkBackupsBtn;
        if (apkRefUp == null) {
            ObjectUtils.throwUninitialized("apkBackupsBtn");
            throw null;
        }
        LinearLayout installedUp = installedAppsBtn;
        if (installedUp == null) {
            ObjectUtils.throwUninitialized("installedAppsBtn");
            throw null;
        }
        apkRefUp.setNextFocusUpId(installedUp.getId());
        LinearLayout sidebarRef = sidebarContainer;
        if (sidebarRef == null) {
            ObjectUtils.throwUninitialized("sidebarContainer");
            throw null;
        }
        sidebarScroll.addView(sidebarRef);
        root.addView(sidebarScroll);
        LinearLayout main = new LinearLayout(this);
        main.setOrientation(LinearLayout.VERTICAL);
        // Zero width with weight 1 makes the main column take all width left by the sidebar.
        main.setLayoutParams(new LinearLayout.LayoutParams(
                DEFAULT_VALUE,
                -1, 1.0f));
        main.setPadding(dpToPx(20),
                dpToPx(16),
                dpToPx(20),
                dpToPx(16));
        main.setClipChildren(false);
        main.setClipToPadding(false);
        LinearLayout header = new LinearLayout(this);
        header.setOrientation(LinearLayout.HORIZONTAL);
        header.setGravity(Gravity.CENTER_VERTICAL);
        header.setClipChildren(false);
        header.setClipToPadding(false);
        LinearLayout.LayoutParams headerLp = new LinearLayout.LayoutParams(
                -1,
                dpToPx(44));
        headerLp.bottomMargin = dpToPx(6);
        header.setLayoutParams(headerLp);
        TextView breadcrumb = new TextView(this);
        breadcrumb.setText("Internal storage");
        breadcrumb.setTextSize(14.0f);
        breadcrumb.setTypeface(Typeface.DEFAULT_BOLD);
        breadcrumb.setTextColor(-1);
        breadcrumb.setSingleLine(true);
        // Ellipsizing at the start keeps the end of a long path visible.
        breadcrumb.setEllipsize(TextUtils.TruncateAt.START);
        breadcrumb.setLayoutParams(new LinearLayout.LayoutParams(
                DEFAULT_VALUE,
                -2, 1.0f));
        breadcrumbTv = breadcrumb;
        header.addView(breadcrumb);
        LinearLayout actionRowLayout = new LinearLayout(this);
        actionRowLayout.setOrientation(LinearLayout.HORIZONTAL);
        actionRowLayout.setGravity(Gravity.CENTER_VERTICAL);
        actionRowLayout.setClipChildren(false);
        actionRowLayout.setClipToPadding(false);
        actionRow = actionRowLayout;
        // The initial label matches sortMode 1; the sort button's key listener from
        // createActionButton is replaced just below.
        TextView sortButton = createActionButton("Sort: Name \u25b2", new ClickActionHandler(this, 10));
        sortButton.setOnKeyListener(new ActivityKeyListener(this, 0));
        this.sortBtn = sortButton;
        ViewGroup actionGroup = actionRow;
        if (actionGroup == null) {
            ObjectUtils.throwUninitialized("actionRow");
            throw null;
        }
        actionGroup.addView(sortButton);
        // The filter button starts hidden; showInstalledApps shows it and the other show methods
        // hide it.
        TextView filterButton = createActionButton("Filter: User apps", new ClickActionHandler(this, 11));
        filterButton.setVisibility(View.GONE);
        this.appFilterBtn = filterButton;
        ViewGroup actionGroupNow = actionRow;
        if (actionGroupNow == null) {
            ObjectUtils.throwUninitialized("actionRow");
            throw null;
        }
        actionGroupNow.addView(filterButton);
        // The view toggle is not kept in a field; only its click handler refers back to the
        // activity.
        TextView viewToggleBtn = createActionButton("Grid", new ClickActionHandler(this, 12));
        ViewGroup actionGroupView = actionRow;
        if (actionGroupView == null) {
            ObjectUtils.throwUninitialized("actionRow");
            throw null;
        }
        actionGroupView.addView(viewToggleBtn);
        TextView folderButton = this.newFolderBtn = createActionButton("+ Folder", new ClickActionHandler(this, 13));
        ViewGroup actionGroupFolder = actionRow;
        if (actionGroupFolder == null) {
            ObjectUtils.throwUninitialized("actionRow");
            throw null;
        }
        actionGroupFolder.addView(folderButton);
        // Paste stays hidden until stageSelection shows it with a count.
        TextView pasteButton = createActionButton("Paste", new ClickActionHandler(this, 14));
        pasteButton.setVisibility(View.GONE);
        this.pasteBtn = pasteButton;
        ViewGroup actionGroupPaste = actionRow;
        if (actionGroupPaste == null) {
            ObjectUtils.throwUninitialized("actionRow");
            throw null;
        }
        actionGroupPaste.addView(pasteButton);
        // In create-document mode a Save button proposes the intent's title, or "backup.json", as
        // the file name.
        if (createDocumentMode) {
            String saveName = title;
            if (saveName == null) {
                saveName = "backup.json";
            }
            TextView saveBtn = createActionButton("Save here: ".concat(saveName),
                    new ResultHandler(this, saveName, 1));
            Drawable background = saveBtn.getBackground();
            // Recoloring the normal drawable from createActionButton gives the Save button the
            // same color as a focused button even when unfocused.
            GradientDrawable drawable = background instanceof GradientDrawable ? (GradientDrawable) background : null;
            if (drawable != null) {
                drawable.setColor(-16744320);
            }
            ViewGroup actionGroupSave = actionRow;
            if (actionGroupSave != null) {
                actionGroupSave.addView(saveBtn);
            } else {
                ObjectUtils.throwUninitialized("actionRow");
                throw null;
            }
        }
        LinearLayout actionGroupHeader = actionRow;
        if (actionGroupHeader == null) {
            ObjectUtils.throwUninitialized("actionRow");
            throw null;
        }
        // The action row and the selection bar share the header; updateSelectionUi shows one and
        // hides the other.
        header.addView(actionGroupHeader);
        LinearLayout selectionBarLayout = new LinearLayout(this);
        selectionBarLayout.setOrientation(LinearLayout.HORIZONTAL);
        selectionBarLayout.setGravity(Gravity.CENTER_VERTICAL);
        selectionBarLayout.setVisibility(View.GONE);
        selectionBarLayout.setClipChildren(false);
        selectionBarLayout.setClipToPadding(false);
        selectionBar = selectionBarLayout;
        LinearLayout selectionActions = new LinearLayout(this);
        selectionActions.setOrientation(LinearLayout.HORIZONTAL);
        selectionActions.setGravity(Gravity.CENTER_VERTICAL);
        selectionActions.setClipChildren(false);
        selectionActions.setClipToPadding(false);
        selActionsContainer = selectionActions;
        ViewGroup selectionBarGroup = selectionBar;
        if (selectionBarGroup == null) {
            ObjectUtils.throwUninitialized("selectionBar");
            throw null;
        }
        selectionBarGroup.addView(selectionActions);
        LinearLayout selectionRef = selectionBar;
        if (selectionRef == null) {
            ObjectUtils.throwUninitialized("selectionBar");
            throw null;
        }
        header.addView(selectionRef);
        main.addView(header);
        FrameLayout listFrame = new FrameLayout(this);
        // Zero height with weight 1 lets the list area fill the height left below the header.
        listFrame.setLayoutParams(new LinearLayout.LayoutParams(
                -1,
                DEFAULT_VALUE,
                1.0f));
        listFrame.setClipChildren(true);
        listFrame.setClipToPadding(false);
        RecyclerView recycler = new RecyclerView(this);
        recycler.setId(View.generateViewId());
        recycler.setFocusable(true);
        recycler.setFocusableInTouchMode(true);
        recycler.setClipChildren(false);
        recycler.setClipToPadding(false);
        recycler.setPadding(dpToPx(6),
                dpToPx(6),
                dpToPx(6),
                dpToPx(6));
        // 262144 is ViewGroup.FOCUS_AFTER_DESCENDANTS, so rows take focus before the RecyclerView
        // itself does.
        recycler.setDescendantFocusability(262144);
        recycler.setLayoutParams(new FrameLayout.LayoutParams(
                -1,
                -1));
        recyclerView = recycler;
        // Must follow the recyclerView assignment above, because updateLayoutManager reads that
        // field.
        updateLayoutManager();
        SelectionManager cache = previewManager;
        if (cache == null) {
            ObjectUtils.throwUninitialized("previewManager");
            throw null;
        }
        SelectionManager validator = selectionManager;
        if (validator == null) {
            ObjectUtils.throwUninitialized("selectionManager");
            throw null;
        }
        ClickActionHandler onItemClick = new ClickActionHandler(this, 8);
        ClickActionHandler onItemLongClick = new ClickActionHandler(this, 9);
        // The adapter receives the scope for its own work, previewManager as its cache,
        // selectionManager for selection state, and click and long-click handlers
        // (ClickActionHandler variants 8 and 9).
        FileItemAdapter adapter = new FileItemAdapter(this, scope, cache,
                validator,
                onItemClick,
                onItemLongClick);
        // Header and footer use FileManagerAction variants 2 and 3; selectedFiles and
        // highlightedItem use FileManagerCallback variants 1 and 2.
        adapter.headerItem = new FileManagerAction(this, 2);
        adapter.footerItem = new FileManagerAction(this, 3);
        adapter.selectedFiles = new FileManagerCallback(this, 1);
        adapter.highlightedItem = new FileManagerCallback(this, 2);
        fileAdapter = adapter;
        RecyclerView recyclerState = recyclerView;
        if (recyclerState == null) {
            ObjectUtils.throwUninitialized("recyclerView");
            throw null;
        }
        recyclerState.setAdapter(adapter);
        RecyclerView recyclerRef = recyclerView;
        if (recyclerRef == null) {
            ObjectUtils.throwUninitialized("recyclerView");
            throw null;
        }
        listFrame.addView(recyclerRef);
        ProgressBar spinner = new ProgressBar(this);
        spinner.setVisibility(View.GONE);
        FrameLayout.LayoutParams spinnerLp =
                new FrameLayout.LayoutParams(
                        dpToPx(40),
                        dpToPx(40));
        // 17 is Gravity.CENTER, placing the spinner in the middle of the list area; the empty text
        // below uses the same value.
        spinnerLp.gravity = 17;
        spinner.setLayoutParams(spinnerLp);
        loadingSpinner = spinner;
        listFrame.addView(spinner);
        TextView empty = new TextView(this);
        empty.setText("This folder is empty");
        empty.setTextSize(13.0f);
        empty.setTextColor(-2001681186);
        empty.setGravity(Gravity.CENTER);
        empty.setVisibility(View.GONE);
        FrameLayout.LayoutParams emptyLp =
                new FrameLayout.LayoutParams(
                        -2,
                        -2);
        emptyLp.gravity = 17;
        empty.setLayoutParams(emptyLp);
        emptyTv = empty;
        listFrame.addView(empty);
        main.addView(listFrame);
        root.addView(main);
        LinearLayout internalRight = internalStorageBtn;
        if (internalRight == null) {
            ObjectUtils.throwUninitialized("internalStorageBtn");
            throw null;
        }
        RecyclerView recyclerFocus = recyclerView;
        if (recyclerFocus == null) {
            ObjectUtils.throwUninitialized("recyclerView");
            throw null;
        }
        // Pressing right on any of the three source rows moves focus into the list.
        internalRight.setNextFocusRightId(recyclerFocus.getId());
        LinearLayout installedRight = installedAppsBtn;
        if (installedRight == null) {
            ObjectUtils.throwUninitialized("installedAppsBtn");
            throw null;
        }
        RecyclerView recyclerFocus2 = recyclerView;
        if (recyclerFocus2 == null) {
            ObjectUtils.throwUninitialized("recyclerView");
            throw null;
        }
        installedRight.setNextFocusRightId(recyclerFocus2.getId());
        LinearLayout apkRight = apkBackupsBtn;
        if (apkRight == null) {
            ObjectUtils.throwUninitialized("apkBackupsBtn");
            throw null;
        }
        RecyclerView recyclerFocus3 = recyclerView;
        if (recyclerFocus3 == null) {
            ObjectUtils.throwUninitialized("recyclerView");
            throw null;
        }
        apkRight.setNextFocusRightId(recyclerFocus3.getId());
        // The whole tree is attached only after every view field has been assigned.
        setContentView(root);
        SelectionManager selection = selectionManager;
        if (selection == null) {
            ObjectUtils.throwUninitialized("selectionManager");
            throw null;
        }
        // selection.listener is assigned after setContentView, so whatever it triggers finds the
        // views in place.
        selection.listener = new ClickActionHandler(this, 5);
        // USB rows are built before the first listing, and showDirectory starts the load of
        // currentDir.
        refreshUsbVolumes();
        showDirectory();
    }

    /**
     * Undoes what onCreate registered and frees cached previews.
     */
    @Override
    public final void onDestroy() {
        super.onDestroy();
        StorageManagerHelper helper = storageHelper;
        if (helper == null) {
            ObjectUtils.throwUninitialized("storageHelper");
            throw null;
        }
        // Unregistering fails if the earlier registration failed; that exception is swallowed.
        try {
            ((FileManagerActivity) helper.context).unregisterReceiver(
                    (StorageManagerHelper$storageReceiver$1) helper.receiver);
        } catch (Exception e) {
        }
        // previewManager is null-checked here because onDestroy can run even when onCreate did not
        // get far enough to assign it.
        SelectionManager cache = previewManager;
        if (cache != null) {
            ((PreviewCache) cache.cache).evictAll();
        }
    }

    /**
     * Drops every cached preview when the system reports low memory.
     */
    @Override
    public final void onLowMemory() {
        super.onLowMemory();
        SelectionManager cache = previewManager;
        if (cache != null) {
            ((PreviewCache) cache.cache).evictAll();
        }
    }

    /**
     * Shrinks the preview cache in proportion to the trim level, in the cache's own size units; a
     * maxSize of 64 gives 48 at level 5, 32 at levels 10 and 20, and 0 at levels 15, 40, 60 and
     * 80.
     */
    @Override
    public final void onTrimMemory(int level) {
        super.onTrimMemory(level);
        SelectionManager cache = previewManager;
        if (cache != null) {
            LruCache weakCache = (PreviewCache) cache.cache;
            Log.i("FilePreviewManager", "trimMemory: level=" + level);
            // Levels follow ComponentCallbacks2: 5 running-moderate, 10 running-low, 15
            // running-critical, 20 UI hidden, 40 background, 60 moderate, 80 complete.
            switch (level) {
                case 5:
                    weakCache.trimToSize(weakCache.maxSize() * 3 / 4);
                    break;
                case 10:
                case 20:
                    weakCache.trimToSize(weakCache.maxSize() / 2);
                    break;
                case 80:
                case 40:
                case 60:
                    weakCache.evictAll();
                    break;
                case 15:
                    weakCache.evictAll();
                    break;
                default:
                    // Unlisted levels of 40 or more halve the cache; unlisted levels below 40
                    // leave it unchanged.
                    if (level >= 40) {
                        weakCache.trimToSize(weakCache.maxSize() / 2);
                    }
                    break;
            }
        }
    }

    /**
     * Installs a new layout manager each call, a four-column GridLayoutManager or a vertical
     * LinearLayoutManager, so recyclerView must already be assigned.
     */
    public final void updateLayoutManager() {
        RecyclerView recycler = recyclerView;
        if (recycler == null) {
            ObjectUtils.throwUninitialized("recyclerView");
            throw null;
        }
        recycler.setLayoutManager(gridLayout
                ? new GridLayoutManager(this, 4)
                : new LinearLayoutManager(this));
    }

    /**
     * Copies the current selection into stagedItems for a later paste, clears the selection and
     * shows the Paste button with a count. An empty selection leaves earlier staged items
     * untouched.
     */
    public final void stageSelection(boolean isMove) {
        SelectionManager selection = selectionManager;
        if (selection == null) {
            ObjectUtils.throwUninitialized("selectionManager");
            throw null;
        }
        List selected = CollectionUtils.toList((LinkedHashSet) selection.selectedItems);
        if (selected.isEmpty()) {
            return;
        }
        ArrayList staged = stagedItems;
        staged.clear();
        // The staged list is replaced, not extended, so only the latest staging counts.
        staged.addAll(selected);
        stagedMove = isMove;
        SelectionManager selectionClear = selectionManager;
        if (selectionClear == null) {
            ObjectUtils.throwUninitialized("selectionManager");
            throw null;
        }
        // Staged items are held in stagedItems, so the selection can be cleared while the user
        // browses to the destination.
        selectionClear.clearSelection();
        RecyclerView.Adapter adapter = fileAdapter;
        if (adapter == null) {
            ObjectUtils.throwUninitialized("fileAdapter");
            throw null;
        }
        adapter.notifyDataSetChanged();
        TextView pasteBtnLocal = pasteBtn;
        if (pasteBtnLocal == null) {
            ObjectUtils.throwUninitialized("pasteBtn");
            throw null;
        }
        pasteBtnLocal.setVisibility(DEFAULT_VALUE);
        TextView pasteBtnLabel = pasteBtn;
        if (pasteBtnLabel == null) {
            ObjectUtils.throwUninitialized("pasteBtn");
            throw null;
        }
        // Staging 3 items for a move labels the button "Move here (3)"; a copy reads "Paste here
        // (3)".
        pasteBtnLabel.setText((isMove ? "Move here (" : "Paste here (") + selected.size() + ")");
        Toast.makeText(this, selected.size() + " item(s) staged. Navigate to destination folder and click Paste.", Toast.LENGTH_SHORT).show();
    }

    /**
     * Rebuilds the header for a selection count. A positive count hides the action row, shows the
     * selection bar and fills it with buttons that depend on pickMode, mode and whether exactly
     * one item is selected; zero restores the action row and the mode's breadcrumb.
     */
    public final void updateSelectionUi(int selectedCount) {
        LinearLayout sidebarGroup = sidebarContainer;
        if (sidebarGroup == null) {
            ObjectUtils.throwUninitialized("sidebarContainer");
            throw null;
        }
        // Sidebar focus is blocked for both outcomes; this method never re-enables it.
        sidebarGroup.setDescendantFocusability(393216);
        ViewGroup actionsGroup = selActionsContainer;
        if (actionsGroup == null) {
            ObjectUtils.throwUninitialized("selActionsContainer");
            throw null;
        }
        // Old buttons are removed first, so each call builds the bar from scratch for the current
        // count.
        actionsGroup.removeAllViews();
        if (selectedCount > 0) {
            View rowAnchor = actionRow;
            if (rowAnchor == null) {
                ObjectUtils.throwUninitialized("actionRow");
                throw null;
            }
            rowAnchor.setVisibility(View.GONE);
            LinearLayout barNow = selectionBar;
            if (barNow == null) {
                ObjectUtils.throwUninitialized("selectionBar");
                throw null;
            }
            barNow.setVisibility(DEFAULT_VALUE);
            TextView breadcrumb = breadcrumbTv;
            if (breadcrumb == null) {
                ObjectUtils.throwUninitialized("breadcrumbTv");
                throw null;
            }
            breadcrumb.setText(selectedCount + " item(s) selected");
            // Picker bar: OK with the count wrapped between "OK (" and ")", then Select all and
            // Clear.
            if (pickMode) {
                TextView okBtn = createActionButton(LauncherUtils2.concatIntBetweenStrings(selectedCount, "OK (", ")"),
                        new ClickActionHandler(this, 6));
                Drawable background = okBtn.getBackground();
                GradientDrawable drawable = background instanceof GradientDrawable ? (GradientDrawable) background : null;
                if (drawable != null) {
                    drawable.setColor(-16744320);
                }
                ViewGroup okGroup = selActionsContainer;
                if (okGroup == null) {
                    ObjectUtils.throwUninitialized("selActionsContainer");
                    throw null;
                }
                okGroup.addView(okBtn);
                TextView selectAllBtn = createActionButton("Select all", new ClickActionHandler(this, 18));
                TextView clearButton = createActionButton("Clear", new ClickActionHandler(this, 0));
                ViewGroup selectAllGroup = selActionsContainer;
                if (selectAllGroup == null) {
                    ObjectUtils.throwUninitialized("selActionsContainer");
                    throw null;
                }
                selectAllGroup.addView(selectAllBtn);
                ViewGroup clearGroup = selActionsContainer;
                if (clearGroup == null) {
                    ObjectUtils.throwUninitialized("selActionsContainer");
                    throw null;
                }
                clearGroup.addView(clearButton);
                clearBtn = clearButton;
                // Clear is wired as lastButton and Select all as firstButton, after all buttons of
                // the bar have been added.
                wireSelectionKeys(clearButton, selectAllBtn);
                // The return here only skips the final return below; both paths end the method.
                if (pendingFocus) {
                    pendingFocus = false;
                    clearButton.post(new FocusRequester(clearButton, 0));
                    return;
                }
            } else {
                // In mode 6 the bar offers an exact APK backup, the send popup, and for a single
                // item Open app and App info.
                if (mode == 6) {
                    TextView exactBtn = createActionButton("Backup exact APK", new ClickActionHandler(this, 1));
                    ViewGroup exactGroup = selActionsContainer;
                    if (exactGroup == null) {
                        ObjectUtils.throwUninitialized("selActionsContainer");
                        throw null;
                    }
                    exactGroup.addView(exactBtn);
                    if (selectedCount == 1) {
                        SelectionManager selection = selectionManager;
                        if (selection == null) {
                            ObjectUtils.throwUninitialized("selectionManager");
                            throw null;
                        }
                        FileItem item = (FileItem) CollectionUtils.first(
                                CollectionUtils.toList((LinkedHashSet) selection.selectedItems));
                        // ItemAction receives the single selected item, read with first because
                        // the count is 1.
                        TextView openAppBtn = createActionButton("Open app", new ItemAction(this, item, 0));
                        TextView infoBtn = createActionButton("App info", new ItemAction(this, item, 1));
                        ViewGroup openGroup = selActionsContainer;
                        if (openGroup == null) {
                            ObjectUtils.throwUninitialized("selActionsContainer");
                            throw null;
                        }
                        openGroup.addView(openAppBtn);
                        ViewGroup infoGroup = selActionsContainer;
                        if (infoGroup == null) {
                            ObjectUtils.throwUninitialized("selActionsContainer");
                            throw null;
                        }
                        infoGroup.addView(infoBtn);
                    }
                    TextView localSendBtn = createActionButton("LocalSend", new ClickActionHandler(this, 2));
                    ViewGroup sendGroup = selActionsContainer;
                    if (sendGroup == null) {
                        ObjectUtils.throwUninitialized("selActionsContainer");
                        throw null;
                    }
                    sendGroup.addView(localSendBtn);
                } else {
                    // File bar: Copy, Move and Delete always; for one item also Rename, plus "Open
                    // with..." when that item is not a folder; then the send popup.
                    TextView copyBtn = createActionButton("Copy", new ClickActionHandler(this, 3));
                    TextView moveBtn = createActionButton("Move", new ClickActionHandler(this, 4));
                    TextView deleteBtn = createActionButton("Delete", new ClickActionHandler(this, 7));
                    ViewGroup barGroup = selActionsContainer;
                    if (barGroup == null) {
                        ObjectUtils.throwUninitialized("selActionsContainer");
                        throw null;
                    }
                    barGroup.addView(copyBtn);
                    ViewGroup barGroupNow = selActionsContainer;
                    if (barGroupNow == null) {
                        ObjectUtils.throwUninitialized("selActionsContainer");
                        throw null;
                    }
                    barGroupNow.addView(moveBtn);
                    ViewGroup barGroupFinal = selActionsContainer;
                    if (barGroupFinal == null) {
                        ObjectUtils.throwUninitialized("selActionsContainer");
                        throw null;
                    }
                    barGroupFinal.addView(deleteBtn);
                    if (selectedCount == 1) {
                        SelectionManager selection = selectionManager;
                        if (selection == null) {
                            ObjectUtils.throwUninitialized("selectionManager");
                            throw null;
                        }
                        FileItem item = (FileItem) CollectionUtils.first(
                                CollectionUtils.toList((LinkedHashSet) selection.selectedItems));
                        TextView renameBtn = createActionButton("Rename", new ItemAction(this, item, 2));
                        ViewGroup renameGroup = selActionsContainer;
                        if (renameGroup == null) {
                            ObjectUtils.throwUninitialized("selActionsContainer");
                            throw null;
                        }
                        renameGroup.addView(renameBtn);
                        if (!item.isDirectory) {
                            TextView openWithBtn = createActionButton("Open with...", new ItemAction(this, item, 3));
                            ViewGroup barGroup2 = selActionsContainer;
                            if (barGroup2 == null) {
                                ObjectUtils.throwUninitialized("selActionsContainer");
                                throw null;
                            }
                            barGroup2.addView(openWithBtn);
                        }
                    }
                    TextView localSendBtn = createActionButton("LocalSend", new ClickActionHandler(this, 15));
                    ViewGroup sendGroup = selActionsContainer;
                    if (sendGroup == null) {
                        ObjectUtils.throwUninitialized("selActionsContainer");
                        throw null;
                    }
                    sendGroup.addView(localSendBtn);
                }
                // Select all and Clear close every non-picker bar, so Clear is always the last
                // button.
                TextView selectAllBtn = createActionButton("Select all", new ClickActionHandler(this, 16));
                TextView clearButton = createActionButton("Clear", new ClickActionHandler(this, 17));
                ViewGroup selectAllGroup = selActionsContainer;
                if (selectAllGroup == null) {
                    ObjectUtils.throwUninitialized("selActionsContainer");
                    throw null;
                }
                selectAllGroup.addView(selectAllBtn);
                ViewGroup clearGroup = selActionsContainer;
                if (clearGroup == null) {
                    ObjectUtils.throwUninitialized("selActionsContainer");
                    throw null;
                }
                clearGroup.addView(clearButton);
                clearBtn = clearButton;
                wireSelectionKeys(clearButton, selectAllBtn);
                if (pendingFocus) {
                    pendingFocus = false;
                    clearButton.post(new FocusRequester(clearButton, 1));
                }
            }
            return;
        }
        // Zero count: no Clear button exists, so clearBtn is reset.
        clearBtn = null;
        LinearLayout barNow = selectionBar;
        if (barNow == null) {
            ObjectUtils.throwUninitialized("selectionBar");
            throw null;
        }
        barNow.setVisibility(View.GONE);
        LinearLayout rowAnchor = actionRow;
        if (rowAnchor == null) {
            ObjectUtils.throwUninitialized("actionRow");
            throw null;
        }
        rowAnchor.setVisibility(DEFAULT_VALUE);
        TextView breadcrumb = breadcrumbTv;
        if (breadcrumb == null) {
            ObjectUtils.throwUninitialized("breadcrumbTv");
            throw null;
        }
        // The breadcrumb depends on the zero-based mode index: 0 and 1 show currentDir's full
        // path, 5 "Installed apps", 6 "APK backups", and any other index currentDir's name only.
        int modeIndex = LauncherUtils2.toZeroBased(mode);
        breadcrumb.setText(modeIndex != 0 && modeIndex != 1
                ? modeIndex != 5 ? modeIndex != 6 ? currentDir.getName() : "APK backups" : "Installed apps"
                : currentDir.getAbsolutePath());
    }

    /**
     * Redraws the three fixed source rows through FileManagerCallback variant 0: internal storage
     * is active at mode 1, installed apps at 6 and APK backups at 7. USB rows are not touched
     * here.
     */
    public final void updateTabStates() {
        FileManagerCallback updateNavState = new FileManagerCallback(this, DEFAULT_VALUE);
        LinearLayout internalBox = internalStorageBtn;
        if (internalBox == null) {
            ObjectUtils.throwUninitialized("internalStorageBtn");
            throw null;
        }
        updateNavState.apply(internalBox, mode == 1);
        LinearLayout installedBox = installedAppsBtn;
        if (installedBox == null) {
            ObjectUtils.throwUninitialized("installedAppsBtn");
            throw null;
        }
        updateNavState.apply(installedBox, mode == 6);
        LinearLayout apkBox = apkBackupsBtn;
        if (apkBox == null) {
            ObjectUtils.throwUninitialized("apkBackupsBtn");
            throw null;
        }
        updateNavState.apply(apkBox, mode == 7);
    }
}
