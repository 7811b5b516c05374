/*
 * Holds the saved locals of a suspended Repository.load call. invokeSuspend stores the resumed
 * value in result, sets the top bit of stateBits, and re-enters load with this object, from which
 * load continues.
 */
package com.quavadex.launcher;

import java.util.Iterator;

public final class StateMachineContinuation extends BaseTask {
    public String label;
    public Object source;
    public Object context;
    public Iterator iterator;
    public ValueHolder firstHolder;
    public ValueHolder secondHolder;
    public FetchResult fetchResult;
    public boolean flag;
    public int index;
    public Object result;
    public int stateBits;
    public final Repository outer;

    public StateMachineContinuation(Repository repository, BaseTask baseTask) {
        super(baseTask);
        this.outer = repository;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.stateBits |= Integer.MIN_VALUE;
        return Repository.load(this.outer, null, false, 0, this);
    }
}
