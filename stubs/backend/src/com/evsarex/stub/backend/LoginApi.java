/*
 * Backend stand-in (test code, not the real server): the login service, host mxlogin.
 */
package com.evsarex.stub.backend;

import com.alibaba.fastjson.JSONObject;
import com.evsarex.config.URLConfig;

/** Password login. */
final class LoginApi {

	private LoginApi() {
	}

	static void routes() {
		Backend.route("POST", URLConfig.LOGIN_URL, LoginApi::login);
	}

	/**
	 * POST LOGIN_URL: useraccount (country code digits + number, or e-mail), userpass
	 * (RSAUtil.encrypt of the password), loginAppType "evsarex". Answers {userId, token}.
	 */
	static Reply login(Call c) {
		String account = c.need("useraccount");
		String pass = c.need("userpass");
		if (!"evsarex".equals(c.need("loginAppType"))) {
			return Reply.fail(Codes.BAD_PARAM, "unknown loginAppType " + c.str("loginAppType"));
		}
		String plain = StubRsa.decrypt(pass);
		if (plain == null) {
			return Reply.fail(Codes.BAD_CIPHER, "userpass is not RSA-encrypted with the server key");
		}
		User u = Store.byAccount(account);
		if (u == null) {
			return Reply.fail(Codes.ACCOUNT_NOT_FOUND, "no account " + account);
		}
		if (!plain.equals(u.password)) {
			return Reply.fail(Codes.WRONG_PASSWORD, "wrong password");
		}
		JSONObject data = new JSONObject(true);
		data.put("userId", u.userId);
		data.put("token", Store.login(u));
		return Reply.ok(data);
	}
}
