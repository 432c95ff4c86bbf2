/*
 * Binds the rows of a list of joinable group-buy entries: avatar, nickname, how many people are
 * still needed (with the number in red), and a live countdown to the group's expiry measured
 * against server time. On each bind, cancelTimer is called on the row's timer view first. A new
 * countdown is then made by a shared CountDownTimerManager, which is created lazily, and the timer
 * is kept in that view's R.id.timer tag; recycling a row calls cancelTimer again. The join button
 * is enabled only while server time is before the expiry, and tapping it passes the holder's
 * current item to itemCallback.
 */
package com.sollario.mall.goodbusiness.adapter;

import android.content.Context;
import android.os.CountDownTimer;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bytedance.sdk.openadsdk.R;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.sollario.mall.base.utils.CountDownTimerManager;
import com.sollario.mall.base.utils.CustomCountDownTimer;
import com.sollario.mall.base.utils.DateUtils;
import com.sollario.mall.base.widget.SelectableRoundedImageView;
import com.sollario.mall.goodbusiness.model.entity.UUGroupItem;

import app.image.ImageHelper;
import app.util.StringUtils;

public class UUGroupListAdapter extends BaseGroupDialogListAdapter<UUGroupItem, UUGroupListAdapter.GroupItemHolder> {

    /**
     * Assigns context here because onCreateViewHolder inflates with it and onBindViewHolder reads
     * colours through it.
     */
    public UUGroupListAdapter(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public void onBindViewHolder(final GroupItemHolder holder, int position) {
        // Rows whose item or holder is null are skipped entirely, so their views keep whatever an
        // earlier bind left in them.
        final UUGroupItem item = dataList.get(position);
        if (item != null && holder != null) {
            // Kept on the holder so the join button's listener, created once per holder, reports
            // the item bound to this row now rather than the one it was first created with.
            holder.setItem(item);
            // The divider line is hidden only above the first row.
            if (position == 0) {
                holder.lineView.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(holder.lineView, View.GONE);
            } else {
                holder.lineView.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(holder.lineView, View.VISIBLE);
            }
            if (!StringUtils.isEmpty(item.getHeadIcon())) {
                ImageHelper.getImageLoader().displaySquare(holder.iconView, item.getHeadIcon(), R.drawable.img_icon_logo);
            } else {
                ImageHelper.getImageLoader().displayResource(holder.iconView, R.drawable.img_icon_logo);
            }
            if (!StringUtils.isEmpty(item.getNickname())) {
                holder.nicknameView.setText(item.getNickname());
            } else {
                holder.nicknameView.setText("");
            }

            // The span starts at index 2 because the prefix before the count is two characters;
            // for needNum 3 the text is "还差3人" and characters 2 to 3 (the "3") turn red; for 12
            // the red range is 2 to 4.
            if (item.getNeedNum() > 0) {
                String needNumStr = item.getNeedNum() + "";
                String needStr = "还差" + needNumStr + "人";
                SpannableString needSp = new SpannableString(needStr);
                needSp.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.red)), 2, (2 + needNumStr.length()), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                holder.needNumView.setText(needSp);
            } else {
                holder.needNumView.setText("");
            }

            // Runs before any new countdown is attached, on the same view whose R.id.timer tag
            // holds the timer created below, so a recycled row is dealt with before it gets a new
            // timer.
            cancelTimer(holder.timerView);
            // An expiry of 0 or less means the item has no deadline: the timer text is left empty.
            if (item.getGroupExpireTime() > 0) {
                long diff = item.getGroupExpireTime() - DateUtils.getInstance().getServerTimeSeconds();

                // Example: expiry 1000 and server time 940 give diff 60, so a countdown starts;
                // expiry 900 gives -40, and the ended text is shown at once with no timer.
                if (diff > 0) {
                    // Created on the first row that has a live group and then shared by later
                    // binds, with setMaxTimers(10) applied only that one time.
                    if (exposureTracker == null){
                        exposureTracker = new CountDownTimerManager();
                        exposureTracker.setMaxTimers(10);
                    }

                    // The timer receives the absolute expiry time, not diff; diff only decides
                    // whether a timer is made at all.
                    CountDownTimer timer = exposureTracker.createTimerDefaultInterval(item.getGroupExpireTime(),
                            new CustomCountDownTimer.CountDownListener() {
                                @Override
                                public void onTextUpdate(String showText) {
                                    // While the adapter is paused, each tick cancels the timer
                                    // stored on this view and leaves the text unchanged instead of
                                    // updating it.
                                    if (paused) {
                                        CustomCountDownTimer timer = (CustomCountDownTimer) holder.timerView.getTag(R.id.timer);
                                        if (timer != null) {
                                            timer.cancel();
                                        }
                                        return;
                                    }

                                    holder.timerView.setText("剩余 " + showText);
                                }

                                @Override
                                public void onFinish() {
                                    // On expiry the row turns itself off without a rebind,
                                    // matching the state the enable check at the end of binding
                                    // gives for a past deadline.
                                    holder.joinButton.setEnabled(false);
                                    holder.timerView.setText("拼团已结束");
                                }
                            }).setFormatType(5);

                    timer.start();
                    // Stored under R.id.timer so the paused branch above can look it up later.
                    holder.timerView.setTag(R.id.timer, timer);
                } else {
                    holder.timerView.setText("拼团已结束");
                }
            } else {
                holder.timerView.setText("");
            }
            // Called after all row texts have been set.
            measureItem(holder, position);
            // Because the comparison uses >=, a row is disabled at exactly the expiry second; an
            // item with expiry 0 is disabled whenever server time is not negative.
            if (DateUtils.getInstance().getServerTimeSeconds() >= item.getGroupExpireTime()) {
                holder.joinButton.setEnabled(false);
            } else {
                holder.joinButton.setEnabled(true);
            }
        }
    }

    @Override
    public GroupItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View root = LayoutInflater.from(context).inflate(R.layout.item_activity_group_uu_list, parent, false);
        return new GroupItemHolder(root);
    }

    @Override
    public void onViewRecycled(GroupItemHolder holder) {
        super.onViewRecycled(holder);
        // Recycling calls cancelTimer on the row's timer view, just as binding does before
        // starting a new countdown.
        cancelTimer(holder.timerView);
    }

    class GroupItemHolder extends BaseGroupDialogListHolder {
        private View rootView;
        private View lineView;
        private SelectableRoundedImageView iconView;
        private TextView nicknameView;
        private TextView needNumView;
        private TextView timerView;
        private TextView joinButton;
        private UUGroupItem item;

        public GroupItemHolder(View root) {
            super(root);
            rootView = root;
            lineView = root.findViewById(R.id.line);
            iconView = (SelectableRoundedImageView) root.findViewById(R.id.item_icon);
            nicknameView = (TextView) root.findViewById(R.id.tv_nickname);
            needNumView = (TextView) root.findViewById(R.id.tv_need_people_num);
            timerView = (TextView) root.findViewById(R.id.tv_timer);
            joinButton = (TextView) root.findViewById(R.id.join_button);
            // The listener is attached once per holder and reads the item field when clicked, so a
            // rebind changes what it reports without setting a new listener.
            joinButton.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    if (item != null && itemCallback != null) {
                        itemCallback.onResult(item);
                    }
                }
            });
        }

        public void setItem(UUGroupItem item) {
            this.item = item;
        }
    }
}
