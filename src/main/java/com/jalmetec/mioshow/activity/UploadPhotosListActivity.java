/*
 * Shows the photo upload queue held by the PhotoUpLoadManager singleton and refreshes it as
 * transfers progress or end. onCreate binds UploadPhotoAdapter and registers this activity as the
 * manager's progress listener; progressChange and EndTransfer both post UPDATETRANSMISSIONLIST to
 * MainHandler, which toggles the empty-list label and notifies the adapter. The adapter's row
 * buttons either delete a task after confirmation or ask the manager to send it again. getBitmap
 * keeps decoded images keyed by file name behind weak references, and onDestroy recycles the ones
 * still reachable. When a transfer ends with code 3 a toast is shown, and the result URL can be
 * sent by SMS to a comma-separated list of addresses.
 */
package com.jalmetec.mioshow.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.jalmetec.mioshow.R;
import com.jalmetec.mioshow.adapter.UploadPhotoAdapter;
import com.jalmetec.mioshow.file.FileProgressInfo;
import com.jalmetec.mioshow.interfaces.IFileProgressListener;
import com.jalmetec.mioshow.manager.PhotoUpLoadManager;
import com.jalmetec.mioshow.util.BitmapUtil;
import com.jalmetec.mioshow.util.Emotion;
import com.jalmetec.mioshow.util.LogUtil;
import com.jalmetec.mioshow.util.Setting;

import java.lang.ref.WeakReference;
import java.util.HashMap;

public class UploadPhotosListActivity extends UIActivity implements
		IFileProgressListener, UploadPhotoAdapter.OnTransmissionBtnClickListener {

	private TextView mNoUploadPhotoTV;
	private ListView mUploadPhotoLV;
	private UploadPhotoAdapter mUploadPhotoAdapter;

	/**
	 * Keys are file names; weak references let the garbage collector drop a bitmap, after which
	 * getBitmap decodes it again.
	 */
	private HashMap<String, WeakReference<Bitmap>> mBitmapManager = null;
	
	private static final int UPDATETRANSMISSIONLIST = 1;

	private Handler myhandler = new MainHandler();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.upload_pic);

		mNoUploadPhotoTV = (TextView) findViewById(R.id.no_upload_pic);
		mUploadPhotoLV = (ListView) findViewById(R.id.lv_upload_pic_lst);

		mUploadPhotoAdapter = new UploadPhotoAdapter(this);
		mUploadPhotoAdapter.setOnTransmissionBtnClickListener(this);
		mUploadPhotoLV.setAdapter(mUploadPhotoAdapter);

		PhotoUpLoadManager.getInstance().SetFileProgressListen(this);

		// Same empty-state rule as updateUploadPhotoList, applied once before any callback
		// arrives.
		if (PhotoUpLoadManager.getInstance().GetTransferLstSize() == 0) {
			mNoUploadPhotoTV.setVisibility(View.VISIBLE);
		} else {
			mNoUploadPhotoTV.setVisibility(View.GONE);
		}

		Button backBtn = (Button) findViewById(R.id.btn_back);
		backBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}

		});

		mBitmapManager = new HashMap<String, WeakReference<Bitmap>>();

		setMenuUpdateItemEnable(false);
		
        //判断是否需要显示上传图片页面
        if(getIntent().getExtras() != null) {
        	// getBoolean defaults to false, so a bundle without this key also closes the page;
        	// only a missing extras bundle or an explicit true keeps it open.
        	if(false == getIntent().getExtras().getBoolean("com.jalmetec.mioshow.intent.extra.EXTRA_BSHOW")) {
                //如果不是，则关闭改页面
        		finish();
        	}
        }
	}

	/**
	 * Returns null for a null name; on a miss, a cleared reference or a recycled bitmap it decodes
	 * from disk and stores the result, even when decoding yields null.
	 */
	public Bitmap getBitmap(String fileName) {
		Bitmap bitmap = null;
		if (null != fileName) {
			// If the bitmap is not in the HashMap, or it is in the HashMap but
			// it has been cleared
			WeakReference<Bitmap> ref = mBitmapManager.get(fileName);
			bitmap = null == ref ? null : ref.get();
			if (null == bitmap || bitmap.isRecycled()) {
				
                bitmap=BitmapUtil.instance().DecodeFromFile(fileName);
				mBitmapManager.put(fileName, new WeakReference<Bitmap>(
						bitmap));
			}
		}

		return bitmap;
	}

	@Override
	public void EndTransfer(int EndCode, String sReason, boolean isSendSMS,
			String smsAddress, String url) {
		// With sReason "Trip" the text becomes the quoted "Trip" followed by the success message,
		// and Emotion.string2Symbol turns it into a spannable before the toast.
		if (3 == EndCode) {
			String msg;
			if (null == sReason || sReason.length() == 0)
				msg = getString(R.string.upload_photo_succ_toast_msg);
			else
				msg = new StringBuffer().append("\"").append(sReason).append("\"")
					.append(getString(R.string.upload_photo_succ_toast_msg)).toString();
			
			SpannableString spannableMsg = Emotion.string2Symbol(this, msg);
			
			LogUtil.d(msg);
		
			Toast.makeText(mApp, spannableMsg, Toast.LENGTH_SHORT).show();
			
			sendSMS(isSendSMS, smsAddress, url);
			
		} else if (-1 == EndCode) {
			//Start notification
			mApp.showNotification(
					1,
					R.id.upload_failure_notification_id,
					UploadPhotosListActivity.class, null);

		}

		// The list refresh is posted for every end code, not only for 3 and -1.
		Message msg = myhandler
				.obtainMessage(UploadPhotosListActivity.UPDATETRANSMISSIONLIST);
		myhandler.sendMessage(msg);
	}

	private void sendSMS(boolean isSendSMS, String smsAddress, String url) {
		// An SMS goes out only when the flag is set and both strings are non-empty; "111,222"
		// yields two messages of send_sms_text, a space and the URL, with no trimming of spaces
		// around commas.
		if (isSendSMS && null != smsAddress && smsAddress.length() != 0
				&& null != url && url.length() != 0) {
			String[] addressArray = smsAddress.split(",");
			
			String smsTextString = new StringBuilder(
					getString(R.string.send_sms_text)).append(
					" ").append(url).toString();

			for (int i = 0; i < addressArray.length; i++)
				Setting.sendSMS(addressArray[i], smsTextString);
			
			Toast.makeText(mApp, getString(R.string.sms_has_send_to_contacts), Toast.LENGTH_SHORT).show();
		}
	}
	
	@Override
	public void progressChange() {
		Message msg = myhandler
				.obtainMessage(UploadPhotosListActivity.UPDATETRANSMISSIONLIST);
		myhandler.sendMessage(msg);
	}

	@Override
	public void onDeleteBtnClick(String transmissionID) {
		// transmissionID must be a decimal string or Integer.valueOf throws; an unknown ID returns
		// null and nothing is shown.
		FileProgressInfo temp = PhotoUpLoadManager.getInstance().GetFileProgress(Integer.valueOf(transmissionID));
		if(null != temp) {
			String alertMsg;
			// A task whose iTransCode is 3 gets the completed-upload wording; every other code
			// gets the incomplete wording.
			if(temp.iTransCode == 3)
				alertMsg = getString(R.string.delete_complete_upload_photo_confirm);
			else
				alertMsg = getString(R.string.delete_uncomplete_upload_photo_confirm);
			
	    	new AlertDialog.Builder(this)
	        .setIcon(R.drawable.dialog_icon_confirm)
	        .setTitle(R.string.confirm_dia_title)
	        .setMessage(alertMsg)
	        .setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
	            public void onClick(DialogInterface dialog, int which) {
	            	// Dialog clicks run on the main thread, so the list is refreshed directly
	            	// instead of through the handler.
	            	PhotoUpLoadManager.getInstance().RemoveLlistTask(Integer.valueOf(transmissionID));
					updateUploadPhotoList();
	            }
	        })
	        .setNegativeButton(getString(R.string.cancel), null)
	    	.show();
		}
	}

	@Override
	public void onRetransmissionBtnClick(String transmissionID) {
		// The toast is shown whatever the manager does with the request.
		PhotoUpLoadManager.getInstance().AgainUpFile(Integer.valueOf(transmissionID));
		Toast.makeText(this,
				getString(R.string.retransmission_photo_toast_msg),
				Toast.LENGTH_SHORT).show();
	}
	
	/**
	 * Runs on the thread that created the activity, so adapter and view changes from background
	 * callbacks are applied there.
	 */
	protected class MainHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case UPDATETRANSMISSIONLIST:
				updateUploadPhotoList();
				break;
			}
		}
	}

	protected void updateUploadPhotoList() {
		if (PhotoUpLoadManager.getInstance().GetTransferLstSize() == 0) {
			mNoUploadPhotoTV.setVisibility(View.VISIBLE);
		} else {
			mNoUploadPhotoTV.setVisibility(View.GONE);
		}
		
		mUploadPhotoAdapter.notifyDataSetChanged();
	}

	private void recycleBitmaps() {
		if(null != mBitmapManager) {
			for (String key : mBitmapManager.keySet()) {
				if (null != mBitmapManager.get(key)
						&& null != mBitmapManager.get(key).get()) {
					// Only bitmaps still reachable are recycled; cleared references are skipped.
					mBitmapManager.get(key).get().recycle();
				}
			}
		}
	}
	
	@Override
	protected void onDestroy() {
		
		// Recycling must come before clear, because clearing drops the references needed to reach
		// the bitmaps.
		recycleBitmaps();
		
		if (null != mBitmapManager) {
			mBitmapManager.clear();
		}
		
		super.onDestroy();

	}
}
