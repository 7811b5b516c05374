/*
 * Routes clicks from launcher controls to MainActivity. Each listener carries a fixed action
 * number, and onClick switches on it to drive music playback, the quick-settings and settings
 * panels, system settings and screensaver intents, the calendar reload and several dialogs. Many
 * cases read activity.musicPlaybackManager or activity.quickSettingsScrim. When that field is
 * null, they call ObjectUtils.throwUninitialized with the field's name and then throw, so those
 * clicks need the activity to have set the field first. The listener keeps no state beyond the
 * activity and the number.
 */
package com.quavadex.launcher;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.quavadex.launcher.features.filemanager.FileManagerActivity;

import java.util.ArrayList;

public final class ControlClickListener implements View.OnClickListener {

    /**
     * Selects the branch of onClick. Numbers 0 to 28 have cases; any other value falls to the
     * default, which clicks the root view.
     */
    public final int actionId;
    public final MainActivity activity;

    /**
     * One instance is built per control, each with its own number. Several numbers share
     * behaviour, such as 5 and 9, or 7 and 8.
     */
    public ControlClickListener(MainActivity activity, int actionId) {
        this.actionId = actionId;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        // Nothing runs after the switch, so the cases that break and the cases that return end the
        // same way.
        int actionId = this.actionId;
        MainActivity activity = this.activity;
        switch (actionId) {
            case 0:
                if (activity.musicPlaybackManager != null) {
                    activity.musicPlaybackManager.togglePlayPause();
                    break;
                } else {
                    // The throw null after throwUninitialized ends the branch, so no path carries
                    // on with a null manager. The same pair recurs throughout.
                    ObjectUtils.throwUninitialized("musicPlaybackManager");
                    throw null;
                }
            case 1:
                activity.brightness++;
                activity.refreshMusicMixes();
                break;
            case 2:
                MusicPlaybackManager manager = activity.musicPlaybackManager;
                if (manager == null) {
                    ObjectUtils.throwUninitialized("musicPlaybackManager");
                    throw null;
                }
                ArrayList list = manager.queue;
                // With an empty queue, the previous control does nothing.
                if (!list.isEmpty()) {
                    androidx.media3.exoplayer.ExoPlayer playbackPlayer = manager.player;
                    // Within the first 3000 ms of a track, or with no player, this steps back to
                    // the previous track; later in the track it restarts the current one. For
                    // example, at 2500 ms with queueIndex 3 it loads index 2, but at 45000 ms it
                    // seeks to 0.
                    if (playbackPlayer == null || playbackPlayer.getCurrentPosition() <= 3000) {
                        int i = manager.queueIndex;
                        if (i > 0) {
                            manager.queueIndex = i - 1;
                            manager.loadCurrentTrack();
                            break;
                        } else {
                            // From the first track it wraps to the last: a queue of 5 at index 0
                            // moves to index 4.
                            manager.queueIndex = list.size() - 1;
                            manager.loadCurrentTrack();
                            break;
                        }
                    } else {
                        playbackPlayer.seekTo(0L);
                        // The progress tracker is set to 0 along with the seek, so both agree on
                        // the position.
                        manager.progressTracker.updatePosition(0L);
                        break;
                    }
                }
                break;
            case 3:
                MusicPlaybackManager manager2 = activity.musicPlaybackManager;
                if (manager2 != null) {
                    manager2.togglePlayPause();
                    return;
                } else {
                    ObjectUtils.throwUninitialized("musicPlaybackManager");
                    throw null;
                }
            case 4:
                MusicPlaybackManager manager3 = activity.musicPlaybackManager;
                if (manager3 != null) {
                    manager3.playNext();
                    return;
                } else {
                    ObjectUtils.throwUninitialized("musicPlaybackManager");
                    throw null;
                }
            case 5:
                activity.showSearchDialog();
                return;
            case 6:
                // The overlay is updated first. The playing screen then opens only when music is
                // playing or a current track exists; otherwise the click ends after the overlay
                // update.
                activity.updateMusicOverlay();
                MusicPlaybackManager manager4 = activity.musicPlaybackManager;
                if (manager4 != null) {
                    if (!manager4.isPlaying()) {
                        MusicPlaybackManager manager5 = activity.musicPlaybackManager;
                        if (manager5 != null) {
                            if (manager5.currentTrack() == null) {
                                return;
                            }
                        } else {
                            ObjectUtils.throwUninitialized("musicPlaybackManager");
                            throw null;
                        }
                    }
                    activity.showMusicPlaying();
                    return;
                } else {
                    ObjectUtils.throwUninitialized("musicPlaybackManager");
                    throw null;
                }
            case 7:
                activity.moveMusicFocus();
                return;
            case 8:
                activity.moveMusicFocus();
                return;
            case 9:
                activity.showSearchDialog();
                return;
            case 10:
                MusicPlaybackManager manager6 = activity.musicPlaybackManager;
                if (manager6 != null) {
                    // If playback is paused with a track loaded, it is resumed. Either way the
                    // playing screen is shown next, even when there is no current track.
                    if (!manager6.isPlaying()) {
                        MusicPlaybackManager manager7 = activity.musicPlaybackManager;
                        if (manager7 != null) {
                            if (manager7.currentTrack() != null) {
                                MusicPlaybackManager manager8 = activity.musicPlaybackManager;
                                if (manager8 != null) {
                                    manager8.togglePlayPause();
                                } else {
                                    ObjectUtils.throwUninitialized("musicPlaybackManager");
                                    throw null;
                                }
                            }
                        } else {
                            ObjectUtils.throwUninitialized("musicPlaybackManager");
                            throw null;
                        }
                    }
                    activity.showMusicPlaying();
                    return;
                }
                ObjectUtils.throwUninitialized("musicPlaybackManager");
                throw null;
            case 11:
                MusicPlaybackManager manager9 = activity.musicPlaybackManager;
                if (manager9 != null) {
                    // While playing, this pauses and leaves the view as it is. When paused with a
                    // track, it resumes and shows the playing screen. When paused with no track,
                    // it still toggles but does not open the screen.
                    if (manager9.isPlaying()) {
                        MusicPlaybackManager manager10 = activity.musicPlaybackManager;
                        if (manager10 != null) {
                            manager10.togglePlayPause();
                            return;
                        } else {
                            ObjectUtils.throwUninitialized("musicPlaybackManager");
                            throw null;
                        }
                    } else {
                        MusicPlaybackManager manager11 = activity.musicPlaybackManager;
                        if (manager11 != null) {
                            if (manager11.currentTrack() != null) {
                                MusicPlaybackManager manager12 = activity.musicPlaybackManager;
                                if (manager12 != null) {
                                    manager12.togglePlayPause();
                                    activity.showMusicPlaying();
                                    return;
                                } else {
                                    ObjectUtils.throwUninitialized("musicPlaybackManager");
                                    throw null;
                                }
                            }
                        } else {
                            ObjectUtils.throwUninitialized("musicPlaybackManager");
                            throw null;
                        }
                    }
                    MusicPlaybackManager manager13 = activity.musicPlaybackManager;
                    if (manager13 != null) {
                        manager13.togglePlayPause();
                        return;
                    } else {
                        ObjectUtils.throwUninitialized("musicPlaybackManager");
                        throw null;
                    }
                }
                ObjectUtils.throwUninitialized("musicPlaybackManager");
                throw null;
            case 12:
                activity.showMusicPlaying();
                return;
            case 13:
                activity.hideQuickSettings();
                return;
            case 14:
                View view2 = activity.quickSettingsScrim;
                if (view2 != null) {
                    // Any running animation on the scrim is cancelled before the scrim is hidden,
                    // so the animation does not keep acting on it once it is GONE.
                    view2.animate().cancel();
                    View view3 = activity.quickSettingsScrim;
                    if (view3 != null) {
                        view3.setVisibility(View.GONE);
                        // dividerView is pointed at the quick-settings button before the settings
                        // panel opens at item 0.
                        activity.dividerView = activity.findViewById(R.id.quickSettingsButton);
                        activity.showSettingsPanel();
                        activity.openSettingsItem(0);
                        return;
                    }
                    ObjectUtils.throwUninitialized("quickSettingsScrim");
                    throw null;
                }
                ObjectUtils.throwUninitialized("quickSettingsScrim");
                throw null;
            case 15:
                View view4 = activity.quickSettingsScrim;
                if (view4 != null) {
                    view4.animate().cancel();
                    View view5 = activity.quickSettingsScrim;
                    if (view5 != null) {
                        view5.setVisibility(View.GONE);
                        // Content is made focusable again as the scrim goes away; then the overlay
                        // and playing screen are refreshed.
                        activity.setContentFocusable(true);
                        activity.updateMusicOverlay();
                        activity.showMusicPlaying();
                        return;
                    }
                    ObjectUtils.throwUninitialized("quickSettingsScrim");
                    throw null;
                }
                ObjectUtils.throwUninitialized("quickSettingsScrim");
                throw null;
            case 16:
                MusicPlaybackManager manager14 = activity.musicPlaybackManager;
                if (manager14 != null) {
                    manager14.togglePlayPause();
                    // Quick settings are refreshed after the toggle so they reflect the new play
                    // state.
                    activity.updateQuickSettings();
                    return;
                } else {
                    ObjectUtils.throwUninitialized("musicPlaybackManager");
                    throw null;
                }
            case 17:
                activity.hideQuickSettings();
                // Quick settings are closed before the app leaves for the system Wi-Fi settings
                // screen; case 18 does the same for the main settings screen.
                activity.startSettingsIntent(null, "android.settings.WIFI_SETTINGS");
                return;
            case 18:
                activity.hideQuickSettings();
                activity.startSettingsIntent(null, "android.settings.SETTINGS");
                return;
            case 19:
                activity.hideQuickSettings();
                // Closes and then reopens quick settings in a single click.
                activity.showQuickSettings();
                return;
            case 20:
                activity.hideQuickSettings();
                activity.startActivity(new Intent(activity, FileManagerActivity.class));
                return;
            case 21:
                activity.hideQuickSettings();
                activity.showInputPopup();
                return;
            case 22:
                ImageView imageView = activity.qsRefreshIcon;
                if (imageView != null) {
                    // The refresh icon spins one full turn over 800 ms; the spin is started before
                    // refreshAll is called.
                    ObjectAnimator duration = ObjectAnimator.ofFloat(imageView, View.ROTATION, 0.0f, 360.0f).setDuration(800L);
                    duration.start();
                    activity.refreshAll();
                    return;
                }
                ObjectUtils.throwUninitialized("qsRefreshIcon");
                throw null;
            case 23:
                activity.hideQuickSettings();
                try {
                    // Starts the system UI screensaver activity by explicit class name, with
                    // FLAG_ACTIVITY_NEW_TASK putting it in its own task. If this start throws, for
                    // example when the class is absent, the dream settings screen is tried
                    // instead. If that also throws, a short toast is shown.
                    Intent intent = new Intent("android.intent.action.MAIN");
                    intent.setClassName("com.android.systemui", "com.android.systemui.Somnambulator");
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    activity.startActivity(intent);
                } catch (Exception e) {
                    try {
                        Intent intent2 = new Intent("android.settings.DREAM_SETTINGS");
                        intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        activity.startActivity(intent2);
                    } catch (Exception fallbackError) {
                        Toast.makeText(activity, "Screensaver not available", Toast.LENGTH_SHORT).show();
                    }
                }

                return;
            case 24:
                activity.showCricketModal();
                return;
            case 25:
                activity.updateMusicOverlay();
                MusicPlaybackManager manager15 = activity.musicPlaybackManager;
                if (manager15 != null) {
                    if (!manager15.isPlaying()) {
                        MusicPlaybackManager manager16 = activity.musicPlaybackManager;
                        if (manager16 != null) {
                            if (manager16.currentTrack() == null) {
                                return;
                            }
                        } else {
                            ObjectUtils.throwUninitialized("musicPlaybackManager");
                            throw null;
                        }
                    }
                    activity.showMusicPlaying();
                    return;
                }
                // Unlike case 6, a null manager here returns quietly instead of throwing.
                return;
            case 26:
                activity.dismissQuickPanel(null);
                return;
            case 27:
                // The calendar view is rebuilt from scratch. The calendar groups, the content
                // views, the bottom-bar navigator and the calendar tab's entry in appIconCache are
                // all cleared before loadCalendar runs.
                activity.calendarGroups.clear();
                ViewGroup contentLayout = activity.getContentLayout();
                // getContentLayout may return null; in that case only the view removal is skipped.
                if (contentLayout != null) {
                    contentLayout.removeAllViews();
                }
                activity.bottomBarNavigator = null;
                activity.appIconCache.remove(activity.calendarTab);
                MainActivity.loadCalendar(activity, activity.calendarTab, false, 4);
                return;
            case 28:
                activity.hideCricketModalScrim(null);
                return;
            default:
                // Any other number forwards the click to the activity's root view.
                activity.getRootView().performClick();
                return;
        }
    }
}
