/*
 * Dispatches one launcher menu or settings action by a fixed integer code, and most cases just
 * open a submenu on the activity. The larger cases build their own dialog content: a custom-list
 * URL form, a phone-upload screen that starts a local server and shows its URL as a QR code, and
 * the dim-timeout picker in the default branch. Several cases change shared state on the activity
 * or on ButtonMapperManager's static capture fields before returning. The code is fixed at
 * construction, so an instance always does the same thing.
 */
package com.quavadex.launcher;

import android.view.Gravity;
import android.app.Dialog;
import android.app.role.RoleManager;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Runs one menu or settings action chosen by caseIndex, and every branch returns kotlin.Unit.INSTANCE. An
 * instance can be kept and run later, as ButtonMapperManager does with captureCancelListener.
 */
public final class MenuActionTask implements Task {
    public final MainActivity activity;
    /**
     * Selects the switch case in execute(); 0 to 28 pick a named case, and any other value,
     * negative included, falls to the dim-timeout picker.
     */
    public final int caseIndex;

public MenuActionTask(MainActivity mainActivity, int i) {
        this.caseIndex = i;
        this.activity = mainActivity;
}
    @Override
    public final Object execute() {
        int index = this.caseIndex;
        MainActivity mainActivity = this.activity;
        switch (index) {
            case 0:
                mainActivity.showReorderCatalogs(0);
                return kotlin.Unit.INSTANCE;
            case 1:
                // Case 1 builds a form for entering a custom list URL; the field gets a generated
                // id because the focus links below refer to it by id.
                final EditText editText = new EditText(mainActivity);
                editText.setId(View.generateViewId());
                editText.setHint(mainActivity.getString(R.string.enter_list_url));
                editText.setTextSize(14.0f);
                editText.setTextColor(mainActivity.textColor);
                // The hint and border use textColor at reduced alpha (120 and 80 of 255), so they
                // follow the theme but appear fainter than typed text.
                editText.setHintTextColor(Color.argb(120, Color.red(mainActivity.textColor), Color.green(mainActivity.textColor), Color.blue(mainActivity.textColor)));
                editText.setSingleLine(true);
                editText.setInputType(17);
                editText.setImeOptions(6);
                editText.setPadding(mainActivity.dp(14), 0, mainActivity.dp(14), 0);
                GradientDrawable gradientDrawable = new GradientDrawable();
                gradientDrawable.setCornerRadius(mainActivity.dp(8));
                gradientDrawable.setStroke(mainActivity.dp(1), Color.argb(80, Color.red(mainActivity.textColor), Color.green(mainActivity.textColor), Color.blue(mainActivity.textColor)));
                editText.setBackground(gradientDrawable);
                // Starts empty and is handed to both the editor listener and the Save handler, so
                // the keyboard action and the button report into the same label.
                final TextView textView = mainActivity.createLabel("", 12.0f);
                textView.setAlpha(0.7f);
                textView.setPadding(mainActivity.dp(14), mainActivity.dp(6), 0, 0);
                editText.setOnEditorActionListener(new com.quavadex.launcher.EditorActionListener2(editText, textView, mainActivity, 1));
                String saveLabel = mainActivity.getString(R.string.save);
                // getClass() throws NullPointerException on a null string, so it serves as a null
                // check; the same pattern recurs below.
                saveLabel.getClass();
                View saveButton = mainActivity.createButton(saveLabel, false, new com.quavadex.launcher.ClickHandler(editText, textView, mainActivity, 7));
                // Links focus both ways between the field and the Save button so directional
                // navigation moves between them.
                editText.setNextFocusDownId(saveButton.getId());
                saveButton.setNextFocusUpId(editText.getId());
                LinearLayout linearLayout = new LinearLayout(mainActivity);
                linearLayout.setOrientation(1);
                linearLayout.setClipChildren(false);
                linearLayout.setClipToPadding(false);
                linearLayout.setPadding(mainActivity.dp(6), mainActivity.dp(4), mainActivity.dp(6), mainActivity.dp(8));
                int height = mainActivity.dp(44);
                // The field spans the full width (-1 is MATCH_PARENT) at a fixed 44dp height.
                linearLayout.addView(editText, new LinearLayout.LayoutParams(-1, height));
                linearLayout.addView(textView);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-2, -2);
                layoutParams.setMarginStart(mainActivity.dp(4));
                layoutParams.topMargin = mainActivity.dp(14);
                layoutParams.bottomMargin = mainActivity.dp(8);
                linearLayout.addView(saveButton, layoutParams);
                String listTitle = mainActivity.getString(R.string.add_custom_list);
                listTitle.getClass();
                // The form is passed as the dialog's custom content with an empty option list.
                MainActivity.showOptionsDialog(mainActivity, listTitle, java.util.Collections.emptyList(), 0, linearLayout, null, null, null, new com.quavadex.launcher.SettingsAction(mainActivity, 21), 244);
                // Requested after the dialog is built, so the URL field is where focus starts.
                editText.requestFocus();
                return kotlin.Unit.INSTANCE;
            case 2:
                mainActivity.buildMediaPlayerSection(null);
                return kotlin.Unit.INSTANCE;
            case 3:
                // Step 2 is recorded before leaving for accessibility settings; if they cannot be
                // opened, the step is cleared and setup continues at once instead of waiting for a
                // return.
                mainActivity.pendingSetupStep = 2;
                if (!mainActivity.openAccessibilitySettings()) {
                    mainActivity.pendingSetupStep = 0;
                    mainActivity.continueSetup();
                }
                return kotlin.Unit.INSTANCE;
            case 4:
                mainActivity.showSimklSection(0);
                return kotlin.Unit.INSTANCE;
            case 5:
                mainActivity.showMdblistMenu();
                return kotlin.Unit.INSTANCE;
            case 6:
                mainActivity.openSettingsItem(R.string.section_discovery_catalogs);
                return kotlin.Unit.INSTANCE;
            case 7:
                // Cases 7, 9 and 11 only dismiss the current dialog, if one is open.
                Dialog dialog = mainActivity.activeDialog;
                if (dialog != null) {
                    dialog.dismiss();
                }
                return kotlin.Unit.INSTANCE;
            case 8:
                // Step 1 is stored before the home-role request starts; request code 2 identifies
                // this request when its result comes back.
                mainActivity.pendingSetupStep = 1;
                mainActivity.startActivityForResult(PlatformCompat2.createHomeRoleIntent(mainActivity.getSystemService(RoleManager.class)), 2);
                return kotlin.Unit.INSTANCE;
            case 9:
                Dialog dialog2 = mainActivity.activeDialog;
                if (dialog2 != null) {
                    dialog2.dismiss();
                }
                return kotlin.Unit.INSTANCE;
            case 10:
                mainActivity.restoreHomeButton();
                return kotlin.Unit.INSTANCE;
            case 11:
                Dialog dialog3 = mainActivity.activeDialog;
                if (dialog3 != null) {
                    dialog3.dismiss();
                }
                return kotlin.Unit.INSTANCE;
            case 12:
                // Clears continueWatchingCache before loadTvListings runs and the Continue
                // Watching menu is shown.
                mainActivity.continueWatchingCache = null;
                mainActivity.loadTvListings();
                mainActivity.showContinueWatchingMenu(R.string.cw_apps);
                return kotlin.Unit.INSTANCE;
            case 13:
                mainActivity.showDiscoveryMenu(R.string.reorder_catalogs);
                return kotlin.Unit.INSTANCE;
            case 14:
                // Cases 14 and 16 end a button capture: the flag and listener are cleared first,
                // then the pending cancel task is taken and nulled before it runs, so it runs at
                // most once even if it leads back here, and the mapper menu is shown again.
                ButtonMapperManager.capturing = false;
                ButtonMapperManager.captureListener = null;
                MenuActionTask cancelTask = ButtonMapperManager.captureCancelListener;
                ButtonMapperManager.captureCancelListener = null;
                if (cancelTask != null) {
                    cancelTask.execute();
                }
                mainActivity.showButtonMapperMenu(R.string.add_button_mapping);
                return kotlin.Unit.INSTANCE;
            case 15:
                // runOnUiThread runs the action at once when already on the UI thread and posts it
                // otherwise.
                mainActivity.runOnUiThread(new com.quavadex.launcher.LayoutManager(mainActivity, 23));
                return kotlin.Unit.INSTANCE;
            case 16:
                ButtonMapperManager.capturing = false;
                ButtonMapperManager.captureListener = null;
                MenuActionTask cancelTask2 = ButtonMapperManager.captureCancelListener;
                ButtonMapperManager.captureCancelListener = null;
                if (cancelTask2 != null) {
                    cancelTask2.execute();
                }
                mainActivity.showButtonMapperMenu(R.string.add_button_mapping);
                return kotlin.Unit.INSTANCE;
            case 17:
                mainActivity.showContinueWatchingMenu(R.string.restore_hidden);
                return kotlin.Unit.INSTANCE;
            case 18:
                mainActivity.showSourcesMenu(R.string.source_tmdb_trending);
                return kotlin.Unit.INSTANCE;
            case 19:
                // Does nothing when no details item is loaded; otherwise the item plays in the
                // resolved player, or, when none resolves, the media player section is built for
                // that item.
                CalendarEpisode detailsState = mainActivity.controller;
                if (detailsState != null) {
                    CatalogItem mediaItem = detailsState.toMediaItem();
                    List list = MediaPlayerLauncher.players;
                    SharedPreferences preferences = mainActivity.getPreferences();
                    preferences.getClass();
                    ActivePlayerInfo resolvePlayer = MediaPlayerLauncher.resolvePlayer(mainActivity, preferences);
                    if (resolvePlayer != null) {
                        MediaPlayerLauncher.launchPlayer(mainActivity, resolvePlayer.playerId, mediaItem);
                    } else {
                        mainActivity.buildMediaPlayerSection(mediaItem);
                    }
                }
                return kotlin.Unit.INSTANCE;
            case 20:
                mainActivity.showSofadropStyleMenu(R.string.sofadrop_style_full);
                return kotlin.Unit.INSTANCE;
            case 21:
                mainActivity.showSofadropRatingsMenu(R.string.sofadrop_ratings);
                return kotlin.Unit.INSTANCE;
            case 22:
                mainActivity.showSofadropWatchedFilterMenu(R.string.sofadrop_watched_filter);
                return kotlin.Unit.INSTANCE;
            case 23:
                mainActivity.showSofadropRotationMenu(R.string.sofadrop_rotation);
                return kotlin.Unit.INSTANCE;
            case 24:
                mainActivity.showAppearanceMenu(R.string.sofadrop_setup);
                return kotlin.Unit.INSTANCE;
            case 25:
                // Skips the wallpaper when the activity is finishing or destroyed, so a late run
                // does not touch a screen that is going away.
                if (!mainActivity.isDestroyed() && !mainActivity.isFinishing()) {
                    mainActivity.applyWallpaper();
                }
                return kotlin.Unit.INSTANCE;
            case 26:
                // Case 26 serves a photo upload from a device on the local network; without a
                // local IP it shows a toast and stops, and without external storage for the
                // wallpapers folder it stops silently.
                String localIpAddress = mainActivity.getLocalIpAddress();
                if (localIpAddress == null) {
                    FilterModeKt.showToastResource(mainActivity, R.string.connect_network, mainActivity, 1);
                    return kotlin.Unit.INSTANCE;
                }
                File externalFilesDir = mainActivity.getExternalFilesDir("wallpapers");
                if (externalFilesDir == null) {
                    return kotlin.Unit.INSTANCE;
                }
                String waitingText = mainActivity.getString(R.string.waiting_photo);
                waitingText.getClass();
                final TextView createLabel = mainActivity.createLabel(waitingText, 14.0f);
                createLabel.setGravity(Gravity.CENTER);
                createLabel.setMaxLines(2);
                String str;
                StorageHelper storageHelper;
                // nextInt(9000) yields 0 to 8999, so the code runs from 1000 to 9999; if
                // StorageHelper throws IOException while setting up, the upload-failed toast shows
                // and no server is stored.
                try {
                    // Four-digit access code that forms the upload URL path
                    str = String.valueOf(1000 + new SecureRandom().nextInt(9000));
                    File cacheDir = mainActivity.getCacheDir();
                    storageHelper = new StorageHelper(str, new File(cacheDir, "upload.tmp"), new UploadCallback(externalFilesDir, mainActivity, createLabel, 2));
                } catch (IOException unused) {
                    FilterModeKt.showToastResource(mainActivity, R.string.upload_failed, mainActivity, 1);
                    return kotlin.Unit.INSTANCE;
                }
                // Kept on the activity so the running server can be reached outside this case.
                mainActivity.catalogRepository = storageHelper;
                // The field named fourth holds the ServerSocket, and its bound port goes into the
                // URL: for port 8080 and code 4821 the URL ends in ":8080/4821".
                int localPort = ((ServerSocket) storageHelper.fourth).getLocalPort();
                final String str2 = "http://" + localIpAddress + ":" + localPort + "/" + str;
                String doneLabel = mainActivity.getString(R.string.done);
                doneLabel.getClass();
                View doneButton = mainActivity.createButton(doneLabel, false, new com.quavadex.launcher.MenuActionCallable(mainActivity, 21));
                final LinearLayout linearLayout2 = new LinearLayout(mainActivity);
                linearLayout2.setOrientation(1);
                linearLayout2.setGravity(1);
                linearLayout2.setClipChildren(false);
                linearLayout2.setClipToPadding(false);
                linearLayout2.setPadding(mainActivity.dp(6), mainActivity.dp(4), mainActivity.dp(6), mainActivity.dp(12));
                ImageView imageView = new ImageView(mainActivity);
                // The same URL appears as a 200dp QR code and as text below it, so it can be
                // scanned or typed.
                imageView.setImageBitmap(MainActivity.createQrBitmap(str2, mainActivity.dp(200)));
                linearLayout2.addView(imageView);
                TextView urlView = mainActivity.createLabel(str2, 14.0f);
                urlView.setGravity(Gravity.CENTER);
                urlView.setPadding(0, mainActivity.dp(12), 0, mainActivity.dp(4));
                linearLayout2.addView(urlView);
                String scanHint = mainActivity.getString(R.string.scan_hint);
                scanHint.getClass();
                TextView hintView = mainActivity.createLabel(scanHint, 12.0f);
                hintView.setGravity(Gravity.CENTER);
                hintView.setAlpha(0.6f);
                hintView.setMaxLines(3);
                linearLayout2.addView(hintView);
                // The status label, first showing the waiting text, sits under the hint and above
                // the Done button.
                createLabel.setPadding(0, mainActivity.dp(12), 0, 0);
                linearLayout2.addView(createLabel);
                LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(-2, -2);
                layoutParams2.topMargin = mainActivity.dp(20);
                layoutParams2.bottomMargin = mainActivity.dp(8);
                linearLayout2.addView(doneButton, layoutParams2);
                String uploadTitle = mainActivity.getString(R.string.add_from_your_phone);
                uploadTitle.getClass();
                MainActivity.showOptionsDialog(mainActivity, uploadTitle, java.util.Collections.emptyList(), 0, linearLayout2, null, null, null, new com.quavadex.launcher.MenuActionCallable(mainActivity, 22), 244);
                // Done takes focus since this dialog has no input field.
                doneButton.requestFocus();
                // Set after the dialog is shown, wrapping the same server instance.
                mainActivity.defaultLauncherHelper = new DefaultLauncherHelper(storageHelper, mainActivity, 12);
                return kotlin.Unit.INSTANCE;
            case 27:
                mainActivity.requestWallpaperPermission(new com.quavadex.launcher.SettingsAction(mainActivity, 26), new com.quavadex.launcher.FailureHandler(mainActivity, 12));
                return kotlin.Unit.INSTANCE;
            case 28:
                mainActivity.showAppearanceMenu(R.string.wallpaper);
                return kotlin.Unit.INSTANCE;
            default:
                // The default case builds the dim-timeout picker; the stored seconds value is 0
                // when none was saved.
                int currentTimeout = mainActivity.getPreferences().getInt("dim_timeout_sec", 0);
                // orderedCache maps timeout values to string resource ids in insertion order,
                // which fixes both the option order and the index found below.
                LinkedHashMap linkedHashMap = mainActivity.orderedCache;
                ArrayList arrayList = new ArrayList(linkedHashMap.size());
                for (Map.Entry entry : (java.util.Set<Map.Entry>) linkedHashMap.entrySet()) {
                    int intValue = ((Number) entry.getKey()).intValue();
                    String optionLabel = mainActivity.getString(((Number) entry.getValue()).intValue());
                    optionLabel.getClass();
                    // Only the option whose key equals the stored timeout gets a check mark, and
                    // each option carries its own value into IntOptionAction.
                    arrayList.add(new MenuOption(optionLabel, intValue == currentTimeout ? "✓" : "", new com.quavadex.launcher.IntOptionAction(intValue, 3, mainActivity)));
                }
                // Keys [0, 30, 60] with a stored 30 give index 1; a stored value not among the
                // keys gives -1, which falls back to the first option.
                int selectedIndex = CollectionUtils.indexOf(linkedHashMap.keySet(), currentTimeout);
                if (selectedIndex < 0) {
                    selectedIndex = 0;
                }
                String dimTitle = mainActivity.getString(R.string.dim_start_time);
                dimTitle.getClass();
                MainActivity.showOptionsDialog(mainActivity, dimTitle, arrayList, selectedIndex, null, null, null, null, new com.quavadex.launcher.MenuActionCallable(mainActivity, 17), 248);
                return kotlin.Unit.INSTANCE;
        }
    }
}
