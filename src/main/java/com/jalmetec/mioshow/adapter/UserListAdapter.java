/*
 * Shows the users held by UserListActivity, one row per user with avatar, nickname, gender,
 * location and a follow control, and passes row clicks on to an OnUserItemClickListener. getView
 * reads each user by position from the activity and stores that user's id as the row view's tag.
 * The click handlers climb the view tree back to that row to get the id. Avatars missing from the
 * local cache are requested from PhotoDownLoadManager with this adapter as the callback, and
 * doCallBack then gives the loaded bitmap to every list entry with the same portrait path through
 * the activity's setUserAvatar.
 */
package com.jalmetec.mioshow.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalmetec.mioshow.MioshowApplication;
import com.jalmetec.mioshow.R;
import com.jalmetec.mioshow.activity.UserListActivity;
import com.jalmetec.mioshow.beans.UserConcern;
import com.jalmetec.mioshow.interfaces.ICallBack;
import com.jalmetec.mioshow.manager.PhotoDownLoadManager;
import com.jalmetec.mioshow.util.FileUtil;
import com.jalmetec.mioshow.util.MD5;

import java.util.Map;

public class UserListAdapter extends BaseAdapter implements ICallBack {

	/**
	 * Values of UserConcern's is_concerned field; getView treats a null field as UNCONCERNED and
	 * draws CONCERNED and CANCELCONCERNED the same way, and UserListInMainpageAdapter compares
	 * against these constants too.
	 */
	public final static String UNCONCERNED = "0"; // 未关注
	public final static String CONCERNED = "1"; // 已关注
	public final static String CANCELCONCERNED = "2"; // 解除关注

	private LayoutInflater mInflater;
	private UserListActivity mContext;
	private MioshowApplication mApp;

	private OnUserItemClickListener mOnUserItemClickListener;

	public UserListAdapter(UserListActivity context, MioshowApplication app) {
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mContext = context;
		mApp = app;
	}

	class ViewHolder {
		ImageView avatar;
		TextView name;
		TextView gender;
		TextView location;
		Button concernStatusBtn;
		TextView concerned;
	}

	@Override
	public int getCount() {
		return mContext.getUserListsize();
	}

	@Override
	public Object getItem(int position) {
		// No item object is exposed, so callers must read users from the activity by position.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;

		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.user_item, null);
			holder = new ViewHolder();
			holder.avatar = (ImageView) convertView.findViewById(R.id.iv_avatar);
			holder.name = (TextView) convertView.findViewById(R.id.tv_nickname);
			holder.gender = (TextView) convertView.findViewById(R.id.tv_gender);
			holder.location = (TextView) convertView
					.findViewById(R.id.tv_location);
			holder.concernStatusBtn = (Button) convertView
					.findViewById(R.id.btn_concern_status);
			holder.concerned = (TextView) convertView
					.findViewById(R.id.concern_each_other_tv);
			
			// The holder goes under a resource-id key because the plain tag slot is overwritten
			// with the user id on every bind.
			convertView.setTag(R.id.news_settagkey_holder, holder);
		} else {
			holder = (ViewHolder) convertView
					.getTag(R.id.news_settagkey_holder);
		}

	
		UserConcern temp = mContext.getUserByIndex(position);

		// Every click handler below reads this tag to learn which user the row shows, so a
		// recycled row must have it reset here.
		convertView.setTag(temp.getUser_id());

		String gender = "0";
		if (temp.getSex() != null) {
			gender = temp.getSex();
		}

		// A missing sex defaults to "0", which picks the female placeholder and label; any other
		// value picks the male ones.
		if (gender.equals("0")) {
			holder.avatar.setImageResource(R.drawable.female_avatar_default_for_list);
		} else {
			holder.avatar.setImageResource(R.drawable.male_avatar_default_for_list);
		}

		String avatarPath = temp.getPortrait_path();
		if (avatarPath != null) {
			// The cache file name is the MD5 of the remote portrait path, so one path always maps
			// to one file, and the same hash is passed as keyid for doCallBack to match.
			String avatarID = MD5.md5_string(temp.getPortrait_path());
			String localAvatarPath = "/sdcard/.mioshow/head/"
					+ avatarID + ".jpg";
			if (FileUtil.getInstance().isExistFile(localAvatarPath)) {
				holder.avatar
						.setImageBitmap(mContext.getBitmap(localAvatarPath));
			} else {
				holder.avatar.setImageResource(R.drawable.female_avatar_default_for_list);

				// The result arrives later in doCallBack, and this row keeps the placeholder until
				// the activity's data is updated there.
				PhotoDownLoadManager.getInstance().getPhoto(mApp, this,
						201,
						avatarPath, localAvatarPath, avatarID, "no need");
			}
		}
		// The avatar's direct parent is taken to be the row carrying the user-id tag; the nickname
		// handler climbs three levels for the same purpose, so both depths must follow the nesting
		// in user_item.
		holder.avatar.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (mOnUserItemClickListener != null) {
					View content = (View)v.getParent();
					String userID = (String)content.getTag();
					mOnUserItemClickListener.onAvatarClick(userID);
				}
			}
		});;
		
		
		String nickname = null;
		if (temp.getNickname() != null) {
			nickname = temp.getNickname();
		} else {
			nickname = temp.getUser_id();
		}
		holder.name.setText(nickname);
		holder.name.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (mOnUserItemClickListener != null) {
					View content = (View)v.getParent().getParent().getParent();
					String userID = (String)content.getTag();
					mOnUserItemClickListener.onAvatarClick(userID);
				}
			}
		});;

		// 设置性别
		if (gender.equals("0")) {
			holder.gender.setText(mContext.getString(R.string.setting_female));
		} else {
			holder.gender.setText(mContext.getString(R.string.setting_male));
		}

		// 设置地址
		String province = "";
		if (temp.getProvince() != null) {
			province = temp.getProvince();
		}
		String city = "";
		if (temp.getCity() != null) {
			city = temp.getCity();
		}
		String tempLocation = "";
		if (temp.getLocation() != null) {
			tempLocation = temp.getLocation();
		}
		String location;
		// The location field wins whenever it is non-empty; otherwise province and city are joined
		// and trimmed, e.g. province "X" with no city gives "X " and then "X".
		if (province.length() == 0 && city.length() == 0 && tempLocation.length() == 0) {
			location = mContext.getString(R.string.unknown_location);
		} else if (tempLocation.length() > 0) {
		    location = tempLocation;
		} else {
			location = province + " " + city;
		}
		holder.location.setText(location.trim());
		
		
		// The signed-in user's own row hides the follow button with INVISIBLE, keeping its space,
		// and removes the concerned label entirely.
		if(temp.getUser_id().equals(mApp.GetUser().getUser_id())) { // 自己
			holder.concernStatusBtn.setVisibility(View.INVISIBLE);
			holder.concerned.setVisibility(View.GONE);
		} else {
			holder.concernStatusBtn.setVisibility(View.VISIBLE);
			String isConcern = UNCONCERNED;
			if (temp.getIs_concerned() != null) {
				isConcern = temp.getIs_concerned();
			}
			if (isConcern.equals(UNCONCERNED)) { // 未关注
				holder.concernStatusBtn
						.setBackgroundResource(R.drawable.add_concern_btn_bg_selector);
				holder.concernStatusBtn.setText(R.string.concern_user);
				holder.concernStatusBtn.setVisibility(View.VISIBLE);
				holder.concerned.setVisibility(View.GONE);
			} else if (isConcern.equals(CONCERNED) || isConcern.equals(CANCELCONCERNED)) { // 已关注或解除关注,
				holder.concernStatusBtn.setVisibility(View.GONE);
				holder.concerned.setVisibility(View.VISIBLE);
			} 
			// Enabled state comes from the user entry, so the activity can disable the button
			// while a follow request for that user is pending.
			holder.concernStatusBtn.setEnabled(temp.getConcernEnable());
			
			holder.concernStatusBtn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if (mOnUserItemClickListener != null) {
						// The button sits two levels below the row; the action argument sent is
						// always "1", whatever the current status.
						View content = (View)v.getParent().getParent();
						String userID = (String)content.getTag();
						
						mOnUserItemClickListener.onConcernStatusBtnClick(v, userID, "1");
					}
				}
			});
		}	
		
		return convertView;
	}

	@Override
	public void doCallBack(Map<String, Object> map) {
		// The bitmap is loaded once and reused for each matching row; each portrait path is hashed
		// again on every pass.
		if (map.get("errno").equals("0")) {
			// keyid is the MD5 of the portrait path, so every row with that path is updated.
			String key = (String)map.get("keyid");
		
			String fileName = (String) map.get("filename");
			Bitmap bmp = mContext.getBitmap(fileName);
			for (int pos = 0; pos < mContext.getUserListsize(); pos++) {
				UserConcern user = mContext.getUserByIndex(pos);
				if (user != null && user.getPortrait_path() != null
						&& MD5.md5_string(user.getPortrait_path()).equals(key)) {
					mContext.setUserAvatar(pos, bmp);
				}
			}
		}	
	}

	
	public void setOnUserItemClickListener(OnUserItemClickListener listener) {
		mOnUserItemClickListener = listener;
	}
	
	/**
	 * In this adapter the avatar and nickname clicks both go to onAvatarClick.
	 */
	public interface OnUserItemClickListener {
		public void onConcernStatusBtnClick(View view, String userID, String tag);//关注和解除关注按钮点击事件
		public void onAvatarClick(String userID);
		public void onFansClick(String userID);
		public void onConcernClick(String userID);
	}

}
