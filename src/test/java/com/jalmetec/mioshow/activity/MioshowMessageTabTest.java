/*
 * Drives the main screen's message tab against the server. Private and system messages are
 * produced through MioshowProtocalManager calls made with TestHost.ok. The tab is then opened on a
 * member's mioshow screen and read through its lists, buttons and toasts. Where a poll is needed,
 * MioshowService is started by hand, and its notifications are opened by handing their saved
 * Intents back to the running screen. The server is started and the phone prepared once for the
 * whole class, and every test registers accounts under names of its own.
 */
package com.jalmetec.mioshow.activity;

import static com.jalmetec.mioshow.TestHost.ok;
import static com.jalmetec.mioshow.TestHost.register;
import static com.jalmetec.mioshow.TestHost.startAsMember;
import static com.jalmetec.mioshow.TestHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.jalmetec.mioshow.Globals;
import com.jalmetec.mioshow.MioshowApplication;
import com.jalmetec.mioshow.R;
import com.jalmetec.mioshow.TestHost;
import com.jalmetec.mioshow.TestServer;
import com.jalmetec.mioshow.beans.QuickRegisterData;
import com.jalmetec.mioshow.beans.WallImg;
import com.jalmetec.mioshow.manager.MioshowProtocalManager;
import com.jalmetec.mioshow.services.MioshowService;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowToast;

/** The main screen's message tab: private conversations and system messages. */
@RunWith(RobolectricTestRunner.class)
public class MioshowMessageTabTest {

	/**
	 * The Robolectric application, fetched again before each test.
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

	private static MioshowProtocalManager mpm() {
		return MioshowProtocalManager.getInstance();
	}

	private void send(QuickRegisterData from, QuickRegisterData to, String text) throws Exception {
		// TestHost.ok runs the request and gives back its result; here only its success matters.
		ok(cb -> mpm().SendPrivateMessage(mApp, cb, from.getUser_id(), to.getUser_id(), text));
	}

	/** I forward a wall picture; the other account follows me, likes, comments on and forwards it. Gives my picture. */
	private String systemMessagesFrom(QuickRegisterData other, QuickRegisterData me) throws Exception {
		// My picture is a forward of the first wall picture, and its new id is read from the
		// WallImg the forward returns.
		String wallPicture = mApp.GetGetWallData().getPicture().get(0).getId();
		String mine = ((WallImg) ok(cb -> mpm().FoxWarPicture(mApp, cb, me.getUser_id(), wallPicture, "mine", "0"))).getId();
		// AddConcern takes the followed account first and the follower second, so the other
		// account follows me. This follow and the three actions after it give the four system
		// messages the tests wait for.
		ok(cb -> mpm().AddConcern(mApp, cb, me.getUser_id(), other.getUser_id(), null, null));
		ok(cb -> mpm().AddFavorite(mApp, cb, other.getUser_id(), mine, null, null));
		ok(cb -> mpm().AddComment(mApp, cb, other.getUser_id(), mine, null, "nice one", "0"));
		ok(cb -> mpm().FoxWarPicture(mApp, cb, other.getUser_id(), mine, "passing it on", "0"));
		return mine;
	}

	private static void confirm() {
		// Presses the positive button of the latest alert dialog, which is the confirmation each
		// delete asks for.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	private static Adapter rows(ListView list) {
		// The list's adapter is a HeaderViewListAdapter. Unwrapping it leaves only the data rows,
		// so header views are not counted or built.
		return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
	}

	@Test
	public void theMessageTabListsMyConversationsWithTheirUnreadCounts() throws Exception {
		QuickRegisterData me = register(mApp, "gina", "secret7");
		QuickRegisterData hal = register(mApp, "hal", "secret8");
		QuickRegisterData ivy = register(mApp, "ivy", "secret9");
		send(hal, me, "hi gina");
		send(ivy, me, "one");
		send(ivy, me, "two");
		mioshow m = startAsMember(mApp, me, "secret7").get();
		// Three private messages from two senders show as "3" on the message badge before the tab
		// is opened.
		assertEquals("3", ((TextView) m.findViewById(R.id.iv_new_messages_num)).getText().toString());

		m.findViewById(R.id.iv_messages).performClick();
		ListView list = m.findViewById(R.id.private_msg_list);
		// Two rows, one per sender, even though ivy sent two messages.
		waitFor(() -> list.getAdapter() != null && rows(list).getCount() == 2);
		assertEquals(View.VISIBLE, list.getVisibility());
		assertEquals(mApp.getString(R.string.private_message_title) + "(3)",
				((TextView) m.findViewById(R.id.private_msg_btn)).getText().toString());
		// Row 0 is the newest conversation, ivy's. It shows her last message "two" and the new
		// mark, with "2", her two messages, kept as the content view's tag.
		View newest = rows(list).getView(0, null, list);
		assertEquals("ivy", ((TextView) newest.findViewById(R.id.tv_nickname)).getText().toString());
		assertEquals("two", ((TextView) newest.findViewById(R.id.iv_message_content)).getText().toString());
		assertEquals(View.VISIBLE, newest.findViewById(R.id.new_msg_icon).getVisibility());
		assertEquals("2", newest.findViewById(R.id.iv_message_content).getTag());
	}

	@Test
	public void selectedConversationsAndThenAllAreDeleted() throws Exception {
		QuickRegisterData me = register(mApp, "jill", "secret10");
		QuickRegisterData kim = register(mApp, "kim", "secret11");
		QuickRegisterData lee = register(mApp, "lee", "secret12");
		send(kim, me, "from kim");
		send(lee, me, "from lee");
		mioshow m = startAsMember(mApp, me, "secret10").get();
		m.findViewById(R.id.iv_messages).performClick();
		ListView list = m.findViewById(R.id.private_msg_list);
		waitFor(() -> list.getAdapter() != null && rows(list).getCount() == 2);

		// onEditItemClick is called on the screen directly to enter the selection mode that the
		// delete buttons need.
		m.onEditItemClick();
		m.findViewById(R.id.del_private_msg_btn).performClick();
		// With nothing checked, the delete only shows a toast.
		assertEquals(mApp.getString(R.string.no_checked_pri_msg), ShadowToast.getTextOfLatestToast());
		// lee sent last, so row 0 is lee's conversation. Checking and deleting it leaves one row,
		// which the refresh must show to be kim's.
		rows(list).getView(0, null, list).findViewById(R.id.is_delete).performClick();
		m.findViewById(R.id.del_private_msg_btn).performClick();
		confirm();
		waitFor(() -> rows(list).getCount() == 1);
		m.findViewById(R.id.btn_update).performClick(); // the server's list again
		// The wait also needs the loading strip gone, so the count is read only after the server's
		// list has been loaded.
		waitFor(() -> rows(list).getCount() == 1 && m.findViewById(R.id.loading_private_msg_layout).getVisibility() == View.GONE);
		assertEquals("kim", ((TextView) rows(list).getView(0, null, list).findViewById(R.id.tv_nickname)).getText().toString());

		m.onEditItemClick();
		// Delete-all asks for the same confirmation, and afterwards the empty-list notice is
		// shown.
		m.findViewById(R.id.del_all_private_msg_btn).performClick();
		confirm();
		waitFor(() -> rows(list).getCount() == 0);
		assertEquals(View.VISIBLE, m.findViewById(R.id.no_private_msg).getVisibility());
	}

	@Test
	public void systemMessagesListTheOthersActionsAndOpenThePhotoAndTheUser() throws Exception {
		QuickRegisterData me = register(mApp, "mona", "secret13");
		QuickRegisterData ned = register(mApp, "ned", "secret14");
		// The screen opens before the system messages exist, so they must be fetched when the tab
		// is opened.
		mioshow m = startAsMember(mApp, me, "secret13").get();
		String mine = systemMessagesFrom(ned, me);
		m.findViewById(R.id.iv_messages).performClick();
		m.findViewById(R.id.system_msg_btn).performClick();
		ListView list = m.findViewById(R.id.system_msg_list);
		// Four rows, one for each action made in systemMessagesFrom.
		waitFor(() -> list.getAdapter() != null && rows(list).getCount() == 4);

		// newest first: forward, comment, like, follow; the follow has no picture, only the comment a reply
		View forward = rows(list).getView(0, null, list);
		View comment = rows(list).getView(1, null, list);
		View like = rows(list).getView(2, null, list);
		View follow = rows(list).getView(3, null, list);
		assertEquals("passing it on", ((TextView) forward.findViewById(R.id.iv_message_content)).getText().toString());
		assertEquals("nice one", ((TextView) comment.findViewById(R.id.iv_message_content)).getText().toString());
		assertEquals(View.VISIBLE, like.findViewById(R.id.pic_layout).getVisibility());
		assertEquals(View.GONE, follow.findViewById(R.id.pic_layout).getVisibility());
		assertEquals(View.VISIBLE, comment.findViewById(R.id.reply_btn).getVisibility());
		assertEquals(View.GONE, like.findViewById(R.id.reply_btn).getVisibility());

		// A picture click on the like row opens the detail of my picture; a nickname click on the
		// follow row opens ned's main page.
		like.findViewById(R.id.pic_layout).performClick();
		Intent photo = shadowOf(m).getNextStartedActivity();
		assertEquals(PhotoDetailActivity.class.getName(), photo.getComponent().getClassName());
		assertEquals(mine, photo.getStringExtra("com.jalmetec.mioshow.intent.extra.LOGIN_AND_REGISTER_PHOTO_ID"));
		follow.findViewById(R.id.tv_nickname).performClick();
		Intent user = shadowOf(m).getNextStartedActivity();
		assertEquals(UserMainPageActivity.class.getName(), user.getComponent().getClassName());
		assertEquals(ned.getUser_id(), user.getStringExtra("com.jalmetec.mioshow.intent.extra.USER_MAIN_PAGE_UID"));

		// once seen they are new no more, at the next poll too
		Robolectric.buildService(MioshowService.class).create().startCommand(0, 2);
		// startCommand with start id 2 runs another poll. The wait counts every
		// MX_UPDATA_MESSAGE_NUMBER broadcast recorded so far and goes on once there are two.
		waitFor(() -> shadowOf(mApp).getBroadcastIntents().stream()
				.filter(i -> Globals.MX_UPDATA_MESSAGE_NUMBER.equals(i.getAction())).count() == 2);
		// After the list has been seen, the new system message count is zero and the badge is
		// hidden.
		assertEquals(0, mApp.getnNewSysMsgNum());
		assertEquals(View.GONE, m.findViewById(R.id.iv_new_messages_num).getVisibility());

		// Only the comment row has a reply button, and the reply goes through the same comment
		// dialog as a new comment.
		comment.findViewById(R.id.reply_btn).performClick();
		Dialog reply = ShadowDialog.getLatestDialog();
		((EditText) reply.findViewById(R.id.et_comment_content)).setText("thanks");
		reply.findViewById(R.id.publish_btn).performClick();
		waitFor(() -> mApp.getString(R.string.reply_comment_succ).equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void systemMessagesAreDeletedOneSelectedAndAll() throws Exception {
		QuickRegisterData me = register(mApp, "olga", "secret15");
		QuickRegisterData pat = register(mApp, "pat", "secret16");
		mioshow m = startAsMember(mApp, me, "secret15").get();
		systemMessagesFrom(pat, me);
		m.findViewById(R.id.iv_messages).performClick();
		m.findViewById(R.id.system_msg_btn).performClick();
		ListView list = m.findViewById(R.id.system_msg_list);
		waitFor(() -> list.getAdapter() != null && rows(list).getCount() == 4);

		// The row's own delete button removes one message without selection mode, after
		// confirmation and with a success toast.
		rows(list).getView(0, null, list).findViewById(R.id.del_btn).performClick();
		confirm();
		waitFor(() -> rows(list).getCount() == 3);
		assertEquals(mApp.getString(R.string.del_sys_msg_succ), ShadowToast.getTextOfLatestToast());

		m.onEditItemClick();
		m.findViewById(R.id.del_system_msg_btn).performClick();
		// In selection mode, deleting with nothing checked only shows a toast.
		assertEquals(mApp.getString(R.string.no_checked_sys_msg), ShadowToast.getTextOfLatestToast());
		rows(list).getView(0, null, list).findViewById(R.id.is_delete).performClick();
		m.findViewById(R.id.del_system_msg_btn).performClick();
		confirm();
		waitFor(() -> rows(list).getCount() == 2);
		m.findViewById(R.id.btn_update).performClick(); // the server's list again
		// Refreshing from the server must still show two rows, so the deletes reached it; the
		// loading strip must be gone before the count counts.
		waitFor(() -> rows(list).getCount() == 2 && m.findViewById(R.id.loading_system_msg_layout).getVisibility() == View.GONE);

		m.onEditItemClick();
		m.findViewById(R.id.del_all_system_msg_btn).performClick();
		confirm();
		// After delete-all is confirmed the list is empty and the empty-list notice shows.
		waitFor(() -> rows(list).getCount() == 0);
		assertEquals(View.VISIBLE, m.findViewById(R.id.no_system_msg).getVisibility());
	}

	@Test
	public void theServicesNotificationsOpenTheMessageTabTheNewsAndTheRecommendedUsers() throws Exception {
		QuickRegisterData me = register(mApp, "quin", "secret17");
		QuickRegisterData ray = register(mApp, "ray", "secret18");
		QuickRegisterData sue = register(mApp, "sue", "secret25");
		// ray is followed by me and also sends me a message, which gives the message notification
		// opened below.
		ok(cb -> mpm().AddConcern(mApp, cb, ray.getUser_id(), me.getUser_id(), null, null));
		send(ray, me, "see my picture");
		// sue is in my phone's contacts, which the service hands to the server
		ok(cb -> mpm().PostAddressList(mApp, cb, sue.getUser_id(), "13800000025", null));
		// The contact is stored in the phone with spaces in its number. The recommendation checked
		// below shows that the service's upload still leads the server to sue.
		TestHost.contact("Sue", "138 0000 0025");
		// The controller is kept, not just the screen, so notification Intents can be delivered to
		// the running screen with newIntent.
		ActivityController<mioshow> controller = startAsMember(mApp, me, "secret17");
		mioshow m = controller.get();
		ShadowNotificationManager notifications = shadowOf((NotificationManager) mApp.getSystemService(Context.NOTIFICATION_SERVICE));

		// The message notification's saved Intent is delivered to the running screen, which must
		// open the message tab with its private list.
		controller.newIntent(shadowOf(notifications.getNotification(R.id.new_message_notification_id).contentIntent).getSavedIntent());
		ListView list = m.findViewById(R.id.private_msg_list);
		waitFor(() -> list.getAdapter() != null && rows(list).getCount() == 1);
		assertEquals(View.VISIBLE, m.findViewById(R.id.msg_layout).getVisibility());
		assertEquals(View.VISIBLE, list.getVisibility());

		// a picture of someone I follow, after I saw the news; the next poll tells of it
		String wallPicture = mApp.GetGetWallData().getPicture().get(0).getId();
		ok(cb -> mpm().FoxWarPicture(mApp, cb, ray.getUser_id(), wallPicture, "new from ray", "0"));
		Robolectric.buildService(MioshowService.class).create().startCommand(0, 2);
		waitFor(() -> notifications.getNotification(R.id.new_dynamic_notification_id) != null);
		// Delivering that notification's Intent switches the screen to the news tab, sets the news
		// title and hides the message layout.
		controller.newIntent(shadowOf(notifications.getNotification(R.id.new_dynamic_notification_id).contentIntent).getSavedIntent());
		assertEquals(View.GONE, m.findViewById(R.id.msg_layout).getVisibility());
		assertEquals(mApp.getString(R.string.title_news), ((TextView) m.findViewById(R.id.tv_title)).getText().toString());
		assertEquals(View.VISIBLE, m.findViewById(R.id.lv_news).getVisibility());

		Notification recommendation = notifications.getNotification(R.id.recommend_user_notification_id);
		// The recommendation notification's ticker names sue, and its saved Intent opens
		// PushRecommendActivity.
		assertTrue(recommendation.tickerText.toString().contains("sue"));
		Intent recommend = shadowOf(recommendation.contentIntent).getSavedIntent();
		assertEquals(PushRecommendActivity.class.getName(), recommend.getComponent().getClassName());
		PushRecommendActivity pushed = Robolectric.buildActivity(PushRecommendActivity.class, recommend).setup().get();
		ListView users = pushed.findViewById(R.id.list);
		// One recommended user, the account matched through the contact.
		waitFor(() -> users.getAdapter() != null && rows(users).getCount() == 1);
		// and I follow her from there
		rows(users).getView(0, null, users).findViewById(R.id.btn_concern_status).performClick();
		// The follow is checked through the activity's item rather than the button: its
		// is_concerned value turns "1".
		waitFor(() -> "1".equals(pushed.getItemByIndex(0).getIs_concerned()));
	}
}
