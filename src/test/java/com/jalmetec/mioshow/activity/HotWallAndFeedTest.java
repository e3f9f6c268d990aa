package com.jalmetec.mioshow.activity;

import static com.jalmetec.mioshow.TestHost.waitFor;
import static com.jalmetec.mioshow.activity.Pictures.app;
import static com.jalmetec.mioshow.activity.Pictures.call;
import static com.jalmetec.mioshow.activity.Pictures.member;
import static com.jalmetec.mioshow.activity.Pictures.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ListView;

import com.jalmetec.mioshow.R;
import com.jalmetec.mioshow.TestHost;
import com.jalmetec.mioshow.TestServer;
import com.jalmetec.mioshow.beans.GetWallData;
import com.jalmetec.mioshow.beans.QuickRegisterData;
import com.jalmetec.mioshow.manager.MioshowProtocalManager;

import java.io.File;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HotWallAndFeedTest {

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
        mioshow m = start();
        GridView wall = m.findViewById(R.id.gv_today_hot);
        assertEquals(View.VISIBLE, wall.getVisibility());
        assertEquals(View.VISIBLE, m.findViewById(R.id.log_reg_layout).getVisibility());
        GetWallData first = app().GetGetWallData();
        assertTrue(wall.getAdapter().getCount() >= 3);

        m.findViewById(R.id.btn_update).performClick();
        waitFor(() -> app().GetGetWallData() != first);
        assertEquals(app().GetGetWallData().getPicture().size(), wall.getAdapter().getCount());

        String id = app().GetGetWallData().getPicture().get(0).getId();
        waitFor(() -> new File("/sdcard/.mioshow/zoomin/" + id + ".jpg").exists());
        wall.performItemClick(wall.getChildAt(0), 0, 0);
        Intent detail = shadowOf(m).getNextStartedActivity();
        assertEquals(PhotoDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(id, detail.getStringExtra("com.jalmetec.mioshow.intent.extra.LOGIN_AND_REGISTER_PHOTO_ID"));
    }

    @Test
    public void aMemberOpensTheHotWallFromTheBottomBar() throws Exception {
        member("walker");
        mioshow m = start();
        GridView wall = m.findViewById(R.id.gv_today_hot);
        assertEquals(View.GONE, m.findViewById(R.id.log_reg_layout).getVisibility());
        m.findViewById(R.id.iv_mioshow).performClick();
        assertEquals(View.VISIBLE, wall.getVisibility());
        assertEquals(app().GetGetWallData().getPicture().size(), wall.getAdapter().getCount());
    }

    @Test
    public void theNewsFeedShowsFollowedUsersPhotosAndLoadsMore() throws Exception {
        QuickRegisterData poster = member("poster");
        String photo = app().GetGetWallData() == null ? "10001" : app().GetGetWallData().getPicture().get(0).getId();
        for (int i = 0; i < 12; i++) {
            String text = "forward " + i;
            call(cb -> MioshowProtocalManager.getInstance().FoxWarPicture(app(), cb, poster.getUser_id(), photo, text, "0"));
        }
        QuickRegisterData reader = member("reader");
        call(cb -> MioshowProtocalManager.getInstance().AddConcern(app(), cb, poster.getUser_id(), reader.getUser_id(), null, null));

        mioshow m = start();
        ListView news = m.findViewById(R.id.lv_news);
        waitFor(() -> news.getVisibility() == View.VISIBLE && app().getNewsLst(0).size() == 10);
        assertEquals("forward 11", app().getNewsLst(0).get(0).getDescription());

        AbsListView.OnScrollListener scroll = shadowOf(news).getOnScrollListener();
        int count = news.getAdapter().getCount();
        scroll.onScroll(news, 0, count, count);
        scroll.onScrollStateChanged(news, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        waitFor(() -> app().getNewsLst(0).size() == 12);
        assertEquals("forward 0", app().getNewsLst(0).get(11).getDescription());
    }
}
