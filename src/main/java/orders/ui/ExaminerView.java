/*
 * MVP view that receives an examiner entity and an error message in a single callback.
 */
package orders.ui;

import com.sollario.mall.base.mvp.MvpView;
import com.sollario.mall.orders.model.ExaminerEntity;

public interface ExaminerView extends MvpView{

    void showExaminer(String errMsg,ExaminerEntity examinerEntity);
}
