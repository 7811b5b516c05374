/*
 * Carries out one of many jobs for MainActivity, chosen by the integer taskId given at
 * construction, so one Runnable type serves every handler post. Most cases act on the activity's
 * views, show toasts or call one of its update methods. A few do network or data work and then
 * hand their results back by posting new tasks to the activity's main handler. Case 14 stores
 * location and weather in preferences and then posts codes 21 and 22. Case 25 posts a
 * BackgroundTask with the fetched watched data, and case 27 posts a UiUpdateTask once both
 * catalogs exist. A code not listed falls to the default branch, which, like 28, refreshes the TV
 * listings.
 */
package com.quavadex.launcher;

import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

public final class MainUiTask implements Runnable {
    public final int taskId;
    public final MainActivity activity;

    /**
     * The value of i picks the case in run; any code not matched there, such as a negative one or
     * one above 28, runs the default branch.
     */
    public MainUiTask(MainActivity mainActivity, int i) {
        this.taskId = i;
        this.activity = mainActivity;
    }

    @Override
    public final void run() {
        boolean z = true;
        final MainActivity mainActivity = this.activity;
        switch (this.taskId) {
            // Cases 0 to 4 only show backup and restore result toasts; 2 and 3 show the same
            // message, and the final argument is 0 or 1 depending on the case.
            case 0:
                LauncherUtils2.showToastResource(mainActivity, R.string.backup_success, mainActivity, 0);
                break;
            case 1:
                LauncherUtils2.showToastResource(mainActivity, R.string.backup_failed, mainActivity, 0);
                break;
            case 2:
                LauncherUtils2.showToastResource(mainActivity, R.string.restore_invalid_file, mainActivity, 1);
                break;
            case 3:
                LauncherUtils2.showToastResource(mainActivity, R.string.restore_invalid_file, mainActivity, 1);
                break;
            case 4:
                LauncherUtils2.showToastResource(mainActivity, R.string.restore_failed, mainActivity, 0);
                break;
            case 5:
                // Vertically centers the calendar content against the detail card.
                boolean z2 = MainActivity.firstDpadAccepted;
                // If the detail card is not in the layout, the grandparent of the view held by
                // animState is used instead; that value is cast to ImageView, so any other type
                // throws ClassCastException.
                View findViewById = mainActivity.findViewById(R.id.calendarDetailCard);
                if (findViewById == null) {
                    Object m = mainActivity.animState.getValue();
                    ViewParent parent = ((ImageView) m).getParent();
                    ViewParent parent3 = parent != null ? parent.getParent() : null;
                    View view3 = parent3 instanceof View ? (View) parent3 : null;
                    findViewById = view3;
                }
                ViewGroup container = mainActivity.getContainer();
                if (container == null) {
                    container = null;
                }
                // If either the reference view or the container is missing, the padding stays as
                // it is.
                if (findViewById == null || container == null) {
                    return;
                }
                // Vertical midpoint of the reference view, in its parent's coordinates.
                int top2 = (findViewById.getTop() + findViewById.getBottom()) / 2;
                View findViewById2 = mainActivity.findViewById(R.id.calendarEmptySubtitle);
                View childAt = container.getChildAt(0);
                // Without the empty-state subtitle, the container's last child marks the bottom of
                // the content.
                if (findViewById2 == null) {
                    int childCount = container.getChildCount();
                    if (childCount > 0) {
                        findViewById2 = container.getChildAt(container.getChildCount() - 1);
                    }
                }
                // Content height runs from the first child's top to that bottom view's bottom; if
                // either is missing or the height is not positive, toPx(140) is used instead.
                int px = (childAt != null && findViewById2 != null && findViewById2.getBottom() > childAt.getTop()) ? findViewById2.getBottom() - childAt.getTop() : mainActivity.toPx(140);
                // Example: card top 100 and bottom 500 give a midpoint of 300; a content height of
                // 200 and a container top of 50 give 300 - 100 - 50 = 150 as the top padding,
                // never less than toPx(16). Bottom padding is always reset to 0.
                container.setPadding(container.getPaddingLeft(), Math.max(mainActivity.toPx(16), top2 - (px / 2) - container.getTop()), container.getPaddingRight(), 0);
                break;
            case 6:
                View view4 = mainActivity.musicBtnPlayPause;
                if (view4 != null) {
                    view4.requestFocus();
                    break;
                } else {
                    // throwUninitialized reports the unset field; the throw null after it stops
                    // fall-through in any case, because throwing null raises a
                    // NullPointerException.
                    RuntimeChecks.throwUninitialized("musicBtnPlayPause");
                    throw null;
                }
            case 7:
                boolean z3 = MainActivity.firstDpadAccepted;
                mainActivity.showSettingsPanel();
                mainActivity.openSettingsItem(R.string.theme);
                break;
            case 8:
                boolean z4 = MainActivity.firstDpadAccepted;
                mainActivity.ensureLauncherRole();
                break;
            case 9:
                // startupFlagOne is static, so the timing is logged once per process. Example:
                // start 1000 and now 1850 log 850 ms.
                if (!MainActivity.startupFlagOne) {
                    MainActivity.startupFlagOne = true;
                    long elapsedRealtime = SystemClock.elapsedRealtime();
                    MainActivity.firstFrameMillis = elapsedRealtime;
                    long j = elapsedRealtime - MainActivity.startTimeMillis;
                    StringBuilder sb = new StringBuilder();
                    sb.append("T0->T4 (First interactive frame / focus ready): ");
                    sb.append(j);
                    sb.append(" ms");
                    Log.i("StartupTimeline", sb.toString());
                    // The idle handler runs when this thread's message queue next runs out of
                    // work.
                    Looper.myQueue().addIdleHandler(new StartupIdleHandler(mainActivity));
                    break;
                }
                break;
            case 10:
                boolean z5 = MainActivity.firstDpadAccepted;
                mainActivity.updateLayoutMargins();
                break;
            case 11:
                boolean z6 = MainActivity.firstDpadAccepted;
                // Case 11 hides the HDMI row when no input has state 0 or 1; otherwise it shows
                // the row and sets the badge for the saved input.
                View findViewById3 = mainActivity.findViewById(R.id.hdmiContainer);
                if (findViewById3 != null) {
                    TextView textView = (TextView) mainActivity.findViewById(R.id.hdmiBadge);
                    Iterable<TvInputItem> loadTvInputs = mainActivity.loadTvInputs();
                    ArrayList arrayList = new ArrayList();
                    for (Object obj2 : loadTvInputs) {
                        int i = ((TvInputItem) obj2).state;
                        if (i == 0 || i == 1) {
                            arrayList.add(obj2);
                        }
                    }
                    if (arrayList.isEmpty()) {
                        findViewById3.setVisibility(View.GONE);
                        if (textView != null) {
                            textView.setVisibility(View.GONE);
                            break;
                        }
                    } else {
                        findViewById3.setVisibility(View.VISIBLE);
                        String string = mainActivity.getPreferences().getString("selected_input_id", null);
                        int i2 = mainActivity.getPreferences().getInt("selected_hdmi_port", -1);
                        TvInputItem obj = null;
                        // The saved input is looked up only when an id was stored or the port is
                        // positive. The search covers every input, not just the filtered ones,
                        // which is why the state is checked again below.
                        if (string != null || i2 > 0) {
                            Iterator<TvInputItem> it = loadTvInputs.iterator();
                            while (true) {
                                if (!it.hasNext()) {
                                    obj = null;
                                    break;
                                }
                                TvInputItem next = it.next();
                                // With no stored id, equals(null) is false, so every input fails
                                // this search and matching falls to the port below.
                                if (next.id.equals(string)) {
                                    obj = next;
                                    break;
                                }
                            }
                            TvInputItem tvInputItem = obj;
                            if (tvInputItem == null) {
                                Iterator<TvInputItem> it2 = loadTvInputs.iterator();
                                while (true) {
                                    if (!it2.hasNext()) {
                                        obj = null;
                                        break;
                                    }
                                    TvInputItem tvInputItem2 = it2.next();
                                    // Fallback: an HDMI input whose port equals the saved port
                                    // number.
                                    if (tvInputItem2.isHdmi && tvInputItem2.portNumber == i2) {
                                        obj = tvInputItem2;
                                        break;
                                    }
                                }
                                tvInputItem = obj;
                            }
                            obj = tvInputItem;
                        }
                        if (textView != null) {
                            if (obj != null) {
                                int i3 = obj.state;
                                if (i3 == 0 || i3 == 1) {
                                    String valueOf;
                                    int i6;
                                    // Label rule: an HDMI port above 0 shows its number, for
                                    // example 3 shows "3"; a non-HDMI input shows "AV"; an HDMI
                                    // input with no positive port shows "1".
                                    if (obj.isHdmi && (i6 = obj.portNumber) > 0) {
                                        valueOf = String.valueOf(i6);
                                    } else {
                                        if (!obj.isHdmi) {
                                            valueOf = "AV";
                                        } else {
                                            valueOf = "1";
                                        }
                                    }
                                    textView.setText(valueOf);
                                    textView.setVisibility(View.VISIBLE);
                                    ImageView imageView = (ImageView) mainActivity.findViewById(R.id.hdmiButton);
                                    // z stays true only when the HDMI button exists and has focus;
                                    // this and hasPendingUpdate select how animateHdmiBadge
                                    // animates.
                                    if (imageView == null || !imageView.isFocused()) {
                                        z = false;
                                    }
                                    mainActivity.animateHdmiBadge(z, mainActivity.hasPendingUpdate);
                                    break;
                                }
                            }
                            // Reached when no saved input matched or its state is not 0 or 1.
                            textView.setVisibility(View.GONE);
                            break;
                        }
                    }
                }
                break;
            case 12:
                boolean z7 = MainActivity.firstDpadAccepted;
                mainActivity.updateCricketScore();
                break;
            case 13:
                boolean z8 = MainActivity.firstDpadAccepted;
                // Fades the scroll view and the content view in together over 160 ms with the
                // shared decelerate interpolator.
                mainActivity.getScrollView().animate().alpha(1.0f).setDuration(160L).setInterpolator(MainActivity.decelerateInterpolator).start();
                mainActivity.getContentView().animate().alpha(1.0f).setDuration(160L).setInterpolator(MainActivity.decelerateInterpolator).start();
                break;
            case 14:
                // Refreshes the location (at most every 6 hours) and then the current weather.
                boolean z9 = MainActivity.firstDpadAccepted;
                try {
                    boolean optBoolean = mainActivity.getPreferences().getBoolean("geo_manual", false);
                    final Handler handler = mainActivity.mainHandler;
                    try {
                        // A geo_time of 0, the default, makes the first run fetch at once. A
                        // manual location turns off this lookup but still allows the weather
                        // request below.
                        if (!optBoolean && System.currentTimeMillis() - mainActivity.getPreferences().getLong("geo_time", 0L) > 21600000) {
                            JSONObject fetchJson = mainActivity.fetchJson("https://ipwho.is/?fields=success,city,country_code,latitude,longitude,timezone");
                            // The lookup is used only when success is true; on any other reply,
                            // the stored location is kept.
                            if (fetchJson.optBoolean("success")) {
                                String string2 = fetchJson.getString("city");
                                final double d = fetchJson.getDouble("latitude");
                                final double d2 = fetchJson.getDouble("longitude");
                                String optString = fetchJson.optString("country_code", "");
                                JSONObject optJSONObject = fetchJson.optJSONObject("timezone");
                                String optString2;
                                if (optJSONObject == null || (optString2 = optJSONObject.optString("id", "")) == null) {
                                    optString2 = "";
                                }
                                // Upper-casing with Locale.US keeps the code the same under any
                                // default locale. Empty country or timezone values are not
                                // written, so earlier ones stay.
                                String upperCase = optString.toUpperCase(Locale.US);
                                final SharedPreferences.Editor putFloat = mainActivity.getPreferences().edit().putString("geo_city", string2).putFloat("geo_lat", (float) d).putFloat("geo_lon", (float) d2).putLong("geo_time", System.currentTimeMillis());
                                if (upperCase.length() > 0) {
                                    putFloat.putString("geo_country", upperCase);
                                }
                                if (optString2.length() > 0) {
                                    putFloat.putString("geo_timezone", optString2);
                                }
                                putFloat.apply();
                                // Task 21 clears location-dependent caches, posted through the
                                // handler so it runs on that handler's thread after the
                                // preferences are applied.
                                handler.post(new MainUiTask(mainActivity, 21));
                            }
                        }
                        // Weather needs coordinates, whether typed in by hand or saved by the
                        // lookup above; with none stored, this case ends with no request.
                        if (mainActivity.getPreferences().contains("geo_lat")) {
                            // The coordinates come back as floats, because they were stored with
                            // putFloat, which loses some double precision.
                            JSONObject fetchJson2 = mainActivity.fetchJson("https://api.open-meteo.com/v1/forecast?latitude=" + mainActivity.getPreferences().getFloat("geo_lat", 0.0f) + "&longitude=" + mainActivity.getPreferences().getFloat("geo_lon", 0.0f) + "&current=temperature_2m,weather_code&timezone=auto");
                            JSONObject jSONObject = fetchJson2.getJSONObject("current");
                            String optString3 = fetchJson2.optString("timezone", "");
                            // getDouble and getInt throw JSONException if a field is missing; that
                            // is caught below, so the weather values stay as they were.
                            final SharedPreferences.Editor putLong = mainActivity.getPreferences().edit().putFloat("wx_temp", (float) jSONObject.getDouble("temperature_2m")).putInt("wx_code", jSONObject.getInt("weather_code")).putLong("wx_time", System.currentTimeMillis());
                            if (optString3.length() > 0) {
                                // A non-empty timezone from the forecast replaces the one saved by
                                // the location lookup.
                                putLong.putString("geo_timezone", optString3);
                            }
                            putLong.apply();
                            // Task 22 updates the weather display and the cricket score from the
                            // new preference values.
                            handler.post(new MainUiTask(mainActivity, 22));
                            break;
                        }
                    } catch (Exception e) {
                        Log.w("TvHome", "weather failed (" + e + ")");
                    }
                } catch (Exception e) {
                    Log.w("TvHome", "weather failed (" + e + ")");
                }
                break;
            case 15:
                boolean z10 = MainActivity.firstDpadAccepted;
                // Cases 15 and 16 do the same thing: apply the wallpaper again.
                mainActivity.applyWallpaper();
                break;
            case 16:
                boolean z11 = MainActivity.firstDpadAccepted;
                mainActivity.applyWallpaper();
                break;
            case 17:
                // Cases 17, 18 and 20 each hide one trailer view; all three fail the same way as
                // case 6 when the field is unset.
                View view5 = mainActivity.trailerTopOverlay;
                if (view5 != null) {
                    view5.setVisibility(View.GONE);
                    break;
                } else {
                    RuntimeChecks.throwUninitialized("trailerTopOverlay");
                    throw null;
                }
            case 18:
                View view6 = mainActivity.trailerBottomOverlay;
                if (view6 != null) {
                    view6.setVisibility(View.GONE);
                    break;
                } else {
                    RuntimeChecks.throwUninitialized("trailerBottomOverlay");
                    throw null;
                }
            case 19:
                boolean z12 = MainActivity.firstDpadAccepted;
                try {
                    // Writes the app's baseline profile now; errors are swallowed so the runnable
                    // finishes normally.
                    androidx.profileinstaller.ProfileInstaller.writeProfile(mainActivity);
                    break;
                } catch (Exception unused2) {
                    break;
                }
            case 20:
                View view7 = mainActivity.trailerLoading;
                if (view7 != null) {
                    view7.setVisibility(View.GONE);
                    break;
                } else {
                    RuntimeChecks.throwUninitialized("trailerLoading");
                    throw null;
                }
            case 21:
                // After a location change, the calendar cache, the app icons and the calendar
                // groups are cleared, then the cricket score is refreshed; calendarManager may be
                // null and is then skipped.
                CalendarManager calendarManager = mainActivity.calendarManager;
                if (calendarManager != null) {
                    calendarManager.resetCalendarCache();
                }
                mainActivity.appIconCache.clear();
                mainActivity.calendarGroups.clear();
                mainActivity.updateCricketScore();
                break;
            case 22:
                boolean z13 = MainActivity.firstDpadAccepted;
                mainActivity.updateWeather();
                mainActivity.updateCricketScore();
                break;
            case 23:
                boolean z14 = MainActivity.firstDpadAccepted;
                mainActivity.showButtonMapperMenu(R.string.add_button_mapping);
                break;
            case 24:
                // Hides the quick settings scrim and then moves focus to the first of these views
                // that exists: the quick settings button, the Wi-Fi button, then the all-apps
                // button.
                View view8 = mainActivity.quickSettingsScrim;
                if (view8 != null) {
                    view8.setVisibility(View.GONE);
                    View findViewById4 = mainActivity.findViewById(R.id.quickSettingsButton);
                    if (findViewById4 == null && (findViewById4 = mainActivity.findViewById(R.id.topWifiButton)) == null) {
                        findViewById4 = mainActivity.findViewById(R.id.allAppsButton);
                    }
                    if (findViewById4 != null) {
                        // The focus request goes to the view's message queue instead of being made
                        // directly.
                        findViewById4.post(new ViewFocusTask(findViewById4, 0));
                        break;
                    }
                } else {
                    RuntimeChecks.throwUninitialized("quickSettingsScrim");
                    throw null;
                }
                break;
            case 25:
                boolean z15 = MainActivity.firstDpadAccepted;
                // The watched data is fetched here with the activity's preferences; only the
                // result is handed to the main handler, inside a BackgroundTask with code 21.
                final WatchedData fetchWatchedData = SimklAuth.instance.fetchWatchedData(mainActivity.getPreferences());
                mainActivity.mainHandler.post(new BackgroundTask(mainActivity, fetchWatchedData, 21));
                break;
            case 26:
                boolean z16 = MainActivity.firstDpadAccepted;
                // Dimming is skipped once the activity is destroyed or finishing, or when canDim
                // refuses.
                if (!mainActivity.isDestroyed() && !mainActivity.isFinishing() && mainActivity.canDim()) {
                    mainActivity.setDimmed(true);
                    break;
                }
                break;
            case 27:
                boolean z17 = MainActivity.firstDpadAccepted;
                // A single ProfileCallback is shared by both catalog builds. requireNonNull throws
                // here if the preferences are null.
                ProfileCallback profileCallback = new ProfileCallback(mainActivity, Objects.requireNonNull(mainActivity.getPreferences()));
                ConcurrentHashMap concurrentHashMap = ForYouCatalog.cache;
                // Movies are built first and shows second, one after the other; a UiUpdateTask
                // with code 0 is posted only after both calls return.
                ForYouCatalog.generateCatalog(mainActivity, mainActivity.getPreferences(), mainActivity.getPaintingsRepository(), "simkl_for_you_movies", profileCallback);
                ForYouCatalog.generateCatalog(mainActivity, mainActivity.getPreferences(), mainActivity.getPaintingsRepository(), "simkl_for_you_shows", profileCallback);
                mainActivity.mainHandler.post(new UiUpdateTask(mainActivity, 0));
                break;
            case 28:
                boolean z18 = MainActivity.firstDpadAccepted;
                mainActivity.refreshTvListings();
                break;
            default:
                boolean z19 = MainActivity.firstDpadAccepted;
                mainActivity.refreshTvListings();
                break;
        }
    }
}
