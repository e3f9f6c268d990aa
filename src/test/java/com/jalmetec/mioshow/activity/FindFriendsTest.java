/*
 * Tests each way SearchActivity finds friends: by name, phone contacts, nearby users and bound
 * Sina, QQ and Renren accounts. Each test registers fresh users through TestHost and seeds the
 * server with MioshowProtocalManager requests, such as an address list, positions or bound
 * accounts. It then logs in from the main screen, opens search from the menu and follows the
 * started intent into UserListActivity or RegisteredContactListActivity. Follow state is checked
 * by asking the server through GetInfo, not by reading the UI. The server and host are set up once
 * per class, and storage is mounted again before each test.
 */
package com.jalmetec.mioshow.activity;

import static com.jalmetec.mioshow.TestHost.login;
import static com.jalmetec.mioshow.TestHost.register;
import static com.jalmetec.mioshow.TestHost.request;
import static com.jalmetec.mioshow.TestHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.jalmetec.mioshow.MioshowApplication;
import com.jalmetec.mioshow.R;
import com.jalmetec.mioshow.TestHost;
import com.jalmetec.mioshow.TestServer;
import com.jalmetec.mioshow.beans.GetInfoData;
import com.jalmetec.mioshow.beans.QuickRegisterData;
import com.jalmetec.mioshow.manager.MioshowProtocalManager;
import com.jalmetec.mioshow.services.LocationService;
import com.renren.api.connect.android.AsyncRenren;
import com.tencent.weibo.api.Friends_API;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import weibo4android.Weibo;

/** Find friends (SearchActivity from the main screen's menu): by name, phone contacts, nearby, Sina/QQ/Renren. */
@RunWith(RobolectricTestRunner.class)
public class FindFriendsTest {
	/**
	 * The contact is stored with this formatting, but the server receives digits only: replacing
	 * \D turns "139 0000-4242" into "13900004242".
	 */
	static final String PHONE = "139 0000-4242";
	private MioshowApplication mApp;
	/**
	 * One manager instance, from getInstance, sends every seeding and checking request in this
	 * class.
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

	/** Logs me in from the start and opens Find friend from the main screen's menu. */
	private SearchActivity openSearch(QuickRegisterData me) throws Exception {
		// Uses the password that every test registers its users with.
		mioshow main = login(me.getName(), "secret1");
		TestHost.menu(main, R.id.menu_item_find_friend);
		return Robolectric.buildActivity(SearchActivity.class, TestHost.started(main, SearchActivity.class).intent).setup().get();
	}

	/**
	 * Builds the user list that the given screen started, failing if it started none.
	 */
	private UserListActivity next(UIActivity from) {
		return Robolectric.buildActivity(UserListActivity.class, TestHost.started(from, UserListActivity.class).intent).setup().get();
	}

	/** Whether me follows other, as the server says. */
	private String follows(QuickRegisterData me, QuickRegisterData other) {
		try {
			return ((GetInfoData) request(cb -> mMPM.GetInfo(mApp, cb, other.getUser_id(), me.getUser_id(), "320", "480"))
					.get("data")).getIs_concerned();
		} catch (InterruptedException e) {
			throw new AssertionError(e);
		}
	}

	@Test
	public void byNameListsTheMatchAndFollowsFromTheList() throws Exception {
		QuickRegisterData me = register(mApp, "abe", "secret1");
		QuickRegisterData other = register(mApp, "Zhuzhu7", "secret1");
		SearchActivity search = openSearch(me);
		// An empty query only shows the "empty search" toast.
		search.findViewById(R.id.IV_search_btn).performClick();
		assertEquals(search.getString(R.string.search_content_empty_forbiden), ShadowToast.getTextOfLatestToast());

		((EditText) search.findViewById(R.id.search_content)).setText("huzhu7");
		search.findViewById(R.id.IV_search_btn).performClick();
		UserListActivity list = next(search);
		// The list fills in after a server reply, so its size is polled before rows are read.
		waitFor(() -> list.getUserListsize() == 1);
		ListView lv = (ListView) list.findViewById(R.id.lv_user_list);
		assertEquals("Zhuzhu7", ((TextView) TestHost.row(lv, 0).findViewById(R.id.tv_nickname)).getText().toString());
		TestHost.row(lv, 0).findViewById(R.id.btn_concern_status).performClick();
		// The toast only confirms the tap. The follow is then checked against the server.
		waitFor(() -> list.getString(R.string.add_concern_succ).equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("1", follows(me, other));
	}

	@Test
	public void byContactsFollowsTheRegisteredContactsChecked() throws Exception {
		QuickRegisterData me = register(mApp, "bea", "secret1");
		QuickRegisterData friend = register(mApp, "carl", "secret1");
		// Gives carl the digits-only number on the server so that the formatted phone contact can
		// be matched to him.
		request(cb -> mMPM.PostAddressList(mApp, cb, friend.getUser_id(), PHONE.replaceAll("\\D", ""), null));
		TestHost.contact("Carl", PHONE);
		SearchActivity search = openSearch(me);
		search.findViewById(R.id.RL_by_contact).performClick();
		// The contact screen is started only after the contacts have been looked up, so the test
		// waits for any started activity.
		waitFor(() -> shadowOf(search).peekNextStartedActivity() != null);
		RegisteredContactListActivity contacts = Robolectric.buildActivity(RegisteredContactListActivity.class,
				TestHost.started(search, RegisteredContactListActivity.class).intent).setup().get();
		ListView lv = (ListView) contacts.findViewById(R.id.lv_user_list);
		assertTrue(lv.isShown() && lv.getAdapter().getCount() > 0);

		// the matched contacts come checked
		contacts.findViewById(R.id.btn_update).performClick();
		// The update is sent in the background, so the server is polled until bea follows carl.
		waitFor(() -> "1".equals(follows(me, friend)));
	}

	@Test
	public void nearbyFindsWhoIsCloseToWhereTheHostSaysIAm() throws Exception {
		QuickRegisterData me = register(mApp, "cleo", "secret1");
		QuickRegisterData near = register(mApp, "dirk", "secret1");
		QuickRegisterData far = register(mApp, "edda", "secret1");
		// The last two arguments are longitude then latitude. dirk sits 0.007° of longitude, about
		// 0.66 km, from the device's fix. edda is about 8.7° north and 5° west, roughly 1,070 km
		// away.
		request(cb -> mMPM.Position(mApp, cb, near.getUser_id(), null, null, null, null, null, "121.480", "31.232"));
		request(cb -> mMPM.Position(mApp, cb, far.getUser_id(), null, null, null, null, null, "116.40", "39.90"));
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(31.2320);
		here.setLongitude(121.4730);
		LocationManager lm = (LocationManager) mApp.getSystemService(Context.LOCATION_SERVICE);
		// LocationService reads this last known GPS fix instead of a live provider.
		shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);

		SearchActivity search = openSearch(me);
		// Other services may start during login, so started services are popped until
		// LocationService's intent turns up.
		Intent started = shadowOf(mApp).getNextStartedService();
		while (!LocationService.class.getName().equals(started.getComponent().getClassName())) {
			started = shadowOf(mApp).getNextStartedService();
		}
		// Robolectric does not run started services itself, so the service is created and given
		// one start command by hand. The test then waits until the app holds a position.
		Robolectric.buildService(LocationService.class, started).create().startCommand(0, 1);
		waitFor(() -> mApp.getLocation().getPosition() != null);

		search.findViewById(R.id.RL_by_distance).performClick();
		UserListActivity list = next(search);
		waitFor(() -> list.getUserListsize() > 0);
		// Exactly one user is listed and it is dirk, so neither edda nor cleo herself appears.
		assertEquals(1, list.getUserListsize());
		assertEquals("dirk", ((TextView) TestHost.row((ListView) list.findViewById(R.id.lv_user_list), 0)
				.findViewById(R.id.tv_nickname)).getText().toString());
	}

	@Test
	public void sinaQqAndRenrenFriendsAreFoundOnceTheAccountIsBound() throws Exception {
		QuickRegisterData me = register(mApp, "fido", "secret1");
		// These three arrays run in step: the search entry to tap, the type code passed to
		// BindAccount and the account id on that network.
		int[] ways = { R.id.RL_by_weibo, R.id.RL_by_qq, R.id.RL_by_renren };
		String[] types = { "1", "2", "4" };
		String[] accounts = { "7000421", "qq_gina", "8000421" };
		// These static friend lists on the SDK classes are what each network reports as the
		// signed-in user's friends, so each bound account shows up as a friend.
		Weibo.FRIEND_IDS.add(7000421L);
		Friends_API.FANS.add("qq_gina");
		AsyncRenren.FRIEND_IDS.add(8000421L);
		SearchActivity search = openSearch(me);
		for (int i = 0; i < ways.length; i++) {
			String type = types[i], account = accounts[i];
			// A new friend is registered for each network and bound to that network's account, so
			// the server can map the SDK's friend id back to a Mioshow user.
			QuickRegisterData friend = register(mApp, "gina" + type, "secret1");
			request(cb -> mMPM.BindAccount(mApp, cb, friend.getUser_id(), friend.getName(), account, account, "t", "s", type));

			search.findViewById(ways[i]).performClick();
			// Tapping an unbound network asks first. The positive button plus an idle main looper
			// starts AuthorizationAct for a result.
			ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			ShadowActivity.IntentForResult auth = TestHost.started(search, AuthorizationAct.class);
			AuthorizationAct act = Robolectric.buildActivity(AuthorizationAct.class, auth.intent).setup().get();
			((EditText) act.findViewById(R.id.authorizationView)).setText("fido@example.com");
			act.findViewById(R.id.btn_ok).performClick();
			// Only the result code is handed back. On it, search goes on to start the user list
			// for that network.
			shadowOf(search).receiveResult(auth.intent, shadowOf(act).getResultCode(), null);

			UserListActivity list = next(search);
			waitFor(() -> list.getUserListsize() > 0);
			assertEquals("gina" + type, ((TextView) TestHost.row((ListView) list.findViewById(R.id.lv_user_list), 0)
					.findViewById(R.id.tv_nickname)).getText().toString());
		}
	}
}
