/*
 * Tests the update offer the app shows when it starts, and the download that follows. publish
 * writes a fixed 150000-byte build to a temporary file and points two system properties at it: the
 * file path and whether the update is forced. tearDown clears both properties so no later test
 * sees the build. The optional route downloads in the background and posts an install
 * notification. The forced route downloads on UpgradeActivity and then starts the installer
 * itself. Quitting during a download and checking again from More are tested as well.
 */
package com.jalmetec.mioshow.activity;

import static com.jalmetec.mioshow.TestHost.menu;
import static com.jalmetec.mioshow.TestHost.next;
import static com.jalmetec.mioshow.TestHost.startAsMember;
import static com.jalmetec.mioshow.TestHost.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.GridView;

import com.jalmetec.mioshow.MioshowApplication;
import com.jalmetec.mioshow.R;
import com.jalmetec.mioshow.TestHost;
import com.jalmetec.mioshow.TestServer;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** A newer build offered by the wall reply at the start: optional, then forced. */
@RunWith(RobolectricTestRunner.class)
public class UpgradeTest {
	/**
	 * The downloaded copy is read from this path, and the install intent's file URI is built from
	 * it.
	 */
	private static final String APK = "/sdcard/.mioshow/version/mioshow.apk";
	private MioshowApplication mApp;

	/**
	 * A fresh folder for each test, removed afterwards, holds the published build.
	 */
	@Rule
	public TemporaryFolder mTmp = new TemporaryFolder();

	@BeforeClass
	public static void setUpHost() {
		TestServer.start();
	}

	@Before
	public void setUp() {
		TestHost.prepare();
		mApp = (MioshowApplication) RuntimeEnvironment.getApplication();
	}

	@After
	public void tearDown() {
		// Both properties are global to the JVM, so they are cleared after every test whether it
		// passed or not.
		System.clearProperty("mioshow.release");
		System.clearProperty("mioshow.release.forced");
	}

	/** Publishes a build of the given version on the server. */
	private byte[] publish(String version, boolean forced) throws Exception {
		// The byte pattern is i * 31 cut to a byte, so the download comparison catches reordered
		// or lost bytes; for example, i = 9 gives 279, which is stored as 23.
		byte[] bytes = new byte[150000];
		for (int i = 0; i < bytes.length; i++) {
			bytes[i] = (byte) (i * 31);
		}
		// The file is named after the version, and the offer message is expected to contain that
		// version.
		File apk = mTmp.newFile(version + ".apk");
		Files.write(apk.toPath(), bytes);
		System.setProperty("mioshow.release", apk.getPath());
		System.setProperty("mioshow.release.forced", String.valueOf(forced));
		return bytes;
	}

	/**
	 * Used for both the update offer and the quit confirmation: it presses the latest dialog's
	 * positive button, then idles the looper so the posted work runs.
	 */
	private static void update() {
		AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
		offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void anOptionalUpdateIsDownloadedAndOfferedForInstall() throws Exception {
		byte[] build = publish("1.2.0", false);
		mioshow main = startAsMember(mApp, "quin", "secret9");
		// The offer raised at start names the published version.
		assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("1.2.0"));
		update();
		// The success toast marks the end of the download, so the file and notification are
		// checked only after it.
		waitFor(() -> main.getString(R.string.download_apk_succ).equals(ShadowToast.getTextOfLatestToast()));

		assertArrayEquals(build, Files.readAllBytes(new File(APK).toPath()));
		NotificationManager nm = (NotificationManager) mApp.getSystemService(Context.NOTIFICATION_SERVICE);
		// The finished download's notification is looked up by the id R.string.app_name.
		Notification done = shadowOf(nm).getNotification(R.string.app_name);
		Intent install = shadowOf(done.contentIntent).getSavedIntent();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertEquals("file://" + APK, install.getData().toString());
	}

	@Test
	public void quittingDuringAnOptionalDownloadStopsItAndTheNextQuitIsAPlainOne() throws Exception {
		publish("1.2.1", false);
		mioshow main = startAsMember(mApp, "tess", "secret9");
		// With requests held, the download that update starts is still pending when quit is
		// chosen.
		List<Runnable> held = TestHost.holdRequests();
		update();
		menu(main, R.id.menu_item_quit);
		update(); // OK on the quit dialog
		// The held download runs only after the quit has been confirmed, and the main screen must
		// already be finishing.
		TestHost.release(held);
		assertTrue(main.isFinishing());

		mioshow again = TestHost.start(); // started again in the same process
		// The negative button turns down the offer raised by this second start.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		menu(again, R.id.menu_item_quit);
		// The quit dialog shows its plain message, so nothing from the stopped download carries
		// over into this run.
		assertEquals(again.getString(R.string.quit_dia_msg), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		update();
		assertTrue(again.isFinishing());
	}

	@Test
	public void aForcedUpdateDownloadsOnItsOwnScreenAndInstalls() throws Exception {
		byte[] build = publish("2.0", true);
		mioshow main = startAsMember(mApp, "rosa", "secret9");
		// Accepting a forced offer opens UpgradeActivity instead of downloading in the background.
		update();
		UpgradeActivity upgrade = next(main, UpgradeActivity.class);
		// The upgrade screen finishes itself once the download is done.
		waitFor(upgrade::isFinishing);

		assertArrayEquals(build, Files.readAllBytes(new File(APK).toPath()));
		// The upgrade screen starts the installer directly, with no notification.
		Intent install = shadowOf(upgrade).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		// A forced update also closes the main screen.
		assertTrue(main.isFinishing());
	}

	@Test
	public void checkingFromMoreBringsTheOfferToTheMainScreen() throws Exception {
		// Signing in before publishing means the start itself finds no build, so the offer can
		// only come from the check in More.
		mioshow main = startAsMember(mApp, "sami", "secret9");
		publish("1.3.0", false);
		menu(main, R.id.menu_item_admin);
		MoreActivity more = next(main, MoreActivity.class);
		more.findViewById(R.id.ll_check_upgrade).performClick();
		// More closes after the check, and the offer then appears on the main screen.
		waitFor(more::isFinishing);
		assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("1.3.0"));
		GridView wall = main.findViewById(R.id.gv_today_hot); // the wall keeps its pictures
		// The wall's grid still holds every picture from the stored wall data, and there are at
		// least three of them.
		assertEquals(mApp.GetGetWallData().getPicture().size(), wall.getAdapter().getCount());
		assertTrue(wall.getAdapter().getCount() >= 3);
	}
}
