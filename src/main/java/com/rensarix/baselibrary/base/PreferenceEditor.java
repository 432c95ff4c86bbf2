/*
 * Wraps SharedPreferences with a lazily created, shared Editor. put and remove calls accumulate on
 * it until commit or apply writes them and discards the editor, so the next write starts a fresh
 * batch. Reads go straight to preferences and do not see uncommitted puts. put is the one write
 * that applies immediately.
 */
package com.rensarix.baselibrary.base;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences 读写封装；写入在 commit/apply 时提交
 */
public class PreferenceEditor {
    protected SharedPreferences preferences;
    /**
     * The pending batch; null means there are no uncommitted changes.
     */
    private SharedPreferences.Editor editor;

    public PreferenceEditor(Context context, String name) {
        preferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public PreferenceEditor(SharedPreferences preferences) {
        this.preferences = preferences;
    }

    /**
     * These static helpers return defValue when the SharedPreferences is null.
     */
    public static String getString(SharedPreferences sp, String key, String defValue) {
        return sp == null ? defValue : sp.getString(key, defValue);
    }

    public static int getInt(SharedPreferences sp, String key, int defValue) {
        return sp == null ? defValue : sp.getInt(key, defValue);
    }

    public SharedPreferences getPreferences() {
        return preferences;
    }

    /**
     * Synchronized so that two threads starting a batch share one editor instead of each creating
     * one.
     */
    private synchronized SharedPreferences.Editor edit() {
        if (editor == null) {
            editor = preferences.edit();
        }
        return editor;
    }

    public String getString(String key, String defValue) {
        return preferences.getString(key, defValue);
    }

    public int getInt(String key, int defValue) {
        return preferences.getInt(key, defValue);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return preferences.getBoolean(key, defValue);
    }

    public PreferenceEditor putString(String key, String value) {
        edit().putString(key, value);
        return this;
    }

    public PreferenceEditor putInt(String key, int value) {
        edit().putInt(key, value);
        return this;
    }

    public PreferenceEditor putLong(String key, long value) {
        edit().putLong(key, value);
        return this;
    }

    public PreferenceEditor putBoolean(String key, boolean value) {
        edit().putBoolean(key, value);
        return this;
    }

    public PreferenceEditor remove(String key) {
        edit().remove(key);
        return this;
    }

    /**
     * 按值的类型写入；null 删除该键
     */
    public PreferenceEditor put(String key, Object value) {
        // Branch order matters: Integer is tested before Long, and any other type falls through to
        // a string. For example, a Float 1.5f is stored as the string 1.5.
        if (value == null) {
            remove(key);
        } else if (value instanceof Integer) {
            putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            putLong(key, (Long) value);
        } else if (value instanceof Boolean) {
            putBoolean(key, (Boolean) value);
        } else {
            putString(key, String.valueOf(value));
        }
        // Applies the whole pending batch, so earlier unapplied putX calls are written too.
        apply();
        return this;
    }

    public synchronized boolean commit() {
        // With no pending editor there is nothing to write, so this reports success.
        if (editor == null) return true;
        boolean ok = editor.commit();
        // Cleared after writing so that later puts start a new editor.
        editor = null;
        return ok;
    }

    public synchronized void apply() {
        if (editor == null) return;
        editor.apply();
        editor = null;
    }
}
