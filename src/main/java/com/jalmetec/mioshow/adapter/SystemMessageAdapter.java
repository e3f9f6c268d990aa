/*
 * Shows system messages from MioshowApplication's list, read by index, as rows with the sender's
 * avatar and name, an unread marker, a time, the text, an optional picture panel and reply and
 * delete buttons. getView binds each row in one of two modes chosen by the isShowDelCheckBox flag:
 * delete mode shows a selection checkbox and hides the time and buttons, while normal mode shows
 * them. Taps are reported to a SysMsgItemListener with IDs that getView stored as view tags.
 * Avatar and picture downloads started here return through doCallBack, which uses the type code
 * 201 or 202 to tell the listener which kind finished for which message ID.
 */
package com.jalmetec.mioshow.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalmetec.mioshow.MioshowApplication;
import com.jalmetec.mioshow.R;
import com.jalmetec.mioshow.activity.mioshow;
import com.jalmetec.mioshow.beans.User;
import com.jalmetec.mioshow.interfaces.ICallBack;
import com.jalmetec.mioshow.interfaces.SysMsgItemListener;
import com.jalmetec.mioshow.manager.PhotoDownLoadManager;
import com.jalmetec.mioshow.util.DateUtil;
import com.jalmetec.mioshow.util.Emotion;
import com.jalmetec.mioshow.util.FileUtil;
import com.jalmetec.mioshow.util.MD5;

import java.util.Map;

public class SystemMessageAdapter extends BaseAdapter implements ICallBack {
	private LayoutInflater mInflater;
	private mioshow mContext;
	private MioshowApplication mApp;
	private SysMsgItemListener mListener;
	/**
	 * getView reads this flag on every bind, so a change made through setShowDelCheckBox appears
	 * only when the rows are bound again, for example after notifyDataSetChanged.
	 */
	private boolean isShowDelCheckBox = false;		// 是否显示删除checkbox
	
	public SystemMessageAdapter(mioshow context, MioshowApplication application) {
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mContext = context;
		mApp = application;
	}
	
	@Override
	public int getCount() {
		return mApp.getSysMsgListSize();
	}

	@Override
	public Object getItem(int position) {
		// No item object is exposed; rows read their message from the application by index in
		// getView.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	public boolean isShowDelCheckBox() {
		return isShowDelCheckBox;
	}

	public void setShowDelCheckBox(boolean isShowDelCheckBox) {
		this.isShowDelCheckBox = isShowDelCheckBox;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.system_message_item, null);
			
			holder = new ViewHolder();
			// 头像
			holder.avatar = (ImageView) convertView.findViewById(R.id.iv_avatar);
			
			// 昵称
			holder.name = (TextView) convertView.findViewById(R.id.tv_nickname);
			
			// 新提示图标
			holder.newIcon = (ImageView) convertView.findViewById(R.id.new_msg_icon);
			
			// 信息时间
			holder.time = (TextView) convertView.findViewById(R.id.tv_time);
			
			// 删除复选框
			holder.isDelete = (CheckBox) convertView.findViewById(R.id.is_delete);
			
			// 消息内容
			holder.content = (TextView) convertView.findViewById(R.id.iv_message_content);
			
			// 图片部分
			holder.picLayout = (LinearLayout) convertView.findViewById(R.id.pic_layout);
			holder.pic = (ImageView) convertView.findViewById(R.id.pic);
			holder.picDescription = (TextView) convertView.findViewById(R.id.pic_description);
			
			// “回复”按钮
			holder.replyBtn = (Button) convertView.findViewById(R.id.reply_btn);
			
			// “删除”按钮
			holder.delBtn = (Button) convertView.findViewById(R.id.del_btn);
			
			convertView.setTag(R.id.news_settagkey_holder, holder);
		} else {
			holder = (ViewHolder) convertView.getTag(R.id.news_settagkey_holder);
		}
		
		User temp = mApp.getSysMsgItemByIndex(position);
		
		if (temp != null) {
			String messageID = temp.getMessage_id();
			// The row root carries the message ID as its plain tag; the delete checkbox handler
			// climbs back up to read it.
			convertView.setTag(messageID);
			
			// 性别
			String gender = "0";
			if (temp.getSex() != null) {
				gender = temp.getSex();
			}
			if (gender.equals("0")) {
				holder.avatar.setImageResource(R.drawable.female_avatar_default_for_list);
			} else {
				holder.avatar.setImageResource(R.drawable.male_avatar_default_for_list);
			}
			
			// 加载头像
			if (temp.isAvatarUseable()) {
				String avatarPath = temp.getPortrait_path();
				if (avatarPath != null) {
					String avatarID = MD5.md5_string(temp.getPortrait_path());
					String localAvatarPath = "/sdcard/.mioshow/head/" + avatarID + ".jpg";
					if (FileUtil.getInstance().isExistFile(localAvatarPath)) {
						holder.avatar.setImageBitmap(mContext.getBitmap(localAvatarPath));
					} else {
						// Avatar requests use type 201 with the message ID as key, so doCallBack
						// can report onAvatarLoadingFinished for this message.
						PhotoDownLoadManager.getInstance().getPhoto(mApp, this, 201, avatarPath, localAvatarPath, messageID, "no need");
					}
				}					
			}
			// The avatar and the name carry the sender's user ID on their own tags, so their
			// handlers need no walk up the parents.
			holder.avatar.setTag(temp.getUser_id());
			holder.avatar.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mListener != null) {
						String userID = (String) v.getTag();
						mListener.onAvatarClick(userID);
					}
				}
			});
			
			// 昵称
			String nickname;
			if (temp.getNickname() != null) {
				nickname = temp.getNickname();
			} else {
				nickname = temp.getUser_id();
			}
			holder.name.setText(nickname);
			holder.name.setTag(temp.getUser_id());
			holder.name.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					String userID = (String) v.getTag();
					if (mListener != null) {
						mListener.onNicknameClick(userID);
					}
				}
			});
			
			// 图标是否显示
			boolean isNewMsg;
			if (temp.getIs_read() != null) {
				// A null read flag or "0" marks the message as new; any other value hides the
				// marker.
				isNewMsg = temp.getIs_read().equals("0");
			} else {
				isNewMsg = true;
			}
			if (isNewMsg) {
				holder.newIcon.setVisibility(View.VISIBLE);
			} else {
				holder.newIcon.setVisibility(View.GONE);
			}
			
			// 时间
			String sAddDate = temp.getAdd_date();
			String sCurrDate = temp.getCurrent_date();
			String publishTime = DateUtil.getPublishTime(sAddDate, sCurrDate, mContext);
			holder.time.setText(publishTime);
			
			// Delete mode is applied after the unread marker was set, so it hides the marker; in
			// normal mode the marker keeps the value chosen above.
			if (isShowDelCheckBox()) {
				holder.isDelete.setVisibility(View.VISIBLE);
				holder.newIcon.setVisibility(View.GONE);
				holder.time.setVisibility(View.GONE);
				holder.picLayout.setVisibility(View.GONE);
				holder.replyBtn.setVisibility(View.GONE);
				holder.delBtn.setVisibility(View.GONE);
				if (temp.isDelChecked()) {
					holder.isDelete.setChecked(true);
				} else {
					holder.isDelete.setChecked(false);
				}
			} else {
				holder.isDelete.setVisibility(View.GONE);
				holder.time.setVisibility(View.VISIBLE);
				holder.delBtn.setVisibility(View.VISIBLE);
			}
			// The listener is attached in both modes, but the box is visible only in delete mode.
			holder.isDelete.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					View parent = (View) v.getParent();
					parent = (View) parent.getParent();
					parent = (View) parent.getParent();
					// Four getParent steps reach the row root tagged with the message ID, so this
					// depends on how deeply the checkbox is nested in system_message_item.
					parent = (View) parent.getParent();
					String msgID = (String) parent.getTag();
					boolean isDelChecked = ((CheckBox)v).isChecked();
					if (mListener != null) {
						mListener.onIsDelCheckBoxClick(msgID, isDelChecked);
					}
				}
			});
			
			// 消息类容
			String content;
			if (temp.getContent() != null) {
				content = temp.getContent();
			} else {
				content = "";
			}
			// A null content becomes an empty string before it goes through Emotion.string2Symbol,
			// which builds the text that is displayed.
			holder.content.setText(Emotion.string2Symbol(mContext, content));
			
			// 通过type来判断是否需要加载图片部分
			String type = temp.getType();
			// Types "2", "3" and "4" carry a picture; any other type, or null, hides the panel.
			if (type != null && (type.equals("2") || type.equals("3") || type.equals("4"))) {
				holder.picLayout.setVisibility(View.VISIBLE);
				// The placeholder is set first so a recycled row never shows another message's
				// picture while this one is read from cache or downloaded.
				holder.pic.setImageResource(R.drawable.sys_msg_pic_default);
				if (temp.isPicUseable()) {
					String picPath = temp.getPicture_path();
					if (picPath != null) {
						String picID = MD5.md5_string(picPath);
						String localPicPath = "/sdcard/.mioshow/zoomin/" + picID + ".jpg";
						if (FileUtil.getInstance().isExistFile(localPicPath)) {
							holder.pic.setImageBitmap(mContext.getBitmap(localPicPath));
						} else {
							// Picture requests use type 202 and cache under the zoomin folder,
							// keyed by message ID like the avatar request.
							PhotoDownLoadManager.getInstance().getPhoto(mApp, this, 202, picPath, localPicPath, messageID, "no need");
						}
					}		
				}
				
				// 图片描述
				String description = (temp.getDescription() != null) ? temp.getDescription() : "";
				holder.picDescription.setText(Emotion.string2Symbol(mContext, description));
				
				// 图片框
				String taggedMainID = temp.getForward_id();		// 标记图片框的mainID
				// The forward ID is stored on the panel so the click handler reports it without
				// holding a reference to this item.
				holder.picLayout.setTag(taggedMainID);	
				holder.picLayout.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						String taggedMainID = (String) v.getTag();
						if (mListener != null) {
							mListener.onPicLayoutClick(taggedMainID);
						}
					}
				});
			} else {
				holder.picLayout.setVisibility(View.GONE);
			}
			
			if (isShowDelCheckBox()) {
				holder.replyBtn.setVisibility(View.GONE);
			} else {
				// 回复按钮
				if (type != null && type.equals("3")) {
					// Only a type "3" message in normal mode gets a reply button; its three keyed
					// tags hold the forward ID, the sender ID and the display name that the click
					// handler reads back.
					holder.replyBtn.setVisibility(View.VISIBLE);
					holder.replyBtn.setTag(R.id.forward_id, temp.getForward_id());
					holder.replyBtn.setTag(R.id.cited_user_id, temp.getUser_id());
					// Same fallback as the name label: the user ID is used when the nickname is
					// null.
					String toNickname = temp.getNickname() != null ? temp.getNickname() : temp.getUser_id();	// 要回复的用户的昵称
					holder.replyBtn.setTag(R.id.nickname, toNickname);
					holder.replyBtn.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							String originID = (String) v.getTag(R.id.forward_id);			// 上一级的mainID
							String citedUserID = (String) v.getTag(R.id.cited_user_id);		// 要回复的用户的ID
							String toNickname = (String) v.getTag(R.id.nickname);			// 要回复的用户的昵称
							if (mListener != null) {
								mListener.onReplyBtnClick(v, originID, citedUserID, toNickname);
							}
						}
					});
				} else {
					holder.replyBtn.setVisibility(View.GONE);
				}
			}
			
			if (isShowDelCheckBox()) {
				holder.delBtn.setVisibility(View.GONE);
			} else {
				// “删除”按钮
				holder.delBtn.setVisibility(View.VISIBLE);
				// The enabled state follows the item's isDelBtnEnable flag and is set again on
				// every bind, so a recycled button does not keep the previous message's state.
				holder.delBtn.setEnabled(temp.isDelBtnEnable());
				// The message ID travels in the button's plain tag and goes to onDelBtnClick
				// together with the button itself.
				holder.delBtn.setTag(temp.getMessage_id());
				holder.delBtn.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						String msgID = (String) v.getTag();
						if (mListener != null) {
							mListener.onDelBtnClick(v, msgID);
						}
					}
				});
			}
		} else {
			// With no item at this index, the method returns null instead of a row.
			convertView = null;
		}
		
		return convertView;
	}
	
	class ViewHolder {
		// 头像
		ImageView avatar;
		
		// 昵称
		TextView name;
		
		// 新提示图标
		ImageView newIcon;
		
		// 信息时间
		TextView time;
		
		// 删除复选框
		CheckBox isDelete;
		
		// 消息内容
		TextView content;
		
		// 图片部分
		LinearLayout picLayout;
		ImageView pic;
		TextView picDescription;
		
		// “回复”按钮
		Button replyBtn;
		
		// “删除”按钮
		Button delBtn;
	}

	@Override
	public void doCallBack(Map<String, Object> params) {
		// type is the code passed to getPhoto (201 for avatar, 202 for picture) and keyid the
		// message ID; results with any other code reach no listener method.
		int type = (Integer) params.get("type");
		String messageID = (String) params.get("keyid");
		boolean isSucc;
		Object errorCode = params.get("errno");
		// errno "0" counts as success; any other value is reported as failure.
		if (errorCode.equals("0")) {
			isSucc = true;
		} else {
			isSucc = false;
		}
		
		if (type == 201) {
			if (mListener != null) {
				mListener.onAvatarLoadingFinished(messageID, isSucc);
			}
		} else if (type == 202) {
			if (mListener != null) {
				mListener.onPicLoadingFinished(messageID, isSucc);
			}
		}
	}
	
	public void setSysMsgItemListener(SysMsgItemListener listener) {
		mListener = listener;
	}

}
