/*
 * Base activity for the app's screens: it logs each lifecycle step, tracks whether the screen is
 * in the foreground, and closes itself when certain app broadcasts arrive. In onCreate it builds a
 * bottom popup menu, which the menu key opens and whose items either go to a listener set with
 * SetMenuListen or open other screens. The broadcast receiver is registered in onCreate and
 * unregistered in onDestroy. It also turns raw error text into localized messages and walks the
 * weibo binding steps: StartBindWeibo picks the provider in ConfigUtil, and SaveWeiboBindFlag and
 * GetWeiboType later read that choice back.
 */
package com.jalmetec.mioshow.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.jalmetec.mioshow.MioshowApplication;
import com.jalmetec.mioshow.R;
import com.jalmetec.mioshow.adapter.UserDAO;
import com.jalmetec.mioshow.interfaces.IMenuListener;
import com.jalmetec.mioshow.oauth.utils.ConfigUtil;
import com.jalmetec.mioshow.util.LogUtil;

public abstract class UIActivity extends Activity {

	/**
	 * Set true in onResume and false in onPause; the sOOM broadcast finishes the activity only
	 * while this is false.
	 */
	protected boolean misForeground;
	protected MioshowApplication mApp;
	/**
	 * Request code used when starting AuthorizationAct, so subclasses can recognise its result in
	 * onActivityResult.
	 */
	protected final int RQ_CODE_AUTH = 1000;
	protected final int RQ_CODE_MSN = 1001;
	protected final int RESULT_WEIBO_ERROR = -5;
	private LayoutInflater mMenuInflater;
	private PopupWindow mMenuPopupWindow;
	/**
	 * Starts true so the first menu key-up opens the popup; onKeyDown sets it again and onKeyUp
	 * clears it after showing the menu.
	 */
	private boolean isMenuKeyDown = true;
	/**
	 * Inflated popup content; the setMenu*ItemEnable methods look their views up here, so they
	 * work only after initMenuPopupWindow has run.
	 */
	private View layout;
	/**
	 * Receives the edit, top and update menu clicks; stays null until SetMenuListen is called, and
	 * those clicks do nothing then.
	 */
	private IMenuListener mMenuListener;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mApp = (MioshowApplication) getApplication();
		// The hash code in each lifecycle log tells apart several instances of the same activity
		// class.
		LogUtil.i(new StringBuilder(getClass().toString()).append(" hashcode: ").append(hashCode()).append(" onCreate").toString());
		initMenuPopupWindow();
		// edit item is disabled by default, top and update items are enabled
		setMenuEditItemEnable(false);
		setMenuTopItemEnable(true);
		setMenuUpdateItemEnable(true);
		// Registered here and unregistered in onDestroy, so the receiver lives exactly as long as
		// the activity.
		RegisterEvent();
	}

	@Override
	protected void onDestroy() {
		LogUtil.i(new StringBuilder(getClass().toString()).append(" hashcode: ").append(hashCode()).append(" onDestroy").toString());
		unregisterReceiver(mMessageReceiver);
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		// Cleared before super.onPause so a sOOM broadcast that arrives from now on finishes this
		// paused screen.
		misForeground = false;
		LogUtil.i(new StringBuilder(getClass().toString()).append(" hashcode: ").append(hashCode()).append(" onPause").toString());
		super.onPause();
	}

	@Override
	protected void onResume() {
		LogUtil.i(new StringBuilder(getClass().toString()).append(" hashcode: ").append(hashCode()).append(" onResume").toString());
		misForeground = true;
		super.onResume();
	}

	@Override
	protected void onStart() {
		LogUtil.i(new StringBuilder(getClass().toString()).append(" hashcode: ").append(hashCode()).append(" onStart").toString());
		super.onStart();
	}

	@Override
	protected void onStop() {
		LogUtil.i(new StringBuilder(getClass().toString()).append(" hashcode: ").append(hashCode()).append(" onStop").toString());
		super.onStop();
	}

	protected void RegisterEvent() {
		IntentFilter i = new IntentFilter();
		// FINISH is sent by the quit dialog and reaches every open screen; sFINISHMYSELF and sOOM
		// come from code elsewhere in the app.
		i.addAction("com.jalmetec.mioshow.intent.action.FINISH");
		i.addAction("com.jalmetec.mioshow.intent.action.sFINISHMYSELF");
		i.addAction("com.jalmetec.mioshow.intent.action.sOOM");
		registerReceiver(mMessageReceiver, i);
	}
	
	protected void OnBindSuccess(){
		
	}

	/**
	 * Subclasses can veto a close by making OnPrepareFinish or OnPrepareFinishMyself return true.
	 * For sOOM, a paused screen finishes and the visible one stays. An intent with a null action
	 * would throw here.
	 */
	protected void OnBroadCastReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (action.equals("com.jalmetec.mioshow.intent.action.FINISH")) {
			if (OnPrepareFinish() == false)
				finish();
		} else if (action.equals("com.jalmetec.mioshow.intent.action.sFINISHMYSELF")) {
			if (OnPrepareFinishMyself() == false)
				finish();
		} else if (action.equals("com.jalmetec.mioshow.intent.action.sOOM") && (!misForeground))
			finish();
	};

	protected boolean OnPrepareFinish() {
		return false;
	}

	protected boolean OnPrepareFinishMyself() {
		return false;
	}

	protected void ShowNetSetting() {
		Intent intent = new Intent();
		ComponentName comp = new ComponentName("com.android.settings",
				"com.android.settings.WirelessSettings");
		// The flag clears the settings screen from the task when the task is reset. The call goes
		// through the overridden startActivity below, so the fade transition is used.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
		intent.setComponent(comp);
		startActivity(intent);
	}

	/**
	 * The checks run in order and the first match wins, and matching is case-sensitive. For
	 * example, "java.net.SocketTimeoutException: Read timed out" becomes network_time_out, and
	 * "java.io.EOFException" misses the IOException check but hits "java.io.", giving
	 * file_not_found_exception. Text that matches nothing is returned unchanged. errMsg must not
	 * be null because contains is called on it.
	 */
	public String FormatErrorMsg(String errMsg) {
		LogUtil.d(errMsg);
		if (errMsg.contains("SocketTimeoutException")
				|| errMsg.contains("timed out"))
			errMsg = getString(R.string.network_time_out);
		else if (errMsg.contains("refused")
				|| errMsg.contains("reset by peer"))
			errMsg = getString(R.string.network_refused);
		else if (errMsg.contains("unreachable")
				|| errMsg.contains("no route"))
			errMsg = getString(R.string.network_unreachable);
		else if (errMsg.contains("IOException"))
			errMsg = getString(R.string.network_unreachable);
		else if (errMsg.contains("<html>"))
			errMsg = getString(R.string.server_exception);
		else if (errMsg.contains("FileNotFoundException"))
			errMsg = getString(R.string.file_not_found_exception);
		else if (errMsg.contains("java.io."))
			errMsg = getString(R.string.file_not_found_exception);
		else if (errMsg.contains("faultcode:"))
			errMsg = getString(R.string.msn_login_failed);
		else if (errMsg.contains("MSN Error:"))
			errMsg = getString(R.string.msn_error);

		return errMsg;
	}

	protected void showErrorDialog(String title, String errMsg, String btnString) {
		// title and btnString do not affect the output; only the formatted message is shown, as a
		// short toast.
		Toast.makeText(this, FormatErrorMsg(errMsg), Toast.LENGTH_SHORT).show();
	}

	private void initMenuPopupWindow() {
		mMenuInflater = (LayoutInflater) this
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		layout = mMenuInflater.inflate(R.layout.menu_popupwindow, null);
		mMenuPopupWindow = new PopupWindow(layout, LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		// Being focusable lets the popup take key events. Setting a background drawable lets it
		// close on outside touches and the back key.
		mMenuPopupWindow.setFocusable(true);
		mMenuPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		LinearLayout editLL = (LinearLayout) layout
				.findViewById(R.id.menu_item_edit);
		editLL.setOnClickListener(onMenuItemClick);
		LinearLayout topLL = (LinearLayout) layout
				.findViewById(R.id.menu_item_top);
		topLL.setOnClickListener(onMenuItemClick);
		LinearLayout updateLL = (LinearLayout) layout
				.findViewById(R.id.menu_item_update);
		updateLL.setOnClickListener(onMenuItemClick);
		
		LinearLayout findFriendLL = (LinearLayout) layout
				.findViewById(R.id.menu_item_find_friend);
		findFriendLL.setOnClickListener(onMenuItemClick);
		LinearLayout adminLL = (LinearLayout) layout
				.findViewById(R.id.menu_item_admin);
		adminLL.setOnClickListener(onMenuItemClick);
		LinearLayout quitLL = (LinearLayout) layout
				.findViewById(R.id.menu_item_quit);
		quitLL.setOnClickListener(onMenuItemClick);

		LinearLayout menu = (LinearLayout) layout
				.findViewById(R.id.menu_popupwindow);
		// Without focus in touch mode the menu layout would not receive the menu key while the
		// popup has focus.
		menu.setFocusableInTouchMode(true);
		// pressing the menu key while the popup is showing closes it
		menu.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				boolean flag = false;

				if ((keyCode == KeyEvent.KEYCODE_MENU)
						&& mMenuPopupWindow.isShowing()) {
					mMenuPopupWindow.dismiss();
					flag = true;
				}
				return flag;
			}
		});
	}
	
	private void exit() {
		String msg;
		// The isUpdatingApk flag only changes the wording of the confirmation message.
		if (mioshow.isUpdatingApk) {
			msg = getString(R.string.quit_dia_msg_on_updating_apk);
		} else {
			msg = getString(R.string.quit_dia_msg);
		}
		new AlertDialog.Builder(UIActivity.this)
				.setIcon(R.drawable.dialog_icon_confirm)
				.setTitle(getString(R.string.quit_dia_title))
				.setMessage(msg)
				.setPositiveButton(getString(R.string.ok),
						new android.content.DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// The broadcast also reaches this activity's own receiver; the
								// direct finish() still closes this screen if OnPrepareFinish
								// returns true.
								Intent i = new Intent("com.jalmetec.mioshow.intent.action.FINISH");
								sendBroadcast(i);
								finish();
							}
						}).setNegativeButton(getString(R.string.cancel), null)
				.show();
	}
	
	protected void onFindFriendClick(){
		startActivity(new Intent(this, SearchActivity.class));
	}
	
	/**
	 * The container, its icon and its text are all set so the three views share one enabled state.
	 * A disabled container gets no clicks, so onMenuItemClick never sees it.
	 */
	public void setMenuEditItemEnable(boolean isEnable) {
		LinearLayout editLL = (LinearLayout) layout
				.findViewById(R.id.menu_item_edit);
		editLL.setEnabled(isEnable);
		
		ImageView editIcon = (ImageView) layout.findViewById(R.id.menu_item_edit_icon);
		editIcon.setEnabled(isEnable);
		
		TextView editText = (TextView) layout.findViewById(R.id.menu_item_edit_text);
		editText.setEnabled(isEnable);
	}
	
	public void setMenuTopItemEnable(boolean isEnable) {
		LinearLayout topLL = (LinearLayout) layout
				.findViewById(R.id.menu_item_top);
		topLL.setEnabled(isEnable);
		
		ImageView topIcon = (ImageView) layout.findViewById(R.id.menu_item_top_icon);
		topIcon.setEnabled(isEnable);
		
		TextView topText = (TextView) layout.findViewById(R.id.menu_item_top_text);
		topText.setEnabled(isEnable);
	}
	
	public void setMenuUpdateItemEnable(boolean isEnable) {
		LinearLayout updateLL = (LinearLayout) layout
				.findViewById(R.id.menu_item_update);
		updateLL.setEnabled(isEnable);
		
		ImageView updateIcon = (ImageView) layout.findViewById(R.id.menu_item_update_icon);
		updateIcon.setEnabled(isEnable);
		
		TextView updateText = (TextView) layout.findViewById(R.id.menu_item_update_text);
		updateText.setEnabled(isEnable);
	}
	
	public void setMenuFindFriendItemEnable(boolean isEnable) {
		LinearLayout findFriendLL = (LinearLayout) layout
				.findViewById(R.id.menu_item_find_friend);
		findFriendLL.setEnabled(isEnable);
		
		ImageView findFriendIcon = (ImageView) layout.findViewById(R.id.menu_item_find_friend_icon);
		findFriendIcon.setEnabled(isEnable);
		
		TextView findFriendText = (TextView) layout.findViewById(R.id.menu_item_find_friend_text);
		findFriendText.setEnabled(isEnable);
	}
	
	public void setMenuAdminItemEnable(boolean isEnable) {
		LinearLayout adminLL = (LinearLayout) layout
				.findViewById(R.id.menu_item_admin);
		adminLL.setEnabled(isEnable);
		
		ImageView adminIcon = (ImageView) layout.findViewById(R.id.menu_item_admin_icon);
		adminIcon.setEnabled(isEnable);
		
		TextView adminText = (TextView) layout.findViewById(R.id.menu_item_admin_text);
		adminText.setEnabled(isEnable);
	}

	/**
	 * Every branch ends by dismissing the popup, including quit, whose confirmation dialog is
	 * shown separately. Ids not listed here only close the popup.
	 */
	View.OnClickListener onMenuItemClick = new View.OnClickListener() {

		public void onClick(View v) {
			int iId = v.getId();

			switch (iId) {
			case R.id.menu_item_edit:
				if (mMenuListener != null){
					mMenuListener.onEditItemClick();
				}
				
				break;
			case R.id.menu_item_top:
				if (mMenuListener != null){
					mMenuListener.onTopItemClick();
				}	
				
				break;
			case R.id.menu_item_update:
				if (mMenuListener != null){
					mMenuListener.onUpdateItemClick();
				}	
				
				break;
				
			case R.id.menu_item_admin:
				// Like find friend, this goes through the overridden startActivity, so it gets the
				// fade transition.
				Intent settingIntent = new Intent(UIActivity.this,MoreActivity.class);
				startActivity(settingIntent);
				break;
				
			case R.id.menu_item_find_friend:
				onFindFriendClick();
				break;
				
			case R.id.menu_item_quit:
				exit();
				break;
			}

			mMenuPopupWindow.dismiss();
		}

	};

	public MessageReceiver mMessageReceiver = new MessageReceiver();

	/**
	 * As a non-static inner class it can hand every broadcast to the enclosing activity's
	 * OnBroadCastReceive, which subclasses may override.
	 */
	public class MessageReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			OnBroadCastReceive(context, intent);
		}
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
		Toast.makeText(this, "onLowMemory" + this.toString(), Toast.LENGTH_LONG).show();
	}

	// the menu popup only opens when the matching key-down reached this activity
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Clearing the flag stops a second key-up without a new key-down from reopening the menu.
		if ((keyCode == KeyEvent.KEYCODE_MENU) && isMenuKeyDown) {
			showMenuPopupwindow();
			isMenuKeyDown = false;

			return true;
		} else {
			return super.onKeyUp(keyCode, event);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Any key-down re-arms the menu, not only the menu key.
		isMenuKeyDown = true;

		return super.onKeyDown(keyCode, event);
	}

	private void showMenuPopupwindow() {
		InputMethodManager im = (InputMethodManager) this
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		View vFocus = this.getCurrentFocus();

		// The soft keyboard is hidden first so it doesn't cover the popup at the bottom of the
		// screen.
		if (im != null && vFocus != null) {
			im.hideSoftInputFromWindow(
					vFocus.getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
		}

		// Every subclass layout needs a view with id root as the anchor; the popup is centred
		// horizontally at the bottom.
		mMenuPopupWindow.showAtLocation((View) this.findViewById(R.id.root),
				Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}
	
	public void SetMenuListen(IMenuListener listener){
		mMenuListener = listener;
	}
	
	@Override
	public void startActivity(Intent intent) {
		// A negative request code means no result comes back, so this acts like a plain start but
		// lets every start share the fade and hold animations.
		startActivityForResult(intent, -1);
		overridePendingTransition(R.anim.fade, R.anim.hold);
	}
	
	public void finish1(){
		finish();
	}
	
	/**
	 * curWeibo must not be null. A name outside the five listed is still stored as the current
	 * weibo, but no provider data is initialised for it.
	 */
	protected void StartBindWeibo(String curWeibo){
		ConfigUtil conf = ConfigUtil.getInstance();
		conf.setCurWeibo(curWeibo);
		if (curWeibo.equals("sina"))
			conf.initSinaData();
		else if (curWeibo.equals("qq"))
			conf.initQqData();
		else if (curWeibo.equals("sohu"))
			conf.initSohuData();
		else if (curWeibo.equals("wangyi"))
			conf.initWangyiData();
		else if (curWeibo.equals("renren"))
			conf.initRenrenData();
		
		final Intent intent = new Intent(UIActivity.this, AuthorizationAct.class);
		new AlertDialog.Builder(UIActivity.this)
				.setTitle(getString(R.string.sina_auth_nofity_title))
				.setMessage(getString(R.string.sina_auth_notify_content))
				.setIcon(R.drawable.dialog_icon_notify)
				.setPositiveButton(R.string.sina_auth_btn,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								// The result arrives in the subclass's onActivityResult under
								// RQ_CODE_AUTH.
								startActivityForResult(intent, RQ_CODE_AUTH);
							}
						}).setNegativeButton(R.string.cancel, null).show();
	}
	
	/**
	 * The provider comes from the ConfigUtil choice made in StartBindWeibo. The whole user is
	 * saved through UserDAO.AddUser even when the type matches none of the names and no flag
	 * changed.
	 */
	protected void SaveWeiboBindFlag(String sFlag){
		String sWeiboType = ConfigUtil.getInstance().getCurWeibo();
		if (sWeiboType.equals("sina"))
			mApp.GetUser().setIs_sina_bind(sFlag);
		else if (sWeiboType.equals("qq"))
			mApp.GetUser().setIs_qq_bind(sFlag);
		else if (sWeiboType.equals("sohu"))
			mApp.GetUser().setIs_sohu_bind(sFlag);
		else if (sWeiboType.equals("wangyi"))
			mApp.GetUser().setIs_wangyi_bind(sFlag);
		else if (sWeiboType.equals("renren"))
			mApp.GetUser().setIs_renren_bind(sFlag);
		UserDAO ud = new UserDAO(this);
		ud.AddUser(mApp.GetUser());
	}
	/**
	 * Maps the current provider name to a numeric string code, for example "renren" gives "4".
	 * Unknown names give "0".
	 */
	protected String GetWeiboType(){
		String sWeiboType = ConfigUtil.getInstance().getCurWeibo();
		String sType = "0";
		if (sWeiboType.equals("sina"))
			sType = "1";
		else if (sWeiboType.equals("qq"))
			sType = "2";
		else if (sWeiboType.equals("renren"))
			sType = "4";
		else if (sWeiboType.equals("sohu"))
			sType = "6";
		else if (sWeiboType.equals("wangyi"))
			sType = "7";
		return sType;
	}
}
