/*
 * Loads, shows and saves the current user's privacy settings. On creation the content is hidden
 * behind a loading view while MioshowProtocalManager is asked for the stored settings, and the
 * reply arrives in doCallBack, which fills the row labels and the search checkbox and reveals the
 * content. Tapping a row opens a single-choice dialog, and each pick is stored 1-based in a
 * private_setting_bean and written to that row's label. Save sends the bean values and the
 * checkbox state through the same manager, and doCallBack later reports success or shows the
 * server's error in place of the content.
 */
package com.jalmetec.mioshow.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.jalmetec.mioshow.R;
import com.jalmetec.mioshow.beans.GetPrivacyData;
import com.jalmetec.mioshow.beans.private_setting_bean;
import com.jalmetec.mioshow.interfaces.ICallBack;
import com.jalmetec.mioshow.manager.MioshowProtocalManager;

import java.util.Map;

public class PrivateSettingActivity extends UIActivity implements View.OnClickListener, ICallBack
{
	private Button mIVReturnBtn, mSaveBtn;
	private TextView mDetailBtn, mGeoBtn, mMsgBtn;
	private CheckBox mbSearchCB;
	private ProgressDialog mProgressDialog = null;	
	/**
	 * Values sent on save; the selection handlers store the chosen dialog index plus one, so they
	 * hold 1-based codes.
	 */
	private private_setting_bean mPSB;
	private View msvContent, mvLoading;
	private TextView mTV_noitem;

	/**
	 * 1-based codes from the server, used only to preselect dialog items (code minus one); they
	 * start at 1 so the first item is checked before any data arrives.
	 */
	private int nmDetail=1, mnGeo=1, mnMsg=1;

	/**
	 * Ids passed to showDialog and matched in onCreateDialog; showDialog builds each dialog once
	 * and reuses it, so preselection reflects these fields when a dialog is first opened.
	 */
	private static final int DIALOG_NO_INTERMINATE = 0;
	private static final int DIALOG_DETIAL = 1;
	private static final int DIALOG_GEO = 2;
	private static final int DIALOG_MSG= 3;

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.private_settting);

		mPSB = new private_setting_bean();
		initViews();

		// The reply comes back asynchronously through doCallBack, which is what leaves the loading
		// state.
		MioshowProtocalManager.getInstance().GetPrivacy(mApp,this,mApp.GetUser().getUser_id());

		setMenuUpdateItemEnable(false);
		setMenuTopItemEnable(false);
	}
	
	private void initViews() 
	{
		msvContent = findViewById(R.id.SV_content);
		mvLoading = findViewById(R.id.loading_private_msg_layout);
		mTV_noitem = (TextView)findViewById(R.id.TV_no_item);
		// Start in the loading state: only the loading view is visible until doCallBack swaps in
		// content or an error.
		msvContent.setVisibility(View.GONE);
		mvLoading.setVisibility(View.VISIBLE);
		mTV_noitem.setVisibility(View.GONE);
		
		mIVReturnBtn = (Button) findViewById(R.id.btn_return);
		mIVReturnBtn.setOnClickListener(this);

		mDetailBtn = (TextView) findViewById(R.id.btn_detail);

		// Clicks are taken on the whole row layout, not the label, and onClick switches on these
		// row ids.
		findViewById(R.id.RL_my_detail).setOnClickListener(this);

		mGeoBtn = (TextView) findViewById(R.id.btn_geo);
		findViewById(R.id.RL_my_geo).setOnClickListener(this);

		mMsgBtn = (TextView) findViewById(R.id.btn_private_msg);
		findViewById(R.id.RL_my_msg).setOnClickListener(this);

		mSaveBtn= (Button) findViewById(R.id.btn_save);
		mSaveBtn.setOnClickListener(this);
		
		mbSearchCB = (CheckBox) findViewById(R.id.CB_search_allowed);
		ProgressBar pb = (ProgressBar)findViewById(R.id.loading_private_msg_pb);
		pb.setIndeterminateDrawable(getResources().getDrawable(
				R.drawable.loading_progress_anim));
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

	public void onClick(View v) 
	{
		switch(v.getId())
		{
		case R.id.btn_return:
			{				
				finish();	
				break;
			}
		case R.id.btn_save:
			{
				OnSaveBtn();
				break;}
		case R.id.RL_my_detail:
			{
				showDialog(DIALOG_DETIAL);				
				break;
			}			
		case R.id.RL_my_geo:
			{
				showDialog(DIALOG_GEO);				
				break;
			}
		case R.id.RL_my_msg:
			{
				showDialog(DIALOG_MSG);
				break;
			}
		}
	}

	private void OnSaveBtn() 
	{
		// Bean codes are sent as decimal strings and the checkbox as "1" or "0".
		MioshowProtocalManager.getInstance()
								.SetPrivacy(mApp,
											this, 
											mApp.GetUser().getUser_id(), 
											String.valueOf(mPSB.getDetail()),
											String.valueOf(mPSB.getGeo()),
											String.valueOf(mPSB.getForward()),
											String.valueOf(mPSB.getComment()),
											String.valueOf(mPSB.getPriMsg()),
											mbSearchCB.isChecked()?"1":"0");					
		
		// This toast appears as soon as the request is issued; the success toast comes later from
		// doCallBack.
		Toast.makeText(this, getString(R.string.saveing_notify), Toast.LENGTH_LONG).show();					
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;

		switch (id) 
		{
		case DIALOG_NO_INTERMINATE:
			mProgressDialog = new ProgressDialog(this);
			mProgressDialog.setMessage(getString(R.string.search_waiting));
			mProgressDialog.setIndeterminate(true);
			mProgressDialog.setIndeterminateDrawable(getResources().getDrawable(
					R.drawable.loading_progress_anim));
			mProgressDialog.setCancelable(true);
			dialog = mProgressDialog;

			break;

		case DIALOG_DETIAL:
			
			// Preselects nmDetail - 1, so a stored code of 2 checks the second item; the item is
			// applied the moment it is tapped, and the OK button only closes the dialog.
			dialog = new AlertDialog.Builder(this)
					.setIcon(R.drawable.dialog_icon_notify)
					.setSingleChoiceItems(
							R.array.self_info_visibility_purview_select_dialog_items,
							nmDetail -1,
							new DialogInterface.OnClickListener() {

								public void onClick(DialogInterface dialog,
										int whichButton) {
									OnDetailSelected(whichButton);
									
								}
							})
					.setPositiveButton(R.string.ok, null).create();

			break;

		case DIALOG_GEO:
			dialog = new AlertDialog.Builder(this)
					.setIcon(R.drawable.dialog_icon_notify)
					.setSingleChoiceItems(
							R.array.self_info_visibility_purview_select_dialog_items,
							mnGeo - 1, new DialogInterface.OnClickListener() {

								public void onClick(DialogInterface dialog,
										int whichButton) {
									OnGeoSelected(whichButton);
								}
							})
					.setPositiveButton(R.string.ok, null).create();

			break;

		case DIALOG_MSG:
			dialog = new AlertDialog.Builder(this)
			.setIcon(R.drawable.dialog_icon_notify)
			.setSingleChoiceItems(
					R.array.self_info_visibility_primsg_select_dialog_items,
					mnMsg - 1, new DialogInterface.OnClickListener() {

						public void onClick(DialogInterface dialog,
								int whichButton) {
							OnPriMsgSelected(whichButton);
						}
					})
			.setPositiveButton(R.string.ok, null).create();
			
			break;
		default:break;
		}
		return dialog;
	}


	protected void OnPriMsgSelected(int whichButton) 
	{
		String[] strArray;
		
		// Only indices 0 to 3 are applied; the code stored is index plus one, so picking the third
		// item stores 3, and the label text comes from the same array the dialog shows.
		if ((whichButton >= 0) && (whichButton <= 3)) 
		{
			mPSB.setPriMsg(whichButton+1);
			strArray = getResources().getStringArray(R.array.self_info_visibility_primsg_select_dialog_items);
			mMsgBtn.setText(strArray[whichButton]);
		}
		
	}

	protected void OnGeoSelected(int whichButton) 
	{
		String[] strArray;
		
		if ((whichButton >= 0) && (whichButton <= 3)) 
		{
			mPSB.setGeo(whichButton+1);
			strArray = getResources().getStringArray(R.array.self_info_visibility_purview_select_dialog_items);
			mGeoBtn.setText(strArray[whichButton]);
		}		
	}

	protected void OnDetailSelected(int whichButton) 
	{
		String[] strArray;
		
		if ((whichButton >= 0) && (whichButton <= 3)) 
		{
			mPSB.setDetail(whichButton+1);
			strArray = getResources().getStringArray(R.array.self_info_visibility_purview_select_dialog_items);
			mDetailBtn.setText(strArray[whichButton]);
		}
		
	}

	@Override
	public void doCallBack(Map<String, Object> data) 
	{
		// Any nonzero errno, whether from loading or saving, hides both content and loading views
		// and shows the formatted server message in the no-item view.
		if (!((String)data.get("errno")).equals("0")) 
		{
			showErrorDialog(getString(R.string.error),(String)data.get("data"),getString(R.string.ok));
			msvContent.setVisibility(View.GONE);
			mvLoading.setVisibility(View.GONE);
			mTV_noitem.setVisibility(View.VISIBLE);
			mTV_noitem.setText(FormatErrorMsg((String)data.get("data")));
		}
		else
		{
			// The reply type tells a save acknowledgement apart from loaded settings.
			int type = (Integer) data.get("type");
			// privacy settings saved
			if(2246 == type)
			{
				Toast.makeText(this, getString(R.string.private_save_succ),
						Toast.LENGTH_LONG).show();
			}
			// privacy settings loaded
			else if(2248 ==type)
			{
				msvContent.setVisibility(View.VISIBLE);
				mvLoading.setVisibility(View.GONE);
				mTV_noitem.setVisibility(View.GONE);
				GetPrivacyData gp= (GetPrivacyData) data.get("data");
				// Each server string is parsed and passed minus one, so label and bean match the
				// server; a code outside 1 to 4 such as "0" gives an index the handler ignores,
				// leaving bean and label unchanged.
				nmDetail= Integer.valueOf(gp.getDetail());
				OnDetailSelected(nmDetail-1);
				
				mnMsg= Integer.valueOf(gp.getEmail_control());
				OnPriMsgSelected(mnMsg-1);
				
				mnGeo= Integer.valueOf(gp.getLocation());
				OnGeoSelected(mnGeo-1);
							
				// Only the string "1" checks the box; any other value leaves it unchecked.
				mbSearchCB.setChecked(gp.getSearch().equals("1")? true:false);
			}			
		}		
	}
}
