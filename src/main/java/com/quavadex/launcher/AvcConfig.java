/*
 * Reads an AVC decoder configuration record into an immutable AvcConfig. The sequence and picture
 * parameter sets become start-code-prefixed byte arrays in initializationData. The first sequence
 * parameter set, if there is one, is decoded with Media3's NalUnitUtil to fill in size, bit
 * depths, reference frame count, pixel aspect ratio and the codecs string.
 */
package com.quavadex.launcher;

import androidx.media3.container.NalUnitUtil;

import java.util.ArrayList;

public final class AvcConfig {
    public final int chromaBitDepth;
    public final int chromaFormat;
    public final String codecs;
    public final int displayHeight;
    public final int displayWidth;
    /**
     * Parameter sets in the order read, sequence sets before picture sets, each a byte[] beginning
     * with NalConstants.START_CODE.
     */
    public final ArrayList initializationData;
    public final int lumaBitDepth;
    public final int maxNumRefFrames;
    /**
     * Byte size of each NAL unit length prefix in the sample data: 1, 2 or 4.
     */
    public final int nalUnitLengthFieldLength;
    public final float pixelWidthHeightRatio;
    public final int width;
    public final int height;

    public AvcConfig(ArrayList arrayList, int i, int i2, int i3, int i4, int i5, int i6, int i7, int i8, int i9, float f, String str) {
        this.initializationData = arrayList;
        this.nalUnitLengthFieldLength = i;
        this.width = i2;
        this.height = i3;
        this.displayWidth = i4;
        this.displayHeight = i5;
        this.lumaBitDepth = i6;
        this.chromaBitDepth = i7;
        this.chromaFormat = i8;
        this.maxNumRefFrames = i9;
        this.pixelWidthHeightRatio = f;
        this.codecs = str;
    }

    /**
     * Reads an AVC decoder configuration record. Truncated input surfaces as ParserException instead of
     * an index exception.
     */
    public static AvcConfig parse(PlaybackError parsableByteArray) throws ParserException {
        try {
            // Skips the version, profile, compatibility and level bytes of the record; the codecs
            // string takes its profile and level from the parsed SPS instead.
            parsableByteArray.skipBytes(4);
            // The low two bits store the prefix length minus one, so a stored 2 would give 3,
            // which is rejected. This IllegalStateException is not caught below, so it does not
            // become a ParserException.
            int unsignedByte = (parsableByteArray.readUnsignedByte() & 3) + 1;
            if (unsignedByte == 3) {
                throw new IllegalStateException();
            }
            ArrayList arrayList = new ArrayList();
            // The low five bits count the sequence parameter sets. The picture set count, read
            // later, uses the whole byte.
            int unsignedByte2 = parsableByteArray.readUnsignedByte() & 31;
            // Each length-prefixed NAL unit is stored with the start code in front
            for (int i = 0; i < unsignedByte2; i++) {
                int length = parsableByteArray.readUnsignedShort();
                int offset = parsableByteArray.position;
                parsableByteArray.skipBytes(length);
                byte[] data = parsableByteArray.data;
                // Four extra bytes hold the start code, so a 20-byte unit yields a 24-byte array.
                byte[] nalUnit = new byte[length + 4];
                System.arraycopy(NalConstants.START_CODE, 0, nalUnit, 0, 4);
                System.arraycopy(data, offset, nalUnit, 4, length);
                arrayList.add(nalUnit);
            }
            int unsignedByte3 = parsableByteArray.readUnsignedByte();
            for (int i2 = 0; i2 < unsignedByte3; i2++) {
                int length = parsableByteArray.readUnsignedShort();
                int offset = parsableByteArray.position;
                parsableByteArray.skipBytes(length);
                byte[] data = parsableByteArray.data;
                byte[] nalUnit = new byte[length + 4];
                System.arraycopy(NalConstants.START_CODE, 0, nalUnit, 0, 4);
                System.arraycopy(data, offset, nalUnit, 4, length);
                arrayList.add(nalUnit);
            }
            // Defaults used when there is no SPS: dimensions and bit depths of -1, 16 reference
            // frames, square pixels and a null codecs string.
            int i3 = -1;
            String str = null;
            float f = 1.0f;
            int i4 = -1;
            int i5 = -1;
            int i6 = -1;
            int i7 = -1;
            int i8 = -1;
            int i9 = -1;
            int i10 = 16;
            if (unsignedByte2 > 0) {
                NalUnitUtil.SpsData nalUnit = NalUnitUtil.parseSpsNalUnit((byte[]) arrayList.get(0), unsignedByte, ((byte[]) arrayList.get(0)).length);
                i3 = nalUnit.width;
                i4 = nalUnit.height;
                i5 = nalUnit.bitDepthLumaMinus8 + 8;
                i6 = nalUnit.bitDepthChromaMinus8 + 8;
                i7 = nalUnit.colorSpace;
                i8 = nalUnit.colorRange;
                i9 = nalUnit.colorTransfer;
                i10 = nalUnit.maxNumRefFrames;
                f = nalUnit.pixelWidthHeightRatio;
                Object[] objArr = {Integer.valueOf(nalUnit.profileIdc), Integer.valueOf(nalUnit.constraintsFlagsAndReservedZero2Bits), Integer.valueOf(nalUnit.levelIdc)};
                // Profile, constraint flags and level become two hex digits each. For example,
                // profile 100, flags 0 and level 40 give avc1.640028.
                str = String.format("avc1.%02X%02X%02X", objArr);
            }
            // Display size is set to the coded size, and chromaFormat is always -1.
            return new AvcConfig(arrayList, unsignedByte, i3, i4, i3, i4, i5, i6, -1, i10, f, str);
        } catch (ArrayIndexOutOfBoundsException e) {
            throw ParserException.create(e, "Error parsing AVC config");
        }
    }
}
