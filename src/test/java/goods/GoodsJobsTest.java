package goods;

import com.sollario.mall.orders.activity.orderConfirm.OrderConfirmActivity;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.sollario.mall.R;
import com.sollario.mall.goodbusiness.activity.GoodsDetailActivity;
import com.sollario.mall.goodbusiness.activity.ScanActivity;
import com.sollario.mall.user.activity.SelectAddressActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

import com.sollario.mall.base.banner.model.CommonBanner;
import com.sollario.mall.goodbusiness.model.entity.Category;
import com.sollario.mall.goodbusiness.model.entity.GoodsDetail;
import com.sollario.mall.goodbusiness.model.entity.OptionalSku;
import com.sollario.mall.goodbusiness.utils.GoodPurChaseLimitUtils;
import com.sollario.mall.base.uuGroup.entity.UUGroup;

import com.sollario.mall.TestServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import app.banner.BannerLoader;
import app.goods.popup.CategoryUtils;
import app.goods.popup.ComposeUtils;
import app.goods.popup.ProductUtils;
import app.goods.popup.SearchHistory;
import app.goods.navigation.GoodsNavigator;
import app.group.UUGroupPresenter;
import server.MallServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Goods jobs from the main screen (its home tab: banner, category cells, search box), each checking
 * that what it reads is shown: home (4), a category with its sorts and price filter (5), search (7),
 * scan (8), goods detail with its SKU picker and cart badge (9), buyer show (10), exchange stores
 * (11), cake shop (12); then the rules they rest on through the app's own loaders against the
 * server stand-in: home banners, category info, SKU limits, search history and an open buying group (16).
 */
@RunWith(RobolectricTestRunner.class)
public class GoodsJobsTest {
    private MallServer server;
    private Context context;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        server = TestServer.pointApp(context);
    }

    /**
     * The user manager keeps its preferences across tests: leave no login behind; nor the reports of
     * what the screens showed, which the report store keeps across tests too.
     */
    @After
    public void tearDown() {
        app.location.service.UserManager.getInstance().logout(context);
        app.report.ReportDatabase.getInstance(context).getWritableDatabase().delete("t_report_data", null, null);
    }

    private static <T> T await(AtomicReference<T> ref) throws InterruptedException {
        for (int i = 0; i < 100 && ref.get() == null; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        return ref.get();
    }

    /** Builds the activity that the last navigator call started from {@code from} (the application when null). */
    public static Activity started(Activity from) throws Exception {
        Intent i = from == null ? null : shadowOf(from).getNextStartedActivity();
        if (i == null) i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return Robolectric.buildActivity(Class.forName(i.getComponent().getClassName()).asSubclass(Activity.class), i).setup().get();
    }

    /** Whether a TextView of the activity that the user sees (TestServer.shown) holds the text. */
    public static boolean shows(Activity a, String text) {
        return shows(a.getWindow().getDecorView(), text);
    }

    public static java.util.List<String> texts(Activity a) { java.util.List<String> o = new java.util.ArrayList<>(); texts(a.getWindow().getDecorView(), o); return o; }
    private static void texts(View v, java.util.List<String> o) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) o.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), o);
    }

    /** Most items held by a shown list of the activity. */
    public static int listed(Activity a) {
        return listed(a.getWindow().getDecorView());
    }

    private static int listed(View v) {
        if (!v.isShown()) return 0;
        int n = 0;
        if (v instanceof androidx.recyclerview.widget.RecyclerView && ((androidx.recyclerview.widget.RecyclerView) v).getAdapter() != null)
            n = ((androidx.recyclerview.widget.RecyclerView) v).getAdapter().getItemCount();
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) n = Math.max(n, listed(((ViewGroup) v).getChildAt(i)));
        return n;
    }

    /** The TextView holding the text that the user sees, or null. */
    public static View find(View v, String text) {
        if (!v.isShown()) return null;
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString()) && TestServer.shown(v)) return v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), text);
                if (f != null) return f;
            }
        return null;
    }

    private static boolean shows(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) return false;
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return TestServer.shown(v);
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) if (shows(((ViewGroup) v).getChildAt(i), text)) return true;
        return false;
    }

    /**
     * Whether the title label, shown with room for a line of its text, draws the name: it holds no text
     * of its own but draws its labels and name, so a frame is drawn here as the screen would.
     */
    public static boolean drawsName(TextView label, String name) {
        if (!TestServer.shown(label) || label.getHeight() < label.getTextSize()) return false;
        StringBuilder drawn = new StringBuilder();
        label.draw(new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(label.getWidth(), label.getHeight(), android.graphics.Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(String text, float x, float y, android.graphics.Paint paint) {
                drawn.append(text);
            }
        });
        return drawn.toString().endsWith(name);
    }

    /** The main screen on its home tab; the menu keeps its tab in a static field across tests, so it starts from none. */
    public static Activity openMain() {
        com.sollario.mall.appMain.MenuFragment.currentIndex = 0;
        return Robolectric.buildActivity(com.sollario.mall.appMain.MainActivity.class).setup().get();
    }

    /** Taps the shown text (the nearest of it and its parents that takes a tap) and builds the screen that starts. */
    public static Activity tap(Activity from, String text) throws Exception {
        click(from.getWindow().getDecorView(), text);
        return started(from);
    }

    /** Taps the shown text under {@code root}: the nearest of it and its parents that takes a tap. */
    public static void click(View root, String text) throws Exception {
        assertTrue(text, TestServer.await(() -> find(root, text) != null));
        View v = find(root, text);
        while (!v.hasOnClickListeners()) v = (View) v.getParent();
        v.performClick();
    }

    /** Adds goods like the seed's goods 102 under another id and name. */
    private JsonObject addGoods(int productId, String name) {
        JsonObject goods = server.find("goods", "productId", 102).deepCopy();
        goods.addProperty("productId", productId);
        goods.addProperty("masterName", name);
        server.list("goods").add(goods);
        return goods;
    }

    /** The goods page that the home tab's head banner opens. */
    private static Activity bannerGoods() throws Exception {
        Activity main = openMain();
        assertTrue(TestServer.await(() -> TestServer.shown(main.findViewById(R.id.goods_iv_banner))));
        main.findViewById(R.id.goods_iv_banner).performClick();
        return started(main);
    }

    /** The screen that a category cell of the home tab opens, or an entry of the mine tab (with a login) when {@code mine}. */
    public static Activity fromMain(String entry, boolean mine) throws Exception {
        Activity main = openMain();
        if (mine) main.findViewById(R.id.l_my).performClick();
        // the user scrolls the home feed down to a cell below the window
        View feed = main.findViewById(R.id.recyclerView);
        TestServer.await(() -> {
            if (find(main.getWindow().getDecorView(), entry) != null) return true;
            if (!mine) feed.scrollBy(0, 30);
            return false;
        });
        return tap(main, entry);
    }

    @Test
    public void searchScreenShowsHotWordsThenTheGoodsFound() throws Exception {
        // the home tab's search box opens the search screen
        Activity main = openMain();
        assertTrue(shows(main, "搜索商品"));
        main.findViewById(R.id.index_search).performClick();
        Activity search = started(main);
        assertTrue(TestServer.await(() -> shows(search, "耳机")));
        EditText box = search.findViewById(R.id.et_search);
        box.setText("坚果");
        // typing suggests the goods names that hold the word
        assertTrue(TestServer.await(() -> shows(search, "坚果礼盒")));
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertTrue(TestServer.await(() -> shows(search, "坚果礼盒") && !search.findViewById(R.id.main).isShown()));
        assertEquals("坚果", SearchHistory.getHistory(context).get(0));
        // a tap that only focuses the box (no click) and a new word: the new word's goods are found
        box.requestFocus();
        box.setText("矿泉水");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertTrue(TestServer.await(() -> shows(search, "矿泉水") && !shows(search, "坚果礼盒")));
        // nothing matches: the user gets recommended goods instead
        box.performClick();
        SearchHistory.clearHistory(context);
        box.setText("手机");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertTrue(TestServer.await(() -> shows(search, "没有找到相关商品\n建议更换关键词再次搜索") && shows(search, "矿泉水")));
        // with four words searched, the search screen opened again shows all four as tags, and a tag searches its word again
        for (String word : new String[]{"牛奶", "饼干", "果汁"}) SearchHistory.saveKeyword(context, word);
        Activity again = tap(openMain(), "搜索商品");
        assertTrue(TestServer.await(() -> shows(again, "手机") && shows(again, "牛奶") && shows(again, "饼干") && shows(again, "果汁")));
        click(again.getWindow().getDecorView(), "手机");
        assertTrue(TestServer.await(() -> shows(again, "没有找到相关商品\n建议更换关键词再次搜索")));
    }

    @Test
    public void aSearchWordWithAnAmpersandIsSentWholeForTheRecommendations() throws Exception {
        Activity main = openMain();
        main.findViewById(R.id.index_search).performClick();
        Activity search = started(main);
        assertTrue(TestServer.await(() -> shows(search, "耳机")));
        EditText box = search.findViewById(R.id.et_search);
        box.setText("矿泉水&耳机");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // no goods hold the whole word, so the goods holding a part of it are recommended too
        assertTrue(TestServer.await(() -> shows(search, "没有找到相关商品\n建议更换关键词再次搜索") && shows(search, "矿泉水")));
        SearchHistory.clearHistory(context);
    }

    @Test
    public void searchHotWordsShowAllThreeLines() throws Exception {
        // more hot words than three lines hold: the third line shows, and a word on it searches
        JsonArray hots = server.data().getAsJsonObject("hotWords").getAsJsonArray("hots");
        for (int i = 10; i < 60; i++) hots.add("热门搜索词" + i);
        try {
            Activity search = tap(openMain(), "搜索商品");
            // the word lies inside the hot-word area, not cut off below it
            assertTrue(TestServer.await(() -> {
                View word = find(search.getWindow().getDecorView(), "热门搜索词35");
                return word != null && word.getGlobalVisibleRect(new Rect());
            }));
            click(search.getWindow().getDecorView(), "热门搜索词35");
            assertTrue(TestServer.await(() -> shows(search, "没有找到相关商品\n建议更换关键词再次搜索")));
        } finally {
            while (hots.size() > 2) hots.remove(2);
        }
    }

    @Test
    public void categoryScreenShowsItsTabsGoodsAndWhatAPriceFilterFinds() throws Exception {
        // a cheaper snack: the price sort puts it first, tapped again last
        JsonObject cheap = addGoods(112, "海苔");
        cheap.addProperty("categoryId", 11);
        Activity category = fromMain("食品", false);
        try {
            assertTrue(TestServer.await(() -> shows(category, "零食") && shows(category, "饮料") && shows(category, "坚果礼盒") && shows(category, "海苔")));
            click(category.getWindow().getDecorView(), "价格");
            assertTrue(TestServer.await(() -> texts(category).indexOf("海苔") >= 0 && texts(category).indexOf("海苔") < texts(category).indexOf("坚果礼盒")));
            click(category.getWindow().getDecorView(), "价格");
            assertTrue(TestServer.await(() -> texts(category).indexOf("坚果礼盒") >= 0 && texts(category).indexOf("坚果礼盒") < texts(category).indexOf("海苔")));
        } finally {
            server.list("goods").remove(cheap);
        }
        // a price filter that nothing matches (the lowest above the highest) says so; a matching one lists the goods again
        filterByPrice(category, "200", "100");
        assertTrue(TestServer.await(() -> shows(category, "抱歉，没有找到符合条件的商品")));
        filterByPrice(category, "50", "100");
        assertTrue(TestServer.await(() -> shows(category, "坚果礼盒") && !shows(category, "海苔")));
    }

    @Test
    public void aCategoryWithMoreTabsThanTheBarHoldsListsThemUnderItsArrow() throws Exception {
        JsonArray categories = server.list("categories");
        for (int i = 0; i < 10; i++) {
            JsonObject child = categories.get(1).getAsJsonObject().deepCopy();
            child.addProperty("categoryId", 130 + i);
            child.addProperty("name", "进口零食" + i);
            categories.add(child);
        }
        try {
            Activity category = fromMain("食品", false);
            View arrow = category.findViewById(R.id.toolbar_arrow);
            assertTrue(TestServer.await(() -> shows(category, "零食") && TestServer.shown(arrow)));
            arrow.performClick();
            assertTrue(TestServer.await(() -> find(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "进口零食5") != null));
        } finally {
            while (categories.size() > 6) categories.remove(6);
        }
    }

    @Test
    public void aListedGoodsWithAnIdBeyondTheIntRangeOpensItsPage() throws Exception {
        JsonObject big = server.find("goods", "productId", 102).deepCopy();
        big.addProperty("productId", 3000000001L);
        big.addProperty("masterName", "大桶水");
        big.addProperty("categoryId", 12);
        server.list("goods").add(big);
        try {
            Activity category = fromMain("食品", false);
            click(category.getWindow().getDecorView(), "饮料");
            click(category.getWindow().getDecorView(), "大桶水");
            // the tap opens the goods (through the group page, which hands goods without a group price on)
            Activity group = started(category);
            assertEquals("3000000001", group.getIntent().getStringExtra("product_id"));
            assertTrue(TestServer.await(group::isFinishing));
            assertEquals("3000000001", shadowOf(group).getNextStartedActivity().getStringExtra("product_id"));
        } finally {
            server.list("goods").remove(big);
        }
    }

    private static void filterByPrice(Activity category, String min, String max) throws Exception {
        click(category.getWindow().getDecorView(), "筛选");
        assertTrue(TestServer.await(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null
                && shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.et_min_price) != null));
        View filters = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ((EditText) filters.findViewById(R.id.et_min_price)).setText(min);
        ((EditText) filters.findViewById(R.id.et_max_price)).setText(max);
        filters.findViewById(R.id.categoryfiltercondition_confirm).performClick();
    }

    @Test
    public void goodsWithoutAGroupPriceOpenInTheNormalDetailPage() throws Exception {
        GoodsNavigator.getInstance().startGroupGoodsDetail(context, 102);
        Activity group = started(null);
        assertTrue(TestServer.await(group::isFinishing));
        Intent detail = shadowOf(group).getNextStartedActivity();
        assertEquals(GoodsDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("102", detail.getStringExtra("product_id"));

        // goods that the server doesn't know open to the missing-page notice
        GoodsNavigator.getInstance().startGoodsDetail(context, "999", null);
        Activity unknown = started(null);
        assertTrue(TestServer.await(() -> shows(unknown, "抱歉，您要访问的页面不存在\n可能是页面已删除，或暂时不可用")));
    }

    /** The home tab: its notice and banner, then, scrolled down, a topic and the recommended goods down to the list's end. */
    @Test
    public void homeTabShowsItsNoticeBannerTopicAndRecommendedGoods() throws Exception {
        Activity main = openMain();
        View notice = main.findViewById(R.id.notice_atv);
        assertTrue(TestServer.await(() -> TestServer.shown(main.findViewById(R.id.goods_iv_banner)) && TestServer.shown(notice)));
        View banner = main.findViewById(R.id.goods_iv_banner);
        androidx.recyclerview.widget.RecyclerView feed = main.findViewById(R.id.recyclerView);
        // the notice is not drawn white on the light page, the banner leaves the feed room below it and opens its goods
        assertTrue(((TextView) ((ViewGroup) notice).getChildAt(0)).getCurrentTextColor() != android.graphics.Color.WHITE);
        assertTrue(banner.getHeight() < feed.getHeight());
        banner.performClick();
        Activity goods = started(main);
        assertEquals("101", goods.getIntent().getStringExtra("product_id"));
        // the goods page shows its goods, coupon, delivery line and buyer show before the user goes back
        assertTrue(TestServer.await(() -> shows(goods, "每日坚果 30袋") && shows(goods, "满99减10") && shows(goods, "请选择配送区域（必选）") && shows(goods, "零食达人：买手小A")));
        feed.scrollToPosition(15);
        assertTrue(TestServer.await(() -> shows(main, "年货节") && shows(main, "坚果礼盒") && shows(main, "矿泉水")));
        // at the end the next page is asked for, and there is no more
        feed.scrollToPosition(feed.getAdapter().getItemCount() - 1);
        assertTrue(TestServer.await(() -> shows(main, "我是有底线的")));
    }

    @Test
    public void homeCampaignBannersLoadAndUnknownPositionFails() throws Exception {
        final AtomicReference<List<CommonBanner>> banners = new AtomicReference<>();
        new BannerLoader().load(20, new BannerLoader.BannerCallback() {
            @Override
            public void onSuccess(List<CommonBanner> list) {
                banners.set(list);
            }
        });
        assertEquals("会场", await(banners).get(0).getMasterTitle());

        final AtomicReference<String> failed = new AtomicReference<>();
        new BannerLoader().load(99, new BannerLoader.BannerCallback() {
            @Override
            public void onSuccess(List<CommonBanner> list) {
                failed.set("success");
            }

            @Override
            public void onError(String status, String message) {
                failed.set("error");
            }
        });
        assertEquals("error", await(failed));
    }

    @Test
    public void categoryInfoIsLoadedAndAMissingOneReportsItsStatus() throws Exception {
        final AtomicReference<Category> category = new AtomicReference<>();
        new CategoryUtils().fetchCategoryInfo("1", new CategoryUtils.CategoryCallback() {
            @Override
            public void onCategoryLoaded(String code, Category c) {
                category.set(c);
            }
        });
        assertEquals("食品", await(category).getName());

        final AtomicReference<String> code = new AtomicReference<>();
        new CategoryUtils().fetchCategoryInfo("999", new CategoryUtils.CategoryCallback() {
            @Override
            public void onCategoryLoaded(String c, Category cat) {
                code.set(c + ":" + cat);
            }
        });
        // an unknown category comes back without a body, which the loader reports as a network failure
        assertEquals("网络异常，请检查网络或重新加载:null", await(code));
    }

    @Test
    public void goodsDetailOffersOnlySkusInStock() throws Exception {
        final AtomicReference<GoodsDetail> detail = new AtomicReference<>();
        new ProductUtils().fetchProductDetail("101", new ProductUtils.DetailCallback<GoodsDetail>() {
            @Override
            public void onSuccess(String status, String msg, GoodsDetail data) {
                detail.set(data);
            }

            @Override
            public void onFailure(String status, String msg) {
            }
        });
        GoodsDetail d = await(detail);
        assertEquals(2, d.getSkuList().size());
        List<OptionalSku> inStock = ComposeUtils.filterInStock(d.getSkuList());
        assertEquals(1, inStock.size());
        assertEquals("1011", inStock.get(0).getSkuId());
        assertEquals(50, ComposeUtils.sumInventory(d.getSkuList()));
        assertEquals(d.getDefaultSkuId(), ComposeUtils.findSkuById(d.getDefaultSkuId(), d).getSkuId());

        // the quantity stepper stays within the SKU's limit (1..5 here) and says which bound it hit
        OptionalSku sku = inStock.get(0);
        assertEquals(5, GoodPurChaseLimitUtils.GetLimitNum(sku.getPurchaseLimit(), sku.getInventory(), 0, 9));
        assertEquals(1, GoodPurChaseLimitUtils.GetLimitNum(sku.getPurchaseLimit(), sku.getInventory(), 0, 0));
        GoodPurChaseLimitUtils limits = new GoodPurChaseLimitUtils();
        limits.initData(sku.getPurchaseLimit(), sku.getInventory());
        assertEquals(GoodPurChaseLimitUtils.Type_XD_MIN, limits.getChekcResult(1));
        assertEquals(GoodPurChaseLimitUtils.Type_Middle, limits.getChekcResult(3));
        assertEquals(GoodPurChaseLimitUtils.Type_DD_MAX, limits.getChekcResult(5));
    }

    @Test
    public void exchangeGoodsListTheirStoresAndAStoreShowsWhereItIs() throws Exception {
        // exchange goods (type 6) show the stores that take them on their page
        JsonObject exchange = addGoods(602, "门店兑换券");
        exchange.addProperty("productType", 6);
        // found from the home tab's search box
        Activity search = tap(openMain(), "搜索商品");
        EditText box = search.findViewById(R.id.et_search);
        box.setText("兑换");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertTrue(TestServer.await(() -> !search.findViewById(R.id.main).isShown()));
        Activity group = tap(search, "门店兑换券");
        assertTrue(TestServer.await(group::isFinishing));
        Activity detail = started(group);
        assertTrue(TestServer.await(() -> shows(detail, "朝阳门店") && shows(detail, "2家门店")));
        detail.findViewById(R.id.tv_storesNum).performClick();
        Activity list = started(detail);
        assertTrue(TestServer.await(() -> shows(list, "朝阳门店") && shows(list, "海淀门店")));
        // a store's row opens its address, hours and phone; the phone dials, the pin routes there
        ((View) find(list.getWindow().getDecorView(), "海淀门店").getParent().getParent()).performClick();
        Activity store = started(list);
        assertTrue(TestServer.await(() -> shows(store, "海淀门店") && shows(store, "北京市海淀区示例路2号")
                && shows(store, "10:00-22:00") && shows(store, "010-00000002")));
        store.findViewById(R.id.ll_store_tel).performClick();
        assertEquals(Intent.ACTION_DIAL, shadowOf(store).getNextStartedActivity().getAction());
        store.findViewById(R.id.tv_store_loc).performClick();
        assertTrue(shadowOf(store).getNextStartedActivity() != null);
        server.list("goods").remove(exchange);
    }

    @Test
    public void anOpenGroupShowsWhoIsInItAndHowManyAreMissing() throws Exception {
        final AtomicReference<UUGroup> group = new AtomicReference<>();
        new UUGroupPresenter().fetchGroup("GC1", new UUGroupPresenter.GroupCallback<UUGroup>() {
            @Override
            public void onSuccess(UUGroup g) {
                group.set(g);
            }

            @Override
            public void onFailure(String state, String message) {
            }
        });
        UUGroup g = await(group);
        assertEquals(1, g.getNeedNum());
        assertEquals(1, g.getUsers().size());

        // joining needs a login; an unknown group is refused
        app.location.service.UserManager.getInstance().logout(context);
        final AtomicReference<String> refused = new AtomicReference<>();
        new UUGroupPresenter().fetchGroupWithCheck("GC1", 1, new UUGroupPresenter.GroupCallback<UUGroup>() {
            @Override
            public void onSuccess(UUGroup g) {
                refused.set("joined");
            }

            @Override
            public void onFailure(String state, String message) {
                refused.set(state);
            }
        });
        assertEquals("6666", await(refused));
        final AtomicReference<String> unknown = new AtomicReference<>();
        new UUGroupPresenter().fetchGroup("NOPE", new UUGroupPresenter.GroupCallback<UUGroup>() {
            @Override
            public void onSuccess(UUGroup g) {
                unknown.set("found");
            }

            @Override
            public void onFailure(String state, String message) {
                unknown.set(message);
            }
        });
        assertEquals("拼团不存在", await(unknown));
    }

    @Test
    public void searchHistoryKeepsTenNewestWithoutDuplicates() {
        SearchHistory.clearHistory(context);
        for (int i = 0; i < 12; i++) SearchHistory.saveKeyword(context, "k" + i);
        SearchHistory.saveKeyword(context, "k5");
        List<String> history = SearchHistory.getHistory(context);
        assertEquals(10, history.size());
        assertEquals("k11", history.get(0));
        assertTrue(!history.contains("k0") && !history.contains("k1"));
        SearchHistory.removeHistoryAt(context, 0);
        assertEquals("k10", SearchHistory.getHistory(context).get(0));
    }

    @Test
    public void topicPageShowsItsTitleAndGoods() throws Exception {
        Activity topic = fromMain("年货节", false);
        assertTrue(TestServer.await(() -> shows(topic, "年货节") && shows(topic, "坚果礼盒") && shows(topic, "矿泉水")));
    }

    @Test
    public void popularRankingListsTheBestSellersUnderItsTabs() throws Exception {
        Activity popular = fromMain("人气榜", false);
        assertTrue(shows(popular, "24小时热销榜") && shows(popular, "热销总榜"));
        assertTrue(TestServer.await(() -> shows(popular, "矿泉水") && shows(popular, "坚果礼盒")));
    }

    @Test
    public void aScannedCodeOpensItsActionAndAnUnknownOneOpensAsAWebPage() throws Exception {
        // a phone on silent: the scanner then loads no beep sound (Robolectric can't open its file)
        ((android.media.AudioManager) context.getSystemService(Context.AUDIO_SERVICE)).setRingerMode(android.media.AudioManager.RINGER_MODE_SILENT);
        ScanActivity scan = (ScanActivity) fromMain("扫一扫", false);
        assertTrue(TestServer.shown(scan.findViewById(R.id.viewfinder_view)));
        // the seed's goods code opens the goods
        scan.handleDecode(new Result("GOODS-101", null, null, BarcodeFormat.QR_CODE), null);
        assertTrue(TestServer.await(scan::isFinishing));
        Intent detail = shadowOf(scan).getNextStartedActivity();
        assertEquals(GoodsDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("101", detail.getStringExtra("product_id"));

        GoodsNavigator.getInstance().startScan(context);
        ScanActivity again = (ScanActivity) started(null);
        again.handleDecode(new Result("no-such-code", null, null, BarcodeFormat.QR_CODE), null);
        assertTrue(TestServer.await(again::isFinishing));
        assertEquals("no-such-code", shadowOf(again).getNextStartedActivity().getStringExtra("TAG_URL"));
    }

    @Test
    public void theSkuChosenInThePickerGoesIntoTheCart() throws Exception {
        TestServer.login(context, "13800138000");
        while (server.list("cart").size() > 0) server.list("cart").remove(0);
        JsonObject rate = new JsonParser().parse("{\"code\":\"C103\",\"productId\":101,\"text\":\"全场9折\",\"discountType\":2,\"discountRate\":\"9\"}").getAsJsonObject();
        server.list("productCoupons").add(rate);
        Activity detail = bannerGoods();
        // the coupon line names the coupon the goods offers; the delivery line the user's address, which buying needs
        assertTrue(TestServer.await(() -> shows(detail, "每日坚果 30袋") && shows(detail, "满99减10") && shows(detail, "北京市朝阳区")));
        // the line opens the goods' coupons; one of a fixed amount (type 0) shows its amount, one of a rate (type 2) its rate
        assertTrue(TestServer.shown(detail.findViewById(R.id.n7f0800ad)) && detail.findViewById(R.id.n7f0800ad).performClick());
        View coupons = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertTrue(TestServer.await(() -> find(coupons, "满50减5") != null && find(coupons, "¥5元") != null && find(coupons, "9折") != null));
        server.list("productCoupons").remove(rate);
        click(coupons, "关闭");
        TextView price = detail.findViewById(R.id.tv_price);
        assertTrue(drawsName(detail.findViewById(R.id.iv_goods_lables_title), "坚果礼盒") && TestServer.shown(price) && price.length() > 0);
        // the bottom bar under the page offers the cart and buying
        assertTrue(find(detail.getWindow().getDecorView(), "加入购物车") != null && find(detail.getWindow().getDecorView(), "立即购买") != null
                && TestServer.shown(detail.findViewById(R.id.goods_detail_iv_cart)));
        // two sizes, none preselected: the user opens the picker from the spec row and picks one
        detail.findViewById(R.id.rl_spec).performClick();
        View picker = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertTrue(TestServer.await(() -> find(picker, "750g") != null));
        // the sold-out size can't be chosen
        android.widget.Checkable soldOut = (android.widget.Checkable) find(picker, "1500g").getParent().getParent();
        ((View) soldOut).performClick();
        assertTrue(!soldOut.isChecked());
        ((View) find(picker, "750g").getParent().getParent()).performClick();
        assertTrue(TestServer.await(() -> find(picker, "限购5件") != null)); // the size's purchase limit
        find(picker, "加入购物车").performClick();
        assertTrue(TestServer.await(() -> server.list("cart").size() == 1));
        assertEquals(1011, server.list("cart").get(0).getAsJsonObject().get("skuId").getAsInt());
        // the goods flies into the cart icon (a second passes), whose badge then counts the cart anew
        View badge = ((ViewGroup) detail.findViewById(R.id.goods_detail_iv_cart).getParent()).getChildAt(1);
        java.lang.reflect.Field number = badge.getClass().getDeclaredField("badgeNumber");
        number.setAccessible(true);
        ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS);
        assertTrue(TestServer.await(() -> {
            try { return TestServer.shown(badge) && number.getInt(badge) == 1; } catch (IllegalAccessException e) { return false; }
        }));
        // with the size chosen, the bar's 加入购物车 adds another, which the badge counts too
        find(detail.getWindow().getDecorView(), "加入购物车").performClick();
        ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS);
        assertTrue(TestServer.await(() -> {
            try { return TestServer.shown(badge) && number.getInt(badge) == 2; } catch (IllegalAccessException e) { return false; }
        }));
        // the picker closed as the goods flew; opened again, it buys the chosen size now
        detail.findViewById(R.id.rl_spec).performClick();
        assertTrue(TestServer.await(() -> find(picker, "立即购买") != null));
        find(picker, "立即购买").performClick();
        assertTrue(TestServer.await(() -> shadowOf(detail).peekNextStartedActivity() != null));
        assertEquals(OrderConfirmActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aCountAboveTheStockOfTheSizeSwitchedToPutsTheStockInTheCart() throws Exception {
        TestServer.login(context, "13800138000");
        while (server.list("cart").size() > 0) server.list("cart").remove(0);
        JsonObject big = server.find("goods", "productId", 101).getAsJsonArray("skuList").get(1).getAsJsonObject();
        big.addProperty("inventory", 2);
        try {
            Activity detail = bannerGoods();
            assertTrue(TestServer.await(() -> shows(detail, "北京市朝阳区")));
            detail.findViewById(R.id.rl_spec).performClick();
            View picker = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
            assertTrue(TestServer.await(() -> find(picker, "750g") != null));
            ((View) find(picker, "750g").getParent().getParent()).performClick();
            // three of the small size, then the big one, of which two are left: the page and the cart take two
            for (int i = 0; i < 2; i++) {
                assertTrue(TestServer.await(() -> TestServer.shown(picker.findViewById(R.id.n7f0802fd))));
                picker.findViewById(R.id.n7f0802fd).performClick();
            }
            assertTrue(TestServer.await(() -> find(picker, "1500g") != null));
            ((View) find(picker, "1500g").getParent().getParent()).performClick();
            click(picker, "加入购物车");
            assertTrue(TestServer.await(() -> server.list("cart").size() == 1));
            assertEquals(1012, server.list("cart").get(0).getAsJsonObject().get("skuId").getAsInt());
            assertEquals(2, server.list("cart").get(0).getAsJsonObject().get("count").getAsInt());
        } finally {
            big.addProperty("inventory", 0);
        }
    }

    @Test
    public void theCouponListClosedAtOnceLeavesThePageUndimmed() throws Exception {
        TestServer.login(context, "13800138000");
        Activity detail = bannerGoods();
        assertTrue(TestServer.await(() -> shows(detail, "满99减10")));
        // frames run only as the clock moves, so the list is closed within its 300 ms fade-in
        ShadowChoreographer.setPaused(true);
        assertTrue(TestServer.shown(detail.findViewById(R.id.n7f0800ad)) && detail.findViewById(R.id.n7f0800ad).performClick());
        View close = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.iv_more_close);
        ShadowLooper.idleMainLooper(50, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertTrue(TestServer.shown(close) && close.performClick());
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        ShadowChoreographer.setPaused(false);
        assertEquals(1f, detail.getWindow().getAttributes().alpha, 0f);
    }

    @Test
    public void buyerShowPageShowsTheBuyerAndAnUnknownOneAnError() throws Exception {
        // the goods page shows who recommends it; tapping the block opens the buyer's page
        Activity detail = bannerGoods();
        assertTrue(TestServer.await(() -> shows(detail, "零食达人：买手小A") && shows(detail, "坚果新鲜，分量足")));
        detail.findViewById(R.id.llayout_group_load2).performClick();
        Activity buyer = started(detail);
        assertTrue(TestServer.await(() -> shows(buyer, "零食达人: 买手小A") && shows(buyer, "3年")
                && shows(buyer, "坚果礼盒") && shows(buyer, "已售120件") && shows(buyer, "坚果新鲜，分量足")));
        // the avatar opens in the photo viewer, 立即购买 the goods' size picker
        buyer.findViewById(R.id.ivFace).performClick();
        Activity photo = started(buyer);
        assertTrue(TestServer.shown(photo.findViewById(R.id.viewpager)));
        buyer.findViewById(R.id.tvBuy).performClick();
        assertTrue(TestServer.await(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null
                && find(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "750g") != null));
        // the history tab ranks the buyer's picks; a row's button opens its goods
        ((androidx.viewpager.widget.ViewPager) buyer.findViewById(R.id.viewpager)).setCurrentItem(1);
        assertTrue(TestServer.await(() -> shows(buyer, "NO.1 坚果礼盒") && TestServer.shown(buyer.findViewById(R.id.button2))));
        buyer.findViewById(R.id.button2).performClick();
        assertEquals("101", shadowOf(buyer).getNextStartedActivity().getStringExtra("product_id"));

        // an unknown buyer gets the error page with its retry
        GoodsNavigator.getInstance().startBuyerIndex(context, "101", "99");
        Activity unknown = started(null);
        assertTrue(TestServer.await(() -> shows(unknown, "网络异常，请检查网络或重新加载")));
    }

    @Test
    public void buyerShowsOfOneDayStillDateTheFirstAfterScrollingBack() throws Exception {
        JsonArray shows = server.list("buyerShows");
        for (int i = 1; i <= 30; i++) {
            JsonObject more = shows.get(0).getAsJsonObject().deepCopy();
            more.addProperty("content", "第" + i + "条");
            shows.add(more);
        }
        try {
            GoodsNavigator.getInstance().startBuyerIndex(context, "101", "1");
            Activity buyer = started(null);
            assertTrue(TestServer.await(() -> shows(buyer, "坚果新鲜，分量足")));
            // the user scrolls to the last show and back: the first one still shows the day above it
            androidx.recyclerview.widget.RecyclerView list = buyer.findViewById(R.id.rlv_buy_detail);
            for (int way : new int[]{1, -1}) assertTrue(TestServer.await(() -> {
                if (!list.canScrollVertically(way)) return true;
                list.scrollBy(0, way * list.getHeight() / 2);
                return false;
            }));
            assertTrue(TestServer.await(() -> find(list, "坚果新鲜，分量足") != null));
            View row = find(list, "坚果新鲜，分量足");
            while (row.getParent() != list) row = (View) row.getParent();
            assertTrue(TestServer.shown(row.findViewById(R.id.date_text)));
        } finally {
            while (shows.size() > 1) shows.remove(1);
        }
    }

    /** The cake shop lists goods for a delivery place in the business city: here the user's default address, location refused. */
    @Test
    public void cakeShopListsGoodsOnceTheDeliveryPlaceIsKnown() throws Exception {
        Activity cake = openCakeShopWithLocationRefused(110100, "北京");
        assertTrue(TestServer.await(() -> shows(cake, "建国路1号") && shows(cake, "矿泉水") && shows(cake, "坚果礼盒")));
        // a cake category cell offers its filter and sorts above its goods
        Activity general = tap(cake, "全部蛋糕");
        assertTrue(TestServer.await(() -> shows(general, "食品") && shows(general, "分类") && shows(general, "销量")
                && shows(general, "价格") && shows(general, "坚果礼盒")));
        // 分类 opens the filter under the bar; a sub-category chosen keeps its goods only
        click(general.getWindow().getDecorView(), "分类");
        View filter = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        click(filter, "饮料");
        click(filter, "确定");
        assertTrue(TestServer.await(() -> shows(general, "矿泉水") && !shows(general, "坚果礼盒")));

        // an address outside the business city shows no list: the user is sent to pick another one
        Activity elsewhere = openCakeShopWithLocationRefused(310100, "上海");
        assertTrue(TestServer.await(() -> shows(elsewhere, "定位失败")));
        assertEquals(0, listed(elsewhere));
        assertEquals(SelectAddressActivity.class.getName(), shadowOf(elsewhere).getNextStartedActivity().getComponent().getClassName());
        // CityUtils keeps its preferences across tests: leave no business city behind
        com.sollario.mall.base.utils.CityUtils.getInstance().setBusinessCity(context, 0, "");
    }

    private Activity openCakeShopWithLocationRefused(int cityId, String city) throws Exception {
        TestServer.login(context, "13800138000");
        // what the start has done before: the region table loaded, the business city chosen
        com.rensarix.baselibrary.base.city.CityUtils regions = new com.rensarix.baselibrary.base.city.CityUtils();
        regions.updateCity(context);
        assertTrue(TestServer.await(() -> regions.getCityDB(context).getCityById("110100") != null));
        com.sollario.mall.base.utils.CityUtils.getInstance().setBusinessCity(context, cityId, city);
        Activity cake = fromMain("蛋糕", false);
        started(cake).onRequestPermissionsResult(103, new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION},
                new int[]{android.content.pm.PackageManager.PERMISSION_DENIED});
        return cake;
    }

}
