package com.jalmetec.mioshow;

/**
 * Broadcast actions of the message service that the main screen listens for.
 */
public class Globals {

	/** The count of new messages has changed. */
	public static final String MX_UPDATA_MESSAGE_NUMBER = "com.jalmetec.mioshow.intent.action.MX_UPDATA_MESSAGE_NUMBER";

	/** The count of new dynamics has changed. */
	public static final String MX_DYNAMIC_NUMBER = "com.jalmetec.mioshow.intent.action.MX_DYNAMIC_NUMBER";
}
