/*
 * Lets the user find other users in several ways: free text, distance, phone contacts, or a linked
 * sina, qq, renren or MSN account. Most routes open UserListActivity with a bundle whose
 * USER_LIST_CATE extra picks the list mode and whose USER_LIST_UID extra carries the current user
 * id. The contact route reads the device contacts into a map and stores them on mApp as JSON. It
 * then calls MatchFriend, whose reply arrives in doCallBack; that method closes the progress
 * dialog and either shows an error or opens RegisteredContactListActivity. Networks with no stored
 * key and secret go through StartBindWeibo, and an MSN login goes through LoginMsnActivity;
 * onActivityResult picks up both on success and runs the match.
 */
package com.jalmetec.mioshow.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.jalmetec.mioshow.R;
import com.jalmetec.mioshow.Views.ImageEditText;
import com.jalmetec.mioshow.adapter.DbUserOAuth;
import com.jalmetec.mioshow.interfaces.ICallBack;
import com.jalmetec.mioshow.manager.MioshowProtocalManager;
import com.jalmetec.mioshow.oauth.utils.ConfigUtil;
import com.jalmetec.mioshow.util.LogUtil;
import com.jalmetec.mioshow.util.OAuthConstant;
import com.jalmetec.mioshow.util.Util;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SearchActivity extends UIActivity implements View.OnClickListener, ICallBack {
	/**
	 * Dialog id handled by onCreateDialog, which builds the indeterminate progress dialog shown
	 * during the contact search.
	 */
	private static final int DIALOG_NO_INTERMINATE = 0;

	private ImageView mIVSearchBtn;
	private ImageEditText mEditView;
	private Button mIVReturnBtn;
	
	private View mVSearchByContact;
	private View mVSearchByDistance;
	private View mVSearchByWeibo;
	private View mVSearchByRenren;
	private View mVSearchByQQ;
	private View mVSearchByMsn;
	
	/**
	 * Stays null until onCreateDialog first runs, so every cancel call checks for null first.
	 */
	private ProgressDialog mProgressDialog = null;
	/**
	 * Replaced with a fresh map on each contact search, so contacts from an earlier search never
	 * carry over.
	 */
	private HashMap<String, String> mContactsHashMap;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_friend);
		initViews();
	}

	private void initViews() {
		mEditView = (ImageEditText) findViewById(R.id.search_content);

		mIVSearchBtn = (ImageView) findViewById(R.id.IV_search_btn);
		mIVSearchBtn.setOnClickListener(this);

		mIVReturnBtn = (Button) findViewById(R.id.btn_return);
		mIVReturnBtn.setOnClickListener(this);
		
		mVSearchByContact = findViewById(R.id.RL_by_contact);
		mVSearchByContact.setOnClickListener(this);

		mVSearchByDistance = findViewById(R.id.RL_by_distance);
		mVSearchByDistance.setOnClickListener(this);

		mVSearchByWeibo = findViewById(R.id.RL_by_weibo);
		mVSearchByWeibo.setOnClickListener(this);

		mVSearchByRenren = findViewById(R.id.RL_by_renren);
		mVSearchByRenren.setOnClickListener(this);

		mVSearchByQQ = findViewById(R.id.RL_by_qq);
		mVSearchByQQ.setOnClickListener(this);
		
		mVSearchByMsn = findViewById(R.id.RL_by_msn);
		mVSearchByMsn.setOnClickListener(this);
		
		// Turns off the top and update menu items provided by the base class for this screen.
		setMenuTopItemEnable(false);
		setMenuUpdateItemEnable(false);
	}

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
	 * Sends each clickable view to its search route; ids that are not listed do nothing.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_return:
			finish();
			break;
		case R.id.RL_by_contact:
			// The dialog is shown before the work starts, so startGetRegisteredContactList can
			// cancel it when there are no contacts and doCallBack can cancel it when the reply
			// arrives.
			showDialog(DIALOG_NO_INTERMINATE);
			startGetRegisteredContactList();
			break;
		case R.id.RL_by_weibo:
			GetContactByWeibo();
			break;
		case R.id.RL_by_renren:
			GetContactByRenren();
			break;
		case R.id.RL_by_qq:
			GetContactByQQ();
			break;
		case R.id.IV_search_btn:
			SearchContact();
			break;
		case R.id.RL_by_distance:
			GetContactByDistance();
			break;
		case R.id.RL_by_msn:
			GetContactByMsn();
			break;
		default:
			break;

		}
	}

	/**
	 * An empty search text only shows a toast; any other text goes to UserListActivity as
	 * EXTRA_SEARCH_CONDITIONAL.
	 */
	private void SearchContact() {
		if (mEditView.GetContentText().length() == 0) {
			Toast.makeText(this, getString(R.string.search_content_empty_forbiden), Toast.LENGTH_SHORT).show();
		} else {
			Intent myConcernIntent = new Intent(this, UserListActivity.class);
			Bundle myConcernbl = new Bundle();
			myConcernbl
					.putString("com.jalmetec.mioshow.intent.extra.USER_LIST_CATE", "com.jalmetec.mioshow.intent.extra.USER_LIST_SEARCH_BY_CONDITION");
			myConcernbl.putString("com.jalmetec.mioshow.intent.extra.USER_LIST_UID", mApp.GetUser().getUser_id());

			myConcernbl.putString("com.jalmetec.mioshow.intent.extra.EXTRA_SEARCH_CONDITIONAL", mEditView.GetContentText());
			String nickname = null;
			if (nickname == null) {
				nickname = mApp.GetUser().getUser_id();
			}
			myConcernbl.putString("com.jalmetec.mioshow.intent.extra.USER_NICKNAME", nickname);
			myConcernIntent.putExtras(myConcernbl);
			startActivity(myConcernIntent);
		}
	}

	/**
	 * Shared by the sina, qq and renren routes; the intent does not name the network, so callers
	 * set ConfigUtil's current weibo before calling.
	 */
	private void MatchFriendByWeibo() {
		Intent myConcernIntent = new Intent(this, UserListActivity.class);
		Bundle myConcernbl = new Bundle();
		myConcernbl
				.putString("com.jalmetec.mioshow.intent.extra.USER_LIST_CATE", "com.jalmetec.mioshow.intent.extra.USER_LIST_SEARCH_BY_WEIBO");

		myConcernbl.putString("com.jalmetec.mioshow.intent.extra.USER_LIST_UID", mApp.GetUser().getUser_id());
		String nickname = null;
		if (nickname == null) {
			nickname = mApp.GetUser().getUser_id();
		}
		myConcernbl.putString("com.jalmetec.mioshow.intent.extra.USER_NICKNAME", nickname);
		myConcernIntent.putExtras(myConcernbl);
		startActivity(myConcernIntent);		
	}

	/**
	 * Both the key and the secret must be non-null for the account to count as bound; otherwise
	 * the binding flow runs instead of the match.
	 */
	private void GetContactByWeibo() {
		DbUserOAuth doa = mApp.GetDbUserOAuthInfo();
		if (doa != null && doa.getSina_key() != null && doa.getSina_secret() != null) {
			// Set before MatchFriendByWeibo because that method's intent holds no network name.
			ConfigUtil.getInstance().setCurWeibo("sina");
			MatchFriendByWeibo();
		} else {
			StartBindWeibo("sina");
		}
	}
	
	private void GetContactByQQ() {
		DbUserOAuth doa = mApp.GetDbUserOAuthInfo();
		if (doa != null && doa.getQq_key() != null && doa.getQq_secret() != null) {
			ConfigUtil.getInstance().setCurWeibo("qq");
			MatchFriendByWeibo();
		} else {
			StartBindWeibo("qq");
		}
	}

	private void GetContactByRenren() {
		DbUserOAuth doa = mApp.GetDbUserOAuthInfo();
		if (doa != null && doa.getRenren_key() != null && doa.getRenren_secret() != null) {
			ConfigUtil.getInstance().setCurWeibo("renren");
			MatchFriendByWeibo();
		} else {
			StartBindWeibo("renren");
		}
	}
	
	
	/**
	 * An MSN match needs a login. The login screen is started with request code RQ_CODE_MSN, which
	 * onActivityResult turns into the match on success.
	 */
	private void GetContactByMsn() {
		if (mApp.isbLodinMsn()) {
			MatchFriendByMsn();
		} else {
			Intent msnIntent = new Intent(this, LoginMsnActivity.class);
			startActivityForResult(msnIntent, RQ_CODE_MSN);
		}
	}
	
	/**
	 * Passes mApp's MSN account string as EXTRA_MSN_CONTACT_LIST, so it relies on a completed MSN
	 * login.
	 */
	private void MatchFriendByMsn() {
		Intent intent = new Intent(this, UserListActivity.class);
		Bundle myConcernbl = new Bundle();
		myConcernbl.putString("com.jalmetec.mioshow.intent.extra.USER_LIST_CATE",
				"com.jalmetec.mioshow.intent.extra.USER_LIST_SEARCH_BY_MSN");
		myConcernbl.putString("com.jalmetec.mioshow.intent.extra.USER_LIST_UID",
				mApp.GetUser().getUser_id());

		myConcernbl.putString("com.jalmetec.mioshow.intent.extra.EXTRA_MSN_CONTACT_LIST", mApp.getMsMsnAccounts());

		String nickname = null;
		if (nickname == null) {
			nickname = mApp.GetUser().getUser_id();
		}
		myConcernbl.putString("com.jalmetec.mioshow.intent.extra.USER_NICKNAME", nickname);
		intent.putExtras(myConcernbl);
		startActivity(intent);
	}
	
	/**
	 * The distance search needs no input; it sends only the category, the user id and the nickname
	 * extra.
	 */
	private void GetContactByDistance() {
		Intent myConcernIntent = new Intent(this, UserListActivity.class);
		Bundle myConcernbl = new Bundle();
		myConcernbl
				.putString("com.jalmetec.mioshow.intent.extra.USER_LIST_CATE", "com.jalmetec.mioshow.intent.extra.USER_LIST_SEARCH_BY_DISTANCE");
		myConcernbl.putString("com.jalmetec.mioshow.intent.extra.USER_LIST_UID", mApp.GetUser().getUser_id());

		String nickname = null;
		if (nickname == null) {
			nickname = mApp.GetUser().getUser_id();
		}
		myConcernbl.putString("com.jalmetec.mioshow.intent.extra.USER_NICKNAME", nickname);
		myConcernIntent.putExtras(myConcernbl);
		startActivity(myConcernIntent);
	}
	
	/**
	 * An empty contact map cancels the dialog and shows a toast, with no request sent. Otherwise
	 * the JSON is stored on mApp before getRegisteredContactList runs, because that method reads
	 * it back from mApp.
	 */
	public void startGetRegisteredContactList(){
		mContactsHashMap = new HashMap<String, String>();
		Util.setContactList(this, mContactsHashMap);
		if(mContactsHashMap.size() == 0) {
			if(mProgressDialog != null) {
				mProgressDialog.cancel();
			}
			Toast.makeText(this, getString(R.string.search_by_contact_none), Toast.LENGTH_SHORT).show();
		} else {
			String contactJSONStringer = getJSONStringerFromHashmap(mContactsHashMap);
			mApp.setContactJSONStringer(contactJSONStringer);
			getRegisteredContactList();
		}
	}
	
	/**
	 * Empties any list the app already holds before asking again, so doCallBack's size check does
	 * not count entries from an earlier search.
	 */
	private void getRegisteredContactList() {
		if(mApp.getRegisteredContactList() != null) {
			mApp.getRegisteredContactList().clear();
		}
		MioshowProtocalManager.getInstance().MatchFriend(mApp, this,
				mApp.GetUser().getUser_id(), mApp.getContactJSONStringer(),
				mApp.getScreenWidth(), mApp.getScreenHeight(), "1", "10");
	}
	
	/**
	 * Each map entry becomes one JSON string member; for example, a map {Ann=123} gives
	 * {"Ann":"123"}. An entry whose put fails is logged and left out, and the rest still go in.
	 */
	private String getJSONStringerFromHashmap(HashMap<String, String> hashmap) {
		JSONObject jo = new JSONObject();
		Iterator<Map.Entry<String, String>> iter = hashmap.entrySet().iterator();
		while(iter.hasNext()) {
			Map.Entry<String, String> entry = iter.next();
			try {
				jo.put(entry.getKey().toString(), entry.getValue().toString());
			} catch(JSONException e) {
				LogUtil.e("construct JSON in LoginAndRegisterActivity error: " + e.toString());
			}
		}
		LogUtil.d(jo.toString());
		return jo.toString();
	}

	
	/**
	 * The dialog is closed first whatever the reply is. An errno other than "0" shows the reply's
	 * data as an error message. On success, type 2122 opens the contact list or shows a toast when
	 * it is empty, and type 263 saves the bind flag "1".
	 */
	public void doCallBack(Map<String, Object> map) {
		if(mProgressDialog != null) {
			mProgressDialog.cancel();
		}
		// The map must hold "type" as an Integer and "errno" as a String, or these casts fail.
		int type = (Integer) map.get("type");
		if (!((String) map.get("errno")).equals("0")) {
			showErrorDialog(getString(R.string.error), (String) map.get("data"),
					getString(R.string.ok));
		} else {
			if(2122 == type) {
				if(mApp.getRegisteredContactListSize() == 0) {
					// if there's none registerd contacts
					Toast.makeText(this, getString(R.string.search_no_item), Toast.LENGTH_SHORT).show();
				} else {
					Intent intent = new Intent(this, RegisteredContactListActivity.class);
					Bundle bl = new Bundle();
					bl.putBoolean("com.jalmetec.mioshow.intent.extra.EXTRA_IS_FROM_SEARCH_FRIEND", true);
					intent.putExtras(bl);
					startActivity(intent);
				}
			}

			else if(263 == type) {
				SaveWeiboBindFlag("1");
			}
		}
		
	}

	/**
	 * The dialog is cancelable, so the user can dismiss it before the reply arrives; any other id
	 * returns null.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		case DIALOG_NO_INTERMINATE:
			mProgressDialog = new ProgressDialog(this);
			mProgressDialog.setMessage(getString(R.string.search_waiting));
			mProgressDialog.setIndeterminate(true);
			mProgressDialog.setCancelable(true);
			dialog = mProgressDialog;
			break;
		default:
			break;
		}
		return dialog;
	}

	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (RQ_CODE_AUTH == requestCode) {
			if (resultCode == RESULT_OK) {
				// The network type comes from GetWeiboType, and the account id and tokens come
				// from OAuthConstant; the account id is passed twice.
				String sType = GetWeiboType();
				String sUserID = OAuthConstant.getInstance().getUser_id();
				MioshowProtocalManager.getInstance().BindAccount(mApp, this,
						mApp.GetUser().getUser_id(), mApp.GetUser()
								.getUser_name(), sUserID, sUserID,
						OAuthConstant.getInstance().getToken(),
						OAuthConstant.getInstance().getTokenSecret(), sType);
				// The match starts right after BindAccount is called; the bind reply is handled
				// separately in doCallBack as type 263.
				MatchFriendByWeibo();
			}
		} else if (RQ_CODE_MSN == requestCode) {
			if (resultCode == RESULT_OK) {
				// A cancelled MSN login does nothing, so the user stays on this screen.
				MatchFriendByMsn();
			}
		}
	}


}
