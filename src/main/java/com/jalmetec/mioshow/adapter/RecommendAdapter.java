/*
 * Binds rows of recommended users, reading the count and each UserConcern live from
 * RecommendUserActivity. Each row shows an avatar, nickname, gender label, location, a concern
 * checkbox and up to four photo slots. Images come from MD5-named cache files under the SD card,
 * or are requested from PhotoDownLoadManager with this adapter as the callback. doCallBack routes
 * each result by request code: 201 for the avatar, 202 for photos. Avatar and nickname taps,
 * concern checkbox clicks and load results all go to the RecommendUserListener set through
 * setOnAddConcernBtnClickListener, and are dropped while none is set.
 */
package com.jalmetec.mioshow.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalmetec.mioshow.MioshowApplication;
import com.jalmetec.mioshow.R;
import com.jalmetec.mioshow.activity.RecommendUserActivity;
import com.jalmetec.mioshow.beans.Picture;
import com.jalmetec.mioshow.beans.UserConcern;
import com.jalmetec.mioshow.interfaces.ICallBack;
import com.jalmetec.mioshow.manager.PhotoDownLoadManager;
import com.jalmetec.mioshow.util.FileUtil;
import com.jalmetec.mioshow.util.MD5;

import java.util.List;
import java.util.Map;

public class RecommendAdapter extends BaseAdapter implements ICallBack{
    private MioshowApplication mApp;
    /**
     * The activity owns the recommended-user list and decodes cached bitmaps; the adapter keeps no
     * copy of either.
     */
    private RecommendUserActivity mContext;
    private LayoutInflater mInflater;
    /**
     * The single receiver for clicks and download results; when it is null, click handlers and
     * doCallBack do nothing.
     */
    private RecommendUserListener mRecommendListener;
    
    public RecommendAdapter(RecommendUserActivity context, MioshowApplication app){
        mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mContext = context;
        mApp = app;
    }

    @Override
    public int getCount() {
        // The count and the rows are read from the activity at bind time, so position n maps to
        // getRecommendUserItemByIndex(n).
        return mContext.getRecommendUserListSize();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Recycled rows reuse their ViewHolder, which is stored under a keyed tag so that the
        // plain tag can hold the user id set below.
        if(convertView == null){
            convertView = mInflater.inflate(R.layout.recommend_user_item, null);
            holder = new ViewHolder();
            holder.avatar = (ImageView) convertView.findViewById(R.id.avatar);
            holder.name = (TextView) convertView.findViewById(R.id.nickname);
            holder.gender = (TextView) convertView.findViewById(R.id.gender);
            holder.location = (TextView) convertView.findViewById(R.id.location);
            holder.concernCheckBox = (CheckBox) convertView.findViewById(R.id.is_add_concern);
            holder.photo1 = (ImageView) convertView.findViewById(R.id.photo_1);
            holder.photo2 = (ImageView) convertView.findViewById(R.id.photo_2);
            holder.photo3 = (ImageView) convertView.findViewById(R.id.photo_3);
            holder.photo4 = (ImageView) convertView.findViewById(R.id.photo_4);
            convertView.setTag(R.id.recommend_user_holder, holder);
        }else{
            holder = (ViewHolder)convertView.getTag(R.id.recommend_user_holder);
        }
        UserConcern temp = mContext.getRecommendUserItemByIndex(position);
        if(temp == null){
            // When there is no item at this position, the method returns null instead of a row.
            convertView = null;
        }else{
            convertView.setTag(temp.getUser_id());
            // A null sex counts as "0". This one value picks both the default avatar and the
            // gender label further down, so the two always agree.
            String gender = "0";
            if(temp.getSex() != null){
                gender = temp.getSex();
            }
            if(gender.equals("0")){
                holder.avatar.setImageResource(R.drawable.female_avatar_default_for_list);
            }else{
                holder.avatar.setImageResource(R.drawable.male_avatar_default_for_list);
            }
            if(temp.isAvatarUseable()) {
                String path = temp.getPortrait_path();
                if(path != null) {
                    // The avatar cache file is the MD5 of the portrait path plus .jpg in the head
                    // directory. A missing file leaves the gender default showing and requests a
                    // download with code 201 and the user id.
                    String avatarID = MD5.md5_string(temp.getPortrait_path());
                    String localPath = "/sdcard/.mioshow/head/" + avatarID + ".jpg";
                    if(FileUtil.getInstance().isExistFile(localPath)){
                        holder.avatar.setImageBitmap(mContext.getBitmap(localPath));
                    }else{
                        PhotoDownLoadManager.getInstance().getPhoto(mApp, this, 201, path, localPath, temp.getUser_id(), "no need");
                    }
                }
            }
            // Avatar and nickname taps both report onAvatarClick with the user id found on the row
            // view.
            holder.avatar.setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    if(mRecommendListener != null){
                        // the row view carries the user id as its tag
                        View vUser = (View) v.getParent().getParent();
                        String userID = (String) vUser.getTag();
                        mRecommendListener.onAvatarClick(userID);
                    }
                }
            });
            String nickname;
            if(temp.getNickname() != null){
                nickname = temp.getNickname();
            }else{
                nickname = temp.getUser_id();
            }
            holder.name.setText(nickname);
            holder.name.setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    if(mRecommendListener != null){
                        // The nickname climbs four parents and the avatar climbs two, each
                        // matching its own nesting depth in recommend_user_item. A layout change
                        // must keep these counts in step, or the cast tag will not be the user id.
                        View vUser = (View) v.getParent().getParent().getParent().getParent();
                        String userID = (String) vUser.getTag();
                        mRecommendListener.onAvatarClick(userID);
                    }
                }
            });
            String genderString;
            if(gender.equals("0")){
                genderString = mContext.getString(R.string.setting_female);
            } else {
                genderString = mContext.getString(R.string.setting_male);
            }
            holder.gender.setText(genderString);
            String location;
            location = temp.getLocation();
            holder.location.setText(location);
            // "0" unchecks the box and any other value checks it. The state is set on every bind
            // because a recycled checkbox keeps the previous row's state.
            if(temp.getIs_concerned().equals("0")) {
                holder.concernCheckBox.setChecked(false);
            } else {
                holder.concernCheckBox.setChecked(true);
            }
            holder.concernCheckBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // This climbs three parents to reach the row. The new checked state goes out
                    // through onIsDelCheckBoxClick, which here reports a concern toggle.
                    View vUser = (View) v.getParent().getParent().getParent();
                    String userID = (String) vUser.getTag();
                    boolean isCheck = ((CheckBox) v).isChecked();
                    if(mRecommendListener != null){
                        mRecommendListener.onIsDelCheckBoxClick(userID, isCheck);
                    }
                }
            });
            // Slot n is visible only when the list has at least n entries and entry n-1 and its
            // path are non-null. For example, a two-picture list shows photo1 and photo2 and hides
            // photo3 and photo4, while a null list hides all four.
            List<Picture> list = temp.getPicture();
            if(list == null){
                holder.photo1.setVisibility(View.GONE);
                holder.photo2.setVisibility(View.GONE);
                holder.photo3.setVisibility(View.GONE);
                holder.photo4.setVisibility(View.GONE);
            } else {
                if(list.size() >= 1 && list.get(0) != null && list.get(0).getPicture_path() != null){
                    holder.photo1.setVisibility(View.VISIBLE);
                    // A slot that is visible but not marked usable shows recommend_pic_default
                    // instead of loading anything.
                    if(temp.isFirPicUseable()) {
                        String path = list.get(0).getPicture_path();
                        if(path != null) { 
                            String picID = MD5.md5_string(path);
                            // Photos are cached in the zoomin directory under the MD5 of the
                            // picture path. A missing file shows the loading drawable and requests
                            // a download with code 202 and the slot number "1" as its last
                            // argument.
                            String localPath = "/sdcard/.mioshow/zoomin/" + picID + ".jpg";
                            if(FileUtil.getInstance().isExistFile(localPath)){
                                holder.photo1.setImageBitmap(mContext.getBitmap(localPath));
                            }else{
                                holder.photo1.setImageResource(R.drawable.loading);
                                PhotoDownLoadManager.getInstance().getPhoto(mApp, this, 202, path, localPath, temp.getUser_id(), "1");
                            }
                        } else{
                            holder.photo1.setImageResource(R.drawable.recommend_pic_default);
                        }
                    } else { 
                        holder.photo1.setImageResource(R.drawable.recommend_pic_default);
                    }
                    
                }else{
                    holder.photo1.setVisibility(View.GONE);
                }
                
                // This follows the same rule as slot 1, with isSecPicUseable as the flag and "2"
                // as the slot number.
                if(list.size() >= 2 && list.get(1) != null && list.get(1).getPicture_path() != null){
                    holder.photo2.setVisibility(View.VISIBLE);
                    if(temp.isSecPicUseable()) {
                        String path = list.get(1).getPicture_path();
                        if(path != null) {
                            String picID = MD5.md5_string(path);
                            String localPath = "/sdcard/.mioshow/zoomin/" + picID + ".jpg";
                            if(FileUtil.getInstance().isExistFile(localPath)){
                                holder.photo2.setImageBitmap(mContext.getBitmap(localPath));
                            }else{
                                holder.photo2.setImageResource(R.drawable.loading);
                                PhotoDownLoadManager.getInstance().getPhoto(mApp, this, 202, path, localPath, temp.getUser_id(), "2");
                            }
                        } else{
                            holder.photo2.setImageResource(R.drawable.recommend_pic_default);
                        }
                    } else { 
                        holder.photo2.setImageResource(R.drawable.recommend_pic_default);
                    }
                }else{
                    holder.photo2.setVisibility(View.GONE);
                }
                
                // This follows the same rule for slot 3, with isThiPicUseable as the flag and "3"
                // as the slot number.
                if(list.size() >= 3 && list.get(2) != null && list.get(2).getPicture_path() != null){
                    holder.photo3.setVisibility(View.VISIBLE);
                    if(temp.isThiPicUseable()) {
                        String path = list.get(2).getPicture_path();
                        if(path != null) {
                            String userID = MD5.md5_string(path);
                            String localPath = "/sdcard/.mioshow/zoomin/" + userID + ".jpg";
                            if(FileUtil.getInstance().isExistFile(localPath)){
                                holder.photo3.setImageBitmap(mContext.getBitmap(localPath));
                            }else{
                                holder.photo3.setImageResource(R.drawable.loading);
                                PhotoDownLoadManager.getInstance().getPhoto(mApp, this, 202, path, localPath, temp.getUser_id(), "3");
                            }
                        } else{
                            holder.photo3.setImageResource(R.drawable.recommend_pic_default);
                        }
                    } else { 
                        holder.photo3.setImageResource(R.drawable.recommend_pic_default);
                    }
                }else{
                    holder.photo3.setVisibility(View.GONE);
                }
                
                // This follows the same rule for slot 4, with isFouPicUseable as the flag and "4"
                // as the slot number.
                if(list.size() >= 4 && list.get(3) != null && list.get(3).getPicture_path() != null){
                    holder.photo4.setVisibility(View.VISIBLE);
                    if(temp.isFouPicUseable()) {
                        String path = list.get(3).getPicture_path();
                        if(path != null) {
                            String userID = MD5.md5_string(path);
                            String localPath = "/sdcard/.mioshow/zoomin/" + userID + ".jpg";
                            if(FileUtil.getInstance().isExistFile(localPath)){
                                holder.photo4.setImageBitmap(mContext.getBitmap(localPath));
                            }else{
                                holder.photo4.setImageResource(R.drawable.loading);
                                PhotoDownLoadManager.getInstance().getPhoto(mApp, this, 202, path, localPath, temp.getUser_id(), "4");
                            }
                        } else{
                            holder.photo4.setImageResource(R.drawable.recommend_pic_default);
                        }
                    } else { 
                        holder.photo4.setImageResource(R.drawable.recommend_pic_default);
                    }
                }else{
                    holder.photo4.setVisibility(View.GONE);
                }
            }// end if(list == null)
        }
        return convertView;
    }
    
    public void setOnAddConcernBtnClickListener(RecommendUserListener listener){
        mRecommendListener = listener;
    }

    @Override
    public void doCallBack(Map<String, Object> map) {
        // keyid is forwarded as the user id, and category is forwarded as the photo index for
        // photo results.
        String userID = (String) map.get("keyid");
        String photoIndex = (String) map.get("category");
        // The type entry must hold an Integer. It is compared with 201, the code this adapter
        // passes for avatar requests; photo requests use 202.
        int type = (Integer) map.get("type");
        boolean isSucc = false;
        // Success means errno is exactly the string "0"; any other value reports failure.
        if(map.get("errno").equals("0")) {
            isSucc = true;
        }
        if(mRecommendListener != null){
            // 201: avatar download, otherwise a picture download
            if(type == 201){
                mRecommendListener.onAvatarLoadingFinished(userID, isSucc);
            }else{
                // The photo index passed on is the category string from the map, which the
                // listener can match against the slot numbers "1" to "4".
                mRecommendListener.onPhotoLoadingFinished(userID, photoIndex, isSucc);
            }
        }
    }
    
    /**
     * Holds the row's child views so that rebinding skips findViewById.
     */
    class ViewHolder{
        ImageView avatar;
        TextView name;
        TextView gender;
        TextView location;
        CheckBox concernCheckBox;
        ImageView photo1;
        ImageView photo2;
        ImageView photo3;
        ImageView photo4;
    }
    
    /**
     * These are callbacks to the activity. In this adapter, onIsDelCheckBoxClick carries the
     * concern checkbox's new state, and onAvatarClick fires for both avatar and nickname taps.
     */
    public interface RecommendUserListener{
        public void onIsDelCheckBoxClick(String keyid, boolean isClick);
        public void onAvatarLoadingFinished(String keyid, boolean isSucc);
        public void onAvatarClick(String keyid);
        public void onPhotoLoadingFinished(String keyid, String index, boolean isSucc);
    }
}
