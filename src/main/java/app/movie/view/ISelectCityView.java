/*
 * Receives the list of BusinessCity entries through okCityList once they have been loaded.
 */
package app.movie.view;

import com.sollario.mall.base.mvp.MvpView;
import com.sollario.mall.movie.model.entity.response.BusinessCity;

import java.util.List;

/**
 * The cities to pick from.
 */
public interface ISelectCityView extends MvpView {

    void okCityList(List<BusinessCity> cities);
}
