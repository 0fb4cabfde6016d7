/*
 * Hands the background result to the owning task once the future completes. On cancellation the
 * task is finished with null, and a failure inside doInBackground is rethrown as RuntimeException.
 */
package com.fentenix.pay.network;

import android.util.Log;

import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

class TaskFuture extends FutureTask<Object> {
    final BaseAsyncTask task;

    TaskFuture(BaseAsyncTask task, Callable<Object> callable) {
        super(callable);
        this.task = task;
    }

    @Override protected void done() {
        try {
            task.finish(get());
        } catch (InterruptedException e) {
            // Interruption is only logged; finish is not called in this case.
            Log.w("BaseIAppAsyncTask", e);
        } catch (ExecutionException e) {
            throw new RuntimeException("An error occurred while executing doInBackground()",
                    e.getCause());
        } catch (CancellationException e) {
            task.finish(null);
        }
    }
}
