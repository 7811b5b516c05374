package com.quavadex.launcher;

import java.io.EOFException;
import java.net.ProtocolException;

/**
 * Reads a result from a response source and delivers a result to a call.
 */
public interface ResponseReader {

    /**
     * Reads a result from the given source.
     */
    Object read(DerInput source) throws EOFException, ProtocolException;

    /**
     * Delivers the given result to the call.
     */
    void deliver(writer call, Object result);
}
