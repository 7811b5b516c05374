package com.quavadex.launcher;

import android.net.Uri;

import java.io.IOException;
import java.util.Map;

/**
 * A source of bytes that is opened for a DataSpec, read in pieces and closed.
 */
public interface DataSource {
    /** The listener is told about transfers from now on. */
    void addTransferListener(SourceListener listener);

    /** Opens the data; returns its length in bytes, or -1 when unknown. */
    long open(DataSpec dataSpec) throws IOException;

    /** Reads up to length bytes into buffer; returns how many, or -1 at the end. */
    int read(byte[] buffer, int offset, int length) throws IOException;

    /** The address being read (after redirects), or null when not open. */
    Uri getUri();

    /** The response headers of the open source; empty when it has none. */
    Map getResponseHeaders();

    void close() throws IOException;
}
