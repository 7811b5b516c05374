/*
 * Handles D-pad and menu key presses for several views, with caseId choosing the behaviour and
 * first and second holding the view or activity and its companion. Each case acts only on
 * ACTION_DOWN (action 0) and returns true when it consumes the key; returning false lets the
 * framework's default focus search run. The cases cover a four-column file grid with header and
 * footer actions and a selection callback, a row of selection action buttons, a label above a
 * list, and parts of the main screen: a calendar tab, a scroll view and a fallback focus row.
 */
package com.quavadex.launcher;

import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.quavadex.launcher.features.filemanager.FileManagerActivity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;

public final class KeyListenerHandler implements View.OnKeyListener {
    public final int caseId;
    public final Object first;
    public final Object second;

    /**
     * The caller must pair caseId with a first and second matching the casts in that case of
     * onKey.
     */
    public KeyListenerHandler(Object obj, Object obj2, int i) {
        this.caseId = i;
        this.first = obj;
        this.second = obj2;
    }

    @Override // android.view.View.OnKeyListener
    public final boolean onKey(View view, int keyCode, KeyEvent event) {
        int i = this.caseId;
        // obj receives the first focusable child found in case 2; z stays false unless a case
        // consumes the key.
        Object obj = null;
        boolean z = false;
        Object obj2 = this.second;
        Object obj3 = this.first;
        switch (i) {
            case 0: {
                ListAdapterHolder holder = (ListAdapterHolder) obj3;
                FileItemAdapter fileAdapter = (FileItemAdapter) obj2;
                ArrayList arrayList = fileAdapter.items;
                if (event.getAction() == 0) {
                    int selectedPosition = holder.getBindingAdapterPosition();
                    // getBindingAdapterPosition returns -1 while the holder is unbound, and the
                    // key is then left unconsumed.
                    if (selectedPosition != -1) {
                        // Key 82 (menu) runs the long-click listener on the item. Key 19 (up) runs
                        // headerItem on the top row: positions 0 to 3 with the header, only 0
                        // without. Key 21 (left) runs footerItem in the first column, a position
                        // divisible by 4, or anywhere without the header. Position 6 with the
                        // header matches neither, since 6 is at least 4 and 6 % 4 is 2.
                        if (keyCode == 82) {
                            fileAdapter.longClickListener.invoke(arrayList.get(selectedPosition));
                        } else if (keyCode == 19 && (fileAdapter.showHeader ? selectedPosition < 4 : selectedPosition == 0)) {
                            FileManagerAction fileManagerAction = fileAdapter.headerItem;
                            if (fileManagerAction != null) {
                                fileManagerAction.execute();
                            }
                        } else if (keyCode == 21 && (!fileAdapter.showHeader || selectedPosition % 4 == 0)) {
                            FileManagerAction fileManagerAction2 = fileAdapter.footerItem;
                            if (fileManagerAction2 != null) {
                                fileManagerAction2.execute();
                            }
                        } else {
                            if (keyCode != 22 || ((LinkedHashSet) fileAdapter.selection.selectedItems).isEmpty()
                                    || fileAdapter.showHeader && selectedPosition % 4 != 3 && selectedPosition != arrayList.size() - 1) {
                                // Right (22) is handled only with a non-empty selection and, when
                                // showHeader is set, in the last column or on the last item:
                                // position 7 qualifies (7 % 4 is 3), but position 5 of 10 items
                                // does not and falls through to normal focus movement.
                                return z;
                            }
                            FileManagerCallback fileManagerCallback = fileAdapter.selectedFiles;
                            if (fileManagerCallback != null) {
                                fileManagerCallback.apply(arrayList.get(selectedPosition), selectedPosition);
                            }
                        }
                        // The key is consumed even when headerItem or footerItem is null, so focus
                        // does not leave the grid at those edges.
                        z = true;
                    }
                }
                return z;
            }
            case 1: {
                FileManagerActivity fileManagerActivity = (FileManagerActivity) obj3;
                View view2 = (View) obj2;
                int noValue = FileManagerActivity.DEFAULT_VALUE;
                if (event.getAction() == 0) {
                    ViewGroup viewGroup = fileManagerActivity.selActionsContainer;
                    if (viewGroup == null) {
                        ObjectUtils.throwUninitialized("selActionsContainer");
                        throw null;
                    }
                    // The focused button's index in the container drives the left and right moves
                    // below.
                    int indexOfChild = viewGroup.indexOfChild(view2);
                    switch (keyCode) {
                        // Up is consumed with no action, keeping focus on the action row.
                        case 19:
                            break;
                        case 20:
                            fileManagerActivity.showSelectionFocus();
                            break;
                        case 21: {
                            if (indexOfChild > 0) {
                                ViewGroup viewGroup4 = fileManagerActivity.selActionsContainer;
                                if (viewGroup4 == null) {
                                    ObjectUtils.throwUninitialized("selActionsContainer");
                                    throw null;
                                }
                                viewGroup4.getChildAt(indexOfChild - 1).requestFocus();
                                break;
                            }
                            ViewGroup viewGroup5 = fileManagerActivity.sidebarContainer;
                            if (viewGroup5 == null) {
                                ObjectUtils.throwUninitialized("sidebarContainer");
                                throw null;
                            }
                            // 262144 is FOCUS_AFTER_DESCENDANTS, letting sidebar children take
                            // focus before the storage button is focused.
                            viewGroup5.setDescendantFocusability(262144);
                            View storageButton = fileManagerActivity.internalStorageBtn;
                            if (storageButton == null) {
                                ObjectUtils.throwUninitialized("internalStorageBtn");
                                throw null;
                            }
                            storageButton.requestFocus();
                            break;
                        }
                        case 22: {
                            ViewGroup viewGroup2 = fileManagerActivity.selActionsContainer;
                            if (viewGroup2 == null) {
                                ObjectUtils.throwUninitialized("selActionsContainer");
                                throw null;
                            }
                            // On the last button, right is still consumed, so focus stays put.
                            if (indexOfChild < viewGroup2.getChildCount() - 1) {
                                ViewGroup viewGroup3 = fileManagerActivity.selActionsContainer;
                                if (viewGroup3 == null) {
                                    ObjectUtils.throwUninitialized("selActionsContainer");
                                    throw null;
                                }
                                viewGroup3.getChildAt(indexOfChild + 1).requestFocus();
                            }
                            break;
                        }
                        // Keys other than the four directions are not consumed.
                        default:
                            return z;
                    }
                    z = true;
                }
                return z;
            }
            case 2: {
                View textView2 = (TextView) obj3;
                ViewGroup viewGroup6 = (LinearLayout) obj2;
                if (event.getAction() == 0) {
                    // Up focuses the label; down focuses the child with the lowest index that is
                    // focusable, and with no focusable child the key is not consumed.
                    if (keyCode != 19) {
                        if (keyCode != 20) {
                            return z;
                        }
                        kotlin.ranges.IntRange until = MathUtils.until(0, viewGroup6.getChildCount());
                        ArrayList arrayList2 = new ArrayList<>(IterableUtils.collectionSizeOrDefault(until, 10));
                        Iterator it = until.iterator();
                        while (true) {
                            kotlin.collections.IntIterator rangeIterator = (kotlin.collections.IntIterator) it;
                            if (!rangeIterator.hasNext()) {
                                break;
                            }
                            arrayList2.add(viewGroup6.getChildAt(rangeIterator.nextInt()));
                        }
                        int size = arrayList2.size();
                        int index = 0;
                        while (index < size) {
                            Object next = arrayList2.get(index);
                            index++;
                            if (((View) next).isFocusable()) {
                                obj = next;
                                break;
                            }
                        }
                        View view3 = (View) obj;
                        if (view3 == null) {
                            return z;
                        }
                        view3.requestFocus();
                    } else {
                        textView2.requestFocus();
                    }
                    z = true;
                }
                return z;
            }
            case 3: {
                MainActivity mainActivity = (MainActivity) obj3;
                CalendarTab showListType = (CalendarTab) obj2;
                boolean firstDpadAccepted = MainActivity.firstDpadAccepted;
                if (event.getAction() == 0 && keyCode == 20) {
                    // Removing the pending post and clearing navState shows the calendar tab now
                    // rather than when that post would have run.
                    TransferTask transferTask = mainActivity.navState;
                    if (transferTask != null) {
                        mainActivity.uiHandler.removeCallbacks(transferTask);
                        mainActivity.navState = null;
                        mainActivity.showCalendarTab(showListType);
                    }
                    // While the container is hidden, the focus target is made focusable and
                    // focused; with no target the key is not consumed, even if the tab was just
                    // shown.
                    if (mainActivity.getContainer().getVisibility() != View.VISIBLE) {
                        View focusTarget = mainActivity.findFocusTarget();
                        if (focusTarget == null) {
                            return z;
                        }
                        focusTarget.setFocusable(true);
                        focusTarget.setFocusableInTouchMode(true);
                        focusTarget.requestFocus();
                    }
                    z = true;
                }
                return z;
            }
            case 4: {
                ScrollView scrollView = (ScrollView) obj3;
                MainActivity mainActivity2 = (MainActivity) obj2;
                boolean firstDpadAccepted2 = MainActivity.firstDpadAccepted;
                if (event.getAction() == 0) {
                    // Up scrolls 80dp when possible and is consumed even at the top, so focus
                    // never leaves upward. Down scrolls 80dp while more content remains, and at
                    // the bottom returns false so focus can move on. Right searches FOCUS_DOWN
                    // (130) first, then FOCUS_RIGHT (66).
                    if (keyCode != 19) {
                        if (keyCode != 20) {
                            if (keyCode != 22) {
                                return z;
                            }
                            View next = scrollView.focusSearch(130);
                            if (next == null) {
                                next = scrollView.focusSearch(66);
                            }
                            if (next == null) {
                                return z;
                            }
                            next.requestFocus();
                        } else {
                            if (!scrollView.canScrollVertically(1)) {
                                return z;
                            }
                            scrollView.smoothScrollBy(0, mainActivity2.dpToPx(80));
                        }
                    } else if (scrollView.canScrollVertically(-1)) {
                        scrollView.smoothScrollBy(0, -mainActivity2.dpToPx(80));
                    }
                    z = true;
                }
                return z;
            }
            default: {
                MainActivity mainActivity3 = (MainActivity) obj3;
                LinearLayout linearLayout = (LinearLayout) obj2;
                boolean firstDpadAccepted3 = MainActivity.firstDpadAccepted;
                if (event.getAction() == 0) {
                    // Right moves focus to the root view when it is focusable; up from
                    // calendarFallbackFocus moves to the calendar tab view and is consumed even
                    // when that view is null.
                    if (keyCode == 22 && mainActivity3.getRootView().isFocusable()) {
                        mainActivity3.getRootView().requestFocus();
                    } else {
                        if (keyCode != 19 || !linearLayout.equals(mainActivity3.calendarFallbackFocus)) {
                            return z;
                        }
                        View tabView = mainActivity3.getCalendarTabView();
                        if (tabView != null) {
                            tabView.requestFocus();
                        }
                    }
                    z = true;
                }
                return z;
            }
        }
    }
}
