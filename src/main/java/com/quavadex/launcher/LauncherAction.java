/*
 * Runs one settings-screen operation of MainActivity, chosen by the action number given at
 * construction; execute switches on that number and returns Kotlin's Unit. Most cases open a menu
 * or settings page. Others build a dialog, start a document or folder picker whose result returns
 * to MainActivity under a fixed request code, toggle a stored preference, or start an update
 * check. Cases that end in break reach the final return of Unit, and any number outside 0 to 28
 * opens the catalogs dialog.
 */
package com.quavadex.launcher;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.view.Gravity;
import android.view.Window;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quavadex.launcher.features.filemanager.FileManagerActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public final class LauncherAction implements Task {
    /**
     * Selects the case in execute; values 0 to 28 each have their own case, and anything else
     * falls to default.
     */
    public final int action;
    public final MainActivity activity;

    public LauncherAction(MainActivity mainActivity, int action) {
        this.action = action;
        this.activity = mainActivity;
    }

    @Override
    public final Object execute() {
        MainActivity mainActivity = this.activity;
        switch (this.action) {
            case 0:
                boolean dpadAccepted = MainActivity.firstDpadAccepted;
                mainActivity.showAppearanceMenu(R.string.section_app_row);
                return kotlin.Unit.INSTANCE;
            case 1:
                // The three nullable arguments are left null, and the mask 7 is passed to the
                // $default form of showCityInput.
                MainActivity.showCityInput$default(mainActivity, null, null, null, 7);
                return kotlin.Unit.INSTANCE;
            case 2:
                boolean dpadAccepted2 = MainActivity.firstDpadAccepted;
                mainActivity.showAppearanceMenu(R.string.section_weather);
                return kotlin.Unit.INSTANCE;
            case 3:
                boolean dpadAccepted3 = MainActivity.firstDpadAccepted;
                // Passes section index 0 to showSection.
                mainActivity.showSection(0);
                return kotlin.Unit.INSTANCE;
            case 4:
                boolean dpadAccepted4 = MainActivity.firstDpadAccepted;
                mainActivity.openDreamSettings();
                return kotlin.Unit.INSTANCE;
            case 5:
                boolean dpadAccepted5 = MainActivity.firstDpadAccepted;
                mainActivity.showAppearanceMenu(R.string.section_screensaver);
                return kotlin.Unit.INSTANCE;
            case 6:
                boolean dpadAccepted6 = MainActivity.firstDpadAccepted;
                mainActivity.showButtonMapperMenu(R.string.section_button_mapper);
                return kotlin.Unit.INSTANCE;
            case 7:
                boolean dpadAccepted7 = MainActivity.firstDpadAccepted;
                mainActivity.showDefaultLauncherMenu(R.string.default_launcher);
                return kotlin.Unit.INSTANCE;
            case 8:
                boolean dpadAccepted8 = MainActivity.firstDpadAccepted;
                // Locale.US keeps the timestamp digits in ASCII whatever the device language, so
                // the suggested name has the fixed shape
                // streamer_launcher_backup_ddMMyyyy_HHmmss.json.
                String fileName = LauncherUtils2.concatThreeWithBuilder("streamer_launcher_backup_", new SimpleDateFormat("ddMMyyyy_HHmmss", Locale.US).format(new Date()), ".json");
                // The intent names FileManagerActivity explicitly but carries the standard
                // CREATE_DOCUMENT action, openable category, JSON type and title extra. The in-app
                // file manager thus gets the same request a system document creator would.
                Intent intent = new Intent(mainActivity, (Class<?>) FileManagerActivity.class);
                intent.setAction("android.intent.action.CREATE_DOCUMENT");
                intent.addCategory("android.intent.category.OPENABLE");
                intent.setType("application/json");
                intent.putExtra("android.intent.extra.TITLE", fileName);
                try {
                    // The result returns to MainActivity with request code 9101, distinct from the
                    // 9102, 9103 and 9104 codes used by the other pickers here. If starting fails,
                    // a no_file_picker toast is shown instead.
                    mainActivity.startActivityForResult(intent, 9101);
                    break;
                } catch (Exception e) {
                    LauncherUtils2.showToastResource(mainActivity, R.string.no_file_picker, mainActivity, 0);
                    break;
                }
            case 9:
                boolean dpadAccepted9 = MainActivity.firstDpadAccepted;
                Intent intent2 = new Intent(mainActivity, (Class<?>) FileManagerActivity.class);
                intent2.setAction("android.intent.action.OPEN_DOCUMENT");
                intent2.addCategory("android.intent.category.OPENABLE");
                intent2.setType("application/json");
                intent2.putExtra("android.intent.extra.MIME_TYPES", new String[]{"application/json", "text/plain", "application/octet-stream", "*/*"});
                try {
                    mainActivity.startActivityForResult(intent2, 9102);
                    break;
                } catch (Exception e) {
                    LauncherUtils2.showToastResource(mainActivity, R.string.no_file_picker, mainActivity, 0);
                    break;
                }
            case 10:
                boolean dpadAccepted10 = MainActivity.firstDpadAccepted;
                // Only the positive button, wired to SettingsResetListener mode 1, does anything;
                // the cancel button has no listener and just closes the dialog.
                new AlertDialog.Builder(mainActivity, android.R.style.Theme_DeviceDefault_Dialog_Alert).setTitle(mainActivity.getString(R.string.reset_launcher_confirm_title)).setMessage(mainActivity.getString(R.string.reset_launcher_confirm_msg)).setPositiveButton(mainActivity.getString(R.string.reset_launcher_btn), new SettingsResetListener(mainActivity, 1)).setNegativeButton(android.R.string.cancel, null).show();
                break;
            case 11:
                boolean dpadAccepted11 = MainActivity.firstDpadAccepted;
                mainActivity.showBackupMenu(R.string.backup_settings);
                return kotlin.Unit.INSTANCE;
            case 12:
                boolean dpadAccepted12 = MainActivity.firstDpadAccepted;
                mainActivity.openSettingsItem(R.string.section_backup_restore);
                return kotlin.Unit.INSTANCE;
            case 13:
                boolean dpadAccepted13 = MainActivity.firstDpadAccepted;
                // A null or empty key means none is stored. In that case the field starts blank
                // and no remove button is offered.
                String cricketApiKey = mainActivity.getSettings().getApiKey();
                EditText editText = new EditText(mainActivity);
                editText.setSingleLine(true);
                editText.setInputType(524433);
                if (cricketApiKey != null && cricketApiKey.length() != 0) {
                    editText.setText(cricketApiKey);
                    // Puts the cursor after the prefilled key, so typing appends to it.
                    editText.setSelection(cricketApiKey.length());
                }
                FrameLayout frameLayout = new FrameLayout(mainActivity);
                // The padding, converted from dp by mainActivity.dp, indents the field from the
                // dialog edges; the bottom padding stays 0.
                frameLayout.setPadding(mainActivity.dp(20), mainActivity.dp(8), mainActivity.dp(20), 0);
                frameLayout.addView(editText);
                AlertDialog.Builder builder = new AlertDialog.Builder(mainActivity, android.R.style.Theme_DeviceDefault_Dialog_Alert).setTitle(mainActivity.getString(R.string.cricket_key_dialog_title)).setMessage(mainActivity.getString(R.string.cricket_key_dialog_desc)).setView(frameLayout);
                // DialogClickHandler mode 2 is given the EditText, so it can read the typed key
                // when Save is pressed.
                builder.setPositiveButton(R.string.save, new DialogClickHandler(editText, mainActivity, 2));
                builder.setNegativeButton(android.R.string.cancel, null);
                if (cricketApiKey != null && cricketApiKey.length() != 0) {
                    // SettingsResetListener mode 0 backs the remove button, a different mode from
                    // the launcher reset in action 10.
                    builder.setNeutralButton(mainActivity.getString(R.string.remove_api_key), new SettingsResetListener(mainActivity, 0));
                }
                Dialog dialog = builder.create();
                Window window = dialog.getWindow();
                // The window may be null, in which case the soft input mode is simply not set.
                if (window != null) {
                    window.setSoftInputMode(5);
                }
                dialog.show();
                // Focus is requested after show(), once the field is attached to the dialog's
                // window.
                editText.requestFocus();
                break;
            case 14:
                boolean dpadAccepted14 = MainActivity.firstDpadAccepted;
                mainActivity.buildUpdateSection(R.string.check_for_updates);
                return kotlin.Unit.INSTANCE;
            case 15:
                boolean dpadAccepted15 = MainActivity.firstDpadAccepted;
                mainActivity.showAppearanceMenu(R.string.section_cricket);
                return kotlin.Unit.INSTANCE;
            case 16:
                boolean dpadAccepted16 = MainActivity.firstDpadAccepted;
                // runOnUiThread runs MainUiTask mode 20 at once when already on the UI thread;
                // otherwise it posts the task there.
                mainActivity.runOnUiThread(new MainUiTask(mainActivity, 20));
                return kotlin.Unit.INSTANCE;
            case 17:
                Context context = mainActivity;
                boolean dpadAccepted17 = MainActivity.firstDpadAccepted;
                try {
                    Intent intent3 = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
                    // The intent targets this app's own package, so the details screen shown is
                    // the launcher's own. If starting fails, the exception is swallowed and
                    // neither the screen nor the toast appears.
                    intent3.setData(Uri.fromParts("package", context.getPackageName(), null));
                    context.startActivity(intent3);
                    Toast.makeText(context, context.getString(R.string.restricted_settings_toast), 1).show();
                    break;
                } catch (Exception e) {
                }
                break;
            case 18:
                boolean dpadAccepted18 = MainActivity.firstDpadAccepted;
                LinearLayout linearLayout = new LinearLayout(mainActivity);
                linearLayout.setOrientation(LinearLayout.VERTICAL);
                linearLayout.setPadding(mainActivity.dp(20), mainActivity.dp(16), mainActivity.dp(20), mainActivity.dp(16));
                linearLayout.setGravity(Gravity.CENTER_HORIZONTAL);
                GradientDrawable gradientDrawable = new GradientDrawable();
                // The int returned by LauncherUtils2.styleDrawable is used as setStroke's width,
                // with the second number as the stroke colour.
                gradientDrawable.setStroke(LauncherUtils2.styleDrawable(gradientDrawable, mainActivity.dp(12), 587202559, mainActivity, 1), 872415231);
                linearLayout.setBackground(gradientDrawable);
                TextView textView = new TextView(mainActivity);
                textView.setText(mainActivity.getString(R.string.detect_button_title));
                textView.setTextSize(18.0f);
                textView.setTextColor(-1);
                textView.setGravity(Gravity.CENTER);
                textView.setTypeface(null, Typeface.BOLD);
                linearLayout.addView(textView);
                TextView textView2 = new TextView(mainActivity);
                textView2.setText(mainActivity.getString(R.string.detect_button_desc));
                textView2.setTextSize(13.0f);
                textView2.setTextColor(-1426063361);
                textView2.setGravity(Gravity.CENTER);
                textView2.setPadding(0, mainActivity.dp(8), 0, 0);
                linearLayout.addView(textView2);
                // The page's only option is Cancel, run through MenuActionTask mode 14.
                List options = zw.x(new MenuOption(mainActivity.getString(R.string.cancel), "", new MenuActionTask(mainActivity, 14)));
                MenuActionTask cancelAction = new MenuActionTask(mainActivity, 15);
                KeyCaptureListener keyCaptureListener = new KeyCaptureListener(0, mainActivity);
                // The capture flag and both listeners are stored in ButtonMapperManager's static
                // fields before the page is shown. MenuActionTask mode 15 becomes the cancel hook
                // and KeyCaptureListener mode 0 the capture hook.
                ButtonMapperManager.capturing = true;
                ButtonMapperManager.captureCancelListener = cancelAction;
                ButtonMapperManager.captureListener = keyCaptureListener;
                MainActivity.showSettingsPage$default(mainActivity, mainActivity.getString(R.string.detect_button_title), options, 0, linearLayout, null, null, null, new MenuActionTask(mainActivity, 16), 244);
                return kotlin.Unit.INSTANCE;
            case 19:
                boolean dpadAccepted19 = MainActivity.firstDpadAccepted;
                ArrayList mappings = ButtonMapperManager.mappings;
                // The list is cleared while holding its monitor, the same lock any other block
                // synchronized on mappings uses; saving and redrawing follow outside that lock.
                synchronized (mappings) {
                    mappings.clear();
                }
                ButtonMapperManager.saveMappings(mainActivity);
                mainActivity.showButtonMapperMenu(R.string.add_button_mapping);
                return kotlin.Unit.INSTANCE;
            case 20:
                boolean dpadAccepted20 = MainActivity.firstDpadAccepted;
                mainActivity.openSettingsItem(R.string.section_button_mapper);
                return kotlin.Unit.INSTANCE;
            case 21:
                Iterable apps = mainActivity.appList;
                ArrayList candidates = new ArrayList();
                Iterator it = apps.iterator();
                while (it.hasNext()) {
                    Object next = it.next();
                    AppEntry2 entry = (AppEntry2) next;
                    // Apps already selected are kept without a package lookup. The rest qualify
                    // only if they request the WRITE_EPG_DATA permission.
                    if (mainActivity.selectedItems.contains(entry.packageName)) {
                        candidates.add(next);
                    } else {
                        try {
                            // Flag 4096 is PackageManager.GET_PERMISSIONS, without which
                            // requestedPermissions is not filled. A package that is no longer
                            // installed throws NameNotFoundException and is skipped.
                            PackageInfo packageInfo = mainActivity.getPackageManager().getPackageInfo(entry.packageName, 4096);
                            if (packageInfo.requestedPermissions != null && java.util.Arrays.asList(packageInfo.requestedPermissions).contains("com.android.providers.tv.permission.WRITE_EPG_DATA")) {
                                candidates.add(next);
                            }
                        } catch (PackageManager.NameNotFoundException e) {
                        }
                    }
                }
                // Candidates keep appList order until they are sorted here with SortComparator
                // mode 3.
                List sortedApps = CollectionUtils.sortedWith(candidates, new SortComparator(3));
                if (sortedApps.isEmpty()) {
                    LauncherUtils2.showToastResource(mainActivity, R.string.no_cw_apps, mainActivity, 0);
                } else {
                    String string = mainActivity.getString(R.string.cw_apps);
                    // The list is presized from sortedApps through collectionSizeOrDefault, with
                    // 10 as its fallback.
                    ArrayList choices = new ArrayList(ListUtils.collectionSizeOrDefault(sortedApps, 10));
                    for (Object item : sortedApps) {
                        AppEntry2 app = (AppEntry2) item;
                        // Each choice pairs the visible label with the package name.
                        choices.add(new CachedResult(app.label, app.packageName));
                    }
                    String string2 = mainActivity.getString(R.string.on);
                    String string3 = mainActivity.getString(R.string.off);
                    mainActivity.showChoiceList(string, choices, string2, string3, 0, new MenuActionTask(mainActivity, 12));
                }
                return kotlin.Unit.INSTANCE;
            case 22:
                boolean dpadAccepted22 = MainActivity.firstDpadAccepted;
                mainActivity.openSettingsItem(R.string.continue_watching);
                return kotlin.Unit.INSTANCE;
            case 23:
                Activity activity = mainActivity;
                boolean dpadAccepted23 = MainActivity.firstDpadAccepted;
                Intent intent4 = new Intent(activity, (Class<?>) FileManagerActivity.class);
                intent4.setAction("android.intent.action.OPEN_DOCUMENT");
                intent4.setType("*/*");
                // ALLOW_MULTIPLE lets several files come back in one result under request code
                // 9103.
                intent4.putExtra("android.intent.extra.ALLOW_MULTIPLE", true);
                try {
                    activity.startActivityForResult(intent4, 9103);
                    break;
                } catch (Exception e) {
                    // If the file manager cannot start, the generic GET_CONTENT picker is tried
                    // with the same request code, so both return through the same path. An
                    // exception from this second start is not caught here.
                    Intent intent5 = new Intent("android.intent.action.GET_CONTENT");
                    intent5.setType("*/*");
                    intent5.putExtra("android.intent.extra.ALLOW_MULTIPLE", true);
                    activity.startActivityForResult(intent5, 9103);
                    break;
                }
            case 24:
                Activity activity2 = mainActivity;
                boolean dpadAccepted24 = MainActivity.firstDpadAccepted;
                Intent intent6 = new Intent(activity2, (Class<?>) FileManagerActivity.class);
                intent6.setAction("android.intent.action.OPEN_DOCUMENT_TREE");
                try {
                    // The chosen folder returns under request code 9104. There is no fallback
                    // picker, only a fixed toast.
                    activity2.startActivityForResult(intent6, 9104);
                    break;
                } catch (Exception e) {
                    Toast.makeText(activity2, "Folder selection not supported on this TV", 0).show();
                    break;
                }
            case 25:
                boolean dpadAccepted25 = MainActivity.firstDpadAccepted;
                // The checking flag keeps a second check from starting while one is running; in
                // that case nothing happens at all.
                if (!mainActivity.getMusicState().checking) {
                    Toast.makeText(mainActivity, mainActivity.getString(R.string.checking_updates), 0).show();
                    // Actions 25 and 26 differ only in the callback mode: 9 here and 8 below.
                    mainActivity.getMusicState().checkForUpdates(new MainActivityCallback(mainActivity, 9));
                    mainActivity.buildUpdateSection(R.string.check_for_updates);
                }
                return kotlin.Unit.INSTANCE;
            case 26:
                boolean dpadAccepted26 = MainActivity.firstDpadAccepted;
                if (!mainActivity.getMusicState().checking) {
                    Toast.makeText(mainActivity, mainActivity.getString(R.string.checking_updates), 0).show();
                    mainActivity.getMusicState().checkForUpdates(new MainActivityCallback(mainActivity, 8));
                    mainActivity.buildUpdateSection(R.string.check_for_updates);
                }
                return kotlin.Unit.INSTANCE;
            case 27:
                boolean dpadAccepted27 = MainActivity.firstDpadAccepted;
                mainActivity.openSettingsItem(R.string.section_updates);
                return kotlin.Unit.INSTANCE;
            case 28:
                boolean dpadAccepted28 = MainActivity.firstDpadAccepted;
                // Stores the opposite of hasDiscoveryCatalogs, e.g. a current true stores false.
                boolean showDiscovery = !mainActivity.getPaintingsRepository().hasDiscoveryCatalogs();
                // apply() updates the in-memory preferences at once and writes to disk in the
                // background.
                mainActivity.getPaintingsRepository().prefs.edit().putBoolean("show_discovery_catalogs", showDiscovery).apply();
                mainActivity.updateLayoutMargins();
                mainActivity.showDiscoveryMenu(R.string.show_discovery);
                return kotlin.Unit.INSTANCE;
            default:
                boolean dpadAccepted29 = MainActivity.firstDpadAccepted;
                // Any action number without its own case lands here.
                mainActivity.showCatalogsDialog(0);
                return kotlin.Unit.INSTANCE;
        }
        // Reached by the cases that end in break: 8, 9, 10, 13, 17, 23 and 24.
        return kotlin.Unit.INSTANCE;
    }
}
