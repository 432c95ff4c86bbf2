/*
 * Keeps the current community's id, logo, name and address in a preference store wrapped by
 * SpUtils, through one lazily created shared instance. Writers put each field and then call apply
 * on the helper. Readers fall back to 0 for the id and an empty string for text. saveCommunityInfo
 * writes all four fields as a group, and clearCommunityInfo resets all four.
 */
package app.location.service;

import android.content.Context;

import com.rensarix.baselibrary.Logger;
import com.sollario.mall.colleague.model.Community.CommunityInfo;

public class CommunityStorage {

    private static CommunityStorage instance;
    private final String communityIdKey = "communityId";//公司id
    private final String communityLogoKey = "communitylogo";//公司logo
    private final String communityNameKey = "communityname";//公司名
    private final String communityAddressKey = "communityaddress";//公司地址
    /**
     * Built on first use from whichever context arrives first, then reused for every later call
     * whatever context that call passes.
     */
    private SpUtils preferenceHelper;

    public static CommunityStorage getInstance() {
        if (instance == null) {
            instance = new CommunityStorage();
        }
        return instance;
    }

    /**
     * 保存社区信息
     */
    public void saveCommunityInfo(Context context, CommunityInfo communityInfo) {
        // A null info only logs and leaves the stored values untouched.
        if (communityInfo != null) {
            saveCommunityId(context, communityInfo.getCommunityId());
            saveCommunityLogo(context, communityInfo.getLogo());
            saveCommunityAddress(context, communityInfo.getAddress());
            saveCommunityName(context, communityInfo.getName());

            // The values are written first and committed afterwards with apply(). The stored id is
            // then read back, and on a mismatch all four fields are written and committed once
            // more, with no further check.
            getPreferenceHelper(context).apply();
            Logger.d("CommunityUtils", "Data id : " + communityInfo.getCommunityId());
            //保存后校验下 是否ok
            int id = getPreferenceHelper(context).getInt(communityIdKey, 0);
            Logger.d("CommunityUtils", "id : " + id);
            if (communityInfo.getCommunityId() != id) {
                Logger.i("CommunityUtils", "SaveCompany  : save info again!");
                saveCommunityId(context, communityInfo.getCommunityId());
                saveCommunityLogo(context, communityInfo.getLogo());
                saveCommunityAddress(context, communityInfo.getAddress());
                saveCommunityName(context, communityInfo.getName());
                getPreferenceHelper(context).apply();
            }

        } else {
            Logger.d("CommunityUtils", "save community info fail ");
        }
    }

    /**
     * 清除社区信息
     */
    public void clearCommunityInfo(Context context) {
        // Writes 0 rather than removing the key, so getCommunityId afterwards returns the same
        // value it returns for a store that never held an id.
        getPreferenceHelper(context).putInt(communityIdKey, 0);
        // The strings are reset to null, while the getters below ask for an empty string as their
        // default.
        getPreferenceHelper(context).putString(communityLogoKey, null);
        getPreferenceHelper(context).putString(communityNameKey, null);
        getPreferenceHelper(context).putString(communityAddressKey, null);
        getPreferenceHelper(context).apply();
    }

    public int getCommunityId(Context context) {
        return getPreferenceHelper(context).getInt(communityIdKey, 0);
    }

    public String getCommunityLogo(Context context) {
        return getPreferenceHelper(context).getString(communityLogoKey, "");
    }

    public String getCommunityName(Context context) {
        return getPreferenceHelper(context).getString(communityNameKey, "");
    }

    /**
     * The single-field save methods below only put and leave the apply call to their caller, as
     * saveCommunityInfo does after its four puts.
     */
    public SpUtils getPreferenceHelper(Context context) {
        if (preferenceHelper == null) {
            preferenceHelper = new SpUtils(context);
        }
        return preferenceHelper;
    }

    public void saveCommunityAddress(Context context, String address) {
        getPreferenceHelper(context).putString(communityAddressKey, address);
    }

    public void saveCommunityId(Context context, int id) {
        getPreferenceHelper(context).putInt(communityIdKey, id);
    }

    public void saveCommunityLogo(Context context, String logo) {
        getPreferenceHelper(context).putString(communityLogoKey, logo);
    }

    public void saveCommunityName(Context context, String name) {
        getPreferenceHelper(context).putString(communityNameKey, name);
    }
}
