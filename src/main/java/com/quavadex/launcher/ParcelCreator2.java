package com.quavadex.launcher;

import android.graphics.Bitmap;
import android.media.MediaDescription;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.media.MediaBrowserCompat$MediaItem;
import android.support.v4.media.MediaDescriptionCompat;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaSessionCompat$QueueItem;
import android.support.v4.media.session.MediaSessionCompat$Token;
import android.support.v4.media.session.ParcelableVolumeInfo;
import android.support.v4.media.session.PlaybackStateCompat;

import androidx.versionedparcelable.ParcelImpl;

/**
 * One creator serves many Parcelable types. The kind fixed at construction picks which type
 * createFromParcel reads and which array newArray allocates. Each kind must map to the same type
 * in both switches. Kinds 0 to 28 are listed; any other value, negative included, falls to
 * PlaybackStateCompat.
 */
public final class ParcelCreator2 implements Parcelable.Creator {
    public final int kind;

    public ParcelCreator2(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object createFromParcel(Parcel in) {
        int kind = this.kind;
        Bundle bundle = null;
        Object result = null;
        Uri mediaUri = null;
        switch (kind) {
            case 0:
                return new AttachedPictureFrame(in);
            case 1:
                // Reads are sequential, so the string must be read before the int. Swapping them
                // would misread both values.
                String name = in.readString();
                int value = in.readInt();
                return new AitDescriptor(name, value);
            case 2:
                return new BinaryFrame(in);
            case 3:
                return new ParcelableSettings(in);
            case 4:
                return new ParcelableStatus(in);
            case 5:
                return new CommentFrame(in);
            case 6:
                return new ParcelableShow(in);
            case 7:
                return new DrmSchemeData(in);
            case 8:
                return new ParcelableEpisode(in);
            case 9:
                return new GeobFrame(in);
            case 10:
                return new ParcelableGenre(in);
            case 11:
                return new ParcelableRating(in);
            case 12:
                return new ParcelableSyncItem(in);
            case 13:
                ParcelableRange parcelableRange = new ParcelableRange();
                // Three ints in order: start, end, then the flag. Only 1 reads as inclusive; 0, 2
                // or any other value reads as false.
                parcelableRange.start = in.readInt();
                parcelableRange.end = in.readInt();
                parcelableRange.inclusive = in.readInt() == 1;
                return parcelableRange;
            case 14:
                return new ParcelableUser(in);
            case 15:
                return new MediaBrowserCompat$MediaItem(in);
            case 16:
                // If the framework creator yields null, result stays null and null is returned for
                // this kind.
                Object mediaDescriptionObj = MediaDescription.CREATOR.createFromParcel(in);
                if (mediaDescriptionObj != null) {
                    MediaDescription internalDescription = (MediaDescription) mediaDescriptionObj;
                    String mediaId = MediaDescriptionUtil.getMediaId(internalDescription);
                    CharSequence title = MediaDescriptionUtil.getTitle(internalDescription);
                    CharSequence subtitle = MediaDescriptionUtil.getSubtitle(internalDescription);
                    CharSequence description = MediaDescriptionUtil.getDescription(internalDescription);
                    Bitmap icon = MediaDescriptionUtil.getIconBitmap(internalDescription);
                    Uri iconUri = MediaDescriptionUtil.getIconUri(internalDescription);
                    Bundle extras = MediaDescriptionUtil.getExtras(internalDescription);
                    if (extras != null) {
                        // Keys are read only from the unparceled bundle. If that is null, no URI
                        // comes from extras and bundle stays null.
                        extras = MediaCompatUtils.unparcelBundle(extras);
                    }
                    if (extras != null) {
                        // The media URI can travel inside extras under this key. Finding it
                        // decides below whether the extras are kept.
                        mediaUri = (Uri) extras.getParcelable("android.support.v4.media.description.MEDIA_URI");
                        bundle = extras;
                    }
                    if (mediaUri != null) {
                        // An extras bundle holding only the media URI and the null-bundle flag stands for no extras
                        if (extras.containsKey("android.support.v4.media.description.NULL_BUNDLE_FLAG") && extras.size() == 2) {
                            bundle = null;
                        } else {
                            // Otherwise both bookkeeping keys are stripped, so the stored bundle
                            // holds only the remaining entries. This also applies when the
                            // null-bundle flag sits beside other keys.
                            extras.remove("android.support.v4.media.description.MEDIA_URI");
                            extras.remove("android.support.v4.media.description.NULL_BUNDLE_FLAG");
                            bundle = extras;
                        }
                    }
                    if (mediaUri == null) {
                        // Fall back to the description itself only when extras carried no URI.
                        mediaUri = MediaDescriptionUtil2.getMediaUri(internalDescription);
                    }
                    MediaDescriptionCompat description2 = new MediaDescriptionCompat(mediaId, title, subtitle, description, icon, iconUri, bundle, mediaUri);
                    // The source MediaDescription is kept on the result in o.
                    description2.o = internalDescription;
                    result = description2;
                }
                return result;
            case 17:
                return new MediaMetadataCompat(in);
            case 18:
                return new MediaSessionCompat$QueueItem(in);
            case 19:
                // A null class loader makes readParcelable use the default loader. The Token is
                // built with null as its second argument.
                Parcelable readParcelable = in.readParcelable(null);
                return new MediaSessionCompat$Token(readParcelable, null);
            case 20:
                return new MetadataEntries(in);
            case 21:
                return new ParcelableAccount(in);
            case 22:
                return new ParcelableQueue(in);
            case 23:
                return new GeoPoint(in);
            case 24:
                return new ParcelableArtwork(in);
            case 25:
                ParcelableVolume parcelableVolume = new ParcelableVolume(in);
                // The constructor consumes its own fields first. The trailing int is read only
                // after that, so this order must match the writer.
                parcelableVolume.volume = in.readInt();
                return parcelableVolume;
            case 26:
                return new ParcelImpl(in);
            case 27:
                ParcelableVolumeInfo parcelableVolumeInfo = new ParcelableVolumeInfo();
                // Five ints are read in the fixed order g, i, j, k, h, with h last. Reordering
                // these lines shifts every value.
                parcelableVolumeInfo.g = in.readInt();
                parcelableVolumeInfo.i = in.readInt();
                parcelableVolumeInfo.j = in.readInt();
                parcelableVolumeInfo.k = in.readInt();
                parcelableVolumeInfo.h = in.readInt();
                return parcelableVolumeInfo;
            case 28:
                return new ParcelableConfig(in);
            default:
                return new PlaybackStateCompat(in);
        }
    }

    @Override
    public final Object[] newArray(int i) {
        switch (this.kind) {
            case 0:
                return new AttachedPictureFrame[i];
            case 1:
                return new AitDescriptor[i];
            case 2:
                return new BinaryFrame[i];
            case 3:
                return new ParcelableSettings[i];
            case 4:
                return new ParcelableStatus[i];
            case 5:
                return new CommentFrame[i];
            case 6:
                return new ParcelableShow[i];
            case 7:
                return new DrmSchemeData[i];
            case 8:
                return new ParcelableEpisode[i];
            case 9:
                return new GeobFrame[i];
            case 10:
                return new ParcelableGenre[i];
            case 11:
                return new ParcelableRating[i];
            case 12:
                return new ParcelableSyncItem[i];
            case 13:
                return new ParcelableRange[i];
            case 14:
                return new ParcelableUser[i];
            case 15:
                return new MediaBrowserCompat$MediaItem[i];
            case 16:
                return new MediaDescriptionCompat[i];
            case 17:
                return new MediaMetadataCompat[i];
            case 18:
                return new MediaSessionCompat$QueueItem[i];
            case 19:
                return new MediaSessionCompat$Token[i];
            case 20:
                return new MetadataEntries[i];
            case 21:
                return new ParcelableAccount[i];
            case 22:
                return new ParcelableQueue[i];
            case 23:
                return new GeoPoint[i];
            case 24:
                return new ParcelableArtwork[i];
            case 25:
                return new ParcelableVolume[i];
            case 26:
                return new ParcelImpl[i];
            case 27:
                return new ParcelableVolumeInfo[i];
            case 28:
                return new ParcelableConfig[i];
            default:
                return new PlaybackStateCompat[i];
        }
    }
}
