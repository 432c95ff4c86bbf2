/*
 * Keeps search keywords in the Mall_Common SharedPreferences as one pipe-separated string under
 * search_history, newest first. saveKeyword prepends new keywords and caps the list at ten, and
 * getHistory splits the string into a list. saveHistory, clearHistory and removeHistoryAt rewrite
 * the string. Keywords must not contain | because it is the separator.
 */
package app.goods.popup;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 搜索历史记录工具类
 */
public class SearchHistory {
    public static void saveKeyword(Context context, String key) {
        //dadadadas|dadadada|dada|adadad|dadad
        context = context.getApplicationContext();
        SharedPreferences sharedPreferences = context.getSharedPreferences("Mall_Common", Context.MODE_PRIVATE);
        String str = sharedPreferences.getString("search_history", "");
        // The first keyword is stored as the whole string, with no separator.
        if (TextUtils.isEmpty(str)) {
            sharedPreferences.edit().putString("search_history", key).apply();
        } else {
            StringBuilder sb = new StringBuilder();
            if (str.contains("|")) {
                String[] arr = str.split("\\|");
                // A keyword that is already present stays where it is and is not moved to the
                // front.
                if (!Arrays.asList(arr).contains(key)) {
                    sb.append(key);
                    // Keeps at most nine old entries so the total stays at ten. For example, ten
                    // stored entries plus a new one drops the last, oldest entry.
                    int len = arr.length < 10 ? arr.length : 9;
                    for (int i = 0; i < len; i++) {
                        sb.append("|" + arr[i]);
                    }
                    String content = sb.toString();
                    sharedPreferences.edit().putString("search_history", content).apply();
                }
            } else {
                if (!str.equals(key)) {
                    sb.append(key + "|" + str);
                    String content = sb.toString();
                    sharedPreferences.edit().putString("search_history", content).apply();
                }
            }
        }
    }

    public static List<String> getHistory(Context context) {
        context = context.getApplicationContext();
        SharedPreferences sharedPreferences = context.getSharedPreferences("Mall_Common", Context.MODE_PRIVATE);
        String str = sharedPreferences.getString("search_history", "");
        List<String> list = new ArrayList<>();
        // Returns a new mutable list each time, empty when nothing is stored, so callers may edit
        // it and pass it to saveHistory.
        if (TextUtils.isEmpty(str)) {
            return list;
        }
        if (str.contains("|")) {
            String[] arr = str.split("\\|");
            list = new ArrayList<>(Arrays.asList(arr));
        } else {
            list.add(str);
        }
        return list;
    }

    public static void saveHistory(Context context, List<String> arr) {
        StringBuilder sb = new StringBuilder();
        // Joins with | and no trailing separator. An empty list writes an empty string, which
        // getHistory reads as no history.
        for (int i = 0; i < arr.size(); i++) {
            if (i == 0) {
                sb.append(arr.get(i));
            } else {
                sb.append("|" + arr.get(i));
            }
        }
        String content = sb.toString();
        context.getApplicationContext().getSharedPreferences("Mall_Common", Context.MODE_PRIVATE).edit().putString("search_history", content).apply();
    }

    public static void clearHistory(Context context) {
        context.getApplicationContext().getSharedPreferences("Mall_Common", Context.MODE_PRIVATE).edit().putString("search_history", "").apply();
    }

    public static void removeHistoryAt(Context context, int index) {
        SharedPreferences sharedPreferences = context.getApplicationContext().getSharedPreferences("Mall_Common", Context.MODE_PRIVATE);
        String str = sharedPreferences.getString("search_history", "");
        boolean b = TextUtils.isEmpty(str);
        List<String> arr = new ArrayList<>();
        // With a single stored entry the list stays empty, so any index clears the history.
        // Otherwise the index must be within the split list, or ArrayList.remove throws.
        if (str.contains("|")) {
            String[] array = str.split("\\|");
            arr = new ArrayList<>(Arrays.asList(array));
            arr.remove(index);
        }
        saveHistory(context, arr);
    }
}
