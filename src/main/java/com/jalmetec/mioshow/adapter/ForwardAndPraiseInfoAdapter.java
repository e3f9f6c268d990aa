/*
 * Feeds a list of users who praised or forwarded an item, choosing between the activity's two
 * lists by the tag string "praise_info" or "forward_info". getCount and getView read sizes and
 * rows straight from the ForwardAndPraiseInfoActivity, so the adapter holds no copy of the data.
 * Each row shows avatar, nickname, gender, location and follow state. Avatars not yet on disk are
 * requested from PhotoDownLoadManager, with this adapter as the ICallBack. Clicks and finished
 * downloads are passed to the OnUserItemInMainpageClick listener, and they are dropped while no
 * listener is set.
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
import com.jalmetec.mioshow.activity.ForwardAndPraiseInfoActivity;
import com.jalmetec.mioshow.beans.UserConcern;
import com.jalmetec.mioshow.interfaces.ICallBack;
import com.jalmetec.mioshow.interfaces.OnUserItemInMainpageClick;
import com.jalmetec.mioshow.manager.PhotoDownLoadManager;
import com.jalmetec.mioshow.util.FileUtil;
import com.jalmetec.mioshow.util.MD5;

import java.util.Map;

public class ForwardAndPraiseInfoAdapter extends BaseAdapter implements ICallBack {
    private LayoutInflater mInflater;
    private ForwardAndPraiseInfoActivity mContext;
    private MioshowApplication mApp;
    /**
     * Selects which activity list backs the adapter. getCount and getView re-read it on every
     * call, so setTag switches the data source for the next redraw.
     */
    private String tag = null;

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public ForwardAndPraiseInfoAdapter(ForwardAndPraiseInfoActivity context,
            MioshowApplication mApp,
            String tag) {
        super();

        mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        mContext = context;
        this.mApp = mApp;
        this.tag = tag;
    }

    @Override
    public int getCount() {
        // Any tag other than the two known values yields an empty list.
        String tag = getTag();
        if (tag.equals("praise_info")) {
            return mContext.getPraiseListSize();
        } else if (tag.equals("forward_info")) {
            return mContext.getForwardListSize();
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
        ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.user_list_item, null);

            holder = new ViewHolder();
            holder.avatar = (ImageView)convertView.findViewById(R.id.iv_avatar);
            holder.name = (TextView)convertView.findViewById(R.id.tv_nickname);
            holder.gender = (TextView)convertView.findViewById(R.id.tv_gender);
            holder.concernBtn = (Button)convertView.findViewById(R.id.concern_btn);
            holder.isConcernedEachOther = (TextView)convertView.findViewById(R.id.concern_each_other_tv);
            holder.isDelete = (CheckBox)convertView.findViewById(R.id.is_delete);
            holder.location = (TextView)convertView.findViewById(R.id.tv_location);
            holder.isConcernedEachOtherInConcernsList = (TextView)convertView.findViewById(R.id.concern_each_other_tv_in_concerns_list);

            // The holder is stored under a resource-ID key, so it does not clash with the plain
            // tag that later holds the user ID; both tags live on the same row view.
            convertView.setTag(R.id.news_settagkey_holder, holder);
        } else {
            holder = (ViewHolder)convertView.getTag(R.id.news_settagkey_holder);
        }

        UserConcern temp = null;

        // Row data is taken from the list matching the tag; if neither value matches, temp stays
        // null.
        String tag = getTag();
        if (tag.equals("praise_info")) {
            temp = mContext.getPraiseItemByIndex(position);

        } else if (tag.equals("forward_info")) {
            temp = mContext.getForwardItemByIndex(position);
        }

        if (temp == null) {
            convertView = null;
        } else {
            // 设置User_id,供点击监听中通过父视图取回
            convertView.setTag(temp.getUser_id());

            // A sex of "0", or no sex at all, picks the female placeholder, and any other value
            // picks the male one. The placeholder is set first so a reused row does not keep the
            // previous user's photo while the real one loads.
            String gender = "0"; // default is 女
            if (temp.getSex() != null) {
                gender = temp.getSex();
            }
            if (gender.equals("0")) {
                holder.avatar.setImageResource(R.drawable.female_avatar_default_for_list);
            } else {
                holder.avatar.setImageResource(R.drawable.male_avatar_default_for_list);
            }

            // Only users flagged as having a usable avatar get a cached or downloaded image; all
            // others keep the placeholder.
            if (temp.isAvatarUseable()) {
                String avatarPath = temp.getPortrait_path();
                if (avatarPath != null) {
                    // The cache file is named by the MD5 of the portrait URL, so the same URL
                    // always maps to the same file. The user ID is the key passed to getPhoto,
                    // and it comes back as "keyid" in doCallBack.
                    String avatarID = MD5.md5_string(temp.getPortrait_path());
                    String localAvatarPath = "/sdcard/.mioshow/head/" + avatarID + ".jpg";
                    // When the cached file exists, it is decoded through the activity. Otherwise a
                    // download to that same path starts, and its outcome arrives later in
                    // doCallBack, not in this call.
                    if (FileUtil.getInstance().isExistFile(localAvatarPath)) {
                        holder.avatar.setImageBitmap(mContext.getBitmap(localAvatarPath));
                    } else {
                        PhotoDownLoadManager.getInstance().getPhoto(mApp, this,
                                201, avatarPath,
                                localAvatarPath, temp.getUser_id(), "no need");
                    }
                }
            }
            // Each click listener finds the user ID by climbing from the clicked view to the row
            // root, whose plain tag was set above. The number of getParent calls must match how
            // deeply the widget sits in user_list_item; the avatar is two levels down.
            holder.avatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        View photoItemView = (View)v.getParent().getParent();
                        String userID = (String)photoItemView.getTag();
                        mListener.onAvatarClick(userID);
                    }
                }
            });

            // nickname
            String nickname = "";
            // A missing nickname falls back to the user ID, so the name field still shows
            // something.
            if (temp.getNickname() != null) {
                nickname = temp.getNickname();
            } else {
                nickname = temp.getUser_id();
            }
            holder.name.setText(nickname);
            holder.name.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The nickname sits four levels below the row root.
                    View photoItemView = (View)v.getParent().getParent().getParent()
                            .getParent();
                    String userID = (String)photoItemView.getTag();
                    if (mListener != null) {
                        mListener.onNicknameClick(userID);
                    }
                }
            });

            // 性别
            if (gender.equals("0")) {
                // The raw sex code from above is reused here and swapped for a localized label:
                // "0" becomes female and anything else male.
                gender = mContext.getString(R.string.setting_female);
            } else {
                gender = mContext.getString(R.string.setting_male);
            }
            holder.gender.setText(gender);

            // 是否关注
            String isConcerned = "";
            // A missing follow state counts as "0", not followed.
            if (temp.getIs_concerned() != null) {
                isConcerned = temp.getIs_concerned();
            } else {
                isConcerned = "0";
            }
            // 是否屏蔽关注按钮
            if (temp.getUser_id().equals(mApp.GetUser().getUser_id())
                    || temp.getUser_id().equals("10001")) {
                // 屏蔽关注按钮
                holder.concernBtn.setVisibility(View.INVISIBLE);
            } else {
                // For rows other than the user's own or the fixed ID, the follow button appears
                // only for state "0". States "1" and "2" show the concerned label further down
                // instead.
                if (isConcerned.equals("0")) {
                    holder.concernBtn
                            .setBackgroundResource(R.drawable.add_concern_btn_bg_selector);
                    holder.concernBtn.setText(R.string.concern_user);
                    holder.concernBtn.setVisibility(View.VISIBLE);

                } else {
                    holder.concernBtn.setVisibility(View.INVISIBLE);
                }
            }

            // Enablement is read from the bean on every bind, so the button follows the bean's
            // flag whenever the row is redrawn.
            holder.concernBtn.setEnabled(temp.getConcernEnable());
            holder.concernBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    if (mListener != null) {
                        // The follow button sits five levels below the row root.
                        View photoItemView = (View)v.getParent().getParent()
                                .getParent()
                                .getParent().getParent();
                        String userID = (String)photoItemView.getTag();

                        String tag = "";
                        // This list only sends "add_concern", matching the button being visible
                        // only for users not yet followed.
                        tag = "add_concern";

                        if (mListener != null) {
                            mListener.onConcernStatusBtnClick(v, userID, tag);
                        }
                    }
                }
            });
            /*
             * 已关注(或互相关注)
             */
            if (temp.getUser_id().equals(mApp.GetUser().getUser_id()) || temp.getUser_id().equals("10001")) {
                holder.isConcernedEachOther.setVisibility(View.INVISIBLE);
            } else {
                // States "1" and "2" show the same concerned label; any other state hides it.
                if ((isConcerned.equals("1") || isConcerned.equals("2"))) {
                    holder.isConcernedEachOther.setText(R.string.concerned);
                    holder.isConcernedEachOther.setVisibility(View.VISIBLE);
                } else {
                    holder.isConcernedEachOther.setVisibility(View.INVISIBLE);
                }
            }
            // This shared layout also holds a delete checkbox and a concerns-list label, and this
            // list always keeps both out of sight.
            holder.isDelete.setVisibility(View.INVISIBLE);
            // 位置
            String province = "";
            if (temp.getProvince() != null) {
                province = temp.getProvince();
            }
            String city = "";
            if (temp.getCity() != null) {
                city = temp.getCity();
            }
            String location = province + " " + city;
            // When both parts are empty the string is a single space of length 1, so the unknown
            // label is shown. Province "A" with no city gives "A ", length 2, which is shown as
            // is.
            if (location.length() <= 1) {
                location = mContext.getString(R.string.unknown_location);
            }

            holder.location.setText(location);
            holder.isConcernedEachOtherInConcernsList.setVisibility(View.GONE);
        }

        return convertView;
    }

    @Override
    public void doCallBack(Map<String, Object> map) {
        // keyid is the key given to getPhoto, here the user ID.
        final String userID = (String)map.get("keyid");

        boolean isSucc = false;

        // Success means errno equals "0". The user ID and the flag are handed to the listener, and
        // nothing is redrawn here.
        if (map.get("errno").equals("0")) {
            isSucc = true;
        }

        if (mListener != null) {
            mListener.onAvatarLoadingFinished(userID, isSucc);
        }
    }

    /**
     * Holds a row's child views, found once when the row is inflated, so rebinding skips
     * findViewById.
     */
    class ViewHolder {
        ImageView avatar;
        TextView name;
        TextView gender;
        TextView isConcernedEachOther;
        TextView isConcernedEachOtherInConcernsList;
        Button concernBtn;
        CheckBox isDelete;
        TextView location;
    }

    /**************
     * 接口函数
     *************/
    private OnUserItemInMainpageClick mListener;

    /**
     * Replaces any earlier listener. Passing null makes every click and download result be
     * ignored.
     */
    public void setOnUserItemInMainpageClickListener(OnUserItemInMainpageClick l) {
        mListener = l;
    }
    /***************
     * 接口函数结束
     **************/
}
