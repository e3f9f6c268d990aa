package com.jalmetec.mioshow.Views;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A one-line TextView that scrolls text too long for it, focused or not.
 */
public class AlwaysMarqueeTextView extends TextView
{
	public AlwaysMarqueeTextView(Context context)
	{
		super(context);
		init();
	}

	public AlwaysMarqueeTextView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		init();
	}

	private void init()
	{
		setSingleLine(true);
		setEllipsize(TextUtils.TruncateAt.MARQUEE);
		setMarqueeRepeatLimit(-1);
	}

	/** The marquee runs only on a focused view, so this one always says it is. */
	@Override
	public boolean isFocused()
	{
		return true;
	}
}
