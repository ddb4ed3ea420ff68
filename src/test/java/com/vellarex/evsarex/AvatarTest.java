/*
 * Drives the profile page's avatar grid from start to finish against a freshly reset backend. A
 * new user logs in and opens the personal center from the "me" tab, and one small PNG written to
 * the cache directory is uploaded twice through the grid. The backend profile is then checked. The
 * first upload must already be the login bean's avatar, and the second must be served back byte
 * for byte from its URL. Choosing the second from the photo screen must move the login bean's
 * avatar and the backend's isAvatar flag to it.
 */
package com.vellarex.evsarex;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.GridView;

import com.alibaba.fastjson.JSONArray;
import com.evsarex.base.BaseApplication;
import com.evsarex.stub.backend.Backend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.Arrays;
import java.util.Base64;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Uploading head pictures on my profile page and making one the current avatar. */
@RunWith(RobolectricTestRunner.class)
public class AvatarTest {

	/** A 1x1 PNG picture. */
	private static final byte[] PNG = Base64.getDecoder().decode(
			"iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==");

	@Test
	public void uploadedAvatarIsServedBackAndCanBeMadeCurrent() throws Exception {
		Backend.reset();
		String me = Backend.addUser("86", "13500000022", "secret22", "Pictured", null);
		Activity home = AppDriver.logIn("13500000022", "secret22");
		final Activity center = AppDriver.openFromMeTab(home, R.id.me_person_center_rl);
		final GridView grid = (GridView) center.findViewById(R.id.personal_avatar_gridview);
		File picture = new File(center.getCacheDir(), "picked.png");
		FileOutputStream out = new FileOutputStream(picture);
		out.write(PNG);
		out.close();

		// Each pass adds one picture. The grid holds the add cell plus one cell per upload, so the
		// count reaches 2 after the first pass and 3 after the second.
		for (int n = 1; n <= 2; n++) {
			AppDriver.clickRow(grid, grid.getAdapter().getCount() - 1); // the add cell
			// The add cell opens an upload screen, which starts a picker for a result. The picker
			// is answered with RESULT_OK and the file URI of the cached picture.
			AppDriver.pickResult(center, upload -> {
				Intent pick = shadowOf(upload).getNextStartedActivityForResult().intent;
				shadowOf(upload).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
				AppDriver.waitFor(upload::isFinishing);
			});
			// The lambda needs an effectively final copy of the loop counter.
			final int count = n;
			AppDriver.waitFor(() -> grid.getAdapter().getCount() == count + 1);
		}
		JSONArray avatars = Backend.profile(me).getJSONArray("userAvatarList");
		String first = avatars.getJSONObject(0).getString("avatarUrl");
		String second = avatars.getJSONObject(1).getString("avatarUrl");
		// Nothing was chosen yet, so the first upload has become the current avatar on its own.
		assertEquals(first, BaseApplication.getInstance().getmLoginBean().getAvatarUrl());
		// The backend's listed URL is opened directly to prove the stored bytes match what was
		// picked.
		try (InputStream in = new URL(second).openStream()) {
			assertArrayEquals(PNG, in.readAllBytes());
		}

		// The cell at position 1 opens a photo screen whose set-avatar button finishes it.
		AppDriver.clickRow(grid, 1);
		AppDriver.pickResult(center, photos -> {
			photos.findViewById(R.id.photo_set_avatar).performClick();
			AppDriver.waitFor(photos::isFinishing);
		});
		AppDriver.waitFor(() -> second.equals(BaseApplication.getInstance().getmLoginBean().getAvatarUrl()));
		avatars = Backend.profile(me).getJSONArray("userAvatarList");
		// The flags read [0, 1]: the first picture lost the current mark and the second holds it.
		assertEquals(Arrays.asList(0, 1), Arrays.asList(avatars.getJSONObject(0).getIntValue("isAvatar"),
				avatars.getJSONObject(1).getIntValue("isAvatar")));
	}
}
