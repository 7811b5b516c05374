/*
 * Each constructor keeps only the controller and a kind and ignores its other arguments. The
 * four-argument long form gives 9, the TrackFormat form 5, the single long form 8, the String form
 * 6, and the Object form takes kind from its int argument. run() reaches adapter.host.controller
 * and sends one event stamped with currentEventTime(); the event id and callback object both
 * depend on kind.
 */
package com.quavadex.launcher;

/**
 * Runnable that reports one playback event to the player's controller. The event is chosen by
 * kind.
 */
public final class TaskRunnable implements Runnable {
    public final int kind;
    public final SessionHolder owner;

    /**
     * Kind 9 has no case of its own and is handled by the default branch.
     */
    public TaskRunnable(SessionHolder controller, int i, long j, long j2) {
        this.kind = 9;
        this.owner = controller;
    }

    /**
     * The int becomes kind unchanged; values 0 to 8 pick their own branch, and anything else falls
     * through to default.
     */
    public TaskRunnable(SessionHolder controller, Object obj, int i) {
        this.kind = i;
        this.owner = controller;
    }

    public TaskRunnable(SessionHolder controller, TrackFormat errorDetails, SourcePair sourcePair) {
        this.kind = 5;
        this.owner = controller;
    }

    public TaskRunnable(SessionHolder controller, long j) {
        this.kind = 8;
        this.owner = controller;
    }

    public TaskRunnable(SessionHolder controller, String str, long j, long j2) {
        this.kind = 6;
        this.owner = controller;
    }

    @Override
    public final void run() {
        int i = this.kind;
        SessionHolder sessionHolder = this.owner;
        // Kind maps to event id as 0 to 1007, 1 to 1031, 2 to 1032, 3 to 1029, 4 to 1014, 5 to
        // 1009, 6 to 1008, 7 to 1012, 8 to 1010, and any other value to 1011.
        switch (i) {
            case 0:
                SurfaceCallbackAdapter adapter = sessionHolder.adapter;
                int i2 = BuildVersion.sdkInt;
                PlaybackController controller = adapter.host.controller;
                // The event time is read just before sending, so it reflects when this runnable
                // runs rather than when it was created.
                controller.sendEvent(controller.currentEventTime(), 1007, new Log2(4));
                break;
            case 1:
                SurfaceCallbackAdapter adapter1 = sessionHolder.adapter;
                int i3 = BuildVersion.sdkInt;
                PlaybackController controller2 = adapter1.host.controller;
                controller2.sendEvent(controller2.currentEventTime(), 1031, new Log2(0));
                break;
            case 2:
                SurfaceCallbackAdapter adapter2 = sessionHolder.adapter;
                int i4 = BuildVersion.sdkInt;
                PlaybackController controller3 = adapter2.host.controller;
                controller3.sendEvent(controller3.currentEventTime(), 1032, new Log2(1));
                break;
            case 3:
                SurfaceCallbackAdapter adapter3 = sessionHolder.adapter;
                int i5 = BuildVersion.sdkInt;
                PlaybackController controller4 = adapter3.host.controller;
                // The callback type varies by case (Log2, EventCallback or MultiModeHandler), each
                // built with its own numeric argument.
                controller4.sendEvent(controller4.currentEventTime(), 1029, new EventCallback(17));
                break;
            case 4:
                SurfaceCallbackAdapter adapter4 = sessionHolder.adapter;
                int i6 = BuildVersion.sdkInt;
                PlaybackController controller5 = adapter4.host.controller;
                controller5.sendEvent(controller5.currentEventTime(), 1014, new EventCallback(19));
                break;
            case 5:
                SurfaceCallbackAdapter adapter5 = sessionHolder.adapter;
                int i7 = BuildVersion.sdkInt;
                PlaybackController controller6 = adapter5.host.controller;
                controller6.sendEvent(controller6.currentEventTime(), 1009, new EventCallback(14));
                break;
            case 6:
                SurfaceCallbackAdapter adapter6 = sessionHolder.adapter;
                int i8 = BuildVersion.sdkInt;
                PlaybackController controller7 = adapter6.host.controller;
                controller7.sendEvent(controller7.currentEventTime(), 1008, new MultiModeHandler(29));
                break;
            case 7:
                SurfaceCallbackAdapter adapter7 = sessionHolder.adapter;
                int i9 = BuildVersion.sdkInt;
                PlaybackController controller8 = adapter7.host.controller;
                controller8.sendEvent(controller8.currentEventTime(), 1012, new Log2(6));
                break;
            case 8:
                SurfaceCallbackAdapter adapter8 = sessionHolder.adapter;
                int i10 = BuildVersion.sdkInt;
                PlaybackController controller9 = adapter8.host.controller;
                controller9.sendEvent(controller9.currentEventTime(), 1010, new MultiModeHandler(27));
                break;
            default:
                SurfaceCallbackAdapter adapter9 = sessionHolder.adapter;
                int i11 = BuildVersion.sdkInt;
                PlaybackController controller10 = adapter9.host.controller;
                // Default also covers any kind outside 0 to 8, so every runnable sends exactly one
                // event.
                controller10.sendEvent(controller10.currentEventTime(), 1011, new EventCallback(24));
                break;
        }
    }
}
