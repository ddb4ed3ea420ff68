/*
 * Backend stand-in (test code, not the real server): the wallet service, host payment, and the
 * user and shop searches the transfer screen uses (hosts pal and mobiz).
 */
package com.evsarex.stub.backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.evsarex.config.URLConfig;

import java.math.BigDecimal;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Wallets (one per user: real name, ID card, bound phone, payment password, security question,
 * coin balance), coin purchases, transfers, paying goods orders (ShoppingApi takes the orders)
 * with coins, and each user's bill. A purchase credits coins only for an order the payment
 * service (the UnsPay stand-in) reported paid at WALLET_MERCHANTURL; the stand-in never marks an
 * order paid itself. Payment passwords arrive RSA-encrypted (RSAUtil), except txPassword of
 * transfers and goods payments, which the password dialog hands on as typed; five wrong payment
 * passwords in a row lock paying for {@link #LOCK_MS}. Points are granted only by a shop of
 * market.json through the test control {@link WalletControls#grantPoints}; the wallet counts them
 * and lists them per shop (as the company).
 */
final class WalletApi {

	/** app: the user has no wallet yet (the app then opens wallet registration). */
	static final String NO_WALLET = "mx1105004";
	/** app: a wallet is already registered for this user. */
	static final String WALLET_EXISTS = "mx0057012";
	/** Wrong payment password. */
	static final String WRONG_PAY_PASSWORD = "mx1105011";
	/** Paying is locked after too many wrong payment passwords. */
	static final String PAY_LOCKED = "mx1105012";
	/** Wrong answer to the security question. */
	static final String WRONG_ANSWER = "mx1105013";
	/** Not enough coins. */
	static final String NOT_ENOUGH_COINS = "mx1105014";
	/** The payment service has not reported this order paid (or it was credited already). */
	static final String ORDER_NOT_PAID = "mx1105015";
	/** The request's mac does not match its fields. */
	static final String BAD_MAC = "mx1105016";
	/** A new payment password without verifying the old one (or the security answer) first. */
	static final String NOT_VERIFIED = "mx1105017";
	/** The receiver of a transfer has no wallet. */
	static final String RECEIVER_NO_WALLET = "mx1105018";
	/** The ID card number is not 15 or 18 characters (digits, the last may be X). */
	static final String BAD_ID_CARD = "mx1105019";

	/** Merchant id of the coin shop at the payment service (mxAcctPalBuy). */
	static final String MERCHANT_ID = "800000000001";
	/** RMB per coin (sysConfig buy_mocoin_rate_pal). */
	static final String COIN_RATE = "0.1";
	static final int MAX_WRONG = 5;
	static final long LOCK_MS = 30 * 60 * 1000L;

	static final String SMS_REGISTER = "wallet-register";
	static final String SMS_FORGET = "wallet-forget";

	/** One user's wallet. */
	static final class Wallet {
		final User owner;
		final String walletId;
		final String unspayAccount;
		String formalName;
		String identityId;
		/** Country code + number, digits. */
		String mobile;
		/** The number as the user typed it at registration. */
		String mobileLocal;
		/** Plain 6 digits; "" until set. */
		String payPwd = "";
		String question = "";
		String answer = "";
		long coins;
		long points;
		int errorTimes;
		long lockUntil;
		/** Set by verifying the old password or the security answer: the next PUT may replace the password. */
		boolean mayChangePwd;
		/** Orders the payment service reported paid and not yet credited: orderId to RMB amount. */
		final Map<String, BigDecimal> paidOrders = new LinkedHashMap<String, BigDecimal>();
		/** The bill, newest first. */
		final List<JSONObject> bill = new ArrayList<JSONObject>();
		/** Points granted, newest first: {companyId (the granting shop of market.json), companyName, name, txAmt, createdOn, at}. */
		final List<JSONObject> pointRecords = new ArrayList<JSONObject>();

		Wallet(User owner, String walletId) {
			this.owner = owner;
			this.walletId = walletId;
			this.unspayAccount = "UP" + walletId;
		}

		JSONObject json() {
			JSONObject d = new JSONObject(true);
			d.put("walletId", walletId);
			d.put("hasUnspayAccount", true);
			d.put("hasMoPayPwd", payPwd.length() > 0);
			d.put("hasSecurityQuestion", question.length() > 0);
			d.put("validMoCoinCount", String.valueOf(coins));
			d.put("moPointCount", String.valueOf(points));
			d.put("unspayAccount", unspayAccount);
			d.put("mxAcctPalBuy", MERCHANT_ID);
			d.put("mobile", mobileLocal);
			d.put("securityQuestion", question);
			d.put("errorTimes", errorTimes);
			d.put("expriaTime", lockUntil > 0 ? time(lockUntil) : "");
			return d;
		}
	}

	/**
	 * Wallets by account. Keyed by the User object, so Backend.reset (which drops every User)
	 * forgets them too.
	 */
	private static final Map<User, Wallet> WALLETS = new IdentityHashMap<User, Wallet>();
	/** Coins paid to each shop of market.json (shopId to coins); Backend.reset forgets them. */
	private static final Map<String, Long> SHOP_COINS = new LinkedHashMap<String, Long>();
	/** Shops found per page of FANS_SEARCH_SHOP. */
	static final int SHOP_PAGE = 10;
	private static long nextWalletId = 60001;
	private static long nextTxId = 1;

	private WalletApi() {
	}

	static void reset() {
		SHOP_COINS.clear();
	}

	static void routes() {
		Backend.route("GET", URLConfig.WALLET_POST_VERIFICATION_REGISTER, WalletApi::regVerification);
		Backend.route("POST", URLConfig.WALLET_GET_MOBILE_CAPTCHA, WalletApi::captcha);
		Backend.route("POST", URLConfig.WALLET_POST_REGISTER, WalletApi::register);
		Backend.route("PUT", URLConfig.WALLET_PUT_WALLETMO, WalletApi::update);
		Backend.route("GET", URLConfig.WALLET_GET_SECURITYQUESTIONS, WalletApi::questions);
		Backend.route("GET", URLConfig.WALLET_GET_WALLETMAIN, WalletApi::walletMain);
		Backend.route("GET", URLConfig.GET_SYSCONFIG, WalletApi::sysConfig);
		Backend.route("POST", URLConfig.WALLET_MERCHANTURL, WalletApi::payResult);
		Backend.route("POST", URLConfig.WALLET_POST_PAYMENTORDER, WalletApi::paymentOrder);
		Backend.route("POST", URLConfig.WALLET_POST_PWDVERIFICATIONN, WalletApi::verifyPwd);
		Backend.route("POST", URLConfig.WALLET_POST_PWDFORGETVERIFICATION, WalletApi::forgetVerification);
		// one URL (WALLET_POST_TXMOCOIN is the same): txType 17 pays a goods order, else a transfer
		Backend.route("POST", URLConfig.WALLET_POST_TRANSTER_MOCOIN, c -> "17".equals(c.str("txType")) ? pay(c) : transfer(c));
		Backend.route("GET", URLConfig.WALLET_GET_ALL_MOCOINPAY, WalletApi::billAll);
		Backend.route("GET", URLConfig.WALLET_GET_MOCOINPAY, WalletApi::billOfType);
		Backend.route("GET", URLConfig.FANS_SEARCH_CONDITION, WalletApi::searchUsers);
		Backend.route("GET", URLConfig.FANS_SEARCH_SHOP + "%s", WalletApi::searchShops);
		Backend.route("POST", WalletControls.TRANSFER, WalletApi::controlTransfer);
		Backend.route("GET", URLConfig.WALLET_GET_USER_INTEGRALLIST, WalletApi::pointsList);
		Backend.route("GET", URLConfig.WALLET_GET_USER_INTEGARLDETAIL, WalletApi::pointsDetail);
	}

	// ---- helpers ----

	static String time(long millis) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(millis));
	}

	static String md5(String s) {
		try {
			byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
			StringBuilder hex = new StringBuilder();
			for (byte b : d) {
				hex.append(String.format("%02X", b & 0xff));
			}
			return hex.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private static void checkMac(Call c, String param, String source) {
		if (!md5(source).equalsIgnoreCase(c.optText(param))) {
			throw new Call.Fail(BAD_MAC, param + " does not match the request");
		}
	}

	/** The session user's wallet, or the failure NO_WALLET. */
	private static Wallet own(Call c) {
		Wallet w = WALLETS.get(c.user());
		if (w == null) {
			throw new Call.Fail(NO_WALLET, "no wallet");
		}
		return w;
	}

	/** The session user's wallet, which must be the one named. */
	private static Wallet own(Call c, String walletId) {
		Wallet w = own(c);
		if (!w.walletId.equals(walletId)) {
			throw new Call.Fail(Codes.NOT_YOUR_ACCOUNT, "wallet " + walletId + " is not the user's");
		}
		return w;
	}

	/** Clears a lock that has run out. */
	private static void expireLock(Wallet w) {
		if (w.lockUntil > 0 && System.currentTimeMillis() >= w.lockUntil) {
			w.lockUntil = 0;
			w.errorTimes = 0;
		}
	}

	/**
	 * Checks a payment password: null when right (the wrong count starts again); otherwise the
	 * failure reply, with data {errorTimes, expriaTime} as the transfer screen reads it.
	 */
	private static Reply checkPayPwd(Wallet w, String plain) {
		expireLock(w);
		if (w.lockUntil > 0) {
			return Reply.fail(PAY_LOCKED, "paying is locked", errorData(w));
		}
		if (w.payPwd.length() > 0 && w.payPwd.equals(plain)) {
			w.errorTimes = 0;
			return null;
		}
		w.errorTimes++;
		if (w.errorTimes >= MAX_WRONG) {
			w.errorTimes = MAX_WRONG;
			w.lockUntil = System.currentTimeMillis() + LOCK_MS;
			return Reply.fail(PAY_LOCKED, "too many wrong payment passwords", errorData(w));
		}
		return Reply.fail(WRONG_PAY_PASSWORD, "wrong payment password", errorData(w));
	}

	/**
	 * Whether the wallet may pay amt coins with that payment password (RSA-encrypted or as typed):
	 * null when it may, else the failure reply (see checkPayPwd, then NOT_ENOUGH_COINS).
	 */
	private static Reply payable(Wallet w, String pwd, int amt) {
		String plain = StubRsa.decrypt(pwd);
		Reply fail = checkPayPwd(w, plain == null ? pwd : plain);
		if (fail == null && w.coins < amt) {
			fail = Reply.fail(NOT_ENOUGH_COINS, "not enough coins");
		}
		return fail;
	}

	private static JSONObject errorData(Wallet w) {
		JSONObject d = new JSONObject(true);
		d.put("errorTimes", w.errorTimes);
		d.put("expriaTime", w.lockUntil > 0 ? time(w.lockUntil) : "");
		return d;
	}

	private static void addBill(Wallet w, int txType, String typeName, String amt, String usage, int otherSideType,
			String otherSideId, String otherSideName, String mobile) {
		JSONObject b = new JSONObject(true);
		b.put("txId", String.format("TX%010d", nextTxId++));
		b.put("txType", txType);
		b.put("txTypeName", typeName);
		b.put("txAmt", amt);
		b.put("txUsage", usage);
		b.put("createdOn", time(System.currentTimeMillis()));
		b.put("otherSideType", otherSideType);
		b.put("otherSideId", otherSideId);
		b.put("otherSideName", otherSideName);
		b.put("headImgUrl", "");
		b.put("mobile", mobile);
		w.bill.add(0, b);
	}

	// ---- handlers ----

	/**
	 * GET regVerification/{userId}: the wallet's set-up state; a user without a wallet gets all
	 * three flags false (the app then opens wallet registration).
	 */
	static Reply regVerification(Call c) {
		User u = c.user();
		if (!c.pathArg(0).equals(u.userId)) {
			return Reply.fail(Codes.NOT_YOUR_ACCOUNT, "not the logged-in user");
		}
		Wallet w = WALLETS.get(u);
		if (w != null) {
			return Reply.ok(w.json());
		}
		JSONObject d = new JSONObject(true);
		d.put("walletId", "");
		d.put("hasUnspayAccount", false);
		d.put("hasMoPayPwd", false);
		d.put("hasSecurityQuestion", false);
		return Reply.ok(d);
	}

	/**
	 * POST mobileCaptcha {mobile, countryCode, type}: type 5 sends a code for registering a
	 * wallet to that number; type 6 (forgotten payment password) only to the wallet's own number.
	 */
	static Reply captcha(Call c) {
		User u = c.user();
		String to = c.needDigits("countryCode") + c.needDigits("mobile");
		int type = c.needInt("type");
		String purpose;
		if (type == 5) {
			if (WALLETS.containsKey(u)) {
				return Reply.fail(WALLET_EXISTS, "wallet already registered");
			}
			purpose = SMS_REGISTER;
		} else if (type == 6) {
			if (!to.equals(own(c).mobile)) {
				return Reply.fail(Codes.BAD_PARAM, "not the wallet's phone number");
			}
			purpose = SMS_FORGET;
		} else {
			return Reply.fail(Codes.BAD_PARAM, "unknown type " + type);
		}
		if (Outbox.sentRecently(purpose, to)) {
			return Reply.fail(Codes.CODE_ALREADY_SENT, "code sent less than a minute ago");
		}
		Outbox.send(purpose, to);
		return Reply.ok();
	}

	/**
	 * POST walletMo {formalName, identityId, mobile, countryCode, mobileCaptchaCode, drasaRelId,
	 * userName, icon, ...}: opens the session user's wallet (and its payment account).
	 */
	static Reply register(Call c) {
		User u = c.userMatching("drasaRelId");
		if (WALLETS.containsKey(u)) {
			return Reply.fail(WALLET_EXISTS, "wallet already registered");
		}
		String name = c.need("formalName");
		String idCard = c.need("identityId");
		if (!idCard.matches("[0-9]{15}|[0-9]{17}[0-9Xx]")) {
			return Reply.fail(BAD_ID_CARD, "bad ID card number");
		}
		String local = c.needDigits("mobile");
		String to = c.needDigits("countryCode") + local;
		String fail = Outbox.check(SMS_REGISTER, to, c.need("mobileCaptchaCode"));
		if (fail != null) {
			return Reply.fail(fail, "wrong or missing code");
		}
		Outbox.use(SMS_REGISTER, to);
		Wallet w = new Wallet(u, String.valueOf(nextWalletId++));
		w.formalName = name;
		w.identityId = idCard;
		w.mobile = to;
		w.mobileLocal = local;
		WALLETS.put(u, w);
		JSONObject d = new JSONObject(true);
		d.put("walletId", w.walletId);
		return Reply.ok(d);
	}

	/**
	 * PUT walletMo/{walletId} {moPayPwd (RSA, or ""), securityQuestion, securityAnswer, mac}: sets
	 * the payment password (the first one, or a new one right after verifying the old one or the
	 * security answer) and/or the security question (once).
	 */
	static Reply update(Call c) {
		Wallet w = own(c, c.pathArg(0));
		String pwd = c.optText("moPayPwd");
		String question = c.optText("securityQuestion");
		String answer = c.optText("securityAnswer");
		checkMac(c, "mac", "walletId=" + w.walletId + "&moPayPwd=" + pwd + "&securityQuestion=" + question
				+ "&securityAnswer=" + answer);
		if (pwd.length() == 0 && question.length() == 0) {
			return Reply.fail(Codes.BAD_PARAM, "nothing to set");
		}
		String plain = null;
		if (pwd.length() > 0) {
			plain = StubRsa.decrypt(pwd);
			if (plain == null) {
				return Reply.fail(Codes.BAD_CIPHER, "moPayPwd is not RSA-encrypted with the server key");
			}
			if (!plain.matches("[0-9]{6}")) {
				return Reply.fail(Codes.PASSWORD_FORMAT, "payment password must be 6 digits");
			}
			if (w.payPwd.length() > 0 && !w.mayChangePwd) {
				return Reply.fail(NOT_VERIFIED, "verify the old password first");
			}
		}
		if (question.length() > 0) {
			if (answer.length() == 0) {
				return Reply.fail(Codes.BAD_PARAM, "missing parameter securityAnswer");
			}
			if (w.question.length() > 0) {
				return Reply.fail(NOT_VERIFIED, "security question already set");
			}
		}
		if (plain != null) {
			w.payPwd = plain;
			w.mayChangePwd = false;
			w.errorTimes = 0;
			w.lockUntil = 0;
		}
		if (question.length() > 0) {
			w.question = question;
			w.answer = answer;
		}
		return Reply.ok();
	}

	/** GET securityQuestions: the preset questions. */
	static Reply questions(Call c) {
		c.user();
		JSONArray list = new JSONArray();
		for (String q : new String[] { "What is your mother's name?", "What was your first school?",
				"What is your favourite food?" }) {
			JSONObject o = new JSONObject(true);
			o.put("questionValue", q);
			list.add(o);
		}
		JSONObject d = new JSONObject(true);
		d.put("list", list);
		return Reply.ok(d);
	}

	/** GET walletMo/{userId}: the whole wallet. */
	static Reply walletMain(Call c) {
		if (!c.pathArg(0).equals(c.user().userId)) {
			return Reply.fail(Codes.NOT_YOUR_ACCOUNT, "not the logged-in user");
		}
		Wallet w = own(c);
		expireLock(w);
		return Reply.ok(w.json());
	}

	/** GET sysConfig/{key}: buy_mocoin_rate_pal is the RMB price of one coin. */
	static Reply sysConfig(Call c) {
		if (!"buy_mocoin_rate_pal".equals(c.pathArg(0))) {
			return Reply.fail(Codes.BAD_PARAM, "no such setting " + c.pathArg(0));
		}
		JSONObject d = new JSONObject(true);
		d.put("value", COIN_RATE);
		return Reply.ok(d);
	}

	/**
	 * POST unspayResponse/payRes, called by the payment service (not the app): {merchantId,
	 * userId (payment account), orderId, amount, payResult}. Only "success" is kept.
	 */
	static Reply payResult(Call c) {
		if (!MERCHANT_ID.equals(c.need("merchantId"))) {
			return Reply.fail(Codes.BAD_PARAM, "not our merchant id");
		}
		String account = c.need("userId");
		Wallet w = null;
		for (Wallet x : WALLETS.values()) {
			if (x.unspayAccount.equals(account)) {
				w = x;
			}
		}
		if (w == null) {
			return Reply.fail(NO_WALLET, "no such payment account");
		}
		if ("success".equals(c.need("payResult"))) {
			w.paidOrders.put(c.need("orderId"), new BigDecimal(c.need("amount")));
		}
		return Reply.ok();
	}

	/**
	 * POST externalPaymentOrder {orderId, orderType 1, userId, unspayAccount, curType, shopId,
	 * amount (RMB), moCurrencyAmount (coins), mac}: credits the coins of an order the payment
	 * service reported paid, for the amount the coins cost.
	 */
	static Reply paymentOrder(Call c) {
		c.userMatching("userId");
		Wallet w = own(c);
		String orderId = c.need("orderId");
		String amount = c.need("amount");
		String coins = c.needDigits("moCurrencyAmount");
		checkMac(c, "mac", "orderId=" + orderId + "&orderType=" + c.optText("orderType") + "&userId=" + c.str("userId")
				+ "&shopId=" + c.optText("shopId") + "&unspayAccount=" + c.optText("unspayAccount") + "&curType="
				+ c.optText("curType") + "&amount=" + amount + "&moCurrencyAmount=" + coins);
		if (c.needInt("orderType") != 1 || !w.unspayAccount.equals(c.optText("unspayAccount"))) {
			return Reply.fail(Codes.BAD_PARAM, "not a coin purchase of this wallet");
		}
		BigDecimal paid = w.paidOrders.get(orderId);
		BigDecimal price = new BigDecimal(coins).multiply(new BigDecimal(COIN_RATE));
		if (paid == null || paid.compareTo(new BigDecimal(amount)) != 0 || price.compareTo(paid) != 0) {
			return Reply.fail(ORDER_NOT_PAID, "order " + orderId + " is not paid");
		}
		w.paidOrders.remove(orderId);
		w.coins += Long.parseLong(coins);
		addBill(w, 1, "Buy Mobi", "+" + coins, "", 1, "", "System", "");
		return Reply.ok();
	}

	/** POST pwdVerification {walletId, pwd (RSA)}: right, the next PUT may set a new password. */
	static Reply verifyPwd(Call c) {
		Wallet w = own(c, c.need("walletId"));
		String plain = StubRsa.decrypt(c.need("pwd"));
		if (plain == null) {
			return Reply.fail(Codes.BAD_CIPHER, "pwd is not RSA-encrypted with the server key");
		}
		Reply fail = checkPayPwd(w, plain);
		if (fail != null) {
			return fail;
		}
		w.mayChangePwd = true;
		return Reply.ok();
	}

	/**
	 * POST pwdForgetVerification {walletId, countryCode, mobile, captchaCode, securityAnswer}:
	 * the code sent to the wallet's phone and the right answer allow a new password (and end a
	 * lock).
	 */
	static Reply forgetVerification(Call c) {
		Wallet w = own(c, c.need("walletId"));
		String to = c.needDigits("countryCode") + c.needDigits("mobile");
		if (!to.equals(w.mobile)) {
			return Reply.fail(Codes.BAD_PARAM, "not the wallet's phone number");
		}
		String fail = Outbox.check(SMS_FORGET, to, c.need("captchaCode"));
		if (fail != null) {
			return Reply.fail(fail, "wrong or missing code");
		}
		if (!w.answer.equalsIgnoreCase(c.need("securityAnswer"))) {
			return Reply.fail(WRONG_ANSWER, "wrong answer");
		}
		Outbox.use(SMS_FORGET, to);
		w.mayChangePwd = true;
		return Reply.ok();
	}

	/**
	 * POST moCoinPay/txMoCoin {userId, toId, toType 2 (user) or 3 (shop), txType 7, txPassword,
	 * txAmt, txUsage, txMac}: moves coins to another user's wallet (both bills get the transfer) or
	 * to a shop of market.json (the shop keeps the coins, the payer's bill gets the transfer).
	 */
	static Reply transfer(Call c) {
		User u = c.userMatching("userId");
		Wallet w = own(c);
		String toId = c.need("toId");
		String txType = c.need("txType");
		String pwd = c.optText("txPassword");
		int amt = c.needInt("txAmt");
		String usage = c.optText("txUsage");
		checkMac(c, "txMac", "userId=" + u.userId + "&txType=" + txType + "&txAmt=" + amt + "&txUsage=" + usage
				+ "&txPassword=" + pwd + "&toId=" + toId + "&toType=" + c.optText("toType"));
		int toType = c.needInt("toType");
		if ((toType != 2 && toType != 3) || !"7".equals(txType)) {
			return Reply.fail(Codes.BAD_PARAM, "only transfers to users or shops (toType 2 or 3, txType 7) are served");
		}
		if (toType == 3) {
			return toShop(w, MarketApi.shop(Long.parseLong(c.needDigits("toId"))), pwd, amt, usage);
		}
		User to = Store.user(toId);
		Wallet tw = to == null ? null : WALLETS.get(to);
		if (tw == null || to == u) {
			return Reply.fail(RECEIVER_NO_WALLET, "the receiver has no wallet");
		}
		if (amt <= 0) {
			return Reply.fail(Codes.BAD_PARAM, "txAmt must be positive");
		}
		Reply fail = payable(w, pwd, amt);
		if (fail != null) {
			return fail;
		}
		move(w, tw, amt, usage);
		return Reply.ok(w.json());
	}

	/** Pays amt coins from the wallet to a shop of market.json. */
	private static Reply toShop(Wallet w, JSONObject shop, String pwd, int amt, String usage) {
		if (amt <= 0) {
			return Reply.fail(Codes.BAD_PARAM, "txAmt must be positive");
		}
		Reply fail = payable(w, pwd, amt);
		if (fail != null) {
			return fail;
		}
		String shopId = shop.getString("shopId");
		w.coins -= amt;
		SHOP_COINS.put(shopId, shopCoins(shopId) + amt);
		addBill(w, 7, "Transfer", "-" + amt, usage, 3, shopId, shop.getString("shopName"), "");
		return Reply.ok(w.json());
	}

	/** The coins paid to that shop so far. */
	static long shopCoins(String shopId) {
		Long coins = SHOP_COINS.get(shopId);
		return coins == null ? 0 : coins;
	}

	/** Moves coins between two wallets: both bills get the transfer, the receiver a push (t 11, the bill). */
	private static void move(Wallet w, Wallet tw, int amt, String usage) {
		w.coins -= amt;
		tw.coins += amt;
		addBill(w, 7, "Transfer", "-" + amt, usage, 2, tw.owner.userId, tw.owner.nickName, tw.mobileLocal);
		addBill(tw, 7, "Transfer", "+" + amt, usage, 2, w.owner.userId, w.owner.nickName, w.mobileLocal);
		JSONObject push = new JSONObject();
		push.put("t", 11);
		push.put("msg", w.owner.nickName + " sent you " + amt + " coins");
		PushApi.send(tw.owner.userId, push);
	}

	/**
	 * Test control WalletControls.TRANSFER: fromId, toId, amt, usage; the first user transfers to the
	 * second, each given a wallet first if they have none (the sender's holding the amount).
	 */
	static Reply controlTransfer(Call c) {
		int amt = c.needInt("amt");
		move(walletOf(Store.user(c.need("fromId")), amt), walletOf(Store.user(c.need("toId")), 0), amt, c.optText("usage"));
		return Reply.ok();
	}

	/** The user's wallet; one holding those coins is opened for a user without one. */
	private static Wallet walletOf(User u, long coins) {
		Wallet w = WALLETS.get(u);
		if (w == null) {
			w = new Wallet(u, String.valueOf(nextWalletId++));
			w.mobile = u.phoneNo;
			w.mobileLocal = u.phoneNo.substring(u.countryCode.length());
			w.coins = coins;
			WALLETS.put(u, w);
		}
		return w;
	}

	/**
	 * POST moCoinPay/txMoCoin {userId, toId (shop), toType 3, txType 17, txPassword, orderId,
	 * txAmt, txUsage, sourceId, txMac}: pays one of the user's unpaid goods orders with coins; the
	 * goods go into the user's card bag as cards, one per piece.
	 */
	static Reply pay(Call c) {
		User u = c.userMatching("userId");
		Wallet w = own(c);
		String toId = c.need("toId");
		String txType = c.need("txType");
		String pwd = c.optText("txPassword");
		String orderId = c.need("orderId");
		int amt = c.needInt("txAmt");
		String usage = c.optText("txUsage");
		checkMac(c, "txMac", "userId=" + u.userId + "&txType=" + txType + "&txAmt=" + amt + "&txUsage=" + usage
				+ "&txPassword=" + pwd + "&toId=" + toId + "&toType=3&orderId=" + orderId + "&sourceId="
				+ c.optText("sourceId"));
		JSONObject order = Store.orders(u).get(orderId);
		if (!"17".equals(txType) || order == null || order.getBooleanValue("paid")) {
			return Reply.fail(ShoppingApi.NO_SUCH_ORDER, "no unpaid order " + orderId);
		}
		if (!order.getString("shopId").equals(toId) || amt != order.getIntValue("goodsCount") * order.getIntValue("goodsPrice")) {
			return Reply.fail(Codes.BAD_PARAM, "toId or txAmt is not the order's");
		}
		Reply fail = payable(w, pwd, amt);
		if (fail != null) {
			return fail;
		}
		if (MarketApi.stockLeft(ShoppingApi.goods(toId, order.getString("goodsId"))) < order.getIntValue("goodsCount")) {
			return Reply.fail(ShoppingApi.OUT_OF_STOCK, "not enough in stock");
		}
		String shopName = CardbagApi.shop(toId).getString("shopName");
		w.coins -= amt;
		order.put("paid", true);
		addBill(w, 17, "Buy goods", "-" + amt, usage, 3, toId, shopName, "");
		CardbagApi.give(u, CardbagApi.goods(order.getString("goodsId")), order.getIntValue("goodsCount"), shopName);
		return Reply.ok(w.json());
	}

	/** GET moCoinPay/{userId}/{begin}/{end}: the bill, rows begin to end-1, newest first. */
	static Reply billAll(Call c) {
		return bill(c, c.pathArg(1), c.pathArg(2), null);
	}

	/** GET moCoinPay/{userId}/{txType}/{begin}/{end}: the rows of one transaction type. */
	static Reply billOfType(Call c) {
		return bill(c, c.pathArg(2), c.pathArg(3), Integer.valueOf(c.pathArg(1)));
	}

	private static Reply bill(Call c, String begin, String end, Integer txType) {
		if (!c.pathArg(0).equals(c.user().userId)) {
			return Reply.fail(Codes.NOT_YOUR_ACCOUNT, "not the logged-in user");
		}
		Wallet w = own(c);
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject b : w.bill) {
			if (txType == null || b.getIntValue("txType") == txType) {
				rows.add(b);
			}
		}
		JSONObject d = new JSONObject(true);
		d.put("list", page(rows, begin, end));
		return Reply.ok(d).with("totalCount", rows.size());
	}

	/**
	 * Test control wallet/points {userId, shopId, amt, name}: the shop (of market.json) grants the
	 * user amt points for name, as only the operator could; a user without a wallet is given one.
	 */
	static Reply controlPoints(JSONObject params) {
		User u = Store.user(params.getString("userId"));
		int amt = params.getIntValue("amt");
		JSONObject shop;
		try {
			shop = MarketApi.shop(params.getLongValue("shopId"));
		} catch (Call.Fail f) {
			return Reply.fail(f.code, f.getMessage());
		}
		if (u == null || amt <= 0) {
			return Reply.fail(Codes.BAD_PARAM, "no such user, or amt not above 0");
		}
		Wallet w = walletOf(u, 0);
		long now = System.currentTimeMillis();
		JSONObject r = new JSONObject(true);
		r.put("companyId", shop.getString("shopId"));
		r.put("companyName", shop.getString("shopName"));
		r.put("name", params.getString("name"));
		r.put("txAmt", "+" + amt);
		r.put("createdOn", time(now));
		r.put("at", now);
		w.pointRecords.add(0, r);
		w.points += amt;
		return Reply.ok();
	}

	/**
	 * GET userMoPointDetail/{userId}/{begin}/{end}: the user's points per company, rows begin to
	 * end-1, the latest granted first: balance, today's change ("+N", "" for none), expiry (a year
	 * after the latest grant).
	 */
	static Reply pointsList(Call c) {
		if (!c.pathArg(0).equals(c.user().userId)) {
			return Reply.fail(Codes.NOT_YOUR_ACCOUNT, "not the logged-in user");
		}
		String today = time(System.currentTimeMillis()).substring(0, 10);
		Map<String, JSONObject> companies = new LinkedHashMap<String, JSONObject>();
		for (JSONObject r : own(c).pointRecords) {
			JSONObject o = companies.get(r.getString("companyId"));
			if (o == null) {
				o = new JSONObject(true);
				o.put("companyId", r.getString("companyId"));
				o.put("companyName", r.getString("companyName"));
				o.put("moPointCount", "0");
				o.put("newPoints", "");
				o.put("validTime", time(r.getLongValue("at") + 365L * 24 * 3600 * 1000));
				companies.put(r.getString("companyId"), o);
			}
			int amt = Integer.parseInt(r.getString("txAmt"));
			o.put("moPointCount", String.valueOf(Integer.parseInt(o.getString("moPointCount")) + amt));
			if (r.getString("createdOn").startsWith(today)) {
				int earlier = o.getString("newPoints").isEmpty() ? 0 : Integer.parseInt(o.getString("newPoints"));
				o.put("newPoints", "+" + (earlier + amt));
			}
		}
		JSONObject d = new JSONObject(true);
		d.put("list", page(new ArrayList<Object>(companies.values()), c.pathArg(1), c.pathArg(2)));
		return Reply.ok(d);
	}

	/** GET txMoPoint/user/{companyId}/{begin}/{end}: the session user's points records of that company, and their total. */
	static Reply pointsDetail(Call c) {
		List<Object> rows = new ArrayList<Object>();
		int total = 0;
		for (JSONObject r : own(c).pointRecords) {
			if (r.getString("companyId").equals(c.pathArg(0))) {
				rows.add(r);
				total += Integer.parseInt(r.getString("txAmt"));
			}
		}
		JSONObject d = new JSONObject(true);
		d.put("totalMoPoints", String.valueOf(total));
		d.put("list", page(rows, c.pathArg(1), c.pathArg(2)));
		return Reply.ok(d);
	}

	/** Rows begin to end-1 of a list. */
	private static JSONArray page(List<?> rows, String begin, String end) {
		int from = Math.max(0, Integer.parseInt(begin));
		return new JSONArray(new ArrayList<Object>(MarketApi.page(rows, from, Integer.parseInt(end) - from)));
	}

	/**
	 * GET norestfilter/shops/{keyword} {pageIndex (from 1)}: the shops of market.json whose name
	 * holds the keyword (any case), SHOP_PAGE a page, as the transfer screen picks one to pay.
	 */
	static Reply searchShops(Call c) {
		c.user();
		String key = c.pathArg(0).trim().toLowerCase();
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (JSONObject s : MarketApi.list("shops")) {
			if (key.length() > 0 && s.getString("shopName").toLowerCase().contains(key)) {
				JSONObject o = new JSONObject(true);
				o.put("shopId", s.getLongValue("shopId"));
				o.put("companyId", s.getLongValue("shopId"));
				o.put("shopLogo", s.getString("logo"));
				o.put("shopName", s.getString("shopName"));
				o.put("shopCode", s.getString("shopId"));
				found.add(o);
			}
		}
		int from = (int) (Math.max(1, c.optLong("pageIndex", 1)) - 1) * SHOP_PAGE;
		JSONObject d = new JSONObject(true);
		d.put("list", new JSONArray(new ArrayList<Object>(MarketApi.page(found, from, SHOP_PAGE))));
		return Reply.ok(d).with("totalCount", found.size());
	}

	/**
	 * GET friend/users {condition, countryCode}: users whose id or phone number (with that country
	 * code) is the condition, or whose nickname contains it. phoneNoQuery tells a phone match.
	 */
	static Reply searchUsers(Call c) {
		c.user();
		String cond = c.need("condition");
		String phone = Outbox.target(c.optText("countryCode")) + Outbox.target(cond);
		boolean byPhone = false;
		JSONArray friends = new JSONArray();
		for (User u : Store.USERS.values()) {
			boolean phoneHit = cond.matches("[0-9]+") && phone.equals(u.phoneNo);
			if (phoneHit || u.userId.equals(cond)
					|| (u.nickName.length() > 0 && u.nickName.toLowerCase().contains(cond.toLowerCase()))) {
				byPhone |= phoneHit;
				JSONObject f = new JSONObject(true);
				f.put("id", Long.parseLong(u.userId));
				f.put("name", u.nickName);
				f.put("photoUrl", "");
				f.put("sex", u.sex);
				f.put("remark", "");
				f.put("phoneNo", "");
				f.put("openfireJid", "");
				f.put("catalog", u.nickName.length() > 0 ? u.nickName.substring(0, 1).toUpperCase() : "#");
				friends.add(f);
			}
		}
		JSONObject d = new JSONObject(true);
		d.put("friends", friends);
		d.put("phoneNoQuery", byPhone);
		return Reply.ok(d).with("phoneNoQuery", byPhone);
	}
}
