package cards;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.sollario.mall.R;
import com.sollario.mall.TestServer;
import com.sollario.mall.colleague.page.ColleagueGroupDetailActivity;
import com.sollario.mall.enterprise.activity.EnterpriseActivity;
import com.sollario.mall.user.model.entity.response.RespUserInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.location.service.CommunityStorage;
import app.location.service.UserManager;
import server.MallServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Colleague group buying (17) and the enterprise welfare page (18) from their screens against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ColleagueJobsTest {
    private MallServer server;
    private Context context;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        server = TestServer.pointApp(context);
        JsonObject user = server.find("users", "mobile", "13800138000");
        RespUserInfo info = new RespUserInfo();
        info.setUserId(user.get("userId").getAsInt());
        info.setMobile("13800138000");
        info.setToken(server.login(user));
        UserManager.getInstance().saveUserInfo(context, info);
        CommunityStorage.getInstance().saveCommunityId(context, 1);
    }

    @After
    public void tearDown() {
        UserManager.getInstance().clearLoginData(context);
    }

    private static int count(Activity a, int recyclerId) {
        RecyclerView rv = a.findViewById(recyclerId);
        return rv == null || rv.getAdapter() == null ? 0 : rv.getAdapter().getItemCount();
    }

    @Test
    public void theEnterprisePageShowsTheWelfareBanners() throws Exception {
        server.list("goodsBanners").add(MallServer.GSON.fromJson("{\"type\":\"12\",\"bannerId\":1201,\"imgUrl\":\"\",\"masterTitle\":\"企业福利\","
                + "\"slaveTitle\":\"\",\"actionType\":1,\"actionData\":\"{}\"}", JsonObject.class));
        Activity a = Robolectric.buildActivity(EnterpriseActivity.class).setup().get();
        assertTrue(TestServer.await(() -> count(a, 2131232181) > 0));
    }
}
