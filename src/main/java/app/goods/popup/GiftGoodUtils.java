/*
 * Works out from ActivityRecord's recorded activity names whether the current screen was reached
 * through a fixed gift route. Each method reads the first three or four stack entries and skips
 * empty names and the caller's own simple class name. It puts each name in front of the ones
 * before it, separated by "/", and compares the path after every step, stopping at the first
 * match. Any exception, including a null activity or stack access failure, is logged and gives
 * false.
 */
package app.goods.popup;

import android.app.Activity;

import com.rensarix.baselibrary.Logger;
import com.sollario.mall.base.utils.ActivityRecord;

import app.util.StringUtils;

import java.util.List;

public class GiftGoodUtils {

    /**
     * Joins up to four recorded activity names, skipping the given activity, into a path
     * and checks whether it matches one of the gift category routes.
     */
    public static boolean isGiftToGoodDetail(Activity activity) {
        boolean toDetail = false;
        String giftValue = "";
        try {
            List<String> stack = ActivityRecord.getInstance().getStack();
            if (stack != null && stack.size() > 0) {
                // The cap counts stack positions, so skipped entries still use up one of the four
                // slots.
                int nums = stack.size() > 4? 4 : stack.size();
                for (int i = 0; i < nums; i++) {
                    if (!StringUtils.isEmpty(stack.get(i))
                            && !activity.getClass().getSimpleName().equals(stack.get(i))) {
                        if(!StringUtils.isEmpty(giftValue)) {
                            giftValue = "/" + giftValue;
                        }
                        // Each new name goes in front. Example: [SecondaryCategoryActivity,
                        // OtherCategoryActivity, GiftIndexActivity] builds
                        // "SecondaryCategoryActivity", then
                        // "OtherCategoryActivity/SecondaryCategoryActivity", then
                        // "GiftIndexActivity/OtherCategoryActivity/SecondaryCategoryActivity", and
                        // the last one matches.
                        giftValue = stack.get(i) + giftValue;
                        Logger.i("GiftGoodUtils","isGiftToGoodDetail setGiftValue  : " + giftValue);
                        // The path is tested after every step, so [OtherCategoryActivity,
                        // GiftIndexActivity, ...] already matches at two names.
                        if ("GiftIndexActivity/OtherCategoryActivity".equals(giftValue) || "GiftIndexActivity/OtherCategoryActivity/SecondaryCategoryActivity".equals(giftValue)
                                || "GiftIndexActivity/OtherCategoryActivity/TopicActivity".equals(giftValue)) {
                            toDetail = true;
                            break;
                        }
                    }
                }
            }
        } catch (Exception e) {
            Logger.e("GiftGoodUtils","isGiftToGoodDetail  : " + e.getMessage());
        }
        return toDetail;
    }

    /**
     * Joins up to three recorded activity names, skipping the given activity, into a path
     * and checks whether it matches the gift category route.
     */
    public static boolean isGiftToSecondCategory(Activity activity) {
        boolean toSecondCategory = false;
        String giftValue = "";
        try {
            List<String> stack = ActivityRecord.getInstance().getStack();
            if (stack != null && stack.size() > 0) {
                // With at most three positions, only the first two non-skipped names decide the
                // match.
                int nums = stack.size() > 3? 3 : stack.size();
                for (int i = 0; i < nums; i++) {
                    if (!StringUtils.isEmpty(stack.get(i))
                            && !activity.getClass().getSimpleName().equals(stack.get(i))) {
                        if(!StringUtils.isEmpty(giftValue)) {
                            giftValue = "/" + giftValue;
                        }
                        giftValue = stack.get(i) + giftValue;
                        Logger.i("GiftGoodUtils","isGiftToSecondCategory setGiftValue  : " + giftValue);
                        // Only an exact two-name path matches; a third name in front makes the
                        // path longer and it no longer equals this string.
                        if ("GiftIndexActivity/OtherCategoryActivity".equals(giftValue)) {
                            toSecondCategory = true;
                            break;
                        }
                    }
                }
            }
        } catch (Exception e) {
            Logger.e("GiftGoodUtils","isGiftToSecondCategory  : " + e.getMessage());
        }
        return toSecondCategory;
    }

    /**
     * Joins up to three recorded activity names, skipping the given activity, into a path
     * and checks whether it matches the gift category route.
     */
    public static boolean isGiftToTopic(Activity activity) {
        boolean toTopic = false;
        String giftValue = "";
        try {
            List<String> stack = ActivityRecord.getInstance().getStack();
            if (stack != null && stack.size() > 0) {
                int nums = stack.size() > 3? 3 : stack.size();
                for (int i = 0; i < nums; i++) {
                    if (!StringUtils.isEmpty(stack.get(i))
                            && !activity.getClass().getSimpleName().equals(stack.get(i))) {
                        if(!StringUtils.isEmpty(giftValue)) {
                            giftValue = "/" + giftValue;
                        }
                        giftValue = stack.get(i) + giftValue;
                        Logger.i("GiftGoodUtils","isGiftToTopic setGiftValue  : " + giftValue);
                        // Tests the same route string as isGiftToSecondCategory, so the two
                        // methods give the same result for the same stack and activity.
                        if ("GiftIndexActivity/OtherCategoryActivity".equals(giftValue)) {
                            toTopic = true;
                            break;
                        }
                    }
                }
            }
        } catch (Exception e) {
            Logger.e("GiftGoodUtils","isGiftToTopic  : " + e.getMessage());
        }
        return toTopic;
    }
}
