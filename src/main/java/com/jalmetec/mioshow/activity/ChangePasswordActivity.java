/*
 * Lets the signed-in user change their password. A shared TextWatcher enables OK only while all
 * three fields are non-empty. The OK handler checks the input against the password held in
 * mApp.GetUser() and either shows an error dialog or calls saveNewPassword, which shows a progress
 * dialog and sends ChangePassWord with this activity as the callback. doCallBack dismisses the
 * progress dialog and shows the server error, or on type 2243 shows the success dialog and stores
 * the new password locally through UserDAO.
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
import com.jalmetec.mioshow.adapter.UserDAO;
import com.jalmetec.mioshow.interfaces.ICallBack;
import com.jalmetec.mioshow.manager.MioshowProtocalManager;

import java.util.Map;

public class ChangePasswordActivity extends UIActivity implements ICallBack {

    /**
     * These four values are dialog ids passed to showDialog and matched in onCreateDialog, so they
     * must stay distinct.
     */
    private static final int OLDPASSWORDERROR = 0;
    private static final int NEWPASSWORDERROR = 1;
    private static final int CONFIRMPASSWORDERROR = 2;
    private static final int SETPASSWORDSUCC = 3;
    
    private EditText mOldPassword;
    private EditText mNewPassword;
    private EditText mComfirmPassword;
    private Button mOKBtn;
    private ProgressDialog progressdialog;
	/**
	 * One watcher serves all three fields and reads all of them on every change, so the order of
	 * editing does not matter. Until the first edit, the OK button keeps the enabled state set by
	 * the layout.
	 */
	private TextWatcher watcher = new TextWatcher(){

		@Override
		public void afterTextChanged(Editable s) {
		
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
	    
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			String oldPassword = mOldPassword.getText().toString();
			String newPassroed = mNewPassword.getText().toString();
			String comfirmpassword = mComfirmPassword.getText().toString();
			
			// For example, "abc", "" and "" disable OK; OK is enabled only once all three fields
			// hold text.
			if(oldPassword.length()==0 || 
			   newPassroed.length()==0 ||
			   comfirmpassword.length()==0)
				mOKBtn.setEnabled(false);
			else
				mOKBtn.setEnabled(true);
		}
    	
    };
	
	private View.OnClickListener mOnButtonClick = new View.OnClickListener()
	{

		@Override
		public void onClick(View v) {
			int id = v.getId();
			if(R.id.btn_ok == id)
			{
				String oldPassword = mOldPassword.getText().toString();
				String newPassroed = mNewPassword.getText().toString();
				String comfirmpassword = mComfirmPassword.getText().toString();
				// The old password is checked against the copy held in memory, so a mismatch stops
				// here without any request being sent.
				if(!oldPassword.equals(mApp.GetUser().getPassword()))
				{
					showDialog(OLDPASSWORDERROR);
				}
				else
				if(newPassroed.length()<4||newPassroed.length()>20)
				{
					showDialog(NEWPASSWORDERROR);
				}
				else
				if(!newPassroed.equals(comfirmpassword))
				{
					showDialog(CONFIRMPASSWORDERROR);
				}
				else
				{
					saveNewPassword();
				}
			}
			
		}
		
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.change_password);
		
		mOldPassword = (EditText) findViewById(R.id.et_curr_password);
		mOldPassword.addTextChangedListener(watcher);
		mNewPassword = (EditText) findViewById(R.id.et_new_password);
		mNewPassword.addTextChangedListener(watcher);
		mComfirmPassword = (EditText) findViewById(R.id.et_confirm_password);
		mComfirmPassword.addTextChangedListener(watcher);
		
		mOKBtn = (Button) findViewById(R.id.btn_ok);
		mOKBtn.setOnClickListener(mOnButtonClick);
		
		Button backBtn = (Button)findViewById(R.id.btn_back);
		backBtn.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				finish();
				
			}
			
		});
		setMenuTopItemEnable(false);
		setMenuUpdateItemEnable(false);
	}

	/**
	 * Through the managed-dialog API, the framework builds each id's dialog once and reuses it on
	 * later showDialog calls; an unknown id yields null.
	 */
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		AlertDialog alertDialog = null;
        switch(id)
        {
            case OLDPASSWORDERROR:
                 String oldPWErrMsg = getString(R.string.change_password_old_err);
                 alertDialog = new AlertDialog.Builder(ChangePasswordActivity.this)
                            .setIcon(R.drawable.dialog_icon_error)
                            .setTitle(getString(R.string.error))
                            .setMessage(oldPWErrMsg)
                            .setPositiveButton(getString(R.string.ok),
                                new DialogInterface.OnClickListener()
                                {
                                    public void onClick(DialogInterface dialog,int which)
                                    {
                                    	// Clearing the field fires the watcher, which disables OK
                                    	// until the field is retyped.
                                    	mOldPassword.setText("");
                                    }
                                }).create();
                 dialog = alertDialog;
                 break;
            case NEWPASSWORDERROR:
            	 String newPWErrMsg = getString(R.string.change_password_new_err);
            	alertDialog = new AlertDialog.Builder(ChangePasswordActivity.this)
                         .setIcon(R.drawable.dialog_icon_error)
                         .setTitle(getString(R.string.error))
                         .setMessage(newPWErrMsg)
                         .setPositiveButton(getString(R.string.ok),
                             new DialogInterface.OnClickListener()
                             {
                                 public void onClick(DialogInterface dialog,int which)
                                 {
                                	 mNewPassword.setText("");
                                 }
                             }).create();
              dialog = alertDialog;
              break;
            case CONFIRMPASSWORDERROR:
           	   String comfirmPWErrMsg = getString(R.string.change_password_confirm_err);
        	   alertDialog = new AlertDialog.Builder(ChangePasswordActivity.this)
                        .setIcon(R.drawable.dialog_icon_error)
                        .setTitle(getString(R.string.error))
                        .setMessage(comfirmPWErrMsg)
                        .setPositiveButton(getString(R.string.ok),
                          new DialogInterface.OnClickListener()
                           {
                               public void onClick(DialogInterface dialog,int which)
                                {
                            	   mComfirmPassword.setText("");
                                }
                            }).create();
                dialog = alertDialog;
             break; 
            case SETPASSWORDSUCC:
            	String setPWSuccMsg = getString(R.string.change_password_succ);
             	alertDialog = new AlertDialog.Builder(ChangePasswordActivity.this)
                      .setIcon(R.drawable.dialog_icon_succ)
                      .setTitle(getString(R.string.succ))
                      .setMessage(setPWSuccMsg)
                      .setPositiveButton(getString(R.string.ok),
                        new DialogInterface.OnClickListener()
                         {
                             public void onClick(DialogInterface dialog,int which)
                              {
                             	  // The screen closes only after the user acknowledges the success
                             	  // dialog.
                             	  finish();
                              }
                          }).create();
              dialog = alertDialog;
           break; 
          default:
             break;
        }
		
		return dialog;
	}

	protected void saveNewPassword() {
		// show progress dialog
		progressdialog = ProgressDialog.show(this, getString(R.string.progressdialog_title),getString(R.string.changing_password_progress_msg), true, true);
		String oldPassword = mOldPassword.getText().toString();
		String newPassroed = mNewPassword.getText().toString();
		// The text is read again from the fields, and the id comes from the in-memory user.
		MioshowProtocalManager.getInstance().ChangePassWord(mApp, this,mApp.GetUser().getUser_id(),oldPassword,newPassroed);
	}

	public void doCallBack(Map<String, Object> result) {

		// The field is null unless saveNewPassword has run, hence the check.
		if(null != progressdialog)
			progressdialog.cancel();
		if (!((String) result.get("errno")).equals("0")) {
			// On failure the message comes from the "data" entry of the result map.
			showErrorDialog(getString(R.string.error),(String) result.get("data"),getString(R.string.ok));
		}
		else
		{
			int type = (Integer) result.get("type");
			// Only a reply of type 2243 is acted on; other successful types are ignored.
			if(2243 == type)
			{
				showDialog(SETPASSWORDSUCC);
				
				//save the new password locally
				mApp.GetUser().setPassword(mNewPassword.getText().toString());
				UserDAO dao = new UserDAO(this);
				// The updated user object is written through UserDAO so that the new password is
				// kept beyond this session.
				dao.AddUser(mApp.GetUser());
			}
		}
		
	}

}
