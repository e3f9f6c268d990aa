/*
 * Shows one of four user lists, chosen by a string tag: the signed-in user's follows or fans, held
 * by MioshowApplication, or another user's follows or fans, held by UserMainPageActivity, which
 * must then be the context. getCount and getView branch on the same tag, so the tag decides both
 * the row count and the row source. Each row stores its user id as the row view's tag. Click
 * handlers on the avatar, nickname, follow button and delete checkbox climb back to that row and
 * report the id to an OnUserItemInMainpageClick listener. Avatar downloads are keyed by user id,
 * and doCallBack only forwards the outcome to that listener.
 */
package com.jalmetec.mioshow.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalmetec.mioshow.MioshowApplication;
import com.jalmetec.mioshow.R;
import com.jalmetec.mioshow.activity.UserMainPageActivity;
import com.jalmetec.mioshow.activity.mioshow;
import com.jalmetec.mioshow.beans.UserConcern;
import com.jalmetec.mioshow.interfaces.ICallBack;
import com.jalmetec.mioshow.interfaces.OnUserItemInMainpageClick;
import com.jalmetec.mioshow.manager.PhotoDownLoadManager;
import com.jalmetec.mioshow.util.FileUtil;
import com.jalmetec.mioshow.util.MD5;

import java.util.Map;

public class UserListInMainpageAdapter extends BaseAdapter implements ICallBack {

	private LayoutInflater mInflater;
	private Context mContext;
	private MioshowApplication mApp;
	private boolean isMyConcernsList = false;
	
	/**
	 * When true, getView draws rows in delete mode: the checkbox shows each user's stored checked
	 * state, and the follow button and both follow labels are removed; rows change only when they
	 * are bound again.
	 */
	private boolean isShowDelCheckBox = false;
	
	/**
	 * Expected values are "my_concerns", "my_fans", "user_concerns" and "user_fans"; it must not
	 * be null because getCount and getView call equals on it.
	 */
	private String tag = null;
	
	public boolean isMyConcernsList() {
		return isMyConcernsList;
	}

	public void setIsMyConcernsList(boolean isMyConcernsList) {
		this.isMyConcernsList = isMyConcernsList;
	}

	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	private OnUserItemInMainpageClick mListener;
	
	public UserListInMainpageAdapter(Context context, MioshowApplication app, String tag) {
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mContext = context;
		mApp =  app;
		this.tag = tag;
	}

	class ViewHolder {
		ImageView avatar;
		TextView name;
		TextView gender;
		Button concernBtn;
		CheckBox isDelete;
		TextView location;
		TextView isConcernedEachOther;
		TextView isConcernedEachOtherInConcernsList;
	}

	public boolean isShowDelCheckBox() {
		return isShowDelCheckBox;
	}

	public void setShowDelCheckBox(boolean isShowDelCheckBox) {
		this.isShowDelCheckBox = isShowDelCheckBox;
	}

	@Override
	public int getCount() {
	
		String tag = getTag();

		// Any other tag gives zero rows; the "user_" branches cast the context to
		// UserMainPageActivity.
		if (tag.equals("my_concerns")) {
			return mApp.getMyConcernsListSize();
		} else if (tag.equals("my_fans")) {
			return mApp.getMyFansListSize();
		} else if (tag.equals("user_concerns")) {
			return ((UserMainPageActivity)mContext).getMyConcernsListSize();
		} else if (tag.equals("user_fans")) {
			return ((UserMainPageActivity)mContext).getMyFansListSize();
		}

		return 0;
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
			convertView = mInflater.inflate(R.layout.user_list_item, null);
			holder = new ViewHolder();
			holder.avatar = (ImageView) convertView.findViewById(R.id.iv_avatar);
			holder.name = (TextView) convertView.findViewById(R.id.tv_nickname);
			holder.gender = (TextView) convertView.findViewById(R.id.tv_gender);
			holder.concernBtn = (Button) convertView
					.findViewById(R.id.concern_btn);
			holder.isConcernedEachOther = (TextView) convertView
					.findViewById(R.id.concern_each_other_tv);
			holder.isDelete = (CheckBox) convertView.findViewById(R.id.is_delete);
			holder.location = (TextView) convertView
					.findViewById(R.id.tv_location);
			holder.isConcernedEachOtherInConcernsList = (TextView) convertView
					.findViewById(R.id.concern_each_other_tv_in_concerns_list);
			
			convertView.setTag(R.id.news_settagkey_holder, holder);
		} else {
			holder = (ViewHolder) convertView
					.getTag(R.id.news_settagkey_holder);
		}

		UserConcern temp = null;
		String tag = getTag();
		if(tag.equals("my_concerns")) { // 我的 关注
			temp = mApp.getMyConcernsItemByIndex(position);
		} else if (tag.equals("my_fans")) { // 我的粉丝
			temp = mApp.getMyFansItemByIndex(position);
		} else if (tag.equals("user_concerns")) { // user 关注
			temp = ((UserMainPageActivity)mContext).getMyConcernsItemByIndex(position);
		} else if (tag.equals("user_fans")) { // user 粉丝
			temp = ((UserMainPageActivity)mContext).getMyFansItemByIndex(position);
		}
		
		// If the chosen source has no user at this position, no row view is returned.
		if (temp == null) {
			return null;
		}
		convertView.setTag(temp.getUser_id());

		String gender = "0";
		if (temp.getSex() != null) {
			gender = temp.getSex();
		}

		if (gender.equals("0")) {
			holder.avatar.setImageResource(R.drawable.female_avatar_default_for_list);
		} else {
			holder.avatar.setImageResource(R.drawable.male_avatar_default_for_list);
		}

		// When the entry marks its avatar as unusable, no cache lookup or download happens and the
		// gender placeholder stays.
		if (temp.isAvatarUseable()) {
			String avatarPath = temp.getPortrait_path();
			if (avatarPath != null) {
				String avatarID = MD5.md5_string(temp.getPortrait_path());
				String localAvatarPath = "/sdcard/.mioshow/head/"
						+ avatarID + ".jpg";
				
				if (FileUtil.getInstance().isExistFile(localAvatarPath)) {
					// The cached bitmap is loaded through whichever activity owns the list, so for
					// "my_" tags the context must be a mioshow activity.
					if(tag.equals("my_concerns") || tag.equals("my_fans")) {
						holder.avatar
							.setImageBitmap(((mioshow) mContext).getBitmap(localAvatarPath));
					} else {
						holder.avatar
							.setImageBitmap(((UserMainPageActivity) mContext).getBitmap(localAvatarPath));
					}
				} else {
					// Here the key is the user id, not the path hash as in UserListAdapter, so
					// doCallBack can tell the listener which user's avatar finished.
					PhotoDownLoadManager.getInstance().getPhoto(mApp, this,
							201,
							avatarPath, localAvatarPath, temp.getUser_id(), "no need");
				}
			}
		}
		holder.avatar.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (mListener != null) {
					// Each handler climbs a fixed number of parents to reach the row holding the
					// user-id tag (two here, four for the name, five for the button and checkbox),
					// so these depths must follow the nesting in user_list_item.
					View content = (View)v.getParent().getParent();
					String userID = (String)content.getTag();
					mListener.onAvatarClick(userID);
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
				View content = (View)v.getParent().getParent().getParent().getParent();
				String userID = (String)content.getTag();
				
				if (mListener != null) {
					mListener.onNicknameClick(userID);
				}
			}
		});;

		// 设置性别
		if (gender.equals("0")) {
			holder.gender.setText(mContext.getString(R.string.setting_female));
		} else {
			holder.gender.setText(mContext.getString(R.string.setting_male));
		}

		// A null status counts as not followed, matching UserListAdapter.
		String isConcern = UserListAdapter.UNCONCERNED;
		if (temp.getIs_concerned() != null) {
			isConcern = temp.getIs_concerned();
		}
		// 设置关注按钮
		if(temp.getUser_id().equals(mApp.GetUser().getUser_id())) {
			// 自己
			holder.concernBtn.setVisibility(View.INVISIBLE);
		} else {
			// In the signed-in user's own follow list every other user is already followed, so the
			// button always offers to unfollow.
			if(tag.equals("my_concerns")) {
				holder.concernBtn.setBackgroundResource(R.drawable.cancel_concern_btn_bg_selector);
				holder.concernBtn.setText(R.string.concel_concern);
				holder.concernBtn.setVisibility(View.VISIBLE);
			} else {
				// 别人
				if (isConcern.equals(UserListAdapter.UNCONCERNED)) { // 未关注
					holder.concernBtn.setBackgroundResource(R.drawable.add_concern_btn_bg_selector);
					holder.concernBtn.setText(R.string.concern_user);
					holder.concernBtn.setVisibility(View.VISIBLE);
				} else { // 已关注
					holder.concernBtn.setVisibility(View.INVISIBLE);
				} 
			}
		}	
		// Applied even to the own-user row, whose button is invisible anyway.
		holder.concernBtn.setEnabled(temp.getConcernEnable());
		holder.concernBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (mListener != null) {
					View content = (View)v.getParent().getParent().getParent().getParent().getParent();
					String userID = (String)content.getTag();
					
					// The action is decided when the button is tapped, from the current tag, so a
					// tag changed after binding changes what is reported: "cancel_concern" in
					// "my_concerns", otherwise "add_concern".
					String concerned = "add_concern"; // 未关注状态, 假设为未关注状态
					if(getTag().equals("my_concerns")) {
						concerned = "cancel_concern"; // 已关注状态
					}
					if (mListener != null) {
						mListener.onConcernStatusBtnClick(v, userID, concerned);
					}
				}
			}
		});
		
		//设置相互关注字样
		if(tag.equals("my_concerns")) {
			// 已关注在列表中
			holder.isConcernedEachOther.setVisibility(View.INVISIBLE);
		} else {
			// Status "1" or "2" shows a label: "concern each other" in the signed-in user's fans,
			// plain "concerned" in the other lists; "my_concerns" never shows this label.
			if (isConcern.equals(UserListAdapter.CONCERNED) || isConcern.equals(UserListAdapter.CANCELCONCERNED)) {
				// 在自己的粉丝列表中
				if(tag.equals("my_fans")) { 
					holder.isConcernedEachOther.setText(R.string.concern_each_other);
					holder.isConcernedEachOther.setVisibility(View.VISIBLE);
				} 
				// 在自己/user的关注列表
				else {
					holder.isConcernedEachOther.setText(R.string.concerned);
					holder.isConcernedEachOther.setVisibility(View.VISIBLE);
				}
			} else {
				// 未关注
				holder.isConcernedEachOther.setVisibility(View.INVISIBLE);
			}
		}
		
		// Delete mode runs after the follow controls so that it can override their visibility; the
		// checked state is always set so that a recycled row does not keep another user's check.
		if (isShowDelCheckBox()) {
			holder.isDelete.setVisibility(View.VISIBLE);
			holder.concernBtn.setVisibility(View.GONE);
			holder.isConcernedEachOther.setVisibility(View.GONE);
			holder.isConcernedEachOtherInConcernsList.setVisibility(View.GONE);
			
			if (temp.isDelChecked()) {
				holder.isDelete.setChecked(true);
			} else {
				holder.isDelete.setChecked(false);
			}
		} else {
			// INVISIBLE rather than GONE keeps the checkbox's space, so the row layout does not
			// shift when delete mode is turned on.
			holder.isDelete.setVisibility(View.INVISIBLE);
		}
		holder.isDelete.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The reported state is the checkbox's value after the tap, which the listener
				// must store if the check is to survive rebinding.
				View content = (View)v.getParent().getParent().getParent().getParent().getParent();
				String userID = (String)content.getTag();
				
				boolean isCheck = ((CheckBox)v).isChecked();
				
				if (mListener != null) {
					mListener.onIsDelCheckBoxClick(userID, isCheck);
				}
			}
		});

		// 设置地址
		String province = "";
		if (temp.getProvince() != null) {
			province = temp.getProvince();
		}
		String city = "";
		if (temp.getCity() != null) {
			city = temp.getCity();
		}
		// Both parts empty give " ", whose length is 1, so only that case falls back to "unknown
		// location"; "X" with no city shows "X " untrimmed.
		String location = province + " " + city;

		if (location.length() <= 1) {
			location = mContext.getString(R.string.unknown_location);
		}
		holder.location.setText(location);
		
		// The extra label shows only in "my_concerns", for status "2", and never in delete mode.
		if(tag.equals("my_concerns")) {
			if (isConcern.equals(UserListAdapter.CANCELCONCERNED) && !isShowDelCheckBox()) {
				holder.isConcernedEachOtherInConcernsList.setVisibility(View.VISIBLE);
			} else {
				holder.isConcernedEachOtherInConcernsList.setVisibility(View.GONE);
			}
		} else {
			holder.isConcernedEachOtherInConcernsList.setVisibility(View.GONE);
		}
		
		return convertView;
	}

	@Override
	public void doCallBack(Map<String, Object> map) {
		// Success means errno "0"; the listener, not this adapter, decides how to redraw the row
		// for that user id.
		String userID = (String)map.get("keyid");
		
		boolean isSucc = false;
		if (map.get("errno").equals("0")) {
			isSucc = true;
		}
		
		if (mListener != null) {
			mListener.onAvatarLoadingFinished(userID, isSucc);
		}
	}
	
	public void setOnUserItemInMainpageClickListener(OnUserItemInMainpageClick listener) {
		mListener = listener;
	}
}
