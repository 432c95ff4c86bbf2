/*
 * Single-callback interface that receives a page of card delay records.
 */
package app.card.view;

import com.sollario.mall.base.mvp.MvpView;
import com.sollario.mall.deductible.card.model.enity.response.RespCardDelayRecord;

public interface CardDelayView extends MvpView {
    void okDelayList(RespCardDelayRecord items);
}
