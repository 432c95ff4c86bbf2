package app.redpackview;

import com.sollario.mall.deductible.redpack.model.ResUserRedPack;
import com.sollario.mall.base.mvp.MvpView;

/**
 * Shows a page of the user's red packets.
 */
public interface RedPackView extends MvpView {
    void showRedPacks(ResUserRedPack resUserRedPack);
}
