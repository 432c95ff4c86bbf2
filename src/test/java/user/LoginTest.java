package user;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.sollario.mall.R;
import com.sollario.mall.TestServer;
import com.sollario.mall.user.activity.LoginActivity;
import com.sollario.mall.user.activity.RegisterActivity;
import com.sollario.mall.user.activity.UserBindMobileActivity;
import com.sollario.mall.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.location.service.UserManager;
import app.pay.WxUtils;
import server.MallServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 28: a user logs in on the login screen with a password or an SMS code, and stays logged in,
 * or registers an account with an SMS code, or comes back from WeChat without a bound mobile;
 * a wrong password keeps the user logged out with the server's message.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    private MallServer server;
    private LoginActivity activity;

    @Before
    public void setUp() throws Exception {
        server = TestServer.pointApp(RuntimeEnvironment.getApplication());
        activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        UserManager.getInstance().clearLoginData(activity);
    }

    @Test
    public void passwordLoginKeepsTheUserLoggedIn() throws Exception {
        activity.findViewById(R.id.tv_login_by_dynamic_code).performClick();
        submit("13800138000", "123456");
        assertTrue(UserManager.getInstance().isLogin(activity));
    }

    @Test
    public void smsCodeLoginUsesTheCodeTheServerSent() throws Exception {
        ((EditText) activity.findViewById(R.id.et_login_phone)).setText("13800138000");
        activity.findViewById(R.id.btn_login_get_dynamic_code).performClick();
        TestServer.await(() -> server.smsCode("13800138000") != null);
        submit("13800138000", server.smsCode("13800138000"));
        assertTrue(UserManager.getInstance().isLogin(activity));
    }

    @Test
    public void registerWithTheSmsCodeCreatesTheAccountAndReturnsToLogin() throws Exception {
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        String phone = "1370000" + String.format("%04d", System.nanoTime() % 10000);
        ((EditText) register.findViewById(R.id.etPhone)).setText(phone);
        register.findViewById(R.id.btnGetDynamicCode).performClick();
        assertTrue(TestServer.await(() -> server.smsCode(phone) != null));
        ((EditText) register.findViewById(R.id.etSmsCode)).setText(server.smsCode(phone));
        ((EditText) register.findViewById(R.id.etPassword)).setText("abc123");
        ((CheckBox) register.findViewById(R.id.ckPrivacyView)).setChecked(true);
        register.findViewById(R.id.btnSubmit).performClick();
        // the new account exists and the user is sent back to log in with the number
        assertTrue(TestServer.await(() -> server.find("users", "mobile", phone) != null));
        TestServer.await(register::isFinishing);
        Intent next = shadowOf(register).getNextStartedActivity();
        assertEquals(phone, next.getStringExtra("mobileFromReg"));
    }

    @Test
    public void wechatLoginWithoutABoundMobileAsksToBindOne() throws Exception {
        // the WeChat stand-in answers "not installed", so the auth reply is handed to the
        // login screen's handler through WXEntryActivity as the SDK would hand it
        WxUtils.callbackHandler = activity.mHandler;
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.code = "wx" + System.nanoTime();
        resp.state = "WX_Login";
        Robolectric.buildActivity(WXEntryActivity.class).setup().get().onResp(resp);
        assertTrue(TestServer.await(activity::isFinishing));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(UserBindMobileActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void wrongPasswordShowsTheServerMessageUnderThePassword() throws Exception {
        activity.findViewById(R.id.tv_login_by_dynamic_code).performClick();
        submit("13800138000", "654321");
        TextView tip = activity.findViewById(R.id.tv_login_phone_code_pwd_tip);
        TestServer.await(() -> tip.getText().length() > 0);
        assertFalse(UserManager.getInstance().isLogin(activity));
        assertEquals("账号或密码错误", tip.getText().toString());
    }

    private void submit(String phone, String secret) throws Exception {
        ((EditText) activity.findViewById(R.id.et_login_phone)).setText(phone);
        ((EditText) activity.findViewById(R.id.et_login_password)).setText(secret);
        ((CheckBox) activity.findViewById(R.id.ck_login_privacy)).setChecked(true);
        activity.findViewById(R.id.btn_login).performClick();
        TextView tip = activity.findViewById(R.id.tv_login_phone_code_pwd_tip);
        TestServer.await(() -> UserManager.getInstance().isLogin(activity) || tip.getText().length() > 0);
    }

}
