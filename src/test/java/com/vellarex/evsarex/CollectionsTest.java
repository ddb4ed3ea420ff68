/*
 * Drives the my-collections screen end to end under Robolectric, checking what its lists and
 * detail screen render. Each test resets the backend, seeds users, posts and collected goods
 * through the backend APIs, logs in through AppDriver and reads the rendered rows. Post rows are
 * read from the list after its header rows, while goodsTab and summaries switch to the goods grid
 * and read it. Replies arrive asynchronously, so every assertion follows a waitFor on the count,
 * text or visibility it depends on.
 */
package com.vellarex.evsarex;

import android.app.Activity;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.evsarex.base.BaseApplication;
import com.evsarex.stub.backend.Backend;
import com.evsarex.stub.backend.FeedApi;
import com.evsarex.stub.backend.MeApi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** My collections: the posts and the goods I collected, newest first. */
@RunWith(RobolectricTestRunner.class)
public class CollectionsTest {

	/** Switches my collections to its goods tab; returns the goods grid. */
	static GridView goodsTab(Activity collection) {
		// The click on the second radio button swaps the visible tab, and an idle step runs before
		// the grid is looked up. Callers still wait on the grid's adapter, which can be null or
		// empty until the goods reply arrives.
		collection.findViewById(R.id.radioButton2).performClick();
		AppDriver.idle(0);
		return (GridView) collection.findViewById(R.id.goods_refresh_gridview);
	}

	/** The summaries the goods grid shows, in order. */
	static List<String> summaries(GridView goods) {
		List<String> summaries = new ArrayList<String>();
		// Counts from position 0 because the grid has no header rows to skip. Passing a null
		// convertView makes the adapter build and bind a fresh row for each position, so the text
		// comes from its binding and not from whatever rows are on screen.
		for (int i = 0; i < goods.getAdapter().getCount(); i++) {
			summaries.add(((TextView) goods.getAdapter().getView(i, null, goods).findViewById(R.id.collection_goods_summary)).getText().toString());
		}
		return summaries;
	}

	@Test
	public void collectedPostsAndGoodsAreListedAndGoodsShowTheirDistance() {
		Backend.reset();
		String me = Backend.addUser("86", "13500000025", "secret25", "Collector", null);
		String author = Backend.addUser("86", "13500000026", "secret26", "Poster", null);
		// Three posts are added but only two are collected. The expected list shows that the
		// uncollected post is left out and that the later collect comes first.
		long older = FeedApi.addPost(author, "Morning market", null, null);
		long newer = FeedApi.addPost(author, "Night ferry", null, null);
		FeedApi.addPost(author, "Not collected", null, null);
		MeApi.collectPost(me, older);
		MeApi.collectPost(me, newer);
		MeApi.collectGoods(me, 503);
		MeApi.collectGoods(me, 501);
		// of Page Bookstore (market.json: 22.5600, 114.1000)
		MeApi.collectGoods(me, 7301);
		Activity home = AppDriver.logIn("13500000025", "secret25");
		Activity collection = AppDriver.openFromMeTab(home, R.id.me_collection);

		final ListView posts = (ListView) collection.findViewById(R.id.collection_refresh_listview);
		// The adapter count includes header views, so waiting only for a non-zero count could pass
		// while nothing but the header is present.
		AppDriver.waitFor(() -> posts.getAdapter().getCount() > posts.getHeaderViewsCount());
		List<String> contents = new ArrayList<String>();
		// Starting at the header count skips header rows, which have no dynamic_content view to
		// read.
		for (int i = posts.getHeaderViewsCount(); i < posts.getAdapter().getCount(); i++) {
			contents.add(((TextView) posts.getAdapter().getView(i, null, posts).findViewById(R.id.dynamic_content)).getText().toString());
		}
		assertEquals("[Night ferry, Morning market]", contents.toString());

		GridView goods = goodsTab(collection);
		// Both checks are needed because summaries calls getAdapter() directly and would fail on a
		// null adapter.
		AppDriver.waitFor(() -> goods.getAdapter() != null && goods.getAdapter().getCount() == 3);
		assertEquals("[Novel of the month, Latte, large cup, Cinema ticket, any weekday show]", summaries(goods).toString());

		// the user stands 0.001 degrees (111 m) north of the shop
		LocationTest.deviceAt(22.5610, 114.1000);
		// Waits until the application reports exactly the latitude just set. If the row were
		// opened earlier, the detail could compute its distance from the previous position.
		AppDriver.waitFor(() -> BaseApplication.getInstance().getLatitude() == 22.5610);
		// The 111m expectation holds only if the goods in row 0 belongs to the shop whose
		// coordinates are noted above.
		AppDriver.clickRow(goods, 0);
		Activity detail = AppDriver.follow(collection);
		// the detail's fragment is added when the goods' reply comes
		AppDriver.waitFor(() -> ((TextView) detail.findViewById(R.id.lenght_shop_info)).getText().length() > 0);
		// The distance is shown as whole metres with an m suffix and no space.
		assertEquals("111m", ((TextView) detail.findViewById(R.id.lenght_shop_info)).getText().toString());
	}

	@Test
	public void collectedPostOpenedAndLeftKeepsItsPlace() {
		Backend.reset();
		String me = Backend.addUser("86", "13500000028", "secret28", "Collector", null);
		String author = Backend.addUser("86", "13500000029", "secret29", "Poster", null);
		MeApi.collectPost(me, FeedApi.addPost(author, "Morning market", null, null));
		MeApi.collectPost(me, FeedApi.addPost(author, "Night ferry", null, null));
		Activity collection = AppDriver.openFromMeTab(AppDriver.logIn("13500000028", "secret28"), R.id.me_collection);
		final ListView posts = (ListView) collection.findViewById(R.id.collection_refresh_listview);
		// Exactly two data rows beyond the headers must be bound before the first one is clicked.
		AppDriver.waitFor(() -> posts.getAdapter().getCount() == posts.getHeaderViewsCount() + 2);

		// The first data row is the later-collected post, Night ferry.
		AppDriver.row(posts, posts.getHeaderViewsCount()).performClick();
		// The lambda acts on the detail screen the click opened. Waiting for its first row to read
		// Night ferry confirms that the clicked post loaded before back is pressed.
		AppDriver.pickResult(collection, detail -> {
			final ListView shown = (ListView) detail.findViewById(R.id.detail_refresh_listview);
			AppDriver.waitFor(() -> "Night ferry".equals(((TextView) AppDriver.row(shown, 0).findViewById(R.id.dynamic_content)).getText().toString()));
			detail.findViewById(R.id.back).performClick();
		});
		// After returning, the list is read again and must still hold both posts in the same
		// order, so whatever runs on return neither drops nor reorders them.
		List<String> contents = new ArrayList<String>();
		for (int i = posts.getHeaderViewsCount(); i < posts.getAdapter().getCount(); i++) {
			contents.add(((TextView) posts.getAdapter().getView(i, null, posts).findViewById(R.id.dynamic_content)).getText().toString());
		}
		assertEquals("[Night ferry, Morning market]", contents.toString());
	}

	@Test
	public void noCollectedGoodsShowsItsNote() {
		Backend.reset();
		Backend.addUser("86", "13500000027", "secret27", "Browser", null);
		Activity collection = AppDriver.openFromMeTab(AppDriver.logIn("13500000027", "secret27"), R.id.me_collection);
		// This user has collected nothing, so the goods tab has only its empty note to show.
		goodsTab(collection);
		final View note = collection.findViewById(R.id.goods_no_collect_goods);
		// isShown is true only when the view and all of its ancestors are visible, so this also
		// waits for the tab itself to be displayed.
		AppDriver.waitFor(note::isShown);
		// Checks that the note holds the no-collected-goods text, not merely that some view became
		// visible.
		assertTrue(AppDriver.findText(note, collection.getString(R.string.goods_no_collect)) != null);
	}
}
