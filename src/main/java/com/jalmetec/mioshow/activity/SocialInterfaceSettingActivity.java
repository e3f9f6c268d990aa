/*
 * Lets the user bind or unbind Sina, QQ and Renren accounts, each with one button that shows
 * orange "off" when bound and green "on" when not. At startup the stored OAuth record decides each
 * bound flag and button. A click on an unbound button starts the bind flow, and a successful auth
 * result sends BindAccount. A click on a bound button sends CancelBindAccount and shows unbound at
 * once. Server replies come back through doCallBack, keyed by type 263 (bind) or 265 (cancel): a
 * failure puts the button back, and a successful cancel clears the stored credentials for that
 * platform.
 */
package com.jalmetec.mioshow.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.jalmetec.mioshow.R;
import com.jalmetec.mioshow.adapter.DbUserOAuth;
import com.jalmetec.mioshow.interfaces.ICallBack;
import com.jalmetec.mioshow.manager.MioshowProtocalManager;
import com.jalmetec.mioshow.oauth.utils.ConfigUtil;
import com.jalmetec.mioshow.util.LogUtil;
import com.jalmetec.mioshow.util.OAuthConstant;
import com.renren.api.connect.android.Renren;

import java.util.LinkedList;
import java.util.Map;

public class SocialInterfaceSettingActivity extends UIActivity implements View.OnClickListener, ICallBack {
	private Button mSinaOnOffBtn;
	private Button mQqOnOffBtn;
	private Button mRenrenOnOffBtn;
	private Button mIVReturnBtn;
	/**
	 * Each flag matches what its button shows, and the click handlers read it to choose between
	 * binding and cancelling.
	 */
	private boolean bSinaBind;
	private boolean bQqBind;
	private boolean bRenrenBind;
	// Cancels are answered in the order they are sent, so each reply takes the oldest type.
	private final LinkedList<String> mCancelWeiboTypes = new LinkedList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.social_interface_setting);
		initViews();
	}

	/**
	 * A platform counts as bound only when both its key and its secret are non-null; if
	 * GetDbUserOAuthInfo returns null, all three buttons start unbound.
	 */
	private void initViews() {
		mIVReturnBtn = (Button) findViewById(R.id.btn_return);
		mIVReturnBtn.setOnClickListener(this);
		mSinaOnOffBtn = (Button) findViewById(R.id.btn_on_off);
		mSinaOnOffBtn.setOnClickListener(this);
		mQqOnOffBtn = (Button) findViewById(R.id.btn_on_qq_off);
		mQqOnOffBtn.setOnClickListener(this);
		mRenrenOnOffBtn = (Button) findViewById(R.id.btn_on_renren_off);
		mRenrenOnOffBtn.setOnClickListener(this);
		// 是否绑定了账号，分别更新sina，qq，renren
		DbUserOAuth doa = mApp.GetDbUserOAuthInfo();
		if (doa != null && doa.getSina_key() != null
				&& doa.getSina_secret() != null) {
			// 记录已经绑定
			bSinaBind = true;
			mSinaOnOffBtn.setBackgroundResource(R.drawable.btn_orange_selector);
			mSinaOnOffBtn.setText(R.string.social_interface_off);
		} else {
			// 记录没有绑定
			bSinaBind = false;
			mSinaOnOffBtn.setBackgroundResource(R.drawable.btn_green_selector);
			mSinaOnOffBtn.setText(R.string.social_interface_on);
		}
		if (doa != null && doa.getQq_key() != null
				&& doa.getQq_secret() != null) {
			// 记录已经绑定
			bQqBind = true;
			mQqOnOffBtn.setBackgroundResource(R.drawable.btn_orange_selector);
			mQqOnOffBtn.setText(R.string.social_interface_off);
		} else {
			// 记录没有绑定
			bQqBind = false;
			mQqOnOffBtn.setBackgroundResource(R.drawable.btn_green_selector);
			mQqOnOffBtn.setText(R.string.social_interface_on);
		}
		if (doa != null && doa.getRenren_key() != null
				&& doa.getRenren_secret() != null) {
			// 记录已经绑定
			bRenrenBind = true;
			mRenrenOnOffBtn
					.setBackgroundResource(R.drawable.btn_orange_selector);
			mRenrenOnOffBtn.setText(R.string.social_interface_off);
		} else {
			// 记录没有绑定
			bRenrenBind = false;
			mRenrenOnOffBtn.setBackgroundResource(R.drawable.btn_green_selector);
			mRenrenOnOffBtn.setText(R.string.social_interface_on);
		}
	}

	/**
	 * These lifecycle overrides only pass through to UIActivity, so all state is built once in
	 * onCreate.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	/**
	 * Dispatches by view id; any other id falls to the default case and does nothing.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_return: {
			finish();
			break;
		}
		case R.id.btn_on_off: {
			OnOffClicked();
			break;
		}
		case R.id.btn_on_renren_off: {
			OnOffRenrenClicked();
			break;
		}
		case R.id.btn_on_qq_off: {
			OnOffQqClicked();
			break;
		}
		default: {
			break;
		}
		}
	}

	/**
	 * Type codes used in these handlers are "1" for Sina, "2" for QQ and "4" for Renren; the same
	 * codes are matched in onActivityResult and doCallBack.
	 */
	private void OnOffClicked() {
		if (!bSinaBind)// bind sina weibo
		{
			StartBindWeibo("sina");
		} else {
			// cancel bind sina weibo account
			ConfigUtil.getInstance().setCurWeibo("sina");
			// The type is queued before the request is sent, so it is already waiting when the
			// matching 265 reply polls the queue.
			mCancelWeiboTypes.add("1");
			MioshowProtocalManager.getInstance().CancelBindAccount(mApp, this,
					mApp.GetUser().getUser_id(), "1");
			// The button is flipped to unbound before the server answers; a failed 265 reply flips
			// it back.
			bSinaBind = false;
			mSinaOnOffBtn.setBackgroundResource(R.drawable.btn_green_selector);
			mSinaOnOffBtn.setText(R.string.social_interface_on);
		}
	}

	private void OnOffQqClicked() {
		if (!bQqBind)
		{
			StartBindWeibo("qq");
		}
		else
		{
			ConfigUtil.getInstance().setCurWeibo("qq");
			mCancelWeiboTypes.add("2");
			MioshowProtocalManager.getInstance().CancelBindAccount(mApp, this,
					mApp.GetUser().getUser_id(), "2");
			bQqBind = false;
			mQqOnOffBtn.setBackgroundResource(R.drawable.btn_green_selector);
			mQqOnOffBtn.setText(R.string.social_interface_on);
		}
	}

	private void OnOffRenrenClicked()
	{
		if (!bRenrenBind)
		{
			StartBindWeibo("renren");
		}
		else
		{
			ConfigUtil.getInstance().setCurWeibo("renren");
			mCancelWeiboTypes.add("4");
			MioshowProtocalManager.getInstance().CancelBindAccount(mApp, this,
					mApp.GetUser().getUser_id(), "4");
			// Besides the server-side cancel, this logs the Renren SDK out on this device.
			Renren mRenren = new Renren("YOUR_RENREN_API_KEY", "YOUR_RENREN_SECRET","YOUR_RENREN_APP_ID", this);
			mRenren.logout(this);

			bRenrenBind = false;
			mRenrenOnOffBtn.setBackgroundResource(R.drawable.btn_green_selector);
			mRenrenOnOffBtn.setText(R.string.social_interface_on);
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful result for request RQ_CODE_AUTH is handled. The button turns orange before the
		// server replies to BindAccount; a failed 263 reply in doCallBack turns it back green.
		// Types "6" and "7" change no button, but BindAccount is still sent.
		if (RQ_CODE_AUTH == requestCode && resultCode == RESULT_OK) {
			// Example: if GetWeiboType returns "2", bQqBind becomes true and the QQ button turns
			// orange before BindAccount is sent.
			String sType = GetWeiboType();
			String sUserID = OAuthConstant.getInstance().getUser_id();
			boolean tembBind = true;
			Button temButton = null;
			if (sType.equals("1")) {
				bSinaBind = tembBind;
				temButton = mSinaOnOffBtn;
			} else if (sType.equals("2")) {
				bQqBind = tembBind;
				temButton = mQqOnOffBtn;
			} else if (sType.equals("4")) {
				bRenrenBind = tembBind;
				temButton = mRenrenOnOffBtn;
			} else if (sType.equals("6")) {
			} else if (sType.equals("7")) {
			}
			
			if(temButton != null)
			{
				temButton.setBackgroundResource(R.drawable.btn_orange_selector);
				temButton.setText(R.string.social_interface_off);
			}
			
			// The same OAuthConstant user id fills two arguments, and the token, token secret and
			// type go with it.
			MioshowProtocalManager.getInstance().BindAccount(mApp, this,
					mApp.GetUser().getUser_id(), mApp.GetUser().getUser_name(), sUserID, sUserID,
					OAuthConstant.getInstance().getToken(),
					OAuthConstant.getInstance().getTokenSecret(), sType);
		}
	}

	@Override
	public void doCallBack(Map<String, Object> map) {
		Button temButton = null;
		// The reply map must carry "type" as an Integer and "errno" as a String; errno "0" is
		// success and any other value is failure.
		int type = (Integer) map.get("type");
		String errno = (String) map.get("errno");
		if (!errno.equals("0")) {
			// 265: cancel bind account
			if (265 == type) {
				// The cancel already flipped the button to unbound, so a failed cancel restores
				// the bound state for the account whose cancel was sent.
				String sWeiboType = mCancelWeiboTypes.poll();
				if (sWeiboType.equals("1")) {
					bSinaBind = true;
					temButton = mSinaOnOffBtn;
				} else if (sWeiboType.equals("2")) {
					bQqBind = true;
					temButton = mQqOnOffBtn;
				} else if (sWeiboType.equals("4")) {
					bRenrenBind = true;
					temButton = mRenrenOnOffBtn;
				}
				temButton.setBackgroundResource(R.drawable.btn_orange_selector);
				temButton.setText(R.string.social_interface_off);
			// 263: bind account
			}else if (263 == type) {
				// A failed bind saves flag "0"; a successful bind saves "1".
				SaveWeiboBindFlag("0");
				LogUtil.i("Bind Weibo Is fail!");

				// The button to revert is found through GetWeiboType, so it must still return the
				// type of the bind attempt. Types "6" and "7" leave temButton null, and then no
				// button changes.
				String sType = GetWeiboType();
				if (sType.equals("1")) {
					bSinaBind = false;
					temButton = mSinaOnOffBtn;
				} else if (sType.equals("2")) {
					bQqBind = false;
					temButton = mQqOnOffBtn;
				} else if (sType.equals("4")) {
					bRenrenBind = false;
					temButton = mRenrenOnOffBtn;
				} else if (sType.equals("6")) {
				} else if (sType.equals("7")) {
				}
				if(temButton != null)
				{
					temButton.setBackgroundResource(R.drawable.btn_green_selector);
					temButton.setText(R.string.social_interface_on);
				}
			}
			// Every failure, for either type, ends with an error dialog that shows the reply's
			// "data" text.
			showErrorDialog(getString(R.string.error),
					(String) map.get("data"), getString(R.string.ok));
		} else {
			if (265 == type) {
				// A successful cancel also takes its type from the queue, so bind and cancel
				// replies stay in step only because cancels alone are queued.
				String sWeiboType = mCancelWeiboTypes.poll();
				DbUserOAuth doa = mApp.GetDbUserOAuthInfo();
				if (sWeiboType.equals("1")) {
					bSinaBind = false;
					temButton = mSinaOnOffBtn;
					// Setting the user's bind flag to "0" and nulling id, key and secret means
					// initViews will show this platform as unbound the next time the screen opens.
					mApp.GetUser().setIs_sina_bind("0");
					doa.setSina_id(null);
					doa.setSina_key(null);
					doa.setSina_secret(null);
				} else if (sWeiboType.equals("2")) {
					bQqBind = false;
					temButton = mQqOnOffBtn;
					mApp.GetUser().setIs_qq_bind("0");
					doa.setQq_id(null);
					doa.setQq_key(null);
					doa.setQq_secret(null);
				} else if (sWeiboType.equals("4")) {
					bRenrenBind = false;
					temButton = mRenrenOnOffBtn;
					mApp.GetUser().setIs_renren_bind("0");
					doa.setRenren_id(null);
					doa.setRenren_key(null);
					doa.setRenren_secret(null);
				}
				
				temButton
				.setBackgroundResource(R.drawable.btn_green_selector);
				temButton.setText(R.string.social_interface_on);
				
				// The OAuth record keeps the current user's id after a platform's fields are
				// cleared.
				doa.setUser_id(mApp.GetUser().getUser_id());
			}
			else if (263 == type) {
				// The button already shows bound from onActivityResult, so success only saves the
				// flag and logs.
				SaveWeiboBindFlag("1");
				LogUtil.i("Bind Weibo Is Success!");
			}
		}
	}

}
