package com.jalmetec.mioshow.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.RadioButton;

import com.jalmetec.mioshow.MioshowApplication;
import com.jalmetec.mioshow.R;
import com.jalmetec.mioshow.TestHost;
import com.jalmetec.mioshow.TestServer;
import com.jalmetec.mioshow.adapter.DbUser;
import com.jalmetec.mioshow.adapter.UserDAO;
import com.jalmetec.mioshow.beans.QuickRegisterData;
import com.jalmetec.mioshow.interfaces.ICallBack;
import com.jalmetec.mioshow.manager.MioshowProtocalManager;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class LoginAndRegisterActivityTest {

    /** The host's part, before the application starts: the stand-in server and the phone's folders. */
    @BeforeClass
    public static void host() {
        TestServer.start();
        TestHost.prepare();
    }

    /** Runs the main looper until the condition holds; the requests run on background threads. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(condition.getAsBoolean());
    }

    /** Makes an account on the server through the app's own quick registration request. */
    public static QuickRegisterData register(MioshowApplication app, String nickname, String password) throws Exception {
        Object[] reply = new Object[1];
        ICallBack callBack = map -> reply[0] = map.get("data");
        MioshowProtocalManager.getInstance().QuickRegister(app, callBack,
                nickname, password, "1", null, null, null, null, null, null, null, null, null);
        waitFor(() -> reply[0] != null);
        return (QuickRegisterData) reply[0];
    }

    private LoginAndRegisterActivity open(String fromWhich, int action) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoginAndRegisterActivity.class);
        intent.putExtra("com.jalmetec.mioshow.intent.extra.EXTRA_LOGIN_AND_REGISTER_IS_FROM_LOGOUT", fromWhich);
        intent.putExtra("com.jalmetec.mioshow.intent.extra.EXTRA_LOGIN_AND_REGISTER_ACTION", action);
        return Robolectric.buildActivity(LoginAndRegisterActivity.class, intent).setup().get();
    }

    private void login(LoginAndRegisterActivity a, String name, String password) {
        ((EditText) a.findViewById(R.id.username)).setText(name);
        ((EditText) a.findViewById(R.id.password)).setText(password);
        a.findViewById(R.id.btn_login).performClick();
    }

    @Test
    public void loginFromTheStartReachesTheMainScreenAndStoresTheUser() throws Exception {
        MioshowApplication app = (MioshowApplication) RuntimeEnvironment.getApplication();
        QuickRegisterData account = register(app, "alice", "secret1");
        LoginAndRegisterActivity a = open("1", 1);
        a.findViewById(R.id.CB_auto_login).performClick();
        login(a, account.getName(), "secret1");
        waitFor(a::isFinishing);

        assertEquals(mioshow.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertTrue(app.isLogined());
        DbUser stored = new UserDAO(app).GetUser(account.getName());
        assertEquals(account.getUser_id(), stored.getUser_id());
        assertEquals("secret1", stored.getPassword());
        assertEquals("1", stored.getIs_login());
    }

    @Test
    public void refusedLoginsStayOnTheScreen() throws Exception {
        MioshowApplication app = (MioshowApplication) RuntimeEnvironment.getApplication();
        QuickRegisterData account = register(app, "carol", "secret3");
        LoginAndRegisterActivity a = open("2", 1);

        login(a, "", "secret3");
        assertEquals(app.getString(R.string.login_error_empty_user), ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());

        login(a, account.getName(), "wrong-pw");
        waitFor(() -> !app.getString(R.string.login_error_empty_user).equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith(app.getString(R.string.result_code_602)));
        assertFalse(a.isFinishing());
        assertFalse(app.isLogined());
    }

    @Test
    public void registeringGoesOnToSetAvatar() throws Exception {
        LoginAndRegisterActivity a = open("2", 0);
        ((EditText) a.findViewById(R.id.reg_username)).setText("bob");
        ((EditText) a.findViewById(R.id.reg_password)).setText("secret2");
        ((RadioButton) a.findViewById(R.id.rb_female)).setChecked(true);
        a.findViewById(R.id.btn_register).performClick();
        // the wait dialog is an AlertDialog too; the success dialog follows it
        waitFor(() -> !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(SetAvatarActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("female", next.getStringExtra("com.jalmetec.mioshow.intent.extra.EXTRA_GENDER"));
        assertEquals("2", next.getStringExtra("com.jalmetec.mioshow.intent.extra.EXTRA_LOGIN_AND_REGISTER_IS_FROM_LOGOUT"));
        MioshowApplication app = (MioshowApplication) RuntimeEnvironment.getApplication();
        assertTrue(app.isLogined());
        assertEquals("bob", app.GetUser().getNick_name());
    }
}
