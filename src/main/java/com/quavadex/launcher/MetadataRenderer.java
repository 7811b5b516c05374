/*
 * Renderer that reads metadata samples from its stream, decodes them, and hands each result to the
 * player once playback reaches its time. render holds at most one decoded item in pendingMetadata.
 * That item is rebased when the stream offset changes and cleared on position reset or disable.
 * Delivery goes through outputHandler's looper when one was given and otherwise happens directly
 * inside render. dispatchMetadata folds the entries into the player's metadata and queues listener
 * events.
 */
package com.quavadex.launcher;

import androidx.media3.exoplayer.source.MediaSource.MediaPeriodId;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.ArrayList;

public final class MetadataRenderer extends BaseRenderer implements Handler.Callback {
  public final SurfaceCallbackAdapter output;

  public final Handler outputHandler;
  public final DerType decoderFactory;
  public final SampleBuffer buffer;
  public ObjectUtils decoder;

  public boolean inputStreamEnded;
  public boolean outputStreamEnded;
  public long subsampleOffsetUs;

  public long streamOffsetUs2;
  public MetadataEntries pendingMetadata;

  public MetadataRenderer(SurfaceCallbackAdapter output, Looper outputLooper) {
    super(5);
    this.output = output;
    // A null looper means no handler, and render then delivers metadata synchronously on its own
    // thread.
    outputHandler = outputLooper == null ? null : new Handler(outputLooper, this);
    decoderFactory = DerType.ADAPTER_8;
    buffer = new SampleBuffer(1);
    // This sentinel marks the offset as unset; subtractStreamOffset refuses to run until
    // onStreamChanged replaces it.
    streamOffsetUs2 = -9223372036854775807L;
  }

  @Override
  public final String getName() {
    return "MetadataRenderer";
  }

  @Override
  public final int supportsFormat(TrackFormat format) {
    if (decoderFactory.isMetadataMime(format)) {
      // Only metadata MIME types are claimed: support level 4 when cryptoType is 0 and level 2
      // otherwise. Every other format gets level 0.
      int supportFlags =
          BaseRenderer.combineFlags(
              format.cryptoType == 0 ? 4 : 2, 0, 0, 0);
      return supportFlags;
    }

    return BaseRenderer.combineFlags(0, 0, 0, 0);
  }

  @Override
  public final boolean isEnded() {
    return outputStreamEnded;
  }

  @Override
  public final boolean isReady() {
    // Returns true unconditionally; readiness does not depend on whether an item is pending.
    return true;
  }

  @Override
  public final void onPositionReset(long positionUs, boolean joining) {
    pendingMetadata = null;
    inputStreamEnded = false;
    outputStreamEnded = false;
  }

  @Override
  public final void onStreamChanged(
      TrackFormat[] formats,
      long startPositionUs,
      long offsetUs,
      MediaPeriodId mediaPeriodId) {
    TrackFormat format = formats[0];
    decoder = decoderFactory.decoderFor(format);
    if (pendingMetadata != null) {
      long presentationTimeUs = pendingMetadata.presentationTimeUs;
      // Rebases the pending time from the old offset to the new one. Example: old offset 1000,
      // pending time 500 and new offset 1200 give 1000 + 500 - 1200 = 300, so the item still fires
      // at absolute time 1500.
      long mediaTimeToPublicTimeDelta = this.streamOffsetUs2 + presentationTimeUs - offsetUs;
      pendingMetadata =
          presentationTimeUs != mediaTimeToPublicTimeDelta
              ? new MetadataEntries(mediaTimeToPublicTimeDelta, pendingMetadata.entries)
              : pendingMetadata;
    }
    streamOffsetUs2 = offsetUs;
  }

  @Override
  public final void render(long positionUs, long elapsedRealtimeUs) {
    boolean readFormat = true;
    // Loops again after each delivery, so several due items can be sent in one call. It stops once
    // nothing pending is due.
    while (readFormat) {
      // A new sample is read only while nothing is pending, so decoded items are delivered in the
      // order they were read.
      if (!inputStreamEnded && pendingMetadata == null) {
        buffer.clear();
        SelectionManager formatHolder = this.formatHolder;
        formatHolder.clear();
        int result = readSource(formatHolder, buffer, /* readFlags= */ 0);
        // -4 means the buffer was filled; -5 means a format was read instead.
        if (result == -4) {
          // Flag 4 marks the end-of-stream buffer, which has nothing to decode.
          if (buffer.hasFlag(4)) {
            inputStreamEnded = true;
          } else if (buffer.timeUs >= lastResetPositionUs) {
            buffer.subsampleOffsetUs = subsampleOffsetUs;
            buffer.flip();
            ObjectUtils decoder = this.decoder;
            int sdkInt = Util3.SDK_INT;
            MetadataEntries metadata = decoder.decode(buffer);
            if (metadata != null) {
              ArrayList<RemoteData> entries = new ArrayList<>(metadata.entries.length);
              // Nested metadata is flattened into entries. An empty result leaves nothing pending,
              // so this call ends without a delivery.
              decodeMetadata(metadata, entries);
              if (!entries.isEmpty()) {
                pendingMetadata =
                    new MetadataEntries(
                        subtractStreamOffset(buffer.timeUs), entries.toArray(new RemoteData[0]));
              }
            }
          }
        } else if (result == -5) {
          TrackFormat format = (TrackFormat) formatHolder.format;
          // The format's subsample offset is copied onto every later buffer before decoding.
          subsampleOffsetUs = format.subsampleOffsetUs;
        }
      }

      // Example: offset 1000 and position 1600 give 600, so an item at 500 is due now and one at
      // 700 waits for a later call.
      readFormat =
              pendingMetadata != null
                      && pendingMetadata.presentationTimeUs <= subtractStreamOffset(positionUs);
      if (readFormat) {
        MetadataEntries metadata = pendingMetadata;
        if (outputHandler != null) {
          outputHandler.obtainMessage(1, metadata).sendToTarget();
        } else {
          dispatchMetadata(metadata);
        }
        pendingMetadata = null;
        readFormat = true;
      }

      // The output side ends only after the last pending item has been delivered.
      if (inputStreamEnded && pendingMetadata == null) {
        outputStreamEnded = true;
      }
    }
  }

  @Override
  public final void onDisabled() {
    pendingMetadata = null;
    decoder = null;
    streamOffsetUs2 = -9223372036854775807L;
  }

  @Override
  public final boolean handleMessage(Message msg) {
    // Only message 1, posted by render, is expected; any other value reaches Unreachable.fail.
    if (msg.what == 1) {
      dispatchMetadata((MetadataEntries) msg.obj);
      return true;
    }
    Unreachable.fail();
    return false;
  }

  public final void dispatchMetadata(MetadataEntries metadata) {
    SurfaceCallbackAdapter output = this.output;
    PlaybackPlayer player = output.host;
      MediaMetadata mediaMetadata = player.rawMetadata;
    ListenerSet listeners = player.listeners;
    MediaMetadataBuilder mediaMetadataBuilder;
    {
      mediaMetadataBuilder = mediaMetadata.buildUpon();
    }
    // Each entry writes its fields into the builder through setCallback before the new raw
    // metadata is built.
    for (int i = 0; i < metadata.entries.length; i++) {
      metadata.entries[i].setCallback(mediaMetadataBuilder);
    }
    player.rawMetadata = new MediaMetadata(mediaMetadataBuilder);
      mediaMetadata = player.buildMediaMetadata();
    // Event 14 is queued only when the rebuilt metadata differs. Event 28, carrying the raw
    // entries, is queued every time, and flushEvents then sends what was queued.
    if (!mediaMetadata.equals(player.currentMediaMetadata)) {
      player.currentMediaMetadata = mediaMetadata;
      listeners.queueEvent(
          14,
          new ActionAdapter(9, output));
    }
    listeners.queueEvent(28, new ActionAdapter(10, metadata));
    listeners.flushEvents();
  }

  public final void decodeMetadata(MetadataEntries metadata, ArrayList<RemoteData> decodedEntries) {
    for (int i = 0; i < metadata.entries.length; i++) {
      TrackFormat wrappedMetadataFormat = metadata.entries[i].getMetadata();
      // Entries with no wrapped format, or whose format is not a metadata type, are kept as they
      // are. Wrapped ones are decoded from their raw bytes and flattened recursively.
      if (wrappedMetadataFormat == null || !decoderFactory.isMetadataMime(wrappedMetadataFormat)) {
        decodedEntries.add(metadata.entries[i]);
      } else {
          ObjectUtils decoder = decoderFactory.decoderFor(wrappedMetadataFormat);
        byte[] wrappedMetadataBytes =
                metadata.entries[i].getRawData();
        // The shared sample buffer is cleared and refilled here, so it must not still hold data
        // the caller needs.
        buffer.clear();
        buffer.ensureCapacity(wrappedMetadataBytes.length);
        buffer.data.put(wrappedMetadataBytes);
        buffer.flip();
        MetadataEntries inMetadata = decoder.decode(buffer);
        if (inMetadata != null) {
          decodeMetadata(inMetadata, decodedEntries);
        }
      }
    }
  }

  public final long subtractStreamOffset(long timeUs) {
    Assertions.checkState(timeUs != -9223372036854775807L);
    Assertions.checkState(streamOffsetUs2 != -9223372036854775807L);
    // Converts a stream time to the renderer's timeline; checkState fails if either the time or
    // the offset is still the unset sentinel.
    return timeUs - streamOffsetUs2;
  }

}
