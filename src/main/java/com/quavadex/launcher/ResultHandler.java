/*
 * Callback whose behaviour is chosen by kind, pairing an activity with one payload; invoke gets
 * the callback's result and always returns Unit. Kind 0 takes a wallpaper count, kind 1 creates a
 * file and returns it from the file manager, kind 2 acts on a status code for a cricket API key
 * check, kind 3 reports a failed update, and any other kind posts a channel task. Kinds 1, 3 and
 * the default ignore the argument.
 */
package com.quavadex.launcher;

import kotlin.jvm.internal.Intrinsics;
import kotlin.Unit;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.quavadex.launcher.features.filemanager.FileManagerActivity;

import java.io.File;

public final class ResultHandler implements UnaryFunction {
    public final int kind;
    public final Activity activity;
    public final Object payload;

    public ResultHandler(Activity activity, Object obj, int i) {
        this.kind = i;
        this.activity = activity;
        this.payload = obj;
    }

    @Override // com.quavadex.launcher.UnaryFunction
    public final Object invoke(Object obj) {
        switch (this.kind) {
            case 0: {
                MainActivity mainActivity = (MainActivity) this.activity;
                SharedPreferences prefs = (SharedPreferences) this.payload;
                // A count above 0 only reloads; 0 or less first resets wp, wp_dark and wp_light to
                // the built-in "res:Rockies (dusk)". Either way the reload is skipped for a
                // finishing or destroyed activity.
                if (((Integer) obj).intValue() > 0) {
                    if (!mainActivity.isDestroyed() && !mainActivity.isFinishing()) {
                        mainActivity.reloadWallpaper();
                    }
                } else {
                    prefs.edit().putString("wp", "res:Rockies (dusk)").putString("wp_dark", "res:Rockies (dusk)")
                            .putString("wp_light", "res:Rockies (dusk)").apply();
                    if (!mainActivity.isDestroyed() && !mainActivity.isFinishing()) {
                        mainActivity.reloadWallpaper();
                    }
                }
                return Unit.INSTANCE;
            }
            case 1: {
                FileManagerActivity fileManager = (FileManagerActivity) this.activity;
                String name = (String) this.payload;
                int requestCode = FileManagerActivity.DEFAULT_VALUE;
                // The name is resolved against the current directory; an existing file is reused
                // as is, not truncated.
                File file = new File(fileManager.currentDir, name);
                try {
                    if (!file.exists()) {
                        file.createNewFile();
                    }
                    SelectionManager previewManager = fileManager.previewManager;
                    if (previewManager == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("previewManager");
                        throw null;
                    }
                    Uri uri;
                    try {
                        // A FileProvider URI is preferred; if getUriForFile throws, a file URI for
                        // the same path is used instead.
                        uri = FileProvider.getUriForFile((FileManagerActivity) previewManager.owner, SelectionManager.FILE_PROVIDER_AUTHORITY, file);
                    } catch (Exception e) {
                        uri = Uri.fromFile(file);
                    }
                    Intent intent = new Intent();
                    intent.setData(uri);
                    intent.addFlags(3);
                    // Returns the URI as the activity result and closes the file manager; a
                    // creation failure shows the error and leaves it open.
                    fileManager.setResult(-1, intent);
                    Toast.makeText(fileManager, "Saved to: " + file.getAbsolutePath(), 0).show();
                    fileManager.finish();
                } catch (Exception e) {
                    Toast.makeText(fileManager, "Failed to create document: " + e.getMessage(), 1).show();
                }
                return Unit.INSTANCE;
            }
            case 2: {
                MainActivity mainActivity = (MainActivity) this.activity;
                String apiKey = (String) this.payload;
                int intValue = ((Integer) obj).intValue();
                boolean z = MainActivity.firstDpadAccepted;
                // Code 0 saves the key and refreshes with callback 16. Code 2 also saves it but
                // shows the offline toast and refreshes with callback 17. Any other code shows the
                // rejected toast and does not save.
                if (intValue != 0) {
                    if (intValue != 2) {
                        FilterModeKt.showToastResource(mainActivity, R.string.cricket_key_rejected, mainActivity, 1);
                    } else {
                        mainActivity.getSettings().saveApiKey(apiKey);
                        Toast.makeText(mainActivity, mainActivity.getString(R.string.cricket_key_offline), 0).show();
                        mainActivity.getSettings().refresh(true, new MainActivityCallback(mainActivity, 17));
                    }
                } else {
                    mainActivity.getSettings().saveApiKey(apiKey);
                    Toast.makeText(mainActivity, mainActivity.getString(R.string.cricket_key_saved), 0).show();
                    mainActivity.getSettings().refresh(true, new MainActivityCallback(mainActivity, 16));
                }
                // The cricket settings view is redrawn only when it is the section the settings
                // panel currently shows.
                if (mainActivity.isSettingsTitle(R.string.section_cricket)) {
                    mainActivity.showCricketSettings(R.string.cricket_key_title);
                }
                return Unit.INSTANCE;
            }
            case 3: {
                MainActivity mainActivity = (MainActivity) this.activity;
                AppReleaseInfo updateInfo = (AppReleaseInfo) this.payload;
                // The pending task is cleared first, and the status view then shows the same
                // release info again.
                mainActivity.pendingUpdateTask = null;
                Toast.makeText(mainActivity, mainActivity.getString(R.string.update_failed), 0).show();
                mainActivity.showUpdateStatus(updateInfo);
                return Unit.INSTANCE;
            }
            default: {
                MainActivity mainActivity = (MainActivity) this.activity;
                Channel channel = (Channel) this.payload;
                // Posts to mainHandler as a ChannelRunnable of kind 1 rather than running
                // directly.
                mainActivity.mainHandler.post(new ChannelRunnable(mainActivity, channel, 1));
                return Unit.INSTANCE;
            }
        }
    }
}
