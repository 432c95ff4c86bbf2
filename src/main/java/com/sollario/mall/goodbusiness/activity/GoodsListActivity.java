/*
 * Shows a goods list. onCreate pads the toolbar below the status bar, sets a fixed title and wires
 * the back button to finish. It then places a GoodsListFragment built from the intent's "skuList"
 * string in the container. The activity keeps no state, and the fragment receives the raw extra,
 * which is null when absent.
 */
package com.sollario.mall.goodbusiness.activity;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.sollario.mall.base.MallBaseActivity;
import com.sollario.mall.goodbusiness.page.GoodsListFragment;

import app.statusbar.StatusBarUtils;

/**
 * 商品列表页
 */

public class GoodsListActivity extends MallBaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2131427405);
        StatusBarUtils.setLightStatusBar(this, true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            View decorView = findViewById(2131231508);
            decorView.setPadding(0, StatusBarUtils.getStatusBarHeight(this), 0, 0);
        }

        TextView textView = (TextView) findViewById(2131232421);
        textView.setText("商品清单");
        findViewById(2131230825).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                finish();
            }
        });


        FragmentManager usm = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = usm.beginTransaction();
        // The "skuList" extra is passed through unparsed, so GoodsListFragment decides its format.
        GoodsListFragment mFragment = GoodsListFragment.newInstance(getIntent().getStringExtra("skuList"));
        VdsAgent.onFragmentTransactionReplace(fragmentTransaction, 2131231164, mFragment,
                fragmentTransaction.replace(2131231164, mFragment));
        // A plain commit does not lose state here because onCreate runs before the activity state
        // is saved.
        fragmentTransaction.commit();
    }
}
