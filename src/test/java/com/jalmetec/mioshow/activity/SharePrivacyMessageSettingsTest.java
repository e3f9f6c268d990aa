/*
 * Drives three settings screens reached from the main screen's menu through More: shared accounts,
 * privacy and message notifications. Each test changes choices, saves them, then opens the same
 * screen a second time and checks that the server gave the choices back. The helper fromMore signs
 * in on its first call in a test and keeps that main screen in mMain, so both visits leave from
 * it. Server replies arrive asynchronously, so every check after a request goes through waitFor.
 * Bind state is read from two places: boundOnServer asks the server, and boundFlags reads the
 * application's user record.
 */
package com.jalmetec.mioshow.activity;

import static com.jalmetec.mioshow.TestHost.menu;
import static com.jalmetec.mioshow.TestHost.next;
import static com.jalmetec.mioshow.TestHost.startAsMember;
import static com.jalmetec.mioshow.TestHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.jalmetec.mioshow.MioshowApplication;
import com.jalmetec.mioshow.R;
import com.jalmetec.mioshow.TestHost;
import com.jalmetec.mioshow.TestServer;
import com.jalmetec.mioshow.beans.GetBindWeiboData;
import com.jalmetec.mioshow.interfaces.ICallBack;
import com.jalmetec.mioshow.manager.MioshowProtocalManager;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The settings screens reached from More: shared accounts, privacy, message notifications. */
@RunWith(RobolectricTestRunner.class)
public class SharePrivacyMessageSettingsTest {
	/**
	 * Fetched again before each test from Robolectric's application.
	 */
	private MioshowApplication mApp;
	/**
	 * Null at the start of each test because JUnit builds a new instance per test method, so each
	 * test signs in exactly once.
	 */
	private mioshow mMain;

	@BeforeClass
	public static void setUpHost() {
		// Runs once for the whole class, before any test.
		TestServer.start();
	}

	@Before
	public void setUp() {
		TestHost.prepare();
		mApp = (MioshowApplication) RuntimeEnvironment.getApplication();
	}

	/** Opens More from the main screen's menu and the given row in it. */
	private <T extends Activity> T fromMore(int row, Class<T> type) throws Exception {
		// Signing in only on the first call means the second trip through More starts from the
		// same main screen and session.
		if (mMain == null) {
			mMain = startAsMember(mApp, "pat", "secret9");
		}
		menu(mMain, R.id.menu_item_admin);
		// Opening the admin menu item starts More, and next returns that MoreActivity so its rows
		// can be clicked.
		MoreActivity more = next(mMain, MoreActivity.class);
		more.findViewById(row).performClick();
		// The row click makes More start the target screen, and the second next call returns it
		// with the caller's requested type.
		return next(more, type);
	}

	private static String text(Activity a, int id) {
		// Buttons are TextViews, so this helper also reads button labels.
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * The row must open an AlertDialog, because the item click goes to the latest dialog shown;
	 * item is a zero-based index into its list.
	 */
	private static void pick(Activity a, int row, int item) {
		a.findViewById(row).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
	}

	/** The accounts of the given type the server holds for this user. */
	private int boundOnServer(String type) throws Exception {
		// A one-element array lets the lambda store the reply, since a lambda can only capture
		// effectively final locals.
		GetBindWeiboData[] got = new GetBindWeiboData[1];
		// The tests pass null as the type and expect all three bound kinds to be counted.
		MioshowProtocalManager.getInstance().GetBindAccount(mApp,
				(ICallBack) map -> got[0] = (GetBindWeiboData) map.get("data"), mApp.GetUser().getUser_id(), type);
		waitFor(() -> got[0] != null);
		// A null account list counts as zero, which is the answer expected once every account is
		// unbound.
		return got[0].getWeibo() == null ? 0 : got[0].getWeibo().size();
	}

	@Test
	public void sinaQqAndRenrenAreBoundThroughTheSignInAndUnbound() throws Exception {
		SocialInterfaceSettingActivity share = fromMore(R.id.ll_share_setting, SocialInterfaceSettingActivity.class);
		// Sina, QQ and Renren, in the order the loop index follows; the index also makes each
		// sign-in address unique.
		int[] buttons = { R.id.btn_on_off, R.id.btn_on_qq_off, R.id.btn_on_renren_off };
		for (int i = 0; i < 3; i++) {
			// For an unbound account the click first raises a confirmation dialog, and its
			// positive button goes on to the sign-in.
			share.findViewById(buttons[i]).performClick();
			ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			// Idling the main looper runs the posted work, so the start-for-result is recorded
			// before it is read.
			shadowOf(Looper.getMainLooper()).idle();
			Intent auth = shadowOf(share).getNextStartedActivityForResult().intent;
			// Robolectric records started activities but does not run them, so the sign-in screen
			// is built here from the recorded intent.
			AuthorizationAct act = Robolectric.buildActivity(AuthorizationAct.class, auth).setup().get();
			((EditText) act.findViewById(R.id.authorizationView)).setText("pat" + i + "@example.com");
			act.findViewById(R.id.btn_ok).performClick();
			// Hands the sign-in result back to the settings screen with the same request intent,
			// as the system would on return.
			shadowOf(share).receiveResult(auth, shadowOf(act).getResultCode(), shadowOf(act).getResultIntent());
			// Once an account is bound its button shows the "off" label, which offers unbinding.
			assertEquals(share.getString(R.string.social_interface_off), text(share, buttons[i]));
			// For example, after the second pass (i = 1) two of the three user flags must read
			// "1".
			final int bound = i + 1;
			waitFor(() -> boundFlags() == bound);
		}
		// The server must agree with the local flags and hold all three bindings.
		assertEquals(3, boundOnServer(null));

		for (int i = 0; i < 3; i++) {
			// A bound account is unbound by a single click; no dialog is answered here.
			share.findViewById(buttons[i]).performClick();
			assertEquals(share.getString(R.string.social_interface_on), text(share, buttons[i]));
			// The remaining count falls from 2 after the first unbind to 0 after the third.
			final int left = 2 - i;
			waitFor(() -> boundFlags() == left);
		}
		assertEquals(0, boundOnServer(null));
		// Unbinding must also clear the keys stored in the local database, not just the server
		// records.
		assertNull(mApp.GetDbUserOAuthInfo().getSina_key());
		assertNull(mApp.GetDbUserOAuthInfo().getQq_key());
		assertNull(mApp.GetDbUserOAuthInfo().getRenren_key());
	}

	private int boundFlags() {
		// Counts the flags equal to "1"; "1".equals is null-safe, so a null or any other value
		// counts as unbound.
		return ("1".equals(mApp.GetUser().getIs_sina_bind()) ? 1 : 0) + ("1".equals(mApp.GetUser().getIs_qq_bind()) ? 1 : 0)
				+ ("1".equals(mApp.GetUser().getIs_renren_bind()) ? 1 : 0);
	}

	@Test
	public void privacyChoicesAreSavedAndReadBack() throws Exception {
		PrivateSettingActivity privacy = fromMore(R.id.ll_intimity_setting, PrivateSettingActivity.class);
		// The content view becomes visible only after the settings have loaded, so the picks do
		// not race the load.
		waitFor(() -> privacy.findViewById(R.id.SV_content).getVisibility() == View.VISIBLE);
		// Picks list items 1, 2 and 3; the read-back below looks them up at the same indexes.
		pick(privacy, R.id.RL_my_detail, 1);
		pick(privacy, R.id.RL_my_geo, 2);
		pick(privacy, R.id.RL_my_msg, 3);
		((CheckBox) privacy.findViewById(R.id.CB_search_allowed)).setChecked(false);
		privacy.findViewById(R.id.btn_save).performClick();
		// The success toast is the only signal the save has finished before the screen is
		// reopened.
		waitFor(() -> privacy.getString(R.string.private_save_succ).equals(ShadowToast.getTextOfLatestToast()));

		PrivateSettingActivity again = fromMore(R.id.ll_intimity_setting, PrivateSettingActivity.class);
		waitFor(() -> again.findViewById(R.id.SV_content).getVisibility() == View.VISIBLE);
		// Detail and location use one choice list and private messages another, so each label is
		// compared against its own array.
		String[] levels = again.getResources().getStringArray(R.array.self_info_visibility_purview_select_dialog_items);
		String[] msg = again.getResources().getStringArray(R.array.self_info_visibility_primsg_select_dialog_items);
		assertEquals(levels[1], text(again, R.id.btn_detail));
		assertEquals(levels[2], text(again, R.id.btn_geo));
		assertEquals(msg[3], text(again, R.id.btn_private_msg));
		assertFalse(((CheckBox) again.findViewById(R.id.CB_search_allowed)).isChecked());
	}

	@Test
	public void messageSettingsAreSavedAndReadBack() throws Exception {
		MessageSettingActivity settings = fromMore(R.id.ll_message_setting, MessageSettingActivity.class);
		// Waits for the loaded settings, as on the privacy screen, before any box is changed.
		waitFor(() -> settings.findViewById(R.id.SV_content).getVisibility() == View.VISIBLE);
		((CheckBox) settings.findViewById(R.id.CB_message)).setChecked(true);
		((CheckBox) settings.findViewById(R.id.CB_dynamic)).setChecked(false);
		((CheckBox) settings.findViewById(R.id.CB_recommend)).setChecked(true);
		((CheckBox) settings.findViewById(R.id.CB_praise)).setChecked(false);
		// All four edited boxes are sent to the server in a single save.
		settings.findViewById(R.id.btn_save).performClick();
		waitFor(() -> settings.getString(R.string.message_setting_save_succ).equals(ShadowToast.getTextOfLatestToast()));

		MessageSettingActivity again = fromMore(R.id.ll_message_setting, MessageSettingActivity.class);
		waitFor(() -> again.findViewById(R.id.SV_content).getVisibility() == View.VISIBLE);
		assertFalse(((CheckBox) again.findViewById(R.id.CB_dynamic)).isChecked());
		assertTrue(((CheckBox) again.findViewById(R.id.CB_recommend)).isChecked());
		assertTrue(((CheckBox) again.findViewById(R.id.CB_message)).isChecked());
		assertFalse(((CheckBox) again.findViewById(R.id.CB_praise)).isChecked());
		// The comment and private message boxes are never touched here, and the test expects them
		// to come back checked.
		assertTrue(((CheckBox) again.findViewById(R.id.CB_commend)).isChecked());
		assertTrue(((CheckBox) again.findViewById(R.id.CB_pri_msg)).isChecked());
	}
}
