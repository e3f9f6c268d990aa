/*
 * Builds the rows of a private-message conversation, taking each message by index from the owning
 * activity. Every row is inflated fresh from one of two layouts, chosen by whether the message's
 * sender is the logged-in user. The avatar starts as a gender default and is replaced from a
 * cached file or by a download keyed with the message id. doCallBack hands that id and a success
 * flag to the registered listener. Rows are tagged with their message id so the listener can find
 * the row to update.
 */
package com.jalmetec.mioshow.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalmetec.mioshow.MioshowApplication;
import com.jalmetec.mioshow.R;
import com.jalmetec.mioshow.activity.PriMsgConversationListActivity;
import com.jalmetec.mioshow.beans.User;
import com.jalmetec.mioshow.interfaces.ICallBack;
import com.jalmetec.mioshow.interfaces.OnUserItemInMainpageClick;
import com.jalmetec.mioshow.manager.PhotoDownLoadManager;
import com.jalmetec.mioshow.util.DateUtil;
import com.jalmetec.mioshow.util.Emotion;
import com.jalmetec.mioshow.util.FileUtil;
import com.jalmetec.mioshow.util.MD5;

import java.util.Map;

public class PriMsgConversationAdapter extends BaseAdapter implements ICallBack {

	private LayoutInflater mInflater;
	private PriMsgConversationListActivity mContext;
	private OnUserItemInMainpageClick mListener;
	private MioshowApplication mApp;

	public PriMsgConversationAdapter(PriMsgConversationListActivity context, MioshowApplication mApp) {
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		this.mContext = context;
		this.mApp = mApp;
	}

	public int getCount() {

		return mContext.getConversationListSize();
	}

	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		// The item id is simply the position.
		return position;
	}

	@Override
	public View getView(final int position, View convertView,
			ViewGroup parent) {

		ViewHolder holder;
		
		// A missing item yields a null view instead of a row.
		User infoUser = mContext.getConversationItemByIndex(position);

		if (infoUser == null) {
			return null;
		}

		boolean isFromMe;
		// Requires a logged-in user, because GetUser() is dereferenced for every row.
		isFromMe = infoUser.getUser_id().equals(mApp.GetUser().getUser_id());
		
		// Own messages and others' messages use different layouts, so views are not reused
		if (isFromMe) {
			convertView = mInflater.inflate(R.layout.conversation_me, null);
		}
		else {
			convertView = mInflater.inflate(R.layout.conversation_other, null);
		}

		holder = new ViewHolder();
		holder.avatar = (ImageView) convertView.findViewById(R.id.iv_avatar);

		holder.name = (TextView) convertView.findViewById(R.id.tv_nickname);

		holder.content = (TextView) convertView.findViewById(R.id.tv_content);

		holder.time = (TextView) convertView.findViewById(R.id.tv_time);
		

			// The row's tag is the message id, which the download callback reports back to the
			// listener.
			convertView.setTag(infoUser.getMessage_id());

			String userID, nickname;

			String gender;
			// A missing sex value counts as "0" and gets the female default; any other value gets
			// the male default.
			gender = "0";
			if(infoUser.getSex()!= null)
			{
				gender = infoUser.getSex();
			}		

			if (gender.equals("0")) {
				holder.avatar.setImageResource(R.drawable.female_avatar_default_for_list);
			} else {
				holder.avatar.setImageResource(R.drawable.male_avatar_default_for_list);
			}

			// Only avatars flagged usable are loaded; others keep the gender default.
			if (infoUser.isAvatarUseable()) {
				String imgURL = infoUser.getPortrait_path();

				if (imgURL != null) {
					// userID is reused here to hold the MD5 of the portrait URL, which names the
					// cache file.
					userID = MD5.md5_string(infoUser.getPortrait_path());

					String filePath = "/sdcard/.mioshow/head/" + userID
							+ ".jpg";
					if (FileUtil.getInstance().isExistFile(filePath)) {
						holder.avatar.setImageBitmap(mContext.getBitmap(filePath));
					} else {
						// The message id is passed as the key so doCallBack can tell the listener
						// which row's avatar finished.
						PhotoDownLoadManager.getInstance().getPhoto(mApp,this,
								201, imgURL,
								filePath, infoUser.getMessage_id(), "no need");
					}

				}
			}

			// The user's own messages are labelled with the "me" string, not a nickname.
			if (isFromMe)
				holder.name.setText(mContext.getString(R.string.me));
			else
			{
				if (infoUser.getNickname() != null) {
					nickname = infoUser.getNickname();
				}
				else {
					// A sender without a nickname is shown by user id.
					nickname = infoUser.getUser_id();
				}
				holder.name.setText(nickname);
			}

			String content = "";
			if (infoUser.getContent() != null) {
				content = infoUser.getContent();
			}
			
			// A null content is shown as an empty string after emoticon conversion.
			holder.content.setText(Emotion.string2Symbol(mContext, content));
			
			String sAddDate = infoUser.getAdd_date();
			String sCurrDate = infoUser.getCurrent_date();
			String mPublishDate = DateUtil.getPublishTime(sAddDate, sCurrDate, mContext);

			holder.time.setText(mPublishDate);


		return convertView;
	}



	@Override
	public void doCallBack(Map<String, Object> map) {
		
		String msgID = (String) map.get("keyid");
		boolean isSucc = false;
		// Only errno "0" counts as success; the id is forwarded either way.
		if (map.get("errno").equals("0"))
		{
			isSucc = true;
		}
        // With no listener registered, the result is dropped and the row keeps its default avatar.
        if(mListener!=null)
        	mListener.onAvatarLoadingFinished(msgID, isSucc);
        
	}

	/**
	 * The listener passed here receives the avatar-loading results from doCallBack.
	 */
	public void setOnUserItemInMainpageClickListener(
			OnUserItemInMainpageClick onUserItemInMainpageClickListener) {
		mListener = onUserItemInMainpageClickListener;
	}


	class ViewHolder {
		ImageView avatar;
		TextView name;
		TextView content;
		TextView time;
	}


}
