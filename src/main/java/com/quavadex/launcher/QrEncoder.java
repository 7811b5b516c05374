/*
 * Turns text into a QR module matrix and, through encode, into a bitmap. encodeMatrix picks the
 * smallest version from 1 to 10 whose data capacity holds the UTF-8 bytes plus the byte-mode
 * header. It packs header, data, terminator and pad bytes into codewords, then adds Reed–Solomon
 * error correction per block and interleaves the blocks. An instance sized for that version draws
 * the fixed patterns, which fill isFunction, places the codeword bits in zigzag order, masks, and
 * writes the format bits. This order matters because placement and masking skip every module
 * marked in isFunction.
 */
package com.quavadex.launcher;

import android.graphics.Bitmap;
import android.graphics.Color;

import java.nio.charset.StandardCharsets;

/**
 * Minimal QR code encoder for the pairing and upload links shown on screen: byte mode, error
 * correction level L, versions 1 to 10 (up to 271 bytes), mask pattern 0.
 */
public final class QrEncoder {
    /**
     * Error-correction codewords per block, indexed by version; slot 0 is unused so the version
     * indexes directly.
     */
    private static final int[] EC_PER_BLOCK = {0, 7, 10, 15, 20, 26, 18, 20, 24, 30, 18};
    /**
     * Blocks per version; version 10 has 4 blocks of 18 error-correction codewords, 72 in all.
     */
    private static final int[] NUM_BLOCKS = {0, 1, 1, 1, 1, 1, 2, 2, 2, 2, 4};

    private final int size;
    private final boolean[][] modules;
    /**
     * Marks modules owned by fixed patterns, so drawCodewords and applyMask leave them alone.
     */
    private final boolean[][] isFunction;

    private QrEncoder(int version) {
        // Side length in modules: version 1 gives 21, version 10 gives 57.
        size = version * 4 + 17;
        modules = new boolean[size][size];
        isFunction = new boolean[size][size];
    }

    /** The QR code of the text as a square bitmap of about sizePx pixels, with a quiet zone. */
    public static Bitmap encode(String text, int sizePx) {
        boolean[][] matrix = encodeMatrix(text);
        int count = matrix.length + 8;
        // Whole pixels per module, at least 1, so the bitmap can differ from sizePx: version 1
        // with sizePx 300 has 29 modules across and scale 10, giving 290 pixels.
        int scale = Math.max(1, sizePx / count);
        Bitmap bitmap = Bitmap.createBitmap(count * scale, count * scale, Bitmap.Config.RGB_565);
        // The white fill forms the quiet zone and the light modules; only dark modules are
        // painted.
        bitmap.eraseColor(Color.WHITE);
        for (int y = 0; y < matrix.length; y++) {
            for (int x = 0; x < matrix.length; x++) {
                if (matrix[y][x]) {
                    for (int dy = 0; dy < scale; dy++) {
                        for (int dx = 0; dx < scale; dx++) {
                            // The +4 shifts each module past the four-module quiet zone.
                            bitmap.setPixel((x + 4) * scale + dx, (y + 4) * scale + dy, Color.BLACK);
                        }
                    }
                }
            }
        }
        return bitmap;
    }

    /** The module matrix (true = dark), [row][column]. */
    public static boolean[][] encodeMatrix(String text) {
        byte[] data = text.getBytes(StandardCharsets.UTF_8);
        int version = 1;
        // Reserves whole bytes for the header: 4 mode bits plus an 8-bit length fit in 2 bytes up
        // to version 9, while the 16-bit length of version 10 needs 3. Version 1 holds 19 data
        // codewords, so text up to 17 bytes stays at version 1.
        while (version <= 10 && dataCodewords(version) < data.length + (version < 10 ? 2 : 3)) {
            version++;
        }
        // Version 10 holds 274 data codewords, so 271 bytes is the longest text that fits.
        if (version > 10) {
            throw new IllegalArgumentException("text too long for a QR code: " + data.length + " bytes");
        }
        // Segment: byte mode (0100), length, data, terminator, padding.
        int capacityBits = dataCodewords(version) * 8;
        BitBuffer bits = new BitBuffer();
        bits.append(4, 4);
        bits.append(data.length, version < 10 ? 8 : 16);
        for (byte b : data) {
            bits.append(b & 0xFF, 8);
        }
        // Terminator of up to four zero bits, cut short when capacity is nearly reached.
        bits.append(0, Math.min(4, capacityBits - bits.length));
        // Zero bits up to the next byte boundary, e.g. 3 when the length is 13.
        bits.append(0, (8 - bits.length % 8) % 8);
        // XOR with 0xEC ^ 0x11 swaps pad between 0xEC and 0x11 each round until capacity is
        // filled.
        for (int pad = 0xEC; bits.length < capacityBits; pad ^= 0xEC ^ 0x11) {
            bits.append(pad, 8);
        }
        // bits.length now equals capacityBits, so this holds exactly dataCodewords(version) bytes.
        byte[] codewords = new byte[bits.length / 8];
        for (int i = 0; i < bits.length; i++) {
            if (bits.get(i)) {
                // Bits are packed most significant first: bit 9 goes to byte 1 as 0x40.
                codewords[i >>> 3] |= (byte) (1 << (7 - (i & 7)));
            }
        }
        QrEncoder qr = new QrEncoder(version);
        // Drawn before the codewords so isFunction is complete when placement looks for free
        // modules.
        qr.drawFunctionPatterns(version);
        qr.drawCodewords(addEccAndInterleave(codewords, version));
        qr.applyMask();
        // Format bits go last and overwrite the area reserved inside drawFunctionPatterns.
        qr.drawFormatBits();
        return qr.modules;
    }

    /**
     * Modules left for data and error correction after the fixed patterns, including leftover bits
     * that fill no whole codeword; version 2 gives 384 minus 25 = 359, i.e. 44 codewords and 7
     * spare bits.
     */
    private static int rawDataModules(int version) {
        int result = (16 * version + 128) * version + 64;
        if (version >= 2) {
            int align = version / 7 + 2;
            result -= (25 * align - 10) * align - 55;
            if (version >= 7) {
                result -= 36;
            }
        }
        return result;
    }

    private static int dataCodewords(int version) {
        // Version 2: 44 codewords minus 10 for error correction leaves 34 for data.
        return rawDataModules(version) / 8 - EC_PER_BLOCK[version] * NUM_BLOCKS[version];
    }

    private static byte[] addEccAndInterleave(byte[] data, int version) {
        int numBlocks = NUM_BLOCKS[version];
        int eccLen = EC_PER_BLOCK[version];
        int rawCodewords = rawDataModules(version) / 8;
        // When codewords do not split evenly, the first numShort blocks are one shorter; version
        // 10 has 346 codewords in 4 blocks, so 2 blocks of 86 and 2 of 87, holding 68 and 69 data
        // bytes.
        int numShort = numBlocks - rawCodewords % numBlocks;
        int shortLen = rawCodewords / numBlocks;
        byte[] divisor = rsDivisor(eccLen);
        byte[][] blocks = new byte[numBlocks][];
        for (int i = 0, k = 0; i < numBlocks; i++) {
            int dataLen = shortLen - eccLen + (i < numShort ? 0 : 1);
            // Every block gets the long length; a short block leaves index shortLen - eccLen
            // empty, where a long block keeps its last data byte.
            byte[] block = new byte[shortLen + 1];
            System.arraycopy(data, k, block, 0, dataLen);
            k += dataLen;
            // The ECC comes from this block's slice of the input, which starts at k - dataLen.
            byte[] ecc = rsRemainder(data, k - dataLen, dataLen, divisor);
            System.arraycopy(ecc, 0, block, shortLen + 1 - eccLen, eccLen);
            blocks[i] = block;
        }
        byte[] result = new byte[rawCodewords];
        // Interleaves by taking byte i from each block in turn, short blocks first.
        for (int i = 0, k = 0; i < shortLen + 1; i++) {
            for (int j = 0; j < numBlocks; j++) {
                // The short blocks have no byte at the padding position.
                if (i != shortLen - eccLen || j >= numShort) {
                    result[k++] = blocks[j][i];
                }
            }
        }
        return result;
    }

    /**
     * Coefficients of the product of (x - 2^i) for i below degree, highest power first, with the
     * leading 1 left out.
     */
    private static byte[] rsDivisor(int degree) {
        byte[] result = new byte[degree];
        result[degree - 1] = 1;
        int root = 1;
        for (int i = 0; i < degree; i++) {
            for (int j = 0; j < degree; j++) {
                result[j] = (byte) gfMultiply(result[j] & 0xFF, root);
                if (j + 1 < degree) {
                    result[j] ^= result[j + 1];
                }
            }
            root = gfMultiply(root, 0x02);
        }
        return result;
    }

    /**
     * Remainder of the data bytes, shifted up by the divisor's degree, divided by the generator;
     * it becomes the block's ECC.
     */
    private static byte[] rsRemainder(byte[] data, int offset, int length, byte[] divisor) {
        byte[] result = new byte[divisor.length];
        for (int i = offset; i < offset + length; i++) {
            // factor is the current leading coefficient; the shift drops it before factor times
            // the divisor is subtracted.
            int factor = (data[i] ^ result[0]) & 0xFF;
            System.arraycopy(result, 1, result, 0, result.length - 1);
            result[result.length - 1] = 0;
            for (int j = 0; j < result.length; j++) {
                result[j] ^= (byte) gfMultiply(divisor[j] & 0xFF, factor);
            }
        }
        return result;
    }

    /**
     * Multiplication in GF(2^8) reduced by 0x11D, scanning y from its top bit; x and y must be
     * 0..255. gfMultiply(0x80, 2) gives 0x100 ^ 0x11D = 0x1D.
     */
    private static int gfMultiply(int x, int y) {
        int z = 0;
        for (int i = 7; i >= 0; i--) {
            // Doubles z and subtracts 0x11D when bit 8 would be set, keeping z within 8 bits.
            z = (z << 1) ^ ((z >>> 7) * 0x11D);
            z ^= ((y >>> i) & 1) * x;
        }
        return z & 0xFF;
    }

    private void setFunction(int x, int y, boolean dark) {
        modules[y][x] = dark;
        isFunction[y][x] = true;
    }

    private void drawFunctionPatterns(int version) {
        for (int i = 0; i < size; i++) {
            // Timing lines along row and column 6, dark at even indices; the finders drawn next
            // overwrite their ends.
            setFunction(6, i, i % 2 == 0);
            setFunction(i, 6, i % 2 == 0);
        }
        // Finder centers near three corners; each 9 by 9 area includes the light separator and is
        // clipped at the edge.
        drawFinder(3, 3);
        drawFinder(size - 4, 3);
        drawFinder(3, size - 4);
        int[] align = alignmentPositions(version);
        for (int i = 0; i < align.length; i++) {
            for (int j = 0; j < align.length; j++) {
                boolean corner = (i == 0 && j == 0) || (i == 0 && j == align.length - 1) || (i == align.length - 1 && j == 0);
                if (!corner) {
                    for (int dy = -2; dy <= 2; dy++) {
                        for (int dx = -2; dx <= 2; dx++) {
                            // Dark center and outer ring at distance 2, light ring at distance 1.
                            setFunction(align[i] + dx, align[j] + dy, Math.max(Math.abs(dx), Math.abs(dy)) != 1);
                        }
                    }
                }
            }
        }
        // Reserve the format areas now; they are drawn after masking.
        drawFormatBits();
        // From version 7 on there are 18 version bits: the 6-bit version above a 12-bit remainder
        // from the 0x1F25 polynomial.
        if (version >= 7) {
            int rem = version;
            for (int i = 0; i < 12; i++) {
                rem = (rem << 1) ^ ((rem >>> 11) * 0x1F25);
            }
            int bits = version << 12 | rem;
            for (int i = 0; i < 18; i++) {
                boolean bit = ((bits >>> i) & 1) != 0;
                // Bit i lands in columns size-11..size-9, row i/3 near the top right, and at the
                // transposed spot near the bottom left.
                int a = size - 11 + i % 3;
                int b = i / 3;
                setFunction(a, b, bit);
                setFunction(b, a, bit);
            }
        }
    }

    private void drawFinder(int cx, int cy) {
        for (int dy = -4; dy <= 4; dy++) {
            for (int dx = -4; dx <= 4; dx++) {
                // Chebyshev distance from the center: 0, 1 and 3 are dark, 2 and 4 light.
                int dist = Math.max(Math.abs(dx), Math.abs(dy));
                int x = cx + dx;
                int y = cy + dy;
                if (x >= 0 && x < size && y >= 0 && y < size) {
                    setFunction(x, y, dist != 2 && dist != 4);
                }
            }
        }
    }

    private int[] alignmentPositions(int version) {
        if (version == 1) {
            return new int[0];
        }
        int count = version / 7 + 2;
        // Even spacing between the later coordinates; version 7 has count 3 and step (28 + 6 + 1)
        // / 4 * 2 = 16, so size 45 gives 6, 22, 38.
        int step = (version * 4 + count * 2 + 1) / (count * 2 - 2) * 2;
        int[] result = new int[count];
        result[0] = 6;
        for (int i = result.length - 1, pos = size - 7; i >= 1; i--, pos -= step) {
            result[i] = pos;
        }
        return result;
    }

    private void drawFormatBits() {
        // Level L is 01, mask 0.
        int data = 1 << 3;
        int rem = data;
        for (int i = 0; i < 10; i++) {
            // 10-bit remainder of the 5 data bits divided by 0x537.
            rem = (rem << 1) ^ ((rem >>> 9) * 0x537);
        }
        int bits = (data << 10 | rem) ^ 0x5412;
        // First copy around the top-left finder: bits 0..5 down column 8, skipping timing row 6,
        // bits 6..8 at the corner, then bits 9..14 leftward along row 8.
        for (int i = 0; i <= 5; i++) {
            setFunction(8, i, bit(bits, i));
        }
        setFunction(8, 7, bit(bits, 6));
        setFunction(8, 8, bit(bits, 7));
        setFunction(7, 8, bit(bits, 8));
        for (int i = 9; i < 15; i++) {
            setFunction(14 - i, 8, bit(bits, i));
        }
        // Second copy: bits 0..7 leftward along row 8 from the right edge, then bits 8..14 down
        // column 8 at the bottom.
        for (int i = 0; i < 8; i++) {
            setFunction(size - 1 - i, 8, bit(bits, i));
        }
        for (int i = 8; i < 15; i++) {
            setFunction(8, size - 15 + i, bit(bits, i));
        }
        setFunction(8, size - 8, true);
    }

    private static boolean bit(int value, int index) {
        return ((value >>> index) & 1) != 0;
    }

    /**
     * Places bits in column pairs from the right edge, right column first, alternating upward and
     * downward.
     */
    private void drawCodewords(byte[] data) {
        int i = 0;
        for (int right = size - 1; right >= 1; right -= 2) {
            // Column 6 holds the timing line, so the pair after 8,7 is 5,4.
            if (right == 6) {
                right = 5;
            }
            for (int vert = 0; vert < size; vert++) {
                for (int j = 0; j < 2; j++) {
                    int x = right - j;
                    // Uses right + 1 so the direction still alternates after the shift: at version
                    // 1 the pairs at 20 and 8 go up, the pair at 5 goes down.
                    boolean upward = ((right + 1) & 2) == 0;
                    int y = upward ? size - 1 - vert : vert;
                    // Modules left after the last codeword bit stay light before masking, e.g. 7
                    // at version 2.
                    if (!isFunction[y][x] && i < data.length * 8) {
                        modules[y][x] = bit(data[i >>> 3], 7 - (i & 7));
                        i++;
                    }
                }
            }
        }
    }

    private void applyMask() {
        for (int y = 0; y < size; y++) {
            for (int x = 0; x < size; x++) {
                // Mask 0 flips the data modules where row plus column is even.
                if (!isFunction[y][x] && (x + y) % 2 == 0) {
                    modules[y][x] = !modules[y][x];
                }
            }
        }
    }

    private static final class BitBuffer {
        private boolean[] data = new boolean[64];
        int length;

        void append(int value, int count) {
            // Appends the low count bits of value, highest first; count 0 adds nothing.
            for (int i = count - 1; i >= 0; i--) {
                if (length == data.length) {
                    data = java.util.Arrays.copyOf(data, data.length * 2);
                }
                data[length++] = ((value >>> i) & 1) != 0;
            }
        }

        boolean get(int index) {
            return data[index];
        }
    }
}
