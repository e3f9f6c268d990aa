/*
 * Robolectric test of the collection flow. A member collects another user's post from its detail
 * screen, finds it as the only tile in My collection and opens it back to a detail screen. There
 * it uncollects the post, and the collection screen then shows its empty state. Pictures supplies
 * the post, the user and the detail screens. myCollection walks menu, More and the collection item
 * from whatever screen is current, so it serves after both detail screens. Each wait stands for an
 * asynchronous step finishing: a toast for the collect and cancel calls, the grid's adapter and
 * visibility for the load, and the cached zoomin file for the tile's image.
 */
package com.jalmetec.mioshow.activity;

import static com.jalmetec.mioshow.TestHost.menu;
import static com.jalmetec.mioshow.TestHost.next;
import static com.jalmetec.mioshow.TestHost.waitFor;
import static com.jalmetec.mioshow.activity.Pictures.app;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;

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
public class MyFavorateActivityTest {

    @BeforeClass
    public static void setUpServer() {
        TestServer.start();
    }

    /** The phone's storage, mounted again for each test (Robolectric resets its state after one). */
    @Before
    public void setUpPhone() {
        TestHost.prepare();
    }

    /** Menu → More → My collection, on a screen of the app. */
    private static MyFavorateActivity myCollection(Activity from) {
        // from must be the activity the menu is opened on, since the MoreActivity is then taken as
        // the one started from it.
        menu(from, R.id.menu_item_admin);
        MoreActivity more = next(from, MoreActivity.class);
        more.findViewById(R.id.ll_my_collection).performClick();
        return next(more, MyFavorateActivity.class);
    }

    @Test
    public void aCollectedPhotoIsInMyCollectionUntilRemoved() throws Exception {
        String post = Pictures.post("author", "old bridge");
        PhotoDetailActivity detail = Pictures.detail(Pictures.user("collector"), post);
        // the author is not followed and takes private messages: message, follow, save, collect
        detail.findViewById(R.id.btn_more).performClick();
        // Index 3 is the fourth item, collect, in the list order described above; the same index
        // uncollects later on the reopened detail screen.
        ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 3, 3);
        waitFor(() -> app().getString(R.string.adding_collection_succ).equals(ShadowToast.getTextOfLatestToast()));

        MyFavorateActivity collection = myCollection(detail);
        GridView grid = collection.findViewById(R.id.gv_fav_pic);
        waitFor(() -> grid.getAdapter() != null && grid.getVisibility() == View.VISIBLE);
        assertEquals(1, grid.getAdapter().getCount());
        View tile = grid.getAdapter().getView(0, null, grid);
        // Waits until the tile's image is saved in the zoomin cache under the post id before the
        // tile is clicked.
        waitFor(() -> new File("/sdcard/.mioshow/zoomin/" + post + ".jpg").exists());
        grid.performItemClick(tile, 0, 0);
        Intent opened = shadowOf(collection).getNextStartedActivity();
        // The started intent carries the post id under this extra key, and the second detail
        // screen is built from that same intent.
        assertEquals(post, opened.getStringExtra("com.jalmetec.mioshow.intent.extra.LOGIN_AND_REGISTER_PHOTO_ID"));

        PhotoDetailActivity again = Pictures.shown(Robolectric.buildActivity(PhotoDetailActivity.class, opened).setup().get());
        again.findViewById(R.id.btn_more).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 3, 3);
        waitFor(() -> app().getString(R.string.cancelling_collection_succ).equals(ShadowToast.getTextOfLatestToast()));

        MyFavorateActivity emptied = myCollection(again);
        // With nothing collected, the no-item text is shown and the grid is gone.
        waitFor(() -> emptied.findViewById(R.id.TV_no_item).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, emptied.findViewById(R.id.gv_fav_pic).getVisibility());
    }
}
