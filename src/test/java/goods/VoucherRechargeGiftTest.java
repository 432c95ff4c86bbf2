package goods;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sollario.mall.R;
import com.sollario.mall.TestServer;
import com.sollario.mall.orders.model.cart.CartSkuItem;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import app.goods.navigation.GoodsNavigator;
import app.location.service.UserManager;
import app.order.OrderProvider;
import orders.PayTest;
import popup.PayPopup;
import server.MallServer;
import share.SharePopup;

import static goods.GoodsJobsTest.find;
import static goods.GoodsJobsTest.shows;
import static goods.GoodsJobsTest.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Goods II jobs from the main screen's category cells and mine tab, against the server stand-in: delivery
 * vouchers (13), recharge (14), sending a gift (15) and group buying (16); then a wrong phone number
 * and an unknown voucher template, which the screens refuse.
 */
@RunWith(RobolectricTestRunner.class)
public class VoucherRechargeGiftTest {
    private MallServer server;
    private Context context;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        server = TestServer.pointApp(context);
    }

    /** Logs the seed user in as the login screen leaves it. */

    @After
    public void tearDown() {
        UserManager.getInstance().logout(context);
    }

    @Test
    public void deliveryVoucherTemplateShowsGroupTabsAndTheirGoods() throws Exception {
        Activity voucher = GoodsJobsTest.fromMain("提货券", false);
        assertTrue(TestServer.await(() -> shows(voucher, "年货提货券") && shows(voucher, "零食") && shows(voucher, "饮料") && shows(voucher, "返回")));
        assertTrue(TestServer.await(() -> shows(voucher, "坚果礼盒")));
    }

    @Test
    public void phoneRechargeOrdersTheRecommendedDenomination() throws Exception {
        TestServer.login(context, "13800138000");
        FragmentActivity recharge = (FragmentActivity) GoodsJobsTest.fromMain("充值", false);
        View page = page(recharge, 1, "13900139000");
        assertTrue(TestServer.await(() -> find(page, "100元") != null));
        assertTrue(TestServer.shown(page.findViewById(R.id.btnSubmit)) && page.findViewById(R.id.btnSubmit).performClick());
        assertTrue(TestServer.await(() -> shadowOf(recharge).peekNextStartedActivity() != null));
        JsonObject line = server.list("preOrders").get(server.list("preOrders").size() - 1).getAsJsonObject().getAsJsonArray("skuList").get(0).getAsJsonObject();
        assertEquals(3011, line.get("skuId").getAsInt()); // the recommended denomination is chosen first
        assertEquals("13900139000", line.getAsJsonArray("deliveryExtInfo").get(0).getAsJsonObject().get("attrValue").getAsString());
        // the confirm screen shows the recharge goods of the seed and its price
        Activity confirm = started(recharge);
        assertTrue(TestServer.await(() -> shows(confirm, "确认订单") && shows(confirm, "移动 话费充值") && shows(confirm, "¥49.80")));
        // the rules of the tab
        recharge.findViewById(R.id.right_icon).performClick();
        Activity rules = started(recharge);
        assertTrue(shows(rules, "话费充值"));
    }

    /** A tab of the recharge screen (0 oil card, 1 phone bill), its number typed in as a user does (the field has focus). */
    private static View page(FragmentActivity recharge, int type, String number) {
        View page = page(recharge, type);
        page.findViewById(R.id.etInput).requestFocus();
        ((EditText) page.findViewById(R.id.etInput)).setText(number);
        return page;
    }

    /** The share popup, other than the one shown before, once it shows and offers 微信好友/朋友圈. */
    private static PopupWindow shareOffered(PopupWindow before) throws Exception {
        assertTrue(TestServer.await(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != before
                && shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() instanceof SharePopup
                && shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing()
                && find(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "朋友圈") != null));
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** A tab of the recharge screen. */
    private static View page(FragmentActivity recharge, int type) {
        View page = null;
        for (Fragment f : recharge.getSupportFragmentManager().getFragments())
            if (f.getArguments().getInt("type") == type) page = f.getView();
        return page;
    }

    @Test
    public void anOilCardNumberIsKeptWithinTheNoticeDigitsRange() throws Exception {
        GoodsNavigator.getInstance().startRechargeWithType(context, "1");
        FragmentActivity recharge = (FragmentActivity) started(null);
        // the user types once both tabs have shown their denominations; fewer digits than the notice's 16 are refused once the field loses focus
        assertTrue(TestServer.await(() -> find(page(recharge, 0), "100元") != null && find(page(recharge, 1), "100元") != null));
        View page = page(recharge, 0, "100011320001");
        page.findViewById(R.id.viewFocusHolder).dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 0, 0, 0));
        assertTrue(TestServer.await(() -> find(page, "请输入正确的加油卡号") != null));
        // a whole card number is kept, with the spaces the field adds
        page(recharge, 0, "1000113200012345678");
        EditText field = page.findViewById(R.id.etInput);
        assertTrue(TestServer.shown(field) && TestServer.shown(GoodsJobsTest.find(recharge.getWindow().getDecorView(), "加油")));
        assertEquals("1000113200012345678", field.getText().toString().replace(" ", ""));
        // the whole number is checked with the server, whose answer offers the recharge again
        assertTrue(TestServer.await(() -> TestServer.shown(page.findViewById(R.id.btnSubmit)) && page.findViewById(R.id.btnSubmit).isEnabled()));
    }

    @Test
    public void groupBuyingListsGoodsAndAnActivityShowsItsOpenGroups() throws Exception {
        TestServer.login(context, "13800138000");
        // a second group activity, on the water
        JsonObject water = new JsonObject();
        water.addProperty("activeCode", "G102");
        water.addProperty("productId", 102);
        water.addProperty("groupPrice", 2900);
        water.addProperty("requireUserNumber", 3);
        server.list("groupActs").add(water);
        try {
            Activity sift = GoodsJobsTest.fromMain("拼团", false);
            // the last page ends in the list's footer, a row of its own under the goods
            assertTrue(TestServer.await(() -> shows(sift, "坚果礼盒") && shows(sift, "¥89") && shows(sift, "矿泉水") && shows(sift, "¥29")
                    && shows(sift, "我是有底线的")));
            // a recommended activity opens its group goods page, whose bar buys alone or starts a group once the page shows where it delivers
            GoodsJobsTest.click(sift.getWindow().getDecorView(), "坚果礼盒");
            Activity group = started(sift);
            assertTrue(TestServer.await(() -> GoodsJobsTest.drawsName(group.findViewById(R.id.iv_goods_lables_title), "坚果礼盒") && shows(group, "¥89") && shows(group, "单独购买") && shows(group, "发起拼单")
                    && shows(group, "北京市朝阳区")));
            // a group order of the size picked is priced at the group price, in the picker and on the confirm page
            GoodsJobsTest.click(group.getWindow().getDecorView(), "发起拼单");
            View picker = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
            GoodsJobsTest.click(picker, "750g");
            assertTrue(TestServer.await(() -> find(picker, "¥89") != null));
            GoodsJobsTest.click(picker, "确认");
            assertTrue(TestServer.await(() -> shadowOf(group).peekNextStartedActivity() != null));
            Activity confirm = started(group);
            assertTrue(TestServer.await(() -> shows(confirm, "确认订单") && shows(confirm, "坚果礼盒") && shows(confirm, "¥89.00")));
        } finally {
            server.list("groupActs").remove(water);
        }
        // a shared link opens the activity on an open group of another user, which offers to join it
        JsonObject other = server.list("groups").get(0).getAsJsonObject().deepCopy();
        other.addProperty("groupCode", "GC2");
        other.addProperty("requireUserNumber", 3);
        other.getAsJsonArray("users").get(0).getAsJsonObject().addProperty("userId", 10002);
        other.getAsJsonArray("users").get(0).getAsJsonObject().addProperty("nickname", "阿强");
        server.list("groups").add(other);
        try {
            GoodsNavigator.getInstance().startUUGoodsDetailWithGroup(context, "G101", "GC2");
            Activity detail = started(null);
            // the activity ends in 7 days; the app counts whole days from its own clock, so 6 on a second's edge
            assertTrue(TestServer.await(() -> shows(detail, "¥89") && shows(detail, "发起拼单") && GoodsJobsTest.texts(detail).stream().anyMatch(t -> t.matches("距结束 [67]天"))
                    && shows(detail, "2人在拼单，可直接参与") && shows(detail, "阿强") && shows(detail, "还差2人拼成") && shows(detail, "去拼单")
                    && shows(detail, "北京市朝阳区")));
            // joining it from its dialog orders the size picked at the group price (once the page shows where it delivers)
            View row = find(detail.getWindow().getDecorView(), "阿强");
            while (find(row, "去拼单") == null) row = (View) row.getParent();
            GoodsJobsTest.click(row, "去拼单");
            assertTrue(TestServer.await(() -> find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "参与拼单") != null));
            View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
            assertTrue(TestServer.shown(dialog.findViewById(R.id.close_btn)));
            GoodsJobsTest.click(dialog, "参与拼单");
            View picker = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
            GoodsJobsTest.click(picker, "750g");
            GoodsJobsTest.click(picker, "确认");
            assertTrue(TestServer.await(() -> shadowOf(detail).peekNextStartedActivity() != null));
            Activity confirm = started(detail);
            assertTrue(TestServer.await(() -> shows(confirm, "坚果礼盒") && shows(confirm, "¥89.00")));
        } finally {
            server.list("groups").remove(other);
        }
    }

    @Test
    public void aGiftOrderedThroughTheConfirmScreenAndPaidSharesItsLink() throws Exception {
        TestServer.login(context, "13800138000");
        // without goods the gift page offers its banner's gift category to pick from: the user taps once the banner has come
        // (given a picture here, which the seed's lacks) and so have the covers
        JsonObject banner = server.find("goodsBanners", "bannerId", 3701);
        banner.addProperty("imgUrl", server.baseUrl() + "/files/gift-banner.jpg");
        Activity index;
        try {
            index = GoodsJobsTest.fromMain("送礼", false);
            ImageView picture = index.findViewById(R.id.iv_banner);
            assertTrue(TestServer.await(() -> shows(index, "礼物派") && shows(index, "挑选礼物") && TestServer.shown(picture) && picture.getDrawable() != null
                    && shows(index, "选择封面")));
        } finally {
            banner.addProperty("imgUrl", "");
        }
        Activity category = GoodsJobsTest.tap(index, "挑选礼物");
        // a goods cell of the gift category opens a goods page that offers the goods as a gift, once it shows where it delivers;
        // its size 750g given no purchase limit here, the picker bounds the count by the stock alone, with no 限购 hint
        JsonObject size = server.find("goods", "productId", 101).getAsJsonArray("skuList").get(0).getAsJsonObject();
        JsonElement limit = size.remove("purchaseLimit");
        Activity goods;
        View picker;
        try {
            goods = GoodsJobsTest.tap(category, "坚果礼盒");
            assertTrue(TestServer.await(() -> shows(goods, "北京市朝阳区")));
            GoodsJobsTest.click(goods.getWindow().getDecorView(), "赠送他人");
            picker = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
            assertTrue(TestServer.await(() -> find(picker, "750g") != null));
        } finally {
            size.add("purchaseLimit", limit);
        }
        // the size picked and one more, the goods goes onto the gift page, which orders them
        GoodsJobsTest.click(picker, "750g");
        View more = picker.findViewById(R.id.n7f0802fd);
        assertTrue(TestServer.await(() -> TestServer.shown(more)));
        more.performClick();
        EditText count = picker.findViewById(R.id.n7f08093e);
        TextView tip = picker.findViewById(R.id.n7f080893);
        assertTrue(TestServer.await(() -> TestServer.shown(count) && "2".equals(count.getText().toString())
                && !(TestServer.shown(tip) && tip.getText().toString().contains("限购"))));
        GoodsJobsTest.click(picker, "确定");
        assertTrue(TestServer.await(() -> shadowOf(goods).peekNextStartedActivity() != null));
        Activity gift = started(goods);
        assertTrue(TestServer.await(() -> shows(gift, "坚果礼盒") && shows(gift, "共2件礼物") && shows(gift, "选择封面")));
        // it offers the seed's two covers, the first picked; the user picks the other, which the order carries
        RecyclerView covers = gift.findViewById(R.id.rv_cover);
        assertTrue(TestServer.await(() -> covers.getChildCount() == 2 && TestServer.shown(covers.getChildAt(1).findViewById(R.id.n7f0801fa))));
        covers.getChildAt(1).findViewById(R.id.n7f0801fa).performClick();
        GoodsJobsTest.click(gift.getWindow().getDecorView(), "下单");
        assertTrue(TestServer.await(() -> shadowOf(gift).peekNextStartedActivity() != null));
        Activity confirm = started(gift);
        assertEquals("com.sollario.mall.orders.activity.orderConfirm.OrderConfirmActivity", confirm.getClass().getName());
        JsonObject pre = server.list("preOrders").get(server.list("preOrders").size() - 1).getAsJsonObject();
        assertEquals(1011, pre.getAsJsonArray("skuList").get(0).getAsJsonObject().get("skuId").getAsInt());
        assertEquals(3, pre.get("orderType").getAsInt()); // placed, it is listed among the gifts sent
        // submitted (asked once to use the deductions the user holds: 不用券), the pay popup offers its ways
        assertTrue(TestServer.await(() -> shows(confirm, "坚果礼盒")));
        int orders = server.list("orders").size();
        GoodsJobsTest.click(confirm.getWindow().getDecorView(), "提交订单");
        GoodsJobsTest.click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "不用券");
        assertTrue(TestServer.await(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() instanceof PayPopup
                && find(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "支付宝") != null));
        PayPopup pay = (PayPopup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        JsonObject order = server.list("orders").get(orders).getAsJsonObject();
        assertTrue(order.get("businessInfo").toString().contains(server.baseUrl() + "/files/gift-cover2.jpg"));
        // once the pay side reports it paid, it opens the result page and closes its popup and the confirm screen; the result
        // page shows the paid gift: no parcel notice, no recommended goods, and its share control fetches the gift's link and
        // offers to share it
        MallServer.setPaid(true);
        try {
            OrderProvider.getInstance().openPayCallback(confirm, order.get("payOrderId").getAsString(), 21, 0, null, 0);
            pay.dismissWindow();
            confirm.finish();
            Activity result = started(confirm);
            ImageView icon = result.findViewById(R.id.successOrError);
            assertTrue(TestServer.await(() -> TestServer.shown(icon) && icon.getDrawable() != null
                    && shadowOf(icon.getDrawable()).getCreatedFromResId() == R.mipmap.icon_paysuccess && TestServer.shown(result.findViewById(R.id.shareorder))));
            assertFalse(shows(result, "你的包裹正在整装待发"));
            assertFalse(result.findViewById(R.id.goodRecommendView).isShown());
            result.findViewById(R.id.shareorder).performClick();
            PopupWindow sharing = shareOffered(null);
            // sharing to a friend closes the popup; with no WeChat on the device the share stops there and says so
            GoodsJobsTest.click(sharing.getContentView(), "微信好友");
            assertTrue(TestServer.await(() -> !sharing.isShowing() && "您还没有安装微信".equals(PayTest.toast())));
            // its row among the gifts sent shares it again, with the cover and words the gift page sent
            Activity gifts = GoodsJobsTest.fromMain("我的礼品", true);
            assertTrue(TestServer.await(() -> shows(gifts, "坚果礼盒") && shows(gifts, "待领取")));
            GoodsJobsTest.click(gifts.getWindow().getDecorView(), "赠送他人");
            shareOffered(sharing);
        } finally {
            MallServer.setPaid(false);
            server.list("orders").remove(order); // the gift list of the next test holds only its own gifts
        }
    }

    @Test
    public void aVoiceGreetingDraggedAwayIsNotSentWithTheGift() throws Exception {
        TestServer.login(context, "13800138000");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        CartSkuItem nuts = new CartSkuItem();
        nuts.setProductId(101);
        nuts.setSkuId(1011);
        nuts.setProductName("坚果礼盒");
        nuts.setPrice(9900);
        nuts.setCount(1);
        // handed on as the goods page hands its picked goods
        Activity main = GoodsJobsTest.openMain();
        GoodsNavigator.getInstance().startGiftIndexWithCartItem(main, nuts);
        Activity gift = started(main);
        View record = gift.findViewById(R.id.ll_record);
        assertTrue(TestServer.await(() -> shows(gift, "坚果礼盒") && TestServer.shown(record)));
        // the user holds the record button, drags far past the cancel border once recording runs, and lets go
        record.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        assertTrue(TestServer.await(() -> {
            record.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 10, 1000, 0));
            return TestServer.shown(gift.findViewById(R.id.iv_cancel));
        }));
        record.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 1000, 0));
        // ordered, the gift goes to the confirm screen with no voice uploaded
        int uploads = server.list("uploads").size();
        GoodsJobsTest.click(gift.getWindow().getDecorView(), "下单");
        assertTrue(TestServer.await(() -> shadowOf(gift).peekNextStartedActivity() != null));
        assertEquals(uploads, server.list("uploads").size());
    }

    @Test
    public void aPaidGiftIsListedAmongTheGiftsSent() throws Exception {
        TestServer.login(context, "13800138000");
        // a paid gift order as the server holds it once the gift has been bought
        JsonObject gift = new JsonObject();
        gift.addProperty("orderId", "G" + server.nextId("order"));
        gift.addProperty("payOrderId", "P" + gift.get("orderId").getAsString());
        gift.addProperty("userId", 10001);
        gift.addProperty("orderType", 3);
        gift.addProperty("payStatus", 1);
        gift.addProperty("orderStatus", 8);
        JsonArray skus = new JsonArray();
        JsonObject sku = new JsonObject();
        sku.addProperty("skuId", 1011);
        sku.addProperty("productName", "坚果礼盒");
        sku.addProperty("name", "750g");
        sku.addProperty("count", 2);
        sku.addProperty("productId", 101);
        sku.addProperty("price", 9900);
        skus.add(sku);
        gift.add("skuList", skus);
        // and one its receiver has claimed
        JsonObject claimed = gift.deepCopy();
        claimed.addProperty("orderId", "G" + server.nextId("order"));
        claimed.addProperty("giftOrderStatus", 2);
        sku = claimed.getAsJsonArray("skuList").get(0).getAsJsonObject();
        sku.addProperty("skuId", 1021);
        sku.addProperty("productId", 102);
        sku.addProperty("productName", "矿泉水");
        server.list("orders").add(gift);
        server.list("orders").add(claimed);
        try {
            Activity gifts = GoodsJobsTest.fromMain("我的礼品", true);
            assertTrue(TestServer.await(() -> shows(gifts, "坚果礼盒") && shows(gifts, "x2") && shows(gifts, "待领取")
                    && GoodsJobsTest.texts(gifts).stream().anyMatch(t -> t.startsWith("¥99"))));
            // a claimed gift is sent again: its goods open
            assertEquals("102", GoodsJobsTest.tap(gifts, "再送一份").getIntent().getStringExtra("product_id"));
            // its detail refunds the unclaimed gift whole, which closes it; closed, it is deleted
            GoodsJobsTest.click(gifts.getWindow().getDecorView(), "坚果礼盒");
            Activity detail = started(gifts);
            assertTrue(TestServer.await(() -> shows(detail, "等待领取") && shows(detail, "整单退款")));
            find(detail.getWindow().getDecorView(), "整单退款").performClick();
            // the option dialog's own layout is another part's: its confirm is tapped by id
            ShadowDialog.getLatestDialog().findViewById(R.id.text_view_ok).performClick();
            assertTrue(TestServer.await(() -> gift.has("giftOrderStatus") && gift.get("giftOrderStatus").getAsInt() == 4 && shows(detail, "删除订单")));
            find(detail.getWindow().getDecorView(), "删除订单").performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.text_view_ok).performClick();
            assertTrue(TestServer.await(() -> gift.has("deleted")));
        } finally {
            server.list("orders").remove(gift);
            server.list("orders").remove(claimed);
        }
    }

    @Test
    public void aWrongPhoneNumberAndAnUnknownTemplateAreRefused() throws Exception {
        FragmentActivity recharge = (FragmentActivity) GoodsJobsTest.fromMain("充值", false);
        // the user types once the tabs have shown their denominations (a later answer would replace the error)
        assertTrue(TestServer.await(() -> find(page(recharge, 0), "100元") != null && find(page(recharge, 1), "100元") != null));
        View page = page(recharge, 1, "23900139000");
        assertTrue(TestServer.await(() -> find(page, "手机格式有误") != null));
        assertFalse(page.findViewById(R.id.btnSubmit).isEnabled());

        GoodsNavigator.getInstance().startDeliveryVoucher(context, "NOPE");
        Activity voucher = started(null);
        assertTrue(TestServer.await(() -> shows(voucher, "网络异常，请检查网络或重新加载")));
    }
}
