// Stand-in for the NetworkBench (Tingyun) monitoring agent SDK, written for this project; not the real SDK.
package com.networkbench.agent.impl.instrumentation;

import android.os.AsyncTask;

/**
 * AsyncTask starts routed through the monitoring agent.
 */
public class NBSAsyncTaskInstrumentation {

	private NBSAsyncTaskInstrumentation() {
	}

	/**
	 * Starts the task with the given arguments, as task.execute(params) does, and returns the task.
	 * The argument array is handed on as it is, so doInBackground receives the caller's own array.
	 */
	@SafeVarargs
	public static <Params, Progress, Result> AsyncTask<Params, Progress, Result> execute(
			AsyncTask<Params, Progress, Result> task, Params... params) {
		return task.execute(params);
	}
}
