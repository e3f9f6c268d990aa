package com.jalmetec.mioshow.manager;

import static com.jalmetec.mioshow.TestHost.register;
import static com.jalmetec.mioshow.TestHost.request;
import static org.junit.Assert.assertEquals;

import com.jalmetec.mioshow.MioshowApplication;
import com.jalmetec.mioshow.R;
import com.jalmetec.mioshow.TestHost;
import com.jalmetec.mioshow.TestServer;
import com.jalmetec.mioshow.adapter.DbUser;
import com.jalmetec.mioshow.beans.QuickRegisterData;
import com.jalmetec.mioshow.interfaces.ICallBack;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A request the server refuses reaches its callback as errno "1" with the text of its code
 * (util.ErrorReason); the job tests meet 602 and 604, this one two more. A request that fails
 * falls back on a stored reply of the same account only.
 */
@RunWith(RobolectricTestRunner.class)
public class MioshowProtocalManagerTest {

	@BeforeClass
	public static void startServer() {
		TestServer.start();
	}

	private static void assertRefused(MioshowApplication app, int code, int text, Map<String, Object> reply) {
		assertEquals("1", reply.get("errno"));
		assertEquals(app.getString(text) + " Error code:" + code, reply.get("data"));
	}

	@Test
	public void refusalsComeBackAsTheTextOfTheirCode() throws Exception {
		MioshowApplication app = (MioshowApplication) RuntimeEnvironment.getApplication();
		MioshowProtocalManager manager = MioshowProtocalManager.getInstance();
		QuickRegisterData taken = register(app, "bea", "secret1");
		assertRefused(app, 601, R.string.result_code_601, request(c -> manager.Register(app, c, taken.getName(), "other",
				null, null, null, null, null)));
		assertRefused(app, 603, R.string.result_code_603, request(c -> manager.GetInfo(app, c, "1", taken.getUser_id(), "480", "800")));
	}

	@Test
	public void aFailedRequestFallsBackOnlyOnTheSameAccountsCopy() throws Exception {
		MioshowApplication app = (MioshowApplication) RuntimeEnvironment.getApplication();
		MioshowProtocalManager manager = MioshowProtocalManager.getInstance();
		QuickRegisterData before = register(app, "cai", "secret1");
		QuickRegisterData now = register(app, "dan", "secret1");
		DbUser user = new DbUser();
		user.setUser_id(before.getUser_id());
		app.SetUser(user);
		TestHost.ok(c -> manager.GetInfo(app, c, before.getUser_id(), before.getUser_id(), "480", "800"));
		user.setUser_id(now.getUser_id());
		TestServer.stop();
		try {
			// A cached type answers a failure twice: first from its stored copy, if it has one.
			List<Object> errnos = new ArrayList<Object>();
			manager.GetInfo(app, (ICallBack) map -> errnos.add(map.get("errno")), now.getUser_id(), now.getUser_id(), "480", "800");
			TestHost.waitFor(() -> errnos.size() == 2);
			assertEquals("1", errnos.get(0));
		} finally {
			TestServer.start();
		}
	}
}
