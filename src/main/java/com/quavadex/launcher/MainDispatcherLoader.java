/*
 * Builds the main-thread coroutine dispatcher once, during class initialization. A one-element
 * list of EmptyHolder is passed through a sequence wrapper into a list; the first element is kept
 * and any others are only checked for null. With that provider and a main Looper, mainDispatcher
 * wraps a Handler for the main Looper; otherwise throwIllegalState is called with a message
 * explaining what is missing.
 */
package com.quavadex.launcher;

import android.os.Looper;

import java.util.Arrays;
import java.util.Iterator;
import java.util.ServiceConfigurationError;

public abstract class MainDispatcherLoader {
    public static final LooperDispatcher mainDispatcher;

    static {
        int runtimeValue = RuntimeConstants.value;
        String maybeFastService = null;
        // Reading the system property can throw SecurityException, in which case the value is
        // treated as absent.
        try {
            maybeFastService = System.getProperty("kotlinx.coroutines.fast.service.loader");
        } catch (SecurityException e) {
            // Property access is not permitted; the default loader is used.
        }
        if (maybeFastService != null) {
            Boolean.parseBoolean(maybeFastService);
        }
        Iterator it;
        try {
            it = Arrays.asList(new EmptyHolder[]{new EmptyHolder()}).iterator();
        } catch (Throwable th) {
            // Any failure while building the provider list is rethrown as
            // ServiceConfigurationError, keeping the original cause.
            throw new ServiceConfigurationError(th.getMessage(), th);
        }
        Iterator it2 = kotlin.sequences.SequencesKt.toList(new SequenceWrapper(new SwitchableIterable(1, it))).iterator();

        EmptyHolder emptyHolder = null;
        if (it2.hasNext()) {
            emptyHolder = (EmptyHolder) it2.next();
            if (it2.hasNext()) {
                emptyHolder.getClass();
                do {
                    ((EmptyHolder) it2.next()).getClass();
                } while (it2.hasNext());
            }
        }
        EmptyHolder provider = emptyHolder;
        LooperDispatcher dispatcher = null;
        if (provider != null) {
            Looper mainLooper = Looper.getMainLooper();
            if (mainLooper != null) {
                dispatcher = new LooperDispatcher(HandlerFactory.forLooper(mainLooper), false);
            } else {
                MultiModeHandler.throwIllegalState("The main looper is not available");
            }
        } else {
            MultiModeHandler.throwIllegalState("Module with the Main dispatcher is missing. Add dependency providing the Main dispatcher, e.g. 'kotlinx-coroutines-android' and ensure it has the same version as 'kotlinx-coroutines-core'");
        }
        mainDispatcher = dispatcher;
    }
}
