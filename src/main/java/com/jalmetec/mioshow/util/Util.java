package com.jalmetec.mioshow.util;

import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract.CommonDataKinds.Phone;

import com.jalmetec.mioshow.beans.PhoneContact;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Pattern;

public class Util {

	private static final Pattern EMAIL = Pattern
			.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");

	public static int dp2pixel(int dp, Context context) {
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	/** Side of the square avatar picture for this screen: the screen's shorter side. */
	public static int getAvatarLength(String screenWidth, String screenHeight) {
		return Math.min(Integer.parseInt(screenWidth), Integer.parseInt(screenHeight));
	}

	/** Every phone number of the address book, by name; the ID is the number's row id. */
	public static List<PhoneContact> getContact(Context context) {
		return queryPhones(context, null, Phone.DISPLAY_NAME + " ASC");
	}

	/** The numbers that have been contacted, most contacted first. */
	public static List<PhoneContact> GetFrequentPhoneContactList(Context context) {
		return queryPhones(context, Phone.TIMES_CONTACTED + " > 0", Phone.TIMES_CONTACTED + " DESC");
	}

	/** Fills contacts with number → name for every phone number of the address book. */
	public static void setContactList(Context context, HashMap<String, String> contacts) {
		for (PhoneContact pc : getContact(context)) {
			contacts.put(pc.getsNumber(), pc.getsName());
		}
	}

	private static List<PhoneContact> queryPhones(Context context, String selection, String sortOrder) {
		List<PhoneContact> list = new ArrayList<PhoneContact>();
		Cursor cursor = context.getContentResolver().query(Phone.CONTENT_URI,
				new String[] { Phone._ID, Phone.DISPLAY_NAME, Phone.NUMBER }, selection, null, sortOrder);
		if (cursor == null) {
			return list;
		}
		try {
			while (cursor.moveToNext()) {
				String number = cursor.getString(2);
				if (number == null) {
					continue;
				}
				PhoneContact pc = new PhoneContact();
				pc.setID(cursor.getString(0));
				pc.setsName(cursor.getString(1) == null ? "" : cursor.getString(1));
				pc.setsNumber(number.replaceAll("[\\s-]", ""));
				list.add(pc);
			}
		} finally {
			cursor.close();
		}
		return list;
	}

	public static boolean isMatchedEmail(String email) {
		return email != null && EMAIL.matcher(email).matches();
	}

	/** Bytes as whole kilobytes, e.g. 2048 gives "2KB". */
	public static String long2KB(long size) {
		return size / 1024 + "KB";
	}
}
