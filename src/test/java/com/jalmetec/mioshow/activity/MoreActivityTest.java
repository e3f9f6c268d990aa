/*
 * Robolectric tests that sign a member in, open the More screen through the main screen's menu and
 * drive its cache, feedback, logout and quit items. Results are checked through toasts, dialogs,
 * files on the simulated storage and the application's login and exit flags. The test server
 * starts once for the class, TestHost.prepare runs before each test, and each test uses its own
 * nickname. Dialog steps follow one order: click the item, then confirm presses the latest
 * dialog's positive button and drains the main looper so work posted by the click runs before the
 * assertions.
 */
package com.jalmetec.mioshow.activity;

import static com.jalmetec.mioshow.TestHost.menu;
import static com.jalmetec.mioshow.TestHost.next;
import static com.jalmetec.mioshow.TestHost.startAsMember;
import static com.jalmetec.mioshow.TestHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.EditText;

import com.jalmetec.mioshow.MioshowApplication;
import com.jalmetec.mioshow.R;
import com.jalmetec.mioshow.TestHost;
import com.jalmetec.mioshow.TestServer;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The More screen's own jobs, reached from the main screen's menu: cache, feedback, logout, quit. */
@RunWith(RobolectricTestRunner.class)
public class MoreActivityTest {
	/**
	 * The application of the current test, fetched again in setUp because Robolectric gives each
	 * test a fresh one.
	 */
	private MioshowApplication mApp;

	@BeforeClass
	public static void setUpHost() {
		// Runs once for the whole class, before any test's setUp.
		TestServer.start();
	}

	@Before
	public void setUp() {
		TestHost.prepare();
		mApp = (MioshowApplication) RuntimeEnvironment.getApplication();
	}

	/**
	 * Signs in with the given nickname and the shared password, picks the admin menu item and
	 * returns the MoreActivity started from main; next is given main because that is the screen
	 * the menu click was made on.
	 */
	private MoreActivity openMore(String nickname) throws Exception {
		mioshow main = startAsMember(mApp, nickname, "secret7");
		menu(main, R.id.menu_item_admin);
		return next(main, MoreActivity.class);
	}

	/**
	 * Idling the main looper after the click lets the dialog's handler finish, so finishing flags
	 * and toasts are set before the caller asserts.
	 */
	private static void confirm() {
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void clearingThePictureCacheEmptiesTheFolders() throws Exception {
		MoreActivity more = openMore("gina");
		// The file is put inside the zoomout cache folder; the test later checks that the file is
		// gone but the folder itself is kept.
		File cached = new File("/sdcard/.mioshow/zoomout/cached.jpg");
		new FileOutputStream(cached).close();
		more.findViewById(R.id.ll_clear_all_pic_cache).performClick();
		// The test waits for the cleared toast rather than asserting at once, so the file checks
		// run only after clearing has finished.
		waitFor(() -> more.getString(R.string.clear_pic_cacheed).equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(cached.exists());
		assertTrue(new File("/sdcard/.mioshow/zoomout").isDirectory());
	}

	@Test
	public void feedbackOfFourCharactersIsSent() throws Exception {
		MoreActivity more = openMore("hank");
		more.findViewById(R.id.ll_feedback).performClick();
		FeedbackActivity feedback = next(more, FeedbackActivity.class);
		EditText content = (EditText) feedback.findViewById(R.id.et_feedback_content);
		content.setText("  ok  ");
		// Padded "ok" trims to two characters, under the four the test name sets, so commit stays
		// disabled; "nice app" then enables it.
		assertFalse(feedback.findViewById(R.id.btn_commit).isEnabled());
		content.setText("nice app");
		feedback.findViewById(R.id.btn_commit).performClick();
		// Success shows as a dialog message, not a toast; once it is confirmed the feedback screen
		// finishes.
		waitFor(() -> feedback.getString(R.string.commit_feedback_succ).equals(
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()));
		confirm();
		assertTrue(feedback.isFinishing());
	}

	@Test
	public void logoutReturnsToTheLoginScreen() throws Exception {
		MoreActivity more = openMore("ivan");
		more.findViewById(R.id.ll_logout).performClick();
		confirm();
		LoginAndRegisterActivity login = next(more, LoginAndRegisterActivity.class);
		assertTrue(more.isFinishing());
		// Logout both starts the login screen from More and sets the application state to
		// STATUS_LOGOUT.
		assertEquals(MioshowApplication.E_LOGIN_STATUS.STATUS_LOGOUT, mApp.GetLoginState());
		assertFalse(login.isFinishing());
	}

	@Test
	public void quittingFromMoreClosesTheMainScreen() throws Exception {
		mioshow main = startAsMember(mApp, "jane", "secret7");
		menu(main, R.id.menu_item_admin);
		MoreActivity more = next(main, MoreActivity.class);
		// Quitting from More closes More and also the main screen beneath it.
		more.findViewById(R.id.ll_quit).performClick();
		confirm();
		assertTrue(more.isFinishing());
		assertTrue(main.isFinishing());
	}

	@Test
	public void quittingFromTheMenuClosesTheApp() throws Exception {
		mioshow main = startAsMember(mApp, "kate", "secret7");
		// Quitting from the main menu also asks for confirmation; after it the main screen
		// finishes and the application's exit flag is set.
		menu(main, R.id.menu_item_quit);
		confirm();
		assertTrue(main.isFinishing());
		assertTrue(mApp.isExitApplication());
	}
}
