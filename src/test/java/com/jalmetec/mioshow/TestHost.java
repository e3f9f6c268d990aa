package com.jalmetec.mioshow;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;

import com.jalmetec.mioshow.activity.LoginAndRegisterActivity;
import com.jalmetec.mioshow.activity.Main;
import com.jalmetec.mioshow.activity.mioshow;
import com.jalmetec.mioshow.beans.QuickRegisterData;
import com.jalmetec.mioshow.interfaces.ICallBack;
import com.jalmetec.mioshow.manager.DBManager;
import com.jalmetec.mioshow.manager.MioshowProtocalManager;

import java.io.File;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import org.junit.Assert;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;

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
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		delete(new File("/sdcard/.mioshow"));
		delete(new File("/sdcard/MioShow"));
		new File("/sdcard").mkdirs();
		new File(DBManager.DB_PATH).mkdirs();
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

	/** Opens the screen's Menu-key popup (activity.UIActivity) and taps one of its items. */
	public static void menu(Activity a, int itemId) {
		a.onKeyUp(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU));
		Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow()
				.getContentView().findViewById(itemId).performClick();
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
