/*
 * Rebuilds one of thirty parcelled object types from an Android Parcel, with the type chosen by
 * the kind number given at construction. createFromParcel and newArray switch on the same kind, so
 * each kind pairs a reader with an array of the matching element type. Kinds 0 to 28 are listed,
 * and every other value, negatives included, falls to PlaybackStateCompat in both methods. Most
 * kinds hand the parcel to a library CREATOR or to a constructor that takes the parcel. A few read
 * their fields inline, and one converts a framework MediaDescription into its compat form.
 */
package com.quavadex.launcher;

import android.graphics.Bitmap;
import android.media.MediaDescription;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.MediaDescriptionCompat;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.ParcelableVolumeInfo;
import android.support.v4.media.session.PlaybackStateCompat;

import androidx.core.widget.NestedScrollView;
import androidx.media3.common.DrmInitData;
import androidx.media3.container.MdtaMetadataEntry;
import androidx.media3.container.Mp4TimestampData;
import androidx.media3.extractor.metadata.emsg.EventMessage;
import androidx.media3.extractor.metadata.flac.PictureFrame;
import androidx.media3.extractor.metadata.icy.IcyHeaders;
import androidx.media3.extractor.metadata.id3.ChapterFrame;
import androidx.media3.extractor.metadata.id3.ChapterTocFrame;
import androidx.media3.extractor.metadata.id3.MlltFrame;
import androidx.media3.extractor.metadata.mp4.MotionPhotoMetadata;
import androidx.versionedparcelable.ParcelImpl;

/**
 * One instance serves one kind, so a caller needs a separate ParcelCreator2 for each type it
 * reads.
 */
public final class ParcelCreator2 implements Parcelable.Creator {
    /**
     * Selects the branch in both methods. The two switches must map the same number to the same
     * type, or a created object would not fit the array newArray returns for it, and storing it
     * would raise ArrayStoreException.
     */
    public final int kind;

    public ParcelCreator2(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object createFromParcel(Parcel in) {
        int kind = this.kind;
        // These three start as null and are set only in case 16. result stays null when the parcel
        // yields no MediaDescription, bundle stays null when there are no extras, and a mediaUri
        // still null after the extras check triggers the fallback lookup.
        Bundle bundle = null;
        Object result = null;
        Uri mediaUri = null;
        switch (kind) {
            case 0:
                return new AttachedPictureFrame(in);
            case 1:
                // The string is read before the int; the parcel must have been written in that
                // order, since Parcel reads are positional.
                String name = in.readString();
                int value = in.readInt();
                return new AitDescriptor(name, value);
            case 2:
                return new BinaryFrame(in);
            case 3:
                return ChapterFrame.CREATOR.createFromParcel(in);
            case 4:
                return ChapterTocFrame.CREATOR.createFromParcel(in);
            case 5:
                return new CommentFrame(in);
            case 6:
                return DrmInitData.CREATOR.createFromParcel(in);
            case 7:
                return DrmInitData.SchemeData.CREATOR.createFromParcel(in);
            case 8:
                return EventMessage.CREATOR.createFromParcel(in);
            case 9:
                return new GeobFrame(in);
            case 10:
                return IcyHeaders.CREATOR.createFromParcel(in);
            case 11:
                return new IcyInfo(in);
            case 12:
                return new InternalFrame(in);
            case 13:
                // Reads start, end, then a flag int. inclusive is true only for exactly 1, so a
                // written 0 or 2 both give false.
                ParcelableRange parcelableRange = new ParcelableRange();
                parcelableRange.start = in.readInt();
                parcelableRange.end = in.readInt();
                parcelableRange.inclusive = in.readInt() == 1;
                return parcelableRange;
            case 14:
                return MdtaMetadataEntry.CREATOR.createFromParcel(in);
            case 15:
                return MediaBrowserCompat.MediaItem.CREATOR.createFromParcel(in);
            case 16:
                // The framework creator reads the parcel, and the rest of this case copies its
                // fields into a MediaDescriptionCompat. A null result skips the copy, and null is
                // returned.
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
                        // The bundle is replaced by the helper's result, which is checked for null
                        // again below before any key is read.
                        extras = MediaCompatUtils.unparcelBundle(extras);
                    }
                    if (extras != null) {
                        // The media URI may travel inside extras under this key. If it is found,
                        // the bundle becomes the description's extras unless the next step strips
                        // or drops it.
                        mediaUri = (Uri) extras.getParcelable("android.support.v4.media.description.MEDIA_URI");
                        bundle = extras;
                    }
                    if (mediaUri != null) {
                        // An extras bundle holding only the media URI and the null-bundle flag stands for no extras
                        if (extras.containsKey("android.support.v4.media.description.NULL_BUNDLE_FLAG") && extras.size() == 2) {
                            bundle = null;
                        } else {
                            // Otherwise both internal keys are removed so the compat extras carry
                            // only the other entries. For example, extras holding the URI, the
                            // flag and one custom key keep just that key.
                            extras.remove("android.support.v4.media.description.MEDIA_URI");
                            extras.remove("android.support.v4.media.description.NULL_BUNDLE_FLAG");
                            bundle = extras;
                        }
                    }
                    // The description's own URI getter is used only when extras gave no URI, so a
                    // URI in extras wins over it.
                    if (mediaUri == null) {
                        mediaUri = MediaDescriptionUtil2.getMediaUri(internalDescription);
                    }
                    // bundle here is null, the stripped extras, or the unchanged extras when they
                    // held no URI.
                    MediaDescriptionCompat description2 = new MediaDescriptionCompat.Builder().setMediaId(mediaId).setTitle(title).setSubtitle(subtitle).setDescription(description).setIconBitmap(icon).setIconUri(iconUri).setExtras(bundle).setMediaUri(mediaUri).build();
                    result = description2;
                }
                return result;
            case 17:
                return MediaMetadataCompat.CREATOR.createFromParcel(in);
            case 18:
                return MediaSessionCompat.QueueItem.CREATOR.createFromParcel(in);
            case 19:
                // A null class loader makes readParcelable use the default loader. The Token is
                // built with no session binder.
                Parcelable readParcelable = in.readParcelable(null);
                return MediaSessionCompat.Token.fromToken(readParcelable, null);
            case 20:
                return new MetadataEntries(in);
            case 21:
                return MlltFrame.CREATOR.createFromParcel(in);
            case 22:
                return MotionPhotoMetadata.CREATOR.createFromParcel(in);
            case 23:
                return new GeoPoint(in);
            case 24:
                return Mp4TimestampData.CREATOR.createFromParcel(in);
            case 25:
                // The constructor consumes its part of the parcel first, and volume is then read
                // from the next int, so this line must stay after the constructor call.
                ParcelableVolume parcelableVolume = new ParcelableVolume(in);
                parcelableVolume.volume = in.readInt();
                return parcelableVolume;
            case 26:
                return ParcelImpl.CREATOR.createFromParcel(in);
            case 27:
                // The five zeros are placeholders; each is overwritten by the reads below.
                ParcelableVolumeInfo parcelableVolumeInfo = new ParcelableVolumeInfo(0, 0, 0, 0, 0);
                // Five ints are read in the fixed order volumeType, controlType, maxVolume,
                // currentVolume, audioStream, with audioStream last. Reordering these lines shifts
                // every value.
                parcelableVolumeInfo.volumeType = in.readInt();
                parcelableVolumeInfo.controlType = in.readInt();
                parcelableVolumeInfo.maxVolume = in.readInt();
                parcelableVolumeInfo.currentVolume = in.readInt();
                parcelableVolumeInfo.audioStream = in.readInt();
                return parcelableVolumeInfo;
            case 28:
                return PictureFrame.CREATOR.createFromParcel(in);
            // Any kind not listed above, including negative ones, reads a PlaybackStateCompat;
            // newArray uses the same default.
            default:
                return PlaybackStateCompat.CREATOR.createFromParcel(in);
        }
    }

    /**
     * Returns an array of length i whose element type is what createFromParcel returns for the
     * same kind. Case 16 gives MediaDescriptionCompat, not the framework MediaDescription it
     * reads, matching the converted object.
     */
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
                return new ChapterFrame[i];
            case 4:
                return new ChapterTocFrame[i];
            case 5:
                return new CommentFrame[i];
            case 6:
                return new DrmInitData[i];
            case 7:
                return new DrmInitData.SchemeData[i];
            case 8:
                return new EventMessage[i];
            case 9:
                return new GeobFrame[i];
            case 10:
                return new IcyHeaders[i];
            case 11:
                return new IcyInfo[i];
            case 12:
                return new InternalFrame[i];
            case 13:
                return new ParcelableRange[i];
            case 14:
                return new MdtaMetadataEntry[i];
            case 15:
                return new MediaBrowserCompat.MediaItem[i];
            case 16:
                return new MediaDescriptionCompat[i];
            case 17:
                return new MediaMetadataCompat[i];
            case 18:
                return new MediaSessionCompat.QueueItem[i];
            case 19:
                return new MediaSessionCompat.Token[i];
            case 20:
                return new MetadataEntries[i];
            case 21:
                return new MlltFrame[i];
            case 22:
                return new MotionPhotoMetadata[i];
            case 23:
                return new GeoPoint[i];
            case 24:
                return new Mp4TimestampData[i];
            case 25:
                return new ParcelableVolume[i];
            case 26:
                return new ParcelImpl[i];
            case 27:
                return new ParcelableVolumeInfo[i];
            case 28:
                return new PictureFrame[i];
            default:
                return new PlaybackStateCompat[i];
        }
    }
}
