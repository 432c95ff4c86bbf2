package app.view;

import com.sollario.mall.base.commonAction.ActionEntity;
import com.sollario.mall.base.http.ResponEntity;
import com.sollario.mall.base.mvp.MvpView;

/**
 * scan parsed result
 */

public interface ScanResultView extends MvpView {
    /**
     * load request complete!
     */
    void hideQueryProgress();

    /**
     * okParseScanResult
     * @param entity common handle entity
     * @param qrCodeContent qr code content
     */
    void okParseScanResult(ResponEntity<ActionEntity> entity, String qrCodeContent);

    /**
     * load request create!
     */
    void showQueryProgress();

}
