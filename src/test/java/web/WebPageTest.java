/*
 * Robolectric tests of WebViewActivity: opening from the settings' privacy entry, the JavaScript
 * object registered as "MallBindJs", which pages receive the token or location, and how data
 * pushed to a page is quoted. Tests log in a user with token tok-web through logIn. They open the
 * screen from settings or through openPage with a TAG_URL extra, and wait until its header bar
 * shows. They then call the bridge object directly and read the shadow WebView's last loaded URL,
 * where the screen's answers appear as javascript: URLs. tearDown clears the login data so each
 * test starts logged out.
 */
package web;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sollario.mall.R;
import com.sollario.mall.TestServer;
import com.sollario.mall.user.activity.SettingActivity;
import com.sollario.mall.user.model.entity.response.RespUserInfo;
import com.sollario.mall.webview.WebNavigator;
import com.sollario.mall.webview.WebViewActivity;
import com.sollario.mall.webview.WebViewPresenter;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWebView;

import app.config.ConfigUtils;
import app.location.service.UserManager;
import user.LoginTest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 39: the settings' privacy entry opens the config's privacy URL in the web screen, and the
 * page's bridge calls (token, close) reach their handlers. Under Robolectric the WebView renders
 * nothing, so the page's calls are made on the interface object the screen registered.
 */
@RunWith(RobolectricTestRunner.class)
public class WebPageTest {

    @After
    public void tearDown() {
        UserManager.getInstance().clearLoginData(RuntimeEnvironment.getApplication());
    }

    @Test
    public void privacyPageOpensFromConfigAndTheBridgeAnswersTokenAndCloses() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        TestServer.pointApp(context);
        RespUserInfo info = logIn(context);

        Activity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        LoginTest.tap(settings.findViewById(R.id.ll_privacy));
        // Tapping the privacy entry must start the web screen; its intent is used below to build
        // that screen with the same extras.
        Intent intent = shadowOf(settings).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), intent.getComponent().getClassName());

        ActivityController<WebViewActivity> page = Robolectric.buildActivity(WebViewActivity.class, intent).setup();
        Activity web = page.get();
        WebView view = web.findViewById(R.id.webview);
        // Robolectric's WebView measures itself 0 x 0, so the page's own bar stands for what is seen
        assertTrue(TestServer.await(() -> TestServer.shown(web.findViewById(R.id.webview_headerView))));
        ShadowWebView shadow = shadowOf(view);
        assertEquals(ConfigUtils.getInstance().getConfig(context).getPrivacyUrl(), shadow.getLastLoadedUrl());

        WebViewPresenter bridge = (WebViewPresenter) shadow.getJavascriptInterface("MallBindJs");
        // The first argument selects the action and the third names the page function that gets
        // the answer. The answer must be a javascript: call of onToken carrying the current token.
        bridge.ActionDataToApp("101", "{}", "onToken");
        // The wait's result is not checked. The assertion below prints the last URL as its message
        // if the answer never came.
        TestServer.await(() -> shadow.getLastLoadedUrl().startsWith("javascript:"));
        assertTrue(shadow.getLastLoadedUrl(), shadow.getLastLoadedUrl().contains("onToken")
                && shadow.getLastLoadedUrl().contains("tok-web"));

        // the page asks for a login: that login's token reaches its handler, a later login's does not
        bridge.ActionDataToApp("102", "{}", "onLogin");
        info.setToken("tok-2");
        UserManager.getInstance().saveUserInfo(context, info);
        // Pausing and resuming lets the screen notice the new login. The pending onLogin handler
        // must get tok-2, and after a second login tok-3 must not be delivered again.
        page.pause().resume();
        TestServer.await(() -> shadow.getLastLoadedUrl().contains("onLogin"));
        assertTrue(shadow.getLastLoadedUrl(), shadow.getLastLoadedUrl().contains("tok-2"));
        info.setToken("tok-3");
        UserManager.getInstance().saveUserInfo(context, info);
        page.pause().resume();
        // Runs pending main-looper work so a late delivery of tok-3 would already show in the last
        // URL.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(shadow.getLastLoadedUrl(), shadow.getLastLoadedUrl().contains("tok-3"));

        // a link or download that no installed app opens leaves the page as it is
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        shadow.getDownloadListener().onDownloadStart("blob:http://localhost/1", "", "", "image/png", 1);
        // True means the WebView does not load the link itself.
        assertTrue(shadow.getWebViewClient().shouldOverrideUrlLoading(view, "weixin://dl/business"));

        // Action "104" with no callback closes the screen.
        bridge.ActionDataToApp("104", "{}", "");
        TestServer.await(web::isFinishing);
        assertTrue(web.isFinishing());
    }

    @Test
    public void outsidePageGetsNoTokenAndCannotLogOut() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        TestServer.pointApp(context);
        logIn(context);

        ShadowWebView shadow = shadowOf((WebView) openPage(OUTSIDE).findViewById(R.id.webview));
        WebViewPresenter bridge = (WebViewPresenter) shadow.getJavascriptInterface("MallBindJs");
        // On an address outside the app's server, both the token request and action "115" must be
        // ignored. No javascript: URL is loaded, and the stored token is still tok-web.
        bridge.ActionDataToApp("101", "{}", "onToken");
        bridge.ActionDataToApp("115", "{}", "");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(OUTSIDE, shadow.getLastLoadedUrl());
        assertEquals("tok-web", UserManager.getInstance().getToken(context));
    }

    @Test
    public void locationIsGivenToTheMallPageAndNotToAnOutsidePage() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        int port = TestServer.pointApp(context).port();
        // Each flag starts opposite to the value expected, so a callback that is never called
        // fails its assertion.
        boolean[] allowed = {false, true};
        WebView own = openPage(ConfigUtils.getInstance().getConfig(context).getPrivacyUrl()).findViewById(R.id.webview);
        // The origin is the test server's own host and port, the one the privacy URL is served
        // from.
        shadowOf(own).getWebChromeClient().onGeolocationPermissionsShowPrompt("http://localhost:" + port + "/", (origin, allow, retain) -> allowed[0] = allow);
        WebView outside = openPage(OUTSIDE).findViewById(R.id.webview);
        shadowOf(outside).getWebChromeClient().onGeolocationPermissionsShowPrompt("https://www.example.org/", (origin, allow, retain) -> allowed[1] = allow);
        assertTrue(allowed[0]);
        assertFalse(allowed[1]);
    }

    @Test
    public void orderDataWithQuotesReachesThePageWhole() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        TestServer.pointApp(context);
        ShadowWebView shadow = shadowOf((WebView) openPage(ConfigUtils.getInstance().getConfig(context).getPrivacyUrl()).findViewById(R.id.webview));

        // As a Java value the data is JSON with quotes and two backslashes in the seat value,
        // which an unescaped script string would break.
        String data = "{\"orderId\":\"P100\",\"seat\":\"3\\\\5\"}";
        WebNavigator.getInstance().sendRequest(data);
        TestServer.await(() -> shadow.getLastLoadedUrl().startsWith("javascript:"));

        String url = shadow.getLastLoadedUrl();
        // The loaded URL is expected to pass the message as the second, single-quoted argument
        // after 'AndroidMallBridge'. The literal is cut out up to the last "');".
        String start = "'AndroidMallBridge', '";
        String literal = url.substring(url.indexOf(start) + start.length(), url.lastIndexOf("');"));
        // the bridge writes each quote and backslash of the message as a unicode escape, which a JSON string reads back
        String message = new JsonParser().parse("\"" + literal + "\"").getAsString();
        // The decoded message is itself JSON with exactly two members, type "401" and the original
        // data string unchanged.
        JsonObject sent = new JsonParser().parse(message).getAsJsonObject();
        assertEquals(2, sent.size());
        assertEquals("401", sent.get("type").getAsString());
        assertEquals(data, sent.get("data").getAsString());
    }

    /** Stores a logged-in user whose token is tok-web. */
    private static RespUserInfo logIn(Context context) {
        RespUserInfo info = new RespUserInfo();
        info.setUserId(10001);
        info.setMobile("13800138000");
        info.setToken("tok-web");
        UserManager.getInstance().saveUserInfo(context, info);
        return info;
    }

    /**
     * An address on a host other than the test server, used as a page outside the mall.
     */
    private static final String OUTSIDE = "https://www.example.org/offer.html";

    /** Opens the web screen on an address, as a link in the app does. */
    private static Activity openPage(String url) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class).putExtra("TAG_URL", url);
        Activity web = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        // Returns only once the header bar shows, and fails the test if it never does.
        assertTrue(TestServer.await(() -> TestServer.shown(web.findViewById(R.id.webview_headerView))));
        return web;
    }
}
