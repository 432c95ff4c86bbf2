/*
 * Supplies address picker data one level at a time, through a DataCallback: provinces, then a
 * province's cities, then a city's regions. Each lower level is requested with both the parent
 * names and the numeric id.
 */
package address;

import com.sollario.mall.base.addresspickview.address.City;
import com.sollario.mall.base.addresspickview.address.Province;
import com.sollario.mall.base.addresspickview.address.Regions;

import java.util.List;

/**
 * 地址选择器的数据源：按省、市、区三级提供数据。
 */
public interface AddressDataSource {

    /**
     * 数据加载完成的回调
     */
    interface DataCallback<T> {
        void onLoaded(List<T> data);
    }

    void loadProvinces(DataCallback<Province> callback);

    void loadCities(String provinceName, int provinceId, DataCallback<City> callback);

    void loadRegions(String provinceName, String cityName, int cityId, DataCallback<Regions> callback);
}
