/*
 * Hosts the shopping cart fragment alone in a single container, with the fragment's close button
 * turned on. Every onCreate builds a new fragment and swaps it into the container with replace,
 * using commitAllowingStateLoss so the commit does not throw if the state was already saved.
 */
package com.sollario.mall.orders.activity;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentTransaction;

import com.rensarix.baselibrary.Logger;
import com.sollario.mall.base.MallBaseActivity;
import com.sollario.mall.orders.R;
import com.sollario.mall.orders.page.ShoppingCartFragment;

import app.statusbar.StatusBarUtils;

public class CartActivity extends MallBaseActivity {
    private final String TAG = "CartActivity";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_single);
        StatusBarUtils.setLightStatusBar(this,true);
        Logger.i(TAG, "onCreate  : ");
        ShoppingCartFragment shoppingCartFragment = new ShoppingCartFragment();
        shoppingCartFragment.setShowCloseButton();
        FragmentTransaction localFragmentTransaction = getSupportFragmentManager().beginTransaction();
        localFragmentTransaction.replace(R.id.fl_fragment, shoppingCartFragment,
                "shoppingcartfragment");
        localFragmentTransaction.commitAllowingStateLoss();
    }

}
