package com.jalmetec.mioshow.util;

import android.content.Context;

import com.jalmetec.mioshow.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Date strings from epoch milliseconds, in the device's time zone.
 */
public class DateUtil {

	private static String format(String pattern, long time) {
		return new SimpleDateFormat(pattern).format(new Date(time));
	}

	/** Time of day, e.g. "09:05". */
	public static String getCurrTime(long time) {
		return format("HH:mm", time);
	}

	/** Day key, e.g. "2012-03-14"; equal for two times on the same day. */
	public static String getDate(long time) {
		return format("yyyy-MM-dd", time);
	}

	public static String getDateMonth(long time) {
		return format("M", time);
	}

	public static String getDateDay(long time) {
		return format("d", time);
	}

	public static String getYear(long time) {
		return format("yyyy", time);
	}

	/** "1" for Monday up to "7" for Sunday, as Setting.getDayOfWeek reads it. */
	public static String getDayOfWeek(long time) {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(time);
		return String.valueOf((c.get(Calendar.DAY_OF_WEEK) + 5) % 7 + 1);
	}

	/**
	 * How long ago addDate was at currDate (both milliseconds as strings): seconds, minutes or
	 * hours ago on the same day, month and day otherwise. With no currDate a present addDate shows
	 * month and day; with no addDate the time of currDate, or of the device clock, is shown.
	 */
	public static String getPublishTime(String addDate, String currDate, Context context) {
		if (addDate == null) {
			return getCurrTime(currDate == null ? System.currentTimeMillis() : Long.valueOf(currDate));
		}
		long add = Long.valueOf(addDate);
		if (currDate != null) {
			long curr = Long.valueOf(currDate);
			if (getDate(add).equals(getDate(curr))) {
				long seconds = (curr - add) / 1000;
				if (seconds < 60) {
					return seconds + context.getString(R.string.second_ago);
				} else if (seconds < 60 * 60) {
					return seconds / 60 + context.getString(R.string.minute_ago);
				}
				return seconds / (60 * 60) + context.getString(R.string.hour_ago);
			}
		}
		return getDateMonth(add) + context.getString(R.string.month) + getDateDay(add)
				+ context.getString(R.string.day);
	}
}
