/*
 * Tests another user's page and profile, reached the way a member reaches them: one new user
 * follows another, signs in, opens the "me" tab's follow list and taps the followed user's
 * nickname. Robolectric only records started activities, so each page is built from the intent
 * TestHost.started returns. Each test registers its own pair of users, so no state on the server
 * is shared between tests. request runs one protocol call and returns its reply map, from which
 * "data" is read. info reads the follow state from the server, to check the page's button against
 * it.
 */
package com.jalmetec.mioshow.activity;

import static com.jalmetec.mioshow.TestHost.login;
import static com.jalmetec.mioshow.TestHost.register;
import static com.jalmetec.mioshow.TestHost.request;
import static com.jalmetec.mioshow.TestHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.jalmetec.mioshow.MioshowApplication;
import com.jalmetec.mioshow.R;
import com.jalmetec.mioshow.TestHost;
import com.jalmetec.mioshow.TestServer;
import com.jalmetec.mioshow.beans.GetInfoData;
import com.jalmetec.mioshow.beans.GetWallData;
import com.jalmetec.mioshow.beans.QuickRegisterData;
import com.jalmetec.mioshow.manager.MioshowProtocalManager;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

/** Another user's page and profile, reached from a list of people, and following from there. */
@RunWith(RobolectricTestRunner.class)
public class UserPagesTest {
	private MioshowApplication mApp;
	/**
	 * The protocol manager is shared through getInstance and is used for every server call in
	 * these tests.
	 */
	private MioshowProtocalManager mMPM = MioshowProtocalManager.getInstance();

	@BeforeClass
	public static void setUpHost() {
		TestServer.start();
		// The host is prepared once for the whole class; setUp only mounts it again before each
		// test.
		TestHost.prepare();
	}

	@Before
	public void setUp() {
		TestHost.mount();
		mApp = (MioshowApplication) RuntimeEnvironment.getApplication();
	}

	/** The user page other's row opens in me's list of whom me follows. */
	private UserMainPageActivity openFromMyConcerns(QuickRegisterData me, QuickRegisterData other) throws Exception {
		// Builds and starts the page from the intent the follow list recorded.
		return Robolectric.buildActivity(UserMainPageActivity.class, pageFromMyConcerns(me, other)).setup().get();
	}

	/** me's "me" tab with whom me follows listed; returns the user page intent its first row's nickname starts. */
	private Intent pageFromMyConcerns(QuickRegisterData me, QuickRegisterData other) throws Exception {
		// Makes me follow other on the server before signing in, so the follow list has exactly
		// one row.
		request(cb -> mMPM.AddConcern(mApp, cb, other.getUser_id(), me.getUser_id(), other.getUser_id(), null));
		// The password has to match the one given at registration, which is "secret1" in every
		// test here.
		mioshow main = login(me.getName(), "secret1");
		main.findViewById(R.id.iv_mine).performClick();
		// The test waits on this view being shown as its sign that the "me" tab has loaded.
		waitFor(() -> main.findViewById(R.id.iv_no_grid_news).isShown());
		main.findViewById(R.id.concern_btn).performClick();
		// The list size reaching one shows the server's follow list has arrived.
		waitFor(() -> mApp.getMyConcernsListSize() == 1);
		// Tapping the nickname in row 0 starts the user page, and its recorded intent is returned
		// without being built.
		TestHost.row((ListView) main.findViewById(R.id.my_concerns_list), 0).findViewById(R.id.tv_nickname).performClick();
		return TestHost.started(main, UserMainPageActivity.class).intent;
	}

	@Test
	public void anotherUsersPageShowsTheirHeaderPhotosAndProfile() throws Exception {
		QuickRegisterData me = register(mApp, "uma", "secret1");
		QuickRegisterData other = register(mApp, "vic", "secret1");
		// The id of the wall's first picture is used for the photos other takes.
		GetWallData wall = (GetWallData) request(cb -> mMPM.GetWallParam(mApp, cb, "320", "480", "0", "1.1.5")).get("data");
		for (int i = 0; i < 2; i++) {
			// Runs twice, so other holds two photos and the photo button is expected to read
			// "(2)".
			request(cb -> mMPM.FoxWarPicture(mApp, cb, other.getUser_id(), wall.getPicture().get(0).getId(), "mine now", "0"));
		}
		UserMainPageActivity page = openFromMyConcerns(me, other);
		// The two photos are expected to appear as one calendar entry.
		waitFor(() -> page.getMyDynamicCalendarListSize() == 1);
		assertEquals("vic", ((TextView) page.findViewById(R.id.nickname)).getText().toString());
		assertEquals(page.getString(R.string.my_photos) + "(2)", ((Button) page.findViewById(R.id.photo_btn)).getText().toString());
		// Because me follows other, the follow button offers unfollowing.
		assertEquals(page.getString(R.string.concel_concern), ((Button) page.findViewById(R.id.btn_concern)).getText().toString());

		// Tapping the avatar opens the profile screen, built here from its recorded intent.
		page.findViewById(R.id.iv_avatar).performClick();
		UserPersonalInfoActivity info = Robolectric.buildActivity(UserPersonalInfoActivity.class,
				TestHost.started(page, UserPersonalInfoActivity.class).intent).setup().get();
		waitFor(() -> "vic".equals(((TextView) info.findViewById(R.id.et_nickname)).getText().toString()));
		// The account field shows other's user id.
		assertEquals(other.getUser_id(), ((TextView) info.findViewById(R.id.tv_account)).getText().toString());
	}

	@Test
	public void aDragOrATabTapWhileTheFirstPhotoPageLoadsAsksForNoSecondCopy() throws Exception {
		QuickRegisterData me = register(mApp, "zoe", "secret1");
		QuickRegisterData other = register(mApp, "abe", "secret1");
		GetWallData wall = (GetWallData) request(cb -> mMPM.GetWallParam(mApp, cb, "320", "480", "0", "1.1.5")).get("data");
		request(cb -> mMPM.FoxWarPicture(mApp, cb, other.getUser_id(), wall.getPicture().get(0).getId(), "mine now", "0"));
		Intent intent = pageFromMyConcerns(me, other);
		// Requests are held before the page is built, so its first replies wait until released.
		List<Runnable> held = TestHost.holdRequests();
		UserMainPageActivity page = Robolectric.buildActivity(UserMainPageActivity.class, intent).setup().get();
		TestHost.runHeld(held); // the header's reply, which asks for the first photo page
		// The drag ends on the empty grid, its header and loading footer all on screen.
		ListView grid = (ListView) page.findViewById(R.id.lv_my_news_by_grid);
		// AbsListView has no getter for its scroll listener, so it is read from the private field
		// and called directly.
		AbsListView.OnScrollListener scroll = ReflectionHelpers.getField(grid, "mOnScrollListener");
		// A first visible item of 0 with 2 of 2 items visible puts the end of the list on screen.
		scroll.onScroll(grid, 0, 2, 2);
		// The idle state ends the drag.
		scroll.onScrollStateChanged(grid, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		// And a quick look at the list view and back.
		page.findViewById(R.id.btn_list).performClick();
		page.findViewById(R.id.btn_thumbnial).performClick();
		// Releasing the held reply after both triggers, one calendar entry means the first photo
		// page was not loaded twice.
		TestHost.release(held);
		assertEquals(1, page.getMyDynamicCalendarListSize());
	}

	@Test
	public void theUserPageFollowButtonUnfollowsAfterConfirmingAndFollowsAgain() throws Exception {
		QuickRegisterData me = register(mApp, "wes", "secret1");
		QuickRegisterData other = register(mApp, "xia", "secret1");
		UserMainPageActivity page = openFromMyConcerns(me, other);
		Button concern = (Button) page.findViewById(R.id.btn_concern);
		// Waits for the loaded header to show the unfollow label before the button is pressed.
		waitFor(() -> page.getString(R.string.concel_concern).equals(concern.getText().toString()));

		concern.performClick();
		// Unfollowing needs the dialog's confirmation.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> page.getString(R.string.concern_user).equals(concern.getText().toString()));
		assertEquals(page.getString(R.string.cancel_concern_succ_toast_msg), ShadowToast.getTextOfLatestToast());
		// The server's flag is "0" once unfollowed.
		assertEquals("0", info(me, other).getIs_concerned());

		// Following again is a single press; no dialog is answered.
		concern.performClick();
		waitFor(() -> page.getString(R.string.concel_concern).equals(concern.getText().toString()));
		assertEquals(page.getString(R.string.add_concern_succ_toast_msg), ShadowToast.getTextOfLatestToast());
		// The server's flag is back to "1".
		assertEquals("1", info(me, other).getIs_concerned());
	}

	@Test
	public void theVisitorsAccountInAListGivesTheToastInsteadOfAPage() throws Exception {
		QuickRegisterData me = register(mApp, "yan", "secret1");
		mioshow main = login(me.getName(), "secret1");
		TestHost.menu(main, R.id.menu_item_find_friend);
		SearchActivity search = Robolectric.buildActivity(SearchActivity.class,
				TestHost.started(main, SearchActivity.class).intent).setup().get();
		((EditText) search.findViewById(R.id.search_content)).setText("游客");
		search.findViewById(R.id.IV_search_btn).performClick();
		UserListActivity list = Robolectric.buildActivity(UserListActivity.class,
				TestHost.started(search, UserListActivity.class).intent).setup().get();
		// Waits until exactly one user matches.
		waitFor(() -> list.getUserListsize() == 1);

		TestHost.row((ListView) list.findViewById(R.id.lv_user_list), 0).findViewById(R.id.tv_nickname).performClick();
		assertEquals(list.getString(R.string.nonexistent_user_toast_msg), ShadowToast.getTextOfLatestToast());
		// The tap gives the toast and starts no user page; TestHost.started returns null when
		// nothing was started.
		assertNull(TestHost.started(list, UserMainPageActivity.class));
	}

	/** other's header as me sees it, from the server. */
	private GetInfoData info(QuickRegisterData me, QuickRegisterData other) throws Exception {
		// Asks for other's header as seen by me, which carries me's follow flag.
		return (GetInfoData) request(cb -> mMPM.GetInfo(mApp, cb, other.getUser_id(), me.getUser_id(), "320", "480")).get("data");
	}
}
