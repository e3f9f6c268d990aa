/*
 * Checks where Main leads at start-up and what it leaves in the application. The cases are a
 * guest, a stored auto-login user with the server up, and both of these with the server stopped.
 * Every test goes through start(), which runs the MioshowService that Main starts, waits for Main
 * to finish and returns the one screen it opened. Within a test, the user table and the kept wall
 * reply file carry state from one start to the next.
 */
package com.jalmetec.mioshow.activity;

import static com.jalmetec.mioshow.TestHost.register;
import static com.jalmetec.mioshow.TestHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.GridView;

import com.jalmetec.mioshow.MioshowApplication;
import com.jalmetec.mioshow.R;
import com.jalmetec.mioshow.TestHost;
import com.jalmetec.mioshow.TestServer;
import com.jalmetec.mioshow.adapter.DbUser;
import com.jalmetec.mioshow.adapter.UserDAO;
import com.jalmetec.mioshow.beans.QuickRegisterData;
import com.jalmetec.mioshow.beans.WallImg;
import com.jalmetec.mioshow.services.MioshowService;
import com.jalmetec.mioshow.util.Setting;

import java.io.File;
import java.util.List;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MainTest {

    /**
     * The Robolectric application, fetched again for each test after TestHost.prepare.
     */
    private MioshowApplication mApp;

    @BeforeClass
    public static void setUpHost() {
        TestServer.start();
    }

    @Before
    public void setUp() {
        TestHost.prepare();
        mApp = (MioshowApplication) RuntimeEnvironment.getApplication();
    }

    /** A user the app stored at an earlier login with auto-login on; the start reads it. */
    private void storeUser(QuickRegisterData account, String password) {
        // The row is written with is_login "1", and SetUser(null) clears the user held in memory.
        // So the next start can only find this user in the table.
        DbUser user = new DbUser();
        user.setUser_id(account.getUser_id());
        user.setUser_name(account.getName());
        user.setPassword(password);
        user.setIs_login("1");
        new UserDAO(mApp).AddUser(user);
        mApp.SetUser(null);
    }

    /** Starts Main, runs the service it starts as the host would, and returns what it opens next. */
    private Intent start() throws Exception {
        ActivityController<Main> controller = Robolectric.buildActivity(Main.class).setup();
        Main main = controller.get();
        // Drains every service start Main recorded. Only MioshowService is created, with
        // startCommand given no flags and start id 1; any other service Intent is dropped.
        for (Intent s; (s = shadowOf(mApp).getNextStartedService()) != null; ) {
            if (MioshowService.class.getName().equals(s.getComponent().getClassName())) {
                Robolectric.buildService(MioshowService.class, s).create().startCommand(0, 1);
            }
        }
        waitFor(main::isFinishing);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertNull(shadowOf(main).getNextStartedActivity()); // one screen, opened once
        controller.pause().stop().destroy(); // as the phone ends a finished screen
        return next;
    }

    @Test
    public void aNewUserGoesToTheMainScreenAsAGuest() throws Exception {
        assertEquals(mioshow.class.getName(), start().getComponent().getClassName());
        assertFalse(mApp.isLogined());
        // The screen width is kept as the string form of the display's width in pixels.
        assertEquals(String.valueOf(mApp.getResources().getDisplayMetrics().widthPixels), mApp.getScreenWidth());
    }

    @Test
    public void aStoredAutoLoginUserReachesTheMainScreenWithTheServersHotWall() throws Exception {
        // The account is registered and stored with the same password, so the start can log it in
        // from the table alone.
        storeUser(register(mApp, "gina", "secret7"), "secret7");
        Intent next = start();
        assertTrue(mApp.isLogined());

        mioshow screen = Robolectric.buildActivity(mioshow.class, next).setup().get();
        GridView wall = screen.findViewById(R.id.gv_today_hot);
        assertTrue(wall.getAdapter().getCount() >= 3); // the server's demo pictures, and any uploaded since
        assertEquals(mApp.GetGetWallData().getPicture().size(), wall.getAdapter().getCount());
        for (WallImg picture : mApp.GetGetWallData().getPicture()) {
            assertTrue(picture.getUrl(), picture.getUrl().startsWith("http://" + Setting.strIP + "/"));
        }
    }

    @Test
    public void withTheServerDownANewUserGoesToLoginAndAStoredUserToTheMainScreenWithTheCachedWall() throws Exception {
        new File(mApp.GetFilePath() + "211.xml").delete(); // no wall reply kept yet
        TestServer.stop();
        try {
            Intent next = start();
            // With no server, no stored user and no kept wall reply, the start falls back to the
            // login screen. It passes the same extras the login tests open that screen with: "1"
            // and action 1.
            assertEquals(LoginAndRegisterActivity.class.getName(), next.getComponent().getClassName());
            assertEquals("1", next.getStringExtra("com.jalmetec.mioshow.intent.extra.EXTRA_LOGIN_AND_REGISTER_IS_FROM_LOGOUT"));
            assertEquals(1, next.getIntExtra("com.jalmetec.mioshow.intent.extra.EXTRA_LOGIN_AND_REGISTER_ACTION", -1));
        } finally {
            // The finally restarts the server even when an assertion fails, so later tests are not
            // left without it.
            TestServer.start();
        }
        QuickRegisterData account = register(mApp, "hugo", "secret8");
        // This start runs with the server up, so the wall reply is written again for the offline
        // start below to read.
        start(); // the wall reply is kept
        List<WallImg> wall = mApp.GetGetWallData().getPicture();
        // Clearing the held wall data forces the next start to rebuild it.
        mApp.SetGetWallData(null); // as after the app's process ended
        storeUser(account, "secret8");
        TestServer.stop();
        try {
            assertEquals(mioshow.class.getName(), start().getComponent().getClassName());
            assertTrue(mApp.isLogined());
            // The offline start must rebuild the wall from the kept reply, with the same number of
            // pictures and the same first URL as the list saved while the server was up.
            assertEquals(wall.size(), mApp.GetGetWallData().getPicture().size());
            assertEquals(wall.get(0).getUrl(), mApp.GetGetWallData().getPicture().get(0).getUrl());
        } finally {
            TestServer.start();
        }
    }
}
