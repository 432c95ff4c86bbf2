/*
 * Turns the stored user position and item coordinates into straight-line distances in meters,
 * writes them onto cinema, store, agency and address items, and formats distances and durations as
 * text. Item locations arrive as "longitude:latitude" strings. parseCinemaLocation splits them and
 * passes them through the shared AMap CoordinateConverter from the Baidu system before measuring.
 * getMyLatLng reads the user's position from location storage and converts it the same way. When
 * no position is available, the agency, store and address calculators set each distance to 0,
 * while the cinema calculator leaves distances untouched. Store and both agency lists are then
 * sorted nearest first by sortByDistance.
 */
package app.cinema;

import android.content.Context;

import com.amap.api.maps2d.CoordinateConverter;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.services.core.LatLonPoint;
import com.rensarix.baselibrary.Logger;
import com.rensarix.baselibrary.utils.location.LocationModel;
import com.sollario.mall.goodbusiness.model.entity.AgencyItem;
import com.sollario.mall.goodbusiness.model.entity.FindAgencyItem;
import com.sollario.mall.goodbusiness.model.entity.StoreItem;
import com.sollario.mall.movie.model.entity.response.CinemaItem;
import com.sollario.mall.user.model.entity.request.RespGaoDeAddress;

import app.location.request.AMapLocationUtils;
import app.location.request.BaseLocationUtils;
import app.location.service.LocationUtils;
import app.util.StringUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class DistanceUtils {

    /**
     * Created on the first getInstance call and reused afterwards; instances made with new get
     * their own converter.
     */
    private static DistanceUtils instance;

    /**
     * One-decimal pattern used by formatKm; for example, 1234 m formats as "1.2".
     */
    DecimalFormat decimalFormat = new DecimalFormat("0.0");

    /**
     * Shared mutable converter. Each conversion sets the source type, then the coordinate, then
     * calls convert, so those three steps must stay together and in that order.
     */
    private CoordinateConverter converter = new CoordinateConverter();

    public static DistanceUtils getInstance() {
        if (null == instance) {
            instance = new DistanceUtils();
        }
        return instance;
    }

    /**
     * 计算高德地图距离
     *
     * @param lat1
     * @param lon1
     * @param lat2
     * @param lon2
     * @return
     */
    public double calculateDistance(double lat1, double lon1, double lat2, double lon2) {

        // Stays 0 when AMapUtils throws, so callers cannot tell a failed measurement from a zero
        // distance. The float result in meters is widened to double.
        float result = 0;
        try {
            LatLng lf1 = new LatLng(lat1, lon1);
            LatLng lf2 = new LatLng(lat2, lon2);
            result = com.amap.api.maps2d.AMapUtils.calculateLineDistance(lf1, lf2);
        } catch (Exception e) {

        }

        return result;
    }

    /**
     * 坐标转换
     *
     * @param context
     * @return
     */
    public LocationModel convertLocationModel(Context context, LocationModel locationModel) {
        // Converts the model's coordinates in place and returns the same object; a null model or
        // context is returned unchanged. If the conversion yields null, reading its latitude
        // throws before anything is set. The exception is then logged and the model keeps its
        // original coordinates.
        if (locationModel == null || context == null) {
            return locationModel;
        }
        try {
            DistanceUtils mapUtil = DistanceUtils.getInstance();
            //坐标转换
            LatLng latLng = mapUtil.convertToBaidu(locationModel.getLatitude(), locationModel.getLongitude());
            locationModel.setLatitude(latLng.latitude);
            locationModel.setLongitude(latLng.longitude);
        } catch (Exception e) {
            Logger.e("DistanceUtils", "converLocationModel  : " + e.getMessage());
        }
        return locationModel;
    }

    /**
     * Copies the points into AMap LatLng objects without changing the coordinate system. A null
     * list gives null, and a null point gives a null entry.
     */
    public ArrayList<LatLng> convertPoints(List<LatLonPoint> list) {
        if (list == null) {
            return null;
        }
        try {
            ArrayList<LatLng> allLatLng = new ArrayList<>();
            for (LatLonPoint point : list) {
                allLatLng.add(convertPoint(point));
            }
            return allLatLng;
        } catch (Exception e) {
            Logger.e("DistanceUtils", "convertArrList  : " + e.getMessage());
        }
        return null;
    }

    public LatLng convertPoint(LatLonPoint point) {
        if (point == null) {
            return null;
        }
        return new LatLng(point.getLatitude(), point.getLongitude());

    }

    /**
     * Treats the input as Baidu coordinates and runs it through the shared converter, synchronized
     * on this instance. Returns null if the conversion throws.
     */
    public synchronized LatLng convertToBaidu(double oldLat, double oldln) {
        try {
            converter.from(CoordinateConverter.CoordType.BAIDU);
            converter.coord(new LatLng(oldLat, oldln));
            return converter.convert();
        } catch (Exception ex) {
            Logger.e("DistanceUtils", "converterPosition  : " + ex.getMessage());
        }
        return null;
    }

    /**
     * 百度坐标转高德坐标
     *
     * @param oldLatLong
     * @return
     */
    public LatLng convertLatLng(LatLng oldLatLong) {
        // Performs the same Baidu-source conversion as convertToBaidu on a ready LatLng, but
        // without holding the instance lock. Returns null if the conversion throws.
        try {
            converter.from(CoordinateConverter.CoordType.BAIDU);
            converter.coord(oldLatLong);
            return converter.convert();
        } catch (Exception ex) {
            Logger.e("DistanceUtils", "converterPosition  : " + ex.getMessage());
        }
        return null;
    }

    /**
     * 计算代理商的距离并排序
     *
     * @param context
     * @param agencyItems
     */
    public void calculateAgencyDistances(Context context, List<AgencyItem> agencyItems) {
        try {
            if (agencyItems == null || agencyItems.size() <= 0) {
                return;
            }
            LatLng latLng1 = getMyLatLng(context);
            List<AgencyItem> itemList = agencyItems;
            // A missing position, or any coordinate at or below 0, sets every distance to 0 and
            // skips sorting, so the list keeps the order it arrived in.
            if (latLng1 == null || latLng1.longitude <= 0 || latLng1.latitude <= 0) {
                Logger.i("DistanceUtils", "CalculCinemaDist  : my location is null");
                for (AgencyItem item : itemList) {
                    item.setDistance(0);
                }
                return;
            }
            for (AgencyItem item : itemList) {
                // Longitude and latitude are joined as "longitude:latitude", the order
                // parseCinemaLocation expects. Items whose string does not parse keep their
                // previous distance. Distances are truncated to whole meters, so 1234.8 m becomes
                // 1234.
                LatLng latLng2 = parseCinemaLocation(item.getLongitude() + ":" + item.getLatitude());
                if (latLng2 != null) {
                    int distance = (int) calculateDistance(latLng1.latitude, latLng1.longitude, latLng2.latitude, latLng2.longitude);
                    item.setDistance(distance);
                }
            }
            sortByDistance(agencyItems);
        } catch (Exception e) {
            Logger.e("DistanceUtils", "CalculCinemaDist  : " + e.getMessage());
        }
    }

    /**
     * 计算影院的距离
     *
     * @param context
     * @param goodsItemList
     * @return
     */
    public List<CinemaItem> calculateCinemaDistances(Context context, List<CinemaItem> goodsItemList) {
        try {
            if (goodsItemList == null || goodsItemList.size() <= 0) {
                return goodsItemList;
            }
            LatLng latLng1 = getMyLatLng(context);
            List<CinemaItem> itemList = goodsItemList;
            // Only exact zero coordinates count as missing here. Distances are not reset and the
            // list is not sorted, and the same list object is returned in every case.
            if (latLng1 == null || latLng1.longitude == 0 || latLng1.latitude == 0) {
                Logger.i("DistanceUtils", "CalculCinemaDist  : my location is null");
                return goodsItemList;
            }
            for (CinemaItem item : itemList) {
                // getGpsAddress must hold "longitude:latitude". A cinema whose value is empty or
                // does not parse keeps its previous distanceMeter, and CinemaUtils.sortCinemas
                // compares that value as is.
                LatLng latLng = parseCinemaLocation(item.getGpsAddress());
                if (latLng != null) {
                    int distance = (int) calculateDistance(latLng1.latitude, latLng1.longitude, latLng.latitude, latLng.longitude);
                    item.setDistanceMeter(distance);
                }
            }
        } catch (Exception e) {
            Logger.e("DistanceUtils", "CalculCinemaDist  : " + e.getMessage());
        }
        return goodsItemList;
    }


    /**
     * 计算代理商的距离并排序
     *
     * @param context
     * @param agencyItems
     */
    public void calculateFindAgencyDistances(Context context, List<FindAgencyItem> agencyItems) {
        try {
            if (agencyItems == null || agencyItems.size() <= 0) {
                return;
            }
            LatLng latLng1 = getMyLatLng(context);
            List<FindAgencyItem> itemList = agencyItems;
            if (latLng1 == null || latLng1.longitude <= 0 || latLng1.latitude <= 0) {
                Logger.i("DistanceUtils", "CalculCinemaDist  : my location is null");
                for (FindAgencyItem item : itemList) {
                    item.setDistance(0);
                }
                return;
            }
            for (FindAgencyItem item : itemList) {
                LatLng latLng = null;
                // Items without a location object are skipped and keep their previous distance,
                // but they are still sorted with the rest.
                if (item.getLocation() != null) {
                    latLng = parseCinemaLocation(item.getLocation().getLongitude() + ":" + item.getLocation().getLatitude());
                }
                if (latLng != null) {
                    int distance = (int) calculateDistance(latLng1.latitude, latLng1.longitude, latLng.latitude, latLng.longitude);
                    item.setDistance(distance);
                }
            }
            // Sorted only after all distances are set, nearest first.
            sortByDistance(agencyItems);
        } catch (Exception e) {
            Logger.e("DistanceUtils", "CalculCinemaDist  : " + e.getMessage());
        }
    }

    /**
     * 计算与当前位置之间的距离
     *
     * @param context
     * @param agencyItems
     */
    public void calculateAddressDistances(Context context, List<RespGaoDeAddress> agencyItems) {
        try {
            if (agencyItems == null || agencyItems.size() <= 0) {
                return;
            }
            LatLng latLng1 = getMyLatLng(context);
            List<RespGaoDeAddress> itemList = agencyItems;
            // Only exact zero coordinates count as missing here. With a usable position, distances
            // are filled in but the list is not sorted.
            if (latLng1 == null || latLng1.longitude == 0 || latLng1.latitude == 0) {
                Logger.i("DistanceUtils", "CalculCinemaDist  : my location is null");
                for (RespGaoDeAddress item : itemList) {
                    item.setDistance(0);
                }
                return;
            }
            for (RespGaoDeAddress item : itemList) {
                LatLng latLng = parseCinemaLocation(item.getLo() + ":" + item.getLa());
                if (latLng != null) {
                    int distance = (int) calculateDistance(latLng1.latitude, latLng1.longitude, latLng.latitude, latLng.longitude);
                    item.setDistance(distance);
                }
            }
        } catch (Exception e) {
            Logger.e("DistanceUtils", "CalculCinemaDist  : " + e.getMessage());
        }
    }

    /**
     * 计算与当前位置之间的距离
     *
     * @param context
     * @return
     */
    public double calculateDistanceToMe(Context context, double lng, double lat) {
        // Returns the meters between the given point and the stored position, both used without
        // conversion. It returns 0 when the context is null, when either given coordinate is not
        // positive, when no usable position is stored, or when the calculation fails. The
        // arguments arrive as longitude then latitude and are passed to calculateDistance as
        // latitude then longitude.
        if (context == null || lat <= 0 || lng <= 0) {
            return 0;
        }
        try {
            LatLng latLng1 = getSavedLatLng(context);
            if (latLng1 == null || latLng1.longitude <= 0 || latLng1.latitude <= 0) {
                Logger.i("DistanceUtils", "CalculCinemaDist  : my location is null");
                return 0;
            }
            return calculateDistance(latLng1.latitude, latLng1.longitude, lat, lng);
        } catch (Exception e) {
            Logger.e("DistanceUtils", "CalculCinemaDist  : " + e.getMessage());
        }
        return 0;
    }

    /** The same with the coordinates as text; text that is no number gives 0. */
    public double calculateDistanceToMe(Context context, String lng, String lat) {
        try {
            return calculateDistanceToMe(context, Double.parseDouble(lng), Double.parseDouble(lat));
        } catch (Exception e) {
            return 0;
        }
    }


    /**
     * 计算店铺的距离并排序
     *
     * @param context
     * @param storeItems
     */
    public void calculateStoreDistances(Context context, List<StoreItem> storeItems) {
        try {
            if (storeItems == null || storeItems.size() <= 0) {
                return;
            }
            LatLng latLng1 = getMyLatLng(context);
            List<StoreItem> itemList = storeItems;
            // Same rule as the agency list: with no usable position, every distance is 0 and the
            // list keeps its order.
            if (latLng1 == null || latLng1.longitude <= 0 || latLng1.latitude <= 0) {
                Logger.i("DistanceUtils", "CalculCinemaDist  : my location is null");
                for (StoreItem item : itemList) {
                    item.setDistance(0);
                }
                return;
            }
            for (StoreItem item : itemList) {
                // Store coordinates come from getLo and getLa, joined in the "longitude:latitude"
                // order that parseCinemaLocation splits.
                LatLng latLng2 = parseCinemaLocation(item.getLo() + ":" + item.getLa());
                if (latLng2 != null) {
                    int distance = (int) calculateDistance(latLng1.latitude, latLng1.longitude, latLng2.latitude, latLng2.longitude);
                    item.setDistance(distance);
                }
            }
            sortByDistance(storeItems);
        } catch (Exception e) {
            Logger.e("DistanceUtils", "CalculCinemaDist  : " + e.getMessage());
        }
    }

    /**
     * 将高德地图转换位百度地图坐标系
     *
     * @param lat
     * @param lon
     * @return
     */
    public LatLng gaoDeToBaidu(double lat, double lon) {

        // Delegates to AMapLocationUtils and rewraps its result as a LatLng. If that utility
        // throws or returns null, the exception is logged and null is returned.
        try {
            AMapLocationUtils mapUtil = new AMapLocationUtils();
            LocationModel point = mapUtil.gaoDeToBaidu(lat, lon);
            return new LatLng(point.getLatitude(), point.getLongitude());
        } catch (Exception e) {
            Logger.e("DistanceUtils", "gaoDeToBaidu  : " + e.getMessage());
        }
        return null;
    }

    public String formatDistance(int distance) {
        String text = null;
        // Above 10 km the kilometres are truncated to a whole number, so 12345 gives 12 with the
        // kilometre suffix. Above 1 km one decimal is shown, so 5432 gives 5.4 and 10000 gives
        // 10.0. Above 100 m the meters are shown as they are, so exactly 1000 stays in meters.
        if (distance > 10 * 1000) {
            text = distance / 1000 + "公里";
        } else if (distance > 1000) {
            text = new DecimalFormat("##0.0").format(distance / 1000f) + "公里";
        } else if (distance > 100) {
            text = distance + "米";
        } else {
            // Integer division drops the units, so 57 becomes 50 and 100 stays 100. Any result of
            // 0, which covers inputs from -9 to 9, is shown as 10.
            int showDistance = distance / 10 * 10;
            if (showDistance == 0) {
                showDistance = 10;
            }
            text = showDistance + "米";
        }
        return text;
    }

    public String formatDuration(int durationS) {
        String text;
        // Hours and minutes are shown only above 3600 s, and leftover seconds are dropped: 3725
        // gives 1 hour 2 minutes, while exactly 3600 falls through to 60 minutes. From 60 s whole
        // minutes are shown, so 125 gives 2 minutes; below that, seconds are shown.
        if (durationS > 3600) {
            text = (durationS / 3600) + "小时" + ((durationS % 3600) / 60) + "分钟";
        } else if (durationS >= 60) {
            text = (durationS / 60) + "分钟";
        } else {
            text = durationS + "秒";
        }
        return text;
    }


    /**
     * 获取当前位置
     *
     * @param context
     * @return
     */
    public LatLng getMyLatLng(Context context) {
        // Reads the stored position as strings, defaulting to "0". Only when both are exactly "0"
        // does it return (0, 0) unconverted, which callers treat as missing. Otherwise the values
        // are parsed and converted from Baidu like item locations. Unparsable text gives null, and
        // so does a failed conversion.
        try {
            String latitude = LocationUtils.newInstance().getString(context, BaseLocationUtils.gpsLatKey, "0");
            String longitude = LocationUtils.newInstance().getString(context, BaseLocationUtils.gpsLngKey, "0");
            Logger.i("LatLng", "LatLng  : " + longitude + "  " + latitude);
            if ("0".equals(latitude) && "0".equals(longitude)) {
                return new LatLng(0d, 0d);
            } else {
                LatLng oldLatLong = new LatLng(Double.valueOf(latitude), Double.valueOf(longitude));
                return convertLatLng(oldLatLong);
            }
        } catch (Exception e) {
            Logger.e("DistanceUtils", "getLatLng  : " + e.getMessage());
            return null;
        }
    }

    /**
     * 获取当前位置
     *
     * @param context
     * @return
     */
    public LatLng getSavedLatLng(Context context) {
        // Reads the same stored values as getMyLatLng but returns them without coordinate
        // conversion. calculateDistanceToMe pairs this result with unconverted input coordinates.
        try {
            String latitude = LocationUtils.newInstance().getString(context, BaseLocationUtils.gpsLatKey, "0");
            String longitude = LocationUtils.newInstance().getString(context, BaseLocationUtils.gpsLngKey, "0");
            Logger.i("LatLng", "LatLng  : " + longitude + "  " + latitude);
            if ("0".equals(latitude) && "0".equals(longitude)) {
                return new LatLng(0d, 0d);
            } else {
                return new LatLng(Double.valueOf(latitude), Double.valueOf(longitude));
            }
        } catch (Exception e) {
            Logger.e("DistanceUtils", "getLatLng  : " + e.getMessage());
            return null;
        }
    }


    /**
     * Converts meters to kilometres as text with one decimal and no unit; an exception gives an
     * empty string.
     */
    public String formatKm(double m) {
        try {
            return decimalFormat.format(m / 1000.0);
        } catch (Exception e) {
            Logger.e("DistanceUtils", "getM_KM  : " + e.getMessage());
        }
        return "";
    }

    /**
     * 按距离排序店铺或代理商
     *
     * @param itemList
     */
    public <E> void sortByDistance(List<E> itemList) {
        if (itemList == null || itemList.size() == 0) {
            return;
        }
        // Sorts in place, nearest first. Mixed types or types other than StoreItem, AgencyItem and
        // FindAgencyItem compare as equal.
        Collections.sort(itemList, new Comparator<E>() {
            @Override
            public int compare(E m1, E m2) {
                int compare = 0;
                if (m1 instanceof StoreItem) {
                    StoreItem storeItem1 = (StoreItem) m1;
                    StoreItem storeItem2 = (StoreItem) m2;
                    compare = storeItem1.getDistance() - storeItem2.getDistance();
                } else if (m1 instanceof AgencyItem) {
                    AgencyItem goodsItem1 = (AgencyItem) m1;
                    AgencyItem goodsItem2 = (AgencyItem) m2;
                    compare = goodsItem1.getDistance() - goodsItem2.getDistance();
                } else if (m1 instanceof FindAgencyItem) {
                    FindAgencyItem findItem1 = (FindAgencyItem) m1;
                    FindAgencyItem findItem2 = (FindAgencyItem) m2;
                    compare = Double.compare(findItem1.getDistance(), findItem2.getDistance());
                }
                // Any positive or negative difference is reduced to 1 or -1, which leaves the
                // ascending order unchanged.
                if (compare > 0) {
                    return 1;
                } else if (compare < 0) {
                    return -1;
                }
                return 0;
            }
        });
    }

    /**
     * 拆分位置信息
     *
     * @param location
     * @return
     */
    public LatLng parseLocation(String location) {
        // Splits "longitude:latitude" and swaps the parts into LatLng's latitude-first order, with
        // no conversion. For example, "116.4:39.9" gives latitude 39.9 and longitude 116.4. Empty
        // text gives null. Text without a colon, or with a part that is not a number, is logged
        // and also gives null.
        if (StringUtils.isEmpty(location)) {
            return null;
        }
        try {
            String[] location_arr = location.split(":");
            LatLng oldLatLong = new LatLng(Double.valueOf(location_arr[1]), Double.valueOf(location_arr[0]));
            return oldLatLong;
        } catch (Exception e) {
            Logger.e("DistanceUtils", "splitCinemaLoc  : " + e.getMessage());
        }
        return null;
    }

    /**
     * 拆分影院位置信息
     *
     * @param location
     * @return
     */
    public LatLng parseCinemaLocation(String location) {
        // Same split as parseLocation, followed by conversion from Baidu through the shared
        // converter. Every list calculator in this class measures item positions after this
        // conversion.
        if (StringUtils.isEmpty(location)) {
            return null;
        }
        try {
            String[] location_arr = location.split(":");
            LatLng oldLatLong = new LatLng(Double.valueOf(location_arr[1]), Double.valueOf(location_arr[0]));
            return convertLatLng(oldLatLong);
        } catch (Exception e) {
            Logger.e("DistanceUtils", "splitCinemaLoc  : " + e.getMessage());
        }
        return null;
    }
}
