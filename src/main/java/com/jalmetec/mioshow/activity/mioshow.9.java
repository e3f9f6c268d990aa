package com.jalmetec.mioshow.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RemoteViews;
import android.widget.TextView;
import android.widget.Toast;

import com.jalmetec.mioshow.Globals;
import com.jalmetec.mioshow.R;
import com.jalmetec.mioshow.adapter.NewsAdapter;
import com.jalmetec.mioshow.beans.FileRecvNotify;
import com.jalmetec.mioshow.file.FileRecvListener;
import com.jalmetec.mioshow.interfaces.ICallBack;
import com.jalmetec.mioshow.interfaces.IMenuListener;
import com.jalmetec.mioshow.interfaces.OnPhotoClickListener;
import com.jalmetec.mioshow.manager.MioshowProtocalManager;
import com.jalmetec.mioshow.task.DownloadFileAsyncTask;
import com.jalmetec.mioshow.util.LogUtil;
import com.jalmetec.mioshow.util.MD5;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.HashMap;

public class mioshow extends UIActivity implements View.OnClickListener, OnPhotoClickListener, ICallBack, FileRecvListener, IMenuListener {

	private NotificationManager nm ;
	Notification notification ;
	PendingIntent pend;
	RemoteViews remote ;

	public static boolean isUpdatingApk = false;
	public static String versionNum = null;
	public static String updateDes = null;
	public static String updateAPKURL = null;
	public static String updateAPKLength = null;

	private boolean mHasGetNews = false;
	private String myGender = null;
	private boolean isDefaultAvatar = false;
	private boolean hasLoadMyInfo = false;

	private NewsAdapter mMyListNewsListAdapter = null;
	private int unReadPriMsgNum = 0;
	private boolean mHasGetPriMsg = false;
	private int unReadSysMsgNum = 0;
	private boolean mHasGetSysMsg = false;

	private LinearLayout mDelMyConcernsBtnsLayout;//删除关注好友界面
	private LinearLayout mDelMyFansBtnsLayout;//删除粉丝界面
	private LinearLayout mDelPriMsgBtnsLayout;//删除私信界面
	private LinearLayout mDelSysMsgBtnsLayout;//删除系统消息界面

	private HashMap<String, WeakReference<Bitmap>> mBitmapManager = null;
	private ProgressDialog progressdialog;
	private DownloadFileAsyncTask mDownloadFileTask;

	private ImageView mBeginnerGuideIV;
	private GridView mHotPhotosGV;
    private FrameLayout mNewsFrameLayout;
    private Button mNewMsgNumBtn;
    private Button mNewDynamicNumBtn;

    private ImageView mAvatarIV;
	private TextView mNicknameTV;
	private TextView mGenderTV;
	private TextView mLocation;
	
	private void updateSelfInfo(String nickname, String gender) {
		if(nickname != null) {
			mNicknameTV.setText(nickname);
		}
		if(gender != null) {
            if(gender.equals("0")) {
                mGenderTV.setText("("+getString(R.string.setting_female)+")");
            }else if(gender.equals("1")) {
            	mGenderTV.setText("("+getString(R.string.setting_male)+")");
            }
		}
		if(mApp.getmMyDetailInfo() != null){
			String province="";
			String city="";
			if(mApp.getmMyDetailInfo().getProvince() != null){
				province=mApp.getmMyDetailInfo().getProvince();
			}
			if(mApp.getmMyDetailInfo().getCity() != null){
				city=mApp.getmMyDetailInfo().getCity();
			}
			mLocation.setText(province +" "+ city);
		}
	}

	public void setHotPhoto(int pos, Bitmap photo) {
		if(mHotPhotosGV == null || mHotPhotosGV.getVisibility() != View.VISIBLE) {
			return;
		}
		
		if(mHotPhotosGV.getChildAt(pos - mHotPhotosGV.getFirstVisiblePosition()) == null) {
			return;
		}
		
		ImageView imgView = (ImageView)mHotPhotosGV.getChildAt(pos - mHotPhotosGV.getFirstVisiblePosition());
		imgView.setImageBitmap(photo);
	}

	public void setDefaultImg(int pos) {
		if (mHotPhotosGV == null || mHotPhotosGV.getVisibility() != View.VISIBLE) {
			return;
		}

		if (mHotPhotosGV.getChildAt(pos - mHotPhotosGV.getFirstVisiblePosition()) == null) {
			return;
		}

		ImageView imgView = (ImageView) mHotPhotosGV.getChildAt(pos- mHotPhotosGV.getFirstVisiblePosition());
		imgView.setScaleType(ImageView.ScaleType.FIT_XY);
		imgView.setImageResource(R.drawable.photo_download_error);
	}

	@Override
	public void onAvatarClick(String userID) {
		startUserMainPage(userID);
	}

	private void startUserMainPage(String userID) {
		if(userID.equals("10001")) {
            Toast.makeText(this, getString(R.string.nonexistent_user_toast_msg), Toast.LENGTH_SHORT).show();
		} else {
	        Intent userMainPageIntent = new Intent(mioshow.this, UserMainPageActivity.class);
	        Bundle bl = new Bundle();
	        bl.putString("com.jalmetec.mioshow.intent.extra.USER_MAIN_PAGE_UID", userID);
	        userMainPageIntent.putExtras(bl);
	        startActivity(userMainPageIntent);
		}
	}

	@Override
	protected void RegisterEvent() {
		IntentFilter i = new IntentFilter();
		i.addAction((Globals.MX_UPDATA_MESSAGE_NUMBER));
		i.addAction((Globals.MX_DYNAMIC_NUMBER));
		i.addAction("com.jalmetec.mioshow.intent.action.UPDATE_AVATAR");
		i.addAction("com.jalmetec.mioshow.intent.action.UPDATE_PERSONINFO");
		i.addAction("com.jalmetec.mioshow.intent.action.FINISH");
		i.addAction("com.jalmetec.mioshow.intent.action.sLOGIN_AND_REGISTER_SUCC");
		i.addAction("com.jalmetec.mioshow.intent.action.UPDATE_HOT_PHOTO_WALL");
		registerReceiver(mMessageReceiver, i);
	}

	@Override
	protected void onResume() {
		super.onResume();
		RegisterEvent();
	}
	
	@Override
	protected void OnBroadCastReceive(Context context, Intent intent) {
		super.OnBroadCastReceive(context, intent);
		String action = intent.getAction();
		if(action.equals(Globals.MX_UPDATA_MESSAGE_NUMBER)) {
			updateNewMsgNum();
		} else if(action.equals(Globals.MX_DYNAMIC_NUMBER)) {
			updateNewDynamicNum();
		} else if(action.equals("com.jalmetec.mioshow.intent.action.UPDATE_AVATAR")) {
			Bundle newAvatarBd = intent.getExtras();
			if(newAvatarBd != null) {
				String newPortraitPath = newAvatarBd.getString("com.jalmetec.mioshow.intent.extra.EXTRA_NEW_PORTRAIT_PATH");
				String publisherID = MD5.md5_string(newPortraitPath);
				String avatarFilePath = "/sdcard/.mioshow/head/"+publisherID+".jpg";
				Bitmap oldAvatar = getBitmap(avatarFilePath);
				if((oldAvatar != null) && (!oldAvatar.isRecycled())) {
					oldAvatar.recycle();
				}
				mAvatarIV.setImageBitmap(getBitmap(avatarFilePath));
				isDefaultAvatar = false;
				if(newPortraitPath != null) {
				    mApp.setNewsPortraitPathByUserIDAndTag(mApp.GetUser().getUser_id(), newPortraitPath, 1);
				    updateMyListNewsAdapter();
				    mApp.setNewsPortraitPathByUserIDAndTag(mApp.GetUser().getUser_id(), newPortraitPath, 0);
                    updateNewsAdapter();
				}
			}
		} else if(action.equals("com.jalmetec.mioshow.intent.action.FINISH")) {
			finish();
            ExitMioshow();
		} else if(action.equals("com.jalmetec.mioshow.intent.action.UPDATE_PERSONINFO")) {
			String nickname = null;
			String gender = null;
			Bundle bd = intent.getExtras();
			if(bd != null) {
				nickname = bd.getString("com.jalmetec.mioshow.intent.extra.EXTRA_PERSONAL_INFO_NICKNAME");
				gender = bd.getString("com.jalmetec.mioshow.intent.extra.EXTRA_PERSONAL_INFO_GENDER");
				myGender = gender;
				if(isDefaultAvatar) {
					setDefaultAvatar();
				}
			}
			updateSelfInfo(nickname, gender);
			if((mNewsFrameLayout.getVisibility() == View.VISIBLE) && (mMyListNewsListAdapter != null)) {
                mApp.updateMyNicknameInMyNews(nickname);
                mMyListNewsListAdapter.notifyDataSetChanged();
			}
		} else if(action.equals("com.jalmetec.mioshow.intent.action.sLOGIN_AND_REGISTER_SUCC")) {
			UpdateLayout(true);
			mHasGetNews = false;
			mHasGetPriMsg = false;
			mHasGetSysMsg = false;
			loadNews();
			hasLoadMyInfo = false;
		} else if(action.equals("com.jalmetec.mioshow.intent.action.UPDATE_HOT_PHOTO_WALL")) {
            updateHotPhotoAdapter();
		}
	}

	private void showBeginnerGuide() {
		if(mApp.isNewBeginner() == true) {
			mBeginnerGuideIV.setBackgroundResource(R.drawable.beginner_guide_fir);
			mBeginnerGuideIV.setTag("beginner_guide_tag_first");
			mBeginnerGuideIV.setVisibility(View.VISIBLE);
			mApp.setIsNewBeginner(false);
		}
	}

	private void ExitMioshow() {
		if(isUpdatingApk) {
			mDownloadFileTask.cancel(true);
		}
		nm.cancel(R.string.app_name);
		nm.cancel(R.id.new_dynamic_notification_id);
		nm.cancel(R.id.new_message_notification_id);
		mApp.SetExitApplication(true);
		mApp.ExitApp();
	}
	
	private void updateNewMsgNum() {
		if(mApp.getnMessageNum() > 0) {
			if(mApp.getnMessageNum() < 10) {
				mNewMsgNumBtn.setText(Integer.toString(mApp.getnMessageNum()));
			} else {
				mNewMsgNumBtn.setText(getString(R.string.new_msg_num_more_than_ten));
			}
			mNewMsgNumBtn.setVisibility(View.VISIBLE);
		} else {
			mNewMsgNumBtn.setVisibility(View.GONE);
		}
		unReadPriMsgNum = mApp.getnNewPriMsgNum();
		unReadSysMsgNum = mApp.getnNewSysMsgNum();
	}

	private void updateNewDynamicNum() {
		if(mApp.isNewBeginner()) {
			mNewDynamicNumBtn.setVisibility(View.GONE);
		} else {
			int newDynamicNum = mApp.getnNewDynamicNum();
			LogUtil.i("newDynamicNum: "+newDynamicNum);
			if(newDynamicNum > 0) {
				if(newDynamicNum < 10) {
					mNewDynamicNumBtn.setText(Integer.toString(newDynamicNum));
				} else {
					mNewDynamicNumBtn.setText(getString(R.string.new_msg_num_more_than_ten));
				}
				mNewDynamicNumBtn.setVisibility(View.VISIBLE);
			} else {
				mNewDynamicNumBtn.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = true;
		if(keyCode == KeyEvent.KEYCODE_BACK) {
			if(mDelMyConcernsBtnsLayout.getVisibility() == View.VISIBLE) {
				onDelConcernsBackBtnClick();
			} else if(mDelMyFansBtnsLayout.getVisibility() == View.VISIBLE) {
                onRemoveFansBackBtnClick();
			} else if(mDelSysMsgBtnsLayout.getVisibility() == View.VISIBLE) {
				onDelSysMsgBackBtnClick();
			} else if(mDelPriMsgBtnsLayout.getVisibility() == View.VISIBLE) {
                onDelPriMsgBackBtnClick();
			} else {
				moveTaskToBack(true);
			}
		} else if(keyCode == KeyEvent.KEYCODE_MENU) {
			if((mDelMyConcernsBtnsLayout.getVisibility() == View.VISIBLE)
			        || (mDelMyFansBtnsLayout.getVisibility() == View.VISIBLE)
			        || (mDelPriMsgBtnsLayout.getVisibility() == View.VISIBLE)
			        || (mDelSysMsgBtnsLayout.getVisibility() == View.VISIBLE)) {
				ret = true;
			} else {
				ret = super.onKeyDown(keyCode, event);
			}
		} else {
			ret = super.onKeyDown(keyCode, event);
		}
		return ret;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean ret;
		if(keyCode == KeyEvent.KEYCODE_MENU) {
			if((mDelMyConcernsBtnsLayout.getVisibility() == View.VISIBLE)
			        || (mDelMyFansBtnsLayout.getVisibility() == View.VISIBLE)
                    || (mDelPriMsgBtnsLayout.getVisibility() ==  View.VISIBLE)
                    || (mDelSysMsgBtnsLayout.getVisibility() == View.VISIBLE)) {
				ret = true;
			} else {
				return super.onKeyUp(keyCode, event);
			}
		} else {
			ret = super.onKeyUp(keyCode, event);
		}
		return ret;
	}

	private void recycleBitmaps() {
		if(mBitmapManager != null) {
			for(String key : mBitmapManager.keySet()) {
				if((mBitmapManager.get(key) != null) && (mBitmapManager.get(key).get() != null)) {
					 mBitmapManager.get(key).get().recycle();
				}
			}
		}
	}

	@Override
	protected void onDestroy() {

		recycleBitmaps();
		if(mBitmapManager != null) {
			mBitmapManager.clear();
		}
		mApp.clearNewsArray(0);
		updateNewsAdapter();
		mApp.clearNewsArray(1);
		updateMyListNewsAdapter();
		mApp.clearSysMsgList();
		updateSysMsgListAdapter();
		mApp.releseNewsCommentData();
		mApp.release();

        super.onDestroy();
	}

	@Override
	public void onDelCommentBtnClick(final View v,
			final String commentID, final String forwardID, final int tag) {
		new AlertDialog.Builder(mioshow.this)
		.setIcon(R.drawable.dialog_icon_confirm)
		.setTitle(R.string.confirm_dia_title)
		.setMessage(getString(R.string.delete_comment_confirm))
	 	.setPositiveButton(getString(R.string.ok),
		 		new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				v.setEnabled(false);
				mApp.setNewsCommentDelEnable(forwardID, commentID, false);
				delComment(forwardID, commentID, tag);
			}
		}).setNegativeButton(getString(R.string.cancel), null).show();
	}

	protected void delComment(String photoID, String commentID, int tag) {
		MioshowProtocalManager.getInstance().DeleteComment(mApp, this, commentID, photoID, String.valueOf(tag), commentID);

		progressdialog = ProgressDialog.show(this, (getString(R.string.progressdialog_title)),
                (getString(R.string.deleting_comment)), true, true);
		progressdialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			public boolean onKey(DialogInterface dialog, int keyCode,
			KeyEvent event) {
				return (KeyEvent.KEYCODE_BACK == keyCode);
			}
		});
	}

	@Override
	public void onUserClick(String userID) {
		startUserMainPage(userID);
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		AlertDialog dialog = null;
		switch(id) {
		case 0:
            String upgradeMsg = getString(R.string.update_apk_msg)+ "\n" + getString(R.string.update_apk_version_num)
                    + versionNum+ "\n"+getString(R.string.upgrade_des_prefix)+"\n"+updateDes;
			dialog = new AlertDialog.Builder(mioshow.this)
			.setIcon(R.drawable.dialog_icon_notify)
			.setTitle(getString(R.string.update_apk_title))
			.setMessage(upgradeMsg)
			.setPositiveButton(getString(R.string.update_apk_btn_update), new DialogInterface.OnClickListener() {	public void onClick(DialogInterface dialog, int which) {
				mDownloadFileTask = new DownloadFileAsyncTask(mApp);
				mDownloadFileTask.execute(mioshow.this, "/sdcard/.mioshow/version/mioshow.apk", updateAPKURL);
				isUpdatingApk = true;
				isCanceled = false;
				receivedLength = 0;
			}
			})
			.setNegativeButton(getString(R.string.update_apk_btn_later), null)
			.create();
			break;
		case 1:
			dialog = new AlertDialog.Builder(mioshow.this)
			.setIcon(R.drawable.dialog_icon_notify)
			.setTitle(getString(R.string.update_apk_title))
			.setMessage(getString(R.string.update_apk_msg))
			.setPositiveButton(getString(R.string.update_apk_btn_update), new DialogInterface.OnClickListener() {	public void onClick(DialogInterface dialog, int which) {
				Intent updateIntent = new Intent(mioshow.this, UpgradeActivity.class);
				startActivity(updateIntent);
			}
			})
			.setNegativeButton(getString(R.string.update_apk_btn_close), new DialogInterface.OnClickListener() {	public void onClick(DialogInterface dialog, int which) {
                Intent i = new Intent("com.jalmetec.mioshow.intent.action.FINISH");
                sendBroadcast(i);
				finish();
			}
			})
			.create();
			break;
		case 2:
			dialog = new AlertDialog.Builder(mioshow.this)
			.setIcon(R.drawable.dialog_icon_notify)
			.setTitle(getString(R.string.update_apk_title))
			.setMessage(getString(R.string.download_apk_succ_upgrade_msg))
			.setPositiveButton(getString(R.string.update_apk_btn_setup), new DialogInterface.OnClickListener() {	public void onClick(DialogInterface dialog, int which) {
				nm.cancel(R.string.app_name);
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setDataAndType(Uri.fromFile(new File("/sdcard/.mioshow/version/mioshow.apk")), "application/vnd.android.package-archive");
				startActivity(intent);
			}
			})
			.setNegativeButton(getString(R.string.update_apk_btn_later), null)
			.create();
			break;
		}
		return dialog;
	}

	//更新下载进度的remote
	public synchronized void refreshUpdateInfo(int percent) {
        /*** CREATE A NOTIFICATION ***/
        notification = new Notification(R.drawable.icon, getString(R.string.update_apk_title), System.currentTimeMillis());
        remote = new RemoteViews(getPackageName(), R.layout.notify_update_apk);
        notification.flags |= Notification.FLAG_NO_CLEAR; 
        if (percent == 100){
        	/** Succ(下载完成) **/
			isUpdatingApk = false;
    		Intent intent = new Intent(Intent.ACTION_VIEW);
    		intent.setDataAndType(Uri.parse("file:///sdcard/.mioshow/version/mioshow.apk"), "application/vnd.android.package-archive");
    		pend = PendingIntent.getActivity(this, 0, intent, 0); 
    		notification.flags |= Notification.FLAG_AUTO_CANCEL;
        	notification.setLatestEventInfo(this, "" , null, pend);
        } else {
            pend = PendingIntent.getActivity(this, 0, null, 0);
            /** 在状态栏实时显示更新进度的通知 **/
            notification.setLatestEventInfo(this, "", null, pend);
        }
        	
        remote.setProgressBar(R.id.progressbar, 100, percent, false);
        remote.setTextViewText(R.id.percent, String.valueOf(percent) + "%");// 下载进度
        notification.contentView = remote;

        nm.notify(R.string.app_name, notification);
    }
	
	private boolean isCanceled = false;
	private long receivedLength = 0;

    @Override
    public void doRecvError(int errId, String errmsg) {
        /*
         * Error(下载失败)
         */
        Message msg = new Message();
        msg.what = 0;
        msg.getData().putLong("errId", errId);
        msg.getData().putString("errmsg", getString(R.string.download_upgrade_file_failure));
        handler.sendMessage(msg);
    }

    @Override
    public void doRecvFinish() {
		doFinish();
    }

    @Override
    public void doRecvNotify(FileRecvNotify notify) {
    }

    @Override
    public void doRecvProcess(long lRecvLength) {
		receivedLength += lRecvLength;
		int percent = (int)((receivedLength * 100)/(Long.valueOf(updateAPKLength)));
		refreshUpdateInfo(percent);
    }

    @Override
    public boolean isRecvCanceled() {
        return false;
    }

    public void doFinish() {
        if (!isCanceled()){// 下载完成
			refreshUpdateInfo(100);
			Toast.makeText(this, getString(R.string.download_apk_succ), Toast.LENGTH_SHORT).show();
        }
    }

    public boolean isCanceled(){
        return isCanceled;
    }

	@Override
	protected boolean OnPrepareFinishMyself() {
		return true;
	}

	@Override
	public void onUpdateItemClick() {
		onUpdateBtnClick();
	}
}
