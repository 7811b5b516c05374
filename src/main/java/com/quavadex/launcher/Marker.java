package com.quavadex.launcher;

/**
 * A named marker value (a symbol): compared by identity, printed as <name>. kind tells which
 * family of markers it belongs to.
 */
public class Marker {
    public final String symbol;
    public final int kind;

    public Marker(String symbol, int kind) {
        this.symbol = symbol;
        this.kind = kind;
    }

    @Override
    public String toString() {
        return "<" + this.symbol + ">";
    }
}
