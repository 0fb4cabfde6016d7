/*
 * Names each pool thread with a counter suffix that starts at 1, so the first thread ends in #1.
 */
package com.fentenix.pay.network;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 用来创建线程
 */
final class AsyncThreadFactory implements ThreadFactory {
    private final AtomicInteger mCount = new AtomicInteger(1);

    @Override
    public Thread newThread(Runnable r) {
        return new Thread(r, "BaseIAppAsyncTask #" + mCount.getAndIncrement());
    }
}
