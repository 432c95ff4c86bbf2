/*
 * MVP view for an after-sale detail page: it receives the loaded detail, cancel and confirm-pickup
 * outcomes keyed by function code, and picture upload results.
 */
package orders.ui;

import com.sollario.mall.base.mvp.MvpView;
import com.sollario.mall.orders.model.entity.AfterSaleDetail;
import com.sollario.mall.user.model.entity.response.RespUserPicPath;

public interface AfterSaleDetailView extends MvpView{

    void okAfterSaleDetail(AfterSaleDetail afterSaleDetail);

    void cancelResult(String functionCode, String errMsg);

    void okConfirmPickUp(String functionCode, String errMsg);

    /**
     * 图片上传结果
     * @param functionCode
     * @param respUserPicPath
     * @param errMsg
     */
    void okPicPath(String functionCode, RespUserPicPath respUserPicPath,String errMsg);

    /**
     * 图片上传回调
     * */
    void commitPicSuccess( int  afterImgedPosition);

}
