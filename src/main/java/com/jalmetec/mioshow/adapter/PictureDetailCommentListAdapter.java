/*
 * Renders the rows of a picture's comment list, reading the comments from the application object
 * on every call, so the row count and contents follow whichever list the application holds at that
 * moment. Each row shows an avatar, nickname, relative time and comment text with emoticons. A
 * reply also gets a "reply" prefix whose cited nickname is a tappable link. Taps on the avatar,
 * name, link, delete and reply buttons all go to one listener set through setOnPhotoClickListener;
 * without a listener they do nothing. Avatars come from a cache file or are downloaded, and a
 * successful download triggers a full redraw so the row picks up the new file.
 */
package com.jalmetec.mioshow.adapter;

import android.content.Context;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalmetec.mioshow.MioshowApplication;
import com.jalmetec.mioshow.R;
import com.jalmetec.mioshow.Views.TextLinkSpan;
import com.jalmetec.mioshow.activity.PhotoDetailActivity;
import com.jalmetec.mioshow.beans.Comment;
import com.jalmetec.mioshow.interfaces.ICallBack;
import com.jalmetec.mioshow.manager.PhotoDownLoadManager;
import com.jalmetec.mioshow.util.DateUtil;
import com.jalmetec.mioshow.util.Emotion;
import com.jalmetec.mioshow.util.FileUtil;
import com.jalmetec.mioshow.util.MD5;

import java.util.List;
import java.util.Map;

public class PictureDetailCommentListAdapter extends BaseAdapter implements
		ICallBack {
	private LayoutInflater mInflater;
	private Context mContext;
	/**
	 * Single receiver for every click in every row; it may be null, and each handler checks for
	 * that.
	 */
	private CommentListAdapter.OnDelCommentBtnClickListener mOnDelCommentBtnClickListener;
	private MioshowApplication mApp;

	public PictureDetailCommentListAdapter(Context context, boolean aIsBrief, MioshowApplication app) {
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mContext = context;
		mApp = app;
	}

	public int getCount() {
		// Must agree with the size of getPicDetCommentList(), since getView indexes that list by
		// position.
		return mApp.getPicDetCommentSize();
	}

	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return 0;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;

		// Child views are looked up once per inflated row and kept in a ViewHolder on the row's
		// tag for reuse.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.comment_item, null);

			holder = new ViewHolder();

			holder.avatar = (ImageView) convertView
					.findViewById(R.id.iv_avatar);

			holder.name = (TextView) convertView.findViewById(R.id.iv_nickname);

			holder.time = (TextView) convertView.findViewById(R.id.iv_time);

			holder.content = (TextView) convertView
					.findViewById(R.id.iv_comment);

			holder.delBtn = (Button) convertView.findViewById(R.id.btn_del);
			holder.replyBtn = (Button) convertView.findViewById(R.id.btn_reply);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		List<Comment> mCommentList = mApp.getPicDetCommentList();
		// With no list in the application, the view is returned without being filled.
		if (mCommentList != null) {

			String userID, nickname;
			userID = mCommentList.get(position).getUser_id();

			// A comment without a nickname shows its user id instead.
			if (mCommentList.get(position).getNickname() != null)
			{
				nickname = mCommentList.get(position).getNickname();
			}
			else
			{
				nickname = userID;
			}
			

			// The default avatar is set first so a recycled row never keeps another user's picture
			// while a download is pending.
			holder.avatar.setImageResource(R.drawable.female_avatar_default_for_list);

			String imgURL = mCommentList.get(position).getPortrait_path();

			if (imgURL != null) {
				// The cache file name is the MD5 of the portrait URL, so rows sharing a URL share
				// one file.
				String publisherID = MD5.md5_string(mCommentList.get(position).getPortrait_path());
				String filePath = "/sdcard/.mioshow/head/" + publisherID
						+ ".jpg";
				if (FileUtil.getInstance().isExistFile(filePath)) {
					// This cast requires the adapter to have been built with a PhotoDetailActivity
					// as its context.
					holder.avatar.setImageBitmap(((PhotoDetailActivity) mContext)
							.getBitmap(filePath));
				} else {
					// No key is passed, because doCallBack only redraws the whole list and does
					// not need to know which row finished.
					PhotoDownLoadManager.getInstance().getPhoto(mApp, this,
							201, imgURL,
							filePath, null, null);
				}

			}
			
			// The avatar's tag carries the user id; the click handler reads it back through
			// String.valueOf.
			holder.avatar.setTag(mCommentList.get(position).getUser_id());
			holder.avatar.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					if (mOnDelCommentBtnClickListener != null)
						mOnDelCommentBtnClickListener.onUserClick(String
								.valueOf(v.getTag()));
				}
			});


			String sAddDate = mCommentList.get(position).getAdd_date();
			String sCurrDate = mCommentList.get(position).getCurrent_date();
			// DateUtil derives the shown time from the comment's add date and the current date
			// supplied with it.
			String mPublishDate = DateUtil.getPublishTime(sAddDate, sCurrDate, mContext);

			holder.time.setText(mPublishDate);

			holder.name.setText(nickname);

			holder.name.setTag(userID);
			holder.name.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					if (mOnDelCommentBtnClickListener != null)
						mOnDelCommentBtnClickListener.onUserClick(String
								.valueOf(v.getTag()));
				}
			});

			// A null content becomes an empty string so the emoticon conversion below always gets
			// text.
			String content = "";
			if (mCommentList.get(position).getContent() != null) {
				content = mCommentList.get(position).getContent();
			}

			String citedUserNickname = mCommentList.get(position)
					.getCited_nickname();

			if (citedUserNickname != null) {
				String citedUserID = mCommentList.get(position)
						.getCited_user_id();

				// Builds a prefix like the "reply" string plus an anchor; for cited id "42" and
				// nickname "Ann", Html.fromHtml yields link text "Ann" carrying URL "42", followed
				// by ": ".
				StringBuilder sb = new StringBuilder();

				// The cited nickname is escaped so it is shown as text, not parsed as markup
				String str = sb.append(mContext.getString(R.string.reply))
						.append("<a style=\"color:red;\" href=\"")
						.append(citedUserID).append("\">").append(TextUtils.htmlEncode(citedUserNickname))
						.append("</a>").append(": ").toString();
				holder.content.setText(Html.fromHtml(str));
				holder.content.setMovementMethod(LinkMovementMethod
						.getInstance());
				CharSequence text = holder.content.getText();

				// The span offsets are read from the parsed text before its copy is stripped
				// below.
				if (text instanceof Spannable) {
					int end = text.length();

					Spannable sp = (Spannable) holder.content.getText();

					URLSpan[] urls = sp.getSpans(0, end, URLSpan.class);

					SpannableStringBuilder style = new SpannableStringBuilder(
							text);

					// Removes the URLSpan and any other markup spans from the copy, so the only
					// span left is the TextLinkSpan added below.
					style.clearSpans();

					// Replace the HTML link with a span that reports the cited user
					if (urls.length != 0) {
						// Only the first link is used; the prefix holds just one anchor.
						URLSpan url = urls[0];

						TextLinkSpan myLinkSpan = new TextLinkSpan(mContext,
								url.getURL());
						// The new span covers exactly the anchor's range and reports the cited
						// user id to the shared listener when tapped.
						style.setSpan(myLinkSpan, sp.getSpanStart(url),
								sp.getSpanEnd(url),
								Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
						
						myLinkSpan.setOnTextLinkClickListener(new TextLinkSpan.OnTextLinkClickListener() {
							
							@Override
							public void onClick(String user_id) {
								
								if (mOnDelCommentBtnClickListener != null)
								{
									mOnDelCommentBtnClickListener.onUserClick(user_id);
								}
								
							}
						});
					}

					holder.content.setText(style);
				}

				// The comment body is appended after the reply prefix, with emoticon codes
				// converted.
				holder.content.append(Emotion.string2Symbol(mContext, content));
			}
			else
			{
				// A plain comment sets the text outright, replacing any reply prefix left on a
				// recycled row.
				holder.content.setText(Emotion.string2Symbol(mContext, content));				
			}
			
			boolean isDelete = false;
			if (mCommentList.get(position).getIs_delete() != null) {
				// is_delete "0" hides the button and any other non-null value shows it; a null
				// value also hides it.
				isDelete = mCommentList.get(position).getIs_delete().equals("0") ? false	: true;
			}

			// Logged-out users never see the delete button; for logged-in users it carries the
			// comment id and takes its enabled state from getDelEnable.
			if (!mApp.isLogined()) {
				holder.delBtn.setVisibility(View.GONE);
			} else {
				if (isDelete) {
					holder.delBtn.setVisibility(View.VISIBLE);
				} else {
					holder.delBtn.setVisibility(View.GONE);
				}
				holder.delBtn
						.setTag(mCommentList.get(position).getComment_id());
				holder.delBtn.setEnabled(mCommentList.get(position)
						.getDelEnable());
				holder.delBtn.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						if (mOnDelCommentBtnClickListener != null)
							mOnDelCommentBtnClickListener.onDelCommentBtnClick(
									v, (String) v.getTag());
					}
				});

			}

			if (mApp.isLogined()) {
				String commentPublisherNickname;
				if (mCommentList.get(position).getNickname() != null) {
					commentPublisherNickname = mCommentList.get(position)
							.getNickname();
				} else {
					commentPublisherNickname = mCommentList.get(position)
							.getUser_id();
				}
				// The reply button keeps the nickname under R.id.nickname and the user id as its
				// plain tag, and the click handler reads both back.
				holder.replyBtn.setTag(R.id.nickname, commentPublisherNickname);
				holder.replyBtn.setTag(mCommentList.get(position).getUser_id());
				// The reply button is hidden on the user's own comments; this compares against
				// mApp.GetUser(), which is only read when logged in.
				if (mCommentList.get(position).getUser_id().equals(mApp.GetUser().getUser_id()))
				{
					holder.replyBtn.setVisibility(View.GONE);
				}
				else
				{
					holder.replyBtn.setVisibility(View.VISIBLE);
				}
				holder.replyBtn.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						if (mOnDelCommentBtnClickListener != null) {
							String nickname = (String) v
									.getTag(R.id.nickname);
							String citedUserID = (String) v.getTag();
							mOnDelCommentBtnClickListener
									.onReplyCommentBtnClick(citedUserID,
											nickname);
						}
					}
				});

			} else {
				holder.replyBtn.setVisibility(View.GONE);
			}


		}
		return convertView;
	}

	class ViewHolder {
		ImageView avatar;
		TextView name;
		TextView time;
		TextView content;
		Button delBtn;
		Button replyBtn;
	}

	public void setOnPhotoClickListener(
			CommentListAdapter.OnDelCommentBtnClickListener onPhotoClickListener) {
		mOnDelCommentBtnClickListener = onPhotoClickListener;
	}

	/**
	 * A failed download changes nothing, so the default avatar stays in place.
	 */
	@Override
	public void doCallBack(Map<String, Object> map) {
		if (map.get("errno").equals("0")) {
			notifyDataSetChanged();
		}
		
	}
}
