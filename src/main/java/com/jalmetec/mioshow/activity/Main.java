/*
 * Welcome screen that prepares local storage and screen metrics, then either starts an automatic
 * login or requests the home wall data, and moves to the mioshow activity once that data is
 * available. onCreate starts the work. A login outcome arrives as a broadcast that
 * OnBroadCastReceive turns into getHotPhoto. The wall request answers through doCallBack, which
 * stores the data in the application object before startMioshow closes this screen. A one-shot
 * Timer posts to mHandler 200 ms after creation, so the loading animation starts on the main
 * thread.
 */
package com.jalmetec.mioshow.activity;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.jalmetec.mioshow.MioshowApplication;
import com.jalmetec.mioshow.R;
import com.jalmetec.mioshow.beans.GetWallData;
import com.jalmetec.mioshow.interfaces.ICallBack;
import com.jalmetec.mioshow.manager.MioshowProtocalManager;
import com.jalmetec.mioshow.util.FileUtil;
import com.jalmetec.mioshow.util.LogUtil;
import com.jalmetec.mioshow.util.Setting;

import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 程序入口
 *
 */
public class Main extends UIActivity implements ICallBack {
	private final static int START_LOAGING_ANIM = 1;
	/**
	 * Created on the thread that constructs the activity, so messages posted from the Timer thread
	 * are handled here and mAd.start() runs on the UI thread.
	 */
	private final Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case START_LOAGING_ANIM:
				mAd.start();
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};
	private AnimationDrawable mAd;
	private Timer mTimer;
    /**
     * ID of the pending wall request, kept so onDestroy can delete that task; it stays null when
     * the data was already held or a login was started instead.
     */
    private String mGetWallTaskID = null;
	/* (non-Javadoc)
	 * @see com.jalmetec.mioshow.activity.UIActivity#onCreate(android.os.Bundle)
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.welcome);
		// Checked before CreateDir runs, because CreateDir creates this directory; its absence
		// marks the first launch on this storage, and only then is the shortcut added.
		if (!FileUtil.getInstance().isExistFile("/sdcard/.mioshow/")) {
			addShortcut();
		}
		CreateDir();
		// Must run before getHotPhoto, which passes the stored width and height to the wall
		// request.
		setScreenSize();
		TextView tv=(TextView)findViewById(R.id.animation);
		tv.setBackgroundResource(R.drawable.logining_anim);
		// The background must be set first so getBackground returns the AnimationDrawable; mAd
		// must be assigned before the timer fires and before onPause calls stop().
		mAd=(AnimationDrawable)tv.getBackground();
		TextView tv_version = (TextView)findViewById(R.id.TV_version) ;
		tv_version.setText("V1.1.5");
		// A logged-out user whose stored record has an ID and is_login "1" is logged in
		// automatically, and the login broadcasts registered in RegisterEvent then call
		// getHotPhoto; every other case requests the wall data at once.
		if(mApp.GetLoginState() == MioshowApplication.E_LOGIN_STATUS.STATUS_LOGOUT)
		{
			if( mApp.GetUser().getUser_id() != null && mApp.GetUser().getIs_login().equals("1") )
			{
				mApp.StartLogin();
			}else{
				getHotPhoto();
			}
		}else
		{
			getHotPhoto();
		}
		// Non-daemon timer; AnimationTimer cancels it after its single run, which ends the timer
		// thread.
		mTimer = new Timer(false);
		mTimer.schedule(new AnimationTimer(), 200);
		return;
	}
	private void addShortcut()
	{
        // Asks the launcher, through its install-shortcut broadcast, for a home icon that opens
        // this activity; "duplicate" false asks it not to add a second copy.
        Intent shortcut = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, getString(R.string.app_name));
        shortcut.putExtra("duplicate", false);
        ComponentName comp = new ComponentName(this.getPackageName(), "."+this.getLocalClassName());
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT,
        		new Intent(Intent.ACTION_MAIN).setComponent(comp));
        Intent.ShortcutIconResource iconRes = Intent.ShortcutIconResource.fromContext(this, R.drawable.icon);
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, iconRes);
        sendBroadcast(shortcut);
	}
	/**
	 * 设置屏幕的宽高
	 * 
	 */
	public void setScreenSize(){
		Display display = getWindowManager().getDefaultDisplay();
		mApp.setSreccnWidth(String.valueOf(display.getWidth()));
		mApp.setSreccnHeight(String.valueOf(display.getHeight()));
	}
	
	private void getHotPhoto(){
		// Wall data already held by the application skips the network request and goes straight to
		// the main screen.
		if(mApp.GetGetWallData() == null){
			mGetWallTaskID = MioshowProtocalManager.getInstance().GetWallParam(mApp, this, mApp.getScreenWidth(), mApp.getScreenHeight(), "1", Setting.VERSION_INFO);
		}else{
			startMioshow();
		}
	}

	/* (non-Javadoc)
	 * @see com.jalmetec.mioshow.interfaces.ICallBack#doCallBack(java.util.Map)
	 */
	@Override
	public void doCallBack(Map<String, Object> map) {
		// Read before the errno check, so every callback map must carry an Integer under "type".
		int type = (Integer)map.get("type");
		// Any errno other than "0" is an error; remembered credentials still lead to the main
		// screen as logged in, otherwise the login/register screen opens with the logout flag and
		// action 1 and this one closes. Nothing happens once the activity is finishing.
		if(!map.get("errno").equals("0"))
		{
			if(!isFinishing()){
				if( mApp.GetUser().getUser_id() != null && mApp.GetUser().getIs_login().equals("1") ){
					mApp.SetLoginState(MioshowApplication.E_LOGIN_STATUS.STATUS_LOGGED);
					startMioshow();
				}else{
					Intent loginIntent = new Intent(this, LoginAndRegisterActivity.class);
					Bundle loginIntentBL = new Bundle();
					loginIntentBL.putString("com.jalmetec.mioshow.intent.extra.EXTRA_LOGIN_AND_REGISTER_IS_FROM_LOGOUT", "1");
					loginIntentBL.putInt("com.jalmetec.mioshow.intent.extra.EXTRA_LOGIN_AND_REGISTER_ACTION", 1);
					loginIntent.putExtras(loginIntentBL);
					startActivity(loginIntent);
					finish();
				}
			}
		}else
		{		
			//获取首页热图回调
			if(211 == type)
			{
				GetWallData getWallData = (GetWallData)map.get("data");
				// Only type 211 results reach here. Non-null data is stored, announced with the
				// hot-photo-wall update broadcast, used to save the theme ID when its result is
				// "0", and then leads to the main screen. Null data shows the result_code_505
				// toast and leaves the user on this screen.
				if( getWallData != null )
				{
					mApp.SetGetWallData(getWallData);
					//发布消息通知主界面GetWall请求完成
					Intent updateHotPhotoWallIntent = new Intent("com.jalmetec.mioshow.intent.action.UPDATE_HOT_PHOTO_WALL");
					sendBroadcast(updateHotPhotoWallIntent);
					
					//设置主题
					if(getWallData.getTheme()!=null){
						if(getWallData.getTheme().getResult().equals("0")){
							Setting.setNewThemeSharedPreferences(this,getWallData.getTheme().getId());
						}
					}
					if( mApp.GetUser().getUser_id() != null && mApp.GetUser().getIs_login().equals("1") ){
						mApp.SetLoginState(MioshowApplication.E_LOGIN_STATUS.STATUS_LOGGED);
					}
					startMioshow();
				}else
				{
					Toast.makeText(this, getString(R.string.result_code_505), Toast.LENGTH_LONG).show();
				}
			}	
		}
	}
	private void startMioshow(){
		LogUtil.d("startMioshow() called~~");
		Intent intent = new Intent(this,mioshow.class);
		startActivity(intent);
		// Finishing after starting mioshow keeps this welcome screen out of the back stack.
		finish();
	}
	/* (non-Javadoc)
	 * @see com.jalmetec.mioshow.activity.UIActivity#onResume()
	 */
	@Override
	protected void onResume() {
		super.onResume();
	}
	 /**
	 * 处理返回按钮事件
     *
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch(keyCode){
        case KeyEvent.KEYCODE_BACK:
			// Back asks for confirmation; OK finishes the activity, and Cancel, with no listener,
			// only dismisses the dialog. The key is consumed either way.
			String msg = getString(R.string.quit_dia_msg);
			new AlertDialog.Builder(this)
			.setIcon(R.drawable.dialog_icon_confirm)
			.setTitle(getString(R.string.quit_dia_title))
			.setMessage(msg)
			.setPositiveButton(getString(R.string.ok), 
					new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog,
						int which) {
					finish();		//退出程序
				}
			})
			.setNegativeButton(getString(R.string.cancel), 
					null)
		  .show();//创建提示框
            return true;
        // The Menu key is consumed on both down and up, so it never reaches the base class.
        case KeyEvent.KEYCODE_MENU:
            return true;

        }
        return super.onKeyDown(keyCode, event);
    }
	/* (non-Javadoc)
	 * @see android.app.Activity#onKeyUp(int, android.view.KeyEvent)
	 */
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		switch(keyCode)
		{
		case KeyEvent.KEYCODE_MENU:
			return true;
		}
		return super.onKeyUp(keyCode, event);
	}
	/* (non-Javadoc)
	 * @see com.jalmetec.mioshow.activity.UIActivity#OnPrepareFinishMyself()
	 */
	@Override
	protected boolean OnPrepareFinishMyself() {
		return true;
	}
	/* (non-Javadoc)
	 * @see com.jalmetec.mioshow.activity.UIActivity#RegisterEvent()
	 */
	@Override
	protected void RegisterEvent() {
		IntentFilter i = new IntentFilter();
		i.addAction("com.jalmetec.mioshow.intent.action.sLOGIN_FAILED");
		i.addAction("com.jalmetec.mioshow.intent.action.sLOGIN_SUCC");
		registerReceiver(mMessageReceiver,i);
	}
	/* (non-Javadoc)
	 * @see com.jalmetec.mioshow.activity.UIActivity#OnBroadCastReceive(android.content.Context, android.content.Intent)
	 */
	@Override
	protected void OnBroadCastReceive(Context context, Intent intent) {
		super.OnBroadCastReceive(context, intent);
		String action = intent.getAction();
		// Success and failure are treated alike: either way the wall data is requested, so the
		// welcome screen moves on whatever the login result.
		if(action.equals("com.jalmetec.mioshow.intent.action.sLOGIN_SUCC")
				|| action.equals("com.jalmetec.mioshow.intent.action.sLOGIN_FAILED"))
		{
			getHotPhoto();
		}
	}
	/* (non-Javadoc)
	 * @see android.app.Activity#onDestroy()
	 */
	@Override
	protected void onDestroy() {
		if(mGetWallTaskID != null)
			MioshowProtocalManager.getInstance().DeleteTask(mGetWallTaskID);
		super.onDestroy();
	}
    /* (non-Javadoc)
	 * @see android.app.Activity#onPause()
	 */
	@Override
	protected void onPause() {
		super.onPause();
		mAd.stop();
	}
	
	private void CreateDir(){
		if ( FileUtil.getInstance().haveSD() ) {
			FileUtil.mkdir("/sdcard/.mioshow/");
			FileUtil.mkdir("/sdcard/MioShow/"); 
			FileUtil.mkdir("/sdcard/.mioshow/head/");
			FileUtil.mkdir("/sdcard/.mioshow/zoomin/");
			FileUtil.mkdir("/sdcard/.mioshow/zoomout/");
			FileUtil.mkdir("/sdcard/.mioshow/dispose/");
			FileUtil.mkdir("/sdcard/.mioshow/speceffect/");
			
			FileUtil.mkdir("/sdcard/.mioshow/speceffect/adorm/");
			FileUtil.mkdir("/sdcard/.mioshow/speceffect/foam/");
			FileUtil.mkdir("/sdcard/.mioshow/speceffect/pic/");
			
			FileUtil.mkdir("/sdcard/.mioshow/theme/");
			FileUtil.mkdir("/sdcard/.mioshow/theme/adorm/");
			FileUtil.mkdir("/sdcard/.mioshow/theme/foam/");
			FileUtil.mkdir("/sdcard/.mioshow/theme/pic/");
			
			FileUtil.mkdir("/sdcard/.mioshow/specimg/");
			FileUtil.mkdir("/sdcard/.mioshow/themeimg/");
			FileUtil.mkdir("/sdcard/.mioshow/version/");

			// Bytes are converted to megabytes by integer division; for example 15,728,640 bytes
			// gives 15, which is under 20 and shows the low-memory tip.
			long sdSize = FileUtil.getInstance().getSDSize()/1024/1024;
			if( sdSize  < 20 ){
				Toast.makeText(this,getText(R.string.memory_tips), Toast.LENGTH_SHORT).show();
			}
		}else{
			// Without SD storage no directory is created and only a toast is shown.
			Toast.makeText(this, getString(R.string.sd_exsit), Toast.LENGTH_SHORT).show();
		}
	}
	/**
	 * Runs on the Timer's own thread, so it touches no view and only posts START_LOAGING_ANIM to
	 * mHandler.
	 */
	private class AnimationTimer extends TimerTask {
		public AnimationTimer(){}
		@Override
		public void run() {
			mHandler.sendEmptyMessage(START_LOAGING_ANIM);
			// One-shot task: it cancels itself and its timer after posting once.
			cancel();
			mTimer.cancel();
		}
	}
}
