/*
 * One test of the comment dialog, built on a plain activity: the publish button stays disabled
 * while the box is empty, publishing hands the listener the trimmed text with the constructor's
 * values and closes the dialog, and with the clipboard set the text is kept for the next dialog,
 * which fills its box with it.
 */
package com.jalmetec.mioshow.Views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import com.jalmetec.mioshow.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PublishCommentDialogTest {

	@Test
	public void publishHandsContentAndCtorValuesToListenerAndKeepsTheDraft() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// The draft lives in a static field shared by every dialog, so it is cleared first; a
		// draft left by another test would fill the box and enable the button.
		PublishCommentDialog.mClipboardString = null;
		final String[] got = new String[4];
		PublishCommentDialog dialog = new PublishCommentDialog(activity, "f7", "u9", true);
		dialog.cleanPublishCommentDialog();
		// With this on, the published text is kept in that static field; the second dialog below
		// reads it back.
		dialog.setSetClipboard(true);
		dialog.show();
		dialog.setOnPublishClickListener(new PublishCommentDialog.OnPublishClickListener() {
			@Override
			public void onPublishBtnClick(String content, String forwardID, String citedUserID,
					boolean isAddCommentToOriPhoto) {
				got[0] = content;
				got[1] = forwardID;
				got[2] = citedUserID;
				got[3] = String.valueOf(isAddCommentToOriPhoto);
			}
		});
		assertFalse(dialog.findViewById(R.id.publish_btn).isEnabled());
		((EditText) dialog.findViewById(R.id.et_comment_content)).setText(" nice ");
		dialog.findViewById(R.id.publish_btn).performClick();

		assertEquals("nice", got[0]);
		assertEquals("f7", got[1]);
		assertEquals("u9", got[2]);
		assertEquals("true", got[3]);
		// Publishing also dismisses the dialog.
		assertFalse(dialog.isShowing());

		// Until the caller clears it after a successful publish, the next dialog offers the draft.
		PublishCommentDialog next = new PublishCommentDialog(activity, "f7", null, false);
		next.cleanPublishCommentDialog();
		next.initContentWithClipboard();
		assertEquals("nice", ((EditText) next.findViewById(R.id.et_comment_content)).getText().toString());
		assertTrue(next.findViewById(R.id.publish_btn).isEnabled());
	}
}
