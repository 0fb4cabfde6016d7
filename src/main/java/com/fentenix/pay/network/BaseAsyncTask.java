/*
 * execute runs onPreExecute on the caller, stores the params in the worker and queues the future
 * on one process-wide SerialExecutor. That executor hands at most one queued item at a time to the
 * cached pool and starts the next only when scheduleNext runs again. postResult delivers results
 * to onPostExecute through a main-looper Handler.
 */
package com.fentenix.pay.network;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayDeque;
import java.util.concurrent.Callable;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 异步任务：onPreExecute 在调用线程，doInBackground 在后台线程（任务依次执行），
 * onPostExecute 在主线程
 */
public abstract class BaseAsyncTask<Params, Progress, Result> {
	private static final ExecutorService THREAD_POOL = Executors.newCachedThreadPool(new AsyncThreadFactory());
	private static final SerialExecutor SERIAL_EXECUTOR = new SerialExecutor();

	final AtomicBoolean started = new AtomicBoolean();
	private final WorkerCallable worker = new WorkerCallable(this);
	private final TaskFuture future = new TaskFuture(this, worker);
	private boolean executed;

	static class SerialExecutor implements Executor {
		private final ArrayDeque<Runnable> tasks = new ArrayDeque<Runnable>();
		private Runnable active;

		@Override
		public synchronized void execute(Runnable r) {
			// Each runnable is wrapped together with this executor before it is queued.
			tasks.offer(new CompletionRunnable(this, r));
			// A null active means nothing is running, so the new item starts at once; otherwise it
			// waits in the queue.
			if (active == null) {
				scheduleNext();
			}
		}

		synchronized void scheduleNext() {
			// An empty queue leaves active null, so the next execute starts immediately.
			active = tasks.poll();
			if (active != null) {
				THREAD_POOL.execute(active);
			}
		}
	}

	static abstract class Worker<T> implements Callable<T> {
		T[] params;
	}

	protected abstract Result doInBackground(Params... params);

	protected void onPreExecute() {
	}

	protected void onPostExecute(Result result) {
	}

	/**
	 * Hands the result to onPostExecute on the main thread.
	 */
	Object postResult(final Object result) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@SuppressWarnings("unchecked")
			@Override
			public void run() {
				onPostExecute((Result) result);
			}
		});
		return result;
	}

	/**
	 * Called after every run; posts only for a task that never started.
	 */
	void finish(Object result) {
		if (!started.get()) {
			postResult(result);
		}
	}

	public final BaseAsyncTask<Params, Progress, Result> execute(Params... params) {
		// A task object runs once; a second execute throws.
		if (executed) {
			throw new IllegalStateException("task already executed");
		}
		executed = true;
		onPreExecute();
		worker.params = params;
		SERIAL_EXECUTOR.execute(future);
		return this;
	}
}
