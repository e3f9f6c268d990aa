package com.jalmetec.mioshow;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;

import com.jalmetec.mioshow.activity.Main;
import com.jalmetec.mioshow.activity.mioshow;
import com.jalmetec.mioshow.adapter.DbUser;
import com.jalmetec.mioshow.adapter.UserDAO;
import com.jalmetec.mioshow.beans.QuickRegisterData;
import com.jalmetec.mioshow.interfaces.ICallBack;
import com.jalmetec.mioshow.manager.DBManager;
import com.jalmetec.mioshow.manager.MioshowProtocalManager;

import java.io.File;
import java.util.function.BooleanSupplier;

import org.junit.Assert;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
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

	/**
	 * Starts the app as a new member who chose automatic login: Main, the login that MioshowService
	 * runs for it, then the main screen.
	 */
	public static mioshow startAsMember(MioshowApplication app, String nickname, String password) throws Exception {
		QuickRegisterData account = register(app, nickname, password);
		DbUser user = new DbUser();
		user.setUser_id(account.getUser_id());
		user.setUser_name(account.getName());
		user.setNick_name(nickname);
		user.setPassword(password);
		user.setIs_login("1");
		new UserDAO(app).AddUser(user);
		app.SetUser(null);
		Main main = Robolectric.buildActivity(Main.class).setup().get();
		Intent service = Shadows.shadowOf(app).getNextStartedService();
		while (!service.getComponent().getClassName().endsWith(".MioshowService")) {
			service = Shadows.shadowOf(app).getNextStartedService();
		}
		Robolectric.buildService(com.jalmetec.mioshow.services.MioshowService.class, service).create().startCommand(0, 1);
		waitFor(main::isFinishing);
		return next(main, mioshow.class);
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
