/*
 * Runs the in-app QR scanner from start to finish under Robolectric. Each test swaps the static
 * camera hook on MXQRCodeActivity for a ScanCamera that returns one fixed Bitmap. It then taps a
 * scan entry, follows the screens to the one the decoded code opened, and checks its type and the
 * name it shows. The fixed frame comes either from an image fetched by URL and copied pixel by
 * pixel, or from a screenshot of the app's own card screen. The hook is static and shared by every
 * test, so the @After method puts back a camera whose frames are null.
 */
package com.vellarex.evsarex;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;

import com.drasarel.personal.FriendsCenterActivity;
import com.drasarel.personal.PersonCenterActivity;
import com.drasarel.shopping.Merchant.MerchantActivity;
import com.evsarex.qrcode.MXQRCodeActivity;
import com.evsarex.qrcode.ScanCamera;
import com.evsarex.stub.backend.Backend;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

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
		// Reset runs before any user is added, so each test starts from the same two accounts.
		Backend.reset();
		Backend.addUser("86", "13500000001", "secret1", "Alice", null);
		// Only the second user's id is kept; the first user is only ever logged in by number and
		// password.
		bobId = Backend.addUser("86", "13500000002", "secret2", "Bob", null);
	}

	@After
	public void noCamera() {
		// The camera field is static and outlives a test; a camera whose nextFrame returns null
		// keeps one test's image from reaching the next test's scanner.
		MXQRCodeActivity.camera = () -> null;
	}

	/** Points the device's camera at the image at that address (as the phone would be held over it). */
	private static void cameraSees(String url) throws Exception {
		BufferedImage img;
		try (InputStream in = new URL(url).openStream()) {
			// If the stream holds no image ImageIO can read, img is null and the next line throws,
			// failing the test.
			img = ImageIO.read(in);
		}
		int w = img.getWidth();
		int h = img.getHeight();
		// getRGB with scansize w returns packed ARGB ints row by row, the layout
		// createBitmap(int[], w, h, ARGB_8888) takes; for example, a 200x200 image gives a
		// 40000-int array.
		final Bitmap frame = Bitmap.createBitmap(img.getRGB(0, 0, w, h, null, 0, w), w, h, Bitmap.Config.ARGB_8888);
		// The same Bitmap object is returned on every poll, so the scanner sees an unchanging
		// picture however many frames it reads.
		MXQRCodeActivity.camera = new ScanCamera() {
			@Override
			public Bitmap nextFrame() {
				return frame;
			}
		};
	}

	/** Scans with the add-friends screen's scanner and returns the screen the code opened. */
	private static Activity scan(Activity home) {
		// The add-friends screen is reached from the logged-in home screen, and its add_qr_ll view
		// is used as the scan entry.
		Activity addFans = AppDriver.openAddFriends(home);
		return scan(addFans, addFans.findViewById(R.id.add_qr_ll));
	}

	/** Taps a screen's scan entry, lets the scanner read the camera, and returns the screen the code opened. */
	private static Activity scan(Activity screen, View scanEntry) {
		AppDriver.tap(scanEntry);
		final Activity scanner = AppDriver.follow(screen);
		assertTrue(scanner instanceof MXQRCodeActivity);
		// A one-element array lets the lambda below, which can only capture effectively final
		// locals, hand the followed activity back out.
		final Activity[] opened = new Activity[1];
		// Polls until following the scanner yields an activity other than the scanner, meaning a
		// frame was decoded and a screen started; the last value stored is returned.
		AppDriver.waitFor(() -> (opened[0] = AppDriver.follow(scanner)) != scanner);
		return opened[0];
	}

	@Test
	public void scanningAUsersCardOpensTheirProfile() throws Exception {
		// The user's profile carries the URL of their QR card image, and that image becomes the
		// camera frame.
		cameraSees(Backend.profile(bobId).getString("qrcodeUrl"));
		final Activity profile = scan(AppDriver.logIn("13500000001", "secret1"));
		// Scanning another user's card leads to FriendsCenterActivity, while scanning your own
		// card (next test) leads to PersonCenterActivity.
		assertTrue(profile instanceof FriendsCenterActivity);
		// The name is filled in after the screen opens, so it is polled rather than asserted once.
		AppDriver.waitFor(() -> "Bob".equals(((TextView) profile.findViewById(R.id.personal_name)).getText().toString()));
	}

	/**
	 * Native graphics mode makes View.draw produce real pixels, which the screenshot needs to hold
	 * a readable code.
	 */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void myCardIsTitledAndItsScreenshotIsReadByItsScanEntry() {
		Activity home = AppDriver.logIn("13500000002", "secret2");
		final Activity card = AppDriver.openFromMeTab(home, R.id.me_qrcode);
		assertEquals("二维码名片", ((TextView) card.findViewById(R.id.titleText)).getText().toString());
		// Waiting for the code image's drawable makes sure the screenshot is taken only after the
		// card image is set.
		AppDriver.waitFor(() -> ((android.widget.ImageView) card.findViewById(R.id.quickmark_img)).getDrawable() != null);
		View screen = card.getWindow().getDecorView();
		// The bitmap has the decor view's size, so the shot covers the whole window, code
		// included.
		final Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(shot));
		// Here the camera sees the app's own rendering of the logged-in user's card.
		MXQRCodeActivity.camera = () -> shot;
		View scanEntry = card.findViewById(R.id.use_scan_ll);
		// A positive height shows the entry is laid out and not collapsed before it is tapped.
		assertTrue(scanEntry.getHeight() > 0);
		assertTrue(AppDriver.findText(scanEntry, "扫一扫") != null);
		// The two-argument scan is used because this scan entry lives on the card screen, not on
		// the add-friends screen.
		final Activity me = scan(card, scanEntry);
		assertTrue(me instanceof PersonCenterActivity);
		AppDriver.waitFor(() -> "Bob".equals(((TextView) me.findViewById(R.id.personal_name)).getText().toString()));
	}

	@Test
	public void scanningAShopsCodeOpensTheShop() throws Exception {
		// A shop's code image is expected to open MerchantActivity showing that shop's name.
		cameraSees("http://image.mainsite.example/qrcode/shop/6001");
		final Activity shop = scan(AppDriver.logIn("13500000001", "secret1"));
		assertTrue(shop instanceof MerchantActivity);
		AppDriver.waitFor(() -> "Red Hotpot House".equals(((TextView) shop.findViewById(R.id.merchant_Name)).getText().toString()));
	}
}
