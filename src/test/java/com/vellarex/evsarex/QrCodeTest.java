package com.vellarex.evsarex;

import android.app.Activity;
import android.graphics.Bitmap;
import android.widget.TextView;

import com.drasarel.personal.FriendsCenterActivity;
import com.drasarel.shopping.Merchant.MerchantActivity;
import com.evsarex.qrcode.MXQRCodeActivity;
import com.evsarex.qrcode.ScanCamera;
import com.evsarex.stub.backend.Backend;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.awt.image.BufferedImage;
import java.io.InputStream;
import java.net.URL;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The scanner on the add-friends screen reading the codes the stand-in draws. */
@RunWith(RobolectricTestRunner.class)
public class QrCodeTest {

	private String bobId;

	@Before
	public void twoUsers() {
		Backend.reset();
		Backend.addUser("86", "13500000001", "secret1", "Alice", null);
		bobId = Backend.addUser("86", "13500000002", "secret2", "Bob", null);
	}

	@After
	public void noCamera() {
		MXQRCodeActivity.camera = () -> null;
	}

	/** Points the device's camera at the image at that address (as the phone would be held over it). */
	private static void cameraSees(String url) throws Exception {
		BufferedImage img;
		try (InputStream in = new URL(url).openStream()) {
			img = ImageIO.read(in);
		}
		int w = img.getWidth();
		int h = img.getHeight();
		final Bitmap frame = Bitmap.createBitmap(img.getRGB(0, 0, w, h, null, 0, w), w, h, Bitmap.Config.ARGB_8888);
		MXQRCodeActivity.camera = new ScanCamera() {
			@Override
			public Bitmap nextFrame() {
				return frame;
			}
		};
	}

	/** Scans with the add-friends screen's scanner and returns the screen the code opened. */
	private static Activity scan(Activity home) {
		Activity addFans = AppDriver.openAddFriends(home);
		addFans.findViewById(R.id.add_qr_ll).performClick();
		final Activity scanner = AppDriver.follow(addFans);
		assertTrue(scanner instanceof MXQRCodeActivity);
		final Activity[] opened = new Activity[1];
		AppDriver.waitFor(() -> (opened[0] = AppDriver.follow(scanner)) != scanner);
		return opened[0];
	}

	@Test
	public void scanningAUsersCardOpensTheirProfile() throws Exception {
		cameraSees(Backend.profile(bobId).getString("qrcodeUrl"));
		final Activity profile = scan(AppDriver.logIn("13500000001", "secret1"));
		assertTrue(profile instanceof FriendsCenterActivity);
		AppDriver.waitFor(() -> "Bob".equals(((TextView) profile.findViewById(R.id.personal_name)).getText().toString()));
	}

	@Test
	public void scanningAShopsCodeOpensTheShop() throws Exception {
		cameraSees("http://image.mainsite.example/qrcode/shop/6001");
		final Activity shop = scan(AppDriver.logIn("13500000001", "secret1"));
		assertTrue(shop instanceof MerchantActivity);
		AppDriver.waitFor(() -> "Red Hotpot House".equals(((TextView) shop.findViewById(R.id.merchant_Name)).getText().toString()));
	}
}
