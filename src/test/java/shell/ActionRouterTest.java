/*
 * Checks that ActionRouter turns an action type and its data into the started activity and its
 * extras. Each launch is read from the application shadow with getNextStartedActivity. Data comes
 * in three forms: as a JSON string to navigate or handleAction, as an ActionEntity to route, or as
 * an ActionObject to handleAction. No test here logs in, which is why the account action leads to
 * the login screen.
 */
package shell;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import com.sollario.mall.base.commonAction.ActionEntity;
import com.sollario.mall.base.commonAction.ActionObject;
import com.sollario.mall.goodbusiness.activity.GroupGoodsDetailActivity;
import com.sollario.mall.user.activity.LoginActivity;
import com.sollario.mall.webview.WebViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import action.ActionRouter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 41: an action type with its ActionObject data opens its screen through the navigators; account
 * screens go to login first and carry the action along; an unknown type opens nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class ActionRouterTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void goodsActionOpensDetailWithIds() {
        // Type 7 reads b and c from the JSON data; the assertions show them arriving as product_id
        // 101 and sku_id 2001.
        ActionRouter.getInstance().navigate(app, "7", "{\"b\":\"101\",\"c\":\"2001\"}", "test");
        Intent i = shadowOf(app).getNextStartedActivity();
        assertEquals(GroupGoodsDetailActivity.class.getName(), i.getComponent().getClassName());
        assertEquals("101", i.getStringExtra("product_id"));
        assertEquals("2001", i.getStringExtra("sku_id"));
    }

    @Test
    public void webActionFromEntityOpensUrl() {
        ActionEntity e = new ActionEntity();
        e.setActionType("2");
        // The url field becomes the TAG_URL extra; t is set as well but not checked.
        e.setActionData("{\"url\":\"http://localhost:8866/web/help\",\"t\":\"帮助\"}");
        ActionRouter.getInstance().route(app, e, "test");
        Intent i = shadowOf(app).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), i.getComponent().getClassName());
        assertEquals("http://localhost:8866/web/help", i.getStringExtra("TAG_URL"));
    }

    @Test
    public void accountActionWhenLoggedOutGoesToLoginWithTheAction() {
        ActionObject o = new ActionObject();
        o.setBusinessId("1");
        // Type 37 with business id 1 does not open its own screen. LoginActivity starts instead,
        // with a provider bundle holding the type and the serialized ActionObject, so the action
        // is carried past login.
        ActionRouter.getInstance().handleAction(app, "37", o, "test");
        Intent i = shadowOf(app).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), i.getComponent().getClassName());
        Bundle b = i.getBundleExtra("provider");
        assertEquals("37", b.getString("type"));
        assertEquals("1", ((ActionObject) b.getSerializable("action")).getBusinessId());
    }

    @Test
    public void unknownOrEmptyTypeOpensNothing() {
        // Three inputs: an unknown type, an empty type, and a known type whose data is not JSON;
        // none of them may start an activity.
        ActionRouter.getInstance().handleAction(app, "999", "{}", "test");
        ActionRouter.getInstance().handleAction(app, "", "{}", "test");
        ActionRouter.getInstance().handleAction(app, "7", "not json", "test");
        // A null here shows that none of the three calls queued an activity.
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
