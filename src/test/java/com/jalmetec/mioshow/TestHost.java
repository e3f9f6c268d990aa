package com.jalmetec.mioshow;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.ContactsContract;
import android.telephony.SmsManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;

import com.jalmetec.mioshow.activity.LoginAndRegisterActivity;
import com.jalmetec.mioshow.activity.Main;
import com.jalmetec.mioshow.activity.mioshow;
import com.jalmetec.mioshow.adapter.DbUser;
import com.jalmetec.mioshow.adapter.UserDAO;
import com.jalmetec.mioshow.beans.QuickRegisterData;
import com.jalmetec.mioshow.interfaces.ICallBack;
import com.jalmetec.mioshow.manager.DBManager;
import com.jalmetec.mioshow.manager.MioshowProtocalManager;
import com.jalmetec.mioshow.manager.PhotoDownLoadManager;
import com.jalmetec.mioshow.services.MioshowService;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import org.junit.Assert;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.util.ReflectionHelpers;

/**
 * What a phone gives the app and the Robolectric host does not: external storage mounted at the
 * /sdcard path the code writes under (emptied of the app's folders, as on a new phone), and the app's
 * data folder that manager/DBManager copies its database into. Call prepare() (after TestServer.start())
 * before the first activity starts; waitFor() runs the main looper while the requests run.
 */
public final class TestHost {

	private TestHost() {
	}

	public static void prepare() {
		mount();
		delete(new File("/sdcard/.mioshow"));
		delete(new File("/sdcard/MioShow"));
		new File("/sdcard").mkdirs();
		new File(DBManager.DB_PATH).mkdirs();
		// a new app process has no downloads running: a download whose result the host dropped with the
		// main looper at the end of an earlier test would keep its url in the shared manager for good
		ReflectionHelpers.setStaticField(PhotoDownLoadManager.class, "manAsyTask", null);
	}

	/**
	 * The storage mounted, with 1 GB free (the start warns below 20 MB); the host resets both after
	 * each test, so a class with several tests calls this (or prepare()) before each.
	 */
	public static void mount() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 262144, 262144, 262144);
	}

	/** Runs the main looper until the condition holds; the requests run on background threads. */
	public static void waitFor(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
			Shadows.shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		Assert.assertTrue(condition.getAsBoolean());
	}

	/** Makes an account on the server through the app's own quick registration request. */
	public static QuickRegisterData register(MioshowApplication app, String nickname, String password) throws Exception {
		Object[] reply = new Object[1];
		ICallBack callBack = map -> reply[0] = map.get("data");
		MioshowProtocalManager.getInstance().QuickRegister(app, callBack,
				nickname, password, "1", null, null, null, null, null, null, null, null, null);
		waitFor(() -> reply[0] != null);
		return (QuickRegisterData) reply[0];
	}

	/** Sends one request of the app's protocol (send calls MioshowProtocalManager with the callback) and returns its reply. */
	public static Map<String, Object> request(Consumer<ICallBack> send) throws InterruptedException {
		Object[] reply = new Object[1];
		send.accept(map -> reply[0] = map);
		waitFor(() -> reply[0] != null);
		@SuppressWarnings("unchecked")
		Map<String, Object> map = (Map<String, Object>) reply[0];
		return map;
	}

	/** Starts the app as from its icon: activity.Main, then the main screen it opens (a guest's, with no stored user). */
	public static mioshow start() throws InterruptedException {
		Main start = Robolectric.buildActivity(Main.class).setup().get();
		waitFor(start::isFinishing);
		return Robolectric.buildActivity(mioshow.class, started(start, mioshow.class).intent).setup().get();
	}

	/** The same for a request that must succeed; returns its data. */
	public static Object ok(Consumer<ICallBack> send) throws InterruptedException {
		Map<String, Object> map = request(send);
		Assert.assertEquals("0", map.get("errno"));
		return map.get("data");
	}

	/**
	 * Starts the app as from its icon (activity.Main, then the main screen as a guest) and logs in on the
	 * login screen its login button opens; returns the main screen, now a member's.
	 */
	public static mioshow login(String account, String password) throws InterruptedException {
		mioshow main = start();
		main.findViewById(R.id.btn_login).performClick();
		Intent intent = started(main, LoginAndRegisterActivity.class).intent;
		LoginAndRegisterActivity a = Robolectric.buildActivity(LoginAndRegisterActivity.class, intent).setup().get();
		((EditText) a.findViewById(R.id.username)).setText(account);
		((EditText) a.findViewById(R.id.password)).setText(password);
		a.findViewById(R.id.btn_login).performClick();
		waitFor(a::isFinishing);
		Shadows.shadowOf(main).receiveResult(intent, Shadows.shadowOf(a).getResultCode(), Shadows.shadowOf(a).getResultIntent());
		Shadows.shadowOf(Looper.getMainLooper()).idle();
		started(main, mioshow.class); // empties the host's lists for what the test opens next
		return main;
	}

	/**
	 * Starts the app from Main as a member who chose auto-login: the stored user, the message
	 * service's login and its first count poll; returns the main screen Main opens.
	 */
	public static ActivityController<mioshow> startAsMember(MioshowApplication app, QuickRegisterData account,
			String password) throws Exception {
		DbUser user = new DbUser();
		user.setUser_id(account.getUser_id());
		user.setUser_name(account.getName());
		user.setPassword(password);
		user.setIs_login("1");
		new UserDAO(app).AddUser(user);
		app.SetUser(null);
		Main main = Robolectric.buildActivity(Main.class).setup().get();
		Intent started = Shadows.shadowOf(app).getNextStartedService();
		while (!MioshowService.class.getName().equals(started.getComponent().getClassName())) {
			started = Shadows.shadowOf(app).getNextStartedService();
		}
		Robolectric.buildService(MioshowService.class, started).create().startCommand(0, 1);
		waitFor(() -> main.isFinishing() && Shadows.shadowOf(app).getBroadcastIntents().stream()
				.anyMatch(i -> Globals.MX_UPDATA_MESSAGE_NUMBER.equals(i.getAction())));
		return Robolectric.buildActivity(mioshow.class, Shadows.shadowOf(main).getNextStartedActivity()).setup();
	}

	/** The same for a new account of that nickname; returns the main screen. */
	public static mioshow startAsMember(MioshowApplication app, String nickname, String password) throws Exception {
		return startAsMember(app, register(app, nickname, password), password).get();
	}

	/** Holds the app's requests from now on, as on a slow network; returns where they wait. */
	public static List<Runnable> holdRequests() {
		List<Runnable> held = new ArrayList<Runnable>();
		ShadowPausedAsyncTask.overrideExecutor(held::add);
		return held;
	}

	/** Sends the held requests in order and delivers their replies. */
	public static void runHeld(List<Runnable> held) {
		while (!held.isEmpty()) {
			held.remove(0).run();
		}
		Shadows.shadowOf(Looper.getMainLooper()).idle();
	}

	/** The same, and later requests go out at once again. */
	public static void release(List<Runnable> held) {
		ShadowPausedAsyncTask.overrideExecutor(null);
		runHeld(held);
	}

	/** Runs the screen the given one started last, as the host would. */
	public static <T extends Activity> T next(Activity from, Class<T> type) {
		Intent intent = Shadows.shadowOf(from).getNextStartedActivity();
		Assert.assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** Presses Menu on a screen and picks the item with the given id from the menu that opens. */
	public static void menu(Activity a, int itemId) {
		a.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		a.onKeyUp(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU));
		Shadows.shadowOf(a.getApplication()).getLatestPopupWindow().getContentView().findViewById(itemId).performClick();
	}

	/** Scrolls a list to its last row and lets it come to rest, as a finger does to load more. */
	public static void scrollToEnd(AbsListView list) throws Exception {
		list.setSelection(list.getCount() - 1);
		Shadows.shadowOf(Looper.getMainLooper()).idle();
		java.lang.reflect.Field f = AbsListView.class.getDeclaredField("mOnScrollListener");
		f.setAccessible(true);
		AbsListView.OnScrollListener listener = (AbsListView.OnScrollListener) f.get(list);
		listener.onScroll(list, list.getFirstVisiblePosition(), list.getChildCount(), list.getCount());
		listener.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	}

	/** The shown row of a list at an adapter position, once the list has laid out its rows. */
	public static View row(AbsListView list, int position) {
		Shadows.shadowOf(Looper.getMainLooper()).idle();
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}

	/**
	 * The start of a screen of the given class, emptying the host's lists of started screens (every
	 * UIActivity start goes through startActivityForResult, so it is in both).
	 */
	public static ShadowActivity.IntentForResult started(Activity a, Class<?> screen) {
		ShadowActivity.IntentForResult found = null;
		for (ShadowActivity.IntentForResult r; (r = Shadows.shadowOf(a).getNextStartedActivityForResult()) != null;) {
			found = screen.getName().equals(r.intent.getComponent().getClassName()) ? r : found;
		}
		while (Shadows.shadowOf(a).getNextStartedActivity() != null) {
			// the same starts as above
		}
		return found;
	}

	/** The host has no SMS service to name the default subscription: the default manager sends on 1. */
	public static void sms() {
		ReflectionHelpers.setField(SmsManager.getDefault(), "mSubId", 1);
	}

	/** The phone's address book holds one contact with this name and number (the host's contacts provider). */
	public static void contact(String name, String number) {
		sContact = new Object[] { "1", name, number };
		Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
	}

	private static Object[] sContact;

	public static class Contacts extends ContentProvider {
		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor c = new MatrixCursor(projection);
			c.addRow(sContact);
			return c;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	private static void delete(File f) {
		File[] children = f.listFiles();
		if (children != null) {
			for (File child : children) {
				delete(child);
			}
		}
		f.delete();
	}
}
