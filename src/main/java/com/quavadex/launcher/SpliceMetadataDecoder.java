/*
 * Reads the splice command type at a fixed offset of an SCTE-35 section and, for a schedule
 * command, walks its events byte by byte with one running position that each field read advances.
 * decode builds the entry list, parseSchedule returns the events, and readUnsignedInt supplies
 * every 32-bit big-endian field. A read past the array ends the parse through the caught
 * exception, leaving the list as it was before the failing command.
 */
package com.quavadex.launcher;

import java.nio.ByteBuffer;
import java.util.ArrayList;

/**
 * SCTE-35 splice_info_section decoder. splice_null gives an EmptyParcelable and splice_schedule an
 * EntryListParcel of its events; the project has no entry classes for splice_insert, time_signal or
 * private commands, so those give no entries.
 */
public final class SpliceMetadataDecoder extends ObjectUtils {
    private static final int TYPE_SPLICE_NULL = 0x00;
    private static final int TYPE_SPLICE_SCHEDULE = 0x04;
    /**
     * Stays in utcSpliceTime and breakDurationUs when the event does not carry that field.
     */
    private static final long TIME_UNSET = -9223372036854775807L;

    @Override
    public MetadataEntries decode(SampleBuffer buffer, ByteBuffer data) {
        ArrayList<RemoteData> entries = new ArrayList<>();
        byte[] d = data.array();
        int limit = data.limit();
        // Byte 13 must exist before the command type can be read, so shorter data gives an empty
        // entry list.
        if (limit < 14) {
            return new MetadataEntries(entries);
        }
        // table_id, section_length (3), protocol_version, encryption + pts_adjustment (5), cw_index,
        // tier + splice_command_length (3), then splice_command_type at byte 13.
        int commandType = d[13] & 0xFF;
        // An exception from parseSchedule is thrown before add runs, so a truncated schedule adds
        // nothing.
        try {
            if (commandType == TYPE_SPLICE_NULL) {
                entries.add(new EmptyParcelable());
            } else if (commandType == TYPE_SPLICE_SCHEDULE) {
                entries.add(new EntryListParcel(parseSchedule(d, 14)));
            }
        } catch (ArrayIndexOutOfBoundsException e) {
            // Truncated command: no entry.
        }
        return new MetadataEntries(entries);
    }

    private static ArrayList<TrackSnapshot> parseSchedule(byte[] d, int pos) {
        int spliceCount = d[pos++] & 0xFF;
        ArrayList<TrackSnapshot> events = new ArrayList<>(spliceCount);
        for (int i = 0; i < spliceCount; i++) {
            long spliceEventId = readUnsignedInt(d, pos);
            pos += 4;
            boolean cancelIndicator = (d[pos++] & 0x80) != 0;
            boolean outOfNetwork = false;
            boolean programSplice = false;
            boolean autoReturn = false;
            long utcSpliceTime = TIME_UNSET;
            long breakDurationUs = TIME_UNSET;
            ArrayList<IndexedTimestamp> components = new ArrayList<>();
            int uniqueProgramId = 0;
            int availNum = 0;
            int availsExpected = 0;
            // A cancelled event carries no further fields, so its flags, times, components and
            // avail numbers keep their defaults.
            if (!cancelIndicator) {
                int header = d[pos++] & 0xFF;
                outOfNetwork = (header & 0x80) != 0;
                programSplice = (header & 0x40) != 0;
                boolean durationFlag = (header & 0x20) != 0;
                // A program splice carries one 32-bit time. Otherwise a count byte is followed by
                // five bytes per component: a tag and then a 32-bit time.
                if (programSplice) {
                    utcSpliceTime = readUnsignedInt(d, pos);
                    pos += 4;
                } else {
                    int componentCount = d[pos++] & 0xFF;
                    for (int j = 0; j < componentCount; j++) {
                        int componentTag = d[pos++] & 0xFF;
                        components.add(new IndexedTimestamp(componentTag, readUnsignedInt(d, pos)));
                        pos += 4;
                    }
                }
                if (durationFlag) {
                    int first = d[pos++] & 0xFF;
                    autoReturn = (first & 0x80) != 0;
                    // The duration is 33 bits, and the low bit of the first byte is bit 32. It
                    // counts 90 kHz ticks, and multiplying before dividing keeps precision:
                    // 2,700,000 ticks give 2,700,000 * 1000 / 90 = 30,000,000 µs.
                    long breakDuration90k = ((long) (first & 0x01) << 32) | readUnsignedInt(d, pos);
                    pos += 4;
                    breakDurationUs = breakDuration90k * 1000 / 90;
                }
                uniqueProgramId = ((d[pos] & 0xFF) << 8) | (d[pos + 1] & 0xFF);
                availNum = d[pos + 2] & 0xFF;
                availsExpected = d[pos + 3] & 0xFF;
                pos += 4;
            }
            events.add(new TrackSnapshot(spliceEventId, cancelIndicator, outOfNetwork, programSplice, components,
                    utcSpliceTime, autoReturn, breakDurationUs, uniqueProgramId, availNum, availsExpected));
        }
        return events;
    }

    /**
     * Casting the first byte to long stops a top bit of 1 from making the value negative. The
     * lower three bytes fit in an int without reaching its sign bit.
     */
    private static long readUnsignedInt(byte[] d, int pos) {
        return ((long) (d[pos] & 0xFF) << 24) | ((d[pos + 1] & 0xFF) << 16) | ((d[pos + 2] & 0xFF) << 8) | (d[pos + 3] & 0xFF);
    }
}
