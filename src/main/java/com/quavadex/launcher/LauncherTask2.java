/*
 * Packs many unrelated launcher and file manager actions into one Task: the constructor stores a
 * case number and two objects, and execute casts those objects to whatever that case needs and
 * runs it. Most cases change activity state, preferences or views and return Unit.INSTANCE, while
 * the painting case returns a Bitmap or null, the content case returns an open InputStream and the
 * default case returns a pattern match result. Any Throwable raised inside leaves unchanged
 * through the generic rethrow, so checked exceptions such as IOException reach the caller although
 * execute declares none.
 */
package com.quavadex.launcher;

import kotlin.Unit;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.storage.StorageVolume;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.quavadex.launcher.features.filemanager.FileManagerActivity;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;

public final class LauncherTask2 implements Task {
    /**
     * Selects the branch in execute; any value outside 0 to 12 falls to the pattern-matching
     * default.
     */
    public final int caseId;
    /**
     * Its role depends on the case, for example the activity in cases 0 and 1 but the device
     * server in case 3; target and argument are cast without checks, so a mismatched pair fails
     * with ClassCastException only when execute runs.
     */
    public final Object target;
    public final Object argument;

    /**
     * Fixed to case 1: the given view takes focus after the file manager sidebar is locked.
     */
    public LauncherTask2(FileManagerActivity activity, View view) {
        caseId = 1;
        this.target = activity;
        this.argument = view;
    }

    @Override
    public final Object execute() {
        try {
            int id = caseId;
            switch (id) {
                case 0: {
                    StorageVolumeInfo volumeInfo = (StorageVolumeInfo) argument;
                    FileManagerActivity activity = (FileManagerActivity) target;
                    int noValue = FileManagerActivity.DEFAULT_VALUE;
                    String rootPath = volumeInfo.rootPath;
                    if (rootPath != null) {
                        // A real filesystem path can be browsed directly, so navigation history
                        // and selection from the previous source are dropped before reloading.
                        // Mode 2 marks the USB source in the sidebar.
                        activity.mode = 2;
                        activity.currentDir = new File(rootPath);
                        activity.dirStack.clear();
                        activity.selectionManager.clearSelection();
                        activity.showDirectory();
                        activity.updateTabStates();
                    } else {
                        // Without a mounted path the volume can only be opened through the system
                        // document tree picker, whose intent StorageVolume offers from API 29; the
                        // result returns to the activity under request code 7101, and on older
                        // devices or with no volume nothing happens.
                        StorageVolume storageVolume = volumeInfo.volume;
                        if (storageVolume != null && Build.VERSION.SDK_INT >= 29) {
                            Intent intent = storageVolume.createOpenDocumentTreeIntent();
                            intent.getClass();
                            activity.startActivityForResult(intent, 7101);
                        }
                    }
                    return Unit.INSTANCE;
                }
                case 1: {
                    FileManagerActivity activity = (FileManagerActivity) target;
                    View focusTarget = (View) argument;
                    ViewGroup sidebar = activity.sidebarContainer;
                    if (sidebar == null) {
                        ObjectUtils.throwUninitialized("sidebarContainer");
                        throw null;
                    }
                    // 393216 is ViewGroup.FOCUS_BLOCK_DESCENDANTS; blocking the sidebar's children
                    // before requestFocus means none of them can keep or take focus when the
                    // target view asks for it.
                    sidebar.setDescendantFocusability(393216);
                    focusTarget.requestFocus();
                    return Unit.INSTANCE;
                }
                case 2: {
                    Context context = ((GalleryDreamSurfaceCallback) argument).dream;
                    String name = ((PaintingKey) target).name;
                    Exception e;
                    InputStream stream;
                    try {
                        // The WebP asset is tried first with JPEG as fallback, so a name sunset
                        // tries paintings/sunset.webp and then paintings/sunset.jpg; if both opens
                        // fail the case returns null.
                        stream = context.getAssets().open("paintings/" + name + ".webp");
                    } catch (Exception e1) {
                        try {
                            stream = context.getAssets().open("paintings/" + name + ".jpg");
                        } catch (Exception e2) {
                            e = e2;
                            return null;
                        }
                    }
                    BitmapFactory.Options options;
                    try {
                        stream.getClass();
                        options = new BitmapFactory.Options();
                        // RGB_565 stores two bytes per pixel and no alpha, half the memory of the
                        // default ARGB_8888.
                        options.inPreferredConfig = Bitmap.Config.RGB_565;
                    } catch (Exception e1) {
                        e = e1;
                        return null;
                    }
                    Bitmap bitmap;
                    try {
                        // decodeStream can itself return null for data it cannot decode; that null
                        // is returned after the stream is closed.
                        bitmap = BitmapFactory.decodeStream(stream, null, options);
                    } catch (Throwable e1) {
                        // When decoding throws, the stream is closed with the original error
                        // attached; an Exception then ends in null, while an Error such as
                        // OutOfMemoryError is not caught here and propagates after the close.
                        try {
                            throw e1;
                        } catch (Throwable e2) {
                            try {
                                kotlin.io.CloseableKt.closeFinally(stream, e1);
                                throw e2;
                            } catch (Exception e3) {
                                e = e3;
                                return null;
                            }
                        }
                    }
                    try {
                        // A failing close also yields null even though a bitmap was decoded.
                        stream.close();
                        return bitmap;
                    } catch (Exception e1) {
                        e = e1;
                    }
                    return null;
                }
                case 3: {
                    MainActivity activity = (MainActivity) argument;
                    DeviceServer scanner = (DeviceServer) target;
                    boolean firstDpadAccepted = MainActivity.firstDpadAccepted;
                    PackageManager packageManager = scanner.context.getPackageManager();
                    // Collects one FileEntry per app whose APK file exists; the try wraps the
                    // whole loop, so any exception from the package query or a label load ends the
                    // scan early and keeps what was gathered so far.
                    ArrayList found = new ArrayList<>();
                    try {
                        List<ApplicationInfo> installedApplications = packageManager.getInstalledApplications(0);
                        // Throws NullPointerException before the loop if the package manager
                        // returned no list.
                        installedApplications.getClass();
                        for (ApplicationInfo info : installedApplications) {
                            int flags = info.flags;
                            // Skip system apps that have not been updated
                            if (((flags & 1) != 0) && ((flags & 128) == 0)) {
                                continue;
                            }
                            String label = info.loadLabel(packageManager).toString();
                            File file = new File(info.sourceDir);
                            if (file.exists()) {
                                // Each entry is named by the label plus .apk and sized from the
                                // APK on disk, so a label Notes with a 12,000,000 byte source file
                                // becomes Notes.apk of 12,000,000 bytes.
                                found.add(new FileEntry(label + ".apk", file.length(), null, file, true, info.packageName, 4));
                            }
                        }
                    } catch (Exception e) {}
                    // Sorted before any row is built, so row order and row index follow the sorted
                    // list.
                    List apps = CollectionUtils.sortedWith(found, new SortComparator3(26));
                    // An empty list, including one left empty by a failed package query, gets a
                    // short toast and no popup.
                    if (apps.isEmpty()) {
                        Toast.makeText(activity, "No apps found", 0).show();
                    } else {
                        // The popup is a vertical panel: a header row with title and close button,
                        // then a 320 by 250 dp scroll area holding one focusable row per app.
                        LinearLayout container = new LinearLayout(activity);
                        container.setOrientation(1);
                        container.setPadding(activity.dp(16), activity.dp(16), activity.dp(16), activity.dp(16));
                        container.setClipChildren(false);
                        container.setClipToPadding(false);
                        GradientDrawable panelBackground = new GradientDrawable();
                        panelBackground.setCornerRadius(activity.dp(16));
                        panelBackground.setColor(-300014544);
                        panelBackground.setStroke(activity.dpFloat(1.2f), 956301311);
                        container.setBackground(panelBackground);
                        LinearLayout headerRow = new LinearLayout(activity);
                        headerRow.setOrientation(0);
                        headerRow.setGravity(Gravity.CENTER_VERTICAL);
                        headerRow.setClipChildren(false);
                        headerRow.setClipToPadding(false);
                        // -2 is WRAP_CONTENT height; the 320 dp width matches the scroll area
                        // built below.
                        LinearLayout.LayoutParams headerParams = new LinearLayout.LayoutParams(activity.dp(320), -2);
                        headerParams.bottomMargin = activity.dp(10);
                        headerRow.setLayoutParams(headerParams);
                        TextView titleView = new TextView(activity);
                        titleView.setText("SELECT APPS");
                        titleView.setTextSize(10.0f);
                        Typeface boldTypeface = Typeface.DEFAULT_BOLD;
                        titleView.setTypeface(boldTypeface);
                        titleView.setLetterSpacing(0.18f);
                        titleView.setTextColor(-1716468514);
                        titleView.setLayoutParams(new LinearLayout.LayoutParams(0, -2, 1.0f));
                        headerRow.addView(titleView);
                        // One set is shared by the close button, every row and the dismiss
                        // listener, so all of them see the same picks, kept in insertion order.
                        LinkedHashSet selectedItems = new LinkedHashSet<>();
                        // The close listener is built before the PopupWindow exists, so it gets
                        // this holder, which receives the window only after the whole panel is
                        // constructed.
                        TaskHolderStub holder = new TaskHolderStub();
                        DismissState dismissState = new DismissState();
                        TextView closeButton = new TextView(activity);
                        closeButton.setId(View.generateViewId());
                        closeButton.setText("Close");
                        closeButton.setTextSize(10.5f);
                        closeButton.setTypeface(boldTypeface);
                        closeButton.setTextColor(-1);
                        closeButton.setGravity(Gravity.CENTER);
                        closeButton.setFocusable(true);
                        closeButton.setFocusableInTouchMode(true);
                        closeButton.setPadding(activity.dp(14), activity.dp(5), activity.dp(14), activity.dp(5));
                        GradientDrawable closeNormal = new GradientDrawable();
                        closeNormal.setCornerRadius(activity.dp(6));
                        closeNormal.setColor(-16744320);
                        GradientDrawable closeFocusBorder = new GradientDrawable();
                        closeFocusBorder.setStroke(LauncherUtils2.styleDrawable(closeFocusBorder, activity.dp(6), -16744320, activity, 2), -1);
                        closeButton.setBackground(closeNormal);
                        closeButton.setOnFocusChangeListener(new FocusStyler(closeButton, closeFocusBorder, closeNormal, 7));
                        closeButton.setOnKeyListener(new KeyStyler(closeButton, 4));
                        DismissState dismiss;
                        LinkedHashSet selectedSet;
                        closeButton.setOnClickListener(new SelectClickListener(holder, dismiss = dismissState, selectedSet = selectedItems, activity, 0));
                        LinearLayout.LayoutParams closeParams = new LinearLayout.LayoutParams(-2, -2);
                        closeParams.setMarginEnd(activity.dp(4));
                        closeButton.setLayoutParams(closeParams);
                        headerRow.addView(closeButton);
                        container.addView(headerRow);
                        MainActivity.updateDoneLabel(closeButton, selectedSet);
                        ScrollView scroll = new ScrollView(activity);
                        scroll.setClipChildren(true);
                        scroll.setClipToPadding(true);
                        scroll.setLayoutParams(new LinearLayout.LayoutParams(activity.dp(320), activity.dp(250)));
                        LinearLayout listLayout = new LinearLayout(activity);
                        listLayout.setOrientation(1);
                        listLayout.setClipChildren(false);
                        listLayout.setClipToPadding(false);
                        listLayout.setPadding(activity.dp(6), activity.dp(2), activity.dp(6), activity.dp(2));
                        scroll.addView(listLayout);
                        container.addView(scroll);
                        ArrayList itemViews = new ArrayList<>();
                        Iterator iterator = apps.iterator();
                        int index = 0;
                        while (iterator.hasNext()) {
                            Object item = iterator.next();
                            int nextIndex = index + 1;
                            // index counts rows from 0; the negative check trips only if the int
                            // count wraps past Integer.MAX_VALUE.
                            if (index < 0) {
                                CollectionUtils2.throwIndexOverflow();
                                throw null;
                            }
                            FileEntry app = (FileEntry) item;
                            LinearLayout itemRow = new LinearLayout(activity);
                            itemRow.setOrientation(0);
                            itemRow.setGravity(Gravity.CENTER_VERTICAL);
                            itemRow.setFocusable(true);
                            itemRow.setFocusableInTouchMode(true);
                            itemRow.setClipChildren(false);
                            itemRow.setClipToPadding(false);
                            // Each row gets three backgrounds, default, selected and focused, and
                            // its focus listener receives all three together with the shared set
                            // and the entry.
                            GradientDrawable defaultBg = LauncherUtils2.setPaddingAndCreateDrawable(itemRow, activity.dp(12), activity.dp(7), activity.dp(12), activity.dp(7));
                            defaultBg.setCornerRadius(activity.dp(8));
                            defaultBg.setColor(606352973);
                            GradientDrawable selectedBg = new GradientDrawable();
                            selectedBg.setCornerRadius(activity.dp(8));
                            selectedBg.setColor(855670912);
                            selectedBg.setStroke(activity.dpFloat(1.2f), -16744320);
                            GradientDrawable focusedBg = new GradientDrawable();
                            focusedBg.setStroke(LauncherUtils2.styleDrawable(focusedBg, activity.dp(8), 1090519039, activity, 2), -1);
                            itemRow.setBackground(defaultBg);
                            LinearLayout itemView;
                            FocusBackgroundListener listener = new FocusBackgroundListener(itemView = itemRow, focusedBg, selectedSet, app, selectedBg, defaultBg);
                            itemView.setOnFocusChangeListener(listener);
                            LinearLayout.LayoutParams itemParams = new LinearLayout.LayoutParams(-1, -2);
                            itemParams.setMarginStart(activity.dp(4));
                            itemParams.setMarginEnd(activity.dp(4));
                            itemParams.topMargin = activity.dp(3);
                            itemParams.bottomMargin = activity.dp(3);
                            itemView.setLayoutParams(itemParams);
                            TextView titleText = new TextView(activity);
                            // Row text joins the entry name and its formatted size in parentheses;
                            // it stays on one line and is cut with an ellipsis at the end when too
                            // long.
                            titleText.setText(app.name + " (" + MainActivity.formatBytes(app.size) + ")");
                            titleText.setTextSize(11.0f);
                            Typeface itemTypeface = Typeface.DEFAULT_BOLD;
                            titleText.setTypeface(itemTypeface);
                            titleText.setTextColor(-1);
                            titleText.setSingleLine(true);
                            titleText.setEllipsize(TextUtils.TruncateAt.END);
                            titleText.setLayoutParams(new LinearLayout.LayoutParams(0, -2, 1.0f));
                            itemView.addView(titleText);
                            TextView arrow = new TextView(activity);
                            arrow.setText("○");
                            arrow.setTextSize(12.0f);
                            arrow.setTypeface(itemTypeface);
                            arrow.setTextColor(1728053247);
                            arrow.setPadding(activity.dp(6), 0, activity.dp(4), 0);
                            itemView.addView(arrow);
                            // The key listener gets the row's position and the close button, tying
                            // D-pad handling of each row to its index.
                            itemView.setOnKeyListener(new FocusKeyListener(index, closeButton, itemView));
                            itemView.setOnClickListener(new SelectClickListener(selectedSet, app, arrow, closeButton));
                            itemViews.add(itemView);
                            listLayout.addView(itemView);
                            index = nextIndex;
                        }
                        View firstItem = (View) CollectionUtils.firstOrNull(itemViews);
                        // D-pad down from the close button goes to the first row's id, or to -1,
                        // View.NO_ID, when there are no rows.
                        closeButton.setNextFocusDownId(firstItem != null ? firstItem.getId() : -1);
                        // Passing true makes the popup focusable so it receives remote key events;
                        // the transparent background with outside touch enabled lets a touch
                        // outside close it.
                        PopupWindow window = new PopupWindow(container, -2, -2, true);
                        window.setBackgroundDrawable(new ColorDrawable(0));
                        window.setOutsideTouchable(true);
                        window.setOnDismissListener(new DismissAction(dismiss, selectedSet, activity));
                        holder.value = window;
                        // Gravity 17 is CENTER and both offsets are zero, so the anchor only
                        // supplies the window to attach to; the decor view stands in when
                        // localsendButton is not found.
                        View anchor = activity.findViewById(R.id.localsendButton);
                        if (anchor == null) {
                            anchor = activity.getWindow().getDecorView();
                            anchor.getClass();
                        }
                        ((PopupWindow) holder.value).showAtLocation(anchor, 17, 0, 0);
                        // Focus is requested after the popup is shown, so D-pad input starts on
                        // the first row rather than the close button.
                        View firstChild = listLayout.getChildAt(0);
                        if (firstChild != null) {
                            firstChild.requestFocus();
                        }
                    }
                    return Unit.INSTANCE;
                }
                case 4: {
                    MainActivity activity = (MainActivity) argument;
                    Task next = (Task) target;
                    // A selected step advances to the next one, so selectedIndex 2 navigates to
                    // step 3; with any negative index the wrapped task runs instead.
                    int index = activity.selectedIndex;
                    if (index >= 0) {
                        activity.navigateToStep(index + 1);
                    } else {
                        next.execute();
                    }
                    return Unit.INSTANCE;
                }
                case 5: {
                    MainActivity activity = (MainActivity) argument;
                    WatchSource source = (WatchSource) target;
                    boolean firstDpadAccepted = MainActivity.firstDpadAccepted;
                    Set hidden = activity.getPreferences().getStringSet("hidden_watch", java.util.Collections.emptySet());
                    hidden.getClass();
                    // plus builds a new set, so the one returned by getStringSet, which Android
                    // says must not be modified, stays untouched; the entry key is package and
                    // activity joined by a slash, such as pkg/Act.
                    LinkedHashSet updated = SetUtils.plus(hidden, source.packageName + "/" + source.activityName);
                    activity.getPreferences().edit().putStringSet("hidden_watch", updated).apply();
                    Toast.makeText(activity, activity.getString(R.string.hidden_from_cw), 0).show();
                    // apply updates the in-memory preferences at once, so the reload already sees
                    // the new hidden set.
                    activity.loadTvListings();
                    return Unit.INSTANCE;
                }
                case 6: {
                    TextView label = (TextView) argument;
                    View anchor = (View) target;
                    boolean firstDpadAccepted = MainActivity.firstDpadAccepted;
                    label.setText(anchor.getContentDescription());
                    // labelLoc stays at 0, 0 when the label has no View parent, so only the
                    // label's own left offset counts.
                    int[] anchorLoc = new int[2];
                    anchor.getLocationInWindow(anchorLoc);
                    int[] labelLoc = new int[2];
                    View parentView = null;
                    ViewParent parent = label.getParent();
                    if (parent instanceof View) {
                        parentView = (View) parent;
                    }
                    if (parentView != null) {
                        parentView.getLocationInWindow(labelLoc);
                    }
                    // Center the label horizontally under the anchor
                    float anchorX = anchorLoc[0];
                    float anchorWidth = anchor.getWidth();
                    // Example: an anchor at x 100, width 200 and scaleX 1 gives center 200; a
                    // parent at x 50 with label left 10 gives 60, and label width 80 gives
                    // translation 200 - (40 + 60) = 100.
                    float anchorCenter = anchor.getScaleX() * anchorWidth / 2.0f + anchorX;
                    int parentX = labelLoc[0];
                    float labelLeft = label.getLeft() + parentX;
                    label.setTranslationX(anchorCenter - (label.getWidth() / 2.0f + labelLeft));
                    return Unit.INSTANCE;
                }
                case 7: {
                    MainActivity activity = (MainActivity) argument;
                    GeoLocation location = (GeoLocation) target;
                    boolean firstDpadAccepted = MainActivity.firstDpadAccepted;
                    // The location is marked manual and wx_time is removed in the same write, so
                    // the stored weather time is gone before refreshWeatherIfStale runs.
                    SharedPreferences.Editor editor = activity.getPreferences().edit().putBoolean("geo_manual", true)
                            .putString("geo_city", location.city)
                            .putString("geo_country", location.country)
                            .putFloat("geo_lat", location.lat)
                            .putFloat("geo_lon", location.lon)
                            .remove("wx_time");
                    String timezone = location.timezone;
                    // An empty timezone removes any earlier stored zone instead of saving an empty
                    // string.
                    if (timezone.length() > 0) {
                        editor.putString("geo_timezone", timezone);
                    } else {
                        editor.remove("geo_timezone");
                    }
                    // Applied before the refresh and the cache resets below, so each of them reads
                    // the new location.
                    editor.apply();
                    activity.refreshWeatherIfStale();
                    CalendarManager calendarManager = activity.calendarManager;
                    if (calendarManager != null) {
                        calendarManager.resetCalendarCache();
                    }
                    activity.appIconCache.clear();
                    activity.calendarGroups.clear();
                    activity.updateCricketScore();
                    activity.showWeatherMenu(R.string.weather_location);
                    return Unit.INSTANCE;
                }
                case 8: {
                    MappedButton button = (MappedButton) argument;
                    EditText field = (EditText) target;
                    boolean firstDpadAccepted = MainActivity.firstDpadAccepted;
                    ArrayList mappings = ButtonMapperManager.mappings;
                    // The label is built from both key code and scan code; the caret goes after
                    // its last character before the field takes focus.
                    String label = ButtonMapperManager.keyLabel(button.keyCode, button.scanCode);
                    field.setText(label);
                    field.setSelection(label.length());
                    field.requestFocus();
                    return Unit.INSTANCE;
                }
                case 9: {
                    MainActivity activity = (MainActivity) argument;
                    CricketMatch match = (CricketMatch) target;
                    boolean firstDpadAccepted = MainActivity.firstDpadAccepted;
                    CricketFeed feed = activity.getSettings();
                    String id2 = match.matchId;
                    SharedPreferences cricketPrefs = feed.cricketPrefs;
                    // An empty id clears the chosen match; otherwise the id is stored trimmed, so
                    // " 123 " is saved as "123".
                    if (id2.length() == 0) {
                        cricketPrefs.edit().remove("selected_match_id").apply();
                    } else {
                        cricketPrefs.edit().putString("selected_match_id", StringUtils.trim(id2).toString()).apply();
                    }
                    activity.updateCricketScore();
                    activity.hideCricketModalScrim(null);
                    return Unit.INSTANCE;
                }
                case 10: {
                    MainActivity activity = (MainActivity) argument;
                    Uri uri = (Uri) target;
                    boolean firstDpadAccepted = MainActivity.firstDpadAccepted;
                    // The caller owns the returned stream and must close it; a null from the
                    // resolver becomes an IOException naming the URI.
                    InputStream stream = activity.getContentResolver().openInputStream(uri);
                    if (stream == null) {
                        throw new IOException("gone: " + uri);
                    }
                    return stream;
                }
                case 11: {
                    TasteProfileRepository repository = (TasteProfileRepository) argument;
                    MainActivity activity = (MainActivity) target;
                    boolean firstDpadAccepted = MainActivity.firstDpadAccepted;
                    // The delete holds the repository's monitor, so it cannot overlap other code
                    // synchronized on the same repository; a failed delete is ignored and the
                    // toast still shows.
                    synchronized (repository) {
                        try {
                            repository.feedbackFile().delete();
                        } catch (Exception e) {}
                    }
                    Toast.makeText(activity, "Recommendation feedback cleared", 0).show();
                    activity.showTasteProfile(8);
                    return Unit.INSTANCE;
                }
                case 12: {
                    StorageHelper server = (StorageHelper) argument;
                    MainActivity activity = (MainActivity) target;
                    boolean firstDpadAccepted = MainActivity.firstDpadAccepted;
                    ((ServerSocket) server.fourth).close();
                    if (activity.catalogRepository == server) {
                        activity.catalogRepository = null;
                    }
                    return Unit.INSTANCE;
                }
                default: {
                    PatternChecker checker = (PatternChecker) argument;
                    CharSequence input = (CharSequence) target;
                    // Searches the whole input from offset 0 with the checker's compiled pattern.
                    Matcher matcher = checker.pattern.matcher(input);
                    matcher.getClass();
                    return FeedbackParser.findMatch(matcher, 0, input);
                }
            }
        } catch (Throwable undeclared) {
            // Any Throwable, including the checked IOException from case 10, leaves unchanged
            // through rethrow although execute declares no exceptions.
            throw rethrow(undeclared);
        }
    }

    /**
     * Used for every case but 1; the parameter order is argument then target, the reverse of the
     * field order.
     */
    public LauncherTask2(Object argument, Object target, int caseId) {
        this.caseId = caseId;
        this.argument = argument;
        this.target = target;
    }

    // Rethrows checked exceptions without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // Type erasure turns the cast to T into no runtime check, so the original throwable is
        // thrown as it is; the RuntimeException return type only lets callers write throw
        // rethrow(...).
        throw (T) thrown;
    }
}
