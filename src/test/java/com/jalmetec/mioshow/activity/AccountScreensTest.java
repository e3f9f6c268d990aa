/*
 * Drives account screens of the app against the in-process server and host services: binding a
 * weibo account from share settings, the MSN sign-in and friend search, inviting a contact by SMS,
 * and the Help and About screens. Each test builds the screens itself, passes the intents and
 * results between them with the shadows as the system would, and runs the main looper until the
 * background requests reply. Server-side state is checked with direct posts to the server. The
 * storage and application state are set up fresh before every test.
 */
package com.jalmetec.mioshow.activity;

import static com.jalmetec.mioshow.PhotoPathSupport.leaf;
import static com.jalmetec.mioshow.PhotoPathSupport.post;
import static com.jalmetec.mioshow.PhotoPathSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.telephony.SmsManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.jalmetec.mioshow.MioshowApplication;
import com.jalmetec.mioshow.PhotoPathSupport;
import com.jalmetec.mioshow.R;
import com.jalmetec.mioshow.TestHost;
import com.jalmetec.mioshow.TestServer;
import com.jalmetec.mioshow.util.OAuthConstant;
import com.jalmetec.mioshow.util.Setting;

import signin.MsnService;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Binding a weibo account, the MSN friend search, inviting by SMS, and Help/About, against the stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class AccountScreensTest {
	private MioshowApplication mApp;

	@BeforeClass
	public static void startServer() {
		// The server starts before anything loads util.Setting; TestServer.start() throws if
		// Setting was loaded first.
		TestServer.start();
	}

	@Before
	public void setUp() {
		// Each test needs this, as the host resets the mounted storage after every test; it also
		// empties the app's folders on the card.
		TestHost.prepare();
		mApp = (MioshowApplication) RuntimeEnvironment.getApplication();
	}

	@Test
	public void bindingSinaFromShareSettingsReachesTheServer() throws Exception {
		// The returned user id is used below to ask the server which account it bound for demo.
		String uid = PhotoPathSupport.loginDemo(mApp);
		SocialInterfaceSettingActivity settings = Robolectric.setupActivity(SocialInterfaceSettingActivity.class);
		settings.findViewById(R.id.btn_on_off).performClick();
		// The switch asks for confirmation first; only its positive button starts the
		// authorization screen for a result.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The start of the authorization screen reaches the shadow's list only once the looper
		// runs.
		shadowOf(Looper.getMainLooper()).idle();
		ShadowActivity.IntentForResult auth = shadowOf(settings).getNextStartedActivityForResult();
		AuthorizationAct act = Robolectric.buildActivity(AuthorizationAct.class, auth.intent).setup().get();
		((EditText) act.findViewById(R.id.authorizationView)).setText("weibo_user@example.com");
		act.findViewById(R.id.btn_ok).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(act).getResultCode());

		// Delivering the result is what makes the settings screen send the binding request, which
		// runs in the background.
		shadowOf(settings).receiveResult(auth.intent, Activity.RESULT_OK, null);
		final String token = OAuthConstant.getInstance().getToken();
		// Each poll is a synchronous post from the test thread, repeated until the server lists
		// the token for demo with type 1; the app's local record must then hold the same token as
		// its Sina key.
		waitFor(() -> post("/mioshow/search/getbindaccount.action", "user_id=" + uid + "&type=1")
				.contains("<token>" + token + "</token>"));
		assertEquals(token, mApp.GetDbUserOAuthInfo().getSina_key());
	}

	@Test
	public void authorizationWithoutAccountReturnsNoToken() {
		AuthorizationAct act = Robolectric.setupActivity(AuthorizationAct.class);
		// With no account typed, the screen shows the error toast and does not answer RESULT_OK.
		act.findViewById(R.id.btn_ok).performClick();
		assertEquals(act.getString(R.string.weibo_oauth_error), ShadowToast.getTextOfLatestToast());
		assertFalse(Activity.RESULT_OK == shadowOf(act).getResultCode());
	}

	@Test
	public void msnLoginFindsTheRegisteredContact() throws Exception {
		// The friend is registered on the server with the same email as the first MSN contact; the
		// second contact has no email, so only one user is expected in the list.
		String friend = leaf(post("/account/user/reg.action", "name=msnfriend&pw=secret1"), "user_id");
		post("/mioshow/personal/setdetailinfo.action", "user_id=" + friend + "&nickname=Lily&email=lily@msn.example");
		MsnService.AddAccount("me@msn.example", "msnpass");
		MsnService.AddContact("me@msn.example", "lily@msn.example", "Lily", "lily@msn.example");
		MsnService.AddContact("me@msn.example", "stranger@msn.example", "Stranger", null);
		PhotoPathSupport.loginDemo(mApp);

		SearchActivity search = Robolectric.setupActivity(SearchActivity.class);
		search.findViewById(R.id.RL_by_msn).performClick();
		Intent loginIntent = shadowOf(search).getNextStartedActivity();
		LoginMsnActivity msn = Robolectric.buildActivity(LoginMsnActivity.class, loginIntent).setup().get();
		((EditText) msn.findViewById(R.id.edt_msn_account)).setText("me@msn.example");
		((EditText) msn.findViewById(R.id.edt_msn_password)).setText("msnpass");
		msn.findViewById(R.id.btn_msn_login).performClick();
		// The MSN sign-in runs in the background; waitFor runs the looper until the screen
		// finishes itself.
		waitFor(msn::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(msn).getResultCode());

		// On this OK result the search screen starts the user list, taken from its started
		// activities below.
		shadowOf(search).receiveResult(loginIntent, Activity.RESULT_OK, null);
		UserListActivity list = Robolectric.buildActivity(UserListActivity.class,
				shadowOf(search).getNextStartedActivity()).setup().get();
		ListView lv = (ListView) list.findViewById(R.id.lv_user_list);
		waitFor(() -> list.getUserListsize() > 0);
		assertEquals(1, list.getUserListsize());
		// With a header or footer the list wraps its adapter, where position 0 would be the
		// header; unwrapping makes position 0 the first user.
		ListAdapter adapter = lv.getAdapter();
		if (adapter instanceof HeaderViewListAdapter) {
			adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
		}
		View row = adapter.getView(0, null, lv);
		assertEquals("Lily", ((TextView) row.findViewById(R.id.tv_nickname)).getText().toString());
	}

	@Test
	public void msnLoginChecksTheFormAndTheSignIn() throws Exception {
		PhotoPathSupport.loginDemo(mApp);
		LoginMsnActivity msn = Robolectric.setupActivity(LoginMsnActivity.class);
		EditText account = (EditText) msn.findViewById(R.id.edt_msn_account);
		EditText password = (EditText) msn.findViewById(R.id.edt_msn_password);
		password.setText("msnpass");
		// The account is checked first: with only a password typed, the toast asks for the
		// account; the password check follows once an account is there.
		msn.findViewById(R.id.btn_msn_login).performClick();
		assertEquals(msn.getString(R.string.pls_input_msn_account), ShadowToast.getTextOfLatestToast());
		account.setText("nobody@msn.example");
		password.setText("");
		msn.findViewById(R.id.btn_msn_login).performClick();
		assertEquals(msn.getString(R.string.pls_input_msn_pwd), ShadowToast.getTextOfLatestToast());

		// A filled but wrong form goes out to the sign-in; the failure leaves the screen open and
		// the app's MSN flag false.
		password.setText("wrong");
		msn.findViewById(R.id.btn_msn_login).performClick();
		waitFor(() -> msn.getString(R.string.msn_login_failed).equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(msn.isFinishing());
		assertFalse(mApp.isbLodinMsn());
	}

	@Test
	public void inviteBySmsSendsTheInviteToTheChosenContact() throws Exception {
		TestHost.sms();
		// The host gets a default SMS subscription and a contacts provider that answers every
		// query with this one contact.
		TestHost.contact("Han Meimei", "138 0013-8000");
		MoreActivity more = Robolectric.setupActivity(MoreActivity.class);
		more.findViewById(R.id.ll_invite_friend).performClick();
		InviteActivity invite = Robolectric.buildActivity(InviteActivity.class,
				shadowOf(more).getNextStartedActivity()).setup().get();
		invite.findViewById(R.id.RL_by_contact).performClick();
		ShadowActivity.IntentForResult choose = shadowOf(invite).getNextStartedActivityForResult();
		ChooseContactActivity chooser = Robolectric.buildActivity(ChooseContactActivity.class, choose.intent).setup().get();
		ListView lv = (ListView) chooser.findViewById(R.id.lv_user_list);
		waitFor(() -> lv.getAdapter() != null);
		// Tapping the row's invite area marks that contact before OK returns the choice.
		lv.getAdapter().getView(0, null, lv).findViewById(R.id.RL_invite_by_contact).performClick();
		chooser.findViewById(R.id.btn_ok).performClick();

		shadowOf(invite).receiveResult(choose.intent, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
		shadowOf(Looper.getMainLooper()).idle();
		// The number is sent with its spaces and dash removed: "138 0013-8000" becomes
		// "13800138000".
		assertEquals("13800138000", shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getDestinationAddress());
		assertEquals(invite.getString(R.string.invite_words_sms),
				shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getText());
	}

	@Test
	public void helpAndAboutOpenFromMore() {
		MoreActivity more = Robolectric.setupActivity(MoreActivity.class);
		more.findViewById(R.id.ll_help).performClick();
		HelpActivity help = Robolectric.buildActivity(HelpActivity.class,
				shadowOf(more).getNextStartedActivity()).setup().get();
		assertTrue(shows(help.getWindow().getDecorView(), help.getString(R.string.help_msg)));
		// Both screens open from the same More screen; each start is taken from its list right
		// after the click.
		more.findViewById(R.id.btn_about).performClick();
		AboutActivity about = Robolectric.buildActivity(AboutActivity.class,
				shadowOf(more).getNextStartedActivity()).setup().get();
		assertTrue(shows(about.getWindow().getDecorView(), about.getString(R.string.about_msg)));
		// The version line is the label text followed directly by Setting.VERSION_INFO.
		assertEquals(about.getString(R.string.version_info) + Setting.VERSION_INFO,
				((TextView) about.findViewById(R.id.version_info)).getText().toString());
	}

	/**
	 * Depth-first search for a TextView whose whole text equals the given one; it stops at the
	 * first match and does not check visibility.
	 */
	private static boolean shows(View v, String text) {
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
			return true;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				if (shows(((ViewGroup) v).getChildAt(i), text)) {
					return true;
				}
			}
		}
		return false;
	}
}
