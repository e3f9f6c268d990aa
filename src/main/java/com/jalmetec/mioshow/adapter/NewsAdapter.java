/*
 * Binds each news or track item held by the application into a recycled photo_item row: author,
 * time, location, counts, action buttons, either an own photo or a forwarded one, and an
 * expandable block of praise, forward and comment info. getView does all the binding, reading
 * items from mApp by position and this adapter's tag. It uses cached image files on the SD card
 * and, when a file is missing, starts a download with this adapter as the callback. Every click
 * goes to one OnPhotoClickListener, mostly with the item's forward id read from the row's plain
 * tag. isExpanded is shared state between getView and the toggle handler and is sized from
 * getCount by initExpanded, so initExpanded must run again whenever the item count changes;
 * doCallBack turns finished downloads into listener notifications.
 */
package com.jalmetec.mioshow.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalmetec.mioshow.MioshowApplication;
import com.jalmetec.mioshow.R;
import com.jalmetec.mioshow.Views.CommentItemViewInPhotoItem;
import com.jalmetec.mioshow.Views.TextLinkSpan;
import com.jalmetec.mioshow.activity.ZoomActivity;
import com.jalmetec.mioshow.activity.mioshow;
import com.jalmetec.mioshow.beans.Comment;
import com.jalmetec.mioshow.beans.DynamicPicture;
import com.jalmetec.mioshow.beans.NewsCommentData;
import com.jalmetec.mioshow.interfaces.ICallBack;
import com.jalmetec.mioshow.interfaces.OnPhotoClickListener;
import com.jalmetec.mioshow.manager.PhotoDownLoadManager;
import com.jalmetec.mioshow.util.DateUtil;
import com.jalmetec.mioshow.util.Emotion;
import com.jalmetec.mioshow.util.FileUtil;
import com.jalmetec.mioshow.util.MD5;
import com.jalmetec.mioshow.util.Util;

import java.util.List;
import java.util.Map;

/**
 * The adapter for displaying photos for dynamic/mine.
 */
public class NewsAdapter extends BaseAdapter implements ICallBack {
    /**
     * Inflates both the row layout and the per-comment layout; obtained once from the
     * constructor's context.
     */
    private LayoutInflater mInflater;
    /**
     * Used for strings, resources and starting ZoomActivity; getView also casts it to mioshow to
     * read cached bitmaps, so it must be that activity.
     */
    private Context mContext;
    /**
     * Category key passed to every mApp lookup, download request and listener call; compared with
     * PICCATEGORYDYNAMIC to hide the author and with PICCATEGORYNEWS to allow the unread icon.
     */
    private int mTag;
    /**
     * Source of the item lists, cached comment data, current user and screen width read here; it
     * is also handed to each download request.
     */
    private MioshowApplication mApp;
    /**
     * Receiver of every click and load notification; null until setOnPhotoClickListener is called,
     * and most handlers then do nothing.
     */
    private OnPhotoClickListener mOnPhotoClickListener;
    /**
     * Per-position flag for whether a row's praise, forward and comment block is open; indexed by
     * getView's position, so its length must cover getCount().
     */
    private boolean[] isExpanded;

    /**
     * Sizes the expansion array from app's list for tag at construction time, so app must already
     * answer getArrarListSize for that tag.
     */
    public NewsAdapter(Context ctx, boolean bMine, int tag, MioshowApplication app) {
        super();
        mInflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mContext = ctx;
        mTag = tag;
        mApp = app;
        // Must come after mApp and mTag are assigned, since getCount reads both.
        this.initExpanded();
    }

    /**
     * Replaces the flags with a fresh all-false array sized to the current count, which collapses
     * every row. Callers need this after the list changes length, because getView indexes the
     * array by position. An empty list gives a zero-length array.
     */
    public void initExpanded() {
        int nSize = getCount();
        isExpanded = null;
        isExpanded = new boolean[nSize];
        // A new boolean array is already all false in Java; the loop only makes the collapsed
        // default explicit.
        for (int i = 0; i < nSize; i++) {
            isExpanded[i] = false;
        }
    }

    /**
     * No bounds check: idx must be below the count taken at the last initExpanded.
     */
    public boolean getExpandedByIndex(int idx) {
        return isExpanded[idx];
    }

    /**
     * Returns the count of the photos which we can display.
     * 
     * @return The count of the photos which we can display.
     */
    @Override
    public int getCount() {

        // The count comes straight from the application for this adapter's tag, not from a local
        // copy, so it follows changes to that list between calls.
        return mApp.getArrarListSize(mTag);

    }

    /**
     * NOT used.
     */
    @Override
    public Object getItem(int position) {
        // Rows read their items from mApp directly, so this always gives callers null.
        return null;
    }

    /**
     * Returns the identifier of the object.
     * 
     * @return The identifier of the object.
     */
    @Override
    public long getItemId(int position) {

        // The position doubles as the id, so an id does not stay with an item when the list
        // changes.
        return position;
    }

    /**
     * Initialize an item view of the list.<br>
     * {@inheritDoc}.<br>
     * 
     * @return The view to display.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Rows are recycled: a new row is inflated and its children looked up once, otherwise the
        // cached holder is reused. Every field below is rebound, because a recycled row still
        // shows the previous item.
        final ViewHolder holder;
        if (convertView == null) {
            // Inflated without a parent, so the inflater does not apply layout params from the
            // row's root element.
            convertView = mInflater.inflate(R.layout.photo_item, null);
            holder = new ViewHolder();

            holder.avatar = (ImageView) convertView.findViewById(R.id.iv_avatar);
            holder.forward = (Button) convertView.findViewById(R.id.btn_forward);
            holder.name = (TextView) convertView.findViewById(R.id.tv_nickname);
            holder.newIcon = (ImageView) convertView.findViewById(R.id.new_icon_iv);
            holder.time = (TextView) convertView.findViewById(R.id.tv_publish_time);
            holder.locationIcon = (ImageView) convertView.findViewById(R.id.location_icon_iv);
            holder.location = (TextView) convertView.findViewById(R.id.tv_location);
            holder.forwardInfoLayout = (LinearLayout) convertView.findViewById(R.id.forward_info_layout);
            holder.forwardNickname = (TextView) convertView.findViewById(R.id.forward_nickname);
            holder.photo = (ImageView) convertView.findViewById(R.id.photo);
            holder.description = (TextView) convertView.findViewById(R.id.tv_photo_description);
            holder.forwardNum = (TextView) convertView.findViewById(R.id.forward_num);
            holder.commentNum = (TextView) convertView.findViewById(R.id.comment_num);
            holder.favoriteNum = (TextView) convertView.findViewById(R.id.favorite_num);
            holder.commentBtn = (Button) convertView.findViewById(R.id.btn_comment);
            holder.likeBtn = (Button) convertView.findViewById(R.id.btn_like);
            holder.moreBtn = (Button) convertView.findViewById(R.id.btn_more);
            holder.commentList = (LinearLayout) convertView.findViewById(R.id.lv_comment_list);
            holder.viewAllComment = (TextView) convertView.findViewById(R.id.tv_view_all_comments);
            holder.viewOrCloseCommentsLayout = (LinearLayout) convertView.findViewById(R.id.view_comments_layout);
            holder.viewOrCloseCommentsTV = (TextView) convertView.findViewById(R.id.tv_view_comments);
            holder.viewOrCloseCommentsIV = (ImageView) convertView.findViewById(R.id.iv_view_comments);
            holder.forAndPraiLayout = (LinearLayout) convertView.findViewById(R.id.forward_and_praise_info);
            holder.praiseInfoTV = (TextView) convertView.findViewById(R.id.praise_info);
            holder.forwardInfoTV = (TextView) convertView.findViewById(R.id.forward_info);
            holder.commentInfoTV = (TextView) convertView.findViewById(R.id.comment_info);
            holder.photoOrForwardPhoto = (FrameLayout) convertView.findViewById(R.id.photo_framelayout);
            holder.forwardLayout = (LinearLayout) convertView.findViewById(R.id.forward_layout);
            holder.forwardUserAvatar = (ImageView) convertView.findViewById(R.id.iv_forward_avatar);
            holder.forwardUserNickname = (TextView) convertView.findViewById(R.id.forward_user_name);
            holder.forwardTime = (TextView) convertView.findViewById(R.id.forward_time);
            holder.forwardPhotoForCount = (TextView) convertView.findViewById(R.id.forward_forward_count);
            holder.forwardPhotoCommentCount = (TextView) convertView.findViewById(R.id.forward_comment_count);
            holder.forwardPhotoPraiseCount = (TextView) convertView.findViewById(R.id.forward_praise_count);
            holder.forwardPhotoViewSrcPhoto = (TextView) convertView.findViewById(R.id.forward_view_src_pic);
            holder.forwardPhotoIV = (ImageView) convertView.findViewById(R.id.forward_photo);
            holder.forwardPhotoDes = (TextView) convertView.findViewById(R.id.forward_photo_des);
            // The holder goes under a keyed tag because the row's plain tag carries the item's
            // forward id, which the click handlers read back.
            convertView.setTag(R.id.news_settagkey_holder, holder);

        } else {
            holder = (ViewHolder) convertView.getTag(R.id.news_settagkey_holder);
        }

        // The position is stored on the row on every bind, so the expand toggle reads the row's
        // current position and not one from when the row was created.
        convertView.setTag(R.id.news_settagkey_position, position);

        // When this is null nothing below runs, so the row is returned still showing its previous
        // content.
        DynamicPicture picItem = mApp.getNewsByIndex(position, mTag);

        if (picItem != null) {
            String forwardID = picItem.getForward_id();
            // This forward id is the key that the button handlers read back by walking up from the
            // clicked view to this row.
            convertView.setTag(forwardID);
            String user_id = picItem.getUser_id();
            // In the track category the author name is hidden; elsewhere it falls back to the user
            // id when there is no nickname.
            if (mTag == MioshowApplication.PICCATEGORYDYNAMIC) {// mytrack
                holder.name.setVisibility(View.GONE);
            } else {

                String nickname = null;
                // user nickname
                if (picItem.getNickname() != null) {
                    nickname = picItem.getNickname();
                } else {
                    nickname = user_id;
                }
                holder.name.setText(nickname);
                // The user id travels on the view's tag, so the listener created here reads it at
                // click time instead of capturing it.
                holder.name.setTag(user_id);
                holder.name.setOnClickListener((new OnClickListener() {
                    public void onClick(View v) {
                        if (mOnPhotoClickListener != null) {
                            mOnPhotoClickListener.onUserClick((String) v.getTag());
                        }

                    }
                }));
                holder.name.setVisibility(View.VISIBLE);
            }

            // The unread marker is shown only in the news category and only for items not marked
            // read.
            if (mTag == MioshowApplication.PICCATEGORYNEWS) {
                if (picItem.isRead() != true) {
                    holder.newIcon.setVisibility(View.VISIBLE);
                } else {
                    holder.newIcon.setVisibility(View.GONE);
                }
            } else {
                holder.newIcon.setVisibility(View.GONE);
            }

            // 赞数目
            String praise_number;
            // Missing counts default to "0", so both the label text and the integer parse below
            // always have a value.
            if (picItem.getPraise_number() != null) {
                praise_number = picItem.getPraise_number();
            } else {
                praise_number = "0";
            }

            holder.favoriteNum.setText(praise_number);

            // 评论数目
            String comment_number;
            if (picItem.getComment_number() != null) {
                comment_number = picItem.getComment_number();
            } else {
                comment_number = "0";
            }
            holder.commentNum.setText(comment_number);

            String forward_number;
            // 转发数目
            if (picItem.getForward_number() != null) {
                forward_number = picItem.getForward_number();
            } else {
                forward_number = "0";
            }
            holder.forwardNum.setText(forward_number);

            // 赞、评论、转发数都为空
            int nPraiseNum = Integer.valueOf(praise_number);
            // Each count string is parsed as a decimal int; a non-numeric value throws
            // NumberFormatException and aborts binding of the row.
            int nForwardNum = Integer.valueOf(forward_number);
            int nCommentNum = Integer.valueOf(comment_number);
            // The bottom button bar is looked up directly because the holder has no field for it.
            LinearLayout operPhotoBtnsLayout = (LinearLayout) convertView.findViewById(R.id.operate_photo_btns_layout);
            // The sum decides whether the toggle exists at all. For counts 0, 0, 0 the bar gets
            // the closed bottom background, the toggle is hidden and the row is forced collapsed,
            // so a stale true flag cannot reopen it.
            if (nPraiseNum + nForwardNum + nCommentNum == 0) {
                operPhotoBtnsLayout.setBackgroundResource(R.drawable.photo_item_bottom_bg);
                holder.viewOrCloseCommentsLayout.setVisibility(View.GONE);
                isExpanded[position] = false;
            } else {
                operPhotoBtnsLayout.setBackgroundResource(R.drawable.list_mid_bg);
                // Padding is set after the background because setting a background drawable can
                // replace the view's padding with the drawable's own.
                operPhotoBtnsLayout.setPadding(10, 4, 10, 4);
                holder.viewOrCloseCommentsLayout.setVisibility(View.VISIBLE);
            }

            // 发布时间
            String time = null;
            // Times are formatted against the server's current_date when given. With no dates the
            // device clock's time is shown. A post from the same day as current_date shows its
            // time of day, and any other day shows month and day joined with localized suffixes.
            // For example, an add_date one day before current_date gives different
            // DateUtil.getDate strings, so month and day are shown. Both values are parsed as
            // longs, so non-numeric values throw.
            String add_date = picItem.getAdd_date();
            String current_date = picItem.getCurrent_date();
            // Without a server time, a known add_date always shows as month and day, even if it is
            // from today.
            if (current_date == null) {
                if (add_date == null) {
                    time = DateUtil.getCurrTime(System.currentTimeMillis());
                } else {
                    // The month number and its suffix are concatenated before String.valueOf, so
                    // the argument is already a string.
                    String strMonth = String
                            .valueOf(DateUtil.getDateMonth(Long.valueOf(add_date)) + mContext.getString(R.string.month));

                    String strDay = String.valueOf(DateUtil.getDateDay(Long.valueOf(add_date))
                            + mContext.getString(R.string.day));

                    time = strMonth + strDay;
                }

            } else {
                if (add_date == null) {
                    time = DateUtil.getCurrTime(Long.valueOf(current_date));
                } else {
                    long argAddDate = Long.valueOf(add_date);
                    long argCurrDate = Long.valueOf(current_date);
                    String strAddDate = DateUtil.getDate(argAddDate);
                    String strCurrDate = DateUtil.getDate(argCurrDate);
                    // Same day is decided by comparing the two formatted date strings, not the raw
                    // millisecond values.
                    if (strAddDate.equals(strCurrDate)) {
                        time = DateUtil.getCurrTime(argAddDate);
                    } else {
                        String strMonth = String.valueOf(DateUtil.getDateMonth(Long.valueOf(add_date))
                                + mContext.getString(R.string.month));

                        String strDay = String.valueOf(DateUtil.getDateDay(Long.valueOf(add_date))
                                + mContext.getString(R.string.day));
                        time = strMonth + strDay;
                    }
                }
            }
            holder.time.setText(time);

            boolean bForwordPhoto = false;
            // An item counts as a forward only when it names a source author who differs from its
            // poster; a null source, or one equal to user_id, is treated as an original.
            String src_user_id = picItem.getSrc_user_id();
            // 判断是不是转发图片,不是只能看见原图片，默认原图片不能有转发
            if (src_user_id != null && !src_user_id.equals(user_id)) {
                bForwordPhoto = true;
            }

            // 如果是转发的图片，要显示原作者的用户名和转发状况
            if (bForwordPhoto == true) {
                // For forwards the row shows the source author's name, falling back to the source
                // id, and hides the location. Originals show the location and hide the forward
                // line.
                final String forwardSrcUserID = src_user_id;
                String srcFrowardNickname = picItem.getSrc_nickname() != null ? picItem.getSrc_nickname()
                        : src_user_id;
                // The handler reads the source id from the view's tag at click time, not from the
                // captured local.
                holder.forwardNickname.setTag(forwardSrcUserID);
                holder.forwardNickname.setText(srcFrowardNickname);
                holder.forwardNickname.setOnClickListener((new OnClickListener() {
                    public void onClick(View v) {
                        if (mOnPhotoClickListener != null) {
                            String tag = (String) v.getTag();
                            mOnPhotoClickListener.onUserClick(tag);
                        }
                    }
                }));
                // 转发图片不显示位置信息
                holder.location.setVisibility(View.GONE);
                holder.locationIcon.setVisibility(View.GONE);
                holder.forwardInfoLayout.setVisibility(View.VISIBLE);
            } else {
                // 显示位置信息
                String strLocation;
                // A null location and an empty one both show the unknown-location text.
                if (picItem.getLocation() != null) {
                    strLocation = picItem.getLocation();
                } else {
                    strLocation = "";
                }

                if (strLocation.equals("")) {
                    holder.location.setText(R.string.unknown_location);
                } else {
                    holder.location.setText(strLocation);
                }

                holder.forwardInfoLayout.setVisibility(View.GONE);
                holder.location.setVisibility(View.VISIBLE);
                holder.locationIcon.setVisibility(View.VISIBLE);
            }

            // 图片描述
            String des;
            if (picItem.getDescription() != null) {
                des = picItem.getDescription();
            } else {
                des = "";
            }

            // Emotion codes in the description are converted before display; an empty description
            // hides the view.
            holder.description.setText(Emotion.string2Symbol(mContext, des));
            if (des.length() <= 0) {
                holder.description.setVisibility(View.GONE);
            } else {
                holder.description.setVisibility(View.VISIBLE);
            }

            // is_forward takes precedence. When it is "1" the top button becomes a forward button.
            // Otherwise is_delete "1" makes it a delete button whose enabled state comes from the
            // item, and with neither flag it is hidden. Missing flags count as "0".
            String is_forward;
            if (picItem.getIs_forward() != null) {
                is_forward = picItem.getIs_forward();
            } else {
                is_forward = "0";
            }

            String is_delete;
            if (picItem.getIs_delete() != null) {
                is_delete = picItem.getIs_delete();
            } else {
                is_delete = "0";
            }

            // 转发
            if (is_forward.equals("1")) {
                holder.forward.setBackgroundResource(R.drawable.photo_item_forward_btn_selector);
                holder.forward.setText(mContext.getString(R.string.photo_item_forward));
                holder.forward.setVisibility(View.VISIBLE);
                // Enabled explicitly because a recycled row may carry a delete button that was
                // disabled for another item.
                holder.forward.setEnabled(true);
            } else if (is_delete.equals("1")) {
                holder.forward.setBackgroundResource(R.drawable.photo_item_del_btn_bg_selector);
                holder.forward.setText(mContext.getString(R.string.photo_item_delete));
                holder.forward.setVisibility(View.VISIBLE);
                // 删除按钮使能标志位
                holder.forward.setEnabled(picItem.getDelEnable());
            } else {
                holder.forward.setVisibility(View.GONE);
            }

            // One handler serves both forward and delete modes. It climbs two parents from the
            // button to the row root to read the forward id, so the button must stay exactly two
            // levels below the row in photo_item.
            holder.forward.setOnClickListener((new OnClickListener() {

                public void onClick(View v) {
                    if (mOnPhotoClickListener != null) {
                        View photoItemView = (View) (v.getParent().getParent());
                        final String forwardId = (String) (photoItemView.getTag());
                        mOnPhotoClickListener.onForwardBtnClick(v, forwardId, mTag);
                    }

                }
            }));

            String is_comment;
            if (picItem.getIs_comment() != null) {
                is_comment = picItem.getIs_comment();
            } else {
                is_comment = "0";
            }

            // The comment button is shown only when the item allows comments; a null flag counts
            // as not allowed.
            if (is_comment.equals("1")) {
                // 是否能评论
                holder.commentBtn.setVisibility(View.VISIBLE);
            } else {
                holder.commentBtn.setVisibility(View.GONE);
            }

            // Copied into a final local so the anonymous handler can capture whether this row is a
            // forward.
            final boolean isForwardPhoto = bForwordPhoto;
            holder.commentBtn.setOnClickListener((new OnClickListener() {
                public void onClick(View v) {
                    if (mOnPhotoClickListener != null) {
                        View photoItemView = (View) (v.getParent().getParent());
                        final String itemID = (String) (photoItemView.getTag());
                        mOnPhotoClickListener.onCommentBtnClick(itemID, mTag, isForwardPhoto);
                    }
                }
            }));

            String is_like;
            if (picItem.getIs_praise() != null) {
                is_like = picItem.getIs_praise();
            } else {
                is_like = "0";
            }

            // 是否已赞
            if (is_like.equals("1")) {
                // The tag stores the action a click should take: false when the item is already
                // praised, true when it is not.
                holder.likeBtn.setBackgroundResource(R.drawable.photo_item_dislike_btn_selector);
                holder.likeBtn.setTag(R.id.photo_detail_is_like_photo, false);
            } else {
                holder.likeBtn.setBackgroundResource(R.drawable.photo_item_like_btn_selector);
                holder.likeBtn.setTag(R.id.photo_detail_is_like_photo, true);
            }

            // 赞按钮使能标志位
            holder.likeBtn.setEnabled(picItem.getLikeEnable());
            // The handler reads the forward id from the row root two levels up, the same way as
            // the forward button.
            holder.likeBtn.setOnClickListener((new OnClickListener() {

                public void onClick(View v) {
                    if (mOnPhotoClickListener != null) {
                        View photoItemView = (View) (v.getParent().getParent());
                        final String itemID = (String) (photoItemView.getTag());
                        mOnPhotoClickListener.onLikeBtnClick(v, itemID, mTag);
                    }
                }
            }));

            holder.moreBtn.setOnClickListener((new OnClickListener() {

                public void onClick(View v) {
                    if (mOnPhotoClickListener != null) {
                        View photoItemView = (View) (v.getParent().getParent());
                        final String itemID = (String) (photoItemView.getTag());
                        mOnPhotoClickListener.onMoreBtnClick(itemID, mTag);
                    }
                }
            }));

            // In the track category the avatar is hidden. Elsewhere a gender default is shown
            // first and then replaced by the cached file if it exists.
            if (mTag == MioshowApplication.PICCATEGORYDYNAMIC) {// my track
                holder.avatar.setVisibility(View.GONE);
            } else {
                // 显示头像
                String pub_sex;
                if (picItem.getSex() != null) {
                    pub_sex = picItem.getSex();
                } else {
                    pub_sex = "0";
                }

                // Only "0" or a missing sex picks the female default; any other value picks the
                // male one.
                if (pub_sex.equals("0")) {
                    holder.avatar.setImageResource(R.drawable.female_avatar_default_for_list);
                } else {
                    holder.avatar.setImageResource(R.drawable.male_avatar_default_for_list);
                }
                String avatarPath = picItem.getPortrait_path();

                if (avatarPath != null) {
                    // The cache file name is the MD5 of the remote avatar path, so the same path
                    // always maps to the same file under the head directory.
                    String avatar = MD5.md5_string(picItem.getPortrait_path());
                    String localPath = "/sdcard/.mioshow/head/" + avatar + ".jpg";

                    // When the file is missing the default picture stays and a download is
                    // requested with this adapter as the callback; this bind does not wait for it.
                    if (FileUtil.getInstance().isExistFile(localPath)) {
                        holder.avatar.setImageBitmap(((mioshow) mContext).getBitmap(localPath));
                    } else {

                        // 201: avatar download
                        PhotoDownLoadManager.getInstance().getPhoto(mApp, this,
                                201, avatarPath, localPath, forwardID,
                                String.valueOf(mTag));
                    }
                }

                holder.avatar.setTag(picItem.getUser_id());
                holder.avatar.setOnClickListener((new OnClickListener() {
                    public void onClick(View v) {
                        if (mOnPhotoClickListener != null) {
                            mOnPhotoClickListener.onAvatarClick((String) v.getTag());
                        }
                    }
                }));

                holder.avatar.setVisibility(View.VISIBLE);

            }

            // 显示中间图片
            String currPicPath = picItem.getPicture_path();
            // Same forward test as above, evaluated again from src_user_id and user_id; forwards
            // show the forwarded block in place of the main photo.
            if (src_user_id != null && !src_user_id.equals(user_id)) {

                holder.photo.setVisibility(View.GONE);
                holder.forwardLayout.setVisibility(View.VISIBLE);
                {

                    // 获取转发图片用户的性别
                    String forwardSrcUserGender;
                    if (picItem.getSrc_sex() != null) {
                        forwardSrcUserGender = picItem.getSrc_sex();
                    } else {
                        forwardSrcUserGender = "0";
                    }

                    // The source avatar follows the same rules as the poster's: "0" or null gives
                    // the female default, and a cached file replaces it.
                    if (forwardSrcUserGender.equals("0")) {
                        holder.forwardUserAvatar.setImageResource(R.drawable.female_avatar_default_for_list);
                    } else {
                        holder.forwardUserAvatar.setImageResource(R.drawable.male_avatar_default_for_list);
                    }
                    String forwardSrcUserAvatarPath = picItem.getSrc_portrait_path();

                    if (forwardSrcUserAvatarPath != null) {
                        String avatar = MD5.md5_string(forwardSrcUserAvatarPath);
                        String localPath = "/sdcard/.mioshow/head/" + avatar + ".jpg";

                        if (FileUtil.getInstance().isExistFile(localPath)) {
                            holder.forwardUserAvatar.setImageBitmap(((mioshow) mContext).getBitmap(localPath));
                        } else {
                            // The source avatar download carries this row's forward id and the
                            // avatar type code, so its completion is reported the same way as the
                            // poster's avatar.
                            PhotoDownLoadManager.getInstance().getPhoto(mApp, this,
                                    201, forwardSrcUserAvatarPath,
                                    localPath, forwardID, String.valueOf(mTag));
                        }

                    }

                    final String srcForwardUserId = src_user_id;// 原转发图片的user_id

                    holder.forwardUserAvatar.setTag(srcForwardUserId);
                    holder.forwardUserAvatar.setOnClickListener((new OnClickListener() {
                        public void onClick(View v) {
                            if (mOnPhotoClickListener != null) {
                                mOnPhotoClickListener.onAvatarClick((String) v.getTag());
                            }
                        }
                    }));

                    // 获取转发图片用户的昵称
                    String nicknameTemp;
                    if (picItem.getSrc_nickname() != null) {
                        nicknameTemp = picItem.getSrc_nickname();
                    } else {
                        nicknameTemp = srcForwardUserId;
                    }

                    holder.forwardUserNickname.setText(nicknameTemp);

                    holder.forwardUserNickname.setTag(srcForwardUserId);
                    holder.forwardUserNickname.setOnClickListener((new OnClickListener() {
                        public void onClick(View v) {
                            if (mOnPhotoClickListener != null) {
                                mOnPhotoClickListener.onUserClick((String) v.getTag());
                            }
                        }
                    }));

                    // 获取转发图片用户发布时间信息
                    String timeTemp = null;
                    String addDate = picItem.getSrc_add_date();
                    // The source post's time is formatted against the item's own current_date,
                    // using the same four cases as the item time.
                    String currDate = current_date;
                    if (currDate == null) {
                        if (addDate == null) {
                            timeTemp = DateUtil.getCurrTime(System.currentTimeMillis());
                        } else {
                            String strMonth = String.valueOf(DateUtil.getDateMonth(Long.valueOf(addDate))
                                    + mContext.getString(R.string.month));

                            String strDay = String.valueOf(DateUtil.getDateDay(Long.valueOf(addDate))
                                    + mContext.getString(R.string.day));
                            timeTemp = strMonth + strDay;
                        }
                    } else {
                        if (addDate == null) {
                            timeTemp = DateUtil.getCurrTime(Long.valueOf(currDate));
                        } else {
                            long argAddDate = Long.valueOf(addDate);
                            long argCurrDate = Long.valueOf(currDate);
                            String strAddDate = DateUtil.getDate(argAddDate);
                            String strCurrDate = DateUtil.getDate(argCurrDate);
                            if (strAddDate.equals(strCurrDate)) {
                                timeTemp = DateUtil.getCurrTime(argAddDate);
                            } else {
                                String strMonth = String.valueOf(DateUtil.getDateMonth(Long.valueOf(addDate))
                                        + mContext.getString(R.string.month));

                                String strDay = String.valueOf(DateUtil.getDateDay(Long.valueOf(addDate))
                                        + mContext.getString(R.string.day));
                                timeTemp = strMonth + strDay;
                            }

                        }
                    }
                    holder.forwardTime.setText(timeTemp);

                    // Missing source counts default to "0"; these are shown as text only and never
                    // parsed.
                    String srcForwardNum;
                    if (picItem.getSrc_forward_number() != null) {
                        srcForwardNum = picItem.getSrc_forward_number();
                    } else {
                        srcForwardNum = "0";
                    }

                    holder.forwardPhotoForCount.setText(srcForwardNum);

                    String srcCommentNum;
                    if (picItem.getSrc_comment_number() != null) {
                        srcCommentNum = picItem.getSrc_comment_number();
                    } else {
                        srcCommentNum = "0";
                    }
                    holder.forwardPhotoCommentCount.setText(srcCommentNum);

                    String srcPraisePum;
                    if (picItem.getSrc_praise_number() != null) {
                        srcPraisePum = picItem.getSrc_praise_number();
                    } else {
                        srcPraisePum = "0";
                    }

                    holder.forwardPhotoPraiseCount.setText(srcPraisePum + ")");

                    String srcForwardID = picItem.getSrc_forward_id();

                    // 可以通过srcForwardID进入转发源图片的详情页
                    holder.forwardPhotoViewSrcPhoto.setTag(srcForwardID);
                    // Two tags: the plain tag holds the source forward id and the keyed tag this
                    // row's id. The handler ignores clicks when the source id is null or empty.
                    holder.forwardPhotoViewSrcPhoto.setTag(R.id.forward_id, forwardID);

                    holder.forwardPhotoViewSrcPhoto.setOnClickListener((new OnClickListener() {

                        public void onClick(View v) {
                            final String src_forward_id = (String) (v.getTag());
                            final String forward_id = (String) (v.getTag(R.id.forward_id));
                            if (src_forward_id != null && src_forward_id.length() > 0) {
                                mOnPhotoClickListener.onViewSrcPhotoClick(forward_id, src_forward_id, mTag);
                            }
                        }
                    }));

                    // The source description is shown only when non-empty, after emotion
                    // conversion.
                    String srcDescription = picItem.getSrc_description();
                    if (srcDescription != null && srcDescription.length() > 0) {
                        holder.forwardPhotoDes
                                .setText(Emotion.string2Symbol(mContext, srcDescription));
                        holder.forwardPhotoDes.setVisibility(View.VISIBLE);
                    } else {
                        holder.forwardPhotoDes.setVisibility(View.GONE);
                    }

                    // When isLoadPicSucc() is false, the error picture is shown at the default
                    // height and no new download is requested. Otherwise the cached zoom file is
                    // used if present; if not, a loading picture is shown and a photo download is
                    // requested.
                    if (!picItem.isLoadPicSucc()) {
                        setForwardPhotoTVDefaultSize(holder.forwardPhotoIV);
                        holder.forwardPhotoIV.setImageResource(R.drawable.dynamic_photo_download_error);

                    } else {
                        if (currPicPath != null) {
                            String strPhotoPath = MD5.md5_string(currPicPath);
                            // Both the forwarded and the own photo use the MD5 of the item's
                            // picture path under the zoomout directory, the same file the
                            // long-press handler passes to ZoomActivity.
                            String strTmpPath = "/sdcard/.mioshow/zoomout/" + strPhotoPath + ".jpg";
                            if (FileUtil.getInstance().isExistFile(strTmpPath)) {
                                Bitmap bm1 = ((mioshow) mContext).getBitmap(strTmpPath);

                                // The view is resized only when decoding returned a bitmap;
                                // setImageBitmap still runs with whatever was returned.
                                if (bm1 != null) {
                                    adjustPhotoIVSize(holder.forwardPhotoIV, bm1.getWidth(), bm1.getHeight(), true);
                                }

                                holder.forwardPhotoIV.setImageBitmap(bm1);
                            } else {
                                setForwardPhotoTVDefaultSize(holder.forwardPhotoIV);
                                holder.forwardPhotoIV.setImageResource(R.drawable.loading_dynamic);
                                // 202: photo download
                                PhotoDownLoadManager.getInstance().getPhoto(mApp, this,
                                        202, currPicPath, strTmpPath,
                                        forwardID, String.valueOf(mTag));
                            }
                        } else {
                            setForwardPhotoTVDefaultSize(holder.forwardPhotoIV);
                            holder.forwardPhotoIV.setImageResource(R.drawable.dynamic_photo_download_error);
                        }
                    }
                    // The forwarded block sits three levels below the row root, so this handler
                    // climbs three parents to read the forward id.
                    holder.forwardLayout.setOnClickListener((new OnClickListener() {
                        public void onClick(View v) {
                            View photoItemView = (View) (v.getParent().getParent().getParent());
                            final String itemID = (String) photoItemView.getTag();
                            mOnPhotoClickListener.onPhotoClick(itemID, mTag);
                        }
                    }));
                }

            }

            else {
                // Originals hide the forwarded block and show the main photo, with the same cache,
                // placeholder and download steps.
                holder.forwardLayout.setVisibility(View.GONE);
                holder.photo.setVisibility(View.VISIBLE);
                if (currPicPath != null) {
                    String strPhotoPath = MD5.md5_string(currPicPath);
                    String strTmpPath = "/sdcard/.mioshow/zoomout/" + strPhotoPath + ".jpg";

                    // A cached file is decoded through the activity and sizes the photo view with
                    // adjustPhotoIVSize's own-photo bounds.
                    if (FileUtil.getInstance().isExistFile(strTmpPath)) {
                        Bitmap bm1 = ((mioshow) mContext).getBitmap(strTmpPath);

                        if (bm1 != null) {
                            adjustPhotoIVSize(holder.photo, bm1.getWidth(), bm1.getHeight(), false);
                        }
                        holder.photo.setImageBitmap(bm1);
                    } else {
                        // The default height is set before the loading picture, so the placeholder
                        // does not keep a size left by a previously bound photo.
                        setPhotoTVDefaultSize(holder.photo);
                        holder.photo.setImageResource(R.drawable.loading_dynamic);
                        PhotoDownLoadManager.getInstance().getPhoto(mApp, this,
                                202, currPicPath, strTmpPath, forwardID,
                                String.valueOf(mTag));
                    }
                } else {
                    setPhotoTVDefaultSize(holder.photo);
                    holder.photo.setImageResource(R.drawable.dynamic_photo_download_error);
                }
            }

            // When the row is open, the comment list is cleared and rebuilt on every bind, so
            // comment views from a recycled row never pile up.
            LinearLayout expandLayout = (LinearLayout) convertView.findViewById(R.id.expand_layout);
            if (isExpanded[position]) {
                holder.commentList.removeAllViews();
                expandLayout.setVisibility(View.VISIBLE);
                holder.viewOrCloseCommentsTV.setText(mContext.getString(R.string.photo_item_close_comments));
                holder.viewOrCloseCommentsIV.setImageResource(R.drawable.photo_item_arrow_close_comments);

                // 显示赞数目和转发数目
                if (nPraiseNum + nForwardNum != 0) {

                    // The praise line is the item's prefix, the localized etc text, the count and
                    // a postfix; with a null prefix it starts with the etc text. For example,
                    // prefix P and count 3 give P + etc + 3 + postfix.
                    if (nPraiseNum != 0) {
                        String tempPraiseInfo;
                        if (picItem.getPraiseInfoPrefix() != null) {
                            tempPraiseInfo = picItem.getPraiseInfoPrefix();
                        } else {
                            tempPraiseInfo = "";
                        }

                        tempPraiseInfo = tempPraiseInfo + mContext.getString(R.string.etc) + praise_number
                                + mContext.getString(R.string.praise_info_postfix);
                        holder.praiseInfoTV.setText(tempPraiseInfo);
                        holder.praiseInfoTV.setVisibility(View.VISIBLE);
                    } else {
                        holder.praiseInfoTV.setVisibility(View.GONE);
                    }

                    if (nForwardNum != 0) {
                        String tempForwardInfo;
                        if (picItem.getForwardInfoPrefix() != null) {
                            tempForwardInfo = picItem.getForwardInfoPrefix();
                        } else {
                            tempForwardInfo = "";
                        }

                        tempForwardInfo = tempForwardInfo + mContext.getString(R.string.etc) + forward_number
                                + mContext.getString(R.string.forward_info_postfix);

                        holder.forwardInfoTV.setText(tempForwardInfo);
                        holder.forwardInfoTV.setVisibility(View.VISIBLE);
                    } else {
                        holder.forwardInfoTV.setVisibility(View.GONE);
                    }

                    // The praise and forward area is shown only when at least one of the two
                    // counts is non-zero.
                    holder.forAndPraiLayout.setVisibility(View.VISIBLE);
                } else {
                    holder.forAndPraiLayout.setVisibility(View.GONE);
                }
                // This handler climbs two parents from the praise and forward area to reach the
                // row root.
                holder.forAndPraiLayout.setOnClickListener((new OnClickListener() {

                    public void onClick(View v) {
                        View photoItemView = (View) (v.getParent().getParent());
                        final String itemID = (String) (photoItemView.getTag());
                        mOnPhotoClickListener.onForwardAndPraiseClick(itemID, mTag);

                    }
                }));

                // 显示评论数目和评论请求
                if (nCommentNum == 0) {
                    // With no comments, the count line, the list and the view-all link are all
                    // hidden.
                    holder.commentInfoTV.setVisibility(View.GONE);
                    holder.commentList.setVisibility(View.GONE);
                    holder.viewAllComment.setVisibility(View.GONE);
                } else {
                    String tempCommentInfo;
                    // Uses the raw getComment_number() rather than the defaulted copy; this branch
                    // runs only when the parsed count is non-zero, so the string is present.
                    tempCommentInfo = picItem.getComment_number();
                    tempCommentInfo = tempCommentInfo + mContext.getString(R.string.comment_info_postfix);
                    holder.commentInfoTV.setText(tempCommentInfo);

                    // Comment data is looked up by forward id; only when it is cached are comment
                    // views built and the comment area made visible.
                    NewsCommentData tempNCD = mApp.getNewsCommentDataByPicID(forwardID);
                    if (tempNCD != null) {
                        List<Comment> tempCommentList = tempNCD.GetCommentList();
                        int nCommentCount = tempCommentList.size();
                        CommentItemViewInPhotoItem commentItemView = new CommentItemViewInPhotoItem(mContext);
                        Comment tempComment = new Comment();
                        // One view is inflated per cached comment and added to the list only after
                        // its content, buttons and tags are set.
                        for (int i = 0; i < nCommentCount; i++) {
                            // Inflated against commentList with attachToRoot false so the list's
                            // layout params apply. The result is then cast to the custom view, so
                            // the layout's root must be that class.
                            commentItemView = (CommentItemViewInPhotoItem) mInflater.inflate(
                                    R.layout.comment_item_in_photo_item,
                                    holder.commentList, false);
                            tempComment = tempCommentList.get(i);

                            String tempNickname;
                            if (tempComment.getNickname() != null) {
                                tempNickname = tempComment.getNickname();
                            } else {
                                // Falls back to the user id when the commenter has no nickname.
                                tempNickname = tempComment.getUser_id();
                            }

                            // 昵称需转义后再放入HTML
                            String tempStringBuilder;
                            // Names are HTML-encoded so markup in a nickname shows as text, and
                            // each link's href is a user id. A reply adds the reply word and a
                            // second link for the cited user, giving A, reply, B and a colon.
                            String tempCitedNickname = tempComment.getCited_nickname();
                            if (tempCitedNickname == null) {
                                tempStringBuilder = "<a style=\"color:red;\" href=" + "\"" + tempComment.getUser_id()
                                        + "\"" + ">" + TextUtils.htmlEncode(String.valueOf(tempNickname)) + "</a>: ";

                            } else {
                                String citedUserID = tempComment.getCited_user_id();
                                tempStringBuilder = "<a style=\"color:red;\" href=" + "\"" + tempComment.getUser_id()
                                        + "\"" + ">" + TextUtils.htmlEncode(String.valueOf(tempNickname)) + "</a>"
                                        + mContext.getString(R.string.reply)
                                        + "<a style=\"color:red;\" href=" + "\"" + citedUserID + "\"" + ">"
                                        + TextUtils.htmlEncode(tempCitedNickname) + "</a>: ";
                            }

                            // Html.fromHtml turns each anchor into a URLSpan; the
                            // LinkMovementMethod lets spans in the TextView receive taps.
                            commentItemView.mContent.setText(Html.fromHtml(tempStringBuilder));
                            commentItemView.mContent.setMovementMethod(LinkMovementMethod.getInstance());

                            // 将URLSpan替换为可点击的用户链接
                            CharSequence text = commentItemView.mContent.getText();
                            // The text is copied into a builder, all spans are cleared, and a
                            // TextLinkSpan is set over each former URLSpan's range. A tap then
                            // hands the user id to onUserClick instead of treating it as a URL.
                            if (text instanceof Spannable) {
                                int end = text.length();
                                Spannable sp = (Spannable) commentItemView.mContent.getText();
                                URLSpan[] urls = sp.getSpans(0, end, URLSpan.class);
                                SpannableStringBuilder style = new SpannableStringBuilder(text);
                                // clearSpans also drops any style spans produced from the HTML, so
                                // only the new link spans remain.
                                style.clearSpans();
                                for (URLSpan url : urls) {
                                    TextLinkSpan myLinkSpan = new TextLinkSpan(mContext, url.getURL());
                                    style.setSpan(myLinkSpan, sp.getSpanStart(url), sp.getSpanEnd(url),
                                            Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                                    myLinkSpan.setOnTextLinkClickListener(new TextLinkSpan.OnTextLinkClickListener() {

                                        public void onClick(String userID) {
                                            if (mOnPhotoClickListener != null) {
                                                mOnPhotoClickListener.onUserClick(userID);
                                            }
                                        }
                                    });
                                }
                                commentItemView.mContent.setText(style);
                            }

                            String comment_content;
                            if (tempComment.getContent() != null) {
                                comment_content = tempComment.getContent();
                            } else {
                                comment_content = "";
                            }

                            // The comment body is appended after the linked names, so it follows
                            // the trailing colon and space and stays outside the link ranges.
                            commentItemView.mContent
                                    .append(Emotion.string2Symbol(mContext, comment_content));

                            // A missing delete flag or "0" hides the delete button; any other
                            // value shows it.
                            boolean isDelComment = false;

                            if (tempComment.getIs_delete() != null) {
                                if (tempComment.getIs_delete().equals("0")) {
                                    isDelComment = false;
                                } else {
                                    isDelComment = true;
                                }
                            }

                            if (isDelComment) {
                                commentItemView.mDelCommentBtn.setVisibility(View.VISIBLE);
                            } else {
                                commentItemView.mDelCommentBtn.setVisibility(View.GONE);
                            }

                            // The comment id goes in the plain tag and the photo id in a keyed
                            // tag; the handler reads both back at click time.
                            commentItemView.mDelCommentBtn.setTag(tempComment.getComment_id());
                            commentItemView.mDelCommentBtn.setTag(R.id.photo_id, forwardID);
                            // 删除评论按钮使能标志位
                            commentItemView.mDelCommentBtn.setEnabled(tempComment.getDelEnable());
                            commentItemView.mDelCommentBtn.setOnClickListener(new OnClickListener() {
                                public void onClick(View v) {
                                    if (mOnPhotoClickListener != null) {
                                        final String curPhotoID = (String) v.getTag(R.id.photo_id);
                                        mOnPhotoClickListener.onDelCommentBtnClick(v, (String) v.getTag(),
                                                curPhotoID, mTag);
                                    }
                                }
                            });

                            // The nickname fallback is computed again for the reply button's tag.
                            if (tempComment.getNickname() != null) {
                                tempNickname = tempComment.getNickname();
                            } else {
                                tempNickname = tempComment.getUser_id();
                            }
                            // The plain tag holds the commenter's id, which the reply handler
                            // passes on as the cited user. The reply button is hidden on the
                            // current user's own comments.
                            commentItemView.mReplyBtn.setTag(R.id.photo_id, forwardID);
                            commentItemView.mReplyBtn.setTag(R.id.nickname, tempNickname);
                            commentItemView.mReplyBtn.setTag(tempComment.getUser_id());

                            // 如果是本人，则不显示“回复”按钮
                            if (tempComment.getUser_id().equals(mApp.GetUser().getUser_id())) {
                                commentItemView.mReplyBtn.setVisibility(View.GONE);
                            } else {
                                commentItemView.mReplyBtn.setVisibility(View.VISIBLE);
                            }

                            commentItemView.mReplyBtn.setOnClickListener(new OnClickListener() {

                                public void onClick(View v) {
                                    if (mOnPhotoClickListener != null) {

                                        final String curPhotoID = (String) v.getTag(R.id.photo_id);
                                        final String nickname = (String) v.getTag(R.id.nickname);
                                        final String cited_user_id = (String) v.getTag();
                                        mOnPhotoClickListener
                                                .onReplyCommentBtnClick(curPhotoID, cited_user_id, nickname, mTag);

                                    }
                                }
                            });

                            holder.commentList.addView(commentItemView);
                        }
                        // The three comment views are made visible only after every cached comment
                        // has been added.
                        holder.commentInfoTV.setVisibility(View.VISIBLE);

                        holder.commentList.setVisibility(View.VISIBLE);
                        holder.viewAllComment.setVisibility(View.VISIBLE);
                    }
                }
            } else {
                // The collapsed label shows the total of the three counts; for example, 2 praises,
                // 1 forward and 3 comments read as view + 6 + postfix.
                expandLayout.setVisibility(View.GONE);
                holder.viewOrCloseCommentsTV.setText(mContext.getString(R.string.view) + (nPraiseNum + nForwardNum + nCommentNum)
                        + mContext.getString(R.string.photo_item_view_comments_postfix));
                holder.viewOrCloseCommentsIV.setImageResource(R.drawable.photo_item_arrow_view_comments);
            }

            // The toggle's parent is the row root, one level up. The handler flips the flag at the
            // position stored on that row and reports the new state; this adapter does not redraw
            // the row itself.
            holder.viewOrCloseCommentsLayout.setOnClickListener((new OnClickListener() {

                public void onClick(View v) {
                    if (mOnPhotoClickListener != null) {

                        View photoItemView = (View) v.getParent();
                        final String itemID = (String) (photoItemView.getTag());
                        // Reads the position from the row instead of the captured one, so a
                        // recycled row toggles its current item.
                        final int pos = (Integer) (photoItemView.getTag(R.id.news_settagkey_position));
                        isExpanded[pos] = !(isExpanded[pos]);
                        mOnPhotoClickListener.onViewOrCloseCommentsBtnClick(photoItemView, v, itemID, isExpanded[pos],
                                pos, mTag);
                    }
                }
            }));

            holder.photo.setOnLongClickListener(new OnLongClickListener() {

                // Uses the position captured at bind time and the cached zoom file path, whether
                // or not the file exists yet.
                public boolean onLongClick(View v) {

                    DynamicPicture picItem = mApp.getNewsByIndex(position, mTag);
                    String strPhotoPath = MD5.md5_string(picItem.getPicture_path());
                    String strTmpPath = "/sdcard/.mioshow/zoomout/" + strPhotoPath + ".jpg";
                    Intent newIntent = new Intent();
                    newIntent.setClass(mContext, ZoomActivity.class);
                    Bundle extras1 = new Bundle();
                    extras1.putString("com.jalmetec.mioshow.intent.extra.EXTRA_PHOTO_PATH", strTmpPath);

                    newIntent.putExtras(extras1);
                    mContext.startActivity(newIntent);

                    return true;
                }
            });
            // The own photo sits three levels below the row root, the same depth as the forwarded
            // block.
            holder.photo.setOnClickListener((new OnClickListener() {

                public void onClick(View v) {
                    View photoItemView = (View) (v.getParent().getParent().getParent());
                    final String itemID = (String) (photoItemView.getTag());
                    mOnPhotoClickListener.onPhotoClick(itemID, mTag);
                }
            }));

            // The view-all link is two levels below the row root.
            holder.viewAllComment.setOnClickListener((new OnClickListener() {

                public void onClick(View v) {
                    if (mOnPhotoClickListener != null) {
                        View photoItemView = (View) (v.getParent().getParent());
                        final String itemID = (String) (photoItemView.getTag());
                        mOnPhotoClickListener.onViewAllComment(itemID, mTag);
                    }
                }
            }));
        }

        return convertView;

    }

    /**
     * Caches the child views of one photo_item row so recycled rows skip findViewById; stored on
     * the row under a keyed tag.
     */
    class ViewHolder {
        ImageView avatar;
        Button forward;
        TextView name;
        ImageView newIcon;
        TextView time;
        ImageView locationIcon;
        TextView location;
        LinearLayout forwardInfoLayout;
        TextView forwardNickname;
        ImageView photo;
        TextView description;
        TextView forwardNum;
        TextView commentNum;
        TextView favoriteNum;
        Button commentBtn;
        Button likeBtn;
        Button moreBtn;
        LinearLayout commentList;
        TextView viewAllComment;
        LinearLayout viewOrCloseCommentsLayout;
        TextView viewOrCloseCommentsTV;
        ImageView viewOrCloseCommentsIV;
        LinearLayout forAndPraiLayout;
        TextView praiseInfoTV;
        TextView forwardInfoTV;
        TextView commentInfoTV;
        FrameLayout photoOrForwardPhoto;
        LinearLayout forwardLayout;
        ImageView forwardUserAvatar;
        TextView forwardUserNickname;
        TextView forwardTime;
        TextView forwardPhotoForCount;
        TextView forwardPhotoCommentCount;
        TextView forwardPhotoPraiseCount;
        TextView forwardPhotoViewSrcPhoto;
        ImageView forwardPhotoIV;
        TextView forwardPhotoDes;
    }

    /**
     * Resets the main photo to full width and 304 dp high, centred, with FrameLayout params; used
     * for placeholders and error images before a bitmap size is known.
     */
    private void setPhotoTVDefaultSize(ImageView photo) {
        FrameLayout.LayoutParams layout = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                Util.dp2pixel(304, mContext));
        layout.gravity = Gravity.CENTER_HORIZONTAL;
        photo.setLayoutParams(layout);
    }

    /**
     * Same for the forwarded photo, with 282 dp and LinearLayout params; each helper's params type
     * matches the one adjustPhotoIVSize uses for that view.
     */
    private void setForwardPhotoTVDefaultSize(ImageView photo) {
        LinearLayout.LayoutParams layout = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                Util.dp2pixel(282, mContext));
        layout.gravity = Gravity.CENTER_HORIZONTAL;
        photo.setLayoutParams(layout);
    }

    /**
     * Replaces any previous listener; most handlers skip the call while this is null.
     */
    public void setOnPhotoClickListener(OnPhotoClickListener listener) {

        this.mOnPhotoClickListener = listener;

    }

    /**
     * Callback method for the picture download module.
     * 
     * @param map
     *            The result associate with the picture download.
     */
    @Override
    public void doCallBack(Map<String, Object> map) {
        // The map must carry an Integer type and an errno compared as a string, where "0" means
        // success. A finished avatar download (201) reports only the category, while a photo
        // download (202) reports its keyid and whether it succeeded. A failed avatar download is
        // not reported.
        int type = (Integer) (map.get("type"));
        // errno must be present, since equals is called on it.
        if (map.get("errno").equals("0")) {
            if (type == 201) {
                {
                    if (mOnPhotoClickListener != null) {
                        mOnPhotoClickListener.onAvatarLoadingFinished(mTag);
                    }

                }

            } else if (type == 202) {
                // keyid is passed back as the photo's item id with the load result.
                String forward_id = (String) map.get("keyid");
                {
                    if (mOnPhotoClickListener != null) {
                        mOnPhotoClickListener.onPhotoLoadFinished(forward_id, mTag, true);
                    }
                }

            }

        } else {

            if (type == 202) {
                String forward_id = (String) map.get("keyid");
                if (mOnPhotoClickListener != null) {
                    mOnPhotoClickListener.onPhotoLoadFinished(forward_id, mTag, false);
                }
            }

        }
    }

    /**
     * Sizes the photo view to a bound derived from the screen width. Photos larger than the bound
     * keep their aspect ratio, and smaller ones wrap their content. The bounds subtract 14 dp for
     * width and 18 dp for height from the screen width, plus 3 more pixels for own photos or 25
     * for forwarded ones.
     */
    private void adjustPhotoIVSize(ImageView iv, int photoWidth, int photoHeight, boolean isForwardPhoto) {
        int widthDP;
        int heightDP;
        if (isForwardPhoto == false) {
            int widthTemp1 = Integer.valueOf(mApp.getScreenWidth()) - Util.dp2pixel(14, mContext) - 3;
            int heightTemp1 = Integer.valueOf(mApp.getScreenWidth()) - Util.dp2pixel(18, mContext) - 3;
            widthDP = widthTemp1;
            heightDP = heightTemp1;
        } else {
            int widthTemp2 = Integer.valueOf(mApp.getScreenWidth()) - Util.dp2pixel(14, mContext) - 25;
            int heightTemp2 = Integer.valueOf(mApp.getScreenWidth()) - Util.dp2pixel(18, mContext) - 25;
            widthDP = widthTemp2;
            heightDP = heightTemp2;
        }

        // This 4 dp padding is added to the scaled side.
        int nPadding2DP = Util.dp2pixel(4, mContext);
        // Example: with screen width 720 and dp2pixel giving 28, 36 and 8, an own photo has
        // widthDP 689 and heightDP 681. A 1000 by 500 photo exceeds 681, so the view becomes 689
        // wide and 500*681/1000 = 340 plus 8 = 348 high.
        if (photoWidth >= photoHeight) {
            if (photoWidth > heightDP) {
                // FrameLayout params for the own photo and LinearLayout params for the forwarded
                // one, matching the default-size helpers.
                if (isForwardPhoto == false) {
                    FrameLayout.LayoutParams photoIVLayoutTemp = new FrameLayout.LayoutParams(widthDP,
                            (int) ((float) photoHeight * heightDP / photoWidth) + nPadding2DP);
                    photoIVLayoutTemp.gravity = Gravity.CENTER_HORIZONTAL;
                    iv.setLayoutParams(photoIVLayoutTemp);
                } else {
                    LinearLayout.LayoutParams photoIVLayoutTemp = new LinearLayout.LayoutParams(widthDP,
                            (int) ((float) photoHeight * heightDP / photoWidth) + nPadding2DP);
                    photoIVLayoutTemp.gravity = Gravity.CENTER_HORIZONTAL;
                    iv.setLayoutParams(photoIVLayoutTemp);
                }

            } else {
                // Photos within the bound are not upscaled: the view wraps the bitmap's own size.
                if (isForwardPhoto == false) {
                    FrameLayout.LayoutParams photoIVLayoutTemp = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                            LayoutParams.WRAP_CONTENT);
                    photoIVLayoutTemp.gravity = Gravity.CENTER_HORIZONTAL;
                    iv.setLayoutParams(photoIVLayoutTemp);
                } else {
                    LinearLayout.LayoutParams photoIVLayoutTemp = new LinearLayout.LayoutParams(
                            LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                    photoIVLayoutTemp.gravity = Gravity.CENTER_HORIZONTAL;
                    iv.setLayoutParams(photoIVLayoutTemp);
                }

            }
        } else {
            // Portrait photos compare their height with heightDP. At the same bounds a 500 by 1000
            // photo becomes 340 plus 8 = 348 wide and widthDP = 689 high.
            if (photoHeight > heightDP) {
                if (isForwardPhoto == false) {
                    FrameLayout.LayoutParams photoIVLayout = new FrameLayout.LayoutParams(
                            (int) ((float) photoWidth * heightDP / photoHeight) + nPadding2DP, widthDP);
                    photoIVLayout.gravity = Gravity.CENTER_HORIZONTAL;
                    iv.setLayoutParams(photoIVLayout);
                } else {
                    LinearLayout.LayoutParams photoIVLayout = new LinearLayout.LayoutParams(
                            (int) ((float) photoWidth * heightDP / photoHeight) + nPadding2DP, widthDP);
                    photoIVLayout.gravity = Gravity.CENTER_HORIZONTAL;
                    iv.setLayoutParams(photoIVLayout);
                }

            } else {
                if (isForwardPhoto == false) {
                    FrameLayout.LayoutParams photoIVLayoutTemp = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                            LayoutParams.WRAP_CONTENT);
                    photoIVLayoutTemp.gravity = Gravity.CENTER_HORIZONTAL;
                    iv.setLayoutParams(photoIVLayoutTemp);
                } else {
                    LinearLayout.LayoutParams photoIVLayoutTemp = new LinearLayout.LayoutParams(
                            LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                    photoIVLayoutTemp.gravity = Gravity.CENTER_HORIZONTAL;
                    iv.setLayoutParams(photoIVLayoutTemp);
                }

            }

        }
    }

}
