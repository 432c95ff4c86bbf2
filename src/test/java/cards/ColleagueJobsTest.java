package cards;

import android.content.Context;

import com.google.gson.JsonObject;
import com.sollario.mall.TestServer;
import com.sollario.mall.base.commonAction.ActionEntity;
import com.sollario.mall.colleague.model.CommunityMyGroupList;
import com.sollario.mall.colleague.model.CommunityRecommend;
import com.sollario.mall.colleague.model.CommunityRecommendList;
import com.sollario.mall.user.model.entity.response.RespUserInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import app.location.service.UserManager;
import app.ui.CommunityPresenter;
import enterprise.EnterpriseVerifier;
import server.MallServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Colleague group buying (17) and the enterprise welfare gate (18) through the app's own loaders
 * against the server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class ColleagueJobsTest {
    private MallServer server;
    private Context context;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        server = TestServer.pointApp(context);
    }

    @After
    public void tearDown() {
        UserManager.getInstance().clearLoginData(context);
        if (token != null) server.logout(token);
    }

    private String token;

    /** Logs the seed user in; the session ends on the server in tearDown. */
    private void login() {
        JsonObject user = server.find("users", "mobile", "13800138000");
        RespUserInfo info = new RespUserInfo();
        info.setUserId(user.get("userId").getAsInt());
        info.setMobile("13800138000");
        info.setToken(token = server.login(user));
        UserManager.getInstance().saveUserInfo(context, info);
    }

    private CommunityRecommendList recommendations(int communityId) throws Exception {
        AtomicBoolean done = new AtomicBoolean();
        AtomicReference<CommunityRecommendList> result = new AtomicReference<>();
        CommunityPresenter.getInstance().fetchRecommendList(communityId, 10, 1, new CommunityPresenter.RecommendListCallback() {
            @Override
            public void onSuccess(CommunityRecommendList list) {
                result.set(list);
                done.set(true);
            }

            @Override
            public void onError(String message) {
                done.set(true);
            }
        });
        assertTrue(TestServer.await(done::get));
        return result.get();
    }

    @Test
    public void todaysRecommendationsCarryTheLadderPricesAndTheOpenGroup() throws Exception {
        // a company that does not exist has no recommendations
        assertNull(recommendations(999));
        CommunityRecommend first = recommendations(1).getList().get(0);
        assertEquals("坚果礼盒", first.getProductInfo().getMasterName());
        assertEquals(3, first.getActiveStage().size());
        // 2 copies bought: the first stage (from 1 copy) is reached, the second needs 5
        assertEquals(1, first.getRecommendGroup().getStage());
        assertEquals(2, first.getRecommendGroup().getCurrentCount());
    }

    @Test
    public void myGroupsNeedALoginAndShowWhatTheNextStageNeeds() throws Exception {
        AtomicBoolean done = new AtomicBoolean();
        AtomicReference<CommunityMyGroupList> result = new AtomicReference<>();
        CommunityPresenter.GroupListCallback callback = new CommunityPresenter.GroupListCallback() {
            @Override
            public void onSuccess(CommunityMyGroupList list) {
                result.set(list);
                done.set(true);
            }

            @Override
            public void onError(String message) {
                done.set(true);
            }
        };
        CommunityPresenter.getInstance().fetchUserGroupList(1, 10, 1, callback);
        assertTrue(TestServer.await(done::get));
        assertNull(result.get());

        login();
        done.set(false);
        CommunityPresenter.getInstance().fetchUserGroupList(1, 10, 1, callback);
        assertTrue(TestServer.await(done::get));
        assertEquals("GC1001", result.get().getList().get(0).getGroupInfo().getGroupCode());
        assertEquals(3, result.get().getList().get(0).getGroupInfo().getDifferNextStageNum());
        assertEquals(8500, result.get().getList().get(0).getGroupInfo().getNextStagePrice());
    }

    @Test
    public void enterprisePageOpensOnlyForAUserOfACompany() throws Exception {
        AtomicReference<String> failure = new AtomicReference<>();
        AtomicReference<ActionEntity> entry = new AtomicReference<>();
        EnterpriseVerifier.VerifyCallback callback = new EnterpriseVerifier.VerifyCallback() {
            @Override
            public void onSuccess(ActionEntity entity) {
                entry.set(entity);
            }

            @Override
            public void onFailure(String code, String msg) {
                failure.set(msg);
            }
        };
        new EnterpriseVerifier().enterpriseVerify(callback);
        assertTrue(TestServer.await(() -> failure.get() != null));
        assertNull(entry.get());

        login();
        new EnterpriseVerifier().enterpriseVerify(callback);
        assertTrue(TestServer.await(() -> entry.get() != null));
        assertEquals("1", entry.get().getActionType());
    }
}
