/*
 * Robolectric tests of writing a new private message: picking the receiver among my fans through
 * ChooseFansActivity, putting in faces as bracketed codes, and the 140-character counter. The main
 * test registers three users and links two of them to me. It then opens the composer from the
 * messages tab, passes the chooser's result by hand with receiveResult, sends, and reads the
 * message back from the receiver's inbox through the protocol manager. The other two tests build
 * the composer alone and check only the text it holds and how the counter and send button react.
 */
package com.jalmetec.mioshow.activity;

import static com.jalmetec.mioshow.TestHost.ok;
import static com.jalmetec.mioshow.TestHost.register;
import static com.jalmetec.mioshow.TestHost.startAsMember;
import static com.jalmetec.mioshow.TestHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.jalmetec.mioshow.MioshowApplication;
import com.jalmetec.mioshow.R;
import com.jalmetec.mioshow.TestHost;
import com.jalmetec.mioshow.TestServer;
import com.jalmetec.mioshow.Views.ImageEditText;
import com.jalmetec.mioshow.beans.GetMessageData;
import com.jalmetec.mioshow.beans.QuickRegisterData;
import com.jalmetec.mioshow.manager.MioshowProtocalManager;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** A new private message: the receiver chosen among my fans, faces, the 140-character rule. */
@RunWith(RobolectricTestRunner.class)
public class NewAPriMsgActivityTest {

	/**
	 * Fetched again before each test, while the server and TestHost.prepare are set up only once
	 * for the class.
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

	/**
	 * Returns the row adapter behind a ListView, unwrapping HeaderViewListAdapter, which a list
	 * uses once it has header or footer views, so counts and row views leave those out.
	 */
	private static Adapter rows(ListView list) {
		Adapter adapter = list.getAdapter();
		return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
	}

	private static void type(ImageEditText content, String text) {
		content.setText(text);
		// Moves the cursor to the end, so a face chosen next goes after the typed text.
		content.setSelection(content.length());
	}

	private static void chooseFace(NewAPriMsgActivity a, int position) {
		a.findViewById(R.id.iv_choose_face).performClick();
		GridView faces = a.findViewById(R.id.face_icons);
		faces.performItemClick(faces.getAdapter().getView(position, null, faces), position, position);
	}

	private static String limit(NewAPriMsgActivity a) {
		return ((TextView) a.findViewById(R.id.length_limit)).getText().toString();
	}

	@Test
	public void aMessageWithAFaceGoesToTheFanIChose() throws Exception {
		QuickRegisterData me = register(mApp, "xena", "secret23");
		QuickRegisterData wes = register(mApp, "wes", "secret24");
		QuickRegisterData yan = register(mApp, "yan", "secret26");
		for (QuickRegisterData fan : new QuickRegisterData[] {wes, yan}) {
			// Links each of wes and yan to me, giving the two rows the chooser later waits for.
			ok(cb -> MioshowProtocalManager.getInstance().AddConcern(mApp, cb, me.getUser_id(), fan.getUser_id(), null, null));
		}
		mioshow m = startAsMember(mApp, me, "secret23").get();
		m.findViewById(R.id.iv_messages).performClick();
		m.findViewById(R.id.btn_new_message).performClick();
		NewAPriMsgActivity a = Robolectric.buildActivity(NewAPriMsgActivity.class, shadowOf(m).getNextStartedActivity()).setup().get();
		ImageEditText content = a.findViewById(R.id.et_content);
		type(content, "hello wes ");
		a.findViewById(R.id.btn_send).performClick();
		// Sending before a receiver is chosen only shows the no-receiver toast.
		assertEquals(mApp.getString(R.string.send_pri_msg_no_recevier), ShadowToast.getTextOfLatestToast());

		a.findViewById(R.id.choose_fans).performClick();
		ShadowActivity.IntentForResult choose = shadowOf(a).getNextStartedActivityForResult();
		ChooseFansActivity c = Robolectric.buildActivity(ChooseFansActivity.class, choose.intent).setup().get();
		ListView fans = c.findViewById(R.id.fans_list);
		waitFor(() -> fans.getAdapter() != null && rows(fans).getCount() == 2);
		EditText key = c.findViewById(R.id.key_for_search);
		key.setText("w");
		key.setText("");
		// Typing and then clearing the key leaves search disabled, since it needs a non-empty key.
		assertFalse(c.findViewById(R.id.search_btn).isEnabled());
		key.setText("we");
		c.findViewById(R.id.search_btn).performClick();
		// Searching "we" narrows the two fans to wes, and the button is enabled again once the
		// search is done.
		waitFor(() -> rows(fans).getCount() == 1 && c.findViewById(R.id.search_btn).isEnabled());
		fans.performItemClick(rows(fans).getView(0, null, fans), 0, 0);
		// The chooser's result code and intent are handed to the composer, which fills in the
		// receiver's nickname.
		shadowOf(a).receiveResult(choose.intent, shadowOf(c).getResultCode(), shadowOf(c).getResultIntent());
		assertEquals("wes", ((TextView) a.findViewById(R.id.tv_receiver_nickname)).getText().toString());

		chooseFace(a, 3);
		// Face 3 is stored in the text as the code [I:0:3].
		assertEquals("hello wes [I:0:3]", content.GetContentText());
		// The counter counts the code's characters: "hello wes " is 10 plus 7 for [I:0:3], 17 in
		// all, leaving 123.
		assertEquals((140 - 17) + "/140", limit(a));
		a.findViewById(R.id.btn_send).performClick();
		waitFor(a::isFinishing);
		assertEquals(mApp.getString(R.string.send_pri_msg_succ), ShadowToast.getTextOfLatestToast());

		GetMessageData got = (GetMessageData) ok(cb -> MioshowProtocalManager.getInstance().GetPrivateMessage(mApp, cb,
				wes.getUser_id(), null, "10", "480", "800", null, ""));
		// The receiver's first message holds exactly what was typed, face code included.
		assertEquals("hello wes [I:0:3]", got.getUser().get(0).getContent());
	}

	@Test
	public void semicolonsAndEntityLikeTextAreSentAsTyped() {
		NewAPriMsgActivity a = Robolectric.buildActivity(NewAPriMsgActivity.class).setup().get();
		ImageEditText content = a.findViewById(R.id.et_content);
		type(content, "see you; 8:00 &lt ok");
		// Semicolons and entity-like text come back from GetContentText unchanged.
		assertEquals("see you; 8:00 &lt ok", content.GetContentText());
	}

	@Test
	public void theTextStaysWithinOneHundredFortyCharacters() {
		NewAPriMsgActivity a = Robolectric.buildActivity(NewAPriMsgActivity.class).setup().get();
		ImageEditText content = a.findViewById(R.id.et_content);
		assertEquals("140/140", limit(a)); // as it opens
		type(content, "   ");
		// Whitespace only keeps send disabled and leaves the counter at 140.
		assertFalse(a.findViewById(R.id.btn_send).isEnabled());
		assertEquals("140/140", limit(a));

		// a face that would end past 140 is not put in, and its grid stays open
		type(content, "x".repeat(134));
		chooseFace(a, 3);
		assertEquals(134, content.GetContentText().length());
		assertEquals(View.VISIBLE, a.findViewById(R.id.face_selector_layout).getVisibility());
		type(content, "x".repeat(133));
		chooseFace(a, 3);
		assertEquals("0/140", limit(a));
	}
}
