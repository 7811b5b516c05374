/*
 * One Thread type serves two jobs, chosen by the constructor. Mode 0 loops a SimpleDecoder until
 * decodeNextInputBuffer returns false, and mode 1 runs a TmdbResolveTask once; run casts target
 * back according to mode.
 */
package com.quavadex.launcher;

public final class SimpleDecoderThread extends Thread {
    public final int mode;
    public final Object target;

    public SimpleDecoderThread(SimpleDecoder value) {
        super("ExoPlayer:SimpleDecoder");
        this.mode = 0;
        this.target = value;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0:
                SimpleDecoder simpleDecoder = (SimpleDecoder) target;
                while (true) {
                    try {
                        if (!simpleDecoder.decodeNextInputBuffer()) {
                            return;
                        }
                    } catch (InterruptedException e) {
                        // An interrupt while decoding is rethrown unchecked, so the thread ends
                        // with an IllegalStateException.
                        throw new IllegalStateException(e);
                    }
                }
            default:
                ((TmdbResolveTask) target).execute();
                return;
        }
    }

    public SimpleDecoderThread(TmdbResolveTask value) {
        super();
        this.mode = 1;
        this.target = value;
    }
}
