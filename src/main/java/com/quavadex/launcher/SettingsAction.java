/*
 * Runs one launcher settings action on the activity, picked by an integer mode fixed at
 * construction; execute switches on it and returns Unit.INSTANCE in every branch. Most modes open
 * a menu or panel, while others build input pages or dialogs, clear stored credentials and caches,
 * toggle an episode's watched state, or change the primary row's style. Slow work is handed to the
 * activity's executors or a dedicated thread instead of running inline. Any mode without its own
 * case, including negative values, reaches the default branch and applies the backdrop style.
 */
package com.quavadex.launcher;

import android.view.Gravity;
import kotlin.Unit;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;

// One settings menu action; the mode selects which one runs.
public final class SettingsAction implements Task {
   /**
    * Selects the branch in execute; 0 to 28 have their own cases and every other value takes the
    * default one.
    */
   public final int mode;
   public final MainActivity activity;

   public SettingsAction(MainActivity activity, int mode) {
      this.mode = mode;
      this.activity = activity;
   }

   @Override
   public final Object execute() {
      switch (this.mode) {
         case 0:
            // Many modes, like this one, only delegate to a single activity method with a string
            // resource or flag argument.
            this.activity.showAppearanceMenu(R.string.dim_components);
            return Unit.INSTANCE;
         case 1: {
            MainActivity activity = this.activity;
            EditText field = new EditText(activity);
            field.setId(View.generateViewId());
            field.setHint(activity.getString(R.string.enter_mdblist_key));
            field.setTextSize(14.0F);
            field.setTextColor(activity.textColor);
            field.setHintTextColor(Color.argb(120, Color.red(activity.textColor), Color.green(activity.textColor), Color.blue(activity.textColor)));
            field.setSingleLine(true);
            // Input type 129 is the text-password class, so the key is masked; IME action 6 is
            // Done, handled by the editor listener, while the save button's supplier reads the
            // same field.
            field.setInputType(129);
            field.setImeOptions(6);
            field.setPadding(activity.dp(14), 0, activity.dp(14), 0);
            GradientDrawable box = new GradientDrawable();
            box.setCornerRadius(activity.dp(8));
            box.setStroke(activity.dp(1), Color.argb(80, Color.red(activity.textColor), Color.green(activity.textColor), Color.blue(activity.textColor)));
            field.setBackground(box);
            field.setOnEditorActionListener(new EditorActionListener(field, activity, 0));
            String str = activity.getString(R.string.save);
            View saveBtn = activity.createActionButton(str, false, new TextFieldSupplier(field, activity, 0));
            // Linking focus both ways lets D-pad up and down move between field and save button;
            // the button must exist first so its id can be read.
            field.setNextFocusDownId(saveBtn.getId());
            saveBtn.setNextFocusUpId(field.getId());
            LinearLayout lin = new LinearLayout(activity);
            lin.setOrientation(1);
            lin.setClipChildren(false);
            lin.setClipToPadding(false);
            lin.setPadding(activity.dp(6), activity.dp(4), activity.dp(6), activity.dp(8));
            // The field spans the parent width at a fixed 44dp height; the button below wraps its
            // content.
            lin.addView(field, new LinearLayout.LayoutParams(-1, activity.dp(44)));
            LinearLayout.LayoutParams btnLp = new LinearLayout.LayoutParams(-2, -2);
            btnLp.setMarginStart(activity.dp(4));
            btnLp.topMargin = activity.dp(14);
            btnLp.bottomMargin = activity.dp(8);
            lin.addView(saveBtn, btnLp);
            str = activity.getString(R.string.mdblist_api_key);
            MainActivity.showSettingsPage$default(activity, str, EmptyList.INSTANCE, 0, lin, null, null, null, new MenuActionCallable(activity, 13), 244);
            // Focus is requested only after the page has been built and shown with the field added
            // to it.
            field.requestFocus();
            return Unit.INSTANCE;
         }
         case 2: {
            MainActivity activity = this.activity;
            SharedPreferences p = activity.getPreferences();
            // A null key means none is stored and only a toast appears; otherwise a short
            // validating toast is shown and validation runs on the executor, off the UI thread.
            String key = RatingsFetcher.getApiKey(p);
            if (key == null) {
               LauncherUtils2.showToastResource(activity, R.string.mdblist_not_configured, activity, 0);
            } else {
               Toast.makeText(activity, activity.getString(R.string.validating), 0).show();
               activity.getExecutor().execute(new MainActivityTask(activity, key, 4));
            }

            return Unit.INSTANCE;
         }
         case 3: {
            MainActivity activity = this.activity;
            SharedPreferences p = activity.getPreferences();
            // Credentials are cleared before the MDBList menu is rebuilt, so the rebuild happens
            // after the removal.
            RatingsFetcher.clearCredentials(p);
            Toast.makeText(activity, activity.getString(R.string.key_removed), 0).show();
            activity.showMdblistMenu();
            return Unit.INSTANCE;
         }
         case 4:
            this.activity.showDiscoveryMenu(R.string.section_mdblist);
            return Unit.INSTANCE;
         case 5:
            this.activity.showAppearanceMenu(R.string.folder_photo_changes);
            return Unit.INSTANCE;
         case 6:
            this.activity.showDiscoveryMenu(R.string.configure_catalogs);
            return Unit.INSTANCE;
         case 7: {
            CalendarEpisode held = this.activity.controller;
            // With no held episode this does nothing; otherwise its media item supplies the
            // trailer title and id.
            if (held != null) {
               CatalogItem item = held.toMediaItem();
               this.activity.showTrailer(item.getTitle(), item.getTrailerYtId(), item);
            }

            return Unit.INSTANCE;
         }
         case 8:
            this.activity.setScreensaverFolder(null);
            this.activity.showPanel(0);
            return Unit.INSTANCE;
         case 9: {
            MainActivity activity = this.activity;
            activity.runWithFailure(new MenuActionCallable(activity, 12), new MainActivityCallback(activity, 14));
            return Unit.INSTANCE;
         }
         case 10: {
            MainActivity activity = this.activity;
            // The screensaver setting is reset only while the gallery dream is active; panel 2
            // opens either way.
            if (activity.isGalleryDreamActive()) {
               activity.resetScreensaverSetting();
            }

            activity.showPanel(2);
            return Unit.INSTANCE;
         }
         case 11:
            this.activity.showScreensaverSettings(R.string.screensaver);
            return Unit.INSTANCE;
         case 12: {
            Object[] args = new Object[1];
            MainActivity activity = this.activity;
            SharedPreferences p = activity.getPreferences();
            // The account name read from preferences fills the single format argument of the
            // connected toast.
            args[0] = SimklAuth.getAccountName(p);
            Toast.makeText(activity, activity.getString(R.string.simkl_connected_toast, args), 0).show();
            return Unit.INSTANCE;
         }
         case 13: {
            MainActivity activity = this.activity;
            SharedPreferences p = activity.getPreferences();
            // Without a SIMKL connection only a toast appears; otherwise the sync is queued on the
            // executor.
            if (!SimklAuth.isConnected(p)) {
               LauncherUtils2.showToastResource(activity, R.string.simkl_disconnected, activity, 0);
            } else {
               Toast.makeText(activity, "Syncing watched history with SIMKL\u2026", 0).show();
               activity.getExecutor().execute(new MainUiTask(activity, 25));
            }

            return Unit.INSTANCE;
         }
         case 14:
            this.activity.showWatchedFilterMenu(0);
            return Unit.INSTANCE;
         case 15:
            this.activity.showTasteProfile(0);
            return Unit.INSTANCE;
         case 16: {
            MainActivity activity = this.activity;
            SharedPreferences p = activity.getPreferences();
            // Both synchronized blocks take the same lock, and Java monitors are reentrant, so the
            // inner one does not block. Incrementing sessionId and clearing state happen together
            // under it, and the four SIMKL preference entries are removed (apply updates memory at
            // once and writes to disk later) before the lock is released.
            Object lock = SimklAuth.lock;
            synchronized (lock) {
               synchronized (lock) {
                  SimklAuth.sessionId.incrementAndGet();
                  SimklAuth.clearState();
               }
               p.edit().remove("simkl_access_token").remove("simkl_account_name").remove("simkl_refresh_token").remove("simkl_watched_cache").apply();
            }

            // Once the stored session is gone, SIMKL catalogs, caches and watched history are
            // cleared, layout and content refreshed, and the root view reset to child 0.
            activity.getPaintingsRepository().clearSimklCatalogs();
            activity.getPaintingsRepository().clearCache();
            CalendarManager manager = activity.calendarManager;
            manager.clearWatchedHistory();
            activity.updateLayoutMargins();
            Toast.makeText(activity, activity.getString(R.string.simkl_disconnected_toast), 0).show();
            MainActivity.refreshAll(activity);
            activity.setRootChild(0);
            return Unit.INSTANCE;
         }
         case 17: {
            MainActivity activity = this.activity;
            SharedPreferences prefs = activity.getPreferences();
            String clientId = SimklAuth.getClientId(prefs);
            Drawable cardBackground;
            String str;
            // A blank client id opens a setup dialog with a QR code and entry rows; otherwise the
            // PIN authorization dialog starts directly.
            if (StringUtils.isBlank(clientId)) {
               LinearLayout root = new LinearLayout(activity);
               root.setOrientation(1);
               // Orientation 1 is vertical and gravity 1 centres children horizontally.
               root.setGravity(1);
               root.setPadding(activity.dp(28), activity.dp(24), activity.dp(28), activity.dp(20));
               // Dark theme uses the activity's rounded background; light theme uses a 16dp
               // rounded GradientDrawable with a fixed fill colour.
               if (activity.darkTheme) {
                  cardBackground = activity.createRoundedBackground(activity.dp(16), false, true);
               } else {
                  GradientDrawable cardBg = new GradientDrawable();
                  cardBackground = cardBg;
                  cardBg.setCornerRadius(activity.dp(16));
                  cardBg.setColor(-526086);
               }

               root.setBackground(cardBackground);
               str = activity.getString(R.string.simkl_need_client_id_title);
               TextView t = activity.createLabel(str, 22.0F);
               t.setTypeface(t.getTypeface(), 1);
               t.setPadding(0, 0, 0, activity.dp(8));
               root.addView(t);
               str = activity.getString(R.string.simkl_need_client_id_msg);
               TextView desc = activity.createLabel(str, 13.0F);
               desc.setGravity(Gravity.CENTER);
               desc.setAlpha(0.85F);
               desc.setPadding(0, 0, 0, activity.dp(12));
               root.addView(desc);
               ImageView qr = new ImageView(activity);
               qr.setImageBitmap(MainActivity.createQrCode("https://simkl.com/settings/developer/new", activity.dp(130)));
               LinearLayout.LayoutParams qrLp = new LinearLayout.LayoutParams(activity.dp(130), activity.dp(130));
               qrLp.bottomMargin = activity.dp(14);
               root.addView(qr, qrLp);
               Dialog dialog = new Dialog(activity);
               // Feature 1 is no-title, so the dialog shows only the root layout.
               dialog.requestWindowFeature(1);
               dialog.setContentView(root);
               Window window = dialog.getWindow();
               if (window != null) {
                  // A transparent window background lets the card's own rounded background show;
                  // width is fixed at 500dp and height wraps content.
                  window.setBackgroundDrawable(new ColorDrawable(0));
                  window.setLayout(activity.dp(500), -2);
                  window.setDimAmount(0.6F);
               }

               str = activity.getString(R.string.simkl_enter_client_id);
               // Each row's DialogActions receives the dialog and the activity, with modes 0 and 1
               // choosing the action; the cancel row gets a DialogCancelListener on the same
               // dialog.
               View enterId = activity.createRowItem(str, "", null, true, null, new DialogActions(dialog, activity, 0));
               LinearLayout.LayoutParams rowLp = new LinearLayout.LayoutParams(-1, activity.dp(44));
               rowLp.bottomMargin = activity.dp(6);
               root.addView(enterId, rowLp);
               str = activity.getString(R.string.simkl_direct_token);
               LinearLayout directToken = activity.createRowItem(str, "", null, true, null, new DialogActions(dialog, activity, 1));
               rowLp = new LinearLayout.LayoutParams(-1, activity.dp(44));
               rowLp.bottomMargin = activity.dp(6);
               root.addView(directToken, rowLp);
               str = activity.getString(R.string.cancel);
               root.addView(activity.createRowItem(str, "", null, true, null, new DialogCancelListener(dialog, 0)), new LinearLayout.LayoutParams(-1, activity.dp(44)));
               dialog.show();
               // Focus is set after showing, so the first entry row holds it when the dialog
               // opens.
               enterId.requestFocus();
            } else {
               TextView statusTv = activity.createLabel("Requesting authorization from SIMKL\u2026", 14.0F);
               statusTv.setGravity(Gravity.CENTER);
               statusTv.setAlpha(0.8F);
               statusTv.setPadding(0, activity.dp(16), 0, activity.dp(16));
               LinearLayout root = new LinearLayout(activity);
               root.setOrientation(1);
               root.setGravity(1);
               root.setPadding(activity.dp(28), activity.dp(24), activity.dp(28), activity.dp(20));
               if (activity.darkTheme) {
                  cardBackground = activity.createRoundedBackground(activity.dp(16), false, true);
               } else {
                  GradientDrawable cardBg = new GradientDrawable();
                  cardBackground = cardBg;
                  cardBg.setCornerRadius(activity.dp(16));
                  cardBg.setColor(-526086);
               }

               root.setBackground(cardBackground);
               str = activity.getString(R.string.simkl_pin_title);
               TextView title = activity.createLabel(str, 22.0F);
               title.setTypeface(title.getTypeface(), 1);
               title.setPadding(0, 0, 0, activity.dp(12));
               root.addView(title);
               root.addView(statusTv);
               Dialog dialog = new Dialog(activity);
               dialog.requestWindowFeature(1);
               dialog.setContentView(root);
               Window window = dialog.getWindow();
               if (window != null) {
                  window.setBackgroundDrawable(new ColorDrawable(0));
                  window.setLayout(activity.dp(480), -2);
                  window.setDimAmount(0.6F);
               }

               // The same flag is shared by the dismiss listener and the worker
               // thread.
               kotlin.jvm.internal.Ref.BooleanRef state = new kotlin.jvm.internal.Ref.BooleanRef();
               // The listener is attached before show, so any dismissal after showing reaches the
               // shared flag.
               dialog.setOnDismissListener(new DismissListener(state));
               dialog.show();
               // A daemon thread does not keep the process alive; it receives the client id,
               // activity, shared flag, root layout and dialog.
               Thread t = new Thread(new LauncherTask3(clientId, activity, state, root, dialog));
               t.setDaemon(true);
               t.setName("SimklPinAuth");
               t.start();
            }

            return Unit.INSTANCE;
         }
         case 18: {
            MainActivity activity = this.activity;
            CalendarEpisode held = activity.controller;
            // With no held episode nothing happens; otherwise the watched flag is flipped on the
            // held object and the activity before the key sets change.
            if (held != null) {
               int episode = held.episode;
               String label = held.title;
               boolean cur = held.isWatched;
               boolean watched = !cur;
               held.isWatched = watched;
               activity.setWatchedState(watched);
               CalendarManager manager = activity.calendarManager;
               String imdbId = held.lookupKey;
               Integer tmdbId = held.showId;
               Integer simklId = held.tmdbId;
               int season = held.season;
               int episodeNumber = held.episode;
               HashSet keys = manager.watchedEpisodeKeys;
               // Marking watched adds keys through addEpisodeKeys; unmarking removes each key form
               // built below, e.g. simklId 42, season 1, episode 3 gives simkl:42_1_3.
               if (!cur) {
                  CalendarManager.addEpisodeKeys(imdbId, tmdbId, simklId, label, season, episodeNumber, keys);
               } else {
                  // Numeric ids are used only when non-null and positive, imdb ids only when
                  // non-blank, and titles are passed through normalizeTitle before forming a key.
                  if (simklId != null && simklId.intValue() > 0) {
                     keys.remove("simkl:" + simklId + "_" + season + "_" + episodeNumber);
                  }

                  if (imdbId != null && !StringUtils.isBlank(imdbId)) {
                     keys.remove("imdb:" + imdbId + "_" + season + "_" + episodeNumber);
                  }

                  if (tmdbId != null && tmdbId.intValue() > 0) {
                     keys.remove("tmdb:" + tmdbId + "_" + season + "_" + episodeNumber);
                  }

                  if (!StringUtils.isBlank(label)) {
                     keys.remove("title:" + CalendarManager.normalizeTitle(label) + "_" + season + "_" + episodeNumber);
                  }

                  // Completed-show entries are removed under looser checks: any non-null simkl or
                  // tmdb id, a non-blank imdb id, or a non-blank title.
                  if (simklId != null) {
                     manager.completedSimklIds.remove(simklId);
                  }

                  if (imdbId != null && !StringUtils.isBlank(imdbId)) {
                     manager.completedImdbIds.remove(imdbId);
                  }

                  if (tmdbId != null) {
                     manager.completedTmdbIds.remove(tmdbId);
                  }

                  if (!StringUtils.isBlank(label)) {
                     manager.completedTitles.remove(CalendarManager.normalizeTitle(label));
                  }
               }

               // Local state is saved before the SIMKL sync task is queued on the catalog executor
               // with the new watched value.
               manager.saveUserShows();
               activity.getCatalogExecutor().execute(new SimklSyncTask(watched, activity, held));
               int currentSeason = held.season;
               // When season and episode are both positive the label becomes a code, e.g. season
               // 2, episode 5 gives S02 E05; otherwise it stays the title.
               if (currentSeason > 0 && episode > 0) {
                  label = "S" + String.format(Locale.US, "%02d", Arrays.copyOf(new Object[]{currentSeason}, 1)) + " E" + String.format(Locale.US, "%02d", Arrays.copyOf(new Object[]{episode}, 1));
               }

               // cur is the state before toggling, so true means the episode was just unmarked.
               Toast toast = Toast.makeText(activity, cur ? "Removed from SIMKL history" : LauncherUtils2.concatThreeWithBuilder("Marked ", label, " watched on SIMKL"), 0);
               toast.show();
            }

            return Unit.INSTANCE;
         }
         case 19:
            this.activity.showDiscoveryMenu(R.string.section_simkl);
            return Unit.INSTANCE;
         case 20:
            this.activity.showButtonMapperMenu(R.string.section_button_mapper);
            return Unit.INSTANCE;
         case 21:
            this.activity.showDiscoveryMenu(R.string.add_custom_list);
            return Unit.INSTANCE;
         case 22: {
            MainActivity activity = this.activity;
            // Stored location, timezone and weather time entries are removed before
            // refreshWeatherIfStale runs, so it reads preferences without them; the calendar cache
            // is reset only when a manager exists.
            activity.getPreferences().edit().remove("geo_manual").remove("geo_time").remove("wx_time").remove("geo_timezone").apply();
            activity.refreshWeatherIfStale();
            CalendarManager manager = activity.calendarManager;
            if (manager != null) {
               manager.resetCalendarCache();
            }

            // The app icon cache and calendar groups are emptied before the cricket score update
            // and the weather menu rebuild.
            activity.appIconCache.clear();
            activity.calendarGroups.clear();
            activity.updateCricketScore();
            activity.showWeatherMenu(R.string.weather_location);
            return Unit.INSTANCE;
         }
         case 23:
            this.activity.showWeatherMenu(R.string.weather_location);
            return Unit.INSTANCE;
         case 24:
            this.activity.buildUpdateSection(R.string.update_available_title);
            return Unit.INSTANCE;
         case 25:
            this.activity.applyWallpaper();
            return Unit.INSTANCE;
         case 26:
            this.activity.showWallpaperPicker(true);
            return Unit.INSTANCE;
         case 27: {
            MainActivity activity = this.activity;
            // Each style case sets the primary row style, starts its async wallpaper work with a
            // different activity action, applies the wallpaper at once, then reopens the style
            // menu titled for that style.
            activity.getPrimaryRow().setStyle("full");
            WallpaperEngine.runAsync(activity.getPrimaryRow(), new MainActivityAction(activity, 14));
            activity.applyWallpaper();
            activity.showStyleMenu(R.string.sofadrop_style_full);
            return Unit.INSTANCE;
         }
         case 28: {
            MainActivity activity = this.activity;
            activity.getPrimaryRow().setStyle("logo");
            WallpaperEngine.runAsync(activity.getPrimaryRow(), new MainActivityAction(activity, 1));
            activity.applyWallpaper();
            activity.showStyleMenu(R.string.sofadrop_style_logo);
            return Unit.INSTANCE;
         }
         default: {
            MainActivity activity = this.activity;
            // Any mode outside 0 to 28 ends here and selects the backdrop style.
            activity.getPrimaryRow().setStyle("backdrop");
            WallpaperEngine.runAsync(activity.getPrimaryRow(), new MainActivityAction(activity, 12));
            activity.applyWallpaper();
            activity.showStyleMenu(R.string.sofadrop_style_backdrop);
            return Unit.INSTANCE;
         }
      }
   }
}
