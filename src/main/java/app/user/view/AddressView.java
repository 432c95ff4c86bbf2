/*
 * Result callbacks for one address form. Adding an address reports the new address id as an int, a
 * failed recognition carries only a message, and a successful recognition hands back the parsed
 * fields as ReqResolveAddress.
 */
package app.user.view;

import com.sollario.mall.base.mvp.MvpView;
import com.sollario.mall.user.model.entity.request.ReqResolveAddress;

/**
 * 新增、修改、删除和智能识别地址的结果。
 */
public interface AddressView extends MvpView {

    void deleteAddressCallback(String code, String msg);

    void failAddUpdateAddress(String code, String msg);

    void okAddAddress(String code, String msg, int addressId);

    void okUpdateAddress(String code, String msg);

    void failResolveAddress(String msg);

    void okResolveAddress(ReqResolveAddress data);
}
