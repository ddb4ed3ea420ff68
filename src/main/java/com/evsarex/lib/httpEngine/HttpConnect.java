/*
 * Performs a plain HTTP request through HttpUtils using the stored method code, headers and body
 * parameters, then turns HTML entities in the reply back into characters. On status 200 the model
 * parses the text, and the model is told the status code whether or not the request succeeded. The
 * constructor prints the URL and the parameters as key==value lines.
 */
package com.evsarex.lib.httpEngine;

import com.evsarex.lib.model.MBaseModel;
import com.evsarex.lib.model.MResult;
import com.evsarex.lib.utils.HttpUtils;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * http 请求
 * 
 */

public class HttpConnect extends BaseConnect {

	/**
	 * Passed unchanged to HttpUtils; the one-argument constructor leaves it at 0.
	 */
	int method;

	public HttpConnect(String url) {
		super(url);
	}

	public HttpConnect(String url, Map<String, Object> headParams,
			Map<String, Object> entityParams, int method) {
		super(url, headParams, entityParams);
		this.method = method;
		String postStr = "";
		try {
			if (entityParams != null) {
				Set<String> keys = entityParams.keySet();
				Iterator<String> i = keys.iterator();

				String key = null;
				while (i.hasNext()) {
					key = i.next();
					postStr = postStr + key + "==" + entityParams.get(key)
							+ "\n";
				}
			}
		} catch (Exception e) {
			e.getMessage();
		}

		System.out.println("请求接口地址是:  " + url);
		System.out.println("请求参数是:  " + postStr);
	}

	@Override
	protected void doSomething() {
		// Runs on the thread created by BaseConnect.start, so parsing and notifyUI also run off
		// the caller's thread.
		MResult result = HttpUtils.httpRequestServer(headParams, url,
				entityParams, method);
		String resultContent = result.getContent();

		// 还原返回内容中的HTML实体
		resultContent = html(resultContent);
		System.out.println("HttpConnect返回结果： " + resultContent);

		// Read once: cancel() may clear the field from another thread meanwhile.
		MBaseModel model = this.model;
		if (model != null) {
			if (result.getHttpStatusCode() == 200) {
				model.parserData(resultContent);
			}
			model.notifyUI(result.getHttpStatusCode());
		}
	}

	/**
	 * Returns "" for null content. "&nbsp;&nbsp;" is replaced before "&nbsp;" so that a pair
	 * becomes a tab rather than two spaces.
	 */
	public String html(String content) {
		// For example, "&lt;b&gt;&nbsp;&nbsp;x" becomes "<b>" followed by a tab and "x".
		if (content == null)
			 return "";
		 String html = content;
		 html = html.replace("&apos;", "'");
		 // replaceAll treats its first argument as a regular expression, but this pattern has no
		 // special characters, so it acts like replace.
		 html = html.replaceAll("&amp;", "&");
		 html = html.replace("&quot;", "\"");
		 html = html.replace("&nbsp;&nbsp;", "\t");
		 html = html.replace("&nbsp;", " ");
		 html = html.replace("&lt;", "<");
		 html = html.replaceAll("&gt;", ">");
		 return html;
	}
}
