package com.jalmetec.mioshow.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.text.SpannableString;
import android.text.style.ImageSpan;

import com.jalmetec.mioshow.R;
import com.jalmetec.mioshow.Views.ImageEditText;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The rules behind cache file names, dates shown in the lists and faces in texts. */
@RunWith(RobolectricTestRunner.class)
public class TextRulesTest {

	private final Context mContext = RuntimeEnvironment.getApplication();

	private static long time(int year, int month, int day, int hour, int minute, int second) {
		Calendar c = Calendar.getInstance();
		c.clear();
		c.set(year, month - 1, day, hour, minute, second);
		return c.getTimeInMillis();
	}

	@Test
	public void md5IsLowerCaseHex() {
		assertEquals("900150983cd24fb0d6963f7d28e17f72", MD5.md5_string("abc"));
	}

	@Test
	public void dayOfWeekCountsFromMonday() {
		assertEquals("1", DateUtil.getDayOfWeek(time(2012, 3, 12, 10, 0, 0)));
		assertEquals("7", DateUtil.getDayOfWeek(time(2012, 3, 18, 23, 59, 0)));
	}

	@Test
	public void publishTimeIsRelativeOnTheSameDayElseMonthAndDay() {
		long now = time(2012, 3, 14, 18, 30, 0);
		String curr = String.valueOf(now);
		String sec = mContext.getString(R.string.second_ago);
		String min = mContext.getString(R.string.minute_ago);
		String hour = mContext.getString(R.string.hour_ago);
		String monthDay = "3" + mContext.getString(R.string.month) + "13" + mContext.getString(R.string.day);

		assertEquals("15" + sec, DateUtil.getPublishTime(String.valueOf(now - 15000), curr, mContext));
		assertEquals("5" + min, DateUtil.getPublishTime(String.valueOf(time(2012, 3, 14, 18, 24, 30)), curr, mContext));
		assertEquals("9" + hour, DateUtil.getPublishTime(String.valueOf(time(2012, 3, 14, 9, 0, 0)), curr, mContext));
		// Twenty minutes before, but on the day before.
		assertEquals(monthDay, DateUtil.getPublishTime(String.valueOf(time(2012, 3, 13, 23, 50, 0)),
				String.valueOf(time(2012, 3, 14, 0, 10, 0)), mContext));
		assertEquals(monthDay, DateUtil.getPublishTime(String.valueOf(time(2012, 3, 13, 8, 0, 0)), null, mContext));
		assertEquals("18:30", DateUtil.getPublishTime(null, curr, mContext));
	}

	@Test
	public void faceWrittenByImageEditTextComesBackAsThatFace() {
		ImageEditText editor = new ImageEditText(mContext);
		editor.setText("hi ");
		editor.setSelection(3);
		editor.insertIcon(R.drawable.face01 + 12, Emotion.FACE_REG_PRE + 12 + Emotion.FACE_REG_SUF);
		String text = editor.GetContentText();

		SpannableString shown = Emotion.string2Symbol(mContext, text);
		ImageSpan[] spans = shown.getSpans(0, shown.length(), ImageSpan.class);
		assertEquals(1, spans.length);
		assertEquals(3, shown.getSpanStart(spans[0]));
		assertEquals(text.length(), shown.getSpanEnd(spans[0]));
		assertEquals(R.drawable.face01 + 12, shadowOf(spans[0].getDrawable()).getCreatedFromResId());
		assertNull(Emotion.string2Symbol(mContext, null));
	}
}
