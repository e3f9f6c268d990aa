/*
 * Binds users from ChooseFansActivity's fans list, read by index, into recycled rows showing
 * avatar, nickname, gender label and location. Both the list data and the decoded cached bitmaps
 * come from the activity. An avatar is loaded only when the item marks it usable, and each
 * download is keyed by the user's ID. When PhotoDownLoadManager reports back through doCallBack,
 * the adapter does not redraw itself. Instead it passes the user ID and a success flag to the
 * OnUserItemInMainpageClick listener set through setOnUserItemInMainpageClickListener.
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
import com.jalmetec.mioshow.activity.ChooseFansActivity;
import com.jalmetec.mioshow.beans.UserConcern;
import com.jalmetec.mioshow.interfaces.ICallBack;
import com.jalmetec.mioshow.interfaces.OnUserItemInMainpageClick;
import com.jalmetec.mioshow.manager.PhotoDownLoadManager;
import com.jalmetec.mioshow.util.FileUtil;
import com.jalmetec.mioshow.util.MD5;

import java.util.Map;

public class SearchFansResultAdapter extends BaseAdapter implements ICallBack {

	private LayoutInflater mInflater;
	private ChooseFansActivity mContext;
	private MioshowApplication mApp;
	private OnUserItemInMainpageClick mListener;
	
	public SearchFansResultAdapter(ChooseFansActivity context, MioshowApplication application) {
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mContext = context;
		mApp = application;
	}
	
	@Override
	public int getCount() {
		// Count and items both come from the activity, so the list shown here belongs to the
		// activity.
		return mContext.getFansListSize();
	}

	@Override
	public Object getItem(int position) {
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
			convertView = mInflater.inflate(R.layout.search_fans_result_item, null);
			
			holder = new ViewHolder();
			// 头像
			holder.avatar = (ImageView) convertView.findViewById(R.id.iv_avatar);
			
			// 昵称
			holder.name = (TextView) convertView.findViewById(R.id.tv_nickname);
			
			// 性别
			holder.gender = (TextView) convertView.findViewById(R.id.tv_gender);
			
			// 所在地
			holder.location = (TextView) convertView.findViewById(R.id.tv_location);
			
			convertView.setTag(R.id.news_settagkey_holder, holder);
		} else {
			holder = (ViewHolder) convertView.getTag(R.id.news_settagkey_holder);
		}
		
		UserConcern temp = mContext.getFansItemByIndex(position);
		
		if (temp != null) {
			// The user ID goes in the plain tag of the row root, kept apart from the keyed holder
			// tag set when the row was inflated.
			convertView.setTag(temp.getUser_id());
			
			// 性别
			String gender = "0";
			if (temp.getSex() != null) {
				gender = temp.getSex();
			}
			// The default picture is set before any cached one so a recycled row never shows the
			// previous user's photo.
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
						// The user ID, not the hash, is passed as the key, so doCallBack can
						// report whose avatar finished.
						PhotoDownLoadManager.getInstance().getPhoto(mApp, this, 201, avatarPath, localAvatarPath, temp.getUser_id(), "no need");
					}
				}					
			}
			
			// 昵称
			String nickname = "";
			if (temp.getNickname() != null) {
				nickname = temp.getNickname();
			} else {
				// A missing nickname falls back to the user ID.
				nickname = temp.getUser_id();
			}
			holder.name.setText(nickname);
			
			// The gender label follows the same rule as the avatar: null or "0" means female.
			holder.gender.setText(gender.equals("0") ? mContext.getString(R.string.setting_female) : mContext.getString(R.string.setting_male));
			
			// 所在地
			holder.location.setText(temp.getLocation());
		} else {
			convertView = null;
		}
		
		return convertView;
	}

	class ViewHolder {
		// 头像
		ImageView avatar;
		
		// 昵称
		TextView name;
		
		// 性别
		TextView gender;
		
		// 所在地
		TextView location;
	}

	@Override
	public void doCallBack(Map<String, Object> params) {
		// keyid holds the user ID given to getPhoto above; errno "0" means success and any other
		// value means failure.
		String userID = (String) params.get("keyid");
		boolean isSucc;
		Object errorCode = params.get("errno");
		if (errorCode.equals("0")) {
			isSucc = true;
		} else {
			isSucc = false;
		}
		
		// Without a listener the result is dropped; the row shows the cached file only when
		// getView next runs for it.
		if (mListener != null) {
			mListener.onAvatarLoadingFinished(userID, isSucc);
		}
	}
	
	public void setOnUserItemInMainpageClickListener(OnUserItemInMainpageClick listener) {
		mListener = listener;
	}

}
