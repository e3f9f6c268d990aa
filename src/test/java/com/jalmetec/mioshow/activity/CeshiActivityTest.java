/*
 * Starts CeshiActivity against the local test server, gathers every Button under its content view
 * and clicks each one in turn. Each click must raise a new toast whose text holds a "<result>"
 * element. The server and host are set up once for the class, before any activity is built.
 */
package com.jalmetec.mioshow.activity;

import static com.jalmetec.mioshow.TestHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.jalmetec.mioshow.TestHost;
import com.jalmetec.mioshow.TestServer;

import java.util.ArrayList;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The developer test screen, started by name as it is declared but never opened by the app. */
@RunWith(RobolectricTestRunner.class)
public class CeshiActivityTest {

	@BeforeClass
	public static void setUpHost() {
		TestServer.start();
		TestHost.prepare();
	}

	/**
	 * Walks the view tree depth first and appends buttons to found in layout order. A Button is
	 * collected and not looked into. Any other ViewGroup has its children visited by index, and
	 * all other views are skipped.
	 */
	private static void buttons(View v, List<Button> found) {
		if (v instanceof Button) {
			found.add((Button) v);
		} else if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				buttons(((ViewGroup) v).getChildAt(i), found);
			}
		}
	}

	@Test
	public void eachButtonsRequestIsAnsweredWithAToast() throws Exception {
		CeshiActivity ceshi = Robolectric.setupActivity(CeshiActivity.class);
		List<Button> found = new ArrayList<>();
		buttons(ceshi.findViewById(android.R.id.content), found);
		// 28 is the number of buttons the screen's layout yields. Adding or removing a button
		// there means changing this count.
		assertEquals(28, found.size());
		for (Button b : found) {
			// The count is read before the click, so the wait below ends only on this button's own
			// toast and not on one left over from the button before.
			int shown = ShadowToast.shownToastCount();
			b.performClick();
			waitFor(() -> ShadowToast.shownToastCount() > shown);
			// the server's reply as it came, refusal or not
			String text = ShadowToast.getTextOfLatestToast();
			// The toast text is the assertion message, so a failure shows the reply that lacked
			// the element.
			assertTrue(text, text.contains("<result>"));
		}
	}
}
