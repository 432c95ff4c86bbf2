/*
 * MVP view for invoices: email-send and supplement results come as a code plus message, invoice
 * detail as a code plus data, and companies as a list of InvoiceHistoryCompany entries.
 */
package orders.ui;

import com.sollario.mall.base.mvp.MvpView;
import com.sollario.mall.orders.model.entity.InvoiceDetial;
import com.sollario.mall.orders.model.entity.InvoiceHistoryCompany;

import java.util.List;

public interface InvoiceView extends MvpView {
    void sendEmailResult(String ErrCode, String msg);

    void getInvoiceInfo(String ErrCode, InvoiceDetial data);

    void supplementResult(String ErrCode, String msg);

    void getCompanyList(List<InvoiceHistoryCompany> companyList);
}
