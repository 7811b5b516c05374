/*
 * Turns raw PCM bytes into timed samples: the constructor checks the frame layout and fixes the
 * output format, init publishes a constant-bitrate seek map and that format, and writeSamples
 * copies bytes into the track and describes them in whole frames. basePtsUs, bytesBuffered and
 * samplesWritten carry state across writeSamples calls until reset clears them.
 */
package com.quavadex.launcher;

import androidx.media3.common.MimeTypes;
import java.io.IOException;
import androidx.media3.extractor.ExtractorInput;
import java.math.RoundingMode;

public final class AudioSampleWriter implements OutputWriter {

    public long basePtsUs;
    public int bytesBuffered;
    public long samplesWritten;
    public final ExtractorOutput output;
    public final TrackSink trackOutput;
    public final PcmHeader format;
    public final int bufferSize;
    public final TrackFormat outputFormat;

    public AudioSampleWriter(ExtractorOutput extractorOutput, TrackSink trackOutput, PcmHeader format,
            String codecMimeType, int encoding) throws ParserException {
        this.output = extractorOutput;
        this.trackOutput = trackOutput;
        this.format = format;
        // A frame holds one sample per channel; for 16-bit stereo that is 16 * 2 / 8 = 4 bytes,
        // and the header's blockSize must match exactly or parsing fails.
        int pcmFrameSize = format.bitsPerSample * format.channelCount / 8;
        int formatPcmFrameSize = format.blockSize;
        if (formatPcmFrameSize != pcmFrameSize) {
            throw ParserException.create(null,
                    "Expected block size: " + pcmFrameSize + "; got: " + formatPcmFrameSize);
        }
        int bytesPerSecond = format.sampleRate * pcmFrameSize;
        int bitrate = bytesPerSecond * 8;
        // Caps each emitted sample at about a tenth of a second: at 44100 Hz with 4-byte frames,
        // bytesPerSecond is 176400 and bufferSize is 17640, and it is never less than one frame.
        this.bufferSize = Math.max(pcmFrameSize, bytesPerSecond / 10);
        FormatBuilder formatBuilder = new FormatBuilder();
        formatBuilder.sampleMimeType = MimeTypes.normalizeMimeType(codecMimeType);
        formatBuilder.averageBitrate = bitrate;
        formatBuilder.peakBitrate = bitrate;
        formatBuilder.maxInputSize = bufferSize;
        formatBuilder.channelCount = format.channelCount;
        formatBuilder.sampleRate = format.sampleRate;
        formatBuilder.encoding = encoding;
        this.outputFormat = new TrackFormat(formatBuilder);
    }

    @Override
    public void init(int i, long j) {
        ConstantBitrateSeekMap seekMap = new ConstantBitrateSeekMap(this.format, 1, i, j);
        this.output.setSeekMap(seekMap);
        this.trackOutput.setFormat(this.outputFormat);
    }

    @Override
    public boolean writeSamples(ExtractorInput input, long bytesLeft) throws IOException {
        while (bytesLeft > 0 && this.bytesBuffered < this.bufferSize) {
            int toRead = (int) Math.min(this.bufferSize - this.bytesBuffered, bytesLeft);
            int bytesRead = this.trackOutput.writeData(input, toRead, true);
            if (bytesRead == -1) {
                bytesLeft = 0;
            } else {
                this.bytesBuffered += bytesRead;
                bytesLeft -= bytesRead;
            }
        }
        int blockSize = this.format.blockSize;
        // Only whole frames are described; with 17642 bytes buffered and 4-byte blocks, 4410
        // frames (17640 bytes) are emitted and 2 bytes wait for the next call.
        int framesInBuffer = this.bytesBuffered / blockSize;
        if (framesInBuffer > 0) {
            int v = BuildVersion.sdkInt;
            // The timestamp counts frames already emitted at the sample rate, rounded down; 44100
            // frames at 44100 Hz adds 1,000,000 µs to basePtsUs.
            long timeUs = this.basePtsUs + BuildVersion.scaleLargeValue(this.samplesWritten, 1000000L, this.format.sampleRate, RoundingMode.DOWN);
            int frameBytes = framesInBuffer * blockSize;
            int remainingBytes = this.bytesBuffered - frameBytes;
            this.trackOutput.sampleMetadata(timeUs, 1, frameBytes, remainingBytes, null);
            this.samplesWritten += framesInBuffer;
            this.bytesBuffered = remainingBytes;
        }
        // False means the buffer filled with input still left, so the caller must call again; a -1
        // from writeData counts as nothing left.
        return bytesLeft <= 0;
    }

    @Override
    public void reset(long basePtsUs) {
        this.basePtsUs = basePtsUs;
        this.bytesBuffered = 0;
        this.samplesWritten = 0L;
    }
}
