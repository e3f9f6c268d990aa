/*
 * Lets the signed-in user view and edit their profile: onCreate wires the widgets, then fills them
 * from the detail info cached on the application, or requests it from the server when none is
 * cached. Server replies and the avatar download all come back through doCallBack, which branches
 * on the reply's type. mOriginalInfo holds the loaded profile and mShowInfo an editable
 * counterpart, which saveMyInfo refreshes from the widgets and compares against it before sending.
 * A new avatar goes from camera or gallery through CropImage to a ResizePictureThread, whose
 * result reaches handler, which uploads it. Birthday, province and city, and visibility are picked
 * through dialogs, and the picks are held in fields until saving.
 */
package com.jalmetec.mioshow.activity;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.jalmetec.mioshow.AddPicture.ResizePictureThread;
import com.jalmetec.mioshow.R;
import com.jalmetec.mioshow.adapter.UserDAO;
import com.jalmetec.mioshow.beans.GetdetailinfoData;
import com.jalmetec.mioshow.beans.MyLocation;
import com.jalmetec.mioshow.beans.PortraitData;
import com.jalmetec.mioshow.beans.Province;
import com.jalmetec.mioshow.beans.QuickRegisterData;
import com.jalmetec.mioshow.beans.SmsBindInfo;
import com.jalmetec.mioshow.crop.CropImage;
import com.jalmetec.mioshow.interfaces.ICallBack;
import com.jalmetec.mioshow.manager.MioshowProtocalManager;
import com.jalmetec.mioshow.manager.PhotoDownLoadManager;
import com.jalmetec.mioshow.util.BitmapUtil;
import com.jalmetec.mioshow.util.FileUtil;
import com.jalmetec.mioshow.util.LogUtil;
import com.jalmetec.mioshow.util.MD5;
import com.jalmetec.mioshow.util.Setting;
import com.jalmetec.mioshow.util.Util;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SettingActivity extends UIActivity implements ICallBack{
	
	/**
	 * Request codes for startActivityForResult; onActivityResult uses them to tell camera, gallery
	 * and crop results apart.
	 */
	private static final int REQUEST_CODE_CAMERA = 10;
	private static final int REQUEST_CODE_GALLERY = 11;
	private static final int REQUEST_CODE_CROP_MSG = 12;
	
	/**
	 * Dialog ids for showDialog and onCreateDialog; each of the four ids is distinct.
	 */
	private static final int NICKNAMELENGTHERROR = 0;
	
	private static final int MY_INFO_VISIBILITY_PURVIEW = 2;
	
	private static final int CHOOSE_PROVINCE_LIST = 3;
	
	private static final int DATE_DIALOG_ID = 1;
	
	/**
	 * Fixed output file the camera app writes to; onActivityResult rebuilds it with the same path
	 * if the field is null.
	 */
	private File mCameraTempFile;
	
	/**
	 * Profile as loaded, used only as the baseline that isChanged compares against.
	 */
	private GetdetailinfoData mOriginalInfo;
	
	/**
	 * Editable profile built from mOriginalInfo; it stays null until detail info has loaded, which
	 * saveMyInfo checks before doing anything.
	 */
	private GetdetailinfoData mShowInfo;
	
	private ProgressDialog progressdialog;
	
	private ImageView mMyAvatar;
	private TextView mChangePasswordBtn;
	private TextView mChangeAvatarBtn;
	private Button mOKBtn;
	private Button mBackBtn;
	private TextView mAccount;
	private EditText mNickname;
	private RadioGroup mGenderRG;
	private TextView mBindPhoneNumBtn;
	private EditText mPhoneNum;
	
	private TextView mBirthdayBtn;
	private CheckBox mHideBirYear;
	
	private TextView mLocation;
	private String mProvinceString = null;
	private String mCityString = null;
	/**
	 * Province picked in the first location dialog; it only becomes mProvinceString once a city is
	 * picked too.
	 */
	private String mChosenProvinceString = null;
	
	private EditText mEmail;
	private EditText mQQ;
	
	private Button mMyInfoVisibilibyPurviewBtn;
	/**
	 * Zero-based index into the visibility string array; the server value is one higher, so index
	 * 0 is sent as "1".
	 */
	private int detailControl = 0;
	/**
	 * Pending pick while the visibility dialog is open; it is copied to detailControl only on OK,
	 * so Cancel keeps the old value.
	 */
	private int mChosenDetailControl = 0;
	
	private TextView mSelfIntroductionLimit;
	private EditText mSelfIntroductionET;
	
	private EditText mDetailLocation;
	private TextView mGetMyLocationBtn;
	
	/**
	 * Gender as "0" for female or "1" for male, set by the radio group listener and read by
	 * setDefaultAvatar.
	 */
	private String mTempGenderString;
	/**
	 * True while the avatar shows a gender default image, so a gender change should swap that
	 * image; false once a real photo is shown.
	 */
	private boolean isDefaultAvatar = false;
	private Bitmap mAvatarBitmap;
	
	private ArrayList<Province> mProvinces;
	private String[] mCities;	
	
	private String myAvatarID = null;
	/**
	 * Path shared by the resize thread output, the upload and the copy into the avatar cache after
	 * a successful upload, after which it is deleted.
	 */
	private String msTemAvatarPath = "/sdcard/.mioshow/head/myAvatarID.jpg"; //临时头像路径
	
	/**
	 * Date the birthday picker opens on, with a one-based month; showMyInfo replaces it with a
	 * stored birthday.
	 */
	private int initialYear = 1980;
	private int initialMonth = 1;
	private int initialDay = 1;
	
	/**
	 * Recomputes the remaining-characters label on each edit of the self-introduction.
	 */
	private TextWatcher watcher = new TextWatcher() {
		
		@Override public void afterTextChanged(Editable s){}
		
		@Override public void beforeTextChanged(CharSequence s,int start, int count, int after) {}
		
		@Override public void onTextChanged(CharSequence s, int start,int before, int count) {
			setLimitText();
		}
	};
	
	/**
	 * Single click handler for every button, dispatched on the view id.
	 */
	private View.OnClickListener mOnButtonClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
		if(R.id.btn_change_password == v.getId()) {
			Intent myChangePasswordIntent = new Intent(SettingActivity.this, ChangePasswordActivity.class);
			startActivity(myChangePasswordIntent);
	    }else if(R.id.btn_ok == v.getId()) {
	    	saveMyInfo();
	    }else if(R.id.btn_change_avatar == v.getId()) {
	    	showAddAttachmentDialog();
	    }else if(R.id.btn_back == v.getId()) {
	    	// Leaving through Back reports RESULT_CANCELED and discards edits without any request.
	    	setResult(RESULT_CANCELED);
	    	finish();
	    }else if(R.id.btn_bind_phone_number == v.getId()) {
	    	bindTelephone();
	    }else if(R.id.choose_birthday == v.getId()) {
	    	showDialog(DATE_DIALOG_ID);
	    }else if(R.id.my_info_visibility_purview == v.getId()) {
	    	showDialog(MY_INFO_VISIBILITY_PURVIEW);
	    }else if(R.id.get_my_location_btn == v.getId()) {
	    	MyLocation myLocation = mApp.getLocation();
	    	String province = myLocation.getProvince();
	    	String city = myLocation.getCity();
	    	// Location counts as failed only when both province and city are null; with one of
	    	// them present it is still applied and shown.
	    	if(province == null && city ==null) {
	    		Toast.makeText(SettingActivity.this, 
	    				getString(R.string.get_location_fail_msg), Toast.LENGTH_SHORT).show();
	    	}else {
	    		mProvinceString = province;
	    		mCityString = city;
	    		setLocation();
	    		Toast.makeText(SettingActivity.this, 
	    				getString(R.string.get_location_succ_msg) + province + " " + city, Toast.LENGTH_SHORT).show();
	    	}
	    	
	    }else if(R.id.choose_location == v.getId()) {
	    	showDialog(CHOOSE_PROVINCE_LIST);
	    }
	}};
	
	/**
	 * DatePicker months are zero-based, so one is added to store a one-based month, e.g. March
	 * arrives as 2 and is kept as 3.
	 */
	private DatePickerDialog.OnDateSetListener mDateSetListener = 
		new DatePickerDialog.OnDateSetListener() {
			public void onDateSet(DatePicker view, int year, 
				int monthOfYear, int dayOfMonth) {
				updateBirthday(year, monthOfYear + 1, dayOfMonth);
			}};
	
	/**
	 * Receives the resized avatar on the UI thread; only the RESIZEPICSUCC case is handled.
	 */
	private final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message message) {
			switch (message.what) {
			case ResizePictureThread.RESIZEPICSUCC:
				if(message.obj != null) {
					// The previous bitmap is recycled before the new one replaces it, so its pixel
					// memory is freed rather than left to the old reference.
					if(mAvatarBitmap != null) {
						mAvatarBitmap.recycle();
						mAvatarBitmap = null;
					}
					mAvatarBitmap = (Bitmap)message.obj;
					mMyAvatar.setImageBitmap(mAvatarBitmap);
					isDefaultAvatar = false;
					// Uploads the file at msTemAvatarPath, the same path given to
					// ResizePictureThread; the reply arrives in doCallBack as a PortraitData.
					MioshowProtocalManager.getInstance()
						.UpLoadPortrait(mApp, SettingActivity.this, mApp.GetUser().getUser_id(), 
								msTemAvatarPath, mApp.getScreenWidth(), mApp.getScreenHeight());
				}
				break;
			}
		}
	};
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting);
		mMyAvatar = (ImageView)findViewById(R.id.iv_avatar);
		mChangePasswordBtn = (TextView)findViewById(R.id.btn_change_password);
		mChangePasswordBtn.setOnClickListener(mOnButtonClick);
		
		mChangeAvatarBtn = (TextView)findViewById(R.id.btn_change_avatar);
		mChangeAvatarBtn.setOnClickListener(mOnButtonClick);
		
		mOKBtn = (Button)findViewById(R.id.btn_ok);
		mOKBtn.setOnClickListener(mOnButtonClick);
		
		mBackBtn = (Button)findViewById(R.id.btn_back);
		mBackBtn.setOnClickListener(mOnButtonClick);
		
		mAccount = (TextView)findViewById(R.id.tv_account);
		mNickname = (EditText)findViewById(R.id.et_nickname);
		mGenderRG = (RadioGroup)findViewById(R.id.rg_gender);
		// Maps the checked radio button to "0" or "1", and if a default avatar is on screen,
		// redraws it for the new gender.
		mGenderRG.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if(mGenderRG.getCheckedRadioButtonId() == R.id.rb_female) {
					mTempGenderString = "0";
				}else if(mGenderRG.getCheckedRadioButtonId() == R.id.rb_male) {
					mTempGenderString = "1";
				}
				if(isDefaultAvatar) {
					setDefaultAvatar();
				}
			}});
		// Starts on the female default image with isDefaultAvatar true, so the gender check made
		// in showMyInfo can switch it before a real photo is loaded.
		mMyAvatar.setImageResource(R.drawable.avatar_female_default);
		isDefaultAvatar = true;
		
		mBindPhoneNumBtn = (TextView)findViewById(R.id.btn_bind_phone_number);
		mBindPhoneNumBtn.setOnClickListener(mOnButtonClick);
		mPhoneNum = (EditText)findViewById(R.id.tv_phone_number);
		mBindPhoneNumBtn.setText(R.string.setting_binding);
		mBirthdayBtn = (TextView)findViewById(R.id.choose_birthday);
		mBirthdayBtn.setOnClickListener(mOnButtonClick);
		mHideBirYear = (CheckBox)findViewById(R.id.CB_hide_year);
		
		mLocation = (TextView)findViewById(R.id.choose_location);
		mLocation.setOnClickListener(mOnButtonClick);
		mDetailLocation = (EditText)findViewById(R.id.address_et);
		mGetMyLocationBtn = (TextView)findViewById(R.id.get_my_location_btn);
		mGetMyLocationBtn.setOnClickListener(mOnButtonClick);
		
		mEmail = (EditText)findViewById(R.id.email_et);
		mQQ = (EditText)findViewById(R.id.qq_et);
		
		mMyInfoVisibilibyPurviewBtn = (Button)findViewById(R.id.my_info_visibility_purview);
		mMyInfoVisibilibyPurviewBtn.setOnClickListener(mOnButtonClick);
		
		mSelfIntroductionLimit = (TextView)findViewById(R.id.limit);
		mSelfIntroductionET = (EditText)findViewById(R.id.my_info_et);
		mSelfIntroductionET.addTextChangedListener(watcher);
		
		// 隐藏菜单项
		setMenuTopItemEnable(false);
		setMenuUpdateItemEnable(false);
		
		// A cached profile skips the network request; otherwise the reply reaches doCallBack and
		// is then cached on the application.
		if(mApp.getmMyDetailInfo() != null) {
			onGetPersonalDetailInfoSucc(mApp.getmMyDetailInfo());
		}else {
			getMyPersonalDetailInfo();
		}
	}
	
	/**
	 * Shows a cancelable progress dialog and asks for the user's own detail info, passing the user
	 * id as both requester and target.
	 */
	private void getMyPersonalDetailInfo() {
		progressdialog = ProgressDialog.show(SettingActivity.this,  
				getString(R.string.progressdialog_title),   
				getString(R.string.getting_my_setting_info_pro_dia_msg),   
				true, true);
		MioshowProtocalManager.getInstance().GetPersonalDetailInfo(mApp, this, mApp.GetUser().getUser_id(), 
				mApp.GetUser().getUser_id(), mApp.getScreenWidth(), mApp.getScreenHeight());
	}
	
	/**
	 * Shows remaining characters out of 140, e.g. 30 typed gives "110/140"; more than 140 typed
	 * gives a negative count.
	 */
	protected void setLimitText() {
		int length = mSelfIntroductionET.getText().toString().length();
		mSelfIntroductionLimit.setText("" + (140-length) + "/" + 140);
	}

	/**
	 * Opens CropImage on the given file with a 1:1 aspect ratio; the cropped file path comes back
	 * in the same extra key, under REQUEST_CODE_CROP_MSG.
	 */
	protected void StartCropImage(String imgPath) {
		Intent intent=new Intent();
		Bundle myConcernbl=new Bundle();
		intent.setClass(this, CropImage.class);	
		myConcernbl.putBoolean("return-data", true);
		myConcernbl.putString("com.jalmetec.mioshow.intent.extra.EXTRA_PHOTO_PATH", imgPath);
		myConcernbl.putInt("aspectX", 1);
		myConcernbl.putInt("aspectY", 1);
		intent.putExtras(myConcernbl);	
		startActivityForResult(intent, REQUEST_CODE_CROP_MSG);
	}

	/**
	 * Checks that the trimmed nickname has at least two characters and that detail info has
	 * loaded, copies the widgets into mShowInfo, then sends only if something changed; with no
	 * change the screen simply closes.
	 */
	protected void saveMyInfo() {
		String newNickname = mNickname.getText().toString().trim();
		if(newNickname.length() < 2) {
			Toast.makeText(this, getString(R.string.nickname_length_error), Toast.LENGTH_SHORT).show();
			return;
		}
		
		if(mShowInfo == null) {
			Toast.makeText(this, getString(R.string.get_my_personal_detail_info_fail_toast_msg), Toast.LENGTH_SHORT).show();
			return;
		}
		
		setMyShowInfo();
		
		if(mOriginalInfo.isChanged(mShowInfo)) {
			// An empty email is allowed; only non-empty text must pass Util.isMatchedEmail.
			if(!mShowInfo.getEmail().equals("") 
					&& !Util.isMatchedEmail(mShowInfo.getEmail())) {
				Toast.makeText(SettingActivity.this, 
						getString(R.string.useless_email), Toast.LENGTH_SHORT).show();
				return;
			}else {
				setPersonDetailInfo();
			}
		}else {
			finish();
		}
	}
	
	/**
	 * Sends every field of mShowInfo plus the current location coordinates; the progress dialog is
	 * not cancelable, so the screen is blocked until doCallBack dismisses it.
	 */
	private void setPersonDetailInfo() {
		progressdialog = ProgressDialog.show(SettingActivity.this,  
				getString(R.string.progressdialog_title),   
				getString(R.string.setting_person_detail_info),   
				true, false);
		
		MioshowProtocalManager.getInstance().SetPersonalDetailInfo(mApp, this, mApp.GetUser().getUser_id(), 
				mShowInfo.getNickname(), mShowInfo.getSex(), mShowInfo.getBirthday(), mShowInfo.getBirthday_control(), 
				mShowInfo.getCountry(), mShowInfo.getProvince(), mShowInfo.getCity(), 
				mApp.getLocation().getLongitude(), mApp.getLocation().getLatitude(), mShowInfo.getDetail_location(), 
				mShowInfo.getMobile(), mShowInfo.getEmail(), mShowInfo.getQq(), 
				mShowInfo.getIntroduction(), mShowInfo.getDetail_control());

	}
	
	/**
	 * Copies widget state into mShowInfo: gender is "0" only for the female button and "1"
	 * otherwise, the hide-year box maps to "1" or "0", and the visibility index is stored
	 * one-based.
	 */
	private void setMyShowInfo() {
		mShowInfo.setNickname(mNickname.getText().toString().trim());
		
		if(mGenderRG.getCheckedRadioButtonId() == R.id.rb_female) {
			mShowInfo.setSex("0");
	    }else {
	    	mShowInfo.setSex("1");
	    }
		
		String birthday = mBirthdayBtn.getText().toString();
		// The button still showing its placeholder text means no date was chosen, so an empty
		// birthday is stored.
		if(!birthday.equals(getString(R.string.please_choose_date))) {
			mShowInfo.setBirthday(birthday);
		}else {
			mShowInfo.setBirthday("");
		}
		
		mShowInfo.setBirthday_control(mHideBirYear.isChecked() ? "1" : "0");
		mShowInfo.setDetail_control(String.valueOf(detailControl + 1));
		
		mShowInfo.setProvince(mProvinceString);
		mShowInfo.setCity(mCityString);
		
		String detLocation = mDetailLocation.getText().toString();
		if(detLocation.length() <= 0) {
			mShowInfo.setDetail_location("");
		}else {
			mShowInfo.setDetail_location(detLocation);
		}
		
		String email = mEmail.getText().toString();
		if(email.length() <= 0) {
			mShowInfo.setEmail("");
		}else {
			mShowInfo.setEmail(email);
		}
		
		String qq = mQQ.getText().toString();
		if(qq.length() <= 0) {
			mShowInfo.setQq("");
		}else {
			mShowInfo.setQq(qq);
		}
		
		String introduction = mSelfIntroductionET.getText().toString();
		if(introduction.length() <= 0) {
			mShowInfo.setIntroduction("");
		}else {
			mShowInfo.setIntroduction(introduction);
		}
	}

	/**
	 * Requests SMS binding info for the user and the PLMN reported by Setting; the reply, handled
	 * in doCallBack, holds the messages to send.
	 */
	protected void bindTelephone() {
		progressdialog = ProgressDialog.show(SettingActivity.this,  
				getString(R.string.progressdialog_title),   
				getString(R.string.binding_telephone),   
				true, true);
		String sPLMN = Setting.getPLMN(this);
		LogUtil.d("bind telephone in SettingActivity, sPLMN: " + sPLMN);
		MioshowProtocalManager.getInstance().GetSmsBindInfo(
				mApp, this, mApp.GetUser().getUser_id(), sPLMN);
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		// Any cancelled or failed result returns here, before the switch and without calling
		// super.
		if (resultCode != RESULT_OK) {
			return;
		}
		switch (requestCode) {
		case REQUEST_CODE_CAMERA:
			// An empty camera file means no photo was written, so cropping is skipped. The field is
			// gone when the screen was recreated meanwhile, and the file name is fixed.
			if(mCameraTempFile == null) mCameraTempFile=new File("/sdcard/MioShow/mioshowtemp.jpg");
			if(mCameraTempFile.length()>0){
				StartCropImage(mCameraTempFile.getPath());
			}else {
				return;
			}
			break;
		case REQUEST_CODE_GALLERY:
			if (resultCode == RESULT_OK) {
				if (null != data) {
					Uri url=data.getData();
					String imgPath = null;
					if(url.toString().startsWith("content://")) {
						Cursor cursor=getContentResolver().query(url,null, null, null, null);
						if(cursor==null) {		
							return; 		
						}else {
							// Takes the media data column of the first row as the file path.
							int column = cursor.getColumnIndex(android.provider.MediaStore.Images.Media.DATA);
							if (column < 0 || !cursor.moveToFirst()) { cursor.close(); return; }
							imgPath= cursor.getString(column);
							cursor.close();
						}
					}else if(url.toString().startsWith("file://")){
						imgPath=url.toString().replace("file://", "");
					}else if(url.toString().startsWith("data://")) {
						imgPath=url.toString().replace("data://", "");
					}else {
						LogUtil.i("File Error: " + url.toString());
						return;
					}
					LogUtil.i("imgPath: " + imgPath);
					StartCropImage(imgPath);
				}else {
					return;
				}
			}else {
				return;
			}
			break;
		case REQUEST_CODE_CROP_MSG:
			// Decodes the cropped image from the path returned by CropImage.
			String path = data.getExtras().getString("com.jalmetec.mioshow.intent.extra.EXTRA_PHOTO_PATH");
			Bitmap bmp = BitmapUtil.instance().DecodeFromFile(path);
			// Resizing runs off the UI thread; the target size comes from the screen dimensions,
			// and the result returns through handler message RESIZEPICSUCC.
			Thread thread = new ResizePictureThread(bmp, handler, msTemAvatarPath, Util.getAvatarLength(mApp.getScreenWidth(), mApp.getScreenHeight()));
			thread.start();
			break;
		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * Shows the picture-source list; the index clicked goes to showAddAttachmen.
	 */
	public void showAddAttachmentDialog() {
		new AlertDialog.Builder(this)
		.setItems(R.array.select_dialog_items, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				showAddAttachmen(which);
			}
		}).show();
	}
	
	/**
	 * Asks a camera app to write straight into mCameraTempFile and passes a size limit of 256*1024
	 * = 262144 bytes.
	 */
	private void StartCamera(){
		Intent i_camera = new Intent("android.media.action.IMAGE_CAPTURE");	
		String fName="mioshowtemp.jpg";
		mCameraTempFile=new File("/sdcard/MioShow/" + fName);
		Uri cameraUri=Uri.fromFile(mCameraTempFile);
		i_camera.putExtra(android.provider.MediaStore.EXTRA_OUTPUT, cameraUri);
		i_camera.putExtra("android.intent.extra.sizeLimit", 256*1024);
		i_camera.setFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
		startActivityForResult(i_camera, REQUEST_CODE_CAMERA);
	}
	
	/**
	 * Index 0 starts the camera and 1 opens a picker for any image type; other indexes do nothing.
	 */
	protected void showAddAttachmen(int which) {
		if(which==0) {
			StartCamera();
		}else if(1 == which) {
			Intent intent=new Intent(Intent.ACTION_GET_CONTENT);
			intent.setType("image/*");
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
			startActivityForResult(intent, REQUEST_CODE_GALLERY);
		}
	}
	
	/**
	 * Builds dialogs by id. Activity keeps a dialog made here and reuses it on later showDialog
	 * calls for the same id, so the values read while building are those current at first use.
	 */
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;

		switch (id) {
		case CHOOSE_PROVINCE_LIST:
			// Province names come from the provinces database; mProvinces is kept so a click index
			// maps back to a province number.
			mProvinces = mApp.getProvincesDbManager().QueryProvinces();
			int count = mProvinces.size();
			String[] provincesToShow = new String[count];
			for(int i=0; i<count; i++) {
				provincesToShow[i] = mProvinces.get(i).getName();
			}
		    dialog = new AlertDialog.Builder(SettingActivity.this)
			.setTitle(R.string.select_province_dialog_title)
			.setItems(provincesToShow, 
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// The picked province is kept aside until a city is chosen.
						mChosenProvinceString = mProvinces.get(which).getName();
						showChooseCityDialog(mProvinces.get(which).getNumber());
			}}).create();
			break;
		case MY_INFO_VISIBILITY_PURVIEW:
			// Starts the pending pick at the committed value so OK without touching the list keeps
			// it.
			mChosenDetailControl = detailControl;
			dialog = new AlertDialog.Builder(SettingActivity.this)
			.setIcon(R.drawable.dialog_icon_notify)
			.setTitle(R.string.choose_visibility_purview)
			.setSingleChoiceItems(R.array.self_info_visibility_purview_select_dialog_items, detailControl, 
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						mChosenDetailControl = whichButton;
					}
				}).setPositiveButton(R.string.ok, 
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						detailControl = mChosenDetailControl;
						setMyInfoVisibilityPurview(detailControl);
					}
				}).setNegativeButton(R.string.cancel, null).create();
			break;
		case NICKNAMELENGTHERROR:
			dialog = new AlertDialog.Builder(SettingActivity.this)
			.setIcon(R.drawable.dialog_icon_error)
			.setTitle(getString(R.string.error))
			.setMessage(getString(R.string.nickname_length_err_msg))
			.setPositiveButton(getString(R.string.ok), null).create();
			return dialog;
		case DATE_DIALOG_ID:
	        // The picker takes a zero-based month, so one is subtracted, e.g. initialMonth 1 opens
	        // on January.
	        dialog = new DatePickerDialog(this,
	            mDateSetListener, initialYear, initialMonth - 1, initialDay);
	        break;
		default:
			break;
		}
		return dialog;
	}
	
	/**
	 * Loads the cities of the given province and, on a click, commits province and city together;
	 * dismissing this dialog leaves the previous location unchanged.
	 */
	protected void showChooseCityDialog(String provinceNumber) {
		mCities = mApp.getProvincesDbManager().QueryCitiesBuProvinceNumber(provinceNumber);
	    new AlertDialog.Builder(SettingActivity.this)
		.setTitle(R.string.select_city_dialog_title)
		.setItems(mCities, 
			new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					mProvinceString = mChosenProvinceString;
					mCityString = mCities[which];
					setLocation();
		}}).show();
	}

	/**
	 * Shows province and city separated by one space.
	 */
	protected void setLocation() {
		mLocation.setText(mProvinceString + " " + mCityString);
	}

	/**
	 * Turns a zero-based visibility index into its label from the same array the dialog lists.
	 */
	protected void setMyInfoVisibilityPurview(int detailControl) {
		String[] myInfoVisibilityPurviewStrings = getResources()
			.getStringArray(R.array.self_info_visibility_purview_select_dialog_items);
		String visitilityString = myInfoVisibilityPurviewStrings[detailControl];
		mMyInfoVisibilibyPurviewBtn.setText(visitilityString);
	}
	
	/**
	 * Formats the date as year-month-day without padding, e.g. 1990, 3, 7 gives "1990-3-7", the
	 * form showMyInfo splits on "-".
	 */
	protected void updateBirthday(int year, int monthOfYear, int dayOfMonth) {
		mBirthdayBtn.setText(new StringBuilder()
			.append(year).append("-")
			.append(monthOfYear).append("-")
			.append(dayOfMonth));
	}

	@Override
	public void doCallBack(Map<String, Object> map) {
		if(null != progressdialog && progressdialog.isShowing()){
			progressdialog.dismiss();
		}
		
		if(!((String)map.get("errno")).equals("0")) {
			int type = (Integer)map.get("type");
			LogUtil.d("type: " + type);
			// Type 201 is the id given to PhotoDownLoadManager.getPhoto for the avatar, so a
			// failed download falls back to the default image with no error dialog.
			if(type == 201) {
				setDefaultAvatar();
			}else {
				showErrorDialog(getString(R.string.error), (String)map.get("data") , getString(R.string.ok));
				// Other failures show the server's message; types 2244 and 2245 add a toast naming
				// whether loading or saving the profile failed.
				if(type == 2244) {
					Toast.makeText(SettingActivity.this, 
							getString(R.string.get_my_personal_detail_info_fail_toast_msg), Toast.LENGTH_SHORT).show();
				}else if(type == 2245) {
					Toast.makeText(SettingActivity.this, 
							getString(R.string.set_my_personal_detail_info_fail_toast_msg), Toast.LENGTH_SHORT).show();
				}
			}
		} else {
			int type = (Integer)map.get("type");
			
			// Type 213 carries a PortraitData; its path updates the cached profile and is
			// broadcast so other screens can refresh the avatar.
			if(213 == type) {
				Toast.makeText(SettingActivity.this, 
						getString(R.string.upload_avatar_succ_toast_msg), 
						2000).show();
				PortraitData portrait = (PortraitData)map.get("data");
				if(portrait != null) {
					String portraitPath = portrait.getPortrait_path();
					if(mApp.getmMyDetailInfo() != null) {
						mApp.getmMyDetailInfo().setPortrait_path(portraitPath);
					}
					Intent i = new Intent("com.jalmetec.mioshow.intent.action.UPDATE_AVATAR");
					Bundle newAvatarBd = new Bundle();
					// The new avatar id is the hash of the new portrait path.
					newAvatarBd.putString("com.jalmetec.mioshow.intent.extra.EXTRA_NEW_AVATAR_ID",MD5.md5_string(portraitPath));
					
					// 修改新用户头像为以portraitPath md5值命名，然后保存到头像文件夹下
					String publisherID = MD5.md5_string(portraitPath);
					// Same naming scheme as onGetPersonalDetailInfoSucc, so the uploaded picture
					// is found locally next time instead of downloaded.
					String localAvatarPath = "/sdcard/.mioshow/head/" + publisherID + ".jpg";
					// A failed copy is only logged; the temp file is deleted and the broadcast is
					// sent either way.
					try {
						FileUtil.getInstance().copyFile(msTemAvatarPath, localAvatarPath);
					}catch(Exception e) {
						LogUtil.e(e.toString());
					}
					
					FileUtil.getInstance().delFile(msTemAvatarPath);
					newAvatarBd.putString("com.jalmetec.mioshow.intent.extra.EXTRA_NEW_PORTRAIT_PATH", portraitPath);
					
					i.putExtras(newAvatarBd);
					sendBroadcast(i);
				}
			}else if(201 == type) {
				// The downloaded avatar is decoded from the file name in the reply and replaces
				// the default image.
				String fileName = (String)map.get("filename");
				mAvatarBitmap = BitmapUtil.instance().DecodeFromFile(fileName);
				mMyAvatar.setImageBitmap(mAvatarBitmap);
				isDefaultAvatar = false;
			}else if(2245 == type) {
				Toast.makeText(SettingActivity.this, 
						getString(R.string.set_personal_info_succ), 
						2000).show();
				
				// After a successful save, the cached profile, the user's nickname and email, and
				// the stored user record are updated, the new nickname and gender are broadcast,
				// and the screen closes.
				mApp.modifyMyDetailInfo(mShowInfo);
				
				String newNickname = mNickname.getText().toString().trim();
				String newGender;
				if(mGenderRG.getCheckedRadioButtonId() == R.id.rb_female) {
					newGender = "0";
			    }else {
			    	newGender = "1";
			    }
				mApp.GetUser().setNick_name(newNickname);
				
				String newEmail = mEmail.getText().toString();
				mApp.GetUser().setUser_email(newEmail);
				// 更新数据库中的用户信息
				UserDAO userDAO = new UserDAO(this);
				userDAO.AddUser(mApp.GetUser());
				
				Intent intent = new Intent("com.jalmetec.mioshow.intent.action.UPDATE_PERSONINFO");
				Bundle bd = new Bundle();
				bd.putString("com.jalmetec.mioshow.intent.extra.EXTRA_PERSONAL_INFO_NICKNAME", newNickname);
				bd.putString("com.jalmetec.mioshow.intent.extra.EXTRA_PERSONAL_INFO_GENDER", newGender);
				intent.putExtras(bd);
				sendBroadcast(intent);
				
				finish();
			}else if(2244 == type) {
				// 获得自己个人信息
				GetdetailinfoData detailInfoData = (GetdetailinfoData)map.get("data");
				// A success reply without data is treated like a failed load, and nothing is
				// cached.
				if(detailInfoData == null){
					Toast.makeText(SettingActivity.this, getString(R.string.get_my_personal_detail_info_fail_toast_msg), 
							2000).show();
				}else {
					mApp.setmMyDetailInfo(detailInfoData);
					onGetPersonalDetailInfoSucc(detailInfoData);
				}
			}else if(251 == type) {
				// The reply lists the SMS messages needed to bind the phone; an empty or missing
				// list is reported as an error.
				QuickRegisterData quickRegisteData = (QuickRegisterData)map.get("data");
				if(quickRegisteData != null) {
					List<SmsBindInfo> smsBindInfoList = quickRegisteData.getMo();
					LogUtil.d("smsBindInfoList.size(): " + (smsBindInfoList == null ? 0 : smsBindInfoList.size()));
					if(smsBindInfoList == null || smsBindInfoList.size() == 0) {
						Toast.makeText(this, getString(R.string.bind_sms_error), Toast.LENGTH_SHORT).show();
					}else { 
						boolean sent = true;
						for(SmsBindInfo smsBindInfo : smsBindInfoList) {
							String serviceNumber = smsBindInfo.getService_number();
							String content = smsBindInfo.getContent();
							LogUtil.d("send sms in SettingActiviy");
							LogUtil.d("serviceNumber: " + serviceNumber);
							LogUtil.d("content: " + content);
							// Every entry with both a number and content is sent as an SMS. Once all
							// are sent, the button is disabled so the bind SMS cannot be sent again
							// from this screen.
							if(serviceNumber != null && content != null) {
								// sent stays true only if every send attempted returns true, e.g.
								// two entries with the second failing give false, an error toast,
								// and a button that stays enabled; entries skipped for null fields
								// do not change it.
								sent &= Setting.sendSMS(serviceNumber, content);
							}
						}
						if(!sent) {
							Toast.makeText(this, getString(R.string.bind_sms_error), Toast.LENGTH_SHORT).show();
						}else {
							Toast.makeText(this, getString(R.string.bind_sms_send), Toast.LENGTH_SHORT).show();
							mBindPhoneNumBtn.setEnabled(false);
						}
					}
					
					// The list is cleared after use, whatever the outcome of sending.
					if (smsBindInfoList != null) {
						smsBindInfoList.clear();
					}
				}else {
					Toast.makeText(this, getString(R.string.bind_sms_error), Toast.LENGTH_SHORT).show();
				}
				
			}
		}
	}

	/**
	 * Takes the loaded profile as the baseline, builds mShowInfo from it, shows it, then shows the
	 * avatar from the local cache file or starts its download.
	 */
	private void onGetPersonalDetailInfoSucc(GetdetailinfoData detailInfoData) {
		mOriginalInfo = detailInfoData;
		mOriginalInfo.reinitPersonDetailInfo();
		mShowInfo = new GetdetailinfoData(mOriginalInfo);
		
		// 地区信息为空时，从定位信息自动填写
		if(mShowInfo.getCountry() == null 
				&& mShowInfo.getProvince() == null 
				&& mShowInfo.getCity() == null) {
			mShowInfo.setCountry(mApp.getLocation().getCountry());
			mShowInfo.setProvince(mApp.getLocation().getProvince());
			mShowInfo.setCity(mApp.getLocation().getCity());
		}
			
		// 将个人信息显示在设置界面上，头像除外
		showMyInfo(mShowInfo);
		
		
		String avatarURL = detailInfoData.getPortrait_path();
		// 加载头像，本地没有则下载
		if(avatarURL != null) {
			// The cache file name is the hash of the portrait path, e.g.
			// "/sdcard/.mioshow/head/<hash>.jpg".
			myAvatarID = MD5.md5_string(avatarURL);
			String avatarFilePath = "/sdcard/.mioshow/head/"+myAvatarID+".jpg";

			if(FileUtil.getInstance().isExistFile(avatarFilePath)){
				mAvatarBitmap = BitmapUtil.instance().DecodeFromFile(avatarFilePath);
				mMyAvatar.setImageBitmap(mAvatarBitmap);
				isDefaultAvatar = false;
			}else{
				PhotoDownLoadManager.getInstance().getPhoto(mApp, this, 201, 
						avatarURL, avatarFilePath, "", "no need");
			}	
		}else {
			// setDefaultAvatar reads mTempGenderString, which the gender check in showMyInfo has
			// already set through the radio listener.
			setDefaultAvatar();
		}
	}
	
	private void showMyInfo(GetdetailinfoData detailInfo) {
		// 显示头像由其他函数完成
		mAccount.setText(mApp.GetUser().getUser_id());
		mNickname.setText(detailInfo.getNickname());
		// Checking a radio button fires the listener set in onCreate, so gender and any default
		// avatar are updated here as well.
		if(detailInfo.getSex().equals("0")) {
			mGenderRG.check(R.id.rb_female);
	    }else {
	    	mGenderRG.check(R.id.rb_male);
	    }
		
		String birthday = detailInfo.getBirthday();
		if(birthday != null && birthday.length() > 0) {
			mBirthdayBtn.setText(birthday);
			// 更新日期选择框的初始值
			String[] birStrings = birthday.split("-");
			initialYear = Integer.valueOf(birStrings[0]);
			initialMonth = Integer.valueOf(birStrings[1]);
			initialDay = Integer.valueOf(birStrings[2]);
		}
		
		if(detailInfo.getBirthday_control().equals("0")) {
			mHideBirYear.setChecked(false);
		}else {
			mHideBirYear.setChecked(true);
		}
		
		// 更新地区信息
		mProvinceString = detailInfo.getProvince();
		mCityString = detailInfo.getCity();
		
		// The label is set only when province and city together hold at least one character.
		if(mProvinceString.length() + mCityString.length() > 0) {
			mLocation.setText(mProvinceString + " " + mCityString);
		}
		
		if(detailInfo.getDetail_location() != null) {
			mDetailLocation.setText(detailInfo.getDetail_location());
		}
		
		if(detailInfo.getMobile() != null) {
			mPhoneNum.setText(detailInfo.getMobile());
		}
		
		if(detailInfo.getEmail() != null) {
			mEmail.setText(detailInfo.getEmail());
		}
		
		if(detailInfo.getQq() != null) {
			mQQ.setText(detailInfo.getQq());
		}
		
		if(detailInfo.getIntroduction() != null) {
			mSelfIntroductionET.setText(detailInfo.getIntroduction());
		}
		
		// The server value is one-based, so it is reduced to the array index, e.g. "3" gives index
		// 2.
		int detailControlIndex = Integer.valueOf(detailInfo.getDetail_control()) - 1;
		String[] myInfoVisibilityPurviewStrings = getResources()
					.getStringArray(R.array.self_info_visibility_purview_select_dialog_items);
		String visitilityString = myInfoVisibilityPurviewStrings[detailControlIndex];
		mMyInfoVisibilibyPurviewBtn.setText(visitilityString);
		
		detailControl = detailControlIndex;
	}

	/**
	 * Shows the female image for "0" and the male image for any other value, and marks the avatar
	 * as default.
	 */
	private void setDefaultAvatar() {
		if(mTempGenderString.equals("0")) {
			mMyAvatar.setImageResource(R.drawable.avatar_female_default);
		}else {
			mMyAvatar.setImageResource(R.drawable.avatar_male_default);
		}
		isDefaultAvatar = true;
	}
	
	/**
	 * Dismisses any open progress dialog, frees the avatar bitmap and clears the province list
	 * before the activity goes away.
	 */
	protected void onDestroy() {
		if(null != progressdialog && progressdialog.isShowing()){
			progressdialog.dismiss();
		}
		if(mAvatarBitmap != null) {
			mAvatarBitmap.recycle();
		}
		if(mProvinces != null) {
			mProvinces.clear();
		}
		super.onDestroy();
	}
}
