/*
 * Function reference that builds a new permit segment from a numeric id and the previous segment;
 * CREATE_SEGMENT is the shared two-argument instance.
 */
package com.quavadex.launcher;

public final class SemaphoreSegmentCreator extends FunctionReferenceBase implements TwoArgFunction {
    public static final SemaphoreSegmentCreator CREATE_SEGMENT = new SemaphoreSegmentCreator(2, SemaphoreConstants.class, "createSegment",
            "createSegment(JLkotlinx/coroutines/sync/SemaphoreSegment;)Lkotlinx/coroutines/sync/SemaphoreSegment;", 1);

    public SemaphoreSegmentCreator(int arity, Class owner, String name, String signature, int flags) {
        super(arity, owner, name, signature, flags);
    }

    @Override
    public final Object apply(Object p0, Object p1) {
        // The id can arrive as any boxed Number, and every new segment gets 0 as its third
        // constructor argument.
        long id = ((Number) p0).longValue();
        PermitSegment previous = (PermitSegment) p1;
        int spinLimit = SemaphoreConstants.MAX_SPIN_CYCLES;
        return new PermitSegment(id, previous, 0);
    }
}
