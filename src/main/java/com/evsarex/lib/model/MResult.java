package com.evsarex.lib.model;

/**
 * 返回结果数据
 */
public class MResult {

	private int httpStatusCode = 0;
	private String content = "";

	public void setHttpStatusCode(int httpStatusCode) {
		this.httpStatusCode = httpStatusCode;
	}

	/**
	 * <p>100-199 用于指定客户端应相应的某些动作</p>
	 * <p>200-299 用于表示请求成功</p>
	 * <p>300-399 用于已经移动的文件并且常被包含在定位头信息中指定新的地址信息</p>
	 * <p>400-499 用于指出客户端的错误</p>
	 * <p>500-599 用于支持服务的错误</p>
	 *
	 * @return
	 */
	public int getHttpStatusCode() {
		return httpStatusCode;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getContent() {
		return content;
	}
}
