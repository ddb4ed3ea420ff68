/*
 * Backend stand-in (test code, not the real server): the account service, host sso.
 * (registration by SMS code, forgotten password by SMS or e-mail code, third-party login).
 */
package com.evsarex.stub.backend;

import com.alibaba.fastjson.JSONObject;
import com.evsarex.config.URLConfig;

/** Registration, forgotten password and login with a linked third-party account. */
final class SsoApi {

	private SsoApi() {
	}

	static void routes() {
		Backend.route("POST", URLConfig.GETCODE_URL, SsoApi::checkPhoneNo);
		Backend.route("POST", URLConfig.CHECKCODE_URL, SsoApi::checkCaptcha);
		Backend.route("POST", URLConfig.REGIS_URL, SsoApi::register);
		Backend.route("POST", URLConfig.SENDCAPTCHACODE, SsoApi::sendForgetCaptcha);
		Backend.route("POST", URLConfig.CHECKCAPTCHA, SsoApi::checkForgetCaptcha);
		Backend.route("POST", URLConfig.RESETPWD, SsoApi::resetPassword);
		Backend.route("PUT", URLConfig.THREELOGIN_URL, SsoApi::thirdPartyLogin);
	}

	/** countryCode (digits) and phoneNo (countryCode + number, digits); answers the full phoneNo. */
	private static String phone(Call c) {
		String cc = c.needDigits("countryCode");
		String phoneNo = c.needDigits("phoneNo");
		if (!phoneNo.startsWith(cc) || phoneNo.length() < cc.length() + 5) {
			throw new Call.Fail(Codes.BAD_PARAM, "phoneNo " + phoneNo + " is not countryCode " + cc + " + number");
		}
		return phoneNo;
	}

	private static void checkPassword(String password) {
		if (password.length() < 6 || password.length() > 16) {
			throw new Call.Fail(Codes.PASSWORD_FORMAT, "password must be 6-16 characters");
		}
	}

	/**
	 * POST GETCODE_URL (reg/checkphoneno): countryCode, phoneNo. The number must not be registered;
	 * sends a registration code by SMS.
	 */
	static Reply checkPhoneNo(Call c) {
		String phoneNo = phone(c);
		if (Store.byAccount(phoneNo) != null) {
			return Reply.fail(Codes.PHONE_REGISTERED, "phone number already registered");
		}
		if (Outbox.sentRecently(Outbox.REGISTER, phoneNo)) {
			return Reply.fail(Codes.CODE_ALREADY_SENT, "code already sent, wait 60 s");
		}
		Outbox.send(Outbox.REGISTER, phoneNo);
		return Reply.ok();
	}

	/** POST CHECKCODE_URL (reg/checkcaptcha): phoneNo, captcha, countryCode. */
	static Reply checkCaptcha(Call c) {
		String phoneNo = phone(c);
		String fail = Outbox.check(Outbox.REGISTER, phoneNo, c.need("captcha"));
		return fail == null ? Reply.ok() : Reply.fail(fail, "verification code not accepted");
	}

	/**
	 * POST REGIS_URL (reg/evsarex): nickName, password (plain), sexType, captcha, phoneNo,
	 * countryCode, birthday (epoch s), birthdayViableType, city, occupation, homeTownCode. Creates
	 * the account and logs it in: answers {userId, token}.
	 */
	static Reply register(Call c) {
		String phoneNo = phone(c);
		String nickName = c.need("nickName");
		String password = c.need("password");
		checkPassword(password);
		int sex = c.needInt("sexType");
		if (sex < 0 || sex > 2) {
			return Reply.fail(Codes.BAD_PARAM, "sexType must be 0, 1 or 2");
		}
		String captcha = c.need("captcha");
		if (Store.byAccount(phoneNo) != null) {
			return Reply.fail(Codes.PHONE_REGISTERED, "phone number already registered");
		}
		String fail = Outbox.check(Outbox.REGISTER, phoneNo, captcha);
		if (fail != null) {
			return Reply.fail(fail, "verification code not accepted");
		}
		Outbox.use(Outbox.REGISTER, phoneNo);
		User u = Store.newUser();
		u.countryCode = c.str("countryCode");
		u.phoneNo = phoneNo;
		u.password = password;
		u.nickName = nickName;
		u.sex = sex;
		u.birthday = c.optLong("birthday", 0);
		u.birthdayViableType = (int) c.optLong("birthdayViableType", 0);
		u.occupation = (int) c.optLong("occupation", 0);
		u.homeTown = c.optText("homeTownCode");
		if (u.homeTown.length() == 0) {
			u.homeTown = c.optText("city");
		}
		JSONObject data = new JSONObject(true);
		data.put("userId", u.userId);
		data.put("token", Store.login(u));
		return Reply.ok(data);
	}

	/**
	 * The target of a forgotten-password request: type 2 (phone) with mobile "countryCode-number",
	 * or type 3 (e-mail) with email. The account must exist.
	 */
	private static String forgetTarget(Call c) {
		int type = c.needInt("type");
		String target;
		if (type == 2) {
			String mobile = c.need("mobile");
			if (!mobile.matches("[0-9]+-[0-9]{5,}")) {
				throw new Call.Fail(Codes.BAD_PARAM, "mobile must be countryCode-number: " + mobile);
			}
			target = Outbox.target(mobile);
		} else if (type == 3) {
			String email = c.need("email");
			if (!email.matches("[^@\\s]+@[^@\\s]+")) {
				throw new Call.Fail(Codes.BAD_PARAM, "not an e-mail address: " + email);
			}
			target = Outbox.target(email);
		} else {
			throw new Call.Fail(Codes.BAD_PARAM, "type must be 2 (phone) or 3 (e-mail)");
		}
		if (Store.byAccount(target) == null) {
			throw new Call.Fail(Codes.ACCOUNT_NOT_REGISTERED, "no account with " + target);
		}
		return target;
	}

	/** POST SENDCAPTCHACODE (forget/sendforgetcaptcha): type + mobile or email; sends a code. */
	static Reply sendForgetCaptcha(Call c) {
		String target = forgetTarget(c);
		if (Outbox.sentRecently(Outbox.FORGET, target)) {
			return Reply.fail(Codes.CODE_ALREADY_SENT, "code already sent, wait 60 s");
		}
		Outbox.send(Outbox.FORGET, target);
		return Reply.ok();
	}

	/** POST CHECKCAPTCHA (forget/checkcaptcha): type + mobile or email, code. */
	static Reply checkForgetCaptcha(Call c) {
		String target = forgetTarget(c);
		String fail = Outbox.check(Outbox.FORGET, target, c.need("code"));
		return fail == null ? Reply.ok() : Reply.fail(fail, "verification code not accepted");
	}

	/**
	 * POST RESETPWD (forget/resetpassword): param ("countryCode-number" or e-mail), code,
	 * newpassword (RSAUtil.encrypt). Sets the password; the code is used up.
	 */
	static Reply resetPassword(Call c) {
		String target = Outbox.target(c.need("param"));
		String code = c.need("code");
		String plain = StubRsa.decrypt(c.need("newpassword"));
		if (plain == null) {
			return Reply.fail(Codes.BAD_CIPHER, "newpassword is not RSA-encrypted with the server key");
		}
		checkPassword(plain);
		User u = Store.byAccount(target);
		if (u == null) {
			return Reply.fail(Codes.ACCOUNT_NOT_REGISTERED, "no account with " + target);
		}
		String fail = Outbox.check(Outbox.FORGET, target, code);
		if (fail != null) {
			return Reply.fail(fail, "verification code not accepted");
		}
		Outbox.use(Outbox.FORGET, target);
		u.password = plain;
		return Reply.ok();
	}

	/**
	 * PUT THREELOGIN_URL (thirdParty): thirdPartyId (1 Weibo, 4 WeChat), thirdPartyAccount (Weibo
	 * uid, WeChat unionid), thirdPartyKey (Weibo access_token, WeChat openid), appType 1, hash
	 * (RSAUtil.encrypt of account + id + key + "1"). An account linked by SettingApi's AUTHORIZATION
	 * logs its user in: answers {userId, token}. A new account answers success without data, and
	 * the app goes on to registration.
	 */
	static Reply thirdPartyLogin(Call c) {
		int thirdPartyId = c.needInt("thirdPartyId");
		String account = c.need("thirdPartyAccount");
		String key = c.need("thirdPartyKey");
		if (c.needInt("appType") != 1) {
			return Reply.fail(Codes.BAD_PARAM, "unknown appType " + c.str("appType"));
		}
		String plain = StubRsa.decrypt(c.need("hash"));
		if (plain == null) {
			return Reply.fail(Codes.BAD_CIPHER, "hash is not RSA-encrypted with the server key");
		}
		if (!plain.equals(account + thirdPartyId + key + "1")) {
			return Reply.fail(Codes.BAD_PARAM, "hash does not match thirdPartyAccount, thirdPartyId, thirdPartyKey");
		}
		User u = Store.byThirdParty(thirdPartyId, account);
		if (u == null) {
			return Reply.ok();
		}
		JSONObject data = new JSONObject(true);
		data.put("userId", u.userId);
		data.put("token", Store.login(u));
		return Reply.ok(data);
	}
}
