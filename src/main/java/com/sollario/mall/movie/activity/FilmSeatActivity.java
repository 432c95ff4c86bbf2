/*
 * Drives a cinema seat-picking screen. It loads a showtime's details and seating chart through
 * OrderPresenter, draws the seats in a SeatTable, tracks the user's picks, and turns them into a
 * seat-lock request that opens order confirmation. okScheduleDetail has to run before okSeatList,
 * because it sets the selection limit, section prices, the multi-section flag and the real-name
 * rule that seat drawing, pricing and the confirm button depend on. Seat taps go from the table's
 * listener into clickSeat, which refreshes the real-name panel and the selected-seat strip.
 * Confirming first checks for an unpaid order and may cancel it, then locks the seats. Switching
 * showtime reuses the detail fetch with a new scheduleId, and notifier events reload the chart or
 * deliver real-name records.
 */
package com.sollario.mall.movie.activity;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.bytedance.sdk.openadsdk.R;
import com.rensarix.baselibrary.Logger;
import com.sollario.mall.base.mvp.MvpMallBaseActivity;
import com.sollario.mall.base.utils.EventType;
import com.sollario.mall.base.utils.ListUtils;
import com.sollario.mall.base.utils.PriceFormatter;
import com.sollario.mall.base.utils.ToastUtils;
import com.sollario.mall.movie.model.ReqSeat;
import com.sollario.mall.movie.model.entity.response.FilmAudienceIdentity;
import com.sollario.mall.movie.model.entity.response.Hall;
import com.sollario.mall.movie.model.entity.response.LockSeatRules;
import com.sollario.mall.movie.model.entity.response.OrderId;
import com.sollario.mall.movie.model.entity.response.Schedule;
import com.sollario.mall.movie.model.entity.response.ScheduleDetail;
import com.sollario.mall.movie.model.entity.response.ScheduleDetailResp;
import com.sollario.mall.movie.model.entity.response.Seat;
import com.sollario.mall.movie.model.entity.response.SeatData;
import com.sollario.mall.movie.model.entity.response.SectionInfo;
import com.sollario.mall.movie.view.AutoScrollTextView;
import com.sollario.mall.movie.view.SeatTable;

import app.config.ConfigUtils;
import app.navigation.address.UserProvider;
import app.order.OrderProvider;
import app.event.EventNotifier;
import app.movie.presenter.OrderPresenter;
import app.cinema.SeatUtils;
import app.colleague.share.DialogUtils;
import app.colleague.share.OptionDialog;
import app.location.service.DensityUtils;
import app.location.service.UserManager;
import util.DateUtils;
import app.util.JsonUtils;
import app.util.StringUtils;

import com.sollario.mall.webview.WebNavigator;
import com.sollario.mall.base.camera.CameraDimenUtils;

import com.google.gson.reflect.TypeToken;

import view.FilmSeatView;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 选座
 */
public class FilmSeatActivity extends MvpMallBaseActivity<FilmSeatView, OrderPresenter> implements View.OnClickListener, FilmSeatView {

    /**
     * Used as the log tag and also passed as the source tag when the real-name web page is opened.
     */
    private static final String TAG = "FilmSeatActivity";

    /**
     * Left pixel offset of the highlighted showtime card inside the horizontal strip.
     * scrollSchedule centres on it. It is only set after layout or when a card is tapped, so it
     * stays 0 until then.
     */
    private int curScheduleX;
    private TextView tvName;
    private LinearLayout llScheduleRoot;
    private LinearLayout llSectionRoot;
    private HorizontalScrollView slvSchedule;
    private RelativeLayout llNotice;//其它通知
    private TextView tvConfirm;
    private TextView tvNoticeNum;
    private ImageView ivIcon;
    private TextView tvIdentityInfo,tvIdentityTitle;//实名登记。实名登记内容
    private LinearLayout llIdentity,llSelectRoot,llShowTwoNotice;//实名登记.已选座位上面
    private ImageView ivNoticeArrow;
    private AutoScrollTextView tvNotice;
    private TextView tvMovieDate;//日期时间语言
    /**
     * Highlight view of the currently selected showtime card. A tap on another card needs it to
     * clear the old highlight. It stays null until the strip has been built.
     */
    private View lastScheduleView;

    //标识
    private boolean isInitSeat, isInitNotice, isInitSchedule,isNeedIdentity = false;
    /**
     * Passed to seatTable as the selection cap. okScheduleDetail replaces it with the showtime's
     * maxSeatsCount under rule type two, and with Integer.MAX_VALUE otherwise, so the cap then
     * never triggers.
     */
    private int MAX_SELECT = 5;//最大选座数
    /**
     * Real-name rule of the showtime: 1 needs none, 2 needs at least one registered viewer, 3
     * needs one per selected seat. It drives updateIdentityInfo, clickSeat and the authType URL
     * parameter.
     */
    private int realAuthType = 1;//实名认证状态
    private SeatTable seatTable;

    private List<Schedule> scheduleList;
    /**
     * Full grid built by dealSeatData, placeholder cells included, in row-major order. The
     * SeatTable checker callbacks look seats up here by 1-based row and column.
     */
    private List<Seat> seatList;//排序后的
    /**
     * Raw seats as received. They are used for section names and for selection validation in
     * clickConfirm.
     */
    private List<Seat> netSeatList;//网络返回的数据
    private String scheduleId;
    private String scheduleNotice;
    private boolean isHasNotice;//是否有通知
    /**
     * Snapshot of the table's picks, refreshed by clickSeat. It is null until the first pick and
     * is edited in place by the delete buttons in updateSelectInfo.
     */
    private List<Seat> selectList;//已选座
    /**
     * Filled by onEvent and sent in the lock request. Under rule 3, clickSeat discards it on every
     * seat change.
     */
    private List<FilmAudienceIdentity> audienceInfoList;//实名认证之后的数据
    /**
     * Per-seat price worked out in updateSelectInfo. It multiplies into the button total and is
     * sent as "price" in the lock parameters.
     */
    private int price;
    private LockSeatRules lockSeatRules;//锁座规则
    private boolean isMoreSection;//是否支持多区域
    private List<SectionInfo> sectionList;//多区域信息
    /**
     * Keyed by sectionId and filled by showSectionInfo. showSeatInfo decodes the icons recorded
     * here into bitmaps.
     */
    private Map<String, SectionInfo> sectionInfoMap;//多区域数据：价格和图标
    /**
     * Ten normal-seat section icons. The section at list index i takes entry i, wrapping every ten
     * sections.
     */
    private int[] allSectionIconArr = new int[]{
            R.drawable.ic_preview1,R.drawable.ic_preview2, R.drawable.ic_preview3,R.drawable.ic_preview4,R.drawable.ic_preview5,
            R.drawable.ic_preview6,R.drawable.ic_preview7, R.drawable.ic_preview8,R.drawable.ic_preview9,R.drawable.ic_preview10
    };
    /**
     * Couple-seat icons, indexed the same way as allSectionIconArr so each section gets a matching
     * pair.
     */
    private int[] allSectionIconArr_lovers = new int[]{
            R.drawable.s01,R.drawable.s02, R.drawable.s03,R.drawable.s04,R.drawable.s05,
            R.drawable.s06,R.drawable.s07, R.drawable.s08,R.drawable.s09,R.drawable.s10
    };

    @Override
    public OrderPresenter createPresenter() {
        // The presenter performs every network call, and its results come back through the
        // FilmSeatView callbacks implemented below.
        return new OrderPresenter();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_film_seat);
        // Order matters: initData and initEvent both use fields that initView binds.
        initView();
        initData();
        initEvent();
    }

    @Override
    public void initView() {
        setBaseInfo(null);

        seatTable = findViewById(R.id.seatView);
        ivIcon = findViewById(R.id.iv_icon);
        llScheduleRoot = findViewById(R.id.ll_schedule_root);
        llSelectRoot = findViewById(R.id.ll_select_root);
        slvSchedule = findViewById(R.id.slv_schedule);
        llShowTwoNotice = findViewById(R.id.ll_show_two_notice);
        llNotice = findViewById(R.id.ll_notice);
        llIdentity = findViewById(R.id.ll_identity);
        tvNoticeNum = findViewById(R.id.tv_notice_num);
        ivNoticeArrow = findViewById(R.id.iv_notice_arrow);
        llSectionRoot = findViewById(R.id.ll_section_root);
        tvConfirm = findViewById(R.id.tv_confirm);
        tvName = findViewById(R.id.tv_name);
        tvNotice = findViewById(R.id.tvNotice);
        tvMovieDate = findViewById(R.id.tv_date);
        tvIdentityInfo = findViewById(R.id.tv_identity_info);
        tvIdentityTitle = findViewById(R.id.tv_identity_title);

        // Created up front so showSectionInfo can fill it and showSeatInfo can read it whichever
        // callback arrives first.
        sectionInfoMap = new HashMap<>();
    }

    private void initData() {
        // Every fetch uses this id, and getParams_2 parses it with Integer.parseInt, so it must be
        // a numeric string.
        scheduleId = getIntent().getStringExtra("scheduleId");
        String listStr = getIntent().getStringExtra("scheduleList");
        if(!StringUtils.isEmpty(listStr)){
            try{
                // Feeds the showtime switcher. A parse failure is only printed and leaves
                // scheduleList null, so the switcher builds no cards.
                scheduleList = (List<Schedule>) JsonUtils.fromJson(listStr, new TypeToken<List<Schedule>>() {}.getType());
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        showLoading();
        // The loader stays up until a presenter callback dismisses it.
        getPresenter().fetchScheduleDetail(scheduleId);
    }

    private void initEvent() {
        findViewById(R.id.ll_base_back).setOnClickListener(this);
        findViewById(R.id.ll_identity).setOnClickListener(this);
        findViewById(R.id.ll_schedule).setOnClickListener(this);
        tvConfirm.setOnClickListener(this);
        // The retry tap on the error view repeats the same detail fetch for the current
        // scheduleId.
        setOnErrorClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLoading();
                getPresenter().fetchScheduleDetail(scheduleId);
            }
        });

        // Subscribes this activity to three event codes. onEvent acts on 10013 and 100024.
        EventNotifier.getInstance().registerSubscribers(new int[]{EventType.EventType_Login, EventType.EventType_Movie_Referen_Seat, EventType.EventType_Select_FilmAudienceIdentity}, this);
    }

    /**
     * 解析展示数据
     */
    private void dealNotice(final Hall hall) {
        // Picks the notice layout. With both a hall limit and a schedule notice it shows "2个通知",
        // puts the schedule notice in tv_100 and the hall limit in tv_10. With only one of them it
        // shows "1个通知" and puts that text in tv_100. With neither it hides the bar and shows
        // v_space.
        if(hall != null && !StringUtils.isEmpty(hall.getLimit())){
            llNotice.setVisibility(View.VISIBLE);
            if(!StringUtils.isEmpty(scheduleNotice)){
                tvNoticeNum.setText("2个通知");
                scrollShowNotice(scheduleNotice,hall.getLimit());
                ((TextView) findViewById(R.id.tv_100)).setText(scheduleNotice);
                ((TextView) findViewById(R.id.tv_10)).setText(hall.getLimit());
            }else {
                llNotice.setVisibility(View.VISIBLE);
                tvNoticeNum.setText("1个通知");
                ((TextView) findViewById(R.id.tv_100)).setText(hall.getLimit());
                scrollShowNotice(hall.getLimit(),"");
            }
        }else if(!StringUtils.isEmpty(scheduleNotice)){
            llNotice.setVisibility(View.VISIBLE);
            tvNoticeNum.setText("1个通知");
            ((TextView) findViewById(R.id.tv_100)).setText(scheduleNotice);
            scrollShowNotice(scheduleNotice,"");
        }else {
            llNotice.setVisibility(View.GONE);
            findViewById(R.id.v_space).setVisibility(View.VISIBLE);
        }

        // The arrow toggles the expanded notice panel. Collapsing restarts the ticker. Expanding
        // stops it, drops its animations and shows a fixed label. The listener is set again on
        // every call, so it captures the latest hall.
        ivNoticeArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(llShowTwoNotice.isShown()){
                    llShowTwoNotice.setVisibility(View.GONE);
                    tvNoticeNum.setVisibility(View.VISIBLE);
                    scrollShowNotice("","");
                    ivNoticeArrow.setImageResource(R.drawable.ic_transverse);
                }else {
                    llShowTwoNotice.setVisibility(View.VISIBLE);
                    llShowTwoNotice.startAnimation(AnimationUtils.loadAnimation(context,R.anim.slide_in_down));
                    tvNotice.stopScroll();
                    tvNotice.setInAnimation(null);
                    tvNotice.setOutAnimation(null);
                    tvNotice.setText("温馨提示:");

                    tvNoticeNum.setVisibility(View.GONE);
                    ivNoticeArrow.setImageResource(R.drawable.ic_straight);
                    findViewById(R.id.v_line100).setVisibility(View.VISIBLE);
                    // The second divider only separates two texts, so it appears only when both
                    // notices exist.
                    if(!StringUtils.isEmpty(scheduleNotice) && hall != null && !StringUtils.isEmpty(hall.getLimit())){
                        findViewById(R.id.v_line10).setVisibility(View.VISIBLE);
                    }
                }
            }
        });
    }

    /**
     * 处理座位数据
     */
    private List<Seat> dealSeatData(int maxRow,int maxCol){
        // Builds a dense row-major grid. A 2-row, 3-column chart yields 6 cells ordered
        // (1,1),(1,2),(1,3),(2,1),(2,2),(2,3). Positions without a server seat become placeholders
        // marked noSeat, so the list index always equals (row-1)*maxCol+(col-1).
        List<Seat> netSeatList2 = new ArrayList<>();
        for(int row=1;row<=maxRow;row++){
            for(int col=1;col<=maxCol;col++){
                Seat findSeat = SeatUtils.findSeatAt(row,col, netSeatList);
                if(findSeat == null){
                    //无座
                    findSeat = new Seat();
                    findSeat.setNoSeat(true);
                }else {
                    //有座
                    int seatType;
                    if(findSeat.getCoupleType() == 2){//情侣右座
                        if (findSeat.isBroken()) {
                            seatType = 23;//情侣右异常
                        } else if (findSeat.isOccupied()) {
                            seatType = 21;//锁定
                        } else {
                            seatType = 20;//闲置
                        }
                    }else if(findSeat.getCoupleType() == 1){//情侣左座
                        if (findSeat.isBroken()) {
                            seatType = 13;//情侣左异常
                        } else if (findSeat.isOccupied()) {
                            seatType = 11;//锁定
                        } else {
                            seatType = 10;//闲置
                        }
                    }else { //普通类型
                        if (findSeat.isBroken()) {
                            seatType = 3;//异常
                        } else if (findSeat.isOccupied()) {
                            seatType = 1;//锁定
                        } else {
                            seatType = 0;//闲置
                        }
                    }
                    // Seats without a section fall back to "0", so section lookups never compare
                    // against an empty id.
                    if(StringUtils.isEmpty(findSeat.getSectionId())){
                        findSeat.setSectionId("0");
                    }
                    // realtimeFlag is "0" when SeatUtils.isNormalType accepts the computed code
                    // and "1" otherwise.
                    findSeat.setRealtimeFlag(SeatUtils.isNormalType(seatType) ? "0" : "1");
                    findSeat.setSeatType(seatType);
                    findSeat.setSeatOriginalType(seatType);//标记原始类型
                }
                netSeatList2.add(findSeat);
            }
        }
        return netSeatList2;
    }

    @Override
    public void loginAgain() {
        dismissActionLoading();
        // Stops the action spinner before leaving, so it is not still showing when the user
        // returns.
        UserProvider.getInstance().toLogin(context);
    }

    @Override
    public void showError(String msg) {
        // Both loaders are cleared, so a failed fetch, cancel or lock never leaves a spinner
        // running. An empty message shows no toast.
        dismissLoading();
        dismissActionLoading();
        if(!StringUtils.isEmpty(msg)){
            ToastUtils.showShortToast(context, msg);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The real-name row requires login before the registration page opens.
            case R.id.ll_identity:
                //实名点击
                if (!UserManager.getInstance().isLogin(context)) {
                    loginAgain();
                    return;
                }
                clickAudience();
                break;
            case R.id.tv_confirm:
                //确认
                clickConfirm();
                break;
            case R.id.ll_schedule:
                //切换场次
                clickOpenSchedule();
                break;
            case R.id.ll_base_back:
                // Back closes the screen without touching any pending selection.
                finish();
                break;
        }
    }

    /**
     * 选座
     */
    private void clickSeat() {
        // Under rule 3 each seat must be matched by a viewer, so any change to the picks throws
        // away the registered viewers. The identity panel is then refreshed from the new selection
        // before the seat strip is rebuilt.
        Logger.i(TAG, "clickSeat:");
        if (realAuthType == 3) {
            audienceInfoList = null;
        }
        selectList = seatTable.getSelectedSeat();
        updateIdentityInfo();
        updateSelectInfo();
    }

    /**
     * 点击实名跳转
     */
    private void clickAudience() {
        try{
            //跳转连接,需要带上选择电影票的数量
            int size = 0;
            if(!ListUtils.isEmpty(seatTable.getSelectedSeat())){
                size = seatTable.getSelectedSeat().size();
            }
            String infoIds = "";
            // Joins viewer ids with commas and skips null entries. Ids 11 and 12 give "11,12",
            // which URLEncoder turns into "11%2C12".
            if(!ListUtils.isEmpty(audienceInfoList)){
                for (FilmAudienceIdentity item:audienceInfoList) {
                    if(item == null)continue;
                    if(StringUtils.isEmpty(infoIds)){
                        infoIds += item.getInfoId();
                    }else {
                        infoIds += ","+item.getInfoId();
                    }
                }
            }
            // Example: two seats, those ids and rule 3 give
            // base?seatcount=2&infoIds=11%2C12&authType=3. Any exception, from config or encoding,
            // is logged and no page opens.
            String url = ConfigUtils.getInstance().getConfig(this).getFilmIdentityUrl()+"?seatcount="+size;
            if(!StringUtils.isEmpty(infoIds)){
                url += "&infoIds="+ URLEncoder.encode(infoIds,"UTF-8");
            }
            url += "&authType="+realAuthType;
            WebNavigator.getInstance().startWebView(this, TAG,null , url);
        }catch (Exception e){
            Logger.e(TAG,"toFilmIdentity  : "+e.getMessage());
        }
    }

    /**
     * 确认(下单前先看一下是否有未处理订单)
     */
    private void clickConfirm() {
        // An empty selection makes the confirm tap do nothing.
        if (seatTable.getSelectedSeat().isEmpty()) {
            return;
        }
        if (!UserManager.getInstance().isLogin(context)) {
            UserProvider.getInstance().toLogin(context);
            return;
        }
        // Validation works on lines built from the raw seats plus the lock rules. A non-empty
        // result is the message to show. An empty result moves on to the unpaid-order check.
        String error = SeatUtils.validateSeatSelection(SeatUtils.buildSeatLines(netSeatList), seatTable.getSelectedSeat(), lockSeatRules);
        if (StringUtils.isEmpty(error)) {
            getPresenter().checkWaitPay();
        }else {
            ToastUtils.showShortToast(context, error);
        }
    }

    @Override
    public void okCheckWaitPay(final OrderId orderId) {
        // A null result means there is no unpaid order, so the seats are locked straight away with
        // parameters built from the table's current picks.
        if (orderId == null) {
            getPresenter().lockSeat(getParams_2());
        } else {
            dismissActionLoading();
            // "去支付" opens the existing order. "取消旧订单" sends that OrderId as JSON to
            // cancelPreOrder, and the outcome arrives in okCancelPreOrder.
            DialogUtils.showConfirmDialog(this, "您还有一笔未付款订单，是否需要帮您取消？", "去支付", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    OrderProvider.getInstance().openThirdOrderConfirm(context , orderId.getOrderId(), 0);
                }
            }, "取消旧订单", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    try{
                        showActionLoading();
                        String param = JsonUtils.toJson(orderId);
                        getPresenter().cancelPreOrder(param);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            }, true);
        }
    }

    @Override
    public void okCancelPreOrder(String otherPayCount) {
        // "0" means no unpaid orders remain, so the lock goes ahead. Any other value, null
        // included, stops with a toast and keeps the current picks.
        if("0".equals(otherPayCount)){
            getPresenter().lockSeat(getParams_2());
        }else {
            ToastUtils.showShortToast(context , "存在未支付订单，取消失败");
            dismissActionLoading();
        }
    }

    @Override
    public void okSeatList(SeatData body) {
        // Loaders are dismissed before the null check, so an empty chart still clears them.
        dismissLoading();
        dismissActionLoading();
        if (body == null || body.getSeatingChart() == null) {
            return;
        }
        netSeatList = body.getSeatingChart().getSeats();
        // Must run before showSeatInfo, because it fills sectionInfoMap, whose icons showSeatInfo
        // decodes.
        showSectionInfo();//记载区域数据
        int maxRow = body.getSeatingChart().getHeight();
        int maxColumn = body.getSeatingChart().getWidth();
        //解析处理排座数据
        seatTable.setRowAndColumn(maxRow, maxColumn);
        Logger.d(TAG, "maxRow = " + maxRow + ", maxCol = " + maxColumn);
        //展示座位信息
        showSeatInfo(dealSeatData(maxRow,maxColumn));
        //解析并显示其它各种通知
        dealNotice(body.getSeatingChart().getHall());
        //展示其它提示
        updateIdentityInfo();
    }

    @Override
    public void okLockSeat(OrderId orderId) {
        // A null id means the lock failed and shows "锁座失败". Otherwise order confirmation opens for
        // the returned id.
        dismissActionLoading();
        //跳转支付
        if(orderId != null){
            OrderProvider.getInstance().openThirdOrderConfirm(context , orderId.getOrderId(), 0);
        }else {
            ToastUtils.showShortToast(context , "锁座失败");
        }
    }

    @Override
    public void okScheduleDetail(ScheduleDetailResp result) {
        // A null result or schedule is ignored silently, and the loader shown earlier is not
        // dismissed here.
        if (result != null && result.getSchedule() != null) {
            ScheduleDetail schedule = result.getSchedule();
            ((TextView) findViewById(R.id.tv_location)).setText(schedule.getCinema().getName());
            tvName.setText(schedule.getFilm().getName());
            //日期处理
            String dateStr = com.sollario.mall.base.utils.DateUtils.getInstance().formatRelativeDate(schedule.getShowAt()) +" "+DateUtils.formatTime(schedule.getShowAt() * 1000L, "HH:mm");
            dateStr += " "+schedule.getFilm().getLanguage()+schedule.getImagery();
            tvMovieDate.setText(dateStr);
            //屏幕名字刷新
            String screenName = StringUtils.ellipsize(schedule.getHall().getName(), 10) + " 银幕";
            seatTable.setScreenName(screenName);
            //锁座规则
            lockSeatRules = schedule.getLockSeatRules();
            // Only rule type two caps the selection, using the showtime's maxSeatsCount. The cap
            // is reapplied to the table here and again in showSeatInfo.
            if (SeatUtils.isRuleTypeTwo(schedule.getLockSeatRules())) {
                MAX_SELECT = schedule.getMaxSeatsCount();
            } else {
                MAX_SELECT = Integer.MAX_VALUE;
            }
            seatTable.setMaxSelected(MAX_SELECT);
            //电影注意事项
            if (!StringUtils.isEmpty(schedule.getNoticeMsg())) {
                scheduleNotice = schedule.getNoticeMsg();
                findViewById(R.id.v_space).setVisibility(View.GONE);
            } else {
                scheduleNotice = null;
                llNotice.setVisibility(View.GONE);
                findViewById(R.id.v_space).setVisibility(View.VISIBLE);
            }
            //多区域信息
            if (ListUtils.isNotEmpty(schedule.getSectionPrices())) {
                sectionList = schedule.getSectionPrices();
                if (schedule.getSectionPrices().size() > 1) {
                    isMoreSection = true;
                    findViewById(R.id.ll_price_root).setVisibility(View.VISIBLE);
                } else {
                    isMoreSection = false;
                    findViewById(R.id.ll_price_root).setVisibility(View.GONE);
                }
            }
            //实名登记规则
            if(schedule.getRealNameAuth() != null){
                realAuthType = schedule.getRealNameAuth().getAuthType();
                isNeedIdentity = schedule.getRealNameAuth().getAuthType() != 1;
            }else {
                realAuthType = 1;
                isNeedIdentity = false;
            }

            //展示公告
            if(!isHasNotice && !StringUtils.isEmpty(schedule.getCinema().getNotice())){
                isHasNotice = true;
                OptionDialog optionDialog = new OptionDialog(context);
                optionDialog.setMessage(schedule.getCinema().getNotice());
                optionDialog.hideRightButton();
                optionDialog.setPositiveButton("我知道了" , null);
                optionDialog.setCancelable(false);
                if(!isFinishing()){
                    optionDialog.show();
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering stops the notifier from calling into a destroyed activity. The ticker's
        // scrolling is stopped as well.
        EventNotifier.getInstance().removeSubscriber(this);
        tvNotice.stopScroll();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resumes event delivery each time the screen returns to the foreground.
        EventNotifier.getInstance().refreshSubscribers(this);
    }

    @Override
    public void onEvent(int type, Object data) {
        switch (type) {
            case EventType.EventType_Movie_Referen_Seat:
                // Waits one second, then requests the seat chart again, empties the table's picks
                // and runs clickSeat so both panels reflect an empty selection.
                showLoading();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        getPresenter().fetchSeatList(scheduleId);
                        seatTable.getSelectedSeat().clear();
                        clickSeat();
                    }
                }, 1000);
                break;
            case EventType.EventType_Select_FilmAudienceIdentity:
                // data is cast without a check to a list of FilmAudienceIdentity and replaces any
                // earlier viewers.
                audienceInfoList = (List<FilmAudienceIdentity>) data;
                updateIdentityInfo();
                break;
        }
    }

    /**
     * 点击切换场次
     */
    private void clickOpenSchedule() {
        // Collapses the strip if it is visible. Otherwise it opens the strip, building the cards
        // on the first open only.
        if (slvSchedule.isShown()) {
            ((ImageView) findViewById(R.id.iv_down)).setImageResource(R.drawable.down);
            slvSchedule.setVisibility(View.GONE);
            ((TextView) findViewById(R.id.tv_schedule_title)).setText("切换场次");
        } else {
            ((ImageView) findViewById(R.id.iv_down)).setImageResource(R.drawable.up);
            slvSchedule.setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.tv_schedule_title)).setText("收起场次");
            // Cards are built once. Later opens only re-scroll. An empty scheduleList builds
            // nothing and leaves isInitSchedule false.
            if (!isInitSchedule && ListUtils.isNotEmpty(scheduleList)) {
                llScheduleRoot.removeAllViews();
                for (int i = 0; i < scheduleList.size(); i++) {
                    Schedule schedule = scheduleList.get(i);
                    //关闭时间
                    int offsetTime = schedule.getAdvanceStopMins();
                    //计算在线停止服务时间戳
                    boolean isClosing = schedule.getShowAt()-com.sollario.mall.base.utils.DateUtils.getInstance().getServerTimeSeconds()<=offsetTime*60;
                    if(!isClosing){
                        View view = getScheduleItemView(schedule,offsetTime);
                        llScheduleRoot.addView(view);
                        if (schedule.getScheduleId().equals(scheduleId)){
                            // getX returns 0 until the card is laid out, so reading it is posted
                            // to run after layout, when the current card's offset is real.
                            llScheduleRoot.post(new Runnable() {
                                @Override
                                public void run() {
                                    curScheduleX = (int) view.getX();
                                }
                            });
                        }
                    }
                }
                scrollSchedule();
                isInitSchedule = true;
            } else {
                scrollSchedule();
            }
        }
    }

    private View getScheduleItemView(final Schedule schedule,final int offsetTime) {
        // Each call inflates a fresh card. Its click listener captures the schedule and its
        // closing offset.
        final View view = View.inflate(context, R.layout.item_film_seat_schedule, null);
        TextView tvTime = view.findViewById(R.id.tv_show_time);
        TextView tvLanguage = view.findViewById(R.id.tv_language);
        TextView tvPrice = view.findViewById(R.id.tv_price);
        tvTime.setText(DateUtils.formatTime(schedule.getShowAt() * 1000L, "HH:mm"));
        tvLanguage.setText(schedule.getFilmLanguage() + schedule.getImagery());
        // The "起" suffix appears only when the max sale price exceeds the min, so the shown min
        // reads as a starting price.
        tvPrice.setText(PriceFormatter.getInstance().formatPriceWithSuffix(schedule.getMinSalePrice(), 8, 13, (schedule.getMaxSalePrice() > schedule.getMinSalePrice()) ? "起" : ""));
        // The card for the active showtime is highlighted and remembered, so the next tap can
        // clear it.
        if (schedule.getScheduleId().equals(scheduleId)) {
            lastScheduleView = view.findViewById(R.id.tv_qitian);
            view.findViewById(R.id.tv_qitian).setBackgroundResource(R.drawable.button_selected_full);
        } else {
            view.findViewById(R.id.tv_qitian).setBackgroundResource(R.drawable.button_rect_no_done1);
        }
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap on the active card is ignored. A card that has started closing since the
                // strip was built shows a toast with the stop minutes instead of switching.
                if (schedule.getScheduleId().equals(scheduleId)) {
                    return;
                }
                //在线停止服务时间戳
                boolean isClosing = schedule.getShowAt()-com.sollario.mall.base.utils.DateUtils.getInstance().getServerTimeSeconds()<=offsetTime*60;
                if(isClosing){
                    ToastUtils.showShortToast(context, "影片在开始的"+offsetTime+"分钟前停止在线购票服务");
                    return;
                }
                //选座数据刷新
                if(ListUtils.isNotEmpty(selectList)){
                    selectList.clear();
                }
                //显示等待加载图标
                findViewById(R.id.ll_seat_layout).setVisibility(View.VISIBLE);
                findViewById(R.id.ll_selected_root).setVisibility(View.GONE);
                findViewById(R.id.line).setVisibility(View.GONE);
                if (lastScheduleView != null) {
                    lastScheduleView.setBackgroundResource(R.drawable.button_rect_no_done1);
                }
                lastScheduleView = view.findViewById(R.id.tv_qitian);
                lastScheduleView.setBackgroundResource(R.drawable.button_selected_full);
                curScheduleX = (int) view.getX();
                scrollSchedule();
                //开始加载新场次库存
                showActionLoading();
                // Resetting isInitSeat makes showSeatInfo reset the table position for the new
                // hall.
                isInitSeat = false;
                // scheduleId is replaced before the fetch, so later callbacks, lock parameters and
                // highlight checks all use the new showtime.
                scheduleId = schedule.getScheduleId();
                getPresenter().fetchScheduleDetail(scheduleId);
                //收起通知
                llShowTwoNotice.setVisibility(View.GONE);
                tvNoticeNum.setVisibility(View.VISIBLE);
                scrollShowNotice("","");
                ivNoticeArrow.setImageResource(R.drawable.ic_transverse);
            }
        });
        return view;
    }

    /**
     * 滚动到选中的场地
     */
    private void scrollSchedule() {
        slvSchedule.post(new Runnable() {
            @Override
            public void run() {
                int xDenSchedule = 0;
                try{
                    //当前坐标-居中的偏移量
                    xDenSchedule = curScheduleX-((DensityUtils.getScreenWidth(context)- CameraDimenUtils.dp2px(50))/2-CameraDimenUtils.dp2px(70)/2);
                }catch (Exception e){
                    e.printStackTrace();//基准场次坐标
                    // If the width calculation throws, it scrolls to the card's raw offset
                    // instead.
                    xDenSchedule = curScheduleX;
                }
                slvSchedule.smoothScrollTo(xDenSchedule,  0);
            }
        });
    }

    /**
     * 公告滚动展示
     */
    private void scrollShowNotice(String firstText,String secondText) {
        // Texts are set on the first call and whenever a new first text is passed. The
        // empty-argument calls just restart scrolling with the texts set last.
        if(!isInitNotice || !StringUtils.isEmpty(firstText)){
            isInitNotice = true;
            tvNotice.setTextStrings(firstText, secondText);
        }
        tvNotice.startScroll();
    }

    /**
     * 展示座位信息
     *
     * @param seatList 座位数据
     */
    private void showSeatInfo(List<Seat> seatList) {
        Logger.d(TAG, "seatList = " + seatList.toString());
        this.seatList = seatList;
        // The cap is reapplied because a showtime switch may have changed MAX_SELECT.
        seatTable.setMaxSelected(MAX_SELECT);

        //载入多区域配置图标
        if(isMoreSection){
            // With multiple sections, each section's normal and couple icons are decoded into
            // bitmaps keyed by sectionId. A failed decode is printed, and a normal icon already
            // decoded for that section stays in place.
            Map<String,Bitmap> mapSectionIcon = new HashMap<>();
            Map<String,Bitmap> mapSectionIcon2 = new HashMap<>();
            for (String key:sectionInfoMap.keySet()) {
                try{
                    mapSectionIcon.put(key,BitmapFactory.decodeResource(getResources() , sectionInfoMap.get(key).getIconResource()));
                    mapSectionIcon2.put(key,BitmapFactory.decodeResource(getResources() , sectionInfoMap.get(key).getIconResourceLovers()));
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
            this.seatTable.setSeatData(true , seatList , mapSectionIcon , mapSectionIcon2);
        }else {
            this.seatTable.setSeatData(false , seatList , null , null);
        }

        // Position is reset only on the first draw and after a showtime switch. Reloads through
        // onEvent keep the user's zoom and scroll.
        if(!isInitSeat){
            this.seatTable.resetPosition();
        }
        seatTable.setSeatCheckerEvent(new SeatTable.SeatCheckerListener() {
            @Override
            public boolean isSeatValid(int row, int column) {
                // The table reports 0-based coordinates, and +1 converts them to the 1-based grid
                // built by dealSeatData.
                Seat seat = SeatUtils.findSeatAt(row+1, column+1, seatList);
                return seat != null&&SeatUtils.isEdgeType(seat.getSeatType());
            }

            @Override
            public boolean isSeatDisabled(int row, int column) {
                Seat seat = SeatUtils.findSeatAt(row+1, column+1,  seatList);
                return seat == null || !SeatUtils.isAisleType(seat.getSeatType());
            }

            @Override
            public void onSeatDeselected(int row, int column) {
                clickSeat();
            }

            @Override
            public void onSeatSelected(int row, int column) {
                clickSeat();
            }

            @Override
            public String[] getCheckedSeatText(int row, int column) {
                Seat seat = SeatUtils.findSeatAt(row+1, column+1, seatList);
                if (seat == null) {
                    return new String[0];
                }
                String rowDesc = seat.getRowId() + "排";
                String columnDesc = seat.getColumnId() + "座";
                // For couple seats the label pairs this seat with the one a column to the right.
                // Table cell (4,6) reads grid (5,7) and (5,8), giving "情侣座" and "5排 7 8座" when
                // the rowId is 5 and those columnIds are 7 and 8. The row shown is the seat's rowId.
                if (seat.getCoupleType() != 0) {
                    Seat seat2 = SeatUtils.findSeatAt(row+1, column+1+1,  seatList);
                    if (seat2 != null) {
                        String colDesc1 = "" + seat.getColumnId();
                        String colDesc2 = seat2.getColumnId() + "座";
                        columnDesc = seat.getRowId() + "排 " + colDesc1 +" "+colDesc2;
                    }
                    rowDesc = "情侣座";
                }
                return new String[]{rowDesc, columnDesc};
            }
        });
        // Later redraws of the same showtime keep their position because this is now set.
        isInitSeat = true;
    }

    /**
     * 展示区域展示
     */
    private void showSectionInfo(){
        // Runs only when okScheduleDetail found more than one section price.
        if(!isMoreSection){
            return;
        }
        llSectionRoot.removeAllViews();
        for (int i = 0; i < sectionList.size(); i++) {
            SectionInfo info = sectionList.get(i);
            // The section name comes from the first raw seat with a matching id. If no seat
            // matches, the existing name is kept.
            for (Seat seat:netSeatList){
                if(info.getSectionId().equals(seat.getSectionId())){
                    info.setName(seat.getSectionName());
                    break;
                }
            }
            // Indices above 9 wrap modulo 10: section 12 uses icon 2, and section 7 uses icon 7.
            int area = i > 9 ? Math.max(i%10,0) : i;
            info.setIconResource(allSectionIconArr[area]);
            info.setIconResourceLovers(allSectionIconArr_lovers[area]);
            sectionInfoMap.put(info.getSectionId(), info);

            View view = View.inflate(context, R.layout.item_film_seat_section, null);
            ImageView ivIcon = view.findViewById(R.id.iv_icon);
            TextView tvName = view.findViewById(R.id.tv_name);
            TextView tvPrice = view.findViewById(R.id.tv_price);
            ivIcon.setImageResource(info.getIconResource());
            tvName.setText(info.getName());
            // The legend shows price plus fee per section.
            tvPrice.setText(PriceFormatter.getInstance().formatPrice(info.getPrice()+info.getFee(), 8, 13));
            llSectionRoot.addView(view);
        }
    }

    /**
     * 更新选座已选
     */
    private void updateSelectInfo() {
        // The strip is rebuilt from scratch on every call, so each delete button's index matches
        // the current list.
        if (ListUtils.isNotEmpty(selectList)) {
            findViewById(R.id.ll_seat_layout).setVisibility(View.GONE);
            findViewById(R.id.ll_selected_root).setVisibility(View.VISIBLE);
            findViewById(R.id.line).setVisibility(View.VISIBLE);

            llSelectRoot.removeAllViews();
            for (int i = 0; i < selectList.size(); i++) {
                final Seat seat = selectList.get(i);
                // Null entries and placeholders get no row in the strip.
                if(seat == null||seat.isNoSeat()){
                    continue;
                }
                View viewChild = View.inflate(context, R.layout.item_film_seat_select, null);
                TextView tvSeat = viewChild.findViewById(R.id.tv_seat);
                TextView tvPriceNew = viewChild.findViewById(R.id.tv_price);
                tvSeat.setText(seat.getRowId() + "排" + seat.getColumnId() + "座");
                tvPriceNew.setText(PriceFormatter.getInstance().formatPrice(getSectionPrice(seat.getSectionId()), 8, 13));
                // The captured index is valid only until the next rebuild, which every delete
                // triggers.
                final int index = i;
                viewChild.findViewById(R.id.iv_delete).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // A normal seat is removed from the list, then from the table using row
                        // and column numbers parsed from strings. A non-numeric value is printed
                        // and the table keeps the seat.
                        if (selectList.get(index).getCoupleType() == 0) {
                            //移除自己
                            selectList.remove(index);
                            try{
                                seatTable.removeSelectedSeat(Integer.valueOf(seat.getRowNum()), Integer.valueOf(seat.getColumnNum()), selectList);
                            }catch (NumberFormatException e){
                                e.printStackTrace();
                            }
                        } else {
                            try{
                                int start , end;
                                // A left half (1) removes itself and the next entry and clears
                                // columns col..col+1. A right half removes itself and the previous
                                // entry and clears col-1..col. Both rely on the two halves sitting
                                // next to each other in selectList, left first.
                                if (selectList.get(index).getCoupleType() == 1) {
                                    selectList.remove(index);
                                    selectList.remove(index);
                                    start = Integer.valueOf(seat.getColumnNum());
                                    end = Integer.valueOf(seat.getColumnNum()) + 1;
                                } else {
                                    selectList.remove(index);
                                    selectList.remove(index - 1);
                                    start = Integer.valueOf(seat.getColumnNum()) - 1;
                                    end = Integer.valueOf(seat.getColumnNum());
                                }
                                seatTable.removeSelectedCoupleSeat(Integer.valueOf(seat.getRowNum()), start, end, selectList);
                            }catch (NumberFormatException e){
                                e.printStackTrace();
                            }
                        }
                        // Both panels are refreshed after a delete so the button state and total
                        // follow the new list.
                        updateIdentityInfo();
                        updateSelectInfo();
                    }
                });
                llSelectRoot.addView(viewChild);
            }
            try{
                // The per-seat price comes from the first pick's section in multi-section mode,
                // otherwise from the first section. If neither applies, the previous value is
                // kept. A failed lookup is printed.
                if(isMoreSection){
                    price =  sectionInfoMap.get(selectList.get(0).getSectionId()).getPrice()+sectionInfoMap.get(selectList.get(0).getSectionId()).getFee();
                }else if(ListUtils.isNotEmpty(sectionList)){
                    price = sectionList.get(0).getPrice()+sectionList.get(0).getFee();
                }
            }catch (Exception e){
                e.printStackTrace();
            }
            // The total is price × picks: a price of 3500 and two seats pass 7000 to formatYuan.
            // With multiple sections each pick adds its own section price instead.
            int total = price * selectList.size();
            if(isMoreSection){
                total = 0;
                for (Seat item : selectList){
                    if(item != null) total += getSectionPrice(item.getSectionId());
                }
            }
            String sumPrice = PriceFormatter.getInstance().formatYuan(total);
            tvConfirm.setText(sumPrice + "元 确认选座");
        } else {
            findViewById(R.id.ll_seat_layout).setVisibility(View.VISIBLE);
            findViewById(R.id.ll_selected_root).setVisibility(View.GONE);
            findViewById(R.id.line).setVisibility(View.GONE);
        }
    }

    /**
     * Returns price plus fee of the matching section, or 0 when there are no sections or no id
     * matches.
     */
    private int getSectionPrice(String sectionId) {
        if(ListUtils.isEmpty(sectionList))return 0;
        int price = 0;
        for (SectionInfo info:sectionList){
            if(info.getSectionId().equals(sectionId)){
                price = info.getPrice()+info.getFee();
                break;
            }
        }
        return price;
    }

    /**
     * 更新选座实名
     */
    private void updateIdentityInfo() {
        try{
            // When there are picks, the real-name rule decides the icon, the texts and whether
            // confirm is enabled.
            if(selectList.size() > 0){
                if(isNeedIdentity){
                    llIdentity.setVisibility(View.VISIBLE);
                    findViewById(androidx.media.R.id.line1).setVisibility(View.VISIBLE);
                    // Rule 2 is satisfied by any registered viewer, however many seats are picked.
                    if(realAuthType == 2){ //需要实名登记（部分）
                        if(ListUtils.isNotEmpty(audienceInfoList)){ //已实名登记(部分)
                            ivIcon.setImageResource(R.drawable.ic_auth_complete);
                            tvIdentityTitle.setText("已完成实名认证");
                            tvIdentityTitle.setTextColor(getResources().getColor(R.color.c_2bb371));
                            tvIdentityInfo.setText(getAudienceName());
                            tvConfirm.setEnabled(true);
                        }else { //未实名登记
                            ivIcon.setImageResource(R.drawable.ic_auth_uncomplete);
                            tvIdentityTitle.setText("请进行实名登记");
                            tvIdentityTitle.setTextColor(getResources().getColor(R.color.c_787888));
                            tvIdentityInfo.setText("");
                            tvConfirm.setEnabled(false);
                        }
                    }else if(realAuthType == 3){ //需要实名登记(全部)
                        // Rule 3 needs exactly one viewer per seat. Three seats with one viewer
                        // show "还需2个座位实名信息". When there are more viewers than seats, the full seat
                        // count is shown.
                        if(ListUtils.isNotEmpty(audienceInfoList)&&selectList.size()==audienceInfoList.size()){  //已实名
                            ivIcon.setImageResource(R.drawable.ic_auth_complete);
                            tvIdentityTitle.setText("已完成实名认证");
                            tvIdentityTitle.setTextColor(getResources().getColor(R.color.c_2bb371));
                            tvIdentityInfo.setText(getAudienceName());
                            tvConfirm.setEnabled(true);
                        }else { //未实名登记
                            ivIcon.setImageResource(R.drawable.ic_auth_uncomplete);
                            tvIdentityTitle.setText("请进行实名登记");
                            tvIdentityTitle.setTextColor(getResources().getColor(R.color.c_787888));
                            if(ListUtils.isEmpty(audienceInfoList)){
                                tvIdentityInfo.setText("还需"+selectList.size()+"个座位实名信息");
                            }else if(selectList.size()>audienceInfoList.size()) {
                                tvIdentityInfo.setText("还需"+(selectList.size()-audienceInfoList.size())+"个座位实名信息");
                            }else {
                                tvIdentityInfo.setText("还需"+selectList.size()+"个座位实名信息");
                            }
                            tvConfirm.setEnabled(false);
                        }
                    } else if(realAuthType == 1){//无需实名登记
                        tvConfirm.setEnabled(true);
                    }
                }else {
                    // Without a real-name rule, picking seats is enough to enable confirm.
                    tvConfirm.setEnabled(true);
                    llIdentity.setVisibility(View.GONE);
                    findViewById(androidx.media.R.id.line1).setVisibility(View.GONE);
                }
            }else {
                // With no picks, the identity row is hidden and reset to its unregistered look,
                // and confirm is disabled with "请先选座".
                if(isNeedIdentity){
                    //刷新
                    llIdentity.setVisibility(View.GONE);
                    findViewById(androidx.media.R.id.line1).setVisibility(View.GONE);
                    ivIcon.setImageResource(R.drawable.ic_auth_uncomplete);
                    tvIdentityTitle.setText("请进行实名登记");
                    tvIdentityTitle.setTextColor(getResources().getColor(R.color.c_787888));
                    tvIdentityInfo.setText("");
                }
                tvConfirm.setEnabled(false);
                tvConfirm.setText("请先选座");
            }
        }catch (Exception e){
            // Any exception is logged, and the views keep whatever state they had.
            Logger.e(TAG,"referenceConfirm  : "+e.getMessage());
        }
    }

    private String getAudienceName(){
        StringBuilder sb = new StringBuilder();
        // Joins viewer names with "、", so viewers A and B give "A、B".
        for (int i = 0; i < audienceInfoList.size(); i++) {
            FilmAudienceIdentity info = audienceInfoList.get(i);
            if(i == 0){
                sb = new StringBuilder(info.getName());
            }else {
                sb.append("、");
                sb.append(info.getName());
            }
        }
        return sb.toString();
    }

    /**
     * 获取参数
     */
    private String getParams_2() {
        // Builds "rowId:columnId|" pairs and a ReqSeat per pick from its offerSeatId, both from
        // the table's live selection.
        StringBuilder rowSb = new StringBuilder();
        List<ReqSeat> ids = new ArrayList<>();
        for (Seat seat : seatTable.getSelectedSeat()) {
            rowSb.append(seat.getRowId());
            rowSb.append(":");
            rowSb.append(seat.getColumnId());
            rowSb.append("|");
            ReqSeat reqSeat = new ReqSeat(seat.getOfferSeatId());
            ids.add(reqSeat);
        }
        String seatIDRow = rowSb.toString();
        // Trims the trailing "|": "5:8|5:9|" becomes "5:8|5:9".
        if(!StringUtils.isEmpty(seatIDRow) && seatIDRow.length() > 1){
            seatIDRow = seatIDRow.substring(0, rowSb.length()-1);
        }
        String MobileStr = UserProvider.getInstance().isLogin(context);
        Map<String, Object> params = new HashMap<>();
        params.put("seatList", ids);//列表
        // Integer.parseInt throws on a non-numeric scheduleId, and nothing in this method catches
        // it.
        params.put("scheduleId", Integer.parseInt(scheduleId));
        params.put("seats", seatIDRow);
        params.put("count", seatTable.getSelectedSeat().size());
        // price is the per-seat value last computed by updateSelectInfo, not the total.
        params.put("price", price);
        params.put("mobile",  MobileStr);
        // The real-name block is added only when viewers exist, as a map holding realNameList.
        if (audienceInfoList != null && audienceInfoList.size() > 0) { //实名制传递
            Map<String, Object> realNameAuthMap = new HashMap<String, Object>();
            realNameAuthMap.put("realNameList", audienceInfoList);
            params.put("realNameAuth", realNameAuthMap);
        }
        String s = null;
        try {
            s = JsonUtils.toJson(params);
            Logger.d(TAG, "params = " + s);
        } catch (Exception ex) {
            // If serialization fails, the trace is printed and null is returned, and lockSeat
            // receives that null.
            ex.printStackTrace();
        }
        return s;
    }
}
