/*
 * Lets the user forward an existing photo with a comment, optionally saving a copy to the SD card
 * and sharing it to Sina, QQ and Renren. The photo path, forward id and news tag come from intent
 * extras. The share button sends the forward request, with the add-comment box's state as a flag,
 * and then copies and shares according to the check boxes. Sina and QQ uploads run on new threads
 * and post result codes to MyHandle, which shows toasts on the main thread; Renren posts to the
 * same handler from its listener. Server replies reach doCallBack, where a forward success returns
 * the ids to the caller and a bind success saves the bind flag.
 */
package com.jalmetec.mioshow.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.jalmetec.mioshow.R;
import com.jalmetec.mioshow.Views.ImageEditText;
import com.jalmetec.mioshow.adapter.DbUserOAuth;
import com.jalmetec.mioshow.adapter.UserDAO;
import com.jalmetec.mioshow.beans.QQJsonData;
import com.jalmetec.mioshow.interfaces.ICallBack;
import com.jalmetec.mioshow.manager.MioshowProtocalManager;
import com.jalmetec.mioshow.util.BitmapUtil;
import com.jalmetec.mioshow.util.FileUtil;
import com.jalmetec.mioshow.util.LogUtil;
import com.jalmetec.mioshow.util.OAuthConstant;
import com.renren.api.connect.android.AsyncRenren;
import com.renren.api.connect.android.Renren;
import com.renren.api.connect.android.common.AbstractRequestListener;
import com.renren.api.connect.android.exception.RenrenError;
import com.renren.api.connect.android.photos.PhotoUploadRequestParam;
import com.renren.api.connect.android.photos.PhotoUploadResponseBean;
import com.tencent.weibo.api.T_API;
import com.tencent.weibo.beans.OAuth;
import com.tencent.weibo.utils.Configuration;
import com.tencent.weibo.utils.Utils;

import java.io.File;
import java.util.Map;

import weibo4android.Weibo;
import weibo4android.WeiboException;

public class ForwardPhotoActivity extends UIActivity implements View.OnClickListener,ICallBack{
	private CheckBox mAddCommentToPhotoCB = null;
	private CheckBox mSaveToSdcardCB = null;
	private CheckBox mSinaCB = null;
	private CheckBox mQqCB = null;
	private CheckBox mRenrenCB = null;
	private Button publishBtn;
	private TextView mTVCommentCount;
	protected  ImageEditText commentContent;
	/**
	 * forwardID and tag come from the extras and are put back into the result intent when the
	 * forward succeeds.
	 */
	private String forwardID = null;
	private String tag = null;
	private ImageView mPhotoIV = null;
	/**
	 * This path is the single source for the preview, every network upload and the SD card copy.
	 */
	protected String msPhotoPath = null;
	/**
	 * The decoded preview is kept so that onDestroy can recycle it.
	 */
	private Bitmap mBitmap = null;
	
	/**
	 * The handler is created while the activity is being constructed on the main thread, so it
	 * processes on the UI thread the messages that worker threads post.
	 */
	private Handler mHandle = new MyHandle();
	
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setContentView(getLayout());
		publishBtn = (Button) findViewById(R.id.share_btn);
		publishBtn.setOnClickListener(this);
		Button backBtn = (Button) findViewById(R.id.btn_back);
		backBtn.setOnClickListener(this);
		commentContent = (ImageEditText) findViewById(R.id.et_comment_content);
		commentContent.addTextChangedListener(watcher);
		
		mTVCommentCount = (TextView) findViewById(R.id.TV_comment_count);
		mAddCommentToPhotoCB = (CheckBox)findViewById(R.id.CB_add_comment_to_photo);
		mSaveToSdcardCB = (CheckBox)findViewById(R.id.CB_save_to_sdcard);
		mSinaCB = (CheckBox)findViewById(R.id.CB_sina);
		mSinaCB.setOnClickListener(this);
		mQqCB = (CheckBox)findViewById(R.id.CB_qq);
		mQqCB.setOnClickListener(this);
		mRenrenCB = (CheckBox)findViewById(R.id.CB_renren);
		mRenrenCB.setOnClickListener(this);
		mPhotoIV = (ImageView)findViewById(R.id.IV_photo);
		
		this.msPhotoPath = getIntent().getExtras().getString("com.jalmetec.mioshow.intent.extra.EXTRA_PHOTO_PATH");
		// With no path extra, nothing is decoded, the image view stays empty and mBitmap stays
		// null.
		if(this.msPhotoPath != null)
		{
			mBitmap =BitmapUtil.instance().DecodeFromFile(this.msPhotoPath);
			mPhotoIV.setImageBitmap(mBitmap);
		}
		forwardID = getIntent().getExtras().getString("com.jalmetec.mioshow.intent.extra.EXTRA_FORWARD_ID");
		tag = getIntent().getExtras().getString("com.jalmetec.mioshow.intent.extra.EXTRA_NEWS_TAG");
		
		this.setMenuTopItemEnable(false);
		this.setMenuUpdateItemEnable(false);
	}

	/** The screen's layout; PublishPhotoActivity shows the same views in its own. */
	protected int getLayout() {
		return R.layout.forward_photo;
	}


	/**
	 * Message codes come in failure/success pairs: 0/1 for Sina, 2/3 for QQ and 4/5 for Renren;
	 * any other code shows nothing.
	 */
	public void showToast(int what) {
		switch (what) {
		case 0:
			Toast.makeText(ForwardPhotoActivity.this,
					getString(R.string.share_to_weibo_failure), Toast.LENGTH_SHORT)
					.show();
			break;
		case 1:
			Toast.makeText(ForwardPhotoActivity.this, getString(R.string.share_to_weibo_succes),
					Toast.LENGTH_SHORT).show();
			break;
		case 2:
			Toast.makeText(ForwardPhotoActivity.this,
					getString(R.string.share_to_qq_failure), Toast.LENGTH_SHORT).show();
			break;
		case 3:
			Toast.makeText(ForwardPhotoActivity.this, getString(R.string.share_to_qq_succes),
					Toast.LENGTH_SHORT).show();
			break;
		case 4:
			Toast.makeText(ForwardPhotoActivity.this,
					getString(R.string.share_to_renren_failure), Toast.LENGTH_SHORT)
					.show();
			break;
		case 5:
			Toast.makeText(ForwardPhotoActivity.this, getString(R.string.share_to_renren_succes),
					Toast.LENGTH_SHORT).show();
			break;
		default:
			break;
		}
	}

	public void onClick(View v) {
		int iID = v.getId();
		switch (iID) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.share_btn:
			forwardPhoto();
			break;
		case R.id.CB_sina:{
			// Checking the box without both a stored Sina key and secret unchecks it again and
			// starts binding. The bind flag then copies the box's final state, so a reverted check
			// stores "0".
			if(mSinaCB.isChecked())
			{
				DbUserOAuth doa = this.mApp.GetDbUserOAuthInfo();
				if(doa == null || doa.getSina_key() == null || doa.getSina_secret() == null){
					mSinaCB.setChecked(false);
					this.StartBindWeibo("sina");
				}
				mApp.GetUser().setIs_sina_bind(mSinaCB.isChecked() ? "1" : "0");
			}
			else
			{
				mApp.GetUser().setIs_sina_bind("0");
			}
			// The user record is saved on every toggle, whether the box ends up on or off.
			UserDAO ud = new UserDAO(this);
			ud.AddUser(mApp.GetUser());
		}
			break;
		case R.id.CB_renren:
		{
			// Same rule as Sina: a missing Renren key or secret reverts the check and starts
			// binding.
			if(this.mRenrenCB.isChecked())
			{
				DbUserOAuth doa = this.mApp.GetDbUserOAuthInfo();
				if(doa == null || doa.getRenren_key() == null || doa.getRenren_secret() == null){
					this.mRenrenCB.setChecked(false);
					this.StartBindWeibo("renren");
				}
				mApp.GetUser().setIs_renren_bind(this.mRenrenCB.isChecked() ? "1" : "0");
			}
			else
			{
				mApp.GetUser().setIs_renren_bind("0");
			}
			UserDAO ud = new UserDAO(this);
			ud.AddUser(mApp.GetUser());
		}
			break;
		case R.id.CB_qq:
		{
			// Same rule for QQ: a missing key or secret unchecks the box and starts binding.
			if(this.mQqCB.isChecked())
			{
				DbUserOAuth doa = this.mApp.GetDbUserOAuthInfo();
				if(doa == null || doa.getQq_key() == null || doa.getQq_secret() == null){
					this.mQqCB.setChecked(false);
					this.StartBindWeibo("qq");
				}
				mApp.GetUser().setIs_qq_bind(this.mQqCB.isChecked() ? "1" : "0");
			}
			else
			{
				mApp.GetUser().setIs_qq_bind("0");
			}
			UserDAO ud = new UserDAO(this);
			ud.AddUser(mApp.GetUser());
		}
		
			break;
		default:
			break;
		}
	}

	private TextWatcher watcher = new TextWatcher() {

		public void afterTextChanged(Editable s) {

		}

		public void beforeTextChanged(CharSequence s, int start,
				int count, int after) {

		}

		public void onTextChanged(CharSequence s, int start,
				int before, int count) {
			// The count uses GetContentText rather than the raw Editable; a 12-character comment
			// shows "12/140", and an empty one disables sharing.
			String content = commentContent.GetContentText();
			if (content.length() == 0) {
				publishBtn.setEnabled(false);
			} else {
				publishBtn.setEnabled(true);
			}
			mTVCommentCount.setText(content.length()+"/140");
		}

	};
	
	private void forwardPhoto()
	{
		// The server request, the optional SD card copy and the sharing all start here one after
		// another, without waiting for the server's reply in doCallBack.
		Toast.makeText(ForwardPhotoActivity.this,getString(R.string.forwarding_photo), Toast.LENGTH_SHORT).show();
		
		String content = commentContent.GetContentText();
		if(content == null)
		{
			// Replaces a null comment with an empty string so the request always carries text.
			content = "";
		}
		String isAddComment = "0";
		if(mAddCommentToPhotoCB.isChecked())
		{
			isAddComment = "1";
		}
		MioshowProtocalManager.getInstance().FoxWarPicture(mApp, this, mApp.GetUser().getUser_id(), forwardID, content, isAddComment);
		// The card copy of msPhotoPath is named by forwardID.
		if(mSaveToSdcardCB.isChecked())
		{
			this.savePicToSdcard(forwardID);
		}
		sharePhoto();
	}
	
	protected void sharePhoto()
	{
		// Each checked network is handled on its own, so one failing does not stop the others.
		// Sina and QQ get new threads; Renren is started on this thread and reports through its
		// listener.
		if(mSinaCB.isChecked())
		{
			new Thread(new Runnable() {
				public void run() {
					PublishPhotoByWeibo();
				}
			}).start();
		}
		if(mQqCB.isChecked())
		{
			new Thread(new Runnable() {
				public void run() {
					// PublishPhotoByQq reports most failures itself; this catch logs the
					// exceptions it lets escape, such as one raised while reading the stored OAuth
					// data, and no toast is shown for them.
					try {
						PublishPhotoByQq();
					} catch (Exception e) {
						LogUtil.d(e.toString());
					}
				}
			}).start();
		}
		if(mRenrenCB.isChecked())
		{
			try {
				PublishPhotoByRenren();
			} catch (Exception e) {
				LogUtil.d("Send renren Error=" + e.toString());
			}
		}
	}
	
	private void PublishPhotoByWeibo(){
		DbUserOAuth doa = this.mApp.GetDbUserOAuthInfo();
		Weibo weibo = new Weibo();
		// Signs requests with the stored Sina key and secret, which onClick requires before the
		// box can stay checked.
		weibo.setToken(doa.getSina_key(),doa.getSina_secret());
		try {
			// With a latitude, the status gets a "#app name# " prefix and the coordinates; without
			// one, only the bare comment is sent.
			if(this.mApp.getLocation().getLatitude() != null)
			{
				weibo.uploadStatus("#" + getString(R.string.app_name) + "# " +
						commentContent.GetContentText(),new File(this.msPhotoPath),Double.valueOf(this.mApp.getLocation().getLatitude()),
						Double.valueOf(this.mApp.getLocation().getLongitude()));
			}
			else
			{
				weibo.uploadStatus(commentContent.GetContentText(), new File(this.msPhotoPath));
			}
			
		} catch (WeiboException e) {
			LogUtil.w("WeiboException:" + e.getLocalizedMessage());
			// A WeiboException posts failure code 0 and returns; reaching the end posts success
			// code 1.
			mHandle.sendEmptyMessage(0);
			return;
		}
		mHandle.sendEmptyMessage(1);
	}
	
	private void PublishPhotoByQq() throws Exception {
		DbUserOAuth doa = this.mApp.GetDbUserOAuthInfo();
		 // The OAuth object combines the stored QQ token and secret with the app's consumer
		 // credentials.
		 OAuth oAuth = new OAuth();
	        oAuth.setOauth_token(doa.getQq_key());
	        oAuth.setOauth_token_secret(doa.getQq_secret());
	        oAuth.setOauth_consumer_key("YOUR_QQ_APP_KEY");
	        oAuth.setOauth_consumer_secret("YOUR_QQ_APP_SECRET");
	        T_API tAPI = new T_API();
	try{
	        // The device's Wi-Fi IP is converted to text, stored in the shared
	        // Configuration.wifiIp field and sent as the client IP with the upload.
	        WifiManager wManager = (WifiManager)this.getSystemService(Context.WIFI_SERVICE);
	        WifiInfo wInfo = wManager.getConnectionInfo();
	        int ipAddress = wInfo.getIpAddress();
	        Configuration.wifiIp = Utils.intToIp(ipAddress);
	        String sResult;
	        // Both branches add the same "#app name# " prefix; only the location arguments differ.
	        if(this.mApp.getLocation().getLatitude() != null){
	        	sResult = tAPI.add_pic(oAuth, "json","#" + getString(R.string.app_name) + "# " + 
	        			commentContent.GetContentText() , Configuration.wifiIp, this.mApp.getLocation().getLatitude(), this.mApp.getLocation().getLongitude(), this.msPhotoPath);
	        	LogUtil.i("Send Qq weibo photo And Location");
	        }
	        else
	        {
	        	sResult = tAPI.add_pic(oAuth, "json","#" + getString(R.string.app_name) + "# " + 
	        			commentContent.GetContentText() , Configuration.wifiIp, this.msPhotoPath);
	        	LogUtil.i("Send Qq Weibo photo");
	        }
	        QQJsonData qJsonData = new QQJsonData(sResult);
	        // A ret of "0" falls through to success code 3; any other ret, or any exception in
	        // this block, posts code 2 and returns.
	        if(qJsonData.getsRet().equals("0")){
	        	
	        }
	        else{
	        	LogUtil.i("Send QQ Wei bo photo fail:" +qJsonData.getsMsg());
	        	mHandle.sendEmptyMessage(2);
	        	return;
	        }	
		}catch (Exception e)
		{
			LogUtil.w("Send QQ Wei bo Photo Exception:" + e.toString());
			mHandle.sendEmptyMessage(2);
			return;
		}
		
        mHandle.sendEmptyMessage(3);
	}
	
	private void PublishPhotoByRenren(){
		// The caption carries the same "#app name# " prefix as the other networks. Listener
		// callbacks post 4 on an error or fault and 5 on a completed upload; a null error, fault
		// or bean posts nothing.
		PhotoUploadRequestParam photoParam = new PhotoUploadRequestParam();
		Renren renren = new Renren("YOUR_RENREN_API_KEY","YOUR_RENREN_SECRET_KEY","YOUR_RENREN_APP_ID",this);	
        File file = new File(this.msPhotoPath);  
        String caption = "#" + getString(R.string.app_name) + "# " + commentContent.GetContentText();  
        photoParam.setCaption(caption);  
        photoParam.setFile(file);  
        new AsyncRenren(renren).publishPhoto(photoParam, new AbstractRequestListener<PhotoUploadResponseBean>() {  
            @Override  
            public void onRenrenError(RenrenError renrenError) {   
                if(renrenError != null){
                	mHandle.sendEmptyMessage(4);
                	LogUtil.w(renrenError.getMessage());
                }
            }
            
            @Override  
            public void onFault(Throwable fault) {  
                if(fault != null){
                	mHandle.sendEmptyMessage(4);
                	LogUtil.w(fault.getMessage());
                }  
            }  
              
            @Override  
            public void onComplete(PhotoUploadResponseBean bean) {  
            	if(bean != null)
            		mHandle.sendEmptyMessage(5);
                //upload photo success  
            }
   
        });  
	}
	
	protected void savePicToSdcard(String photoID)
	{
		Toast.makeText(ForwardPhotoActivity.this,getString(R.string.saving_pic_to_sdcard), Toast.LENGTH_SHORT).show();
		// Copies the cached zoomed image shown here into the public folder under the photo's id.
		// For example, id 42 becomes /sdcard/MioShow/42.jpg.
		try {
			// A false return is turned into an exception so that both failure paths show the same
			// error toast and return before the success toast.
			if (!FileUtil.getInstance().CopyAndScannable(msPhotoPath, "/sdcard/MioShow/" + photoID + ".jpg", this))
				throw new Exception("copy failed");
		} catch (Exception e) {
			Toast.makeText(ForwardPhotoActivity.this,
					getString(R.string.save_pic_to_sdcard_error), Toast.LENGTH_SHORT).show();
			return;
		}
	
		Toast.makeText(ForwardPhotoActivity.this,
				getString(R.string.save_pic_to_sdcard_succ), Toast.LENGTH_SHORT).show();
	}

	public void doCallBack(Map<String, Object> data) {
		String errno = ((String)data.get("errno"));
	
		// Any errno other than "0" shows the server's "data" text in an error dialog.
		if(errno.equals("0") == false)
		{
			this.showErrorDialog(getString(R.string.error),((String) data.get("data")), getString(R.string.ok));
		}
		else
		{
			int iResquestType = (Integer)data.get("type");
			
			// Type 2112 is the forward reply. In the foreground, confirming the dialog returns
			// RESULT_OK with the forward id and tag and closes the screen. In the background, only
			// a toast on the application context is shown, and no result is set.
			if(2112 == iResquestType)
			{
				if(misForeground)
				{
					new AlertDialog.Builder(this)
								.setIcon(R.drawable.dialog_icon_succ)
								.setTitle(getString(R.string.succ))
								.setMessage(R.string.forward_photo_succ)
								.setPositiveButton(getString(R.string.ok),
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog,
													int which) {
												Intent intent = new Intent();
								                Bundle bd = new Bundle();
								                bd.putString("com.jalmetec.mioshow.intent.extra.EXTRA_FORWARD_ID",forwardID);
								                bd.putString("com.jalmetec.mioshow.intent.extra.EXTRA_NEWS_TAG",tag);
								                intent.putExtras(bd);
												setResult(RESULT_OK,intent);
												
												finish();
											}
										}).show();
				}
				else
				{
					Toast.makeText(mApp,getString(R.string.forward_photo_succ), Toast.LENGTH_SHORT).show();
				}
				
			}
			else if(263 == iResquestType)
			{
				// Type 263 follows the BindAccount request sent from onActivityResult, and marks
				// the binding with "1".
				this.SaveWeiboBindFlag("1");
			}
		}
	}
	
	@Override
	protected void onDestroy() {
		// Only a bitmap decoded in onCreate exists to recycle; super.onDestroy runs last.
		if(mBitmap != null)
			mBitmap.recycle();
		super.onDestroy();
	}
	
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// RQ_CODE_AUTH is the bind request code, and only a successful result is handled. Type "1" checks
		// Sina, "2" checks QQ and "4" checks Renren. Types "6" and "7" check nothing but still
		// bind.
		if(RQ_CODE_AUTH == requestCode && resultCode == RESULT_OK)
		{
			if(RQ_CODE_AUTH == requestCode)
			{
				String sType = this.GetWeiboType();
				if(sType.equals("1"))
				{
					mSinaCB.setChecked(true);
				} 
				else if(sType.equals("2"))
				{
					mQqCB.setChecked(true);
				}
				else if(sType.equals("4"))
				{
					mRenrenCB.setChecked(true);
				}
				else if(sType.equals("6"))
				{}
				else if(sType.equals("7"))
				{}
				// OAuthConstant supplies the user id, token and secret from the finished
				// authorization. The same id is passed twice, together with sType, so the server
				// records which network was bound.
				String sUserID = OAuthConstant.getInstance().getUser_id();
				MioshowProtocalManager.getInstance().BindAccount(mApp, this,	this.mApp.GetUser().getUser_id(),
						this.mApp.GetUser().getUser_name(), sUserID, sUserID,
						OAuthConstant.getInstance().getToken(),
						OAuthConstant.getInstance().getTokenSecret(), sType);
			}
		}
	}
	
	/**
	 * Runs on the main thread and turns each posted code into the matching toast through
	 * showToast.
	 */
	class MyHandle extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			showToast(msg.what);
		}
	}
}
