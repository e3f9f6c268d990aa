/*
 * Reads an MSN account and password, checks that neither is empty, and passes them to the protocol
 * manager's GetMsnContact with this activity as the callback, under a progress dialog. doCallBack
 * closes the dialog and checks errno. A nonzero errno shows the server's message and keeps the
 * screen open. A zero errno with reply type 10000 stores the contacts' accounts and a logged-in
 * flag on the application, then finishes.
 */
package com.jalmetec.mioshow.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.jalmetec.mioshow.R;
import com.jalmetec.mioshow.beans.MsnContact;
import com.jalmetec.mioshow.beans.MsnContactsData;
import com.jalmetec.mioshow.interfaces.ICallBack;
import com.jalmetec.mioshow.manager.MioshowProtocalManager;

import java.util.Map;

/**
 * MSN 登录: reads the address book of the MSN account and keeps its accounts in the application
 * for the MSN friend search, which the caller starts on RESULT_OK.
 */
public class LoginMsnActivity extends UIActivity implements View.OnClickListener, ICallBack {
	private EditText mAccountET;
	private EditText mPasswordET;
	private ProgressDialog mProgressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.msn_login);
		mAccountET = (EditText) findViewById(R.id.edt_msn_account);
		mPasswordET = (EditText) findViewById(R.id.edt_msn_password);
		Button loginBtn = (Button) findViewById(R.id.btn_msn_login);
		loginBtn.setOnClickListener(this);
		setMenuTopItemEnable(false);
		setMenuUpdateItemEnable(false);
	}

	public void onClick(View v) {
		// Only the account is trimmed, so a password made only of spaces passes the empty check
		// and is sent as typed.
		String sAccount = mAccountET.getText().toString().trim();
		String sPwd = mPasswordET.getText().toString();
		if (sAccount.length() == 0) {
			Toast.makeText(this, getString(R.string.pls_input_msn_account), Toast.LENGTH_SHORT).show();
		} else if (sPwd.length() == 0) {
			Toast.makeText(this, getString(R.string.pls_input_msn_pwd), Toast.LENGTH_SHORT).show();
		} else {
			// The last two arguments make the dialog indeterminate and cancelable with back.
			mProgressDialog = ProgressDialog.show(this, getString(R.string.progressdialog_title),
					getString(R.string.msn_waiting), true, true);
			MioshowProtocalManager.getInstance().GetMsnContact(mApp, this, sAccount, sPwd);
		}
	}

	public void doCallBack(Map<String, Object> map) {
		if (mProgressDialog != null)
			mProgressDialog.cancel();
		// On a nonzero errno, data carries the error text. A zero errno with any type other than
		// 10000 is ignored and leaves the screen open.
		if (!((String) map.get("errno")).equals("0")) {
			showErrorDialog(getString(R.string.error), (String) map.get("data"),
					getString(R.string.ok));
		} else if (10000 == (Integer) map.get("type")) {
			// The accounts go to the friend search as one comma-separated list.
			StringBuilder sbAccounts = new StringBuilder();
			// Example: contacts with accounts a and b give "a,b". An empty list stores "" and
			// still sets the logged-in flag.
			for (MsnContact contact : ((MsnContactsData) map.get("data")).getMsnList()) {
				if (sbAccounts.length() > 0)
					sbAccounts.append(",");
				sbAccounts.append(contact.GetMsnAccounts());
			}
			mApp.setMsMsnAccounts(sbAccounts.toString());
			mApp.setbLodinMsn(true);
			setResult(RESULT_OK);
			finish();
		}
	}
}
