package com.sollario.mall.deductible.card.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.rensarix.baselibrary.Logger;
import com.sollario.mall.base.banner.model.CommonBanner;
import com.sollario.mall.base.config.entity.Config;
import com.sollario.mall.base.config.entity.Notice;
import com.sollario.mall.base.mvp.MvpMallBaseActivity;
import com.sollario.mall.base.utils.PriceFormatter;
import com.sollario.mall.base.utils.SecCodeUtils;
import com.sollario.mall.base.utils.ToastUtils;
import com.sollario.mall.base.widget.ultraviewpager.UltraViewPager;
import com.sollario.mall.deductible.card.adapter.CardDetailBannerPagerAdapter;
import com.sollario.mall.deductible.card.model.enity.local.CardPay;
import com.sollario.mall.deductible.card.model.enity.response.CardDelayPostponeInfo;
import com.sollario.mall.deductible.card.model.enity.response.CardDetail;
import com.sollario.mall.deductible.card.model.enity.response.CardList;
import com.sollario.mall.deductible.card.model.enity.response.CardPassword;
import com.sollario.mall.deductible.card.model.enity.response.CategoryInfo;
import com.sollario.mall.deductible.card.model.enity.response.RespCardBind;
import com.sollario.mall.deductible.card.model.enity.response.TicketInfo;
import com.sollario.mall.deductible.card.utils.CardStateHolder;
import com.sollario.mall.deductible.card.utils.CardUtils;
import com.sollario.mall.orders.model.entity.paysolution.DeductibleItem;
import com.sollario.mall.orders.model.entity.paysolution.ReqValidity;
import com.sollario.mall.orders.utils.DeductibleManager;
import com.sollario.mall.orders.utils.OrderCacheUtils;
import com.sollario.mall.webview.WebNavigator;

import action.ActionRouter;
import app.user.callback.SimpleCallback;
import app.user.callback.StatusCallback;
import app.card.CardProvider;
import app.location.service.DensityUtils;
import app.location.service.UserManager;
import app.config.ConfigUtils;
import app.config.NoticeUtils;
import app.card.view.CardDeductibleView;
import app.colleague.share.CaptchaDialog;
import app.colleague.share.DialogUtils;
import app.colleague.share.OptionDialog;
import app.colleague.share.SecCodeInputDialog;
import app.colleague.share.SmsCodeDialog;
import app.event.EventNotifier;
import app.image.ImageHelper;
import app.image.ImageLoadOptions;
import app.navigation.city.MovieProvider;
import app.order.CartProvider;
import app.order.DeductibleProvider;
import app.order.OrderProvider;
import card.presenter.CardDetailPresenter;
import app.statusbar.StatusBarUtils;
import app.navigation.address.UserProvider;
import com.sollario.mall.base.utils.DateUtils;
import com.sollario.mall.base.utils.EventType;
import app.util.StringUtils;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own MVP view and as the click listener for every clickable row, so onClick
 * dispatches on view id. The behaviour of most rows depends on enterType, which is read once in
 * initData and not changed afterwards.
 */
public class CardDetailActivity extends MvpMallBaseActivity<CardDeductibleView, CardDetailPresenter> implements CardDeductibleView, View.OnClickListener {

    public static final String TAG = "CardDetailActivity";

    /**
     * Intent extra keys. initData reads all of them, and CardUtils.buildReqValidity picks which
     * credential becomes the query; a caller only needs to supply one of them.
     */
    public static final String KEY_code = "card_code";        //卡券暗码
    public static final String KEY_CARD_NUM = "card_cardnum";//卡号
    public static final String KEY_PASS = "card_pass";       //卡密
    public static final String KEY_UNIQUE_CARD_ID = "card_uniquecardid";   //卡唯一标识
    public static final String KEY_DIANZI_MA = "card_dianzima"; //电子码

    /**
     * Holds a serialized CardDetail; when present, initData draws it directly and skips the first
     * network query.
     */
    public static final String KEY_cardDetail = "card_cardDetail";

    /**
     * Row ids used only by showItem, which maps each one to a view and applies the cinema-card
     * rule for movie and help rows.
     */
    private static final int ItemType_card_movie = 1;   //电影栏目
    private static final int ItemType_card_rule = 2;    //使用说明
    private static final int ItemType_card_consume = 3; //消费记录
    private static final int ItemType_card_help = 4;    //帮助
    private static final int ItemType_card_pwd = 5;     //查看密码

    private static final int ItemType_card_pay = 6;     //卡支付码

    private static final int ItemType_card_delay_tip = 7;   //卡延期说明
    private static final int ItemType_card_delay_note = 8;  //卡延期记录

    /**
     * Big button states, stored in bigBtnStatus by setBigButtonStatus; bigButtonClick compares
     * against ButtonStatus_Delay to decide whether a tap starts a validity extension.
     */
    private static final String ButtonStatus_Bind = "1";     //立即绑定
    private static final String ButtonStatus_OtherBound = "2"; //已被他人绑定
    private static final String ButtonStatus_ToUse = "3";    //立即使用
    private static final String ButtonStatus_Invalid = "4";    //券已失效
    private static final String ButtonStatus_Delay = "5";     //延长有效期

    private RelativeLayout rlBigButton;
    private TextView tvBigButton;
    private TextView tvTopRight;
    private TextView tvTitle;
    private TextView tvCardName;

    private CardDetail cardDetail;

    /**
     * Set just before matchOrderCards when a tap on the big button should go on to a payment
     * check; cardMatchSuccess and cardMatchFailed read it and clear it.
     */
    private boolean isNeedCheck = false;    //是否由支付而匹配勾选
    /**
     * Set when a bind in payment mode starts a match; while it is true showBanners leaves the
     * action loading visible, and the match callbacks show the bind success toast and clear it.
     */
    private boolean isBindMatch = false;   //是否由绑定卡而勾选

    /**
     * 0 unless CardActivity is alive with listType 1, 2 or 3. Value 2 is treated as order payment
     * selection: it hides movie and help rows, skips banners and makes the big button select the
     * card for the order.
     */
    private int enterType = 0;  //入口进入类型

    /**
     * content and queryType are always set together by initqueryInfo and sent as a pair to every
     * presenter call that identifies this card.
     */
    private String content; //卡券内容
    /**
     * Stays 0, with content null, when buildReqValidity returns null or throws.
     */
    private int queryType = 0;  //查询类型 1卡券暗码 2卡券号+密码 3唯一卡ID 4电子码
    private String code;        //卡券暗码
    private String cardNum;     //卡号
    private String pass;        //卡密
    private String uniqueCardId;   //卡唯一标识
    private String dianzima; //电子码

    /**
     * Passed through updateCardToken so updateCardTokenSuccess knows which action to retry once a
     * token has been obtained.
     */
    private final int tockenTodoType_Unbind = 4;     //获取令牌动作类型：解除绑定
    private final int tockenTodoType_CardPwd = 5;    //获取令牌动作类型：获取服务密码

    /**
     * The first card returned by matchOrderCards whose number equals this card's; bigButtonClick
     * reuses it instead of matching again.
     */
    private CardList orderMatchCard;
    /**
     * Null until setBigButtonStatus is first called, which happens on every showCardDetail.
     */
    private String bigBtnStatus = null;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Views are found before data loads because initData may call showCardDetail right away;
        // listeners are attached last so no click reaches a half-filled screen.
        super.onCreate(savedInstanceState);
        setContentView(2131427378);
        subTAG = TAG;
        initView();
        initData();
        initAction();

        // Any of these event types makes onEvent reload the card; the subscription is removed
        // again in onDestroy.
        EventNotifier.getInstance().registerSubscribers(new int[]{EventType.EventType_Login, EventType.EventType_LoginOut, EventType.EventType_PayWithCard, EventType.EventType_Card_PAY_Code_Sucess, EventType.EventType_Card_Delay_Sucess}, this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventNotifier.getInstance().removeSubscriber(this);
    }

    @Override
    public void initView() {
        // On API 19 and later the header is padded by the status bar height so its content starts
        // below the light status bar.
        findViewById(2131231508).setBackgroundColor(getResources().getColor(2131034405));
        StatusBarUtils.setLightStatusBar(this, true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            findViewById(2131231508).setPadding(0, StatusBarUtils.getStatusBarHeight(this), 0, 0);
        }

        tvTitle = findViewById(2131232421);
        tvTitle.setText("苏打券详情");

        tvTopRight = findViewById(2131232202);
        tvTopRight.setText("解绑");
        tvTopRight.setTextColor(context.getResources().getColor(2131034149));
        tvTopRight.setTextSize(15);
        // The unbind action starts hidden; only bound() makes it visible, and only when the card
        // allows unbinding.
        tvTopRight.setVisibility(View.GONE);

        findViewById(2131231274).setVisibility(View.GONE);

        rlBigButton = findViewById(2131230827);
        tvBigButton = findViewById(2131232649);

        tvCardName = findViewById(2131232668);
    }

    private void initData() {
        // enterType copies listType only for the values 1, 2 and 3, so any other list type leaves
        // it at 0.
        if (CardActivity.instance != null) {
            switch (CardActivity.instance.listType) {
                case 1:
                    enterType = 1;
                    break;
                case 2:
                    enterType = 2;
                    break;
                case 3:
                    enterType = 3;
                    break;
            }
        }

        code = getIntent().getStringExtra(KEY_code);
        cardNum = getIntent().getStringExtra(KEY_CARD_NUM);
        if (cardNum != null) {
            // Spaces are stripped so a number typed or shown in groups, for example "1234 5678",
            // is queried as "12345678"; the electronic code gets the same treatment below.
            cardNum = cardNum.replaceAll(" ", "");
        }
        pass = getIntent().getStringExtra(KEY_PASS);
        uniqueCardId = getIntent().getStringExtra(KEY_UNIQUE_CARD_ID);
        cardDetail = (CardDetail) getIntent().getSerializableExtra(KEY_cardDetail);
        dianzima = getIntent().getStringExtra(KEY_DIANZI_MA);
        if (dianzima != null) {
            dianzima = dianzima.replaceAll(" ", "");
        }

        // Must run after every credential field is read, because buildReqValidity chooses among
        // them.
        initqueryInfo();

        // With no card passed in, the full-screen loading shows until querySuccess or queryError;
        // otherwise the passed card is drawn with no request.
        if (cardDetail == null) {
            showLoading();
            presenter.queryCardDetail(queryType, content);
        } else {
            showCardDetail(cardDetail);
        }
    }

    /**
     * Recomputes queryType and content from the current credential fields. It is called again
     * whenever uniqueCardId changes, so later requests use the new id. A thrown exception is only
     * logged and leaves the previous pair in place.
     */
    private void initqueryInfo() {
        try {
            ReqValidity validity = CardUtils.buildReqValidity(code, cardNum, pass, uniqueCardId, dianzima);
            if (validity != null) {
                queryType = validity.getType();
                content = validity.getContent();
            }
        } catch (Exception e) {
            Logger.e(TAG, e.getMessage());
        }
    }

    private void initAction() {
        findViewById(2131230825).setOnClickListener(this);
        findViewById(2131232221).setOnClickListener(this);
        findViewById(2131232219).setOnClickListener(this);
        findViewById(2131232222).setOnClickListener(this);
        findViewById(2131232217).setOnClickListener(this);
        findViewById(2131232214).setOnClickListener(this);
        findViewById(2131232220).setOnClickListener(this);
        findViewById(2131232216).setOnClickListener(this);
        findViewById(2131232215).setOnClickListener(this);

        tvTopRight.setOnClickListener(this);
        rlBigButton.setOnClickListener(this);

        // The error view's retry repeats the same query with the same queryType and content.
        setOnErrorClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showLoading();
                presenter.queryCardDetail(queryType, content);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View view) {
        try {
            switch (view.getId()) {
                case 2131230825:
                    back();
                    break;

                case 2131232202:
                    topRightTvClick();
                    break;

                case 2131230827:
                    bigButtonClick();
                    break;

                case 2131232219:
                    MovieProvider.getInstance().toMovieIndex(this);
                    break;

                case 2131232214:
                    // Uses cardDetail directly, so this row works only after a card has been
                    // shown; before that the exception is caught below.
                    CardProvider.getInstance().toCardConsumeDetailByCategory(this, cardDetail.getCardNum(), cardDetail.getCategory());
                    break;

                case 2131232221:
                    Intent intent = new Intent(this, CardPayCodeActivity.class);
                    // The pay code screen is keyed by the unique card id, not by the card number.
                    intent.putExtra("Key_CARD_CODE", cardDetail.getUniqueCardId());
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                    break;

                case 2131232217:
                    startActivity(new Intent(this, ActivityHelpCenter.class));
                    break;

                case 2131232220:
                    // With a cached card auth token the password is fetched straight away; without
                    // one the security code dialog is shown first, and its success path fetches
                    // the password.
                    if (!StringUtils.isEmpty(CardStateHolder.getInstance().getCardAuthToken())) {
                        showActionLoading();
                        getPresenter().fetchCardPassword(queryType, content);
                    } else {
                        showPayCodeWithCardTocken(null, null);
                    }
                    break;
                case 2131232222:
                    Config config = ConfigUtils.getInstance().getConfig(context);
                    if (config != null) {
                        Logger.i(TAG, "onClick  : " + queryType);
                        Logger.i(TAG, "onClick  : " + content);
                        // Builds the rule page URL from the configured base plus the query pair;
                        // isShowCinema is 0 in payment mode (enterType 2) and 1 otherwise. A null
                        // content makes URLEncoder.encode throw, which the outer catch logs, so no
                        // page opens.
                        String url = config.getCardRule() + "?type=" + queryType + "&content="
                                + URLEncoder.encode(content, "UTF-8") + "&isShowCinema=" + (enterType == 2 ? 0 : 1);
                        WebNavigator.getInstance().startWebView(context, TAG, null, url);
                    }

                    break;
                case 2131232216:
                    // Assumes getConfig returns a non-null config here; if it does not, the
                    // exception is caught and logged.
                    WebNavigator.getInstance().startWebView(this, TAG, "延期说明",
                            ConfigUtils.getInstance().getConfig(this).getCardDelayPromtUrl());
                    break;
                case 2131232215:
                    CardProvider.getInstance().toCardDelayRecord(this, cardDetail.getCardNum());
                    break;
            }
        } catch (Exception e) {
            Logger.e(TAG, "onClick Exception:" + e.getMessage());
        }
    }

    @Override
    public void onEvent(int type, Object object) {
        super.onEvent(type, object);
        // Reacts only to the same event types registered in onCreate; the reload uses the small
        // action loading so the current card stays visible.
        if (EventType.EventType_Login == type
                || EventType.EventType_LoginOut == type
                || EventType.EventType_PayWithCard == type
                || EventType.EventType_Card_PAY_Code_Sucess == type
                || EventType.EventType_Card_Delay_Sucess == type) {
            showActionLoading();
            presenter.queryCardDetail(queryType, content);
        }
    }

    @Override
    public CardDetailPresenter createPresenter() {
        return new CardDetailPresenter(this);
    }

    @Override
    public void showBanners(List<CommonBanner> banners) {
        // During a bind-then-match flow the loading must stay up until a match callback arrives,
        // so it is dismissed here only outside that flow.
        if (!isBindMatch) {
            dismissActionLoading();
        }
        LinearLayout llCardBanner = findViewById(2131231646);
        if (banners != null && banners.size() > 0) {
            // The banners are cached in CardStateHolder so that bound() on this or a later detail
            // screen can show them without fetching again.
            CardStateHolder.getInstance().setBanners(banners);
            UltraViewPager viewPager = findViewById(2131233193);
            CardDetailBannerPagerAdapter pagerAdapter = new CardDetailBannerPagerAdapter(context);
            List<List<CommonBanner>> cardBannerList = new ArrayList<>();
            //每3个一组分页
            List<CommonBanner> bannerList = null;
            // Groups banners into pages of three by list index. With 7 banners the pages hold
            // indices 0-2, 3-5 and 6. A null entry is skipped; if it sits at an index divisible by
            // three, no new page starts, and the next banners join the previous page.
            for (int i = 0; i < banners.size(); i++) {
                CommonBanner banner = banners.get(i);
                if (banner == null) {
                    continue;
                }
                if (i % 3 == 0) {
                    bannerList = new ArrayList<>();
                    cardBannerList.add(bannerList);
                }
                if (bannerList != null) {
                    bannerList.add(banner);
                }
            }

            float leftInScreen = 10;
            // The integer cast applies to the dp value before halving. At a density of 3, 10dp
            // becomes 30px, so 15px is used as each item's horizontal margin.
            int leftInScreenPx = (int) DensityUtils.dpToPx(context, leftInScreen) / 2;
            pagerAdapter.setHorizontalMargin(leftInScreenPx);

            float firstItemMargin = 23;
            // Continuing the example, 23dp is 69px, minus 15 gives 54px. On a 1080px wide screen
            // the page takes (1080 - 108) / 1080 = 0.9 of the width, so neighbouring pages peek in
            // at both sides.
            int firstItemMarginPx = (int) DensityUtils.dpToPx(context, firstItemMargin) - leftInScreenPx;
            float screenWidth = DensityUtils.getScreenWidth(context);
            float percent = (screenWidth - firstItemMarginPx * 2) / screenWidth;
            viewPager.setMultiScreen(percent);

            // Auto scroll and looping are enabled only when there is more than one page, so a
            // single page stays still.
            if (cardBannerList.size() > 1) {
                viewPager.setAutoScroll(3000);
                viewPager.setInfiniteLoop(true);
            }

            pagerAdapter.setBanners(cardBannerList);
            viewPager.setAdapter(pagerAdapter);
            llCardBanner.setVisibility(View.VISIBLE);
        } else {
            llCardBanner.setVisibility(View.GONE);
        }
    }

    @Override
    public void querySuccess(CardDetail cardDetail) {
        // Both loading indicators are cleared because a query can start from the full-screen
        // loading (first load, retry) or the action loading (event reload).
        dismissLoading();
        dismissActionLoading();
        showCardDetail(cardDetail);
    }

    @Override
    public void queryError(String errorId, String error) {
        dismissLoading();
        dismissActionLoading();
        // 6666 sends the user to login and closes this screen; -10001 shows the network error
        // view; any other id shows the generic error view. Both views retry through the listener
        // set in initAction.
        if ("6666".equals(errorId)) {
            ToastUtils.showShortToast(context, error);
            UserProvider.getInstance().toLogin(context);
            finish();
        } else if ("-10001".equals(errorId)) {
            showNetWorkErrorView(error);
        } else {
            showErrorView(error);
        }
    }

    /**
     * Marks the local card as bound without querying again. If the bind response carries a unique
     * id, that id becomes the query credential. When CardActivity is alive, a CardList copy of
     * this card is stored as the selected card.
     */
    public void bindSuccess(RespCardBind cardInfo) {
        cardDetail.setBindFlag(1);
        if (cardInfo != null && !StringUtils.isEmpty(cardInfo.getUniqueCardId())) {
            cardDetail.setUniqueCardId(cardInfo.getUniqueCardId());
            uniqueCardId = cardInfo.getUniqueCardId();
            initqueryInfo();
        }
        if (CardActivity.instance != null) {
            CardList cardList = new CardList();
            cardList.setCardNum(cardDetail.getCardNum());

            // The credential copied into the CardList follows queryType. queryType may already
            // have changed just above, when a new unique id was applied.
            if (1 == queryType) {
                cardList.setCode(code);
            } else if (2 == queryType) {
                cardList.setPassWord(pass);
            } else if (3 == queryType) {
                cardList.setUniqueCardId(uniqueCardId);
            } else if (4 == queryType) {
                cardList.setDianzima(dianzima);
            }

            cardList.setCheckMsg(cardDetail.getCheckMsg());
            cardList.setValidFlag(cardDetail.getValidFlag());
            cardList.setCardName(cardDetail.getCardName());
            // parseInt needs cardBalance to be a decimal integer string; a null or non-numeric
            // balance throws here, before the selected card is stored.
            cardList.setCardBalance(Integer.parseInt(cardDetail.getCardBalance()));
            cardList.setCount(cardDetail.getCount());
            cardList.setDisplayType(cardDetail.getDisplayType());
            cardList.setCategory(cardDetail.getCategory());
            cardList.setTicketInfo(cardDetail.getTicketInfo());
            cardList.setCardRemark(cardDetail.getCardRemark());
            cardList.setStartDate(cardDetail.getStartDate());
            cardList.setEndDate(cardDetail.getEndDate());
            CardStateHolder.getInstance().setSelectedCard(cardList);

            // In payment mode the bind success toast is postponed: isBindMatch makes the match
            // callbacks show it and close the bind screen once matchOrderCards answers.
            if (enterType == 2) {
                CardStateHolder.getInstance().setCardShown(true);
                DeductibleProvider.getInstance().loadCardMatchNum(new DeductibleManager.CountCallback() {
                    @Override
                    public void onResult(int count) {
                    }
                });
                isBindMatch = true;
                presenter.matchOrderCards(getCurrentCardReqCardList());
            } else {
                ToastUtils.showShortToast(context, "绑定成功");
            }

            // Valid cards flag the card list as needing a re-match; invalid ones flag it as
            // needing a re-check.
            if (1 == cardDetail.getValidFlag()) {

                CardStateHolder.getInstance().setCardMatched(true);

            } else {
                CardStateHolder.getInstance().setCardChecked(true);
            }
        } else {
            ToastUtils.showShortToast(context, "绑定成功");
        }
        // Redraws the bound rows and big button for the updated card, then closes any open bind
        // screen and sends the card-bound event.
        bound();
        if (BindCardActivity.instance != null) {
            BindCardActivity.instance.finish();
        }
        EventNotifier.getInstance().enqueue(EventType.EventType_BindCard);
    }

    /**
     * 绑定时提示
     */
    public void bindError(String errorId, String error) {
        // An empty error is replaced with a resource string so the toast is never blank.
        dismissActionLoading();
        if (StringUtils.isEmpty(error)) {
            error = getResources().getString(2131623991);
        }
        if ("6666".equals(errorId)) {
            ToastUtils.showShortToast(context, error);
            UserProvider.getInstance().toLogin(context);
        } else if ("6811002".equals(errorId)) {
            Notice config = NoticeUtils.getInstance().getNotice(context);
            if (config != null) {
                OptionDialog dialog = new OptionDialog(context);
                dialog.setTitle("温馨提示");
                dialog.setNegativeButton("我知道了", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                    }
                });
                dialog.setMessage(config.getBindCardPromt());
                dialog.hideLeftButton();
                dialog.setCancelable(false);
                if (!isFinishing()) {
                    dialog.show();
                }
            }
        } else {
            ToastUtils.showShortToast(context, error);
        }
    }

    @Override
    public void removeBindSuccess() {
        dismissActionLoading();
        ToastUtils.showShortToast(context, "解绑成功");
        // The shared selected card is cleared only when it is this card, compared by card number,
        // so a different selected card survives the unbind.
        if (CardStateHolder.getInstance().getSelectedCard() != null && cardDetail.getCardNum().equals(CardStateHolder.getInstance().getSelectedCard().getCardNum())) {
            CardStateHolder.getInstance().setSelectedCard(null);
        }
        if (CardActivity.instance != null) {
            // In payment mode the match count is reloaded, and the list is flagged to re-match or
            // re-check according to validity, as in bindSuccess.
            if (enterType == 2) {
                DeductibleProvider.getInstance().loadCardMatchNum(new DeductibleManager.CountCallback() {
                    @Override
                    public void onResult(int count) {
                    }
                });
                CardStateHolder.getInstance().setCardShown(true);
            }
            if (1 == cardDetail.getValidFlag()) {

                CardStateHolder.getInstance().setCardMatched(true);

            } else {
                CardStateHolder.getInstance().setCardChecked(true);
            }
        }
        // The screen always closes after a successful unbind.
        finish();
    }

    @Override
    public void removeBindError(String errorId, String error) {
        dismissActionLoading();
        // 500025 asks for the SMS token dialog for an unbind; after a token is obtained,
        // updateCardTokenSuccess retries the unbind.
        if ("500025".equals(errorId)) {
            //获取短信验证码
            showGetTockenSMSDialog(tockenTodoType_Unbind);
        } else if ("6666".equals(errorId)) {
            UserProvider.getInstance().toLogin(context);
        } else {
            ToastUtils.showShortToast(context, error);
        }
    }

    /**
     * 展示绑定的卡详情
     */
    private void showCardDetail(CardDetail cardDetail) {
        // Draws the whole card. The bind state is applied first and the validity second, because
        // invalidCard overrides the button. For example, an unbound but invalid card first gets
        // the bind state from unBind, then invalidCard replaces it with the invalid state.
        if (cardDetail == null) {
            return;
        }
        this.cardDetail = cardDetail;
        // A logged-out user always sees the unbound layout, whatever bindFlag the server reports.
        if (UserManager.getInstance().isLogin(context)) {
            if (this.cardDetail.getBindFlag() == 0) {
                unBind();
            } else if (1 == this.cardDetail.getBindFlag()) {
                //已绑卡
                bound();
            } else if (2 == this.cardDetail.getBindFlag()) {
                //卡被他人绑定
                otherBound();
            }
        } else {
            unBind();
        }
        if (1 == cardDetail.getValidFlag()) {
            validCard();
        } else {
            invalidCard(cardDetail.getValidFlag());
        }

        showCardBg();

        if (!StringUtils.isEmpty(cardDetail.getCardNum())) {
            ((TextView) findViewById(2131232669)).setText(StringUtils.groupWithSpaces(cardDetail.getCardNum(), 4));
        }

        // The rule row is shown here only outside payment mode; the bind-state methods above may
        // have shown or hidden it already.
        if (enterType != 2) {
            showItem(ItemType_card_rule, View.VISIBLE);
        }
        Long startDate = cardDetail.getStartDate();
        Long endDate = cardDetail.getEndDate();
        TextView tvCardBalanceValue = (TextView) findViewById(2131232730);
        TextView tvCardBalanceText = ((TextView) findViewById(2131233151));
        // Dates are in seconds, compared with server time in seconds. 30 * 86400 is 2,592,000
        // seconds (30 days), so a card expiring in 10 days (864,000 seconds) gets the highlight
        // colour, while an already expired card (secondsLeft <= 0) does not.
        if (1 == this.cardDetail.getValidFlag()) {
            long secondsLeft = endDate - com.sollario.mall.base.utils.DateUtils.getInstance().getServerTimeSeconds();
            if (secondsLeft > 0 && secondsLeft < 30 * 86400) {
                ((TextView) findViewById(2131232749)).setTextColor(context.getResources().getColor(2131034366));
            }
        }
        // Display types 1 and 2 share the validity text. With both dates the text shows start and
        // end; with only an end date it shows the end date plus an expiry suffix; with neither the
        // text is cleared to empty.
        if (cardDetail.getDisplayType() == 1 || cardDetail.getDisplayType() == 2) {                //次卡券或储值券
            String validate = "";
            if (startDate != 0L && endDate != 0L) {
                validate = DateUtils.formatByPattern(startDate * 1000L, "yyyy-MM-dd") + " 至 "
                        + DateUtils.formatByPattern(endDate * 1000L, "yyyy-MM-dd");
            } else if (endDate != 0) {
                validate = DateUtils.formatByPattern(endDate * 1000L, "yyyy-MM-dd") + " 到期";
            }
            ((TextView) findViewById(2131232749)).setText(validate);

            if (cardDetail.getDisplayType() == 1) {
                tvTitle.setText("次票券详情");
                tvCardBalanceValue.setText(cardDetail.getCount() + "");
                tvCardBalanceText.setText("张票");
            } else {
                tvTitle.setText("储值券详情");
                if (!StringUtils.isEmpty(cardDetail.getCardBalance())) {
                    // The balance is formatted and split at the decimal point: for a formatted
                    // value of "12.50", "12" is drawn at 35dp and ".50" at 15dp. A value with no
                    // point is set as plain text.
                    String valueString = PriceFormatter.getInstance().format(Integer.parseInt(this.cardDetail.getCardBalance()));
                    if (valueString.contains(".")) {
                        SpannableString spannableString = new SpannableString(valueString);
                        AbsoluteSizeSpan integerSpan = new AbsoluteSizeSpan(35, true);
                        spannableString.setSpan(integerSpan, 0, valueString.indexOf("."), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                        AbsoluteSizeSpan fractionSpan = new AbsoluteSizeSpan(15, true);
                        spannableString.setSpan(fractionSpan, valueString.indexOf("."), valueString.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                        tvCardBalanceValue.setText(spannableString);
                    } else {
                        tvCardBalanceValue.setText(valueString);
                    }
                }
                tvCardBalanceText.setText("点");
            }
            showMaizuoCard(cardDetail);
        } else if (cardDetail.getDisplayType() == 3) {
            showSudaCard(cardDetail, endDate, tvCardBalanceValue, tvCardBalanceText);
        } else if (cardDetail.getDisplayType() == 4) {
            String datess = DateUtils.formatByPattern(endDate * 1000L, "yyyy-MM-dd") + " 到期";
            ((TextView) findViewById(2131232749)).setText(datess);
            tvTitle.setText("礼包券详情");
            tvCardBalanceValue.setText(cardDetail.getCount() + "");
            tvCardBalanceText.setText("份礼包");
            showGiftPackageCard(cardDetail);
        }
    }

    /**
     * Draws the type 3 layout: the name appears only when non-empty, and the price and range text
     * come from the category. With no category the value and unit are left as they were.
     */
    private void showSudaCard(CardDetail cardDetail, Long endDate, TextView tvCardBalanceValue, TextView tvCardBalanceText) {
        tvTitle.setText("苏打券详情");
        if (!StringUtils.isEmpty(cardDetail.getCardName())) {
            tvCardName.setText(cardDetail.getCardName());
            tvCardName.setVisibility(View.VISIBLE);
        }
        String validate = DateUtils.formatByPattern(endDate * 1000L, "yyyy-MM-dd") + " 到期";
        ((TextView) findViewById(2131232749)).setText(validate);

        CategoryInfo categoryInfo = cardDetail.getCategory();
        if (categoryInfo != null) {
            // Uses the same split sizing as the stored value balance: the integer part at 35dp and
            // the rest from the point onward at 15dp.
            String valueString = PriceFormatter.getInstance().format(categoryInfo.getShowPrice());
            if (valueString.contains(".")) {
                SpannableString spannableString = new SpannableString(valueString);
                AbsoluteSizeSpan integerSpan = new AbsoluteSizeSpan(35, true);
                spannableString.setSpan(integerSpan, 0, valueString.indexOf("."), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                AbsoluteSizeSpan fractionSpan = new AbsoluteSizeSpan(15, true);
                spannableString.setSpan(fractionSpan, valueString.indexOf("."), valueString.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                tvCardBalanceValue.setText(spannableString);
            } else {
                tvCardBalanceValue.setText(valueString);
            }
            tvCardBalanceText.setText(cardDetail.getUnit());

            //卡详情使用范围显示
            if (!StringUtils.isEmpty(categoryInfo.getShowText())) {
                ((TextView) findViewById(2131233075)).setText(categoryInfo.getShowText());
                findViewById(2131233075).setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Shows the name and ticket details for display types 1 and 2. The range text is set here but
     * its visibility is not changed.
     */
    private void showMaizuoCard(CardDetail cardDetail) {
        if (!StringUtils.isEmpty(cardDetail.getCardName())) {
            tvCardName.setText(cardDetail.getCardName());
            tvCardName.setVisibility(View.VISIBLE);
        }
        TicketInfo ticketInfo = cardDetail.getTicketInfo();
        if (ticketInfo != null) {
            //卡详情类型显示
            if (!StringUtils.isEmpty(ticketInfo.getTicketTypeText())) {
                ((TextView) findViewById(2131233126)).setText(ticketInfo.getTicketTypeText());
                findViewById(2131233126).setVisibility(View.VISIBLE);
            }

            //区域限制显示
            if (!StringUtils.isEmpty(ticketInfo.getAreaLimitText())) {
                ((TextView) findViewById(2131233075)).setText(ticketInfo.getAreaLimitText());
            }
        }
    }

    /**
     * Shows the name and range text for gift packages (display type 4), making the range visible
     * only when the text is non-empty.
     */
    private void showGiftPackageCard(CardDetail cardDetail) {
        if (!StringUtils.isEmpty(cardDetail.getCardName())) {
            tvCardName.setText(cardDetail.getCardName());
            tvCardName.setVisibility(View.VISIBLE);
        }
        TicketInfo ticketInfo = cardDetail.getTicketInfo();
        if (ticketInfo != null) {
            //使用范围显示
            if (!StringUtils.isEmpty(ticketInfo.getUseRangeText())) {
                ((TextView) findViewById(2131233075)).setText(ticketInfo.getUseRangeText());
                findViewById(2131233075).setVisibility(View.VISIBLE);
            }
        }
    }

    private void back() {
        finish();
    }

    /**
     * Layout for a card bound to the current user. Outside payment mode it shows banners, from the
     * CardStateHolder cache when present, otherwise fetched with the action loading, and
     * showBanners clears the loading. It then sets the big button from validity and chooses which
     * rows to show.
     */
    private void bound() {
        if (enterType != 2 && presenter != null) {
            List<CommonBanner> banners = CardStateHolder.getInstance().getBanners();
            if (banners != null && banners.size() > 0) {
                showBanners(banners);
            } else {
                showActionLoading();
                presenter.fetchBanners();
            }
        }
        if (1 == cardDetail.getValidFlag()) {
            setBigButtonStatus(ButtonStatus_ToUse);
        } else {
            // An invalid bound card offers extension only when the presenter's shouldShowCard
            // accepts it; setBigButtonStatus may still show it as invalid if the presenter's
            // isLoading() is false.
            if (getPresenter().shouldShowCard(cardDetail)) {
                setBigButtonStatus(ButtonStatus_Delay);
            } else {
                setBigButtonStatus(ButtonStatus_Invalid);
            }
        }

        // Count and gift cards swap the max consume text, which unBind shows, for the equal cash
        // text; this reads ticketInfo without a null check.
        if (cardDetail.getDisplayType() == 1 || cardDetail.getDisplayType() == 4) {
            TicketInfo ticketInfo = cardDetail.getTicketInfo();
            findViewById(2131233010).setVisibility(View.GONE);
            if (!StringUtils.isEmpty(ticketInfo.getEqualCashText())) {
                ((TextView) findViewById(2131232686)).setText(ticketInfo.getEqualCashText());
                findViewById(2131232686).setVisibility(View.VISIBLE);
            }
        }

        // The unbind action appears only when the server allows unbinding (canUnbind 1); it is
        // hidden again by unBind and otherBound.
        if (1 == cardDetail.getCanUnbind()) {
            tvTopRight.setVisibility(View.VISIBLE);
        }
        if (cardDetail.getDisplayType() == 1) {
            showItem(ItemType_card_movie, View.VISIBLE);
        } else {
            showItem(ItemType_card_movie, View.GONE);
        }

        // The pay code row needs both the brand store attribute and a valid card.
        if (cardDetail.getBrandStoreAttr() == 1 && cardDetail.getValidFlag() == 1) {
            showItem(ItemType_card_pay, View.VISIBLE);
        } else {
            showItem(ItemType_card_pay, View.GONE);
        }

        showItem(ItemType_card_consume, View.VISIBLE);
        showItem(ItemType_card_pwd, View.VISIBLE);
        showItem(ItemType_card_rule, View.VISIBLE);
        showItem(ItemType_card_help, View.VISIBLE);

        if (getPresenter().shouldShowCard(cardDetail) && getPresenter().isLoading()) {
            showItem(ItemType_card_delay_tip, View.VISIBLE);
        } else {
            showItem(ItemType_card_delay_tip, View.GONE);
        }
        showItem(ItemType_card_delay_note, View.VISIBLE);
    }

    /**
     * Layout for a card not bound to this user, or any card while logged out. It hides every
     * bound-only row, keeps rule and help rows, and shows the max consume text for count and gift
     * cards.
     */
    private void unBind() {
        tvTopRight.setVisibility(View.GONE);
        setBigButtonStatus(ButtonStatus_Bind);
        if (cardDetail.getDisplayType() == 1 || cardDetail.getDisplayType() == 4) {
            TicketInfo ticketInfo = cardDetail.getTicketInfo();
            findViewById(2131232686).setVisibility(View.GONE);
            if (!StringUtils.isEmpty(ticketInfo.getMaxConsumePriceText())) {
                ((TextView) findViewById(2131233010)).setText(" / " + ticketInfo.getMaxConsumePriceText());
                findViewById(2131233010).setVisibility(View.VISIBLE);
            }
        }
        showItem(ItemType_card_movie, View.GONE);
        showItem(ItemType_card_consume, View.GONE);
        showItem(ItemType_card_pay, View.GONE);
        showItem(ItemType_card_pwd, View.GONE);
        showItem(ItemType_card_rule, View.VISIBLE);

        showItem(ItemType_card_help, View.VISIBLE);
        showItem(ItemType_card_delay_tip, View.GONE);
        showItem(ItemType_card_delay_note, View.GONE);
    }

    /**
     * Same row layout as unBind, but the big button shows the disabled bound-by-someone-else
     * state.
     */
    private void otherBound() {
        tvTopRight.setVisibility(View.GONE);
        setBigButtonStatus(ButtonStatus_OtherBound);
        if (cardDetail.getDisplayType() == 1 || cardDetail.getDisplayType() == 4) {
            TicketInfo ticketInfo = cardDetail.getTicketInfo();
            findViewById(2131232686).setVisibility(View.GONE);
            if (!StringUtils.isEmpty(ticketInfo.getMaxConsumePriceText())) {
                ((TextView) findViewById(2131233010)).setText(" / " + ticketInfo.getMaxConsumePriceText());
                findViewById(2131233010).setVisibility(View.VISIBLE);
            }
        }
        showItem(ItemType_card_movie, View.GONE);
        showItem(ItemType_card_consume, View.GONE);
        showItem(ItemType_card_pay, View.GONE);
        showItem(ItemType_card_pwd, View.GONE);
        showItem(ItemType_card_rule, View.VISIBLE);
        showItem(ItemType_card_help, View.VISIBLE);
        showItem(ItemType_card_delay_tip, View.GONE);
        showItem(ItemType_card_delay_note, View.GONE);
    }

    /**
     * Uses the normal colours for every text on the card face and hides the corner badge that
     * invalidCard shows.
     */
    private void validCard() {
        ((TextView) findViewById(2131232730)).setTextColor(context.getResources().getColor(2131034199));
        ((TextView) findViewById(2131233151)).setTextColor(context.getResources().getColor(2131034275));
        ((TextView) findViewById(2131233010)).setTextColor(context.getResources().getColor(2131034275));
        ((TextView) findViewById(2131232668)).setTextColor(context.getResources().getColor(2131034199));
        ((TextView) findViewById(2131232686)).setTextColor(context.getResources().getColor(2131034275));
        ((TextView) findViewById(2131232669)).setTextColor(context.getResources().getColor(2131034275));
        ((TextView) findViewById(2131233126)).setTextColor(context.getResources().getColor(2131034275));
        ((TextView) findViewById(2131233075)).setTextColor(context.getResources().getColor(2131034275));
        ((TextView) findViewById(2131232749)).setTextColor(context.getResources().getColor(2131034275));

        findViewById(2131231286).setVisibility(View.GONE);
    }

    /**
     * 失效卡的显示，按失效状态切换角标
     */
    private void invalidCard(int validFlag) {
        // The extension state needs login, a card bound to this user and the presenter's approval;
        // otherwise the button shows the invalid state.
        if (UserManager.getInstance().isLogin(context) && 1 == cardDetail.getBindFlag() && getPresenter().shouldShowCard(cardDetail)) {
            setBigButtonStatus(ButtonStatus_Delay);
        } else {
            setBigButtonStatus(ButtonStatus_Invalid);
        }
        int color = context.getResources().getColor(2131034287);
        ((TextView) findViewById(2131232730)).setTextColor(color);
        ((TextView) findViewById(2131233151)).setTextColor(color);
        ((TextView) findViewById(2131233010)).setTextColor(color);
        ((TextView) findViewById(2131232668)).setTextColor(color);
        ((TextView) findViewById(2131232686)).setTextColor(color);
        ((TextView) findViewById(2131232669)).setTextColor(color);
        ((TextView) findViewById(2131233126)).setTextColor(color);
        ((TextView) findViewById(2131233075)).setTextColor(color);
        ((TextView) findViewById(2131232749)).setTextColor(color);

        ImageView ivCardTop = findViewById(2131231286);
        ivCardTop.setVisibility(View.VISIBLE);
        // Chooses the corner badge image from the validity flag: 1 hides it, 2, 4 and 5 each have
        // their own image, and any other value uses the default image.
        switch (validFlag) {
            case 1:
                ivCardTop.setVisibility(View.GONE);
                break;
            case 2:
                ivCardTop.setImageResource(2131165405);
                break;
            case 4:
                ivCardTop.setImageResource(2131165404);
                break;
            case 5:
                ivCardTop.setImageResource(2131165403);
                break;
            default:
                ivCardTop.setImageResource(2131165406);
                break;
        }
    }

    /**
     * Does nothing unless the card is bound to this user. Without a cached token it starts the SMS
     * request, and the unbind then runs from updateCardTokenSuccess.
     */
    private void topRightTvClick() {
        if (1 == cardDetail.getBindFlag()) {
            if (!StringUtils.isEmpty(CardStateHolder.getInstance().getCardAuthToken())) {
                showActionLoading();
                presenter.removeBind(queryType, content);
            } else {
                sendGetTockenSmSCode(tockenTodoType_Unbind);
            }
        }
    }

    private void bigButtonClick() {
        try {
            if (UserManager.getInstance().isLogin(context)) {
                // Extension runs only while the button is in the delay state and the presenter
                // reports isLoading(); otherwise the tap follows the bind state.
                if (ButtonStatus_Delay.equals(bigBtnStatus) && getPresenter().isLoading()) {
                    ExecCardDelay();
                } else {
                    if (cardDetail.getBindFlag() == 0) {
                        // 未绑定时不处理
                    } else if (1 == cardDetail.getBindFlag()) {
                        // Payment mode: selecting the card for the current order. If the card is
                        // already among the saved preferred card pays (item type 2) the screen
                        // just closes.
                        if (enterType == 2) {
                            List<CardPay> cardpaylist = CardUtils.buildCardPayList(DeductibleManager.getInstance().getDeductibleItemPreferSaved(2));
                            boolean selectedcinema = false;
                            if (cardpaylist != null && cardpaylist.size() > 0) {
                                for (CardPay cardPay : cardpaylist) {
                                    if (cardDetail.getCardNum().equals(cardPay.getCardNum())) {
                                        selectedcinema = true;
                                        break;
                                    }
                                }
                            }
                            if (selectedcinema) {
                                finish();
                                return;
                            }

                            boolean selected = false;
                            // If the shared card list has this card, an invalid entry ends the
                            // flow with its check message, and a valid one lends its unique id so
                            // the check below uses it.
                            List<CardList> cardList = CardStateHolder.getInstance().getCardList();
                            if (cardList != null && cardList.size() > 0) {
                                for (CardList card : cardList) {
                                    if (cardDetail.getCardNum().equals(card.getCardNum())) {
                                        selected = true;
                                        if (1 == card.getValidFlag()) {
                                            uniqueCardId = card.getUniqueCardId();
                                            cardDetail.setUniqueCardId(card.getUniqueCardId());
                                            initqueryInfo();
                                            break;
                                        } else {
                                            ToastUtils.showShortToast(context, card.getCheckMsg());
                                            finish();
                                            return;
                                        }
                                    }
                                }
                            }

                            // A card not in the list is matched first unless an earlier match is
                            // cached; isNeedCheck makes cardMatchSuccess continue to
                            // checkOrderCards. A cached invalid match ends the flow with its
                            // message.
                            if (!selected) {
                                if (orderMatchCard == null) {
                                    showActionLoading();
                                    isNeedCheck = true;
                                    presenter.matchOrderCards(getCurrentCardReqCardList());
                                } else {
                                    if (1 == orderMatchCard.getValidFlag()) {
                                        showActionLoading();
                                        presenter.checkOrderCards(getReqCardList());
                                    } else {
                                        ToastUtils.showShortToast(context, orderMatchCard.getCheckMsg());
                                        finish();
                                        return;
                                    }
                                }
                            } else {
                                // A card found in the list still needs a unique id for the check;
                                // without one it is matched first to obtain it.
                                if (!StringUtils.isEmpty(cardDetail.getUniqueCardId())) {
                                    showActionLoading();
                                    presenter.checkOrderCards(getReqCardList());
                                } else {
                                    showActionLoading();
                                    isNeedCheck = true;
                                    presenter.matchOrderCards(getCurrentCardReqCardList());
                                }
                            }
                        } else {
                            showActionLoading();
                            // 延迟500ms后执行卡的跳转动作
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    dismissActionLoading();
                                    if (cardDetail.getAction() != null) {
                                        ActionRouter.getInstance().route(context, cardDetail.getAction().getActionType(), cardDetail.getAction().getActionData(), TAG);
                                    }
                                }
                            }, 500);
                        }
                    } else if (2 == cardDetail.getBindFlag()) {
                        ToastUtils.showShortToast(context, "该券已被其他用户绑定");
                    }
                }
            } else {
                ToastUtils.showShortToast(context, "请先登陆");
                UserProvider.getInstance().toLogin(context);
            }
        } catch (Exception e) {
            Logger.e(TAG, "bigButtonClick Exception:" + e.getMessage());
        }
    }

    /**
     * Builds a one-item request with just this card's query pair, used for matching. Returns null
     * only if building it throws.
     */
    private List<ReqValidity> getCurrentCardReqCardList() {
        try {
            List<ReqValidity> cardReqList = new ArrayList<>();
            ReqValidity reqValidity = new ReqValidity();
            reqValidity.setType(queryType);
            reqValidity.setContent(content);
            cardReqList.add(reqValidity);
            return cardReqList;
        } catch (Exception e) {
            Logger.e(TAG, "getCurrentCardReqCardList Exception:" + e.getMessage());
        }
        return null;
    }

    @Nullable
    private List<ReqValidity> getReqCardList() {
        try {
            List<ReqValidity> reqCardList = new ArrayList<>();
            ReqValidity reqValidity = new ReqValidity();
            reqValidity.setType(queryType);
            reqValidity.setContent(content);

            // Adds the already selected card pays first and this card last, so the check covers
            // the whole current selection plus this card.
            List<ReqValidity> pays = CardUtils.buildReqValidityList(CardStateHolder.getInstance().getSelectedCardPays(), null);
            if (pays != null) {
                reqCardList.addAll(pays);
            }
            reqCardList.add(reqValidity);
            return reqCardList;
        } catch (Exception e) {
            Logger.e(TAG, "getReqCardList Exception:" + e.getMessage());
        }
        return null;
    }

    @Override
    public void showCardPassword(CardPassword cardPassword) {

        dismissActionLoading();
        // A null password response only dismisses the loading. The exchange flags are added only
        // when this card and its category are known.
        if (cardPassword != null) {
            Intent intent = new Intent(context, CardPasswordActivity.class);
            intent.putExtra("card_passward", cardPassword);
            if (cardDetail != null) {
                intent.putExtra("isFilmExchange", cardDetail.getIsFilmExchange());
                if (cardDetail.getCategory() != null) {
                    intent.putExtra("isCakeExchange", cardDetail.getCategory().getIsCakeExchange());
                }
            }
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
    }

    @Override
    public void cardPassError(String errorId, String error) {
        dismissActionLoading();
        if ("6666".equals(errorId)) {
            ToastUtils.showShortToast(context, error);
            UserProvider.getInstance().toLogin(context);
        } else if ("500025".equals(errorId)) {
            CardStateHolder.getInstance().setCardAuthToken(null);
            showPayCodeWithCardTocken(null, null);
        } else {
            ToastUtils.showShortToast(context, error);
        }
    }

    @Override
    public void updateCardTokenSuccess(int mvpTokenTodoType, int todoType) {
        if (smsDialog != null) {
            smsDialog.dismiss();
            smsDialog = null;
        }
        if (todoType == tockenTodoType_Unbind) {
            getPresenter().removeBind(queryType, content);
        } else if (todoType == tockenTodoType_CardPwd) {
            getPresenter().fetchCardPassword(queryType, content);
        } else {
            dismissActionLoading();
        }
    }

    @Override
    public void updateCardTokenFailed(int mvpTokenTodoType, int todoType, String code, String msg) {
        dismissActionLoading();
        if ("6666".equals(code)) {
            ToastUtils.showShortToast(context, msg);
            UserProvider.getInstance().toLogin(context);
        } else {
            // A failed password token reopens the security code dialog with the error. A failed
            // SMS token with 6101 or 6102 reopens the SMS dialog, or clears its input if it is
            // still showing.
            if (todoType == tockenTodoType_CardPwd) {
                showPayCodeWithCardTocken(code, msg);
            } else if ("6101".equals(code) || "6102".equals(code)) {
                ToastUtils.showShortToast(context, msg);
                if (smsDialog == null) {
                    showGetTockenSMSDialog(todoType);
                } else {
                    if (!smsDialog.isShowing()) {
                        smsDialog.resetState();
                        smsDialog.show();
                    } else {
                        smsDialog.clearInput();
                    }
                }
            } else {
                ToastUtils.showShortToast(context, msg);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        EventNotifier.getInstance().refreshSubscribers(this);
    }

    /**
     * Created once by showGetTockenSMSDialog and reused; updateCardTokenSuccess sets it back to
     * null so the next request builds a new one.
     */
    private SmsCodeDialog smsDialog;

    /**
     * 发送获取验证码动作
     *
     * @param todoType 目标动作
     */
    private void sendGetTockenSmSCode(final int todoType) {
        showActionLoading();
        // Requests an SMS code for the logged-in mobile, passing any image captcha key and answer
        // collected by showCaptcha. Both are cleared once a reply arrives, so each captcha answer
        // is sent only once.
        UserProvider.getInstance().requestBindAccount("6", UserManager.getInstance().getMobile(context), imgKey, imgCode, new SimpleCallback() {
            @Override
            public void onResult(String errCode, String msg) {
                // The reply may arrive after the screen is gone; without a presenter and view
                // nothing is touched.
                if (presenter == null || presenter.getView() == null) {
                    return;
                }
                dismissActionLoading();
                imgKey = null;
                imgCode = null;
                if ("0".equals(errCode)) {
                    if (captchaDialog != null) {
                        captchaDialog.dismiss();
                        captchaDialog = null;
                    }
                    showGetTockenSMSDialog(todoType);
                    ToastUtils.showShortToast(context, "验证码已发送，请注意查收");
                } else {
                    // A captcha is shown for 6007 or 6006, or again whenever a captcha dialog is
                    // already open, so a wrong captcha answer leads straight to a new one.
                    if (captchaDialog != null || "6007".equals(errCode) || "6006".equals(errCode)) {
                        showCaptcha(todoType);
                        ToastUtils.showShortToast(context, msg);
                    } else {
                        ToastUtils.showShortToast(context, msg);
                    }
                }
            }
        });
    }

    /**
     * 令牌验证框
     */
    private void showGetTockenSMSDialog(final int todoType) {
        dismissActionLoading();
        imgKey = null;
        imgCode = null;
        if (smsDialog != null) {
            smsDialog.resetState();
        } else {
            smsDialog = new SmsCodeDialog(context);
            smsDialog.setLeftButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    smsDialog.dismiss();
                }
            });

            smsDialog.setRightButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    showActionLoading();
                    getPresenter().updateCardToken(1, smsDialog.getInputText().toString()
                            , UserManager.getInstance().getMobile(context), null, todoType, null);
                }
            });
            smsDialog.setSendListener(new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    sendGetTockenSmSCode(todoType);
                }
            });
        }
        Button button = smsDialog.getSendButton();
        // The resend button is hidden each time the dialog is shown, so resending is left to the
        // countdown logic inside SmsCodeDialog.
        button.setVisibility(View.GONE);
        smsDialog.setCancelable(false);
        if (todoType == tockenTodoType_Unbind) {
            smsDialog.showTip(context.getResources().getString(2131624081) + StringUtils.formatCardNumber(UserManager.getInstance().getMobile(context)));
        } else if (todoType == tockenTodoType_CardPwd) {
            smsDialog.showTip(context.getResources().getString(2131624080) + StringUtils.formatCardNumber(UserManager.getInstance().getMobile(context)));
        }
        smsDialog.show();
        smsDialog.startCountdown();
    }

    /**
     * 卡密码输入
     */
    private SecCodeUtils secCodeUtils;

    /**
     * Opens the security code dialog, with an error code and message when retrying after a
     * failure. The completion listener is attached only once, when secCodeUtils is first created.
     */
    private void showPayCodeWithCardTocken(String errCode, String errMsg) {
        if (secCodeUtils == null) {
            secCodeUtils = new SecCodeUtils();
            secCodeUtils.setSecCodeListener(new SecCodeInputDialog.SecCodeCompleteListener() {
                @Override
                public void onCodeComplete(final Dialog dialog, String secCode) {
                    dialog.dismiss();
                    showActionLoading();
                    getPresenter().updateCardToken(2, null, null, secCode, tockenTodoType_CardPwd, new CardUtils.CardTokenCallback() {

                        @Override
                        public void onFailure(String errCode, String errMsg) {
                            updateCardTokenFailed(2, tockenTodoType_CardPwd, errCode, errMsg);
                        }

                        @Override
                        public void onSuccess() {
                            getPresenter().fetchCardPassword(queryType, content);
                        }
                    });
                }
            });
        }
        secCodeUtils.showPayCodeNomal(this, errCode, errMsg);
    }

    /**
     * 显示大按钮状态
     */
    private void setBigButtonStatus(String status) {
        // Shows the button, then lets the chosen state hide it again; only the bind state hides
        // it, leaving binding to other screens.
        rlBigButton.setVisibility(View.VISIBLE);
        this.bigBtnStatus = status;
        switch (status) {
            case ButtonStatus_Bind:
                rlBigButton.setVisibility(View.GONE);
                tvBigButton.setText("立即绑定");
                tvBigButton.setTextColor(context.getResources().getColorStateList(2131034393));
                rlBigButton.setEnabled(true);
                break;
            case ButtonStatus_ToUse:
                tvBigButton.setText("立即使用");
                tvBigButton.setTextColor(context.getResources().getColorStateList(2131034393));
                rlBigButton.setEnabled(true);
                break;
            case ButtonStatus_OtherBound:
                tvBigButton.setText("已被他人绑定");
                tvBigButton.setTextColor(context.getResources().getColor(2131034287));
                rlBigButton.setEnabled(false);
                break;
            case ButtonStatus_Invalid:
                tvBigButton.setText("券已失效");
                tvBigButton.setTextColor(context.getResources().getColor(2131034287));
                rlBigButton.setEnabled(false);
                break;
            case ButtonStatus_Delay:
                // The delay state looks enabled only while the presenter's isLoading() is true;
                // otherwise it looks and acts like the invalid state, though bigBtnStatus still
                // holds the delay value.
                if (getPresenter().isLoading()) {
                    tvBigButton.setText("延长有效期");
                    tvBigButton.setTextColor(getResources().getColorStateList(2131034393));
                    rlBigButton.setEnabled(true);
                } else {
                    tvBigButton.setText("券已失效");
                    tvBigButton.setTextColor(context.getResources().getColor(2131034287));
                    rlBigButton.setEnabled(false);
                }
                break;
        }
    }

    private void supportGoodsClick() {
        try {
            if (UserManager.getInstance().isLogin(context)) {
                if (cardDetail.getAction() != null) {
                    ActionRouter.getInstance().route(context, cardDetail.getAction().getActionType(), cardDetail.getAction().getActionData(), "CardDetailActivity");
                }
            } else {
                ToastUtils.showShortToast(context, "请先登陆");
                UserProvider.getInstance().toLogin(context);
            }
        } catch (Exception e) {
            Logger.e(TAG, "bottomButtonClick Exception:" + e.getMessage());
        }
    }

    /**
     * Maps a row id to its view. In payment mode the movie and help rows stay hidden whatever show
     * is; the two delay rows are always set to GONE.
     */
    private void showItem(int type, int show) {
        boolean cinemaCard = enterType == 2;
        switch (type) {
            case ItemType_card_movie:
                findViewById(2131232219).setVisibility(cinemaCard ? View.GONE : show);
                break;
            case ItemType_card_rule:
                findViewById(2131232222).setVisibility(show);
                break;
            case ItemType_card_consume:
                findViewById(2131232214).setVisibility(show);
                break;
            case ItemType_card_help:
                findViewById(2131232217).setVisibility(cinemaCard ? View.GONE : show);
                break;
            case ItemType_card_pwd:
                findViewById(2131232220).setVisibility(show);
                break;
            case ItemType_card_pay:
                findViewById(2131232221).setVisibility(show);
                break;

            case ItemType_card_delay_tip:
                findViewById(2131232216).setVisibility(View.GONE);
                break;
            case ItemType_card_delay_note:
                findViewById(2131232215).setVisibility(View.GONE);
                break;
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Back is handled on key down and consumed, so the key up never reaches the default
        // handling.
        if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            back();
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * Created lazily by showCaptcha. Its presence also tells sendGetTockenSmSCode that a captcha
     * round is already under way.
     */
    private CaptchaDialog captchaDialog;
    /**
     * 图片验证码
     */
    private String imgKey;
    private String imgCode;

    /**
     * Asks for a new image captcha. onErrorCode provides the key, stored for the next SMS request,
     * and the image URL loaded into the dialog; onError refreshes the dialog and shows the
     * message. Both return early if the view is gone.
     */
    private void loadCaptcha() {
        UserProvider.getInstance().requestUserInfo(new StatusCallback() {
            @Override
            public void onError(String errCode, String msg) {
                if (presenter == null || presenter.getView() == null) {
                    return;
                }
                if (captchaDialog != null) {
                    captchaDialog.refresh();
                }
                ToastUtils.showShortToast(context, msg);
            }

            @Override
            public void onErrorCode(String imgKey, String imgUrl, int promptType) {
                if (presenter == null || presenter.getView() == null) {
                    return;
                }
                CardDetailActivity.this.imgKey = imgKey;
                if (captchaDialog != null) {
                    captchaDialog.setImageType(promptType);
                    ImageHelper.getImageLoader().displayImage(captchaDialog.getImageView(), imgUrl, new ImageLoadOptions());
                }
            }
        });
    }

    /**
     * Reuses the dialog (refreshing it and showing it if hidden) or creates it. Confirm stores the
     * typed answer and sends the SMS request again. A new captcha image is always loaded at the
     * end.
     */
    private void showCaptcha(final int todoType) {
        if (captchaDialog != null) {
            captchaDialog.refresh();
            if (!captchaDialog.isShowing()) {
                captchaDialog.show();
            }
        } else {
            captchaDialog = new CaptchaDialog(context);
            captchaDialog.setTitleText("提示");
            captchaDialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    captchaDialog.dismiss();
                }
            });
            captchaDialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    imgCode = captchaDialog.getInputText();
                    sendGetTockenSmSCode(todoType);
                }
            });
            captchaDialog.setRefreshListener(new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    loadCaptcha();
                }
            });
            captchaDialog.show();
        }
        loadCaptcha();
    }

    private void showCardBg() {
        // cardIcon stays 0 when no rule matches, and def is used then. Types 1 and 2 share one
        // image, type 3 picks by category id, and type 4 has its own image.
        int cardIcon = 0;
        int def = 2131165331;
        if (1 == cardDetail.getDisplayType()
                || 2 == cardDetail.getDisplayType()) {
            cardIcon = 2131165329;
        } else if (3 == cardDetail.getDisplayType()) {
            CategoryInfo category = cardDetail.getCategory();
            if (category != null) {
                // Only category ids 1, 3, 4, 6, 9, 10 and 10000 have images; any other id or a
                // null category falls back to def, which is also the image for 10000.
                if ("1".equals(category.getCategoryId())) {
                    cardIcon = 2131165329;
                } else if ("3".equals(category.getCategoryId())) {
                    cardIcon = 2131165332;
                } else if ("4".equals(category.getCategoryId())) {
                    cardIcon = 2131165333;
                } else if ("6".equals(category.getCategoryId())) {
                    cardIcon = 2131165334;
                } else if ("9".equals(category.getCategoryId())) {
                    cardIcon = 2131165335;
                } else if ("10".equals(category.getCategoryId())) {
                    cardIcon = 2131165330;
                } else if ("10000".equals(category.getCategoryId())) {
                    cardIcon = 2131165331;
                }
            }
        } else if (4 == cardDetail.getDisplayType()) {
            cardIcon = 2131165330;
        }
        ImageView topBg = (ImageView) findViewById(2131231282);
        topBg.setImageResource(cardIcon == 0 ? def : cardIcon);
        topBg.setVisibility(View.VISIBLE);
    }

    /**
     * 匹配卡返回
     */
    @Override
    public void cardMatchSuccess(List<CardList> cards) {
        try {
            // Only the first returned card is considered. A card whose number differs from this
            // card counts as no match.
            if (cards != null && cards.size() > 0) {
                CardList cardList = cards.get(0);
                if (cardList == null) {
                    return;
                }
                // The fresh match replaces this card's entry in the shared list, keeping the
                // entry's checked state, so the list shows current data without losing the user's
                // selection.
                cardList.setCheck(false);
                if (cardDetail.getCardNum().equals(cardList.getCardNum())) {
                    orderMatchCard = cardList;
                    cardDetail.setUniqueCardId(cardList.getUniqueCardId());
                    uniqueCardId = cardList.getUniqueCardId();
                    initqueryInfo();
                    CardStateHolder.getInstance().setSelectedCard(cardList);
                    if (CardStateHolder.getInstance().getCardList() != null) {
                        List<CardList> cardLists = CardStateHolder.getInstance().getCardList();
                        for (int i = 0; i < cardLists.size(); i++) {
                            CardList storedCard = cardLists.get(i);
                            if (storedCard == null) {
                                return;
                            }
                            if (storedCard.getCardNum().equals(cardList.getCardNum())) {
                                if (storedCard.isCheck()) {
                                    cardList.setCheck(true);
                                }
                                cardLists.set(i, cardList);
                                break;
                            }
                        }
                    }

                    // A valid match goes on to the payment check only when a big button tap asked
                    // for it. An invalid match ends that tap flow with the server's message and
                    // closes the screen.
                    if (1 == cardList.getValidFlag()) {
                        if (isNeedCheck) {
                            presenter.checkOrderCards(getReqCardList());
                            isNeedCheck = false;
                        }
                    } else {
                        dismissActionLoading();
                        if (isNeedCheck) {
                            ToastUtils.showShortToast(context, cardList.getCheckMsg());
                            isNeedCheck = false;
                            finish();
                        }
                    }

                    // After a bind in payment mode this is where the deferred bind success toast
                    // appears and the bind screen closes.
                    if (isBindMatch) {
                        dismissActionLoading();
                        ToastUtils.showShortToast(context, "绑定成功");
                        isBindMatch = false;
                        if (BindCardActivity.instance != null) {
                            BindCardActivity.instance.finish();
                        }
                    }
                } else {
                    // A non-matching or empty result ends a pending tap flow with a not-applicable
                    // toast and closes the screen; after a bind it still reports bind success,
                    // because the bind itself worked.
                    dismissActionLoading();
                    if (isNeedCheck) {
                        ToastUtils.showShortToast(context, "券不适用于订单");
                        isNeedCheck = false;
                        finish();
                    } else if (isBindMatch) {
                        dismissActionLoading();
                        ToastUtils.showShortToast(context, "绑定成功");
                        isBindMatch = false;
                        if (BindCardActivity.instance != null) {
                            BindCardActivity.instance.finish();
                        }
                    }
                }
            } else {
                dismissActionLoading();
                if (isNeedCheck) {
                    ToastUtils.showShortToast(context, "券不适用于订单");
                    isNeedCheck = false;
                    finish();
                } else if (isBindMatch) {
                    dismissActionLoading();
                    ToastUtils.showShortToast(context, "绑定成功");
                    isBindMatch = false;
                    if (BindCardActivity.instance != null) {
                        BindCardActivity.instance.finish();
                    }
                }
            }
        } catch (Exception e) {
            Logger.e(TAG, "cardMatchSuccess Exception:" + e.getMessage());
        }

    }

    /**
     * 匹配卡失败
     */
    @Override
    public void cardMatchFailed(String id, final String error) {
        dismissActionLoading();
        // A failed match ends a pending tap flow with the error (6666 also opens login). After a
        // bind it still reports bind success, since only the match failed.
        if (isNeedCheck) {
            ToastUtils.showShortToast(context, error);
            if ("6666".equals(id)) {
                UserProvider.getInstance().toLogin(context);
            }
            isNeedCheck = false;
        } else if (isBindMatch) {
            ToastUtils.showShortToast(context, "绑定成功");
            isBindMatch = false;
            if (BindCardActivity.instance != null) {
                BindCardActivity.instance.finish();
            }
        }
    }

    /**
     * 卡校验返回
     */
    @Override
    public void cardCheckSuccess(DeductibleItem deductibleItem) {
        try {
            if (deductibleItem != null) {
                // Status 0 means the selection passed: the shared count, deduction text and
                // selected pays are updated. The screen closes either way; if this card is not
                // among the accepted pays a failure toast is shown.
                List<CardPay> cardPays = CardUtils.buildCardPayList(deductibleItem);
                if (deductibleItem.getCheckStatus() == 0) {
                    //设置影票选中数量
                    if (deductibleItem.getDeductionInfo() != null) {
                        CardStateHolder.getInstance().setSelectedCount(deductibleItem.getDeductionInfo().getDeductionValue());
                    }
                    CardStateHolder.getInstance().setDeductionText(CardUtils.buildDeductionText(deductibleItem));

                    boolean isSelect = false;
                    //设置选中的卡
                    if (cardPays != null && cardPays.size() > 0) {
                        CardStateHolder.getInstance().setSelectedCardPays(cardPays);
                        for (CardPay cardPay : cardPays) {
                            if (cardDetail.getCardNum().equals(cardPay.getCardNum())) {
                                isSelect = true;
                                CardStateHolder.getInstance().setSelectedCardPay(cardPay);
                                break;
                            }
                        }
                    }
                    if (!isSelect) {
                        dismissActionLoading();
                        ToastUtils.showShortToast(context, "券支付校验失败");
                        finish();
                    } else {
                        dismissActionLoading();
                        if (BindCardActivity.instance != null) {
                            BindCardActivity.instance.finish();
                        }
                        finish();
                    }
                } else {
                    // A non-zero check status shows the server's message and closes the screen. A
                    // null item only shows a toast and leaves the screen open.
                    dismissActionLoading();
                    ToastUtils.showShortToast(context, deductibleItem.getCheckMsg());
                    finish();
                }
            } else {
                dismissActionLoading();
                ToastUtils.showShortToast(context, "券支付校验失败");
            }
        } catch (Exception e) {
            Logger.e(TAG, "cardCheckSuccess Exception:" + e.getMessage());
        }
    }

    /**
     * 卡支付校验失败
     */
    @Override
    public void cardCheckFailed(int id, DeductibleItem deductibleItem, String error) {
        dismissActionLoading();
        if (StringUtils.isEmpty(error)) {
            error = "系统异常，请重试";
        }
        // These three ids are conflicts between a cash coupon and the card type named in each
        // message; each asks the user whether to drop the cash coupon.
        if (500039 == id) {
            showMutexDialog("当前商品不能同时使用现金券和电影券，是否使用电影券");
        } else if (500040 == id) {
            showMutexDialog("当前商品不能同时使用现金券和礼包券，是否使用礼包券");
        } else if (6811212 == id) {
            showMutexDialog("当前商品不能同时使用现金券和苏打券，是否使用苏打券");
        } else {
            ToastUtils.showShortToast(context, error);
        }
    }

    /**
     * 卡互斥提示dialog
     */
    private void showMutexDialog(String msg) {
        DialogUtils.showConfirmDialog(this, msg, "取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
            }
        }, "确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // Confirming cancels the deductible coupon and taps the big button again,
                // repeating the whole selection flow without the conflict.
                DeductibleProvider.getInstance().cancelDeductibleCoupon();
                if (rlBigButton != null) {
                    rlBigButton.performClick();
                }
            }
        }, true);
    }

    /**
     * 执行卡延期
     */
    private void ExecCardDelay() {
        try {
            // Nothing happens until the presenter has a delay check. Postpone type 1 confirms with
            // the notice text, fetches the new end date and opens the delay payment callback; any
            // other type goes to the pay flow and then to order confirmation.
            if (getPresenter().getDelayCheck() == null) {
                return;
            }
            if (getPresenter().getDelayCheck().getPostponeType() == 1) {
                DialogUtils.showDialog(this, "延期提示", NoticeUtils.getInstance().getNotice(this).getDelayCardPrompt(), 3, "取消", null, "确定",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                showActionLoading();
                                getPresenter().fetchCardDelayInfo(queryType, content, (errCode, errMsg, cardDelayPostnponeInfo) -> {
                                    dismissActionLoading();
                                    if ("0".equals(errCode)) {
                                        CardDelayPostponeInfo postponeInfo = getDelayPostInfo();
                                        // The fetched end date replaces the one in the postpone
                                        // info only when it is positive; the info is cached in
                                        // OrderCacheUtils before the next screen opens, so that
                                        // screen can read it.
                                        if (cardDelayPostnponeInfo != null && cardDelayPostnponeInfo.getNewEndDate() > 0L) {
                                            postponeInfo.setNewEndDate(cardDelayPostnponeInfo.getNewEndDate());
                                        }
                                        OrderCacheUtils.getInstance().setDelayInfo(postponeInfo);
                                        OrderProvider.getInstance().openCardDelayPayCallback(CardDetailActivity.this);
                                    }
                                });
                            }
                        }, true);
            } else {
                showActionLoading();
                CartProvider.getInstance().toPay(CardDetailActivity.this, null, null,
                        getPresenter().buildDeductibleItems(), null, null,
                        (errCode, des) -> {
                            dismissActionLoading();
                            if ("0".equals(errCode)) {
                                OrderProvider.getInstance().openCardDelayOrderConfirm(CardDetailActivity.this, getDelayPostInfo());
                            }
                        }, 0);
            }
        } catch (Exception e) {
            Logger.e(TAG, "ExecCardDelay  : " + e.getMessage());
        }
    }

    /**
     * Fills the presenter's postpone info with this card's number, query pair and original dates,
     * and returns it. Returns null when the presenter has none.
     */
    private CardDelayPostponeInfo getDelayPostInfo() {
        CardDelayPostponeInfo cardDelayInfo = null;
        if (getPresenter().getPostponeInfo() != null) {
            cardDelayInfo = getPresenter().getPostponeInfo();
            cardDelayInfo.setCardNum(cardDetail.getCardNum());
            cardDelayInfo.setContent(content);
            cardDelayInfo.setType(queryType);
            cardDelayInfo.setOriginStartDate(cardDetail.getStartDate());
            cardDelayInfo.setOriginEndDate(cardDetail.getEndDate());
        }
        return cardDelayInfo;
    }
}
