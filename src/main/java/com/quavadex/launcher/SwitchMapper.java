package com.quavadex.launcher;

import android.view.accessibility.AccessibilityNodeInfo;

/**
 * One-argument function picked by kind:
 * 0, 1 - catalog filter: the legacy combined "simkl_for_you" catalog (replaced by the movie and
 *        show For You catalogs once Simkl is connected);
 * 2 - catalog filter: every For You catalog (dropped when Simkl is disconnected);
 * 3 - accessibility filter: a clickable, visible node (a button of the home screen's action row);
 * 21 to 24 - poster gradient alpha at a position 0..1: 21 the full-layout left shade, 22 the
 *        lighter logo-layout shade, 23 the top shade, 24 the bottom shade.
 */
public final class SwitchMapper implements UnaryFunction {
    public final int kind;

    public SwitchMapper(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object invoke(Object value) {
        switch (this.kind) {
            case 0:
            case 1:
                return Boolean.valueOf("simkl_for_you".equals(((CatalogConfig) value).id));
            case 2:
                return Boolean.valueOf(ForYouCatalog.isForYouCatalog(((CatalogConfig) value).id));
            case 3: {
                AccessibilityNodeInfo node = (AccessibilityNodeInfo) value;
                return Boolean.valueOf(node.isClickable() && node.isVisibleToUser());
            }
            case 21: {
                float x = ((Number) value).floatValue();
                return Float.valueOf(0.95f * (1f - smooth(x / 0.7f)));
            }
            case 22: {
                float x = ((Number) value).floatValue();
                return Float.valueOf(0.8f * (1f - smooth(x / 0.55f)));
            }
            case 23: {
                float x = ((Number) value).floatValue();
                return Float.valueOf(0.6f * (1f - smooth(x / 0.3f)));
            }
            case 24: {
                float x = ((Number) value).floatValue();
                return Float.valueOf(0.9f * smooth((x - 0.5f) / 0.5f));
            }
            default:
                throw new IllegalArgumentException("Unknown SwitchMapper kind " + this.kind);
        }
    }

    /** Smoothstep of t clamped to 0..1. */
    private static float smooth(float t) {
        float c = Math.max(0f, Math.min(1f, t));
        return c * c * (3f - 2f * c);
    }
}
