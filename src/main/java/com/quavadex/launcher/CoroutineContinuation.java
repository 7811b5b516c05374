/*
 * Holds the saved locals of Repository.loadCandidates between suspensions. Resuming stores the
 * incoming result, sets the sign bit of label, and calls loadCandidates again with this object,
 * which reads back the iterator, key, position and candidates kept here.
 */
package com.quavadex.launcher;

import java.util.Iterator;

public final class CoroutineContinuation extends BaseTask {

    public final Repository owner;
    public Object result;
    public int label;

    public Iterator iterator;
    public StorageHelper flow;
    public String key;
    public int position;
    public StreamCandidate current;
    public StreamCandidate next;
    public ResultCollector collector;

    public CoroutineContinuation(Repository repository, BaseTask baseTask) {
        super(baseTask);
        this.owner = repository;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return this.owner.loadCandidates(null, 0, this);
    }
}
