package com.telbeza.buzz.utils;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Executor that runs tasks one at a time on a single background thread.
 */
public class SingleThreadExecutor implements Executor {

    /**
     * Tasks run one at a time in submission order. This thread is never shut down here.
     */
    private final Executor mDiskIO = Executors.newSingleThreadExecutor();

    @Override
    public void execute(Runnable command) {
        mDiskIO.execute(command);
    }
}
