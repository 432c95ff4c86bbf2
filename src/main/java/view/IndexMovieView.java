package view;

import com.sollario.mall.base.banner.model.CommonBanner;
import com.sollario.mall.base.mvp.MvpView;
import com.sollario.mall.movie.model.entity.response.CinemaItem;
import com.sollario.mall.movie.model.entity.response.MovieList;

import java.util.List;

/**
 * The movie index: banners, films showing and coming, recommended cinemas and e-coupons.
 */
public interface IndexMovieView extends MvpView {

    void showBanner(List<CommonBanner> banners);

    void showCurrenMovie(MovieList movieList);

    void showWillMovie(MovieList movieList);

    void loadRecommondComplete(List<CinemaItem> cinemas);

    void okECoupon(List<CommonBanner> banners);

    /**
     * All loads of one round have reported back.
     */
    void onComplete();
}
