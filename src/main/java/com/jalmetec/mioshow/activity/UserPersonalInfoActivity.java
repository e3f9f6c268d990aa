/*
 * Shows another user's profile read-only, fetching the details through MioshowProtocalManager and
 * the avatar through PhotoDownLoadManager, both of which report to doCallBack with a map. onCreate
 * reads the target user ID and nickname from intent extras, sets the title, shows a progress
 * dialog and sends the detail request. doCallBack dispatches on the "type" entry: 2244 carries
 * GetdetailinfoData that fills the views and supplies the portrait URL, and 201 carries the file
 * name of a downloaded avatar. Avatars are stored under /sdcard/.mioshow/head/ named by the MD5 of
 * their URL, so an existing file is decoded instead of downloaded again.
 */
package com.jalmetec.mioshow.activity;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.jalmetec.mioshow.R;
import com.jalmetec.mioshow.beans.GetdetailinfoData;
import com.jalmetec.mioshow.interfaces.ICallBack;
import com.jalmetec.mioshow.manager.MioshowProtocalManager;
import com.jalmetec.mioshow.manager.PhotoDownLoadManager;
import com.jalmetec.mioshow.util.BitmapUtil;
import com.jalmetec.mioshow.util.FileUtil;
import com.jalmetec.mioshow.util.LogUtil;
import com.jalmetec.mioshow.util.MD5;

import java.util.Map;

public class UserPersonalInfoActivity extends UIActivity implements ICallBack {

	
	private TextView mTitleTextView;
	private ImageView mMyAvatar;
	private TextView mAccount, mNickname;
	private TextView mGender;
	private TextView mBirthday;
	private TextView mLocation,mDetailAddress,mEmail,mQQ;

	private TextView mSelfIntroductionET;
	private Bitmap mAvatarBitmap;
	private String userID;
	private ProgressDialog progressdialog;
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.user_personal_info);
        
        Button mBackBtn = (Button) findViewById(R.id.btn_back);
        mBackBtn.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        
        mTitleTextView = (TextView)findViewById(R.id.tv_title);
        
        mMyAvatar = (ImageView)findViewById(R.id.iv_avatar);
        mAccount = (TextView)findViewById(R.id.tv_account);
        mNickname = (TextView)findViewById(R.id.et_nickname);
        mGender = (TextView)findViewById(R.id.tv_gender);
        mBirthday =  (TextView)findViewById(R.id.birthday);
        mLocation = (TextView)findViewById(R.id.location);
        mDetailAddress = (TextView)findViewById(R.id.address);
        mEmail = (TextView)findViewById(R.id.email_et);
        mQQ = (TextView)findViewById(R.id.qq_et);
        mSelfIntroductionET = (TextView)findViewById(R.id.my_info_et);
        
        setMenuTopItemEnable(false);
        setMenuUpdateItemEnable(false);
        
        
        // getExtras must be non-null here; the user ID is both sent in the request and shown as
        // the account text.
        userID = getIntent().getExtras().getString("com.jalmetec.mioshow.intent.extra.EXTRA_USER_UID");
        String userNickname = getIntent().getExtras().getString("com.jalmetec.mioshow.intent.extra.EXTRA_USER_NICKNAME");
        
        if(userNickname != null)
            mTitleTextView.setText(userNickname + getString(R.string.user_personal_info_title_postfix));
        
        getUserPersonalDetailInfo(userID);
    }
	
	private void getUserPersonalDetailInfo(String userID) {
	    // The dialog is indeterminate and cancelable, so back dismisses it without stopping the
	    // request.
	    progressdialog = ProgressDialog.show(this, getString(R.string.progressdialog_title), getString(R.string.getting_my_setting_info_pro_dia_msg), true, true);
		// Sends the viewer's own user ID alongside the target ID and the screen size.
		MioshowProtocalManager.getInstance().GetPersonalDetailInfo(mApp, this, mApp.GetUser().getUser_id(), userID, mApp.getScreenWidth(), mApp.getScreenHeight());
	}

    @Override
    public void doCallBack(Map<String, Object> map) {
        // onDestroy sets progressdialog to null, so results arriving after the activity is gone
        // are ignored before any view is touched.
        if(progressdialog == null)
            return;
        if(progressdialog.isShowing())
            progressdialog.dismiss();
        
        // The map is expected to hold errno as a String, where "0" means success, and type as an
        // Integer.
        if(!((String)map.get("errno")).equals("0")) {
            int type = (Integer)map.get("type");
            
            LogUtil.d("type: " + type);
            
            //If it's not the portrait request, then display dialog for user 
            if(type != 201) {
                // The error dialog's message is the "data" entry; a 2244 failure also gets a toast
                // on top of it.
                showErrorDialog(getString(R.string.error), (String)map.get("data"), getString(R.string.ok));
                
                if(type == 2244) 
                    Toast.makeText(this, getString(R.string.get_my_personal_detail_info_fail_toast_msg), Toast.LENGTH_SHORT).show();
            }       
        }
        else {
            int type = (Integer)map.get("type");
            
            if(201 == type) {
                // Get client file name of avatar
                String fileName = (String)map.get("filename");
                // Decode it
                mAvatarBitmap = BitmapUtil.instance()
                      .DecodeFromFile(fileName);
                // Show avatar
                mMyAvatar.setImageBitmap(mAvatarBitmap);
            }
            else if(2244 == type) {
                GetdetailinfoData detailInfoData = (GetdetailinfoData)map.get("data");
                
                // With null data the toast is shown and, because avatarURL is then null, no avatar
                // is loaded.
                if(detailInfoData == null) {
                    Toast.makeText(this, getString(R.string.get_my_personal_detail_info_fail_toast_msg), 2000).show();
                }
                else {
                    onGetPersonalDetailInfoSucc(detailInfoData);
                }
                
                //获取头像
                String avatarURL = detailInfoData != null ? detailInfoData.getPortrait_path() : null;
                
                if(avatarURL != null) {
                    String myAvatarID = MD5.md5_string(avatarURL);
                    // A URL whose digest is abc gives /sdcard/.mioshow/head/abc.jpg, the same path
                    // handed to the downloader below.
                    String avatarFilePath = "/sdcard/.mioshow/head/" + myAvatarID + ".jpg";
                    
                    if(FileUtil.getInstance().isExistFile(avatarFilePath)) {
                        mAvatarBitmap = BitmapUtil.instance()
                              .DecodeFromFile(avatarFilePath);
                        // Show avatar
                        mMyAvatar.setImageBitmap(mAvatarBitmap);
                    }   
                    else {
                        // Requesting type 201 makes the finished download come back through the
                        // 201 branch of this same callback.
                        PhotoDownLoadManager.getInstance().getPhoto(
                                mApp, this, 201, avatarURL, avatarFilePath, "", "no need");
                    }
                }
            }
        }
    }
    
    private void onGetPersonalDetailInfoSucc(GetdetailinfoData detailInfoData){
        showMyInfo(detailInfoData);
    }
    
    /**
     * Sets a default avatar by gender; in the 2244 branch this runs before the avatar lookup, so a
     * cached or downloaded avatar replaces the default.
     */
    private void showMyInfo(GetdetailinfoData detailInfo) {
        mAccount.setText(userID);
        mNickname.setText(detailInfo.getNickname());
        
        // '0' means female, anything else male
        String gender = "0";
                
        // A null sex keeps "0" and is shown as female.
        if(detailInfo.getSex() != null)
            gender = detailInfo.getSex();
        
        String gendersString;
        
        if(gender.equals("0")) {
            gendersString = getString(R.string.setting_female);
        }
        else {
            gendersString = getString(R.string.setting_male);
        }
        
        mGender.setText(gendersString);

        if(gender.equals("0")) {
            mMyAvatar.setImageResource(R.drawable.avatar_female_default);
        }
        else {
            mMyAvatar.setImageResource(R.drawable.avatar_male_default);
        }

        mBirthday.setText(detailInfo.getBirthday());
        
        String province = "";
        String city = "";
        // Null province or city become empty strings, so province "A" with no city shows "A "
        // rather than "null".
        if(null != detailInfo.getProvince())
        	province = detailInfo.getProvince();
        if(null != detailInfo.getCity())
        	city = detailInfo.getCity();
        mLocation.setText(new StringBuilder(province)
				.append(" ").append(city).toString());
        mDetailAddress.setText(detailInfo.getDetail_location());
        mEmail.setText(detailInfo.getEmail());
        mQQ.setText(detailInfo.getQq());
        mSelfIntroductionET.setText(detailInfo.getIntroduction());
    }
    
    @Override
    protected void onDestroy() {
        if(progressdialog != null && progressdialog.isShowing())
            progressdialog.dismiss();
        // Clearing the reference makes any later doCallBack return at once.
        progressdialog = null;
        if(mAvatarBitmap != null)
            mAvatarBitmap.recycle();
        super.onDestroy();
    }
}
