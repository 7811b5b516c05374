package com.quavadex.launcher;

import kotlin.jvm.functions.Function1;

/**
 * Predicate over saved button mappings: true for the mapping with the same id as the given one
 * (used to delete it).
 */
public final class MappingFilter implements Function1<Object, Boolean> {
    public final int kind;
    public final MappedButton button;

    public MappingFilter(int kind, MappedButton button) {
        this.kind = kind;
        this.button = button;
    }

    @Override
    public final Boolean invoke(Object value) {
        return Boolean.valueOf(((MappedButton) value).id.equals(button.id));
    }
}
