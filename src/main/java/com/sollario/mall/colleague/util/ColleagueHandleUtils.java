/*
 * Builds the status text and the action button for a colleague group-buy, from a
 * ColleagueGroupInfo and its list of price stages. The stage helpers pick entries out of that list
 * by stage value, price or required portion count. getBusStages bundles four such entries for
 * getCommonTxt, which turns them into FontStyleCustom segments, writes the styled text and hands a
 * time value to a CountdownCallback. getBtnWordAndAction gives setShareBtn a label and an action
 * type through a two-key map. setShareBtn fixes that type when it binds the click listener, so a
 * click goes to sharing, a routed restart or an ActionCallback.
 */
package com.sollario.mall.colleague.util;

import android.content.Context;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.rensarix.baselibrary.Logger;
import com.sollario.mall.base.commonAction.ActionObject;
import com.sollario.mall.base.utils.DateUtils;
import com.sollario.mall.base.utils.PriceFormatter;
import com.sollario.mall.colleague.R;
import com.sollario.mall.colleague.model.Community.CommunityActiveStage;
import com.sollario.mall.goodbusiness.model.entity.Community.ColleagueGroupInfo;
import com.sollario.mall.goodbusiness.model.entity.Community.CommunityActiveInfo;

import action.ActionRouter;
import app.ui.FontColorUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 公共方法处理
 */
public class ColleagueHandleUtils implements Serializable {
    public static final String TAG = "ColleagueHandleUtils";
    /**
     * Created lazily by getInstance on first use and shared after that; getCommonTxt reaches
     * getBusStages through it rather than through this.
     */
    private static ColleagueHandleUtils instance;

    public static ColleagueHandleUtils getInstance() {
        if (instance == null) {
            instance = new ColleagueHandleUtils();
        }
        return instance;
    }


    /**
     * Receives the group when a button bound with action type 1 is clicked.
     */
    public interface ShareClickCallback {
        void onShareClicked(ColleagueGroupInfo groupInfo);
    }

    /**
     * Called once at the end of each getCommonTxt run that gets past the stage checks. It receives
     * the group end time, on the same seconds scale as server time, or 0 when the largest stage is
     * reached.
     */
    public interface CountdownCallback {
        void onCountdownTick(long leftTime);
    }


    //按钮action=1 等同于 "去邀请" 按钮
    //按钮action=2 等同于 "重新开团" 按钮
    //按钮action=3 等同于 "拼到****退还****" 按钮
    //需要响应action=3 则传递 ActionCallback 回调
    public final int BtnActionType_1 = 1;
    public final int BtnActionType_2 = 2;
    public final int BtnActionType_3 = 3;


    /**
     * Keys of the map returned by getBtnWordAndAction. The word is a String or a
     * SpannableStringBuilder and is read back as a CharSequence; the action type is a boxed int.
     */
    public static final String Key_Btn_word = "key_btn_word";
    public static final String Key_btn_ActionType = "key_btn_actionType";


    /**
     * Chooses the button label and action type. The comparison stage is the entry with the largest
     * stage value, taken from getLowestStage. The current stage is the entry whose stage equals
     * the group's stage. If either is missing, a plain restart label with type 2 comes back. The
     * result is null only for a null group.
     */
    private Map<String, Object> getBtnWordAndAction(ColleagueGroupInfo colleagueGroupInfo, boolean isUseStagePriceAction) {
        if (colleagueGroupInfo == null) {
            return null;
        }
        Map<String, Object> map = new HashMap<>();
        SpannableStringBuilder sbWord = new SpannableStringBuilder();

        CommunityActiveStage stageInfoLowest = getLowestStage(colleagueGroupInfo);
        //获取当前阶梯
        CommunityActiveStage singleMaxReturnPrice = null;
        if (colleagueGroupInfo.getActiveStageInfo() != null) {
            for (CommunityActiveStage item : colleagueGroupInfo.getActiveStageInfo()) {
                if (item == null) {
                    continue;
                }
                // There is no break, so when stage values repeat the last match wins.
                if (item.getStage() == colleagueGroupInfo.getStage()) {
                    singleMaxReturnPrice = item;
                }
            }
        }
        int actionType = 2;
        if (stageInfoLowest == null || singleMaxReturnPrice == null) {
            String word = "重新开团";
            map.put(Key_Btn_word, word);
            map.put(Key_btn_ActionType, actionType);
            return map;
        }
        // In stage mode the refund is the current stage price minus the comparison stage price.
        // Otherwise it is the group's own max return price. Example: 3000 and 2500 give 500.
        int MaxDifferPrice = 0;
        if (isUseStagePriceAction) {
            int differ = singleMaxReturnPrice.getProductPrice() - stageInfoLowest.getProductPrice();
            MaxDifferPrice = (differ > 0) ? differ : 0;
        } else {
            MaxDifferPrice = colleagueGroupInfo.getMaxReturnPrice();
        }
        // Floors the group's own value at 0 as well; the stage-mode value is already clamped.
        MaxDifferPrice = (MaxDifferPrice > 0) ? MaxDifferPrice : 0;
        SpannableString sb_priceAndSize = PriceFormatter.getInstance().formatPrice(MaxDifferPrice, 10, 15);

        if (isUseStagePriceAction) {
            // Type 3 needs a positive refund and fewer portions than the comparison stage
            // requires. Example: refund 500 with 4 of 10 portions gives 拼到, then price 2500, then
            // 退还, then 500, with each text run at 15dip.
            if (MaxDifferPrice > 0 && colleagueGroupInfo.getCurrentCount() < stageInfoLowest.getProductNum()) {
                actionType = 3;
                SpannableString sb_lowestPrice = PriceFormatter.getInstance().formatPrice(stageInfoLowest.getProductPrice(), 10, 15);

                SpannableString spn_pinDao = new SpannableString("拼到");
                spn_pinDao.setSpan(new AbsoluteSizeSpan(15, true), 0, spn_pinDao.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                sbWord.append(spn_pinDao);
                sbWord.append(sb_lowestPrice);

                SpannableString spn_huan = new SpannableString("退还");
                spn_huan.setSpan(new AbsoluteSizeSpan(15, true), 0, spn_huan.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                sbWord.append(spn_huan);
                sbWord.append(sb_priceAndSize);

            } else {
                // Either there is no refund or the comparison stage's count is already met, so the
                // label falls back to restart and the type stays 2.
                SpannableString spn = new SpannableString("重新开团");
                spn.setSpan(new AbsoluteSizeSpan(15, true), 0, spn.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                sbWord.append(spn);
            }
        } else {
            if (MaxDifferPrice > 0 && colleagueGroupInfo.getCurrentCount() < stageInfoLowest.getProductNum()) {
                actionType = 1;
                // The missing count is named only when 1 to 3 portions remain; otherwise a general
                // invite text is used. The refund is appended in both cases because it is positive
                // here.
                if (colleagueGroupInfo.getDifferMaxStageNum() <= 3 && colleagueGroupInfo.getDifferMaxStageNum() > 0) {
                    String str_differCount = "再邀请" + colleagueGroupInfo.getDifferMaxStageNum() + "人拼团可返还";
                    SpannableString spn = new SpannableString(str_differCount);
                    spn.setSpan(new AbsoluteSizeSpan(15, true), 0, spn.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    sbWord.append(spn);
                    if (MaxDifferPrice > 0)
                        sbWord.append(sb_priceAndSize);
                } else {
                    SpannableString spn = new SpannableString("邀请同事拼团最高返还");
                    spn.setSpan(new AbsoluteSizeSpan(15, true), 0, spn.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    sbWord.append(spn);
                    if (MaxDifferPrice > 0)
                        sbWord.append(sb_priceAndSize);
                }

            } else {
                SpannableString spn = new SpannableString("重新开团");
                spn.setSpan(new AbsoluteSizeSpan(15, true), 0, spn.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                sbWord.append(spn);
            }
        }
        // The styled builder is stored as the word, so the label keeps its size spans when it is
        // set on the TextView.
        map.put(Key_Btn_word, sbWord);
        map.put(Key_btn_ActionType, actionType);
        return map;
    }


    //计算当前最大赚价(单笔总差价)
    public int getMaxReturnPrice(ColleagueGroupInfo groupInfo) {
        // Returns (user's unit price - cheapest stage price) * user's count, floored at 0.
        // Example: price 3000, count 2 and cheapest 2500 give 1000. Without order info, price and
        // count both stay 0.
        if (groupInfo == null) {
            return 0;
        }
        int currentNum = 0;
        int singlePrice = 0;
        try {

            if (groupInfo.getCurrentUserOrderInfo() != null) {
                currentNum = groupInfo.getCurrentUserOrderInfo().getCount();
                singlePrice = groupInfo.getCurrentUserOrderInfo().getPrice();
            }
            //最低阶梯价格
            int priceStageLowLimit = Integer.MAX_VALUE;
            if (groupInfo.getActiveStageInfo() != null && groupInfo.getActiveStageInfo().size() > 0) {
                for (CommunityActiveStage item : groupInfo.getActiveStageInfo()) {
                    if (item == null) {
                        continue;
                    }
                    if (priceStageLowLimit > item.getProductPrice()) {
                        priceStageLowLimit = item.getProductPrice();
                    }
                }
            }
            // When no stage is present there is nothing to return, so the result is 0; a negative
            // result is reported as 0 as well.
            if (priceStageLowLimit == Integer.MAX_VALUE) {
                return 0;
            }
            int differPrice = singlePrice - priceStageLowLimit;
            differPrice = differPrice * currentNum;
            return (differPrice >= 0) ? differPrice : 0;
        } catch (Exception e) {
            // Any exception while reading the group is logged and turns into 0.
            Logger.e(TAG, "getMaxReturnPrice  : " + e.getMessage());
        }
        return 0;
    }


    //获取阶段值最小的阶梯
    public CommunityActiveStage getHighestStage(ColleagueGroupInfo groupInfo) {
        // Keeps the entry with the smallest stage value; on ties the later entry wins because of
        // >=. Null entries are skipped, and null comes back when none are left.
        if (groupInfo == null) {
            return null;
        }
        CommunityActiveStage highest_stage = null;
        try {
            if (groupInfo.getActiveStageInfo() != null && groupInfo.getActiveStageInfo().size() > 0) {
                for (CommunityActiveStage item : groupInfo.getActiveStageInfo()) {
                    if (item == null) {
                        continue;
                    }
                    if (highest_stage == null || highest_stage.getStage() >= item.getStage()) {
                        highest_stage = item;
                    }
                }
            }
        } catch (Exception e) {
            Logger.e(TAG, "getHighestStage  : " + e.getMessage());
        }
        return highest_stage;

    }

    //获取阶段值最大的阶梯
    public CommunityActiveStage getLowestStage(ColleagueGroupInfo groupInfo) {
        // Keeps the entry with the largest stage value; later entries win ties because of <=.
        // getBtnWordAndAction uses it as the stage to compare against.
        if (groupInfo == null) {
            return null;
        }
        CommunityActiveStage lowest_stage = null;
        try {
            if (groupInfo.getActiveStageInfo() != null && groupInfo.getActiveStageInfo().size() > 0) {
                for (CommunityActiveStage item : groupInfo.getActiveStageInfo()) {
                    if (item == null) {
                        continue;
                    }
                    if (lowest_stage == null || lowest_stage.getStage() <= item.getStage()) {
                        lowest_stage = item;
                    }
                }
            }
        } catch (Exception e) {
            Logger.e(TAG, "getLowestStage  : " + e.getMessage());
        }
        return lowest_stage;

    }

    //获取阶段值最大的阶梯
    public CommunityActiveStage getLowestStage(CommunityActiveInfo groupInfo) {
        // Runs the same search as the ColleagueGroupInfo overload, over an activity's stage list.
        if (groupInfo == null) {
            return null;
        }
        CommunityActiveStage lowest_stage = null;
        try {
            if (groupInfo.getActiveStageInfo() != null && groupInfo.getActiveStageInfo().size() > 0) {
                for (CommunityActiveStage item : groupInfo.getActiveStageInfo()) {
                    if (item == null) {
                        continue;
                    }
                    if (lowest_stage == null || lowest_stage.getStage() <= item.getStage()) {
                        lowest_stage = item;
                    }
                }
            }
        } catch (Exception e) {
            Logger.e(TAG, "getLowestStage  : " + e.getMessage());
        }
        return lowest_stage;

    }

    //获取当前阶梯
    public CommunityActiveStage getCurrentOrderStage(ColleagueGroupInfo groupInfo) {
        if (groupInfo == null || groupInfo.getActiveStageInfo() == null) {
            return null;
        }
        // A stage of zero or below means no stage reached yet, so the first list entry is returned
        // as-is, even if it is null; an empty list gives null.
        if (groupInfo.getStage() <= 0) {
            return groupInfo.getActiveStageInfo().isEmpty() ? null : groupInfo.getActiveStageInfo().get(0);
        }
        // Returns the first entry whose stage equals the group's stage, or null if none matches.
        // getBtnWordAndAction keeps the last match instead.
        for (CommunityActiveStage item : groupInfo.getActiveStageInfo()) {
            if (item == null) {
                continue;
            }
            if (item.getStage() == groupInfo.getStage()) {
                return item;
            }
        }
        return null;

    }


    /**
     * 0 最高阶梯
     * 1 最低阶梯
     * 2  当前订单阶梯
     * 3  下一阶梯   可能为空
     */
    public List<CommunityActiveStage> getBusStages(ColleagueGroupInfo groupInfo) {
        // Stays null for a null group. If an exception happens after the list is created, the list
        // built so far, possibly empty, is returned instead of null.
        List<CommunityActiveStage> stageList = null;
        if (groupInfo != null) {
            try {
                stageList = new ArrayList<>();
                CommunityActiveStage stageInfoHighest = null;
                CommunityActiveStage stageInfoLowest = null;
                CommunityActiveStage stageInfoThird = null;
                CommunityActiveStage stageInfo = null;//当前达到的阶梯  可能为空
                if (groupInfo.getActiveStageInfo() != null && groupInfo.getActiveStageInfo().size() > 0) {
                    // A copy of the group's stages is sorted by stage value, so the loop below
                    // sees them in ascending order; null entries go last.
                    List<CommunityActiveStage> sortedStages = new ArrayList<>(groupInfo.getActiveStageInfo());
                    Collections.sort(sortedStages, new Comparator<CommunityActiveStage>() {
                        @Override
                        public int compare(CommunityActiveStage lhs, CommunityActiveStage rhs) {
                            if (lhs == null || rhs == null) {
                                return (lhs == null ? 1 : 0) - (rhs == null ? 1 : 0);
                            }
                            return lhs.getStage() - rhs.getStage();
                        }
                    });
                    //最低  最高  中间
                    int currentNum = groupInfo.getCurrentCount();//当前拼团人数

                    // With stages in ascending order, the lowest slot ends on the smallest stage
                    // value and the highest slot on the largest.
                    for (CommunityActiveStage item : sortedStages) {
                        if (item == null) {
                            continue;
                        }
                        //最小阶梯
                        if (stageInfoLowest == null || stageInfoLowest.getStage() >= item.getStage()) {
                            stageInfoLowest = item;
                        }
                        //最大阶梯
                        if (stageInfoHighest == null || stageInfoHighest.getStage() <= item.getStage()) {
                            stageInfoHighest = item;
                        }
                        // The first non-null stage is taken, then any later stage whose required
                        // count is met replaces it. So this ends on the highest stage reached, or
                        // on the smallest stage when none is reached. Example: stages 1, 2 and 3
                        // needing 3, 5 and 10 portions, with 6 ordered, give stage 2.
                        if (stageInfo == null || item.getProductNum() <= currentNum) {
                            stageInfo = item;
                        }
                    }
                    if (stageInfo != null) {
                        // The next stage is the one whose value is one above the current stage,
                        // searched in the unsorted list. In the example it is stage 3; past the
                        // top it stays null.
                        for (CommunityActiveStage item : groupInfo.getActiveStageInfo()) {
                            if (item == null) {
                                continue;
                            }
                            if (item.getStage() == (stageInfo.getStage() + 1)) {
                                stageInfoThird = item;
                                break;
                            }
                        }
                    }

                }

                // A group with no non-null stages yields null. Otherwise all four slots are
                // filled, and the fourth may be null.
                if (stageInfoHighest != null && stageInfoLowest != null && stageInfo != null) {
                    stageList.add(stageInfoHighest);
                    stageList.add(stageInfoLowest);
                    stageList.add(stageInfo);
                    stageList.add(stageInfoThird);
                } else {
                    return null;
                }
            } catch (Exception e) {
                Logger.e(TAG, "getBusStages  : " + e.getMessage());
            }
        }
        return stageList;

    }

    /**
     * Writes the group's status into content using getBusStages: index 0 is the largest stage, 1
     * the smallest, 2 the reached stage and 3 the next stage. firstPrice and secondPrice are
     * passed to PriceFormatter.formatPrice after the price, in the positions where
     * getBtnWordAndAction passes 10 and 15.
     */
    public void getCommonTxt(final Context mContext, ColleagueGroupInfo colleagueGroupInfo, TextView content, final CountdownCallback callback, int firstPrice, int secondPrice, int operatePrice) {

        if (colleagueGroupInfo == null) {
            return;
        }
        if (content != null) {
            // Cleared first so that an early return leaves no stale text.
            content.setText("");
        }
        //最小阶梯
        CommunityActiveStage stageInfoLowest = null;
        //最大阶梯
        CommunityActiveStage stageInfoHighest = null;
        CommunityActiveStage stageInfoThird = null;
        CommunityActiveStage stageInfoFourth = null;
        List<CommunityActiveStage> stages = ColleagueHandleUtils.getInstance().getBusStages(colleagueGroupInfo);
        if (stages != null && stages.size() > 0) {
            stageInfoHighest = stages.get(0);
            stageInfoLowest = stages.get(1);
            stageInfoThird = stages.get(2);
            if (stages.size() >= 4) {
                stageInfoFourth = stages.get(3);
            }
        }

        // Without these three stages nothing is written and the callback is not called.
        if (stageInfoHighest == null || stageInfoLowest == null || stageInfoThird == null) {
            return;
        }
        //下一阶梯价格
        int stageInfoPrice = 0;
        // The next stage's price, or 0 when there is no next stage.
        stageInfoPrice = (stageInfoFourth == null) ? 0 : stageInfoFourth.getProductPrice();
        stageInfoPrice = (stageInfoPrice <= 0) ? 0 : stageInfoPrice;
        List<FontStyleCustom> fontStyleList = new ArrayList<>();
        long timeSecond = 0;
        String timeLabel;
        // The group counts as formed when its stage is above the smallest stage value or its count
        // reaches the smallest stage's required count.
        if (colleagueGroupInfo.getStage() > stageInfoLowest.getStage() || colleagueGroupInfo.getCurrentCount() >= stageInfoLowest.getProductNum()) {
            // Branch order matters: an exact hit on the smallest stage is checked first, then the
            // largest stage, then an exact hit on the reached stage.
            if (colleagueGroupInfo.getCurrentCount() == stageInfoLowest.getProductNum()) {//已成团   第1阶梯
                SpannableString pj_stage1 = PriceFormatter.getInstance().formatPrice(stageInfoPrice, firstPrice, secondPrice);
                fontStyleList.add(new FontStyleCustom("已成团，争取拼到", 0));
                fontStyleList.add(new FontStyleCustom(pj_stage1, R.color.color_fc3e38));
                timeSecond = colleagueGroupInfo.getGroupEndTime();
                timeLabel = "还剩";
                //已成团，争取拼到¥29，还剩18:05:25
            } else if (colleagueGroupInfo.getCurrentCount() >= stageInfoHighest.getProductNum()) {//已达到最高阶梯
                // The count has reached the largest stage's requirement, so the text shows the
                // count and that stage's price.
                int currentCount = colleagueGroupInfo.getCurrentCount();
                currentCount = (currentCount <= 0) ? 0 : currentCount;
                SpannableString pj_stage2 = PriceFormatter.getInstance().formatPrice(stageInfoHighest.getProductPrice(), firstPrice, secondPrice);
                fontStyleList.add(new FontStyleCustom("已拼到", 0));
                fontStyleList.add(new FontStyleCustom(currentCount + "", R.color.color_fc3e38));
                fontStyleList.add(new FontStyleCustom("份，全团价", 0));
                fontStyleList.add(new FontStyleCustom(pj_stage2, R.color.color_fc3e38));
                // 0 suppresses the time label below and is what the callback receives.
                timeSecond = 0;
                timeLabel = "剩余时间";
                //已拼到5份，全团价¥29

            } else if (colleagueGroupInfo.getCurrentCount() == stageInfoThird.getProductNum()) {//已成团，不够第2阶梯，争取拼到
                // The count exactly matches the reached stage, so the text shows its price and the
                // next stage's price, which is 0 if there is none.
                SpannableString pj_stage1 = PriceFormatter.getInstance().formatPrice(stageInfoThird.getProductPrice(), firstPrice, secondPrice);
                SpannableString pj_stage2 = PriceFormatter.getInstance().formatPrice(stageInfoPrice, firstPrice, secondPrice);
                fontStyleList.add(new FontStyleCustom("已经拼到", 0));
                fontStyleList.add(new FontStyleCustom(pj_stage1, R.color.color_fc3e38));
                fontStyleList.add(new FontStyleCustom("争取拼到", 0));
                fontStyleList.add(new FontStyleCustom(pj_stage2, R.color.color_fc3e38));
                timeSecond = colleagueGroupInfo.getGroupEndTime();
                timeLabel = "还剩";
                // 已经拼到¥29.9，争取拼到¥26.9，还剩18:05:25
            } else {//已成团  展示下一阶梯：还差X份拼到XX（即下一阶梯要求的商品份数-当前订单份数）
                int differCount = 0;
                // Example: stages need 3, 5 and 10 portions with 6 ordered. The reached stage
                // needs 5, so this branch runs and 10 - 6 gives 4 more portions to the next price.
                // Without a next stage the count is 0.
                differCount = (stageInfoFourth != null) ? stageInfoFourth.getProductNum() - colleagueGroupInfo.getCurrentCount() : 0;//差的份数
                differCount = (differCount <= 0) ? 0 : differCount;
                SpannableString pj_stage1 = PriceFormatter.getInstance().formatPrice(stageInfoPrice, firstPrice, secondPrice);
                fontStyleList.add(new FontStyleCustom("还差", 0));
                fontStyleList.add(new FontStyleCustom(differCount + "", R.color.color_fc3e38));
                fontStyleList.add(new FontStyleCustom("份拼到", 0));
                fontStyleList.add(new FontStyleCustom(pj_stage1, R.color.color_fc3e38));
                timeSecond = colleagueGroupInfo.getGroupEndTime();
                timeLabel = "剩余时间";
                //还差3份拼到¥29.9，剩余时间18:05:25
            }


        } else { //未成团：还差X份可成团（即第一阶梯要求的商品份数-当前订单份数）
            int differCount = 0;
            // Example: the smallest stage needs 3 portions with 1 ordered, which gives 2 still
            // missing.
            differCount = stageInfoLowest.getProductNum() - colleagueGroupInfo.getCurrentCount();
            differCount = (differCount <= 0) ? 0 : differCount;
            SpannableString pj_stage = PriceFormatter.getInstance().formatPrice(stageInfoLowest.getProductPrice(), firstPrice, secondPrice);
            fontStyleList.add(new FontStyleCustom("还差", 0));
            fontStyleList.add(new FontStyleCustom(differCount + "", R.color.color_fc3e38));
            fontStyleList.add(new FontStyleCustom("份可成团", 0));
            timeSecond = colleagueGroupInfo.getGroupEndTime();
            timeLabel = "剩余时间";
        }

        // Only the label is appended, and only while the end time is still ahead of server time;
        // the value itself goes to the callback.
        if (timeSecond > 0l && timeSecond > DateUtils.getInstance().getServerTimeSeconds()) {
            fontStyleList.add(new FontStyleCustom("，" + timeLabel, 0));
        }

        // Plain runs carry colorId 0, and counts and prices carry R.color.color_fc3e38.
        SpannableStringBuilder stringBuilder = FontColorUtils.buildStyledText(mContext, fontStyleList);

        if (content != null && stringBuilder != null) {
            content.setText(stringBuilder);
        }

        // The callback fires even when the time label was not added.
        if (callback != null) {
            callback.onCountdownTick(timeSecond);
        }
    }

    /**
     * Uses stage mode off and no ActionCallback, so the button ends with type 1 or 2 only.
     */
    public void setShareBtn(final Context context, final ColleagueGroupInfo groupInfo, final TextView btnMove, final ShareClickCallback listener) {
        setShareBtn(context, groupInfo, btnMove, listener, false, null);
    }

    /**
     * Context, button and group are required; if any of them is null, the button is left
     * untouched.
     */
    public void setShareBtn(final Context context, final ColleagueGroupInfo groupInfo, final TextView btnMove, final ShareClickCallback listener, boolean isUseStagePriceAction, final ActionCallback actionCallback) {
        if (context == null) {
            return;
        }
        if (btnMove == null || groupInfo == null) {
            return;
        }
        int clickActionType = 2;
        // Status 1 means the group is still forming; every other status shows the restart label
        // with type 2.
        if (groupInfo.getGroupStatus() == 1) {    //组团中
            btnMove.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(btnMove, View.VISIBLE);
            if (groupInfo.getIsQuit() == 1) {  //已退团   显示 重新开团
                String strWord = "重新开团";
                btnMove.setText(strWord);
                clickActionType = BtnActionType_2;

            } else {//判断是否需要显示  "重新开团"
                Map<String, Object> stringObjectMap = getBtnWordAndAction(groupInfo, isUseStagePriceAction);
                if (stringObjectMap != null) {
                    CharSequence btn_word = (CharSequence) stringObjectMap.get(Key_Btn_word);
                    // Unboxes the type; both return paths of getBtnWordAndAction put this key.
                    int btn_actionType = (int) stringObjectMap.get(Key_btn_ActionType);
                    if (btn_word == null) {
                        btnMove.setVisibility(View.GONE);
                        VdsAgent.onSetViewVisibility(btnMove, View.GONE);
                        btnMove.setText("");
                    } else {
                        clickActionType = btn_actionType;
                        btnMove.setVisibility(View.VISIBLE);
                        VdsAgent.onSetViewVisibility(btnMove, View.VISIBLE);
                        btnMove.setText(btn_word);
                    }
                } else {
                    btnMove.setVisibility(View.GONE);
                    VdsAgent.onSetViewVisibility(btnMove, View.GONE);
                    btnMove.setText("");
                }

            }


        } else {  //成团  显示  重新开团
            btnMove.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(btnMove, View.VISIBLE);
            String strWord = "重新开团";
            btnMove.setText(strWord);
            clickActionType = BtnActionType_2;
        }
        // The type is captured when the listener is set, so a later change to the group needs
        // another call before the click action updates.
        final int clickActionType_last = clickActionType;
        btnMove.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                if (clickActionType_last == BtnActionType_1) {//分享
                    if (listener != null) {
                        listener.onShareClicked(groupInfo);
                    }
                } else if (clickActionType_last == BtnActionType_2) {//重新开团
                    // A restart routes action code "35" with the activity code as business id. It
                    // does nothing when there is no activity info.
                    if (groupInfo.getActiveInfo() != null) {
                        ActionObject actionObject = new ActionObject();
                        actionObject.setBusinessId(groupInfo.getActiveInfo().getActiveCode());
                        ActionRouter.getInstance().doAction(context, "35", actionObject, TAG);
                    }
                } else if (clickActionType_last == BtnActionType_3) {
                    if (actionCallback != null) {
                        actionCallback.onActionTriggered(groupInfo);
                    }
                }


            }
        });

    }

    /**
     * Receives the group when a button bound with action type 3 is clicked; only the six-argument
     * setShareBtn can supply it.
     */
    public interface ActionCallback {
        void onActionTriggered(ColleagueGroupInfo groupInfo);
    }
}
