package app.redpackview;

import com.sollario.mall.deductible.redpack.model.ResActiveInfo;
import com.sollario.mall.deductible.redpack.model.ResGetRedPack;
import com.sollario.mall.base.mvp.MvpView;

/**
 * Shows the timed red-packet activity and the result of grabbing one.
 */
public interface RobRedPackView extends MvpView {
    void showActiveInfo(ResActiveInfo resActiveInfo);

    void onRobSuccess(ResGetRedPack resGetRedPack);

    void onRobError(String message);
}
