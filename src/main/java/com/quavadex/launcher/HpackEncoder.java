/*
 * Encodes header lists into the HPACK wire format and writes them to the shared output buffer.
 * writeHeaders looks each header up in the static table and then in a dynamic table, and emits an
 * indexed field, a literal with an indexed name, or a full literal. writeInt and writeBytes
 * produce the integer and string encodings, while insert and evict keep the dynamic table within
 * maxTableSize bytes. The dynamic table fills the entries array from the end downward, so the
 * newest entry sits just above nextIndex and the oldest sits in the last slot.
 */
package com.quavadex.launcher;

import java.util.ArrayList;
import java.util.Arrays;

public final class HpackEncoder {
    public final Buffer2 out;

    /**
     * Reset to Integer.MAX_VALUE after each size update; writeHeaders sends it first only when it
     * is below maxTableSize.
     */
    public int smallestTableSize;

    public int maxTableSize;

    /**
     * When set, the next writeHeaders call starts with dynamic table size updates and then clears
     * the flag.
     */
    public boolean tableSizeChanged;

    public HeaderEntry[] entries;

    /**
     * Next free slot: live entries occupy nextIndex+1 through entries.length-1, and -1 means the
     * array is full.
     */
    public int nextIndex;

    public int entryCount;

    /**
     * Sum of the sizes of the entries now in the dynamic table; insert keeps it at or below
     * maxTableSize.
     */
    public int tableBytes;

    public HpackEncoder(Buffer2 buffer2) {
        this.out = buffer2;
        this.smallestTableSize = Integer.MAX_VALUE;
        this.maxTableSize = 4096;
        this.entries = new HeaderEntry[8];
        this.nextIndex = 7;
    }

    // Evicts entries from the oldest end until enough bytes are freed
    public final void evict(int bytesToRecover) {
        // A zero or negative amount evicts nothing. Example: with length 8, entries in slots 5 to
        // 7, and the slot-7 entry alone freeing enough, evicted is 1; slots 5 and 6 shift to 6 and
        // 7, slot 5 is nulled and nextIndex becomes 5.
        if (bytesToRecover > 0) {
            int index = this.entries.length - 1;
            int evicted = 0;
            while (true) {
                if (index < this.nextIndex || bytesToRecover <= 0) {
                    break;
                }
                HeaderEntry entry = this.entries[index];
                bytesToRecover -= entry.size;
                int bytes = this.tableBytes;
                HeaderEntry sameEntry = this.entries[index];
                this.tableBytes = bytes - sameEntry.size;
                this.entryCount--;
                evicted++;
                index--;
            }
            HeaderEntry[] table = this.entries;
            int start = this.nextIndex;
            // Shifts the surviving entryCount entries up by evicted so they stay packed against
            // the end of the array.
            System.arraycopy(table, start + 1, table, start + 1 + evicted, this.entryCount);
            Arrays.fill(this.entries, this.nextIndex + 1, this.nextIndex + 1 + evicted, null);
            this.nextIndex += evicted;
        }
    }

    /**
     * An entry larger than maxTableSize empties the whole table and is not stored; otherwise the
     * oldest entries are evicted until the new one fits.
     */
    public final void insert(HeaderEntry entry) {
        int size = entry.size;
        if (size > this.maxTableSize) {
            Arrays.fill(this.entries, 0, this.entries.length, null);
            this.nextIndex = this.entries.length - 1;
            this.entryCount = 0;
            this.tableBytes = 0;
            return;
        }
        evict((this.tableBytes + size) - this.maxTableSize);
        int newCount = this.entryCount + 1;
        HeaderEntry[] table = this.entries;
        // When the array is full it is doubled and the old entries are copied into the upper half,
        // so the next free slot is the old length minus one, which is read before entries is
        // replaced.
        if (newCount > table.length) {
            HeaderEntry[] grown = new HeaderEntry[table.length * 2];
            System.arraycopy(table, 0, grown, table.length, table.length);
            this.nextIndex = this.entries.length - 1;
            this.entries = grown;
        }
        int index = this.nextIndex;
        this.nextIndex = index - 1;
        this.entries[index] = entry;
        this.entryCount++;
        this.tableBytes += size;
    }

    // Writes a string literal, Huffman-coded when that is shorter
    public final void writeBytes(Base64Source bytes) {
        int size = bytes.size();
        // Total Huffman length in bits; (bits + 7) >> 3 rounds it up to whole bytes, and Huffman
        // coding is used only when that is strictly shorter than the raw bytes.
        long huffmanBits = 0;
        for (int i = 0; i < size; i++) {
            huffmanBits += (long) HuffmanTable.CODE_LENGTHS[bytes.byteAt(i) & 255];
        }
        Buffer2 buffer2 = this.out;
        if ((int) ((huffmanBits + 7) >> 3) < bytes.size()) {
            Buffer2 encoded = new Buffer2();
            long accumulator = 0;
            int bitCount = 0;
            for (int i = 0; i < size; i++) {
                int symbol = bytes.byteAt(i) & 255;
                int code = HuffmanTable.CODES[symbol];
                byte codeLength = HuffmanTable.CODE_LENGTHS[symbol];
                accumulator = (accumulator << codeLength) | code;
                bitCount += codeLength;
                // Emits every complete byte from the top of the pending bits; only the low bits of
                // the long accumulator are ever read, so older bits shifting out do no harm.
                while (bitCount >= 8) {
                    bitCount -= 8;
                    encoded.writeByte((int) (accumulator >> bitCount));
                }
            }
            if (bitCount > 0) {
                // Pads the last partial byte with one bits. Example: with 3 bits left they shift
                // up by 5, and 255 >>> 3 fills the low 5 bits with ones.
                encoded.writeByte((int) ((accumulator << (8 - bitCount)) | (255L >>> bitCount)));
            }
            Base64Source huffman = encoded.readBytes(encoded.size);
            // The 128 flag marks the length as Huffman-coded.
            writeInt(huffman.size(), 127, 128);
            buffer2.write(huffman);
            return;
        }
        writeInt(bytes.size(), 127, 0);
        buffer2.write(bytes);
    }

    /**
     * Writes value as an HPACK integer whose prefix holds prefixMask, OR-ed with the flag bits.
     * Example: 1337 with mask 31 writes 31|bits, then 1306 as 154 (26 plus the continuation bit),
     * then 10.
     */
    public final void writeInt(int value, int prefixMask, int bits) {
        Buffer2 buffer2 = this.out;
        if (value < prefixMask) {
            buffer2.writeByte(value | bits);
            return;
        }
        buffer2.writeByte(bits | prefixMask);
        int rest = value - prefixMask;
        while (rest >= 128) {
            buffer2.writeByte(128 | (rest & 127));
            rest >>>= 7;
        }
        buffer2.writeByte(rest);
    }

    public final void writeHeaders(ArrayList arrayList) {
        // Size updates use a 5-bit prefix with flag 32; a smaller pending size, when it is below
        // the final size, is sent before maxTableSize.
        if (this.tableSizeChanged) {
            int smallest = this.smallestTableSize;
            if (smallest < this.maxTableSize) {
                writeInt(smallest, 31, 32);
            }
            this.tableSizeChanged = false;
            this.smallestTableSize = Integer.MAX_VALUE;
            writeInt(this.maxTableSize, 31, 32);
        }
        int count = arrayList.size();
        for (int i = 0; i < count; i++) {
            HeaderEntry header = (HeaderEntry) arrayList.get(i);
            // The lookup uses the lowercased name, while values are compared as given.
            Base64Source name = header.name.toAsciiLowercase();
            Base64Source value = header.value;
            int headerIndex = -1;
            int headerNameIndex = -1;
            Integer staticIndex = (Integer) HpackTables.NAME_TO_INDEX.get(name);
            if (staticIndex != null) {
                int index = staticIndex;
                // Static indices on the wire start at one, so the map's zero-based position is
                // shifted by one. The value is checked only for indices 2 to 7, against that entry
                // and the entry after it.
                headerNameIndex = index + 1;
                if (2 <= headerNameIndex && headerNameIndex < 8) {
                    HeaderEntry[] staticTable = HpackTables.STATIC_TABLE;
                    if (EqualityUtils.areEqual(staticTable[index].value, value)) {
                        headerIndex = headerNameIndex;
                    } else if (EqualityUtils.areEqual(staticTable[headerNameIndex].value, value)) {
                        headerIndex = index + 2;
                    }
                }
            }
            if (headerIndex == -1) {
                int length = this.entries.length;
                // Scans dynamic entries from newest to oldest; j - nextIndex is 1 for the newest,
                // and dynamic indices follow the static table. A full name and value match wins;
                // otherwise the first name-only match is kept unless a static name match already
                // exists.
                for (int j = this.nextIndex + 1; j < length; j++) {
                    if (EqualityUtils.areEqual(this.entries[j].name, name)) {
                        if (EqualityUtils.areEqual(this.entries[j].value, value)) {
                            headerIndex = HpackTables.STATIC_TABLE.length + (j - this.nextIndex);
                            break;
                        }
                        if (headerNameIndex == -1) {
                            headerNameIndex = j - this.nextIndex + HpackTables.STATIC_TABLE.length;
                        }
                    }
                }
            }
            if (headerIndex != -1) {
                // Fully indexed field: a 7-bit index with the high bit set.
                writeInt(headerIndex, 127, 128);
            } else if (headerNameIndex == -1) {
                Buffer2 buffer2 = this.out;
                // Literal with incremental indexing and a new name: byte 64 carries index 0, then
                // the name and value strings follow, and the header is added to the dynamic table.
                buffer2.writeByte(64);
                writeBytes(name);
                writeBytes(value);
                insert(header);
            } else {
                Base64Source prefix = HeaderEntry.NAME_PREFIX;
                // Names starting with NAME_PREFIX, other than EXCLUDED_NAME, go out as a literal
                // without indexing (4-bit prefix, no flag) and are not added to the table.
                if (name.startsWithPrefix(prefix, prefix.size()) && !EqualityUtils.areEqual(HeaderEntry.EXCLUDED_NAME, name)) {
                    writeInt(headerNameIndex, 15, 0);
                    writeBytes(value);
                } else {
                    // Literal with incremental indexing that reuses an indexed name: 6-bit prefix
                    // with flag 64, after which the header is stored.
                    writeInt(headerNameIndex, 63, 64);
                    writeBytes(value);
                    insert(header);
                }
            }
        }
    }
}
