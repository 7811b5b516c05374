/*
 * Static helper that passes a MediaDataSource to MediaMetadataRetriever.setDataSource, an overload
 * that needs Android API level 23 or higher.
 */
package com.quavadex.launcher;

import android.media.MediaDataSource;
import android.media.MediaMetadataRetriever;

public abstract class MetadataRetrieverHelper {
   public static void setDataSource(MediaMetadataRetriever retriever, MediaDataSource source) {
      retriever.setDataSource(source);
   }
}
