/*
 * Parses an ID3v2 tag held in a byte array into a MetadataEntries list. decode checks the "ID3"
 * header and reads the syncsafe tag size. It undoes whole-tag unsynchronisation for v2.2 and v2.3,
 * skips any extended header and v2.4 footer, and then walks the frames one header at a time. Each
 * frame that is accepted has its body passed to decodeFrame, which builds a comment, picture or
 * general-object entry, or a BinaryFrame. The charset, terminator and integer helpers at the end
 * serve both methods. A failed header check returns an empty list, and a bad frame header stops
 * the walk but keeps the entries already found.
 */
package com.quavadex.launcher;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * ID3v2 (2.2, 2.3, 2.4) tag decoder: reads the tag header and each frame, giving COMM, APIC and
 * GEOB frames their own entries and every other frame a BinaryFrame. Frames the predicate refuses,
 * and encrypted or compressed frames, are skipped. A malformed tag gives no entries.
 */
public final class Id3MetadataDecoder extends ObjectUtils {

    /** Chooses which frames are decoded; ids are ASCII bytes (id3 is 0 for 3-char v2.2 ids). */
    public interface FramePredicate {
        boolean evaluate(int majorVersion, int id0, int id1, int id2, int id3);
    }

    /**
     * When null, every frame passes the filter in decode.
     */
    public final FramePredicate framePredicate;

    public Id3MetadataDecoder(FramePredicate framePredicate) {
        this.framePredicate = framePredicate;
    }

    /**
     * Reads data's backing array from index 0 up to data.limit(); ByteBuffer.array() throws for a
     * buffer that is not backed by an array.
     */
    @Override
    public MetadataEntries decode(SampleBuffer buffer, ByteBuffer data) {
        return decode(data.array(), data.limit());
    }

    public MetadataEntries decode(byte[] bytes, int limit) {
        ArrayList<RemoteData> entries = new ArrayList<>();
        // The 10-byte header is "ID3", a major version, a revision, a flags byte and a four-byte
        // syncsafe size; shorter input, or input without that magic, yields an empty list.
        if (limit < 10 || bytes[0] != 'I' || bytes[1] != 'D' || bytes[2] != '3') {
            return new MetadataEntries(entries);
        }
        int majorVersion = bytes[3] & 0xFF;
        int flags = bytes[5] & 0xFF;
        int tagSize = syncsafe(bytes, 6);
        if (majorVersion < 2 || majorVersion > 4 || tagSize < 0) {
            return new MetadataEntries(entries);
        }
        // The tag body starts after the 10-byte header; clamping to limit keeps a declared size
        // larger than the data from reading past it.
        int end = Math.min(limit, 10 + tagSize);
        byte[] tag = Arrays.copyOfRange(bytes, 10, end);
        if (majorVersion <= 3 && (flags & 0x80) != 0) {
            // Whole-tag unsynchronisation: 0xFF 0x00 stands for 0xFF.
            tag = removeUnsynchronization(tag, tag.length);
        }
        int pos = 0;
        int frameEnd = tag.length;
        // Header flag 0x40 means compression in v2.2, but an extended header in v2.3 and v2.4.
        if (majorVersion == 2 && (flags & 0x40) != 0) {
            // Compressed v2.2 tags are not supported.
            return new MetadataEntries(entries);
        }
        if (majorVersion == 3 && (flags & 0x40) != 0) {
            if (tag.length < 4) {
                return new MetadataEntries(entries);
            }
            // The v2.3 extended-header size is added to its own four size bytes; a negative or
            // oversized value puts pos outside the loop range, so no frames are read.
            pos += 4 + readInt(tag, 0);
        } else if (majorVersion == 4) {
            if ((flags & 0x40) != 0) {
                if (tag.length < 4) {
                    return new MetadataEntries(entries);
                }
                pos += syncsafe(tag, 0);
            }
            // Flag 0x10 marks a 10-byte footer, which is kept out of the frame area.
            if ((flags & 0x10) != 0) {
                frameEnd -= 10;
            }
        }
        // A v2.2 frame header is a 3-byte id and a 3-byte size; later versions use a 4-byte id, a
        // 4-byte size and 2 flag bytes.
        int headerSize = majorVersion == 2 ? 6 : 10;
        while (pos >= 0 && pos <= frameEnd - headerSize) {
            int id0 = tag[pos] & 0xFF;
            int id1 = tag[pos + 1] & 0xFF;
            int id2 = tag[pos + 2] & 0xFF;
            int id3 = majorVersion == 2 ? 0 : tag[pos + 3] & 0xFF;
            int frameSize;
            int frameFlags = 0;
            if (majorVersion == 2) {
                frameSize = ((tag[pos + 3] & 0xFF) << 16) | ((tag[pos + 4] & 0xFF) << 8) | (tag[pos + 5] & 0xFF);
            } else {
                // v2.4 frame sizes are syncsafe, while v2.3 sizes are plain big-endian and can be
                // negative.
                frameSize = majorVersion == 4 ? syncsafe(tag, pos + 4) : readInt(tag, pos + 4);
                frameFlags = ((tag[pos + 8] & 0xFF) << 8) | (tag[pos + 9] & 0xFF);
            }
            // An all-zero id is padding, and nothing after it is parsed.
            if (id0 == 0 && id1 == 0 && id2 == 0 && id3 == 0) {
                break; // padding
            }
            int dataStart = pos + headerSize;
            // A frame whose body would run past frameEnd ends the walk; entries already decoded
            // are kept.
            if (frameSize < 0 || frameSize > frameEnd - dataStart) {
                break;
            }
            // pos advances before the filters so that frames skipped below are still stepped over.
            pos = dataStart + frameSize;
            if (this.framePredicate != null && !this.framePredicate.evaluate(majorVersion, id0, id1, id2, id3)) {
                continue;
            }
            // The flag bits differ by version; v2.2 has no frame flags, so frameFlags stays 0 and
            // nothing is skipped.
            boolean compressed = majorVersion == 3 ? (frameFlags & 0x80) != 0 : (frameFlags & 0x08) != 0;
            boolean encrypted = majorVersion == 3 ? (frameFlags & 0x40) != 0 : (frameFlags & 0x04) != 0;
            if (compressed || encrypted) {
                continue;
            }
            byte[] frame = Arrays.copyOfRange(tag, dataStart, dataStart + frameSize);
            if (majorVersion == 4) {
                // The 4-byte data length indicator (flag 0x01) is stripped before per-frame
                // unsynchronisation (flag 0x02) is undone.
                if ((frameFlags & 0x01) != 0) {
                    // Data length indicator.
                    frame = Arrays.copyOfRange(frame, Math.min(4, frame.length), frame.length);
                }
                if ((frameFlags & 0x02) != 0) {
                    frame = removeUnsynchronization(frame, frame.length);
                }
            }
            String id = majorVersion == 2
                    ? new String(new char[] {(char) id0, (char) id1, (char) id2})
                    : new String(new char[] {(char) id0, (char) id1, (char) id2, (char) id3});
            RemoteData entry;
            // A frame too short for its fields can throw, for example a picture frame that ends
            // right after its MIME type; that entry is dropped and the walk goes on.
            try {
                entry = decodeFrame(majorVersion, id, frame);
            } catch (RuntimeException e) {
                entry = null; // malformed frame
            }
            if (entry != null) {
                entries.add(entry);
            }
        }
        return new MetadataEntries(entries);
    }

    private static RemoteData decodeFrame(int majorVersion, String id, byte[] frame) {
        // The body is an encoding byte, a 3-byte language, a terminated description and then the
        // text; with encoding 1 the terminator is 2 bytes, so the text starts 2 bytes after the
        // description ends.
        if (id.equals("COMM") || id.equals("COM")) {
            if (frame.length < 4) {
                return null;
            }
            int encoding = frame[0] & 0xFF;
            String language = new String(frame, 1, 3, StandardCharsets.ISO_8859_1);
            int descEnd = indexOfTerminator(frame, 4, encoding);
            String description = text(frame, 4, descEnd, encoding);
            int textStart = descEnd + terminatorLength(encoding);
            String text = text(frame, textStart, indexOfTerminator(frame, textStart, encoding), encoding);
            return new CommentFrame(language, description, text);
        }
        if (id.equals("APIC") || id.equals("PIC")) {
            if (frame.length < 2) {
                return null;
            }
            int encoding = frame[0] & 0xFF;
            String mimeType;
            int pos;
            // v2.2 stores a fixed 3-character image format instead of a MIME string, so "PNG"
            // becomes "image/png" and "jpg" is changed to "image/jpeg".
            if (majorVersion == 2) {
                mimeType = "image/" + CaseUtils.toLowerCase(new String(frame, 1, 3, StandardCharsets.ISO_8859_1));
                if (mimeType.equals("image/jpg")) {
                    mimeType = "image/jpeg";
                }
                pos = 4;
            } else {
                // The MIME type is always a Latin-1 string ending in a single zero byte, whatever
                // the text encoding, so it is searched with encoding 0; a bare type such as "png"
                // gets the "image/" prefix.
                int mimeEnd = indexOfTerminator(frame, 1, 0);
                mimeType = CaseUtils.toLowerCase(new String(frame, 1, mimeEnd - 1, StandardCharsets.ISO_8859_1));
                if (mimeType.indexOf('/') == -1) {
                    mimeType = "image/" + mimeType;
                }
                pos = mimeEnd + 1;
            }
            int pictureType = frame[pos] & 0xFF;
            int descStart = pos + 1;
            int descEnd = indexOfTerminator(frame, descStart, encoding);
            String description = text(frame, descStart, descEnd, encoding);
            // When no terminator follows the description, dataStart is clamped to the frame length
            // and the picture data is empty.
            int dataStart = Math.min(descEnd + terminatorLength(encoding), frame.length);
            return new AttachedPictureFrame(mimeType, description, pictureType, Arrays.copyOfRange(frame, dataStart, frame.length));
        }
        if (id.equals("GEOB") || id.equals("GEO")) {
            if (frame.length < 1) {
                return null;
            }
            int encoding = frame[0] & 0xFF;
            int mimeEnd = indexOfTerminator(frame, 1, 0);
            // Unlike the picture frame's type, this MIME type keeps its original case.
            String mimeType = new String(frame, 1, mimeEnd - 1, StandardCharsets.ISO_8859_1);
            int nameStart = mimeEnd + 1;
            int nameEnd = indexOfTerminator(frame, nameStart, encoding);
            String fileName = text(frame, nameStart, nameEnd, encoding);
            int descStart = nameEnd + terminatorLength(encoding);
            int descEnd = indexOfTerminator(frame, descStart, encoding);
            String description = text(frame, descStart, descEnd, encoding);
            int dataStart = Math.min(descEnd + terminatorLength(encoding), frame.length);
            return new GeobFrame(mimeType, fileName, description, Arrays.copyOfRange(frame, dataStart, frame.length));
        }
        // Text (T***), URL (W***) and every other frame keep their raw data.
        return new BinaryFrame(id, frame);
    }

    /**
     * Encoding byte 1 is UTF-16 with a byte-order mark, 2 is UTF-16BE and 3 is UTF-8; 0 and any
     * unknown value read as Latin-1.
     */
    private static Charset charset(int encoding) {
        switch (encoding) {
            case 1:
                return StandardCharsets.UTF_16;
            case 2:
                return StandardCharsets.UTF_16BE;
            case 3:
                return StandardCharsets.UTF_8;
            default:
                return StandardCharsets.ISO_8859_1;
        }
    }

    private static int terminatorLength(int encoding) {
        return encoding == 1 || encoding == 2 ? 2 : 1;
    }

    /** Index of the string terminator at or after from, or the array length when none. */
    private static int indexOfTerminator(byte[] data, int from, int encoding) {
        if (terminatorLength(encoding) == 1) {
            for (int i = from; i < data.length; i++) {
                if (data[i] == 0) {
                    return i;
                }
            }
            return data.length;
        }
        // Steps two bytes at a time from from, so a zero pair counts only when aligned to a code
        // unit counted from from.
        for (int i = from; i + 1 < data.length; i += 2) {
            if (data[i] == 0 && data[i + 1] == 0) {
                return i;
            }
        }
        return data.length;
    }

    /**
     * Returns an empty string for an empty or out-of-range span and clamps to at the array end.
     */
    private static String text(byte[] data, int from, int to, int encoding) {
        if (from >= to || from >= data.length) {
            return "";
        }
        return new String(data, from, Math.min(to, data.length) - from, charset(encoding));
    }

    /**
     * Each byte contributes 7 bits, so the result fits in 28 bits and is never negative; for
     * example, 00 00 02 01 gives 2 << 7 | 1 = 257.
     */
    private static int syncsafe(byte[] data, int pos) {
        return ((data[pos] & 0x7F) << 21) | ((data[pos + 1] & 0x7F) << 14) | ((data[pos + 2] & 0x7F) << 7) | (data[pos + 3] & 0x7F);
    }

    private static int readInt(byte[] data, int pos) {
        return ((data[pos] & 0xFF) << 24) | ((data[pos + 1] & 0xFF) << 16) | ((data[pos + 2] & 0xFF) << 8) | (data[pos + 3] & 0xFF);
    }

    /**
     * Drops the zero byte that follows each 0xFF, so FF 00 E0 becomes FF E0; the result is trimmed
     * to the bytes actually kept.
     */
    private static byte[] removeUnsynchronization(byte[] data, int length) {
        byte[] out = new byte[length];
        int n = 0;
        for (int i = 0; i < length; i++) {
            out[n++] = data[i];
            if ((data[i] & 0xFF) == 0xFF && i + 1 < length && data[i + 1] == 0) {
                i++;
            }
        }
        return Arrays.copyOf(out, n);
    }
}
