/*
 * Pushes playback state into the activity's music screens. updateArtwork sets the cover, the
 * blurred backdrop and a thumbnail shown in three now-playing spots. updatePlayState switches the
 * play/pause icon on four buttons, refreshes the pill and waveform, and shows or hides two
 * now-playing banners. Required views are checked in order, and an unset one ends the call through
 * throwUninitialized after any earlier views have already changed.
 */
package com.quavadex.launcher;

import android.view.View;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.quavadex.launcher.music.SubtleWaveformView;

public final class MusicUiUpdater {
   /**
    * Owner of every view touched here; each view is read fresh on every call.
    */
   public final MainActivity activity;

   public MusicUiUpdater(MainActivity activity) {
      this.activity = activity;
   }

   /**
    * A null bitmap clears its view with setImageDrawable(null), so an older image is not left
    * showing.
    */
   public final void updateArtwork(Bitmap coverArt, Bitmap backdrop, Bitmap thumbnail) {
      MainActivity activity = this.activity;
      ImageView view = activity.musicCoverArt;
      if (view != null) {
         if (coverArt != null) {
            view.setImageBitmap(coverArt);
         } else {
            view.setImageDrawable(null);
         }

         view = activity.musicBlurredBackdrop;
         if (view != null) {
            if (backdrop != null) {
               view.setImageBitmap(backdrop);
            } else {
               view.setImageDrawable(null);
            }

            // The thumbnail goes to the pill, then the idle screen, then the search screen.
            view = activity.nowPlayingPillArt;
            if (view != null) {
               if (thumbnail != null) {
                  view.setImageBitmap(thumbnail);
                  view = activity.musicIdleNowPlayingArt;
                  if (view != null) {
                     view.setImageBitmap(thumbnail);
                     view = activity.musicSearchNowPlayingArt;
                     if (view != null) {
                        view.setImageBitmap(thumbnail);
                        return;
                     }

                     // Reached only after the pill and idle views already show the new thumbnail.
                     ObjectUtils.throwUninitialized("musicSearchNowPlayingArt");
                     throw null;
                  }

                  ObjectUtils.throwUninitialized("musicIdleNowPlayingArt");
                  throw null;
               }

               view.setImageDrawable(null);
               view = activity.musicIdleNowPlayingArt;
               if (view != null) {
                  view.setImageDrawable(null);
                  view = activity.musicSearchNowPlayingArt;
                  if (view != null) {
                     view.setImageDrawable(null);
                     return;
                  }

                  ObjectUtils.throwUninitialized("musicSearchNowPlayingArt");
                  throw null;
               }

               ObjectUtils.throwUninitialized("musicIdleNowPlayingArt");
               throw null;
            }

            ObjectUtils.throwUninitialized("nowPlayingPillArt");
            throw null;
         }

         ObjectUtils.throwUninitialized("musicBlurredBackdrop");
         throw null;
      }

      // If throwUninitialized returns, throw null raises a NullPointerException, so the method
      // never finishes with a required view unset.
      ObjectUtils.throwUninitialized("musicCoverArt");
      throw null;
   }

   public final void updatePlayState(boolean playing) {
      MainActivity activity = this.activity;
      int iconRes;
      // Playing selects ic_pause and not playing selects ic_play_arrow, and all four buttons get
      // the same resource.
      if (playing) {
         iconRes = R.drawable.ic_pause;
      } else {
         iconRes = R.drawable.ic_play_arrow;
      }

      ImageView button = activity.musicBtnPlayPause;
      if (button != null) {
         button.setImageResource(iconRes);
         button = activity.nowPlayingPillPlayPause;
         if (button != null) {
            button.setImageResource(iconRes);
            button = activity.musicIdleNowPlayingPlayPause;
            if (button != null) {
               button.setImageResource(iconRes);
               button = activity.musicSearchNowPlayingPlayPause;
               if (button != null) {
                  button.setImageResource(iconRes);
                  // Runs only once all four buttons are updated.
                  activity.updateNowPlayingPill();
                  SubtleWaveformView waveform = activity.waveformView;
                  // waveformView is optional: unlike the buttons, a null one is skipped without an
                  // error.
                  if (waveform != null) {
                     waveform.setPlaying(playing);
                  }

                  MusicPlaybackManager controller = activity.musicPlaybackManager;
                  if (controller != null) {
                     // A track exists when currentTrack() returns non-null; with no track, both
                     // banners are hidden.
                     TrackInfo track = controller.currentTrack();
                     boolean hasTrack;
                     if (track != null) {
                        hasTrack = true;
                     } else {
                        hasTrack = false;
                     }

                     View banner = activity.musicIdleNowPlayingBanner;
                     byte visibility;
                     // Banners are optional and skipped when null, but once a track exists the
                     // matching layout must be set. 0 is View.VISIBLE and 8 is View.GONE. Example:
                     // with a track, the idle layout gone and the results layout visible, the idle
                     // banner gets 8 and the search banner gets 0.
                     if (banner != null) {
                        if (hasTrack) {
                           View idleLayout = activity.musicIdleLayout;
                           if (idleLayout == null) {
                              ObjectUtils.throwUninitialized("musicIdleLayout");
                              throw null;
                           }

                           // The idle banner shows only
                           // while a track exists and the idle layout is visible.
                           if (idleLayout.getVisibility() == View.VISIBLE) {
                              visibility = 0;
                           } else {
                              visibility = 8;
                           }
                        } else {
                           visibility = 8;
                        }

                        banner.setVisibility(visibility);
                     }

                     // The search banner follows the same rule, tied to the search results layout.
                     banner = activity.musicSearchNowPlayingBanner;
                     if (banner != null) {
                        if (hasTrack) {
                           View resultsLayout = activity.musicSearchResultsLayout;
                           if (resultsLayout == null) {
                              ObjectUtils.throwUninitialized("musicSearchResultsLayout");
                              throw null;
                           }

                           if (resultsLayout.getVisibility() == View.VISIBLE) {
                              visibility = 0;
                           } else {
                              visibility = 8;
                           }
                        } else {
                           visibility = 8;
                        }

                        banner.setVisibility(visibility);
                     }

                  } else {
                     ObjectUtils.throwUninitialized("musicPlaybackManager");
                     throw null;
                  }
               } else {
                  ObjectUtils.throwUninitialized("musicSearchNowPlayingPlayPause");
                  throw null;
               }
            } else {
               ObjectUtils.throwUninitialized("musicIdleNowPlayingPlayPause");
               throw null;
            }
         } else {
            ObjectUtils.throwUninitialized("nowPlayingPillPlayPause");
            throw null;
         }
      } else {
         ObjectUtils.throwUninitialized("musicBtnPlayPause");
         throw null;
      }
   }
}
