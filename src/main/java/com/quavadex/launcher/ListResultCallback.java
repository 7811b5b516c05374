/*
 * Receives a list result and posts a UiUpdateTask2 carrying the list, activity, tab and scroll
 * flag to the activity's main handler, so the UI work runs on that handler's thread whatever
 * thread calls invoke. It returns Unit.
 */
package com.quavadex.launcher;

import kotlin.Unit;
import java.util.List;

public final class ListResultCallback implements UnaryFunction {
    public final MainActivity activity;
    public final CalendarTab callback;
    public final boolean scrollToTop;

    public ListResultCallback(MainActivity mainActivity, CalendarTab showListType, boolean scrollToTop) {
        this.activity = mainActivity;
        this.callback = showListType;
        this.scrollToTop = scrollToTop;
    }

    @Override
    public final Object invoke(Object obj) {
        // Any input that is not a List throws ClassCastException.
        List list = (List) obj;
        MainActivity mainActivity = this.activity;
        mainActivity.mainHandler.post(new UiUpdateTask2(list, mainActivity, this.callback, this.scrollToTop));
        return Unit.INSTANCE;
    }
}
