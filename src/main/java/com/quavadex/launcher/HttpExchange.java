package com.quavadex.launcher;

/**
 * One HTTP/1 request and response over a connection: the socket's source and sink, the state of
 * the exchange (5 reading the body, 6 done, 3 request body closed) and the trailers read after a
 * chunked body.
 */
public final class HttpExchange {
    public final OkHttpClient client;
    public final ExchangeConnection connection;
    public final BufferedSource source;
    public final BufferedSink sink;
    public final Codec_okhttpKt codec;
    public int state;
    public Headers trailers;

    public HttpExchange(OkHttpClient client, ExchangeConnection connection, BufferedSource source, BufferedSink sink) {
        this.client = client;
        this.connection = connection;
        this.source = source;
        this.sink = sink;
        this.codec = new Codec_okhttpKt(source);
    }
}
