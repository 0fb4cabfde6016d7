/*
 * Wraps a task so that the serial executor schedules its next task after this one ends, even if
 * this one throws.
 */
package com.fentenix.pay.network;

class CompletionRunnable implements Runnable {
    final BaseAsyncTask.SerialExecutor onComplete;
    final Runnable runnable;

    CompletionRunnable(BaseAsyncTask.SerialExecutor onComplete, Runnable runnable) {
        this.onComplete = onComplete;
        this.runnable = runnable;
    }

    @Override
    public void run() {
        try {
            runnable.run();
        } finally {
            onComplete.scheduleNext();
        }
    }
}
