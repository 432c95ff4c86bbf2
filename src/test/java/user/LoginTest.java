package user;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.sollario.mall.R;
import com.sollario.mall.TestServer;
import com.sollario.mall.appMain.MainActivity;
import com.sollario.mall.appMain.MenuFragment;
import com.sollario.mall.user.activity.SettingActivity;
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
import org.robolectric.android.controller.ActivityController;

import app.location.service.UserManager;
import app.pay.WxUtils;
import server.MallServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 28: a user logs in from the mine tab with an SMS code or on the login screen with a password,
 * the mine header learns of the login and of the logout, or registers an account with an SMS code,
 * or comes back from WeChat without a bound mobile and binds one; a wrong password keeps the user
 * logged out with the server's message. Fields are typed into and buttons tapped only where shown.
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
        tap(activity.findViewById(R.id.tv_password_forget));
        submit(activity, "13800138000", "123456");
        assertTrue(UserManager.getInstance().isLogin(activity));
    }

    @Test
    public void smsCodeLoginFromTheMineTabIsAnnouncedAndSoIsTheLogout() throws Exception {
        MenuFragment.currentIndex = 0;
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = c.get();
        tap(main.findViewById(R.id.l_my));
        TextView nickname = main.findViewById(R.id.user_nickname);
        assertTrue(TestServer.await(() -> TestServer.shown(nickname) && "立即登录".equals(nickname.getText().toString())));
        tap(main.findViewById(R.id.user_top_layout_click_area));
        c.pause();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        type(login.findViewById(R.id.et_login_phone), "13800138000");
        tap(login.findViewById(R.id.btn_login_get_dynamic_code));
        assertTrue(TestServer.await(() -> server.smsCode("13800138000") != null));
        submit(login, "13800138000", server.smsCode("13800138000"));
        assertTrue(TestServer.await(login::isFinishing));
        c.resume();
        assertTrue(TestServer.await(() -> TestServer.shown(nickname) && "小悦".equals(nickname.getText().toString())));

        tap(main.findViewById(R.id.user_setting));
        c.pause();
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        tap(settings.findViewById(R.id.btn_logout));
        tap(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.btn_pop_sex));
        assertTrue(settings.isFinishing());
        c.resume();
        assertTrue(TestServer.await(() -> TestServer.shown(nickname) && "立即登录".equals(nickname.getText().toString())));
    }

    @Test
    public void registerWithTheSmsCodeCreatesTheAccountAndReturnsToLogin() throws Exception {
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        String phone = "1370000" + String.format("%04d", System.nanoTime() % 10000);
        type(register.findViewById(R.id.etPhone), phone);
        tap(register.findViewById(R.id.btnGetDynamicCode));
        assertTrue(TestServer.await(() -> server.smsCode(phone) != null));
        type(register.findViewById(R.id.etSmsCode), server.smsCode(phone));
        type(register.findViewById(R.id.etPassword), "abc123");
        tap(register.findViewById(R.id.ckPrivacyView));
        tap(register.findViewById(R.id.btnSubmit));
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
        // the user binds a new number with the SMS code and is logged in with the WeChat account
        UserBindMobileActivity bind = Robolectric.buildActivity(UserBindMobileActivity.class, next).setup().get();
        String phone = "1360000" + String.format("%04d", System.nanoTime() % 10000);
        type(bind.findViewById(R.id.etBindPhone), phone);
        tap(bind.findViewById(R.id.btnbindGetDynamicCode));
        assertTrue(TestServer.await(() -> server.smsCode(phone) != null));
        type(bind.findViewById(R.id.etbindSmscode), server.smsCode(phone));
        tap(bind.findViewById(R.id.ckPrivacyView));
        tap(bind.findViewById(R.id.btnbind));
        assertTrue(TestServer.await(() -> UserManager.getInstance().isLogin(bind)));
        assertEquals(phone, UserManager.getInstance().getMobile(bind));
    }

    @Test
    public void wrongPasswordShowsTheServerMessageUnderThePassword() throws Exception {
        tap(activity.findViewById(R.id.tv_password_forget));
        submit(activity, "13800138000", "654321");
        TextView tip = activity.findViewById(R.id.tv_login_phone_code_pwd_tip);
        assertFalse(UserManager.getInstance().isLogin(activity));
        assertTrue(TestServer.shown(tip));
        assertEquals("账号或密码错误", tip.getText().toString());
    }

    @Test
    public void aDigitTypedInsideThePhoneNumberKeepsTheCursorAfterIt() throws Exception {
        EditText phone = activity.findViewById(R.id.et_login_phone);
        type(phone, "1380013800");
        assertEquals("138 0013 800", phone.getText().toString());
        // the user puts the cursor after "138 " and types a 5
        phone.setSelection(4);
        phone.getText().insert(4, "5");
        assertEquals("138 5001 3800", phone.getText().toString());
        assertEquals(5, phone.getSelectionEnd());
    }

    private static void submit(LoginActivity activity, String phone, String secret) throws Exception {
        type(activity.findViewById(R.id.et_login_phone), phone);
        type(activity.findViewById(R.id.et_login_password), secret);
        tap(activity.findViewById(R.id.ck_login_privacy));
        tap(activity.findViewById(R.id.btn_login));
        TextView tip = activity.findViewById(R.id.tv_login_phone_code_pwd_tip);
        TestServer.await(() -> UserManager.getInstance().isLogin(activity) || tip.getText().length() > 0);
    }

    /** Types into a field the user sees, as a user does: it takes the focus first. */
    public static void type(EditText field, String text) throws Exception {
        TestServer.await(() -> TestServer.shown(field));
        assertTrue("field not shown", TestServer.shown(field));
        assertTrue(field.requestFocus());
        field.setText(text);
    }

    /** Lets the window draw frames for a while, as the screen does, so that a sliding panel settles. */
    public static void frames(android.app.Activity a) {
        View root = a.getWindow().getDecorView();
        android.graphics.Bitmap b = android.graphics.Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()),
                android.graphics.Bitmap.Config.ARGB_8888);
        for (int i = 0; i < 40; i++) {
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(16));
            root.draw(new android.graphics.Canvas(b));
        }
    }

    /** Taps a control the user sees. */
    public static void tap(View control) throws Exception {
        TestServer.await(() -> TestServer.shown(control));
        assertTrue("control not shown", TestServer.shown(control));
        assertTrue(control.isEnabled());
        control.performClick();
        TestServer.await(() -> true);
    }

}
