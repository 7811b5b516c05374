/*
 * A single buffer and size pair whose meaning depends on the constructor. It can be a long list
 * with size as its count, an Object[] pool with size as the number of stored instances, a lazily
 * loaded MediaCodecInfo array, a scratch buffer for readVarInt where size totals the bytes read,
 * or an ArrayList cursor. Each method casts buffer to its own mode's type, so calling a method
 * meant for another mode fails.
 */
package com.quavadex.launcher;

import android.graphics.Typeface;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Multi-purpose holder: depending on the constructor it backs an object pool, a growable long list,
 * a codec list, a cursor or a var-int reader.
 */
public final class ObjectPool implements CodecListSource {
    public Object buffer;
    public int size;

    public ObjectPool() {}

    public ObjectPool(int type, char dummy) {
        // Type 6 sets up the scratch object that readVarInt uses; any other type gives a long list
        // with capacity 32.
        initDefault(type, dummy);
    }

    public ObjectPool(Typeface buffer) {
        this.buffer = buffer;
        this.size = 0;
    }

    public ObjectPool(int size, PoolEntry[] buffer) {
        this.size = size;
        this.buffer = buffer;
    }

    public ObjectPool(int size, int type) {
        initBuffer(size, type);
    }

    private void initDefault(int type, char dummy) {
        switch (type) {
            case 6:
                this.buffer = new PlaybackError(8);
                break;
            default:
                this.initBuffer(32, 2);
        }
    }

    private void initBuffer(int size, int type) {
        switch (type) {
            // In both array modes size keeps its default of 0, so the list or pool starts empty.
            case 2:
                this.buffer = new long[size];
                break;
            case 4:
                // A pool capacity of 0 or less is reported through throwIllegalArgument.
                if (size <= 0) {
                    MultiModeHandler.throwIllegalArgument("The max pool size must be > 0");
                    throw null;
                }
                this.buffer = new Object[size];
                break;
            default:
                // Codec list mode: size holds the MediaCodecList kind.
                this.buffer = null;
                this.size = size;
                break;
        }
    }

    // Reads a variable-length integer whose byte count is marked by the leading bits of the first byte.
    public long readVarInt(ByteSource stream) {
        PlaybackError scratch = (PlaybackError) this.buffer;
        byte[] data = scratch.data;
        int i = 0;
        stream.readBytes(data, 0, 1, false);
        int firstByte = scratch.data[0] & 0xff;
        // A zero first byte returns Long.MIN_VALUE and leaves size unchanged.
        if (firstByte == 0) {
            return Long.MIN_VALUE;
        }

        int mask = 128;
        int extraBytes = 0;
        // Each leading zero bit adds one extra byte, so a nonzero first byte allows at most seven.
        while ((firstByte & mask) == 0) {
            mask >>= 1;
            extraBytes++;
        }

        // Example: first byte 0x41 stops at mask 64 with one extra byte, and clearing that bit
        // leaves 1. A next byte of 0x02 then gives (1 << 8) + 2 = 258, and size grows by 2.
        long value = firstByte & ~mask;

        stream.readBytes(scratch.data, 1, extraBytes, false);
        while (i < extraBytes) {
            byte[] bytes = scratch.data;
            // i is raised before it is used, so bytes 1 to extraBytes are read after the marker
            // byte at index 0.
            i++;
            value = (bytes[i] & 0xff) + (value << 8);
        }
        this.size = extraBytes + 1 + this.size;
        return value;
    }

    public Object pop() {
        Object[] array = (Object[]) this.buffer;
        if (this.size > 0) {
            int lastIndex = this.size - 1;
            Object instance = array[lastIndex];
            instance.getClass();
            // Clearing the slot drops the pool's reference to the returned object.
            array[lastIndex] = null;
            this.size--;
            return instance;
        }
        return null;
    }

    public void push(long v) {
        int capacity = this.size;
        long[] pool = (long[]) this.buffer;
        // A full list doubles its capacity; for example, 32 slots grow to 64 on the 33rd push.
        if (capacity == pool.length) {
            this.buffer = Arrays.copyOf(pool, capacity * 2);
        }
        ((long[]) this.buffer)[this.size++] = v;
    }

    public void addAll(long[] values) {
        int requiredCapacity = this.size + values.length;
        long[] pool = (long[]) this.buffer;
        if (requiredCapacity > pool.length) {
            // Grows to at least twice the old capacity: with 30 of 32 slots used, adding 10 values
            // needs 40, so 64 slots are allocated.
            this.buffer = Arrays.copyOf(pool, Math.max(pool.length * 2, requiredCapacity));
        }
        System.arraycopy(values, 0, (long[]) this.buffer, this.size, values.length);
        this.size = requiredCapacity;
    }

    public long get(int index) {
        if (index < 0 || index >= this.size) {
            throw new IndexOutOfBoundsException("Invalid index " + index + ", size is " + this.size);
        }
        return ((long[]) this.buffer)[index];
    }

    public boolean hasRemaining() {
        // size acts as a read position here, and the method returns true while it is below the
        // ArrayList's element count.
        return this.size < ((ArrayList<?>) this.buffer).size();
    }

    @Override
    public boolean isEnabled() {
        return true;
    }

    @Override
    public MediaCodecInfo getCodecInfo(int index) {
        // The infos are fetched on first use and cached in buffer, and later calls reuse the same
        // array.
        if ((MediaCodecInfo[]) this.buffer == null) {
            this.buffer = new MediaCodecList(this.size).getCodecInfos();
        }
        return ((MediaCodecInfo[]) this.buffer)[index];
    }

    @Override
    public int getCodecCount() {
        if ((MediaCodecInfo[]) this.buffer == null) {
            this.buffer = new MediaCodecList(this.size).getCodecInfos();
        }
        return ((MediaCodecInfo[]) this.buffer).length;
    }

    @Override
    public boolean isFeatureSupported(String tag, String kind, MediaCodecInfo.CodecCapabilities codecCapabilities) {
        return codecCapabilities.isFeatureSupported(tag);
    }

    @Override
    public boolean isFeatureRequired(String tag, MediaCodecInfo.CodecCapabilities codecCapabilities) {
        return codecCapabilities.isFeatureRequired(tag);
    }

    public void release(Object obj) {
        Object[] object = (Object[]) this.buffer;
        int sizeCount = this.size;
        // Objects are compared by identity, and a duplicate is reported through throwIllegalState.
        for (int i = 0; i < sizeCount; i++) {
            if (object[i] == obj) {
                MultiModeHandler.throwIllegalState("Already in the pool!");
                return;
            }
        }
        int i2 = this.size;
        // A full pool drops the released object without any error.
        if (i2 < object.length) {
            object[i2] = obj;
            this.size = i2 + 1;
        }
    }
}
