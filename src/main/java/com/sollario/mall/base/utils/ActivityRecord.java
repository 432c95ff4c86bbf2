/*
 * Keeps a process-wide list of activity simple class names ordered by recency, most recent at
 * index 0, with each name held at most once. pushTop and removeFromStack update the list directly
 * from an Activity. The Handler applies the same push or remove when given a message whose what is
 * 1 or 2 and whose obj is the name. The list is static and created on first use, so all instances
 * share it.
 */
package com.sollario.mall.base.utils;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.rensarix.baselibrary.Logger;

import java.util.ArrayList;
import java.util.List;

import app.util.StringUtils;

/**
 * <p>
 * 描述：记录 Activity 的堆栈顺序
 */

public class ActivityRecord {

    private static ActivityRecord instance;

    /**
     * Stays null until the first push, remove or handled message, so getStack can return null
     * before then.
     */
    private static List<String> activityStack;
    private final int actionPush = 1;
    private final int actionRemove = 2;

    /**
     * Created lazily with no locking.
     */
    public static ActivityRecord getInstance() {
        if (instance == null) instance = new ActivityRecord();
        return instance;
    }
    public void pushTop(Activity activity) {
        if (activity == null) return;
        try {
            // Keyed by simple name, so two activity classes with the same simple name in different
            // packages share one entry.
            String activityName = activity.getClass().getSimpleName();
            if (StringUtils.isEmpty(activityName))
                return;
            if (activityStack == null) {
                activityStack = new ArrayList<>();
            }
            // Removing and reinserting at 0 moves an existing name to the front instead of
            // duplicating it.
            if (activityStack.contains(activityName)) { // 堆栈中存在 先移除掉并且压入堆栈头部
                activityStack.remove(activityName);
                activityStack.add(0, activityName);
            } else {
                activityStack.add(0, activityName);
            }
        } catch (Exception e) {
            Logger.e("MyActivityRecord", "PushTopStack  : " + e.getMessage());
        }
    }

    public List<String> getStack() {
        // Returns the live list, not a copy, so callers see later changes and can modify it.
        return activityStack;
    }
    public void removeFromStack(Activity activity) {
        if (activity == null) return;
        try {
            String activityName = activity.getClass().getSimpleName();
            if (StringUtils.isEmpty(activityName))
                return;
            if (activityStack == null) {
                activityStack = new ArrayList<>();
            }
            activityStack.remove(activityName);
        } catch (Exception e) {
            Logger.e("MyActivityRecord", "removeFrompStack  : " + e.getMessage());
        }
    }

    /**
     * 更新消息队列
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The Handler is built with no Looper argument, so it is bound to the Looper of the
            // thread that creates the ActivityRecord.
            try {
                if (msg.obj == null)
                    return;
                if (activityStack == null) {
                    activityStack = new ArrayList<String>();
                }
                String catagory = (String) msg.obj;
                if (StringUtils.isEmpty(catagory))
                    return;
                // 执行操作
                synchronized (activityStack) {
                    // A what of 1 pushes the name or moves it to the front, 2 removes it, and
                    // other values are ignored; the lock is held only around this switch.
                    switch (msg.what) {
                        case actionPush:
                            if (activityStack.contains(catagory)) { // 堆栈中存在
                                // 先移除掉并且压入堆栈头部
                                activityStack.remove(catagory);
                                activityStack.add(0, catagory);
                            } else {
                                // 压入堆栈顶部
                                activityStack.add(0, catagory);
                            }
                            break;
                        case actionRemove:
                            // Removing a name that is not present leaves the list unchanged.
                            activityStack.remove(catagory);
                            break;
                        default:
                            break;
                    }
                }
            } catch (Exception e) {
                Logger.e("MyActivityRecord", "handleMessage  : " + e.getMessage());
            }
        };
    };
}
