/*
 * Supplies province, city and district lists to an address picker from a CityDB, narrowed to a
 * list of allowed area codes. The constructor splits the codes into province, city and district ID
 * lists and then loads the provinces. loadCities must run for a province before loadRegions, since
 * fillRegions reads the city list that fillCities stores on the Province. In a province with no
 * allowed city, or a city with no allowed district, every child is shown. If no province can be
 * derived from the codes, showAll turns filtering off.
 */
package app.goods.popup;

import android.content.Context;

import com.rensarix.baselibrary.base.city.CityDB;
import com.rensarix.baselibrary.base.city.CityOb;
import com.rensarix.baselibrary.base.city.CityUtils;
import com.sollario.mall.base.addresspickview.address.City;
import com.sollario.mall.base.addresspickview.address.Province;
import com.sollario.mall.base.addresspickview.address.Regions;

import address.AddressDataSource;
import app.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 地址选择数据源
 */
public class AddressDataProvider implements AddressDataSource {
    //所有省数据
    private List<Province> provinces = new ArrayList<>();
    //当前市数据集合
    private List<City> cities = new ArrayList<>();
    //当前区域集合
    private List<Regions> regions = new ArrayList<>();
    /**
     * Taken from CityUtils in initFilters; every fill method queries it.
     */
    private CityDB cityDatabase;

    private List<String> codes;//用于过滤的区域ID数据
    private ArrayList<String> provinceIds = new ArrayList<>();//省ID数据
    private ArrayList<String> cityIds = new ArrayList<>();//市ID数据
    private ArrayList<String> regionIds = new ArrayList<>();//地区ID数据

    private boolean showAll = false;//显示所有区域数据,当过滤后没有省级行政单位可选，展示全部
    private Context context;

    /**
     * codes为区域ID数据集合
     */
    public AddressDataProvider(Context context, List<String> codes) {
        this.context = context;
        this.codes = codes;
        initFilters();
        fillProvinces();
    }

    private void initFilters() {
        showAll = false;
        cityDatabase = CityUtils.getInstance().getCityDB(context);
        if (codes != null && codes.size() > 0) {
            provinceIds.clear();
            cityIds.clear();
            regionIds.clear();
            for (String area : codes) {
                if(StringUtils.isEmpty(area)){
                    continue;
                }
                // Six-digit codes are assumed: for "110105" this gives province "110000" and city
                // "110100". A code shorter than four characters throws here, and a non-numeric one
                // throws in parseInt below; neither is caught, so the constructor fails.
                String provinceID = area.substring(0, 2) + "0000";
                String cityID = area.substring(0, 4) + "00";

                int areaId = Integer.parseInt(area);
                int provinceId = Integer.parseInt(provinceID);
                int cityId = Integer.parseInt(cityID);

                if (!containsProvinceId(provinceID)) {
                    provinceIds.add(provinceID);
                }
                // The numeric comparisons decide the level. "110105" adds its city (110100 >
                // 110000) and is itself a district (110105 > 110100); "110100" adds only the city;
                // "110000" adds only the province, so the whole province is allowed.
                if (cityId > provinceId && !containsCityId(cityID)) {
                    cityIds.add(cityID);
                }
                if (areaId > cityId && !containsRegionId(area)) {
                    regionIds.add(area);
                }
            }
        }
        // provinceIds is never null here; it stays empty when codes is null, empty or holds only
        // empty strings, and then nothing is filtered.
        if (provinceIds != null && provinceIds.size() <= 0) {
            showAll = true;
        }
    }

    /**
     * 当前省行政ID下，是否没有指定城市级别的范围
     */
    private boolean isProvinceUnlisted(String provinceId) {
        // Empty input gives false. Otherwise the result is true when no allowed city code starts
        // with the province's first two digits, for example "110000" when only "120100" is listed,
        // or when there are no city codes at all; fillCities then keeps every city of the
        // province.
        if(StringUtils.isEmpty(provinceId)){
            return false;
        }
        if(cityIds == null || cityIds.size() <= 0){
            return true;
        }
        String startId = provinceId.substring(0,2);
        for (String cityId : cityIds) {
            if(StringUtils.isEmpty(cityId)){
                continue;
            }
            if(cityId.startsWith(startId)){
                return false;
            }
        }
        return true;
    }

    /**
     * 当前城市ID下，是否没有指定区县级别的范围
     */
    private boolean isCityUnlisted(String cityId) {
        // Same test one level down, on the first four digits: true when no allowed district shares
        // the city's prefix, so fillRegions keeps all the city's districts; empty input gives
        // false.
        if(StringUtils.isEmpty(cityId)){
            return false;
        }
        if(regionIds == null || regionIds.size() <= 0){
            return true;
        }
        String startId = cityId.substring(0,4);
        for (String regionId : regionIds) {
            if(StringUtils.isEmpty(regionId)){
                continue;
            }
            if(regionId.startsWith(startId)){
                return false;
            }
        }
        return true;
    }

    /**
     * Linear search that skips empty entries, so an empty id never matches; containsProvinceId and
     * containsRegionId do the same on their own lists.
     */
    private boolean containsCityId(String id) {
        if(StringUtils.isEmpty(id)){
            return false;
        }
        for (String rid : cityIds) {
            if(StringUtils.isEmpty(rid)){
                continue;
            }
            if(rid.equals(id)){
                return true;
            }
        }
        return false;
    }

    public static boolean isListEmpty(List list) {
        return list == null || list.size() <= 0;
    }

    private boolean containsProvinceId(String id) {
        if(StringUtils.isEmpty(id)){
            return false;
        }
        for (String rid : provinceIds) {
            if(StringUtils.isEmpty(rid)){
                continue;
            }
            if(rid.equals(id)){
                return true;
            }
        }
        return false;
    }

    private boolean containsRegionId(String id) {
        if(StringUtils.isEmpty(id)){
            return false;
        }
        for (String rid : regionIds) {
            if(StringUtils.isEmpty(rid)){
                continue;
            }
            if(rid.equals(id)){
                return true;
            }
        }
        return false;
    }

    @Override
    public void loadCities(String provinceName, int provinceId, DataCallback<City> callback) {
        // Passes the field list itself, so the caller holds the same list that fillCities stored
        // on the Province.
        fillCities(provinceName,provinceId+"");
        callback.onLoaded(this.cities);
    }

    @Override
    public void loadRegions(String provinceName, String cityName, int cityId, DataCallback<Regions> callback) {
        fillRegions(provinceName,cityName,cityId+"");
        callback.onLoaded(this.regions);
    }

    @Override
    public void loadProvinces(DataCallback<Province> callback) {
        // Hands over a copy, so changes made by the caller do not reach the provinces field.
        callback.onLoaded(new ArrayList<>(this.provinces));
    }

    /**
     * 填充指定省份下的城市数据，采用懒加载的方式
     *
     * @param provinceName 当前的省份名
     */
    public void fillCities(String provinceName, String provinceId) {
        try {
            // A fresh list on each call; if no province has this name it stays empty. A null
            // provinceName throws and is caught below, which also leaves it empty.
            cities = new ArrayList<>();
            for (Province province : provinces) {
                if (provinceName.equals(province.getName())) {
                    if (isListEmpty(province.getCityList())) {
                        List<CityOb> cList = cityDatabase.getSubRegionsByParentId(provinceId);
                        // Holds the result of isProvinceUnlisted: true means every city of this
                        // province is kept.
                        boolean notUnlisted = isProvinceUnlisted(provinceId);//不在城市指定范围内
                        for (CityOb city : cList) {
                            // A city is kept when filtering is off, when the province has no
                            // allowed city, or when its own ID is allowed.
                            if(!showAll && !notUnlisted && !containsCityId(city.getId()+"")){
                                continue;
                            }
                            City cityItem = new City();
                            cityItem.setName(city.getName());
                            cityItem.setId(city.getId() + "");
                            cityItem.setParentId(city.getParent_id() + "");
                            cities.add(cityItem);
                        }
                        // Stored on the Province, so the next call for the same name takes the
                        // else branch and skips the database.
                        province.setCityList(cities);
                        break;
                    } else {
                        cities = province.getCityList();
                        break;
                    }
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 获取所有省的数据
     */
    public void fillProvinces() {
        try {
            provinces.clear();
            List<CityOb> list = cityDatabase.getProvinces();
            for (CityOb city : list) {
                // Any province whose name contains one of these three names is left out, whatever
                // the filter.
                if (city.getName().contains("台湾") || city.getName().contains("香港") || city.getName().contains("澳门")) {

                } else {
                    // With filtering on, only provinces whose IDs were derived in initFilters are
                    // listed.
                    if(showAll || containsProvinceId(city.getId()+"")){
                        Province bean = new Province();
                        bean.setName(city.getName());
                        bean.setId(city.getId() + "");
                        provinces.add(bean);
                    }
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 填充地区数据，采用懒加载的方式
     *
     * @param provinceName 当前的省份名
     * @param cityName     当前的城市名
     * @param cityId   当前的城市区域ID
     */
    public void fillRegions(String provinceName, String cityName, String cityId) {
        try {
            // Cleared before any lookup; it stays empty when the province or city name is not
            // found.
            regions.clear();
            List<City> cities;
            for (Province province : provinces) {
                if (provinceName.equals(province.getName())) {
                    // Read from the Province, so fillCities must have run for it; a null list
                    // throws and is caught below, leaving regions empty.
                    cities = province.getCityList();
                    for (City city : cities) {
                        if (cityName.equals(city.getName())) {
                            if (isListEmpty(city.getRegionsList())) {
                                regions = new ArrayList<>();
                                List<CityOb> rList = cityDatabase.getChildrenByParentId(cityId);
                                boolean notUnlisted = isCityUnlisted(cityId);//不在区域指定范围内
                                for (CityOb region : rList) {
                                    // Same rule as for cities: a district is kept when filtering
                                    // is off, when the city has no allowed district, or when the
                                    // district's own ID is allowed.
                                    if(!showAll && !notUnlisted && !containsRegionId(region.getId()+"")){
                                        continue;
                                    }
                                    Regions item = new Regions();
                                    item.setName(region.getName());
                                    item.setId(region.getId() + "");
                                    item.setParentId(region.getParent_id() + "");
                                    regions.add(item);
                                }
                            } else {
                                regions = city.getRegionsList();
                            }
                            break;
                        }
                    }
                    // Only the first province with a matching name is searched.
                    break;
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
