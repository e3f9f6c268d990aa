package com.jalmetec.mioshow.activity;

import static com.jalmetec.mioshow.TestHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.jalmetec.mioshow.MioshowApplication;
import com.jalmetec.mioshow.adapter.DbUser;
import com.jalmetec.mioshow.adapter.UserDAO;
import com.jalmetec.mioshow.R;
import com.jalmetec.mioshow.beans.QuickRegisterData;
import com.jalmetec.mioshow.beans.WallImg;
import com.jalmetec.mioshow.manager.MioshowProtocalManager;
import com.jalmetec.mioshow.util.MD5;
import com.jalmetec.mioshow.util.Setting;
import com.jalmetec.mioshow.interfaces.ICallBack;

import java.io.File;
import java.util.Map;
import java.util.function.Consumer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** What the picture tests share: a member logged in as the login screen does it, requests made for them, the start. */
final class Pictures {

	/** The first of the demo account's pictures the stand-in server starts with, and its file as the detail screen keeps it. */
	static final String DEMO_PICTURE = "10001";
	static final String ZOOMOUT = "/sdcard/.mioshow/zoomout/"
			+ MD5.md5_string("http://" + Setting.strIP + "/media/p" + DEMO_PICTURE + ".jpg") + ".jpg";

	private Pictures() {
	}

	static MioshowApplication app() {
		return (MioshowApplication) RuntimeEnvironment.getApplication();
	}

	/** A new account, stored and logged in as LoginAndRegisterActivity.saveUser does. */
	static QuickRegisterData member(String nickname) throws Exception {
		QuickRegisterData account = com.jalmetec.mioshow.TestHost.register(app(), nickname, "secret");
		DbUser user = new DbUser();
		user.setUser_id(account.getUser_id());
		user.setUser_name(account.getName());
		user.setNick_name(nickname);
		user.setPassword("secret");
		user.setIs_login("0");
		new UserDAO(app()).AddUser(user);
		app().SetUser(user);
		app().SetLoginState(MioshowApplication.E_LOGIN_STATUS.STATUS_LOGGED);
		return account;
	}

	/** A request of the app's own protocol, made for the test's set-up; its reply map. */
	static Map<String, Object> call(Consumer<ICallBack> request) throws Exception {
		Object[] reply = new Object[1];
		request.accept(map -> reply[0] = map);
		waitFor(() -> reply[0] != null);
		@SuppressWarnings("unchecked")
		Map<String, Object> map = (Map<String, Object>) reply[0];
		assertEquals("0", map.get("errno"));
		return map;
	}

	/** A fresh photo on a new user's page: their forward of a demo picture, with the text; its forward id. */
	static String post(String nickname, String text) throws Exception {
		QuickRegisterData poster = com.jalmetec.mioshow.TestHost.register(app(), nickname, "secret");
		Map<String, Object> reply = call(cb -> MioshowProtocalManager.getInstance().FoxWarPicture(app(), cb,
				poster.getUser_id(), DEMO_PICTURE, text, "0"));
		return ((WallImg) reply.get("data")).getId();
	}

	/** From the start, the photo detail screen as the wall and the feed open it, once its photo has arrived. */
	static PhotoDetailActivity detail(String forwardId) throws Exception {
		start();
		Intent intent = new Intent(app(), PhotoDetailActivity.class);
		intent.putExtra("com.jalmetec.mioshow.intent.extra.LOGIN_AND_REGISTER_PHOTO_ID", forwardId);
		PhotoDetailActivity detail = Robolectric.buildActivity(PhotoDetailActivity.class, intent).setup().get();
		waitFor(() -> detail.findViewById(R.id.photo_detail_list).getVisibility() == View.VISIBLE
				&& new File(ZOOMOUT).exists());
		return detail;
	}

	/** Main, as the launcher starts it, then the main screen it opens. */
	static mioshow start() throws Exception {
		Main main = Robolectric.buildActivity(Main.class).setup().get();
		waitFor(main::isFinishing);
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(mioshow.class.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(mioshow.class, next).setup().get();
	}
}
