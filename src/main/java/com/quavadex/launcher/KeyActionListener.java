/*
 * Handles key presses with one of four behaviours, chosen by variant: navigating the file
 * manager's selection action row, Back handling for a transfer popup tied either to a
 * TransferPanel or to MainActivity, and a row that moves focus on Up and clicks on Enter. host,
 * target and partner hold the views and objects each variant needs, and onKey casts them back to
 * their types. Returning true consumes the key. The focus handling acts on key down, while the
 * Back and click handling act on key up.
 */
package com.quavadex.launcher;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.quavadex.launcher.features.filemanager.FileManagerActivity;

import java.util.ArrayList;
import java.util.Iterator;

public final class KeyActionListener implements View.OnKeyListener {
    public final int variant;
    public final Object host;
    public final Object partner;
    public final Object target;

    /**
     * Arguments map to host, target and partner in that order, so the third argument lands in
     * partner, not target.
     */
    public KeyActionListener(Object obj, Object obj2, Object obj3, int i) {
        this.variant = i;
        this.host = obj;
        this.partner = obj3;
        this.target = obj2;
    }

    /**
     * Used for variant 2: host is the row, partner receives Up focus when no child is focusable,
     * and target is clicked on Enter.
     */
    public KeyActionListener(LinearLayout linearLayout, TextView textView, TextView textView2) {
        this.variant = 2;
        this.host = linearLayout;
        this.partner = textView;
        this.target = textView2;
    }

    @Override // android.view.View.OnKeyListener
    public final boolean onKey(View view, int i, KeyEvent keyEvent) {
        switch (this.variant) {
            case 0:
                final FileManagerActivity fileManagerActivity = (FileManagerActivity) this.host;
                final View view2 = (View) this.target;
                final TextView textView = (TextView) this.partner;
                int i2 = FileManagerActivity.DEFAULT_VALUE;
                // Only ACTION_DOWN is handled here; the matching key-up falls through and returns
                // false.
                if (keyEvent.getAction() == 0) {
                    ViewGroup viewGroup = fileManagerActivity.selActionsContainer;
                    if (viewGroup == null) {
                        RuntimeChecks.throwUninitialized("selActionsContainer");
                        throw null;
                    }
                    // Position of this action in the row; Left moves focus to the previous
                    // sibling.
                    int indexOfChild = viewGroup.indexOfChild(view2);
                    // Up (19) is consumed without moving focus
                    if (i != 19) {
                        // Down (20) returns focus to the selection via showSelectionFocus, Left
                        // (21) steps back along the row, and Right (22) focuses the partner view;
                        // any other key is not consumed.
                        if (i != 20) {
                            if (i != 21) {
                                if (i != 22) {
                                    return false;
                                }
                                textView.requestFocus();
                            } else if (indexOfChild > 0) {
                                ViewGroup viewGroup2 = fileManagerActivity.selActionsContainer;
                                if (viewGroup2 == null) {
                                    RuntimeChecks.throwUninitialized("selActionsContainer");
                                    throw null;
                                }
                                viewGroup2.getChildAt(indexOfChild - 1).requestFocus();
                            } else {
                                // At the first action, Left leaves the row: the sidebar is allowed
                                // to take focus again and the internal storage button receives it.
                                ViewGroup viewGroup3 = fileManagerActivity.sidebarContainer;
                                if (viewGroup3 == null) {
                                    RuntimeChecks.throwUninitialized("sidebarContainer");
                                    throw null;
                                }
                                viewGroup3.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
                                View textView2 = fileManagerActivity.internalStorageBtn;
                                if (textView2 == null) {
                                    RuntimeChecks.throwUninitialized("internalStorageBtn");
                                    throw null;
                                }
                                textView2.requestFocus();
                            }
                        } else {
                            fileManagerActivity.showSelectionFocus();
                        }
                    }
                    return true;
                }
                return false;
            case 1:
                DeviceServer deviceScanner = (DeviceServer) this.host;
                TransferPanel deviceInfo = (TransferPanel) this.target;
                PopupWindow popupWindow = (PopupWindow) this.partner;
                // Back (4) and Escape (111) are consumed on both down and up so nothing else sees
                // them, but only the key-up acts.
                if (i == 4 || i == 111) {
                    if (keyEvent.getAction() == 1) {
                        // While a transfer runs, a second Back within 1500 ms of the stored time
                        // cancels it; e.g. presses at 10000 and 10900 ms differ by 900 and cancel,
                        // while one at 12000 differs by 2000 and only re-arms the timer.
                        if (deviceScanner.transferActive.get()) {
                            long currentTimeMillis = System.currentTimeMillis();
                            // The previous press time is kept on the TransferPanel, so it persists
                            // between separate key events.
                            long j = deviceInfo.lastUpdateTime;
                            Activity activity = deviceInfo.activity;
                            if (currentTimeMillis - j < 1500) {
                                deviceScanner.cancelTransfer();
                                popupWindow.dismiss();
                                Toast.makeText(activity, "Transfer terminated", 0).show();
                            } else {
                                deviceInfo.lastUpdateTime = currentTimeMillis;
                                Toast.makeText(activity, "Transfer in progress. Press Back again to cancel and exit", 0).show();
                            }
                        } else {
                            // No transfer is running, so Back just closes the popup.
                            popupWindow.dismiss();
                        }
                    }
                    return true;
                }
                return false;
            case 2:
                final LinearLayout linearLayout = (LinearLayout) this.host;
                final TextView textView3 = (TextView) this.partner;
                final TextView textView4 = (TextView) this.target;
                boolean z = MainActivity.sharedFlag;
                // Up is always consumed on key down, because partner takes focus when no child
                // can.
                if (keyEvent.getAction() == 0 && i == 19) {
                    // Collect the children from last to first and focus the first focusable one
                    kotlin.ranges.IntProgression indices = kotlin.ranges.IntProgression.Companion.fromClosedRange(linearLayout.getChildCount() - 1, 0, -1);
                    ArrayList<View> children = new ArrayList<>(IterableUtils.collectionSizeOrDefault(indices, 10));
                    Iterator it = indices.iterator();
                    while (true) {
                        kotlin.collections.IntIterator stepIterator = (kotlin.collections.IntIterator) it;
                        if (!stepIterator.hasNext()) {
                            break;
                        }
                        children.add(linearLayout.getChildAt(stepIterator.nextInt()));
                    }
                    Object next = null;
                    int size = children.size();
                    for (int index = 0; index < size; index++) {
                        View child = children.get(index);
                        if (child.isFocusable()) {
                            next = child;
                            break;
                        }
                    }
                    View view3 = (View) next;
                    if (view3 != null) {
                        view3.requestFocus();
                    } else {
                        textView3.requestFocus();
                    }
                    return true;
                } else if (keyEvent.getAction() != 1 || (i != 23 && i != 66)) {
                    return false;
                } else {
                    textView4.performClick();
                    return true;
                }
            // Also covers variant 3 and any other value, with the same double-press logic as
            // variant 1, but the press time is stored on MainActivity and the toasts use it as
            // their context.
            default:
                DeviceServer deviceScanner2 = (DeviceServer) this.host;
                MainActivity mainActivity = (MainActivity) this.target;
                PopupWindow popupWindow2 = (PopupWindow) this.partner;
                boolean z2 = MainActivity.sharedFlag;
                if (i == 4 || i == 111) {
                    if (keyEvent.getAction() == 1) {
                        if (deviceScanner2.transferActive.get()) {
                            long currentTimeMillis2 = System.currentTimeMillis();
                            if (currentTimeMillis2 - mainActivity.lastUpdateTime < 1500) {
                                deviceScanner2.cancelTransfer();
                                popupWindow2.dismiss();
                                Toast.makeText(mainActivity, "Transfer terminated", 0).show();
                            } else {
                                mainActivity.lastUpdateTime = currentTimeMillis2;
                                Toast.makeText(mainActivity, "Transfer in progress. Press Back again to cancel and exit", 0).show();
                            }
                        } else {
                            popupWindow2.dismiss();
                        }
                    }
                    return true;
                }
                return false;
        }
    }
}
