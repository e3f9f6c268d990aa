package com.jalmetec.mioshow.activity;

import static com.jalmetec.mioshow.TestHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.jalmetec.mioshow.MioshowApplication;
import com.jalmetec.mioshow.adapter.DbUser;
import com.jalmetec.mioshow.adapter.UserDAO;
import com.jalmetec.mioshow.beans.QuickRegisterData;
import com.jalmetec.mioshow.interfaces.ICallBack;

import java.util.Map;
import java.util.function.Consumer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** What the picture tests share: a member logged in as the login screen does it, requests made for them, the start. */
final class Pictures {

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

	/** Main, as the launcher starts it, then the main screen it opens. */
	static mioshow start() throws Exception {
		Main main = Robolectric.buildActivity(Main.class).setup().get();
		waitFor(main::isFinishing);
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(mioshow.class.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(mioshow.class, next).setup().get();
	}
}
