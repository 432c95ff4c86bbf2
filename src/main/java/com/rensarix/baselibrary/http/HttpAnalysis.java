/*
 * Turns a server JSON reply of the form {status, msg, data} into a BaseResponEntity, either as one
 * object (getResponseOb) or as a list (getResponseListOb). Both methods read status and msg, treat
 * any status other than the exact string "0" as an error and return the envelope without payload,
 * and otherwise deserialize the "data" field through JsonUtils. Empty input or a null class
 * returns null instead of an envelope. Malformed JSON or a failed deserialization is logged and
 * rethrown unchanged.
 */
package com.rensarix.baselibrary.http;

import com.rensarix.baselibrary.Logger;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.List;

import app.util.JsonUtils;
import app.util.StringUtils;

import org.json.JSONObject;

/**
 * Json解析
 */
public class HttpAnalysis implements Serializable {

    private final String TAG = "BaseServerDBImpl";

    public static final String STATUS_OK = "0";
    protected final String Default_OptStr = "data";  //业务数据所在的字段

    protected final String Respon_Msg = "msg";
    protected final String ResponStatus = "status";



    /**
     * TODO 提供公司约定的Json格式
     */
    protected <T> BaseResponEntity<T> getResponseEntity(Class<T> clarr) {
        // Each call builds a new empty envelope, so two parses never share state; being protected,
        // a subclass can return another envelope type.
        return new BaseResponEntity<>();
    }

    /**
     * TODO 解析集合对象
     */
    public <T> BaseResponEntity<T> getResponseListOb(final String ObjStr, Class<T> clarr, Type typeOfT) throws Exception {

        // Empty text or a null class gives null, not an error envelope, so callers must null-check
        // before reading the status.
        if (StringUtils.isEmpty(ObjStr)) return null;
        if (clarr == null) return null;

        try {
            JSONObject objBody = new JSONObject(ObjStr);//整个Json包含返回码，Msg 业务数据
            BaseResponEntity<T> objRespon = getResponseEntity(clarr);
            // optString yields "" for a missing key, so a reply without status falls into the
            // error branch with status "".
            String Status = objBody.optString(ResponStatus);
            String Msg = objBody.optString(Respon_Msg);
            // Example: status "1" keeps msg and status with both payloads null; only "0" reaches
            // the data branch.
            if (StringUtils.isEmpty(Status) || !"0".equals(Status)) { //各种错误包括 解密错误等 没有数据操作

                objRespon.setObject(null);//客户端看可取Msg解释给用户
                objRespon.setObjectList(null);
                objRespon.setMsg(Msg);
                objRespon.setStatus(Status);

                return objRespon;
            } else { //正常
                // If data is a JSON array, optString returns its text, e.g. [{"id":1}] becomes the
                // string "[{\"id\":1}]", which is then parsed.
                String ObjBodyOpValue = objBody.optString(Default_OptStr);

                // A missing or empty data field still counts as success, with a null list rather
                // than an empty one.
                if (StringUtils.isEmpty(ObjBodyOpValue)) {
                    objRespon.setStatus(Status);
                    objRespon.setMsg(Msg);
                    objRespon.setObject(null);
                    objRespon.setObjectList(null);
                } else {

                    // The list is parsed with typeOfT, not clarr, so typeOfT must describe a list
                    // of T; clarr is used here only for the log message.
                    List<T> datasList = JsonUtils.fromJson(ObjBodyOpValue,typeOfT);

                    objRespon.setStatus(Status);
                    objRespon.setMsg(Msg);
                    objRespon.setObjectList(datasList);
                    objRespon.setObject(null);

                }

                return objRespon;
            }
        } catch (Exception e) {
            // The same exception is rethrown after logging, so the caller sees the original
            // failure type.
            Logger.e(TAG, "GJson" + clarr.getSimpleName() + " " + e.getMessage());
            e.printStackTrace();
            throw e;
        }
    }


    /**
     * TODO 解析对象
     *
     * @param ObjStr
     * @param <T>
     */
    public <T> BaseResponEntity<T> getResponseOb(final String ObjStr, Class<T> clarr) throws Exception {

        if (StringUtils.isEmpty(ObjStr)) return null;
        if (clarr == null) return null;

        try {
            JSONObject objBody = new JSONObject(ObjStr);//整个Json包含返回码，Msg 业务数据
            BaseResponEntity<T> objRespon = getResponseEntity(clarr);
            String Status = objBody.optString(ResponStatus);
            String Msg = objBody.optString(Respon_Msg);
            if (StringUtils.isEmpty(Status) || !"0".equals(Status)) { //各种错误包括 解密错误等 没有数据操作

                objRespon.setObject(null);//客户端看可取Msg解释给用户
                objRespon.setObjectList(null);
                objRespon.setMsg(Msg);
                objRespon.setStatus(Status);

                return objRespon;
            } else { //正常
                String ObjBodyOpValue = objBody.optString(Default_OptStr);

                if (StringUtils.isEmpty(ObjBodyOpValue)) {
                    objRespon.setStatus(Status);
                    objRespon.setMsg(Msg);
                    objRespon.setObject(null);
                } else {
                    // The single object is parsed with clarr; a JSON object under data arrives
                    // here as its text.
                    T datas = JsonUtils.fromJson(ObjBodyOpValue, clarr);

                    objRespon.setStatus(Status);
                    objRespon.setMsg(Msg);
                    objRespon.setObject(datas);

                }
                // The list slot is cleared on both success paths, so single-object results never
                // carry a list.
                objRespon.setObjectList(null);
                return objRespon;
            }
        } catch (Exception e) {
            Logger.e(TAG, "GJson" + clarr.getSimpleName() + " " + e.getMessage());
            throw e;
        }


    }

}
