/*
 * Shows the signed-in user's card list, and sends anyone else to login. onCreate checks login
 * first. A signed-in user gets the title bar, click handlers and a CardListUserFragment added into
 * the content container. Anyone else sees a toast, is sent to login and the screen closes.
 * initView must run before initAction, because initAction attaches a listener to the icon view
 * that initView looks up.
 */
package com.sollario.mall.deductible.card.activity;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.sollario.mall.R;
import com.sollario.mall.base.MallBaseActivity;
import com.sollario.mall.base.utils.ToastUtils;
import com.sollario.mall.deductible.card.page.CardListUserFragment;

import app.goods.navigation.GoodsNavigator;

import app.navigation.address.UserProvider;

import app.statusbar.StatusBarUtils;

import app.location.service.UserManager;

public class InvalidCardListActivity extends MallBaseActivity implements View.OnClickListener {

    public static final String TAG = InvalidCardListActivity.class.getSimpleName();
    /**
     * Looked up and hidden in initView; initAction needs it to be non-null.
     */
    private ImageView topRightIv;
    private FragmentManager fragmentManager;

    private void initAction() {

        findViewById(R.id.back).setOnClickListener(this);
        topRightIv.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id; the right icon opens card scanning, but only once it is made
        // visible, since initView hides it.
        switch (v.getId()) {
            case R.id.back:
                back();
                break;
            case R.id.right_icon:
                GoodsNavigator.getInstance().startScanToCard(context, true, true);
                break;
        }
    }

    @Override
    public void initView() {

        StatusBarUtils.setLightStatusBar(this, true);
        // Pads the title bar by the status bar height so its content sits below the status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            View title_view = findViewById(R.id.title_layout);
            title_view.setPadding(0, StatusBarUtils.getStatusBarHeight(this), 0, 0);
        }

        ((TextView) findViewById(R.id.title_tx)).setText("示例券");

        topRightIv = findViewById(R.id.right_icon);
        topRightIv.setImageResource(R.drawable.input_card);
        topRightIv.setVisibility(View.GONE);

    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.deductible_fragment_cardlist_active);
        if (UserManager.getInstance().isLogin(context)) {
            initView();
            initAction();
            showInvalidCardListPage();
        } else {
            ToastUtils.showShortToast(context, "未登录，请先登录");
            UserProvider.getInstance().toLogin(context);
            // Finishing here means no fragment is ever added for a signed-out user.
            finish();
        }
    }

    private void showInvalidCardListPage() {
        // The fragment manager is fetched lazily and kept for later transactions.
        if (fragmentManager == null)
            fragmentManager = getSupportFragmentManager();
        FragmentTransaction tran = fragmentManager.beginTransaction();

        //无效
        CardListUserFragment cardListUserFragment = CardListUserFragment.newInstance(0);
        tran.add(R.id.content, cardListUserFragment, CardListUserFragment.class.getSimpleName());
        // Lets the commit go through even if the activity state was already saved, instead of
        // throwing.
        tran.commitAllowingStateLoss();
    }

    /**
     * 操作回退逻辑
     */
    private void back() {
        finish();
    }
}
