package com.quavadex.launcher;

/**
 * Mutable field set that MediaMetadata is built from. Every field starts unset (null).
 */
public final class MediaMetadataBuilder {
    public CharSequence title;
    public CharSequence artist;
    public CharSequence albumTitle;
    public CharSequence albumArtist;
    public CharSequence displayTitle;
    public byte[] artworkData;
    public Integer artworkDataType;
    public Integer trackNumber;
    public Integer totalTrackCount;
    public Integer folderType;
    public Boolean isPlayable;
    public Integer recordingYear;
    public Integer recordingMonth;
    public Integer recordingDay;
    public Integer releaseYear;
    public Integer releaseMonth;
    public Integer releaseDay;
    public CharSequence writer;
    public CharSequence composer;
    public CharSequence conductor;
    public Integer discNumber;
    public Integer totalDiscCount;
    public CharSequence genre;
    public CharSequence description;
    public Integer mediaType;
    public RatingHolder rating;

    /**
     * Takes the picture unless artwork is already set; a front cover (picture type 3) replaces
     * artwork of any other type.
     */
    public final MediaMetadataBuilder setArtworkData(byte[] data, int pictureType) {
        if (this.artworkData == null || pictureType == 3 || !Integer.valueOf(3).equals(this.artworkDataType)) {
            this.artworkData = data == null ? null : data.clone();
            this.artworkDataType = pictureType;
        }
        return this;
    }
}
