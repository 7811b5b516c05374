/*
 * Runs either a settings restore (kind 0) or a settings backup (any other kind) against a document
 * Uri through the activity's content resolver. Restore reads the whole file as UTF-8 text, parses
 * it as JSON and hands an accepted object to a BackgroundTask, while backup serialises the output
 * of SettingsBackup.buildBackup and writes it. Each outcome, success or failure, is reported by
 * posting a MainUiTask with a status code to the activity's mainHandler, so the result reaches the
 * activity only through that handler.
 */
package com.quavadex.launcher;

import kotlin.text.Charsets;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;

import org.json.JSONObject;

public final class BackupTask
implements Runnable {
    /**
     * Selects the operation: 0 restores from uri, and any other value writes a backup to uri.
     */
    public final int kind;
    public final MainActivity activity;
    public final Uri uri;

    public BackupTask(MainActivity mainActivity, Uri uri, int n) {
        this.kind = n;
        this.activity = mainActivity;
        this.uri = uri;
    }

    @Override
    public final void run() {
        MainActivity mainActivity = this.activity;
        switch (this.kind) {
            case 0: {
                Handler handler = mainActivity.mainHandler;
                try {
                    InputStream inputStream = mainActivity.getContentResolver().openInputStream(this.uri);
                    String text = null;
                    // openInputStream may return null; text then stays null and the blank-file
                    // status 2 is posted below.
                    if (inputStream != null) {
                        try {
                            text = StreamUtils.readText(new BufferedReader(new InputStreamReader(inputStream, Charsets.UTF_8), 8192));
                        }
                        catch (Throwable throwable) {
                            // closeFinally closes the stream while keeping the read failure as the
                            // primary exception; the rethrow lands in the outer catch, which posts
                            // status 4.
                            kotlin.io.CloseableKt.closeFinally(inputStream, throwable);
                            throw throwable;
                        }
                        inputStream.close();
                    }
                    // Missing, empty or whitespace-only content is reported as status 2, and any
                    // other content goes through the JSON and app check.
                    if (text != null && !StringUtils.isBlank(text)) {
                        JSONObject object = null;
                        try {
                            object = new JSONObject(text);
                        }
                        catch (Exception exception) {
                            // not valid JSON, treated as a foreign file below
                        }
                        // Only accept backups written by this app
                        if (object != null && ObjectUtils.areEqual(object.optString("app"), "streamer_launcher") && object.has("settings")) {
                            handler.post(new BackgroundTask(mainActivity, object, 1));
                            return;
                        }
                        // Reached for text that is not a JSON object, lacks a "settings" key, or
                        // has a different "app" value; optString reads a missing "app" key as an
                        // empty string, so such files land here too.
                        handler.post(new MainUiTask(mainActivity, 3));
                        return;
                    }
                    handler.post(new MainUiTask(mainActivity, 2));
                    return;
                }
                catch (Exception exception) {
                    Log.e("BackupRestore", "Failed to read restore file", exception);
                    handler.post(new MainUiTask(mainActivity, 4));
                    return;
                }
            }
            default: {
                Handler handler = mainActivity.mainHandler;
                try {
                    // toString(2) pretty-prints with two-space indentation; the backup is built
                    // before the output stream is opened, so a build failure posts status 1
                    // without opening the target.
                    String string2 = SettingsBackup.buildBackup(mainActivity).toString(2);
                    OutputStream outputStream = mainActivity.getContentResolver().openOutputStream(this.uri);
                    // A null stream writes nothing, and status 0 is still posted below.
                    if (outputStream != null) {
                        try {
                            byte[] byArray = string2.getBytes(Charsets.UTF_8);
                            outputStream.write(byArray);
                            outputStream.flush();
                        }
                        catch (Throwable throwable) {
                            // Same close-and-rethrow pattern as the restore path; the outer catch
                            // then posts status 1.
                            kotlin.io.CloseableKt.closeFinally(outputStream, throwable);
                            throw throwable;
                        }
                        outputStream.close();
                    }
                    handler.post(new MainUiTask(mainActivity, 0));
                    return;
                }
                catch (Exception exception) {
                    Log.e("BackupRestore", "Failed to save backup", exception);
                    handler.post(new MainUiTask(mainActivity, 1));
                    return;
                }
            }
        }
    }
}
