/*
 * Holds a reference count and head and tail links. obtain reuses an instance from a shared 20-slot
 * pool, or makes a new one when the pool is empty.
 */
package com.quavadex.launcher;

public final class RecyclableHolder {
    public static final ObjectPool POOL = new ObjectPool(20, 4);
    public int refCount;
    public ViewBoundsState head;
    public ViewBoundsState tail;

    public static RecyclableHolder obtain() {
        RecyclableHolder recyclableHolder = (RecyclableHolder) POOL.pop();
        return recyclableHolder == null ? new RecyclableHolder() : recyclableHolder;
    }
}
