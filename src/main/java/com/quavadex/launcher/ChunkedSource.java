/*
 * Reads an HTTP body sent with chunked transfer coding from the exchange's buffered source, and
 * hands callers only the chunk payloads. Each read either continues the current chunk or first
 * parses the next size line. A zero size ends the body: trailers are then read from the codec and
 * passed with url to the client's cookieJar. close tries to drain any unread rest, and if that
 * fails it marks the connection for no new exchanges.
 */
package com.quavadex.launcher;

import java.io.IOException;
import java.net.ProtocolException;

import okhttp3.HttpUrl;

public final class ChunkedSource extends ForwardingSource {
    public final HttpExchange exchange;
    /**
     * Cleared once the zero-size chunk is seen; after that read returns -1 and close skips
     * draining.
     */
    public boolean hasMoreChunks;
    /**
     * -1 means no size line has been read yet; 0 means the current chunk is fully read and its
     * closing line break is still in the source.
     */
    public long bytesRemaining = -1;
    /**
     * Used only when passing trailer headers to the cookie jar.
     */
    public final HttpUrl url;

    public ChunkedSource(HttpExchange exchange, HttpUrl httpUrl) {
        super(exchange);
        this.exchange = exchange;
        this.url = httpUrl;
        hasMoreChunks = true;
    }

    @Override
    public final void close() {
        if (this.closed) {
            return;
        }
        if (this.hasMoreChunks) {
            boolean z = false;
            try {
                z = Util.discard(this, 100);
            } catch (Exception e) {
                // I/O errors arrive unchecked here and only mean the body could not be drained
                if (!(e instanceof IOException)) {
                    throw e;
                }
            }
            // A false result or an I/O error means part of the body is still unread, so the
            // connection cannot serve further exchanges.
            if (!z) {
                this.exchange.connection.noNewExchanges();
                endOfInput();
            }
        }
        this.closed = true;
    }

    @Override
    public final long read(long j, Buffer2 buffer2) {
        try {
            String m;
            HttpExchange httpExchange = this.exchange;
            BufferedSource bufferedSource = httpExchange.source;
            if (this.closed) {
                Logger2.throwIllegalState("closed");
                return 0L;
            } else if (!this.hasMoreChunks) {
                return -1L;
            } else {
                long j2 = this.bytesRemaining;
                if (j2 == 0 || j2 == -1) {
                    // Between chunks, the line break after the previous payload must be consumed
                    // before the next size line. Before the first chunk there is none to consume.
                    if (j2 != -1) {
                        bufferedSource.readLine();
                    }
                    try {
                        this.bytesRemaining = bufferedSource.readHexLong();
                        m = StringUtils.trim(bufferedSource.readLine()).toString();
                    } catch (NumberFormatException e) {
                        throw new ProtocolException(e.getMessage());
                    }
                    // After the size, the line must be empty or hold an extension starting with
                    // ';'. A trailing ';x=1' passes, while ' abc' trims to 'abc' and fails.
                    if (this.bytesRemaining < 0 || (m.length() > 0 && !StringMatcher.startsWith(m, ";", false))) {
                        throw new ProtocolException("expected chunk size and optional extensions but was \"" + this.bytesRemaining + m + "\"");
                    } else if (this.bytesRemaining == 0) {
                        this.hasMoreChunks = false;
                        Codec_okhttpKt codec_okhttpKt = httpExchange.codec;
                        httpExchange.trailers = codec_okhttpKt.trailers();
                        OkHttpClient okHttpClient = httpExchange.client;
                        okHttpClient.getClass();
                        DerType derType = okHttpClient.cookieJar;
                        Headers growableBitSet = httpExchange.trailers;
                        growableBitSet.getClass();
                        HttpHeaders.receiveHeaders(derType, this.url, growableBitSet);
                        endOfInput();
                    }
                    if (!this.hasMoreChunks) {
                        return -1L;
                    }
                }
                // Reads at most the requested count and 8192 bytes, and never past the end of the
                // current chunk.
                long read = super.read(Math.min(j, Math.min(8192L, this.bytesRemaining)), buffer2);
                if (read != -1) {
                    this.bytesRemaining -= read;
                    return read;
                }
                // The source ended inside a chunk, so the body is truncated and the connection's
                // stream is left mid-message.
                httpExchange.connection.noNewExchanges();
                ProtocolException exception = new ProtocolException("unexpected end of stream");
                endOfInput();
                throw exception;
            }
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    // Rethrows checked exceptions without declaring them, as the overridden signature declares none.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
