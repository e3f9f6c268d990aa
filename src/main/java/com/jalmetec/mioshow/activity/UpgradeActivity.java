/*
 * Downloads an application update package into a fixed file on external storage and then hands
 * that file to the system package installer. onCreate reads the URL, expected size and description
 * from static fields on mioshow, sizes the progress bar in bytes and starts DownloadFileAsyncTask
 * with this activity as its FileRecvListener. The task reports back through doRecvProcess,
 * doRecvFinish and doRecvError, and can read the cancel flag through isRecvCanceled. Errors are
 * posted to the handler, and the error dialog and the cancel dialog end the same way: they set
 * isCanceled, clear mioshow.isUpdatingApk, cancel the task, broadcast the FINISH action and close
 * the activity.
 */
package com.jalmetec.mioshow.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jalmetec.mioshow.R;
import com.jalmetec.mioshow.beans.FileRecvNotify;
import com.jalmetec.mioshow.file.FileRecvListener;
import com.jalmetec.mioshow.task.DownloadFileAsyncTask;
import com.jalmetec.mioshow.util.Util;

import java.io.File;

public class UpgradeActivity extends UIActivity implements View.OnClickListener,
		FileRecvListener {
	private static final int DIALOG_UPGRADE_CANCEL = 0;

	/**
	 * Set to true only by the two OK-button teardown paths; doFinish and isRecvCanceled read it to
	 * choose between installing the package and simply closing.
	 */
	private boolean isCanceled;
	
	private DownloadFileAsyncTask mDownloadFileTask;
	
	private Button mCancelBtn;
	
	private ProgressBar mProgressBar;
	private TextView mProgress1, mProgress2;
	private TextView mUpgradeContent;

	private long mFileSize;
	private String mApkUrl, msUpgradeContent;
	
	public interface DownloadProgressListener {
		public void onDownloadSize(int size);
	}
	
	protected static final int MESSAGE_ID_ERROR = 0;
	/**
	 * Bound to the thread that constructs the activity, so the error dialog is built there even
	 * when doRecvError is called from another thread.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (!Thread.currentThread().isInterrupted()) {
				switch (msg.what) {
				case MESSAGE_ID_ERROR:
					Bundle data = msg.getData();
					// doRecvError always stores its own fixed localized text under this key, so
					// the dialog shows upgrade_failure followed by that text.
					String errmsg = data.getString("errmsg");

					new AlertDialog.Builder(UpgradeActivity.this).setTitle(
							UpgradeActivity.this.getString(R.string.error))
							.setIcon(R.drawable.dialog_icon_error).setMessage(
									UpgradeActivity.this.getString(R.string.upgrade_failure) + errmsg).setPositiveButton(
									UpgradeActivity.this.getString(R.string.ok),
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											// The flag is set before the task is cancelled, so a
											// finish callback that still arrives takes the
											// non-install branch of doFinish.
											setCanceled(true);
											
											mioshow.isUpdatingApk = false;
											
											dialog.dismiss();
											
											mDownloadFileTask.cancel(true);
											
											Intent i = new Intent("com.jalmetec.mioshow.intent.action.FINISH");
											sendBroadcast(i);
											
											finish();
										}
									}).show();
					break;

				}
			}
			super.handleMessage(msg);
		}

	};


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.upgrade);
		
		mApkUrl = mioshow.updateAPKURL;
		// The length is kept as a decimal string; null gives 0, and a non-numeric string makes
		// Long.valueOf throw.
		mFileSize = mioshow.updateAPKLength == null ? 0 : Long.valueOf(mioshow.updateAPKLength);
		msUpgradeContent = mioshow.updateDes;
		
		mProgressBar = (ProgressBar) findViewById(R.id.downloadbar);

		mProgress1 = (TextView) findViewById(R.id.progressNumber);
		mProgress2 = (TextView) findViewById(R.id.progressNumber2);
		mUpgradeContent = (TextView) findViewById(R.id.UpgradeContent);
		mUpgradeContent.setText(getString(R.string.update_apk_version_num) + mioshow.versionNum
				+ "\n" + getString(R.string.upgrade_des_prefix) + "\n" + msUpgradeContent);
		mCancelBtn = (Button) findViewById(R.id.softkey_cancel);
		mCancelBtn.setOnClickListener(this);

		// The bar counts raw bytes, so doRecvProcess can add each received byte count straight
		// onto its progress.
		mProgressBar.setMax((int) mFileSize);
		mProgressBar.setProgress(0);
		
		mProgress1.setText("0%");
		mProgress2.setText("0KB/" + Util.long2KB(mFileSize));

		mDownloadFileTask = new DownloadFileAsyncTask(mApp);
		// Arguments are the listener, the target path and the URL; doFinish opens the same
		// hard-coded path, so the two must stay identical.
		mDownloadFileTask.execute(this,  "/sdcard/.mioshow/version/mioshow.apk",
				mApkUrl);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.softkey_cancel:
			// showDialog builds the dialog once through onCreateDialog and reuses it on later
			// presses.
			showDialog(DIALOG_UPGRADE_CANCEL);
			break;
		}
	}
	
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog alertDialog;
		
		switch(id) {
		case DIALOG_UPGRADE_CANCEL:
			alertDialog = new AlertDialog.Builder(this)
			.setIcon(R.drawable.dialog_icon_confirm)
			.setTitle(getString(R.string.quit_dia_title))
			.setMessage(getString(R.string.quit_dia_msg_on_updating_apk))
			.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
	
					setCanceled(true);
					
					mioshow.isUpdatingApk = false;
					
					dialog.dismiss();
					
					mDownloadFileTask.cancel(true);
					
					Intent i = new Intent("com.jalmetec.mioshow.intent.action.FINISH");
					sendBroadcast(i);
					
					finish();
				}
			})
			.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			})
			.create();
			break;
		default:
			alertDialog = super.onCreateDialog(id);
		}
		
		
		return alertDialog;
	}

	public boolean isCanceled() {
		return isCanceled;
	}

	public void setCanceled(boolean isCanceled) {
		this.isCanceled = isCanceled;
	}
	
    /**
     * When cancelled it only broadcasts FINISH and closes; otherwise it also clears the updating
     * flag and opens the downloaded file with the package-archive MIME type so the installer takes
     * it.
     */
    public void doFinish() {
    	if(isCanceled()) {
			Intent i = new Intent("com.jalmetec.mioshow.intent.action.FINISH");
			sendBroadcast(i);
			finish();
    	}
    	else {
			mioshow.isUpdatingApk = false;
			
			// Launch the package installer for the downloaded apk
			Intent intent = new Intent(Intent.ACTION_VIEW);
    		intent.setDataAndType(
                    Uri.fromFile(new File("/sdcard/.mioshow/version/mioshow.apk")),
                    "application/vnd.android.package-archive");
    		startActivity(intent);
    		
			Intent i = new Intent("com.jalmetec.mioshow.intent.action.FINISH");
			sendBroadcast(i);
			finish();
    	}
    }
    
	public void doRecvNotify(FileRecvNotify notify) {
		
	}

	public void doRecvProcess(long lRecvLength) {
		// lRecvLength is an increment, not a running total: with max 2,000,000, progress 500,000
		// and 100,000 received, size becomes 600,000 and the text shows 30%.
		long size = mProgressBar.getProgress() + lRecvLength;
		mProgressBar.setProgress((int) size);
		int result = (int) (size / (float) mProgressBar.getMax() * 100);

		mProgress1.setText(result + "%");
		mProgress2.setText(Util.long2KB(size) + "/" + Util.long2KB(mFileSize));
	}

	public void doRecvError(int errId, String errmsg) {
		Message msg = new Message();
		msg.what = MESSAGE_ID_ERROR;
		
		msg.getData().putLong("errId", errId);
		// The errmsg argument is not used; errId is stored but the handler reads only the message
		// text.
		msg.getData().putString("errmsg", getString(R.string.download_upgrade_file_failure));

		handler.sendMessage(msg);
		
	}

	public void doRecvFinish() {
		doFinish();

	}

	public boolean isRecvCanceled() {
		return isCanceled();
	}
	
	// Back and menu keys are swallowed while the upgrade is downloading
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;
		
		switch(keyCode) {
		case KeyEvent.KEYCODE_BACK:
		case KeyEvent.KEYCODE_MENU:
			handled = true;
			break;
		}
		
		// Returning true on back and menu keeps the default back handling from closing the
		// activity, so leaving goes through the cancel dialog.
		return handled ? handled : super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean handled = false;
		
		switch(keyCode) {
		// Only the menu key-up is consumed here; a back key-up still reaches the superclass.
		case KeyEvent.KEYCODE_MENU:
			handled = true;
			break;
		}
		
		return handled ? handled : super.onKeyUp(keyCode, event);
	}
}
