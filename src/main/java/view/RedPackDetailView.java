package view;

import com.sollario.mall.deductible.redpack.model.ResRedPackDetail;
import com.sollario.mall.deductible.redpack.model.ResRedPackUseRecord;
import com.sollario.mall.base.mvp.MvpView;

/**
 * Shows a red packet and its use records.
 */
public interface RedPackDetailView extends MvpView {
    void okRedPackDetail(ResRedPackDetail redPackDetail);

    void okRedPackUseRecord(ResRedPackUseRecord resRedPackUseRecord);
}
