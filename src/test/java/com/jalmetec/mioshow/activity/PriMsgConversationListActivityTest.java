/*
 * Tests the private-message conversation screen as reached from the main screen's message tab,
 * with the TestServer started once and storage prepared once for the whole class. Each test
 * registers two accounts and has one send the other a message through the app's own
 * SendPrivateMessage. It then logs in as the receiver, taps the only conversation on the tab, and
 * builds PriMsgConversationListActivity from the intent the tab started for a result. One test
 * reads and answers the message, checking that the unread badge clears and that replies are capped
 * at 140 characters. The other deletes the conversation with the blacklist choice and checks that
 * the sender's next message is refused.
 */
package com.jalmetec.mioshow.activity;

import static com.jalmetec.mioshow.TestHost.register;
import static com.jalmetec.mioshow.TestHost.startAsMember;
import static com.jalmetec.mioshow.TestHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.jalmetec.mioshow.MioshowApplication;
import com.jalmetec.mioshow.R;
import com.jalmetec.mioshow.TestHost;
import com.jalmetec.mioshow.TestServer;
import com.jalmetec.mioshow.beans.QuickRegisterData;
import com.jalmetec.mioshow.interfaces.ICallBack;
import com.jalmetec.mioshow.manager.MioshowProtocalManager;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** A conversation opened from the message tab: reading, replying, deleting. */
@RunWith(RobolectricTestRunner.class)
public class PriMsgConversationListActivityTest {

	/**
	 * Set before each test from the current Robolectric application.
	 */
	private MioshowApplication mApp;

	@BeforeClass
	public static void setUpHost() {
		TestServer.start();
		TestHost.prepare();
	}

	@Before
	public void setUp() {
		mApp = (MioshowApplication) RuntimeEnvironment.getApplication();
	}

	/** Sends through the app's own request as the other account; gives errno. */
	private String send(QuickRegisterData from, QuickRegisterData to, String text) throws Exception {
		// The callback writes into a one-element array because a lambda may only capture
		// effectively final locals; the test polls until errno arrives, and "0" counts as success
		// below.
		String[] errno = new String[1];
		ICallBack callBack = map -> errno[0] = (String) map.get("errno");
		MioshowProtocalManager.getInstance().SendPrivateMessage(mApp, callBack, from.getUser_id(), to.getUser_id(), text);
		waitFor(() -> errno[0] != null);
		return errno[0];
	}

	/**
	 * Both lists carry header views, so rows are read from the wrapped adapter, whose positions
	 * start at the first data row.
	 */
	private static Adapter rows(ListView list) {
		return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
	}

	/** The member's message tab, and a tap on the only conversation there. */
	private ShadowActivity.IntentForResult openConversation(mioshow m) throws Exception {
		m.findViewById(R.id.iv_messages).performClick();
		ListView list = m.findViewById(R.id.private_msg_list);
		// Waits until the adapter is set and holds exactly one conversation before tapping it.
		waitFor(() -> list.getAdapter() != null && rows(list).getCount() == 1);
		list.performItemClick(rows(list).getView(0, null, list), 0, 0);
		// The tab starts the conversation for a result, so both the intent and its request code
		// are recorded.
		return shadowOf(m).getNextStartedActivityForResult();
	}

	private PriMsgConversationListActivity loaded(Intent intent) throws Exception {
		PriMsgConversationListActivity a = Robolectric.buildActivity(PriMsgConversationListActivity.class, intent).setup().get();
		// An enabled reply button is taken as the sign that the conversation has loaded.
		waitFor(() -> a.findViewById(R.id.btn_reply).isEnabled());
		return a;
	}

	@Test
	public void aConversationIsReadAndAnswered() throws Exception {
		QuickRegisterData me = register(mApp, "uma", "secret19");
		QuickRegisterData sam = register(mApp, "sam", "secret20");
		assertEquals("0", send(sam, me, "hello uma"));
		mioshow m = startAsMember(mApp, me, "secret19").get();
		ShadowActivity.IntentForResult opened = openConversation(m);
		// The tab uses request code 8 for the conversation.
		assertEquals(8, opened.requestCode);
		// reading it clears its unread count on the tab and the badge
		assertEquals(mApp.getString(R.string.private_message_title), ((TextView) m.findViewById(R.id.private_msg_btn)).getText().toString());
		assertEquals(View.GONE, m.findViewById(R.id.iv_new_messages_num).getVisibility());

		PriMsgConversationListActivity a = loaded(opened.intent);
		assertEquals("sam", ((TextView) a.findViewById(R.id.tv_user_nickname)).getText().toString());
		ListView list = a.findViewById(R.id.conversation_list);
		assertEquals(1, rows(list).getCount());
		assertEquals("hello uma", ((TextView) rows(list).getView(0, null, list).findViewById(R.id.tv_content)).getText().toString());

		a.findViewById(R.id.btn_reply).performClick();
		Dialog reply = ShadowDialog.getLatestDialog();
		((EditText) reply.findViewById(R.id.et_comment_content)).setText("x".repeat(141));
		assertFalse(reply.findViewById(R.id.publish_btn).isEnabled()); // a reply holds 140 at most
		((EditText) reply.findViewById(R.id.et_comment_content)).setText("hi sam");
		reply.findViewById(R.id.publish_btn).performClick();
		// The sent reply shows up as a second row under the received message.
		waitFor(() -> rows(list).getCount() == 2);
		assertEquals(mApp.getString(R.string.send_pri_msg_succ), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void deletingAConversationWithTheBlacklistChoiceBlocksTheSender() throws Exception {
		QuickRegisterData me = register(mApp, "vic", "secret21");
		QuickRegisterData tom = register(mApp, "tom", "secret22");
		assertEquals("0", send(tom, me, "buy now"));
		mioshow m = startAsMember(mApp, me, "secret21").get();
		ShadowActivity.IntentForResult opened = openConversation(m);
		PriMsgConversationListActivity a = loaded(opened.intent);

		a.findViewById(R.id.btn_del).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Item 1 of the delete dialog is the blacklist choice; confirming deletes the conversation
		// and finishes with RESULT_OK.
		shadowOf(dialog).clickOnItem(1);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(a::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());

		// Robolectric does not deliver results back on its own, so the finished screen's result is
		// handed to the main screen, which then drops the conversation.
		shadowOf(m).receiveResult(opened.intent, Activity.RESULT_OK, shadowOf(a).getResultIntent());
		assertEquals(0, rows(m.findViewById(R.id.private_msg_list)).getCount());
		// Any errno other than "0" shows the server now refuses tom's messages to vic.
		assertNotEquals("0", send(tom, me, "buy now!"));
	}
}
