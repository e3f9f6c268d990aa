package com.jalmetec.mioshow.services;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.jalmetec.mioshow.Globals;
import com.jalmetec.mioshow.MioshowApplication;
import com.jalmetec.mioshow.R;
import com.jalmetec.mioshow.activity.PushRecommendActivity;
import com.jalmetec.mioshow.activity.mioshow;
import com.jalmetec.mioshow.adapter.DbUser;
import com.jalmetec.mioshow.beans.GetAllMessageNumData;
import com.jalmetec.mioshow.interfaces.ICallBack;
import com.jalmetec.mioshow.interfaces.I_BROADCAST_EVENT;
import com.jalmetec.mioshow.manager.MioshowProtocalManager;
import com.jalmetec.mioshow.util.LogUtil;
import com.jalmetec.mioshow.util.Setting;
import com.jalmetec.mioshow.util.Util;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Runs from MioshowApplication.StartLogin until Logout. Started while logged out, it logs the
 * stored user in and reports sLOGIN_SUCC or sLOGIN_FAILED, which Main waits for. Logged in, it
 * asks for the new message counts at once and again each time the alarm fires, keeps them in the
 * application, tells the main screen and posts the notifications; every UPLOAD_CONTACT_FREQUENCY
 * it also hands the phone's contacts to the server, which recommends the registered ones.
 */
public class MioshowService extends Service implements ICallBack {

	private MioshowApplication mApp;
	private MioshowAlarm mAlarm;
	private String mTaskID = null;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		mApp = (MioshowApplication) getApplication();
		mAlarm = new MioshowAlarm(this, AlarmReceiver.class);
	}

	/**
	 * Called by StartLogin and by every firing of the alarm. While a login is on its way
	 * (STATUS_LOGGING) nothing more is sent.
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Only the first call registers; later ones ask for the state already set.
		mAlarm.registerAlarm(MioshowAlarm.State.LOW);
		if (mApp.isLogined()) {
			getAllMessageNum();
		} else if (mApp.GetLoginState() == MioshowApplication.E_LOGIN_STATUS.STATUS_LOGOUT) {
			mApp.SetLoginState(MioshowApplication.E_LOGIN_STATUS.STATUS_LOGGING);
			DbUser user = mApp.GetUser();
			mTaskID = MioshowProtocalManager.getInstance().Login(mApp, this, user.getUser_name(), user.getPassword(),
					null, null, null, Setting.getIMSI(this), null, null, Setting.getPLMN(this));
		}
		return START_STICKY;
	}

	/**
	 * A reply still on its way is dropped, so nothing is counted or posted after logout.
	 */
	@Override
	public void onDestroy() {
		mAlarm.cancelAlarm();
		if (mTaskID != null)
			MioshowProtocalManager.getInstance().CancelTask(mTaskID);
		super.onDestroy();
	}

	private void getAllMessageNum() {
		mTaskID = MioshowProtocalManager.getInstance().GetAllMessageNum(mApp, this, mApp.GetUser().getUser_id());
		postAddressList();
	}

	/**
	 * The phone's contacts go to the server once UPLOAD_CONTACT_FREQUENCY has passed since the last
	 * upload it took.
	 */
	private void postAddressList() {
		if (System.currentTimeMillis() - Setting.getLastTimeOfUploadContactsSharedPreferences(this) >= Setting.UPLOAD_CONTACT_FREQUENCY) {
			HashMap<String, String> contacts = new HashMap<String, String>();
			Util.setContactList(this, contacts);
			if (contacts.size() > 0) {
				MioshowProtocalManager.getInstance().PostAddressList(mApp, this, mApp.GetUser().getUser_id(), null,
						new JSONObject(contacts).toString());
			}
		}
	}

	public void doCallBack(Map<String, Object> map) {
		int type = (Integer) map.get("type");
		boolean bSucc = ((String) map.get("errno")).equals("0");
		if (2211 == type) {
			// The contact upload runs beside the request that mTaskID names.
			if (bSucc)
				Setting.setLastTimeOfUploadContactsSharedPreferences(this, System.currentTimeMillis());
			return;
		}
		mTaskID = null;
		if (120 == type) {
			if (bSucc) {
				mApp.SetLoginState(MioshowApplication.E_LOGIN_STATUS.STATUS_LOGGED);
				sendBroadcast(new Intent(I_BROADCAST_EVENT.sLOGIN_SUCC));
				getAllMessageNum();
			} else {
				LogUtil.w("auto login failed: " + map.get("data"));
				mApp.SetLoginState(MioshowApplication.E_LOGIN_STATUS.STATUS_LOGOUT);
				sendBroadcast(new Intent(I_BROADCAST_EVENT.sLOGIN_FAILED));
			}
		} else if (2221 == type && bSucc) {
			onGetAllMessageNum((GetAllMessageNumData) map.get("data"));
		}
	}

	private void onGetAllMessageNum(GetAllMessageNumData data) {
		mApp.setnNewDynamicNum(toNumber(data.getDynamic_number()));
		sendBroadcast(new Intent(Globals.MX_DYNAMIC_NUMBER));
		mApp.showNotification(mApp.getnNewDynamicNum(), R.id.new_dynamic_notification_id, mioshow.class, null);

		mApp.setnNewPriMsgNum(toNumber(data.getPrivate_number()));
		mApp.setnNewSysMsgNum(toNumber(data.getMessage_number()));
		sendBroadcast(new Intent(Globals.MX_UPDATA_MESSAGE_NUMBER));
		if (mApp.isShowNewMessagesNum()) {
			mApp.showNotification(mApp.getnMessageNum(), R.id.new_message_notification_id, mioshow.class, null);
		}

		// A user recommended to this one comes as a nickname; the notification opens the list
		String nickname = data.getRecommend_nickname();
		if (nickname != null && nickname.length() > 0) {
			mApp.showNotification(0, R.id.recommend_user_notification_id, PushRecommendActivity.class, nickname);
		}
	}

	/**
	 * The counts come as text; a missing one counts as none.
	 */
	private static int toNumber(String number) {
		try {
			return Integer.parseInt(number);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/**
	 * Target of the alarm: each firing hands the next poll to the service.
	 */
	public static class AlarmReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			context.startService(new Intent(context, MioshowService.class));
		}
	}
}
