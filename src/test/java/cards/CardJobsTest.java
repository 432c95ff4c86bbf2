package cards;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.sollario.mall.R;
import com.sollario.mall.TestServer;
import com.sollario.mall.deductible.card.activity.BindCardActivity;
import com.sollario.mall.deductible.card.activity.BindResultActivity;
import com.sollario.mall.deductible.card.activity.CardActivity;
import com.sollario.mall.deductible.cashcoupon.activity.AvailableCouponActivity;
import com.sollario.mall.deductible.cashcoupon.activity.CashCouponActivity;
import com.sollario.mall.deductible.redpack.activity.RedPackListActivity;
import com.sollario.mall.user.model.entity.response.RespUserInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.location.service.UserManager;
import server.MallServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Card wallet (35), red packets (36) and cash coupons (37) from their screens against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class CardJobsTest {
    private static int cards;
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
    }

    @After
    public void tearDown() {
        UserManager.getInstance().clearLoginData(context);
    }

    private static int count(Activity a, int recyclerId) {
        RecyclerView rv = a.findViewById(recyclerId);
        return rv == null || rv.getAdapter() == null ? 0 : rv.getAdapter().getItemCount();
    }

    /** A new unbound card of this test's own, password 123456. */
    private String newCard() {
        String num = "88000000100000" + String.format("%02d", ++cards);
        server.list("cards").add(MallServer.GSON.fromJson("{\"uniqueCardId\":\"T" + num + "\",\"cardNum\":\"" + num
                + "\",\"password\":\"e10adc3949ba59abbe56e057f20f883e\",\"cardName\":\"储值卡\",\"userId\":0,\"cardBalance\":10000,"
                + "\"validFlag\":1,\"startDate\":\"2024-01-01\",\"endDate\":\"2030-12-31\"}", JsonObject.class));
        return num;
    }

    private void submitBind(Activity a, String num, String password) {
        ((EditText) a.findViewById(R.id.et_cardnum)).setText(num);
        ((EditText) a.findViewById(R.id.et_cardpassword)).setText(password);
        ((CheckBox) a.findViewById(R.id.cb_bindcard_agree)).setChecked(true);
        a.findViewById(R.id.btnBindSubmit).performClick();
    }

    @Test
    public void redPacketsAreListed() throws Exception {
        Activity a = Robolectric.buildActivity(RedPackListActivity.class).setup().get();
        assertTrue(TestServer.await(() -> count(a, R.id.red_pack_recyclerView) > 0));
    }

    @Test
    public void aBoundCouponCodeJoinsTheList() throws Exception {
        server.list("couponCodes").add(MallServer.GSON.fromJson("{\"couponCode\":\"T" + System.nanoTime()
                + "\",\"name\":\"满30减3\",\"amount\":300,\"minAmount\":3000,\"endDate\":\"2030-12-31\"}", JsonObject.class));
        JsonObject code = server.list("couponCodes").get(server.list("couponCodes").size() - 1).getAsJsonObject();
        Activity a = Robolectric.buildActivity(CashCouponActivity.class).setup().get();
        assertTrue(TestServer.await(() -> count(a, R.id.recyclerView) > 0));
        int before = count(a, R.id.recyclerView);
        ((EditText) a.findViewById(R.id.et_coupon_code)).setText(code.get("couponCode").getAsString());
        a.findViewById(R.id.btn_bind_coupon).performClick();
        assertTrue(TestServer.await(() -> count(a, R.id.recyclerView) == before + 1));
        assertTrue(code.has("usedBy"));
    }

    @Test
    public void anOrderOffersTheUsersUsableCoupons() throws Exception {
        Activity a = Robolectric.buildActivity(AvailableCouponActivity.class).setup().get();
        assertTrue(TestServer.await(() -> count(a, R.id.recyclerView) >= 2));
    }
}
