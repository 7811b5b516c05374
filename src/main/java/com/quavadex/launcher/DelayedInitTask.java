/*
 * Schedules a profile write through a chain of steps in one Runnable, picked by step. Step 0 posts
 * step 1 on the main looper after a random delay. Step 1 hands step 2 to a one-thread executor,
 * and step 2 calls ProfileInstaller.writeProfile off the main thread. Any other step writes the
 * profile directly and swallows any exception. The initializer constructor always starts the chain
 * at step 0.
 */
package com.quavadex.launcher;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import androidx.profileinstaller.ProfileInstaller;
import androidx.profileinstaller.ProfileInstallerInitializer;

import java.util.Random;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class DelayedInitTask implements Runnable {
    public final int step;
    public final Context context;

    public DelayedInitTask(ProfileInstallerInitializer initializer, Context context) {
        this.step = 0;
        this.context = context;
    }

    @Override
    public final void run() {
        int i = this.step;
        Context context = this.context;
        switch (i) {
            case 0:
                Handler handler;
                // Handler.createAsync exists from API 28; its messages are not held back by sync
                // barriers. Older versions use a plain main-looper Handler.
                if (Build.VERSION.SDK_INT >= 28) {
                    handler = Handler.createAsync(Looper.getMainLooper());
                } else {
                    handler = new Handler(Looper.getMainLooper());
                }
                // Math.max(1000, 1) is 1000, so nextInt yields 0..999 and the delay falls between
                // 5000 and 5999 ms.
                long max = (long) (new Random().nextInt(Math.max(1000, 1)) + 5000);
                DelayedInitTask nextStep = new DelayedInitTask(context, 1);
                handler.postDelayed(nextStep, max);
                return;
            case 1:
                DelayedInitTask workerStep = new DelayedInitTask(context, 2);
                // The pool has zero core threads, at most one thread and zero keep-alive, so its
                // worker can end once step 2 finishes.
                new ThreadPoolExecutor(0, 1, 0, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>()).execute(workerStep);
                return;
            case 2:
                ProfileInstaller.writeProfile(context);
                return;
            default:
                int i2 = Updated.DEFAULT_ID;
                try {
                    ProfileInstaller.writeProfile(context);
                    return;
                } catch (Exception unused) {
                    return;
                }
        }
    }

    /**
     * Builds a task for a given step; run uses it to create steps 1 and 2.
     */
    public DelayedInitTask(Context context, int i) {
        this.step = i;
        this.context = context;
    }
}
