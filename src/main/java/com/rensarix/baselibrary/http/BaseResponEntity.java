/*
 * Generic envelope for a parsed server reply: a status string, a message, and either a single
 * payload of type T or a list of T. HttpAnalysis fills at most one of the two payload slots and
 * sets the other to null, so callers pick the slot that matches the parse method they called.
 * Status values are strings, so they are compared with equals against the error-code constants
 * below rather than as numbers.
 */
package com.rensarix.baselibrary.http;

import java.util.List;

/**
 * TODO 网络接口返回数据基础实体类 Json格式 ：
 * {
 * "msg":"",//消息（错误的话，放置错误的消息）
 * "data":"",//Json数据
 * "status":1//0:正常,-1:服务端错误,1:业务逻辑错误,2:其他错误，3：解密错误(后台可以不处理), 4：Token无法识别(客户端再次请求注册) ,5：Token过期，更新Token
 * }
 * TODO
 *  {
 *  "msg":"异常",
 *   "status":3//解密错误
 *  }
 *
 */
public class BaseResponEntity<T> {

    /**
     * Success is the string "0" (HttpAnalysis.STATUS_OK); anything else, including an empty
     * status, is treated as an error by the parsers.
     */
    public final static String errCode_ = "-1"; // -1:服务端错误,
    public final static String errCode_1 = "1";// 1:业务逻辑错误,
    public final static String errCode_2 = "2";//2:其他错误，
    public final static String errCode_3 = "3";//3解密错误(后台可以不处理),
    public final static String errCode_4 = "4";//4：Token无法识别(客户端再次请求注册)
    public final static String errCode_5 = "5";//5：Token过期，更新Token

    private T object;//JSON格式 串  {}
    /**
     * The field name starts with a capital letter, so the constructor and setter assign it without
     * "this."; the parameter name differs only in case.
     */
    private List<T> ObjectList;//JSON格式 串  []

    private String msg;
    /**
     *错误码
     */
    private String status;

    public BaseResponEntity() {

    }

    /**
     * Arguments come status first, then msg, unlike the field order; this constructor can fill
     * both payload slots at once, which the parsers never do.
     */
    public BaseResponEntity(String status, String msg, T object, List<T> objectList) {
        super();
        this.msg = msg;
        this.status = status;
        this.object = object;
        ObjectList = objectList;
    }

    public String getMsg() {
        return msg;
    }

    public T getObject() {
        return object;
    }

    public List<T> getObjectList() {
        return ObjectList;
    }

    public String getStatus() {
        return status;
    }


    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setObject(T object) {
        this.object = object;
    }

    public void setObjectList(List<T> objectList) {
        ObjectList = objectList;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
