package com.jalmetec.mioshow.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.Toast;
import com.jalmetec.mioshow.R;
import com.jalmetec.mioshow.Views.LoadingMoreListItemsFooterView;
import com.jalmetec.mioshow.Views.MyListView;
import com.jalmetec.mioshow.adapter.PrivateMessageAdapter;
import com.jalmetec.mioshow.adapter.SystemMessageAdapter;
import com.jalmetec.mioshow.adapter.UserListInMainpageAdapter;
import com.jalmetec.mioshow.beans.DynamicPicture;
import com.jalmetec.mioshow.file.FileRecvListener;
import com.jalmetec.mioshow.interfaces.ICallBack;
import com.jalmetec.mioshow.interfaces.IMenuListener;
import com.jalmetec.mioshow.interfaces.OnPhotoClickListener;
import com.jalmetec.mioshow.interfaces.OnUserItemInMainpageClick;
import com.jalmetec.mioshow.manager.MioshowProtocalManager;
import com.jalmetec.mioshow.util.FileUtil;
import com.jalmetec.mioshow.util.LogUtil;
import com.jalmetec.mioshow.util.MD5;

public class mioshow extends UIActivity implements View.OnClickListener,
		OnPhotoClickListener, ICallBack, FileRecvListener,IMenuListener{
	
	private String newsEndID = "";
	private GridView mHotPhotosGV;
	private LoadingMoreListItemsFooterView mLoadingMoreMyGridNewsFooterView;
	private MyListView mNewLV;
	private MyListView mMyListNewsList;
	private MyListView mMyGridNewsList;
	private LinearLayout mMineLL;
	private LinearLayout mMessageLayout;
	private LinearLayout mDelMyConcernsBtnsLayout;
	private LinearLayout mDelMyFansBtnsLayout;
	private LinearLayout mDelPriMsgBtnsLayout;
	private LinearLayout mDelSysMsgBtnsLayout;
	private boolean mIsLoadingMyGridNews = false;
	private boolean mHasLoadingMoreMyGridNewsLayout = false;
	private String startTime = "";
	private MyListView mMyConcernsList;
	private UserListInMainpageAdapter mMyConcernsListAdapter = null;
	private boolean mIsLoadingMyConcerns = false;
	private LoadingMoreListItemsFooterView mLoadingMoreMyConcernFooterView;
	private boolean mHasLoadingMoreMyConcernsLayout = false;
	private String mMyLoadMyConcernsEndID = null;
	private MyListView mMyFansList;
	private UserListInMainpageAdapter mMyFansListAdapter = null;
	private boolean mIsLoadingMyFans = false;
	private LoadingMoreListItemsFooterView mLoadingMoreMyFanFooterView;
	private boolean mHasLoadingMoreMyFansLayout = false;
	private String mMyLoadMyFansEndID = null;

	// message
	private MyListView mPriMsgList;
	private MyListView mSysMsgList;
	
	private PrivateMessageAdapter mPriMsgListAdapter = null;
	private SystemMessageAdapter mSysMsgListAdapter = null;
	
	
	/**
	 * Tab switches requested through the extra first leave any open delete mode.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		LogUtil.d("onNewIntent in mioshow");
		// Main is relaunched as a launcher intent whenever extras are present, even when the tab
		// extra is absent.
		if (intent.getExtras() != null){
			String tabIndex = intent.getExtras().getString("com.jalmetec.mioshow.intent.extra.EXTRA_MIOSHOW_TAB_INDEX");
			if (tabIndex != null){
				refreshLayoutFromEdit();
				// The message tab opens private messages only when there are new ones. Otherwise
				// it opens system messages.
				if (tabIndex.equals("com.jalmetec.mioshow.intent.extra.EXTRA_MIOSHOW_TAB_INDEX_MESSAGE")){
					showTab(3);
					if (mApp.getnNewPriMsgNum() > 0){
						loadPriMsgList();
					}
					else{
						loadSysMsgList();
					}
				}
				else{
					showTab(1);
					// Any other tab value shows tab 1 and reloads news from the first page,
					// because the end id is empty.
					newsEndID = "";
					getNews(newsEndID);
				}
			}
			
            Intent intent1 = new Intent(this, Main.class);
            intent1.setAction(Intent.ACTION_MAIN);
            intent1.addCategory(Intent.CATEGORY_LAUNCHER);
            intent1.addCategory(Intent.CATEGORY_DEFAULT);
            intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent1.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
			startActivity(intent1);
		}
	}
    
    /**
     * Only the first visible delete bar is closed, checked in this order: concerns, fans, system
     * messages, private messages.
     */
    private void refreshLayoutFromEdit(){
		if (mDelMyConcernsBtnsLayout.getVisibility() == View.VISIBLE){
			onDelConcernsBackBtnClick();
		}
		else if (mDelMyFansBtnsLayout.getVisibility() == View.VISIBLE){
			onRemoveFansBackBtnClick();
		}
		else if (mDelSysMsgBtnsLayout.getVisibility() == View.VISIBLE){
			onDelSysMsgBackBtnClick();
		}
		else if (mDelPriMsgBtnsLayout.getVisibility() == View.VISIBLE){
			onDelPriMsgBackBtnClick();
		}
    }
    
    private void startSendPriMsgActivity(String userID, String userNickname){
		Intent sendPriMsgIntent = new Intent(this, NewAPriMsgActivity.class);
		Bundle sendPriMsgBl = new Bundle();
		sendPriMsgBl.putString("com.jalmetec.mioshow.intent.extra.EXTRA_USER_UID", userID);
		sendPriMsgBl.putString("com.jalmetec.mioshow.intent.extra.EXTRA_USER_NICKNAME", userNickname);
		sendPriMsgIntent.putExtras(sendPriMsgBl);
		startActivity(sendPriMsgIntent);
    }
    
	@Override
	public void onMoreBtnClick(final String forwardID, final int tag) {
		// The photo id is the MD5 of the picture path, which names the cached zoomed-out file.
		final DynamicPicture item = mApp.getNewsItemByIDAndTag(forwardID, tag);
        final String photoID = MD5.md5_string(item.getPicture_path());
        final String photoPath = "/sdcard/.mioshow/zoomout/" + photoID+".jpg";
        // Every menu offers saving, so the cached file must exist before the menu is shown. If it
        // is missing, a toast appears and no menu is shown.
        if (!FileUtil.getInstance().isExistFile(photoPath)){
    		Toast.makeText(mioshow.this, getString(R.string.useless_pic_toast_msg), 0).show();
        	return;
        }
        // A null or any value other than "1" counts as not concerned, so "add concern" is offered.
        boolean isUnconcern = true;
        if ((item.getIs_concerned() != null) && (item.getIs_concerned().equals("1"))){
            isUnconcern = false;
        }
        // Sending a private message is offered only when email_control is exactly "1".
        boolean emailConcern = false;
        if ((item.getEmail_control() != null) && (item.getEmail_control().equals("1"))){
        	emailConcern = true;
        }
		// Each menu's `which` indices must follow the item order of its array resource. The last
		// item always falls to the final else.
		if (item.getIs_collection().equals("1")) {
			if (isUnconcern && emailConcern){
				new AlertDialog.Builder(this).setItems(R.array.photo_item_more_dialog_items_with_collection_add_concern_and_send_private_msg,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								// With all four items, index 0 sends a private message, 1 adds a
								// concern, 2 saves and 3 toggles the collection.
								if (which == 0){
									String userID = item.getUser_id();
									// If the nickname is null or empty, the user id is shown as
									// the recipient name.
									String displayName = userID;
									if (item.getNickname() != null && item.getNickname().length() > 0){
										displayName = item.getNickname();
									}
									startSendPriMsgActivity(userID, displayName);
								}
								else if (which == 1){
									String userID = item.getUser_id();
									AddConcerns(userID);
								}
								else if (which == 2){
									savePicToSdcard(photoID);
								}
								else {
									collectionPic(forwardID, tag);
								}
							}
						}).show();
			}
			else if (isUnconcern) {
				new AlertDialog.Builder(this).setItems(R.array.photo_item_more_dialog_items_with_collection_and_add_concern,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								if (which == 0){
									String userID = item.getUser_id();
									AddConcerns(userID);
								}
								else if (which == 1){
									savePicToSdcard(photoID);
								}
								else {
									collectionPic(forwardID, tag);
								}
							}
						}).show();
			}
			else if (emailConcern){
				new AlertDialog.Builder(this).setItems(R.array.photo_item_more_dialog_items_with_collection_and_send_private_msg,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								if (which == 0){
									String userID = item.getUser_id();
									String displayName = userID;
									if (item.getNickname() != null && item.getNickname().length() > 0){
										displayName = item.getNickname();
									}
									startSendPriMsgActivity(userID, displayName);
								}
								else if (which == 1){
									savePicToSdcard(photoID);
								}
								else {
									collectionPic(forwardID, tag);
								}
							}
						}).show();
			}
			else {
				new AlertDialog.Builder(this).setItems(R.array.photo_item_more_dialog_items_with_collection,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								if (which == 0){
									savePicToSdcard(photoID);
								}
								else {
									collectionPic(forwardID, tag);
								}
							}
						}).show();
			}
		} else {
			if (isUnconcern && emailConcern){
				new AlertDialog.Builder(this).setItems(R.array.photo_item_more_dialog_items_with_cancel_collection_add_concern_and_send_private_msg,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								if (which == 0){
									String userID = item.getUser_id();
									String displayName = userID;
									if (item.getNickname() != null && item.getNickname().length() > 0){
										displayName = item.getNickname();
									}
									startSendPriMsgActivity(userID, displayName);
								}
								else if (which == 1){
									String userID = item.getUser_id();
									AddConcerns(userID);
								}
								else if (which == 2){
									savePicToSdcard(photoID);
								}
								else {
									cancelCollection(forwardID, tag);
								}
							}
						}).show();
			}
			else if (isUnconcern) {
				new AlertDialog.Builder(this).setItems(R.array.photo_item_more_dialog_items_with_cancel_collection_and_add_concern,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								if (which == 0){
									String userID = item.getUser_id();
									AddConcerns(userID);
								}
								else if (which == 1){
									savePicToSdcard(photoID);
								}
								else {
									cancelCollection(forwardID, tag);
								}
							}
						}).show();
			}
			else if (emailConcern){
				new AlertDialog.Builder(this).setItems(R.array.photo_item_more_dialog_items_with_cancel_collection_and_send_private_msg,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								if (which == 0){
									String userID = item.getUser_id();
									String displayName = userID;
									if (item.getNickname() != null && item.getNickname().length() > 0){
										displayName = item.getNickname();
									}
									startSendPriMsgActivity(userID, displayName);
								}
								else if (which == 1){
									savePicToSdcard(photoID);
								}
								else {
									cancelCollection(forwardID, tag);
								}
							}
						}).show();
			}
			else {
				new AlertDialog.Builder(this).setItems(R.array.photo_item_more_dialog_items_with_cancel_collection,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								if (which == 0){
									savePicToSdcard(photoID);
								}
								else {
									cancelCollection(forwardID, tag);
								}
							}
						}).show();
			}
		}
	}
	
	/**
	 * The forward id is passed for both id parameters and the tag is sent as a string. This
	 * activity is passed as the callback, so the toast only announces the request.
	 */
	protected void cancelCollection(String photoID, int tag) {
		Toast.makeText(mioshow.this, getString(R.string.cancelling_collection), 0).show();
		MioshowProtocalManager.getInstance().DeleteCollection(mApp, this, 
					mApp.GetUser().getUser_id(), 
					photoID,
					photoID,
					String.valueOf(tag));
	}
	
	/**
	 * Takes the same arguments as cancelCollection: the forward id twice, then the tag as a
	 * string.
	 */
	protected void collectionPic(String photoID, int tag) {
		Toast.makeText(mioshow.this, getString(R.string.adding_collection), 0).show();
		MioshowProtocalManager.getInstance().AddCollection(mApp, this, 
					mApp.GetUser().getUser_id(), 
					photoID,
					photoID,
					String.valueOf(tag));
	}

	/**
	 * The source path must match the one checked in onMoreBtnClick. The copy goes to
	 * /sdcard/MioShow under the same file name.
	 */
	protected void savePicToSdcard(String photoID) {
		Toast.makeText(mioshow.this, getString(R.string.saving_pic_to_sdcard), 0).show();
        String photoPath = "/sdcard/.mioshow/zoomout/" + photoID+".jpg";
        try {
        	FileUtil.getInstance().CopyAndScannable(photoPath, "/sdcard/MioShow/" + photoID+".jpg", mioshow.this);
		} catch (Exception e) {
    		Toast.makeText(mioshow.this, getString(R.string.save_pic_to_sdcard_error), 0).show();
			return;
		}
		Toast.makeText(mioshow.this, getString(R.string.save_pic_to_sdcard_succ), 0).show();
	}
	
	/**
	 * Delete mode applies only to the visible concerns, fans, private or system list. If none is
	 * visible, nothing changes.
	 */
	@Override
	public void onEditItemClick() {
		if (mMineLL.getVisibility() == View.VISIBLE){
			hideMineRim();
			if (mMyConcernsList.getVisibility() == View.VISIBLE){
				mDelMyConcernsBtnsLayout.setVisibility(View.VISIBLE);
				mMyConcernsListAdapter.setShowDelCheckBox(true);
				mMyConcernsListAdapter.notifyDataSetChanged();
				// Edit and update stay disabled while the delete bar is shown.
				setMenuEditItemEnable(false);
	    		setMenuUpdateItemEnable(false);
			}
			else if (mMyFansList.getVisibility() == View.VISIBLE){
				mDelMyFansBtnsLayout.setVisibility(View.VISIBLE);
				mMyFansListAdapter.setShowDelCheckBox(true);
				mMyFansListAdapter.notifyDataSetChanged();
				setMenuEditItemEnable(false);
	    		setMenuUpdateItemEnable(false);
			}
		}
		else if (mMessageLayout.getVisibility() == View.VISIBLE){
			hideMsgRim();
			if (mPriMsgList.getVisibility() == View.VISIBLE){
				mDelPriMsgBtnsLayout.setVisibility(View.VISIBLE);
				mPriMsgListAdapter.setShowDelCheckBox(true);
				mPriMsgListAdapter.notifyDataSetChanged();
				setMenuEditItemEnable(false);
				setMenuUpdateItemEnable(false);
			}
			else if (mSysMsgList.getVisibility() == View.VISIBLE){
				mDelSysMsgBtnsLayout.setVisibility(View.VISIBLE);
				mSysMsgListAdapter.setShowDelCheckBox(true);
				mSysMsgListAdapter.notifyDataSetChanged();
				setMenuEditItemEnable(false);
				setMenuUpdateItemEnable(false);
			}
		}
	}
	
	
    @Override
    public void onTopItemClick() {
    	opTopMenuItemClick();
	}

    /**
     * Only the first visible list in this order is scrolled to the top, so hot photos and news
     * take precedence over the mine and message lists.
     */
    private void opTopMenuItemClick(){
    	if (mHotPhotosGV != null && mHotPhotosGV.getVisibility() == View.VISIBLE) {
            mHotPhotosGV.setSelection(0);
        }
        else if (mNewLV != null && mNewLV.getVisibility() == View.VISIBLE){
        	mNewLV.setSelection(0);
        }
        else if (mMessageLayout.getVisibility() == View.VISIBLE && mPriMsgList != null && mPriMsgList.getVisibility() == View.VISIBLE){
        	mPriMsgList.setSelection(0);
        }
        else if (mMessageLayout.getVisibility() == View.VISIBLE && mSysMsgList != null && mSysMsgList.getVisibility() == View.VISIBLE){
        	mSysMsgList.setSelection(0);
        }
        else if (mMineLL.getVisibility() == View.VISIBLE && mMyListNewsList != null && mMyListNewsList.getVisibility() == View.VISIBLE){
        	mMyListNewsList.setSelection(0);
        }
        else if (mMineLL.getVisibility() == View.VISIBLE && mMyGridNewsList != null && mMyGridNewsList.getVisibility() == View.VISIBLE){
        	mMyGridNewsList.setSelection(0);
        }
        else if (mMineLL.getVisibility() == View.VISIBLE && mMyConcernsList != null && mMyConcernsList.getVisibility() == View.VISIBLE){
        	mMyConcernsList.setSelection(0);
        }
        else if (mMineLL.getVisibility() == View.VISIBLE && mMyFansList != null && mMyFansList.getVisibility() == View.VISIBLE){
        	mMyFansList.setSelection(0);
        }
	}
	

	/**
	 * An empty start time requests the first page, and each page holds 10 items.
	 */
	private void getMyDynamicCalendarList(String startTime){
        MioshowProtocalManager.getInstance().MyDynamicCalendarList(mApp, mioshow.this, 
        		mApp.GetUser().getUser_id(), mApp.getScreenWidth(), mApp.getScreenHeight(), startTime, "10");
	}

	private void loadMyGridNewsList(){
		// Data is fetched only when the cached list is empty. Otherwise the cached list is shown
		// as is.
		if (mApp.getMyDynamicCalendarListSize() == 0){
			// The list is cleared and the adapter refreshed before the request, so old rows do not
			// stay visible while loading.
			mApp.releaseMyDynamicCalendarList();
			updateMyGridNewsAdapter();
			startTime = "";
			getMyDynamicCalendarList(startTime);
			// This loading flag is set after the request is sent.
			mIsLoadingMyGridNews = true;
			// The footer is shown only when its layout has been attached.
			if (mHasLoadingMoreMyGridNewsLayout){
				mLoadingMoreMyGridNewsFooterView.showLoadingLayout();
			}
		}
		// Tab 18 is shown whether or not a fetch started.
		showMyPageTab(18);
	}
	
	private void loadMyConcernsList(){
		// An empty end id starts the concerns from the first page.
		if (mApp.getMyConcernsListSize() == 0){
			mMyLoadMyConcernsEndID = "";
			getConcerns(mMyLoadMyConcernsEndID);
			mIsLoadingMyConcerns = true;
			if (mHasLoadingMoreMyConcernsLayout){
				mLoadingMoreMyConcernFooterView.showLoadingLayout();
			}
		}
		showMyPageTab(16);
	}
	
	private void getConcerns(String endID){
		// The current user's id is passed for both user parameters. Pages hold 30 entries.
		MioshowProtocalManager.getInstance().GetConcern( mApp, mioshow.this, mApp.GetUser().getUser_id(), mApp.GetUser().getUser_id(), null, "30", 
				mApp.getScreenWidth(), mApp.getScreenHeight(), null, endID);
	}

	private void loadMyFansList(){
		// An empty end id starts the fans from the first page, like concerns.
		if (mApp.getMyFansListSize() == 0){
			mMyLoadMyFansEndID = "";
			getFans(mMyLoadMyFansEndID);
			mIsLoadingMyFans = true;
			if (mHasLoadingMoreMyFansLayout){
				mLoadingMoreMyFanFooterView.showLoadingLayout();
			}
		}
		showMyPageTab(17);
	}
	private void getFans(String endID){
		// Same request shape as getConcerns: own id twice and a page size of 30.
		MioshowProtocalManager.getInstance().GetFans( mApp, mioshow.this, mApp.GetUser().getUser_id(), mApp.GetUser().getUser_id(), null, "30", 
				mApp.getScreenWidth(), mApp.getScreenHeight(), null, endID);
	}
	
	/**
	 * The adapter and its listener are created once. Later calls only notify the adapter of
	 * changes.
	 */
	private void updateMyConcernsListAdapter(){
		if (mMyConcernsListAdapter == null){
			updateLoadingMoreMyConcernsView(true);
			mMyConcernsListAdapter = new UserListInMainpageAdapter(this, mApp, "my_concerns");
			mMyConcernsList.setAdapter(mMyConcernsListAdapter);
			mMyConcernsListAdapter.setOnUserItemInMainpageClickListener(new OnUserItemInMainpageClick() {
				
				@Override
				public void onNicknameClick(String userID) {
					startUserMainPage(userID);
				}

				@Override
				public void onIsDelCheckBoxClick(String userID, boolean isCheck) {
					// Checked state is stored in mApp by list name and user id, so redrawn rows
					// keep it.
					mApp.setMyConcernOrMyFanIsDelCheckedByUserID("my_concerns", userID, isCheck);
					mMyConcernsListAdapter.notifyDataSetChanged();
				}

				@Override
				public void onConcernStatusBtnClick(View btn, String userID, String action) {
					if (action.equals("add_concern")){
						// The button is disabled and the disabled state is recorded in mApp before
						// the request. Rebuilt rows then stay disabled, which blocks repeat taps.
						btn.setEnabled(false);
						mApp.setMyConcernOrMyFanConcernBtnEnabledByUserID("my_concerns", userID, false);
						AddConcerns(userID);
					}
					else{
						onCancelConcern(btn, userID);
					}
				}

				@Override
				public void onAvatarLoadingFinished(String userID, boolean isSucc) {
					if (!isSucc){
						// A failed avatar load sets the avatar flag to false for that user before
						// the list is redrawn.
						mApp.setMyConcernOrMyFanIsAvatarUseless("my_concerns", userID, false);
					}
					// The adapter already exists here, so this call only redraws the list.
					updateMyConcernsListAdapter();
				}

				@Override
				public void onAvatarClick(String userID) {
					startUserMainPage(userID);
				}
			});
		}
		else{
			mMyConcernsListAdapter.notifyDataSetChanged();
		}
	}
	
	private void updateMyFansListAdapter(){
		if (mMyFansListAdapter == null){
			updateLoadingMoreMyFansView(true);
			// "my_fans" selects the fans list in mApp, the same way "my_concerns" does for
			// concerns.
			mMyFansListAdapter = new UserListInMainpageAdapter(this, mApp, "my_fans");
			mMyFansList.setAdapter(mMyFansListAdapter);
			mMyFansListAdapter.setOnUserItemInMainpageClickListener(new OnUserItemInMainpageClick() {
				
				@Override
				public void onNicknameClick(String userID) {
					startUserMainPage(userID);
				}

				@Override
				public void onIsDelCheckBoxClick(String userID, boolean isCheck) {
					mApp.setMyConcernOrMyFanIsDelCheckedByUserID("my_fans", userID, isCheck);
					mMyFansListAdapter.notifyDataSetChanged();
				}

				@Override
				public void onConcernStatusBtnClick(View btn, String userID, String action) {
					if (action.equals("add_concern")){
						// Unlike the concerns list, the request is sent before the button and the
						// stored flag are disabled.
						AddConcerns(userID);
						btn.setEnabled(false);
						mApp.setMyConcernOrMyFanConcernBtnEnabledByUserID("my_fans", userID, false);
					}
					else{
						onCancelConcern(btn, userID);
					}
				}

				@Override
				public void onAvatarLoadingFinished(String userID, boolean isSucc) {
					if (!isSucc){
						mApp.setMyConcernOrMyFanIsAvatarUseless("my_fans", userID, false);
					}
					updateMyFansListAdapter();
				}

				@Override
				public void onAvatarClick(String userID) {
					startUserMainPage(userID);
				}
			});
		}
		else{
			mMyFansListAdapter.notifyDataSetChanged();
		}
	}
	
}
