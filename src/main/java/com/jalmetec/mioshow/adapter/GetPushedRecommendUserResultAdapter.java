/*
 * Binds the recommended users held by PushRecommendActivity to push_recommend_item rows, reading
 * the size and each row straight from the activity. Each row shows avatar, nickname, follow state,
 * location and a relationship label picked from the bean's type code. Avatars not yet on disk are
 * fetched by PhotoDownLoadManager, and the result comes back through doCallBack. That result and
 * all clicks go to the OnUserItemInMainpageClick listener, and they are dropped while no listener
 * is set.
 */
package com.jalmetec.mioshow.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalmetec.mioshow.MioshowApplication;
import com.jalmetec.mioshow.R;
import com.jalmetec.mioshow.activity.PushRecommendActivity;
import com.jalmetec.mioshow.beans.UserConcern;
import com.jalmetec.mioshow.interfaces.ICallBack;
import com.jalmetec.mioshow.interfaces.OnUserItemInMainpageClick;
import com.jalmetec.mioshow.manager.PhotoDownLoadManager;
import com.jalmetec.mioshow.util.FileUtil;
import com.jalmetec.mioshow.util.MD5;

import java.util.Map;

public class GetPushedRecommendUserResultAdapter extends BaseAdapter implements ICallBack {
    private LayoutInflater mInflater;
    private PushRecommendActivity mContext;
    private MioshowApplication mApp;

    public GetPushedRecommendUserResultAdapter(PushRecommendActivity context, MioshowApplication mApp) {
        super();

        mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        mContext = context;
        this.mApp = mApp;
    }

    @Override
    public int getCount() {
        // The count and rows come from the activity on every call, so the adapter stays in step
        // with its list without keeping a copy.
        return mContext.getListSize();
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
            convertView = mInflater.inflate(R.layout.push_recommend_item, null);

            holder = new ViewHolder();
            holder.avatar = (ImageView)convertView.findViewById(R.id.iv_avatar);
            holder.name = (TextView)convertView.findViewById(R.id.tv_nickname);
            holder.hasConcernTV = (TextView)convertView.findViewById(R.id.concern_each_other_tv);
            holder.addConcernBtn = (Button)convertView.findViewById(R.id.btn_concern_status);
            holder.location = (TextView)convertView.findViewById(R.id.tv_location);
            holder.relationshipTV = (TextView)convertView.findViewById(R.id.tv_relation);

            // The holder is kept under a resource-ID key, leaving the plain tag free for the user
            // ID set below.
            convertView.setTag(R.id.push_recommend_settagkey_holder, holder);
        } else {
            holder = (ViewHolder)convertView.getTag(R.id.push_recommend_settagkey_holder);
        }

        UserConcern temp = mContext.getItemByIndex(position);

        if (temp == null) {
            convertView = null;
        } else {
            // 设置User_id,供点击监听中通过父视图取回
            convertView.setTag(temp.getUser_id());

            // Sex "0", or a missing sex, selects the female placeholder and anything else the male
            // one. It is applied before any real avatar so recycled rows are reset.
            String gender = "0"; // default is 女
            if (temp.getSex() != null) {
                gender = temp.getSex();
            }
            if (gender.equals("0")) {
                holder.avatar.setImageResource(R.drawable.female_avatar_default_for_list);
            } else {
                holder.avatar.setImageResource(R.drawable.male_avatar_default_for_list);
            }

            if (temp.isAvatarUseable()) {
                String avatarPath = temp.getPortrait_path();
                if (avatarPath != null) {
                    // The cache file is named by the MD5 of the portrait URL under the head
                    // folder. If it is absent, a download starts with the user ID as its key, and
                    // doCallBack reports the outcome.
                    String avatarID = MD5.md5_string(temp.getPortrait_path());
                    String localAvatarPath = "/sdcard/.mioshow/head/" + avatarID + ".jpg";
                    if (FileUtil.getInstance().isExistFile(localAvatarPath)) {
                        holder.avatar.setImageBitmap(mContext.getBitmap(localAvatarPath));
                    } else {
                        PhotoDownLoadManager.getInstance().getPhoto(mApp, this,
                                201, avatarPath,
                                localAvatarPath, temp.getUser_id(), "no need");
                    }
                }
            }
            holder.avatar.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (mListener != null) {
                                // In this layout the avatar's direct parent is the row root that
                                // carries the user ID tag.
                                View photoItemView = (View)v.getParent();
                                String userID = (String)photoItemView.getTag();
                                mListener.onAvatarClick(userID);
                            }
                        }
                    });

            // nickname
            String nickname = "";
            if (temp.getNickname() != null) {
                nickname = temp.getNickname();
            } else {
                nickname = temp.getUser_id();
            }
            holder.name.setText(nickname);
            holder.name.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        // The nickname is three levels below the row root, and tapping it raises
                        // onAvatarClick, the same event as the avatar.
                        View photoItemView = (View)v.getParent().getParent().getParent();
                        String userID = (String)photoItemView.getTag();
                        mListener.onAvatarClick(userID);
                    }
                }
            });
            // 是否关注
            String isConcernString = "";
            if (temp.getIs_concerned() != null) {
                isConcernString = temp.getIs_concerned();
            } else {
                isConcernString = "0";
            }
            // State "0" shows the follow button and hides the label. Any other state, including
            // unknown codes, shows the concerned label instead.
            if (isConcernString.equals("0")) {
                holder.addConcernBtn.setVisibility(View.VISIBLE);
                holder.hasConcernTV.setVisibility(View.GONE);

            } else {
                holder.addConcernBtn.setVisibility(View.GONE);
                holder.hasConcernTV.setVisibility(View.VISIBLE);
            }

            // Enablement is re-read from the bean on each bind.
            holder.addConcernBtn.setEnabled(temp.getConcernEnable());
            /* 添加关注点击监听事件 */
            holder.addConcernBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        // The follow button is three levels below the row root and sends an empty
                        // tag string with the click.
                        View photoItemView = (View)v.getParent().getParent().getParent();
                        String userID = (String)photoItemView.getTag();
                        mListener.onConcernStatusBtnClick(v, userID, "");
                    }
                }
            });
            // 位置
            String province = "";
            if (temp.getProvince() != null) {
                province = temp.getProvince();
            }
            String city = "";
            if (temp.getCity() != null) {
                city = temp.getCity();
            }

            String location = "";
            // The unknown label is chosen only when both parts are empty. One missing part leaves
            // a stray space that trim removes: province "" and city "X" give " X", shown as "X".
            if (province.length() == 0 && city.length() == 0) {
                location = mContext.getString(R.string.unknown_location);
            } else {
                location = province + " " + city;
            }

            holder.location.setText(location.trim());
            // 关系
            String relationshipString = "";
            // A missing type is treated as "4". Codes "1" to "4" map to the relation_1 to
            // relation_4 strings, and any other code sets no text.
            if (temp.getType() != null) {
                relationshipString = temp.getType();
            } else {
                relationshipString = "4";
            }
            if (relationshipString.equals("1")) {
                holder.relationshipTV.setText(mContext.getString(R.string.relation_1));
            } else if (relationshipString.equals("2")) {
                holder.relationshipTV.setText(mContext.getString(R.string.relation_2));
            } else if (relationshipString.equals("3")) {
                holder.relationshipTV.setText(mContext.getString(R.string.relation_3));
            } else if (relationshipString.equals("4")) {
                holder.relationshipTV.setText(mContext.getString(R.string.relation_4));
            }

        }
        return convertView;
    }

    @Override
    public void doCallBack(Map<String, Object> map) {
        final String userID = (String)map.get("keyid");

        boolean isSucc = false;

        // An errno of "0" counts as success, and the user ID key lets the listener match the
        // result to its row.
        if (map.get("errno").equals("0")) {
            isSucc = true;
        }

        if (mListener != null) {
            mListener.onAvatarLoadingFinished(userID, isSucc);
        }// 将结果返回给上层
    }

    /**
     * Holds a row's child views, looked up once per inflated row and reused on every rebind.
     */
    class ViewHolder {
        ImageView avatar;
        TextView name;
        TextView hasConcernTV;
        Button addConcernBtn;
        TextView location;
        TextView relationshipTV;

    }

    /**************
     * 接口函数
     **************/
    private OnUserItemInMainpageClick mListener;

    /**
     * Replaces any earlier listener. Passing null turns every forwarded event into a no-op.
     */
    public void setOnUserItemInMainpageClickListener(OnUserItemInMainpageClick l) {
        mListener = l;
    }
    /***************
     * 接口函数结束
     **************/
}
