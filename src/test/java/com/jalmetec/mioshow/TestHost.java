package com.jalmetec.mioshow;

import android.os.Environment;
import android.os.Looper;

import com.jalmetec.mioshow.beans.QuickRegisterData;
import com.jalmetec.mioshow.interfaces.ICallBack;
import com.jalmetec.mioshow.manager.DBManager;
import com.jalmetec.mioshow.manager.MioshowProtocalManager;

import java.io.File;
import java.util.function.BooleanSupplier;

import org.junit.Assert;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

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
