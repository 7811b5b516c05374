package com.quavadex.launcher

import android.view.View
import android.view.ViewGroup

// Yields this view followed by all of its descendants, depth first.
internal fun View.viewTree(): Sequence<View> = sequence {
    yieldViewTree(this@viewTree)
}

/**
 * Pre-order recursion yields each parent before its children. Nesting depth sets the recursion
 * depth.
 */
private suspend fun SequenceScope<View>.yieldViewTree(v: View) {
    yield(v)
    if (v is ViewGroup) {
        for (i in 0 until v.childCount) {
            yieldViewTree(v.getChildAt(i))
        }
    }
}
