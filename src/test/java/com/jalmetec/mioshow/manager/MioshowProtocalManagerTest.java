package com.jalmetec.mioshow.manager;

import static com.jalmetec.mioshow.TestHost.register;
import static com.jalmetec.mioshow.TestHost.request;
import static org.junit.Assert.assertEquals;

import com.jalmetec.mioshow.MioshowApplication;
import com.jalmetec.mioshow.R;
import com.jalmetec.mioshow.TestServer;
import com.jalmetec.mioshow.beans.QuickRegisterData;

import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A request the server refuses reaches its callback as errno "1" with the text of its code
 * (util.ErrorReason); the job tests meet 602 and 604, this one two more.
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
}
