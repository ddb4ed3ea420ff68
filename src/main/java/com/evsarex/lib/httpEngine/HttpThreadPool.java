/*
 * Keeps a list of pending and running BaseConnect jobs and caps how many run at once.
 * addToThreadPool rejects null, duplicate or over-capacity jobs. Each add or removal calls
 * checkStartThread, which walks the list in insertion order and starts idle jobs until the running
 * count reaches the limit. Jobs call removeFromThreadPool when they finish or are cancelled, which
 * frees a slot for the next job. stop switches off that removal path and cancels the running jobs.
 */
package com.evsarex.lib.httpEngine;

import java.util.Vector;

/**
 *  http 请求线程池--这里只保留作业线程的索引
 * 
 */
public class HttpThreadPool {

	private static HttpThreadPool threadPool = null;
	/**
	 * Caps how many jobs run at once; the setter ignores values below 1.
	 */
	private int maxRunningThreads = 3; // 允许同时运行的线程数
	/**
	 * Caps queued plus running jobs; once it is reached, addToThreadPool returns false.
	 */
	private int threadPoolSize = 20; // 线程池大小
	private boolean working = true;

	private Vector<BaseConnect> connectPool = new Vector<BaseConnect>();

	private HttpThreadPool() {
		working = true;
	}

	public static HttpThreadPool getInstance() {
		if (threadPool == null) {
			threadPool = new HttpThreadPool();
		}
		return threadPool;
	}

	public void setMaxRunningThreads(int num) {
		if (num >= 1) {
			this.maxRunningThreads = num;
		}
	}

	public int getMaxRunningThreads() {
		return maxRunningThreads;
	}

	public void setThreadPoolSize(int size) {
		if (size >= 1) {
			this.threadPoolSize = size;
		}
	}

	public int getThreadPoolSize() {
		return threadPoolSize;
	}

	/**
	 * 往线程池添加一个作业
	 * 
	 * @param connect
	 */
	public synchronized boolean addToThreadPool(BaseConnect connect) {
		boolean flag = false;
		// Duplicates are found by comparing toString without regard to case, so the same URL with
		// the same parameters counts as already present.
		if (connect != null && !existInPool(connect)
				&& connectPool.size() < threadPoolSize) {
			connectPool.add(connect);
			flag = true;

			checkStartThread();
		}

		return flag;
	}

	/**
	 * 将作业从线程池中移出
	 * 
	 * @param connect
	 */
	public synchronized void removeFromThreadPool(BaseConnect connect) {

		// After stop, finished or cancelled jobs stay in the list and no new job is started.
		if (working) {
			connectPool.remove(connect);
			checkStartThread();
		}
	}

	/**
	 * 判断线程池里是否已经存在了该连接信息
	 * 
	 * @param connect
	 */
	private synchronized boolean existInPool(BaseConnect connect) {

		boolean flag = false;
		String url = connect.toString();
		String tempUrl = null;

		for (int i = 0; i < connectPool.size(); i++) {
			tempUrl = connectPool.get(i).toString();
			if (url.compareToIgnoreCase(tempUrl) == 0) {
				flag = true;
				break;
			}
		}

		return flag;
	}

	/**
	 * 停止线程池管理
	 */
	public void stop() {
		working = false;
		BaseConnect conn;
		// cancel calls removeFromThreadPool, but working is already false, so this loop does not
		// change the list.
		for (int i = 0; i < connectPool.size(); i++) {
			conn = connectPool.get(i);
			if (conn.running) {
				conn.cancel();
			}
		}
	}

	/**
	 * 检查是否有空余线程，有就启动线程
	 */
	private synchronized void checkStartThread() {

		int running = 0;
		BaseConnect conn = null;

		// With a limit of 3 and a list of [running, idle, idle, idle], the first job counts as 1
		// and the next two are started, reaching 3 and breaking, so the fourth keeps waiting.
		for (int i = 0; i < connectPool.size(); i++) {
			conn = connectPool.get(i);

			if (conn.running) {
				running++;
			} else if (running < maxRunningThreads) {
				conn.start();
				running++;
			}

			if (running >= maxRunningThreads) {
				break;
			}
		}

	}
}
