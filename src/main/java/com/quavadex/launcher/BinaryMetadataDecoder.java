/*
 * decode collects entries in a list and always returns them wrapped in MetadataEntries, empty when
 * nothing matched. For kind 0 it passes the backing array and limit to decodeAit, which walks the
 * table with a plain byte index. decodeAit adds an AitDescriptor for an application only when that
 * application has both an HTTP URL base and a simple application location. An array too short for
 * a declared length throws IndexOutOfBoundsException, which ends parsing but keeps the entries
 * added so far.
 */
package com.quavadex.launcher;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

/**
 * Decoder for two binary metadata formats, chosen by kind: 0 = DVB application information table
 * (AIT, one AitDescriptor per application with an HTTP URL), 1 = emsg event messages. The project
 * has no entry class for event messages, so kind 1 gives no entries.
 */
public final class BinaryMetadataDecoder extends ObjectUtils {
    private static final int APPLICATION_INFORMATION_TABLE_ID = 0x74;
    private static final int DESCRIPTOR_TRANSPORT_PROTOCOL = 0x02;
    private static final int DESCRIPTOR_SIMPLE_APPLICATION_LOCATION = 0x15;
    private static final int TRANSPORT_PROTOCOL_HTTP = 3;

    public final int kind;

    public BinaryMetadataDecoder(int kind) {
        this.kind = kind;
    }

    @Override
    public MetadataEntries decode(SampleBuffer buffer, ByteBuffer data) {
        ArrayList<RemoteData> entries = new ArrayList<>();
        if (this.kind == 0) {
            try {
                decodeAit(data.array(), data.limit(), entries);
            } catch (IndexOutOfBoundsException e) {
                // Truncated table: keep the applications read so far.
            }
        }
        return new MetadataEntries(entries);
    }

    private static void decodeAit(byte[] d, int limit, ArrayList<RemoteData> entries) {
        // Input shorter than 10 bytes, or with a different first byte, yields no entries.
        if (limit < 10 || (d[0] & 0xFF) != APPLICATION_INFORMATION_TABLE_ID) {
            return;
        }
        // table_id, section header (3 bytes), application_type, version, section numbers (5 bytes).
        int pos = 8;
        // Lengths are 12 bits: the low nibble of the first byte, then the whole second byte. For
        // example, bytes 0xF0 0x05 give 5.
        int commonDescriptorsLength = ((d[pos] & 0x0F) << 8) | (d[pos + 1] & 0xFF);
        pos += 2 + commonDescriptorsLength;
        int applicationLoopLength = ((d[pos] & 0x0F) << 8) | (d[pos + 1] & 0xFF);
        pos += 2;
        // The application loop is clamped to the data limit, so a too-large declared length cannot
        // send the loop past the valid bytes.
        int loopEnd = Math.min(limit, pos + applicationLoopLength);
        // Each application needs a full 9-byte header (ids, control code, descriptor length)
        // before it is read.
        while (pos + 9 <= loopEnd) {
            // organisation_id (4 bytes), application_id (2 bytes).
            int controlCode = d[pos + 6] & 0xFF;
            int descriptorsLength = ((d[pos + 7] & 0x0F) << 8) | (d[pos + 8] & 0xFF);
            pos += 9;
            // Descriptors of one application may not run past the end of the application loop.
            int descriptorsEnd = Math.min(loopEnd, pos + descriptorsLength);
            String urlBase = null;
            String urlExtension = null;
            while (pos + 2 <= descriptorsEnd) {
                int tag = d[pos] & 0xFF;
                int length = d[pos + 1] & 0xFF;
                // next is computed from the declared length before any field is read, so each
                // descriptor is skipped by its full length whatever part of it was parsed.
                int next = pos + 2 + length;
                pos += 2;
                if (tag == DESCRIPTOR_TRANSPORT_PROTOCOL) {
                    int protocolId = ((d[pos] & 0xFF) << 8) | (d[pos + 1] & 0xFF);
                    pos += 3; // protocol_id, transport_protocol_label
                    if (protocolId == TRANSPORT_PROTOCOL_HTTP) {
                        // Selector bytes hold a length-prefixed URL base, then a count of
                        // length-prefixed extensions, which are skipped. If several bases appear,
                        // the last one wins.
                        while (pos < next) {
                            int urlBaseLength = d[pos] & 0xFF;
                            urlBase = new String(d, pos + 1, urlBaseLength, StandardCharsets.US_ASCII);
                            pos += 1 + urlBaseLength;
                            int extensionCount = d[pos] & 0xFF;
                            pos++;
                            for (int i = 0; i < extensionCount; i++) {
                                pos += 1 + (d[pos] & 0xFF);
                            }
                        }
                    }
                } else if (tag == DESCRIPTOR_SIMPLE_APPLICATION_LOCATION) {
                    // The location is the whole descriptor body, read as ASCII.
                    urlExtension = new String(d, pos, length, StandardCharsets.US_ASCII);
                }
                pos = next;
            }
            // This realigns to the end of the application's descriptors, so the next application
            // header is read from the right offset.
            pos = descriptorsEnd;
            // The URL is plain concatenation: base "x/" and location "y" give "x/y".
            if (urlBase != null && urlExtension != null) {
                entries.add(new AitDescriptor(urlBase + urlExtension, controlCode));
            }
        }
    }
}
