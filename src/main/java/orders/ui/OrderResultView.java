/*
 * Base view that adds one showResult callback; four views here extend it and share that result
 * path.
 */
package orders.ui;

import com.sollario.mall.base.mvp.MvpView;

public interface OrderResultView extends MvpView{
    void showResult(String errCode, String errMsg);
}
