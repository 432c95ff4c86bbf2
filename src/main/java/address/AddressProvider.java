/*
 * Builds a province, city and region hierarchy from a city database for an address picker, loading
 * each level on demand. The constructor gets the database and fills the province list at once.
 * City and region lists are fetched by parent ID the first time a province or city is asked for,
 * and are cached on that Province or City object. The callback methods call the string-ID loaders,
 * then hand back the cities or regions field. Exceptions inside the loaders are printed and
 * swallowed, so a failure shows up as a shorter or empty list, not an error.
 */
package address;

import android.content.Context;

import com.rensarix.baselibrary.Logger;
import com.rensarix.baselibrary.base.city.CityDB;
import com.rensarix.baselibrary.base.city.CityOb;
import com.rensarix.baselibrary.base.city.CityUtils;
import com.sollario.mall.base.addresspickview.address.City;
import com.sollario.mall.base.addresspickview.address.Province;
import com.sollario.mall.base.addresspickview.address.Regions;

import java.util.ArrayList;
import java.util.List;

public class AddressProvider implements AddressDataSource {
    private List<Province> provinces = new ArrayList<>();
    private List<City> cities = new ArrayList<>();
    private List<Regions> regions = new ArrayList<>();

    private ArrayList<String> provinceNames = new ArrayList<>();
    private ArrayList<String> cityNames = new ArrayList<>();
    private ArrayList<String> regionNames = new ArrayList<>();

    private Context context;
    private CityDB cityDb;

    /**
     * loadCityDb must run before loadProvinces, which reads cityDb; in the other order, the null
     * database throws inside the try and provinces stays empty.
     */
    public AddressProvider(Context context) {
        this.context = context;
        loadCityDb();
        loadProvinces();
    }

    //获取城市数据库
    private void loadCityDb() {
        cityDb = CityUtils.getInstance().getCityDB(this.context);
    }

    public static boolean isEmpty(List<?> list) {
        return list == null || list.size() <= 0;
    }

    @Override
    public void loadCities(String data, int selectedID, DataCallback<City> callback) {
        // The int ID becomes a string by concatenation, e.g. 11 gives "11", before the database
        // lookup.
        loadCities(data,selectedID+"");
        // The callback gets the cities list itself, and the next loadCities call replaces it.
        callback.onLoaded(cities);
    }

    @Override
    public void loadRegions(String data, String city, int selectedID, DataCallback<Regions> callback) {
        loadRegions(data,city,selectedID+"");
        callback.onLoaded(regions);
        Logger.i("Provider", regions.toString());
    }

    @Override
    public void loadProvinces(DataCallback<Province> callback) {
        // Passes a new list holding the same Province objects, so the callback can reorder or trim
        // it without changing provinces.
        callback.onLoaded(new ArrayList(this.provinces));
    }

    public void loadCities(String province, String provinceID) {
        try {
            cities = new ArrayList<>();
            for (Province pr : provinces) {
                // Provinces are matched by name, not ID, and the break below stops at the first
                // match.
                if (province.equals(pr.getName())) {
                    if (isEmpty(pr.getCityList())) {
                        // No cities are cached yet, so query the database with provinceID, which
                        // the caller must pair with the matched name.
                        List<CityOb> listCitys = cityDb.getSubRegionsByParentId(provinceID);
                        for (CityOb cityo : listCitys) {
                            City tempCity = new City();
                            tempCity.setName(cityo.getName());
                            tempCity.setId(cityo.getId() + "");
                            tempCity.setParentId(cityo.getParent_id() + "");
                            cities.add(tempCity);
                            cityNames.add(cityo.getName());
                        }
                        // Caches the new list on the province, so later calls for it skip the
                        // database.
                        pr.setCityList(cities);
                    } else {
                        cities.addAll(pr.getCityList());
                        for (City cityb : pr.getCityList()) {
                            cityNames.add(cityb.getName());
                        }
                    }
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void loadProvinces() {
        try {
            provinceNames.clear();
            List<CityOb> listProvinces = cityDb.getProvinces();
            for (CityOb provincrob : listProvinces) {
                // A province whose name contains any of the three listed names is left out of both
                // provinceNames and provinces.
                if(!provincrob.getName().contains("台湾") && !provincrob.getName().contains("香港") && !provincrob.getName().contains("澳门")) {
                    provinceNames.add(provincrob.getName());
                    Province tempProvince = new Province();
                    tempProvince.setName(provincrob.getName());
                    tempProvince.setId(provincrob.getId() + "");
                    provinces.add(tempProvince);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void loadRegions(String province, String city, String cityID) {
        try {
            regions.clear();
            for (Province pr : provinces) {
                // Reads the province's cached city list, so cities must already be loaded for this
                // province.
                if (province.equals(pr.getName())) {
                    for (City cityb : pr.getCityList()) {
                        if (city.equals(cityb.getName())) {
                            if (isEmpty(cityb.getRegionsList())) {
                                regions = new ArrayList<>();
                                // Regions are queried by cityID, which the caller must pair with
                                // the matched city name.
                                List<CityOb> listRegions = cityDb.getChildrenByParentId(cityID);
                                for (CityOb cityo : listRegions) {
                                    Regions tempCity = new Regions();
                                    tempCity.setName(cityo.getName());
                                    tempCity.setId(cityo.getId() + "");
                                    tempCity.setParentId(cityo.getParent_id() + "");
                                    regions.add(tempCity);
                                    regionNames.add(tempCity.getName());
                                }
                            } else {
                                // Uses the City's own list as the regions field, so the callback
                                // receives that cached instance.
                                regions = cityb.getRegionsList();
                                for (Regions regionsb : regions) {
                                    regionNames.add(regionsb.getName());
                                }
                            }
                            break;
                        }
                    }
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
