package com.jalmetec.mioshow.Views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * The lists of the main screen; a plain ListView inflated from their layouts.
 */
public class MyListView extends ListView
{
	public MyListView(Context context)
	{
		super(context);
	}

	public MyListView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}
}
