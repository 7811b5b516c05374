/*
 * Receives track sinks requested by id and type, a seek map, and the end-of-tracks signal.
 */
package com.quavadex.launcher;

public interface ExtractorOutput {
   OperationManager pool = new OperationManager(10);

   void endTracks();

   void setSeekMap(SeekMap seekMap);

   TrackSink track(int id, int type);
}
