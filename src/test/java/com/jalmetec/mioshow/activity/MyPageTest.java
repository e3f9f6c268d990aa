/*
 * Robolectric tests of the main screen's "me" tab. Data is seeded through the protocol manager
 * straight against the test server, and then the UI is driven as the logged-in user. The server
 * start and TestHost.prepare run once for the class, TestHost.mount runs before each test, and
 * each test uses its own nicknames. Results are read from views and from the lists
 * MioshowApplication keeps (calendar, news, concerns and fans), waiting on list sizes because
 * loads finish asynchronously. people builds follow links in either direction, and openMyList logs
 * in, waits for the empty photo grid, then opens one of the two people lists.
 */
package com.jalmetec.mioshow.activity;

import static com.jalmetec.mioshow.TestHost.login;
import static com.jalmetec.mioshow.TestHost.register;
import static com.jalmetec.mioshow.TestHost.request;
import static com.jalmetec.mioshow.TestHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.DialogInterface;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.jalmetec.mioshow.MioshowApplication;
import com.jalmetec.mioshow.R;
import com.jalmetec.mioshow.TestHost;
import com.jalmetec.mioshow.TestServer;
import com.jalmetec.mioshow.beans.GetWallData;
import com.jalmetec.mioshow.beans.QuickRegisterData;
import com.jalmetec.mioshow.manager.MioshowProtocalManager;

import java.util.List;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The main screen's "me" tab: my header, my photos as calendar grid and list, whom I follow, my fans. */
@RunWith(RobolectricTestRunner.class)
public class MyPageTest {
	private MioshowApplication mApp;
	/**
	 * The singleton protocol manager, used to seed data directly, outside the UI.
	 */
	private MioshowProtocalManager mMPM = MioshowProtocalManager.getInstance();

	@BeforeClass
	public static void setUpHost() {
		TestServer.start();
		TestHost.prepare();
	}

	@Before
	public void setUp() {
		TestHost.mount();
		mApp = (MioshowApplication) RuntimeEnvironment.getApplication();
	}

	/** A picture of the hot wall, as the app fetches it. */
	private String wallPicture() throws Exception {
		// Fetches the hot wall with these arguments and returns its first picture's id, which the
		// photo test then reposts.
		GetWallData wall = (GetWallData) request(cb -> mMPM.GetWallParam(mApp, cb, "320", "480", "0", "1.1.5")).get("data");
		return wall.getPicture().get(0).getId();
	}

	@Test
	public void myPageShowsMyHeaderAndMyPhotosAsCalendarAndAsListLoadingMore() throws Exception {
		QuickRegisterData me = register(mApp, "pat", "secret1");
		String picture = wallPicture();
		// Eleven reposts of one picture give eleven photos, one more than the ten-row list page
		// checked below, so scrolling must load a second page holding one.
		for (int i = 0; i < 11; i++) {
			request(cb -> mMPM.FoxWarPicture(mApp, cb, me.getUser_id(), picture, "again", "0"));
		}
		mioshow main = login(me.getName(), "secret1");
		// Held request callbacks gather in this list, so the test decides when each one runs.
		List<Runnable> held = TestHost.holdRequests();
		main.findViewById(R.id.iv_mine).performClick();
		TestHost.runHeld(held); // my header, which asks for the first photo page
		// A quick look at the list view and back before that page arrives asks for it only once.
		main.findViewById(R.id.btn_list).performClick();
		main.findViewById(R.id.btn_thumbnial).performClick();
		// The first photo page is let through only after the list-and-back toggle, so the counts
		// below show whether the toggle asked for the page a second time.
		TestHost.release(held);
		waitFor(() -> mApp.getMyDynamicCalendarListSize() > 0);

		assertEquals("pat", ((TextView) main.findViewById(R.id.nickname)).getText().toString());
		// The photo button shows the count of eleven in parentheses after its label.
		assertEquals(main.getString(R.string.my_photos) + "(11)", ((Button) main.findViewById(R.id.photo_btn)).getText().toString());
		assertEquals(1, mApp.getMyDynamicCalendarListSize());
		// All eleven reposts fall into a single calendar entry.
		assertEquals(11, mApp.getMyDynamicCalendarByIndex(0).getPicture().size());

		main.findViewById(R.id.btn_list).performClick();
		ListView list = (ListView) main.findViewById(R.id.lv_my_list_news);
		// The list shows the first ten photos; scrolling to its end then loads the eleventh.
		waitFor(() -> mApp.getNewsLst(1).size() == 10);
		TestHost.scrollToEnd(list);
		waitFor(() -> mApp.getNewsLst(1).size() == 11);
		assertEquals(10, mApp.getNewsLst(0).size()); // the feed's first page, loaded once after the login
	}

	/** Registers users named by nicks; the first follows (or, with fansOfFirst, is followed by) the others. */
	private QuickRegisterData[] people(boolean fansOfFirst, String... nicks) throws Exception {
		// Every user gets the password secret1, which login uses later.
		QuickRegisterData[] users = new QuickRegisterData[nicks.length];
		for (int i = 0; i < nicks.length; i++) {
			users[i] = register(mApp, nicks[i], "secret1");
		}
		for (int i = 1; i < nicks.length; i++) {
			// With fansOfFirst false users[0] follows each other user; with it true each other
			// user follows users[0]. For example, people(false, "quinn", "ann", "ben", "cid")
			// makes quinn follow three people.
			String from = fansOfFirst ? users[i].getUser_id() : users[0].getUser_id();
			String to = fansOfFirst ? users[0].getUser_id() : users[i].getUser_id();
			request(cb -> mMPM.AddConcern(mApp, cb, to, from, to, "my_concerns"));
		}
		return users;
	}

	/** The "me" tab with one of its people lists (R.id.concern_btn or R.id.fans_btn) loaded. */
	private mioshow openMyList(QuickRegisterData me, int tabBtn, int size) throws Exception {
		mioshow main = login(me.getName(), "secret1");
		main.findViewById(R.id.iv_mine).performClick();
		// the header first, then my photos (none), as a person waits for them
		waitFor(() -> main.findViewById(R.id.iv_no_grid_news).isShown());
		main.findViewById(tabBtn).performClick();
		// Waits until the list picked by tabBtn holds size entries; both callers expect 3.
		waitFor(() -> (tabBtn == R.id.concern_btn ? mApp.getMyConcernsListSize() : mApp.getMyFansListSize()) == size);
		return main;
	}

	private static void confirm() {
		// Only presses the positive button; callers wait on list sizes afterwards instead of
		// idling the looper.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	private static void check(ListView list, int... positions) {
		for (int p : positions) {
			// Ticks the is_delete box of each given row; callers switch to edit mode through the
			// edit menu item first.
			TestHost.row(list, p).findViewById(R.id.is_delete).performClick();
		}
	}

	@Test
	public void whomIFollowListsThemAndUnfollowsOneThenSeveral() throws Exception {
		QuickRegisterData[] u = people(false, "quinn", "ann", "ben", "cid");
		mioshow main = openMyList(u[0], R.id.concern_btn, 3);
		ListView list = (ListView) main.findViewById(R.id.my_concerns_list);
		// cid, the last one followed, is expected at the top of the list.
		assertEquals("cid", ((TextView) TestHost.row(list, 0).findViewById(R.id.tv_nickname)).getText().toString());

		// Unfollowing one row goes through a confirm dialog, and the concern button's count drops
		// from 3 to 2.
		TestHost.row(list, 0).findViewById(R.id.concern_btn).performClick();
		confirm();
		waitFor(() -> mApp.getMyConcernsListSize() == 2);
		assertEquals(main.getString(R.string.cancel_concern_succ), ShadowToast.getTextOfLatestToast());
		assertEquals(main.getString(R.string.concern) + "(2)", ((Button) main.findViewById(R.id.concern_btn)).getText().toString());

		TestHost.menu(main, R.id.menu_item_edit);
		main.findViewById(R.id.del_my_concerns_btn).performClick();
		// Deleting with nothing ticked only shows a toast and opens no dialog.
		assertEquals(main.getString(R.string.no_checked_my_concern), ShadowToast.getTextOfLatestToast());
		// Ticks both remaining rows, so the batch delete empties the list and the count becomes 0.
		check(list, 0, 1);
		main.findViewById(R.id.del_my_concerns_btn).performClick();
		confirm();
		waitFor(() -> mApp.getMyConcernsListSize() == 0);
		assertEquals(main.getString(R.string.concern) + "(0)", ((Button) main.findViewById(R.id.concern_btn)).getText().toString());
	}

	@Test
	public void myFansListFollowsOneBackAndRemovesOthers() throws Exception {
		QuickRegisterData[] u = people(true, "rita", "dan", "eve", "fay");
		mioshow main = openMyList(u[0], R.id.fans_btn, 3);
		ListView list = (ListView) main.findViewById(R.id.my_fans_list);

		// Following back the fan in row 0 raises my concern count to 1 and marks that row as
		// mutual.
		TestHost.row(list, 0).findViewById(R.id.concern_btn).performClick();
		waitFor(() -> main.getString(R.string.add_concern_succ).equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(main.getString(R.string.concern) + "(1)", ((Button) main.findViewById(R.id.concern_btn)).getText().toString());
		assertEquals(main.getString(R.string.concern_each_other),
				((TextView) TestHost.row(list, 0).findViewById(R.id.concern_each_other_tv)).getText().toString());

		TestHost.menu(main, R.id.menu_item_edit);
		// Rows 1 and 2 are removed, and fay, the fan in row 0 who was followed back, is the one
		// left.
		check(list, 1, 2);
		main.findViewById(R.id.remove_my_fans_btn).performClick();
		confirm();
		waitFor(() -> mApp.getMyFansListSize() == 1);
		assertEquals(main.getString(R.string.fans) + "(1)", ((Button) main.findViewById(R.id.fans_btn)).getText().toString());
		assertEquals("fay", mApp.getMyFansItemByIndex(0).getNickname());
	}
}
