/*
 * Content observer that, on each change notification, re-queries audio capabilities for the
 * callback's context, audio attributes and routed device and passes the result to the callback's
 * update method.
 */
package com.quavadex.launcher;

import android.content.ContentResolver;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;

/**
 * ContentObserver on a Uri that re-queries the callback's state whenever the Uri changes.
 */
public final class UriChangeObserver extends ContentObserver {
        public final ReceiverCallback settings;
        public final ContentResolver resolver;
        public final Uri uri;

        public UriChangeObserver(ReceiverCallback settings, Handler handler, ContentResolver resolver, Uri uri) {
            // The handler decides which thread onChange runs on.
            super(handler);
            this.settings = settings;
            this.resolver = resolver;
            this.uri = uri;
        }
        /**
         * selfChange is ignored; the query runs for every notification.
         */
        @Override public final void onChange(boolean selfChange) {
            ReceiverCallback recv = settings;
            recv.update(AudioCapabilities.query(recv.context, recv.audioAttributes, recv.routedDevice));
        }
    }
