/*
 * Lets a newly registered user pick an avatar by taking a photo or choosing an image, then crops,
 * resizes and uploads it. onClick starts the camera or a content picker. Each successful result
 * goes to StartCropImage, which opens CropImage. The crop result is decoded and handed, with the
 * target path msTemAvatarPath, to a ResizePictureThread. That thread posts RESIZEPICSUCC to the
 * handler, which shows the bitmap and calls UpLoadPortrait; doCallBack then copies the returned
 * portrait path into the cached detail info. The Next button moves on to
 * RegisteredContactListActivity or RecommendUserActivity and forwards mFromWhich.
 */
package com.jalmetec.mioshow.activity;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.jalmetec.mioshow.AddPicture.ResizePictureThread;
import com.jalmetec.mioshow.R;
import com.jalmetec.mioshow.beans.PortraitData;
import com.jalmetec.mioshow.crop.CropImage;
import com.jalmetec.mioshow.interfaces.ICallBack;
import com.jalmetec.mioshow.manager.MioshowProtocalManager;
import com.jalmetec.mioshow.util.BitmapUtil;
import com.jalmetec.mioshow.util.LogUtil;
import com.jalmetec.mioshow.util.Util;

import java.io.File;
import java.util.Map;

public class SetAvatarActivity extends UIActivity implements View.OnClickListener, ICallBack {

	/**
	 * Request codes are kept distinct, so onActivityResult can tell the picker, camera and crop
	 * results apart.
	 */
	private static final int ADDIMAGERESULT = 1;
	private static final int TAKEPICTURERESULT = 0;
	private static final int CROPIMAGERESULT = 2;
	
	private ImageView mAvatarIV;
	private Bitmap mAvatarBitmap;
	private Button mPhotographAvatarBtn;
	private Button mChooseAvatarBtn;
	private Button mNextBtn;
	/**
	 * Saved in onSaveInstanceState and restored in onCreate, so the camera result can still find
	 * the file after the activity is recreated.
	 */
	private File mCameraTempFile;
	
	/**
	 * Overwritten in onCreate by the launching intent's extra and passed on unchanged by the Next
	 * button.
	 */
	private String mFromWhich = "-1";
	
	/**
	 * Set in the crop branch before the resize thread starts, because the handler uploads from
	 * this path.
	 */
	private String msTemAvatarPath = null;
	
	private static final String STATE_CAMERA_TEMP_FILE = "camera_temp_file";
	/**
	 * Message RESIZEPICSUCC brings a bitmap in obj. The old bitmap is recycled before the new one replaces it,
	 * to free its pixels. The upload reads msTemAvatarPath, which must already be set before the
	 * resize thread starts.
	 */
	private final Handler handler = new Handler() {
		public void handleMessage(Message message) {
			switch (message.what) {
			case ResizePictureThread.RESIZEPICSUCC:
				if(message.obj != null) {
					if (mAvatarBitmap != null) {
						mAvatarBitmap.recycle();
						mAvatarBitmap = null;
					}
					mAvatarBitmap = (Bitmap) message.obj;
					mAvatarIV.setImageBitmap(mAvatarBitmap);
					Toast.makeText(SetAvatarActivity.this, getString(R.string.upload_avatar), Toast.LENGTH_SHORT).show();
					MioshowProtocalManager.getInstance().UpLoadPortrait(mApp, SetAvatarActivity.this,
							mApp.GetUser().getUser_id(), msTemAvatarPath, mApp.getScreenWidth(), mApp.getScreenHeight());
				}
				break;
			}
		}
	};

	/**
	 * The launching intent must carry extras; the gender extra picks the placeholder image shown
	 * before any avatar is chosen.
	 */
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null && savedInstanceState.getString(STATE_CAMERA_TEMP_FILE) != null) {
			mCameraTempFile = new File(savedInstanceState.getString(STATE_CAMERA_TEMP_FILE));
		}
		setContentView(R.layout.set_avatar);
		mAvatarIV = (ImageView) findViewById(R.id.iv_avatar);
		String gender = getIntent().getExtras().getString("com.jalmetec.mioshow.intent.extra.EXTRA_GENDER");
		setAvatar(gender);
		mPhotographAvatarBtn = (Button) findViewById(R.id.photograph_avatar);
		mPhotographAvatarBtn.setOnClickListener(this);
		mChooseAvatarBtn = (Button) findViewById(R.id.choose_avatar);
		mChooseAvatarBtn.setOnClickListener(this);
		mNextBtn = (Button) findViewById(R.id.btn_next);
		mNextBtn.setOnClickListener(this);
		mFromWhich = getIntent().getExtras().getString("com.jalmetec.mioshow.intent.extra.EXTRA_LOGIN_AND_REGISTER_IS_FROM_LOGOUT");
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (mCameraTempFile != null) {
			outState.putString(STATE_CAMERA_TEMP_FILE, mCameraTempFile.getPath());
		}
	}
	
	public void doCallBack(Map<String, Object> map) {
		int type = (Integer) map.get("type");
		if (!((String) map.get("errno")).equals("0")) {
			LogUtil.d("type: " + type);
			showErrorDialog(getString(R.string.error), (String) map.get("data"),
					getString(R.string.ok));
		} else if(213 == type) {
			Toast.makeText(SetAvatarActivity.this, getString(R.string.upload_avatar_succ_toast_msg),
					2000).show();
			PortraitData portrait = (PortraitData) map.get("data");
			if (portrait != null) {
				String portraitPath = portrait.getPortrait_path();
				if (mApp.getmMyDetailInfo() != null) {
					mApp.getmMyDetailInfo().setPortrait_path(portraitPath);
				}
			}
		}
	}
	
	/**
	 * Only the exact string "male" gives the male placeholder; any other value shows the female
	 * one.
	 */
	private void setAvatar(String gender) {
		if (gender.equals("male")) {
			mAvatarIV.setImageResource(R.drawable.avatar_male_default);
		} else {
			mAvatarIV.setImageResource(R.drawable.avatar_female_default);
		}
	}
	
	/**
	 * Back and menu presses are consumed here, so the user leaves this screen only through the
	 * Next button.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_MENU || keyCode == KeyEvent.KEYCODE_BACK) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			return true;
		}
		return super.onKeyUp(keyCode, event);
	}

	public void onClick(View v) {
		int iID = v.getId();
		switch (iID) {
		case R.id.btn_next:
			// The app-wide isSearchConcern flag decides whether the next screen is the registered
			// contact list or the recommended users.
			if (mApp.isSearchConcern()) {
				Intent userMainPageIntent = new Intent(this, RegisteredContactListActivity.class);
				Bundle bl = new Bundle();
				bl.putString("com.jalmetec.mioshow.intent.extra.EXTRA_LOGIN_AND_REGISTER_IS_FROM_LOGOUT", mFromWhich);
				userMainPageIntent.putExtras(bl);
				startActivity(userMainPageIntent);
			} else {
				Intent RecommendUserIntent = new Intent(this, RecommendUserActivity.class);
				Bundle bl = new Bundle();
				bl.putString("com.jalmetec.mioshow.intent.extra.EXTRA_LOGIN_AND_REGISTER_IS_FROM_LOGOUT", mFromWhich);
				RecommendUserIntent.putExtras(bl);
				startActivity(RecommendUserIntent);
			}
			break;
		case R.id.photograph_avatar:
			StartCamera();
			break;
		case R.id.choose_avatar:
			Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
			intent.setType("image/*");
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
			startActivityForResult(intent, ADDIMAGERESULT);
			break;
		}
	}
	
	/**
	 * The photo is written to a new file named from the current time in milliseconds under
	 * /sdcard/.mioshow/head/. The size limit asked of the camera is 1024*256 = 262144 bytes.
	 */
	private void StartCamera() {
		Intent i_camera = new Intent("android.media.action.IMAGE_CAPTURE");
		String fName = System.currentTimeMillis() + ".jpg";
		mCameraTempFile = new File("/sdcard/.mioshow/head/" + fName);
		Uri cameraUri = Uri.fromFile(mCameraTempFile); 
		i_camera.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
		i_camera.putExtra(MediaStore.EXTRA_SIZE_LIMIT ,1024*256);
		i_camera.setFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
		startActivityForResult(i_camera, TAKEPICTURERESULT);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK is handled; cancelled results leave the current avatar as it is.
		if (resultCode == RESULT_OK) {
			String imgPath;
			Bitmap bmp;
			switch (requestCode) {
			case TAKEPICTURERESULT:
				// File.length returns 0 when the file is missing or empty, so nothing is cropped
				// unless the camera wrote data.
				if (mCameraTempFile.length() > 0) {
					StartCropImage(mCameraTempFile.getPath());
				}
				break;
			case ADDIMAGERESULT:
				if (data != null) {
					Uri url = data.getData();
					// A content URI is resolved by reading the media data column of the first row
					// as the file path. A null or empty cursor stops here.
					if (url.toString().startsWith("content://")) {
						Cursor cursor = getContentResolver().query(url, null, null, null, null);
						if (null == cursor) {
							break;
						}
						try {
							int column = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
							if (column < 0 || !cursor.moveToFirst()) {
								break;
							}
							imgPath = cursor.getString(column);
						} finally {
							cursor.close();
						}
					} else if (url.toString().startsWith("file://")) {
						imgPath = url.toString().replace("file://", "");
					} else if (url.toString().startsWith("data://")) {
						imgPath = url.toString().replace("data://", "");
					} else {
						LogUtil.i("File Error: " + url.toString());
						break;
					}
					LogUtil.i("imgPath: " + imgPath);
					StartCropImage(imgPath);
				}
				break;
			case CROPIMAGERESULT:
				// The crop result reports its output path in the same extra key that
				// StartCropImage used to send the input.
				String path = data.getExtras().getString("com.jalmetec.mioshow.intent.extra.EXTRA_PHOTO_PATH");
				bmp = BitmapUtil.instance().DecodeFromFile(path);
				String fName = System.currentTimeMillis() + ".jpg";
				// Each crop gets a new time-based file name, so a second avatar choice does not
				// overwrite the first file.
				msTemAvatarPath = new File("/sdcard/.mioshow/head/" + fName).getPath();
				Toast.makeText(this, getString(R.string.generate_avatar), Toast.LENGTH_SHORT).show();
				
				// The target edge length comes from Util.getAvatarLength using the screen size,
				// and the result comes back through the handler.
				Thread thread = new ResizePictureThread(bmp, handler, msTemAvatarPath, Util.getAvatarLength(
						mApp.getScreenWidth(), mApp.getScreenHeight()));
				thread.start();
				break;
			default:
				break;
			}
		}
	}
	
	/**
	 * Asks CropImage for a 1:1 crop of the image at imgPath, with return-data set; the result
	 * arrives as CROPIMAGERESULT.
	 */
	protected void StartCropImage(String imgPath) {
		Intent intent = new Intent();
		Bundle myConcernbl = new Bundle();
		intent.setClass(this, CropImage.class);
		myConcernbl.putBoolean("return-data", true);
		myConcernbl.putString("com.jalmetec.mioshow.intent.extra.EXTRA_PHOTO_PATH", imgPath);
		myConcernbl.putInt("aspectX", 1);
		myConcernbl.putInt("aspectY", 1);
		intent.putExtras(myConcernbl);
		startActivityForResult(intent, CROPIMAGERESULT);
	}
}
