/*
 * Handles each step of editing a button's press actions, with the step chosen by kind. Kind 0
 * hands a null choice to assignChoice. Kinds 1 to 4 build and show a picker page of installed
 * apps, system actions, media keys or streamer entries. Kind 5 opens the action editor, and kinds
 * 6 to 8 and any other value call showActionMenu. Every picker looks up the action currently bound
 * to the press type named by index, ticks the row that matches it and focuses a matching row. It
 * then passes showSettingsPage a new ActionMenuTask of kind 6 to 9 as a further callback, which
 * calls showActionMenu for the same button and index.
 */
package com.quavadex.launcher;

import kotlin.Unit;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class ActionMenuTask implements Task {
    /**
     * Selects the branch in execute. Cases exist for 0 to 8, and every other value takes the
     * default branch, which behaves like 6 to 8.
     */
    public final int kind;
    
    public final MainActivity activity;
    /**
     * The button mapping being edited. Its singleAction, doubleAction and longAction fields are
     * read to find the current binding for the press type.
     */
    public final MappedButton state;
    
    /**
     * Press type as passed in, before conversion. Each picker converts it with
     * LauncherUtils2.toZeroBased to choose single (0), double (1) or long (2), and forwards this
     * raw value unchanged to every task and runner it creates.
     */
    public final int index;
    
    public ActionMenuTask(final MainActivity activity, final MappedButton state, final int index, final int kind){
        this.kind = kind;
        this.activity = activity;
        this.state = state;
        this.index = index;
    }
    
    @Override
    public final Object execute(){
        switch (this.kind){
            case 0: {
                final MainActivity activity = this.activity;
                final MappedButton state = this.state;
                final int index = this.index;
                boolean dpadAccepted = MainActivity.firstDpadAccepted;
                // Passes a null choice for this button and raw index; what a null choice does is
                // decided by assignChoice.
                activity.assignChoice(state, index, null);
                return Unit.INSTANCE;
            }
            case 1: {
                final MainActivity activity = this.activity;
                final MappedButton state = this.state;
                final int index = this.index;
                boolean dpadAccepted = MainActivity.firstDpadAccepted;
                // Action currently bound to the press type being edited
                final ActionEvent action;
                // The zero-based press type picks which slot holds the current action: 0 single, 1
                // double, 2 long. A null slot means no row gets ticked.
                switch (LauncherUtils2.toZeroBased(index)){
                    case 0:
                        action = state.singleAction;
                        break;
                    case 1:
                        action = state.doubleAction;
                        break;
                    case 2:
                        action = state.longAction;
                        break;
                    default:
                        // Reached only for a press type outside 0 to 2.
                        Unreachable.fail();
                        return null;
                }
                // Rows, the tick and the focused position are all computed from this one sorted
                // list, so they stay aligned with each other.
                final List apps = ListUtils.sortedWith(activity.appList, new SortComparator3(28));
                final ArrayList<MenuOption> destination = new ArrayList<>(IterableUtils.sizeOrDefault(apps, 10));
                for (AppEntry2 app : (List<AppEntry2>) apps){
                    // A row is ticked only when the current action has kind 2 and its key equals
                    // the app's package name. A bound action of another kind with the same key
                    // leaves every row unticked.
                    final boolean checked = (action != null ? action.kind : 0) == 2 && ObjectUtils.areEqual(action.key, app.packageName);
                    // Choosing the row runs a MenuBuilder that carries the activity, the button,
                    // the raw index and this app.
                    destination.add(new MenuOption(app.label, checked ? "\u2713" : "", new MenuBuilder(activity, state, index, app)));
                }
                // Finds the first row whose package name equals the current action's key, ending
                // with -1 when none does. For example, a key equal to the third app's package name
                // gives 2, so the third row is focused.
                final Iterator iterator = apps.iterator();
                int position = 0;
                while (true){
                    if (!iterator.hasNext()){
                        position = -1;
                        break;
                    }
                    final AppEntry2 app = (AppEntry2) iterator.next();
                    if (ObjectUtils.areEqual(action != null ? action.key : null, app.packageName)){
                        break;
                    }
                    position++;
                }
                // When nothing matches, the first row is focused.
                final int selectedIndex = position < 0 ? 0 : position;
                final String title = activity.getString(R.string.action_open_app);
                // The kind-6 task is the extra callback given to the page; when it runs, it calls
                // showActionMenu for the same button and raw index.
                MainActivity.showSettingsPage(activity, title, destination, selectedIndex, null, null, null, null, new ActionMenuTask(activity, state, index, 6), 248);
                return Unit.INSTANCE;
            }
            case 2: {
                final MainActivity activity = this.activity;
                final MappedButton state = this.state;
                final int index = this.index;
                boolean dpadAccepted = MainActivity.firstDpadAccepted;
                final ActionEvent action;
                switch (LauncherUtils2.toZeroBased(index)){
                    case 0:
                        action = state.singleAction;
                        break;
                    case 1:
                        action = state.doubleAction;
                        break;
                    case 2:
                        action = state.longAction;
                        break;
                    default:
                        Unreachable.fail();
                        return null;
                }
                final List options = kotlin.collections.CollectionsKt.listOf(new CatalogRowData[]{
                        new CatalogRowData("HOME", "Home"),
                        new CatalogRowData("BACK", "Back"),
                        new CatalogRowData("POWER_DIALOG", "Power menu"),
                        new CatalogRowData("SCREENSHOT", "Take screenshot"),
                        new CatalogRowData("LOCK_SCREEN", "Sleep display")});
                final ArrayList<MenuOption> destination = new ArrayList<>(IterableUtils.sizeOrDefault(options, 10));
                for (CatalogRowData entry : (List<CatalogRowData>) options){
                    final String key = (String) entry.first;
                    final String label = (String) entry.second;
                    // Same tick rule as the app picker, but for kind 3 and these fixed keys.
                    final boolean checked = (action != null ? action.kind : 0) == 3 && ObjectUtils.areEqual(action.key, key);
                    // Each row's TrackActionRunner gets that row's key and label, plus 1. Every
                    // row of this picker passes 1, the media picker passes 0 and the streamer
                    // picker passes 2.
                    destination.add(new MenuOption(label, checked ? "\u2713" : "", new TrackActionRunner(activity, state, index, key, label, 1)));
                }
                // Focus goes to the row whose key equals the bound action's key, otherwise to the
                // first row. For example, a bound BACK key stops the search at position 1.
                final Iterator iterator = options.iterator();
                int position = 0;
                while (true){
                    if (!iterator.hasNext()){
                        position = -1;
                        break;
                    }
                    final CatalogRowData entry = (CatalogRowData) iterator.next();
                    if (ObjectUtils.areEqual(action != null ? action.key : null, entry.first)){
                        break;
                    }
                    position++;
                }
                final int selectedIndex = position < 0 ? 0 : position;
                final String title = activity.getString(R.string.action_system);
                // Its callback is a kind-8 task, which calls showActionMenu just as kinds 6, 7 and
                // the default do.
                MainActivity.showSettingsPage(activity, title, destination, selectedIndex, null, null, null, null, new ActionMenuTask(activity, state, index, 8), 248);
                return Unit.INSTANCE;
            }
            case 3: {
                final MainActivity activity = this.activity;
                final MappedButton state = this.state;
                final int index = this.index;
                boolean dpadAccepted = MainActivity.firstDpadAccepted;
                final ActionEvent action;
                switch (LauncherUtils2.toZeroBased(index)){
                    case 0:
                        action = state.singleAction;
                        break;
                    case 1:
                        action = state.doubleAction;
                        break;
                    case 2:
                        action = state.longAction;
                        break;
                    default:
                        Unreachable.fail();
                        return null;
                }
                // Keys are Android key codes
                final List options = kotlin.collections.CollectionsKt.listOf(new CatalogRowData[]{
                        new CatalogRowData("85", "Play / Pause"),
                        new CatalogRowData("87", "Next track"),
                        new CatalogRowData("88", "Previous track"),
                        new CatalogRowData("164", "Mute toggle"),
                        new CatalogRowData("24", "Volume up"),
                        new CatalogRowData("25", "Volume down")});
                final ArrayList<MenuOption> destination = new ArrayList<>(IterableUtils.sizeOrDefault(options, 10));
                for (CatalogRowData entry : (List<CatalogRowData>) options){
                    final String key = (String) entry.first;
                    final String label = (String) entry.second;
                    // A row is ticked only for kind 4 with an equal key. Keys are compared as
                    // strings, so a bound key of "85" ticks Play / Pause.
                    final boolean checked = (action != null ? action.kind : 0) == 4 && ObjectUtils.areEqual(action.key, key);
                    destination.add(new MenuOption(label, checked ? "\u2713" : "", new TrackActionRunner(activity, state, index, key, label, 0)));
                }
                final Iterator iterator = options.iterator();
                int position = 0;
                while (true){
                    if (!iterator.hasNext()){
                        position = -1;
                        break;
                    }
                    final CatalogRowData entry = (CatalogRowData) iterator.next();
                    // A bound key of "24" stops the search at position 4 and focuses Volume up.
                    if (ObjectUtils.areEqual(action != null ? action.key : null, entry.first)){
                        break;
                    }
                    position++;
                }
                final int selectedIndex = position < 0 ? 0 : position;
                final String title = activity.getString(R.string.action_media);
                // Callback of kind 7, which calls showActionMenu.
                MainActivity.showSettingsPage(activity, title, destination, selectedIndex, null, null, null, null, new ActionMenuTask(activity, state, index, 7), 248);
                return Unit.INSTANCE;
            }
            case 4: {
                final MainActivity activity = this.activity;
                final MappedButton state = this.state;
                final int index = this.index;
                boolean dpadAccepted = MainActivity.firstDpadAccepted;
                final ActionEvent action;
                switch (LauncherUtils2.toZeroBased(index)){
                    case 0:
                        action = state.singleAction;
                        break;
                    case 1:
                        action = state.doubleAction;
                        break;
                    case 2:
                        action = state.longAction;
                        break;
                    default:
                        Unreachable.fail();
                        return null;
                }
                final List options = kotlin.collections.CollectionsKt.listOf(new CatalogRowData[]{
                        new CatalogRowData("LOCALSEND", "LocalSend"),
                        new CatalogRowData("FILES", "Streamer Files"),
                        new CatalogRowData("HDMI", "Switch HDMI input"),
                        new CatalogRowData("CRICKET", "Cricket scores"),
                        new CatalogRowData("CALENDAR", "Calendar"),
                        new CatalogRowData("REFRESH", "Refresh catalogs"),
                        new CatalogRowData("SETTINGS", "Streamer settings")});
                final ArrayList<MenuOption> destination = new ArrayList<>(IterableUtils.sizeOrDefault(options, 10));
                for (CatalogRowData entry : (List<CatalogRowData>) options){
                    final String key = (String) entry.first;
                    final String label = (String) entry.second;
                    // A row is ticked only for kind 5 with an equal key.
                    final boolean checked = (action != null ? action.kind : 0) == 5 && ObjectUtils.areEqual(action.key, key);
                    destination.add(new MenuOption(label, checked ? "\u2713" : "", new TrackActionRunner(activity, state, index, key, label, 2)));
                }
                final Iterator iterator = options.iterator();
                int position = 0;
                while (true){
                    if (!iterator.hasNext()){
                        position = -1;
                        break;
                    }
                    final CatalogRowData entry = (CatalogRowData) iterator.next();
                    // A bound REFRESH key stops the search at position 5, the sixth entry.
                    if (ObjectUtils.areEqual(action != null ? action.key : null, entry.first)){
                        break;
                    }
                    position++;
                }
                final int selectedIndex = position < 0 ? 0 : position;
                final String title = activity.getString(R.string.action_streamer);
                // Kind 9 has no case of its own, so this callback runs the default branch, which
                // calls showActionMenu.
                MainActivity.showSettingsPage(activity, title, destination, selectedIndex, null, null, null, null, new ActionMenuTask(activity, state, index, 9), 248);
                return Unit.INSTANCE;
            }
            case 5: {
                final MainActivity activity = this.activity;
                final MappedButton state = this.state;
                final int index = this.index;
                boolean dpadAccepted = MainActivity.firstDpadAccepted;
                // The editor receives the zero-based press type plus one, so a zero-based 1
                // (double press) is passed as 2.
                activity.openActionEditor(state, LauncherUtils2.toZeroBased(index) + 1);
                return Unit.INSTANCE;
            }
            case 6: {
                final MainActivity activity = this.activity;
                final MappedButton state = this.state;
                final int index = this.index;
                boolean dpadAccepted = MainActivity.firstDpadAccepted;
                // Kinds 6 to 8 and the default all make this same call. They are the callbacks
                // that the picker pages receive.
                activity.showActionMenu(state, index);
                return Unit.INSTANCE;
            }
            case 7: {
                final MainActivity activity = this.activity;
                final MappedButton state = this.state;
                final int index = this.index;
                boolean dpadAccepted = MainActivity.firstDpadAccepted;
                activity.showActionMenu(state, index);
                return Unit.INSTANCE;
            }
            case 8: {
                final MainActivity activity = this.activity;
                final MappedButton state = this.state;
                final int index = this.index;
                boolean dpadAccepted = MainActivity.firstDpadAccepted;
                activity.showActionMenu(state, index);
                return Unit.INSTANCE;
            }
            default: {
                final MainActivity activity = this.activity;
                final MappedButton state = this.state;
                final int index = this.index;
                boolean dpadAccepted = MainActivity.firstDpadAccepted;
                activity.showActionMenu(state, index);
                return Unit.INSTANCE;
            }
        }
    }
}
