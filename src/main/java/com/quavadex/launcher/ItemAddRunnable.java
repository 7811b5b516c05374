/*
 * Shows the mapping screen for a pressed key or button pair, first creating and saving a default
 * mapping when ButtonMapperManager has none for it.
 */
package com.quavadex.launcher;

import java.util.ArrayList;

public final class ItemAddRunnable implements Runnable {
    public final int firstId;
    public final int secondId;
    public final MainActivity activity;

    public ItemAddRunnable(int primaryKeyCode, int keyCode2, MainActivity activity) {
        this.firstId = primaryKeyCode;
        this.secondId = keyCode2;
        this.activity = activity;
    }

    @Override
    public final void run() {
        int primaryKeyCode = firstId;
        int keyCode2 = secondId;
        MainActivity activity = this.activity;

        MappedButton mapped = ButtonMapperManager.findMapping(primaryKeyCode, keyCode2);
        if (mapped == null) {
            String id;
            // The id comes from whichever codes are non-zero: first 0 and second 5 give s_5, first
            // 3 alone gives k_3, both 3 and 7 give k_3_s_7, and both zero gives s_0.
            if (keyCode2 == 0 || primaryKeyCode == 0) {
                boolean useKey = primaryKeyCode != 0;
                if (useKey) {
                    id = "k_" + primaryKeyCode;
                } else {
                    id = "s_" + keyCode2;
                }
            } else {
                id = "k_" + primaryKeyCode + "_s_" + keyCode2;
            }
            String label = ButtonMapperManager.keyLabel(primaryKeyCode, keyCode2);
            mapped = new MappedButton(id, primaryKeyCode, keyCode2, label, null, null, null);

            ArrayList<MappedButton> list = ButtonMapperManager.mappings;
            // The shared list is locked while an entry with the same id is replaced or the new one
            // is appended, so each id appears at most once.
            synchronized (list) {
                int existingIndex = -1;
                int existingCount = list.size();
                for (int i = 0; i < existingCount; i++) {
                    if (list.get(i).id.equals(mapped.id)) {
                        existingIndex = i;
                        break;
                    }
                }
                if (existingIndex >= 0) {
                    list.set(existingIndex, mapped);
                } else {
                    list.add(mapped);
                }
            }
            // Saved after the lock is released, and only when a new mapping was created.
            ButtonMapperManager.saveMappings(activity);
        }
        activity.showButtonMapping(mapped, 0);
    }
}
