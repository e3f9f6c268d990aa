package com.jalmetec.mioshow.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.jalmetec.mioshow.R;
import com.jalmetec.mioshow.Views.LoadingMoreListItemsFooterView;
import com.jalmetec.mioshow.Views.MyListView;
import com.jalmetec.mioshow.Views.PublishCommentDialog;
import com.jalmetec.mioshow.adapter.PrivateMessageAdapter;
import com.jalmetec.mioshow.adapter.SystemMessageAdapter;
import com.jalmetec.mioshow.adapter.UserListInMainpageAdapter;
import com.jalmetec.mioshow.beans.DynamicPicture;
import com.jalmetec.mioshow.file.FileRecvListener;
import com.jalmetec.mioshow.interfaces.ICallBack;
import com.jalmetec.mioshow.interfaces.IMenuListener;
import com.jalmetec.mioshow.interfaces.OnPhotoClickListener;
import com.jalmetec.mioshow.manager.MioshowProtocalManager;
import com.jalmetec.mioshow.util.FileUtil;
import com.jalmetec.mioshow.util.LogUtil;
import com.jalmetec.mioshow.util.MD5;

import java.io.File;

/**
 * Main screen activity. It switches between the hot photos grid, the news list, the "mine" page
 * and the private/system message lists, and it receives protocol results through ICallBack.
 */
public class mioshow extends UIActivity implements View.OnClickListener,
		OnPhotoClickListener, ICallBack,
		FileRecvListener, IMenuListener {

	// ///////////////////////////////////////////////////
	// ///////////// view //////////////////////////
	// ///////////////////////////////////////////////////
	private LinearLayout mBottomBarLL;
	private RelativeLayout mTopBarRL;
	private FrameLayout mCenterFramelayout;

	private FrameLayout mPriMsgFrameLayout;
	private FrameLayout mSysMsgFrameLayout;
	
	private RelativeLayout mLoadingNewLayout;
	private ProgressBar mLoadingNewPB;
	
	private RelativeLayout mLoadingMyInfoLayout;
	private ProgressBar mLoadingMyInfoPB;

	private GridView mHotPhotosGV;
	private MyListView mNewLV;
	private LinearLayout mMineLL;
	private LinearLayout mNoConcernLL;
	private ImageView mAvatarIV;
	private TextView mNicknameTV;
	private LinearLayout mMineInfoLayout;
	private TextView mGenderTV;

	private LinearLayout mMineTabs;
	private Button mConcernTabBtn;
	private Button mFansTabBtn;
	private Button mDynamicTabBtn;

	private LinearLayout mDelMyConcernsBtnsLayout;
	private LinearLayout mDelMyFansBtnsLayout;
	private LinearLayout mDelPriMsgBtnsLayout;
	private LinearLayout mDelSysMsgBtnsLayout;

	private ImageView mMsgTabLine;
	private LinearLayout mPriSysMsgTabs;
	private Button mPriMsgTabBtn;
	private Button mSysMsgTabBtn;

	private ImageView mMineTabLine;

	private LoadingMoreListItemsFooterView mLoadingMoreNewsFooterView;

	private LoadingMoreListItemsFooterView mLoadingMorePriMsgFooterView;
	private LoadingMoreListItemsFooterView mLoadingMoreSysMsgFooterView;
	private ProgressDialog progressdialog;
	private String newsEndID = "";
	private boolean mIsLoadingDynamic = false;
	private boolean mHasAddMoreNewsLayout = false;
	private int mCurrNewDynamicCount = 0;
	private boolean mHasGetNews = false;
	private boolean isDefaultAvatar = false;
	private UserListInMainpageAdapter mMyConcernsListAdapter = null;
	private UserListInMainpageAdapter mMyFansListAdapter = null;

	private PrivateMessageAdapter mPriMsgListAdapter = null;
	private boolean mIsLoadingPriMsg = false;
	private boolean mHasPriMsg = false;
	private boolean mIsLoadingPriMsgInList = false;
	private boolean mHasLoadingMorePriMsgLayout = false;
	private String mMyLoadPriMsgEndID = null;
	private int mUnreadPriMsgCountForDelete = 0;
	private SystemMessageAdapter mSysMsgListAdapter = null;
	private boolean mIsLoadingSysMsg = false;
	private boolean mHasSysMsg = false;
	private boolean mIsLoadingSysMsgInList = false;
	private boolean mHasLoadingMoreSysMsgLayout = false;
	private String mMyLoadSysMsgEndID = null;
	private File mCameraTempFile;

	private String mPublishCommentPhotoID = null;
	private String mPublishCommentTag = null;

	private void showMsgRim() {
		mBottomBarLL.setVisibility(View.VISIBLE);
		mTopBarRL.setVisibility(View.VISIBLE);
		mPriSysMsgTabs.setVisibility(View.VISIBLE);
		mMsgTabLine.setVisibility(View.VISIBLE);

		// Pads the centre frame so content is not drawn under the visible top bar (43dp) and
		// bottom bar (48dp). At density 1.5 this is 64 px on top (64.5 cut to int) and 72 px at
		// the bottom.
		mCenterFramelayout.setPadding(0, (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 43.0F,
				getResources().getDisplayMetrics()), 0, (int) TypedValue
				.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
						48.0F, getResources()
								.getDisplayMetrics()));
	}

	private void hideMineRim() {
		mBottomBarLL.setVisibility(View.GONE);
		mTopBarRL.setVisibility(View.GONE);
		mMineInfoLayout.setVisibility(View.GONE);
		mMineTabs.setVisibility(View.GONE);
		mMineTabLine.setVisibility(View.GONE);

		// The bars are GONE here, so the padding must drop to zero or an empty band would be left
		// where they were.
		mCenterFramelayout.setPadding(0, 0, 0, 0);
	}

	private void showMineRim() {
		mBottomBarLL.setVisibility(View.VISIBLE);
		mTopBarRL.setVisibility(View.VISIBLE);
		mMineInfoLayout.setVisibility(View.VISIBLE);
		mMineTabs.setVisibility(View.VISIBLE);
		mMineTabLine.setVisibility(View.VISIBLE);
		// Uses the same 43dp/48dp padding as showMsgRim, because both modes show the same top and
		// bottom bars.
		mCenterFramelayout.setPadding(0, (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 43.0F,
				getResources().getDisplayMetrics()), 0, (int) TypedValue
				.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
						48.0F, getResources()
								.getDisplayMetrics()));
	}

	private void loadNews() {
		// Take the unread-news count before either branch runs, so it reflects what was pending
		// when the tab was opened.
		mCurrNewDynamicCount = mApp.getnNewDynamicNum();
		// Reuse the cached news list only if it was fetched before and nothing new has arrived.
		// Otherwise reload from the first page.
		if (mHasGetNews && mApp.getnNewDynamicNum() == 0) {
			
			mApp.setNewsArraylistRead();
			updateNewsAdapter();
			showTab(1);
		} else {
			// An empty end ID asks for the first page and restarts paging.
			newsEndID = "";
			getNews(newsEndID);
		}
	}

	private void onClearAllMySysMsg() {
		new AlertDialog.Builder(this)
				.setIcon(R.drawable.dialog_icon_confirm)
				.setTitle(getString(R.string.confirm_dia_title))
				.setMessage(
						getString(R.string.clear_sys_msg_list_concirm))
				.setPositiveButton(getString(R.string.ok),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								clearSysMsgList();
							}
						}).setNegativeButton(getString(R.string.cancel), null).show();
	}

	protected void clearSysMsgList() {
		// This dialog has no cancel option, so the user waits until the delete request returns.
		progressdialog = ProgressDialog.show(this,
				getString(R.string.progressdialog_title), getString(R.string.cleaning_sys_msg), true,
				false);
		// The tab title is reset to its plain text before the request is sent, whether or not the
		// request later succeeds.
		mSysMsgTabBtn.setText(getString(R.string.sys_msg_title));
		MioshowProtocalManager.getInstance().DeleteAllMessage(mApp, this,
				mApp.GetUser().getUser_id());
	}

	private void onCleanSysMsgSucc() {
		showMsgRim();
		mDelSysMsgBtnsLayout.setVisibility(View.GONE);

		mApp.clearSysMsgList();
		mSysMsgListAdapter.setShowDelCheckBox(false);
		mSysMsgListAdapter.notifyDataSetChanged();

		updateLoadingMoreSysMsgView(false);

		setMenuEditItemEnable(true);
		setMenuUpdateItemEnable(true);
		mHasSysMsg = false;
		showMsgTab(7);
	}

	private void onClearAllMyPriMsg() {
		new AlertDialog.Builder(this)
				.setIcon(R.drawable.dialog_icon_confirm)
				.setTitle(getString(R.string.confirm_dia_title))
				.setMessage(getString(R.string.clear_pri_msg_list_concirm))
				.setPositiveButton(getString(R.string.ok),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								clearPriMsgList();
							}
						}).setNegativeButton(getString(R.string.cancel), null).show();
	}

	protected void clearPriMsgList() {
		progressdialog = ProgressDialog.show(this,
				getString(R.string.progressdialog_title), getString(R.string.cleaning_pri_msg), true,
				false);
		// The tab title is reset here too, before the request result is known.
		mPriMsgTabBtn.setText(getString(R.string.private_message_title));
		MioshowProtocalManager.getInstance().DeleteAllSessionMessage(mApp,
				this, mApp.GetUser().getUser_id());
	}

	private void onCleanPriMsgSucc() {
		showMsgRim();
		mDelPriMsgBtnsLayout.setVisibility(View.GONE);
		mApp.clearPriMsgList();
		mPriMsgListAdapter.setShowDelCheckBox(false);
		mPriMsgListAdapter.notifyDataSetChanged();

		updateLoadingMorePriMsgView(false);

		setMenuEditItemEnable(true);
		setMenuUpdateItemEnable(true);
		mHasPriMsg = false;
		showMsgTab(6);
		
		// The count is zeroed before updateNewMsgNum and the notification, so both read the
		// cleared value.
		setPriMsgTabText(0);
		mApp.setnNewPriMsgNum(0);
		updateNewMsgNum();		
		mApp.showNotification(mApp.getnMessageNum(), R.id.new_message_notification_id, mioshow.class, null);
}

	private void onDelPriMsgList() {
		new AlertDialog.Builder(this)
				.setIcon(R.drawable.dialog_icon_confirm)
				.setTitle(getString(R.string.confirm_dia_title))
				.setMessage(getString(R.string.del_pri_msg_list_concirm))
				.setPositiveButton(getString(R.string.ok),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								deletePriMsgList();
							}
						}).setNegativeButton(getString(R.string.cancel), null).show();
	}

	private void deletePriMsgList() {
		progressdialog = ProgressDialog.show(this,
				getString(R.string.progressdialog_title), getString(R.string.deleting_pri_msg), true,
				false);
		String checkedPriMsgIDs = mApp.getCheckedPriMsgMsgIDs();
		// The unread count of the checked items is saved now, because those items are gone from
		// the list once the delete succeeds.
		mUnreadPriMsgCountForDelete = mApp.getCheckedPriMsgUnReadCount();
		LogUtil.d("delete my private message, checkedPriMsg IDs: "
				+ checkedPriMsgIDs);
		MioshowProtocalManager.getInstance().DeleteSessionMessages(mApp, this,
				mApp.GetUser().getUser_id(),
				checkedPriMsgIDs);
	}

	private void onDelSysMsgList() {
		new AlertDialog.Builder(this)
				.setIcon(R.drawable.dialog_icon_confirm)
				.setTitle(getString(R.string.confirm_dia_title))
				.setMessage(getString(R.string.del_sys_msg_list_concirm))
				.setPositiveButton(getString(R.string.ok),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								deleteSysMsgList();
							}
						}).setNegativeButton(getString(R.string.cancel), null).show();
	}

	private void deleteSysMsgList() {
		progressdialog = ProgressDialog.show(this,
				getString(R.string.progressdialog_title), getString(R.string.deleting_sys_msg), true,
				false);
		String checkedSysMsgIDs = mApp.getCheckedSysMsgMsgIDs();
		LogUtil.d("delete my concerns, concerns IDs: " + checkedSysMsgIDs);
		MioshowProtocalManager.getInstance().DeleteMessages(mApp, this,
				mApp.GetUser().getUser_id(),
				checkedSysMsgIDs);
	}

	private void onDelMyConcernsList() {
		new AlertDialog.Builder(this)
				.setIcon(R.drawable.dialog_icon_confirm)
				.setTitle(getString(R.string.confirm_dia_title))
				.setMessage(getString(R.string.del_my_concerns_list_concirm))
				.setPositiveButton(getString(R.string.ok),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								deleteMyConcernsList();
							}
						}).setNegativeButton(getString(R.string.cancel), null).show();
	}

	private void deleteMyConcernsList() {
		progressdialog = ProgressDialog.show(this,
				getString(R.string.progressdialog_title), getString(R.string.deleting_my_concerns), true,
				false);
		String concernsIDs = mApp.getCheckedConcernsIDs();
		LogUtil.d("delete my concerns, concerns IDs: " + concernsIDs);
		MioshowProtocalManager.getInstance().CancelConcerns(mApp, this,
				concernsIDs, mApp.GetUser().getUser_id());
	}

	private void removeMyFansList() {
		progressdialog = ProgressDialog.show(this,
				getString(R.string.progressdialog_title), getString(R.string.removing_my_fans), true,
				false);
		String fansIDs = mApp.getCheckedFansIDs();
		LogUtil.d("remove my fans, fans IDs: " + fansIDs);
		MioshowProtocalManager.getInstance().CancelFans(mApp, this, fansIDs,
				mApp.GetUser().getUser_id());
	}

	private void onDelMyConcernsListSucc() {
		showMineRim();
		mDelMyConcernsBtnsLayout.setVisibility(View.GONE);
		// This key selects the concerns list; onRemoveMyFansListSucc passes "my_fans" for the fans
		// list.
		mApp.removeMyConcernsOrMyFans("my_concerns");
		mMyConcernsListAdapter.setShowDelCheckBox(false);
		mMyConcernsListAdapter.notifyDataSetChanged();
		setMenuEditItemEnable(true);
		setMenuUpdateItemEnable(true);

	}

	private void onRemoveMyFansListSucc() {
		showMineRim();
		mDelMyFansBtnsLayout.setVisibility(View.GONE);
		mApp.removeMyConcernsOrMyFans("my_fans");

		mMyFansListAdapter.setShowDelCheckBox(false);
		mMyFansListAdapter.notifyDataSetChanged();

		setMenuEditItemEnable(true);
		setMenuUpdateItemEnable(true);

	}

	private void onDelMyFansList() {
		new AlertDialog.Builder(this)
				.setIcon(R.drawable.dialog_icon_confirm)
				.setTitle(getString(R.string.confirm_dia_title))
				.setMessage(getString(R.string.remove_my_fans_list_concirm))
				.setPositiveButton(getString(R.string.ok),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								removeMyFansList();
							}
						}).setNegativeButton(getString(R.string.cancel), null).show();
	}

	private void onMainpageLintBtnClick() {
		loadMyListNewsList();
	}

	private void onMainpageThumbnailBtnClick() {
		loadMyGridNewsList();
	}

	private void addComment(String content, String forwardID,
			String citedUserID, boolean isAddCommentToOriPhoto) {
		// A null or empty cited user means a new comment. Otherwise this is a reply, and the
		// progress text changes to match.
		if ((citedUserID == null) || (citedUserID.length() == 0)) {
			// Unlike the delete dialogs, this one can be cancelled.
			progressdialog = ProgressDialog.show(this,
					getString(R.string.progressdialog_title), getString(R.string.uploading_comment), true,
					true);
		} else {
			progressdialog = ProgressDialog.show(this,
					getString(R.string.progressdialog_title), getString(R.string.replying_comment), true,
					true);
		}		
		// The protocol takes this flag as the string "1" or "0", not as a boolean.
		String addToOriPhoto = (isAddCommentToOriPhoto) ? "1" : "0";
		MioshowProtocalManager.getInstance().AddComment(mApp, this,
				mApp.GetUser().getUser_id(), forwardID, citedUserID, content,
				addToOriPhoto);

	}

	private void StartCamera() {
		// 启动照相功能，并将获取的图片保存在指定路径下
		final Intent i_camera = new Intent("android.media.action.IMAGE_CAPTURE");
		String fName = "mioshowtemp.jpg";
		// Every capture writes to the same fixed file, so each new photo overwrites the one
		// before.
		mCameraTempFile = new File("/sdcard/MioShow/" + fName);

		Uri cameraUri = Uri.fromFile(mCameraTempFile);
    	// "output" is the camera intent key for where the full-size image is saved.
    	i_camera.putExtra("output", cameraUri);
       	// Caps the capture at 262144 bytes (256 KiB).
       	i_camera.putExtra("android.intent.extra.sizeLimit", 262144);
       	i_camera.setFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
           
		// Request code 10 identifies this camera result when it comes back to the activity.
		startActivityForResult(i_camera, 10);
	}

	private void cleanMyInfoViews() {
		mNicknameTV.setText("");
		mGenderTV.setText("");
		mConcernTabBtn.setText(getString(R.string.concern) + "(0)");
		mFansTabBtn.setText(getString(R.string.fans) + "(0)");
		mDynamicTabBtn.setText(getString(R.string.my_photos) + "(0)");
		mAvatarIV.setImageResource(R.drawable.avatar_female_default);
		// Marks the avatar as the placeholder, so later code can tell a real avatar has not loaded
		// yet.
		isDefaultAvatar = true;
	}

	private void onUpdateBtnClick() {
		// The first visible section decides what gets refreshed. The checks run in this order, so
		// only one branch ever runs.
		if (mHotPhotosGV.getVisibility() == View.VISIBLE) {
			getHotPhoto();
		} else if ( (mNewLV.getVisibility() == View.VISIBLE) || 
							(mLoadingNewLayout.getVisibility() == View.VISIBLE) ||
								(mNoConcernLL.getVisibility() == View.VISIBLE) ) {
			// A refresh is ignored while news is already loading, so a second request for the same
			// page is never sent.
			if (mIsLoadingDynamic
					|| ((mLoadingNewLayout.getVisibility() == View.VISIBLE) && (mLoadingNewPB
							.getVisibility() == View.VISIBLE))) {
				// 正在加载
				return;
			}
			// A manual refresh drops the pending new-item count and starts again from the first
			// page.
			mCurrNewDynamicCount = 0;
			newsEndID = "";
			getNews(newsEndID);
			if (mHasAddMoreNewsLayout)
				mLoadingMoreNewsFooterView.showLoadingLayout();
		} else if ( ((mLoadingMyInfoLayout.getVisibility() == View.VISIBLE) &&
						(mLoadingMyInfoPB.getVisibility() == View.GONE)) || 
						(mMineLL.getVisibility() == View.VISIBLE)) {
			showTab(20);
			getMyInfo();
		} else if (mPriMsgFrameLayout.getVisibility() == View.VISIBLE) {
			if (mIsLoadingPriMsg || mIsLoadingPriMsgInList) {
				return;
			}
			// Restart private-message paging from the first page. The loading flag is set right
			// after the request, so later taps return early.
			mMyLoadPriMsgEndID = "";
			getPriMsgs(mMyLoadPriMsgEndID);
			mIsLoadingPriMsg = true;
			if (mHasLoadingMorePriMsgLayout) {
				mLoadingMorePriMsgFooterView.showLoadingLayout();
			}
			showMsgTab(6);
		} else if (mSysMsgFrameLayout.getVisibility() == View.VISIBLE) {
			if (mIsLoadingSysMsg || mIsLoadingSysMsgInList) {
				return;
			}
			// Same first-page restart and duplicate-request guard as for private messages.
			mMyLoadSysMsgEndID = "";
			getSysMsgs(mMyLoadSysMsgEndID);
			mIsLoadingSysMsg = true;
			if (mHasLoadingMoreSysMsgLayout) {
				mLoadingMoreSysMsgFooterView.showLoadingLayout();
			}
			showMsgTab(7);
		} 
	}

	private void getMyInfo() {
		LogUtil.i("getMyInfo userAccount: " + mApp.GetUser().getUser_id());

		// The current user's ID is passed twice, once as the caller and once as the user whose
		// info is requested.
		MioshowProtocalManager.getInstance().GetInfo(mApp, this,
				mApp.GetUser().getUser_id(),
				mApp.GetUser().getUser_id(),
				mApp.getScreenWidth(), mApp.getScreenHeight());
	}

	private void getNews(String endID) {
		// Only a first-page request (empty endID) changes the tab state. Paging requests leave the
		// current list in place. endID must not be null, or equals() throws.
		if (endID.equals("")) {
			showTab(21);
		}
		LogUtil.i("getNews userAccount: " + mApp.GetUser().getUser_id());
		MioshowProtocalManager
				.getInstance()
				.GetDynamicList(
						mApp,
						this,
						mApp.GetUser().getUser_id(),
						mApp.getScreenWidth(),
						mApp.getScreenHeight(),
						"",
						"",
						"",
						endID);
	}

	@Override
	public void onCommentBtnClick(String forwardID, int tag,
			boolean bForwordPhoto) {

		DynamicPicture item = mApp.getNewsItemByIDAndTag(forwardID, tag);
		// The local copy is named by the MD5 of the picture path, so the same picture always maps
		// to the same cached file.
		String photoID = MD5.md5_string(item.getPicture_path());
		String photoPath = "/sdcard/.mioshow/zoomout/" + photoID + ".jpg";
		// Commenting is only offered once the image file is on disk. Otherwise a toast is shown
		// and nothing else happens.
		if (FileUtil.getInstance().isExistFile(photoPath)) {
			// The photo ID and tag are kept so the matching news item can be found when the
			// comment result arrives.
			mPublishCommentPhotoID = forwardID;
			mPublishCommentTag = String.valueOf(tag);

			PublishCommentDialog publishCommentDialog = new PublishCommentDialog(
					this, forwardID, null, bForwordPhoto);
			publishCommentDialog.cleanPublishCommentDialog();
			publishCommentDialog.setTitle(getString(R.string.publish_comment));
			publishCommentDialog.initContentWithClipboard();
			publishCommentDialog.setSetClipboard(true);
			publishCommentDialog.show();

			// The listener is set after show(), so it is in place before the user can press
			// publish.
			publishCommentDialog
					.setOnPublishClickListener(new PublishCommentDialog.OnPublishClickListener() {
						public void onPublishBtnClick(String content,
								String forwardID, String citedUserID,
								boolean isAddCommentToOriPhoto) {
							mioshow.this.addComment(content, forwardID,
									citedUserID, isAddCommentToOriPhoto);
						}
					});
		} else {
			Toast.makeText(this, getString(R.string.useless_pic_toast_msg),
					Toast.LENGTH_SHORT).show();
			return;
		}
	}

	@Override
	public void onReplyCommentBtnClick(String forwardID, String citedUserID,
			String nickname, int tag) {
		// Unlike onCommentBtnClick, replying does not check for the local image file, and the
		// photo is never treated as forwarded.
		mPublishCommentPhotoID = forwardID;
		mPublishCommentTag = String.valueOf(tag);
		PublishCommentDialog publishCommentDialog = new PublishCommentDialog(
				this, forwardID, citedUserID, false);
		publishCommentDialog.cleanPublishCommentDialog();
		publishCommentDialog.setTitle(getString(R.string.reply_comment));
		// The hint shows the name of the user being replied to, for example "Reply" + "Tom" + ":".
		publishCommentDialog.setContentHint(getString(R.string.reply) + nickname + ":");
		publishCommentDialog.initContentWithClipboard();
		publishCommentDialog.setSetClipboard(true);
		publishCommentDialog.show();

		publishCommentDialog
				.setOnPublishClickListener(new PublishCommentDialog.OnPublishClickListener() {
					public void onPublishBtnClick(String content,
							String forwardID, String citedUserID,
							boolean isAddCommentToOriPhoto) {
						mioshow.this.addComment(content, forwardID,
								citedUserID, isAddCommentToOriPhoto);
					}
				});
	}

}
