/*
 * Robolectric end-to-end test of onboarding. Registration runs through LoginAndRegisterActivity,
 * then SetAvatarActivity with a gallery pick and a CropImage save, RegisteredContactListActivity
 * and RecommendUserActivity. Each next activity is built from the intent its predecessor started,
 * and results go back through receiveResult. Beforehand an existing user, iris, uploads an address
 * list with the phone number of FindFriendsTest, and the device gets a contact with that number,
 * so iris can appear as a registered contact. The final checks read server state through GetInfo:
 * the new user follows two people, follows iris and has a portrait.
 */
package com.jalmetec.mioshow.activity;

import static com.jalmetec.mioshow.TestHost.register;
import static com.jalmetec.mioshow.TestHost.request;
import static com.jalmetec.mioshow.TestHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.jalmetec.mioshow.MioshowApplication;
import com.jalmetec.mioshow.PhotoPathSupport;
import com.jalmetec.mioshow.R;
import com.jalmetec.mioshow.TestHost;
import com.jalmetec.mioshow.TestServer;
import com.jalmetec.mioshow.beans.GetInfoData;
import com.jalmetec.mioshow.beans.QuickRegisterData;
import com.jalmetec.mioshow.crop.CropImage;
import com.jalmetec.mioshow.manager.MioshowProtocalManager;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** After registering: set an avatar, follow registered contacts, follow recommended users, then the main screen. */
@RunWith(RobolectricTestRunner.class)
public class OnboardingTest {
	@Rule
	public TemporaryFolder mTmp = new TemporaryFolder();

	@BeforeClass
	public static void setUpHost() {
		TestServer.start();
		TestHost.prepare();
	}

	@Test
	public void aNewUserSetsAnAvatarFollowsAContactAndARecommendedUserThenIsOnTheMainScreen() throws Exception {
		MioshowApplication app = (MioshowApplication) RuntimeEnvironment.getApplication();
		MioshowProtocalManager mpm = MioshowProtocalManager.getInstance();
		QuickRegisterData contact = register(app, "iris", "secret1");
		// Non-digits are stripped from the number for the upload, while the device contact keeps
		// it as formatted.
		request(cb -> mpm.PostAddressList(app, cb, contact.getUser_id(), FindFriendsTest.PHONE.replaceAll("\\D", ""), null));
		TestHost.contact("Carl", FindFriendsTest.PHONE);

		mioshow main = TestHost.start();
		main.findViewById(R.id.btn_to_register).performClick();
		ShadowActivity.IntentForResult reg = TestHost.started(main, LoginAndRegisterActivity.class);
		LoginAndRegisterActivity form = Robolectric.buildActivity(LoginAndRegisterActivity.class, reg.intent).setup().get();
		((EditText) form.findViewById(R.id.reg_username)).setText("jude");
		((EditText) form.findViewById(R.id.reg_password)).setText("secret1");
		form.findViewById(R.id.btn_register).performClick();
		// Waits until the latest dialog is no longer the progress dialog, meaning registration's
		// answer is shown; its positive button is then pressed and the looper idled.
		waitFor(() -> !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Hands the register form's result code back to main, with no data intent.
		shadowOf(main).receiveResult(reg.intent, shadowOf(form).getResultCode(), null);
		// Read after registration has completed, for the final checks.
		String me = app.GetUser().getUser_id();

		SetAvatarActivity avatar = Robolectric.buildActivity(SetAvatarActivity.class,
				TestHost.started(form, SetAvatarActivity.class).intent).setup().get();
		avatar.findViewById(R.id.choose_avatar).performClick();
		ShadowActivity.IntentForResult gallery = shadowOf(avatar).getNextStartedActivityForResult();
		// The gallery result is a Uri to a 120 by 120 picture written in the temporary folder.
		shadowOf(avatar).receiveResult(gallery.intent, Activity.RESULT_OK,
				new Intent().setData(Uri.fromFile(PhotoPathSupport.picture(mTmp.getRoot(), 120, 120))));
		ShadowActivity.IntentForResult crop = TestHost.started(avatar, CropImage.class);
		CropImage cropper = Robolectric.buildActivity(CropImage.class, crop.intent).setup().get();
		cropper.findViewById(R.id.save).performClick();
		// The cropper's result goes back to the avatar screen, and the upload toast marks the end
		// of the upload.
		shadowOf(avatar).receiveResult(crop.intent, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
		waitFor(() -> avatar.getString(R.string.upload_avatar_succ_toast_msg).equals(ShadowToast.getTextOfLatestToast()));

		avatar.findViewById(R.id.btn_next).performClick();
		RegisteredContactListActivity contacts = Robolectric.buildActivity(RegisteredContactListActivity.class,
				TestHost.started(avatar, RegisteredContactListActivity.class).intent).setup().get();
		ListView contactList = (ListView) contacts.findViewById(R.id.lv_user_list);
		waitFor(() -> contactList.getAdapter() != null && contactList.isShown());
		// Once the contact list shows, btn_update leads to the recommended users screen.
		contacts.findViewById(R.id.btn_update).performClick();

		RecommendUserActivity recommend = Robolectric.buildActivity(RecommendUserActivity.class,
				TestHost.started(contacts, RecommendUserActivity.class).intent).setup().get();
		ListView recommended = (ListView) recommend.findViewById(R.id.recommend_user_list);
		waitFor(() -> recommended.getAdapter() != null && recommended.isShown());
		View first = TestHost.row(recommended, 0);
		// Ticks the first recommended user, who together with iris makes the two follows checked
		// below.
		first.findViewById(R.id.is_add_concern).performClick();
		recommend.findViewById(R.id.btn_finish).performClick();
		assertTrue(recommend.isFinishing());
		// Finishing the recommendations also finishes the contact list screen behind it.
		assertTrue(contacts.isFinishing());

		// The concern count comes back as a string and is waited on because the follows finish
		// asynchronously.
		waitFor(() -> "2".equals(info(app, me, me).getConcern_num()));
		assertEquals("1", info(app, contact.getUser_id(), me).getIs_concerned());
		assertTrue(info(app, me, me).getPortrait_path() != null);
		assertTrue(main.findViewById(R.id.iv_mine).isShown());
	}

	/**
	 * Fetches the profile of who as seen by me and returns its data entry, wrapping
	 * InterruptedException in an AssertionError so callers need not handle it.
	 */
	private static GetInfoData info(MioshowApplication app, String who, String me) {
		try {
			return (GetInfoData) request(cb -> MioshowProtocalManager.getInstance().GetInfo(app, cb, who, me, "320", "480")).get("data");
		} catch (InterruptedException e) {
			throw new AssertionError(e);
		}
	}
}
