/*
 * Lazily creates one static PreferenceEditor over the base preference file, shared by every
 * instance and subclass.
 */
package com.rensarix.baselibrary.base;

import android.content.Context;
import android.content.SharedPreferences;

import com.rensarix.baselibrary.BaseConstants;

/**
 * 基础库偏好读写的父类，所有子类共用一个偏好文件
 */
public class BaseSpHelper {
    private static PreferenceEditor baseSpUtil;

    public PreferenceEditor getBaseSpUtil(Context context) {
        // Locks on the class because the field is static, so concurrent first calls create only
        // one editor.
        synchronized (BaseSpHelper.class) {
            if (baseSpUtil == null) {
                // Prefers the application context so the static editor does not hold an activity,
                // and falls back to the given context when that is null.
                baseSpUtil = new PreferenceEditor(context.getApplicationContext() == null ? context : context.getApplicationContext(), BaseConstants.Base_Sp_Name);
            }
            return baseSpUtil;
        }
    }

    public SharedPreferences getBaseSharedPreferences(Context context) {
        return getBaseSpUtil(context).getPreferences();
    }
}
