/*
 * View contract that receives either a loaded Ad or an error signal.
 */
package solvevo;

import com.sollario.mall.appMain.startup.model.entity.Ad;
import com.sollario.mall.base.mvp.MvpView;

public interface EntranceView extends MvpView {
    void handleAd(Ad ad);
    void handleError();
}
