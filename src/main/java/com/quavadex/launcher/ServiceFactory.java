package com.quavadex.launcher;

import android.content.Context;
import android.media.AudioManager;

import java.util.HashMap;

/**
 * Builds one object per caseId: 0 gives the audio manager, 1 a selection controller, 2 an input
 * controller, and any other value the shared SourceListener.
 */
public final class ServiceFactory implements ValueProvider {
    public final int caseId;
    public final MainActivity activity;

    public ServiceFactory(MainActivity activity, int caseId) {
        this.caseId = caseId;
        this.activity = activity;
    }

    @Override
    public final Object get() {
        switch (this.caseId) {
            case 0:
                Context applicationContext = ((MainActivity) this.activity).getApplicationContext();
                Object systemService = applicationContext.getSystemService("audio");
                // getClass() throws NullPointerException here if the system service is missing,
                // before the cast.
                systemService.getClass();
                return (AudioManager) systemService;
            case 1:
                SelectionListener selectionListener = new SelectionListener();
                SelectionManager selectionManager = new SelectionManager(this.activity, 4);
                return new SelectionController(selectionManager, selectionListener);
            case 2:
                return new InputController((MainActivity) this.activity);
            default:
                Defaults defaults = SourceListener.defaults;
                // The check and the creation share the class lock, so concurrent callers get a
                // single instance. Later callers get the existing one, whatever activity they
                // pass.
                synchronized (SourceListener.class) {
                    if (SourceListener.instance == null) {
                        SourceConfig sourceConfig = new SourceConfig(this.activity);
                        Context context = sourceConfig.context;
                        HashMap hashMap = sourceConfig.setting;
                        int i = sourceConfig.position;
                        HandlerFactory handlerFactory = sourceConfig.mediaSource;
                        boolean enabled = sourceConfig.enabled;
                        SourceListener.instance = new SourceListener(context, hashMap, i, handlerFactory, enabled);
                    }
                    return SourceListener.instance;
                }
        }
    }
}
