/*
 * Key names for the shared base preference file. Each constant is only a key string; the value
 * type stored under it is decided by whoever writes it.
 */
package com.rensarix.baselibrary;

/**
 * 基础库 SharedPreferences 键名（定位的键与 BaseLocationUtils 读取的一致）
 */
public class BaseConstants {
    /** 基础库偏好文件名 */
    public static final String Base_Sp_Name = "base_sp";

    public static final String Base_Business_CityId = "base_business_cityId";
    public static final String Base_Business_AddressId = "base_business_addressId";
    public static final String Config_Base_City_Path = "config_base_city_path";

    /**
     * The stored strings for the GPS keys differ from the constant names. For example,
     * MAIZUO_gps_cur_lng is stored under Config_Gps_lng, so match on the value when reading the
     * file by hand.
     */
    public static final String MAIZUO_gps_cur_code = "gps_cur_code";
    public static final String MAIZUO_gps_cur_CityId = "Config_gps_cur_CityId";
    public static final String MAIZUO_gps_cur_lng = "Config_Gps_lng";
    public static final String MAIZUO_gps_cur_lat = "Config_Gps_lat";
    public static final String MAIZUO_gps_locationType = "gps_locationType";
    public static final String MAIZUO_gps_Operators = "gps_operators";
}
