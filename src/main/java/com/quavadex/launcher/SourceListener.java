package com.quavadex.launcher;

/**
 * A listener of a DataSource's transfers, handed to the sources of the playlist when they are
 * prepared and on to their data sources (DataSource.addTransferListener). The engine copy only
 * passes it along; nothing in it reports a transfer, so it declares no callbacks.
 */
public interface SourceListener {
}
