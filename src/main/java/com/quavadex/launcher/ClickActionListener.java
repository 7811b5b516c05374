/*
 * Routes a view click to one of several UI actions chosen by an integer code, so one listener
 * class serves file-grid selection, text callbacks, device scans, tab switching, playlist loading,
 * popup tasks, app launch, keyboard display and track playback. The constructor stores the code
 * with two untyped objects, target and argument, whose expected types differ for each code.
 * onClick casts them by code, so a mismatched pair fails with ClassCastException only when the
 * view is clicked.
 */
package com.quavadex.launcher;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.quavadex.launcher.features.filemanager.FileManagerActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.NoSuchElementException;

public final class ClickActionListener implements View.OnClickListener {

    public final int action;

    public final Object target;

    public final Object argument;

    /**
     * The argument order (target, argument, action) differs from the field order, and any action
     * outside 0 to 8 falls to the track-playback branch.
     */
    public ClickActionListener(Object target, Object argument, int action) {
        this.action = action;
        this.target = target;
        this.argument = argument;
    }

    @Override
    public final void onClick(View view) {
        switch (this.action) {
            case 0: {
                FocusableGrid grid = (FocusableGrid) this.target;
                FileItemAdapter adapter = (FileItemAdapter) this.argument;
                // A position of -1 means the grid has no selection, and the click is then ignored.
                int position = grid.getSelectedPosition();
                if (position != -1) {
                    // The adapter's listener receives the item at the selected position before the
                    // grid is told the click was handled.
                    adapter.clickListener.invoke(adapter.items.get(position));
                    grid.onClickHandled();
                }
                return;
            }
            case 1: {
                UnaryFunction callback = (UnaryFunction) this.target;
                TextView textView = (TextView) this.argument;
                int noValue = FileManagerActivity.DEFAULT_VALUE;
                callback.invoke(textView);
                return;
            }
            case 2: {
                DeviceServer scanner = (DeviceServer) this.target;
                TransferPanel panel = (TransferPanel) this.argument;
                // Both scan codes send the same multicast request and differ only in the toast
                // text and in which argument supplies the Context.
                scanner.requestMulticast();
                Toast.makeText(panel.activity, "Scanning for LocalSend devices...", Toast.LENGTH_SHORT).show();
                return;
            }
            case 3: {
                DeviceServer scanner = (DeviceServer) this.target;
                MainActivity activity = (MainActivity) this.argument;
                boolean firstDpadAccepted = MainActivity.firstDpadAccepted;
                scanner.requestMulticast();
                Toast.makeText(activity, "Scanning for devices...", Toast.LENGTH_SHORT).show();
                return;
            }
            case 4: {
                MainActivity activity = (MainActivity) this.target;
                CalendarTab tab = (CalendarTab) this.argument;
                // A pending navigation task is removed from the UI handler and the field cleared
                // before switching, so that delayed navigation cannot run after this tab is shown.
                TransferTask task = activity.navState;
                if (task != null) {
                    activity.uiHandler.removeCallbacks(task);
                }
                activity.navState = null;
                activity.showCalendarTab(tab);
                return;
            }
            case 5: {
                MixCard playlistState = (MixCard) this.target;
                MainActivity activity = (MainActivity) this.argument;
                boolean firstDpadAccepted = MainActivity.firstDpadAccepted;
                List featured = PlaylistCatalog.featuredPlaylists;
                List playlists = playlistState.queries;
                RandomSource random = RuntimeHelpers.createRandom(System.nanoTime());
                // An empty query list fails with NoSuchElementException instead of showing a
                // toast.
                if (playlists.isEmpty()) {
                    throw new NoSuchElementException("Collection is empty.");
                }
                // One query is picked at the index returned by random.nextInt(0, size), with the
                // source seeded from System.nanoTime(), so repeated clicks can load different
                // queries.
                String selected = (String) playlists.get(random.nextInt(0, playlists.size()));
                Toast.makeText(activity, "Loading " + playlistState.title + "...", Toast.LENGTH_SHORT).show();
                activity.getExecutor().execute(new TransferTask(selected, activity, playlistState, 10));
                return;
            }
            case 6: {
                FutureHolder listState = (FutureHolder) this.target;
                Task task = (Task) this.argument;
                boolean firstDpadAccepted = MainActivity.firstDpadAccepted;
                // The popup held in listState, if any, is dismissed before the task runs.
                PopupWindow popup = (PopupWindow) listState.value;
                if (popup != null) {
                    popup.dismiss();
                }
                task.execute();
                return;
            }
            case 7: {
                MainActivity activity = (MainActivity) this.target;
                AppLaunchInfo info = (AppLaunchInfo) this.argument;
                boolean firstDpadAccepted = MainActivity.firstDpadAccepted;
                SharedPreferences.Editor editor = activity.getPreferences().edit();
                String packageName = info.packageName;
                // The launch time is saved under a key built from "t_" and the package name before
                // launching, so it is stored even when the launch fails.
                editor.putLong(FilterModeKt.concatWithBuilder("t_", packageName), System.currentTimeMillis()).apply();
                try {
                    // The stored URI is parsed with the intent scheme and started as a new task;
                    // any exception here, such as a malformed URI or no matching activity, leads
                    // to the leanback fallback.
                    activity.startActivity(Intent.parseUri(info.intentUri, Intent.URI_INTENT_SCHEME).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                } catch (Exception ex) {
                    if (packageName != null) {
                        // With no package name or no leanback launch intent, the click does
                        // nothing.
                        Intent leanbackLaunchIntentForPackage = activity.getPackageManager().getLeanbackLaunchIntentForPackage(packageName);
                        if (leanbackLaunchIntentForPackage != null) {
                            activity.startActivity(leanbackLaunchIntentForPackage);
                        }
                    }
                }
                return;
            }
            case 8: {
                Context activity = (MainActivity) this.target;
                EditText editText = (EditText) this.argument;
                boolean firstDpadAccepted = MainActivity.firstDpadAccepted;
                // SHOW_IMPLICIT asks the input method to show the keyboard for editText; if the
                // service is unavailable, nothing happens.
                InputMethodManager systemService = activity.getSystemService(InputMethodManager.class);
                if (systemService != null) {
                    systemService.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
                    return;
                }
                return;
            }
            default: {
                TrackInfo track = (TrackInfo) this.target;
                MainActivity activity = (MainActivity) this.argument;
                MusicPlaybackManager manager = activity.musicPlaybackManager;
                // A null manager is reported through throwUninitialized, and the throw null after
                // it keeps control from ever reaching the queue code.
                if (manager == null) {
                    RuntimeHelpers.throwUninitialized("musicPlaybackManager");
                    throw null;
                }
                ArrayList queue = manager.queue;
                // The queue is replaced by this single track and the index reset to 0 before
                // loading, so loadCurrentTrack picks up this track.
                queue.clear();
                queue.add(track);
                manager.queueIndex = 0;
                manager.loadCurrentTrack();
                activity.showMusicPlaying();
                activity.getExecutor().execute(new BackgroundTask(track, activity, 23));
                return;
            }
        }
    }
}
