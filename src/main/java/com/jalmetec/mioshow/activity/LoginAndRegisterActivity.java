/*
 * Drives one screen with two forms. Each form validates its input, shows a cancelable progress
 * dialog and sends a request through MioshowProtocalManager. The answer comes back in doCallBack,
 * keyed by request type. Success saves the account to the local user table and preferences and
 * makes it the current user. After a login the screen then opens the main screen or reports back;
 * after a registration it shows the new account and moves on to the avatar step. The saved
 * account, remember-password and auto-login preferences prefill the login form on each start.
 */
package com.jalmetec.mioshow.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Toast;

import com.jalmetec.mioshow.MioshowApplication;
import com.jalmetec.mioshow.R;
import com.jalmetec.mioshow.adapter.DbUser;
import com.jalmetec.mioshow.adapter.UserDAO;
import com.jalmetec.mioshow.beans.LoginData;
import com.jalmetec.mioshow.beans.QuickRegisterData;
import com.jalmetec.mioshow.interfaces.ICallBack;
import com.jalmetec.mioshow.manager.MioshowProtocalManager;
import com.jalmetec.mioshow.util.Setting;
import com.jalmetec.mioshow.util.Util;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Login and registration. EXTRA_LOGIN_AND_REGISTER_ACTION picks the form shown first (1 login,
 * 0 register). EXTRA_LOGIN_AND_REGISTER_IS_FROM_LOGOUT tells who opened it: "1" the start screen,
 * with nothing below, so a login goes on to the main screen; "0" a logout and "2" a guest screen,
 * which stay below and hear of the login by result and broadcast. A registration goes on through
 * SetAvatarActivity, which passes the value along.
 */
public class LoginAndRegisterActivity extends UIActivity implements View.OnClickListener, ICallBack {

	private LinearLayout mLoginLayout;
	private LinearLayout mRegisterLayout;
	private EditText mUsernameET;
	private EditText mPasswordET;
	private CheckBox mRememberPasswordCB;
	private CheckBox mAutoLoginCB;
	private EditText mRegUsernameET;
	private EditText mRegPasswordET;
	private RadioButton mMaleRB;
	private CheckBox mSearchContactsCB;
	private CheckBox mAgreeTermsCB;
	private ProgressDialog mProgressDialog;

	/**
	 * Overwritten from the intent in onCreate, and compared later with "0", "1" and "2".
	 */
	private String mFromWhich = "-1";
	/**
	 * The form requested at start. onKeyDown uses it to tell a registration reached from the login
	 * form apart from one shown first.
	 */
	private int mAction = 1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_and_register);
		// Both values are read from the starting intent's extras, so every caller must supply
		// extras. The action defaults to 1, the login form.
		mFromWhich = getIntent().getExtras().getString("com.jalmetec.mioshow.intent.extra.EXTRA_LOGIN_AND_REGISTER_IS_FROM_LOGOUT");
		mAction = getIntent().getExtras().getInt("com.jalmetec.mioshow.intent.extra.EXTRA_LOGIN_AND_REGISTER_ACTION", 1);

		mLoginLayout = (LinearLayout) findViewById(R.id.login_layout);
		mRegisterLayout = (LinearLayout) findViewById(R.id.register_layout);
		mUsernameET = (EditText) findViewById(R.id.username);
		mPasswordET = (EditText) findViewById(R.id.password);
		mRememberPasswordCB = (CheckBox) findViewById(R.id.CB_remember_password);
		mAutoLoginCB = (CheckBox) findViewById(R.id.CB_auto_login);
		mRegUsernameET = (EditText) findViewById(R.id.reg_username);
		mRegPasswordET = (EditText) findViewById(R.id.reg_password);
		mMaleRB = (RadioButton) findViewById(R.id.rb_male);
		mSearchContactsCB = (CheckBox) findViewById(R.id.CB_search_contacts);
		mAgreeTermsCB = (CheckBox) findViewById(R.id.CB_agree_terms);
		findViewById(R.id.btn_login).setOnClickListener(this);
		findViewById(R.id.tv_to_register).setOnClickListener(this);
		findViewById(R.id.tv_forget_password).setOnClickListener(this);
		findViewById(R.id.btn_register).setOnClickListener(this);
		findViewById(R.id.read_terms).setOnClickListener(this);

		// After a logout the stored user no longer logs in by itself at the next start
		if (mFromWhich.equals("0") && mApp.GetUser().getUser_id() != null) {
			mApp.GetUser().setIs_login("0");
			new UserDAO(this).AddUser(mApp.GetUser());
		}
		// The boxes and the account restore the last saved choices. The password is filled in only
		// when remembering it was on.
		mRememberPasswordCB.setChecked(Setting.getIsRememberPasswordSharedPreferences(this));
		mAutoLoginCB.setChecked(Setting.getIsAutoLoginSharedPreferences(this));
		mUsernameET.setText(Setting.getAccountSharedPreferences(this));
		if (mRememberPasswordCB.isChecked()) {
			mPasswordET.setText(Setting.getPasswordSharedPreferences(this));
		}
		showForm(mAction);

		setMenuTopItemEnable(false);
		setMenuUpdateItemEnable(false);
		setMenuFindFriendItemEnable(false);
		setMenuAdminItemEnable(false);
	}

	/**
	 * 1 shows the login form, 0 the registration form.
	 */
	private void showForm(int action) {
		// Any value other than 1 shows the registration form.
		mLoginLayout.setVisibility(action == 1 ? View.VISIBLE : View.GONE);
		mRegisterLayout.setVisibility(action == 1 ? View.GONE : View.VISIBLE);
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_login:
			onLogin();
			break;
		case R.id.tv_to_register:
			showForm(0);
			break;
		case R.id.tv_forget_password:
			onForgetPassword();
			break;
		case R.id.btn_register:
			onRegister();
			break;
		case R.id.read_terms:
			new AlertDialog.Builder(this)
			.setTitle(getString(R.string.read_terms))
			.setView(getLayoutInflater().inflate(R.layout.read_terms, null))
			.setPositiveButton(getString(R.string.ok), null)
			.show();
			break;
		}
	}

	/**
	 * Back from the registration form returns to the login form it was opened from. Back after a
	 * logout quits, as the main screen below still shows the user who left.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Applies only when the screen opened on login. If it opened on registration, back leaves
		// instead of switching forms.
		if (keyCode == KeyEvent.KEYCODE_BACK && mAction == 1 && mRegisterLayout.getVisibility() == View.VISIBLE) {
			showForm(1);
			return true;
		}
		if (keyCode == KeyEvent.KEYCODE_BACK && mFromWhich.equals("0")) {
			// The FINISH broadcast goes out before super handles the key, and super then finishes
			// this activity as usual.
			sendBroadcast(new Intent("com.jalmetec.mioshow.intent.action.FINISH"));
		}
		return super.onKeyDown(keyCode, event);
	}

	private void onLogin() {
		String username = mUsernameET.getText().toString().trim();
		String password = mPasswordET.getText().toString();
		// An empty name gets its own message before the general length check.
		if (username.length() == 0) {
			Toast.makeText(this, getString(R.string.login_error_empty_user), Toast.LENGTH_SHORT).show();
			return;
		}
		if (!isLengthRight(username, password)) {
			return;
		}
		mProgressDialog = ProgressDialog.show(this, getString(R.string.progressdialog_title), getString(R.string.login_wait_dialog_msg), true, true);
		// The answer arrives in doCallBack as type 120.
		MioshowProtocalManager.getInstance().Login(mApp, this, username, password,
				null, null, null, Setting.getIMSI(this), null, null, Setting.getPLMN(this));
	}

	private void onRegister() {
		String nickname = mRegUsernameET.getText().toString().trim();
		String password = mRegPasswordET.getText().toString();
		// Length is checked before the terms box, so a bad name or password is reported first even
		// when the terms are unchecked.
		if (!isLengthRight(nickname, password)) {
			return;
		}
		if (!mAgreeTermsCB.isChecked()) {
			Toast.makeText(this, getString(R.string.register_disagree_term), Toast.LENGTH_SHORT).show();
			return;
		}
		mProgressDialog = ProgressDialog.show(this, getString(R.string.progressdialog_title), getString(R.string.register_wait_dialog_msg), true, true);
		// Gender goes as "1" for male and "0" otherwise, and the device model is sent too. The
		// answer comes back as type 112.
		MioshowProtocalManager.getInstance().QuickRegister(mApp, this, nickname, password, mMaleRB.isChecked() ? "1" : "0",
				null, null, Build.MODEL, null, null, Setting.getIMSI(this), null, null, Setting.getPLMN(this));
	}

	/**
	 * The password is sent by SMS to the phone the SIM names, so it needs the SIM.
	 */
	private void onForgetPassword() {
		String username = mUsernameET.getText().toString().trim();
		String imsi = Setting.getIMSI(this);
		if (username.length() == 0) {
			Toast.makeText(this, getString(R.string.input_username_please), Toast.LENGTH_SHORT).show();
		} else if (imsi == null || imsi.length() == 0) {
			Toast.makeText(this, getString(R.string.can_not_get_password), Toast.LENGTH_SHORT).show();
		} else {
			mProgressDialog = ProgressDialog.show(this, getString(R.string.progressdialog_title), getString(R.string.sending_get_password_request), true, true);
			// The answer comes back as type 252 and is reported only by a toast.
			MioshowProtocalManager.getInstance().ForGetPassword(mApp, this, username, null, imsi, Setting.getPLMN(this));
		}
	}

	/**
	 * Names of 2 to 20 characters and passwords of 4 to 20, in both forms.
	 */
	private boolean isLengthRight(String name, String password) {
		// For example, "ab" with "1234" passes, "a" fails on the name, and a 21-character password
		// fails. The name arrives already trimmed; the password does not.
		if (name.length() < 2 || name.length() > 20) {
			Toast.makeText(this, getString(R.string.login_register_username_length_error), Toast.LENGTH_SHORT).show();
			return false;
		}
		if (password.length() < 4 || password.length() > 20) {
			Toast.makeText(this, getString(R.string.login_register_password_length_error), Toast.LENGTH_SHORT).show();
			return false;
		}
		return true;
	}

	/**
	 * Every answer first closes the progress dialog. A non-"0" errno shows the server's data in an
	 * error dialog, except for the password request, which only toasts. On success the type picks
	 * the handler, and unknown types are ignored.
	 */
	public void doCallBack(Map<String, Object> map) {
		if (null != mProgressDialog)
			mProgressDialog.cancel();
		int type = (Integer) map.get("type");
		if (!((String) map.get("errno")).equals("0")) {
			if (252 == type) {
				Toast.makeText(this, getString(R.string.get_password_failed), Toast.LENGTH_SHORT).show();
			} else {
				showErrorDialog(getString(R.string.error), (String) map.get("data"), getString(R.string.ok));
			}
		} else if (120 == type) {
			onLoginSucc((LoginData) map.get("data"));
		} else if (112 == type) {
			onRegisterSucc((QuickRegisterData) map.get("data"));
		} else if (252 == type) {
			Toast.makeText(this, getString(R.string.get_password_succeed), Toast.LENGTH_SHORT).show();
		}
	}

	private void onLoginSucc(LoginData data) {
		String account = mUsernameET.getText().toString().trim();
		String password = mPasswordET.getText().toString();
		// The login form's account and password are saved, and the auto-login box decides
		// is_login.
		saveUser(data.getUser_id(), account, data.getNickname(), password, mAutoLoginCB.isChecked());
		Setting.setIsRememberPasswordSharedPreferences(this, mRememberPasswordCB.isChecked());
		Setting.setIsAutoLoginSharedPreferences(this, mAutoLoginCB.isChecked());
		// A null password clears the stored one when remembering is off.
		Setting.setPasswordSharedPreferences(this, mRememberPasswordCB.isChecked() ? password : null);
		mApp.StartLogin();
		if (mFromWhich.equals("1")) {
			startActivity(new Intent(this, mioshow.class));
		} else {
			sendBroadcast(new Intent("com.jalmetec.mioshow.intent.action.sLOGIN_AND_REGISTER_SUCC"));
			// The result carries the nickname and gender from the login answer.
			Intent result = new Intent();
			result.putExtra("com.jalmetec.mioshow.intent.extra.EXTRA_PERSONAL_INFO_NICKNAME", data.getNickname());
			result.putExtra("com.jalmetec.mioshow.intent.extra.EXTRA_PERSONAL_INFO_GENDER", data.getSex());
			setResult(RESULT_OK, result);
		}
		finish();
	}

	/**
	 * The server gives the new user an account to log in with; the dialog shows it before the
	 * sign-up steps go on. RecommendUserActivity starts the service at their end.
	 */
	private void onRegisterSucc(QuickRegisterData data) {
		// The account saved is the server-given name and the nickname is what was typed. is_login
		// is "1", so the new user is logged in by itself at the next start.
		saveUser(data.getUser_id(), data.getName(), mRegUsernameET.getText().toString().trim(),
				mRegPasswordET.getText().toString(), true);
		// The flag is kept on the application even when no contacts are found.
		mApp.setSearchConcern(mSearchContactsCB.isChecked());
		if (mSearchContactsCB.isChecked()) {
			// The registered contacts are matched while the avatar is set; RegisteredContactListActivity
			// takes the task over.
			HashMap<String, String> contacts = new HashMap<String, String>();
			Util.setContactList(this, contacts);
			// No match request is sent when the phone has no contacts.
			if (contacts.size() > 0) {
				// The contacts go out as one JSON object string. What MatchFriend returns is kept
				// on the application beside it.
				mApp.setContactJSONStringer(new JSONObject(contacts).toString());
				mApp.setMarchRegisteredContactTaskString(MioshowProtocalManager.getInstance().MatchFriend(mApp, this,
						data.getUser_id(), mApp.getContactJSONStringer(), mApp.getScreenWidth(), mApp.getScreenHeight(), "1", "10"));
			}
		}
		mApp.setIsNewBeginner(true);
		// The dialog is not cancelable, so OK is the only way on. OK opens SetAvatarActivity with
		// the gender as "male" or "female" and finishes this screen.
		new AlertDialog.Builder(this)
		.setIcon(R.drawable.dialog_icon_succ)
		.setTitle(getString(R.string.succ))
		.setMessage(getString(R.string.register_succ_dialog_msg) + "\n" + getString(R.string.register_succ_dialog_account) + data.getName())
		.setCancelable(false)
		.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				Intent intent = new Intent(LoginAndRegisterActivity.this, SetAvatarActivity.class);
				Bundle bl = new Bundle();
				bl.putString("com.jalmetec.mioshow.intent.extra.EXTRA_GENDER", mMaleRB.isChecked() ? "male" : "female");
				bl.putString("com.jalmetec.mioshow.intent.extra.EXTRA_LOGIN_AND_REGISTER_IS_FROM_LOGOUT", mFromWhich);
				intent.putExtras(bl);
				startActivity(intent);
				finish();
			}
		}).show();
	}

	/**
	 * Keeps the row already stored for this account (its bindings) and makes it the current user.
	 * is_login "1" logs the user in by itself at the next start.
	 */
	private void saveUser(String userID, String account, String nickname, String password, boolean bAutoLogin) {
		UserDAO userDAO = new UserDAO(this);
		// Looks the account up by name; a missing row gives a fresh DbUser.
		DbUser user = userDAO.GetUser(account);
		if (user == null) {
			user = new DbUser();
		}
		user.setUser_id(userID);
		user.setUser_name(account);
		user.setNick_name(nickname);
		user.setPassword(password);
		// The login form's remember box is read here for registrations too.
		user.setIs_save_pass(mRememberPasswordCB.isChecked() ? "1" : "0");
		user.setIs_login(bAutoLogin ? "1" : "0");
		userDAO.AddUser(user);
		mApp.SetUser(user);
		// The logged-in state and the account preference are set last. The next opening of this
		// screen then prefills this account.
		mApp.SetLoginState(MioshowApplication.E_LOGIN_STATUS.STATUS_LOGGED);
		Setting.setAccountSharedPreferences(this, account);
	}
}
