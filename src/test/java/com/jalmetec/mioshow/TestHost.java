package com.jalmetec.mioshow;

import android.os.Environment;

import com.jalmetec.mioshow.manager.DBManager;

import java.io.File;

import org.robolectric.shadows.ShadowEnvironment;

/**
 * What a phone gives the app and the Robolectric host does not: external storage mounted at the
 * /sdcard path the code writes under (emptied of the app's folders, as on a new phone), and the app's
 * data folder that manager/DBManager copies its database into. Call prepare() in each test's set-up.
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
