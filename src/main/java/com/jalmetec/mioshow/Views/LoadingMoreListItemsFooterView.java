/*
 * Footer for a list that switches between a loading spinner and an error pane with a message and a
 * retry button. After inflation it starts in the loading state. Its owner switches panes with
 * showLoadingLayout and showRetryBtn and sets the message text. Retry clicks are forwarded to the
 * registered listener, which does nothing if none is set.
 */
package com.jalmetec.mioshow.Views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.jalmetec.mioshow.R;
import com.jalmetec.mioshow.interfaces.ILoadingMoreListItemsFooterViewListener;

public class LoadingMoreListItemsFooterView extends FrameLayout implements
		View.OnClickListener {
	/** 正在加载的页面 */
	private LinearLayout mLoadingLayout;
	/** 显示错误提示和重试按钮的页面 */
	private LinearLayout mErrorMsgLayout;
	private AlwaysMarqueeTextView mErrorMsgTV;
	private Button mRetryBtn;

	private ILoadingMoreListItemsFooterViewListener mListener;

	public LoadingMoreListItemsFooterView(Context context) {
		super(context);
	}

	public LoadingMoreListItemsFooterView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		mLoadingLayout = (LinearLayout) findViewById(R.id.loading_layout);
		mErrorMsgLayout = (LinearLayout) findViewById(R.id.retry_layout);
		mErrorMsgTV = (AlwaysMarqueeTextView) findViewById(R.id.error_msg);
		mRetryBtn = (Button) findViewById(R.id.retry_btn);
		// The views are bound here, so every other method only works after inflation has finished.
		// Before that the fields are null.
		mRetryBtn.setOnClickListener(this);
		ProgressBar pb = (ProgressBar) findViewById(R.id.loading_pb);
		// The progress bar's indeterminate drawable is replaced with the app's own animation.
		pb.setIndeterminateDrawable(getResources().getDrawable(
				R.drawable.loading_progress_anim));
		showLoadingLayout();
	}

	/** 设置进度条可见，重试页面不可见 */
	public void showLoadingLayout() {
		mErrorMsgLayout.setVisibility(View.GONE);
		mLoadingLayout.setVisibility(View.VISIBLE);
	}

	/** 设置进度条不可见，重试页面可见 */
	public void showRetryBtn() {
		mLoadingLayout.setVisibility(View.GONE);
		mErrorMsgLayout.setVisibility(View.VISIBLE);
	}

	public void setErrorMsg(String msg) {
		mErrorMsgTV.setText(msg);
	}

	@Override
	public void onClick(View v) {
		int iID = v.getId();
		switch (iID) {
		case R.id.retry_btn:
			// Without a listener the retry click is silently ignored, and the error pane stays
			// visible.
			if (mListener != null) {
				mListener.onRetryBtnClick();
			}
			break;
		}
	}

	public void setOnRetryBtnListener(
			final ILoadingMoreListItemsFooterViewListener listener) {
		mListener = listener;
	}

	/** 加载页面是否可见 */
	public boolean isLoadingLayoutVisible() {
		// This reports only the loading pane's visibility, and the two show methods keep it the
		// opposite of the error pane.
		return mLoadingLayout.getVisibility() == VISIBLE;
	}
}
