package com.drasarel.wallet.bean;

import com.evsarex.lib.volley.MXBaseBean;

/**
 * Reply to a request for an SMS captcha sent to the wallet's phone number; the captcha id comes
 * at the top level of the reply, beside result and code.
 */
public class CaptchaBean extends MXBaseBean {

	private static final long serialVersionUID = -2216309645721157013L;

	/** Id of the captcha the server sent. */
	private String captchaId;

	public String getCaptchaId() {
		return captchaId;
	}

	public void setCaptchaId(String captchaId) {
		this.captchaId = captchaId;
	}
}
