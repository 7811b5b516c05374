/*
 * Immutable set of media descriptors (text fields, artwork bytes, track, disc and date numbers,
 * rating) built from a MediaMetadataBuilder and turned back into one by buildUpon. The constructor
 * keeps isPlayable, folderType and mediaType consistent: when only some of them are given, it
 * derives the others. equals and hashCode compare artwork by content and every other field by
 * Objects.equals. EMPTY is a shared instance built from a fresh builder with only the rating set.
 */
package com.quavadex.launcher;

import java.util.Arrays;
import java.util.Objects;

public final class MediaMetadata {
    /**
     * Created once in the static initializer from a fresh builder whose rating is
     * RatingHolder.EMPTY.
     */
    public static final MediaMetadata EMPTY;
    public final CharSequence title;
    public final CharSequence artist;
    public final CharSequence albumTitle;
    public final CharSequence albumArtist;
    public final CharSequence displayTitle;
    /**
     * Stored as the builder's own array reference, with no copy in the constructor; equality and
     * hashing use its content, not its identity.
     */
    public final byte[] artworkData;
    public final Integer artworkDataType;
    public final Integer trackNumber;
    public final Integer totalTrackCount;
    public final Integer folderType;
    public final Boolean isPlayable;
    /**
     * Always holds the same value as recordingYear, because the constructor assigns both from the
     * builder's recordingYear.
     */
    public final Integer year;
    public final Integer recordingYear;
    public final Integer recordingMonth;
    public final Integer recordingDay;
    public final Integer releaseYear;
    public final Integer releaseMonth;
    public final Integer releaseDay;
    public final CharSequence writer;
    public final CharSequence composer;
    public final CharSequence conductor;
    public final Integer discNumber;
    public final Integer totalDiscCount;
    public final CharSequence genre;
    public final CharSequence description;
    /**
     * Kept in step with folderType and isPlayable by the constructor's derivation.
     */
    public final Integer mediaType;
    public final RatingHolder rating;

    static {
        MediaMetadataBuilder mediaMetadataBuilder = new MediaMetadataBuilder();
        RatingType defaultType = RatingType.DEFAULT;
        mediaMetadataBuilder.rating = RatingHolder.EMPTY;
        EMPTY = new MediaMetadata(mediaMetadataBuilder);
        LauncherUtils2.of(0, 1, 2, 3, 4);
        LauncherUtils2.of(5, 6, 8, 9, 10);
        LauncherUtils2.of(11, 12, 13, 14, 15);
        LauncherUtils2.of(16, 17, 18, 19, 20);
        LauncherUtils2.of(21, 22, 23, 24, 25);
        LauncherUtils2.of(26, 27, 28, 29, 30);
        LauncherUtils2.of(31, 32, 33, 34, 1000);
    }

    public MediaMetadata(MediaMetadataBuilder mediaMetadataBuilder) {
        Boolean bl = mediaMetadataBuilder.isPlayable;
        Integer n = mediaMetadataBuilder.folderType;
        Integer n2 = mediaMetadataBuilder.mediaType;
        // n3 starts at 1, so in the media-type branch the listed types map to folder type 1, and
        // in the folder-type branch any folderType other than -1 counts as playable.
        int n3 = 1;
        int n4 = 0;
        // Derive the folder type from the media type, or the media type from the folder type
        if (bl != null) {
            // An explicit isPlayable of false forces folderType to -1, whatever the builder held.
            if (!bl) {
                n = -1;
            } else if (n == null || n.intValue() == -1) {
                if (n2 != null) {
                    switch (n2) {
                        case 1:
                        case 2:
                        case 3:
                        case 4:
                        case 5:
                        case 6:
                        case 7:
                        case 8:
                        case 9:
                        case 10:
                        case 11:
                        case 12:
                        case 13:
                        case 14:
                        case 15:
                        case 16:
                        case 17:
                        case 18:
                        case 19:
                        case 31:
                        case 32:
                        case 33:
                        case 34:
                        case 35: {
                            break;
                        }
                        case 21: {
                            n3 = 2;
                            break;
                        }
                        case 22: {
                            n3 = 3;
                            break;
                        }
                        case 23: {
                            n3 = 4;
                            break;
                        }
                        case 24: {
                            n3 = 5;
                            break;
                        }
                        case 25: {
                            n3 = 6;
                            break;
                        }
                        default: {
                            n3 = 0;
                            break;
                        }
                    }
                    n4 = n3;
                }
                // If mediaType is null, n4 is still 0 here, so a playable item with neither a
                // folder type nor a media type ends with folderType 0.
                n = n4;
            }
        } else if (n != null) {
            // When isPlayable is unset but folderType is given, playability is inferred: -1 means
            // not playable, and any other value means playable.
            if (n.intValue() == -1) {
                n3 = 0;
            }
            bl = n3 != 0;
            // A missing mediaType is filled in from the folder type: 2-6 give 21-25, folder type 1
            // leaves n4 at 0, and other values give 20. Example: folderType 4 gives mediaType 23.
            if (n3 != 0 && n2 == null) {
                switch (n) {
                    case 1: {
                        break;
                    }
                    case 2: {
                        n4 = 21;
                        break;
                    }
                    case 3: {
                        n4 = 22;
                        break;
                    }
                    case 4: {
                        n4 = 23;
                        break;
                    }
                    case 5: {
                        n4 = 24;
                        break;
                    }
                    case 6: {
                        n4 = 25;
                        break;
                    }
                    default: {
                        n4 = 20;
                        break;
                    }
                }
                n2 = n4;
            }
        }
        // When isPlayable and folderType are both null, neither branch runs and all three values
        // are copied unchanged.
        this.title = mediaMetadataBuilder.title;
        this.artist = mediaMetadataBuilder.artist;
        this.albumTitle = mediaMetadataBuilder.albumTitle;
        this.albumArtist = mediaMetadataBuilder.albumArtist;
        this.displayTitle = mediaMetadataBuilder.displayTitle;
        this.artworkData = mediaMetadataBuilder.artworkData;
        this.artworkDataType = mediaMetadataBuilder.artworkDataType;
        this.trackNumber = mediaMetadataBuilder.trackNumber;
        this.totalTrackCount = mediaMetadataBuilder.totalTrackCount;
        this.folderType = n;
        this.isPlayable = bl;
        // year is filled from recordingYear, not from a separate builder field.
        this.recordingYear = this.year = mediaMetadataBuilder.recordingYear;
        this.recordingMonth = mediaMetadataBuilder.recordingMonth;
        this.recordingDay = mediaMetadataBuilder.recordingDay;
        this.releaseYear = mediaMetadataBuilder.releaseYear;
        this.releaseMonth = mediaMetadataBuilder.releaseMonth;
        this.releaseDay = mediaMetadataBuilder.releaseDay;
        this.writer = mediaMetadataBuilder.writer;
        this.composer = mediaMetadataBuilder.composer;
        this.conductor = mediaMetadataBuilder.conductor;
        this.discNumber = mediaMetadataBuilder.discNumber;
        this.totalDiscCount = mediaMetadataBuilder.totalDiscCount;
        this.genre = mediaMetadataBuilder.genre;
        this.description = mediaMetadataBuilder.description;
        this.mediaType = n2;
        this.rating = mediaMetadataBuilder.rating;
    }

    /**
     * Copies every stored field into a new builder, including the derived folderType, isPlayable
     * and mediaType, so building again yields an equal object; year is not copied because the
     * constructor recomputes it from recordingYear.
     */
    public final MediaMetadataBuilder buildUpon() {
        MediaMetadataBuilder mediaMetadataBuilder = new MediaMetadataBuilder();
        mediaMetadataBuilder.title = this.title;
        mediaMetadataBuilder.artist = this.artist;
        mediaMetadataBuilder.albumTitle = this.albumTitle;
        mediaMetadataBuilder.albumArtist = this.albumArtist;
        mediaMetadataBuilder.displayTitle = this.displayTitle;
        mediaMetadataBuilder.artworkData = this.artworkData;
        mediaMetadataBuilder.artworkDataType = this.artworkDataType;
        mediaMetadataBuilder.trackNumber = this.trackNumber;
        mediaMetadataBuilder.totalTrackCount = this.totalTrackCount;
        mediaMetadataBuilder.folderType = this.folderType;
        mediaMetadataBuilder.isPlayable = this.isPlayable;
        mediaMetadataBuilder.recordingYear = this.recordingYear;
        mediaMetadataBuilder.recordingMonth = this.recordingMonth;
        mediaMetadataBuilder.recordingDay = this.recordingDay;
        mediaMetadataBuilder.releaseYear = this.releaseYear;
        mediaMetadataBuilder.releaseMonth = this.releaseMonth;
        mediaMetadataBuilder.releaseDay = this.releaseDay;
        mediaMetadataBuilder.writer = this.writer;
        mediaMetadataBuilder.composer = this.composer;
        mediaMetadataBuilder.conductor = this.conductor;
        mediaMetadataBuilder.discNumber = this.discNumber;
        mediaMetadataBuilder.totalDiscCount = this.totalDiscCount;
        mediaMetadataBuilder.genre = this.genre;
        mediaMetadataBuilder.description = this.description;
        mediaMetadataBuilder.mediaType = this.mediaType;
        mediaMetadataBuilder.rating = this.rating;
        return mediaMetadataBuilder;
    }

    @Override
    public final boolean equals(Object object) {
        // Identity and exact-class checks come first; artworkData is compared with Arrays.equals
        // and the other fields with Objects.equals, and the method returns false at the first
        // difference.
        if (this == object) return true;
        if (object == null) return false;
        if (MediaMetadata.class != object.getClass()) return false;
        MediaMetadata other = (MediaMetadata)object;
        CharSequence otherTitle = other.title;
        int sdkLevel = Util3.sdkLevel;
        if (!Objects.equals(this.title, otherTitle)) return false;
        if (!Objects.equals(this.artist, other.artist)) return false;
        if (!Objects.equals(this.albumTitle, other.albumTitle)) return false;
        if (!Objects.equals(this.albumArtist, other.albumArtist)) return false;
        if (!Objects.equals(this.displayTitle, other.displayTitle)) return false;
        if (!Arrays.equals(this.artworkData, other.artworkData)) return false;
        if (!Objects.equals(this.artworkDataType, other.artworkDataType)) return false;
        if (!Objects.equals(this.trackNumber, other.trackNumber)) return false;
        if (!Objects.equals(this.totalTrackCount, other.totalTrackCount)) return false;
        if (!Objects.equals(this.folderType, other.folderType)) return false;
        if (!Objects.equals(this.isPlayable, other.isPlayable)) return false;
        // year needs no separate check because it always equals recordingYear.
        if (!Objects.equals(this.recordingYear, other.recordingYear)) return false;
        if (!Objects.equals(this.recordingMonth, other.recordingMonth)) return false;
        if (!Objects.equals(this.recordingDay, other.recordingDay)) return false;
        if (!Objects.equals(this.releaseYear, other.releaseYear)) return false;
        if (!Objects.equals(this.releaseMonth, other.releaseMonth)) return false;
        if (!Objects.equals(this.releaseDay, other.releaseDay)) return false;
        if (!Objects.equals(this.writer, other.writer)) return false;
        if (!Objects.equals(this.composer, other.composer)) return false;
        if (!Objects.equals(this.conductor, other.conductor)) return false;
        if (!Objects.equals(this.discNumber, other.discNumber)) return false;
        if (!Objects.equals(this.totalDiscCount, other.totalDiscCount)) return false;
        if (!Objects.equals(this.genre, other.genre)) return false;
        if (!Objects.equals(this.description, other.description)) return false;
        if (!Objects.equals(this.mediaType, other.mediaType)) return false;
        if (Objects.equals(this.rating, other.rating)) return true;
        return false;
    }

    @Override
    public final int hashCode() {
        // artworkData is hashed by content, matching the Arrays.equals check in equals, so equal
        // objects get equal hashes.
        Integer n = Arrays.hashCode(this.artworkData);
        Boolean bl = true;
        // The 35 slots fix each field's position in the hash. Slots 4, 5, 7, 8, 9, 12, 17 and 30
        // always hold null and slot 33 always holds true, so they add the same amount to every
        // hash; the other slots carry the fields that equals compares.
        Object[] objectArray = new Object[35];
        objectArray[0] = this.title;
        objectArray[1] = this.artist;
        objectArray[2] = this.albumTitle;
        objectArray[3] = this.albumArtist;
        objectArray[4] = null;
        objectArray[5] = null;
        objectArray[6] = this.displayTitle;
        objectArray[7] = null;
        objectArray[8] = null;
        objectArray[9] = null;
        objectArray[10] = n;
        objectArray[11] = this.artworkDataType;
        objectArray[12] = null;
        objectArray[13] = this.trackNumber;
        objectArray[14] = this.totalTrackCount;
        objectArray[15] = this.folderType;
        objectArray[16] = this.isPlayable;
        objectArray[17] = null;
        objectArray[18] = this.recordingYear;
        objectArray[19] = this.recordingMonth;
        objectArray[20] = this.recordingDay;
        objectArray[21] = this.releaseYear;
        objectArray[22] = this.releaseMonth;
        objectArray[23] = this.releaseDay;
        objectArray[24] = this.writer;
        objectArray[25] = this.composer;
        objectArray[26] = this.conductor;
        objectArray[27] = this.discNumber;
        objectArray[28] = this.totalDiscCount;
        objectArray[29] = this.genre;
        objectArray[30] = null;
        objectArray[31] = this.description;
        objectArray[32] = this.mediaType;
        objectArray[33] = bl;
        objectArray[34] = this.rating;
        return Arrays.hashCode(objectArray);
    }
}
