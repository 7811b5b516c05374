/*
 * Wraps another data source and passes each call through to it, adding two pieces of state: a
 * running count of the bytes that reads have returned, and the URI of the latest open. open first
 * stores the requested URI, then replaces it with the upstream's resolved URI when one is
 * reported, whether opening succeeds or throws.
 */
package com.quavadex.launcher;

import android.net.Uri;

import java.io.IOException;
import java.util.Collections;
import java.util.Map;

public final class ByteCountingDataSource implements DataSource {
    /**
     * Grows by every non-negative read result and is never reset by open, so it totals across
     * opens; reads returning 4096, 1000 and then -1 leave it at 5096.
     */
    public long bytesRead;
    public final DataSource upstream;
    public Uri uri;

    public ByteCountingDataSource(DataSource upstream) {
        // Dereferencing the argument throws NullPointerException at once for a null upstream,
        // instead of on first use.
        upstream.getClass();
        this.upstream = upstream;
        uri = Uri.EMPTY;
        Map map = Collections.EMPTY_MAP;
    }

    @Override
    public final void close() throws IOException {
        upstream.close();
    }

    @Override
    public final long open(DataSpec dataSpec) throws IOException {
        DataSource source = upstream;
        // Stored before the upstream open, so the requested URI is kept even if opening fails
        // before the upstream can report its own.
        uri = dataSpec.uri;
        Map map = Collections.EMPTY_MAP;
        try {
            long length = source.open(dataSpec);
            Uri uri = source.getUri();
            if (uri != null) {
                this.uri = uri;
            }
            source.getResponseHeaders();
            return length;
        } catch (Throwable th) {
            // On failure the upstream may already know a resolved URI, so it is copied before the
            // exception is rethrown unchanged.
            Uri uri2 = source.getUri();
            if (uri2 != null) {
                this.uri = uri2;
            }
            source.getResponseHeaders();
            throw th;
        }
    }

    @Override
    public final Map getResponseHeaders() {
        return upstream.getResponseHeaders();
    }

    @Override
    public final Uri getUri() {
        // Answers from the upstream, not from the uri field, so this can differ from what open
        // recorded.
        return upstream.getUri();
    }

    @Override
    public final void addTransferListener(SourceListener sourceListener) {
        sourceListener.getClass();
        upstream.addTransferListener(sourceListener);
    }

    @Override
    public final int read(byte[] buffer, int offset, int length) throws IOException {
        int read = upstream.read(buffer, offset, length);
        // -1 marks end of input and is not added, or the count would drop by one.
        if (read != -1) {
            bytesRead += read;
        }
        return read;
    }
}
