/*
 * Decodes buffers on a dedicated thread, using fixed pools of input and output buffers shared with
 * the caller under one lock. The caller takes a free input with dequeueInputBuffer, fills it, and
 * hands it back with queueInputBuffer. decodeNextInputBuffer waits for a queued input and a free
 * output, decodes the pair, and queues the result for dequeueOutputBuffer; the caller gives
 * outputs back through releaseOutputBuffer. decoderKind selects bitmap decoding through Logger2 or
 * byte decoding into subtitles through ByteDecoder. A decode error is stored and rethrown to the
 * caller, flush returns in-flight buffers, and release stops the thread.
 */
package com.quavadex.launcher;

import java.nio.ByteBuffer;
import java.util.ArrayDeque;
import java.util.Objects;

public final class SimpleDecoder implements Decoder, BufferSource {
    public final Object lock;
    /**
     * Holds inputs filled by the caller and waiting to be decoded, in the order they were queued.
     */
    public final ArrayDeque queuedInputBuffers;
    /**
     * Holds decoded outputs waiting for dequeueOutputBuffer, oldest first.
     */
    public final ArrayDeque decodedOutputBuffers;
    /**
     * Used as a stack of free inputs: slots below availableInputCount are free. Taking a buffer
     * decrements the count and reads that slot; returning one writes at the count and then
     * increments it.
     */
    public final DecoderInputBuffer[] availableInputBuffers;
    public int availableInputCount;
    /**
     * Works as the same stack scheme for free outputs, with availableOutputCount as its top.
     */
    public final DecoderOutputBuffer[] availableOutputBuffers;
    public int availableOutputCount;
    public final SimpleDecoderThread decodeThread;
    /**
     * Holds the input handed out by dequeueInputBuffer and not yet queued; the assertions allow at
     * most one at a time.
     */
    public DecoderInputBuffer inputBuffer;
    /**
     * Holds the stored decode error; once set, each later call to queueInputBuffer,
     * dequeueInputBuffer or dequeueOutputBuffer rethrows it.
     */
    public SourceBaseException pendingException;
    /**
     * -9223372036854775807 is Long.MIN_VALUE plus one and marks "no seek position", so no buffer
     * is skipped until setPositionUs sets a real value.
     */
    public long seekPositionUs;
    /**
     * Set by flush and read and cleared by decodeNextInputBuffer, where it becomes the reset
     * argument and makes an output decoded across a flush get discarded.
     */
    public boolean flushed;
    public boolean released;
    public int decoderKind;
    public Object decoder;	// Logger2 (0), ByteDecoder (1)

    public SimpleDecoder(DecoderInputBuffer[] inputBuffers, DecoderOutputBuffer[] outputBuffers) {
        this(0, inputBuffers, outputBuffers);
    }

    // The kind is set first because it decides which buffers get created.
    private SimpleDecoder(int decoderKind, DecoderInputBuffer[] inputBuffers, DecoderOutputBuffer[] outputBuffers) {
        this.decoderKind = decoderKind;
        this.lock = new Object();
        this.seekPositionUs = -9223372036854775807L;
        this.queuedInputBuffers = new ArrayDeque();
        this.decodedOutputBuffers = new ArrayDeque();
        this.availableInputBuffers = inputBuffers;
        this.availableInputCount = inputBuffers.length;
        // Each slot is filled with a newly built buffer whose type depends on decoderKind, so only
        // the array's length, not its contents, sets the pool size.
        for (int i = 0; i < this.availableInputCount; i++) {
            DecoderInputBuffer[] buffers = this.availableInputBuffers;
            DecoderInputBuffer buffer;
            switch (this.decoderKind) {
                case 0:
                    buffer = new DecoderInputBuffer(1);
                    break;
                default:
                    buffer = new SizedBuffer(1);
                    break;
            }
            buffers[i] = buffer;
        }
        this.availableOutputBuffers = outputBuffers;
        this.availableOutputCount = outputBuffers.length;
        for (int i2 = 0; i2 < this.availableOutputCount; i2++) {
            DecoderOutputBuffer[] outputs = this.availableOutputBuffers;
            DecoderOutputBuffer output;
            switch (this.decoderKind) {
                case 0:
                    output = new BitmapRecycleItem(this);
                    break;
                default:
                    output = new ByteOutputBuffer(this);
                    break;
            }
            outputs[i2] = output;
        }
        // The thread starts only after both pools are filled.
        SimpleDecoderThread simpleDecoderThread = new SimpleDecoderThread(this);
        this.decodeThread = simpleDecoderThread;
        simpleDecoderThread.start();
    }

    public SimpleDecoder(Logger2 bitmapDecoder) {
        // One input and one output buffer, so bitmap decoding handles one image at a time.
        this(0, new DecoderInputBuffer[1], new BitmapRecycleItem[1]);
        // decode reads this field, so it is set here before any caller can queue input.
        this.decoder = bitmapDecoder;
    }

    public SimpleDecoder(ByteDecoder byteDecoder) {
        // Two buffers each way for byte decoding; each input is then given a capacity of 1024
        // through ensureCapacity.
        this(1, new SizedBuffer[2], new ByteOutputBuffer[2]);
        // This holds because no input can have been dequeued before construction finishes.
        Assertions.checkState(this.availableInputCount == this.availableInputBuffers.length);
        DecoderInputBuffer[] buffers = this.availableInputBuffers;
        for (DecoderInputBuffer buffer : buffers) {
            buffer.ensureCapacity(1024);
        }
        this.decoder = byteDecoder;
    }

    public final void queueInputBuffer(DecoderInputBuffer decoderInputBuffer) {
        synchronized (this.lock) {
            SourceBaseException exception = this.pendingException;
            if (exception != null) {
                throw rethrow(exception);
            }
            // Only the buffer most recently returned by dequeueInputBuffer may be queued.
            Assertions.checkArgument(decoderInputBuffer == this.inputBuffer);
            this.queuedInputBuffers.addLast(decoderInputBuffer);
            // The queue is never empty after addLast, so this wakes a waiter on the lock exactly
            // when a free output also exists.
            if (!this.queuedInputBuffers.isEmpty() && this.availableOutputCount > 0) {
                this.lock.notify();
            }
            // Clearing this lets dequeueInputBuffer hand out the next buffer.
            this.inputBuffer = null;
        }
    }

    @Override
    public final void queueInputBuffer(SizedBuffer buffer) {
        queueInputBuffer((DecoderInputBuffer) buffer);
    }

    @Override
    public final Object dequeueInputBuffer() {
        DecoderInputBuffer decoderInputBuffer;
        synchronized (this.lock) {
            SourceBaseException exception = this.pendingException;
            if (exception != null) {
                throw rethrow(exception);
            }
            Assertions.checkState(this.inputBuffer == null);
            // Returns null when every input is queued or in use; the caller has to try again
            // later.
            if (this.availableInputCount == 0) {
                decoderInputBuffer = null;
            } else {
                DecoderInputBuffer[] decoderInputBufferArr = this.availableInputBuffers;
                // Pops the top of the free stack; for example, a count of 2 returns slot 1 and
                // leaves the count at 1.
                int i = this.availableInputCount - 1;
                this.availableInputCount = i;
                decoderInputBuffer = decoderInputBufferArr[i];
            }
            this.inputBuffer = decoderInputBuffer;
        }
        return decoderInputBuffer;
    }

    @Override
    public final DecoderOutputBuffer dequeueOutputBuffer() {
        synchronized (this.lock) {
            SourceBaseException exception = this.pendingException;
            if (exception != null) {
                throw rethrow(exception);
            }
            if (this.decodedOutputBuffers.isEmpty()) {
                // Null only means no decoded output is ready yet.
                return null;
            }
            return (DecoderOutputBuffer) this.decodedOutputBuffers.removeFirst();
        }
    }

    public final void releaseOutputBuffer(DecoderOutputBuffer decoderOutputBuffer) {
        synchronized (this.lock) {
            // The output is cleared before it rejoins the free stack.
            decoderOutputBuffer.clear();
            DecoderOutputBuffer[] outputBufferArr = this.availableOutputBuffers;
            int i = this.availableOutputCount;
            this.availableOutputCount = i + 1;
            outputBufferArr[i] = decoderOutputBuffer;
            // A returned output can unblock a queued input that was waiting for a free output.
            if (!this.queuedInputBuffers.isEmpty() && this.availableOutputCount > 0) {
                this.lock.notify();
            }
        }
    }

    @Override
    public final void flush() {
        synchronized (this.lock) {
            this.flushed = true;
            DecoderInputBuffer decoderInputBuffer = this.inputBuffer;
            // The dequeued but not yet queued input is reclaimed as well, so after a flush the
            // caller must dequeue again before queueing.
            if (decoderInputBuffer != null) {
                decoderInputBuffer.clear();
                DecoderInputBuffer[] decoderInputBufferArr = this.availableInputBuffers;
                int i = this.availableInputCount;
                this.availableInputCount = i + 1;
                decoderInputBufferArr[i] = decoderInputBuffer;
                this.inputBuffer = null;
            }
            // Every queued input is cleared and pushed back, and any pending decoded output is
            // dropped through its own release.
            while (!this.queuedInputBuffers.isEmpty()) {
                DecoderInputBuffer decoderInputBuffer2 = (DecoderInputBuffer) this.queuedInputBuffers.removeFirst();
                decoderInputBuffer2.clear();
                DecoderInputBuffer[] decoderInputBufferArr2 = this.availableInputBuffers;
                int i2 = this.availableInputCount;
                this.availableInputCount = i2 + 1;
                decoderInputBufferArr2[i2] = decoderInputBuffer2;
            }
            while (!this.decodedOutputBuffers.isEmpty()) {
                ((DecoderOutputBuffer) this.decodedOutputBuffers.removeFirst()).release();
            }
        }
    }

    @Override
    public final void release() {
        synchronized (this.lock) {
            // notify wakes the decode side from its wait so it sees released and returns false;
            // join then blocks until the decode thread ends.
            this.released = true;
            this.lock.notify();
        }
        try {
            this.decodeThread.join();
        } catch (InterruptedException unused) {
            // Restores the interrupt status so the caller can still see it.
            Thread.currentThread().interrupt();
        }
    }

    @Override
    public void setOutputStartTimeUs(long timeUs) {}

    @Override
    public final void setPositionUs(long positionUs) {
        synchronized (this.lock) {
            // Setting a position is allowed only when every input is back in the pool or right
            // after a flush; a dequeued but unqueued input fails this check unless a flush
            // happened.
            Assertions.checkState(this.availableInputCount == this.availableInputBuffers.length || this.flushed);
            this.seekPositionUs = positionUs;
        }
    }

    public final SourceBaseException createError(Throwable error) {
        // Wraps the failure in the exception type that matches decoderKind.
        switch (decoderKind) {
            case 0:
                return new SourceException("Unexpected decode error", error);
            default:
                return new DecodeException("Unexpected decode error", error);
        }
    }

    public final SourceBaseException decode(DecoderInputBuffer input, DecoderOutputBuffer output, boolean reset) {
        int kind = decoderKind;
        Object source = decoder;
        SourceBaseException decodeError = null;
        switch (kind) {
            case 0: {
                BitmapRecycleItem bitmapOutput = (BitmapRecycleItem) output;
                try {
                    ByteBuffer data = input.data;
                    Objects.requireNonNull(data);
                    // The whole backing array is passed along with remaining(), and that covers
                    // the data only when the buffer is array-backed and starts at array index 0.
                    Assertions.checkState(data.hasArray());
                    Assertions.checkArgument(data.arrayOffset() == 0);
                    Logger2 bitmapDecoder = (Logger2) source;
                    byte[] bytes = data.array();
                    int remaining = data.remaining();
                    bitmapDecoder.getClass();
                    bitmapOutput.bitmap = Logger2.decodeBitmap(bytes, remaining);
                    bitmapOutput.timeUs = input.timeUs;
                } catch (SourceException e) {
                    decodeError = e;
                }
                return decodeError;
            }
            default: {
                SizedBuffer sizedInput = (SizedBuffer) input;
                ByteOutputBuffer byteOutput = (ByteOutputBuffer) output;
                try {
                    ByteBuffer data = sizedInput.data;
                    Objects.requireNonNull(data);
                    byte[] bytes = data.array();
                    // Bytes from 0 up to the limit are decoded, regardless of the buffer's
                    // position.
                    int limit = data.limit();
                    ByteDecoder byteDecoder = (ByteDecoder) source;
                    // reset is true only for the first decode after a flush, so ByteDecoder.reset
                    // runs once per flush.
                    if (reset) {
                        byteDecoder.reset();
                    }
                    DecodedSubtitle decoded = byteDecoder.result(bytes, 0, limit);
                    long timeUs = sizedInput.timeUs;
                    long offsetUs = sizedInput.offsetUs;
                    byteOutput.timeUs = timeUs;
                    byteOutput.decoded = decoded;
                    // Long.MAX_VALUE means no offset was set, so the buffer time is used.
                    if (offsetUs != Long.MAX_VALUE) {
                        timeUs = offsetUs;
                    }
                    // For example, timeUs 5000 with offsetUs 1000 stores 1000, while offsetUs
                    // Long.MAX_VALUE stores 5000.
                    byteOutput.offsetUs = timeUs;
                    byteOutput.skipped = false;
                } catch (RuntimeException e) {
                    // ByteDecoder.result declares no checked exception; a parser failure comes as
                    // a RuntimeException and becomes the decode error.
                    decodeError = createError(e);
                }
                return decodeError;
            }
        }
    }

    public final boolean decodeNextInputBuffer() throws InterruptedException {
        DecoderInputBuffer decoderInputBuffer;
        DecoderOutputBuffer decoderOutputBuffer;
        boolean reset;
        synchronized (this.lock) {
            // Waits until released is set or a queued input and a free output both exist; a
            // spurious wakeup just checks again.
            while (!this.released) {
                if ((!this.queuedInputBuffers.isEmpty() && this.availableOutputCount > 0)) {
                    break;
                }
                this.lock.wait();
            }
            // Release takes priority, so this returns false even when inputs are still queued.
            if (this.released) {
                return false;
            }
            decoderInputBuffer = (DecoderInputBuffer) this.queuedInputBuffers.removeFirst();
            DecoderOutputBuffer[] decoderOutputBufferArr = this.availableOutputBuffers;
            int i = this.availableOutputCount - 1;
            this.availableOutputCount = i;
            decoderOutputBuffer = decoderOutputBufferArr[i];
            // flushed is read and cleared in the same locked block, so only this decode receives
            // the reset.
            reset = this.flushed;
            this.flushed = false;
        }
        // An input with flag 4 only gets flag 4 added to its output and is not decoded.
        if (decoderInputBuffer.hasFlag(4)) {
            decoderOutputBuffer.addFlag(4);
        } else {
            decoderOutputBuffer.timeUs = decoderInputBuffer.timeUs;
            if (decoderInputBuffer.hasFlag(134217728)) {
                decoderOutputBuffer.addFlag(134217728);
            }
            long timeUs = decoderInputBuffer.timeUs;
            synchronized (this.lock) {
                // The seek position is read under the lock because setPositionUs writes it from
                // the caller's thread.
                long seekUs = this.seekPositionUs;
                // Buffers before the seek position are decoded but skipped.
                if (seekUs != -9223372036854775807L && timeUs < seekUs) {
                    decoderOutputBuffer.skipped = true;
                }
            }
            SourceBaseException decodeError = null;
            try {
                decodeError = decode(decoderInputBuffer, decoderOutputBuffer, reset);
            } catch (RuntimeException e) {
                decodeError = createError(e);
            } catch (OutOfMemoryError e2) {
                decodeError = createError(e2);
            }
            // On an error the method returns false before either buffer goes back to a pool, and
            // the caller's next dequeue or queue call rethrows the error.
            if (decodeError != null) {
                synchronized (this.lock) {
                    this.pendingException = decodeError;
                }
                return false;
            }
        }
        synchronized (this.lock) {
            // flushed can be set here only if a flush ran while this buffer was decoding, so the
            // stale output is released rather than queued; outputs before the seek position are
            // released as well.
            if (this.flushed) {
                decoderOutputBuffer.release();
            } else if (decoderOutputBuffer.skipped) {
                decoderOutputBuffer.release();
            } else {
                this.decodedOutputBuffers.addLast(decoderOutputBuffer);
            }
            // In every path that reaches this block, the input is cleared and pushed back onto the
            // free stack.
            decoderInputBuffer.clear();
            DecoderInputBuffer[] decoderInputBufferArr = this.availableInputBuffers;
            int i2 = this.availableInputCount;
            this.availableInputCount = i2 + 1;
            decoderInputBufferArr[i2] = decoderInputBuffer;
        }
        // true tells the caller decoding can continue; false means released or failed.
        return true;
    }

    // Throws the given exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // T is inferred as RuntimeException at each call site, so the unchecked cast has no
        // runtime effect and the original throwable propagates unchanged, whether it is checked or
        // not; the RuntimeException return type only lets callers write throw rethrow(...).
        throw (T) thrown;
    }
}
