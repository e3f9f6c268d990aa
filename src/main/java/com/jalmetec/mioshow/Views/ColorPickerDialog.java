/*
 * Builds a grid of colour swatches in code: the colour passed in, twelve evenly spaced full hues,
 * then white, gray and black, four to a row. Each swatch carries its colour as its tag, and a tap
 * passes that colour to the listener and dismisses the dialog.
 */
package com.jalmetec.mioshow.Views;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

/**
 * A palette of colours, the current one first; a tap reports that colour to the listener and
 * closes the dialog.
 */
public class ColorPickerDialog extends Dialog implements View.OnClickListener
{
	public interface OnColorChangedListener
	{
		void colorChanged(int color);
	}

	private static final int COLUMNS = 4;
	private static final int HUES = 12;

	private OnColorChangedListener mListener;
	private int mInitialColor;

	public ColorPickerDialog(Context context, OnColorChangedListener listener, int initialColor)
	{
		super(context);
		mListener = listener;
		mInitialColor = initialColor;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Sixteen slots: slot 0 is the initial colour, 1 to 12 are the hues, and 13 to 15 are
		// white, gray and black. With four columns that makes four full rows.
		int[] colors = new int[HUES + 4];
		colors[0] = mInitialColor;
		for (int i = 0; i < HUES; i++)
		{
			// Hue steps of 30 degrees at full saturation and value: i = 0 is red at 0°, i = 4 is
			// green at 120° and i = 8 is blue at 240°.
			colors[i + 1] = Color.HSVToColor(new float[] { 360f * i / HUES, 1f, 1f });
		}
		colors[HUES + 1] = Color.WHITE;
		colors[HUES + 2] = Color.GRAY;
		colors[HUES + 3] = Color.BLACK;

		// 48 dp in pixels, for example 96 px at density 2. The 4 px margins below are not scaled.
		int size = (int) (48 * getContext().getResources().getDisplayMetrics().density);
		LinearLayout palette = new LinearLayout(getContext());
		palette.setOrientation(LinearLayout.VERTICAL);
		LinearLayout row = null;
		for (int i = 0; i < colors.length; i++)
		{
			// A new row starts at every fourth swatch, so row is set before its first use at i =
			// 0.
			if (i % COLUMNS == 0)
			{
				row = new LinearLayout(getContext());
				palette.addView(row);
			}
			View swatch = new View(getContext());
			swatch.setBackgroundColor(colors[i]);
			swatch.setTag(Integer.valueOf(colors[i]));
			swatch.setOnClickListener(this);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
			lp.setMargins(4, 4, 4, 4);
			row.addView(swatch, lp);
		}
		setContentView(palette);
	}

	@Override
	public void onClick(View v)
	{
		// The tag set in onCreate gives the colour back. The listener is called without a null
		// check, so the constructor needs a listener.
		mListener.colorChanged(((Integer) v.getTag()).intValue());
		dismiss();
	}
}
