/*
 * Contract for a continuation that receives data and an output function and creates players from
 * requests.
 */
package com.quavadex.launcher;

public interface PlayerSource
extends Continuation {
    public void setData(Object object);

    public void setOutput(UnaryFunction unaryFunction);

    public Marker createPlayer(PlayerRequest request);
}
