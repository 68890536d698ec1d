/*
 * Adapts a main-Looper Handler to Executor, so any thread can queue work for the UI thread.
 */
package com.telbeza.buzz.utils;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import java.util.concurrent.Executor;

/**
 * Runs each task on the main thread.
 */
public class MainThreadExecutor implements Executor {
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    @Override
    public void execute(@NonNull Runnable command) {
        // The task is only queued, and execute returns before it runs, even when called on the
        // main thread.
        mHandler.post(command);
    }
}
