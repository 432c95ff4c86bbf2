package view;

import com.sollario.mall.deductible.redpack.model.ResPayRedPack;
import com.sollario.mall.base.mvp.MvpView;

/**
 * Shows the red packets that fit an order and the details of chosen ones.
 */
public interface RedPackListView extends MvpView {
    void okPayRedPackList(ResPayRedPack res);

    void okRedPackInfo(ResPayRedPack res);
}
