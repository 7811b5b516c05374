package com.quavadex.launcher;

import androidx.media3.common.util.ParsableBitArray;
import androidx.media3.extractor.Ac4Util;

/**
 * Reads AC-4 audio frames from a raw stream: finds each sync word (0xAC40, or 0xAC41 with CRC),
 * parses the frame header for sample rate, frame size and sample count, and writes every frame as
 * one key-frame sample. timeUs is the time of the next sample; the caller sets it before the
 * first one.
 */
public final class AudioFrameReader implements ElementaryStreamReader {
    /** Bytes of a frame header that are enough to parse it. */
    private static final int HEADER_SIZE_FOR_PARSER = 16;

    public final int roleFlags;
    public final int kind;
    public final String language;
    public final byte[] headerBytes = new byte[HEADER_SIZE_FOR_PARSER];
    public final PlaybackError headerScratch = new PlaybackError();
    public String formatId;
    public TrackSink output;
    /** 0 finding sync, 1 reading header, 2 reading sample. */
    public int state;
    public int bytesRead;
    public boolean lastByteWasAC;
    public boolean hasCRC;
    public long sampleDurationUs;
    public TrackFormat format;
    public int sampleSize;
    public long timeUs;

    public AudioFrameReader(int roleFlags, int kind, String language) {
        this.roleFlags = roleFlags;
        this.kind = kind;
        this.language = language;
        this.headerScratch.reset(this.headerBytes, HEADER_SIZE_FOR_PARSER);
        this.timeUs = -9223372036854775807L;
    }

    @Override
    public final void reset() {
        this.state = 0;
        this.bytesRead = 0;
        this.lastByteWasAC = false;
        this.hasCRC = false;
        this.timeUs = -9223372036854775807L;
    }

    @Override
    public final void seek(int flags, long timeUs) {
        this.timeUs = timeUs;
    }

    @Override
    public final void createTracks(ExtractorOutput output, TrackIdGenerator idGenerator) {
        idGenerator.generateNewId();
        this.formatId = idGenerator.formatId;
        // Track type 1 is audio.
        this.output = output.track(idGenerator.trackId, 1);
    }

    @Override
    public final void onDiscontinuity(boolean isEndOfInput) {
    }

    @Override
    public final void consume(PlaybackError data) {
        while (data.bytesLeft() > 0) {
            switch (this.state) {
                case 0:
                    if (skipToNextSync(data)) {
                        this.state = 1;
                        this.headerBytes[0] = (byte) 0xAC;
                        this.headerBytes[1] = (byte) (this.hasCRC ? 0x41 : 0x40);
                        this.bytesRead = 2;
                    }
                    break;
                case 1:
                    if (continueRead(data, this.headerBytes, HEADER_SIZE_FOR_PARSER)) {
                        parseHeader();
                        this.headerScratch.setPosition(0);
                        this.output.writeSampleData(this.headerScratch, HEADER_SIZE_FOR_PARSER, 0);
                        this.state = 2;
                    }
                    break;
                default:
                    int bytesToRead = Math.min(data.bytesLeft(), this.sampleSize - this.bytesRead);
                    this.output.writeSampleData(data, bytesToRead, 0);
                    this.bytesRead += bytesToRead;
                    if (this.bytesRead == this.sampleSize) {
                        if (this.timeUs == -9223372036854775807L) {
                            throw new IllegalStateException("sample time not set");
                        }
                        this.output.sampleMetadata(this.timeUs, 1, this.sampleSize, 0, null);
                        this.timeUs += this.sampleDurationUs;
                        this.state = 0;
                    }
                    break;
            }
        }
    }

    private boolean continueRead(PlaybackError source, byte[] target, int targetLength) {
        int bytesToRead = Math.min(source.bytesLeft(), targetLength - this.bytesRead);
        source.readBytes(target, this.bytesRead, bytesToRead);
        this.bytesRead += bytesToRead;
        return this.bytesRead == targetLength;
    }

    /** Skips to just after the next sync word; false when the data ran out first. */
    private boolean skipToNextSync(PlaybackError data) {
        while (data.bytesLeft() > 0) {
            if (!this.lastByteWasAC) {
                this.lastByteWasAC = data.readUnsignedByte() == 0xAC;
                continue;
            }
            int secondByte = data.readUnsignedByte();
            this.lastByteWasAC = secondByte == 0xAC;
            if (secondByte == 0x40 || secondByte == 0x41) {
                this.hasCRC = secondByte == 0x41;
                return true;
            }
        }
        return false;
    }

    /** Sets the track format when the stream's rate changes, and the size and duration of the frame. */
    private void parseHeader() {
        Ac4Util.SyncFrameInfo frameInfo = Ac4Util.parseAc4SyncframeInfo(new ParsableBitArray(this.headerBytes));
        if (this.format == null || frameInfo.channelCount != this.format.channelCount
                || frameInfo.sampleRate != this.format.sampleRate || !"audio/ac4".equals(this.format.sampleMimeType)) {
            FormatBuilder builder = new FormatBuilder();
            builder.id = this.formatId;
            builder.sampleMimeType = "audio/ac4";
            builder.channelCount = 2;
            builder.sampleRate = frameInfo.sampleRate;
            builder.language = this.language;
            builder.roleFlags = this.roleFlags;
            this.format = new TrackFormat(builder);
            this.output.setFormat(this.format);
        }
        this.sampleSize = frameInfo.frameSize;
        this.sampleDurationUs = 1000000L * frameInfo.sampleCount / this.format.sampleRate;
    }
}
