/*
 * Static pass-throughs that read or set the media Uri on Android's MediaDescription and on its
 * Builder.
 */
package com.quavadex.launcher;

import android.media.MediaDescription;
import android.net.Uri;

public abstract class MediaDescriptionUtil2 {

  public static Uri getMediaUri(MediaDescription mediaDescription) {
    return mediaDescription.getMediaUri();
  }
  public static void setMediaUri(MediaDescription.Builder builder, Uri mediaUri) {
    builder.setMediaUri(mediaUri);
  }
}
