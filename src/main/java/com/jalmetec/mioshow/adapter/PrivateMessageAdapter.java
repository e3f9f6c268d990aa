/*
 * Binds private-message conversation rows, reading the row count and each row's User live from
 * MioshowApplication's private-message list instead of holding a copy. Each row shows a
 * gender-based default avatar, which is replaced by a cached image or left in place while
 * PhotoDownLoadManager downloads the file and reports back through doCallBack. It also shows the
 * nickname, an unread marker, a relative time from DateUtil and the message text.
 * setShowDelCheckBox switches to a delete mode where a checkbox replaces the time, arrow and
 * marker. Checkbox clicks and avatar load results go to the OnUserItemInMainpageClick listener
 * when one is set.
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

public class PrivateMessageAdapter extends BaseAdapter implements ICallBack{
    private LayoutInflater mInflater;
    private MioshowApplication mApp;
    private mioshow mContext;
    /**
     * Receives checkbox clicks and avatar load results; while it is null, both are dropped.
     */
    private OnUserItemInMainpageClick mListener;
    /**
     * Read by getView on every bind, so a change affects only rows bound afterwards, and visible
     * rows change once the list redraws them.
     */
    private boolean isShowDelCheckBox = false;
    
    /**
     * The context must be the mioshow activity, because getView decodes cached avatar files with
     * its getBitmap.
     */
    public PrivateMessageAdapter(mioshow context, MioshowApplication app){
        mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mContext = context;
        mApp = app;
    }

    @Override
    public int getCount() {
        // The count and the rows both come from the application's list at bind time, so position n
        // in getView is item n of that list.
        return mApp.getPriMsgListSize();
    }

    @Override
    public Object getItem(int position) {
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
        ViewHolder holder;
        // Recycled rows reuse their ViewHolder, which is stored under a keyed tag so that the
        // plain tag stays free for the user id set below.
        if(convertView == null){
            convertView = mInflater.inflate(R.layout.private_message_item, null);
            holder = new ViewHolder();
            holder.avatar = (ImageView) convertView.findViewById(R.id.iv_avatar);
            holder.name = (TextView) convertView.findViewById(R.id.tv_nickname);
            holder.newIcon = (ImageView) convertView.findViewById(R.id.new_msg_icon);
            holder.time = (TextView) convertView.findViewById(R.id.tv_time);
            holder.isDelete = (CheckBox) convertView.findViewById(R.id.is_delete);
            holder.content = (TextView) convertView.findViewById(R.id.iv_message_content);
            holder.arrow = (ImageView) convertView.findViewById(R.id.iv_arrow);
            convertView.setTag(R.id.news_settagkey_holder, holder);
        }else{
            holder = (ViewHolder)convertView.getTag(R.id.news_settagkey_holder);
        }
        User temp = mApp.getPriMsgItemByIndex(position);
        // When there is no item at this position, the method returns null instead of a row.
        if(temp == null){
            convertView = null;
        }else{
            convertView.setTag(temp.getUser_id());
            // get the user icon and set to avatar
            String gender = "0";
            // A null sex counts as "0". "0" gets the female default and any other value gets the
            // male default; the default stays on screen until a cached file exists.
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
                    // The cache file name is the MD5 of the portrait path, so the same path always
                    // maps to the same .jpg in the head directory. A missing file starts a
                    // download with this adapter as callback, request code 201 and the user id.
                    String avatarID = MD5.md5_string(temp.getPortrait_path());
                    String localPath = "/sdcard/.mioshow/head/" + avatarID + ".jpg";
                    if(FileUtil.getInstance().isExistFile(localPath)){
                        holder.avatar.setImageBitmap(mContext.getBitmap(localPath));
                    }else{
                        PhotoDownLoadManager.getInstance().getPhoto(mApp, this, 201, path, localPath, temp.getUser_id(), "no need");
                    }
                }
            }
            holder.avatar.setTag(temp.getUser_id());
            // get user's nickname and set to name
            String nickname;
            if(temp.getNickname() != null){
                nickname = temp.getNickname();
            }else{
                nickname = temp.getUser_id();
            }
            holder.name.setText(nickname);
            holder.name.setTag(temp.getUser_id());
            String notread_number;
            if(temp.getNotread_number() != null) {
                notread_number = temp.getNotread_number();
            } else {
                notread_number = "0";
            }
            // The unread count must be a decimal integer string: "3" shows the marker, while "0"
            // or a missing count hides it.
            int newMsg = Integer.valueOf(notread_number);
            if(newMsg > 0) {
                holder.newIcon.setVisibility(View.VISIBLE);
            } else {
                holder.newIcon.setVisibility(View.GONE);
            }
            // get time
            String sAddDate = temp.getAdd_date();
            String sCurrDate = temp.getCurrent_date();
            String nowDay = DateUtil.getPublishTime(sAddDate, sCurrDate, mContext);
            holder.time.setText(nowDay);
            // set isDelete checkbox
            if(isShowDelCheckBox()) {
                holder.isDelete.setVisibility(View.VISIBLE);
                holder.newIcon.setVisibility(View.GONE);
                holder.time.setVisibility(View.GONE);
                holder.arrow.setVisibility(View.GONE);
                if(temp.isDelChecked()) {
                    holder.isDelete.setChecked(true);
                } else {
                    holder.isDelete.setChecked(false);
                }
            } else {
                // In normal mode the marker keeps the visibility that the unread count gave it.
                holder.isDelete.setVisibility(View.GONE);
                holder.time.setVisibility(View.VISIBLE);
                holder.arrow.setVisibility(View.VISIBLE);
            }
            holder.isDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // the row view carries the user id as its tag
                    View vUser = (View) v.getParent().getParent().getParent().getParent();
                    // The walk above climbs four parents from the checkbox, so it depends on the
                    // nesting depth in private_message_item. The state reported is the one after
                    // the click.
                    String userID = (String) vUser.getTag();
                    boolean isCheck = ((CheckBox) v).isChecked();
                    if(mListener != null){
                        mListener.onIsDelCheckBoxClick(userID, isCheck);
                    }
                }
            });
            // set message content
            holder.content.setTag(notread_number);
            String scontent;
            if(temp.getContent() != null) {
                scontent = temp.getContent();
            } else {
                scontent = "";
            }
            // Null content shows as an empty string, and the text passes through
            // Emotion.string2Symbol before display.
            holder.content.setText(Emotion.string2Symbol(mContext, scontent));
        }
        return convertView;
    }

    @Override
    public void doCallBack(Map<String, Object> map) {
        // Success means errno is exactly the string "0"; any other value reports failure, together
        // with the keyid entry.
        String userID = (String) map.get("keyid");
        boolean isSucc = false;
        if(map.get("errno").equals("0")) {
            isSucc = true;
        }
        if(mListener != null){
            mListener.onAvatarLoadingFinished(userID, isSucc);
        }
    }

    public void setOnUserItemInMainpageClickListener(OnUserItemInMainpageClick listener){
        mListener = listener;
    }
    
    /**
     * Holds the row's child views so that rebinding skips findViewById.
     */
    class ViewHolder{
        ImageView avatar;
        TextView name;
        ImageView newIcon;
        TextView time;
        CheckBox isDelete;
        TextView content;
        ImageView arrow;
    }
}
