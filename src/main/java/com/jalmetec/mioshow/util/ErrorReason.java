/*
 * Turns a numeric result code into a user-facing error message by picking the string resource for
 * that code and appending the code itself. Codes without their own case fall back to a generic
 * unknown-code string, so the method returns text for any int.
 */
package com.jalmetec.mioshow.util;

import android.content.Context;

import com.jalmetec.mioshow.R;

public class ErrorReason {
	/**
	 * Every branch, including the default, reads a string resource through the context, so a null
	 * Context throws NullPointerException.
	 */
	public final static String GetReason(int nCode, Context context) {
		String sError;
		switch (nCode) {
		case 404:
			sError = context.getString(R.string.result_code_404);
			break;
		case 505:
			sError = context.getString(R.string.result_code_505);
			break;

		case 600:
			sError = context.getString(R.string.result_code_600);
			break;
		case 601:
			sError = context.getString(R.string.result_code_601);
			break;
		case 602:
			sError = context.getString(R.string.result_code_602);
			break;
		case 603:
			sError = context.getString(R.string.result_code_603);
			break;
		case 604:
			sError = context.getString(R.string.result_code_604);
			break;
		case 605:
			sError = context.getString(R.string.result_code_605);
			break;
		// 606 has no case of its own, so it falls to the default branch like any other unlisted
		// code.
		case 607:
			sError = context.getString(R.string.result_code_607);
			break;
		case 608:
			sError = context.getString(R.string.result_code_608);
			break;
		case 609:
			sError = context.getString(R.string.result_code_609);
			break;
		case 610:
			sError = context.getString(R.string.result_code_610);
			break;
		case 611:
			sError = context.getString(R.string.result_code_611);
			break;

		case 620:
			sError = context.getString(R.string.result_code_620);
			break;

		case 621:
			sError = context.getString(R.string.result_code_621);
			break;

		case 622:
			sError = context.getString(R.string.result_code_622);
			break;
		case 623:
			sError = context.getString(R.string.result_code_623);
			break;

		case 701:
			sError = context.getString(R.string.result_code_701);
			break;

		case 703:
			sError = context.getString(R.string.result_code_703);
			break;

		case 704:
			sError = context.getString(R.string.result_code_704);
			break;

		case 801:
			sError = context.getString(R.string.result_code_801);
			break;

		case 802:
			sError = context.getString(R.string.result_code_802);
			break;
		case 901:
			sError = context.getString(R.string.result_code_901);
			break;
		case 902:
			sError = context.getString(R.string.result_code_902);
			break;
		// Any code outside the listed set, for example 0, 606 or 612, lands here and gets the
		// unknown-code text.
		default:
			sError = context.getString(R.string.result_code_unknow);
			break;
		}
		// The number is always appended. For 404 the result is the 404 resource text followed by "
		// Error code:404", with no space between the colon and the number.
		return sError + " Error code:" + nCode;
	}
}
