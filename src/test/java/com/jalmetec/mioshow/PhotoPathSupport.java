package com.jalmetec.mioshow;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;

import com.jalmetec.mioshow.adapter.DbUser;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Callable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * For the photo path tests: the card folders, the demo account signed in on the stand-in server,
 * requests to it, and picture files.
 */
public final class PhotoPathSupport {
	/** Makes the card folders that activity.Main makes at start, for screens opened without it. */
	public static void folders() {
		for (String dir : new String[] { "head", "zoomout", "dispose", "speceffect/adorm", "speceffect/foam",
				"speceffect/pic", "theme/adorm", "theme/foam", "theme/pic", "specimg", "themeimg" }) {
			new File("/sdcard/.mioshow/" + dir).mkdirs();
		}
	}

	/** Signs demo in on the server and makes it the app's user; returns its user id. */
	public static String loginDemo(MioshowApplication app) throws IOException {
		String id = leaf(post("/account/user/login.action", "name=demo&pw=demo123"), "user_id");
		DbUser user = new DbUser();
		user.setUser_id(id);
		user.setUser_name("demo");
		app.SetUser(user);
		app.SetLoginState(MioshowApplication.E_LOGIN_STATUS.STATUS_LOGGED);
		return id;
	}

	public static String post(String path, String form) throws IOException {
		HttpURLConnection c = (HttpURLConnection) new URL("http://" + TestServer.start() + path).openConnection();
		c.setDoOutput(true);
		try (OutputStream out = c.getOutputStream()) {
			out.write(form.getBytes(StandardCharsets.UTF_8));
		}
		return new String(read(c.getInputStream()), StandardCharsets.UTF_8);
	}

	private static byte[] read(InputStream in) throws IOException {
		try (InputStream is = in) {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			is.transferTo(bytes);
			return bytes.toByteArray();
		}
	}

	public static String leaf(String xml, String name) {
		Matcher m = Pattern.compile("<" + name + ">([^<]*)</" + name + ">").matcher(xml);
		return m.find() ? m.group(1) : null;
	}

	/** A w x h PNG, red on its left half and blue on its right. */
	public static File picture(File dir, int w, int h) throws IOException {
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		for (int x = 0; x < w; x++) {
			for (int y = 0; y < h; y++) {
				bitmap.setPixel(x, y, x < w / 2 ? Color.RED : Color.BLUE);
			}
		}
		File file = new File(dir, "picture" + System.nanoTime() + ".png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return file;
	}

	/** Runs the main looper until done holds; fails after 20 s. */
	public static void waitFor(Callable<Boolean> done) throws Exception {
		for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end; Thread.sleep(50)) {
			shadowOf(Looper.getMainLooper()).idle();
			if (done.call()) {
				return;
			}
		}
		fail("timed out");
	}
}
