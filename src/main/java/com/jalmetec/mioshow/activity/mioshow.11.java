package com.jalmetec.mioshow.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;
import com.jalmetec.mioshow.R;
import com.jalmetec.mioshow.Views.LoadingMoreListItemsFooterView;
import com.jalmetec.mioshow.Views.MyListView;
import com.jalmetec.mioshow.Views.PublishCommentDialog;
import com.jalmetec.mioshow.adapter.PrivateMessageAdapter;
import com.jalmetec.mioshow.adapter.SystemMessageAdapter;
import com.jalmetec.mioshow.beans.DynamicPicture;
import com.jalmetec.mioshow.beans.User;
import com.jalmetec.mioshow.file.FileRecvListener;
import com.jalmetec.mioshow.interfaces.ICallBack;
import com.jalmetec.mioshow.interfaces.IMenuListener;
import com.jalmetec.mioshow.interfaces.OnPhotoClickListener;
import com.jalmetec.mioshow.interfaces.OnUserItemInMainpageClick;
import com.jalmetec.mioshow.interfaces.SysMsgItemListener;
import com.jalmetec.mioshow.manager.MioshowProtocalManager;
import com.jalmetec.mioshow.util.FileUtil;
import com.jalmetec.mioshow.util.MD5;
import java.util.List;

/**
 * Activity for the message pages: private messages and system messages, plus the concern and fan
 * lists. It also handles photo clicks and replies, and its server callbacks update the cache and
 * these lists.
 */
public class mioshow extends UIActivity implements View.OnClickListener, OnPhotoClickListener,
		ICallBack, FileRecvListener, IMenuListener {
	
	private MyListView mMyConcernsList; // 我的关注列表
	private LoadingMoreListItemsFooterView mLoadingMoreMyConcernFooterView; // 我的关注加载更多FooterView
	private MyListView mMyFansList; // 我的粉丝列表
	private LoadingMoreListItemsFooterView mLoadingMoreMyFanFooterView; // 我的粉丝加载更多FooterView
	private MyListView mPriMsgList; // 私信列表
	private LoadingMoreListItemsFooterView mLoadingMorePriMsgFooterView; // 私信列表加载更多FooterView
	private MyListView mSysMsgList; // 系统消息列表
	private LoadingMoreListItemsFooterView mLoadingMoreSysMsgFooterView; // 系统消息加载更多FooterView
	private LinearLayout mDelPriMsgBtnsLayout; // 私信列表删除和取消按钮布局
	private LinearLayout mDelSysMsgBtnsLayout; // 系统消息列表删除和取消按钮布局
	private ProgressDialog progressdialog; // 进度条
	
	private boolean mHasLoadingMoreMyConcernsLayout = false; // 是否已经在我的关注列表末尾添加了加载更多FooterView
	private boolean mHasLoadingMoreMyFansLayout = false; // 是否已经在我的粉丝列表末尾添加了加载更多FooterView
	
	private PrivateMessageAdapter mPriMsgListAdapter = null; // 私信列表Adapter
	private boolean mIsLoadingPriMsg = false; // 是否正在加载私信
	private boolean mHasLoadingMorePriMsgLayout = false; // 是否已经在私信列表末尾添加了加载更多FooterView
	private String mMyLoadPriMsgEndID = null; // 加载更多私信列表时读取私信列表的id上限
	private int unReadPriMsgNum = 0; // My消息Tab上新私信数量
	private boolean mHasGetPriMsg = false; // 是否已经向服务器请求过私信
	private int mUnreadPriMsgCountForDelete = 0; // 要删除的未读私信数
	
	private SystemMessageAdapter mSysMsgListAdapter = null; // 系统消息列表Adapter
	private boolean mHasGetSysMsg = false; // 是否已经向服务器请求过系统消息
	private boolean mIsLoadingSysMsg = false; // 是否正在加载系统消息
	private boolean mHasLoadingMoreSysMsgLayout = false; // 是否已经在LoadingMoreSysMsgLayout的末尾添加了LoadingMoreSysMsgFooterView
	private String mMyLoadSysMsgEndID = null; // 加载更多系统消息列表时读取系统消息列表的id上限
	
	private String mPublishCommentPhotoID = null; // 评论的图片ID
	private String mPublishCommentTag = null; // 评论的图片所属标签

	
	/**
	 * 取消关注确认对话框
	 * 
	 * @param btn
	 *            取消关注按钮
	 * @param userID
	 *            要取消关注的用户的ID
	 */
	protected void onCancelConcern(final View btn, final String userID) {
		// The user ID is shown in the dialog when no nickname is cached.
		String nickname = mApp.getMyConcernNicknameByUserID(userID);
		if (nickname == null) {
			nickname = userID;
		}
		String msg = getString(R.string.cancel_concern_confirm_prefix) + nickname
				+ getString(R.string.cancel_concern_confirm_postfix);

		new AlertDialog.Builder(this)
				.setIcon(R.drawable.dialog_icon_confirm)
				.setTitle(getString(R.string.confirm_dia_title))
				.setMessage(msg)
				.setPositiveButton(getString(R.string.ok),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								cancelConcern(userID);
								// The button state is also written under "my_fans", so the same
								// user's button in the fans list is disabled too.
								btn.setEnabled(false);
								mApp.setMyConcernOrMyFanConcernBtnEnabledByUserID("my_fans",
										userID, false);
							}
						}).setNegativeButton(getString(R.string.cancel), null).show();
	}
	
	/**
	 * 添加关注处理
	 * 
	 * @param userID
	 *            用户的ID
	 */
	protected void AddConcerns(String userID) {
		Toast.makeText(this, getString(R.string.adding_concern_toast_msg), Toast.LENGTH_SHORT).show();
		MioshowProtocalManager.getInstance().AddConcern(mApp, mioshow.this, userID,
				mApp.GetUser().getUser_id(), userID, "my_fans");
	}
	
	/**
	 * 更新 我的关注 列表的加载更多FooterView
	 * 
	 * @param isAdd
	 *            是否添加加载更多FooterView
	 */
	private void updateLoadingMoreMyConcernsView(boolean isAdd) {
		if (isAdd) {
			// The flag keeps the footer from being added twice or removed when it is absent. The
			// same pattern is used for every list below.
			if (!mHasLoadingMoreMyConcernsLayout) {
				mMyConcernsList.addFooterView(mLoadingMoreMyConcernFooterView);
				mHasLoadingMoreMyConcernsLayout = true;
			}
		} else {
			if (mHasLoadingMoreMyConcernsLayout) {
				mMyConcernsList.removeFooterView(mLoadingMoreMyConcernFooterView);
				mHasLoadingMoreMyConcernsLayout = false;
			}
		}
	}
	
	/**
	 * 更新 我的粉丝 列表的加载更多FooterView
	 * 
	 * @param isAdd
	 *            是否添加加载更多FooterView
	 */
	private void updateLoadingMoreMyFansView(boolean isAdd) {
		if (isAdd) {
			if (!mHasLoadingMoreMyFansLayout) {
				mMyFansList.addFooterView(mLoadingMoreMyFanFooterView);
				mHasLoadingMoreMyFansLayout = true;
			}
		} else {
			if (mHasLoadingMoreMyFansLayout) {
				mMyFansList.removeFooterView(mLoadingMoreMyFanFooterView);
				mHasLoadingMoreMyFansLayout = false;
			}
		}
	}
	
	/**
	 * 取消关注请求
	 * 
	 * @param userID
	 *            取消关注的用户的ID
	 */
	private void cancelConcern(String userID) {
		Toast.makeText(this, getString(R.string.cancelling_concern_toast_msg),Toast.LENGTH_SHORT).show();
		MioshowProtocalManager.getInstance().CancelConcern(mApp, mioshow.this, userID,
				mApp.GetUser().getUser_id(), userID, "my_concerns");
	}
	
	@Override
	public void onForwardAndPraiseClick(String forwardID, int tag) {
		Intent forwardAndPraiseInfoIntent = new Intent(this, ForwardAndPraiseInfoActivity.class);
		// The praise and forward counts are read from the cached news item and passed along, so
		// the next screen can show them.
		String praiseCount = mApp.getNewsPraiseCount(forwardID, tag);
		String forwardCount = mApp.getNewsForwardCount(forwardID, tag);
		Bundle bl = new Bundle();
		bl.putString("com.jalmetec.mioshow.intent.extra.EXTRA_FORWARD_ID", forwardID);
		bl.putString("com.jalmetec.mioshow.intent.extra.EXTRA_PRAISE_COUNT", praiseCount);
		bl.putString("com.jalmetec.mioshow.intent.extra.EXTRA_FORWARD_COUNT", forwardCount);
		forwardAndPraiseInfoIntent.putExtras(bl);
		startActivity(forwardAndPraiseInfoIntent);
	}
	
	/**
	 * 获取私信列表
	 */
	private void loadPriMsgList() {
		// The list is refetched only when new private messages are waiting or nothing has been
		// requested yet. Otherwise the tab is just shown. The paging cursor is reset before the
		// request.
		if (mApp.getnNewPriMsgNum() > 0 || !mHasGetPriMsg) {
			// The cursor is reset before the request so this load starts a fresh page, not a
			// continuation.
			mMyLoadPriMsgEndID = "";
			getPriMsgs(mMyLoadPriMsgEndID);
			mIsLoadingPriMsg = true;
			// The loading state is shown only if the footer is currently attached.
			if (mHasLoadingMorePriMsgLayout) {
				mLoadingMorePriMsgFooterView.showLoadingLayout();
			}
		}
		showMsgTab(6);
	}
	
	/**
	 * 获取私信列表请求
	 * 
	 * @param endID
	 *            id上限
	 */
	private void getPriMsgs(String endID) {
		// "10" is the page size passed as a string. endID is the paging cursor.
		MioshowProtocalManager.getInstance().GetPrivateMessage(mApp, mioshow.this,
				this.mApp.GetUser().getUser_id(), null, "10", mApp.getScreenWidth(),
				mApp.getScreenHeight(), null, endID);
	}
	
	/**
	 * 获取系统消息列表
	 */
	private void loadSysMsgList() {
		// With no new system messages and an earlier request done, the cached messages are marked
		// read and redrawn without a server call.
		if (mApp.getnNewSysMsgNum() > 0 || !mHasGetSysMsg) {
			mMyLoadSysMsgEndID = "";
			getSysMsgs(mMyLoadSysMsgEndID);
			mIsLoadingSysMsg = true;
			if (mHasLoadingMoreSysMsgLayout) {
				mLoadingMoreSysMsgFooterView.showLoadingLayout();
			}
		} else {
			mApp.setSysMsgRead();
			updateSysMsgListAdapter();
		}
		showMsgTab(7);
	}
	
	/**
	 * 获取系统消息请求
	 * 
	 * @param endID
	 *            id上限
	 */
	private void getSysMsgs(String endID) {
		MioshowProtocalManager.getInstance().GetMessage(
				mApp,
				mioshow.this,
				mApp.GetUser().getUser_id(),
				null,
				"10",
				mApp.getScreenWidth(),
				mApp.getScreenHeight(), null, endID);
	}
	
	/**
	 * 更新私信列表adapter
	 */
	private void updatePriMsgListAdapter() {
		if (mPriMsgListAdapter == null) {
			// The footer is added before setAdapter, because older ListView versions reject
			// addFooterView after an adapter is set. The adapter is created once and later calls
			// only refresh it.
			updateLoadingMorePriMsgView(true);
			mPriMsgListAdapter = new PrivateMessageAdapter(this, mApp);
			mPriMsgList.setAdapter(mPriMsgListAdapter);
			mPriMsgListAdapter.setOnUserItemInMainpageClickListener(new OnUserItemInMainpageClick() {
				@Override
				public void onConcernStatusBtnClick(View btn, String userID,
						String unReadCount) {
					
				}

				@Override
				public void onNicknameClick(String userID) {
				}

				@Override
				public void onIsDelCheckBoxClick(String userID, boolean isCheck) {
					mApp.setPriMsgIsDelCheckedByPriUserID(userID, isCheck);
					mPriMsgListAdapter.notifyDataSetChanged();
				}

				@Override
				public void onAvatarClick(String userID) {

				}

				@Override
				public void onAvatarLoadingFinished(String msgID, boolean isSucc) {
					// A failed avatar is flagged in the cache so the adapter can render the item
					// without it. The list is redrawn either way.
					if (!isSucc) {
						mApp.setPriMsgIsAvatarUseable(msgID, false);
					}
					updatePriMsgListAdapter();
				}

			});
		} else {
			mPriMsgListAdapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * 私信Item点击事件
	 * 
	 * @param userID
	 *            私信对方用户ID
	 */
	private void onPriMsgItemClick(View btn, String userID, String unReadCount) {
		Intent conversationIntent = new Intent(this,
				PriMsgConversationListActivity.class);
		Bundle bl = new Bundle();
		bl.putString("com.jalmetec.mioshow.intent.extra.EXTRA_USER_ID", userID);
		String nickname = mApp.getPriMsgNicknameByMsgID(userID);
		bl.putString("com.jalmetec.mioshow.intent.extra.EXTRA_USER_NICKNAME", nickname);
		String avatatPath = mApp.getPriMsgAvatarPathByMsgID(userID);
		bl.putString("com.jalmetec.mioshow.intent.extra.EXTRA_AVATAR_PATH", avatatPath);
		String gender = mApp.getPriMsgGenderByMsgID(userID);
		bl.putString("com.jalmetec.mioshow.intent.extra.EXTRA_GENDER", gender);
		conversationIntent.putExtras(bl);
		// Request code 8 identifies this conversation screen when its result returns.
		startActivityForResult(conversationIntent, 8);
		// 去掉My消息Tab上与该私信相关的未阅读数
		String notReadCount = mApp.getPriMsgUnreadCountByUserID(userID);
		// A null count is treated as 0 but still enters this branch, so the item is still marked
		// read. Only an exact "0" skips the update. A count that is not a number makes
		// Integer.valueOf throw NumberFormatException.
		if (notReadCount == null || !notReadCount.equals("0")) {
			if (notReadCount == null) {
				notReadCount = "0";
			}
			int notReadNum = Integer.valueOf(notReadCount);
			onUnreadPriMsgCountChanged(notReadNum);
	
			// Read state and unread count are cleared in the cache so the redraw drops the unread
			// badge for this user.
			mApp.setPriMsgReadByUserID(userID, "1");
			mApp.setPriMsgUnReadCountByUserID(userID, 0);
			mPriMsgListAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * 读取若干条私信
	 * 
	 * @param readedNum
	 *            读取的私信条数
	 */
	private void onUnreadPriMsgCountChanged(int readedNum) {
		// Both counters are clamped at zero. For example, a tab count of 2 minus 5 read gives 0.
		// An app count of 7 minus 3 gives 4.
		unReadPriMsgNum -= readedNum;
		if (unReadPriMsgNum <= 0) {
			unReadPriMsgNum = 0;
		}
		setPriMsgTabText(unReadPriMsgNum);
		if (mApp.getnNewPriMsgNum() - readedNum <= 0) {
			mApp.setnNewPriMsgNum(0);
		} else {
			mApp.setnNewPriMsgNum(mApp.getnNewPriMsgNum() - readedNum);
		}
		updateNewMsgNum();
		// The notification is refreshed with the total message count after the private-message
		// count has changed.
		mApp.showNotification(mApp.getnMessageNum(), R.id.new_message_notification_id, mioshow.class,null);
	}
	
	/**
	 * 更新系统消息列表adapter
	 */
	private void updateSysMsgListAdapter() {
		if (mSysMsgListAdapter == null) {
			// The footer is added before setAdapter, as in the private-message list. The adapter
			// and its listener are created only once.
			updateLoadingMoreSysMsgView(true);
			mSysMsgListAdapter = new SystemMessageAdapter(this, mApp);
			mSysMsgList.setAdapter(mSysMsgListAdapter);
			mSysMsgListAdapter.setSysMsgItemListener(new SysMsgItemListener() {
				
				@Override
				public void onReplyBtnClick(View btn, String forwardID, String citedUserID,
						String nickname) {
					onReplyComment(forwardID, citedUserID, nickname);
				}

				@Override
				public void onPicLoadingFinished(String msgID, boolean isSucc) {
					if (!isSucc) {
						mApp.setSysMsgIsPicUseable(msgID, false);
					}
					updateSysMsgListAdapter();
				}

				@Override
				public void onPicLayoutClick(String forwardID) {
					Intent photoDetailIntent = new Intent(mioshow.this,
							PhotoDetailActivity.class);
					Bundle bl = new Bundle();
					bl.putString("com.jalmetec.mioshow.intent.extra.LOGIN_AND_REGISTER_PHOTO_ID", forwardID);
					photoDetailIntent.putExtras(bl);
					startActivity(photoDetailIntent);
				}

				@Override
				public void onNicknameClick(String userID) {
					startUserMainPage(userID);
				}

				@Override
				public void onIsDelCheckBoxClick(String msgID, boolean isCheck) {
					mApp.setSysMsgIsDelCheckedBySysMsgID(msgID, isCheck);
					updateSysMsgListAdapter();
				}

				@Override
				public void onDelBtnClick(final View btn, final String msgID) {
					onDelSysmsg(btn, msgID);
				}

				@Override
				public void onAvatarLoadingFinished(String msgID, boolean isSucc) {
					if (!isSucc) {
						mApp.setSysMsgIsAvatarUseable(msgID, false);
					}
					updateSysMsgListAdapter();
				}
				
				@Override
				public void onAvatarClick(String userID) {
					startUserMainPage(userID);
				}
			});
		} else {
			mSysMsgListAdapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * 评论用户
	 * 
	 * @param forwardID
	 *            评论的图片ID
	 * @param citedUserID
	 *            被评论的用户ID
	 * @param nickname
	 *            被评论的用户的昵称
	 */
	protected void onReplyComment(String forwardID, String citedUserID, String nickname) {
		PublishCommentDialog publishCommentDialog = new PublishCommentDialog(
				this, forwardID, citedUserID, false);
		// The shared dialog is cleared before its title, hint and clipboard text are set, so no
		// earlier draft remains.
		publishCommentDialog.cleanPublishCommentDialog();
		publishCommentDialog.setTitle(getString(R.string.reply) + nickname
				+ getString(R.string.reply_comment_postfix));
		publishCommentDialog.setContentHint(getString(R.string.reply_comment_hint));
		publishCommentDialog.initContentWithClipboard();
		publishCommentDialog.setSetClipboard(true);
		publishCommentDialog.show();
		publishCommentDialog
				.setOnPublishClickListener(new PublishCommentDialog.OnPublishClickListener() {
					@Override
					public void onPublishBtnClick(String content, String forwardID,
							String citedUserID, boolean isAddCommentToOriPhoto) {
						replyComment(content, forwardID, citedUserID,
								isAddCommentToOriPhoto);
					}
				});
	}
	
	protected void onDelSysmsg(final View btn, final String msgID) {
		new AlertDialog.Builder(this).setIcon(R.drawable.dialog_icon_confirm)
				.setTitle(R.string.confirm_dia_title)
				.setMessage(getString(R.string.delete_sys_msg_confirm))
				.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The disabled state is stored in the cache as well as on the button, so a
						// recycled row keeps it.
						btn.setEnabled(false);
						mApp.setSysMsgDelBtnEnable(msgID, false);
						delSysMsg(msgID);
					}
				}).setNegativeButton(getString(R.string.cancel), null)
				.show();
	}
	
	protected void delSysMsg(String msgID) {
		// The progress dialog is indeterminate and cannot be cancelled. It blocks input until the
		// delete reply arrives.
		progressdialog = ProgressDialog.show(this,
				getString(R.string.progressdialog_title), getString(R.string.deleting_sys_msg), true, false);
		MioshowProtocalManager.getInstance().DeleteMessage(mApp, mioshow.this,
				mApp.GetUser().getUser_id(), msgID);
	}
	

	
	/**
	 * 添加评论请求
	 * 
	 * @param content
	 *            评论内容
	 * @param forwardID
	 *            评论的图片ID
	 * @param citedUserID
	 *            被评论的用户ID
	 * @param isAddCommentToOriPhoto
	 *            是否添加评论到原作者中去
	 */
	protected void replyComment(String content, String forwardID,
			String citedUserID, boolean isAddCommentToOriPhoto) {
		Toast.makeText(this, getString(R.string.reply_comment_in_sys_msg_page_toast), Toast.LENGTH_SHORT).show();
		// The photo ID and tag fields are cleared so no earlier value stays set while this reply
		// request runs.
		mPublishCommentPhotoID = null;
		mPublishCommentTag = null;
		// The protocol takes the flag as the string "1" or "0".
		String s = isAddCommentToOriPhoto ? "1" : "0";
		MioshowProtocalManager.getInstance().AddComment(mApp, mioshow.this,
				mApp.GetUser().getUser_id(), forwardID, citedUserID, content, s);
	}
	
	/**
	 * 更新私信列表加载更多FooterView
	 * 
	 * @param isAdd
	 *            是否添加加载更多FooterView
	 */
	private void updateLoadingMorePriMsgView(boolean isAdd) {
		if (isAdd) {
			if (!mHasLoadingMorePriMsgLayout) {
				mPriMsgList.addFooterView(mLoadingMorePriMsgFooterView);
				mHasLoadingMorePriMsgLayout = true;
			}
		} else {
			if (mHasLoadingMorePriMsgLayout) {
				mPriMsgList.removeFooterView(mLoadingMorePriMsgFooterView);
				mHasLoadingMorePriMsgLayout = false;
			}
		}
	}
	
	/**
	 * 更新系统消息列表加载更多FooterView
	 * 
	 * @param isAdd
	 *            是否添加加载更多FooterView
	 */
	private void updateLoadingMoreSysMsgView(boolean isAdd) {
		if (isAdd) {
			if (!mHasLoadingMoreSysMsgLayout) {
				mSysMsgList.addFooterView(mLoadingMoreSysMsgFooterView);
				mHasLoadingMoreSysMsgLayout = true;
			}
		} else {
			if (mHasLoadingMoreSysMsgLayout) {
				mSysMsgList.removeFooterView(mLoadingMoreSysMsgFooterView);
				mHasLoadingMoreSysMsgLayout = false;
			}
		}
	}
	
	/**
	 * 把服务器上获取到的系统消息列表加入 本地系统消息列表缓存 中
	 * 
	 * @param userList
	 *            从服务器上获取到的系统消息列表
	 */
	private void setSysMsgList(List<User> userList) {
		// A null list adds nothing to the cache.
		if (userList != null) {
			for (User item : userList) {
				// Local display flags are reset on every incoming item before it is cached, so new
				// items start unchecked with their avatar, picture and delete button usable.
				item.setDelChecked(false);
				item.setAvatarUseable(true);
				item.setDelBtnEnable(true);
				item.setPicUseable(true);
				mApp.addSysMsg(item);
			}
		}
	}
	

	
	/**
	 * 把服务器上获取到的私信列表加入 本地私信列表缓存 中
	 * 
	 * @param userList
	 *            从服务器上获取到的私信列表
	 * @param unReadNum
	 *            未读的条数
	 */
	private void setPriMsgList(List<User> userList, int unReadNum) {
		if (userList != null) {
			int index = 0;
			for (User item : userList) {
				item.setDelChecked(false);
				item.setAvatarUseable(true);
				// The first unReadNum items in list order are marked unread ("0") and the rest
				// read ("1"). For example, 5 items with unReadNum 3 gives "0","0","0","1","1". If
				// unReadNum is 0 or negative, every item is marked read.
				if ( index < unReadNum) {
					item.setIs_read("0");
				} else {
					item.setIs_read("1");
				}
				index++;
				mApp.addPriMsg(item);
			}
		}
	}
	
	/**
	 * 当删除私信列表成功（即收到服务器返回的删除私信协议成功的回复）时的反应
	 */
	private void onDelPriMsgListSucc() {
		showMsgRim();
		mDelPriMsgBtnsLayout.setVisibility(View.GONE);

		// Checked items are removed from the cache before the checkboxes are hidden and the list
		// is refreshed, so the redraw shows the remaining items.
		mApp.deletePriMsgByChecked();
		mPriMsgListAdapter.setShowDelCheckBox(false);
		mPriMsgListAdapter.notifyDataSetChanged();
		setMenuEditItemEnable(true);
		setMenuUpdateItemEnable(true);
		// The unread count of the checked messages is subtracted only once the server confirms the
		// deletion. It is then reset so the next deletion starts from zero.
		onUnreadPriMsgCountChanged(mUnreadPriMsgCountForDelete);
		mUnreadPriMsgCountForDelete = 0;
	}
	
	/**
	 * 当删除系统消息列表成功（即收到服务器返回的删除系统消息协议成功的回复）时的反应
	 */
	private void onDelSysMsgListSucc() {
		showMsgRim();
		mDelSysMsgBtnsLayout.setVisibility(View.GONE);
		mApp.deleteSysMsgByChecked();
		mSysMsgListAdapter.setShowDelCheckBox(false);
		mSysMsgListAdapter.notifyDataSetChanged();
		setMenuEditItemEnable(true);
		setMenuUpdateItemEnable(true);
	}


	@Override
	public void onPhotoClick(String forwardID, int tag) {
		DynamicPicture item = mApp.getNewsItemByIDAndTag(forwardID, tag);
		// The local zoomed file name is the MD5 of the picture path. The detail screen opens only
		// when that file already exists on the sdcard.
		String photoID = MD5.md5_string(item.getPicture_path());
		String picPath = "/sdcard/.mioshow/zoomout/" + photoID + ".jpg";
		if (FileUtil.getInstance().isExistFile(picPath)) {
			startPhotoDetailActivity(forwardID, tag);
		} else {
			Toast.makeText(mioshow.this, getString(R.string.useless_pic_toast_msg), Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onAvatarLoadingFinished(int tag) {
		updateNewsListByTag(tag);
	}

	@Override
	public void onViewSrcPhotoClick(String forwardID, String srcForwardID, int tag) {
		// The existence check uses the forwarding item's picture, but the detail screen is opened
		// with srcForwardID.
		DynamicPicture item = mApp.getNewsItemByIDAndTag(forwardID, tag);
		String photoID = MD5.md5_string(item.getPicture_path());
		String picPath = "/sdcard/.mioshow/zoomout/" + photoID + ".jpg";
		if (FileUtil.getInstance().isExistFile(picPath)) {
			startPhotoDetailActivity(srcForwardID, tag);
		} else {
			Toast.makeText(mioshow.this, getString(R.string.useless_pic_toast_msg), Toast.LENGTH_SHORT).show();
		}	
	}

	@Override
	public void onPhotoLoadFinished(String forwardID, int tag, boolean isSucc) {
		// Only a failed load is recorded. The item may no longer be cached, hence the null check.
		// The list is redrawn in both cases.
		if (!isSucc) {
			DynamicPicture item = mApp.getNewsItemByIDAndTag(forwardID, tag);
			if (item != null) {
				item.setLoadPicSucc(false);
			}
		}
		updateNewsListByTag(tag);
	}
}
