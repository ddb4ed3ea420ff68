// Stand-in for the Getui push SDK, written for this project; not the real SDK.
package com.igexin.core.base.dispatch;

import android.util.Log;

import com.igexin.core.base.task.BaseTask;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Runs tasks one at a time, in the order they are handed over, on one background thread.
 */
public class TaskManager {
	private static final String TAG = "TaskManager";

	private static TaskManager instance;

	private final List<BaseTask> pending = new ArrayList<BaseTask>();
	private final ExecutorService worker = Executors.newSingleThreadExecutor(new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread thread = new Thread(r, "TaskManager");
			thread.setDaemon(true);
			return thread;
		}
	});

	private TaskManager() {
	}

	public static synchronized TaskManager getInstance() {
		if (instance == null) {
			instance = new TaskManager();
		}
		return instance;
	}

	/** Queues the task; it runs after the next process(). */
	public synchronized void add(BaseTask task) {
		if (task != null) {
			pending.add(task);
		}
	}

	/**
	 * Hands every queued task to the worker thread. A task that throws is logged and the next one
	 * runs.
	 */
	public synchronized void process() {
		for (final BaseTask task : pending) {
			worker.execute(new Runnable() {
				@Override
				public void run() {
					try {
						task.execute();
					} catch (Throwable t) {
						Log.w(TAG, "task " + task.getType() + " failed", t);
					}
				}
			});
		}
		pending.clear();
	}
}
