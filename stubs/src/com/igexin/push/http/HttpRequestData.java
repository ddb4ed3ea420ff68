// Stand-in for the Getui push SDK, written for this project; not the real SDK.
package com.igexin.push.http;

import com.igexin.core.base.task.BaseTask;

import java.io.InputStream;

/**
 * An HTTP request for HttpTask and the handling of its answer. With neither body nor bodyStream
 * the request is a GET, otherwise a POST. After onResponse the object is queued on TaskManager, so
 * execute() can go on with the answer on the worker thread.
 */
public abstract class HttpRequestData extends BaseTask {
	/** Address of the request. */
	public String url;
	/** POST body as bytes; used when bodyStream is null. */
	public byte[] body;
	/** POST body as a stream; takes precedence over body. */
	public InputStream bodyStream;
	/** Number of bytes bodyStream yields. */
	public long bodyLength;

	protected HttpRequestData() {
		super(0);
	}

	/** Receives the whole body of a 200 answer. */
	public abstract void onResponse(byte[] data) throws Exception;

	/** Receives the failure of the request: an I/O error, a non-200 status or an onResponse error. */
	public abstract void onError(Exception e);
}
