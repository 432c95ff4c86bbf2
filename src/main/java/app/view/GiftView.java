package app.view;

import com.sollario.mall.base.banner.model.CommonBanner;
import com.sollario.mall.base.mvp.MvpView;
import com.sollario.mall.user.model.entity.response.RespUserAudioPath;

import java.util.List;

/**
 * 送礼物Activity FastGiftActivity
 */

public interface GiftView extends MvpView {
    /**
     * 获取banner图
     */
    void okBanner(List<CommonBanner> coupons);

    /**
     * 获取编辑封面背景
     */
    void okGiftCover(List<CommonBanner> coupons);

    /**
     * 获取礼物说明底图
     */
    void okGiftExplain(List<CommonBanner> coupons);

    /**
     * 上传录音,获取录音路径
     *
     * @param postRecord 录音路径
     */
    void okUploadAudio(RespUserAudioPath postRecord);
}
