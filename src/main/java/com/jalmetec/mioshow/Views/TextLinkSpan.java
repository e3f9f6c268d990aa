package com.jalmetec.mioshow.Views;

import android.content.Context;
import android.text.style.ClickableSpan;
import android.view.View;

/**
 * A link over a user's name; a tap reports the link's user id to the listener instead of opening
 * it as a URL.
 */
public class TextLinkSpan extends ClickableSpan
{
	public interface OnTextLinkClickListener
	{
		void onClick(String userID);
	}

	private String mUrl;
	private OnTextLinkClickListener mOnTextLinkClickListener;

	public TextLinkSpan(Context context, String url)
	{
		mUrl = url;
	}

	public void setOnTextLinkClickListener(OnTextLinkClickListener listener)
	{
		mOnTextLinkClickListener = listener;
	}

	@Override
	public void onClick(View widget)
	{
		if (mOnTextLinkClickListener != null)
		{
			mOnTextLinkClickListener.onClick(mUrl);
		}
	}
}
