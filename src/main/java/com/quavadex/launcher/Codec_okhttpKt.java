package com.quavadex.launcher;

import java.io.EOFException;
import java.util.ArrayList;

/**
 * Reads header blocks ("name: value" lines up to an empty line) from an HTTP/1 source.
 */
public final class Codec_okhttpKt {
    public final BufferedSource source;

    public Codec_okhttpKt(BufferedSource source) {
        this.source = source;
    }

    /**
     * The header lines after a chunked body. A line without ':' after its first character keeps
     * an empty name, and a leading ':' is taken as part of the name.
     */
    public Headers trailers() throws EOFException {
        ArrayList<String> namesAndValues = new ArrayList<>();
        while (true) {
            String line = this.source.readLine();
            if (line.isEmpty()) {
                break;
            }
            int index = line.indexOf(':', 1);
            if (index != -1) {
                namesAndValues.add(line.substring(0, index).trim());
                namesAndValues.add(line.substring(index + 1).trim());
            } else if (line.charAt(0) == ':') {
                namesAndValues.add("");
                namesAndValues.add(line.substring(1).trim());
            } else {
                namesAndValues.add("");
                namesAndValues.add(line.trim());
            }
        }
        return new Headers(namesAndValues.toArray(new String[0]));
    }
}
