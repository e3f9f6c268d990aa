/*
 * Runs the settings screen as opened from the main screen, with the TestServer started once per
 * class and storage prepared before each test. Tests log in with startAsMember and open settings
 * through openSettings, which waits until the account field shows the member's user id. They then
 * work the form and its dialogs and check the outcome in three places: toasts, the main screen
 * together with the local UserDAO store, and the server's own copy read back by detailOnServer.
 * The tests cover saving the profile, pressing OK with no profile loaded, filling the region from
 * a location, uploading a cropped avatar, the phone-binding SMS and changing the password.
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

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.telephony.SmsManager;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.jalmetec.mioshow.MioshowApplication;
import com.jalmetec.mioshow.R;
import com.jalmetec.mioshow.TestHost;
import com.jalmetec.mioshow.TestServer;
import com.jalmetec.mioshow.adapter.UserDAO;
import com.jalmetec.mioshow.crop.CropImage;
import com.jalmetec.mioshow.util.MD5;
import com.jalmetec.mioshow.beans.GetdetailinfoData;
import com.jalmetec.mioshow.interfaces.ICallBack;
import com.jalmetec.mioshow.manager.MioshowProtocalManager;
import com.jalmetec.mioshow.services.LocationService;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;

/** The settings screen's jobs, from the main screen: profile, avatar, phone binding, password. */
@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {
	private MioshowApplication mApp;

	@BeforeClass
	public static void setUpHost() {
		TestServer.start();
	}

	@Before
	public void setUp() {
		TestHost.prepare();
		mApp = (MioshowApplication) RuntimeEnvironment.getApplication();
	}

	private static String text(android.app.Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * next builds the SettingActivity the main screen started; the wait for the member's user id
	 * in the account field comes before any field is edited.
	 */
	private SettingActivity openSettings(mioshow main) throws Exception {
		main.findViewById(R.id.setting).performClick();
		SettingActivity setting = next(main, SettingActivity.class);
		waitFor(() -> text(setting, R.id.tv_account).equals(mApp.GetUser().getUser_id()));
		return setting;
	}

	@Test
	public void editedProfileIsSavedOnTheServerAndShownOnMyPage() throws Exception {
		mioshow main = startAsMember(mApp, "lena", "secret8");
		SettingActivity setting = openSettings(main);
		((EditText) setting.findViewById(R.id.et_nickname)).setText("Lena Li");
		((RadioButton) setting.findViewById(R.id.rb_female)).setChecked(true);
		setting.findViewById(R.id.choose_birthday).performClick();
		DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePicker months count from 0, so 1990, 2, 5 is 5 March 1990, which the server stores
		// as "1990-3-5".
		date.updateDate(1990, 2, 5);
		date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling runs the callbacks the dialog posted to the main looper before the next step
		// reads the form.
		shadowOf(Looper.getMainLooper()).idle();
		setting.findViewById(R.id.choose_location).performClick();
		// The region picker asks for a province, then a city, and the first entry of each is
		// taken.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		String province = mApp.getProvincesDbManager().QueryProvinces().get(0).getName();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		// The field shows the province, one separator character, then the city, so the city is
		// whatever follows province.length() + 1.
		String city = text(setting, R.id.choose_location).substring(province.length() + 1);
		((EditText) setting.findViewById(R.id.my_info_et)).setText("Photos of cats");
		setting.findViewById(R.id.my_info_visibility_purview).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(3); // only me
		// The visibility item picked above reaches the server as detail_control "4".
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		EditText email = (EditText) setting.findViewById(R.id.email_et);
		// This address is refused with the useless_email toast and the screen stays open; the
		// valid one then saves it and finishes the screen.
		email.setText("lena.example.com");
		setting.findViewById(R.id.btn_ok).performClick();
		assertEquals(setting.getString(R.string.useless_email), ShadowToast.getTextOfLatestToast());
		email.setText("lena@example.com");
		setting.findViewById(R.id.btn_ok).performClick();
		waitFor(setting::isFinishing);

		assertEquals(setting.getString(R.string.set_personal_info_succ), ShadowToast.getTextOfLatestToast());
		assertEquals("Lena Li", text(main, R.id.nickname));
		assertEquals("lena@example.com", new UserDAO(mApp).GetUser(mApp.GetUser().getUser_name()).getUser_email());
		assertEquals("(" + main.getString(R.string.setting_female) + ")", text(main, R.id.gender));
		assertEquals(province + " " + city, text(main, R.id.tv_location));
		GetdetailinfoData info = detailOnServer();
		assertEquals("Lena Li", info.getNickname());
		// With female checked, the server stores sex "0".
		assertEquals("0", info.getSex());
		assertEquals("1990-3-5", info.getBirthday());
		assertEquals(province, info.getProvince());
		assertEquals(city, info.getCity());
		assertEquals("lena@example.com", info.getEmail());
		assertEquals("Photos of cats", info.getIntroduction());
		assertEquals("4", info.getDetail_control());
		assertEquals("0", info.getBirthday_control()); // the year box left unticked
	}

	@Test
	public void okWithoutTheProfileLoadedSaysItIsMissing() throws Exception {
		mioshow main = startAsMember(mApp, "nora", "secret8");
		// With the cached profile cleared and the server stopped, settings cannot load the
		// profile, so OK must warn rather than save.
		mApp.clearMyDetailInfo();
		TestServer.stop();
		try {
			main.findViewById(R.id.setting).performClick();
			SettingActivity setting = next(main, SettingActivity.class);
			waitFor(() -> ShadowToast.getTextOfLatestToast() != null); // the profile could not be fetched
			// Clearing the toasts lets the assertion below see only the one OK produced.
			ShadowToast.reset();
			((EditText) setting.findViewById(R.id.et_nickname)).setText("Nora");
			setting.findViewById(R.id.btn_ok).performClick();
			assertEquals(setting.getString(R.string.get_my_personal_detail_info_fail_toast_msg), ShadowToast.getTextOfLatestToast());
			assertFalse(setting.isFinishing());
		} finally {
			// Restarted even when an assertion fails, since the class's later tests need the
			// server.
			TestServer.start();
		}
	}

	@Test
	public void myLocationFillsTheRegionWithItsProvinceAndCity() throws Exception {
		SettingActivity setting = openSettings(startAsMember(mApp, "omar", "secret8"));
		LocationManager lm = (LocationManager) mApp.getSystemService(Context.LOCATION_SERVICE);
		// a province's city, and a municipality whose districts stand as its cities
		for (String[] place : new String[][] { { "23.1291", "113.2644", "广东省 广州市" }, { "39.9042", "116.4074", "北京市 东城区" } }) {
			Location here = new Location(LocationManager.GPS_PROVIDER);
			here.setLatitude(Double.parseDouble(place[0]));
			here.setLongitude(Double.parseDouble(place[1]));
			shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
			// Clearing the stored feature makes the wait below end only once the service has
			// looked up this fix.
			mApp.getLocation().setFeature(null);
			// The service is created and given one start command, which reads the GPS fix set
			// above.
			Robolectric.buildService(LocationService.class).create().startCommand(0, 1);
			waitFor(() -> mApp.getLocation().getFeature() != null);
			setting.findViewById(R.id.get_my_location_btn).performClick();
			// The button writes the looked-up province and city into the region field, separated
			// by a space.
			assertEquals(place[2], text(setting, R.id.choose_location));
		}
	}

	@Test
	public void avatarFromTheGalleryIsCroppedAndUploaded() throws Exception {
		mioshow main = startAsMember(mApp, "mark", "secret8");
		SettingActivity setting = openSettings(main);
		setting.findViewById(R.id.btn_change_avatar).performClick();
		// Item 1 of the avatar dialog picks from the gallery; its result is faked with a 300 by
		// 200 JPEG written to the card.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		Intent gallery = shadowOf(setting).getNextStartedActivityForResult().intent;
		File picked = new File("/sdcard/MioShow/picked.jpg");
		try (FileOutputStream out = new FileOutputStream(picked)) {
			Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		shadowOf(setting).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
		// The gallery result starts the crop screen for a result; saving there and handing its
		// result back starts the upload.
		Intent cropIntent = shadowOf(setting).getNextStartedActivityForResult().intent;
		CropImage crop = Robolectric.buildActivity(CropImage.class, cropIntent).setup().get();
		crop.findViewById(R.id.save).performClick();
		shadowOf(setting).receiveResult(cropIntent, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
		waitFor(() -> setting.getString(R.string.upload_avatar_succ_toast_msg).equals(ShadowToast.getTextOfLatestToast()));

		String portrait = detailOnServer().getPortrait_path();
		// The new avatar is cached under the MD5 of its server portrait path, and no
		// myAvatarID.jpg file remains.
		assertTrue(new File("/sdcard/.mioshow/head/" + MD5.md5_string(portrait) + ".jpg").exists());
		assertFalse(new File("/sdcard/.mioshow/head/myAvatarID.jpg").exists());
		// The app broadcasts UPDATE_AVATAR carrying the new portrait path.
		Intent update = shadowOf(mApp).getBroadcastIntents().stream()
				.filter(i -> "com.jalmetec.mioshow.intent.action.UPDATE_AVATAR".equals(i.getAction())).findFirst().get();
		assertEquals(portrait, update.getStringExtra("com.jalmetec.mioshow.intent.extra.EXTRA_NEW_PORTRAIT_PATH"));
	}

	@Test
	public void bindingThePhoneSendsTheServersSms() throws Exception {
		TestHost.sms();
		SettingActivity setting = openSettings(startAsMember(mApp, "nina", "secret8"));
		setting.findViewById(R.id.btn_bind_phone_number).performClick();
		waitFor(() -> setting.getString(R.string.bind_sms_send).equals(ShadowToast.getTextOfLatestToast()));
		// The SMS is checked for its number and for BIND plus the user id, and the bind button
		// stays disabled afterwards.
		ShadowSmsManager.TextSmsParams sms = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
		assertEquals("10690010", sms.getDestinationAddress());
		assertEquals("BIND " + mApp.GetUser().getUser_id(), sms.getText());
		assertFalse(setting.findViewById(R.id.btn_bind_phone_number).isEnabled());
	}

	@Test
	public void passwordChangeChecksTheOldOneAndTheLength() throws Exception {
		SettingActivity setting = openSettings(startAsMember(mApp, "omar", "secret8"));
		setting.findViewById(R.id.btn_change_password).performClick();
		ChangePasswordActivity change = next(setting, ChangePasswordActivity.class);
		EditText old = (EditText) change.findViewById(R.id.et_curr_password);
		EditText pw = (EditText) change.findViewById(R.id.et_new_password);
		EditText confirm = (EditText) change.findViewById(R.id.et_confirm_password);
		old.setText("wrong1");
		// The wrong old password is reported first even though the new one is also too short; with
		// the right old password, the three-letter one is then refused.
		pw.setText("abc");
		confirm.setText("abc");
		change.findViewById(R.id.btn_ok).performClick();
		assertEquals(change.getString(R.string.change_password_old_err), dialogMessage());
		old.setText("secret8");
		change.findViewById(R.id.btn_ok).performClick();
		assertEquals(change.getString(R.string.change_password_new_err), dialogMessage());
		pw.setText("newpass9");
		confirm.setText("newpass9");
		change.findViewById(R.id.btn_ok).performClick();
		waitFor(() -> change.getString(R.string.change_password_succ).equals(dialogMessage()));
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(change.isFinishing());
		// The local user store keeps the new password as well.
		assertEquals("newpass9", new UserDAO(mApp).GetUser(mApp.GetUser().getUser_name()).getPassword());

		// the server now takes the new password
		Object[] errno = new Object[1];
		// Login is called directly, with only the user name and the new password filled in.
		MioshowProtocalManager.getInstance().Login(mApp, (ICallBack) map -> errno[0] = map.get("errno"),
				mApp.GetUser().getUser_name(), "newpass9", null, null, null, null, null, null, null);
		waitFor(() -> errno[0] != null);
		assertEquals("0", errno[0]);
	}

	/**
	 * Reads the message of the latest alert dialog; a dialog without a message makes toString
	 * throw NullPointerException.
	 */
	private static String dialogMessage() {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	/**
	 * Asks the server for the member's own details with the member as both viewer and subject; the
	 * callback fills a one-element array, which the test polls.
	 */
	private GetdetailinfoData detailOnServer() throws Exception {
		GetdetailinfoData[] info = new GetdetailinfoData[1];
		String me = mApp.GetUser().getUser_id();
		MioshowProtocalManager.getInstance().GetPersonalDetailInfo(mApp,
				(ICallBack) map -> info[0] = (GetdetailinfoData) map.get("data"), me, me, "480", "800");
		waitFor(() -> info[0] != null);
		return info[0];
	}
}
