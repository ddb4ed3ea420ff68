/*
 * Backend stand-in (test code, not the real server): what the settings screens call, on the hosts
 * sso (password, e-mail and phone binding), mxlogin (password check), push (message reminders),
 * profile (location visibility), pal (blacklist, position), setting (version check), file
 * (upload), image (the uploaded files) and comment (feature page, feedback).
 */
package com.evsarex.stub.backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.evsarex.config.URLConfig;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** Account security, message reminders, location, blacklist, version, upload and feedback. */
public final class SettingsApi {

	/** app: that e-mail address is bound to an account already. */
	static final String EMAIL_BOUND = "mx1118072";
	/** app: that phone number is bound to an account already. */
	static final String PHONE_BOUND = "mx1117074";
	/** app: the app is up to date. */
	static final String UP_TO_DATE = "mx2020007";
	/** Unblock: that user is not on the blacklist. */
	static final String NOT_BLOCKED = "mx1801004";
	/** Block: no such user, or the user themself. */
	static final String NO_SUCH_USER = "mx1801005";
	/** Upload: no file, or not a PNG or JPEG picture. */
	static final String NOT_A_PICTURE = "mx1901001";
	/** Feedback: the image is not a file this stand-in stored. */
	static final String NO_SUCH_FILE = "mx1901004";

	static final String BIND_EMAIL = "bindemail";
	static final String BIND_PHONE = "bindphone";

	/** The released app versions, read from stubs/backend/data/app_versions.json. */
	private static JSONArray versions;

	private SettingsApi() {
	}

	static void routes() {
		Backend.route("POST", URLConfig.UPDATE_USERPWD, SettingsApi::changePassword);
		Backend.route("POST", URLConfig.PASSWORD_VALID, SettingsApi::checkPassword);
		Backend.route("POST", URLConfig.SEND_EMAIL_CODE, SettingsApi::sendEmailCode);
		Backend.route("POST", URLConfig.BIND_EMAIL, SettingsApi::bindEmail);
		Backend.route("POST", URLConfig.BIND_PHONE_REQUEST_VERIFICATION_CODE, SettingsApi::sendPhoneCode);
		Backend.route("POST", URLConfig.BIND_PHONE_VERIFICATION_CODE, SettingsApi::bindPhone);
		Backend.route("PUT", URLConfig.SET_MESSAGE_REMAIND, SettingsApi::setReminders);
		Backend.route("GET", URLConfig.GET_MESSAGE_REMAIND, SettingsApi::getReminders);
		Backend.route("PUT", URLConfig.LOCATION_INFO, SettingsApi::setLocationVisibility);
		Backend.route("POST", URLConfig.FANS_LOCATION, SettingsApi::postPosition);
		Backend.route("GET", URLConfig.GET_BLACK_LIST, SettingsApi::blacklist);
		Backend.route("POST", URLConfig.INSERT_BLACK, SettingsApi::block);
		Backend.route("DELETE", URLConfig.FANS_BLACK, SettingsApi::unblock);
		Backend.route("GET", URLConfig.CHECK_APP_UPDATE_ONLOGIN, SettingsApi::newVersion);
		Backend.route("POST", URLConfig.APP_VERSION, SettingsApi::featurePage);
		Backend.route("GET", "http://www." + URLConfig.getMainUrl() + "/intro/%s/%s.html", SettingsApi::featurePageText);
		// the about screen's service agreement, at the address it names itself
		Backend.route("GET", "http://www.app.example/user/mobileweb/agreement", SettingsApi::agreement);
		Backend.route("POST", URLConfig.UP_LOAD, SettingsApi::upload);
		Backend.route("GET", "http://image." + URLConfig.getMainUrl() + "/upload/%s/%s", SettingsApi::uploaded);
		Backend.route("POST", URLConfig.FEEDBACK, SettingsApi::feedback);
	}

	private static String plain(Call c, String name) {
		String p = StubRsa.decrypt(c.need(name));
		if (p == null) {
			throw new Call.Fail(Codes.BAD_CIPHER, name + " is not RSA-encrypted with the server key");
		}
		return p;
	}

	private static int flag(Call c, String name) {
		int v = c.needInt(name);
		if (v != 0 && v != 1) {
			throw new Call.Fail(Codes.BAD_PARAM, name + " must be 0 or 1");
		}
		return v;
	}

	/** POST UPDATE_USERPWD: password (RSA, the current one), newPassword (RSA, 6-16 characters). */
	static Reply changePassword(Call c) {
		User u = c.user();
		String old = plain(c, "password");
		String fresh = plain(c, "newPassword");
		if (!old.equals(u.password)) {
			return Reply.fail(Codes.WRONG_PASSWORD, "wrong password");
		}
		if (fresh.length() < 6 || fresh.length() > 16) {
			return Reply.fail(Codes.PASSWORD_FORMAT, "password must be 6-16 characters");
		}
		u.password = fresh;
		return Reply.ok();
	}

	/**
	 * POST PASSWORD_VALID: useraccount (country code + number, or e-mail), userpass (RSA),
	 * loginAppType "evsarex". The account must be the logged-in user's and the password theirs.
	 */
	static Reply checkPassword(Call c) {
		User u = c.user();
		if (!"evsarex".equals(c.need("loginAppType"))) {
			return Reply.fail(Codes.BAD_PARAM, "unknown loginAppType " + c.str("loginAppType"));
		}
		String pass = plain(c, "userpass");
		if (Store.byAccount(c.need("useraccount")) != u) {
			return Reply.fail(Codes.NOT_YOUR_ACCOUNT, "useraccount is not the logged-in user's");
		}
		return pass.equals(u.password) ? Reply.ok() : Reply.fail(Codes.WRONG_PASSWORD, "wrong password");
	}

	private static String email(Call c) {
		String email = c.need("email");
		if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
			throw new Call.Fail(Codes.BAD_PARAM, "not an e-mail address: " + email);
		}
		User owner = Store.byAccount(email);
		if (owner != null) {
			throw new Call.Fail(EMAIL_BOUND, "e-mail address already bound");
		}
		return Outbox.target(email);
	}

	/** POST SEND_EMAIL_CODE: userId (the session's), email; sends a code to that address. */
	static Reply sendEmailCode(Call c) {
		c.userMatching("userId");
		String email = email(c);
		if (Outbox.sentRecently(BIND_EMAIL, email)) {
			return Reply.fail(Codes.CODE_ALREADY_SENT, "code already sent, wait 60 s");
		}
		Outbox.send(BIND_EMAIL, email);
		return Reply.ok();
	}

	/** POST BIND_EMAIL: userId (the session's), email, validateCode (the code sent to it). */
	static Reply bindEmail(Call c) {
		User u = c.userMatching("userId");
		String email = email(c);
		String fail = Outbox.check(BIND_EMAIL, email, c.need("validateCode"));
		if (fail != null) {
			return Reply.fail(fail, "verification code not accepted");
		}
		Outbox.use(BIND_EMAIL, email);
		u.email = email;
		return Reply.ok();
	}

	private static String phone(Call c) {
		String cc = c.needDigits("countryCode");
		String phoneNo = c.needDigits("phoneNo");
		if (!phoneNo.startsWith(cc) || phoneNo.length() < cc.length() + 5) {
			throw new Call.Fail(Codes.BAD_PARAM, "phoneNo " + phoneNo + " is not countryCode " + cc + " + number");
		}
		if (Store.byAccount(phoneNo) != null) {
			throw new Call.Fail(PHONE_BOUND, "phone number already bound");
		}
		return phoneNo;
	}

	/** POST BIND_PHONE_REQUEST_VERIFICATION_CODE: userId (the session's), countryCode, phoneNo. */
	static Reply sendPhoneCode(Call c) {
		c.userMatching("userId");
		String phoneNo = phone(c);
		if (Outbox.sentRecently(BIND_PHONE, phoneNo)) {
			return Reply.fail(Codes.CODE_ALREADY_SENT, "code already sent, wait 60 s");
		}
		Outbox.send(BIND_PHONE, phoneNo);
		return Reply.ok();
	}

	/** POST BIND_PHONE_VERIFICATION_CODE: userId (the session's), countryCode, phoneNo, validateCode. */
	static Reply bindPhone(Call c) {
		User u = c.userMatching("userId");
		String phoneNo = phone(c);
		String fail = Outbox.check(BIND_PHONE, phoneNo, c.need("validateCode"));
		if (fail != null) {
			return Reply.fail(fail, "verification code not accepted");
		}
		Outbox.use(BIND_PHONE, phoneNo);
		u.countryCode = c.str("countryCode");
		u.phoneNo = phoneNo;
		return Reply.ok();
	}

	/**
	 * PUT SET_MESSAGE_REMAIND: userId (the session's), isRemindOpen, disturb, sound, vibration
	 * (0/1), startTime (s from midnight), endTime (s from the start's midnight, up to two days),
	 * appType "1".
	 */
	static Reply setReminders(Call c) {
		User u = c.userMatching("userId");
		if (c.needInt("appType") != 1) {
			return Reply.fail(Codes.BAD_PARAM, "unknown appType " + c.str("appType"));
		}
		JSONObject r = new JSONObject(true);
		for (String name : new String[] {"isRemindOpen", "disturb", "sound", "vibration"}) {
			r.put(name, flag(c, name));
		}
		long start = c.optLong("startTime", 0);
		long end = c.optLong("endTime", 0);
		if (start < 0 || start >= 86400 || end < 0 || end >= 2 * 86400) {
			return Reply.fail(Codes.BAD_PARAM, "startTime or endTime out of range");
		}
		r.put("startTime", start);
		r.put("endTime", end);
		Store.REMINDERS.put(u.userId, r);
		return Reply.ok();
	}

	/** GET GET_MESSAGE_REMAIND: the session's reminder settings (all on, no window, when never set). */
	static Reply getReminders(Call c) {
		User u = c.user();
		JSONObject r = Store.REMINDERS.get(u.userId);
		if (r == null) {
			r = JSON.parseObject("{\"isRemindOpen\":1,\"disturb\":0,\"sound\":1,\"vibration\":1,\"startTime\":0,\"endTime\":0}");
		}
		return Reply.ok(r);
	}

	/** PUT LOCATION_INFO: userId (the session's), type 11, locationVisibility (0 visible, 1 hidden). */
	static Reply setLocationVisibility(Call c) {
		User u = c.userMatching("userId");
		if (c.needInt("type") != 11) {
			return Reply.fail(Codes.BAD_PARAM, "type must be 11 (location visibility)");
		}
		u.locationVisibility = flag(c, "locationVisibility");
		return Reply.ok();
	}

	/** POST FANS_LOCATION: x (longitude), y (latitude), gender, visibility (true when shown). */
	static Reply postPosition(Call c) {
		User u = c.user();
		JSONObject p = new JSONObject(true);
		p.put("x", c.needDouble("x"));
		p.put("y", c.needDouble("y"));
		p.put("gender", c.needInt("gender"));
		p.put("visibility", Boolean.parseBoolean(c.need("visibility")));
		Store.POSITIONS.put(u.userId, p);
		return Reply.ok();
	}

	private static JSONObject blacklistRow(User other) {
		JSONObject row = new JSONObject(true);
		row.put("id", Long.parseLong(other.userId));
		row.put("name", other.nickName);
		String avatar = "";
		for (int i = 0; i < other.userAvatarList.size(); i++) {
			JSONObject a = other.userAvatarList.getJSONObject(i);
			if (a.getIntValue("isAvatar") == 1) {
				avatar = a.getString("avatarUrl");
			}
		}
		row.put("avatar", avatar);
		return row;
	}

	/** GET GET_BLACK_LIST: [{id, name, avatar}] of the users the session's user blocked. */
	static Reply blacklist(Call c) {
		User u = c.user();
		JSONArray list = new JSONArray();
		for (String id : Store.blocked(u.userId)) {
			User other = Store.user(id);
			if (other != null) {
				list.add(blacklistRow(other));
			}
		}
		return Reply.ok(list);
	}

	/** POST INSERT_BLACK (black/{id}): blocks that user. */
	static Reply block(Call c) {
		User u = c.user();
		User other = Store.user(c.pathArg(0));
		if (other == null || other == u) {
			return Reply.fail(NO_SUCH_USER, "no such user to block: " + c.pathArg(0));
		}
		Store.blocked(u.userId).add(other.userId);
		return Reply.ok();
	}

	/** DELETE FANS_BLACK (black/{id}): takes that user off the blacklist. */
	static Reply unblock(Call c) {
		User u = c.user();
		if (!Store.blocked(u.userId).remove(c.pathArg(0))) {
			return Reply.fail(NOT_BLOCKED, "user " + c.pathArg(0) + " is not blocked");
		}
		return Reply.ok();
	}

	private static synchronized JSONArray versions() throws IOException {
		if (versions == null) {
			File f = new File(System.getProperty("user.dir"), "stubs/backend/data/app_versions.json");
			versions = JSON.parseArray(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8));
		}
		return versions;
	}

	/** Compares dotted version numbers ("1.10" is after "1.9"). */
	static int compareVersions(String a, String b) {
		String[] x = a.split("\\.");
		String[] y = b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			int p = i < x.length ? Integer.parseInt(x[i]) : 0;
			int q = i < y.length ? Integer.parseInt(y[i]) : 0;
			if (p != q) {
				return p < q ? -1 : 1;
			}
		}
		return 0;
	}

	/**
	 * GET CHECK_APP_UPDATE_ONLOGIN: versionNo (the installed one), appType. Answers the newest
	 * release of that app when it is after versionNo, else UP_TO_DATE.
	 */
	static Reply newVersion(Call c) throws IOException {
		String installed = c.need("versionNo");
		if (!installed.matches("[0-9]+(\\.[0-9]+)*")) {
			return Reply.fail(Codes.BAD_PARAM, "versionNo must be dotted numbers: " + installed);
		}
		int appType = c.needInt("appType");
		JSONObject newest = null;
		for (int i = 0; i < versions().size(); i++) {
			JSONObject v = versions().getJSONObject(i);
			if (v.getIntValue("appType") == appType
					&& (newest == null || compareVersions(v.getString("versionNo"), newest.getString("versionNo")) > 0)) {
				newest = v;
			}
		}
		if (newest == null || compareVersions(newest.getString("versionNo"), installed) <= 0) {
			return Reply.fail(UP_TO_DATE, "up to date");
		}
		JSONObject data = new JSONObject(true);
		data.putAll(newest);
		data.remove("appType");
		return Reply.ok(data);
	}

	/** POST APP_VERSION: languageType ("en" or "zh-cn"), evsarexVersion; the feature page's URL. */
	static Reply featurePage(Call c) {
		String lang = c.need("languageType");
		if (!lang.equals("en") && !lang.equals("zh-cn")) {
			return Reply.fail(Codes.BAD_PARAM, "languageType must be en or zh-cn");
		}
		return Reply.ok("http://www." + URLConfig.getMainUrl() + "/intro/" + c.need("evsarexVersion") + "/" + lang + ".html");
	}

	/**
	 * GET the feature page featurePage answers (intro/{version}/{language}.html): that release's
	 * description from app_versions.json, as a web page.
	 */
	static Reply featurePageText(Call c) throws IOException {
		for (int i = 0; i < versions().size(); i++) {
			JSONObject v = versions().getJSONObject(i);
			if (v.getIntValue("appType") == 3 && v.getString("versionNo").equals(c.pathArg(0))) {
				String page = "<html><head><title>" + v.getString("versionNo") + "</title></head><body><p>"
						+ v.getString("releaseVersionDesc") + "</p></body></html>";
				return Reply.file(page.getBytes(StandardCharsets.UTF_8), "text/html; charset=utf-8");
			}
		}
		return Reply.http(404, Codes.NO_SUCH_URL, "no release " + c.pathArg(0));
	}

	/** GET the service agreement: _lang_ "en" or "cs"; the page in stubs/backend/data/agreement_{lang}.html. */
	static Reply agreement(Call c) throws IOException {
		String lang = c.need("_lang_");
		if (!lang.equals("en") && !lang.equals("cs")) {
			return Reply.fail(Codes.BAD_PARAM, "_lang_ must be en or cs");
		}
		File f = new File(System.getProperty("user.dir"), "stubs/backend/data/agreement_" + lang + ".html");
		return Reply.file(Files.readAllBytes(f.toPath()), "text/html; charset=utf-8");
	}

	/**
	 * POST UP_LOAD (multipart): uploadFile (a PNG or JPEG; with fileType 2 a voice), userId (the
	 * session's), fileType 0 or 2, fileClassfycation. Keeps the file and answers its URL.
	 */
	static Reply upload(Call c) {
		User u = c.userMatching("userId");
		int type = c.needInt("fileType");
		if (type != 0 && type != 2) {
			return Reply.fail(Codes.BAD_PARAM, "fileType must be 0 (picture) or 2 (voice)");
		}
		int kind = c.needInt("fileClassfycation");
		Object f = c.params.get("uploadFile");
		if (!(f instanceof Multipart.FilePart)) {
			return Reply.fail(NOT_A_PICTURE, "no file in uploadFile");
		}
		byte[] b = ((Multipart.FilePart) f).bytes;
		boolean png = b.length > 8 && (b[0] & 0xff) == 0x89 && b[1] == 'P' && b[2] == 'N' && b[3] == 'G';
		boolean jpeg = b.length > 3 && (b[0] & 0xff) == 0xff && (b[1] & 0xff) == 0xd8;
		if (type == 0 && !png && !jpeg) {
			return Reply.fail(NOT_A_PICTURE, "uploadFile is not a PNG or JPEG picture");
		}
		String url = "http://image." + URLConfig.getMainUrl() + "/upload/" + kind + "/" + u.userId + "-"
				+ (Store.FILES.size() + 1) + (type == 2 ? ".amr" : png ? ".png" : ".jpg");
		Store.FILES.put(url, (Multipart.FilePart) f);
		return Reply.ok(url);
	}

	/**
	 * GET image host /upload/<kind>/<file>: the file UP_LOAD kept at that URL; and
	 * /upload/<classification>/<user>/<file>: one that UP_LOAD_MULTI_FILE kept.
	 */
	static Reply uploaded(Call c) {
		String url = "http://" + c.host + c.path;
		Multipart.FilePart f = Store.FILES.get(url);
		byte[] bytes = f != null ? f.bytes : Store.UPLOADS.get(url);
		if (bytes == null) {
			return Reply.http(404, Codes.NO_SUCH_URL, "no file " + c.path);
		}
		return Reply.file(bytes, c.path.endsWith(".amr") ? "audio/amr" : c.path.endsWith(".png") ? "image/png" : "image/jpeg");
	}

	/**
	 * POST FEEDBACK (feedbackopinion/insert): userId (the session's), text, feedbackType 1,
	 * telephoneType, appVersion, and image: a URL UP_LOAD gave, when a picture goes with it.
	 */
	static Reply feedback(Call c) {
		User u = c.userMatching("userId");
		String text = c.need("text");
		if (c.needInt("feedbackType") != 1) {
			return Reply.fail(Codes.BAD_PARAM, "feedbackType must be 1");
		}
		JSONObject f = new JSONObject(true);
		f.put("userId", u.userId);
		f.put("text", text);
		f.put("telephoneType", c.need("telephoneType"));
		f.put("appVersion", c.need("appVersion"));
		String image = c.optText("image");
		if (image.length() > 0) {
			Multipart.FilePart file = Store.FILES.get(image);
			if (file == null) {
				return Reply.fail(NO_SUCH_FILE, "image " + image + " was not uploaded here");
			}
			f.put("image", image);
			f.put("imageSize", file.bytes.length);
		}
		Store.FEEDBACK.add(f);
		return Reply.ok();
	}

	// ---- test controls (/_stub/settings/...) and their helpers ----

	static Reply control(String name, JSONObject params) {
		if (name.equals("block")) {
			User u = Store.user(params.getString("userId"));
			User other = Store.user(params.getString("blockedId"));
			if (u == null || other == null || u == other) {
				return Reply.fail(NO_SUCH_USER, "no such users");
			}
			Store.blocked(u.userId).add(other.userId);
			return Reply.ok();
		} else if (name.equals("blocked")) {
			return Reply.ok(new JSONArray(new java.util.ArrayList<Object>(Store.blocked(params.getString("userId")))));
		} else if (name.equals("reminders")) {
			JSONObject r = Store.REMINDERS.get(params.getString("userId"));
			return r == null ? Reply.fail(Codes.BAD_PARAM, "no reminders set") : Reply.ok(r);
		} else if (name.equals("feedback")) {
			return Reply.ok(new JSONArray(new java.util.ArrayList<Object>(Store.FEEDBACK)));
		} else if (name.equals("thirdParty")) {
			return SettingApi.recordsOf(params.getString("userId"));
		} else if (name.equals("authorise")) {
			User u = Store.user(params.getString("userId"));
			if (u == null) {
				return Reply.fail(Codes.ACCOUNT_NOT_FOUND, "no such user");
			}
			SettingApi.addRecord(u, 1, params.getString("platform"), u.userId, params.getString("db"), params.getString("token"));
			return Reply.ok();
		}
		return Reply.http(404, Codes.NO_SUCH_URL, "no such control settings/" + name);
	}

	/** Puts blockedId on userId's blacklist, as if userId had blocked them. */
	public static void block(String userId, String blockedId) {
		Backend.controlOk("POST", "settings/block?userId=" + userId + "&blockedId=" + blockedId, null);
	}

	/** The ids userId has blocked. */
	public static JSONArray blocked(String userId) {
		return Backend.control("GET", "settings/blocked?userId=" + userId, null).getJSONArray("data");
	}

	/** The message reminder settings the stand-in keeps for that user, or null. */
	public static JSONObject reminders(String userId) {
		return Backend.control("GET", "settings/reminders?userId=" + userId, null).getJSONObject("data");
	}

	/**
	 * Records that userId authorised a share platform, as the app's POST does: the platform's name,
	 * its exported db and its token.
	 */
	public static void authorise(String userId, String platform, String db, String token) {
		JSONObject body = new JSONObject();
		body.put("userId", userId);
		body.put("platform", platform);
		body.put("db", db);
		body.put("token", token);
		Backend.controlOk("POST", "settings/authorise", body);
	}

	/** That user's third-party records (sign-in links and share-platform authorisations), every field kept. */
	public static JSONArray thirdPartyRecords(String userId) {
		return Backend.control("GET", "settings/thirdParty?userId=" + userId, null).getJSONArray("data");
	}

	/** The feedback received, oldest first. */
	public static JSONArray feedback() {
		return Backend.control("GET", "settings/feedback", null).getJSONArray("data");
	}
}
