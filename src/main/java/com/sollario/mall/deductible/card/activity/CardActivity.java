/*
 * Hosts the card list screen for a logged-in user. A logged-out user is sent to login, and the
 * activity finishes before any view is set up. For a logged-in user, onCreate reads the list type
 * from the intent, fetches card counts, and then chooses between a fragment-based list and a
 * no-card panel that offers scanning. The static instance is set in onResume and cleared in
 * onDestroy, so BindResultActivity can read listType while this screen is alive. CardStateHolder
 * flags decide in onResume whether to refetch or reveal the list, and onDestroy resets two of
 * them.
 */
package com.sollario.mall.deductible.card.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.sollario.mall.R;
import com.sollario.mall.base.MallBaseActivity;
import com.sollario.mall.base.utils.ToastUtils;
import com.sollario.mall.deductible.card.model.enity.response.CardCount;
import com.sollario.mall.deductible.card.page.CardBaseFragment;
import com.sollario.mall.deductible.card.page.CardListPayFragment;
import com.sollario.mall.deductible.card.page.CardListUserFragment;
import com.sollario.mall.deductible.card.utils.CardStateHolder;
import com.sollario.mall.deductible.card.utils.CardUtils;

import app.navigation.address.UserProvider;

import app.goods.navigation.GoodsNavigator;

import app.statusbar.StatusBarUtils;

import app.location.service.UserManager;

public class CardActivity extends MallBaseActivity implements View.OnClickListener {
    public static final String TAG = "CardActivity";
    private FragmentManager fragmentManager;

    public static final int TYPE_USER_CARD_LIST = 1;
    public static final int TYPE_PAY_CARD_LIST = 2;
    public static final int TYPE_COMPANY_CARD_LIST = 3;
    public static final int INDEX_CANUSE = 0;
    public static final int INDEX_CANNOTUSE = 1;
    private CardBaseFragment baseFragment;
    private RelativeLayout rlListContainer;

    private LinearLayout llNoCard;

    private TextView tvActivate;

    /**
     * The most recently resumed screen, read by BindResultActivity; null after onDestroy.
     */
    public static CardActivity instance;

    /**
     * One CardUtils per screen, so onDestroy can cancel any request still pending.
     */
    private CardUtils utils = new CardUtils();

    /**
     * Set the first time the list page is shown, so the fragment is added and the scan icon wired
     * only once, however often counts are refetched.
     */
    private boolean isInit = false;
    private ImageView ivTopRight;

    public static final String KEY_LIST_TYPE = "card_list_type";
    /**
     * Defaults to the user list when the intent carries no list type.
     */
    public int listType = TYPE_USER_CARD_LIST;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_card);
        if (UserManager.getInstance().isLogin(context)) {
            subTAG = TAG;
            listType = getIntent().getIntExtra(KEY_LIST_TYPE, TYPE_USER_CARD_LIST);
            initView();
            checkCardCount();
            initAction();
        }else{
            ToastUtils.showShortToast(context,"未登录，请先登录");
            UserProvider.getInstance().toLogin(context);
            finish();
        }

    }

    private void initAction() {
        findViewById(R.id.ivBarBack).setOnClickListener(this);
        // The error view's retry repeats the count query.
        setOnErrorClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkCardCount();
            }
        });
        findViewById(R.id.ivInvalidList).setOnClickListener(this);
    }

    @Override
    public void initView() {

        StatusBarUtils.setLightStatusBar(CardActivity.this, true);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            findViewById(R.id.rlTitleBar).setPadding(0, StatusBarUtils.getStatusBarHeight(this), 0, 0);
        }
        ((TextView) findViewById(R.id.tvBarTitle_1)).setText("苏打券");

        llNoCard = findViewById(R.id.llNoCard);
        tvActivate = findViewById(R.id.tvActivate);

        rlListContainer = findViewById(R.id.rlListContainer);

        ivTopRight = findViewById(R.id.right_icon);
        ivTopRight.setImageResource(R.drawable.ic_scan);

        loadingView = findViewById(R.id.includeloadingv);
        errorView = findViewById(R.id.includeerroview);

    }

    private void checkCardCount() {
        showLoading();
        utils.fetchCardCount(new CardUtils.CardCountCallback() {
            @Override
            public void onSuccess(CardCount data) {
                // A response that arrives while the screen is finishing is dropped.
                if (isFinishing()) {
                    return;
                }
                if (data != null) {
                    // The pay list looks only at valid cards. The user list separates three cases:
                    // for example, total 3 with valid 0 means only expired cards, which gets the
                    // expired-card panel. TYPE_COMPANY_CARD_LIST matches neither branch, so only
                    // the loading view is dismissed.
                    if(listType==TYPE_PAY_CARD_LIST) {
                        if (data.getValidCardCount() == 0) {
                            showActivatePage();
                        } else {
                            showCardListPage();
                        }
                    }else if(listType==TYPE_USER_CARD_LIST){
                        if (data.getTotalCardCount() == 0) {
                            showActivatePage();
                        } else if (data.getValidCardCount() == 0) {
                            showActivateValidCardPage();
                        } else {
                            showCardListPage();
                        }
                    }

                }
                dismissLoading();
            }

            @Override
            public void onFailure(String code, String msg) {
                dismissLoading();
                // Code "6666" shows its message, opens login and closes the screen; any other
                // failure shows a retryable error view.
                if("6666".equals(code)){
                    ToastUtils.showShortToast(context,msg);
                    UserProvider.getInstance().toLogin(context);
                    finish();
                }else {
                    showErrorView("网络异常，请检查网络或重新加载", true);
                }
            }
        });
    }

    private void back() {
        // Closing is blocked while the current list fragment reports refreshing as disabled; with
        // no fragment added, the screen always closes.
        if (baseFragment != null && !baseFragment.isRefreshEnabled()) return;
        finish();
    }

    @Override
    public void onBackPressed() {
        if (baseFragment != null && !baseFragment.isRefreshEnabled()) return;
        super.onBackPressed();
        back();
    }

    private void showCardListPage() {
        if (!isInit) {
            ivTopRight.setOnClickListener(this);
            showFragmentData();
            isInit = true;
        }
        // Later calls only adjust visibility.
        llNoCard.setVisibility(View.GONE);
        if(listType==TYPE_PAY_CARD_LIST)
        {
            ivTopRight.setVisibility(View.VISIBLE);
            rlListContainer.setVisibility(View.VISIBLE);
        }
        else if(listType==TYPE_USER_CARD_LIST)
        {
            ivTopRight.setVisibility(View.VISIBLE);
            rlListContainer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 没有可用券，有过期券
     */
    private void showActivateValidCardPage() {
        // This panel shows the expired-card notice and hides the bind button and the expired-list
        // entry; showActivatePage does not restore those two views.
        tvActivate.setOnClickListener(this);
        llNoCard.setVisibility(View.VISIBLE);
        rlListContainer.setVisibility(View.GONE);

        View tvInvalid = findViewById(R.id.tvInvalid);///有过期券
        tvInvalid.setVisibility(View.VISIBLE);

        View tvBind = findViewById(R.id.tvBind);///绑定卡按钮
        tvBind.setVisibility(View.GONE);

        View ivInvalidList = findViewById(R.id.ivInvalidList);///过期卡列表入口按钮
        ivInvalidList.setVisibility(View.GONE);

    }
    /**
     * 没有电影票、苏打卡
     */
    private void showActivatePage() {
        // Hides only the expired notice; tvBind and ivInvalidList keep whatever visibility they
        // had.
        tvActivate.setOnClickListener(this);
        llNoCard.setVisibility(View.VISIBLE);
        rlListContainer.setVisibility(View.GONE);

        View tvInvalid = findViewById(R.id.tvInvalid);
        tvInvalid.setVisibility(View.GONE);

    }

    /**
     * The user list fragment is created with argument 1. commitAllowingStateLoss lets the add go
     * through even if the count callback lands after state was saved. Other list types add no
     * fragment, so baseFragment stays null.
     */
    private void showFragmentData() {
        if(listType==TYPE_USER_CARD_LIST) {
            if (fragmentManager == null)
                fragmentManager = getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            CardListUserFragment fragment = CardListUserFragment.newInstance(1);
            baseFragment = fragment;
            transaction.add(R.id.rlListContainer, fragment, "CardListUserFragment");
            transaction.commitAllowingStateLoss();
        } else if(listType==TYPE_PAY_CARD_LIST){
            if (fragmentManager == null)
                fragmentManager = getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            CardListPayFragment fragment = CardListPayFragment.newInstance();
            baseFragment = fragment;
            transaction.add(R.id.rlListContainer, fragment, "CardListPayFragment");
            transaction.commitAllowingStateLoss();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivBarBack:
                back();
                break;
            case R.id.tvActivate: {
                // Enterprise mode comes from the launching intent's "type_enterprise" extra and
                // defaults to false.
                boolean isEnterPrise=getIntent().getBooleanExtra("type_enterprise",false);
                GoodsNavigator.getInstance().startScanWithEnterprise(context,true,true, isEnterPrise);
                break;
            }
            case R.id.right_icon:
                GoodsNavigator.getInstance().startScanToCard(context,true,true);
                break;
            case 2131232202:
                GoodsNavigator.getInstance().startScanToCard(context,true,true);
                break;
            case R.id.ivInvalidList: {
                Intent intent = new Intent(context, InvalidCardListActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
            break;
            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        instance = null;
        utils.unSubScribe();
        // The pay list leaves the shown and matched flags untouched; every other list resets both.
        if(listType!=TYPE_PAY_CARD_LIST) {
            CardStateHolder.getInstance().setCardShown(false);
            CardStateHolder.getInstance().setCardMatched(false);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Published here rather than in onCreate, so instance always refers to the screen most
        // recently brought to the front.
        instance = this;
        // While the no-card panel is showing, a selected card in CardStateHolder is enough to
        // switch to the list without a new request. Otherwise counts are refetched only when the
        // holder's flags are set: the checked flag for the pay list, and the matched or shown flag
        // for the others. The null check covers a screen whose views were never set up.
        if (llNoCard != null && llNoCard.getVisibility() == View.VISIBLE) {
                if (CardStateHolder.getInstance().getSelectedCard() != null) {
                    showCardListPage();
                }
        } else {
            if (listType == TYPE_PAY_CARD_LIST) {
                if (CardStateHolder.getInstance().isCardChecked()) {
                    checkCardCount();
                }
            } else {
                if (CardStateHolder.getInstance().isCardMatched()
                        || CardStateHolder.getInstance().isCardShown()) {
                    checkCardCount();
                }
            }
        }
    }


}
