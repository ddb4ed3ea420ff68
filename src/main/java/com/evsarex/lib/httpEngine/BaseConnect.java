/*
 * Base for background requests: a subclass supplies doSomething, and start runs it on a new
 * thread, guarded by the running flag. When the work finishes or cancel is called, the connection
 * removes itself from the HttpThreadPool singleton, which lets the pool start the next waiting
 * job. toString joins the URL and all parameters into one string that the pool uses to spot
 * duplicates, and it logs that string each time it is built.
 */
package com.evsarex.lib.httpEngine;

import android.util.Log;

import com.evsarex.lib.model.MBaseModel;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * 网络请求基类
 * 
 */
public abstract class BaseConnect {

	protected String url = null;
	protected Map<String, Object> entityParams = null;
	protected Map<String, Object> headParams = null;
	protected Thread thread = null;
	protected MBaseModel model = null;

	/**
	 * Read by HttpThreadPool to count active jobs; set true in start and false when the work ends
	 * or is cancelled.
	 */
	public boolean running = false;

	public BaseConnect(String url) {
		this.url = url;
	}

	public BaseConnect(String url, Map<String, Object> headParams,
			Map<String, Object> entityParams) {
		this.url = url;
		this.headParams = headParams;
		this.entityParams = entityParams;
	}

	public void setModel(MBaseModel model) {
		this.model = model;
	}

	protected abstract void doSomething();

	@Override
	public String toString() {

		String str = url;

		if (entityParams != null) {

			Set<String> keys = entityParams.keySet();
			Iterator<String> i = keys.iterator();
			String key = null;
			while (i.hasNext()) {
				key = i.next();
				// For url "u" and entity params {a=1}, this gives "u[a,1]"; pairs appear in the
				// map's iteration order.
				str = str + "[" + key + "," + entityParams.get(key) + "]";
			}

		}

		if (headParams != null) {

			Set<String> keys = headParams.keySet();
			Iterator<String> i = keys.iterator();

			String key = null;
			while (i.hasNext()) {
				key = i.next();
				str = str + "[" + key + "," + headParams.get(key) + "]";

			}

		}

		Log.e("请求参数", str);

		return str;
	}

	/*
	 * 启动线程作业
	 */
	public void start() {

		// A second start while the job is running does nothing; once it finishes, running is false
		// again.
		if (!running) {
			running = true;
			thread = new Thread(new Runnable() {
				
				@Override
				public void run() {
					doSomething();
					// Cleared before removal, so the checkStartThread run by removeFromThreadPool
					// no longer counts this job.
					running = false;
					HttpThreadPool.getInstance().removeFromThreadPool(BaseConnect.this);
				}
			});
			thread.start();
		
		}
	}

	public void cancel() {
		// Clearing model first means a request that has not yet reached its result will neither
		// parse data nor notify the UI.
		model = null;

		if (thread != null && thread.isAlive()) {

			try {
				thread.stop();
			} catch (Exception e) {
				e.printStackTrace();
			}
			thread = null;
			System.gc();
		}

		running = false;
		HttpThreadPool.getInstance().removeFromThreadPool(this);

	}
}
