/*
 * Runs one of three jobs, chosen by the constructor used. Kind 0 loads a calendar tab through
 * CalendarManager and hands the result to a callback. Kind 1 applies a loaded list of calendar day
 * groups to MainActivity, and kind 2 renders catalog items on MainActivity. The fields value,
 * owner, flag and target hold a different type for each kind, and run casts them back, so each
 * field must hold what its kind's constructor stored.
 */
package com.quavadex.launcher;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import java.util.ArrayList;
import java.util.List;

public final class UiUpdateTask2 implements Runnable {
    public final int kind;
    public final Object value;
    public final Object owner;
    public final boolean flag;
    public final Object target;

    public UiUpdateTask2(CalendarManager calendarManager, CalendarTab calendarTab, boolean z, ListResultCallback listResultCallback) {
        this.kind = 0;
        this.value = calendarManager;
        this.owner = calendarTab;
        this.flag = z;
        this.target = listResultCallback;
    }

    public UiUpdateTask2(List list, MainActivity mainActivity, CalendarTab calendarTab, boolean z) {
        this.kind = 1;
        this.value = list;
        this.target = mainActivity;
        this.owner = calendarTab;
        this.flag = z;
    }

    public UiUpdateTask2(boolean z, String str, MainActivity mainActivity, ArrayList arrayList) {
        this.kind = 2;
        this.flag = z;
        this.value = str;
        this.owner = mainActivity;
        this.target = arrayList;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            // The load runs on whichever thread runs this task, and the callback is invoked on
            // that same thread.
            case 0:
                ((ListResultCallback) this.target).invoke(((CalendarManager) this.value).loadCalendar((CalendarTab) this.owner, this.flag));
                return;
            case 1:
                List list = (List) this.value;
                MainActivity mainActivity = (MainActivity) this.target;
                CalendarTab calendarTab = (CalendarTab) this.owner;
                boolean z = this.flag;
                boolean z2 = MainActivity.firstDpadAccepted;
                // Only a non-empty result is cached for the tab, so an empty load leaves the cache
                // untouched.
                if (!list.isEmpty()) {
                    mainActivity.appIconCache.put(calendarTab, list);
                }
                // A result for a tab that is no longer mainActivity.calendarTab is cached but not
                // shown.
                if (mainActivity.calendarTab == calendarTab) {
                    ((ProgressBar) mainActivity.progressLoader.get()).setVisibility(View.GONE);
                    // Skip the redraw when the new days match the ones already shown
                    changed: {
                        // With the flag set, the redraw is skipped when the new list is the same
                        // instance as currentEpisodes, or when it has the same size with equal
                        // date strings and, position by position, equal episode titles, seasons
                        // and episode numbers. Any difference breaks out to the redraw. With the
                        // flag clear, the list is always applied.
                        if (z) {
                            List list2 = mainActivity.currentEpisodes;
                            if (list2 == list) {
                                return;
                            }
                            // A null current list or a change in size skips the comparison and
                            // goes to the redraw.
                            if (list2 != null && list2.size() == list.size()) {
                                int size = list2.size();
                                for (int i = 0; i < size; i++) {
                                    CalendarDayGroup calendarDayGroup = (CalendarDayGroup) list2.get(i);
                                    CalendarDayGroup calendarDayGroup2 = (CalendarDayGroup) list.get(i);
                                    String str = calendarDayGroup.dateStr;
                                    List list3 = calendarDayGroup.episodes;
                                    String str2 = calendarDayGroup2.dateStr;
                                    List list4 = calendarDayGroup2.episodes;
                                    if (!str.equals(str2) || list3.size() != list4.size()) {
                                        break changed;
                                    }
                                    int size2 = list3.size();
                                    for (int i2 = 0; i2 < size2; i2++) {
                                        if (!ObjectUtils.areEqual(((CalendarEpisode) list3.get(i2)).title, ((CalendarEpisode) list4.get(i2)).title) || ((CalendarEpisode) list3.get(i2)).season != ((CalendarEpisode) list4.get(i2)).season || ((CalendarEpisode) list3.get(i2)).episode != ((CalendarEpisode) list4.get(i2)).episode) {
                                            break changed;
                                        }
                                    }
                                }
                                return;
                            }
                        }
                    }
                    // Stored so the next comparison runs against this list.
                    mainActivity.currentEpisodes = list;
                    mainActivity.updateCalendarList(list);
                }
                return;
            default:
                boolean z3 = this.flag;
                String str3 = (String) this.value;
                MainActivity mainActivity2 = (MainActivity) this.owner;
                ArrayList arrayList = (ArrayList) this.target;
                // Without the flag, a request for the key already pending is dropped while the
                // discovery container has children; an empty container still renders.
                if (!z3 && str3.equals(mainActivity2.pendingKey)) {
                    ViewGroup viewGroup = mainActivity2.contentPanel;
                    if (viewGroup == null) {
                        ObjectUtils.throwUninitialized("discoveryContainer");
                        throw null;
                    }
                    if (viewGroup.getChildCount() > 0) {
                        return;
                    }
                }
                mainActivity2.pendingKey = str3;
                // The copy keeps later changes to the passed list from affecting what
                // renderCatalogs reads.
                mainActivity2.cachedItems = new ArrayList(arrayList);
                mainActivity2.renderCatalogs();
                return;
        }
    }
}
