/*
 * Callbacks for submitting, and for receiving the province, city and region picked together.
 */
package address;

import com.sollario.mall.base.addresspickview.address.City;
import com.sollario.mall.base.addresspickview.address.Province;
import com.sollario.mall.base.addresspickview.address.Regions;

public interface AddressSelectListener {
    //提交
    void onSubmit();

    //选择地址（省市区）
    void onAddressSelected(Province province, City city, Regions region);
}
