/*
 * Bundles five Runnable jobs chosen by kind. Kind 0 opens a calendar panel, kind 1 runs a SIMKL
 * device-code sign-in, and kinds 2 and 3 rebuild a dialog layout as an error screen or a PIN
 * screen. Any other kind downloads an app update into the cache directory. Kind 1 does its network
 * calls and sleeps on whichever thread runs it, and posts new kind 2 and kind 3 instances to the
 * activity's main handler so the layout changes run there. A shared Ref.BooleanRef works as a stop
 * flag: once it is true, polling ends and the panel jobs leave the layout alone.
 */
package com.quavadex.launcher;

import android.view.Gravity;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

public final class LauncherTask3 implements Runnable {
    // Selects which of the bundled tasks run() performs.
    public final int kind;
    /**
     * Kinds 0 to 3 use this as a MainActivity; the update download uses it only as a Context.
     */
    public final Activity activity;
    /**
     * What first through fourth hold depends on kind and on which constructor filled them; the
     * casts in run() show each mapping.
     */
    public final Object first;
    public final Object second;
    public final Object third;
    public final Object fourth;

    /**
     * Builds a kind 1 job. Here the stop flag goes into third and the layout into second, while
     * the kind 2/3 constructor puts the flag into first. str is passed to every SimklAuth call.
     */
    public LauncherTask3(String str, MainActivity mainActivity, kotlin.jvm.internal.Ref.BooleanRef booleanRef, LinearLayout linearLayout, Dialog dialog) {
        this.kind = 1;
        this.first = str;
        this.activity = mainActivity;
        this.third = booleanRef;
        this.second = linearLayout;
        this.fourth = dialog;
    }

    /**
     * Used for kinds 2 and 3. For kind 2, third holds the PinRequestResult, or null after an
     * exception. For kind 3, it holds the SimklPinResponse.
     */
    public LauncherTask3(kotlin.jvm.internal.Ref.BooleanRef booleanRef, LinearLayout linearLayout, MainActivity mainActivity, Object obj, Dialog dialog, int i) {
        this.kind = i;
        this.first = booleanRef;
        this.second = linearLayout;
        this.activity = mainActivity;
        this.third = obj;
        this.fourth = dialog;
    }

    /**
     * The general form. Kind 0 passes a tab, layout, episode and day group here, and the update
     * download passes a checker, URL, progress reporter and result handler.
     */
    public LauncherTask3(Activity activity, Object obj, Object obj2, Object obj3, Object obj4, int i) {
        this.kind = i;
        this.activity = activity;
        this.first = obj;
        this.second = obj2;
        this.third = obj3;
        this.fourth = obj4;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                // Forwards the four stored objects, in order, to MainActivity.showPanel.
                MainActivity mainActivity = (MainActivity) this.activity;
                MainActivity.showPanel(mainActivity, (CalendarTab) this.first, (LinearLayout) this.second, (CalendarEpisode) this.third, (CalendarDayGroup) this.fourth);
                break;
            case 1:
                String str = (String) this.first;
                MainActivity mainActivity2 = (MainActivity) this.activity;
                Handler handler = mainActivity2.mainHandler;
                kotlin.jvm.internal.Ref.BooleanRef booleanRef = (kotlin.jvm.internal.Ref.BooleanRef) this.third;
                LinearLayout linearLayout = (LinearLayout) this.second;
                Dialog dialog = (Dialog) this.fourth;
                try {
                    // This is a blocking network call. Any exception here or later in this branch,
                    // including an interrupted sleep, reaches the catch and posts the kind 2 error
                    // panel with a null result.
                    PinRequestResult pinRequestResult = SimklAuth.requestDeviceCode(str);
                    if (pinRequestResult instanceof SuccessResult) {
                        SimklPinResponse simklPinResponse = ((SuccessResult) pinRequestResult).response;
                        // The PIN screen (kind 3) is posted before polling starts, so the user
                        // sees the code during the first wait.
                        handler.post(new LauncherTask3(booleanRef, linearLayout, mainActivity2, simklPinResponse, dialog, 3));
                        int interval = simklPinResponse.interval;
                        // The interval is raised to at least 3 seconds, which also keeps the
                        // division below from dividing by zero.
                        if (interval < 3) {
                            interval = 3;
                        }
                        long delayMs = ((long) interval) * 1000;
                        // The number of attempts covers the expiry window and is capped at 180.
                        // For example, expiresIn 900 with interval 5 gives 180 attempts at 5000
                        // ms. expiresIn 300 with interval 2 is raised to 3 and gives 100 attempts
                        // at 3000 ms. If expiresIn is below the interval, maxAttempts is 0, the
                        // loop never runs, and the check after it posts the kind 17 task at once.
                        int maxAttempts = simklPinResponse.expiresIn / interval;
                        if (maxAttempts > 180) {
                            maxAttempts = 180;
                        }
                        int attempt = 0;
                        while (!booleanRef.element && attempt < maxAttempts) {
                            // The flag is checked again after the sleep, so a stop during the wait
                            // skips the network poll.
                            Thread.sleep(delayMs);
                            if (booleanRef.element) {
                                break;
                            }
                            SimklAuth simklAuth = SimklAuth.instance;
                            TokenPollResult tokenPollResult = SimklAuth.pollDeviceToken(str, simklPinResponse);
                            if (tokenPollResult instanceof TokenSuccess) {
                                TokenSuccess tokenPollSuccess = (TokenSuccess) tokenPollResult;
                                // The token is saved at once under a placeholder name. The name is
                                // overwritten below only if a non-blank one is fetched.
                                SimklAuth.saveAccount(mainActivity2.getPreferences(), tokenPollSuccess.accessToken, "SIMKL User");
                                String str2 = tokenPollSuccess.refreshToken;
                                // The refresh token is stored trimmed, and only when it is
                                // non-null and non-empty.
                                if (str2 != null && str2.length() != 0) {
                                    mainActivity2.getPreferences().edit().putString("simkl_refresh_token", StringUtils.trim(tokenPollSuccess.refreshToken).toString()).apply();
                                }
                                String strFetchUserName = SimklAuth.getUserName(tokenPollSuccess.accessToken, str);
                                if (strFetchUserName != null && !StringUtils.isBlank(strFetchUserName)) {
                                    SimklAuth.saveAccount(mainActivity2.getPreferences(), tokenPollSuccess.accessToken, strFetchUserName);
                                }
                                // Watched data, default catalogs and movie suggestions all load
                                // here on the polling thread before the dialog task is posted.
                                // strFetchUserName may still be null when it reaches TransferTask.
                                simklAuth.fetchWatchedData(mainActivity2.getPreferences());
                                mainActivity2.getPaintingsRepository().ensureDefaultCatalogs();
                                ForYouCatalog.generateMovies(mainActivity2, mainActivity2.getPreferences(), mainActivity2.getPaintingsRepository());
                                handler.post(new TransferTask(dialog, mainActivity2, strFetchUserName, 16));
                                break;
                            } else {
                                // A slow-down result adds 5 s to every later wait, not just the
                                // next one: 5000 ms becomes 10000 ms and stays there. Slow-down,
                                // idle and error results each use up an attempt. Expired posts the
                                // kind 17 task and stops. Any other result type throws, and the
                                // catch turns that into the error panel.
                                if (tokenPollResult instanceof SlowDownResult) {
                                    delayMs += 5000;
                                } else if (!(tokenPollResult instanceof ExpiredTokenResult)) {
                                    if (!(tokenPollResult instanceof IdleResult) && !(tokenPollResult instanceof TokenError)) {
                                        throw new kotlin.NoWhenBranchMatchedException();
                                    }
                                } else {
                                    handler.post(new TransferTask(booleanRef, mainActivity2, dialog, 17));
                                    break;
                                }
                                attempt++;
                            }
                        }
                        // Success and expiry leave the loop without incrementing attempt, so
                        // attempt is still below maxAttempts. This post therefore fires only when
                        // the attempts ran out with no stop.
                        if (!booleanRef.element && attempt >= maxAttempts) {
                            handler.post(new TransferTask(booleanRef, mainActivity2, dialog, 17));
                        }
                        // Leaves the switch, so the error post below runs only for non-success PIN
                        // request results.
                        break;
                    }
                    // Any PIN request result other than success goes to the kind 2 panel, which
                    // picks its text by result type.
                    handler.post(new LauncherTask3(booleanRef, linearLayout, mainActivity2, pinRequestResult, dialog, 2));
                } catch (Exception unused) {
                    handler.post(new LauncherTask3(booleanRef, linearLayout, mainActivity2, null, dialog, 2));
                }
                break;
            case 2:
                kotlin.jvm.internal.Ref.BooleanRef booleanRef2 = (kotlin.jvm.internal.Ref.BooleanRef) this.first;
                LinearLayout linearLayout2 = (LinearLayout) this.second;
                MainActivity mainActivity3 = (MainActivity) this.activity;
                PinRequestResult pinRequestResult2 = (PinRequestResult) this.third;
                Dialog dialog2 = (Dialog) this.fourth;
                // Skipped once the stop flag is set, so a late post leaves the layout as it is.
                if (!booleanRef2.element) {
                    linearLayout2.removeAllViews();
                    String string = mainActivity3.getString(R.string.simkl_pin_title);
                    TextView textViewCreateLabel = mainActivity3.createLabel(string, 22.0f);
                    // Style 1 is Typeface.BOLD.
                    textViewCreateLabel.setTypeface(textViewCreateLabel.getTypeface(), 1);
                    textViewCreateLabel.setPadding(0, 0, 0, mainActivity3.dp(8));
                    linearLayout2.addView(textViewCreateLabel);
                    // The heading and message depend on the result type. An invalid client id and
                    // a network failure use string resources filled with the result's message.
                    // ErrorResult2 shows its own message. Anything else, including null from the
                    // exception path, gets the generic connection text.
                    String string2 = pinRequestResult2 instanceof InvalidClientIdResult ? mainActivity3.getString(R.string.simkl_need_client_id_title) : pinRequestResult2 instanceof NetworkFailure ? "Network Error" : "Connection Error";
                    String string3 = pinRequestResult2 instanceof InvalidClientIdResult ? mainActivity3.getString(R.string.simkl_invalid_client_id_msg, ((InvalidClientIdResult) pinRequestResult2).message) : pinRequestResult2 instanceof NetworkFailure ? mainActivity3.getString(R.string.simkl_network_error_msg, ((NetworkFailure) pinRequestResult2).message) : pinRequestResult2 instanceof ErrorResult2 ? ((ErrorResult2) pinRequestResult2).message : "Failed to connect to SIMKL";
                    TextView textViewCreateLabel2 = mainActivity3.createLabel(string2, 16.0f);
                    textViewCreateLabel2.setTypeface(textViewCreateLabel2.getTypeface(), 1);
                    textViewCreateLabel2.setTextColor(mainActivity3.darkTheme ? -38037 : -2937041);
                    textViewCreateLabel2.setPadding(0, 0, 0, mainActivity3.dp(6));
                    linearLayout2.addView(textViewCreateLabel2);
                    TextView textViewCreateLabel3 = mainActivity3.createLabel(string3, 13.0f);
                    textViewCreateLabel3.setGravity(Gravity.CENTER);
                    textViewCreateLabel3.setAlpha(0.85f);
                    textViewCreateLabel3.setPadding(0, 0, 0, mainActivity3.dp(12));
                    linearLayout2.addView(textViewCreateLabel3);
                    String string4 = mainActivity3.getString(R.string.simkl_direct_token);
                    // The direct-token row passes the dialog and activity to DialogActions with
                    // kind 2. Its height is fixed at 44 dp, with a 6 dp gap below.
                    LinearLayout viewCreateRowItem = mainActivity3.createRowItem(string4, "", null, true, null, new DialogActions(dialog2, mainActivity3, 2));
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-1, mainActivity3.dp(44));
                    layoutParams.bottomMargin = mainActivity3.dp(6);
                    linearLayout2.addView(viewCreateRowItem, layoutParams);
                    String string5 = mainActivity3.getString(R.string.cancel);
                    View viewCreateRowItem2 = mainActivity3.createRowItem(string5, "", null, true, null, new DialogCancelListener(dialog2, 2));
                    linearLayout2.addView(viewCreateRowItem2, new LinearLayout.LayoutParams(-1, mainActivity3.dp(44)));
                    // Focus starts on Cancel, the last row added.
                    viewCreateRowItem2.requestFocus();
                }
                break;
            case 3:
                kotlin.jvm.internal.Ref.BooleanRef booleanRef3 = (kotlin.jvm.internal.Ref.BooleanRef) this.first;
                LinearLayout linearLayout3 = (LinearLayout) this.second;
                MainActivity mainActivity4 = (MainActivity) this.activity;
                SimklPinResponse simklPinResponse2 = (SimklPinResponse) this.third;
                Dialog dialog3 = (Dialog) this.fourth;
                if (!booleanRef3.element) {
                    linearLayout3.removeAllViews();
                    String string6 = mainActivity4.getString(R.string.simkl_pin_title);
                    TextView textViewCreateLabel4 = mainActivity4.createLabel(string6, 22.0f);
                    textViewCreateLabel4.setTypeface(textViewCreateLabel4.getTypeface(), 1);
                    textViewCreateLabel4.setPadding(0, 0, 0, mainActivity4.dp(6));
                    linearLayout3.addView(textViewCreateLabel4);
                    // The user code is shown large in bold monospace on a rounded background.
                    // Below it come the verification URL text and a 140 dp QR code of that same
                    // URL.
                    String str3 = simklPinResponse2.userCode;
                    String str4 = simklPinResponse2.verificationUrl;
                    TextView textViewCreateLabel5 = mainActivity4.createLabel(str3, 26.0f);
                    textViewCreateLabel5.setTypeface(Typeface.MONOSPACE, 1);
                    textViewCreateLabel5.setGravity(Gravity.CENTER);
                    textViewCreateLabel5.setPadding(mainActivity4.dp(16), mainActivity4.dp(8), mainActivity4.dp(16), mainActivity4.dp(8));
                    GradientDrawable gradientDrawable = new GradientDrawable();
                    gradientDrawable.setCornerRadius(mainActivity4.dp(8));
                    gradientDrawable.setColor(mainActivity4.darkTheme ? -16777216 : -1446929);
                    textViewCreateLabel5.setBackground(gradientDrawable);
                    // -2 is WRAP_CONTENT, so the code box sizes itself to its text.
                    LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(-2, -2);
                    layoutParams2.topMargin = mainActivity4.dp(8);
                    layoutParams2.bottomMargin = mainActivity4.dp(8);
                    linearLayout3.addView(textViewCreateLabel5, layoutParams2);
                    String string7 = mainActivity4.getString(R.string.simkl_pin_url, str4);
                    TextView textViewCreateLabel6 = mainActivity4.createLabel(string7, 14.0f);
                    textViewCreateLabel6.setGravity(Gravity.CENTER);
                    // In dark theme the URL line gets a fixed text color; in light theme it is
                    // dimmed through alpha instead.
                    if (mainActivity4.darkTheme) {
                        textViewCreateLabel6.setTextColor(-8750470);
                    } else {
                        textViewCreateLabel6.setAlpha(0.8f);
                    }
                    linearLayout3.addView(textViewCreateLabel6);
                    ImageView imageView = new ImageView(mainActivity4);
                    // The bitmap is requested at 140 dp to match the ImageView's layout size set
                    // just below.
                    imageView.setImageBitmap(MainActivity.createQrCode(str4, mainActivity4.dp(140)));
                    LinearLayout.LayoutParams layoutParams3 = new LinearLayout.LayoutParams(mainActivity4.dp(140), mainActivity4.dp(140));
                    layoutParams3.topMargin = mainActivity4.dp(12);
                    layoutParams3.bottomMargin = mainActivity4.dp(12);
                    linearLayout3.addView(imageView, layoutParams3);
                    String string8 = mainActivity4.getString(R.string.simkl_pin_waiting);
                    TextView textViewCreateLabel7 = mainActivity4.createLabel(string8, 13.0f);
                    textViewCreateLabel7.setGravity(Gravity.CENTER);
                    textViewCreateLabel7.setAlpha(0.6f);
                    linearLayout3.addView(textViewCreateLabel7);
                    String string9 = mainActivity4.getString(R.string.cancel);
                    View viewCreateRowItem3 = mainActivity4.createRowItem(string9, "", null, true, null, new DialogCancelListener(dialog3, 1));
                    LinearLayout.LayoutParams layoutParams4 = new LinearLayout.LayoutParams(-1, mainActivity4.dp(44));
                    layoutParams4.topMargin = mainActivity4.dp(16);
                    linearLayout3.addView(viewCreateRowItem3, layoutParams4);
                    viewCreateRowItem3.requestFocus();
                }
                break;
            default:
                // This is the update download. The activity serves only as a Context, for its
                // cache directory and for the result task.
                Context context = this.activity;
                UpdateChecker updateManager = (UpdateChecker) this.first;
                String str5 = (String) this.second;
                ProgressReporter progressState = (ProgressReporter) this.third;
                ResultHandler updateCallback = (ResultHandler) this.fourth;
                // Holds the downloaded file. It stays null on any failure, and the finally block
                // posts it either way.
                kotlin.jvm.internal.Ref.ObjectRef objectRef = new kotlin.jvm.internal.Ref.ObjectRef();
                try {
                    try {
                        // Every file in cache/updates is deleted first, so only the new APK is
                        // left there.
                        File dir = new File(context.getCacheDir(), "updates");
                        dir.mkdirs();
                        File[] fileArrListFiles = dir.listFiles();
                        if (fileArrListFiles != null) {
                            for (File file : fileArrListFiles) {
                                file.delete();
                            }
                        }
                        AppReleaseInfo updateInfo = updateManager.updateInfo;
                        String apkName = updateInfo != null ? updateInfo.apkName : null;
                        // Falls back to a fixed file name when there is no release info or no apk
                        // name.
                        if (apkName == null) {
                            apkName = "Streamer_update.apk";
                        }
                        File file2 = new File(dir, apkName);
                        // Rejects names that resolve outside the updates directory, such as ones
                        // with "../" segments. The separator suffix also keeps a sibling such as
                        // "updates2" from passing the prefix check.
                        if (!file2.getCanonicalPath().startsWith(dir.getCanonicalPath() + File.separator)) {
                            throw new IOException("Invalid update file name: " + apkName);
                        }
                        URLConnection urlConnectionOpenConnection = new URL(str5).openConnection();
                        HttpURLConnection httpURLConnection = (HttpURLConnection) urlConnectionOpenConnection;
                        httpURLConnection.setRequestProperty("User-Agent", "StreamerLauncher");
                        // HttpURLConnection follows redirects on its own only within one protocol.
                        // The loop below therefore also handles 301, 302, 307 and 308 answers by
                        // reopening the Location URL with the same User-Agent.
                        httpURLConnection.setInstanceFollowRedirects(true);
                        int redirects = 0;
                        while (true) {
                            // Follow at most five redirects by hand before reading the response.
                            if (redirects < 5) {
                                httpURLConnection.connect();
                                int responseCode = httpURLConnection.getResponseCode();
                                if (responseCode == 301 || responseCode == 302 || responseCode == 307 || responseCode == 308) {
                                    String headerField = httpURLConnection.getHeaderField("Location");
                                    if (headerField != null) {
                                        httpURLConnection.disconnect();
                                        URLConnection urlConnectionOpenConnection2 = new URL(headerField).openConnection();
                                        HttpURLConnection httpURLConnection2 = (HttpURLConnection) urlConnectionOpenConnection2;
                                        httpURLConnection2.setRequestProperty("User-Agent", "StreamerLauncher");
                                        httpURLConnection2.setInstanceFollowRedirects(true);
                                        redirects++;
                                        httpURLConnection = httpURLConnection2;
                                        continue;
                                    }
                                }
                            }
                            // This is reached after a final response, a 3xx with no Location
                            // header, or five followed redirects. Anything other than 200,
                            // including a further redirect, ends the download with no file.
                            if (httpURLConnection.getResponseCode() != 200) {
                                httpURLConnection.disconnect();
                                break;
                            }
                            // The value is -1 when the server sends no length. It is posted once
                            // before reading starts.
                            long contentLengthLong = httpURLConnection.getContentLengthLong();
                            updateManager.mainHandler.post(new WatchProgressCacheTask(progressState, contentLengthLong));
                            InputStream inputStream = httpURLConnection.getInputStream();
                            try {
                                FileOutputStream fileOutputStream = new FileOutputStream(file2);
                                try {
                                    // Copies the body in 8 KB chunks. The running byte count is
                                    // kept in a LongRef that the progress tasks receive.
                                    byte[] bArr = new byte[8192];
                                    kotlin.jvm.internal.Ref.LongRef longRef = new kotlin.jvm.internal.Ref.LongRef();
                                    long jElapsedRealtime = SystemClock.elapsedRealtime();
                                    while (true) {
                                        int read = inputStream.read(bArr);
                                        if (read == -1) {
                                            break;
                                        }
                                        fileOutputStream.write(bArr, 0, read);
                                        longRef.element += (long) read;
                                        long jElapsedRealtime2 = SystemClock.elapsedRealtime();
                                        // Progress posts are throttled to one per 100 ms of
                                        // elapsed time. The percent is bytes read divided by the
                                        // length, times 100: 2,500,000 of 10,000,000 bytes gives
                                        // 25.0. With an unknown length the percent is -1.
                                        if (jElapsedRealtime2 - jElapsedRealtime >= 100) {
                                            updateManager.mainHandler.post(new DownloadProgressTask(progressState, longRef, contentLengthLong, contentLengthLong > 0 ? (float) longRef.element / contentLengthLong * 100.0f : -1.0f, 1));
                                            jElapsedRealtime = jElapsedRealtime2;
                                        }
                                    }
                                    fileOutputStream.flush();
                                    // The final post carries 100 when the length was known, and -1
                                    // otherwise.
                                    updateManager.mainHandler.post(new DownloadProgressTask(progressState, longRef, contentLengthLong, contentLengthLong > 0 ? 100.0f : -1.0f, 0));
                                } catch (Throwable th) {
                                    try {
                                        throw th;
                                    } catch (Throwable th2) {
                                        kotlin.io.CloseableKt.closeFinally(fileOutputStream, th);
                                        throw th2;
                                    }
                                }
                                fileOutputStream.close();
                            } catch (Throwable th3) {
                                try {
                                    throw th3;
                                } catch (Throwable th4) {
                                    kotlin.io.CloseableKt.closeFinally(inputStream, th3);
                                    throw th4;
                                }
                            }
                            inputStream.close();
                            httpURLConnection.disconnect();
                            // An empty file is treated as a failure and is not reported as the
                            // result.
                            if (file2.length() > 0) {
                                objectRef.element = file2;
                            }
                            break;
                        }
                    } catch (Exception e) {
                        Log.e("UpdateManager", "Download failed", e);
                    }
                } finally {
                    // Runs after success, failure and exceptions alike. installPending is cleared,
                    // and DispatchTask gets the ObjectRef, whose element is the file or null.
                    updateManager.installPending = false;
                    updateManager.mainHandler.post(new DispatchTask(objectRef, updateManager, context, updateCallback, 6));
                }
                break;
        }
    }
}
