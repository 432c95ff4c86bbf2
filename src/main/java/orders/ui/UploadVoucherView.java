/*
 * MVP view for voucher upload: picture upload results come with a function code, the upload object
 * and error text, alongside the commit outcome, the express company list and the upload rule.
 */
package orders.ui;

import com.sollario.mall.base.mvp.MvpView;
import com.sollario.mall.orders.model.RespUploadVoucherRule;
import com.sollario.mall.orders.model.UploadOb;
import com.sollario.mall.orders.model.entity.ExpressCompany;

import java.util.List;

public interface UploadVoucherView extends MvpView{
    void okUploadPic(String functionCode, UploadOb uploadOb, String errMsg);

    void okCommit(String functionCode, String msg);

    void okExpressCompanyList(List<ExpressCompany> expressCompanies);

    void okUploadVoucherRule(RespUploadVoucherRule data);
}
