/*
 * Shows the comments held by MioshowApplication, one per row. Each row gets a relative publish
 * time, a text line made of a clickable author name, ": " and the comment body, and a delete
 * button whose visibility comes from the comment's is_delete value. The adapter keeps no list of
 * its own: getCount and getView read the application's comment list on each call. Taps on the
 * author name and on the delete button both go to one OnDelCommentBtnClickListener, set through
 * setOnPhotoClickListener, and are dropped while none is set.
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
import com.jalmetec.mioshow.beans.Comment;
import com.jalmetec.mioshow.util.DateUtil;
import com.jalmetec.mioshow.util.Emotion;
import com.jalmetec.mioshow.util.LogUtil;

public class CommentListAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    
   	/**
   	 * The comment list lives in the application object; changes to it reach the screen only after
   	 * the adapter is notified that its data changed.
   	 */
   	private MioshowApplication mMioshowApplication;
     
    private OnDelCommentBtnClickListener mOnDelCommentBtnClickListener;

    private Context mContext;
    
    public CommentListAdapter(Context context, MioshowApplication mApp) {
        this.mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.mContext = context;
        mMioshowApplication = mApp;
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public int getCount() {
        return mMioshowApplication.getCommentList().size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.comment_item, null);
            // This is logged only when a row is inflated, not when one is recycled.
            LogUtil.d("commentlstadapter");
            holder = new ViewHolder();
            holder.avatar = (ImageView) convertView.findViewById(R.id.iv_avatar);
            holder.name = (TextView) convertView.findViewById(R.id.iv_nickname);
            holder.time = (TextView) convertView.findViewById(R.id.iv_time);
            holder.content = (TextView) convertView.findViewById(R.id.iv_comment);
            holder.delBtn = (Button) convertView.findViewById(R.id.btn_del);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        Comment commentItem = mMioshowApplication.getCommentDataByIndex(position);
        String userID = commentItem.getUser_id();
        String nickname = "";
        // When the comment has no nickname, the user id is shown instead; for example, nickname
        // null and user id "42" gives "42: ...".
        if(commentItem.getNickname() != null) {
            nickname = commentItem.getNickname();
        } else {
            nickname = commentItem.getUser_id();
        }
        String sAddDate = commentItem.getAdd_date();
        String sCurrDate = commentItem.getCurrent_date();
        // Both the add date and the current date come from the comment itself, and DateUtil turns
        // the pair into the text that is shown.
        String publishTime = DateUtil.getPublishTime(sAddDate, sCurrDate, mContext);
        holder.time.setText(publishTime);

        //Content
        String htmlLinkText = "";
        // The nickname is HTML-escaped so markup in it stays text, e.g. "a<b" becomes "a&lt;b".
        // The user id becomes the link target, which later reaches the click listener.
        htmlLinkText =  "<a style=\"color:red;\" href=\"" + userID + 
        		                       "\">" + (nickname == null ? null : TextUtils.htmlEncode(nickname)) + "</a>" + ": ";
        // Html.fromHtml turns the anchor into a URLSpan over the name, while the trailing ": "
        // stays plain text.
        holder.content.setText(Html.fromHtml(htmlLinkText));
        // Without LinkMovementMethod, taps on the spans would not reach their onClick.
        holder.content.setMovementMethod(LinkMovementMethod.getInstance());
        CharSequence text = holder.content.getText();
        // The URLSpan from fromHtml is swapped for a TextLinkSpan over the same range. The text is
        // copied, every span on the copy is cleared, and the new span is placed where the first
        // URLSpan was, so a tap hands the user id to the TextLinkSpan listener.
        if (text instanceof Spannable) { 
            int end = text.length(); 
            Spannable sp = (Spannable) holder.content.getText(); 

            URLSpan[] urls = sp.getSpans(0, end, URLSpan.class); 
            SpannableStringBuilder style = new SpannableStringBuilder(text); 
            style.clearSpans();
            // The built HTML holds one anchor, so only urls[0] is used; if none came through, the
            // name is left without a link.
            if(urls.length != 0) {
                URLSpan url = urls[0]; 
                TextLinkSpan myLinkSpan = new TextLinkSpan(
                    		mContext, 
                    		url.getURL()
                    		);
                // With SPAN_EXCLUSIVE_INCLUSIVE, text inserted right at the span's end would join
                // the link. The ": " after the name keeps the appended comment body outside it.
                style.setSpan(
                    		myLinkSpan, 
                    		sp.getSpanStart(url), 
                    		sp.getSpanEnd(url), 
                    		Spannable.SPAN_EXCLUSIVE_INCLUSIVE); 
                myLinkSpan.setOnTextLinkClickListener(new TextLinkSpan.OnTextLinkClickListener() {

                    @Override
                    public void onClick(String userID) {
                        // The id passed in is the anchor's href, which the HTML above set to the
                        // comment's user id.
                        if(mOnDelCommentBtnClickListener != null) {
                            mOnDelCommentBtnClickListener.onUserClick(userID);
                        }
                    }
                    
                });
            } 
             // The text is replaced with the rebuilt copy before the comment body is appended.
             holder.content.setText(style); 
         } 
        // A null comment body becomes empty. The body passes through Emotion.string2Symbol and is
        // appended after the "name: " prefix.
        String content = "";
        if(commentItem.getContent()!=null){
            content = commentItem.getContent();
        }
        holder.content.append(Emotion.string2Symbol(mContext, content));
        
        // A null is_delete or "0" hides the button, and any other value, such as "1", shows it.
        boolean isDelete = false;
        if(commentItem.getIs_delete()!=null){
            if(commentItem.getIs_delete().equals("0")){
                isDelete = false;
            }else{
                isDelete = true;
            }
        }
        if(isDelete){
            holder.delBtn.setVisibility(View.VISIBLE);
        }else{
            holder.delBtn.setVisibility(View.GONE);
        }
        // The comment id is stored in the button tag and read back in onClick, so a click reports
        // the comment currently bound to this row.
        holder.delBtn.setTag(commentItem.getComment_id());
        // The enabled state comes from getDelEnable, separately from visibility, so a visible
        // button can still be disabled.
        holder.delBtn.setEnabled(commentItem.getDelEnable());
        holder.delBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mOnDelCommentBtnClickListener != null) {
                    mOnDelCommentBtnClickListener.onDelCommentBtnClick(v,
                            (String)v.getTag());
                }

            }
        });
        return convertView;
    }

    /**
     * Despite its name, this sets the listener used for both delete clicks and name clicks.
     */
    public void setOnPhotoClickListener(OnDelCommentBtnClickListener listener) {
        mOnDelCommentBtnClickListener = listener;
    }

    public interface OnDelCommentBtnClickListener {
        /**
         * 删除评论按钮点击响应
         * 
         * @param commentID 待删除的评论id
         */
        void onDelCommentBtnClick(View v, String commentID);
        /**
         * 回复评论
         * 
         * @param commentID 待回复评论的id
         */
        void onReplyCommentBtnClick(String commentID, String userName);

        /**
         * Receives the user id taken from the name link.
         */
        void onUserClick(String userId);

    }

    // 部件缓冲集合
    class ViewHolder {
        ImageView avatar;
        TextView name;
        TextView time;
        TextView content;
        Button   delBtn;
    }

    
}
