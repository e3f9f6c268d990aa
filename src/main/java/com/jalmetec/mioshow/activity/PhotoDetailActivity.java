/*
 * Shows one shared photo post: a header with the poster, the photo, counts and action buttons
 * above a paged list of comments, plus login and register buttons for logged-out users. onCreate
 * builds the list and calls getPhotoDetail; every server reply and image download then comes back
 * through doCallBack, which switches on the numeric "type" and the "errno" string in the result
 * map to fill the header, load comment pages, or react to like, delete, comment, collect and
 * follow actions. Comment items live in a list held by the application object (mApp), which this
 * activity clears, fills and redraws through its adapter. Photos and avatars are cached on the SD
 * card under file names built from an MD5 of their URL, and decoded through a map of weak
 * references. Leaving by the back button or the Back key hands the caller flags for deletion and
 * comment changes, the latest favorite count and the liked state.
 */
package com.jalmetec.mioshow.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jalmetec.mioshow.R;
import com.jalmetec.mioshow.Views.LoadingMoreListItemsFooterView;
import com.jalmetec.mioshow.Views.PublishCommentDialog;
import com.jalmetec.mioshow.adapter.CommentListAdapter;
import com.jalmetec.mioshow.adapter.PictureDetailCommentListAdapter;
import com.jalmetec.mioshow.beans.Comment;
import com.jalmetec.mioshow.beans.CommentListData;
import com.jalmetec.mioshow.beans.GetNumberData;
import com.jalmetec.mioshow.beans.PictureDetailData;
import com.jalmetec.mioshow.interfaces.ICallBack;
import com.jalmetec.mioshow.interfaces.ILoadingMoreListItemsFooterViewListener;
import com.jalmetec.mioshow.interfaces.IMenuListener;
import com.jalmetec.mioshow.manager.MioshowProtocalManager;
import com.jalmetec.mioshow.manager.PhotoDownLoadManager;
import com.jalmetec.mioshow.util.BitmapUtil;
import com.jalmetec.mioshow.util.DateUtil;
import com.jalmetec.mioshow.util.Emotion;
import com.jalmetec.mioshow.util.FileUtil;
import com.jalmetec.mioshow.util.LogUtil;
import com.jalmetec.mioshow.util.MD5;
import com.jalmetec.mioshow.util.Util;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as its own click listener for the header and login buttons, as the ICallBack receiver for
 * every request and download it starts, and as the menu listener registered in onCreate through
 * SetMenuListen.
 */
public class PhotoDetailActivity extends UIActivity implements
        View.OnClickListener, ICallBack, IMenuListener{
    /**
     * Passed as the keyid of the avatar download and read back in doCallBack to pick the avatar
     * view; it must differ from DOWNLOADPHOTOINDEX or the two downloads could not be told apart.
     */
    private static final String DOWNLOADAVATARINDEX = "1";
    /**
     * keyid of the main photo download; doCallBack only shows the result in the photo view when
     * the keyid equals this value and a bitmap was decoded.
     */
    private static final String DOWNLOADPHOTOINDEX = "0";
    /**
     * Request code for ForwardPhotoActivity; a RESULT_OK return runs onForwardSucc and marks the
     * comment list as changed.
     */
    private static final int FORWARDRESULT = 1;
    /**
     * Request code whose RESULT_OK return makes onActivityResult empty the comment list and reload
     * it from the first page.
     */
    private static final int VIEWALLCOMMENTRESULT = 2;
    /**
     * Holds whichever progress dialog was shown last (comment upload, photo delete or comment
     * delete); doCallBack cancels it at the start of every reply, whatever the type.
     */
    private ProgressDialog progressdialog;
    private ListView mPhotoDetailList;
    private RelativeLayout mLoadingPhotoInfoLayout;
    private ProgressBar mLoadingPhotoInfoPB;
    private TextView mLoadingMsgTV;
    private LinearLayout mLogAndRegLayout;
    private Button mRegBtn;
    private Button mLoginBtn;
    private LayoutInflater mInflater;
    private TextView mNicknameTV;
    private TextView mLocationTV;
    private TextView mTimeTV;
    private TextView mPhotoDescriptionTV;
    private ImageView mAvatarIV;
    private ImageView mPhotoIV;
    private ImageView mLocationIconIV;
    private LinearLayout mForwardSrcLayout;
    private TextView mForwardNicknameTV;
    private TextView mForwardNumTV;
    private TextView mCommentNumTV;
    private TextView mFavotireNumTV;
    private Button mLikeBtn;
    private Button mForwardBtn;
    private Button mCommentBtn;
    private Button mMoreBtn;
    private TextView mpraiseInfoTV;
    private TextView mforwardInfoTV;
    private TextView mcommentInfoTV;
    private LinearLayout mforAndPraiLayout;
    private LoadingMoreListItemsFooterView photoDetialFooterView;
    /**
     * Decoded bitmaps keyed by file path; weak references let the heap reclaim them, and getBitmap
     * decodes again when an entry is missing, cleared or recycled.
     */
    private HashMap<String, WeakReference<Bitmap>> mBitmapManager;
    /**
     * Post ID read from the launching intent; it keys the detail, like, comment, comment list and
     * collection requests.
     */
    private String forwardID = null;// 转发ID
    /**
     * Set from the detail reply; used by the avatar and nickname clicks, the private message item
     * and the follow request.
     */
    private String mUserID;// 图片发布者ID
    private String mNickname;
    /**
     * Set from the detail reply's forward_id; photo deletion and saving use it, and the photo long
     * click does nothing until it is set.
     */
    private String photoID;// 详情返回的转发ID
    /**
     * MD5 of the picture URL, set only when the detail reply has a picture path; it names the
     * cached photo that comment, forward, More and save all check for or read.
     */
    private String picID;// 图片地址的MD5
    /**
     * Kept as strings from the detail reply, defaulted to "0", and passed to the praise and
     * forward list screen.
     */
    private String praiseCount;
    private String forwardCount;
    /**
     * Records whether the footer is currently attached, so updateFootView adds or removes it at
     * most once and the scroll listener only pages while it is present.
     */
    private boolean hasAddFooterView = false;
    /**
     * Written in onScroll; it equals the adapter count when the footer row is the last visible
     * row.
     */
    private int mCurrLastItemIndexInList = 0;// 当前列表最后一个项目的索引
    /**
     * Blocks a second comment page request while one is in flight; both the success and failure
     * replies of type 2111 clear it.
     */
    private boolean isLoading = false;
    /**
     * Paging cursor: an empty string asks for the first page, and each comment list reply stores
     * its end_id here for the next request.
     */
    private String endID = "";// 结束ID
    /**
     * Sent back by finishMe; set from the detail reply's is_praise and then by each like or unlike
     * reply.
     */
    private boolean misLikePhoto = false;// 根据返回值判断是否喜欢该图，true表示喜欢，false表示不喜欢
    /**
     * Favorite count from the last like or unlike reply; it stays null when neither happened and
     * is returned to the caller by finishMe.
     */
    private String mCurrFavoriteNumber = null;
    /**
     * Both flags are only ever set to true in this class and are returned in finishMe's result.
     */
    private boolean mHasCommentListChanged = false;
    private boolean mHasDeletePhoto = false;
    /**
     * ID returned by the last CommentList call; onDestroy passes it to DeleteTask.
     */
    private String getPhotoDetailsCommentListTaskID = null;
    /**
     * True while the post can still be collected (detail is_collection "1"); it picks whether the
     * More menu offers collect or cancel-collect, and the 2123 and 2124 replies flip it.
     */
    private boolean isCollection = true;
    /**
     * When false, a detail reply does not start a comment fetch; like, unlike and forward clear it
     * before requesting the detail again.
     */
    private boolean isToGetCommentList = true;
    /**
     * True unless the detail's is_concerned is exactly "1"; a successful follow (type 2231) clears
     * it so the More menu drops the follow item.
     */
    private boolean isUnconcern = true;
    /**
     * True only when the detail's email_control is "1"; it adds the private message item to the
     * More menu.
     */
    private boolean emailConcern = true;
    /**
     * Created lazily by updatePicDetCommentList over the application-held comment list; null until
     * onCreate's first call.
     */
    private PictureDetailCommentListAdapter mCommentLstAdapter;

	/**
	 * Reads the post ID, wires the list, header, footer and buttons, then asks for the detail. The
	 * header is added before updatePicDetCommentList attaches the adapter, the order older
	 * ListView versions require for header views.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.photo_details);
		mBitmapManager = new HashMap<String, WeakReference<Bitmap>>();
		forwardID = getIntent().getExtras().getString(
		        "com.jalmetec.mioshow.intent.extra.LOGIN_AND_REGISTER_PHOTO_ID");// 获取转发ID
		LogUtil.d("forwardID: " + forwardID);
		mPhotoDetailList = (ListView) findViewById(R.id.photo_detail_list);
		mPhotoDetailList.setDivider(null);
		// Loads the next comment page when scrolling stops with the footer in view and no request
		// pending. The footer's loading layout must be visible, so after a failed page, where the
		// footer shows its retry button instead, scrolling does not fire again until retry is
		// tapped.
		mPhotoDetailList.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// 滚动到列表底部，并且没在加载
				if (null != mCommentLstAdapter
				        && mCurrLastItemIndexInList == mCommentLstAdapter
				                .getCount()
				        && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
				        && !isLoading
				        && hasAddFooterView
				        && photoDetialFooterView.isLoadingLayoutVisible()) {
					isLoading = true;
					getPicDetCommentList(endID);
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
			        int visibleItemCount, int totalItemCount) {
				// The last visible position is first + visible - 1, and one more is subtracted for
				// the header row. Example: header at 0, 15 comments at 1 to 15, footer at 16; with
				// first 10 and visible 7 the value is 15, which matches an adapter count of 15, so
				// the footer is on screen.
				mCurrLastItemIndexInList = firstVisibleItem + visibleItemCount
				        - 2;
			}
		});
		mLoadingPhotoInfoLayout = (RelativeLayout) findViewById(R.id.loading_info_layout);
		mLoadingPhotoInfoPB = (ProgressBar) findViewById(R.id.loading_info_pb);
		// The progress bar and message sit in a separate loading layout that setPicDetail hides
		// once the detail arrives.
		mLoadingPhotoInfoPB.setIndeterminateDrawable(getResources()
		        .getDrawable(R.drawable.loading_progress_anim));
		mLoadingMsgTV = (TextView) findViewById(R.id.loading_msg);
		mLogAndRegLayout = (LinearLayout) findViewById(R.id.log_reg_layout);
		mRegBtn = (Button) findViewById(R.id.btn_to_register);
		mRegBtn.setOnClickListener(this);
		mLoginBtn = (Button) findViewById(R.id.btn_login);
		mLoginBtn.setOnClickListener(this);

		mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View photoDetailHeaderView = mInflater.inflate(R.layout.photo_detail_header_view, null);
		initPhotoDetailHearderView(photoDetailHeaderView);
		mPhotoDetailList.addHeaderView(photoDetailHeaderView);

		Button backBtn = (Button) findViewById(R.id.btn_back);
		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finishMe();
			}
		});
		// 增加底部视图
		photoDetialFooterView = (LoadingMoreListItemsFooterView) mInflater
		        .inflate(R.layout.loading_more_item_view, null);
		// Retry shows the loading layout again before fetching, which also re-arms the scroll
		// listener's visibility check for later pages.
		photoDetialFooterView
		        .setOnRetryBtnListener(new ILoadingMoreListItemsFooterViewListener() {
			        @Override
			        public void onRetryBtnClick() {
				        photoDetialFooterView.showLoadingLayout();// 显示加载页面
				        isLoading = true;
				        getPicDetCommentList(endID);
			        }
		        });
		// Empties the application-wide comment list, then creates and attaches the adapter over it
		// before any comment page arrives.
		mApp.clearPicDetCommentList();
		updatePicDetCommentList();
	
		// The detail request is sent before the login layout is adjusted; its reply of type 215
		// fills the header and may start the comment fetch and image downloads.
		getPhotoDetail();
        setMenuUpdateItemEnable(false);
        SetMenuListen(this);
        updateLayout();
	}

	/**
	 * Logged-out users see the login and register bar and lose the find-friend and admin menu
	 * items; logged-in users get the items back and the bar hidden.
	 */
	private void updateLayout() {
		if (false == mApp.isLogined()) {// 判断是否登录并调整布局
			setMenuFindFriendItemEnable(false);
			setMenuAdminItemEnable(false);
			mLogAndRegLayout.setVisibility(View.VISIBLE);
			return;
		}
		setMenuFindFriendItemEnable(true);
		setMenuAdminItemEnable(true);
		mLogAndRegLayout.setVisibility(View.GONE);

	}

	// 添加评论
	private void addComment(String content, String forwardID,
	        String citedUserID, boolean isAddCommentToOriPhoto) {
		// Shows a cancelable progress dialog worded for a new comment or a reply, chosen by
		// whether a cited user ID is present, then sends the comment. isForward becomes "1" when
		// the comment should also go to the original photo, else "0"; success arrives as type 219.
		if (null == citedUserID || citedUserID.length() == 0) {
			progressdialog = ProgressDialog.show(this,
			        getString(R.string.progressdialog_title),
			        getString(R.string.uploading_comment), true, true);
		} else {
			progressdialog = ProgressDialog.show(this,
			        getString(R.string.progressdialog_title),
			        getString(R.string.replying_comment), true, true);
		}
		String isForward = isAddCommentToOriPhoto ? "1" : "0";
		MioshowProtocalManager.getInstance().AddComment(mApp, this,
		        mApp.GetUser().getUser_id(), forwardID, citedUserID, content,
		        isForward);
	}

	/**
	 * Returns the cached bitmap for a path, decoding from file when there is no entry, the weak
	 * reference was cleared, or the bitmap was recycled; the fresh result, even null, is stored
	 * for the path. A null path returns null without touching the map.
	 */
	public Bitmap getBitmap(String fileName) {
		Bitmap bitmap = null;
		if (null != fileName) {
			WeakReference<Bitmap> ref = mBitmapManager.get(fileName);
			bitmap = ref == null ? null : ref.get();
			if (bitmap == null || bitmap.isRecycled()) {
				bitmap = BitmapUtil.instance()
				        .DecodeFromFile(fileName);
				mBitmapManager.put(fileName, new WeakReference<Bitmap>(bitmap));
			}
		}
		return bitmap;
	}

	// 获取转发详情
	private void getPhotoDetail() {
		LogUtil.i(mApp.GetUser().getUser_id());
		LogUtil.i("photoID: " + forwardID);
		LogUtil.i("getWidth: " + mApp.getScreenWidth());
		LogUtil.i("getHeight: " + mApp.getScreenHeight());
		// Logged-out sessions send the fixed ID "10001" in place of a user ID; the screen width
		// and height go with the request, and the reply arrives as type 215.
		String userID;
		if (mApp.isLogined()) {
			userID = mApp.GetUser().getUser_id();
		} else {
			userID = "10001";
		}
		MioshowProtocalManager.getInstance().GetDetail(mApp, this, userID,
		        forwardID, mApp.getScreenWidth(), mApp.getScreenHeight(), null,
		        null);
	}

	@Override
	public void onClick(View v) {
		// Most actions need a login and show the same unlogged toast otherwise. Register and login
		// both open LoginAndRegisterActivity, with action 0 or 1 in the extras.
		int iID = v.getId();
		switch (iID) {
		case R.id.iv_avatar:
		case R.id.tv_nickname:
			if (!mApp.isLogined()) {
				Toast.makeText(this, getString(R.string.unlogined_toast_msg),
				        Toast.LENGTH_SHORT).show();
			} else if (null != mUserID) {
				startUserMainpage(mUserID);
			}
			break;
		case R.id.btn_login: {
			Intent loginIntent = new Intent(this,
			        LoginAndRegisterActivity.class);
			Bundle logBL = new Bundle();
			logBL.putString("com.jalmetec.mioshow.intent.extra.EXTRA_LOGIN_AND_REGISTER_IS_FROM_LOGOUT",
			        "2");
			logBL.putInt("com.jalmetec.mioshow.intent.extra.EXTRA_LOGIN_AND_REGISTER_ACTION",
			        1);
			loginIntent.putExtras(logBL);
			startActivity(loginIntent);
		}
			break;
		case R.id.btn_to_register: {
			Intent RegIntent = new Intent(this,
			        LoginAndRegisterActivity.class);
			Bundle regIntentBL = new Bundle();
			regIntentBL
			        .putString("com.jalmetec.mioshow.intent.extra.EXTRA_LOGIN_AND_REGISTER_IS_FROM_LOGOUT",
			                "2");
			regIntentBL.putInt("com.jalmetec.mioshow.intent.extra.EXTRA_LOGIN_AND_REGISTER_ACTION",
			        0);
			RegIntent.putExtras(regIntentBL);
			startActivity(RegIntent);
			// Only the register path closes this screen; the login path leaves it on the back
			// stack.
			finish();
		}
			break;
		case R.id.btn_forward:
			if (!mApp.isLogined()) {
				Toast.makeText(this, getString(R.string.unlogined_toast_msg),
				        Toast.LENGTH_SHORT).show();
			} else {
				// One button does two jobs: setPicDetail labels it forward when the post can be
				// forwarded, otherwise delete when it can be deleted, and the label text read here
				// picks the action.
				if (((Button) v).getText().equals(
				        getString(R.string.photo_item_forward))) {
					forwardPhoto();// 转发
				} else if (((Button) v).getText().equals(
				        getString(R.string.photo_item_delete))) {
					// 弹出对话框
					new AlertDialog.Builder(PhotoDetailActivity.this)
					        .setIcon(R.drawable.dialog_icon_confirm)
					        .setTitle(R.string.confirm_dia_title)
					        .setMessage(getString(R.string.delete_news_confirm))
					        .setPositiveButton(getString(R.string.ok),
					                new AlertDialog.OnClickListener() {
						                @Override
						                public void onClick(
						                        DialogInterface dialog,
						                        int whichButton) {
							                delPhoto();
						                }
					                })
					        .setNegativeButton(getString(R.string.cancel), null)
					        .show();
				}
			}
			break;
		case R.id.btn_comment: {
			if (!mApp.isLogined()) {
				Toast.makeText(this, getString(R.string.unlogined_toast_msg),
				        Toast.LENGTH_SHORT).show();
			} else {
				// Commenting requires the photo to be cached already under its MD5 name; otherwise
				// a toast reports the picture as unusable and no dialog opens.
				String photoPath = "/sdcard/.mioshow/zoomout/" + picID
				        + ".jpg";
				if (!FileUtil.getInstance().isExistFile(photoPath)) {
					Toast.makeText(
					        this,
					        getString(R.string.useless_pic_toast_msg),
					        Toast.LENGTH_SHORT).show();
				} else {
					PublishCommentDialog publishCommentDialog = new PublishCommentDialog(
					        this, forwardID, null, false);
					publishCommentDialog.cleanPublishCommentDialog();
					publishCommentDialog.initContentWithClipboard();
					publishCommentDialog.setSetClipboard(true);
					publishCommentDialog.show();
					publishCommentDialog
					        .setOnPublishClickListener(new PublishCommentDialog.OnPublishClickListener() {
						        @Override
						        public void onPublishBtnClick(String content,
						                String forwardID, String citedUserID,
						                boolean isAddCommentToOriPhoto) {
							        addComment(content, forwardID, citedUserID,
							                isAddCommentToOriPhoto);
						        }
					        });
				}
			}
		}
			break;
		case R.id.btn_like: {
			if (!mApp.isLogined()) {
				Toast.makeText(this, getString(R.string.unlogined_toast_msg),
				        Toast.LENGTH_SHORT).show();
			} else {
				// The tag holds the current liked state, written by setPicDetail and
				// updateLikeNum: true sends CancelFavorite, false AddFavorite. The button stays
				// disabled until the 217 or 218 reply, success or failure, enables it again.
				if ((Boolean) v.getTag(R.id.photo_detail_is_like_photo)) {
					v.setEnabled(false);
					MioshowProtocalManager.getInstance().CancelFavorite(mApp,
					        this, mApp.GetUser().getUser_id(), forwardID,
					        "no need", "no need");
				} else {
					v.setEnabled(false);// 防止快速点击
					MioshowProtocalManager.getInstance().AddFavorite(mApp, this,
					        mApp.GetUser().getUser_id(), forwardID,
					        "no need", "no need");
				}
			}
		}
			break;
		case R.id.btn_more:
			if (!mApp.isLogined()) {
				Toast.makeText(this, getString(R.string.unlogined_toast_msg),
				        Toast.LENGTH_SHORT).show();
			} else {
				// forwardID is passed along, while the More dialog's items use mUserID, mNickname
				// and photoID from the detail reply.
				onMoreBtnClick(forwardID);
			}
			break;
		case R.id.forward_and_praise_info:
			if (!mApp.isLogined()) {
				Toast.makeText(this, getString(R.string.unlogined_toast_msg),
				        Toast.LENGTH_SHORT).show();
			} else {
				// The praise and forward counts from the last detail reply travel to the list
				// screen as strings.
				Intent forwardAndPraiseInfoIntent = new Intent(this,
				        ForwardAndPraiseInfoActivity.class);
				Bundle bl = new Bundle();
				bl.putString("com.jalmetec.mioshow.intent.extra.EXTRA_FORWARD_ID", forwardID);
				bl.putString("com.jalmetec.mioshow.intent.extra.EXTRA_PRAISE_COUNT", praiseCount);
				bl.putString("com.jalmetec.mioshow.intent.extra.EXTRA_FORWARD_COUNT", forwardCount);
				forwardAndPraiseInfoIntent.putExtras(bl);
				startActivity(forwardAndPraiseInfoIntent);
			}
			break;
		default:
			break;
		}
	}

	private void startUserMainpage(String userID) {
		// The fixed ID that logged-out detail requests send is refused here with a
		// nonexistent-user toast instead of opening a profile.
		if (true == userID.equals("10001")) {
			Toast.makeText(this,
			        getString(R.string.nonexistent_user_toast_msg),
			        Toast.LENGTH_SHORT).show();
		} else {
			Intent userMainPageIntent = new Intent(this,
			        com.jalmetec.mioshow.activity.UserMainPageActivity.class);
			Bundle bl = new Bundle();
			bl.putString("com.jalmetec.mioshow.intent.extra.USER_MAIN_PAGE_UID", userID);
			userMainPageIntent.putExtras(bl);
			startActivity(userMainPageIntent);
		}
	}

	/**
	 * The progress dialog swallows Back so it stays until doCallBack cancels it. Deletion uses
	 * photoID from the detail reply, not forwardID, and success arrives as type 2113.
	 */
	private void delPhoto() {
		progressdialog = ProgressDialog.show(this,
		        getString(R.string.progressdialog_title),
		        getString(R.string.deleting_photo), true, true);
		progressdialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			public boolean onKey(DialogInterface dialog, int keyCode,
			        KeyEvent event) {
				// 拦截Back键
				if (KeyEvent.KEYCODE_BACK == keyCode) {
					return true;
				} else {
					return false;
				}
			}
		});
		MioshowProtocalManager.getInstance().DeletePicture(mApp, this,
		        mApp.GetUser().getUser_id(), photoID, "no need",
		        "no need");
	}

	/**
	 * Forwarding also needs the cached photo; its path goes to ForwardPhotoActivity, and a
	 * RESULT_OK return reaches onForwardSucc through FORWARDRESULT.
	 */
	private void forwardPhoto() {
		String photoPath = "/sdcard/.mioshow/zoomout/" + picID
		        + ".jpg";
		if (FileUtil.getInstance().isExistFile(photoPath)) {
			Intent forwardPhotoIntent = new Intent(this,
			        com.jalmetec.mioshow.activity.ForwardPhotoActivity.class);
			Bundle forwardPhotoBL = new Bundle();
			forwardPhotoBL.putString(
			        "com.jalmetec.mioshow.intent.extra.EXTRA_START_PUBLISH_PHOTO_ACTIVITY_CATE",
			        "forward_photo");
			forwardPhotoBL.putString("com.jalmetec.mioshow.intent.extra.EXTRA_FORWARD_ID", forwardID);
			forwardPhotoBL.putString("com.jalmetec.mioshow.intent.extra.EXTRA_PHOTO_PATH", photoPath);
			forwardPhotoIntent.putExtras(forwardPhotoBL);
			startActivityForResult(forwardPhotoIntent, FORWARDRESULT);
		} else {
			Toast.makeText(this, getString(R.string.useless_pic_toast_msg),
			        Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Every reply arrives here with "type" naming the request and "errno", where "0" means
	 * success. On failure, a photo download shows the error image, a comment delete re-enables
	 * that comment's delete action, and other types run a type-specific step before the error
	 * dialog shows the server text from "data".
	 */
	@Override
	public void doCallBack(Map<String, Object> map) {
		// Every callback, image downloads included, cancels the last progress dialog.
		if (null != progressdialog) {
			progressdialog.cancel();
		}
		int type = (Integer) map.get("type");
		LogUtil.i("typec: " + type);
		if (!((String) map.get("errno")).equals("0")) {// 处理失败的情况
			if (202 == type) {// 图片下载失败
				mPhotoIV.setImageResource(R.drawable.dynamic_photo_download_error);
			} else if (2110 == type) {// 删除评论失败
				// keyid carries the comment ID given to DeleteComment, so only the comment that
				// failed gets its delete action back.
				String ID = (String) map.get("keyid");
				mApp.setPicDetCommentListDelEnable(ID, true);
				mCommentLstAdapter.notifyDataSetChanged();
			} else {
				if (2111 == type) {// 加载评论列表失败
					isLoading = false;
					// The footer only exists when an earlier page reported more comments; without
					// it the error dialog below is the only feedback.
					if (hasAddFooterView) {
						photoDetialFooterView
						        .setErrorMsg(FormatErrorMsg((String) map
						                .get("data")));// 设置错误提示
						photoDetialFooterView.showRetryBtn();// 显示重试按钮
					}
				} else if (217 == type || 218 == type) {// 喜欢或取消喜欢失败
					// Re-enables the like button that onClick disabled, so the user can try again.
					mLikeBtn.setEnabled(true);
				} else if (215 == type) {// 获取详情失败
					mLoadingPhotoInfoPB.setVisibility(View.GONE);
					mLoadingMsgTV
					        .setText(FormatErrorMsg((String) map.get("data")));
					mLoadingMsgTV.setVisibility(View.VISIBLE);
					// A failed detail load ends the screen with finish rather than finishMe, so
					// none of the result extras are set.
					finish();
				}
				showErrorDialog(getString(R.string.error),
				        (String) map.get("data"), getString(R.string.ok));
			}
		} else {// 处理成功的情况
			// On a successful type 215, every header view is filled from PictureDetailData;
			// missing counts become "0", missing flags false and a missing location empty, then
			// the comment fetch and image loads start.
			if (215 == type) {
				PictureDetailData picDetailData = (PictureDetailData) map
				        .get("data");
				if (null != picDetailData) {
					LogUtil.d("get detail succ");
					// The poster counts as not followed unless is_concerned is exactly "1"; null
					// also counts as not followed.
					isUnconcern = null == picDetailData.getIs_concerned()
					        || !picDetailData.getIs_concerned().equals("1");
					emailConcern = picDetailData.getEmail_control() != null
					        && picDetailData.getEmail_control().equals("1");
					String picDescription = null != picDetailData
					        .getDescription() ? picDetailData.getDescription()
					        : "";// 获取图片描述
					String nickname = picDetailData.getUser().getNickname();
					String userID = picDetailData.getUser().getUser_id();// 获取用户ID
					mUserID = userID;
					String forwardSrcUserID = picDetailData.getSrc_user_id();// 获取转发来源ID
					String forwardSrcNickname = picDetailData
					        .getSrc_nickname();
					photoID = picDetailData.getForward_id();// 获取转发ID

					// A missing nickname falls back to the user ID, both in the header and for the
					// private message screen.
					nickname = (nickname == null) ? userID : nickname;// 获取用户昵称
					mNickname = nickname;
					String addDate = picDetailData.getAdd_date();// 获取添加时间
					String currentDate = picDetailData.getCurrent_date();// 获取当前时间
					praiseCount = (null != picDetailData.getPraise_number()) ? picDetailData
					        .getPraise_number() : "0";// 赞次数
					String commentCount = (picDetailData.getComment_number() != null) ? picDetailData
					        .getComment_number() : "0";// 评论次数
					forwardCount = (null != picDetailData.getForward_number()) ? picDetailData
					        .getForward_number() : "0";// 转发次数
					// Each can* flag is true only for the string "1"; null or any other value
					// gives false.
					boolean canForward = (picDetailData.getIs_forward() != null) ? picDetailData
					        .getIs_forward().equals("1") ? true : false
					        : false;// 是否可以转发
					boolean canLike = (picDetailData.getIs_praise() != null) ? picDetailData
					        .getIs_praise().equals("1") ? true : false : false;// 是否可以喜欢
					boolean canDel = (picDetailData.getIs_delete() != null) ? picDetailData
					        .getIs_delete().equals("1") ? true : false : false;// 是否可以删除
					boolean canComment = (picDetailData.getIs_comment() != null) ? picDetailData
					        .getIs_comment().equals("1") ? true : false
					        : false;// 是否可以评论
					isCollection = (picDetailData.getIs_collection() != null) ? picDetailData
					        .getIs_collection().equals("1") ? true : false
					        : false;// 是否可以收藏
					String location = (picDetailData.getLocation() != null) ? picDetailData
					        .getLocation() : "";
					String praiseNumberString = picDetailData
					        .getPraise_number() != null ? picDetailData
					        .getPraise_number() : "0";
					String forwardNumberString = picDetailData
					        .getForward_number() != null ? picDetailData
					        .getForward_number() : "0";
					String praiseInfoString = null != picDetailData
					        .getPraise_nickname() ? picDetailData
					        .getPraise_nickname() : "";
					String forwardInfoString = null != picDetailData
					        .getForward_nickname() ? picDetailData
					        .getForward_nickname() : "";
					setPicDetail(userID, forwardSrcUserID, forwardSrcNickname,
					        picDescription, nickname, addDate, currentDate,
					        canForward, canLike, canDel, canComment,
					        praiseCount, commentCount, forwardCount, location,
					        praiseNumberString, forwardNumberString,
					        praiseInfoString, forwardInfoString);
					// is_praise "1" means a like is still possible, so the post is not yet liked;
					// setPicDetail sets the button tag to match.
					misLikePhoto = !canLike;
					// 转发或喜欢后刷新详情时不重新获取评论列表
					if (isToGetCommentList && !commentCount.equals("0")) {
						endID = "";
						getPicDetCommentList(endID);
					}

					// 获取图片
					String currPicPath = picDetailData.getPicture_path();
					if (null != currPicPath) {
						// The cache file is named by the MD5 of the URL, for a URL U giving
						// /sdcard/.mioshow/zoomout/<md5 of U>.jpg. A hit is decoded and sized at
						// once; a miss starts a download whose completion comes back as type 202
						// with keyid DOWNLOADPHOTOINDEX.
						picID = MD5.md5_string(currPicPath);
						String currPhotoPath = "/sdcard/.mioshow/zoomout/"
						        + picID + ".jpg";
						if (FileUtil.getInstance().isExistFile(currPhotoPath)) {
							Bitmap btm = getBitmap(currPhotoPath);
							if (null != btm) {
								adjustPhotoIVSize(btm.getWidth(), btm.getHeight());
								mPhotoIV.setImageBitmap(btm);
							} else {
								// A cached file that fails to decode shows the error image without
								// starting a new download.
								mPhotoIV.setImageResource(R.drawable.dynamic_photo_download_error);
							}
						} else {
							PhotoDownLoadManager.getInstance().getPhoto(mApp,
							        PhotoDetailActivity.this,
							        202, currPicPath,
							        currPhotoPath, DOWNLOADPHOTOINDEX,
							        "no need");
						}
					} else {
						mPhotoIV.setImageResource(R.drawable.dynamic_photo_download_error);
						showErrorDialog(getString(R.string.error),
						        getString(R.string.photo_detial_get_photo_error),
						        getString(R.string.ok));
					}
					// 获取头像
					// 获取性别
					String avatarURL = picDetailData.getUser()
					        .getPortrait_path();
					// A missing sex defaults to "0", which setDefaultAvatar maps to the female
					// placeholder.
					String gender = (null != picDetailData.getUser().getSex()) ? picDetailData
					        .getUser().getSex() : "0";
					if (avatarURL != null) {
						String avatarID = MD5.md5_string(picDetailData
						        .getUser().getPortrait_path());
						String currAvatarPath = "/sdcard/.mioshow/head/"
						        + avatarID + ".jpg";
						if (FileUtil.getInstance().isExistFile(currAvatarPath)) {
							mAvatarIV.setImageBitmap(getBitmap(currAvatarPath));
						} else {
							// The placeholder stays until the avatar download, type 201 with keyid
							// DOWNLOADAVATARINDEX, replaces it.
							setDefaultAvatar(gender);
							PhotoDownLoadManager.getInstance().getPhoto(mApp,
							        PhotoDetailActivity.this,
							        201, avatarURL,
							        currAvatarPath, DOWNLOADAVATARINDEX,
							        "no need");
						}

					} else {
						setDefaultAvatar(gender);
					}
				}
			} else if (202 == type
			        || 201 == type) {// 图片或头像下载完成
				// filename is the target path given to getPhoto, so getBitmap decodes the new file
				// and caches it under that same path.
				String pos = (String) map.get("keyid");
				String fileName = (String) map.get("filename");
				if (null == fileName) {
					LogUtil.e("File name is null");
				}
				Bitmap bmp = getBitmap(fileName);
				// keyid is DOWNLOADPHOTOINDEX or DOWNLOADAVATARINDEX, the values
				// passed to getPhoto. The photo is replaced only when the decode returned a
				// bitmap; the avatar is set even with null.
				if (bmp != null && pos.equals(DOWNLOADPHOTOINDEX)) {
					adjustPhotoIVSize(bmp.getWidth(), bmp.getHeight());
					mPhotoIV.setImageBitmap(bmp);
				} else if (pos.equals(DOWNLOADAVATARINDEX)) {
					mAvatarIV.setImageBitmap(bmp);
				}
			} else if (218 == type) {// 取消喜欢
				// On a successful unlike, the button shows the not-liked state and the returned
				// count, then the detail is requested again without a comment reload.
				GetNumberData numberData = (GetNumberData) map.get("data");
				String favoriteCount = null;
				if (null != numberData) {
					favoriteCount = numberData.getNumber();
				}
				updateLikeNum(false, favoriteCount);
				mCurrFavoriteNumber = favoriteCount;
				misLikePhoto = false;
				isToGetCommentList = false;
				getPhotoDetail();
			} else if (217 == type) {// 添加喜欢
				// On a successful like, the same steps run with the liked state; the count stays
				// null when the reply had no data.
				GetNumberData numberData = (GetNumberData) map.get("data");
				String number = null;
				if (numberData != null) {
					number = numberData.getNumber();
				}
				updateLikeNum(true, number);
				mCurrFavoriteNumber = number;
				misLikePhoto = true;
				isToGetCommentList = false;
				getPhotoDetail();
			} else if (2113 == type) {// 删除图片
				// Marks the deletion for finishMe; the success dialog's OK closes the screen with
				// that result.
				mHasDeletePhoto = true;
				new AlertDialog.Builder(PhotoDetailActivity.this)
				        .setIcon(R.drawable.dialog_icon_succ)
				        .setTitle(getString(R.string.succ))
				        .setMessage(R.string.del_news_succ)
				        .setPositiveButton(getString(R.string.ok),
				                new DialogInterface.OnClickListener() {
					                public void onClick(DialogInterface dialog,
					                        int whichButton) {
						                finishMe();
					                }
				                }).show();
			} else if (2111 == type) {// 加载评论列表
				// Both the success and failure replies of 2111 clear isLoading, so another page
				// can be requested afterwards.
				isLoading = false;
				CommentListData commentListData = (CommentListData) map
				        .get("data");
				if (commentListData != null) {
					// has_more "1" keeps or adds the footer; any other value, or null, removes it.
					boolean hasMoreComments = (commentListData.getHas_more() != null) ? commentListData
					        .getHas_more().equals("1") : false;
					endID = commentListData.getEnd_id();
					String commentsNum = (commentListData.getNumber() != null) ? commentListData
					        .getNumber() : "0";
					List<Comment> commentList = commentListData.getComment();
					onGetPicDetCommentListSucc(hasMoreComments, commentList, commentsNum);
				}
			} else if (2110 == type) {// 删除评论
				// keyid is the comment ID sent by delComment; that item is removed from the
				// application list and the list redrawn.
				String commentID = (String) map.get("keyid");
				if (commentID != null) {
					mApp.delPicDetCommentItemByCommentID(commentID);
					updatePicDetCommentList();
				}
				mHasCommentListChanged = true;
			} else if (219 == type) {// 添加评论
				// Once the comment is accepted, PublishCommentDialog's static clipboard string is
				// cleared and the toast wording follows whether a cited user was given.
				PublishCommentDialog.mClipboardString = null;
				String citedUserID = (String) map.get("cited_user_id");
				if (null == citedUserID || citedUserID.length() == 0) {
					Toast.makeText(PhotoDetailActivity.this,
					        getString(R.string.publish_comment_succ),
					        Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(PhotoDetailActivity.this,
					        getString(R.string.reply_comment_succ),
					        Toast.LENGTH_SHORT).show();
				}
				// The new comment is not inserted locally: the whole list is emptied and reloaded
				// from the first page.
				mApp.clearPicDetCommentList();
				updatePicDetCommentList();
				endID = "";
				getPicDetCommentList(endID);
				mHasCommentListChanged = true;
			} else if (2123 == type) {// 添加收藏
				Toast.makeText(PhotoDetailActivity.this,
				        getString(R.string.adding_collection_succ),
				        Toast.LENGTH_SHORT).show();
				// The post is collected now, so the More menu switches to its cancel-collection
				// variants; the 2124 reply switches it back.
				isCollection = false;
			} else if (2124 == type) {// 取消收藏
				isCollection = true;
				Toast.makeText(PhotoDetailActivity.this,
				        getString(R.string.cancelling_collection_succ),
				        Toast.LENGTH_SHORT).show();
			} else if (2231 == type) {// 添加关注
				Toast.makeText(this, getString(R.string.add_concern_succ),
				        Toast.LENGTH_SHORT).show();
				// The poster is followed now, so the More menu no longer offers the follow item.
				isUnconcern = false;
			}
		}
	}

	// 重新设置图片展示的大小
	private void adjustPhotoIVSize(int bitmapWidth, int bitmapHeight) {
		// Photos wider than the fit width are scaled to it with their aspect ratio kept; narrower
		// ones wrap content. Example: a 720px screen with dp2pixel(4)=8 and dp2pixel(8)=16 gives a
		// view width of 688 and a fit width of 680; a 1000×800 bitmap gets height 800×680/1000 =
		// 544 plus 8 padding = 552, while a 600px-wide bitmap just wraps.
		int adjustScreenWidth = getWindowManager().getDefaultDisplay()
		        .getWidth() - Util.dp2pixel(4, this) - 24;
		int adjustBitmapWidth = getWindowManager().getDefaultDisplay()
		        .getWidth() - Util.dp2pixel(8, this) - 24;
		int paddingPixel = Util.dp2pixel(4, this);
		if (bitmapWidth > adjustBitmapWidth) {
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
			        adjustScreenWidth, (int) ((float) bitmapHeight
			                * adjustBitmapWidth / (float) bitmapWidth)
			                + paddingPixel);
			lp.setMargins(5, 5, 5, 0);
			lp.gravity = Gravity.CENTER_HORIZONTAL;
			mPhotoIV.setLayoutParams(lp);
		} else {
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
			        LinearLayout.LayoutParams.WRAP_CONTENT,
			        LinearLayout.LayoutParams.WRAP_CONTENT);
			lp.setMargins(5, 5, 5, 0);
			lp.gravity = Gravity.CENTER_HORIZONTAL;
			mPhotoIV.setLayoutParams(lp);
		}
	}

	private void setDefaultAvatar(String gender) {
		// Only "0" picks the female placeholder; any other value, "1" included, picks the male
		// one.
		if (gender.equals("0")) {
			mAvatarIV.setImageResource(R.drawable.female_avatar_default_for_list);
		} else {
			mAvatarIV.setImageResource(R.drawable.male_avatar_default_for_list);
		}
	}

	protected void finishMe() {
		// The back button and the Back key both end here, so the caller gets RESULT_OK with the
		// delete flag, the comment-changed flag, the latest favorite count (null if no like action
		// happened) and the liked state.
		Intent intent = new Intent();
		Bundle bd = new Bundle();
		bd.putBoolean(
		        "com.jalmetec.mioshow.intent.extra.EXTRA_HAS_DELETE_PHOTO_FROM_PHOTO_DETAIL",
		        mHasDeletePhoto);
		bd.putBoolean(
		        "com.jalmetec.mioshow.intent.extra.EXTRA_NEWS_IS_COMMENTLIST_CHANGED_FROM_PHOTO_DETAIL",
		        mHasCommentListChanged);
		bd.putString(
		        "com.jalmetec.mioshow.intent.extra.EXTRA_NEWS_FAVORITE_NUMBER_FROM_PHOTO_DETAIL",
		        mCurrFavoriteNumber);
		bd.putBoolean(
		        "com.jalmetec.mioshow.intent.extra.EXTRA_IS_LIKE_THIS_PHOTO_FROM_PHOTO_DETAIL",
		        misLikePhoto);
		intent.putExtras(bd);
		setResult(Activity.RESULT_OK, intent);
		finish();
	}

	private void onGetPicDetCommentListSucc(boolean hasMoreComments,
	        List<Comment> commentList, String commentsNum) {
		// Each comment is copied into a new Comment with delete enabled and the nickname falling
		// back to the user ID, then appended to the application list. The reply's own list is
		// cleared afterwards, and pages keep accumulating until something clears the shared list.
		if (null != commentList) {
			for (Comment item : commentList) {
				Comment temp = new Comment();
				temp.setAdd_date(item.getAdd_date());
				temp.setIs_delete(item.getIs_delete());
				temp.setIs_concerned(item.getIs_concerned());
				temp.setUser_id(item.getUser_id());
				temp.setCited_nickname(item.getCited_nickname());
				temp.setComment_id(item.getComment_id());
				temp.setNickname(null != item.getNickname() ? item
				        .getNickname() : item.getUser_id());
				temp.setContent(item.getContent());
				temp.setCurrent_date(item.getCurrent_date());
				temp.setDelEnable(true);
				temp.setPortrait_path(item.getPortrait_path());
				temp.setCited_user_id(item.getCited_user_id());
				mApp.addPicDetCommentItem(temp);
			}
			commentList.clear();
		}
		if (true == hasMoreComments) {
			updateFootView(true);
		} else {
			updateFootView(false);
		}
		// Redraws the rows before the counts are updated, so a new page shows even if the count
		// text is unchanged.
		updatePicDetCommentList();
		if (null == commentsNum) {
			mCommentNumTV.setText(0);
		} else {
			mCommentNumTV.setText(String.valueOf(commentsNum));
		}
		// The reply's total count drives both the header number and the comment info line, and the
		// line is hidden when the count is "0".
		if (commentsNum.equals("0")) {
			mcommentInfoTV.setVisibility(View.GONE);
		} else {
			String commentInfo = commentsNum
			        + getString(R.string.comment_info_postfix);
			mcommentInfoTV.setText(commentInfo);
			mcommentInfoTV.setVisibility(View.VISIBLE);
		}
	}

	private void updateLikeNum(boolean isInCrease, final String count) {
		// Sets the button look and liked tag from isInCrease, shows the count or "0" when the
		// reply had none, and re-enables the button disabled in onClick.
		if (isInCrease) {
			mLikeBtn.setBackgroundResource(R.drawable.photo_item_like_btn_selector);
			mLikeBtn.setTag(R.id.photo_detail_is_like_photo, true);
		} else {
			mLikeBtn.setBackgroundResource(R.drawable.photo_item_dislike_btn_selector);
			mLikeBtn.setTag(R.id.photo_detail_is_like_photo, false);
		}
		if (null != count) {
			mFavotireNumTV.setText(String.valueOf(count));
		} else {
			mFavotireNumTV.setText("0");
		}
		mLikeBtn.setEnabled(true);// 恢复成可点击的状态
	}

	private void setPicDetail(final String userID,
	        final String forwardSrcUserID, final String forwardSrcNickname,
	        String picDes, final String nickname, String addDate,
	        String currentDate, boolean canForward, boolean canLike,
	        boolean canDel, boolean canComment, final String praiseCount,
	        String commentCount, String forwardCount, String location,
	        String praiseNumberString, String forwardNumberString,
	        String praiseInfoString, String forwardInfoString) {
		// Fills the header from values the caller has already defaulted, and at the end hides the
		// loading layout and shows the list.
		mNicknameTV.setText(nickname);
		mCommentNumTV.setText(commentCount);
		mFavotireNumTV.setText(praiseCount);
		mForwardNumTV.setText(forwardCount);
		String publishTimeString = null;

		// Without a server current time, the text is today plus the device clock time when the add
		// date is also missing, or else the add date's month and day. With both stamps it shows
		// the time of day when DateUtil.getDate gives the same string for both, otherwise month
		// and day. Both stamps are numeric strings parsed by Long.valueOf, which throws on
		// anything else.
		if (null == currentDate) {
			if (null == addDate) {
				publishTimeString = getString(R.string.today)
				        + DateUtil.getCurrTime(System.currentTimeMillis());
			} else {
				publishTimeString = new StringBuilder().append(
				        DateUtil.getDateMonth(Long.valueOf(addDate))).append(
				        getString(R.string.month)).append(
				        DateUtil.getDateDay(Long.valueOf(addDate))).append(
				        getString(R.string.day)).toString();
			}
		} else {
			long lAddDate = Long.valueOf(addDate);
			long lCurrDate = Long.valueOf(currentDate);
			String sAddDate = DateUtil.getDate(lAddDate);
			String sCurrDate = DateUtil.getDate(lCurrDate);
			if (sAddDate.equals(sCurrDate)) {
				publishTimeString = DateUtil.getCurrTime(lAddDate);
			} else {
				String monthString = new StringBuilder().append(
				        DateUtil.getDateMonth(Long.valueOf(addDate))).append(
				        getString(R.string.month)).toString();
				String dayString = new StringBuilder().append(
				        DateUtil.getDateDay(Long.valueOf(addDate))).append(
				        getString(R.string.day)).toString();
				publishTimeString = new StringBuilder().append(monthString)
				        .append(dayString).toString();
			}
		}

		// A repost from another user shows the source nickname, or the source ID, linked to that
		// user's page, in place of the location; otherwise the location or the unknown-location
		// text shows.
		if (null != forwardSrcUserID && !forwardSrcUserID.equals(userID)) {
			mForwardNicknameTV.setText(null == forwardSrcNickname ? forwardSrcUserID
			        : forwardSrcNickname);
			mForwardNicknameTV.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					startUserMainpage(forwardSrcUserID);
				}
			});
			mLocationIconIV.setVisibility(View.GONE);
			mLocationTV.setVisibility(View.GONE);
			mForwardSrcLayout.setVisibility(View.VISIBLE);
		} else {
			if (location.length() == 0) {
				mLocationTV.setText(R.string.unknown_location);
			} else {
				mLocationTV.setText(location);
			}
			mForwardSrcLayout.setVisibility(View.GONE);
			mLocationIconIV.setVisibility(View.VISIBLE);
			mLocationTV.setVisibility(View.VISIBLE);
		}
		mTimeTV.setText(publishTimeString);
		mPhotoDescriptionTV.setText(Emotion.string2Symbol(this, picDes));
		// The description view is hidden when the emoticon conversion yields null or an empty
		// string.
		if (null == Emotion.string2Symbol(this, picDes)
		        || Emotion.string2Symbol(this, picDes).length() <= 0) {
			mPhotoDescriptionTV.setVisibility(View.GONE);
		}
		// Forward takes precedence, so a post that can be both forwarded and deleted only offers
		// forward.
		if (canForward) {
			mForwardBtn.setBackgroundResource(R.drawable.photo_item_forward_btn_selector);
			mForwardBtn.setText(R.string.photo_item_forward);
			mForwardBtn.setVisibility(View.VISIBLE);
		} else if (canDel) {
			mForwardBtn.setBackgroundResource(R.drawable.photo_item_del_btn_bg_selector);
			mForwardBtn.setText(R.string.photo_item_delete);
			mForwardBtn.setVisibility(View.VISIBLE);
		} else {
			mForwardBtn.setVisibility(View.GONE);
		}
		if (canComment) {
			mCommentBtn.setVisibility(View.VISIBLE);
		} else {
			mCommentBtn.setVisibility(View.GONE);
		}
		// Tag false means not liked, so the next click adds a like; the drawable set alongside
		// must agree with it.
		if (canLike) {
			mLikeBtn.setBackgroundResource(R.drawable.photo_item_dislike_btn_selector);
			mLikeBtn.setTag(R.id.photo_detail_is_like_photo, false);
		} else {
			mLikeBtn.setBackgroundResource(R.drawable.photo_item_like_btn_selector);
			mLikeBtn.setTag(R.id.photo_detail_is_like_photo, true);
		}
		// “赞”，“转发”信息展示
		if (praiseNumberString.equals("0") && forwardNumberString.equals("0")) {
			mforAndPraiLayout.setVisibility(View.GONE);
		} else {
			if (!praiseNumberString.equals("0")) {
				String praiseInfo = praiseInfoString + getString(R.string.etc)
				        + praiseNumberString
				        + getString(R.string.praise_info_postfix);
				mpraiseInfoTV.setText(praiseInfo);
				mpraiseInfoTV.setVisibility(View.VISIBLE);
			} else {
				mpraiseInfoTV.setVisibility(View.GONE);
			}
			if (!forwardNumberString.equals("0")) {
				String forwardInfo = forwardInfoString + getString(R.string.etc)
				        + forwardNumberString
				        + getString(R.string.forward_info_postfix);
				mforwardInfoTV.setText(forwardInfo);
				mforwardInfoTV.setVisibility(View.VISIBLE);
			} else {
				mforwardInfoTV.setVisibility(View.GONE);
			}
			mforAndPraiLayout.setVisibility(View.VISIBLE);
		}
		// Same rule as onGetPicDetCommentListSucc: the count plus a postfix, or hidden when the
		// count is "0".
		if (!commentCount.equals("0")) {
			String commentInfo = commentCount
			        + getString(R.string.comment_info_postfix);
			mcommentInfoTV.setText(commentInfo);
			mcommentInfoTV.setVisibility(View.VISIBLE);
		} else {
			mcommentInfoTV.setVisibility(View.GONE);
		}
		updatePicDetCommentList();
		mLoadingPhotoInfoLayout.setVisibility(View.GONE);
		mPhotoDetailList.setVisibility(View.VISIBLE);
	}

	private void updateFootView(boolean isAdd) {
		// Repeated calls with the same flag do nothing, because hasAddFooterView records the
		// current state.
		if (isAdd) {
			if (!hasAddFooterView) {
				mPhotoDetailList.addFooterView(photoDetialFooterView);// 添加底部视图
				// 指出底部视图已显示，防止多次显示
				hasAddFooterView = true;
			}
		} else {
			if (hasAddFooterView) {
				mPhotoDetailList.removeFooterView(photoDetialFooterView);
				// 指出底部视图已移除
				hasAddFooterView = false;
			}
		}
	}

	private void updatePicDetCommentList() {
		// The first call creates the adapter over the application-held list and attaches the
		// delete, user and reply handlers; later calls only notify it of changes.
		if (null == mCommentLstAdapter) {
			mCommentLstAdapter = new PictureDetailCommentListAdapter(this,
			        true, mApp);
			mPhotoDetailList.setAdapter(mCommentLstAdapter);
			mCommentLstAdapter
			        .setOnPhotoClickListener(new CommentListAdapter.OnDelCommentBtnClickListener() {
				        @Override
				        public void onDelCommentBtnClick(final View v,
				                final String commentID) {
					        // Deletion asks for confirmation first. On OK the clicked view and the
					        // stored item's delete flag are both disabled before the request, and
					        // a 2110 failure turns the stored flag back on.
					        new AlertDialog.Builder(PhotoDetailActivity.this)
					                .setIcon(R.drawable.dialog_icon_confirm)
					                .setTitle(R.string.confirm_dia_title)
					                .setMessage(
					                        getString(R.string.delete_comment_confirm))
					                .setPositiveButton(
					                        getString(R.string.ok),
					                        new AlertDialog.OnClickListener() {
						                        @Override
						                        public void onClick(
						                                DialogInterface dialog,
						                                int whichButton) {
							                        v.setEnabled(false);// 防止快速点击
							                        mApp.setPicDetCommentListDelEnable(
							                                commentID, false);// 重新设置评论的删除权限
							                        delComment(v, commentID);
						                        }
					                        })
					                .setNegativeButton(
					                        getString(R.string.cancel), null)
					                .show();
				        }

				        @Override
				        public void onUserClick(String userID) {
					        // These are the same login and fixed-ID checks as startUserMainpage,
					        // repeated here for users tapped in a comment row.
					        if (!mApp.isLogined()) {
						        Toast.makeText(
						                PhotoDetailActivity.this,
						                getString(R.string.unlogined_toast_msg),
						                Toast.LENGTH_SHORT).show();
					        } else if (true == userID
					                .equals("10001")) {
						        Toast.makeText(
						                PhotoDetailActivity.this,
						                getString(R.string.nonexistent_user_toast_msg),
						                Toast.LENGTH_SHORT).show();
					        } else {
						        Intent userMainPageIntent = new Intent(
						                PhotoDetailActivity.this,
						                com.jalmetec.mioshow.activity.UserMainPageActivity.class);
						        Bundle bl = new Bundle();
						        bl.putString("com.jalmetec.mioshow.intent.extra.USER_MAIN_PAGE_UID", userID);
						        userMainPageIntent.putExtras(bl);
						        startActivity(userMainPageIntent);
					        }
				        }

				        @Override
				        public void onReplyCommentBtnClick(String citedUserID,
				                String nickname) {
					        // The reply dialog carries the cited user ID, so addComment uses the
					        // reply wording and the success toast says reply.
					        PublishCommentDialog publishCommentDialog = new PublishCommentDialog(
					                PhotoDetailActivity.this, forwardID,
					                citedUserID, false);
					        publishCommentDialog.cleanPublishCommentDialog();
					        publishCommentDialog
					                .setTitle(getString(R.string.reply_comment));
					        publishCommentDialog
					                .setContentHint(new StringBuilder()
					                        .append(getString(R.string.reply))
					                        .append(nickname).append(":")
					                        .toString());
					        publishCommentDialog.initContentWithClipboard();
					        publishCommentDialog.setSetClipboard(true);
					        publishCommentDialog.show();
					        publishCommentDialog
					                .setOnPublishClickListener(new PublishCommentDialog.OnPublishClickListener() {
						                @Override
						                public void onPublishBtnClick(
						                        String content,
						                        String forwardID,
						                        String citedUserID,
						                        boolean isAddCommentToOriPhoto) {
							                addComment(content, forwardID,
							                        citedUserID,
							                        isAddCommentToOriPhoto);
						                }
					                });
				        }
			        });
		} else {
			mCommentLstAdapter.notifyDataSetChanged();
		}
	}

	protected void delComment(View v, String commentID) {
		// Sends DeleteComment with the comment ID as its keyid, which doCallBack reads back on
		// success or failure, then shows a progress dialog that ignores Back.
		MioshowProtocalManager.getInstance().DeleteComment(mApp, this,
		        commentID, "no need", "no need", commentID);
		progressdialog = ProgressDialog.show(this,
		        getString(R.string.progressdialog_title),
		        getString(R.string.deleting_comment), true, true);
		progressdialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			public boolean onKey(DialogInterface dialog, int keyCode,
			        KeyEvent event) {
				// 拦截Back键
				if (KeyEvent.KEYCODE_BACK == keyCode) {
					return true;
				} else {
					return false;
				}
			}
		});
	}

	/**
	 * Binds the header views and routes their clicks to onClick; everything is looked up in the
	 * inflated header, not in the activity layout.
	 */
	private void initPhotoDetailHearderView(View photoDetailHeaderView) {
		mAvatarIV = (ImageView)photoDetailHeaderView.findViewById(R.id.iv_avatar);
		mAvatarIV.setOnClickListener(this);
		mNicknameTV = (TextView)photoDetailHeaderView.findViewById(R.id.tv_nickname);
		mNicknameTV.setOnClickListener(this);
		mLocationIconIV = (ImageView)photoDetailHeaderView.findViewById(R.id.location_icon_iv);
		mLocationTV = (TextView)photoDetailHeaderView.findViewById(R.id.tv_location);
		mForwardSrcLayout = (LinearLayout)photoDetailHeaderView.findViewById(R.id.forward_info_layout);
		mForwardNicknameTV = (TextView)photoDetailHeaderView.findViewById(R.id.forward_nickname);
		mTimeTV = (TextView)photoDetailHeaderView.findViewById(R.id.tv_publish_time);
		mPhotoIV = (ImageView)photoDetailHeaderView.findViewById(R.id.photo);
		mPhotoDescriptionTV = (TextView)photoDetailHeaderView.findViewById(R.id.tv_photo_description);
		mForwardNumTV = (TextView)photoDetailHeaderView.findViewById(R.id.forward_num);
		mCommentNumTV = (TextView)photoDetailHeaderView.findViewById(R.id.comment_num);
		mFavotireNumTV = (TextView)photoDetailHeaderView.findViewById(R.id.favorite_num);
	
        // The photo starts full width by 306dp showing the loading drawable, until
        // adjustPhotoIVSize sizes it to the real bitmap.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT, Util.dp2pixel(306, this));
        lp.setMargins(5, 5, 5, 0);
        lp.gravity = Gravity.CENTER_HORIZONTAL;
        mPhotoIV.setLayoutParams(lp);
        mPhotoIV.setImageResource(R.drawable.loading_dynamic);
        mPhotoIV.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                        // A long press opens ZoomActivity on the cached file once a detail reply
                        // has set photoID; returning false leaves the event unconsumed.
                        if (photoID != null) {
                            String localExpandFilePath = "/sdcard/.mioshow/zoomout/"
                                    + picID + ".jpg";
                            Intent intent = new Intent();
                            intent.setClass(PhotoDetailActivity.this,
                                    ZoomActivity.class);
                            Bundle bd = new Bundle();
                            bd.putString("com.jalmetec.mioshow.intent.extra.EXTRA_PHOTO_PATH",
                                    localExpandFilePath);
                            intent.putExtras(bd);
                            startActivity(intent);
                        }
                return false;
            }
        });
        
        mForwardBtn = (Button)photoDetailHeaderView.findViewById(R.id.btn_forward);
        mForwardBtn.setOnClickListener(this);
        mCommentBtn = (Button)photoDetailHeaderView.findViewById(R.id.btn_comment);
        mCommentBtn.setOnClickListener(this);
        mLikeBtn = (Button)photoDetailHeaderView.findViewById(R.id.btn_like);
        mLikeBtn.setOnClickListener(this);
        mMoreBtn = (Button)photoDetailHeaderView.findViewById(R.id.btn_more);
        mMoreBtn.setOnClickListener(this);
        mforAndPraiLayout = (LinearLayout)photoDetailHeaderView.findViewById(R.id.forward_and_praise_info);
        mforAndPraiLayout.setOnClickListener(this);
        mpraiseInfoTV = (TextView)photoDetailHeaderView.findViewById(R.id.praise_info);
        mforwardInfoTV = (TextView)photoDetailHeaderView.findViewById(R.id.forward_info);
        mcommentInfoTV = (TextView)photoDetailHeaderView.findViewById(R.id.comment_info);
	}

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK returns do anything here.
        if (Activity.RESULT_OK == resultCode) {
            switch (requestCode) {
            case FORWARDRESULT:// 转发后刷新
                onForwardSucc();
                // A forward also counts as a comment-list change in finishMe's result.
                mHasCommentListChanged = true;
                break;
            case VIEWALLCOMMENTRESULT:// 查看更多评论并返回后刷新
                mApp.clearPicDetCommentList();
                updatePicDetCommentList();
                endID = "";
                getPicDetCommentList(endID);
                mHasCommentListChanged = true;
                break;
            default:
                break;
            }
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    private void onForwardSucc() {
        // Hides the forward button and requests the detail again without reloading comments; that
        // reply refreshes counts and button states.
        mForwardBtn.setVisibility(View.GONE);
        isToGetCommentList = false;// 暂时不用重新获取评论列表
        getPhotoDetail();
    }

    private void getPicDetCommentList(String endID) {
        LogUtil.d("getPicDetCommentList");
        LogUtil.d("userID: " + mApp.GetUser().getUser_id());
        LogUtil.d("forwardID: " + forwardID);
        LogUtil.d("endID: " + endID);
        // Requests 15 comments after endID, with an empty endID for the first page; the task ID is
        // kept so onDestroy can drop a pending request, and the reply arrives as type 2111.
        getPhotoDetailsCommentListTaskID = MioshowProtocalManager.getInstance().CommentList(
                mApp, this, mApp.GetUser().getUser_id(), forwardID,
                mApp.getScreenWidth(), mApp.getScreenHeight(), null,
                "15", null, endID, "no need",
                "no need");
    }

    
    /**
     * Recycles every bitmap still reachable through the map; entries whose reference was cleared
     * are skipped.
     */
    private void recycleBitmaps(){
        if(null != mBitmapManager){
            for(String key : mBitmapManager.keySet()){
                if(null != mBitmapManager.get(key)
                        && null != mBitmapManager.get(key).get()){
                    mBitmapManager.get(key).get().recycle();
                }
            }
        }
        
    }
    
    @Override
    protected void onDestroy() {
        // Bitmaps are recycled before the map is cleared, the pending comment task is dropped, and
        // the shared comment list is emptied so it does not outlive this screen.
        recycleBitmaps();
        if(null != mBitmapManager){
            mBitmapManager.clear();
        }
        if (null != getPhotoDetailsCommentListTaskID) {
            MioshowProtocalManager.getInstance().DeleteTask(
                    getPhotoDetailsCommentListTaskID);
        }
        mApp.clearPicDetCommentList();
        updatePicDetCommentList();
        super.onDestroy();
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back always goes through finishMe so the result extras are set, and the event is
        // consumed.
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            finishMe();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public void onMoreBtnClick(String forwardID){
        // Shows one of eight item lists chosen by isCollection, isUnconcern and emailConcern, only
        // when the photo is cached. The handlers treat items in the order private message, follow,
        // save, then collect or cancel, with absent items dropped. For example, with message but
        // no follow, 0 is message, 1 save and any other index collect or cancel.
        String photoPath = "/sdcard/.mioshow/zoomout/" + picID + ".jpg";
        if(!FileUtil.getInstance().isExistFile(photoPath)){
            Toast.makeText(this, getString(R.string.useless_pic_toast_msg), Toast.LENGTH_SHORT).show();
        }else{
        
        // Not yet collected: in each of these four lists the last item collects the post.
        if (isCollection) {
            if(isUnconcern && emailConcern){
                new AlertDialog.Builder(this)
                .setItems(
                        R.array.photo_item_more_dialog_items_with_collection_add_concern_and_send_private_msg,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                    int which) {
                                if (which == 0) {
                                    startSendPriMsgActivity(mUserID,mNickname);
                                } else if (which == 1) {
                                    AddConcern(mUserID);
                                } else if (which == 2) {
                                    savePicToSdcard(photoID);
                                } else {
                                    collectionPic(forwardID);
                                }
                            }
                        }).show();
            }
            else if (isUnconcern) {
                new AlertDialog.Builder(this)
                        .setItems(
                                R.array.photo_item_more_dialog_items_with_collection_and_add_concern,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog,
                                            int which) {
                                        if (which == 0) {
                                            AddConcern(mUserID);
                                        } else if (which == 1) {
                                            savePicToSdcard(photoID);
                                        } else {
                                            collectionPic(forwardID);
                                        }
                                    }
                                }).show();
            }
            else if(emailConcern){
                new AlertDialog.Builder(this)
                .setItems(
                        R.array.photo_item_more_dialog_items_with_collection_and_send_private_msg,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                    int which) {
                                if (which == 0) {
                                    startSendPriMsgActivity(mUserID,mNickname);
                                } else if (which == 1) {
                                    savePicToSdcard(photoID);
                                } else {
                                    collectionPic(forwardID);
                                }
                            }
                        }).show();
           }
            else {
                new AlertDialog.Builder(this)
                        .setItems(
                                R.array.photo_item_more_dialog_items_with_collection,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog,
                                            int which) {
                                        if (which == 0) {
                                            savePicToSdcard(photoID);
                                        } else {
                                            collectionPic(forwardID);
                                        }
                                    }
                                }).show();
            }
        } else {
            // Already collected: in each of these four lists the last item cancels the collection.
            if (isUnconcern && emailConcern) {
                new AlertDialog.Builder(this)
                        .setItems(
                                R.array.photo_item_more_dialog_items_with_cancel_collection_add_concern_and_send_private_msg,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog,
                                            int which) {
                                        if (which == 0) {
                                            startSendPriMsgActivity(mUserID,
                                                    mNickname);
                                        } else if(which == 1){
                                            AddConcern(mUserID);
                                        } else if(which == 2){
                                            savePicToSdcard(photoID);
                                        } else {
                                            cancelCollection(forwardID);
                                        }
                                    }
                                }).show();
            } else if (isUnconcern) {
                new AlertDialog.Builder(this)
                        .setItems(
                                R.array.photo_item_more_dialog_items_with_cancel_collection_and_add_concern,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog,
                                            int which) {
                                        if (which == 0) {
                                            AddConcern(mUserID);
                                        } else if(which == 1) {
                                            savePicToSdcard(photoID);
                                        } else {
                                            cancelCollection(forwardID);
                                        }
                                    }
                                }).show();
            } else if (emailConcern) {
                new AlertDialog.Builder(this)
                        .setItems(
                                R.array.photo_item_more_dialog_items_with_cancel_collection_and_send_private_msg,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog,
                                            int which) {
                                        if (which == 0) {
                                            startSendPriMsgActivity(mUserID,
                                                    mNickname);
                                        } else if(which == 1){
                                            savePicToSdcard(photoID);
                                        } else{
                                            cancelCollection(forwardID);
                                        }
                                    }
                                }).show();
            } else {
                new AlertDialog.Builder(this)
                        .setItems(
                                R.array.photo_item_more_dialog_items_with_cancel_collection,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog,
                                            int which) {
                                        if (which == 0) {
                                            savePicToSdcard(photoID);
                                        } else {
                                            cancelCollection(forwardID);
                                        }
                                    }
                                }).show();
            }
        }
    }
    }

    /**
     * Opens the private message screen for the poster, with the ID and nickname taken from the
     * detail reply.
     */
    private void startSendPriMsgActivity(String userID, String userNickname) {
        Intent sendPriMsgIntent = new Intent(this, NewAPriMsgActivity.class);
        Bundle sendPriMsgBl = new Bundle();
        sendPriMsgBl.putString("com.jalmetec.mioshow.intent.extra.EXTRA_USER_UID", userID);
        sendPriMsgBl.putString("com.jalmetec.mioshow.intent.extra.EXTRA_USER_NICKNAME", userNickname);
        sendPriMsgIntent.putExtras(sendPriMsgBl);
        startActivity(sendPriMsgIntent);
    }

    private void AddConcern(String userID){
        // Shows a progress toast and sends the follow request; success (type 2231) clears
        // isUnconcern.
        Toast.makeText(this, getString(R.string.adding_concern_toast_msg), Toast.LENGTH_SHORT).show();
        MioshowProtocalManager.getInstance().AddConcern(mApp, this, userID, mApp.GetUser().getUser_id(), userID, null);
    }

    protected void cancelCollection(String photoID) {
        // Success arrives as type 2124 and sets isCollection back to true.
        Toast.makeText(this, getString(R.string.cancelling_collection), Toast.LENGTH_SHORT).show();
        MioshowProtocalManager.getInstance().DeleteCollection(mApp, this, mApp.GetUser().getUser_id(), photoID, null, null);
    }

    protected void collectionPic(String photoID) {
        // Success arrives as type 2123 and sets isCollection to false.
        Toast.makeText(this, getString(R.string.adding_collection), Toast.LENGTH_SHORT).show();
        MioshowProtocalManager.getInstance().AddCollection(mApp, this, mApp.GetUser().getUser_id(), photoID, null, null);
    }

    protected void savePicToSdcard(String photoID) {
        Toast.makeText(this, getString(R.string.saving_pic_to_sdcard), Toast.LENGTH_SHORT).show();
        // The source file is named by picID, the MD5 of the picture URL, while the copy is named
        // by the photoID argument, the detail's forward_id.
        String photoPath = "/sdcard/.mioshow/zoomout/" + picID + ".jpg";
        try {
            // Copies the cached photo to /sdcard/MioShow/<photoID>.jpg. A failed copy ends with
            // the error toast instead of the success one.
            if (!FileUtil.getInstance().CopyAndScannable(photoPath, "/sdcard/MioShow/"
                    + photoID + ".jpg", this))
                throw new Exception("copy failed");
        } catch (Exception e) {
            Toast.makeText(this, getString(R.string.save_pic_to_sdcard_error), Toast.LENGTH_SHORT).show();
            return;
        }
        Toast.makeText(this, getString(R.string.save_pic_to_sdcard_succ), Toast.LENGTH_SHORT).show();
    }


    @Override
    public void onTopItemClick() {
        // The menu's top item scrolls to position 0, which is the header row.
        mPhotoDetailList.setSelection(0);
    }
 
    /**
     * The update item is disabled in onCreate.
     */
    @Override
    public void onUpdateItemClick() {
    }

    @Override
    public void onEditItemClick() {
    }
}
