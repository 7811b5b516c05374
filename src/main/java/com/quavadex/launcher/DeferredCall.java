/*
 * Runnable that holds a callback, a catalog item and a kind code, and when run hands the item to
 * the callback's onItemResolved, so the call can be posted and run later.
 */
package com.quavadex.launcher;

public final class DeferredCall implements Runnable {
    public final ShowItemCallback callback;
    public final int kind;
    public final CatalogItem item;

    /**
     * The kind is the last argument here but is stored first; only 0 and non-zero are told apart
     * in run.
     */
    public DeferredCall(ShowItemCallback onItemActionCallback, CatalogItem item, int kind) {
        this.kind = kind;
        this.callback = onItemActionCallback;
        this.item = item;
    }

    @Override
    public final void run() {
        int currentKind = this.kind;
        CatalogItem mediaItem = this.item;
        ShowItemCallback onItemActionCallback = this.callback;
        // Both kinds do the same thing: read HomeOverride.instance, then pass the item to
        // onItemResolved.
        switch (currentKind) {
            case 0: {
                HomeOverride home = HomeOverride.instance;
                onItemActionCallback.onItemResolved(mediaItem);
                break;
            }
            default: {
                HomeOverride home = HomeOverride.instance;
                onItemActionCallback.onItemResolved(mediaItem);
                break;
            }
        }
    }
}
