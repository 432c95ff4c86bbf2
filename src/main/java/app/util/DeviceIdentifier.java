/*
 * Derives a device fingerprint by MD5-hashing the concatenation of the IMEI, a digit string built
 * from Build field lengths, the Android ID and the Wi-Fi MAC. The IMEI, Android ID and MAC are
 * cached in public fields once a non-empty value is read. Any failure in one source contributes an
 * empty string, so the hash changes if that source later becomes readable. One shared instance is
 * kept per process.
 */
package app.util;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.rensarix.baselibrary.Logger;
import com.rensarix.baselibrary.base.encryption.Md5;

/**
 * @describe: 设备唯一信息标识
 */
public class DeviceIdentifier {

    private static DeviceIdentifier instance;

    /**
     * The context from the first getInstance call is kept for the life of the process; later
     * contexts are ignored.
     */
    private Context context;
    /**
     * Public caches; a non-empty value here is returned without querying the system again.
     */
    public String androidId = null;// androidId
    public String imei = null;// 设备ID
    public String cachedKey = null;
    public String wlanMac = null;// wifi Mac 地址

    public DeviceIdentifier(Context context) {
        this.context = context;
    }

    /**
     * Only the first call's context is used; later calls return the same instance regardless of
     * the argument.
     */
    public static DeviceIdentifier getInstance(Context context) {
        if (instance == null) {
            instance = new DeviceIdentifier(context);
        }
        return instance;
    }

    /**
     * A null result is returned as "" but stays null in the field, so the next call queries the
     * system again.
     */
    private String getAndroidId() {
        if (!StringUtils.isEmpty(androidId)) {
            return androidId;
        }
        try {
            androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            return null != androidId ? androidId : "";
        } catch (Exception e) {
            Logger.e("Uniqueidentifier", "getAndroidID  : " + e.getMessage());
            return "";
        }
    }

    /**
     * Builds a fixed prefix followed by 13 digits, each the last digit of one Build string's
     * length. For example, a BOARD of length 12 contributes '2'. A null field throws inside the
     * concatenation, and the exception handler turns that into "".
     */
    private String getBuildInfoId() {
        try {
            String uniqueId = "35" +
                    Build.BOARD.length() % 10 + Build.BRAND.length() % 10 +
                    Build.CPU_ABI.length() % 10 + Build.DEVICE.length() % 10 +
                    Build.DISPLAY.length() % 10 + Build.HOST.length() % 10 +
                    Build.ID.length() % 10 + Build.MANUFACTURER.length() % 10 +
                    Build.MODEL.length() % 10 + Build.PRODUCT.length() % 10 +
                    Build.TAGS.length() % 10 + Build.TYPE.length() % 10 +
                    Build.USER.length() % 10;
            return null != uniqueId ? uniqueId : "";
        } catch (Exception e) {
            Logger.e("Uniqueidentifier", "getUniqueID  : " + e.getMessage());
            return "";
        }
    }

    /**
     * The four parts are concatenated in a fixed order; reordering them or changing any source
     * changes the resulting hash for the same device.
     */
    public String getDeviceId() {
        return Md5.getVal_UTF8(getImei() + getBuildInfoId() + getAndroidId() + getWlanMac());
    }

    /**
     * Throws and returns "" when the app lacks the phone-state permission; the exception is
     * logged, not rethrown.
     */
    public String getImei() {
        if (!StringUtils.isEmpty(imei)) {
            return imei;
        }
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            imei = tm.getDeviceId();
            return null != imei ? imei : "";
        } catch (Exception e) {
            Logger.e("Uniqueidentifier", "getIMEI  : " + e.getMessage());
            return "";
        }
    }

    /**
     * An exception from the Wi-Fi service or connection info lookup yields "".
     */
    private String getWlanMac() {
        if (!StringUtils.isEmpty(wlanMac)) {
            return wlanMac;
        }
        try {
            WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wifiManager.getConnectionInfo();
            wlanMac = info.getMacAddress();
            return null != wlanMac ? wlanMac : "";
        } catch (Exception e) {
            Logger.e("Uniqueidentifier", "getWLANMAC  : " + e.getMessage());
            return "";
        }
    }
}
