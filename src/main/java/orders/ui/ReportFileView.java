/*
 * Single-callback MVP view that receives a ReportFile to show.
 */
package orders.ui;

import com.sollario.mall.base.mvp.MvpView;
import com.sollario.mall.orders.model.entity.ReportFile;

public interface ReportFileView extends MvpView{
    void show(ReportFile reportFile);
}
