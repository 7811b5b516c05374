package com.quavadex.launcher;

/**
 * Maps an index to an element of the target list; kind 4 reads a regex match group
 * (MatchGroupList2.get).
 */
public final class IndexMapper implements Tagged, UnaryFunction {
    public final int kind;
    public final Object target;

    public IndexMapper(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final Object invoke(Object value) {
        switch (this.kind) {
            case 4:
                return ((MatchGroupList2) this.target).get(((Integer) value).intValue());
            default:
                throw new IllegalStateException("Unknown index mapper kind: " + this.kind);
        }
    }
}
