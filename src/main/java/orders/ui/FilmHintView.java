/*
 * MVP view that receives a read-film hint as a raw, untyped ResponEntity.
 */
package orders.ui;

import com.sollario.mall.base.http.ResponEntity;
import com.sollario.mall.base.mvp.MvpView;

public interface FilmHintView extends MvpView{
    void showReadFilmHint(ResponEntity respond);
}
