/*
 * Builds LimitScrollerView rows for group-buy entries, each showing an avatar, a nickname, how
 * many more people are needed, and a "剩余"-prefixed countdown to the expiry time. The caller sets
 * the list with setItems and the callback with setOnGroupClickListener, and the scroller pulls
 * rows through getCount and getView. All countdowns share one CountDownTimerManager, created
 * lazily and capped at groupCount timers, which cancelTimer stops.
 */
package adapters;

import android.app.Activity;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.rensarix.baselibrary.Logger;
import com.sollario.mall.R;
import com.sollario.mall.base.utils.CountDownTimerManager;
import com.sollario.mall.base.utils.CustomCountDownTimer;
import com.sollario.mall.base.utils.DateUtils;
import com.sollario.mall.base.widget.LimitScrollerView;
import com.sollario.mall.base.widget.SelectableRoundedImageView;
import com.sollario.mall.goodbusiness.model.entity.UUGroupItem;

import java.util.List;

import app.image.ImageHelper;
import app.util.StringUtils;

public class UUGroupScrollAdapter implements LimitScrollerView.DataAdapter {

    public interface OnUUGroupClickListener {
        void onGroupClick(UUGroupItem group);
    }

    private List<UUGroupItem> items;
    private Activity activity;
    /**
     * Created the first time a row with time left is bound, and then shared by every later row.
     */
    private CountDownTimerManager countDownTimer;
    /**
     * Used as the maximum number of timers the manager may hold.
     */
    private int groupCount;
    private OnUUGroupClickListener listener;

    public void setItems(List<UUGroupItem> items) {
        this.items = items;
    }

    public UUGroupScrollAdapter(Activity activity, int groupCount) {
        this.activity = activity;
        this.groupCount = groupCount;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public View getView(int index) {
        /*
        @NOTE:
        1、未判断是否全部结束
         */
        View view = LayoutInflater.from(activity).inflate(R.layout.view_uu_group_scroll_item, null,
                false);
        // Assumes setItems has supplied a non-null list. A null entry returns the inflated row
        // unbound.
        final UUGroupItem item = items.get(index);
        view.setTag(item);
        Logger.i("UUGroupLimitScrollAdapter", "getView  : " + index);
        if (item != null) {
            // 头像
            final SelectableRoundedImageView headImg = (SelectableRoundedImageView) view.findViewById(R.id.colleague_change_group_user_photo);
            if (headImg != null) {
                if (!StringUtils.isEmpty(item.getHeadIcon())) {
                    ImageHelper.getImageLoader().displaySquare(headImg, item.getHeadIcon(), R.drawable.default_1x1);
                } else {
                    ImageHelper.getImageLoader().displayResource(headImg, R.drawable.default_1x1);
                }
            } // end if

            // 昵称
            final TextView nicknameTV = (TextView) view.findViewById(R.id.colleague_change_group_nick_name);
            if (nicknameTV != null) {
                if (!StringUtils.isEmpty(item.getNickname())) {
                    nicknameTV.setText(item.getNickname());
                } else {
                    nicknameTV.setText("");
                }
            } // end if

            //差几人拼成
            final TextView tvNeedNum = (TextView) view.findViewById(R.id.tv_need_num);
            if (tvNeedNum != null) {
                // For 3 the text is "还差3人拼成", and the span runs from 2 to "3人".length()+2 = 4,
                // colouring "3人". For 12 the span runs from 2 to 5.
                if (item.getNeedNum() > 0) {
                    String strNeedNum = item.getNeedNum() + "人";
                    String strChaNeedNum = "还差" + strNeedNum + "拼成";
                    SpannableString spNeedNumAble = new SpannableString(strChaNeedNum);
                    ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(
                            activity.getResources().getColor(R.color.uu_component_create_name));
                    spNeedNumAble.setSpan(foregroundColorSpan, 2, strNeedNum.length() + 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    tvNeedNum.setText(spNeedNumAble);
                } else {
                    // Zero or fewer needed hides the text but keeps its space in the layout, and
                    // the same visibility change is passed to VdsAgent.
                    tvNeedNum.setVisibility(View.INVISIBLE);
                    VdsAgent.onSetViewVisibility(tvNeedNum, View.INVISIBLE);
                }
            }
            // 去拼团
            final TextView buyBtn = (TextView) view.findViewById(R.id.searchList_promotion_button);

            // 倒计时
            final TextView countDownTV = (TextView) view.findViewById(R.id.colleague_my_group_list_countdown4);
            // The button is reset to enabled first, so only the countdown branch below can disable
            // it.
            buyBtn.setEnabled(true);
            // 启动定时器
            if (countDownTV != null) {
                // The remaining time is the expiry time minus server seconds. For example, 500 −
                // 470 = 30 starts a timer, while 0 or less marks the group ended right away.
                if ((item.getGroupExpireTime() - DateUtils.getInstance().getServerTimeSeconds()) > 0) {
                    if (countDownTimer == null) {
                        countDownTimer = new CountDownTimerManager();
                        countDownTimer.setMaxTimers(groupCount);
                    }
                    CustomCountDownTimer.CountDownListener countDownListener = new CustomCountDownTimer.CountDownListener() {
                        @Override
                        public void onFinish() {
                            // Skips view updates once the activity is finishing, because the timer
                            // can outlive it.
                            if (!activity.isFinishing()) {
                                buyBtn.setEnabled(false);
                                countDownTV.setText("拼团已结束");
                            }
                        }

                        @Override
                        public void onTextUpdate(String tv) {
                            if (!activity.isFinishing()) {
                                // Prefixes each countdown text with "剩余 ".
                                countDownTV.setText("剩余 " + tv);
                            }
                        }
                    };

                    // Every bound live row adds one timer, using format type 5, the default
                    // interval, and the item's expiry time.
                    countDownTimer.createTimerDefaultInterval(item.getGroupExpireTime(), countDownListener)
                            .setFormatType(5).start();
                } else {
                    buyBtn.setEnabled(false);
                    countDownTV.setText("拼团已结束");
                }
            }

            // The tap passes on the item captured for this row.
            buyBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    if (listener != null) {
                        listener.onGroupClick(item);
                    }
                }
            });
        }

        return view;
    }

    /**
     * Does nothing when no timer was ever started.
     */
    public void cancelTimer() {
        if (countDownTimer != null) {
            countDownTimer.cancelAll();
        } // end if
    } // end cancelTimer

    public void setOnGroupClickListener(OnUUGroupClickListener listener) {
        this.listener = listener;
    } // end setOnGroupClickListener
} // end class UUGroupScrollAdapter
