/*
 * Task that redraws the device screen: it updates the selection label, then rebuilds the device
 * list from the service's current devices. All views, the activity, the service and the list state
 * are captured at construction and reused on every run. execute() returns Unit.INSTANCE as its
 * result object.
 */
package com.quavadex.launcher;

import kotlin.Unit;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public final class UiRefresher implements Task {
    public final MainActivity activity;
    public final DeviceServer service;
    public final ListState stateHolder;
    public final TextView firstText;
    public final TextView secondText;
    public final TextView thirdText;
    public final TextView fourthText;
    public final TextView fifthText;
    public final TextView sixthText;
    public final TextView seventhText;
    public final TextView eighthText;
    public final LinearLayout firstLayout;
    public final LinearLayout secondLayout;
    public final LinearLayout thirdLayout;
    public final LinearLayout fourthLayout;
    public final View rootView;

    public UiRefresher(View rootView, LinearLayout firstLayout, LinearLayout secondLayout,
                LinearLayout thirdLayout, LinearLayout fourthLayout,
                TextView firstText, TextView secondText, TextView thirdText, TextView fourthText,
                TextView fifthText, TextView sixthText, TextView seventhText, TextView eighthText,
                DeviceServer service, MainActivity activity, ListState stateHolder) {
        this.rootView = rootView;
        this.firstLayout = firstLayout;
        this.secondLayout = secondLayout;
        this.thirdLayout = thirdLayout;
        this.fourthLayout = fourthLayout;
        this.firstText = firstText;
        this.secondText = secondText;
        this.thirdText = thirdText;
        this.fourthText = fourthText;
        this.fifthText = fifthText;
        this.sixthText = sixthText;
        this.seventhText = seventhText;
        this.eighthText = eighthText;
        this.service = service;
        this.activity = activity;
        this.stateHolder = stateHolder;
    }

    @Override
    public final Object execute() {
        // The label is updated before the list is rebuilt; both read the same activity.
        MainActivity.updateSelectionLabel(activity, firstText, secondText, thirdText);
        // The list is taken from service.devices when execute() runs, so each run shows the
        // devices known at that moment.
        MainActivity.refreshDeviceList(stateHolder, firstLayout, activity, fourthText, secondLayout,
                fifthText, thirdLayout, fourthLayout, sixthText, seventhText, eighthText,
                rootView, service, CollectionUtils.toList(service.devices.values()));
        return Unit.INSTANCE;
    }
}
