/*
 * Binds PreferenceEditor to the file named by SP_NAME, so every instance reads and writes the same
 * store.
 */
package app.location.service;

import android.content.Context;

import com.rensarix.baselibrary.base.PreferenceEditor;

/**
 * 商城的 SharedPreferences 存储
 */
public class SpUtils extends PreferenceEditor {
    public static final String SP_NAME = "mall_sp";

    public SpUtils(Context context) {
        super(context, SP_NAME);
    }
}
