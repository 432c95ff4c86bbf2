package view;

import com.sollario.mall.base.banner.model.CommonBanner;
import com.sollario.mall.base.mvp.MvpView;
import com.sollario.mall.movie.model.entity.response.CinemaList;

import java.util.List;

/**
 * The cinema page: the city's cinemas and the e-coupon banners above them.
 */
public interface CinemaView extends MvpView {

    void showCinemaList(CinemaList cinemaList);

    void onLoadError(String errorCode, String errorMsg);

    /**
     * Null when there are no banners or they failed to load.
     */
    void showBanners(List<CommonBanner> banners);
}
