/*
 * Runs the click, long-click and selection callbacks of the file manager screen, each one picked
 * by an integer action code fixed when the handler is built, and all of them acting on one
 * FileManagerActivity. Each instance is handed out as a callback. invoke casts its argument to the
 * type that code expects, then reads and writes the activity's shared state: the selection set,
 * the current directory, the four back-navigation stacks, the focus bookkeeping and the sort,
 * filter and layout modes. Most branches change that state and then redraw, either through
 * notifyDataSetChanged on the adapter or through one of the activity's show methods. Several
 * activity fields may still be null. When one is, invoke ends with an exception, raised by
 * throwUninitialized or, if that call returns, by the following throw null, so it must not run
 * before the activity has built its views and managers.
 */
package com.quavadex.launcher;

import android.view.Gravity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quavadex.launcher.features.filemanager.FileManagerActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * One instance exists per action code. The same class also serves as SelectionManager's listener,
 * which the select-all branches call with the selection size as an Integer, the argument type
 * action 5 expects.
 */
public final class ClickActionHandler implements UnaryFunction {
    /**
     * Chooses the branch in invoke. It is final, so an instance performs the same action on every
     * call; negative codes and codes above 17 reach the select-all default.
     */
    public final int action;
    /**
     * The activity whose fields every branch reads and writes, and whose methods do the listing,
     * staging and sharing work.
     */
    public final FileManagerActivity activity;

    public ClickActionHandler(FileManagerActivity fileManagerActivity, int action) {
        this.action = action;
        this.activity = fileManagerActivity;
    }

    @Override
    public final Object invoke(Object obj) {
        int action = this.action;
        FileManagerActivity fileManagerActivity = this.activity;
        kotlin.Unit unit = kotlin.Unit.INSTANCE;
        // obj must be an Integer for case 5, a FileItem for cases 8 and 9, and a TextView
        // otherwise. A wrong type throws ClassCastException. Codes above 17 fall into default,
        // which selects all. The result is Unit.INSTANCE, except null for an out-of-range
        // sort or filter mode.
        switch (action) {
            // Leaves selection mode. The first selected item is read before clearSelection runs,
            // because clearing empties the set it comes from. Its name, or failing that
            // lastFocusedName, is stored as pendingFocusName before updateListFocus runs over the
            // current items. With nothing selected and no last focused name, pendingFocusName
            // keeps whatever value it had.
            case 0: {
                TextView view = (TextView) obj;
                SelectionManager selectionManager = fileManagerActivity.selectionManager;
                if (selectionManager == null) {
                    ObjectUtils.throwUninitialized("selectionManager");
                    throw null;
                }
                FileItem fileItem = (FileItem) CollectionUtils.first(CollectionUtils.toList((LinkedHashSet) selectionManager.selectedItems));
                ViewGroup sidebarContainer = fileManagerActivity.sidebarContainer;
                if (sidebarContainer == null) {
                    ObjectUtils.throwUninitialized("sidebarContainer");
                    throw null;
                }
                // 393216 is ViewGroup.FOCUS_BLOCK_DESCENDANTS, so the sidebar's children cannot
                // take focus while the list is redrawn and focus is put back on a row.
                sidebarContainer.setDescendantFocusability(393216);
                SelectionManager selectionManager2 = fileManagerActivity.selectionManager;
                if (selectionManager2 == null) {
                    ObjectUtils.throwUninitialized("selectionManager");
                    throw null;
                }
                selectionManager2.clearSelection();
                // The count 0 brings the selection UI in line with the now-empty set. This is the
                // same call that action 5 makes with a real count.
                fileManagerActivity.updateSelectionUi(0);
                FileItemAdapter fileAdapter = fileManagerActivity.fileAdapter;
                if (fileAdapter == null) {
                    ObjectUtils.throwUninitialized("fileAdapter");
                    throw null;
                }
                fileAdapter.notifyDataSetChanged();
                if (fileItem != null) {
                    fileManagerActivity.pendingFocusName = fileItem.name;
                } else {
                    String str = fileManagerActivity.lastFocusedName;
                    if (str != null) {
                        fileManagerActivity.pendingFocusName = str;
                    }
                }
                fileManagerActivity.updateListFocus(fileManagerActivity.currentItems, null);
                return unit;
            }
            // Backs up the selected apps in a coroutine launched on the activity's scope, and does
            // nothing if nothing is selected. The first item is passed beside the whole list. For
            // example, three selected apps give the toast "Backing up 3 app(s)..." and one
            // coroutine that holds all three.
            case 1: {
                TextView view = (TextView) obj;
                SelectionManager selectionManager = fileManagerActivity.selectionManager;
                if (selectionManager == null) {
                    ObjectUtils.throwUninitialized("selectionManager");
                    throw null;
                }
                List list = CollectionUtils.toList((LinkedHashSet) selectionManager.selectedItems);
                if (!list.isEmpty()) {
                    FileItem fileItem = (FileItem) CollectionUtils.first(list);
                    // The 0 passed to makeText is Toast.LENGTH_SHORT, and the count shown is the
                    // size of the list copied from the selection set.
                    Toast.makeText(fileManagerActivity, "Backing up " + list.size() + " app(s)...", 0).show();
                    DeviceUtils.launch(fileManagerActivity.scope, new BackupAllAppsCoroutine(list, fileManagerActivity, fileItem));
                }
                return unit;
            }
            // Actions 2 and 15 behave the same way: the clicked view is passed straight to
            // openLocalSend.
            case 2: {
                TextView view = (TextView) obj;
                int noValue = FileManagerActivity.DEFAULT_VALUE;
                fileManagerActivity.openLocalSend(view);
                return unit;
            }
            // Actions 3 and 4 differ only in the boolean given to stageSelection: false here and
            // true for action 4.
            case 3: {
                TextView view = (TextView) obj;
                int noValue = FileManagerActivity.DEFAULT_VALUE;
                fileManagerActivity.stageSelection(false);
                return unit;
            }
            case 4: {
                TextView view = (TextView) obj;
                int noValue = FileManagerActivity.DEFAULT_VALUE;
                fileManagerActivity.stageSelection(true);
                return unit;
            }
            // This is the only action whose argument is a number. The select-all branches call the
            // selection listener this way with the new size, so the selection UI tracks the count.
            case 5: {
                int intValue = (Integer) obj;
                int noValue = FileManagerActivity.DEFAULT_VALUE;
                fileManagerActivity.updateSelectionUi(intValue);
                return unit;
            }
            // Returns the selection to the caller that started this activity for a result. The
            // intent's data is the first item's URI. With two or more items, a ClipData also
            // carries the URIs of the others. For example, three selected files give data set to
            // the first file's URI and a clip of up to three entries.
            case 6: {
                TextView view = (TextView) obj;
                SelectionManager selectionManager = fileManagerActivity.selectionManager;
                if (selectionManager == null) {
                    ObjectUtils.throwUninitialized("selectionManager");
                    throw null;
                }
                List list = CollectionUtils.toList((LinkedHashSet) selectionManager.selectedItems);
                if (list.isEmpty()) {
                    Toast.makeText(fileManagerActivity, "No files selected", 0).show();
                } else {
                    Intent intent = new Intent();
                    // Flag 1 is Intent.FLAG_GRANT_READ_URI_PERMISSION, which lets the receiving
                    // app read the returned content URIs.
                    intent.addFlags(1);
                    SelectionManager previewManager = fileManagerActivity.previewManager;
                    if (previewManager == null) {
                        ObjectUtils.throwUninitialized("previewManager");
                        throw null;
                    }
                    Uri resolveUri = previewManager.toUri((FileItem) CollectionUtils.first(list));
                    intent.setData(resolveUri);
                    if (list.size() > 1) {
                        // The clip is seeded with the first URI, so the loop starts at index 1 and
                        // does not add that URI twice. Later items whose URI resolves to null are
                        // left out of the clip.
                        ClipData newUri = ClipData.newUri(fileManagerActivity.getContentResolver(), ((FileItem) CollectionUtils.first(list)).name, resolveUri);
                        int size = list.size();
                        for (int index = 1; index < size; index++) {
                            SelectionManager previewManager2 = fileManagerActivity.previewManager;
                            if (previewManager2 == null) {
                                ObjectUtils.throwUninitialized("previewManager");
                                throw null;
                            }
                            Uri resolveUri2 = previewManager2.toUri((FileItem) list.get(index));
                            if (resolveUri2 != null) {
                                newUri.addItem(new ClipData.Item(resolveUri2));
                            }
                        }
                        intent.setClipData(newUri);
                    }
                    // -1 is Activity.RESULT_OK, and finish right after it ends this screen so the
                    // caller receives the intent.
                    fileManagerActivity.setResult(-1, intent);
                    fileManagerActivity.finish();
                }
                return unit;
            }
            // Asks for confirmation before deleting anything. The list is copied now and handed to
            // the Delete handler, so the items deleted are the selection as it stood when the
            // dialog opened. Sidebar focus is blocked first. The Cancel button and a dismissal by
            // back each get their own handler, both built with code 1.
            case 7: {
                TextView view = (TextView) obj;
                SelectionManager selectionManager = fileManagerActivity.selectionManager;
                if (selectionManager == null) {
                    ObjectUtils.throwUninitialized("selectionManager");
                    throw null;
                }
                List list = CollectionUtils.toList((LinkedHashSet) selectionManager.selectedItems);
                if (!list.isEmpty()) {
                    ViewGroup sidebarContainer = fileManagerActivity.sidebarContainer;
                    if (sidebarContainer == null) {
                        ObjectUtils.throwUninitialized("sidebarContainer");
                        throw null;
                    }
                    sidebarContainer.setDescendantFocusability(393216);
                    new AlertDialog.Builder(fileManagerActivity).setTitle("Confirm Deletion")
                            .setMessage("Are you sure you want to delete " + list.size() + " selected item(s)?")
                            .setPositiveButton("Delete", new DialogClickHandler(fileManagerActivity, list, 0))
                            .setNegativeButton("Cancel", new FileManagerClickListener(fileManagerActivity, 1))
                            .setOnCancelListener(new CancelDismissListener(fileManagerActivity, 1)).show();
                }
                return unit;
            }
            // Handles a tap on a row. While any item is selected, a tap only toggles that item.
            // Otherwise it opens a folder, starts or extends selection in pick mode, shows an
            // image in a full-screen overlay, or hands any other file to an external viewer.
            case 8: {
                FileItem fileItem = (FileItem) obj;
                String itemKey = fileItem.name;
                // The four lists act as parallel stacks. Opening a folder pushes one entry onto
                // each of them together, so the entries at any one index describe a single step
                // back.
                ArrayList scrollOffsets = fileManagerActivity.offsetStack;
                ArrayList scrollPositions = fileManagerActivity.indexStack;
                ArrayList historyPaths = fileManagerActivity.nameStack;
                ArrayList historyFiles = fileManagerActivity.dirStack;
                SelectionManager selectionManager = fileManagerActivity.selectionManager;
                if (selectionManager == null) {
                    ObjectUtils.throwUninitialized("selectionManager");
                    throw null;
                }
                if (!((LinkedHashSet) selectionManager.selectedItems).isEmpty()) {
                    fileManagerActivity.lastFocusedName = itemKey;
                    int foundIndex = -1;
                    int index = 0;
                    // Finds the tapped row's index by a linear search on name; the first match
                    // wins, and with no match focusIndex falls back to 0. For example, names [a,
                    // b, c] and a tap on c give focusIndex 2.
                    for (FileItem candidate : (List<FileItem>) fileManagerActivity.currentItems) {
                        if (candidate.name.equals(itemKey)) {
                            foundIndex = index;
                            break;
                        }
                        index++;
                    }
                    fileManagerActivity.focusIndex = foundIndex >= 0 ? foundIndex : 0;
                    SelectionManager selectionManager2 = fileManagerActivity.selectionManager;
                    if (selectionManager2 == null) {
                        ObjectUtils.throwUninitialized("selectionManager");
                        throw null;
                    }
                    selectionManager2.toggle(fileItem);
                    // The rows are redrawn, as in the branches below, so the check marks follow.
                    fileManagerActivity.fileAdapter.notifyDataSetChanged();
                    return unit;
                }
                // Folders of kind 7 are opened from their path string and redrawn according to the
                // current mode. Any other folder uses the item's File, must be readable, and is
                // always redrawn with showDirectory.
                boolean isDirectory = fileItem.isDirectory;
                String path = fileItem.path;
                int kind = fileItem.kind;
                if (isDirectory) {
                    if (kind == 7) {
                        File dir = new File(path);
                        // When a kind 7 path does not exist, nothing is pushed or changed and no
                        // message is shown.
                        if (dir.exists()) {
                            RecyclerView recyclerView = fileManagerActivity.recyclerView;
                            if (recyclerView == null) {
                                ObjectUtils.throwUninitialized("recyclerView");
                                throw null;
                            }
                            // Remember the first visible position and its offset so the list can be restored on back navigation.
                            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                            LinearLayoutManager linearLayoutManager = layoutManager instanceof LinearLayoutManager ? (LinearLayoutManager) layoutManager : null;
                            int firstPosition;
                            if (linearLayoutManager != null) {
                                // firstPosition is the adapter position of the view shown at the
                                // first visible slot, or -1 when no such view is laid out. It is 0
                                // when the layout manager is not linear.
                                View child = linearLayoutManager.findViewByPosition(linearLayoutManager.findFirstVisibleItemPosition());
                                firstPosition = child == null ? -1 : linearLayoutManager.getPosition(child);
                            } else {
                                firstPosition = 0;
                            }
                            View firstView = linearLayoutManager != null ? linearLayoutManager.findViewByPosition(firstPosition) : null;
                            // The offset is that row's top in pixels, which can be negative if the
                            // row is partly scrolled off, and 0 when there is no row.
                            int firstOffset = firstView != null ? firstView.getTop() : 0;
                            // currentDir is pushed before it is replaced, so popping an entry
                            // gives back the folder being left together with the tapped name and
                            // the scroll spot.
                            historyFiles.add(fileManagerActivity.currentDir);
                            historyPaths.add(itemKey);
                            scrollPositions.add(Integer.valueOf(firstPosition));
                            scrollOffsets.add(Integer.valueOf(firstOffset));
                            fileManagerActivity.currentDir = dir;
                            // Cleared so that the new listing does not try to focus a name that
                            // belonged to the previous folder.
                            fileManagerActivity.pendingFocusName = null;
                            // In zero-based terms, mode 5 relists the installed apps and mode 6
                            // shows the backups view; every other mode lists the directory.
                            switch (LauncherUtils2.toZeroBased(fileManagerActivity.mode)) {
                                case 5:
                                    fileManagerActivity.showInstalledApps(false);
                                    break;
                                case 6:
                                    fileManagerActivity.showBackupsView();
                                    break;
                                default:
                                    fileManagerActivity.showDirectory();
                                    break;
                            }
                        }
                    } else {
                        File file = fileItem.file;
                        // Both checks must pass. An unreadable folder leaves all four stacks
                        // untouched and only shows a toast.
                        if (file.exists() && file.canRead()) {
                            RecyclerView recyclerView = fileManagerActivity.recyclerView;
                            if (recyclerView == null) {
                                ObjectUtils.throwUninitialized("recyclerView");
                                throw null;
                            }
                            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                            LinearLayoutManager linearLayoutManager = layoutManager instanceof LinearLayoutManager ? (LinearLayoutManager) layoutManager : null;
                            int firstPosition;
                            if (linearLayoutManager != null) {
                                View child = linearLayoutManager.findViewByPosition(linearLayoutManager.findFirstVisibleItemPosition());
                                firstPosition = child == null ? -1 : linearLayoutManager.getPosition(child);
                            } else {
                                firstPosition = 0;
                            }
                            View firstView = linearLayoutManager != null ? linearLayoutManager.findViewByPosition(firstPosition) : null;
                            int firstOffset = firstView != null ? firstView.getTop() : 0;
                            historyFiles.add(fileManagerActivity.currentDir);
                            historyPaths.add(itemKey);
                            scrollPositions.add(Integer.valueOf(firstPosition));
                            scrollOffsets.add(Integer.valueOf(firstOffset));
                            fileManagerActivity.currentDir = file;
                            fileManagerActivity.pendingFocusName = null;
                            fileManagerActivity.showDirectory();
                        } else {
                            Toast.makeText(fileManagerActivity, "Cannot open folder", 0).show();
                        }
                    }
                } else {
                    // In pick mode, a tap on any file, of kind 6 or not, starts a selection when
                    // nothing is selected and toggles the item otherwise. Outside pick mode, kind
                    // 6 files are toggled directly, while other files are shown or opened.
                    boolean selectionMode = fileManagerActivity.pickMode;
                    if (kind == 6) {
                        SelectionManager selectionManager2 = fileManagerActivity.selectionManager;
                        if (selectionMode) {
                            if (selectionManager2 == null) {
                                ObjectUtils.throwUninitialized("selectionManager");
                                throw null;
                            }
                            if (((LinkedHashSet) selectionManager2.selectedItems).isEmpty()) {
                                fileManagerActivity.startSelection(fileItem);
                            } else {
                                SelectionManager selectionManager3 = fileManagerActivity.selectionManager;
                                if (selectionManager3 == null) {
                                    ObjectUtils.throwUninitialized("selectionManager");
                                    throw null;
                                }
                                selectionManager3.toggle(fileItem);
                                FileItemAdapter fileAdapter = fileManagerActivity.fileAdapter;
                                if (fileAdapter == null) {
                                    ObjectUtils.throwUninitialized("fileAdapter");
                                    throw null;
                                }
                                fileAdapter.notifyDataSetChanged();
                            }
                        } else {
                            if (selectionManager2 == null) {
                                ObjectUtils.throwUninitialized("selectionManager");
                                throw null;
                            }
                            selectionManager2.toggle(fileItem);
                            FileItemAdapter fileAdapter = fileManagerActivity.fileAdapter;
                            if (fileAdapter == null) {
                                ObjectUtils.throwUninitialized("fileAdapter");
                                throw null;
                            }
                            fileAdapter.notifyDataSetChanged();
                        }
                    } else if (selectionMode) {
                        SelectionManager selectionManager2 = fileManagerActivity.selectionManager;
                        if (selectionManager2 == null) {
                            ObjectUtils.throwUninitialized("selectionManager");
                            throw null;
                        }
                        if (((LinkedHashSet) selectionManager2.selectedItems).isEmpty()) {
                            fileManagerActivity.startSelection(fileItem);
                        } else {
                            SelectionManager selectionManager3 = fileManagerActivity.selectionManager;
                            if (selectionManager3 == null) {
                                ObjectUtils.throwUninitialized("selectionManager");
                                throw null;
                            }
                            selectionManager3.toggle(fileItem);
                            FileItemAdapter fileAdapter = fileManagerActivity.fileAdapter;
                            if (fileAdapter == null) {
                                ObjectUtils.throwUninitialized("fileAdapter");
                                throw null;
                            }
                            fileAdapter.notifyDataSetChanged();
                        }
                    } else if (fileItem.isImage()) {
                        Iterable allItems = fileManagerActivity.currentItems;
                        // Only images are collected, in listing order, so the overlay pages
                        // through images alone and skips every other file in the folder.
                        ArrayList images = new ArrayList<>();
                        for (Object candidate : allItems) {
                            if (((FileItem) candidate).isImage()) {
                                images.add(candidate);
                            }
                        }
                        // A mutable holder is used so the key listener can move the shown index,
                        // while the first bind below reads the starting value from it.
                        IntHolder currentIndex = new IntHolder(0);
                        int size = images.size();
                        int imageIndex = 0;
                        int position = 0;
                        // imageIndex counts the images before the one whose path matches the
                        // tapped file. When none matches it becomes -1, and the holder then starts
                        // at 0. For example, images at paths x, y and z with a tap on y start at
                        // index 1.
                        while (true) {
                            if (position >= size) {
                                imageIndex = -1;
                                break;
                            }
                            Object candidate = images.get(position);
                            position++;
                            if (((FileItem) candidate).path.equals(path)) {
                                break;
                            }
                            imageIndex++;
                        }
                        Integer foundIndex = imageIndex;
                        if (imageIndex < 0) {
                            foundIndex = null;
                        }
                        currentIndex.value = foundIndex != null ? foundIndex.intValue() : 0;
                        // Full-screen image preview overlay added on top of the window's decor view.
                        FrameLayout frameLayout = new FrameLayout(fileManagerActivity);
                        // The overlay must be focusable, also in touch mode, so that it can take
                        // focus below and receive key events through its listener.
                        frameLayout.setBackgroundColor(-234156265);
                        frameLayout.setFocusable(true);
                        frameLayout.setFocusableInTouchMode(true);
                        // -1 is MATCH_PARENT for both dimensions, so the overlay covers the whole
                        // decor view it is added to.
                        frameLayout.setLayoutParams(new FrameLayout.LayoutParams(-1, -1));
                        frameLayout.setClipChildren(false);
                        frameLayout.setClipToPadding(false);
                        ImageView imageView = new ImageView(fileManagerActivity);
                        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                        ViewGroup.MarginLayoutParams marginLayoutParams = new FrameLayout.LayoutParams(-1, -1);
                        // Margins of 20 dp at the sides and 50 dp at the top and bottom keep the
                        // image clear of the header and footer, which overlap it in the same
                        // frame.
                        marginLayoutParams.setMargins(fileManagerActivity.dpToPx(20.0f), fileManagerActivity.dpToPx(50.0f), fileManagerActivity.dpToPx(20.0f), fileManagerActivity.dpToPx(50.0f));
                        imageView.setLayoutParams(marginLayoutParams);
                        frameLayout.addView(imageView);
                        LinearLayout headerLayout = new LinearLayout(fileManagerActivity);
                        headerLayout.setOrientation(0);
                        // Orientation 0 is horizontal and gravity 16 is CENTER_VERTICAL, so the
                        // title and the counter sit on one centred row.
                        headerLayout.setGravity(16);
                        headerLayout.setPadding(fileManagerActivity.dpToPx(24.0f), fileManagerActivity.dpToPx(16.0f), fileManagerActivity.dpToPx(24.0f), fileManagerActivity.dpToPx(16.0f));
                        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(-1, -2);
                        // Gravity 48 is Gravity.TOP, which pins the header to the top edge of the
                        // overlay.
                        layoutParams.gravity = 48;
                        headerLayout.setLayoutParams(layoutParams);
                        TextView titleView = new TextView(fileManagerActivity);
                        titleView.setTextSize(13.0f);
                        titleView.setTypeface(Typeface.DEFAULT_BOLD);
                        titleView.setTextColor(-1);
                        // A width of 0 with weight 1 lets the title take whatever room the counter
                        // leaves, cut with an ellipsis at the end.
                        titleView.setLayoutParams(new LinearLayout.LayoutParams(0, -2, 1.0f));
                        titleView.setSingleLine(true);
                        titleView.setEllipsize(TextUtils.TruncateAt.END);
                        headerLayout.addView(titleView);
                        TextView counterView = new TextView(fileManagerActivity);
                        counterView.setTextSize(12.0f);
                        counterView.setTextColor(-1716468514);
                        headerLayout.addView(counterView);
                        frameLayout.addView(headerLayout);
                        TextView footerView = new TextView(fileManagerActivity);
                        footerView.setTextSize(11.0f);
                        footerView.setTextColor(-1716468514);
                        footerView.setGravity(Gravity.CENTER);
                        footerView.setPadding(fileManagerActivity.dpToPx(16.0f), fileManagerActivity.dpToPx(10.0f), fileManagerActivity.dpToPx(16.0f), fileManagerActivity.dpToPx(14.0f));
                        FrameLayout.LayoutParams layoutParams2 = new FrameLayout.LayoutParams(-1, -2);
                        // Gravity 80 is Gravity.BOTTOM, which pins the footer to the bottom edge
                        // of the overlay.
                        layoutParams2.gravity = 80;
                        footerView.setLayoutParams(layoutParams2);
                        frameLayout.addView(footerView);
                        // The starting image is bound before the overlay is attached. The key
                        // listener gets the same views and holder so it can rebind them when the
                        // index changes.
                        FileManagerActivity.bindPreview(images, titleView, counterView, fileManagerActivity, imageView, footerView, currentIndex.value);
                        PreviewKeyListener keyListener = new PreviewKeyListener(currentIndex, images, fileManagerActivity, frameLayout, titleView, counterView, imageView, footerView);
                        frameLayout.setOnKeyListener(keyListener);
                        View decorView = fileManagerActivity.getWindow().getDecorView();
                        ViewGroup rootGroup = decorView instanceof ViewGroup ? (ViewGroup) decorView : null;
                        // When the decor view is not a ViewGroup, the overlay is not attached, but
                        // it is still stored on the activity and asked to take focus.
                        if (rootGroup != null) {
                            rootGroup.addView(frameLayout);
                        }
                        fileManagerActivity.overlay = frameLayout;
                        frameLayout.requestFocus();
                        return unit;
                    } else {
                        SelectionManager previewManager = fileManagerActivity.previewManager;
                        if (previewManager == null) {
                            ObjectUtils.throwUninitialized("previewManager");
                            throw null;
                        }
                        // The context used to start the viewer and to show toasts is the activity
                        // held in previewManager.data.
                        Context context = (FileManagerActivity) previewManager.data;
                        Uri resolveUri = previewManager.toUri(fileItem);
                        if (resolveUri == null) {
                            Toast.makeText(context, "Cannot resolve file path", 0).show();
                        } else {
                            String mimeType = SelectionManager.getMimeType(fileItem);
                            Intent intent = new Intent("android.intent.action.VIEW");
                            intent.setDataAndType(resolveUri, mimeType);
                            // As with the returned result, flag 1 grants the viewer read access to
                            // the content URI.
                            intent.addFlags(1);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            try {
                                context.startActivity(intent);
                            } catch (ActivityNotFoundException unused) {
                                try {
                                    Intent chooserIntent = new Intent("android.intent.action.VIEW");
                                    chooserIntent.setDataAndType(resolveUri, "*/*");
                                    chooserIntent.addFlags(1);
                                    chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    context.startActivity(Intent.createChooser(chooserIntent, "Open with..."));
                                } catch (Exception unused2) {
                                    Toast.makeText(context, "No compatible application found to open this file", 0).show();
                                }
                            } catch (Exception e) {
                                Toast.makeText(context, "Error opening file: " + e.getMessage(), 0).show();
                            }
                        }
                    }
                }
                return unit;
            }
            // Outside pick mode, or in a picker that allows several items, this records focus and
            // toggles the item whether or not a selection already exists; action 8, by contrast,
            // toggles only when something is already selected. A single-choice picker calls
            // startSelection instead.
            case 9: {
                FileItem fileItem = (FileItem) obj;
                String itemKey = fileItem.name;
                if (!fileManagerActivity.pickMode || fileManagerActivity.allowMultiple) {
                    fileManagerActivity.lastFocusedName = itemKey;
                    int foundIndex = -1;
                    int index = 0;
                    for (FileItem candidate : (List<FileItem>) fileManagerActivity.currentItems) {
                        if (candidate.name.equals(itemKey)) {
                            foundIndex = index;
                            break;
                        }
                        index++;
                    }
                    // Uses the same search by name as action 8: the first match wins, and no match
                    // gives index 0.
                    fileManagerActivity.focusIndex = foundIndex >= 0 ? foundIndex : 0;
                    SelectionManager selectionManager = fileManagerActivity.selectionManager;
                    if (selectionManager == null) {
                        ObjectUtils.throwUninitialized("selectionManager");
                        throw null;
                    }
                    selectionManager.toggle(fileItem);
                    FileItemAdapter fileAdapter = fileManagerActivity.fileAdapter;
                    if (fileAdapter == null) {
                        ObjectUtils.throwUninitialized("fileAdapter");
                        throw null;
                    }
                    fileAdapter.notifyDataSetChanged();
                    return unit;
                }
                fileManagerActivity.startSelection(fileItem);
                return unit;
            }
            // Moves the sort order one step around a cycle of six values. Zero-based positions 0
            // to 4 store the values 2 to 6, and position 5 wraps round to store 1; for example,
            // position 3 stores 5. The label then comes from the new value's zero-based position,
            // and the listing for the current mode is rebuilt so the new order shows.
            case 10: {
                TextView view = (TextView) obj;
                int zeroBased = LauncherUtils2.toZeroBased(fileManagerActivity.sortMode);
                int nextSortMode;
                if (zeroBased == 0) {
                    nextSortMode = 2;
                } else if (zeroBased == 1) {
                    nextSortMode = 3;
                } else if (zeroBased == 2) {
                    nextSortMode = 4;
                } else if (zeroBased == 3) {
                    nextSortMode = 5;
                } else if (zeroBased == 4) {
                    nextSortMode = 6;
                } else if (zeroBased == 5) {
                    nextSortMode = 1;
                } else {
                    // sortMode is written only after a known position has matched, so an unknown
                    // one leaves it unchanged.
                    Unreachable.fail();
                    return null;
                }
                fileManagerActivity.sortMode = nextSortMode;
                TextView sortBtn = fileManagerActivity.sortBtn;
                if (sortBtn == null) {
                    ObjectUtils.throwUninitialized("sortBtn");
                    throw null;
                }
                String label;
                switch (LauncherUtils2.toZeroBased(nextSortMode)) {
                    case 0:
                        label = "Sort: Name \u25b2";
                        break;
                    case 1:
                        label = "Sort: Name \u25bc";
                        break;
                    case 2:
                        label = "Sort: Date \u25bc";
                        break;
                    case 3:
                        label = "Sort: Date \u25b2";
                        break;
                    case 4:
                        label = "Sort: Size \u25bc";
                        break;
                    case 5:
                        label = "Sort: Size \u25b2";
                        break;
                    default:
                        Unreachable.fail();
                        return null;
                }
                sortBtn.setText(label);
                switch (LauncherUtils2.toZeroBased(fileManagerActivity.mode)) {
                    case 5:
                        fileManagerActivity.showInstalledApps(false);
                        break;
                    case 6:
                        fileManagerActivity.showBackupsView();
                        break;
                    default:
                        fileManagerActivity.showDirectory();
                        break;
                }
                return unit;
            }
            // Cycles the app filter by zero-based position: 0 stores 2, 1 keeps the initial 3, and
            // 2 stores 1. The label comes from the new value. showInstalledApps is then called
            // with true here, whereas sorting and navigation pass false.
            case 11: {
                TextView view = (TextView) obj;
                int nextFilterMode = 3;
                int zeroBased = LauncherUtils2.toZeroBased(fileManagerActivity.viewType);
                if (zeroBased == 0) {
                    nextFilterMode = 2;
                } else if (zeroBased != 1) {
                    if (zeroBased != 2) {
                        Unreachable.fail();
                        return null;
                    }
                    nextFilterMode = 1;
                }
                fileManagerActivity.viewType = nextFilterMode;
                TextView appFilterBtn = fileManagerActivity.appFilterBtn;
                if (appFilterBtn == null) {
                    ObjectUtils.throwUninitialized("appFilterBtn");
                    throw null;
                }
                String label;
                switch (LauncherUtils2.toZeroBased(nextFilterMode)) {
                    case 0:
                        label = "Filter: All apps";
                        break;
                    case 1:
                        label = "Filter: User apps";
                        break;
                    case 2:
                        label = "Filter: System apps";
                        break;
                    default:
                        Unreachable.fail();
                        return null;
                }
                appFilterBtn.setText(label);
                fileManagerActivity.showInstalledApps(true);
                return unit;
            }
            // Switches between grid and list layout; listMode holds the old value of gridLayout.
            // For example, from list (false) the flag becomes true and the button reads "List",
            // which offers the way back. updateLayoutManager runs before the adapter refresh so
            // that rows rebind under the new manager, and the header is shown only in grid layout.
            case 12: {
                TextView view = (TextView) obj;
                boolean listMode = fileManagerActivity.gridLayout;
                fileManagerActivity.gridLayout = !listMode;
                view.setText(!listMode ? "List" : "Grid");
                fileManagerActivity.updateLayoutManager();
                FileItemAdapter fileAdapter = fileManagerActivity.fileAdapter;
                if (fileAdapter == null) {
                    ObjectUtils.throwUninitialized("fileAdapter");
                    throw null;
                }
                fileAdapter.showHeader = fileManagerActivity.gridLayout;
                fileAdapter.notifyDataSetChanged();
                return unit;
            }
            case 13: {
                TextView view = (TextView) obj;
                int noValue = FileManagerActivity.DEFAULT_VALUE;
                // The field is passed to the Create handler, which can read the typed name when
                // the button is pressed. Cancel has no handler and only closes the dialog.
                EditText input = new EditText(fileManagerActivity);
                input.setHint("Folder name");
                input.setSingleLine();
                input.setTextColor(-1);
                input.setHintTextColor(-1996488705);
                new AlertDialog.Builder(fileManagerActivity).setTitle("New Folder").setView(input)
                        .setPositiveButton("Create", new DialogClickHandler(input, fileManagerActivity)).setNegativeButton("Cancel", null).show();
                return unit;
            }
            // Processes the staged items in a FileManagerTask built with code 2 and launched on
            // the activity's scope. An empty staging list does nothing and shows no toast.
            case 14: {
                TextView view = (TextView) obj;
                ArrayList queuedItems = fileManagerActivity.stagedItems;
                if (!queuedItems.isEmpty()) {
                    Toast.makeText(fileManagerActivity, "Processing " + queuedItems.size() + " item(s)...", 0).show();
                    DeviceUtils.launch(fileManagerActivity.scope, new FileManagerTask(fileManagerActivity, 2));
                }
                return unit;
            }
            case 15: {
                TextView view = (TextView) obj;
                int noValue = FileManagerActivity.DEFAULT_VALUE;
                fileManagerActivity.openLocalSend(view);
                return unit;
            }
            // Selects every item in the current listing. The set is cleared and refilled, so as a
            // LinkedHashSet it keeps the order of currentItems and merges equal items. The
            // listener is then given the new count, the argument type action 5 expects.
            // pendingFocus is set and sidebar focus is blocked before the set changes.
            case 16: {
                TextView view = (TextView) obj;
                fileManagerActivity.pendingFocus = true;
                ViewGroup sidebarContainer = fileManagerActivity.sidebarContainer;
                if (sidebarContainer == null) {
                    ObjectUtils.throwUninitialized("sidebarContainer");
                    throw null;
                }
                sidebarContainer.setDescendantFocusability(393216);
                SelectionManager selectionManager = fileManagerActivity.selectionManager;
                if (selectionManager == null) {
                    ObjectUtils.throwUninitialized("selectionManager");
                    throw null;
                }
                List visibleItems = fileManagerActivity.currentItems;
                Set selectedItems = (LinkedHashSet) selectionManager.selectedItems;
                selectedItems.clear();
                selectedItems.addAll(visibleItems);
                ClickActionHandler listener = (ClickActionHandler) selectionManager.listener;
                if (listener != null) {
                    listener.invoke(selectedItems.size());
                }
                FileItemAdapter fileAdapter = fileManagerActivity.fileAdapter;
                if (fileAdapter == null) {
                    ObjectUtils.throwUninitialized("fileAdapter");
                    throw null;
                }
                fileAdapter.notifyDataSetChanged();
                return unit;
            }
            // Runs the same steps as action 0: it leaves selection mode and gives focus back to
            // the first selected item, or else to the last focused name.
            case 17: {
                TextView view = (TextView) obj;
                SelectionManager selectionManager = fileManagerActivity.selectionManager;
                if (selectionManager == null) {
                    ObjectUtils.throwUninitialized("selectionManager");
                    throw null;
                }
                FileItem fileItem = (FileItem) CollectionUtils.first(CollectionUtils.toList((LinkedHashSet) selectionManager.selectedItems));
                ViewGroup sidebarContainer = fileManagerActivity.sidebarContainer;
                if (sidebarContainer == null) {
                    ObjectUtils.throwUninitialized("sidebarContainer");
                    throw null;
                }
                sidebarContainer.setDescendantFocusability(393216);
                SelectionManager selectionManager2 = fileManagerActivity.selectionManager;
                if (selectionManager2 == null) {
                    ObjectUtils.throwUninitialized("selectionManager");
                    throw null;
                }
                selectionManager2.clearSelection();
                fileManagerActivity.updateSelectionUi(0);
                FileItemAdapter fileAdapter = fileManagerActivity.fileAdapter;
                if (fileAdapter == null) {
                    ObjectUtils.throwUninitialized("fileAdapter");
                    throw null;
                }
                fileAdapter.notifyDataSetChanged();
                if (fileItem != null) {
                    fileManagerActivity.pendingFocusName = fileItem.name;
                } else {
                    String str = fileManagerActivity.lastFocusedName;
                    if (str != null) {
                        fileManagerActivity.pendingFocusName = str;
                    }
                }
                fileManagerActivity.updateListFocus(fileManagerActivity.currentItems, null);
                return unit;
            }
            // Runs the same select-all steps as action 16, and is reached by every negative code
            // and every code above 17.
            default: {
                TextView view = (TextView) obj;
                fileManagerActivity.pendingFocus = true;
                ViewGroup sidebarContainer = fileManagerActivity.sidebarContainer;
                if (sidebarContainer == null) {
                    ObjectUtils.throwUninitialized("sidebarContainer");
                    throw null;
                }
                sidebarContainer.setDescendantFocusability(393216);
                SelectionManager selectionManager = fileManagerActivity.selectionManager;
                if (selectionManager == null) {
                    ObjectUtils.throwUninitialized("selectionManager");
                    throw null;
                }
                List visibleItems = fileManagerActivity.currentItems;
                Set selectedItems = (LinkedHashSet) selectionManager.selectedItems;
                selectedItems.clear();
                selectedItems.addAll(visibleItems);
                ClickActionHandler listener = (ClickActionHandler) selectionManager.listener;
                if (listener != null) {
                    listener.invoke(selectedItems.size());
                }
                FileItemAdapter fileAdapter = fileManagerActivity.fileAdapter;
                if (fileAdapter == null) {
                    ObjectUtils.throwUninitialized("fileAdapter");
                    throw null;
                }
                fileAdapter.notifyDataSetChanged();
                return unit;
            }
        }
    }
}
