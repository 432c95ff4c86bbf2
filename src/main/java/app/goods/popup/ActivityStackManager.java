/*
 * Keeps one app-wide stack of MallBaseActivity pages so they can be finished one at a time, by
 * exact class, or all together. Pages enter through pushActivity, and each finish method removes a
 * page from the stack and calls finish on it. The stack is static and is made on the first push,
 * so before any push the finish methods do nothing.
 */
package app.goods.popup;

import com.rensarix.baselibrary.Logger;
import com.sollario.mall.base.MallBaseActivity;

import java.util.Stack;

/**
 * Activity管理器
 */
public class ActivityStackManager {

    /**
     * Static, so every caller shares it whatever instance they hold; it stays null until the first
     * pushActivity.
     */
    private static Stack<MallBaseActivity> activityStack;

    private static ActivityStackManager instance;

    private ActivityStackManager() {
    }

    public static ActivityStackManager getInstance() {
        if (instance == null) {
            instance = new ActivityStackManager();
        }
        return instance;
    }

    /**
     * 入栈
     *
     * @param activity activity
     */
    public void pushActivity(MallBaseActivity activity) {
        if (activityStack == null) {
            activityStack = new Stack<MallBaseActivity>();
        }
        activityStack.add(activity);
    }

    public void finishActivity(MallBaseActivity activity) {
        if (activity != null) {
            try {
                if (activityStack != null && activityStack.size() > 0) {
                    // finish still runs when the activity was not in the stack, as long as the
                    // stack is not empty.
                    activityStack.remove(activity);
                    activity.finish();
                }
            }catch (Exception e){
                Logger.e("CakeActivityManager","finishActivity  : " + e.getMessage());
            }
        }
    }

    public void finishActivitiesOf(Class<?> cls){
        try {
            if (activityStack != null && activityStack.size() > 0) {
                //倒序遍历，移除元素时不会跳过后面的元素
                for (int i = activityStack.size() - 1; i >= 0; i--) {
                    MallBaseActivity activity = activityStack.get(i);
                    // Exact class match, so an instance of a subclass of cls is left alone.
                    if (activity.getClass().equals(cls)) {
                        finishActivity(activity);
                    }
                }
            }
        }catch (Exception e){
            Logger.e("CakeActivityManager","finishActivity  : " + e.getMessage());
        }
    }

    public void finishAll() {
        if (activityStack != null && activityStack.size() > 0) {
            int size = activityStack.size();
            for (int i = 0; i < size; i++) {
                if (activityStack.get(i) != null) {
                    activityStack.get(i).finish();
                }
            }
            // Clearing after the loop drops every entry, including null ones that were skipped.
            activityStack.clear();
        }
    }

}
