package view;

import com.sollario.mall.deductible.redpack.model.ResRedPackDetail;
import com.sollario.mall.deductible.redpack.model.ResRedPackBiggerRecord;
import com.sollario.mall.base.mvp.MvpView;

/**
 * Shows a growing red packet and who helped it grow.
 */
public interface RedPackBiggerView extends MvpView {
    void okRedPackDetail(ResRedPackDetail redPackDetail);

    void okRedPackBiggerRecord(ResRedPackBiggerRecord redPackBiggerRecord);
}
