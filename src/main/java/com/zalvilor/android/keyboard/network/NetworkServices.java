/*
 * Runs each UpdateHandler's steps in order on one shared pool of three threads, so up to three
 * handlers run at the same time. The singleton is created on the first getInstance call, under a
 * lock, so callers on any thread share one pool.
 */
package com.zalvilor.android.keyboard.network;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs each UpdateHandler's life cycle on a small pool of worker threads.
 */
public class NetworkServices {

    private static NetworkServices sInstance;

    /**
     * Three threads; any further handlers wait in the executor's queue until a thread is free.
     */
    private final ExecutorService mExecutor = Executors.newFixedThreadPool(3);

    public static synchronized NetworkServices getInstance() {
        if (sInstance == null) {
            sInstance = new NetworkServices();
        }
        return sInstance;
    }

    public void updateServices(final UpdateHandler handler) {
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                handler.initForUpdate();
                // A false checkUpdate ends the run after checkUpdateFail, so doUpdateBefore and
                // doUpdateNow are skipped.
                if (!handler.checkUpdate()) {
                    handler.checkUpdateFail();
                    return;
                }
                handler.doUpdateBefore();
                if (handler.doUpdateNow()) {
                    handler.doUpdateSuccess();
                } else {
                    handler.doUpdateFail();
                }
            }
        });
    }
}
