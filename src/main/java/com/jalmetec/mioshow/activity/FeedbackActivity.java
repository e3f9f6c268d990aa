/*
 * Collects a feedback message and sends it to the server. The submit button is enabled only while
 * the trimmed text has at least four characters. Submitting shows a progress dialog and passes the
 * user's id, the text and "1" to MioshowProtocalManager. The reply comes back through doCallBack,
 * which closes the progress dialog and shows either the server's error text or a success dialog
 * that closes the screen.
 */
package com.jalmetec.mioshow.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.jalmetec.mioshow.R;
import com.jalmetec.mioshow.interfaces.ICallBack;
import com.jalmetec.mioshow.manager.MioshowProtocalManager;

import java.util.Map;

public class FeedbackActivity extends UIActivity implements View.OnClickListener,
		ICallBack {
	private EditText mContentEditText;
	private Button mSubmitBtn;
	private ProgressDialog progressdialog;

	/**
	 * Dialog ids for showDialog, which onCreateDialog turns into dialogs.
	 */
	private static final int COMMITFEEDBACKSUCC = 0;
	private static final int CONTENTLENGTHERROR = 1;

	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setContentView(R.layout.feedback);
		mContentEditText = (EditText) findViewById(R.id.et_feedback_content);
		mContentEditText.addTextChangedListener(watcher);
		mSubmitBtn = (Button) findViewById(R.id.btn_commit);
		// Starts disabled because the empty field fails the watcher's four-character rule.
		mSubmitBtn.setEnabled(false);
		mSubmitBtn.setOnClickListener(this);
		Button backBtn = (Button) findViewById(R.id.btn_back);
		backBtn.setOnClickListener(this);
		this.setMenuTopItemEnable(false);
		this.setMenuUpdateItemEnable(false);

	}

	public void onClick(View v) {
		int iID = v.getId();
		switch (iID) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.btn_commit:
			onCommitBtnClick();
			break;
		default:
			break;
		}
	}

	private void onCommitBtnClick() {
		this.submitFeedback();
	}

	private TextWatcher watcher = new TextWatcher() {

		public void afterTextChanged(Editable s) {

		}

		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// The text is trimmed, so spaces do not count: "  abc  " has length 3 and keeps the
			// button off, while "abcd" turns it on.
			String contect = mContentEditText.getText().toString().trim();
			if (contect.length() < 4)
				mSubmitBtn.setEnabled(false);
			else
				mSubmitBtn.setEnabled(true);

		}
	};

	private void submitFeedback() {
		// The dialog is indeterminate and can be cancelled by the user; doCallBack also cancels it
		// when the reply arrives.
		progressdialog = ProgressDialog.show(this, getString(R.string.progressdialog_title),
				getString(R.string.commenting_feedback_progress_msg),
				true, true);

		String content = mContentEditText.getText().toString().trim();
		// This activity is passed as the ICallBack, so the result reaches doCallBack rather than
		// being returned here.
		MioshowProtocalManager.getInstance().SubMit(this.mApp, this,
				this.mApp.GetUser().getUser_id(), content, "1");

	}

	/**
	 * The framework calls this once per id on the first showDialog and reuses the dialog
	 * afterwards; unknown ids return null.
	 */
	protected Dialog onCreateDialog(int id) {
		Dialog dlgRet = null;
		switch (id) {
		case COMMITFEEDBACKSUCC: {
			String setPWSuccMsg = getString(R.string.commit_feedback_succ);

			dlgRet = new AlertDialog.Builder(this)
					.setIcon(R.drawable.dialog_icon_succ)
					.setTitle(getString(R.string.succ)).setMessage(setPWSuccMsg)
					.setPositiveButton(getString(R.string.ok),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									// Confirming the success dialog closes the feedback screen.
									finish();
								}
							}).create();
		}
			break;
		case CONTENTLENGTHERROR: {
			String comfirmPWErrMsg = getString(R.string.feekback_content_length_error);

			dlgRet = new AlertDialog.Builder(this)
					.setIcon(R.drawable.dialog_icon_error)
					.setTitle(getString(R.string.error)).setMessage(comfirmPWErrMsg)
					.setPositiveButton(getString(R.string.ok), null).create();

		}
			break;
		default:
			break;
		}

		return dlgRet;
	}

	public void doCallBack(Map<String, Object> data) {
		// The null check covers a callback arriving before submitFeedback has created the dialog.
		if (progressdialog != null)
			progressdialog.cancel();
		String errno = ((String) data.get("errno"));

		// Any errno other than "0" shows the server's "data" text as the error message.
		if (errno.equals("0") == false) {
			showErrorDialog(getString(R.string.error),((String) data.get("data")),  getString(R.string.ok));
		} else {

			int iResquestType = (Integer) data.get("type");

			// Only request type 241 shows the success dialog; successful replies of other types
			// are ignored.
			if (241 == iResquestType) {
				showDialog(COMMITFEEDBACKSUCC);
			}

		}
	}
}
