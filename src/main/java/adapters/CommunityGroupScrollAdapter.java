/*
 * Builds the rows that a LimitScrollerView scrolls through, one row per group-buy entry. Each row
 * shows an avatar, a nickname, a progress bar, a buy button priced from the entry's current stage,
 * and a countdown to the group's end time. The caller supplies the list with setGroups and the
 * click callback with setOnGroupClickListener; the scroller then pulls rows through getCount and
 * getView. Every row's countdown runs on one CountDownTimerManager, created on first need and
 * capped at groupCount timers, and cancelTimer stops all of them.
 */
package adapters;

import android.app.Activity;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.rensarix.baselibrary.Logger;
import com.sollario.mall.R;
import com.sollario.mall.base.utils.CountDownTimerManager;
import com.sollario.mall.base.utils.CustomCountDownTimer;
import com.sollario.mall.base.utils.DateUtils;
import com.sollario.mall.base.utils.PriceFormatter;
import com.sollario.mall.base.widget.LimitScrollerView;
import com.sollario.mall.base.widget.SelectableRoundedImageView;
import com.sollario.mall.colleague.model.Community.CommunityActiveStage;
import com.sollario.mall.colleague.view.ProgressView.SelfProgressView;
import com.sollario.mall.goodbusiness.model.entity.Community.ColleagueGroupList;

import java.util.List;

import app.location.service.DensityUtils;
import app.image.ImageHelper;
import app.util.StringUtils;

public class CommunityGroupScrollAdapter implements LimitScrollerView.DataAdapter {
    private List<ColleagueGroupList> groups;
    private Activity activity;
    /**
     * Stays null until getView meets a group whose end time is still ahead; after that, every
     * later row adds its timer to this same manager.
     */
    private CountDownTimerManager countDownTimer;
    /**
     * Passed to setMaxTimers as the most countdown timers the manager may hold.
     */
    private int groupCount;
    public interface OnGroupClickListener {
        void onGroupClick(ColleagueGroupList group);
    } // end OnGroupClickListener
    /**
     * May stay null, in which case button clicks do nothing.
     */
    private OnGroupClickListener listener;

    public CommunityGroupScrollAdapter(Activity activity, int groupCount) {
        this.activity = activity;
        this.groupCount = groupCount; // 倒计时项的最大个数
    } // end CommunityGroupScrollAdapter

    @Override
    public int getCount() {
        // Zero when setGroups was never called or was given null.
        return groups == null ? 0 : groups.size();
    } // end getCount

    @Override
    public View getView(int index) {
        /*
        @NOTE:
        1、未判断是否全部结束
         */
        View itemView = LayoutInflater.from(activity).inflate(R.layout.view_community_group_scroll_item, null,
                false);
        // Assumes setGroups has supplied a non-null list. A null entry still yields the inflated
        // row, tagged with null and left unbound.
        final ColleagueGroupList group = groups.get(index);
        // The tag lets the entry be read back from the row view.
        itemView.setTag(group);
        Logger.i("CommunityGroupLimitScrollAdapter", "getView  : " + index);
        if (group != null) {
            // 头像
            final SelectableRoundedImageView headImg = (SelectableRoundedImageView) itemView.findViewById(R.id.colleague_change_group_user_photo);
            if (headImg != null) {
                if (!StringUtils.isEmpty(group.getHeadIcon())) {
                    // An empty icon URL falls through to the same default_1x1 drawable that serves
                    // as the placeholder here.
                    ImageHelper.getImageLoader().displaySquare(headImg, group.getHeadIcon(), R.drawable.default_1x1);
                } else {
                    ImageHelper.getImageLoader().displayResource(headImg, R.drawable.default_1x1);
                }
            } // end if

            // 昵称
            final TextView nicknameTV = (TextView)itemView.findViewById(R.id.colleague_change_group_nick_name);
            if (nicknameTV != null) {
                if (!StringUtils.isEmpty(group.getNickname())) {
                    nicknameTV.setText(group.getNickname());
                } else {
                    nicknameTV.setText("");
                }
            } // end if

            // 倒计时
            final TextView countDownTV = (TextView)itemView.findViewById(R.id.colleague_my_group_list_countdown4);

            // 去拼团
            final TextView buyBtn = (TextView)itemView.findViewById(R.id.searchList_promotion_button);

            // 根据stage找价格
            int price = 0;
            // Picks the product price of the stage entry matching the group's current stage, and
            // the last match wins. For example, stage 2 with stages [1→990, 2→890] gives 890. With
            // no match, or an empty list, the price stays 0.
            if (group.getActiveStageInfo() != null && group.getActiveStageInfo().size() > 0) {
                for (CommunityActiveStage stage : group.getActiveStageInfo()) {
                    if (group.getStage() == stage.getStage()) {
                        price = stage.getProductPrice();
                    }
                }
            } // end if

            // 进度条
            SelfProgressView progressView = (SelfProgressView) itemView.findViewById(R.id.colleague_my_group_list_progressbar);
            // The progress bar gets the full stage list and the current member count, whether or
            // not a price was found.
            progressView.setStages(group.getActiveStageInfo(), group.getCurrentCount());

            // A zero price means no stage matched, so the button shows plain text and stays
            // disabled.
            if (price > 0) {
                SpannableString priceSpan = PriceFormatter.getInstance().getPrice(price, 9, 14);
                SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
                SpannableString buySpan = new SpannableString(" 去拼团");
                // Covers all four characters of " 去拼团" (the leading space included) at 14dp,
                // because the true flag makes the size device-independent.
                buySpan.setSpan(new AbsoluteSizeSpan(14, true), 0, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableStringBuilder.append(priceSpan);
                spannableStringBuilder.append(buySpan);
                buyBtn.setText(spannableStringBuilder);
                buyBtn.setEnabled(true);
            } else {
                buyBtn.setText("去拼团");
                buyBtn.setEnabled(false);
            }

            View textContainer = itemView.findViewById(R.id.container_middle);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) textContainer.getLayoutParams();
            // The 15dp left margin and 35dp right margin are turned into pixels for the current
            // screen density before being applied.
            params.setMargins((int) DensityUtils.dpToPx(activity, 15.0F),0,(int) DensityUtils.dpToPx(activity, 35.0F),0);
            textContainer.setLayoutParams(params);

            // 启动定时器
            if (countDownTV != null) {
                // Remaining seconds are the end time minus the server clock. For example, end 1000
                // and server 940 leave 60, so a timer starts. Zero or less shows the ended text
                // and disables the button at once.
                if ((group.getGroupEndTime() - DateUtils.getInstance().getServerTimeSeconds()) > 0) {
                    if (countDownTimer == null) {
                        countDownTimer = new CountDownTimerManager();
                        countDownTimer.setMaxTimers(groupCount);
                    }
                    CustomCountDownTimer.CountDownListener countDownListener = new CustomCountDownTimer.CountDownListener() {
                        @Override
                        public void onFinish() {
                            // The finishing check keeps timer callbacks that arrive after the
                            // activity starts closing from touching its views.
                            if (!activity.isFinishing()) {
                                buyBtn.setEnabled(false);
                                countDownTV.setText("拼团已结束");
                            }
                        }

                        @Override
                        public void onTextUpdate(String tv) {
                            if (!activity.isFinishing()) {
                                countDownTV.setText(tv);
                            }
                        }
                    };
                    // Each getView call for a live group starts one more timer on the shared
                    // manager, counting down to the group end time with the default interval and
                    // format type 5.
                    countDownTimer.createTimerDefaultInterval(group.getGroupEndTime(), countDownListener).setFormatType(5).start();
                } else {
                    buyBtn.setEnabled(false);
                    countDownTV.setText("拼团已结束");
                }
            } // end if
            // The listener receives the group captured when this row was built, so a tap always
            // refers to the row's own entry.
            if (buyBtn != null) {
                buyBtn.setOnClickListener(new View.OnClickListener() {

                    @Override
                    @Instrumented
                    public void onClick(View view) {
                        VdsAgent.onClick(this, view);
                        if (listener != null) {
                            listener.onGroupClick(group);
                        } // end if
                    } // end onClick
                });
                // end onclick
            } // end if
        } // end if
        return itemView;
    } // end getView

    /**
     * Does nothing if no live group was ever bound, since the manager is then never created.
     */
    public void cancelTimer() {
        if (countDownTimer != null) {
            countDownTimer.cancelAll();
        } // end if
    } // end cancelTimer

    /**
     * Only stores the reference; rows already built keep their old data until the scroller asks
     * for new ones.
     */
    public void setGroups(List<ColleagueGroupList> groups) {
        this.groups = groups;
    } // end setGroups

    public void setOnGroupClickListener(OnGroupClickListener listener) {
        this.listener = listener;
    } // end setOnGroupClickListener
} // end class CommunityGroupScrollAdapter
