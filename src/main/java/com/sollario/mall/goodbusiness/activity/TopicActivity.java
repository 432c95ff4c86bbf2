/*
 * Hosts a TopicFragment for the content id passed in the intent, under a toolbar with back and
 * cart buttons. onCreate reads the extras, records a page event carrying the content id, and then
 * builds the screen in initView. initView always installs a fresh fragment in R.id.container,
 * removing any fragment that is already there.
 */
package com.sollario.mall.goodbusiness.activity;

import android.os.Build;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.sollario.mall.R;
import com.sollario.mall.base.MallBaseActivity;
import com.sollario.mall.base.dataReport.PageEvent;
import com.sollario.mall.goodbusiness.model.RecyclerViewTemp;
import com.sollario.mall.goodbusiness.page.productview.RecyclerViewFragment;
import com.sollario.mall.goodbusiness.page.productview.TopicFragment;

import app.goods.navigation.GoodsNavigator;

import app.goods.popup.GiftGoodUtils;

import app.statusbar.StatusBarUtils;

public class TopicActivity extends MallBaseActivity {

    public static final String TAG ="TopicActivity";
    public static final String Show_Type ="Show_Type";
    public static final String CONTENT_ID ="content_id";
    /**
     * The default used when the Show_Type extra is missing.
     */
    public static final int Type_TOPIC =1;

    private RecyclerViewFragment fragment;
    private String contentId;
    private int showType;

    private View layoutToolbar;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mall_list_product);

        contentId = getIntent().getStringExtra(CONTENT_ID);
        showType = getIntent().getIntExtra(Show_Type,Type_TOPIC);

        // The page event is attached before initView, with the content id as its data; a missing
        // extra passes null.
        setPageEvent(new PageEvent(1005, contentId));

        initView();
    }

    @Override
    public void initView() {
        // The base class setup runs before this class looks up its own views.
        super.initView();

        //页面标题颜色
        StatusBarUtils.setLightStatusBar(this, true);
        layoutToolbar = findViewById(R.id.layout_toolbar);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            layoutToolbar.setPadding(0, StatusBarUtils.getStatusBarHeight(this), 0, 0);
        }

        // Both branches set the cart button's visibility explicitly, so the result depends only on
        // GiftGoodUtils.shouldHideCart at this moment.
        if(GiftGoodUtils.isGiftToTopic(this)){
            findViewById(R.id.btn_car).setVisibility(View.GONE);
        }else{
            findViewById(R.id.btn_car).setVisibility(View.VISIBLE);
        }
        //数据加载
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();

        // After a recreation, the restored fragment is found here and removed. Its state is
        // discarded in favour of the new instance below.
        fragment = (RecyclerViewFragment) getSupportFragmentManager()
                .findFragmentById(R.id.container);

        if (fragment != null) {
            transaction.remove(fragment);
        }

        fragment = TopicFragment.newInstance(new RecyclerViewTemp(3,contentId));
        // replace would also clear the container, so the earlier remove matters only when a
        // fragment was restored. commitAllowingStateLoss lets the commit proceed even after the
        // state has been saved.
        transaction.replace(R.id.container, fragment);
        transaction.commitAllowingStateLoss();

        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.btn_car).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the cart with this activity's context and null as the second argument.
                app.order.CartNavigator.getInstance().openCart(context, null);
            }
        });

    }
}
