/*
 * Extends MvpView with result callbacks for address management. Delete and modify each have a
 * success and a failure method, and the list callback carries the parsed addresses along with the
 * code and message.
 */
package app.user.view;

import com.sollario.mall.base.mvp.MvpView;
import com.sollario.mall.user.model.entity.response.RespAddress;
import java.util.List;

/**
 * 地址管理：列表、删除、设为默认的结果。
 */
public interface AddressManageView extends MvpView {

    void successDelete(String respCode, String msg);

    void failDelete(String respCode, String msg);

    void showAddress(String respCode, List<RespAddress> addresses, String msg);

    void failModify(String respCode, String msg);

    void successModify(String respCode, String msg);
}
