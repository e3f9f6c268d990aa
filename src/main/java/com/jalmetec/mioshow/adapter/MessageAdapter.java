/*
 * Shows the application's system messages, one row each, with the sender name, the message text
 * with emotion symbols, a relative time, an unread marker and an avatar. Avatars are cached under
 * /sdcard/.mioshow/head/ with a file name taken from the MD5 of the portrait URL. A missing avatar
 * is requested from PhotoDownLoadManager with this adapter as the callback. doCallBack passes the
 * result, keyed by message id, to the listener registered through
 * setOnUserItemInMainpageClickListener.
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
import com.jalmetec.mioshow.activity.mioshow;
import com.jalmetec.mioshow.beans.User;
import com.jalmetec.mioshow.interfaces.ICallBack;
import com.jalmetec.mioshow.interfaces.OnUserItemInMainpageClick;
import com.jalmetec.mioshow.manager.PhotoDownLoadManager;
import com.jalmetec.mioshow.util.DateUtil;
import com.jalmetec.mioshow.util.Emotion;
import com.jalmetec.mioshow.util.FileUtil;
import com.jalmetec.mioshow.util.MD5;

import java.util.Map;

public class MessageAdapter extends BaseAdapter implements ICallBack
{
	private LayoutInflater mInflater;
	private Context mContext;
	private MioshowApplication mMioshowApplication;
	/**
	 * Optional; while it is null, download results are dropped in doCallBack.
	 */
	private OnUserItemInMainpageClick mListener;

	public MessageAdapter(Context context, MioshowApplication mApp)
	{
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mContext = context;
		mMioshowApplication = mApp;
	}

	public int getCount()
	{
		return mMioshowApplication.getSysMsgListSize();	
	}

	public Object getItem(int position)
	{
		return null;
	}

	public long getItemId(int position)
	{
		return 0;
	}

	class ViewHolder
	{
		ImageView avatar;
		TextView name;
		TextView content;
		TextView time;
		TextView gender;
		ImageView newIcon;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{

		// ////////////// Use ViewHolder to make list scroll faster//////////
		ViewHolder holder;
		if (convertView == null)
		{
			convertView = mInflater.inflate(R.layout.private_message_item, null);
			holder = new ViewHolder();
			holder.avatar = (ImageView) convertView.findViewById(R.id.iv_avatar);
			holder.name = (TextView) convertView.findViewById(R.id.iv_nickname);
			holder.content = (TextView) convertView.findViewById(R.id.iv_message_content);	
			
			holder.newIcon = (ImageView) convertView.findViewById(R.id.new_msg_icon);
			holder.time = (TextView) convertView.findViewById(R.id.tv_time);
			
			convertView.setTag(holder);
		}
		else
		{
			holder = (ViewHolder) convertView.getTag();
		}

		User item = mMioshowApplication.getSysMsgItemByIndex(position);

		final String msgID = item.getMessage_id();
		// The same message id is passed as the download key, so a finished download can be matched
		// to the row tagged with it.
		convertView.setTag(R.id.system_message_id, msgID);	//	mark the message id on the message item
		String nickname;
		// Uses the user id when the sender has no nickname.
		if (item.getNickname() != null)
		{
			nickname = item.getNickname();
		}
		else
		{
			nickname = item.getUser_id();
		}
		holder.name.setText(nickname);
		String gender;
		if (item.getSex() != null)
		{
			gender = item.getSex();
		}
		else
		{
			// A missing sex counts as "0". The gender text is written only when the holder has a
			// gender view: "0" shows female and any other value shows male.
			gender = "0";
		}
		if (holder.gender != null && !gender.equals("0"))
		{
			holder.gender.setText(mContext.getString(R.string.setting_male));
		}
		else if (holder.gender != null)
		{
			holder.gender.setText(mContext.getString(R.string.setting_female));
		}
		
		String sAddDate = item.getAdd_date();
        String sCurrDate = item.getCurrent_date();
        // The relative time comes from the message's add date compared with the current date
        // carried on the item.
        String time = DateUtil.getPublishTime(sAddDate, sCurrDate, mContext);
		holder.time.setText(time);
		
		String content = "";
		if (item.getContent() != null)
		{
			content = item.getContent();
		}
		
		holder.content.setText(Emotion.string2Symbol(mContext, content));
		
		// A missing value counts as unread, and only "1" hides the new-message icon.
		String isRead = "0"; // 0: unread, 1: read
		if (item.getIs_read() != null)
		{
			isRead = item.getIs_read();
		}
		if (isRead.equals("1"))
		{
			holder.newIcon.setVisibility(View.GONE);
		}
		else
		{
			holder.newIcon.setVisibility(View.VISIBLE);
		}		
		
		// Set first so a reused row never shows the previous message's avatar while this one is
		// looked up.
		holder.avatar.setImageResource(R.drawable.female_avatar_default_for_list);
		String avatarPath = item.getPortrait_path();
		if (avatarPath != null)
		{
			// The cached file name is the MD5 of the portrait URL, so one URL always maps to one
			// file.
			String publisherID = MD5.md5_string(item.getPortrait_path());
			avatarPath = "/sdcard/.mioshow/head/" + publisherID + ".jpg";
			String newUrl = item.getPortrait_path();
			if (FileUtil.getInstance().isExistFile(avatarPath))
			{				
				// The context must be the mioshow activity, which supplies the bitmap.
				holder.avatar.setImageBitmap(((mioshow) mContext).getBitmap(avatarPath));
			}
			else
			{
				holder.avatar.setImageResource(R.drawable.female_avatar_default_for_list);
				// Requests the portrait URL to be saved at avatarPath, with msgID as the key that
				// is returned in doCallBack.
				PhotoDownLoadManager.getInstance().getPhoto(mMioshowApplication,
						this, 201, newUrl, avatarPath, msgID,
						"no need");
			}
		}	
		
		return convertView;
	}
	
	public void setOnUserItemInMainpageClickListener(OnUserItemInMainpageClick listener)
	{
		this.mListener = listener;
	}

	@Override
	public void doCallBack(Map<String, Object> map)
	{
		//	after the image download finished, the call-back function is called
		String id = (String) map.get("keyid");
		boolean bFinished = false;
		// Only errno "0" counts as finished; any other value is reported to the listener as a
		// failed load.
		if (map.get("errno").equals("0"))
		{
			bFinished = true;
		}
		
		if (mListener != null)
		{
			mListener.onAvatarLoadingFinished(id, bFinished);
		}	
	}

}
