package user;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sollario.mall.R;
import com.sollario.mall.TestServer;
import com.sollario.mall.user.activity.AddressAddOrUpdateActivity;
import com.sollario.mall.user.activity.AddressManageActivity;
import com.sollario.mall.user.activity.BalanceDetialActivity;
import com.sollario.mall.user.activity.EnterpriseWelfareActivity;
import com.sollario.mall.user.activity.LoginActivity;
import com.sollario.mall.user.activity.MessageActivity;
import com.sollario.mall.user.activity.SettingActivity;
import com.sollario.mall.user.activity.UserDetailActivity;
import com.sollario.mall.user.page.UserIndexFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import app.colleague.share.OptionDialog;
import app.location.service.UserManager;
import server.MallServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 29-34 (mine page, profile, address book, settings, messages, points and welfare codes) from their screens. */
@RunWith(RobolectricTestRunner.class)
public class UserJobsTest {
    private MallServer server;
    private Context context;
    private JsonObject user;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        server = TestServer.pointApp(context);
        // each test gets its own account, so the data it makes does not meet another test's
        user = new JsonObject();
        user.addProperty("userId", server.nextId("user") + 20000);
        user.addProperty("mobile", String.format("1390%07d", user.get("userId").getAsLong()));
        user.addProperty("nickName", "测试" + user.get("userId").getAsLong());
        user.addProperty("headIcon", "");
        user.addProperty("gender", 1);
        server.list("users").add(user);
        TestServer.login(context, user.get("mobile").getAsString());
    }

    @After
    public void tearDown() {
        UserManager.getInstance().clearLoginData(context);
    }

    private List<JsonObject> owned(String list) {
        List<JsonObject> r = new ArrayList<>();
        for (JsonElement e : server.list(list)) {
            if (e.getAsJsonObject().get("userId").equals(user.get("userId"))) r.add(e.getAsJsonObject());
        }
        return r;
    }

    private void record(String tradeSeq, int amount) {
        JsonObject rec = new JsonObject();
        rec.addProperty("tradeSeq", tradeSeq);
        rec.add("userId", user.get("userId"));
        rec.addProperty("type", 1);
        rec.addProperty("remark", "福利发放");
        rec.addProperty("balanceAmount", amount);
        rec.addProperty("createdAt", 1704067200);
        rec.addProperty("endTime", 4102358400L);
        server.list("balanceRecords").add(rec);
    }

    @Test
    public void minePageShowsTheNicknameAndPoints() throws Exception {
        record("T" + server.nextId("trade"), 12300);
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new UserIndexFragment()).commitNow();
        TextView nickname = host.findViewById(R.id.user_nickname);
        TextView points = host.findViewById(R.id.user_asset_account_count);
        assertTrue(TestServer.await(() -> nickname.getText().toString().equals(user.get("nickName").getAsString())
                && points.getText().toString().startsWith("123")));
    }

    @Test
    public void profileNicknameIsSavedOnTheServer() throws Exception {
        Activity activity = Robolectric.buildActivity(UserDetailActivity.class).setup().get();
        TestServer.await(() -> ((TextView) activity.findViewById(R.id.tvNickName)).length() > 0);
        activity.findViewById(R.id.nick_name).performClick();
        ((EditText) activity.findViewById(R.id.etInputNickName)).setText("新昵称");
        activity.findViewById(R.id.saveNickName).performClick();
        assertTrue(TestServer.await(() -> "新昵称".equals(user.get("nickName").getAsString())));
    }

    @Test
    public void pastedAddressIsParsedAndSavedAsTheFirstAndDefaultAddress() throws Exception {
        Activity activity = Robolectric.buildActivity(AddressAddOrUpdateActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.et_paste)).setText("李四 13900001111 北京 北京市 朝阳区 建国路8号");
        activity.findViewById(R.id.tv_parse).performClick();
        EditText phone = activity.findViewById(R.id.et_phone);
        assertTrue(phone.getText().toString(), TestServer.await(() -> "13900001111".equals(phone.getText().toString().replace(" ", ""))));
        activity.findViewById(R.id.tv_save).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.text_view_ok).performClick();
        assertTrue(TestServer.await(() -> owned("addresses").size() == 1));
        assertEquals("李四", owned("addresses").get(0).get("name").getAsString());
        assertEquals(1, owned("addresses").get(0).get("isDefault").getAsInt());
    }

    @Test
    public void addressWithAShortPhoneIsStoppedOnTheForm() throws Exception {
        Activity activity = Robolectric.buildActivity(AddressAddOrUpdateActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.et_paste)).setText("李四 13900001111 北京 北京市 朝阳区 建国路8号");
        activity.findViewById(R.id.tv_parse).performClick();
        EditText phone = activity.findViewById(R.id.et_phone);
        assertTrue(TestServer.await(() -> phone.length() > 0));
        phone.setText("1390000");
        activity.findViewById(R.id.tv_save).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_address_phone_tip).getVisibility());
        // no confirmation is asked, so nothing is sent
        assertFalse(ShadowDialog.getLatestDialog() instanceof OptionDialog);
    }

    @Test
    public void choosingAnotherDefaultAddressClearsTheOldDefault() throws Exception {
        JsonObject first = address(1);
        JsonObject second = address(0);
        Activity activity = Robolectric.buildActivity(AddressManageActivity.class).setup().get();
        RecyclerView list = activity.findViewById(2131232295);
        assertTrue(TestServer.await(() -> list.getAdapter().getItemCount() == 2));
        list.scrollToPosition(1);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        // the second row's default icon carries the row position as its id
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(1).performClick();
        assertTrue(TestServer.await(() -> second.get("isDefault").getAsInt() == 1));
        assertEquals(0, first.get("isDefault").getAsInt());
    }

    private JsonObject address(int isDefault) {
        JsonObject a = MallServer.GSON.fromJson("{name:'张三', phone:'13800138000', provinceId:110000, provinceName:'北京',"
                + " cityId:110100, cityName:'北京市', districtId:110105, districtName:'朝阳区', address:'建国路1号'}", JsonObject.class);
        a.addProperty("addressId", server.nextId("address") + 1000);
        a.add("userId", user.get("userId"));
        a.addProperty("isDefault", isDefault);
        server.list("addresses").add(a);
        return a;
    }

    @Test
    public void feedbackFromSettingsReachesTheServer() throws Exception {
        Activity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        activity.findViewById(R.id.ll_feedback).performClick();
        ((EditText) activity.findViewById(R.id.et_input_suggestion)).setText("希望增加夜间模式");
        activity.findViewById(R.id.tv_submit).performClick();
        assertTrue(TestServer.await(() -> owned("feedbacks").size() == 1));
        assertEquals("希望增加夜间模式", owned("feedbacks").get(0).get("content").getAsString());
    }

    @Test
    public void feedbackWhenLoggedOutOpensLogin() throws Exception {
        UserManager.getInstance().clearLoginData(context);
        Activity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        activity.findViewById(R.id.ll_feedback).performClick();
        ((EditText) activity.findViewById(R.id.et_input_suggestion)).setText("希望增加夜间模式");
        activity.findViewById(R.id.tv_submit).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void messagesListTheCategories() throws Exception {
        Activity activity = Robolectric.buildActivity(MessageActivity.class).setup().get();
        RecyclerView list = activity.findViewById(2131232307);
        assertTrue(TestServer.await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 5));
    }

    @Test
    public void balanceShowsTheUnexpiredPoints() throws Exception {
        record("T" + server.nextId("trade"), 4500);
        Activity activity = Robolectric.buildActivity(BalanceDetialActivity.class).setup().get();
        TextView total = activity.findViewById(2131232634);
        assertTrue(TestServer.await(() -> total.getText().toString().startsWith("45")));
    }

    @Test
    public void welfareCodeCreditsPointsOnceAndIsRefusedTheSecondTime() throws Exception {
        String code = "WT" + server.nextId("welfare");
        JsonObject w = new JsonObject();
        w.addProperty("welfareCode", code);
        w.addProperty("welfareType", 1);
        w.addProperty("amount", 8800);
        w.addProperty("notice", "恭喜获得88积分");
        server.list("welfareCodes").add(w);

        Activity activity = Robolectric.buildActivity(EnterpriseWelfareActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.et_code)).setText(code);
        activity.findViewById(R.id.btn_receive).performClick();
        TextView price = activity.findViewById(R.id.tv_price);
        assertTrue(TestServer.await(() -> price.getText().toString().contains("积分")));
        assertEquals(1, owned("balanceRecords").size());

        activity.findViewById(R.id.btn_continuereceive).performClick();
        ((EditText) activity.findViewById(R.id.et_code)).setText(code);
        activity.findViewById(R.id.btn_receive).performClick();
        TextView error = activity.findViewById(R.id.tv_error);
        assertTrue(TestServer.await(() -> "该福利码已被使用".equals(error.getText().toString())));
        assertEquals(1, owned("balanceRecords").size());
    }
}
