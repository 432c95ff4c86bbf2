/*
 * Runtime permission help along two paths: a direct request through request, and a rationale
 * dialog that asks only after the user confirms. Both first check every permission, and when all
 * are held they call onResult(true) and stop. Otherwise the system request goes out with a request
 * code, and its answer reaches only the page's onRequestPermissionsResult, never the callback. The
 * other overloads only fill in the location array, REQUEST_CODE or a one-element array, and the
 * show variants display what createPermissionDialog builds.
 */
package com.sollario.mall.base.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import app.colleague.share.ImageDialog;

/**
 * 运行时权限：检查并按请求码申请，结果由页面的 onRequestPermissionsResult 处理
 */
public class PermissionUtils {
    public static final String[] LOCATION_PERMISSIONS = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
    /**
     * This is the same array object as LOCATION_PERMISSIONS, as is RATIONALE_LOCATION, so writing
     * an element through any of the three changes all of them.
     */
    public static final String[] permissions = LOCATION_PERMISSIONS;
    public static final String[] RATIONALE_LOCATION = LOCATION_PERMISSIONS;
    public static final String[] RATIONALE_STORAGE = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};

    /** 不带请求码的申请使用的请求码，页面在 onRequestPermissionsResult 中按它识别结果 */
    public static final int REQUEST_CODE = 100;

    private static final PermissionUtils instance = new PermissionUtils();

    public interface PermissionCallback {
        /** 已有全部权限时回调 true */
        void onResult(boolean granted);

        void onDenied();
    }

    public static PermissionUtils getInstance() {
        return instance;
    }

    public static boolean hasPermission(String permission, Context context) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Returns true for an empty array, so an empty request counts as granted and never reaches the
     * system.
     */
    private static boolean hasAll(Context context, String[] perms) {
        for (String p : perms) {
            if (!hasPermission(p, context)) return false;
        }
        return true;
    }

    /**
     * 已有权限返回 true；没有时按 requestCode 申请并返回 false
     */
    public boolean checkPermission(Activity activity, int requestCode, String permission) {
        // A null callback is allowed because request checks it before calling.
        return checkPermission(activity, requestCode, null, new String[]{permission});
    }

    public boolean checkPermission(Activity activity, int requestCode, PermissionCallback callback, String[] perms) {
        // Inverts the result of request so that true means granted. When all are held, request
        // returns false and this returns true; when one is missing, the request is sent and this
        // returns false.
        return !requestPermission(activity, requestCode, callback, perms);
    }

    /**
     * 缺少权限时申请并返回 true；已有权限时回调 onResult(true) 并返回 false
     */
    public boolean requestPermission(Activity activity, int requestCode, PermissionCallback callback, String[] perms) {
        return request(activity, requestCode, callback, perms, true);
    }

    /**
     * 定位权限；request 为 false 时只检查不弹出申请
     */
    public boolean requestPermission(Activity activity, int requestCode, PermissionCallback callback, boolean request) {
        // With request false nothing is asked for, but the return still tells whether any location
        // permission is missing.
        return request(activity, requestCode, callback, LOCATION_PERMISSIONS, request);
    }

    public boolean requestPermissions(Activity activity, int requestCode, PermissionCallback callback, boolean request) {
        return requestPermission(activity, requestCode, callback, request);
    }

    private boolean request(Activity activity, int requestCode, PermissionCallback callback, String[] perms, boolean request) {
        if (hasAll(activity, perms)) {
            if (callback != null) callback.onResult(true);
            return false;
        }
        if (request) {
            ActivityCompat.requestPermissions(activity, perms, requestCode);
        }
        // Returns true even when request is false and nothing was sent, so true only means that
        // something is missing.
        return true;
    }

    /**
     * 说明为何申请权限的弹窗（未显示）。已有全部权限时回调 onResult(true) 并返回 null；
     * 确定时按 requestCode 申请，不回调，结果由页面的 onRequestPermissionsResult 处理；取消时回调 onDenied
     */
    public static ImageDialog createPermissionDialog(final Activity activity, String title, String message, final String[] perms,
                                                     final int requestCode, boolean cancelable, final PermissionCallback callback) {
        if (hasAll(activity, perms)) {
            if (callback != null) callback.onResult(true);
            // No dialog is built when all are held; show skips the null, so the show variants also
            // return null in that case.
            return null;
        }
        ImageDialog dialog = new ImageDialog(activity);
        dialog.setTitle(title);
        dialog.setMessageText(message);
        dialog.setCancelable(cancelable);
        dialog.setPositiveButton("确定", (d, which) -> {
            // No callback on this path; the outcome arrives in onRequestPermissionsResult under
            // requestCode.
            ActivityCompat.requestPermissions(activity, perms, requestCode);
        });
        dialog.setNegativeButton("取消", (d, which) -> {
            // onDenied fires only from this button, not when the user refuses the system request.
            if (callback != null) callback.onDenied();
        });
        return dialog;
    }

    public static ImageDialog createPermissionDialog(Activity activity, String title, String message, String[] perms, PermissionCallback callback) {
        // Uses REQUEST_CODE and lets the user cancel the dialog.
        return createPermissionDialog(activity, title, message, perms, REQUEST_CODE, true, callback);
    }

    /**
     * 同 createPermissionDialog，并显示弹窗
     */
    public static ImageDialog showPermissionDialog(Activity activity, String title, String message, String[] perms, PermissionCallback callback) {
        return show(createPermissionDialog(activity, title, message, perms, callback));
    }

    public static ImageDialog showPermissionDialog(Activity activity, String title, String message, int requestCode, boolean cancelable,
                                                   PermissionCallback callback, String permission) {
        return show(createPermissionDialog(activity, title, message, new String[]{permission}, requestCode, cancelable, callback));
    }

    public static ImageDialog requestPermission(Activity activity, String title, String message, String[] perms, PermissionCallback callback) {
        return showPermissionDialog(activity, title, message, perms, callback);
    }

    /**
     * 不弹说明直接按 REQUEST_CODE 申请一个权限；已有时回调 onResult(true)。不创建弹窗，返回 null
     */
    public static ImageDialog requestPermission(Activity activity, String permission, PermissionCallback callback) {
        // The boolean is dropped, so the caller learns that a permission is already held only
        // through onResult(true).
        instance.requestPermission(activity, REQUEST_CODE, callback, new String[]{permission});
        return null;
    }

    private static ImageDialog show(ImageDialog dialog) {
        if (dialog != null) dialog.show();
        return dialog;
    }
}
