package com.quavadex.launcher;

public final class DeferredCall implements Runnable {
    public final ItemActionCallback callback;
    public final int kind;
    public final CatalogItem item;

    public DeferredCall(ItemActionCallback onItemActionCallback, CatalogItem item, int kind) {
        this.kind = kind;
        this.callback = onItemActionCallback;
        this.item = item;
    }

    @Override
    public final void run() {
        int currentKind = this.kind;
        CatalogItem mediaItem = this.item;
        ItemActionCallback onItemActionCallback = this.callback;
        // Both kinds do the same thing: read HomeOverride.instance, then pass the item to
        // onItemAction.
        switch (currentKind) {
            case 0: {
                HomeOverride home = HomeOverride.instance;
                onItemActionCallback.onItemAction(mediaItem);
                break;
            }
            default: {
                HomeOverride home = HomeOverride.instance;
                onItemActionCallback.onItemAction(mediaItem);
                break;
            }
        }
    }
}
