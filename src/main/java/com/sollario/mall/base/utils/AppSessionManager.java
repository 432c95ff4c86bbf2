/*
 * Manages the database singletons tied to a user session. clearSession drops the cached
 * BaseDbHelper, CartDatabase and MovieDatabase instances, and initSession creates the cart and
 * movie ones again through their getInstance calls. saveCityId removes cached cinemas for the
 * current city id.
 */
package com.sollario.mall.base.utils;

import android.content.Context;

import app.cart.db.CartDatabase;
import app.db.BaseDbHelper;
import app.moviedb.MovieDatabase;

/**
 * <p>
 * 描述：用户session管理
 */

public class AppSessionManager {

    private static AppSessionManager instance;

    public static AppSessionManager getInstance() {
        if (instance == null) {
            instance = new AppSessionManager();
        }
        return instance;
    }

    /**
     * 存储定位城市信息
     */
    public void saveCityId(Context context) {
        int cityId = CityUtils.getInstance().getCityId(context);
        String city = "" + cityId;
        // Deletes cached cinemas whose city matches the current city id, passed as its decimal
        // string.
        MovieDatabase.getInstance(context).deleteCinemasByCity(city);
    }

    /**
     * 清理数据库连接
     */
    public void clearSession() {
        BaseDbHelper.setInstance(null);
        CartDatabase.setInstance(null);
        MovieDatabase.setInstance(null);
    }

    /**
     * 分配数据库连接
     */
    public void initSession(Context context) {
        // Only the cart and movie databases are created again here; BaseDbHelper, cleared in
        // clearSession, is not touched.
        CartDatabase.getInstance(context);
        MovieDatabase.getInstance(context);
    }

}
