/*
 * Runs one of three menu actions, chosen by which constructor set state. State 0 shows a popup
 * that can move a catalog row up or down or remove it. State 1 removes that catalog and reopens
 * the reorder screen at a clamped index. State 2 assigns an app entry to a mapped button. State 0
 * builds a state-1 instance as its remove action, and every branch returns Unit.
 */
package com.quavadex.launcher;

import kotlin.jvm.internal.Intrinsics;
import kotlin.Unit;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public final class MenuBuilder implements kotlin.jvm.functions.Function0, Task {
    /**
     * Set only by the constructor that ran. The first two constructors take the same types in a
     * different order, so swapping the arguments selects the other action.
     */
    public final int state;
    /**
     * Typed Object because it holds a CatalogConfig in states 0 and 1 and an AppEntry2 in state 2,
     * while list holds a List or a MappedButton; invoke casts both back.
     */
    public final Object target;
    public final Object list;
    public final int index;
    public final MainActivity activity;

    public MenuBuilder(int index, MainActivity mainActivity, List list, CatalogConfig target) {
        state = 0;
        this.index = index;
        this.activity = mainActivity;
        this.list = list;
        this.target = target;
    }

    public MenuBuilder(MainActivity mainActivity, CatalogConfig target, int index, List list) {
        state = 1;
        this.activity = mainActivity;
        this.target = target;
        this.index = index;
        this.list = list;
    }

    public MenuBuilder(MainActivity activity, MappedButton list, int index, AppEntry2 target) {
        state = 2;
        this.activity = activity;
        this.list = list;
        this.index = index;
        this.target = target;
    }

    /** As a menu option's action: same as invoke(). */
    @Override
    public final Object execute() {
        return invoke();
    }

    @Override
    public final Object invoke() {
        switch (this.state) {
            case 0: {
                int index = this.index;
                MainActivity activity = this.activity;
                List list = (List) this.list;
                CatalogConfig config = (CatalogConfig) this.target;
                boolean dpadAccepted = MainActivity.firstDpadAccepted;
                ArrayList entries = new ArrayList();
                // Move up needs a row above, so index 0 gets no move-up entry.
                if (index > 0) {
                    String label = activity.getString(R.string.move_up);
                    label.getClass();
                    // Only the last argument differs between the up and down tasks: 1 here and 2
                    // below.
                    ActionTask task = new ActionTask(activity, config, index, 1);
                    entries.add(new CatalogRowData(label, task));
                }
                // Move down needs a row below; with 3 rows, index 2 gets no move-down entry.
                if (index < list.size() - 1) {
                    String label = activity.getString(R.string.move_down);
                    label.getClass();
                    ActionTask task = new ActionTask(activity, config, index, 2);
                    entries.add(new CatalogRowData(label, task));
                }
                // Only catalogs whose provider is 2 can be removed, and the removal runs through a
                // state-1 builder for the same index and list.
                if (config.provider == 2) {
                    String label = activity.getString(R.string.remove_catalog);
                    label.getClass();
                    MenuBuilder task = new MenuBuilder(activity, config, index, list);
                    entries.add(new CatalogRowData(label, task));
                }
                View view = activity.getCurrentFocus();
                // If nothing has focus, the popup anchors to the settings list instead.
                if (view == null) {
                    view = activity.findViewById(R.id.settingsList);
                }
                view.getClass();
                activity.showPopupMenu(view, entries);
                return Unit.INSTANCE;
            }
            case 1: {
                MainActivity activity = this.activity;
                CatalogConfig config = (CatalogConfig) this.target;
                int index = this.index;
                List list = (List) this.list;
                boolean dpadAccepted = MainActivity.firstDpadAccepted;
                CatalogRepository repo = activity.getPaintingsRepository();
                String id = config.id;
                // Reading, filtering, saving and cache deletion all run as one block under the
                // repository's monitor.
                synchronized (repo) {
                    Iterable catalogs = repo.getCatalogs();
                    ArrayList<CatalogConfig> remaining = new ArrayList<>();
                    for (Object obj : catalogs) {
                        // Keeps every catalog with a different id, so all entries sharing this id
                        // are dropped; if the id is not present, the list is saved unchanged.
                        if (!kotlin.jvm.internal.Intrinsics.areEqual(((CatalogConfig) obj).id, id)) {
                            remaining.add((CatalogConfig) obj);
                        }
                    }
                    repo.saveCatalogConfig(remaining);
                    repo.deleteCatalogCache(id);
                }
                MainActivity.refreshAll(activity);
                // Clamps to size minus 2, which is the last row index once one row is gone from a
                // list that still counts it. For example, 4 rows at index 3 give 2, and a single
                // row gives -1, which is raised to 0 below.
                if (index > list.size() - 2) {
                    index = list.size() - 2;
                }
                if (index < 0) {
                    index = 0;
                }
                activity.showReorderCatalogs(index);
                return Unit.INSTANCE;
            }
            default: {
                MainActivity activity = this.activity;
                MappedButton group = (MappedButton) this.list;
                int idx = this.index;
                AppEntry2 entry = (AppEntry2) this.target;
                boolean dpadAccepted = MainActivity.firstDpadAccepted;
                // Sends an event of kind 2 that carries the chosen app's package name and label.
                activity.assignChoice(group, idx, new ActionEvent(2, entry.packageName, entry.label));
                return Unit.INSTANCE;
            }
        }
    }
}
