package com.jalmetec.mioshow.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;

import com.jalmetec.mioshow.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Faces in text. A face is written as FACE_REG_PRE + n + FACE_REG_SUF (ImageEditText hands such
 * patterns back from its image spans); face n is drawable R.drawable.face01 + n.
 */
public class Emotion {

	public static final String FACE_REG_PRE = "[I:0:";
	public static final String FACE_REG_SUF = "]";

	public static final int FACE_COUNT = 71;

	private static final Pattern FACE = Pattern.compile(Pattern.quote(FACE_REG_PRE) + "(\\d+)"
			+ Pattern.quote(FACE_REG_SUF));

	/** The text with each face pattern shown as its face; null for null. */
	public static SpannableString string2Symbol(Context context, String text) {
		if (text == null) {
			return null;
		}
		SpannableString ss = new SpannableString(text);
		Matcher m = FACE.matcher(text);
		while (m.find()) {
			int n = Integer.parseInt(m.group(1));
			if (n < FACE_COUNT) {
				Drawable d = context.getResources().getDrawable(R.drawable.face01 + n);
				d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
				ss.setSpan(new ImageSpan(d, m.group()), m.start(), m.end(),
						Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}
		return ss;
	}
}
