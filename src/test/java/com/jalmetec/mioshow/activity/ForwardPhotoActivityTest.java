/*
 * Follows a forward of another user's photo from PhotoDetailActivity through ForwardPhotoActivity.
 * It covers the text counter, the add-as-comment and save-to-card boxes, binding Sina, QQ and
 * Renren through AuthorizationAct, and sharing. It then checks the success dialog, one toast per
 * share and for the saved picture, the picture file on the card, and the result that updates the
 * detail's counts. Pictures creates the users and the post and opens the detail screen.
 */
package com.jalmetec.mioshow.activity;

import static com.jalmetec.mioshow.TestHost.waitFor;
import static com.jalmetec.mioshow.activity.Pictures.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.jalmetec.mioshow.R;
import com.jalmetec.mioshow.TestHost;
import com.jalmetec.mioshow.TestServer;

import java.io.File;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ForwardPhotoActivityTest {

    @BeforeClass
    public static void setUpServer() {
        TestServer.start();
    }

    /** The phone's storage, mounted again for each test (Robolectric resets its state after one). */
    @Before
    public void setUpPhone() {
        TestHost.prepare();
    }

    /** Ticks a network the user has not bound yet: the app asks, signs in through AuthorizationAct and ticks it. */
    private static void bind(ForwardPhotoActivity forward, int box, String account) {
        // An unbound box is not ticked on tap. A dialog asks first, and its positive button, after
        // the looper idles, starts AuthorizationAct for a result.
        forward.findViewById(box).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent auth = shadowOf(forward).getNextStartedActivityForResult().intent;
        AuthorizationAct a = Robolectric.buildActivity(AuthorizationAct.class, auth).setup().get();
        ((EditText) a.findViewById(R.id.authorizationView)).setText(account);
        a.findViewById(R.id.btn_ok).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        // The box ends up ticked only after RESULT_OK from the sign-in is handed back to the
        // forward screen.
        shadowOf(forward).receiveResult(auth, Activity.RESULT_OK, null);
        assertTrue(((CheckBox) forward.findViewById(box)).isChecked());
    }

    @Test
    public void aMemberForwardsAPhotoWithTextSharesItAndSavesItToTheCard() throws Exception {
        String post = Pictures.post("author", "harbour");
        PhotoDetailActivity detail = Pictures.detail(Pictures.user("spreader"), post);
        detail.findViewById(R.id.btn_forward).performClick();
        Intent opened = shadowOf(detail).getNextStartedActivityForResult().intent;
        ForwardPhotoActivity forward = Robolectric.buildActivity(ForwardPhotoActivity.class, opened).setup().get();

        ((EditText) forward.findViewById(R.id.et_comment_content)).setText("worth a look");
        // "worth a look" is 12 characters, so the counter reads 12 out of the 140 limit.
        assertEquals("12/140", ((TextView) forward.findViewById(R.id.TV_comment_count)).getText().toString());
        ((CheckBox) forward.findViewById(R.id.CB_add_comment_to_photo)).setChecked(true);
        ((CheckBox) forward.findViewById(R.id.CB_save_to_sdcard)).setChecked(true);
        bind(forward, R.id.CB_sina, "spreader@sina");
        bind(forward, R.id.CB_qq, "spreader@qq");
        bind(forward, R.id.CB_renren, "spreader@renren");
        forward.findViewById(R.id.share_btn).performClick();

        // The forward is sent in the background, so the test waits for a dialog whose message is
        // the success text.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().equals(app().getString(R.string.forward_photo_succ)));
        // The share toasts arrive separately, so the test waits for Sina and QQ, then requires
        // that Renren's and the save-to-card toast have already been shown.
        waitFor(() -> ShadowToast.showedToast(app().getString(R.string.share_to_weibo_succes))
                && ShadowToast.showedToast(app().getString(R.string.share_to_qq_succes)));
        assertTrue(ShadowToast.showedToast(app().getString(R.string.share_to_renren_succes)));
        assertTrue(ShadowToast.showedToast(app().getString(R.string.save_pic_to_sdcard_succ)));
        // The saved picture is named after the post's id under /sdcard/MioShow and must not be
        // empty.
        assertTrue(new File("/sdcard/MioShow/" + post + ".jpg").length() > 0);

        AlertDialog done = ShadowAlertDialog.getLatestAlertDialog();
        // Confirming the dialog finishes the forward with RESULT_OK and the forwarded post's id as
        // an extra.
        done.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Activity.RESULT_OK, shadowOf(forward).getResultCode());
        assertEquals(post, shadowOf(forward).getResultIntent().getStringExtra("com.jalmetec.mioshow.intent.extra.EXTRA_FORWARD_ID"));

        // back on the detail: the forward and the text added as a comment are counted
        shadowOf(detail).receiveResult(opened, Activity.RESULT_OK, shadowOf(forward).getResultIntent());
        // The detail refreshes in the background after the result. The comment count is 1 only
        // because the add-as-comment box was ticked.
        waitFor(() -> "1".equals(((TextView) detail.findViewById(R.id.forward_num)).getText().toString()));
        assertEquals("1", ((TextView) detail.findViewById(R.id.comment_num)).getText().toString());
    }
}
