/*
 * Turns the server's JSON envelope, with its "status", "msg" and "data" fields, into a
 * ResponEntity holding one parsed object, a page object or a list. Each public parser reads status
 * and msg first and hands them to checkStatus. checkStatus either ends the call with an entity
 * carrying only status and msg, or lets the parser go on to turn "data" into objects through
 * JsonUtils. Empty input returns null, while parse failures are logged and rethrown to the caller.
 */
package com.sollario.mall.base.http;

import com.rensarix.baselibrary.Logger;
import com.rensarix.baselibrary.http.HttpAnalysis;

import java.lang.reflect.Type;
import java.util.List;

import app.context.AppContext;
import app.location.service.UserManager;
import app.util.JsonUtils;
import app.util.StringUtils;

import org.json.JSONObject;

public class BaseServerDBImpl extends HttpAnalysis {

    private final String TAG = "BaseServerDBImpl";

    /**
     * Returns null to mean "go on and parse data", or a finished entity with a null payload
     * otherwise. An empty status ends early; org.json's optString gives "" when the key is absent.
     * Status "0", or any non-empty status when skipZero is true, returns null. Any other status,
     * such as "12" with skipZero false, yields an entity carrying "12" and the message.
     */
    private <T> ResponEntity<T> checkStatus(String status, String msg, boolean skipZero) {

        if (StringUtils.isEmpty(status)) {
            ResponEntity<T> entity = getEntity();
            entity.setObject(null);
            entity.setObjectList(null);
            entity.setMsg(msg);
            entity.setStatus(status);
            return entity;
        }

        // Logs the user out but does not return, so this status then goes through the same checks
        // as any other value.
        if ("6666".equals(status)) {
            UserManager.getInstance().logout(AppContext.context);
        }

        if ("0".equals(status) || skipZero) {
            return null;
        }

        ResponEntity<T> entity = getEntity();
        entity.setObject(null);
        entity.setObjectList(null);
        entity.setMsg(msg);
        entity.setStatus(status);
        return entity;
    }


    /**
     * Every entity the parsers return is created here, so overriding this method changes the
     * ResponEntity type for all of them.
     */
    protected <T> ResponEntity<T> getEntity() {
        return new ResponEntity<T>();
    }

    /**
     * 获取解析后的分页数据对象
     *
     * @param jsonStr 数据字符串
     * @param clazz   分页对象类型
     * @param objType  明细对象类型
     */
    public <T> ResponEntity<T> getResponsePageDataOb(String jsonStr, Class<?> clazz, Class<?> objType) throws Exception {
        // skipZero is always false here, so only status "0" reaches data parsing; the page type
        // and its item type both go to JsonUtils.fromJsonPage.
        if (StringUtils.isEmpty(jsonStr)) {
            return null;
        }

        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            String status = jsonObject.optString("status");
            String msg = jsonObject.optString("msg");

            ResponEntity<T> entity = checkStatus(status, msg, false);
            if (entity != null) {
                return entity;
            }

            entity = getEntity();
            // optString gives a nested object or array back as its JSON text, and "" when "data"
            // is absent, which leaves a status "0" entity with no payload.
            String data = jsonObject.optString("data");
            if (StringUtils.isEmpty(data)) {
                entity.setStatus(status);
                entity.setMsg(msg);
                entity.setObject(null);
                entity.setObjectList(null);
            } else {
                T obj = JsonUtils.fromJsonPage(data, clazz, objType);

                entity.setStatus(status);
                entity.setMsg(msg);
                entity.setObjectList(null);
                entity.setObject(obj);
            }
            return entity;
        } catch (Exception e) {
            Logger.e(TAG, "GJson" + e.getMessage());
            e.printStackTrace();
            throw e;
        }
    }

    /**
     * 获取解析后的对象列表
     */
    @Override
    public <T> ResponEntity<T> getResponseListOb(String jsonStr, Class<T> clazz, Type objType) throws Exception {
        // Delegates with skipZero false, so any status other than "0" returns an entity without a
        // list.
        return getResponseListOb(jsonStr, clazz, objType, false);
    }

    /**
     * 获取解析后的对象
     */
    @Override
    public <T> ResponEntity<T> getResponseOb(String jsonStr, Class<T> clazz) throws Exception {
        // Same default as the list overload: only status "0" has its data parsed.
        return getResponseOb(jsonStr, clazz, false);
    }

    /**
     * clazz is only checked for null and used in the log message; the list itself is built from
     * objType alone.
     */
    public <T> ResponEntity<T> getResponseListOb(String jsonStr, Class<T> clazz, Type objType, boolean skipZero) throws Exception {
        if (StringUtils.isEmpty(jsonStr) || clazz == null) {
            return null;
        }

        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            String status = jsonObject.optString("status");
            String msg = jsonObject.optString("msg");

            // With skipZero true, every non-empty status, error codes included, goes on to parse
            // data.
            ResponEntity<T> entity = checkStatus(status, msg, skipZero);
            if (entity != null) {
                return entity;
            }

            entity = getEntity();
            String data = jsonObject.optString("data");
            if (StringUtils.isEmpty(data)) {
                entity.setStatus(status);
                entity.setMsg(msg);
                entity.setObject(null);
                entity.setObjectList(null);
            } else {
                List<T> list = JsonUtils.fromJsonList(data, objType);

                entity.setStatus(status);
                entity.setMsg(msg);
                entity.setObjectList(list);
                entity.setObject(null);
            }

            return entity;
        } catch (Exception e) {
            // Logs with the target class name, then rethrows so the caller still sees the failure.
            Logger.e(TAG, "GJson" + clazz.getSimpleName() + " " + e.getMessage());
            e.printStackTrace();
            throw e;
        }
    }

    /**
     * Same flow as the list overload, except data becomes a single clazz instance and the
     * exception is logged without a stack trace.
     */
    public <T> ResponEntity<T> getResponseOb(String jsonStr, Class<T> clazz, boolean skipZero) throws Exception {
        if (StringUtils.isEmpty(jsonStr) || clazz == null) {
            return null;
        }

        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            String status = jsonObject.optString("status");
            String msg = jsonObject.optString("msg");

            ResponEntity<T> entity = checkStatus(status, msg, skipZero);
            if (entity != null) {
                return entity;
            }

            entity = getEntity();
            String data = jsonObject.optString("data");
            if (StringUtils.isEmpty(data)) {
                entity.setStatus(status);
                entity.setMsg(msg);
                entity.setObject(null);
                entity.setObjectList(null);
            } else {
                T obj = JsonUtils.fromJson(data, clazz);

                entity.setStatus(status);
                entity.setMsg(msg);
                entity.setObject(obj);
                entity.setObjectList(null);
            }
            return entity;
        } catch (Exception e) {
            Logger.e(TAG, "GJson" + clazz.getSimpleName() + " " + e.getMessage());
            throw e;
        }
    }
}
