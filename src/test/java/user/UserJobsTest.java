package user;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sollario.mall.R;
import com.sollario.mall.TestServer;
import com.sollario.mall.appMain.MainActivity;
import com.sollario.mall.appMain.MenuFragment;
import com.sollario.mall.appMain.startup.EntranceActivity;
import com.sollario.mall.user.activity.AddressAddOrUpdateActivity;
import com.sollario.mall.user.activity.AddressManageActivity;
import com.sollario.mall.user.activity.CardCertificationActivity;
import com.sollario.mall.user.activity.LoginActivity;
import com.sollario.mall.user.activity.SearchAddressActivity;
import com.sollario.mall.user.activity.SettingActivity;
import com.sollario.mall.user.activity.UserDetailActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import app.colleague.share.OptionDialog;
import goods.GoodsJobsTest;
import app.location.service.UserManager;
import app.navigation.address.UserProvider;
import server.MallServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static user.LoginTest.tap;
import static user.LoginTest.type;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 29-34 (mine page, profile and identity, address book, settings, messages, points and welfare codes) from their screens. */
@RunWith(RobolectricTestRunner.class)
public class UserJobsTest {
    private MallServer server;
    private Context context;
    /**
     * This test's account, kept as the same object added to the server's "users" list, so that
     * profile saves can be read back from it.
     */
    private JsonObject user;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        server = TestServer.pointApp(context);
        // each test gets its own account, so the data it makes does not meet another test's
        user = new JsonObject();
        // Offsetting by 20000 keeps the id apart from fixed accounts. With a nextId of 5 the id is
        // 20005, the mobile is "1390" followed by seven digits, "13900020005", and the nickname is
        // "测试20005".
        user.addProperty("userId", server.nextId("user") + 20000);
        user.addProperty("mobile", String.format("1390%07d", user.get("userId").getAsLong()));
        user.addProperty("nickName", "测试" + user.get("userId").getAsLong());
        user.addProperty("headIcon", "");
        user.addProperty("gender", 1);
        server.list("users").add(user);
        // Logs the app in by this mobile, so every screen opened afterwards acts for this account.
        TestServer.login(context, user.get("mobile").getAsString());
    }

    @After
    public void tearDown() {
        // Clears the login so the next test starts without this account.
        UserManager.getInstance().clearLoginData(context);
    }

    /**
     * Returns this account's rows of a server list, in the list's order. Ids are compared as Gson
     * elements, so a number matches by value.
     */
    private List<JsonObject> owned(String list) {
        List<JsonObject> r = new ArrayList<>();
        synchronized (server) { // the server changes its lists under the same lock
            for (JsonElement e : server.list(list)) {
                if (e.getAsJsonObject().get("userId").equals(user.get("userId"))) r.add(e.getAsJsonObject());
            }
        }
        return r;
    }

    /**
     * Seeds a type 1 balance record for this account with the remark 福利发放, which the points screen
     * lists and the points test taps by that text. The amount is in hundredths of what the screens
     * show: 12300 is expected to read from "123" and 4500 from "45".
     */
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

    /** The main screen on its mine tab, as the user opens it. */
    private MainActivity mine() throws Exception {
        // The static tab index is reset so the main screen does not open on a tab that an earlier
        // test left selected; the mine tab is then chosen by tapping it.
        MenuFragment.currentIndex = 0;
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        tap(main.findViewById(R.id.l_my));
        return main;
    }

    /** The list row that holds the view. */
    private static View row(View v) {
        while (!(v.getParent() instanceof RecyclerView)) v = (View) v.getParent();
        // The loop climbs to the ancestor whose parent is the RecyclerView, which is the item view
        // that takes a tap on the whole row.
        return v;
    }

    @Test
    public void minePageShowsTheNicknamePointsAndTheOrderAndAfterSalesBadges() throws Exception {
        record("T" + server.nextId("trade"), 12300);
        JsonObject service = new JsonObject();
        service.add("userId", user.get("userId"));
        // One after-sales record for this account, so the 退款/售后 label gets a badge to lay over it.
        server.list("afterSales").add(service);
        // orders of each state: a deleted unpaid one, two unpaid, one paid, one shipped, one cancelled
        int[] states = {0, 0, 0, 1, 4, 2};
        for (int i = 0; i < states.length; i++) {
            JsonObject order = new JsonObject();
            order.add("userId", user.get("userId"));
            order.addProperty("orderStatus", states[i]);
            // Only the first order is deleted. This leaves the expected badges as 2 unpaid (state
            // 0), 1 for delivery (state 1) and 1 to receive (state 4), while the cancelled state 2
            // is counted by none of them.
            if (i == 0) order.addProperty("deleted", 1);
            server.list("orders").add(order);
        }
        MainActivity main = mine();
        TextView nickname = main.findViewById(R.id.user_nickname);
        TextView points = main.findViewById(R.id.user_asset_account_count);
        assertTrue(TestServer.await(() -> nickname.getText().toString().equals(user.get("nickName").getAsString())
                && points.getText().toString().startsWith("123") && TestServer.shown(nickname) && TestServer.shown(points)));
        // the badge lies over the 退款/售后 label (drawn at its corner), which keeps its place in the row
        View refund = main.findViewById(R.id.user_tv_refund);
        // Child 1 of the label's FrameLayout is the badge; its box must equal the label's box, and
        // the label must share its top with the unpaid label so that it stays in the same row.
        assertTrue(TestServer.await(() -> refund.getParent() instanceof android.widget.FrameLayout && TestServer.shown(refund)
                && box(((ViewGroup) refund.getParent()).getChildAt(1)).equals(box(refund))
                && box(refund).top == box(main.findViewById(R.id.user_tv_not_paid)).top));
        // the order badges count as the order tabs list them
        assertTrue(TestServer.await(() -> "2".equals(badge(main.findViewById(R.id.user_tv_not_paid)))
                && "1".equals(badge(main.findViewById(R.id.user_tv_delivery))) && "1".equals(badge(main.findViewById(R.id.user_tv_receive_goods)))));
    }

    /** The number the shown badge over the label draws ("" for none). */
    private static String badge(View label) {
        // The number is read from what the badge paints. The badge is drawn onto a Canvas whose
        // drawText(String, float, float, Paint) only records the string, so no TextView is needed.
        StringBuilder drawn = new StringBuilder();
        // A badge is looked for only when the label sits in a FrameLayout, as the second child
        // laid over the label.
        View badge = label.getParent() instanceof android.widget.FrameLayout ? ((ViewGroup) label.getParent()).getChildAt(1) : null;
        if (TestServer.shown(badge)) badge.draw(new android.graphics.Canvas(Bitmap.createBitmap(badge.getWidth(), badge.getHeight(), Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(String text, float x, float y, android.graphics.Paint paint) {
                drawn.append(text);
            }
        });
        // Empty when the badge is not shown or paints nothing through that drawText overload.
        return drawn.toString();
    }

    private static Rect box(View v) {
        Rect r = new Rect();
        // Window coordinates, so boxes of views with different parents can be compared.
        v.getGlobalVisibleRect(r);
        return r;
    }

    @Test
    public void profileNicknameFromTheMineHeaderIsSavedOnTheServer() throws Exception {
        Activity activity = nicknameEditor(mine());
        TextView shown = activity.findViewById(R.id.tvNickName);
        type(activity.findViewById(R.id.etInputNickName), "新昵称");
        tap(activity.findViewById(R.id.saveNickName));
        // saved, the profile fetched again shows the new nickname
        assertTrue(TestServer.await(() -> "新昵称".equals(user.get("nickName").getAsString()) && "新昵称".equals(shown.getText().toString()) && TestServer.shown(shown)));
    }

    @Test
    public void aNicknameOverTwentyUnitsOpensCutInBothNicknameEditorsAndIsReplacedWhole() throws Exception {
        // Twelve characters. The editors are expected to hold the first ten, so each of these
        // characters counts as two of the 20 units.
        user.addProperty("nickName", "一二三四五六七八九十甲乙");
        MainActivity main = mine();
        TextView nickname = main.findViewById(R.id.user_nickname);
        // The mine header shows the whole twelve-character name, uncut.
        assertTrue(TestServer.await(() -> "一二三四五六七八九十甲乙".equals(nickname.getText().toString()) && TestServer.shown(nickname)));
        Activity detail = nicknameEditor(main);
        retype(detail.findViewById(R.id.etInputNickName));
        // the profile-completion screen that a paid group order leads to
        UserProvider.getInstance().toModifyInfoHead(detail, 0, 0);
        retype(GoodsJobsTest.started(detail).findViewById(R.id.et_name));
    }

    /** Opens the profile from the Mine header once it shows the nickname, then its nickname editor. */
    private static Activity nicknameEditor(MainActivity main) throws Exception {
        tap(main.findViewById(R.id.user_top_layout_click_area));
        Activity detail = GoodsJobsTest.started(main);
        TextView shown = detail.findViewById(R.id.tvNickName);
        // The profile is loaded before its editor opens, so the editor starts from the fetched
        // name.
        assertTrue(TestServer.await(() -> shown.length() > 0 && TestServer.shown(shown)));
        tap(detail.findViewById(R.id.nick_name));
        // The nickname editor slides in; drawing frames lets it settle before fields are looked up
        // in it.
        LoginTest.frames(detail);
        return detail;
    }

    /** The editor holds the name cut to 20 units; the user selects it all and types a new name over it. */
    private static void retype(EditText field) throws Exception {
        // The ten characters that fill the 20-unit limit.
        assertTrue(TestServer.await(() -> "一二三四五六七八九十".equals(field.getText().toString()) && TestServer.shown(field)));
        assertTrue(field.requestFocus());
        // All the text is selected and replaced as one edit, as typing over a selection does; the
        // whole old name must go, leaving only 新名.
        field.selectAll();
        field.getText().replace(field.getSelectionStart(), field.getSelectionEnd(), "新名");
        assertEquals("新名", field.getText().toString());
    }

    @Test
    public void genderAndAvatarPickedInTheProfilePopupsAreSavedOnTheServer() throws Exception {
        MainActivity main = mine();
        tap(main.findViewById(R.id.user_top_layout_click_area));
        Activity detail = GoodsJobsTest.started(main);
        tap(detail.findViewById(R.id.detail_sex));
        tap(popupRow("女"));
        // The popup's 女 row is expected to be saved as gender 2, where setUp stored 1.
        assertTrue(TestServer.await(() -> user.get("gender").getAsInt() == 2));

        // With storage permissions already granted, the album choice opens the picker instead of
        // asking for them.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE");
        tap(detail.findViewById(R.id.user_pic));
        tap(popupRow("从相册中选取"));
        // A 300 × 200 PNG in the cache stands in for the photo picked from the album.
        java.io.File picture = new java.io.File(context.getCacheDir(), "head.png");
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(picture)) {
            Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The picker's intent is taken from the queue and answered with the file's Uri. This is
        // what lets the profile start its clip screen.
        shadowOf(detail).receiveResult(shadowOf(detail).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().setData(android.net.Uri.fromFile(picture)));
        // Only peeked, so the intent stays queued for started() to build the clip screen, while it
        // is kept to route the clip's result back.
        Intent toClip = shadowOf(detail).peekNextStartedActivity();
        Activity clip = GoodsJobsTest.started(detail);
        // the picture shows before the user confirms its clip
        android.widget.ImageView photo = clip.findViewById(R.id.iv_photo_clip);
        assertTrue(TestServer.await(() -> photo.getDrawable() != null && TestServer.shown(photo)));
        tap(clip.findViewById(R.id.tv_ok));
        assertTrue(TestServer.await(clip::isFinishing));
        // Results between activities built separately are handed over here, using the clip's
        // result code and data as the profile's request answer.
        shadowOf(detail).receiveResult(toClip, shadowOf(clip).getResultCode(), shadowOf(clip).getResultIntent());
        // Any non-empty headIcon shows that the clipped picture was uploaded and saved.
        assertTrue(TestServer.await(() -> user.get("headIcon").getAsString().length() > 0));
    }

    /** The row of the popup last shown that holds the text. */
    private static View popupRow(String text) throws Exception {
        // The popup is taken from the application's shadow, because popups are tracked there
        // rather than per activity.
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertTrue(TestServer.await(() -> GoodsJobsTest.find(popup, text) != null));
        // The parent of the matching text view is the row that reacts to the tap.
        return (View) GoodsJobsTest.find(popup, text).getParent();
    }

    @Test
    public void aBirthdayPickedOnAProfileWithoutOneIsSavedOnTheServer() throws Exception {
        Activity detail = Robolectric.buildActivity(UserDetailActivity.class).setup().get();
        TextView birth = detail.findViewById(R.id.tv_birth);
        // setUp's account has no birthday, so the profile must show 未设置.
        assertTrue(TestServer.await(() -> "未设置".equals(birth.getText().toString()) && TestServer.shown(birth)));
        tap(detail.findViewById(R.id.birth));
        // Confirms the date picker dialog with its initial date; any saved birthday passes the
        // check.
        tap(GoodsJobsTest.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定"));
        assertTrue(TestServer.await(() -> user.has("birthday") && TestServer.shown(birth)));
    }

    @Test
    public void identityIsReadFromNewPhotosOfBothSidesAndSavedWithThem() throws Exception {
        // Both photo URLs start empty, so a non-empty front URL after submitting proves new photos
        // were saved.
        JsonObject id = MallServer.GSON.fromJson("{realName: '张三', identity: '11010119900101123X', signOrganiz: '北京市公安局',"
                + " validityTime: '2015.01.01-2035.01.01', identityFrontUrl: '', identityBackUrl: ''}", JsonObject.class);
        user.add("identity", id);
        UserProvider.getInstance().toCardCertification(context);
        ActivityController<CardCertificationActivity> c = Robolectric.buildActivity(CardCertificationActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
        CardCertificationActivity form = c.get();
        EditText name = form.findViewById(R.id.et_name);
        assertTrue(TestServer.await(() -> "张三".equals(name.getText().toString()) && TestServer.shown(name)));
        // The front photo's check screen is expected to show the ID number, and the back's the
        // issuing office.
        photo(c, R.id.iv_front, "11010119900101123X");
        photo(c, R.id.iv_back, "北京市公安局");
        tap(form.findViewById(R.id.tv_submit));
        assertTrue(TestServer.await(form::isFinishing));
        assertTrue(user.getAsJsonObject("identity").get("identityFrontUrl").getAsString().length() > 0);
        // The identity number must survive the save unchanged.
        assertEquals("11010119900101123X", user.getAsJsonObject("identity").get("identity").getAsString());
    }

    /** Taps a side's image, takes the photo as the camera hands it back and confirms what the check read. */
    private void photo(ActivityController<CardCertificationActivity> c, int side, String read) throws Exception {
        // Registers a made-up camera for ACTION_IMAGE_CAPTURE, so that the capture intent resolves
        // to an activity in Robolectric's package manager.
        Intent capture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "camera";
        camera.activityInfo.name = "Camera";
        shadowOf(context.getPackageManager()).addResolveInfoForIntent(capture, camera);
        tap(c.get().findViewById(side));
        // The form is paused while the capture and check screens are in front, and is resumed once
        // the check screen has finished.
        c.pause();
        Activity shooter = GoodsJobsTest.started(c.get());
        // A 64 × 40 bitmap under the "data" extra, where a camera returns its thumbnail for a
        // capture with no output Uri.
        Intent photo = new Intent().putExtra("data", Bitmap.createBitmap(64, 40, Bitmap.Config.ARGB_8888));
        shadowOf(shooter).receiveResult(shadowOf(shooter).getNextStartedActivity(), Activity.RESULT_OK, photo);
        // Given the photo, the capture screen starts the screen that reads it.
        Activity check = GoodsJobsTest.started(shooter);
        assertTrue(TestServer.await(() -> GoodsJobsTest.shows(check, read)));
        tap(check.findViewById(R.id.tv_ensure));
        assertTrue(check.isFinishing());
        c.resume();
    }

    @Test
    public void pastedAddressFromTheMinePageIsParsedAndSavedAsTheFirstAndDefaultAddress() throws Exception {
        MainActivity main = mine();
        // The account has no address yet, so the address book opens on its empty page.
        tap(main.findViewById(R.id.user_address_manage));
        Activity manage = GoodsJobsTest.started(main);
        // no address yet: the empty page offers a new one
        tap(manage.findViewById(2131231619));
        Activity activity = GoodsJobsTest.started(manage);
        EditText phone = paste(activity);
        tap(activity.findViewById(R.id.tv_save));
        // the confirmation is OptionDialog's (option_dialog_template.xml, laid out by its own part)
        ShadowDialog.getLatestDialog().findViewById(R.id.text_view_ok).performClick();
        // Confirming sends the form, and exactly one address must come to belong to this account.
        assertTrue(TestServer.await(() -> owned("addresses").size() == 1));
        assertEquals("李四", owned("addresses").get(0).get("name").getAsString());
        // The only address of the account is expected to be saved as the default one.
        assertEquals(1, owned("addresses").get(0).get("isDefault").getAsInt());
    }

    /** Pastes a whole address into the form and has it parsed; returns the phone field it filled. */
    private static EditText paste(Activity form) throws Exception {
        // Name, phone, province, city, district and street separated by spaces, which the parse
        // button splits into the form's fields.
        type(form.findViewById(R.id.et_paste), "李四 13900001111 北京 北京市 朝阳区 建国路8号");
        tap(form.findViewById(R.id.tv_parse));
        EditText phone = form.findViewById(R.id.et_phone);
        // Spaces are removed before comparing, so a phone shown in groups also passes; a failure
        // message shows what the field held.
        assertTrue(phone.getText().toString(), TestServer.await(() -> "13900001111".equals(phone.getText().toString().replace(" ", ""))
                && TestServer.shown(phone)));
        return phone;
    }

    @Test
    public void addressWithAShortPhoneIsStoppedOnTheForm() throws Exception {
        Activity activity = Robolectric.buildActivity(AddressAddOrUpdateActivity.class).setup().get();
        EditText phone = paste(activity);
        // Seven digits are too short for a phone number and must be refused on the form.
        type(phone, "1390000");
        tap(activity.findViewById(R.id.tv_save));
        // Checked at once without waiting: the form refuses the number before anything is sent.
        assertTrue(TestServer.shown(activity.findViewById(R.id.tv_address_phone_tip)));
        // no confirmation is asked, so nothing is sent
        assertFalse(ShadowDialog.getLatestDialog() instanceof OptionDialog);
    }

    @Test
    public void defaultTickedBeforeAPastedAddressIsParsedStaysTicked() throws Exception {
        Activity activity = Robolectric.buildActivity(AddressAddOrUpdateActivity.class).setup().get();
        CheckBox isDefault = activity.findViewById(R.id.cb_is_default);
        // Ticked before parsing, so the parse must leave the tick alone rather than reset the
        // form.
        tap(isDefault);
        paste(activity);
        assertTrue(isDefault.isChecked() && TestServer.shown(isDefault));
    }

    @Test
    public void choosingAnotherDefaultAddressClearsTheOldDefault() throws Exception {
        // The first address starts as the default and the second does not.
        JsonObject first = address(1);
        JsonObject second = address(0);
        RecyclerView list = addressBook();
        // the second row's default icon carries the row position as its id
        tap(list.findViewHolderForAdapterPosition(1).itemView.findViewById(1));
        // The tap on the second row makes it the default, and the server must clear the first
        // one's flag.
        assertTrue(TestServer.await(() -> second.get("isDefault").getAsInt() == 1));
        assertEquals(0, first.get("isDefault").getAsInt());
    }

    @Test
    public void choosingADefaultFarDownALongAddressBookLeavesOnlyItDefault() throws Exception {
        address(1);
        // Eight addresses in all, with only the first one default, so that the list is longer than
        // the screen.
        for (int i = 0; i < 7; i++) address(0);
        RecyclerView list = addressBook();
        // scrolled to the end, the top rows' views serve rows further down
        for (int i = 0; i < 10; i++) list.scrollBy(0, 100);
        // After ten scrolls of 100 px the last row, at position 7, must be bound.
        assertTrue(TestServer.await(() -> list.findViewHolderForAdapterPosition(7) != null));
        tap(list.findViewHolderForAdapterPosition(7).itemView.findViewById(7));
        // owned() keeps the server's order, so index 7 is the last address added, which is the one
        // tapped.
        assertTrue(TestServer.await(() -> owned("addresses").get(7).get("isDefault").getAsInt() == 1));
        list.scrollToPosition(0);
        assertTrue(TestServer.await(() -> list.findViewHolderForAdapterPosition(0) != null));
        TextView label = list.findViewHolderForAdapterPosition(0).itemView.findViewById(2131232892);
        // Back at the top, the first row's label must again offer 设为默认, because it is no longer
        // the default.
        assertTrue(TestServer.await(() -> "设为默认".equals(label.getText().toString()) && TestServer.shown(label)));
    }

    @Test
    public void aFullNameOnTheAddressFormIsTypedOver() throws Exception {
        EditText name = Robolectric.buildActivity(AddressAddOrUpdateActivity.class).setup().get().findViewById(R.id.et_name);
        // Ten characters reach the 20-unit limit, which is the state retype starts from.
        type(name, "一二三四五六七八九十");
        retype(name);
    }

    @Test
    public void addressDeletedAfterItsConfirmationLeavesTheOtherAndTheMapPickerLocatesAndSearches() throws Exception {
        address(1);
        JsonObject other = address(0);
        RecyclerView list = addressBook();
        // a long press on the first row asks whether to delete it
        View first = list.findViewHolderForAdapterPosition(0).itemView.findViewById(2131232048);
        assertTrue(TestServer.shown(first));
        // A long press rather than a tap, which is what opens the row's popup with 删除.
        first.performLongClick();
        tap(popupRow("删除"));
        assertTrue(TestServer.await(() -> owned("addresses").size() == 1));
        // The remaining address must be the very object that was seeded second.
        assertEquals(other, owned("addresses").get(0));

        // the user agreed to the privacy notice at the launcher, which AMap's search checks
        Robolectric.buildActivity(EntranceActivity.class).setup();
        // Accepting the launcher's notice records the consent before the map picker runs its
        // search.
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.common_dialog_right));
        // the form's map entry opens the picker, which locates the user above its list of places
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION");
        Activity form = Robolectric.buildActivity(AddressAddOrUpdateActivity.class).setup().get();
        tap(form.findViewById(R.id.address_rl_add_map));
        Activity map = GoodsJobsTest.started(form);
        TextView city = map.findViewById(2131232463);
        // A city name and the list below it must be shown once the picker has located the user.
        assertTrue(TestServer.await(() -> city.length() > 0 && TestServer.shown(city) && TestServer.shown(map.findViewById(2131232293))));
        // its search of nearby places gets past the privacy check and, with AMap's servers out of reach here, finds none
        assertTrue(TestServer.await(() -> "附近地址为空".equals(orders.PayTest.toast())));
        // its search entry opens the address search
        tap(map.findViewById(2131231598));
        // The search entry must open SearchAddressActivity and no other screen.
        assertEquals(SearchAddressActivity.class, GoodsJobsTest.started(map).getClass());
    }

    /** The address book opened from the mine page, once it lists the addresses. */
    private RecyclerView addressBook() throws Exception {
        MainActivity main = mine();
        tap(main.findViewById(R.id.user_address_manage));
        Activity activity = GoodsJobsTest.started(main);
        RecyclerView list = activity.findViewById(2131232295);
        // Waits until the adapter holds every address of the account and row 1 is bound, so
        // callers must seed at least two addresses.
        assertTrue(TestServer.await(() -> list.getAdapter().getItemCount() == owned("addresses").size() && list.findViewHolderForAdapterPosition(1) != null));
        return list;
    }

    private JsonObject address(int isDefault) {
        JsonObject a = MallServer.GSON.fromJson("{name:'张三', phone:'13800138000', provinceId:110000, provinceName:'北京',"
                + " cityId:110100, cityName:'北京市', districtId:110105, districtName:'朝阳区', address:'建国路1号'}", JsonObject.class);
        // Ids start past 1000 and come from the server's counter, so each seeded address gets its
        // own.
        a.addProperty("addressId", server.nextId("address") + 1000);
        a.add("userId", user.get("userId"));
        a.addProperty("isDefault", isDefault);
        server.list("addresses").add(a);
        return a;
    }

    @Test
    public void feedbackFromSettingsReachesTheServer() throws Exception {
        Activity activity = feedback("希望增加夜间模式");
        // Exactly one feedback for this account, holding the typed text.
        assertTrue(TestServer.await(() -> owned("feedbacks").size() == 1));
        assertEquals("希望增加夜间模式", owned("feedbacks").get(0).get("content").getAsString());
    }

    /** Settings, its feedback panel, the text typed and submitted. */
    private Activity feedback(String text) throws Exception {
        Activity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        tap(activity.findViewById(R.id.ll_feedback));
        // The feedback panel slides in; frames let it settle before its field is typed into.
        LoginTest.frames(activity);
        type(activity.findViewById(R.id.et_input_suggestion), text);
        tap(activity.findViewById(R.id.tv_submit));
        return activity;
    }

    @Test
    public void clearingTheCacheInSettingsLeavesItAtZero() throws Exception {
        // A 2048-byte file in the cache dir, so the cache size shown starts above 0 MB.
        java.nio.file.Files.write(new java.io.File(context.getCacheDir(), "page.tmp").toPath(), new byte[2048]);
        Activity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        TextView size = settings.findViewById(R.id.tv_catch);
        assertTrue(TestServer.await(() -> !"0 MB".equals(size.getText().toString()) && TestServer.shown(size)));
        tap(settings.findViewById(R.id.ll_clear));
        // The confirming button of this popup carries the btn_pop_sex id, as in the logout popup.
        tap(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.btn_pop_sex));
        // the screen makes its emptied image folder again; an empty folder is no cache
        assertTrue(TestServer.await(() -> "0 MB".equals(size.getText().toString()) && TestServer.shown(size)));
    }

    @Test
    public void turningPersonalisedRecommendationsOffInSettingsIsSentAsOff() throws Exception {
        Activity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        tap(settings.findViewById(R.id.ll_code));
        Activity common = GoodsJobsTest.started(settings);
        android.widget.CompoundButton custom = common.findViewById(R.id.switch_open_custom);
        // Personalised recommendations start switched on, so a single tap turns them off.
        assertTrue(TestServer.await(() -> custom.isChecked() && TestServer.shown(custom)));
        tap(custom);
        // The server keeps the setting under the key "2"; switching it off is expected to store
        // the value 2.
        assertTrue(TestServer.await(() -> user.has("permissions") && user.getAsJsonObject("permissions").has("2")));
        assertEquals(2, user.getAsJsonObject("permissions").get("2").getAsInt());
    }

    @Test
    public void feedbackWhenLoggedOutOpensLogin() throws Exception {
        // Logged out only now, after setUp logged in, so that settings opens while no one is
        // logged in.
        UserManager.getInstance().clearLoginData(context);
        Activity activity = feedback("希望增加夜间模式");
        // Submitting without a login must start the login screen instead of sending the feedback.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void messagesFromTheMinePageListEveryKindAndOpenOne() throws Exception {
        // A type 3 message, which lists under 优惠促销 and is unread at first.
        JsonObject m = MallServer.GSON.fromJson("{type: 3, title: '限时优惠', content: '全场八折', read: 0, createdAt: '2024-03-01 10:00:00'}", JsonObject.class);
        m.addProperty("msgId", server.nextId("message") + 9000);
        m.add("userId", user.get("userId"));
        server.list("messages").add(m);
        // Two type 2 parcel messages: one whose extra data counts 3 items, and one with empty
        // extra data, which must show 共计0项商品 rather than another message's count.
        for (String extra : new String[] {"{c: 3, ep: '顺丰'}", ""}) {
            JsonObject p = MallServer.GSON.fromJson("{type: 2, title: '已发货', read: 0, createdAt: '2024-03-01 10:00:00'}", JsonObject.class);
            p.addProperty("msgId", server.nextId("message") + 9000);
            p.add("userId", user.get("userId"));
            p.addProperty("extraData", extra);
            server.list("messages").add(p);
        }
        MainActivity main = mine();
        tap(main.findViewById(R.id.user_msg));
        Activity kinds = GoodsJobsTest.started(main);
        // every kind is listed, the one with no message too
        assertTrue(TestServer.await(() -> GoodsJobsTest.shows(kinds, "优惠促销") && GoodsJobsTest.shows(kinds, "限时优惠")
                && GoodsJobsTest.listed(kinds) == 5));
        // The row of a kind is found from its title text and tapped as a whole.
        tap(row(GoodsJobsTest.find(kinds.getWindow().getDecorView(), "优惠促销")));
        Activity list = GoodsJobsTest.started(kinds);
        assertTrue(TestServer.await(() -> GoodsJobsTest.shows(list, "全场八折") && GoodsJobsTest.shows(list, "- 我是有底线的 -")));
        // Opening the list must mark the message read on the server.
        assertTrue(TestServer.await(() -> m.get("read").getAsInt() == 1));
        // back on the kinds, a parcel message without details shows no other parcel's count
        list.onBackPressed();
        tap(row(GoodsJobsTest.find(kinds.getWindow().getDecorView(), "物流助手")));
        Activity parcels = GoodsJobsTest.started(kinds);
        // the rows are tall: the second one is scrolled to
        assertTrue(TestServer.await(() -> GoodsJobsTest.shows(parcels, "共计3项商品")));
        ((RecyclerView) parcels.findViewById(R.id.recyclerView)).scrollToPosition(1);
        assertTrue(TestServer.await(() -> GoodsJobsTest.shows(parcels, "共计0项商品")));
        parcels.onBackPressed();
        // the last kind, which has no message, says so
        RecyclerView kindList = kinds.findViewById(2131232307);
        // Position 4 is the fifth and last kind, which has to be scrolled into view before its row
        // exists.
        kindList.scrollToPosition(4);
        assertTrue(TestServer.await(() -> GoodsJobsTest.find(kinds.getWindow().getDecorView(), "平台公告") != null));
        tap(row(GoodsJobsTest.find(kinds.getWindow().getDecorView(), "平台公告")));
        Activity notices = GoodsJobsTest.started(kinds);
        // A kind with no message must say so rather than show an empty list.
        assertTrue(TestServer.await(() -> GoodsJobsTest.shows(notices, "暂无平台公告～")));
    }

    @Test
    public void pointsFromTheMinePageShowTheBalanceAndARecordsDetail() throws Exception {
        String trade = "T" + server.nextId("trade");
        record(trade, 4500);
        MainActivity main = mine();
        tap(main.findViewById(R.id.user_balance));
        Activity balance = GoodsJobsTest.started(main);
        TextView total = balance.findViewById(2131232634);
        // The seeded 4500 must show as a balance starting with 45.
        assertTrue(TestServer.await(() -> total.getText().toString().startsWith("45") && TestServer.shown(total)));
        assertTrue(TestServer.await(() -> GoodsJobsTest.find(balance.getWindow().getDecorView(), "福利发放") != null));
        tap(row(GoodsJobsTest.find(balance.getWindow().getDecorView(), "福利发放")));
        Activity detail = GoodsJobsTest.started(balance);
        // The detail screen shows the record's trade number after the 交易单号: label.
        assertTrue(TestServer.await(() -> GoodsJobsTest.shows(detail, trade) && GoodsJobsTest.shows(detail, "交易单号:")));
    }

    @Test
    public void welfareCodeFromTheMinePageCreditsPointsOnceAndIsRefusedTheSecondTime() throws Exception {
        // Each run gets its own code from the server's counter, so no earlier claim of the same
        // code interferes.
        String code = "WT" + server.nextId("welfare");
        JsonObject w = new JsonObject();
        w.addProperty("welfareCode", code);
        w.addProperty("welfareType", 1);
        w.addProperty("amount", 8800);
        w.addProperty("notice", "恭喜获得88积分");
        w.add("userId", user.get("userId"));
        server.list("welfareCodes").add(w);
        // a second package still waits, so the page offers to go on after the first
        JsonObject next = w.deepCopy();
        // The copy differs only in its code, so the account has two packages waiting.
        next.addProperty("welfareCode", code + "B");
        server.list("welfareCodes").add(next);

        MainActivity main = mine();
        tap(main.findViewById(R.id.user_enterprise_welfare));
        Activity activity = GoodsJobsTest.started(main);
        TextView prompt = activity.findViewById(R.id.tv_desc);
        // Both of the account's waiting packages are counted in the prompt.
        assertTrue(TestServer.await(() -> prompt.getText().toString().contains("2个福利礼包") && TestServer.shown(prompt)));
        type(activity.findViewById(R.id.et_code), code);
        tap(activity.findViewById(R.id.btn_receive));
        TextView price = activity.findViewById(R.id.tv_price);
        assertTrue(TestServer.await(() -> price.getText().toString().contains("积分") && TestServer.shown(price)));
        // The first claim credits points exactly once, as a single balance record.
        assertEquals(1, owned("balanceRecords").size());

        // Going on reopens the code form, where the same code is entered again.
        tap(activity.findViewById(R.id.btn_continuereceive));
        type(activity.findViewById(R.id.et_code), code);
        tap(activity.findViewById(R.id.btn_receive));
        TextView error = activity.findViewById(R.id.tv_error);
        // The second claim of the same code must be refused with the server's message.
        assertTrue(TestServer.await(() -> "该福利码已被使用".equals(error.getText().toString()) && TestServer.shown(error)));
        // The refused claim adds no second balance record.
        assertEquals(1, owned("balanceRecords").size());
    }
}
