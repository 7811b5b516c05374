package com.quavadex.launcher

// Yields the source's items in lists of 10; a shorter final list holds the remainder.
suspend fun <T> SequenceScope<List<T>>.collectChunks(source: Iterator<T>) {
    var skipCount = 0
    var batch = ArrayList<T>(10)
    while (source.hasNext()) {
        val item = source.next()
        if (skipCount > 0) {
            skipCount--
            continue
        }
        batch.add(item)
        if (batch.size == 10) {
            yield(batch)
            // A fresh list is allocated after each yield, so already-yielded batches stay intact.
            batch = ArrayList(10)
        }
    }
    // For example, 23 items yield 10, 10 and 3. An empty source yields nothing.
    if (batch.isNotEmpty()) {
        yield(batch)
    }
}
