// Stand-in for the Getui push SDK, written for this project; not the real SDK.
package com.igexin.core.base.task;

/**
 * A unit of work that TaskManager runs on its worker thread.
 */
public abstract class BaseTask {
	/** Ordering hint given at construction; TaskManager runs tasks in the order they are added. */
	protected final int priority;

	/** Set once the task has been told to stop or has been aborted. */
	protected volatile boolean stopped;

	protected BaseTask(int priority) {
		this.priority = priority;
	}

	/**
	 * Does the task's work. The base does nothing; subclasses call it first and then do their own
	 * work.
	 */
	public void execute() throws Exception {
	}

	/** The task's kind. */
	public abstract int getType();

	/** Stops the task and clears its state through onReset(). */
	public void abort() {
		stopped = true;
		onReset();
	}

	/** Clears the task's own state; called by abort(). */
	protected abstract void onReset();

	/** Asks the task to stop. */
	public void stop() {
		stopped = true;
	}
}
