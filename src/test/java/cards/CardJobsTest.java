package cards;

import android.app.Application;
import android.content.Context;

import com.google.gson.JsonObject;
import com.sollario.mall.TestServer;
import com.sollario.mall.base.mvp.BasePresenter;
import com.sollario.mall.base.mvp.MvpView;
import com.sollario.mall.deductible.card.model.enity.response.CardCount;
import com.sollario.mall.deductible.card.model.enity.response.CardList;
import com.sollario.mall.deductible.card.utils.CardUtils;
import com.sollario.mall.deductible.cashcoupon.model.entity.CashCouponList;
import com.sollario.mall.deductible.redpack.model.ResUserRedPack;
import com.sollario.mall.user.model.entity.response.RespUserInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Proxy;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicReference;

import app.coupon.CashCouponPresenter;
import app.coupon.view.CashCouponView;
import app.location.service.UserManager;
import app.redpack.RedPackPresenter;
import app.redpackview.RedPackView;
import server.MallServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Card wallet (35), red packets (36) and cash coupons (37) through the app's own loaders against
 * the server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CardJobsTest {
    private MallServer server;
    private Context context;
    private String token;
    /** The last arguments each view callback got. */
    private final Map<String, Object[]> calls = new ConcurrentHashMap<>();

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

    private void login() {
        JsonObject user = server.find("users", "mobile", "13800138000");
        RespUserInfo info = new RespUserInfo();
        info.setUserId(user.get("userId").getAsInt());
        info.setMobile("13800138000");
        info.setToken(token = server.login(user));
        UserManager.getInstance().saveUserInfo(context, info);
    }

    /** A view that records its callbacks, attached to the presenter. */
    @SuppressWarnings("unchecked")
    private <V extends MvpView> void attach(BasePresenter<V> presenter, Class<V> type) {
        presenter.attachView((V) Proxy.newProxyInstance(type.getClassLoader(), new Class[]{type}, (p, m, args) -> {
            if (m.getDeclaringClass() != Object.class) calls.put(m.getName(), args == null ? new Object[0] : args);
            return null;
        }));
    }

    private Object[] awaitCall(String name) throws Exception {
        assertTrue(name, TestServer.await(() -> calls.containsKey(name)));
        return calls.remove(name);
    }

    @Test
    public void cardWalletNeedsALoginThenListsTheUsersCards() throws Exception {
        AtomicReference<String> failure = new AtomicReference<>();
        AtomicReference<Object> result = new AtomicReference<>();
        CardUtils.getInstance().fetchCardCount(new CardUtils.CardCountCallback() {
            public void onSuccess(CardCount cardCount) {
                result.set(cardCount);
            }

            public void onFailure(String errCode, String errMsg) {
                failure.set(errCode);
            }
        });
        assertTrue(TestServer.await(() -> failure.get() != null));
        assertEquals("6666", failure.get());
        assertNull(result.get());

        login();
        CardUtils.getInstance().fetchCardList(1, 1, 10, new CardUtils.CardListCallback() {
            public void onSuccess(List<CardList> cardList) {
                result.set(cardList);
            }

            public void onFailure(String errCode, String errMsg) {
                failure.set(errCode);
            }
        });
        assertTrue(TestServer.await(() -> result.get() != null));
        CardList card = ((List<CardList>) result.get()).get(0);
        assertEquals("C0001", card.getUniqueCardId());
        assertEquals(50000, card.getCardBalance());
    }

    @Test
    public void redPacketsAreListedByStateAndAnEmptyStateIsNoError() throws Exception {
        login();
        RedPackPresenter presenter = new RedPackPresenter();
        attach(presenter, RedPackView.class);
        presenter.loadRedPackList(1, 1, 10);
        ResUserRedPack usable = (ResUserRedPack) awaitCall("showRedPacks")[0];
        assertEquals(301, usable.getList().get(0).getLuckyMoneyId());
        // no used or expired packets: the server answers 6003 and the page shows an empty list
        presenter.loadRedPackList(2, 1, 10);
        assertNull(awaitCall("showRedPacks")[0]);
        assertTrue(!calls.containsKey("showErrorView"));
    }

    @Test
    public void aCouponCodeBindsOnceAndTheCouponJoinsTheList() throws Exception {
        login();
        CashCouponPresenter presenter = new CashCouponPresenter();
        attach(presenter, CashCouponView.class);
        presenter.bindCashCoupon("cash10");
        assertEquals("0", awaitCall("bindCashResult")[0]);
        presenter.bindCashCoupon("CASH10");
        assertEquals("6812002", awaitCall("bindCashResult")[0]);
        presenter.loadCashCouponList(1, 10, 1);
        CashCouponList list = (CashCouponList) awaitCall("showCashCouponList")[0];
        assertEquals(3, list.getList().size());
        assertEquals("满50减10", list.getList().get(2).getTitle());
    }
}
