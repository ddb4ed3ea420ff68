/*
 * Sends an HTTPS request through HttpsUtils with the stored headers and body parameters on the
 * worker thread. On status 200 the model parses the raw reply, and the model is told the status
 * whenever cancel has not cleared it. Unlike HttpConnect, it passes no method code and leaves HTML
 * entities unchanged.
 */
package com.evsarex.lib.httpEngine;

import com.evsarex.lib.model.MBaseModel;
import com.evsarex.lib.model.MResult;
import com.evsarex.lib.utils.HttpsUtils;

import java.util.Map;

/**
 * https 请求
 *
 * 
 */
public class HttpsConnect extends BaseConnect {

	public HttpsConnect(String url) {
		super(url);
	}

	public HttpsConnect(String url, Map<String, Object> headParams,
			Map<String, Object> entityParams) {
		super(url, headParams, entityParams);
	}

	@Override
	protected void doSomething() {
		MResult result = HttpsUtils.httpRequestServer(headParams, url,
				entityParams);

		// Read once: cancel() may clear the field from another thread meanwhile.
		MBaseModel model = this.model;
		if (model != null) {
			if (result.getHttpStatusCode() == 200) {
				model.parserData(result.getContent());
			}
			model.notifyUI(result.getHttpStatusCode());
		}	
	}
}
