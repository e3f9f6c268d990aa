/*
 * Drives the hot wall and the news feed end to end against the server started once for the class.
 * Each test reaches the mioshow screen in one of two ways: as a guest through Main, or as a member
 * through TestHost.startAsMember. It then clicks on that screen and checks the result through the
 * application's shared state, which is GetGetWallData for the wall and getNewsLst(0) for the feed.
 * Accounts, forwards and follows are made through Pictures and MioshowProtocalManager before the
 * screen opens, so the feed already holds the items a test looks for. Server replies arrive
 * asynchronously, which is why almost every check after a click sits in waitFor.
 */
package com.jalmetec.mioshow.activity;

import static com.jalmetec.mioshow.TestHost.next;
import static com.jalmetec.mioshow.TestHost.request;
import static com.jalmetec.mioshow.TestHost.scrollToEnd;
import static com.jalmetec.mioshow.TestHost.startAsMember;
import static com.jalmetec.mioshow.TestHost.waitFor;
import static com.jalmetec.mioshow.activity.Pictures.app;
import static com.jalmetec.mioshow.activity.Pictures.PASSWORD;
import static com.jalmetec.mioshow.activity.Pictures.user;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.jalmetec.mioshow.R;
import com.jalmetec.mioshow.TestHost;
import com.jalmetec.mioshow.TestServer;
import com.jalmetec.mioshow.beans.DynamicPicture;
import com.jalmetec.mioshow.beans.GetWallData;
import com.jalmetec.mioshow.beans.QuickRegisterData;
import com.jalmetec.mioshow.manager.MioshowProtocalManager;

import java.io.File;
import java.time.Duration;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HotWallAndFeedTest {

    /**
     * Runs once before any test in the class, so all tests talk to the same server.
     */
    @BeforeClass
    public static void setUpServer() {
        TestServer.start();
    }

    /** The phone's storage, mounted again for each test (Robolectric resets its state after one). */
    @Before
    public void setUpPhone() {
        TestHost.prepare();
    }

    @Test
    public void aGuestBrowsesAndRefreshesTheHotWallAndOpensAPhoto() throws Exception {
        // setup() drives Main through create, start and resume. Main is expected to finish itself
        // once it has chosen the next screen, and the wait blocks until then.
        Main main = Robolectric.buildActivity(Main.class).setup().get();
        waitFor(main::isFinishing);
        mioshow m = next(main, mioshow.class);
        GridView wall = m.findViewById(R.id.gv_today_hot);
        assertEquals(View.VISIBLE, wall.getVisibility());
        assertEquals(View.VISIBLE, m.findViewById(R.id.log_reg_layout).getVisibility());
        // Kept by reference so the refresh below can be detected as the application storing a new
        // wall object.
        GetWallData first = app().GetGetWallData();
        // At least three tiles, as MainTest also expects; forwards from other tests can add more,
        // so no exact count is fixed here.
        assertTrue(wall.getAdapter().getCount() >= 3);

        m.findViewById(R.id.btn_update).performClick();
        // This compares identity, not content, so it stops once any new wall object is stored,
        // even one holding the same pictures.
        waitFor(() -> app().GetGetWallData() != first);
        // After the refresh the grid's adapter follows the new list, one tile per picture.
        assertEquals(app().GetGetWallData().getPicture().size(), wall.getAdapter().getCount());

        // Pictures.onWall gives the demo picture's index on the wall, which serves both as the
        // adapter position for getView and as the position passed to the click.
        int position = Pictures.onWall(Pictures.DEMO_PICTURE);
        View tile = wall.getAdapter().getView(position, null, wall);
        // The click is made only after the picture's file, named by its id with a .jpg ending,
        // exists under the zoomin folder.
        waitFor(() -> new File("/sdcard/.mioshow/zoomin/" + Pictures.DEMO_PICTURE + ".jpg").exists());
        wall.performItemClick(tile, position, 0);
        // Robolectric only records the started Intent here; the test reads it and builds the
        // detail screen from it by hand below.
        Intent detail = shadowOf(m).getNextStartedActivity();
        assertEquals(PhotoDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The photo id travels as a string extra under this key, and the detail screen is built
        // from this very Intent.
        assertEquals(Pictures.DEMO_PICTURE, detail.getStringExtra("com.jalmetec.mioshow.intent.extra.LOGIN_AND_REGISTER_PHOTO_ID"));
        // a guest sees the photo with the login strip in place of the actions
        PhotoDetailActivity shown = Pictures.shown(Robolectric.buildActivity(PhotoDetailActivity.class, detail).setup().get());
        assertEquals(View.VISIBLE, shown.findViewById(R.id.log_reg_layout).getVisibility());
    }

    @Test
    public void aMemberOpensTheHotWallFromTheBottomBar() throws Exception {
        // The String overload of startAsMember returns the screen itself. The overload taking a
        // QuickRegisterData returns a controller, which the other tests unwrap with get().
        mioshow m = startAsMember(app(), "walker", PASSWORD);
        GridView wall = m.findViewById(R.id.gv_today_hot);
        // A member's screen hides the login strip that the guest test finds visible.
        assertEquals(View.GONE, m.findViewById(R.id.log_reg_layout).getVisibility());
        // The bottom bar's hot-wall button shows the grid again, listing the application's current
        // wall data.
        m.findViewById(R.id.iv_mioshow).performClick();
        assertEquals(View.VISIBLE, wall.getVisibility());
        assertEquals(app().GetGetWallData().getPicture().size(), wall.getAdapter().getCount());
    }

    @Test
    public void theNewsFeedShowsFollowedUsersPhotosAndLoadsMore() throws Exception {
        QuickRegisterData poster = user("poster");
        // Twelve forwards of the same demo picture, described "forward 0" to "forward 11", so the
        // first page and the next page can be told apart by their text.
        for (int i = 0; i < 12; i++) {
            Pictures.forward(poster, Pictures.DEMO_PICTURE, "forward " + i);
        }
        QuickRegisterData reader = user("reader");
        // AddConcern takes the followed account first and the follower second. So here the reader
        // follows the poster, and the reader's feed carries the poster's forwards.
        request(cb -> MioshowProtocalManager.getInstance().AddConcern(app(), cb, poster.getUser_id(), reader.getUser_id(), null, null));

        mioshow m = startAsMember(app(), reader, PASSWORD).get();
        ListView news = m.findViewById(R.id.lv_news);
        // The first page holds ten items, newest first. With twelve forwards, item 0 is "forward
        // 11" and two are left for the next page.
        waitFor(() -> news.getVisibility() == View.VISIBLE && app().getNewsLst(0).size() == 10);
        assertEquals("forward 11", app().getNewsLst(0).get(0).getDescription());

        // Scrolling to the last row asks for more. The two older forwards are appended, so index
        // 11 ends up as the oldest, "forward 0".
        scrollToEnd(news);
        waitFor(() -> app().getNewsLst(0).size() == 12);
        assertEquals("forward 0", app().getNewsLst(0).get(11).getDescription());
    }

    /** The feed's row of the item with this forward id, as the list draws it. */
    private static View row(ListView news, String forwardId) {
        // Searches getNewsLst(0) for the forward id and builds a fresh row for that index with no
        // view to reuse, so each call reflects the item's current state. An id missing from the
        // feed fails the test with an AssertionError naming it.
        for (int i = 0; i < app().getNewsLst(0).size(); i++) {
            if (forwardId.equals(app().getNewsLst(0).get(i).getForward_id())) {
                return news.getAdapter().getView(i, null, news);
            }
        }
        throw new AssertionError("no item " + forwardId);
    }

    private static DynamicPicture item(String forwardId) {
        // Gives null instead of failing when the id is not in the feed. This lets waitFor
        // conditions poll for an item to appear or, after a delete, to disappear.
        return app().getNewsLst(0).stream().filter(p -> forwardId.equals(p.getForward_id())).findFirst().orElse(null);
    }

    /** The comment under a feed row whose text holds the given words. */
    private static View comment(View row, String words) {
        // The comment list is a LinearLayout filled with child views, so its children are searched
        // directly instead of through an adapter. The first child whose text contains the words
        // wins.
        LinearLayout comments = row.findViewById(R.id.lv_comment_list);
        for (int i = 0; i < comments.getChildCount(); i++) {
            if (((TextView) comments.getChildAt(i).findViewById(R.id.iv_comment)).getText().toString().contains(words)) {
                return comments.getChildAt(i);
            }
        }
        throw new AssertionError("no comment " + words);
    }

    @Test
    public void aMemberLikesCommentsAndDeletesTheirPhotoFromTheFeed() throws Exception {
        QuickRegisterData me = user("browser");
        String mine = Pictures.forward(me, Pictures.DEMO_PICTURE, "mine now");
        QuickRegisterData friend = user("sharer");
        String shared = Pictures.forward(friend, mine, "passed on");
        request(cb -> MioshowProtocalManager.getInstance().AddConcern(app(), cb, friend.getUser_id(), me.getUser_id(), null, null));
        mioshow m = startAsMember(app(), me, PASSWORD).get();
        ListView news = m.findViewById(R.id.lv_news);
        waitFor(() -> item(mine) != null && item(shared) != null);
        // The friend's single forward of my item shows as a forward count of "1" on my row.
        assertEquals("1", ((TextView) row(news, mine).findViewById(R.id.forward_num)).getText().toString());
        // The clicks below run only after the file at Pictures.ZOOMOUT exists.
        waitFor(() -> new File(Pictures.ZOOMOUT).exists());

        row(news, mine).findViewById(R.id.btn_like).performClick();
        // The like is checked through the feed item the application holds, not through the row.
        // Its praise count reads "1" while its is_praise value reads "0".
        waitFor(() -> "1".equals(item(mine).getPraise_number()));
        assertEquals("0", item(mine).getIs_praise());

        row(news, mine).findViewById(R.id.btn_comment).performClick();
        // The comment box is the most recently shown Dialog, and its text field is filled before
        // publishing.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_comment_content)).setText("from the feed");
        dialog.findViewById(R.id.publish_btn).performClick();
        waitFor(() -> app().getString(R.string.publish_comment_succ).equals(ShadowToast.getTextOfLatestToast()));
        // Success is checked twice: first by the toast, then by the comment count on the feed
        // item.
        waitFor(() -> "1".equals(item(mine).getComment_number()));
        // the item's comments open under it
        row(news, mine).findViewById(R.id.view_comments_layout).performClick();
        // row() builds a new view, so the visible list here comes from state kept for the item
        // outside the clicked view.
        LinearLayout comments = row(news, mine).findViewById(R.id.lv_comment_list);
        assertEquals(View.VISIBLE, comments.getVisibility());
        assertEquals(1, comments.getChildCount());

        // a reply names whom it answers, after a refresh too
        comment(row(news, mine), "from the feed").findViewById(R.id.btn_reply).performClick();
        dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_comment_content)).setText("agreed");
        dialog.findViewById(R.id.publish_btn).performClick();
        waitFor(() -> app().getString(R.string.reply_comment_succ).equals(ShadowToast.getTextOfLatestToast()));
        // Kept by reference, so the wait below ends once the refresh has stored a new object for
        // my item.
        DynamicPicture before = item(mine);
        m.findViewById(R.id.btn_update).performClick();
        waitFor(() -> item(mine) != null && item(mine) != before);
        row(news, mine).findViewById(R.id.view_comments_layout).performClick();
        String reply = ((TextView) comment(row(news, mine), "agreed").findViewById(R.id.iv_comment)).getText().toString();
        // Worked example: the comment and its reply are both by the account user("browser") made.
        // The text therefore reads that name, the reply string, the name again, and then ":
        // agreed".
        assertEquals("browser" + app().getString(R.string.reply) + "browser: agreed", reply);

        // a delete the server refuses gives the button back
        String replyId = app().getNewsCommentDataByPicID(mine).GetCommentList().stream()
                .filter(c -> "agreed".equals(c.getContent())).findFirst().get().getComment_id();
        // The reply is first deleted straight through MioshowProtocalManager. The screen's own
        // delete of the same id then goes to the server afterwards and is refused.
        TestHost.ok(cb -> MioshowProtocalManager.getInstance().DeleteComment(app(), cb, replyId, mine, "0", replyId));
        comment(row(news, mine), "agreed").findViewById(R.id.btn_del).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The toast joins the text for result code 604 with " Error code:604". After it, the row's
        // delete button must be enabled again.
        waitFor(() -> (app().getString(R.string.result_code_604) + " Error code:604").equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(comment(row(news, mine), "agreed").findViewById(R.id.btn_del).isEnabled());

        View pressed = row(news, mine);
        // On my own item the forward button carries the delete label, which is checked before it
        // is pressed.
        Button delete = pressed.findViewById(R.id.btn_forward);
        assertEquals(app().getString(R.string.photo_item_delete), delete.getText().toString());
        delete.performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The delete is confirmed in the alert dialog, and the wait ends when the item has left
        // getNewsLst(0).
        waitFor(() -> item(mine) == null);
        // the pressed row, bound again to a photo that may be forwarded, can forward it
        assertTrue(news.getAdapter().getView(app().getNewsLst(0).indexOf(item(shared)), pressed, news)
                .findViewById(R.id.btn_forward).isEnabled());
    }

    @Test
    public void aPhotoOpenedFromTheFeedBringsItsLikeAndCommentsBack() throws Exception {
        QuickRegisterData me = user("returner");
        String mine = Pictures.forward(me, Pictures.DEMO_PICTURE, "round trip");
        mioshow m = startAsMember(app(), me, PASSWORD).get();
        ListView news = m.findViewById(R.id.lv_news);
        waitFor(() -> item(mine) != null);
        row(news, mine);
        waitFor(() -> new File(Pictures.ZOOMOUT).exists());

        // a long press zooms the photo, and lifting the finger opens nothing more
        View photo = TestHost.row(news, app().getNewsLst(0).indexOf(item(mine))).findViewById(R.id.photo);
        // The press lands at time 0, and the main looper is advanced one second before the finger
        // lifts at 1000 ms. That second is longer than the platform's long-press timeout.
        photo.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        photo.dispatchTouchEvent(MotionEvent.obtain(0, 1000, MotionEvent.ACTION_UP, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idle();
        // Exactly one screen was started, the zoom view from the long press. The null check shows
        // that lifting the finger did not also count as a click.
        assertEquals(ZoomActivity.class.getName(), shadowOf(m).getNextStartedActivity().getComponent().getClassName());
        assertNull(shadowOf(m).getNextStartedActivity());

        row(news, mine).findViewById(R.id.photo).performClick();
        // A plain click on the photo starts the detail screen for a result. That Intent is used
        // both to build the detail screen and to hand its result back.
        Intent opened = shadowOf(m).getNextStartedActivityForResult().intent;
        PhotoDetailActivity detail = Pictures.shown(Robolectric.buildActivity(PhotoDetailActivity.class, opened).setup().get());
        detail.findViewById(R.id.btn_like).performClick();
        waitFor(() -> "1".equals(((TextView) detail.findViewById(R.id.favorite_num)).getText().toString()));
        detail.findViewById(R.id.btn_comment).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_comment_content)).setText("said in the detail");
        dialog.findViewById(R.id.publish_btn).performClick();
        waitFor(() -> app().getString(R.string.publish_comment_succ).equals(ShadowToast.getTextOfLatestToast()));
        detail.findViewById(R.id.btn_back).performClick();

        // receiveResult feeds the detail screen's result code and Intent to the feed screen as a
        // returning activity result. No refresh is pressed, so the like and comment must reach my
        // item through that result.
        shadowOf(m).receiveResult(opened, shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
        assertEquals("1", item(mine).getPraise_number());
        assertEquals("0", item(mine).getIs_praise());
        waitFor(() -> "1".equals(item(mine).getComment_number()));
    }
}
