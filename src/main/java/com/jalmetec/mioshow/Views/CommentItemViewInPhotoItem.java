/*
 * Comment row view that, once inflated from XML, exposes its text and its delete and reply buttons
 * as public fields, so the owning list code can fill the text and attach listeners directly.
 */
package com.jalmetec.mioshow.Views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalmetec.mioshow.R;

public class CommentItemViewInPhotoItem extends LinearLayout {
	/** 评论的文字内容 */
	public TextView mContent;
	/** 删除评论的按钮 */
	public Button mDelCommentBtn;
	/** 回复评论的按钮 */
	public Button mReplyBtn;
	
	public CommentItemViewInPhotoItem(Context context) {
		super(context);
	}

	public CommentItemViewInPhotoItem(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	/**
	 * The three fields stay null until the inflater calls this, so a view built only through a
	 * constructor has no children bound.
	 */
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		mContent = (TextView)findViewById(R.id.iv_comment);
		mDelCommentBtn = (Button)findViewById(R.id.btn_del);
		mReplyBtn = (Button)findViewById(R.id.btn_reply);
	}

}
