package com.jalmetec.mioshow;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import com.jalmetec.mioshow.activity.Main;
import com.jalmetec.mioshow.activity.mioshow;
import com.jalmetec.mioshow.adapter.DbUser;
import com.jalmetec.mioshow.adapter.UserDAO;
import com.jalmetec.mioshow.beans.QuickRegisterData;
import com.jalmetec.mioshow.interfaces.ICallBack;
import com.jalmetec.mioshow.manager.DBManager;
import com.jalmetec.mioshow.manager.MioshowProtocalManager;
import com.jalmetec.mioshow.services.MioshowService;

import java.io.File;
import java.util.function.BooleanSupplier;

import org.junit.Assert;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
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
