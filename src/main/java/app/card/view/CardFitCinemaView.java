/*
 * Callback interface that receives the list of cinemas a card fits, or an error code and message.
 */
package app.card.view;

import com.sollario.mall.base.mvp.MvpView;
import com.sollario.mall.deductible.card.model.enity.response.RegionCinemaItem;

import java.util.List;

public interface CardFitCinemaView extends MvpView {
    void okFitCinema(List<RegionCinemaItem> items);

    void failFitCinema(String errorCode, String errorMsg);
}
