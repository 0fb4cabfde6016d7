/*
 * Marks the task started and lowers thread priority, runs doInBackground with the worker's params,
 * then returns postResult's value.
 */
package com.fentenix.pay.network;

import android.os.Binder;
import android.os.Process;

class WorkerCallable extends BaseAsyncTask.Worker<Object> {
    final BaseAsyncTask task;

    WorkerCallable(BaseAsyncTask task) {
        this.task = task;
    }

    @Override
    public Object call() {
        task.started.set(true);
        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
        Object returnVal = task.doInBackground((Object[])super.params);
        Binder.flushPendingCommands();
        return task.postResult(returnVal);
    }
}
