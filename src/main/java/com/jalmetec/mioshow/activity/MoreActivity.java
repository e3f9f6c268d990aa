/*
 * Drives the "more" screen, a list of rows that each open another activity or run an action.
 * onCreate registers this activity as the click listener for every row, and onClick dispatches on
 * the view id. Clearing the picture cache runs on a worker thread, which then posts to mHandle so
 * the toast appears on the UI thread. The upgrade check sends a wall request whose reply comes
 * back through doCallBack. Logout and quit each ask for confirmation first, then cancel the app's
 * notifications before leaving.
 */
package com.jalmetec.mioshow.activity;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.jalmetec.mioshow.MioshowApplication;
import com.jalmetec.mioshow.R;
import com.jalmetec.mioshow.beans.GetWallData;
import com.jalmetec.mioshow.interfaces.ICallBack;
import com.jalmetec.mioshow.manager.MioshowProtocalManager;
import com.jalmetec.mioshow.util.FileUtil;
import com.jalmetec.mioshow.util.Setting;

import java.util.Map;

/**
 * 更多的功能Activity
 */
public class MoreActivity extends UIActivity implements View.OnClickListener, ICallBack{
	/**
	 * Request code passed to startActivityForResult in onLogout and matched again in
	 * onActivityResult.
	 */
	private static final int LOGOUTRESULT = 0;
	/**
	 * Created when the activity is constructed on the UI thread, so it is bound to the main looper
	 * and can safely show toasts for messages sent from the cache-clearing thread.
	 */
	private Handler mHandle = new MyHandle();
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.more);
		
		LinearLayout inviteFriendLayout = (LinearLayout) findViewById(R.id.ll_invite_friend);
		inviteFriendLayout.setOnClickListener(this);
		LinearLayout findFriendLayout = (LinearLayout) findViewById(R.id.ll_find_friend);
		findFriendLayout.setOnClickListener(this);
		LinearLayout myCollectionLayout = (LinearLayout) findViewById(R.id.ll_my_collection);
		myCollectionLayout.setOnClickListener(this);
		LinearLayout editMyInfoLayout = (LinearLayout) findViewById(R.id.ll_edit_my_info);
		editMyInfoLayout.setOnClickListener(this);
		LinearLayout changePasswordLayout = (LinearLayout) findViewById(R.id.ll_change_password);
		changePasswordLayout.setOnClickListener(this);
		LinearLayout shareSettingLayout = (LinearLayout) findViewById(R.id.ll_share_setting);
		shareSettingLayout.setOnClickListener(this);
		LinearLayout initmitySettingLayout = (LinearLayout) findViewById(R.id.ll_intimity_setting);
		initmitySettingLayout.setOnClickListener(this);
		LinearLayout messageSettingLayout = (LinearLayout) findViewById(R.id.ll_message_setting);
		messageSettingLayout.setOnClickListener(this);
		LinearLayout feedbackLayout = (LinearLayout) findViewById(R.id.ll_feedback);
		feedbackLayout.setOnClickListener(this);
		LinearLayout helpLayout = (LinearLayout) findViewById(R.id.ll_help);
		helpLayout.setOnClickListener(this);
		LinearLayout checkUpgradeLayout = (LinearLayout) findViewById(R.id.ll_check_upgrade);
		checkUpgradeLayout.setOnClickListener(this);
		LinearLayout logoutLayout = (LinearLayout) findViewById(R.id.ll_logout);
		logoutLayout.setOnClickListener(this);
		findViewById(R.id.ll_clear_all_pic_cache).setOnClickListener(this);
		// The logout row is enabled only while logged in, because onLogout reads the current
		// user's id to build its prompt.
		if(mApp.GetLoginState() == MioshowApplication.E_LOGIN_STATUS.STATUS_LOGGED){
			logoutLayout.setEnabled(true);
		}else{
			logoutLayout.setEnabled(false);
		}
		LinearLayout quitLayout = (LinearLayout) findViewById(R.id.ll_quit);
		quitLayout.setOnClickListener(this);
		Button backBtn = (Button) findViewById(R.id.btn_back);
		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		Button aboutBtn = (Button) findViewById(R.id.btn_about);
		aboutBtn.setOnClickListener(this);
		// Turns off the base class's top and update menu entries; this screen has no handlers for
		// them.
		setMenuTopItemEnable(false);
		setMenuUpdateItemEnable(false);
	}
	/**
	 * Every message that reaches mHandle ends here and shows the same cache-cleared text, whatever
	 * its what code.
	 */
	public void showToast(int what) {
		Toast.makeText(this, getString(R.string.clear_pic_cacheed), Toast.LENGTH_SHORT).show();
	}
	/**
	 * Runs on the looper of the thread that created it, which is the UI thread here.
	 */
	class MyHandle extends Handler{
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			showToast(msg.what);
		}
	}
	/**
	 * Routes each registered row or button by view id; an id with no case is ignored.
	 */
	public void onClick(View v) {
		int iID = v.getId();
		switch (iID) {
		case R.id.ll_invite_friend:
			startActivity(new Intent(this, InviteActivity.class));
			break;
		case R.id.ll_find_friend:
			this.onFindFriendClick();
			break;
		case R.id.ll_edit_my_info:
			Intent settingIntent = new Intent(MoreActivity.this, SettingActivity.class);
			startActivity(settingIntent);
			break;
		case R.id.ll_share_setting:
			startActivity(new Intent(this, SocialInterfaceSettingActivity.class));
			break;
		case R.id.ll_intimity_setting:
			startActivity(new Intent(this, PrivateSettingActivity.class));
			break;
		case R.id.ll_clear_all_pic_cache:
			clearCache();
			break;
		case R.id.ll_message_setting:
			startActivity(new Intent(this, MessageSettingActivity.class));
			break;
		case R.id.ll_change_password:
			Intent myChangePasswordIntent = new Intent(MoreActivity.this, ChangePasswordActivity.class);
			startActivity(myChangePasswordIntent);
			break;
		case R.id.ll_my_collection:
			startActivity(new Intent(this, MyFavorateActivity.class));
			break;
		case R.id.ll_feedback:
			Intent feedbackIntent = new Intent(MoreActivity.this, FeedbackActivity.class);
			startActivity(feedbackIntent);
			break;
		case R.id.ll_help:
			Intent helpIntent = new Intent(MoreActivity.this, HelpActivity.class);
			startActivity(helpIntent);
			break;
		case R.id.btn_about:
			Intent aboutIntent = new Intent(MoreActivity.this, AboutActivity.class);
			startActivity(aboutIntent);
			break;
		case R.id.ll_logout:
			onLogout();
			break;
		case R.id.ll_quit:
			exit();
			break;
		case R.id.ll_check_upgrade:
			// The wall reply carries the version check; the main screen offers what it finds.
			MioshowProtocalManager.getInstance().GetWallParam(mApp, this, mApp.getScreenWidth(), mApp.getScreenHeight(), "1", Setting.VERSION_INFO);
			break;
		}
	}

	/**
	 * Reply to the upgrade check's wall request: any errno other than "0" shows the returned data
	 * as an error. On success with data, the GetWallData is stored in the application, the
	 * update-hot-photo-wall broadcast is sent so listeners can refresh, and the screen closes.
	 * Success with null data does nothing.
	 */
	public void doCallBack(Map<String, Object> map) {
		if (!map.get("errno").equals("0")) {
			showErrorDialog(getString(R.string.error), (String) map.get("data"), getString(R.string.ok));
		} else if (map.get("data") != null) {
			mApp.SetGetWallData((GetWallData) map.get("data"));
			sendBroadcast(new Intent("com.jalmetec.mioshow.intent.action.UPDATE_HOT_PHOTO_WALL"));
			finish();
		}
	}
	
	/**
	 * Shows a long "clearing" toast at once, then deletes the four picture cache folders one after
	 * another off the UI thread so large deletions don't block it.
	 */
	private void clearCache() {
		Toast.makeText(this, getString(R.string.clear_pic_cacheing), Toast.LENGTH_LONG).show();
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				FileUtil.getInstance().delAllFile("/sdcard/.mioshow/head/");
				FileUtil.getInstance().delAllFile("/sdcard/.mioshow/zoomin/");
				FileUtil.getInstance().delAllFile("/sdcard/.mioshow/zoomout/");
				FileUtil.getInstance().delAllFile("/sdcard/.mioshow/dispose/");
				// Posted only after all four deletions return, so the "cleared" toast comes after
				// the work is done.
				mHandle.sendEmptyMessage(0);
			}
		}).start();
	}
	
	/**
	 * The prompt includes the user id, so GetUser must be non-null here; the enabled state set in
	 * onCreate guards this.
	 */
	private void onLogout() {
		String confirmMsg = getString(R.string.logout_dia_msg_prefix) + mApp.GetUser().getUser_id() + ", " + getString(R.string.logout_dia_msg_postfix);
		new AlertDialog.Builder(MoreActivity.this)
    	.setIcon(R.drawable.dialog_icon_confirm)
    	.setTitle(getString(R.string.logout_dia_title))
    	.setMessage(confirmMsg)
    	.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
  			
  			@Override
  			public void onClick(DialogInterface dialog, int which) {
  				// The order matters: notifications are cancelled and the login state, data and
  				// session are reset before the login screen opens with the from-logout extra "0"
  				// and action 1. Then RESULT_OK is passed back and this screen finishes.
  				Intent logoutIntent = new Intent(MoreActivity.this, LoginAndRegisterActivity.class);
  				cancelNotification();
  				mApp.SetLoginState(MioshowApplication.E_LOGIN_STATUS.STATUS_LOGOUT);
  				mApp.clearData();
  				mApp.Logout();
  				Bundle bl = new Bundle();
  				bl.putString("com.jalmetec.mioshow.intent.extra.EXTRA_LOGIN_AND_REGISTER_IS_FROM_LOGOUT", "0");
  				bl.putInt("com.jalmetec.mioshow.intent.extra.EXTRA_LOGIN_AND_REGISTER_ACTION", 1);
  				logoutIntent.putExtras(bl);
  				startActivityForResult(logoutIntent, LOGOUTRESULT);
  				setResult(RESULT_OK);
  				finish();
  			};
     	})
     .setNegativeButton(getString(R.string.cancel), null).show();
	}
	
	/**
	 * Cancels the three app notifications, which use resource ids as their notification ids;
	 * cancelling an id that isn't showing has no effect.
	 */
	protected void cancelNotification() {
		NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		nm.cancel(R.id.new_dynamic_notification_id);
		nm.cancel(R.id.new_message_notification_id);
		nm.cancel(R.id.recommend_user_notification_id);
	}
	
	/**
	 * Picks a different warning while mioshow.isUpdatingApk is set. On confirm, notifications are
	 * cleared, the FINISH action is broadcast to any registered receivers, and this screen
	 * finishes.
	 */
	private void exit() {
		String msg = null;
		if(mioshow.isUpdatingApk){
			msg = getString(R.string.quit_dia_msg_on_updating_apk);
		}else{
			msg = getString(R.string.quit_dia_msg);
		}
		new AlertDialog.Builder(MoreActivity.this)
    	.setIcon(R.drawable.dialog_icon_confirm)
    	.setTitle(getString(R.string.quit_dia_title))
    	.setMessage(msg)
    	.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
  			
  			@Override
  			public void onClick(DialogInterface dialog, int which) {
  				cancelNotification();
  				Intent i = new Intent("com.jalmetec.mioshow.intent.action.FINISH");
	  				sendBroadcast(i);
  				finish();
  			};
     	})
     .setNegativeButton(getString(R.string.cancel), null).show();
	}
	
	/**
	 * Only RESULT_OK is handled; for LOGOUTRESULT it passes RESULT_OK further up and finishes. The
	 * super call sits inside the OK branch, so other results are not forwarded to the base class.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case LOGOUTRESULT:
				setResult(RESULT_OK);
				finish();
				break;
			default:
				break;
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}
}
