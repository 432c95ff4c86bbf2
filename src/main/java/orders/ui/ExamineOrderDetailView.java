/*
 * Extends OrderResultView with one callback that delivers an examine order detail list and an
 * error message.
 */
package orders.ui;

import com.sollario.mall.orders.model.entity.ExamineOrderDetailList;

public interface ExamineOrderDetailView extends OrderResultView{
    void okExamineDetail(ExamineOrderDetailList data, String errMsg);
}
