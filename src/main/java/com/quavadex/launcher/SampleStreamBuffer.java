/*
 * Holds the state for a buffered stream of samples: a metadata queue, two further queues, the
 * allocator, a format listener, upstream and downstream formats, and write bookkeeping. The
 * constructor builds every queue. It sizes the timestamp ring at 16 with a matching mask and
 * starts the upstream format at SampleFormat.NONE.
 */
package com.quavadex.launcher;

public final class SampleStreamBuffer {

  public final SampleMetadataQueue metadataQueue;
  public final SeekState sampleDataQueue;
  public final SeekState extrasQueue;
  public final Splitter allocator;
  public final LongQueue timestampBuffer;
  public final FormatListener listener;
  /**
   * Left null by the constructor, unlike upstreamFormat.
   */
  public SampleFormat downstreamFormat;
  public SampleFormat upstreamFormat;
  public long largestQueuedTimestampUs;
  public long writeOffset;

  /** Creates a sample buffer. */
  public SampleStreamBuffer(Splitter allocator, FormatListener listener) {
    this.allocator = allocator;
    this.listener = listener;
    metadataQueue = new SampleMetadataQueue();
    sampleDataQueue = new SeekState();
    extrasQueue = new SeekState();
    LongQueue queue = new LongQueue(1);
    // Capacity is kept at a power of two so that the mask can wrap indices.
    int capacity = 16;
    if (Integer.bitCount(16) != 1) {
      capacity = Integer.highestOneBit(15) << 1;
    }
    queue.headIndex = 0;
    queue.tailIndex = 0;
    queue.values = new long[capacity];
    // For capacity 16 the mask is 15, so index & mask wraps; for example 17 & 15 is 1.
    queue.mask = capacity - 1;
    timestampBuffer = queue;
    // upstreamFormat starts as SampleFormat.NONE instead of null.
    upstreamFormat = SampleFormat.NONE;
    largestQueuedTimestampUs = -9223372036854775807L;
  }
}
