/*
 * Drives the photo detail screen end to end under Robolectric against the TestServer started once
 * for the class, with storage prepared again before each test. Each test first makes accounts,
 * comments, likes and forwards through the app's own protocol manager, directly or through the
 * Pictures helpers. It then opens PhotoDetailActivity, either by tapping the hot wall or from an
 * intent carrying a forward id, and waits for the asynchronous load before clicking anything. The
 * tests cover the photographer and comments, publishing, replying and deleting comments, a delete
 * the server refuses, likes with the who-liked and who-forwarded lists, saving the picture to the
 * card, and deleting one's own photo. Assertions read both the views and the comment list held on
 * the application object, which the screen fills as answers arrive.
 */
package com.jalmetec.mioshow.activity;

import static com.jalmetec.mioshow.TestHost.request;
import static com.jalmetec.mioshow.TestHost.row;
import static com.jalmetec.mioshow.TestHost.startAsMember;
import static com.jalmetec.mioshow.TestHost.waitFor;
import static com.jalmetec.mioshow.activity.Pictures.DEMO_PICTURE;
import static com.jalmetec.mioshow.activity.Pictures.ZOOMOUT;
import static com.jalmetec.mioshow.activity.Pictures.app;
import static com.jalmetec.mioshow.activity.Pictures.PASSWORD;
import static com.jalmetec.mioshow.activity.Pictures.user;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalmetec.mioshow.R;
import com.jalmetec.mioshow.TestHost;
import com.jalmetec.mioshow.TestServer;
import com.jalmetec.mioshow.beans.QuickRegisterData;
import com.jalmetec.mioshow.manager.MioshowProtocalManager;

import com.jalmetec.mioshow.beans.Comment;

import java.io.File;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PhotoDetailActivityTest {

    /**
     * Runs once before any test, so every test reaches the same server through the app's
     * networking code.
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

    /**
     * Another account comments on the demo picture before anything opens, so the detail screen has
     * a comment to list once it loads.
     */
    @Test
    public void aWallPhotoShowsItsPhotographerAndCommentsAndOpensFullSize() throws Exception {
        QuickRegisterData critic = user("critic");
        request(cb -> MioshowProtocalManager.getInstance().AddComment(app(), cb, critic.getUser_id(), DEMO_PICTURE, null, "lovely light", "0"));
        mioshow m = startAsMember(app(), "viewer", PASSWORD);
        // Switches the main screen to the tab holding the gv_today_hot grid, where the demo
        // picture sits.
        m.findViewById(R.id.iv_mioshow).performClick();
        GridView wall = m.findViewById(R.id.gv_today_hot);
        // onWall walks the wall data kept by the application until it meets this id; get throws
        // IndexOutOfBoundsException if the picture is not there.
        int position = Pictures.onWall(DEMO_PICTURE);
        String tile = "/sdcard/.mioshow/zoomin/" + DEMO_PICTURE + ".jpg";
        // Building the tile view once starts its download into the zoomin cache, and the test
        // waits for that file before it clicks.
        wall.getAdapter().getView(position, null, wall);
        waitFor(() -> new File(tile).exists());
        // The click hands over a freshly built view for the same position, and the screen answers
        // by starting the detail activity.
        wall.performItemClick(wall.getAdapter().getView(position, null, wall), position, 0);

        // Robolectric only records the started intent, so the test builds the detail screen from
        // it; shown then waits for a visible comment list and a 320-wide bitmap.
        Intent opened = shadowOf(m).getNextStartedActivity();
        PhotoDetailActivity detail = Pictures.shown(Robolectric.buildActivity(PhotoDetailActivity.class, opened).setup().get());
        // The comment list lives on the application and fills asynchronously, so it is polled
        // before the assertions read it.
        waitFor(() -> app().getPicDetCommentList().size() > 0);
        // The nickname shown is the demo picture's photographer, not the commenter, whose nickname
        // comes with the comment itself.
        assertEquals("秀秀", ((TextView) detail.findViewById(R.id.tv_nickname)).getText().toString());
        assertEquals("lovely light", app().getPicDetCommentList().get(0).getContent());
        assertEquals("critic", app().getPicDetCommentList().get(0).getNickname());

        // A long press on the photo starts ZoomActivity, whose zoom view must end up holding a
        // drawable.
        detail.findViewById(R.id.photo).performLongClick();
        Intent zoom = shadowOf(detail).getNextStartedActivity();
        assertEquals(ZoomActivity.class.getName(), zoom.getComponent().getClassName());
        ZoomActivity z = Robolectric.buildActivity(ZoomActivity.class, zoom).setup().get();
        assertNotNull(((ImageView) z.findViewById(R.id.zoomView)).getDrawable());
    }

    /** The row of the comment list that shows the comment with this text. */
    private static View commentRow(PhotoDetailActivity detail, String content) {
        ListView list = detail.findViewById(R.id.photo_detail_list);
        // Finds the comment's index in the application's list and builds the row at that index
        // from the wrapped adapter, skipping the header views that shift HeaderViewListAdapter
        // positions.
        for (int i = 0; i < app().getPicDetCommentSize(); i++) {
            if (content.equals(app().getPicDetCommentList().get(i).getContent())) {
                return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getView(i, null, list);
            }
        }
        // Raising an AssertionError makes an absent comment a test failure rather than a null row.
        throw new AssertionError("no comment " + content);
    }

    /**
     * Fills and sends the most recent dialog; both the comment and the reply button open one with
     * et_comment_content and publish_btn.
     */
    private static void publish(String content) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_comment_content)).setText(content);
        dialog.findViewById(R.id.publish_btn).performClick();
    }

    /**
     * Reads the application's copy of the comments, which changes only once the screen has stored
     * the server's answer.
     */
    private static boolean hasComment(String content) {
        return app().getPicDetCommentList().stream().anyMatch(c -> content.equals(c.getContent()));
    }

    @Test
    public void aMemberCommentsRepliesAndDeletesTheirComment() throws Exception {
        // post registers a new user, forwards the demo picture with this text and gives back the
        // forward id.
        String post = Pictures.post("author", "my dog");
        QuickRegisterData friend = user("friend");
        // The friend's comment exists before the member opens the screen, so it is there to be
        // replied to.
        request(cb -> MioshowProtocalManager.getInstance().AddComment(app(), cb, friend.getUser_id(), post, null, "cute!", "0"));
        QuickRegisterData me = user("talker");
        // detail logs in as the member, opens the screen for the forward id and waits until its
        // photo has loaded.
        PhotoDetailActivity detail = Pictures.detail(me, post);
        waitFor(() -> hasComment("cute!"));
        TextView description = detail.findViewById(R.id.tv_photo_description);
        // The forward's text is shown as the photo description.
        assertEquals(View.VISIBLE, description.getVisibility());
        assertEquals("my dog", description.getText().toString());

        detail.findViewById(R.id.btn_comment).performClick();
        publish("so fluffy");
        waitFor(() -> hasComment("so fluffy"));
        assertEquals(app().getString(R.string.publish_comment_succ), ShadowToast.getTextOfLatestToast());

        // Reply is pressed on the friend's row, so the new comment must cite the friend.
        commentRow(detail, "cute!").findViewById(R.id.btn_reply).performClick();
        publish("agreed");
        waitFor(() -> hasComment("agreed"));
        assertEquals(app().getString(R.string.reply_comment_succ), ShadowToast.getTextOfLatestToast());
        // The newest comment comes first: the reply sits at index 0, citing the friend and written
        // by the member.
        Comment reply = app().getPicDetCommentList().get(0);
        assertEquals("agreed", reply.getContent());
        assertEquals(friend.getUser_id(), reply.getCited_user_id());
        assertEquals(me.getUser_id(), reply.getUser_id());

        // Only the member's own comment is deleted; cute! and agreed remain, hence a size of two.
        commentRow(detail, "so fluffy").findViewById(R.id.btn_del).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> !hasComment("so fluffy"));
        assertEquals(2, app().getPicDetCommentSize());
    }

    @Test
    public void aDeleteTheServerRefusesLeavesTheCommentToTryAgain() throws Exception {
        String post = Pictures.post("author", "sunset");
        QuickRegisterData me = user("hasty");
        // The comment is the member's own, so its row offers a delete button.
        request(cb -> MioshowProtocalManager.getInstance().AddComment(app(), cb, me.getUser_id(), post, null, "oops", "0"));
        PhotoDetailActivity detail = Pictures.detail(me, post);
        waitFor(() -> hasComment("oops"));
        // gone on the server already (deleted from another phone), still listed here
        String id = app().getPicDetCommentList().get(0).getComment_id();
        request(cb -> MioshowProtocalManager.getInstance().DeleteComment(app(), cb, id, null, null, null));

        commentRow(detail, "oops").findViewById(R.id.btn_del).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs the confirm handler, so the progress dialog exists before it
        // is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog deleting = ShadowDialog.getLatestDialog();
        assertTrue(deleting instanceof ProgressDialog);
        // The refused answer closes the progress dialog, which is what the wait watches for.
        waitFor(() -> !deleting.isShowing());
        // After the refusal the comment keeps its delete flag, stays listed, and its delete button
        // is enabled again for another try.
        assertTrue(app().getPicDetCommentList().get(0).getDelEnable());
        assertTrue(hasComment("oops"));
        assertTrue(commentRow(detail, "oops").findViewById(R.id.btn_del).isEnabled());
    }

    @Test
    public void aMemberLikesAndUnlikesThenFollowsWhoLikedAndWhoForwarded() throws Exception {
        String post = Pictures.post("author", "rainbow");
        QuickRegisterData liker = user("liker");
        // One like by another account before the screen opens gives the starting count of 1.
        request(cb -> MioshowProtocalManager.getInstance().AddFavorite(app(), cb, liker.getUser_id(), post, null, null));
        QuickRegisterData sharer = user("sharer");
        // A forward by a third account gives the who-forwarded list its one entry.
        Pictures.forward(sharer, post, "look");
        PhotoDetailActivity detail = Pictures.detail(user("admirer"), post);
        TextView likes = detail.findViewById(R.id.favorite_num);
        View like = detail.findViewById(R.id.btn_like);
        assertEquals("1", likes.getText().toString());

        like.performClick();
        // Liking raises the count to 2; the wait also needs an enabled button before the next
        // click, and the photo_detail_is_like_photo tag then holds TRUE.
        waitFor(() -> "2".equals(likes.getText().toString()) && like.isEnabled());
        assertEquals(Boolean.TRUE, like.getTag(R.id.photo_detail_is_like_photo));
        like.performClick();
        waitFor(() -> "1".equals(likes.getText().toString()) && like.isEnabled());
        assertEquals(Boolean.FALSE, like.getTag(R.id.photo_detail_is_like_photo));

        // This area opens ForwardAndPraiseInfoActivity, listing who liked and who forwarded the
        // photo.
        detail.findViewById(R.id.forward_and_praise_info).performClick();
        Intent who = shadowOf(detail).getNextStartedActivity();
        ForwardAndPraiseInfoActivity info = Robolectric.buildActivity(ForwardAndPraiseInfoActivity.class, who).setup().get();
        ListView praised = info.findViewById(R.id.praise_list);
        // The praise list holds only the liker, because the viewer's own like was taken back
        // above.
        waitFor(() -> info.getPraiseListSize() == 1 && praised.getVisibility() == View.VISIBLE);
        assertEquals(liker.getUser_id(), info.getPraiseItemByIndex(0).getUser_id());
        // row builds a list row; its follow button turns the liker's is_concerned to "1" once the
        // server answers.
        row(praised, 0).findViewById(R.id.concern_btn).performClick();
        waitFor(() -> "1".equals(info.getPraiseItemByIndex(0).getIs_concerned()));
        assertEquals(app().getString(R.string.add_concern_succ), ShadowToast.getTextOfLatestToast());

        // Switching to the forward tab loads that list, whose only entry must be the sharer.
        info.findViewById(R.id.forward_btn).performClick();
        waitFor(() -> info.getForwardListSize() == 1);
        assertEquals(sharer.getUser_id(), info.getForwardItemByIndex(0).getUser_id());
        row(info.findViewById(R.id.forward_list), 0).findViewById(R.id.concern_btn).performClick();
        waitFor(() -> "1".equals(info.getForwardItemByIndex(0).getIs_concerned()));
    }

    @Test
    public void aPhotoIsSavedToTheCardFromItsMoreMenu() throws Exception {
        String post = Pictures.post("author", "lanterns");
        PhotoDetailActivity detail = Pictures.detail(user("keeper"), post);
        // the author is not followed and takes private messages: message, follow, save, collect
        detail.findViewById(R.id.btn_more).performClick();
        // Under the item order noted above, position 2 is the save item.
        ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 2, 2);
        assertEquals(app().getString(R.string.save_pic_to_sdcard_succ), ShadowToast.getTextOfLatestToast());
        // The post forwards the demo picture, so the saved copy in /sdcard/MioShow must match the
        // cached file ZOOMOUT names by length; that name is the MD5 of the picture's URL.
        assertEquals(new File(ZOOMOUT).length(), new File("/sdcard/MioShow/" + post + ".jpg").length());
    }

    @Test
    public void aMemberDeletesTheirOwnPhoto() throws Exception {
        QuickRegisterData me = user("tidy");
        // A forward made by the member counts as their own photo, so btn_forward shows the delete
        // label.
        String post = Pictures.forward(me, DEMO_PICTURE, "mine");
        PhotoDetailActivity detail = Pictures.detail(me, post);
        Button delete = detail.findViewById(R.id.btn_forward);
        assertEquals(app().getString(R.string.photo_item_delete), delete.getText().toString());

        delete.performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Success is reported in a new alert dialog, so the wait polls the latest dialog's message
        // until it reads del_news_succ.
        waitFor(() -> shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage() != null
                && app().getString(R.string.del_news_succ).equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()));
        // OK on the success message finishes the screen; idling lets it run, and the result
        // carries a flag telling the caller the photo was deleted.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(detail.isFinishing());
        assertTrue(shadowOf(detail).getResultIntent().getBooleanExtra("com.jalmetec.mioshow.intent.extra.EXTRA_HAS_DELETE_PHOTO_FROM_PHOTO_DETAIL", false));

        // gone from the server: its detail no longer loads, and the screen closes
        Intent intent = new Intent(app(), PhotoDetailActivity.class);
        intent.putExtra("com.jalmetec.mioshow.intent.extra.LOGIN_AND_REGISTER_PHOTO_ID", post);
        PhotoDetailActivity gone = Robolectric.buildActivity(PhotoDetailActivity.class, intent).setup().get();
        // setup returns before the detail request ends, so finishing is polled.
        waitFor(gone::isFinishing);
    }
}
