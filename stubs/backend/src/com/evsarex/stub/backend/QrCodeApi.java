/*
 * Backend stand-in (test code, not the real server): the QR code images of users, shops and
 * group chats, host image.
 */
package com.evsarex.stub.backend;

import com.evsarex.config.URLConfig;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.imageio.ImageIO;

/** PNG images of the codes that the app's scanner reads (type 1 a user, type 3 a shop, type 5 a group's invitation). */
final class QrCodeApi {

	private static final String BASE = "http://image." + URLConfig.getMainUrl() + "/qrcode/";

	/** Where the scanner's codes point; the app reads type and id from the query. */
	private static final String CODE_HOST = "http://m.qrhost.example/code?type=";

	private QrCodeApi() {
	}

	static void routes() {
		Backend.route("GET", BASE + "user/%s", QrCodeApi::userCode);
		Backend.route("GET", BASE + "shop/%s", QrCodeApi::shopCode);
		Backend.route("GET", BASE + "group/%s", QrCodeApi::groupCode);
	}

	static String userCodeUrl(String userId) {
		return BASE + "user/" + userId;
	}

	/** GET qrcode/user/{id}: the user's card code. */
	static Reply userCode(Call c) {
		String id = c.pathArg(0);
		if (Store.user(id) == null) {
			return Reply.http(404, "mx1103036", "no user " + id); // the code the app reads as "no such user"
		}
		return png(CODE_HOST + "1&userid=" + id);
	}

	/** GET qrcode/shop/{id}: the shop's code (the shop must be in the data file). */
	static Reply shopCode(Call c) {
		long id = Long.parseLong(c.pathArg(0));
		MarketApi.shop(id);
		return png(CODE_HOST + "3&shopid=" + id);
	}

	/** The text of a group's invitation code: the room and the key that lets one join it. */
	static String groupCodeText(String roomId, String key) {
		return CODE_HOST + "5&roomid=" + roomId + "&key=" + key;
	}

	/** Where a group's code is drawn; the key (ignored there) tells one code from the one after a renewal. */
	static String groupCodeUrl(String roomId, String key) {
		return BASE + "group/" + roomId + "?key=" + key;
	}

	/** GET qrcode/group/{id}: the group's invitation code, with its current key. */
	static Reply groupCode(Call c) {
		Store.Room r = Store.ROOMS.get(c.pathArg(0));
		if (r == null) {
			return Reply.http(404, Codes.NO_SUCH_ROOM, "no chat group " + c.pathArg(0));
		}
		return png(GroupApi.invitation(r).getString("link"));
	}

	private static Reply png(String text) {
		try {
			BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 240, 240);
			BufferedImage img = new BufferedImage(m.getWidth(), m.getHeight(), BufferedImage.TYPE_INT_RGB);
			for (int y = 0; y < m.getHeight(); y++) {
				for (int x = 0; x < m.getWidth(); x++) {
					img.setRGB(x, y, m.get(x, y) ? 0x000000 : 0xffffff);
				}
			}
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			ImageIO.write(img, "png", out);
			return Reply.file(out.toByteArray(), "image/png");
		} catch (WriterException | IOException e) {
			throw new IllegalStateException(e);
		}
	}
}
