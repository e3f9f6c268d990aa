/*
 * Checks the background poll of MioshowService against the in-process test server. One account
 * sends another a private message, then the second account signs in. The MioshowService start
 * request found after StartLogin is run by hand. The test waits until the app's new private
 * message count is one and the MX_UPDATA_MESSAGE_NUMBER broadcast has gone out. It then checks
 * that the next poll is set up as an alarm whose intent names MioshowService.AlarmReceiver.
 */
package com.jalmetec.mioshow.services;

import static com.jalmetec.mioshow.TestHost.register;
import static com.jalmetec.mioshow.TestHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;

import com.jalmetec.mioshow.Globals;
import com.jalmetec.mioshow.MioshowApplication;
import com.jalmetec.mioshow.TestHost;
import com.jalmetec.mioshow.TestServer;
import com.jalmetec.mioshow.adapter.DbUser;
import com.jalmetec.mioshow.beans.QuickRegisterData;
import com.jalmetec.mioshow.interfaces.ICallBack;
import com.jalmetec.mioshow.manager.MioshowProtocalManager;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MioshowServiceTest {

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

    private DbUser user(QuickRegisterData account, String password, String isLogin) {
        DbUser user = new DbUser();
        user.setUser_id(account.getUser_id());
        user.setUser_name(account.getName());
        user.setPassword(password);
        user.setIs_login(isLogin);
        return user;
    }

    /** Runs the service as the host would for the app's startService. */
    private void runStartedService() {
        // Earlier started-service intents for other components are skipped; if no MioshowService
        // intent is queued, the next one is null and the test errors out on getComponent.
        Intent started = shadowOf(mApp).getNextStartedService();
        while (!MioshowService.class.getName().equals(started.getComponent().getClassName())) {
            started = shadowOf(mApp).getNextStartedService();
        }
        // Robolectric does not run a started service by itself, so the service is built from the
        // captured intent, created and given one start command (flags 0, start id 1).
        Robolectric.buildService(MioshowService.class, started).create().startCommand(0, 1);
    }

    @Test
    public void thePollTurnsANewPrivateMessageIntoTheCountAndBroadcast() throws Exception {
        QuickRegisterData erin = register(mApp, "erin", "secret5");
        QuickRegisterData frank = register(mApp, "frank", "secret6");
        // A one-slot array, because the lambda may only capture effectively final locals.
        Object[] sent = new Object[1];
        ICallBack callBack = map -> sent[0] = map.get("errno");
        MioshowProtocalManager.getInstance().SendPrivateMessage(mApp, callBack, frank.getUser_id(), erin.getUser_id(), "hello");
        // Waiting for the send's reply makes sure the message is stored on the server before the
        // poll reads the counts.
        waitFor(() -> sent[0] != null);

        // Erin is the receiver, so her poll is the one that must see frank's unread message.
        mApp.SetUser(user(erin, "secret5", "1"));
        mApp.SetLoginState(MioshowApplication.E_LOGIN_STATUS.STATUS_LOGGED);
        mApp.StartLogin();
        runStartedService();
        waitFor(() -> mApp.getnNewPriMsgNum() == 1);
        assertTrue(shadowOf(mApp).getBroadcastIntents().stream()
                .anyMatch(i -> Globals.MX_UPDATA_MESSAGE_NUMBER.equals(i.getAction())));

        // the next polls come from the alarm, through its receiver
        AlarmManager am = (AlarmManager) mApp.getSystemService(Context.ALARM_SERVICE);
        // The alarm's PendingIntent is unwrapped through its shadow to the intent it would send.
        Intent fired = shadowOf(shadowOf(am).getNextScheduledAlarm().operation).getSavedIntent();
        assertEquals(MioshowService.AlarmReceiver.class.getName(), fired.getComponent().getClassName());
    }
}
