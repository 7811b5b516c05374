/*
 * Chains the active audio processors from a list so that each stage's output buffer feeds the next
 * stage's input. flush() must run first: it flushes every processor, keeps the active ones and
 * sizes outputBuffers to match. Until then both are empty and process() does nothing. process()
 * repeats passes over the stages until a pass makes no progress, and isEnded() reports when the
 * final stage has ended and drained. Two chains are equal when they hold the same processor
 * instances in the same order.
 */
package com.quavadex.launcher;

import java.nio.ByteBuffer;
import java.util.ArrayList;

public final class ProcessorChain {
    /**
     * Active processors in chain order; index i here matches outputBuffers[i].
     */
    public final ArrayList activeProcessors;
    /**
     * Latest output of each active stage; the final entry holds the chain's output.
     */
    public ByteBuffer[] outputBuffers;
    public final RatingHolder processors;
    public boolean inputEnded;

    public ProcessorChain(RatingHolder processors) {
        this.processors = processors;
        this.activeProcessors = new ArrayList();
        this.outputBuffers = new ByteBuffer[0];
        InputFormat audioFormat = InputFormat.NOT_SET;
        this.inputEnded = false;
    }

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
            // Uses != so the processors must be the same instances; equal but distinct processors
            // make the chains differ.
            if (audioProcessors.get(i) != otherProcessors.get(i)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Every processor is flushed, but only the active ones stay in the chain. Output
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
            AudioProcessorBase audioProcessor = (AudioProcessorBase) ratingHolder.get(i);
            audioProcessor.flush();
            // Only active processors take part in the chain.
            if (audioProcessor.isActive()) {
                arrayList.add(audioProcessor);
            }
            i++;
        }
        // Resizing comes before the loop because getLastIndex() reads outputBuffers.length. For
        // example, with three of five processors active it returns 2, and entries 0 to 2 are
        // seeded.
        this.outputBuffers = new ByteBuffer[arrayList.size()];
        for (int i2 = 0; i2 <= getLastIndex(); i2++) {
            this.outputBuffers[i2] = ((AudioProcessorBase) arrayList.get(i2)).getOutput();
        }
    }

    /**
     * Returns -1 when no processor is active.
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
     * Ended means input has ended, the last active processor reports isEnded(), and its output buffer is
     * drained.
     */
    public final boolean isEnded() {
        // Needs at least one active processor: with none, getLastIndex() is -1 and the get below
        // throws.
        if (this.inputEnded) {
            ArrayList arrayList = this.activeProcessors;
            if (((AudioProcessorBase) arrayList.get(getLastIndex())).isEnded()) {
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
        // A pass in which every stage is skipped, or neither consumes input nor holds output, ends
        // the loop and leaves unread data in outputBuffers.
        while (progress) {
            progress = false;
            // A stage whose output still holds data is skipped, so it takes no input until the
            // next stage drains that buffer.
            for (int index = 0; index <= getLastIndex(); index++) {
                if (!this.outputBuffers[index].hasRemaining()) {
                    ArrayList arrayList = this.activeProcessors;
                    AudioProcessorBase audioProcessor = (AudioProcessorBase) arrayList.get(index);
                    // An ended stage with drained output makes the next stage run queueEndOfStream().
                    if (audioProcessor.isEnded()) {
                        if (!this.outputBuffers[index].hasRemaining()) {
                            if (index < getLastIndex()) {
                                ((AudioProcessorBase) arrayList.get(index + 1)).queueEndOfStream();
                            }
                        }
                    } else {
                        // The first stage reads the caller's buffer. It falls back to EMPTY_BUFFER once
                        // that buffer is empty.
                        if (index > 0) {
                            input = this.outputBuffers[index - 1];
                        } else if (byteBuffer.hasRemaining()) {
                            input = byteBuffer;
                        } else {
                            input = AudioProcessorBase.EMPTY_BUFFER;
                        }
                        // Consumed bytes are the remaining count before minus after. For example,
                        // 4096 before and 1024 after means 3072 consumed, which counts as
                        // progress, as does any output left in the stage's buffer.
                        consumedInputBytes = input.remaining();
                        audioProcessor.queueInput(input);
                        this.outputBuffers[index] = audioProcessor.getOutput();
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
