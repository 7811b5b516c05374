package com.quavadex.launcher;

import java.nio.ByteBuffer;
import java.util.ArrayList;

/**
 * Chains the processors that report themselves active. Each stage reads the previous stage's
 * output buffer.
 */
public final class ProcessorChain {
    public final ArrayList activeProcessors;
    public ByteBuffer[] outputBuffers;
    public final RatingHolder processors;
    public boolean inputEnded;

    public ProcessorChain(RatingHolder processors) {
        this.processors = processors;
        this.activeProcessors = new ArrayList();
        this.outputBuffers = new ByteBuffer[0];
        b5 audioFormat = b5.e;
        this.inputEnded = false;
    }

    /**
     * Two chains are equal only when they hold the very same processor instances in the same
     * order.
     */
    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ProcessorChain)) {
            return false;
        }
        RatingHolder otherProcessors = ((ProcessorChain) obj).processors;
        RatingHolder audioProcessors = this.processors;
        if (audioProcessors.size() != otherProcessors.size()) {
            return false;
        }
        for (int i = 0; i < audioProcessors.size(); i++) {
            if (audioProcessors.get(i) != otherProcessors.get(i)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Every processor is flushed, but only those whose a() returns true stay in the chain. Output
     * buffers are resized to the active count and seeded from each processor.
     */
    public final void flush() {
        ArrayList arrayList = this.activeProcessors;
        arrayList.clear();
        this.inputEnded = false;
        int i = 0;
        while (true) {
            RatingHolder ratingHolder = this.processors;
            if (i >= ratingHolder.size()) {
                break;
            }
            d5 audioProcessor = (d5) ratingHolder.get(i);
            audioProcessor.flush();
            // Only active processors take part in the chain.
            if (audioProcessor.a()) {
                arrayList.add(audioProcessor);
            }
            i++;
        }
        this.outputBuffers = new ByteBuffer[arrayList.size()];
        for (int i2 = 0; i2 <= getLastIndex(); i2++) {
            this.outputBuffers[i2] = ((d5) arrayList.get(i2)).b();
        }
    }

    /**
     * -1 when no processor is active, so the index loops then do nothing.
     */
    public final int getLastIndex() {
        return this.outputBuffers.length - 1;
    }

    public final boolean hasActiveProcessors() {
        return !this.activeProcessors.isEmpty();
    }

    @Override
    public final int hashCode() {
        return this.processors.hashCode();
    }

    /**
     * Ended means input has ended, the last active processor reports e(), and its output buffer is
     * drained.
     */
    public final boolean isEnded() {
        if (this.inputEnded) {
            ArrayList arrayList = this.activeProcessors;
            if (((d5) arrayList.get(getLastIndex())).e()) {
                if (!this.outputBuffers[getLastIndex()].hasRemaining()) {
                    return true;
                }
            }
        }
        return false;
    }

    // Pushes data through the chain until no processor consumes input or produces output.
    public final void process(ByteBuffer byteBuffer) {
        boolean lastProcessorOutputFreshData;
        ByteBuffer input;
        long consumedInputBytes;
        boolean progress = true;
        while (progress) {
            progress = false;
            for (int index = 0; index <= getLastIndex(); index++) {
                // A stage is touched only once downstream has drained its current output.
                if (!this.outputBuffers[index].hasRemaining()) {
                    ArrayList arrayList = this.activeProcessors;
                    d5 audioProcessor = (d5) arrayList.get(index);
                    // An ended stage with drained output makes the next stage run d().
                    if (audioProcessor.e()) {
                        if (!this.outputBuffers[index].hasRemaining()) {
                            if (index < getLastIndex()) {
                                ((d5) arrayList.get(index + 1)).d();
                            }
                        }
                    } else {
                        // The first stage reads the caller's buffer. It falls back to d5.a once
                        // that buffer is empty.
                        if (index > 0) {
                            input = this.outputBuffers[index - 1];
                        } else if (byteBuffer.hasRemaining()) {
                            input = byteBuffer;
                        } else {
                            input = d5.a;
                        }
                        consumedInputBytes = input.remaining();
                        audioProcessor.f(input);
                        this.outputBuffers[index] = audioProcessor.b();
                        // Progress counts either bytes taken from the input or new output in this
                        // stage's buffer.
                        if (!(consumedInputBytes - input.remaining() > 0 || this.outputBuffers[index].hasRemaining())) {
                            lastProcessorOutputFreshData = false;
                        } else {
                            lastProcessorOutputFreshData = true;
                        }
                        if (lastProcessorOutputFreshData) {
                            progress = true;
                        }
                    }
                }
            }
        }
    }
}
