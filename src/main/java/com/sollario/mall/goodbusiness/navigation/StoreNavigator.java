package com.sollario.mall.goodbusiness.navigation;

import android.content.Context;

import app.goods.navigation.GoodsNavigator;

/**
 * Navigation out of the card query pages: leaving them goes back to the scanner.
 */
public class StoreNavigator {
    private static final StoreNavigator INSTANCE = new StoreNavigator();

    private StoreNavigator() {
    }

    public static StoreNavigator getInstance() {
        return INSTANCE;
    }

    /**
     * Opens the scanner with the same two flags as GoodsNavigator.startScanToCard.
     */
    public void navigate(Context context, boolean from, boolean isShowToCard) {
        GoodsNavigator.getInstance().startScanToCard(context, from, isShowToCard);
    }
}
