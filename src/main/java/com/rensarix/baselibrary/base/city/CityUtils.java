/*
 * Resolves region names to ids and back through CityDB, loads city JSON from the downloaded file
 * or the bundled asset, and decides which source should repopulate the table. loadcityFileToObject
 * prefers the file whose path is stored under Config_Base_City_Path and falls back to the
 * city.json asset. updateCity compares that version, the asset version and the version recorded in
 * the database. Selected area and city codes, and a business city id, are written to shared
 * preferences. getInstance keeps one lazily created instance.
 */
package com.rensarix.baselibrary.base.city;

import android.content.Context;

import com.rensarix.baselibrary.BaseConstants;
import com.rensarix.baselibrary.Logger;
import com.rensarix.baselibrary.base.PreferenceEditor;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.List;

import app.util.JsonUtils;
import app.util.StringUtils;

public class CityUtils extends CityHelper {

    private static CityUtils instance;
    private final String TAG = "CityUtils";

    public static CityUtils getInstance() {
        if (instance == null) {
            instance = new CityUtils();
        }
        return instance;
    }

    public void deleteDownLoadFile(Context context) {
        try {
            // The path is read before the preference is cleared; read afterwards it would already
            // be empty.
            String path = getDownFilePath(context);
            // Clearing the key first makes later loads use the asset even if the delete below
            // fails.
            getBaseSpUtil(context).putString(BaseConstants.Config_Base_City_Path, "");
            getBaseSpUtil(context).commit();
            if (!StringUtils.isEmpty(path)) {
                File file = new File(path);
                if (file.isFile() && file.exists()) {
                    file.delete();
                }
            }
        } catch (Exception e) {
            Logger.e(TAG, "deleteDownLoadFile  : " + e.getMessage());
        }

    }

    private String getDownFilePath(Context context) {
        try {
            // A null default means nothing has been downloaded yet. Any failure also yields null,
            // which the loaders treat as a signal to use the asset.
            return PreferenceEditor.getString(getBaseSharedPreferences(context), BaseConstants.Config_Base_City_Path, null);
        } catch (Exception e) {
            Logger.e(TAG, "getDownFilePath  : " + e.getMessage());
        }
        return null;
    }

    /**
     * 获取 城市地区编号
     */
    public int getAreaCode(Context context, String province, String city, String area) {
        // Stays 0 when the province is empty or not found; each deeper match overwrites it.
        int AraeCode = 0;
        try {
            Logger.i(TAG, "getAreaCode: " + province + " " + city + " " + area);
            if (!StringUtils.isEmpty(province)) {
                // Example: a province found with id 5 and a city with id 51, but no matching area,
                // gives 51; an unknown city gives 5.
                List<CityOb> provice_list = getCityDB(context).getProvinceByName(province);
                if (provice_list != null && provice_list.size() > 0) {
                    CityOb provinceOb = provice_list.get(0);
                    AraeCode = provinceOb.getId();
                    if (!StringUtils.isEmpty(city)) {
                        // Ids are turned into strings because the query helpers take String
                        // arguments. Only the first of several same-name matches is used.
                        List<CityOb> city_list = getCityDB(context).findChildByParentAndName(provinceOb.getId() + "", city);
                        if (city_list != null && city_list.size() > 0) {
                            CityOb cityOb = city_list.get(0);
                            AraeCode = cityOb.getId();
                            if (!StringUtils.isEmpty(area)) {
                                // 未找到地区时抛出异常，保留城市编号
                                List<CityOb> area_list = getCityDB(context).findByParentAndName(cityOb.getId() + "", area);
                                CityOb areaOb = area_list.get(0);
                                AraeCode = areaOb.getId();
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            Logger.i(TAG, "getAreaCode  : Error  " + e.getMessage());
        }
        return AraeCode;
    }

    /**
     * Alias for getAreaCode with the same arguments and result.
     */
    public int getCode(Context context, String Str1, String Str2, String Str3) {
        return getAreaCode(context, Str1, Str2, Str3);
    }

    /**
     * 获取父节点
     */
    public CityOb getParant(Context context, String region_id) {
        // Two lookups: first the region, then the row whose id is its parent_id. Returns null if
        // either row is missing or a query fails.
        try {
            Logger.i(TAG, "getParant: " + region_id);
            CityOb citylOb = getCityDB(context).getCityById(region_id);
            if (citylOb != null) {
                CityOb provinceOb = getCityDB(context).getCityById(citylOb.getParent_id() + "");
                return provinceOb;
            }
        } catch (Exception e) {
            Logger.i(TAG, "getAreaCode  : Error  " + e.getMessage());
        }
        return null;
    }

    /**
     * 获取城市名称
     */
    public String getCityName(Context context, String region_id) {
        // Returns an empty string, not null, when the id is empty or unknown, or when the query
        // fails.
        String CityStr = "";
        try {
            Logger.i(TAG, "getCityName: " + region_id);
            CityOb citylOb = getCityDB(context).getCityById(region_id);
            if (citylOb != null) {
                CityStr = citylOb.getName();
            }
        } catch (Exception e) {
            Logger.i(TAG, "getAreaCode  : Error  " + e.getMessage());
        }
        return CityStr;
    }

    public int getVersion(Context context) {
        // Defaults to 1 when neither the downloaded file nor the asset can be loaded.
        int version = 1;
        try {
            CityFile is = loadcityFileToObject(context);
            if (is != null) {
                version = is.getVersion();
            }
        } catch (Exception e) {
            Logger.e(TAG, "getVersion  : " + e.getMessage());
        }
        return version;
    }

    /**
     * 从下载文件件加载数据
     */
    public CityFile loadcityFileToObject(Context context) {
        // Source order is the downloaded file at the stored path, then the city.json asset. A
        // missing path, missing file, read error or empty content falls back to the asset, but
        // downloaded JSON that fails to parse returns null instead.
        String FileStr = "";
        StringBuilder sb = new StringBuilder();
        try {
            FileStr = getDownFilePath(context);
            if (StringUtils.isEmpty(FileStr)) {
                return loadcityFileToObject_Assets(context, FileName);
            }
            File file = new File(FileStr);
            if (!file.exists() || !file.isFile()) {
                return loadcityFileToObject_Assets(context, FileName);
            }
            if (file.isFile() && file.exists()) {
                InputStreamReader isr = new InputStreamReader(new FileInputStream(
                        file), "utf-8");
                BufferedReader br = new BufferedReader(isr);

                String mimeTypeLine = null;
                // readLine drops line breaks, so lines are joined directly; the JSON parses the
                // same without them.
                while ((mimeTypeLine = br.readLine()) != null) {
                    sb.append(mimeTypeLine);
                }
                br.close();
            } else {
                Logger.i(TAG, "loadcityFileToObject  : 文件不存在!");
                return loadcityFileToObject_Assets(context, FileName);
            }
        } catch (Exception e) {
            Logger.i(TAG, "loadcityFileToObject  : 文件读取错误!");
            return loadcityFileToObject_Assets(context, FileName);
        }

        FileStr = sb.toString();

        if (!StringUtils.isEmpty(FileStr)) {
            try {
                return JsonUtils.fromJson(FileStr, CityFile.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            return loadcityFileToObject_Assets(context, FileName);
        }

        return null;
    }

    /**
     * 从资源文件加载城市数据
     */
    public CityFile loadcityFileToObject_Assets(Context context, String FileName) {
        // Reads the asset named by the parameter, which shadows the FileName field. Any open or
        // read error returns null.
        String FileStr = "";
        StringBuilder sb = new StringBuilder();
        try {
            InputStream inputStream = context.getAssets().open(FileName);
            InputStreamReader isr = new InputStreamReader(inputStream,
                    "utf-8");
            BufferedReader br = new BufferedReader(isr);

            String mimeTypeLine = null;
            while ((mimeTypeLine = br.readLine()) != null) {
                sb.append(mimeTypeLine);
            }
            br.close();

        } catch (Exception e) {
            Logger.i(TAG, "loadcityFileToObject  : 文件读取错误!");
            return null;
        }

        FileStr = sb.toString();

        if (!StringUtils.isEmpty(FileStr)) {
            try {
                return JsonUtils.fromJson(FileStr, CityFile.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            return null;
        }

        return null;
    }

    /**
     * 保存选中城市地区的编号
     */
    public void saveAreaCode(Context context, String AreaStr, String CityStr, String AraeStr) {
        // getAreaCode is called twice: once with the area for the finest code found, and once with
        // a null area so the city code is stored separately (the province code if the city is
        // unknown).
        int AraeCode = getAreaCode(context, AreaStr, CityStr, AraeStr);
        int CityCode = getAreaCode(context, AreaStr, CityStr, null);
        Logger.i(TAG, "MAIZUO_gps_cur_cityId:" + AraeCode + ":" + CityCode);
        // The area code is stored as a string and the city code as an int, under different keys.
        getBaseSpUtil(context).putString(BaseConstants.MAIZUO_gps_cur_code, "" + AraeCode);
        getBaseSpUtil(context).putInt(BaseConstants.MAIZUO_gps_cur_CityId, CityCode);
        getBaseSpUtil(context).commit();
    }

    public void updateBussinessCityId(Context context, int CityId) {
        Logger.i(TAG, "updateBussinessCityId  : " + CityId);
        getBaseSpUtil(context).putInt(BaseConstants.Base_Business_CityId, CityId);
        getBaseSpUtil(context).commit();
    }

    /**
     * 更新本地城市数据
     */
    public void updateCity(Context context) {
        if (context == null) {
            return;
        }
        Logger.i(TAG, "updateCity  : ");
        try {
            // With no download, City_down is loaded from the asset itself, so both versions are
            // equal and only the equal branch can apply.
            CityFile City_down = loadcityFileToObject(context);
            CityFile City_asset = loadcityFileToObject_Assets(context, FileName);
            int City_Db = getCityDB(context).getRegionCount();
            int LocalValue = 0;
            int InternalValue = 0;
            if (City_down != null) {
                LocalValue = City_down.getVersion();
            }
            if (City_asset != null) {
                InternalValue = City_asset.getVersion();
            }
            Logger.i(TAG, "updateCity  : " + LocalValue + "  " + InternalValue + "  " + City_Db);
            // Example: downloaded 5, asset 3, stored 4 loads the download. Downloaded 3, asset 5,
            // stored 4 loads the asset. Both 5 with stored 4 loads the asset. Nothing loads when
            // the larger version is not above the stored one.
            if (LocalValue > InternalValue && LocalValue > City_Db) {
                getCityDB(context).updateFromCityFile(City_down);
            } else if (InternalValue > LocalValue && InternalValue > City_Db) {
                getCityDB(context).updateFromCityFile(City_asset);
            } else if (InternalValue == LocalValue && InternalValue > City_Db) {
                getCityDB(context).updateFromCityFile(City_asset);
            }

        } catch (Exception e) {
            Logger.e(TAG, "updateCity  : " + e.getMessage());
        }

    }
}
