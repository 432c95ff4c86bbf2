/*
 * Static wrappers around one shared Gson instance. The three getters return that same object, and
 * every serialize and parse method delegates to it, so configuration changes here affect all
 * callers.
 */
package app.util;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

/**
 * Gson 序列化工具
 */
public class JsonUtils {
    /**
     * Built once with default Gson settings; no custom adapters or naming policy are registered.
     */
    private static final Gson gson = new Gson();

    public static Gson getInstance() {
        return gson;
    }

    public static Gson instance() {
        return gson;
    }

    public static Gson getSerializer() {
        return gson;
    }

    public static String toJson(Object obj) {
        return gson.toJson(obj);
    }

    public static String toJsonString(Object obj) {
        return gson.toJson(obj);
    }

    public static String mapToJson(Map<?, ?> map) {
        return gson.toJson(map);
    }

    /**
     * 字符串类型直接返回原文（服务端 data 为字符串时 optString 已去掉引号）
     */
    @SuppressWarnings("unchecked")
    public static <T> T fromJson(String json, Class<T> clazz) {
        // A String target returns the input untouched instead of handing it to Gson. For example,
        // json abc with String.class yields abc.
        if (clazz == String.class) {
            return (T) json;
        }
        return gson.fromJson(json, clazz);
    }

    public static <T> T fromJson(String json, Type type) {
        return gson.fromJson(json, type);
    }

    public static <T> List<T> fromJsonList(String json, Type listType) {
        return gson.fromJson(json, listType);
    }

    /**
     * 分页数据：pageClass&lt;itemClass&gt;，如 CommonPageData&lt;Goods&gt;
     */
    public static <T> T fromJsonPage(String json, Class<?> pageClass, Class<?> itemClass) {
        // Builds a parameterized type only when itemClass is non-null and pageClass declares
        // exactly one type variable; otherwise it parses as the raw pageClass. For example,
        // CommonPageData with Goods becomes CommonPageData<Goods>, so items parse as Goods rather
        // than as generic maps.
        Type type = itemClass == null || pageClass.getTypeParameters().length != 1 ? pageClass : TypeToken.getParameterized(pageClass, itemClass).getType();
        return gson.fromJson(json, type);
    }
}
