package com.sollario.mall.base.banner.listener;

import com.sollario.mall.base.banner.model.CommonBanner;

/**
 * A tap on one banner of a banner list, with the banner and its position.
 */
public interface BannerClickListener {

    void onBannerClick(CommonBanner banner, int position);
}
