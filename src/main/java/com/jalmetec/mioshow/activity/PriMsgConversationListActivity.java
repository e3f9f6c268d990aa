/*
 * Shows the private-message conversation with one other user, whose id, nickname, avatar path and
 * gender arrive as intent extras. Pages of conversation items are requested through
 * MioshowProtocalManager with this activity as the ICallBack. doCallBack receives a map keyed by
 * "errno", "type" and "data" and dispatches on type: it appends users to mConversationArrayList
 * and refreshes the adapter, returns a result and finishes, or reloads after a send. Paging
 * carries the end id from each page into the next request, and a footer view stays attached only
 * while the server reports more items. Two flags keep a full reload and a next-page fetch from
 * overlapping. The reply and delete buttons are enabled only once a full load succeeds.
 */
package com.jalmetec.mioshow.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.jalmetec.mioshow.R;
import com.jalmetec.mioshow.Views.LoadingMoreListItemsFooterView;
import com.jalmetec.mioshow.Views.PublishCommentDialog;
import com.jalmetec.mioshow.adapter.PriMsgConversationAdapter;
import com.jalmetec.mioshow.beans.GetMessageData;
import com.jalmetec.mioshow.beans.User;
import com.jalmetec.mioshow.interfaces.ICallBack;
import com.jalmetec.mioshow.interfaces.ILoadingMoreListItemsFooterViewListener;
import com.jalmetec.mioshow.interfaces.IMenuListener;
import com.jalmetec.mioshow.interfaces.OnUserItemInMainpageClick;
import com.jalmetec.mioshow.manager.MioshowProtocalManager;
import com.jalmetec.mioshow.util.BitmapUtil;
import com.jalmetec.mioshow.util.FileUtil;
import com.jalmetec.mioshow.util.LogUtil;
import com.jalmetec.mioshow.util.MD5;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PriMsgConversationListActivity extends UIActivity implements
		View.OnClickListener, ICallBack, IMenuListener {

	private Button backBtn;
	private Button updateBtn;
	private Button mReplyBtn;
	private Button mDelBtn;

	private ImageView mAvatarIV;
	private TextView mNicknameTV;
	/**
	 * Id of the other participant; it goes into every page, send and delete request, the profile
	 * intent and the result intent.
	 */
	private String mUserID;
	private String mUserNickname;
	private String mUserAvatarPath;
	private String mUserGender;

	private LinearLayout mLoadingConversationLayout;
	private ProgressBar mLoadingConversationPB;
	private TextView mNoItemTV;

	private ListView mConversationList;
	private PriMsgConversationAdapter mConversationListAdapter = null;

	private boolean mIsLoadingConversation = false;
	private boolean mIsLoadingConversationInList = false;
	/**
	 * Index of the last visible row, computed in onScroll as first + visible - 1. For example,
	 * first 15 and 6 visible gives 20, which triggers a fetch only if the adapter's getCount() is
	 * also 20.
	 */
	private int mCurrLastConversationItemIndexInList = 0;
	private LoadingMoreListItemsFooterView mLoadingMoreItemFootView;
	/**
	 * Mirrors whether the footer is currently attached to the list.
	 * updateLoadingMoreConversationView keeps the two in step, so the footer is never added or
	 * removed twice.
	 */
	private boolean mHasLoadingMoreConversationLayout = false;
	/**
	 * End id returned with the last page and passed to the next getConversation call. It is null
	 * until a page succeeds and is reset to "" on a full refresh.
	 */
	private String mMyLoadConversationEndID = null;
	private ArrayList<User> mConversationArrayList = null;

	private ProgressDialog progressdialog;

	private static final int DEL_PRI_MSG = 0;
	/**
	 * Chosen in the delete dialog, where row 1 sets it. The delete button resets it to false each
	 * time, and deletePriMsg sends "1" for true and "0" otherwise.
	 */
	private boolean isPutUserToMyBlacklistWhenDelPriMsg = false;
	/**
	 * Decoded bitmaps keyed by file path. Weak references let the garbage collector drop them, and
	 * getBitmap decodes again when an entry is cleared or recycled.
	 */
	private HashMap<String, WeakReference<Bitmap>> mBitmapManager = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.private_message_conversation_list);

		backBtn = (Button) findViewById(R.id.btn_back);
		backBtn.setOnClickListener(this);

		updateBtn = (Button) findViewById(R.id.btn_update);
		updateBtn.setOnClickListener(this);

		mReplyBtn = (Button) findViewById(R.id.btn_reply);
		mReplyBtn.setOnClickListener(this);
		mReplyBtn.setEnabled(false);

		mDelBtn = (Button) findViewById(R.id.btn_del);
		mDelBtn.setOnClickListener(this);
		mDelBtn.setEnabled(false);

		mAvatarIV = (ImageView) findViewById(R.id.iv_avatar);
		mAvatarIV.setOnClickListener(this);

		mNicknameTV = (TextView) findViewById(R.id.tv_user_nickname);
		mNicknameTV.setOnClickListener(this);

		mConversationArrayList = new ArrayList<User>();
		mBitmapManager = new HashMap<String, WeakReference<Bitmap>>();

		// The four extras identify the other participant; the caller must put them under these
		// exact keys.
		mUserID = getIntent().getExtras().getString(
				"com.jalmetec.mioshow.intent.extra.EXTRA_USER_ID");
		LogUtil.d("PriMsgConversationListActivity, mUserID: " + mUserID);
		mUserNickname = getIntent().getExtras().getString(
				"com.jalmetec.mioshow.intent.extra.EXTRA_USER_NICKNAME");
		LogUtil.d("PriMsgConversationListActivity, mUserNickname: "
				+ mUserNickname);
		mUserAvatarPath = getIntent().getExtras().getString(
				"com.jalmetec.mioshow.intent.extra.EXTRA_AVATAR_PATH");
		LogUtil.d("PriMsgConversationListActivity, mUserAvatarPath: "
				+ mUserAvatarPath);
		mUserGender = getIntent().getExtras().getString(
				"com.jalmetec.mioshow.intent.extra.EXTRA_GENDER");
		LogUtil.d("PriMsgConversationListActivity, mUserGender: " + mUserGender);

		mNicknameTV.setText(mUserNickname);
		// cached avatar file is named after the MD5 of the avatar path
		String avatarID = MD5.md5_string(mUserAvatarPath);
		String localAvatarPath = "/sdcard/.mioshow/head/"
				+ avatarID + ".jpg";
		// Uses the cached avatar file when it exists. Otherwise it picks a default drawable by
		// gender: "0" selects the female image and any other value the male one.
		if (FileUtil.getInstance().isExistFile(localAvatarPath)) {
			mAvatarIV.setImageBitmap(getBitmap(localAvatarPath));
		} else {
			if (mUserGender.equals("0")) {
				mAvatarIV
						.setImageResource(R.drawable.female_avatar_default_for_list);
			} else {
				mAvatarIV
						.setImageResource(R.drawable.male_avatar_default_for_list);
			}
		}

		mLoadingConversationLayout = (LinearLayout) findViewById(R.id.loading_conversation_layout);
		mLoadingConversationPB = (ProgressBar) findViewById(R.id.loading_conversation_pb);
		mLoadingConversationPB.setIndeterminateDrawable(getResources()
				.getDrawable(R.drawable.loading_progress_anim));
		mNoItemTV = (TextView) findViewById(R.id.TV_no_item);

		mConversationList = (ListView) findViewById(R.id.conversation_list);
		mConversationList.setDivider(null);
		// onScroll records the last visible index. When scrolling stops at the end, no page
		// request is pending, and the attached footer is showing its loading layout rather than
		// the retry button, the next page is requested. The flag is set before the request so that
		// later idle events do not send it again.
		mConversationList.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (mConversationListAdapter != null
						&& mCurrLastConversationItemIndexInList == mConversationListAdapter
								.getCount()
						&& scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
					if (!mIsLoadingConversationInList
							&& mHasLoadingMoreConversationLayout
							&& mLoadingMoreItemFootView
									.isLoadingLayoutVisible()) {
						mIsLoadingConversationInList = true;
						getConversation(mMyLoadConversationEndID);
					}
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				mCurrLastConversationItemIndexInList = firstVisibleItem
						+ visibleItemCount - 1;
			}
		});
		mLoadingMoreItemFootView = (LoadingMoreListItemsFooterView) ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE))
				.inflate(R.layout.loading_more_item_view, null);
		// Retry puts the footer back into its loading layout and requests the same end id again.
		// Automatic fetching on scroll needs the loading layout, so it does not fire while the
		// retry button is showing.
		mLoadingMoreItemFootView
				.setOnRetryBtnListener(new ILoadingMoreListItemsFooterViewListener() {
					@Override
					public void onRetryBtnClick() {
						mLoadingMoreItemFootView.showLoadingLayout();
						mIsLoadingConversationInList = true;
						getConversation(mMyLoadConversationEndID);
					}
				});

		// The first page uses an empty end id. updateLayout reads mIsLoadingConversation, so the
		// flag is set first and the full-screen loading layout appears.
		getConversation("");
		mIsLoadingConversation = true;
		updateLayout();
		setMenuUpdateItemEnable(true);
		SetMenuListen(this);
	}

	/**
	 * Returns the cached bitmap while its weak reference still holds one that is not recycled.
	 * Otherwise it decodes the file and caches the result under the same path. A null fileName
	 * returns null.
	 */
	public Bitmap getBitmap(String fileName) {
		Bitmap bitmap = null;
		if (fileName != null) {
			WeakReference<Bitmap> ref = mBitmapManager.get(fileName);
			bitmap = ref == null ? null : ref.get();
			if (bitmap == null || bitmap.isRecycled()) {
				bitmap = BitmapUtil.instance().DecodeFromFile(fileName);
				mBitmapManager.put(fileName, new WeakReference<Bitmap>(bitmap));
			}
		}
		return bitmap;
	}

	@Override
	public void onClick(View v) {
		int viewId = v.getId();
		switch (viewId) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.btn_reply: {
			replyPriMsg();
		}
			break;
		case R.id.btn_del:
			// The reset matches the dialog's default choice: row 0, delete only, which
			// onPrepareDialog re-checks on every show.
			isPutUserToMyBlacklistWhenDelPriMsg = false;
			showDialog(DEL_PRI_MSG);
			break;
		case R.id.btn_update:
			updateConversationList();
			break;
		case R.id.iv_avatar:
		case R.id.tv_user_nickname:
			startUserMainPage();
			break;
		default:
			break;
		}
	}

	/**
	 * Opens a publish dialog addressed to mUserID and capped at 140 characters. Only the typed
	 * content is used; the forward, cited-user and photo arguments of the callback are ignored.
	 */
	private void replyPriMsg() {
		PublishCommentDialog publishCommentDialog = new PublishCommentDialog(
				this, null, mUserID, false);
		publishCommentDialog
				.setMaxLength(140);
		publishCommentDialog.cleanPublishCommentDialog();
		publishCommentDialog.setTitle(getString(R.string.reply)
				+ mUserNickname + getString(R.string.reply_pri_msg_postfix));
		publishCommentDialog.show();
		publishCommentDialog
				.setOnPublishClickListener(new PublishCommentDialog.OnPublishClickListener() {
					@Override
					public void onPublishBtnClick(String content,
							String forward, String citedUserID,
							boolean isAddCommentToOriPhoto) {
						sendPriMsg(content);
					}
				});
	};

	protected void sendPriMsg(String content) {
		// The progress dialog cannot be cancelled by the user; doCallBack cancels it when any
		// response arrives.
		progressdialog = ProgressDialog
				.show(this, getString(R.string.progressdialog_title),
						getString(R.string.sending_pri_msg), true, false);
		MioshowProtocalManager.getInstance().SendPrivateMessage(mApp, this,
				mApp.GetUser().getUser_id(), mUserID, content);
	}

	private void startUserMainPage() {
		// This one fixed id shows a toast instead of opening a profile page.
		if (mUserID.equals("10001")) {
			Toast.makeText(this, getString(R.string.nonexistent_user_toast_msg),
					Toast.LENGTH_SHORT).show();
			return;
		}

		Intent userMainPageIntent = new Intent(this, UserMainPageActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("com.jalmetec.mioshow.intent.extra.USER_MAIN_PAGE_UID", mUserID);
		userMainPageIntent.putExtras(bundle);
		startActivity(userMainPageIntent);
	}

	/**
	 * Recycles every bitmap whose weak reference still holds one; entries the collector has
	 * already cleared are skipped.
	 */
	private void recycleBitmaps() {
		if (mBitmapManager != null) {
			for (String key : mBitmapManager.keySet()) {
				if (mBitmapManager.get(key) != null
						&& mBitmapManager.get(key).get() != null) {
					mBitmapManager.get(key).get().recycle();
				}
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The list is emptied and the adapter notified first; after that the cached bitmaps are
		// recycled and the map cleared.
		if (mConversationArrayList != null) {
			mConversationArrayList.clear();
			updateConversationListAdapter();
		}
		recycleBitmaps();
		if (mBitmapManager != null) {
			mBitmapManager.clear();
		}
	}

	/**
	 * Hides all three views, then shows the loading layout while a full load is flagged and the
	 * list otherwise. mNoItemTV is made visible only by the failure path in doCallBack.
	 */
	private void updateLayout() {
		mLoadingConversationLayout.setVisibility(View.GONE);
		mConversationList.setVisibility(View.GONE);
		mNoItemTV.setVisibility(View.GONE);
		if (mIsLoadingConversation) {
			mLoadingConversationLayout.setVisibility(View.VISIBLE);
		} else {
			mConversationList.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void doCallBack(Map<String, Object> map) {
		// Cancelled on every response, whatever its type, so a send or delete dialog closes even
		// when the reply is an error.
		if (progressdialog != null) {
			progressdialog.cancel();
		}
		// Any errno other than "0" is a failure, and "data" then holds the message text.
		if (!((String) map.get("errno")).equals("0")) {
			int type = (Integer) map.get("type");
			// A failed page load clears both flags. If the full-screen loading layout is hidden,
			// the failure came from a next-page fetch: the footer shows the error and the retry
			// button, and the method returns without a dialog. Otherwise the loading layout is
			// replaced by mNoItemTV with the message, and the error dialog below still appears.
			if (237 == type) {
				mIsLoadingConversation = false;
				mIsLoadingConversationInList = false;
				if (mLoadingConversationLayout.getVisibility() != View.VISIBLE) {
					if (mHasLoadingMoreConversationLayout) {
						mLoadingMoreItemFootView
								.setErrorMsg(FormatErrorMsg((String) map
										.get("data")));
						mLoadingMoreItemFootView.showRetryBtn();
					}
					return;
				} else {
					mLoadingConversationLayout.setVisibility(View.GONE);
					mNoItemTV.setText(FormatErrorMsg((String) map.get("data")));
					mNoItemTV.setVisibility(View.VISIBLE);
				}

			}

			showErrorDialog(getString(R.string.error),
					(String) map.get("data"), getString(R.string.ok));
		} else {
			int type = (Integer) map.get("type");

			if (237 == type) {
				mIsLoadingConversation = false;
				mIsLoadingConversationInList = false;
				GetMessageData getMessageData = (GetMessageData) map
						.get("data");
				// With no data, a full load hides the loading layout and shows a toast, while a
				// next-page fetch removes the footer.
				if (getMessageData == null) {
					if (mLoadingConversationLayout.getVisibility() == View.VISIBLE) {
						mLoadingConversationLayout.setVisibility(View.GONE);
						Toast.makeText(this,
								getString(R.string.get_conversation_fail_toast_msg),
								Toast.LENGTH_SHORT).show();
					} else {
						updateLoadingMoreConversationView(false);
					}
					return;
				} else {
					// New users are appended, never replacing earlier pages. More pages exist only
					// when has_more equals "1"; null or any other value detaches the footer. The
					// end id is stored whether or not the page had users.
					List<User> userList = getMessageData.getUser();
					setConversationList(userList);
					updateConversationListAdapter();
					if (userList != null && userList.size() != 0) {
						boolean hasMore = false;
						if (getMessageData.getHas_more() != null) {
							hasMore = getMessageData.getHas_more().equals("1");
						}
						if (!hasMore) { // there is NO more item
							updateLoadingMoreConversationView(false);
						} else { // there is more item
							updateLoadingMoreConversationView(true);
						}
						mMyLoadConversationEndID = getMessageData.getEnd_id();
					} else {
						updateLoadingMoreConversationView(false);
						mMyLoadConversationEndID = getMessageData.getEnd_id();
					}
					// A visible loading layout means this was a full load. updateLayout, now
					// seeing the flag cleared, shows the list, and the buttons are enabled.
					// Next-page results skip this step.
					if (mLoadingConversationLayout.getVisibility() == View.VISIBLE) {
						updateLayout();
						mReplyBtn.setEnabled(true);
						mDelBtn.setEnabled(true);
					}
				}
			} else if (239 == type) {
				// After a delete succeeds, the caller receives RESULT_OK with the deleted flag and
				// the user id, and the screen closes.
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putBoolean(
						"com.jalmetec.mioshow.intent.extra.EXTRA_HAS_DELETE_PRI_MSG_FROM_CONVERSATION",
						true);
				bundle.putString("com.jalmetec.mioshow.intent.extra.EXTRA_USER_ID", mUserID);
				intent.putExtras(bundle);
				this.setResult(RESULT_OK, intent);
				finish();
			} else if (235 == type) {
				// After a send succeeds, the list reloads from the first page.
				// updateConversationList ignores the request while another load is still pending.
				Toast.makeText(this, getString(R.string.send_pri_msg_succ),
						Toast.LENGTH_SHORT).show();
				updateConversationList();
			}
		}
	}

	@Override
	public void onEditItemClick() {

	}

	@Override
	public void onTopItemClick() {
		// Scrolls to the first row only while the list itself is showing.
		if (mConversationList != null
				&& mConversationList.getVisibility() == View.VISIBLE) {
			mConversationList.setSelection(0);
		}
	}

	/**
	 * Appends each user after resetting its delete check to false and its avatar flag to true. A
	 * null list adds nothing, and duplicates are appended as they come.
	 */
	private void setConversationList(List<User> userList) {
		if (userList != null) {
			for (User item : userList) {
				item.setDelChecked(false);
				item.setAvatarUseable(true);
				mConversationArrayList.add(item);
			}
		}
	}

	public void clearConversationList() {
		if (mConversationArrayList != null) {
			mConversationArrayList.clear();
		}
	}

	public User getConversationItemByIndex(int index) {
		// An index outside the list makes ArrayList.get throw IndexOutOfBoundsException.
		return (mConversationArrayList == null ? null : mConversationArrayList
				.get(index));
	}

	public int getConversationListSize() {
		return (mConversationArrayList != null ? mConversationArrayList.size()
				: 0);
	}

	/**
	 * Updates only the first item whose message id matches msgID; later matches are left
	 * unchanged.
	 */
	public void setConversationArrayListAvatarUseable(String msgID,
			boolean useable) {
		if (mConversationArrayList != null) {
			for (User item : mConversationArrayList) {
				if (item.getMessage_id().equals(msgID)) {
					item.setAvatarUseable(useable);
					break;
				}
			}
		}
	}

	/**
	 * @param endID
	 *            end id returned by the previous page; empty for the first
	 *            page.
	 */
	private void getConversation(String endID) {
		// Sends the current user's id, the other participant's id, a fixed count string, the
		// screen size and the end id. The result comes back through doCallBack because this
		// activity is passed as the callback.
		MioshowProtocalManager.getInstance().GetSessionMessage(mApp, this,
				mApp.GetUser().getUser_id(), mUserID, null,
				"20",
				mApp.getScreenWidth(), mApp.getScreenHeight(), null, endID);
	}

	private void updateConversationListAdapter() {
		// On the first call the footer is attached before setAdapter, because older Android
		// releases accept footers only before an adapter is set. Later calls only notify the
		// existing adapter.
		if (mConversationListAdapter == null) {
			updateLoadingMoreConversationView(true);
			mConversationListAdapter = new PriMsgConversationAdapter(this,
					mApp);
			mConversationList.setAdapter(mConversationListAdapter);
			mConversationListAdapter
					.setOnUserItemInMainpageClickListener(new OnUserItemInMainpageClick() {
						@Override
						public void onAvatarClick(String userID) {
						}

						@Override
						public void onIsDelCheckBoxClick(String userID,
								boolean isCheck) {

						}

						@Override
						public void onConcernStatusBtnClick(View btn,
								String userID, String action) {

						}

						@Override
						public void onNicknameClick(String userID) {

						}

						// A failed avatar load marks that item's avatar unusable. The refresh then
						// goes to notifyDataSetChanged, since the adapter already exists.
						@Override
						public void onAvatarLoadingFinished(String msgID,
								boolean isSucc) {
							if (!isSucc) {
								setConversationArrayListAvatarUseable(msgID,
										false);
							}

							updateConversationListAdapter();
						}
					});
		} else {
			mConversationListAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Adding or removing runs only when the tracked state changes, so repeated calls with the same
	 * value do nothing.
	 */
	private void updateLoadingMoreConversationView(boolean isAdd) {
		if (isAdd) {
			if (!mHasLoadingMoreConversationLayout) {
				mConversationList.addFooterView(mLoadingMoreItemFootView);
				mHasLoadingMoreConversationLayout = true;
			}
		} else {
			if (mHasLoadingMoreConversationLayout) {
				mConversationList.removeFooterView(mLoadingMoreItemFootView);
				mHasLoadingMoreConversationLayout = false;
			}
		}
	}

	@Override
	public void onUpdateItemClick() {
		updateConversationList();
	}

	private void updateConversationList() {
		// Ignored while either a full load or a next-page fetch is pending. Otherwise it empties
		// the list, restarts from the empty end id, disables reply and delete, and returns the
		// footer to its loading layout before updateLayout shows the loading screen.
		if (!mIsLoadingConversation && !mIsLoadingConversationInList) {
			clearConversationList();
			updateConversationListAdapter();
			mMyLoadConversationEndID = "";
			getConversation(mMyLoadConversationEndID);
			mIsLoadingConversation = true;
			mReplyBtn.setEnabled(false);
			mDelBtn.setEnabled(false);

			if (mHasLoadingMoreConversationLayout) {
				mLoadingMoreItemFootView.showLoadingLayout();
			}
			updateLayout();
		}
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		// Offers two single-choice rows with row 0 preselected; picking row 1 sets the blacklist
		// flag. OK deletes the conversation and Cancel closes the dialog without a request.
		case DEL_PRI_MSG: {
			String[] singleChoiceMsg = new String[] {
					getString(R.string.just_del_pri_msg),
					getString(R.string.put_user_to_blacklist) };
			dialog = new AlertDialog.Builder(this)
					.setIcon(R.drawable.dialog_icon_confirm)
					.setTitle(getString(R.string.confirm_dia_title))
					.setSingleChoiceItems(singleChoiceMsg, 0,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									if (whichButton == 1) {
										isPutUserToMyBlacklistWhenDelPriMsg = true;
									} else {
										isPutUserToMyBlacklistWhenDelPriMsg = false;
									}
									LogUtil.d("isPutUserToMyBlacklistWhenDelPriMsg: "
											+ isPutUserToMyBlacklistWhenDelPriMsg);
								}
							})
					.setPositiveButton(getString(R.string.ok),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									deletePriMsg();
								}
							})
					.setNegativeButton(getString(R.string.cancel),
							(DialogInterface.OnClickListener) null)
					.show();
		}
		default:
			break;
		}
		return dialog;
	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		super.onPrepareDialog(id, dialog);
		if (id == DEL_PRI_MSG) {
			// The cached dialog shows the delete-only choice, matching the reset flag.
			((AlertDialog) dialog).getListView().setItemChecked(0, true);
		}
	}

	protected void deletePriMsg() {
		progressdialog = ProgressDialog
				.show(this, getString(R.string.progressdialog_title),
						getString(R.string.deleting_pri_msg), true, false);
		// The blacklist choice is sent as "1" or "0" with the delete request, and the reply
		// arrives in doCallBack.
		String inputToBlacklist = "0";
		if (isPutUserToMyBlacklistWhenDelPriMsg) {
			inputToBlacklist = "1";
		}
		MioshowProtocalManager.getInstance().DeleteSessionMessage(mApp, this,
				mApp.GetUser().getUser_id(), mUserID, inputToBlacklist);
	}
}
