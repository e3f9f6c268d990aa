/*
 * Renders the news feed rows on a user's main page for one category, selected by mTag, and pulls
 * each item from the hosting activity by position. getView fills a recycled row from a
 * DynamicPicture: the publisher, times, counters and action buttons, then either the item's own
 * photo or a nested block for the forwarded source post, then, when the row is expanded, its
 * praise, forward and comment lines. Expanded state is kept per position in the isExpanded array,
 * which initExpanded sizes from the activity's current count. It must be called again whenever
 * that count changes, before rows at new positions are drawn. Missing avatars and photos are
 * requested from PhotoDownLoadManager with this adapter as the callback, and doCallBack passes the
 * outcome to the registered OnPhotoClickListener, which also receives every click together with
 * mTag.
 */
package com.jalmetec.mioshow.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.jalmetec.mioshow.activity.UserMainPageActivity;
import com.jalmetec.mioshow.activity.ZoomActivity;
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
 * The adapter never keeps item data itself. Count, items and comment lists are read from the
 * activity on each call, so what it shows is always the activity's current state for mTag.
 */
public class UserPageNewsAdapter extends BaseAdapter implements ICallBack {

	/**
	 * Used to inflate row layouts and the per-comment item layouts inside an expanded row.
	 */
	private LayoutInflater mInflater;
	/**
	 * Source of all item data through getNewsCountByTag, getNewsByIndex and
	 * getNewsCommentListByTag. It also serves as the Context for strings, bitmaps and starting
	 * ZoomActivity.
	 */
	private UserMainPageActivity mContext;
	/**
	 * Receives every user action and load result. Most handlers check it for null first, so
	 * leaving it unset silences them.
	 */
	private OnPhotoClickListener mOnPhotoClickListener;
	/**
	 * Category key passed to every activity lookup and echoed back in every listener call, so one
	 * listener can serve several adapters.
	 */
	private int mTag;
	/**
	 * One flag per position, true when that row shows its praise, forward and comment section. Its
	 * length is fixed by the last initExpanded call, and any position at or beyond that length
	 * throws when indexed.
	 */
	private boolean[] isExpanded;
	private MioshowApplication app;
	/**
	 * When mTag equals this value, the publisher name and avatar are hidden, because every row in
	 * that category belongs to the page owner.
	 */
	public static final int USERPAGENEWSCATEGORYDYNAMIC = 7;//我的新闻

	/**
	 * Builds the expanded array right away, so the activity must already report its count for tag
	 * at construction time.
	 */
	public UserPageNewsAdapter(UserMainPageActivity context, int tag,MioshowApplication app) {
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mContext = context;
		this.mTag = tag;
		this.app = app;
		// Sizes isExpanded to the count known at this moment.
		this.initExpanded();
	}

	/**
	 * Replaces the array with a fresh one sized to the activity's current count, so every row
	 * collapses. Call it after the data set grows or shrinks and before the list redraws,
	 * otherwise getView indexes past the end.
	 */
	public void initExpanded() {
		int count = this.getCount();
		isExpanded = null;
		isExpanded = new boolean[count];
		for (int i = 0; i < count; ++i) {
			isExpanded[i] = false;
		}
	}

	/**
	 * Has no bounds check, so index must be below the length from the last initExpanded call.
	 */
	public boolean getExpandedByIndex(int index) {
		return isExpanded[index];
	}

	public int getCount() {
		// The row count is taken live from the activity for this category, so it can differ from
		// isExpanded's length until initExpanded runs again.
		return mContext.getNewsCountByTag(mTag);
	}

	public Object getItem(int position) {
		// Always null. Rows obtain their data through mContext.getNewsByIndex instead.
		return null;
	}

	public long getItemId(int position) {
		// The list position doubles as the row id, so ids are not stable across data changes.
		return position;
	}

	/**
	 * Caches every child view looked up once per inflated row. It is stored under the
	 * news_settagkey_holder tag key because the row's plain tag is reserved for the forward ID.
	 */
	class ViewHolder {
		ImageView avatar;
		TextView name;
		ImageView newIcon;
		TextView time;
		ImageView locationIcon;
		TextView location;
		LinearLayout forwardInfoLayout;
		TextView forwardNickname;
		ImageView photo;
		TextView description;
		Button forward;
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
		TextView forwardInfoTV;
		TextView praiseInfoTV;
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
	 * Fills one row in a fixed order: header, counters, time, forward or location info,
	 * description, action buttons, avatar, photo or forwarded block, then either the expanded
	 * section or the collapsed summary, then the remaining click handlers. Each branch sets
	 * visibility both ways, because a recycled row may still show views from another item. If the
	 * item lookup returns null, the row is returned with its old content.
	 */
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		Bitmap tempBitmap;
		String tempPhotoPath = "";
		String publisTimeString = "";
		String currPhotoPath;
		String downTimeString,upTimeString;

		// Inflates and looks up children only when no recycled view is available. Otherwise the
		// cached holder is reused.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.photo_item, null);
			holder = new ViewHolder();
			holder.avatar = (ImageView) convertView.findViewById(R.id.iv_avatar);
			holder.forward = (Button) convertView.findViewById(R.id.btn_forward);
			holder.name = (TextView) convertView.findViewById(R.id.tv_nickname);
			holder.newIcon = (ImageView) convertView.findViewById(R.id.new_icon_iv);
			holder.time = (TextView) convertView.findViewById(R.id.tv_publish_time);
			holder.locationIcon = (ImageView) convertView
					.findViewById(R.id.location_icon_iv);
			holder.location = (TextView) convertView.findViewById(R.id.tv_location);
			holder.forwardInfoLayout = (LinearLayout) convertView
					.findViewById(R.id.forward_info_layout);
			holder.forwardNickname = (TextView) convertView
					.findViewById(R.id.forward_nickname);
			holder.photo = (ImageView) convertView.findViewById(R.id.photo);
			holder.description = (TextView) convertView
					.findViewById(R.id.tv_photo_description);
			holder.forwardNum = (TextView) convertView.findViewById(R.id.forward_num);
			holder.commentNum = (TextView) convertView.findViewById(R.id.comment_num);
			holder.favoriteNum = (TextView) convertView.findViewById(R.id.favorite_num);
			holder.commentBtn = (Button) convertView.findViewById(R.id.btn_comment);
			holder.likeBtn = (Button) convertView.findViewById(R.id.btn_like);
			holder.moreBtn = (Button) convertView.findViewById(R.id.btn_more);
			holder.commentList = (LinearLayout) convertView
					.findViewById(R.id.lv_comment_list);
			holder.viewAllComment = (TextView) convertView
					.findViewById(R.id.tv_view_all_comments);
			holder.viewOrCloseCommentsLayout = (LinearLayout) convertView
					.findViewById(R.id.view_comments_layout);
			holder.viewOrCloseCommentsTV = (TextView) convertView
					.findViewById(R.id.tv_view_comments);
			holder.viewOrCloseCommentsIV = (ImageView) convertView
					.findViewById(R.id.iv_view_comments);
			holder.forAndPraiLayout = (LinearLayout) convertView
					.findViewById(R.id.forward_and_praise_info);
			holder.praiseInfoTV = (TextView) convertView
					.findViewById(R.id.praise_info);
			holder.forwardInfoTV = (TextView) convertView
					.findViewById(R.id.forward_info);
			holder.commentInfoTV = (TextView) convertView
					.findViewById(R.id.comment_info);
			holder.photoOrForwardPhoto = (FrameLayout) convertView
					.findViewById(R.id.photo_framelayout);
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
			convertView.setTag(R.id.news_settagkey_holder, holder);
		} else {
			// A recycled row always carries the holder set when it was first inflated.
			holder = (ViewHolder) convertView.getTag(R.id.news_settagkey_holder);
		}
		//记录view的当前位置，以便更新界面
		convertView.setTag(R.id.news_settagkey_position,position);
		DynamicPicture picItem = mContext.getNewsByIndex(position, mTag);
		if (picItem != null) {
			String forwardID = picItem.getForward_id();
			//将forward_id设置为convertView的tag
			convertView.setTag(forwardID);
			String userID = picItem.getUser_id();

			String publisher = "",location = "";
			// In the owner's own category the name is hidden. Elsewhere it falls back to the user
			// ID when there is no nickname.
			if(mTag ==USERPAGENEWSCATEGORYDYNAMIC){
				holder.name.setVisibility(View.GONE);
			}else{
				if (picItem.getNickname() != null) {
					publisher = picItem.getNickname();
				} else {
					publisher = userID;
				}
				holder.name.setText(publisher);
				// The click handler reads the user ID back from the tag, so a recycled row reports
				// the current item's user.
				holder.name.setTag(userID);
				holder.name.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						if (mOnPhotoClickListener != null) {
							String targetUserID = (String)v.getTag();
							mOnPhotoClickListener.onUserClick(targetUserID);
						}
					}
				});
				holder.name.setVisibility(View.VISIBLE);
			}

			holder.newIcon.setVisibility(View.GONE);

			String favoriteCount = "",forwardCount = "",commentCount = "";
			// Each counter defaults to "0" when absent, so the parsing below receives a digit
			// string whenever the server omits a value.
			if (picItem.getPraise_number() != null) {
				favoriteCount = picItem.getPraise_number();
			} else {
				favoriteCount = "0";
			}
			holder.favoriteNum.setText(favoriteCount);

			if (picItem.getComment_number() != null) {
				commentCount = picItem.getComment_number();
			} else {
				commentCount = "0";
			}
			holder.commentNum.setText(commentCount);

			if (picItem.getPraise_number() != null) {
				favoriteCount = picItem.getPraise_number();
			} else {
				favoriteCount = "0";
			}
			if (picItem.getForward_number() != null) {
				forwardCount = picItem.getForward_number();
			} else {
				forwardCount = "0";
			}
			holder.forwardNum.setText(forwardCount);
			// Integer.valueOf throws NumberFormatException for any non-numeric counter string.
			int iFavoriteCount = Integer.valueOf(favoriteCount);
			int iForwardCount = Integer.valueOf(forwardCount);
			int iCommentCount = Integer.valueOf(commentCount);
			LinearLayout operBtnsLayout = (LinearLayout) convertView.findViewById(R.id.operate_photo_btns_layout);
			// With 3 praises, 0 forwards and 2 comments the sum is 5, so the expand bar stays
			// visible. Only when all three are zero is the bar hidden, the row squared off at the
			// bottom and its expanded flag cleared.
			if ((iFavoriteCount + iForwardCount + iCommentCount) == 0) {
				//无评论、转发及赞
				//设置底边
				operBtnsLayout.setBackgroundResource(R.drawable.photo_item_bottom_bg);
				//隐藏按钮
				holder.viewOrCloseCommentsLayout.setVisibility(View.GONE);
				//将此消息的isExpanded 设置成false
				isExpanded[position] = false;
			} else {
				operBtnsLayout.setBackgroundResource(R.drawable.list_mid_bg);
				// The padding values are raw pixels, not dp.
				operBtnsLayout.setPadding(10, 4, 10, 4);
				holder.viewOrCloseCommentsLayout.setVisibility(View.VISIBLE);
			}
			
			//处理发表时间
			String pictureAddDate = picItem.getAdd_date();
			// Both dates are strings parsed as long timestamps. currentDate acts as the reference
			// "now" when it is present.
			String currentDate = picItem.getCurrent_date();
			// Four cases. With neither date, the device clock is formatted by getCurrTime. With
			// only the add date, month plus day is shown. With only the current date, that date is
			// formatted by getCurrTime. With both, getCurrTime is used when DateUtil.getDate
			// returns equal values, otherwise month plus day.
			if (currentDate == null) {
				if (pictureAddDate == null) {
					publisTimeString = DateUtil.getCurrTime(System.currentTimeMillis());
				} else {
					downTimeString = DateUtil.getDateMonth(Long.valueOf(pictureAddDate)) + mContext.getString(R.string.month);
					upTimeString = DateUtil.getDateDay(Long.valueOf(pictureAddDate)) + mContext.getString(R.string.day);
					publisTimeString = downTimeString + upTimeString;
				}
			} else {
				if (pictureAddDate == null) {
					publisTimeString = DateUtil.getCurrTime(Long.valueOf(currentDate));
				} else {
					long lAddDate = Long.valueOf(pictureAddDate);
					long lCurrDate = Long.valueOf(currentDate);
					// Same-day is decided by comparing DateUtil.getDate strings, not by
					// subtracting timestamps.
					boolean isSameDay = (DateUtil.getDate(lAddDate).equals(DateUtil.getDate(lCurrDate))) ? true : false;
					if (isSameDay) {
						publisTimeString = DateUtil.getCurrTime(lAddDate);
					} else {
						downTimeString = DateUtil.getDateMonth(Long.valueOf(pictureAddDate)) + mContext.getString(R.string.month);
						upTimeString = DateUtil.getDateDay(Long.valueOf(pictureAddDate)) + mContext.getString(R.string.day);
						publisTimeString = downTimeString + upTimeString;
					}
				}
			}
			holder.time.setText(publisTimeString);

			// A post counts as forwarded only when a source user ID exists and differs from the
			// poster's ID. Someone re-sharing their own post is shown as an original.
			boolean isForwardPhoto = false;
			String forwardSrcUserID = picItem.getSrc_user_id();
			if (forwardSrcUserID != null) {
				if (forwardSrcUserID.equals(userID)) {
					isForwardPhoto = false;
				} else {
					isForwardPhoto = true;
				}
			}

			// Forwarded rows show the source author's name in place of the location.
			if (isForwardPhoto) {
				String forwardNickname = "";
				if (picItem.getSrc_nickname() != null) {
					forwardNickname = picItem.getSrc_nickname();
				} else {
					forwardNickname = forwardSrcUserID;
				}
				// The tag carries the source user ID, which the click handler reads back.
				holder.forwardNickname.setTag(forwardSrcUserID);
				holder.forwardNickname.setText(forwardNickname);
				holder.forwardNickname.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						if (mOnPhotoClickListener != null) {
							String targetUserID = (String)v.getTag();
							mOnPhotoClickListener.onUserClick(targetUserID);
						}
					}
				});

				holder.location.setVisibility(View.GONE);
				holder.locationIcon.setVisibility(View.GONE);
				holder.forwardInfoLayout.setVisibility(View.VISIBLE);
			} else {
				if (picItem.getLocation() != null) {
					location = picItem.getLocation();
				} else {
					location = "";
				}
				// A missing or empty location shows the unknown_location string, never a blank.
				if (location.equals("")) {
					holder.location.setText(R.string.unknown_location);
				} else {
					holder.location.setText(location);
				}

				holder.forwardInfoLayout.setVisibility(View.GONE);
				holder.location.setVisibility(View.VISIBLE);
				holder.locationIcon.setVisibility(View.VISIBLE);
			}

			String descriptionString = "";
			if (picItem.getDescription() != null) {
				descriptionString = picItem.getDescription();
			} else {
				descriptionString = "";
			}

			// Emotion.string2Symbol converts the raw description before display. The view is
			// hidden when the raw text is empty.
			holder.description.setText(Emotion.string2Symbol(mContext, descriptionString));

			if (descriptionString.length() <= 0) {
				holder.description.setVisibility(View.GONE);
			} else {
				holder.description.setVisibility(View.VISIBLE);
			}

			String isForward = "",isFDelete = "";
			if (picItem.getIs_forward() != null) {
				isForward = picItem.getIs_forward();
			} else {
				isForward = "0";
			}

			if (picItem.getIs_delete() != null) {
				isFDelete = picItem.getIs_delete();
			} else {
				isFDelete = "0";
			}

			//处理delete和forward的关系，二者互斥
			if (isForward.equals("1")) {
				holder.forward.setBackgroundResource(R.drawable.photo_item_forward_btn_selector);
				holder.forward.setText(mContext
						.getString(R.string.photo_item_forward));
				holder.forward.setVisibility(View.VISIBLE);
				holder.forward.setEnabled(true);
			} else if (isFDelete.equals("1")) {
				holder.forward.setBackgroundResource(R.drawable.photo_item_del_btn_bg_selector);
				holder.forward.setText(mContext
						.getString(R.string.photo_item_delete));
				holder.forward.setVisibility(View.VISIBLE);
				holder.forward.setEnabled(picItem.getDelEnable());
			} else {
				holder.forward.setVisibility(View.GONE);
			}

			// Final copy so the download requests further down can key their callbacks by this
			// item's forward ID.
			final String curForwardID = forwardID;
			holder.forward.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					if (mOnPhotoClickListener != null) {
						// The forward button sits two levels below the row view that holds the
						// forward ID tag.
						View photoItemView = (View) (v.getParent().getParent());
						String forwardID = (String)photoItemView.getTag();
						mOnPhotoClickListener.onForwardBtnClick(v, forwardID,mTag);
					}
				}
			});

			String is_comment = "";
			if (picItem.getIs_comment() != null) {
				is_comment = picItem.getIs_comment();
			} else {
				is_comment = "0";
			}

			if (is_comment.equals("1")) {
				holder.commentBtn.setVisibility(View.VISIBLE);
			} else {
				holder.commentBtn.setVisibility(View.GONE);
			}
			// Final copy of the forward flag, captured by the comment handler so the listener
			// knows whether the commented post is a forward.
			final boolean second_isForwardPhoto = isForwardPhoto;
			holder.commentBtn.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					if (mOnPhotoClickListener != null) {
						View photoItemView = (View) (v.getParent().getParent());
						String forwardID = (String)photoItemView.getTag();
						mOnPhotoClickListener.onCommentBtnClick(forwardID,mTag,second_isForwardPhoto);
					}
				}
			});

			String is_praise = "";
			if (picItem.getIs_praise() != null) {
				is_praise = picItem.getIs_praise();
			} else {
				is_praise = "0";
			}

			// Already praised ("1") shows the dislike background and tags the button false.
			// Otherwise the like background is shown with true. The tag records which action the
			// next press stands for, and the listener receives the button itself.
			if (is_praise.equals("1")) {
				holder.likeBtn
						.setBackgroundResource(R.drawable.photo_item_dislike_btn_selector);
				holder.likeBtn.setTag(
						R.id.photo_detail_is_like_photo, false);
			} else {
				holder.likeBtn.setBackgroundResource(
						R.drawable.photo_item_like_btn_selector);
				holder.likeBtn.setTag(R.id.photo_detail_is_like_photo,
						true);
			}

			// The activity's getLikeEnable value can disable the button.
			holder.likeBtn.setEnabled(picItem.getLikeEnable());
			holder.likeBtn.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					if (mOnPhotoClickListener != null) {
						View photoItemView = (View) (v.getParent().getParent());
						String forwardID = (String)photoItemView.getTag();
						mOnPhotoClickListener.onLikeBtnClick(v,forwardID,mTag);
					}
				}
			});

			holder.moreBtn.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					if (mOnPhotoClickListener != null) {
						View photoItemView = (View) (v.getParent().getParent());
						String forwardID = (String)photoItemView.getTag();
						mOnPhotoClickListener.onMoreBtnClick(forwardID,mTag);
					}
				}
			});

			//设置头像
			if(mTag ==USERPAGENEWSCATEGORYDYNAMIC){//我的动态类别下隐藏头像
                holder.avatar.setVisibility(View.GONE);
            }else{
                String genderString = "";
                if (picItem.getSex() != null) {
                    genderString = picItem.getSex();
                } else {
                    genderString = "0";
                }

                if (genderString.equals("0")) {//设置默认头像
                    holder.avatar.setImageResource((R.drawable.female_avatar_default_for_list));
                } else {
                    holder.avatar.setImageResource((R.drawable.male_avatar_default_for_list));
                }
                String avatarPathString = picItem.getPortrait_path();

                if (avatarPathString != null) {
                    String publisherID = MD5.md5_string(picItem.getPortrait_path());
                    tempPhotoPath = "/sdcard/.mioshow/head/" + publisherID + ".jpg";//头像的存储路径
                    if (FileUtil.getInstance().isExistFile(tempPhotoPath)) {//头像存在，取出图片
                        tempBitmap = mContext.getBitmap(tempPhotoPath);
                        holder.avatar.setImageBitmap(tempBitmap);
                    } else {//网络获取图片
                        // Type 201 marks an avatar request. When it finishes, doCallBack only
                        // notifies the listener with onAvatarLoadingFinished. This row is not
                        // updated directly, so the image appears on a later getView.
                        PhotoDownLoadManager.getInstance().getPhoto(app,
                                UserPageNewsAdapter.this,
                                201,
                                avatarPathString,
                                tempPhotoPath,
                                curForwardID,
                                String.valueOf(mTag));
                    }
                }
                // The user ID is read back from the tag by the avatar click handler.
                holder.avatar.setTag(picItem.getUser_id());
                holder.avatar.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        if (mOnPhotoClickListener != null) {
		                   String targetUserID = (String) v.getTag();
		                   mOnPhotoClickListener.onAvatarClick(targetUserID);
                        }
                    }
                });
                holder.avatar.setVisibility(View.VISIBLE);
            }

			// Reset per bind so a previous row's path is never reused.
			currPhotoPath = "";
            //设置图片
            String currPicPath = picItem.getPicture_path();


            String forwardSrcSex = "";
            String forwardSrcAvatarPath = "";
            String forwardSrcForwardCount = "";
            String forwardSrcDescription = "";
            String scrForwardPhotoPath = "";
            String forwardSrcUserNickname = "";
            String forwardSrcAddDate = "";
            String forwardSrcPublishTimeString = "";
            String forwardScrComCount = "";
            String forwardSrcPraiseCountex = "";
            String srcForwardID = "";
            // The same test as isForwardPhoto. A forwarded post hides its own photo view and shows
            // the nested source block.
            if (forwardSrcUserID != null && !forwardSrcUserID.equals(userID)) {
                holder.photo.setVisibility(View.GONE);
                holder.forwardLayout.setVisibility(View.VISIBLE);

                if (picItem.getSrc_sex() != null) {
                    forwardSrcSex = picItem.getSrc_sex();
                } else {
                    forwardSrcSex = "0";
                }

                // The source author's avatar follows the same default-then-cache rules as the main
                // avatar, including the 201 download path.
                if (forwardSrcSex.equals("0")) {
                    holder.forwardUserAvatar.setImageResource(R.drawable.female_avatar_default_for_list);
                } else {
                    holder.forwardUserAvatar.setImageResource(R.drawable.male_avatar_default_for_list);
                }
                forwardSrcAvatarPath = picItem.getSrc_portrait_path();
                if (forwardSrcAvatarPath != null) {
                    String forwardSrcPublisherID = MD5.md5_string(forwardSrcAvatarPath);
                    scrForwardPhotoPath = "/sdcard/.mioshow/head/" + forwardSrcPublisherID + ".jpg";
                    if (FileUtil.getInstance().isExistFile(scrForwardPhotoPath)) {
                        tempBitmap = mContext.getBitmap(scrForwardPhotoPath);
                        holder.forwardUserAvatar.setImageBitmap(tempBitmap);
                    } else {//网络获取图片
                        PhotoDownLoadManager.getInstance().getPhoto(app,
                                UserPageNewsAdapter.this,
                                201,
                                forwardSrcAvatarPath,
                                scrForwardPhotoPath,
                                curForwardID,
                                String.valueOf(mTag));
                    }
                }
                holder.forwardUserAvatar.setTag(forwardSrcUserID);

                holder.forwardUserAvatar.setOnClickListener(new View.OnClickListener() {

                    public void onClick(View v) {
                        if (mOnPhotoClickListener != null) {
                        	String targetUserID = (String) v.getTag();
                            mOnPhotoClickListener.onAvatarClick(targetUserID);
                        }
                    }
                });

                // Falls back to the source user ID when the source nickname is missing.
                if (picItem.getSrc_nickname() != null) {
                    forwardSrcUserNickname = picItem.getSrc_nickname();
                } else {
                    forwardSrcUserNickname = forwardSrcUserID;
                }

                holder.forwardUserNickname.setText(forwardSrcUserNickname);
                holder.forwardUserNickname.setTag(forwardSrcUserID);
                holder.forwardUserNickname.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        if (mOnPhotoClickListener != null) {
                        	String targetUserID = (String) v.getTag();
                            mOnPhotoClickListener.onUserClick(targetUserID);
                        }
                    }
                });
                //设置时间
                forwardSrcAddDate = picItem.getSrc_add_date();
                if (currentDate == null) {
                    if (forwardSrcAddDate == null) {
                        forwardSrcPublishTimeString = DateUtil.getCurrTime(System.currentTimeMillis());
                    } else {
                        downTimeString = DateUtil.getDateMonth(Long.valueOf(forwardSrcAddDate)) + mContext.getString(R.string.month);
                        upTimeString = DateUtil.getDateDay(Long.valueOf(forwardSrcAddDate)) + mContext.getString(R.string.day);
                        forwardSrcPublishTimeString = downTimeString + upTimeString;
                    }
                } else {
                    if (forwardSrcAddDate == null) {
                        forwardSrcPublishTimeString = DateUtil.getCurrTime(Long.valueOf(currentDate));
                    } else {
                        long lAddDate = Long.valueOf(forwardSrcAddDate);
                        long lCurrDate = Long.valueOf(currentDate);
                        boolean isSameDay = (DateUtil.getDate(lAddDate).equals(DateUtil.getDate(lCurrDate))) ? true : false;
                        if (isSameDay) {
                            forwardSrcPublishTimeString = DateUtil.getCurrTime(lAddDate);
                        } else {
                            downTimeString = DateUtil.getDateMonth(Long.valueOf(forwardSrcAddDate)) + mContext.getString(R.string.month);
                            upTimeString = DateUtil.getDateDay(Long.valueOf(forwardSrcAddDate)) + mContext.getString(R.string.day);
                            forwardSrcPublishTimeString = downTimeString + upTimeString;
                        }
                    }
                }
                holder.forwardTime.setText(forwardSrcPublishTimeString);
                //设置转发，评论，赞数
                if (picItem.getSrc_forward_number() != null) {
                    forwardSrcForwardCount = picItem.getSrc_forward_number();
                } else {
                    forwardSrcForwardCount = "0";
                }
                holder.forwardPhotoForCount.setText(forwardSrcForwardCount);
                if (picItem.getSrc_comment_number() != null) {
                    forwardScrComCount = picItem.getSrc_comment_number();
                } else {
                    forwardScrComCount = "0";
                }
                holder.forwardPhotoCommentCount.setText(forwardScrComCount);
                if (picItem.getSrc_praise_number() != null) {
                    forwardSrcPraiseCountex = picItem.getSrc_praise_number();
                } else {
                    forwardSrcPraiseCountex = "0";
                }
                // The closing parenthesis is appended to the displayed praise count text.
                holder.forwardPhotoPraiseCount.setText(forwardSrcPraiseCountex + ")");

                //设置图片
                srcForwardID = picItem.getSrc_forward_id();
                //将srcForward_id作为tv的tag
                holder.forwardPhotoViewSrcPhoto.setTag(srcForwardID);
                //将当前动态的id设为该tv的另一个tag
                holder.forwardPhotoViewSrcPhoto.setTag(R.id.forward_id,forwardID);
                holder.forwardPhotoViewSrcPhoto.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                    	String srcForwardID = (String)v.getTag();
                    	String forwardID = (String)v.getTag(R.id.forward_id);
                        // The handler does nothing when the source ID is missing or empty.
                        if (srcForwardID != null && srcForwardID.length() > 0) {
                        	mOnPhotoClickListener.onViewSrcPhotoClick(forwardID, srcForwardID,mTag);
                        }
                    }
                });

                forwardSrcDescription = picItem.getSrc_description();

                // A missing or empty source description hides its view instead of showing blank
                // text.
                if (forwardSrcDescription != null && forwardSrcDescription.length() > 0) {
                    holder.forwardPhotoDes.setText(Emotion.string2Symbol(mContext, forwardSrcDescription));
                    holder.forwardPhotoDes.setVisibility(View.VISIBLE);
                } else {
                    holder.forwardPhotoDes.setVisibility(View.GONE);
                }

                // When an earlier load of this item failed, the error image is shown at default
                // size and no new download is requested.
                if (!picItem.isLoadPicSucc()) {
                    this.setForwardPhotoTVDefaultSize(holder.forwardPhotoIV);
                    holder.forwardPhotoIV.setImageResource(R.drawable.dynamic_photo_download_error);
                } else {
                    // The downloaded picture is cached under /sdcard/.mioshow/zoomout/ as the MD5
                    // of its URL plus .jpg. The long-press handler builds the same path.
                    if (currPicPath != null) {
                        String picID = MD5.md5_string(currPicPath);
                        currPhotoPath = "/sdcard/.mioshow/zoomout/" + picID + ".jpg";

                        if (FileUtil.getInstance().isExistFile(currPhotoPath)) {
                            Bitmap bmp = mContext.getBitmap(currPhotoPath);
                            // If the file exists but decodes to null, the size is left unchanged
                            // and the image is cleared.
                            if (bmp != null) {
                                this.adjustPhotoIVSize(holder.forwardPhotoIV, bmp.getWidth(), bmp.getHeight(), true);
                            }
                            holder.forwardPhotoIV.setImageBitmap(bmp);
                        } else {
                            this.setForwardPhotoTVDefaultSize(holder.forwardPhotoIV);
                            holder.forwardPhotoIV.setImageResource(R.drawable.loading_dynamic);
                            // Type 202 marks a picture. doCallBack returns the keyid, this forward
                            // ID, with a success flag through onPhotoLoadFinished.
                            PhotoDownLoadManager.getInstance().getPhoto(app, this, 202, currPicPath, currPhotoPath, curForwardID, String.valueOf(mTag));
                        }
                    } else {
                        this.setForwardPhotoTVDefaultSize(holder.forwardPhotoIV);
                        holder.forwardPhotoIV.setImageResource(R.drawable.dynamic_photo_download_error);
                    }
                }
                
                // The forwarded block sits three levels below the row view, so the handler climbs
                // three parents to reach the forward ID tag.
                holder.forwardLayout.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        View photoItemView = (View)(v.getParent().getParent().getParent());
						String forwardID = (String)photoItemView.getTag();
						mOnPhotoClickListener.onPhotoClick(forwardID,mTag);
                    }
                });
            } else {
                // Original posts show the photo directly. The photo sits in a FrameLayout, so the
                // FrameLayout sizing helpers are used here.
                holder.forwardLayout.setVisibility(View.GONE);
                holder.photo.setVisibility(View.VISIBLE);

                if (currPicPath != null) {
                    String picID = MD5.md5_string(currPicPath);
                    currPhotoPath = "/sdcard/.mioshow/zoomout/" + picID + ".jpg";

                    if (FileUtil.getInstance().isExistFile(currPhotoPath)) {
                        Bitmap bmp = mContext.getBitmap(currPhotoPath);
                        if (bmp != null) {
                            this.adjustPhotoIVSize(holder.photo, bmp.getWidth(), bmp.getHeight(), false);
                        }
                        holder.photo.setImageBitmap(bmp);
                    } else {
                        // While downloading, the photo gets a fixed placeholder size and the
                        // loading image until the listener triggers a redraw.
                        this.setPhotoTVDefaultSize(holder.photo);
                        holder.photo.setImageResource(R.drawable.loading_dynamic);
                        PhotoDownLoadManager.getInstance().getPhoto(app, this, 202, currPicPath, currPhotoPath, curForwardID, String.valueOf(mTag));
                    }
                } else {
                    this.setPhotoTVDefaultSize(holder.photo);
                    holder.photo.setImageResource(R.drawable.dynamic_photo_download_error);
                }
            }




			// All comment views are removed before rebuilding, because a recycled row may still
			// hold another item's comments.
			if (this.isExpanded[position]) {
				holder.commentList.removeAllViews();
				((LinearLayout) convertView.findViewById(R.id.expand_layout))
						.setVisibility(View.VISIBLE);
				holder.viewOrCloseCommentsTV.setText(mContext
						.getString(R.string.photo_item_close_comments));
				holder.viewOrCloseCommentsIV
						.setImageResource(R.drawable.photo_item_arrow_close_comments);

				// The praise line reads prefix + etc string + count + postfix, for example prefix,
				// then the etc string, then "3", then the praise postfix. The praise and forward
				// lines are each shown only when their own count is non-zero.
				if ((iFavoriteCount + iForwardCount) != 0) {
					if (iFavoriteCount != 0) {
						String praiseInfoPreStr = "";
						if (picItem.getPraiseInfoPrefix() != null) {
							praiseInfoPreStr = picItem.getPraiseInfoPrefix();
						} else {
							praiseInfoPreStr = "";
						}

						String praiseInfoString = praiseInfoPreStr
								+ mContext.getString(R.string.etc) + favoriteCount
								+ mContext.getString(R.string.praise_info_postfix);
						holder.praiseInfoTV.setText(praiseInfoString);
						holder.praiseInfoTV.setVisibility(View.VISIBLE);
					} else {
						holder.praiseInfoTV.setVisibility(View.GONE);
					}

					if (iForwardCount != 0) {
						String forwardInfoPreStr = "";
						if (picItem.getForwardInfoPrefix() != null)
							forwardInfoPreStr = picItem.getForwardInfoPrefix();
						else
							forwardInfoPreStr = "";

						String forwardInforString = forwardInfoPreStr
								+ mContext.getString(R.string.etc) + forwardCount
								+ mContext.getString(R.string.forward_info_postfix);
						holder.forwardInfoTV.setText(forwardInforString);
						holder.forwardInfoTV.setVisibility(View.VISIBLE);
					} else {
						holder.forwardInfoTV.setVisibility(View.GONE);
					}

					holder.forAndPraiLayout.setVisibility(View.VISIBLE);
				} else {
					holder.forAndPraiLayout.setVisibility(View.GONE);
				}

				
				holder.forAndPraiLayout.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						View photoItemView = (View) (v.getParent().getParent());
						String forwardID = (String)photoItemView.getTag();
						mOnPhotoClickListener.onForwardAndPraiseClick(forwardID,mTag);
					}
				});

				// With no comments, the comment header, list and view-all link are all hidden.
				if (iCommentCount == 0) {
					holder.commentInfoTV.setVisibility(View.GONE);
					holder.commentList.setVisibility(View.GONE);
					holder.viewAllComment.setVisibility(View.GONE);
				} else {
					// The header uses the raw comment number string, not the parsed value.
					String commentInforString = picItem.getComment_number()
							+ mContext.getString(R.string.comment_info_postfix);
					holder.commentInfoTV.setText(commentInforString);

					NewsCommentData tempCommentData = null;

					// Comments come from the activity per forward ID and tag. When it returns
					// null, no comment views are added.
					tempCommentData = mContext.getNewsCommentListByTag(forwardID,mTag);
					
					if (tempCommentData != null) {
						List<Comment> commentLst = tempCommentData.GetCommentList();

						int listCount = commentLst.size();

						CommentItemViewInPhotoItem itemView = new CommentItemViewInPhotoItem(mContext);
						Comment tempComment = new Comment();
						TextLinkSpan myLinkSpan;
						for (int nIndex = 0; nIndex < listCount; nIndex++) {

							itemView = (CommentItemViewInPhotoItem) mInflater
									.inflate(R.layout.comment_item_in_photo_item,
											holder.commentList, false);

							tempComment = commentLst.get(nIndex);

							String commentPublisherNickname = "";
							if (tempComment.getNickname() != null) {
								commentPublisherNickname = tempComment.getNickname();

							} else {
								commentPublisherNickname = tempComment.getUser_id();
							}

							String replyToUserNickname = "";
							replyToUserNickname = tempComment.getCited_nickname();
							String replyToUserID = "";
							String htmlLinkText = "";
							// Each comment starts with HTML anchors whose href is a user ID:
							// "name: " for a plain comment, or "name" + reply string + "target: "
							// for a reply. Every value goes through htmlText.
							if (replyToUserNickname == null) {
								htmlLinkText = "<a style=\"color:red;\" href=\"" + htmlText(tempComment.getUser_id()) 
										+ "\">" + htmlText(commentPublisherNickname) + "</a>: ";
							} else {
								replyToUserID = tempComment.getCited_user_id();
								htmlLinkText = "<a style=\"color:red;\" href=\"" + htmlText(tempComment.getUser_id()) + 
										"\">" + htmlText(commentPublisherNickname) + "</a>" + 
										mContext.getString(R.string.reply) + "<a style=\"color:red;\" href=\"" 
										+ htmlText(replyToUserID) + "\">" + htmlText(replyToUserNickname) + "</a>: ";
							}

							// Html.fromHtml turns each anchor into a URLSpan, and the movement
							// method makes the spans tappable.
							itemView.mContent.setText(Html.fromHtml(htmlLinkText));
							itemView.mContent
									.setMovementMethod(LinkMovementMethod.getInstance());

							CharSequence text = itemView.mContent.getText();
							if (text instanceof Spannable) {
								int end = text.length();

								Spannable sp = (Spannable) itemView.mContent
										.getText();
								// Each URLSpan is swapped for a TextLinkSpan over the same range,
								// carrying the href user ID, so a tap on a name reaches
								// onUserClick instead of opening a URL.
								URLSpan[] urls = sp.getSpans(0, end, URLSpan.class);

								SpannableStringBuilder style = new SpannableStringBuilder(
										text);
								style.clearSpans();
								for (URLSpan url : urls) {
									myLinkSpan = new TextLinkSpan(mContext,
											url.getURL());
									style.setSpan(myLinkSpan, sp.getSpanStart(url), sp
											.getSpanEnd(url),
											Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
									myLinkSpan
											.setOnTextLinkClickListener(new TextLinkSpan.OnTextLinkClickListener() {
												public void onClick(String targetUserID) {
													if (mOnPhotoClickListener != null) {
														mOnPhotoClickListener.onUserClick(targetUserID);
													}
												}
											});

								}

								itemView.mContent.setText(style);
							}

							String commentContent = "";

							if (tempComment.getContent() != null) {
								commentContent = tempComment.getContent();
							} else {
								commentContent = "";
							}

							// The comment body is appended after the name links, converted by
							// Emotion.string2Symbol. A missing body appends an empty string.
							itemView.mContent.append((Emotion.string2Symbol(mContext,
									commentContent)));

							boolean isDeleteThisComment = false;
							if (tempComment.getIs_delete() != null) {
                                // Any is_delete value other than "0" shows the delete button. A
                                // missing value hides it.
                                isDeleteThisComment = tempComment.getIs_delete().equals("0")?false:true;
							} else {
								isDeleteThisComment = false;
							}

							if (isDeleteThisComment) {
								itemView.mDelCommentBtn.setVisibility(View.VISIBLE);
							} else {
								itemView.mDelCommentBtn.setVisibility(View.GONE);
							}

							// The plain tag holds the comment ID and the photo_id key holds the
							// forward ID. The handler passes both with the button itself.
							itemView.mDelCommentBtn.setTag(tempComment
									.getComment_id());
							itemView.mDelCommentBtn.setTag(R.id.photo_id,forwardID);
							itemView.mDelCommentBtn.setEnabled(tempComment.getDelEnable());
							itemView.mDelCommentBtn.setOnClickListener(new View.OnClickListener() {
								public void onClick(View v) {
									if (mOnPhotoClickListener != null) {
										String forwardID = (String)v.getTag(R.id.photo_id);
										mOnPhotoClickListener.onDelCommentBtnClick(v,(String)v.getTag(),forwardID,mTag);
									}
								}
							});

							String userNickname = "";

							if (tempComment.getNickname() != null) {
								userNickname = tempComment.getNickname();
							} else {
								userNickname = tempComment.getUser_id();
							}
							
							// The reply button carries the forward ID, the display name (falling
							// back to the user ID) and the commenter's user ID for the reply
							// callback.
							itemView.mReplyBtn.setTag(R.id.photo_id, forwardID);
							itemView.mReplyBtn.setTag(R.id.nickname, userNickname);
							itemView.mReplyBtn.setTag(tempComment.getUser_id());

							// Users cannot reply to their own comments, so the button is hidden
							// when the commenter matches the signed-in user. This assumes every
							// comment has a user ID.
							if (tempComment.getUser_id().equals(app.GetUser().getUser_id())) {
								itemView.mReplyBtn.setVisibility(View.GONE);
							} else {
								itemView.mReplyBtn.setVisibility(View.VISIBLE);
							}

							itemView.mReplyBtn.setOnClickListener(new View.OnClickListener() {

								public void onClick(View v) {
									if (mOnPhotoClickListener != null) {
									 	String forwardID = (String)v.getTag(R.id.photo_id);
									 	String nicknameString = (String)v.getTag(R.id.nickname);
									 	String userID = (String)v.getTag();

									 	mOnPhotoClickListener.onReplyCommentBtnClick(forwardID,userID,nicknameString,mTag);
									}
								}
							});

							holder.commentList.addView(itemView);
						}
						holder.commentInfoTV.setVisibility(View.VISIBLE);
						holder.commentList.setVisibility(View.VISIBLE);
						holder.viewAllComment.setVisibility(View.VISIBLE);
					}
				}
			} else {
				((LinearLayout) convertView.findViewById(R.id.expand_layout))
						.setVisibility(View.GONE);
				// When collapsed, the bar shows view string + total + postfix, for example 3+0+2
				// gives 5.
				holder.viewOrCloseCommentsTV.setText(mContext
						.getString(R.string.view)
						+ (iFavoriteCount + iForwardCount + iCommentCount)
						+ mContext
								.getString(R.string.photo_item_view_comments_postfix));
				holder.viewOrCloseCommentsIV
						.setImageResource(R.drawable.photo_item_arrow_view_comments);
			}

			// The bar's parent is the row itself. The handler flips that position's flag and
			// reports the new value. The adapter does not redraw, so the change shows on the next
			// getView.
			holder.viewOrCloseCommentsLayout.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					if (mOnPhotoClickListener != null) {
						View photoItemView = (View) (v.getParent());
						String forwardID = (String)photoItemView.getTag();
						// The position comes from the keyed tag set in getView, so it matches the
						// item currently bound to this recycled row.
						int index = (Integer)photoItemView.getTag(R.id.news_settagkey_position);
						isExpanded[index] = !isExpanded[index];
						mOnPhotoClickListener.onViewOrCloseCommentsBtnClick(photoItemView,v,forwardID,isExpanded[index],index,mTag);
					}
				}
			});

			// On long press the item is looked up again by position, and ZoomActivity opens with
			// the zoomout cache path built the same way as in getView, whether or not that file
			// exists yet.
			holder.photo.setOnLongClickListener(new View.OnLongClickListener() {
				public boolean onLongClick(View v) {
					DynamicPicture picItem;
					String picID = "";
					String localExpandFilePath = "";

					picItem = mContext.getNewsByIndex(position,mTag);
					picID = MD5.md5_string(picItem.getPicture_path());
					localExpandFilePath = "/sdcard/.mioshow/zoomout/"
							+ picID + ".jpg";

					Intent intent = new Intent();
					intent.setClass(mContext, ZoomActivity.class);

					Bundle bd = new Bundle();
					bd.putString("com.jalmetec.mioshow.intent.extra.EXTRA_PHOTO_PATH",
							localExpandFilePath);
					intent.putExtras(bd);
					mContext.startActivity(intent);

					return true;
				}
			});
			
			// The photo sits three levels below the row view that holds the forward ID.
			holder.photo.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					View photoItemView = (View)(v.getParent().getParent().getParent());
					String forwardID = (String)photoItemView.getTag();
					mOnPhotoClickListener.onPhotoClick(forwardID,mTag);
				}
			});

			// The view-all link sits two levels below the row view.
			holder.viewAllComment.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					if (mOnPhotoClickListener != null) {
						View photoItemView = (View) (v.getParent().getParent());
						String forwardID = (String)photoItemView.getTag();
						mOnPhotoClickListener.onViewAllComment(forwardID,mTag);
					}
				}
			});
		}

		return convertView;
	}

	/**
	 * Passing null silences every handler that checks the listener first.
	 */
	public void setOnPhotoClickListener(OnPhotoClickListener l) {
		mOnPhotoClickListener = l;
	}

	/**
	 * A null value becomes the literal text "null". Other values have HTML special characters
	 * escaped, so nicknames cannot break the anchor markup built in getView.
	 */
	private static String htmlText(String value) {
		return value == null ? "null" : TextUtils.htmlEncode(value);
	}

	/**
	 * Expects "type" as an Integer, "errno" as a String where "0" means success, and "keyid" for
	 * picture requests. On success, 201 notifies avatar completion and 202 reports that picture's
	 * forward ID as loaded. On failure only 202 is reported, with false, and failed avatars are
	 * ignored.
	 */
	public void doCallBack(Map<String, Object> map) {
		int type = (Integer) map.get("type");
		if (map.get("errno").equals("0")) { // 下载成功
			if (type == 201) { // 头像
				if (mOnPhotoClickListener != null) {
					mOnPhotoClickListener.onAvatarLoadingFinished(mTag);
				}
			} else if (type == 202) { // 图片
				String curForwardID = (String) map.get("keyid");
				if (mOnPhotoClickListener != null) {
					mOnPhotoClickListener.onPhotoLoadFinished(curForwardID,mTag,true);
				}
			}
		} else {
			if (type == 202) {
				String curForwardID = (String) map.get("keyid");
				if (mOnPhotoClickListener != null) {
					mOnPhotoClickListener.onPhotoLoadFinished(curForwardID,mTag,false);
				}
			}
		}
	}

	//先用屏幕宽度减去左右间距以及padding，得到总宽度(转发的照片还需再减去转发线的宽度)，
	//宽>=高且宽超出时按比例缩小高度，高>宽且高超出时按比例缩小宽度
	private void adjustPhotoIVSize(ImageView photoIV,int bitmapWidth,int bitmapHeight,boolean isForwardPhoto){
		int screenWidth = 0,currentWidth = 0;
		// A forwarded photo subtracts 25 pixels in place of 3, leaving room for the forward frame.
		if(isForwardPhoto){
			screenWidth = Integer.valueOf(app.getScreenWidth()) - Util.dp2pixel(14, mContext) - 25;
			currentWidth = Integer.valueOf(app.getScreenWidth()) - Util.dp2pixel(18, mContext) -25;
		}else{
			screenWidth = Integer.valueOf(app.getScreenWidth()) - Util.dp2pixel(14, mContext) - 3;
			currentWidth = Integer.valueOf(app.getScreenWidth()) - Util.dp2pixel(18, mContext) -3;
		}

		int padding = Util.dp2pixel(4, mContext);
		if (bitmapWidth >= bitmapHeight) {
			if (bitmapWidth > currentWidth) {
				//等比例缩放
				if(!isForwardPhoto){
					// Layout params must match the parent type: FrameLayout for the original
					// photo, LinearLayout for the photo inside the forwarded block.
					FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(screenWidth,
							(int) (bitmapHeight * (float) currentWidth / bitmapWidth) + padding);
					lp.gravity = Gravity.CENTER_HORIZONTAL;
					photoIV.setLayoutParams(lp);
				}else{
					LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(screenWidth,
							(int) (bitmapHeight * (float) currentWidth / bitmapWidth) + padding);
					lp.gravity = Gravity.CENTER_HORIZONTAL;
					photoIV.setLayoutParams(lp);
				}
				
			} else {
				//宽度不需要缩放
				if (!isForwardPhoto) {
					FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
							FrameLayout.LayoutParams.WRAP_CONTENT);
					lp.gravity = Gravity.CENTER_HORIZONTAL;
					photoIV.setLayoutParams(lp);
				} else {
					LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
							LinearLayout.LayoutParams.WRAP_CONTENT);
					lp.gravity = Gravity.CENTER_HORIZONTAL;
					photoIV.setLayoutParams(lp);
				}
			}
		} else {
			// For portrait bitmaps the scale target limits the height, and screenWidth becomes the
			// fixed view height.
			if (bitmapHeight > currentWidth) {
				//等比例缩放
				if (!isForwardPhoto) {
					FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams((int) (bitmapWidth
							* (float) currentWidth / bitmapHeight) + padding,screenWidth);
					lp.gravity = Gravity.CENTER_HORIZONTAL;
					photoIV.setLayoutParams(lp);
				} else {
					LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams((int) (bitmapWidth
							* (float) currentWidth / bitmapHeight) + padding, screenWidth);
					lp.gravity = Gravity.CENTER_HORIZONTAL;
					photoIV.setLayoutParams(lp);
				}
			} else {
				//长宽均不用缩放
				if (!isForwardPhoto) {
					FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
							FrameLayout.LayoutParams.WRAP_CONTENT);
					lp.setMargins(5, 5, 5, 0);
					lp.gravity = Gravity.CENTER_HORIZONTAL;
					photoIV.setLayoutParams(lp);
				} else {
					LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
							LinearLayout.LayoutParams.WRAP_CONTENT);
					lp.setMargins(0, 5, 0, 0);
					lp.gravity = Gravity.CENTER_HORIZONTAL;
					photoIV.setLayoutParams(lp);
				}
			}
		}
	}

	/**
	 * Placeholder size for the original photo while loading or after an error: full width and 304
	 * dp high in a FrameLayout parent.
	 */
	private void setPhotoTVDefaultSize(ImageView photo) {
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, Util.dp2pixel(304, mContext));
		lp.gravity = Gravity.CENTER_HORIZONTAL;
		photo.setLayoutParams(lp);
	}
	
	/**
	 * Placeholder for the forwarded photo: full width and 282 dp high, with LinearLayout params
	 * because its parent is a LinearLayout.
	 */
	private void setForwardPhotoTVDefaultSize(ImageView photo){
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, Util.dp2pixel(282, mContext));
		lp.gravity = Gravity.CENTER_HORIZONTAL;
		photo.setLayoutParams(lp);
	}
}
