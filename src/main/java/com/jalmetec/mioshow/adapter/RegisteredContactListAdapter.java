/*
 * Fills a list of registered contacts, read by index from MioshowApplication, into recycled rows
 * showing avatar, name, location and a follow-state checkbox. getView binds each row and tags the
 * row root with the user's ID, and the click handlers read that ID back to tell
 * OnUserItemClickListener which user was tapped. An avatar missing from the on-disk cache is
 * requested from PhotoDownLoadManager with this adapter as the callback. When the download
 * succeeds, doCallBack calls notifyDataSetChanged, so getView runs again and finds the cached
 * file. Clicks are ignored until setOnUserItemClickListener has supplied a listener.
 */
package com.jalmetec.mioshow.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalmetec.mioshow.MioshowApplication;
import com.jalmetec.mioshow.R;
import com.jalmetec.mioshow.activity.RegisteredContactListActivity;
import com.jalmetec.mioshow.beans.UserConcern;
import com.jalmetec.mioshow.interfaces.ICallBack;
import com.jalmetec.mioshow.manager.PhotoDownLoadManager;
import com.jalmetec.mioshow.util.BitmapUtil;
import com.jalmetec.mioshow.util.FileUtil;
import com.jalmetec.mioshow.util.MD5;

import java.util.Map;

public class RegisteredContactListAdapter extends BaseAdapter implements ICallBack {
	private LayoutInflater mInflater;
	private RegisteredContactListActivity mContext;
	private MioshowApplication mApp;
	/**
	 * Receives avatar, name and checkbox taps; it stays null until setOnUserItemClickListener is
	 * called, and every click handler checks for null first.
	 */
	private OnUserItemClickListener mOnUserItemClickListener;
	
	public RegisteredContactListAdapter(RegisteredContactListActivity context, MioshowApplication application) {
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mContext = context;
		mApp = application;
	}
	
	@Override
	public int getCount() {
		// The count is read from the application's shared list on each call, so this adapter keeps
		// no copy and only notices a changed list after notifyDataSetChanged.
		return mApp.getRegisteredContactListSize();
	}

	@Override
	public Object getItem(int position) {
		// No item object is exposed; getView fetches the row data by index from the application
		// instead.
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
			convertView = mInflater.inflate(R.layout.registered_contact_item, null);
			
			holder = new ViewHolder();
			// 头像
			holder.avatar = (ImageView) convertView.findViewById(R.id.iv_avatar);
			
			// 昵称
			holder.name = (TextView) convertView.findViewById(R.id.tv_nickname);
			
			// 地理位置
			holder.location = (TextView) convertView.findViewById(R.id.tv_location);
			
			// 关注状态
			holder.concernStatusCB = (CheckBox) convertView.findViewById(R.id.cb_is_concern);
			
			// The holder goes under a resource-ID key so it does not collide with the plain tag
			// that later holds the user ID; both tags live on the same row view.
			convertView.setTag(R.id.news_settagkey_holder, holder);
		} else {
			holder = (ViewHolder) convertView.getTag(R.id.news_settagkey_holder);
		}
		
		UserConcern temp = mApp.getRegisteredContactByIndex(position);
		
		if (temp != null) {
			// The plain tag on the row root carries the user ID that the click listeners below
			// read back from their ancestor views.
			convertView.setTag(temp.getUser_id());
			
			// 性别
			String gender = "0";
			if (temp.getSex() != null) {
				gender = temp.getSex();
			}
			// A null sex counts as "0" (female) and any other value as male. The default picture
			// is set first so a recycled row never keeps the previous user's photo while a
			// download is pending.
			if (gender.equals("0")) {
				holder.avatar.setImageResource(R.drawable.female_avatar_default_for_list);
			} else {
				holder.avatar.setImageResource(R.drawable.male_avatar_default_for_list);
			}
			
			// 加载头像
			String avatarPath = temp.getPortrait_path();
			if (avatarPath != null) {
				// The cache file name is the MD5 of the portrait URL, so the same URL always maps
				// to the same file. avatarID holds that hash.
				String avatarID = MD5.md5_string(temp.getPortrait_path());
				// The download below writes to this same path, so the next getView finds the file
				// and decodes it instead of downloading again.
				String localAvatarPath = "/sdcard/.mioshow/head/" + avatarID + ".jpg";
				if (FileUtil.getInstance().isExistFile(localAvatarPath)) {
					holder.avatar.setImageBitmap(BitmapUtil.instance().DecodeFromFile(localAvatarPath));
				} else {
					// The type code 201 is sent along to the callback, but doCallBack here does
					// not check it and refreshes on any success.
					PhotoDownLoadManager.getInstance().getPhoto(mApp, this, 201, avatarPath, localAvatarPath, avatarID, "no need");
				}
			}
			holder.avatar.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mOnUserItemClickListener != null) {
						// One getParent step reaches the tagged row root, so this relies on the
						// avatar being a direct child of the root view in the item layout.
						View parent = (View) v.getParent();
						String userID = (String) parent.getTag();
						mOnUserItemClickListener.onAvatarClick(userID);
					}
				}
			});
			
			// 昵称
			String nickname = "";
			if (temp.getNickname() != null) {
				nickname = temp.getNickname();
			} else {
				nickname = temp.getUser_id();
			}
			
			// 真实姓名
			String realname = "";
			if (temp.getReal_name() != null) {
				realname = temp.getReal_name();
			}
			
			// Example: nickname null, user ID "u1" and real name "Li" give "u1(Li)"; an empty real
			// name adds nothing.
			if (!realname.equals("")) {
				nickname = nickname + "(" + realname + ")";
			}
			holder.name.setText(nickname);
			holder.name.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mOnUserItemClickListener != null) {
						View parent = (View) v.getParent();
						// The name view sits two levels below the row root, hence two getParent
						// steps; a name tap is reported as onAvatarClick like an avatar tap.
						parent = (View) parent.getParent();
						String userID = (String) parent.getTag();
						mOnUserItemClickListener.onAvatarClick(userID);
					}
				}
			});
			
			// 城市
			String province, city;
			if (temp.getProvince() != null) {
				province = temp.getProvince();
			} else {
				province = "";
			}
			if (temp.getCity() != null) {
				city = temp.getCity();
			} else {
				city = "";
			}
			
			String location = province + " " + city;
			// When both parts are empty the string is just " " (length 1) and the unknown-location
			// text is used; province "P" with no city gives "P " (length 2), which is shown as is.
			if (location.length() <= 1) {
				location = mContext.getString(R.string.unknown_location);
			}
			holder.location.setText(location);
			
			// 关注状态
			String concernStatus = "0";
			if (temp.getIs_concerned() != null) {
				concernStatus = temp.getIs_concerned();
			}
			// Only "0" and "1" set the checkbox; any other value leaves its checked state as it
			// was.
			if (concernStatus.equals("0")) {
				holder.concernStatusCB.setChecked(false);
			} else if (concernStatus.equals("1")) {
				holder.concernStatusCB.setChecked(true);
			}
			holder.concernStatusCB.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mOnUserItemClickListener != null) {
						View parent = (View) v.getParent();
						parent = (View) parent.getParent();
						String userID = (String) parent.getTag();
						// Like the name handler, this climbs two levels to the row root; the
						// listener gets the checkbox itself as v, so it can read or change its
						// state.
						mOnUserItemClickListener.onConcernStatusBtnClick(v, userID, null);	// 此处没有retransmission_id
					}
				}
			});
			
		} else {
			// With no item at this index, the method returns null instead of a row.
			convertView = null;
		}
		
		return convertView;
	}

	@Override
	public void doCallBack(Map<String, Object> params) {
		Object errorCode = params.get("errno");
		// A successful download redraws the whole list; any other errno changes nothing, so the
		// default avatar stays.
		if (errorCode.equals("0")) {
			notifyDataSetChanged();
		}
	}
	
	public interface OnUserItemClickListener {
		public void onAvatarClick(String userID);
		public void onConcernClick(String userID);
		public void onFansClick(String userID);
		public void onConcernStatusBtnClick(View concernStatusBtn, String concerned_user_id, String retransmission_id);
	}
	
	public void setOnUserItemClickListener(OnUserItemClickListener listener) {
		mOnUserItemClickListener = listener;
	}
	
	class ViewHolder {
		// 头像
		ImageView avatar;
		
		// 昵称
		TextView name;
		
		// 地理位置
		TextView location;
		
		// 关注状态
		CheckBox concernStatusCB;
	}
	
}
