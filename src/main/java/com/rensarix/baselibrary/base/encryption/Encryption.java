/*
 * Sends GET, POST, PUT and multipart upload requests through HttpClient, can optionally encrypt
 * what is sent, and unwraps the reply. When encryption is on, the AES key from
 * AESEncryption.getKey goes through RSAEncryption.rsaSign and is sent as encode, while the query
 * string or JSON body is AES-encrypted and sent as param. Each request then gets channelID,
 * clientID and revision from AppContext, plus agentID when it is set. Resultparsing reads the JSON
 * reply and, when status is "0" and needDecode is "1", uses RSAEncryption.rsaUnSign on the
 * returned key and AES-decrypts the content with it.
 */
package com.rensarix.baselibrary.base.encryption;

import com.rensarix.baselibrary.Logger;
import com.rensarix.baselibrary.http.okHttp.FormFile;

import java.net.URLEncoder;
import java.util.Map;

import network.HttpClient;

import app.context.AppContext;
import app.util.JsonUtils;
import app.util.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class Encryption {

    private static final String TAG = "Encryption";

    /**
     * 加密的Get请求
     * @param isencrypt false 表示不加密
     */
    public static String EncryptionGet(String url, String ticket, boolean isencrypt) {
        // An empty URL returns null. Otherwise the result is whatever Resultparsing returns, which
        // is null after a network error or an empty or non-JSON reply.
        if (StringUtils.isEmpty(url)) return null;
        try {
            // The log shows the plain URL with the common parameters joined on; the try only
            // guards this logging.
            Logger.i(TAG, ticket + "(Get):  " + url + (url.contains("?") ? ("&channelID=" + AppContext.getInstance().channelId + "&clientID=" + AppContext.getInstance().clientId + "&revision=" + AppContext.getInstance().revision)
                    : ("?channelID=" + AppContext.getInstance().channelId + "&clientID=" + AppContext.getInstance().clientId + "&revision=" + AppContext.getInstance().revision)) + "\n ");
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (isencrypt) {
            try {
                // Only the text after the first '?' is encrypted, so a URL without a query gets
                // just the common parameters. Both values are URL-encoded twice, so a '+' in the
                // Base64 text becomes %2B and then %252B. If any step throws, url keeps its
                // original form.
                int pos = url.indexOf("?");
                if (pos >= 0) {
                    String param0 = AESEncryption.AESencrypt(url.substring(pos + 1, url.length()), null);
                    String param = "encode=" + URLEncoder.encode(URLEncoder.encode(RSAEncryption.rsaSign(AESEncryption.getKey()), "UTF-8"), "UTF-8") + "&param=" + URLEncoder.encode(URLEncoder.encode(param0, "UTF-8"), "UTF-8");
                    url = url.substring(0, pos) + "?" + param;
                }
            } catch (Exception e) {
            }
        }


        // The common parameters are appended after encryption, so they are not inside param; the
        // '?' check picks '&' or '?' as the joiner.
        if (url.contains("?")) {
            url = url + "&channelID=" + AppContext.getInstance().channelId + "&clientID=" + AppContext.getInstance().clientId + "&revision=" + AppContext.getInstance().revision;
        } else {
            url = url + "?channelID=" + AppContext.getInstance().channelId + "&clientID=" + AppContext.getInstance().clientId + "&revision=" + AppContext.getInstance().revision;
        }


        // A query always exists after the block above, so joining agentID with '&' is valid here.
        if (!StringUtils.isEmpty(AppContext.getInstance().agentId)) {

            url = url + "&agentID=" + AppContext.getInstance().agentId;
        }

        String response = null;
        try {

            // Any exception from HttpClient is logged with the ticket and turns into a null
            // result.
            response = HttpClient.getInstance().get(url);

        } catch (Exception e) {
            Logger.e(TAG, ticket + "(Get) : " + e.getMessage());
            return null;
        }
        return Resultparsing(response, ticket);
    }



    /**
     * Follows the same flow as EncryptionGet, except that encryption applies to the JSON body and
     * the URL's query is left as it is.
     */
    public static String EncryptionPost(String url, String json, String ticket, boolean isencrypt) {
        if (StringUtils.isEmpty(url)) return null;
        Logger.i(TAG, ticket + "(post):  " + url + "\n" + json + "\n ");
        if (isencrypt) {
            try {
                // An empty body skips encryption and is posted unchanged. If rsaSign or AESencrypt
                // throws, json keeps its plain value, because it is reassigned only after both
                // calls succeed.
                if (!StringUtils.isEmpty(json)) {
                    ReqEncryption reqEncryption = new ReqEncryption();
                    reqEncryption.setEncode(RSAEncryption.rsaSign(AESEncryption.getKey()));
                    reqEncryption.setParam(AESEncryption.AESencrypt(json, null));

                    json = JsonUtils.toJson(reqEncryption);
                }

            } catch (Exception e) {
            }

        }
        if (url.contains("?")) {
            url = url + "&channelID=" + AppContext.getInstance().channelId + "&clientID=" + AppContext.getInstance().clientId + "&revision=" + AppContext.getInstance().revision;
        } else {
            url = url + "?channelID=" + AppContext.getInstance().channelId + "&clientID=" + AppContext.getInstance().clientId + "&revision=" + AppContext.getInstance().revision;
        }
        if (!StringUtils.isEmpty(AppContext.getInstance().agentId)) {
            url = url + "&agentID=" + AppContext.getInstance().agentId;
        }
        String response = null;
        try {

            response = HttpClient.getInstance().post(url, json);

        } catch (Exception e) {
            Logger.e(TAG, ticket + "(Post) : " + e.getMessage());
            return null;
        }

        return Resultparsing(response, ticket);

    }


    /**
     * Matches EncryptionPost, except that the first log line is written only when encryption is
     * on, and a second log line before sending shows the final URL and body.
     */
    public static String EncryptionPut(String url, String json, String ticket, boolean isencrypt) {
        if (StringUtils.isEmpty(url)) return null;
        if (isencrypt) {
            Logger.i(TAG, ticket + "(Put):  " + url + "\n" + json + "\n ");
            try {
                if (!StringUtils.isEmpty(json)) {
                    ReqEncryption reqEncryption = new ReqEncryption();
                    reqEncryption.setEncode(RSAEncryption.rsaSign(AESEncryption.getKey()));
                    reqEncryption.setParam(AESEncryption.AESencrypt(json, null));
                    json = JsonUtils.toJson(reqEncryption);
                }


            } catch (Exception e) {
            }
        }
        if (url.contains("?")) {
            url = url + "&channelID=" + AppContext.getInstance().channelId + "&clientID=" + AppContext.getInstance().clientId + "&revision=" + AppContext.getInstance().revision;
        } else {
            url = url + "?channelID=" + AppContext.getInstance().channelId + "&clientID=" + AppContext.getInstance().clientId + "&revision=" + AppContext.getInstance().revision;
        }
        if (!StringUtils.isEmpty(AppContext.getInstance().agentId)) {
            url = url + "&agentID=" + AppContext.getInstance().agentId;
        }


        String response = null;

        try {
            Logger.i(TAG, ticket + "(Put):  " + url + "\n" + json + "\n ");
            response = HttpClient.getInstance().put(url, json);

        } catch (Exception e) {
            Logger.e(TAG, ticket + "(Put) : " + e.getMessage());
            return null;
        }

        return Resultparsing(response, ticket);

    }



    /**
     * Encrypts the query string as EncryptionGet does; the text fields and formFile go to
     * HttpClient.uploadFile unchanged.
     */
    public static String EncryptionuploadFile(String url, String ticket, Map<String, String> text, FormFile formFile, boolean isencrypt) {
        if (StringUtils.isEmpty(url)) return null;
        Logger.i(TAG, ticket + ":   " + url + "\n ");

        if (isencrypt) {
            try {
                int pos = url.indexOf("?");
                if (pos >= 0) {

                    String param0 = AESEncryption.AESencrypt(url.substring(pos + 1, url.length()), null);
                    // The common block below appends channelID and clientID again, so both appear
                    // twice in an encrypted upload URL.
                    String param = "encode=" + URLEncoder.encode(URLEncoder.encode(RSAEncryption.rsaSign(AESEncryption.getKey()), "UTF-8"), "UTF-8") + "&param=" + URLEncoder.encode(URLEncoder.encode(param0, "UTF-8"), "UTF-8") + "&channelID=" + AppContext.getInstance().channelId + "&clientID=" + AppContext.getInstance().clientId;
                    url = url.substring(0, pos) + "?" + param;
                }

            } catch (Exception e) {
            }
        }
        if (url.contains("?")) {
            url = url + "&channelID=" + AppContext.getInstance().channelId + "&clientID=" + AppContext.getInstance().clientId + "&revision=" + AppContext.getInstance().revision;
        } else {
            url = url + "?channelID=" + AppContext.getInstance().channelId + "&clientID=" + AppContext.getInstance().clientId + "&revision=" + AppContext.getInstance().revision;
        }
        if (!StringUtils.isEmpty(AppContext.getInstance().agentId)) {
            url = url + "&agentID=" + AppContext.getInstance().agentId;
        }
        String response = null;
        try {
            Logger.i(TAG, ticket + ":   " + url + "\n ");
            response = HttpClient.getInstance().uploadFile(url, text, formFile);


        } catch (Exception e) {
            Logger.e(TAG, ticket + "(Upload) : " + e.getMessage());
            return null;
        }

        return Resultparsing(response, ticket);

    }

    /**
     * Returns null for an empty or unparsable reply, and returns the raw reply when status is not
     * "0" or needDecode is not "1". An encoded reply must carry data as a JSON object string with
     * non-empty key and content fields.
     */
    private static String Resultparsing(String result, String ticket) {
        Logger.i(TAG, ticket + " :\n " + result + "\n");
        if (StringUtils.isEmpty(result)) return null;
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(result);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (jsonObject == null) return null;

        try {
            String status = jsonObject.optString("status");
            // optString returns "" for a missing field, so a reply without status takes the else
            // branch and is returned unchanged.
            if (status != null && "0".equals(status) && "1".equals(jsonObject.optString("needDecode"))) {
                String JsonResult = jsonObject.optString("data");
                // new JSONObject throws when data is not a JSON object, and the catch below turns
                // that into null.
                JSONObject jsonData = new JSONObject(JsonResult);
                String key = jsonData.optString("key");
                String content = jsonData.optString("content");
                // An empty key or content falls through to the final return null.
                if (!StringUtils.isEmpty(key) && !StringUtils.isEmpty(content)) {
                    key = RSAEncryption.rsaUnSign(key);
                    String ret = AESEncryption.AESdecrypt(content, key);
                    Logger.i(TAG, ticket + ":   " + ret + "\n ");
                    return ret;
                }
            } else {
                return result;
            }
        } catch (Exception e) {

            Logger.e(TAG, ticket + " : " + e.getMessage());
            return null;
        }
        return null;
    }

}
