/*
 * Binds group-buy entries (ColleagueGroupList) as rows showing the group's head icon and nickname,
 * a progress bar over its active stages, a join button priced at the current stage, and a live
 * countdown to the group's end. Each bind stores the group on its holder, so a button click
 * reports that group to the inherited itemCallback. Countdown timers come from one
 * CountDownTimerManager, created on the first bind that needs it and capped at ten timers. Each
 * timer is kept in its view's tag under R.id.timer, so it can be cancelled when the row is
 * rebound, recycled or paused.
 */
package com.sollario.mall.goodbusiness.adapter;

import android.content.Context;
import android.os.CountDownTimer;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.sollario.mall.base.widget.SelectableRoundedImageView;
import com.sollario.mall.colleague.model.Community.CommunityActiveStage;
import com.sollario.mall.colleague.view.ProgressView.SelfProgressView;
import com.sollario.mall.goodbusiness.model.entity.Community.ColleagueGroupList;

import java.util.List;

import app.image.ImageHelper;
import app.location.service.DensityUtils;
import app.util.StringUtils;

public class CommunityGroupListAdapter extends BaseGroupDialogListAdapter<ColleagueGroupList, CommunityGroupListAdapter.GroupViewHolder> {

    public CommunityGroupListAdapter(Context context) {
        super(context);
    }

    @Override
    public GroupViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_colleague_group_list_view, parent, false);
        GroupViewHolder groupViewHolder = new GroupViewHolder(view);
        return groupViewHolder;
    }

    @Override
    public void onBindViewHolder(final GroupViewHolder holder, int position) {
        final ColleagueGroupList group = dataList.get(position);

        // A null entry or holder leaves the row unbound.
        if(group == null || holder == null) {
            return;
        }

        // Needed on every bind, because the button's click listener is created once per holder and
        // reads whichever group was bound last.
        holder.setGroup(group);

        if(holder.avatarView != null) {

            if(!StringUtils.isEmpty(group.getHeadIcon())) {
                ImageHelper.getImageLoader().displaySquare(holder.avatarView, group.getHeadIcon(), 2131165470);
            } else {
                ImageHelper.getImageLoader().displayResource(holder.avatarView, 2131165470);
            }
        }

        if(holder.nicknameView != null) {
            if(!StringUtils.isEmpty(group.getNickname())) {
                holder.nicknameView.setText(group.getNickname());
            } else {
                // Clears the text so a recycled row does not keep the previous group's nickname.
                holder.nicknameView.setText("");
            }
        }

        int price = 0;
        if(group.getActiveStageInfo() != null && group.getActiveStageInfo().size() > 0) {
            List<CommunityActiveStage> stageInfos = group.getActiveStageInfo();
            // Takes the product price of the stage whose number equals the group's current stage;
            // if several match, the last one wins, and with no match price stays 0.
            for (CommunityActiveStage stage : stageInfos) {
                if(group.getStage() == stage.getStage()) {
                    price = stage.getProductPrice();
                }
            }
        }

        if(price > 0) {
            SpannableString spannableString = PriceFormatter.getInstance().getPrice(price, 9, 14);
            SpannableStringBuilder builder = new SpannableStringBuilder();
            SpannableString joinGroup = new SpannableString(" 去拼团");
            // The suffix is a space plus three characters, so the span from 0 to 4 sets all of it
            // to 14 dip.
            joinGroup.setSpan(new AbsoluteSizeSpan(14, true), 0, 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.append(spannableString);
            builder.append(joinGroup);

            holder.actionButton.setText(builder);
            holder.actionButton.setEnabled(true);
        } else {
            // Without a positive price the button shows only the plain label and is disabled.
            holder.actionButton.setText("去拼团");
            holder.actionButton.setEnabled(false);
        }

        // Disables the button once the group has ended; otherwise the price-based enabled
        // state is kept.
        long serverTime = DateUtils.getInstance().getServerTimeSeconds();
        if(serverTime >= group.getGroupEndTime()) {
            holder.actionButton.setEnabled(false);
        } else {
            holder.actionButton.setEnabled(price > 0);
        }


        // The cast requires the content view's params to be LinearLayout params; margins are set
        // to 10dp left and 20dp right.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holder.itemLayout.getLayoutParams();
        layoutParams.setMargins(DensityUtils.dp2px(context, 10), 0, DensityUtils.dp2px(context, 20), 0);
        holder.itemLayout.setLayoutParams(layoutParams);
        holder.progressView.setStages(group.getActiveStageInfo(), group.getCurrentCount());

        if(holder.countdownView != null) {
            // Cancels any timer an earlier bind left on this view before a new one starts, so a
            // previous group's countdown stops writing to this row.
            cancelTimer(holder.countdownView);
            long groupEndTime = group.getGroupEndTime();
            long current = DateUtils.getInstance().getServerTimeSeconds();

            // Times are in server seconds; a group that has already ended gets no timer and shows
            // "拼团已结束" (group buy ended) with the button disabled.
            if(groupEndTime - current > 0) {
                //set time count down
                if(exposureTracker == null) {
                    exposureTracker = new CountDownTimerManager();
                    exposureTracker.setMaxTimers(10);
                }
                CountDownTimer timer = exposureTracker.createTimerDefaultInterval(group.getGroupEndTime(), new CustomCountDownTimer.CountDownListener() {
                    @Override
                    public void onTextUpdate(String text) {
                        // While the adapter is paused, a tick cancels the timer stored on the view
                        // instead of updating the text.
                        if(paused) {
                            CustomCountDownTimer timer = (CustomCountDownTimer) holder.countdownView.getTag(R.id.timer);
                            if(timer != null) {
                                timer.cancel();
                            }
                            return;
                        }
                        holder.countdownView.setText(text);
                    }

                    @Override
                    public void onFinish() {
                        holder.actionButton.setEnabled(false);
                        //拼团已结束
                        holder.countdownView.setText("拼团已结束");
                    }
                }).setFormatType(5);


                timer.start();
                // Storing the timer in the tag is what lets cancelTimer and the paused branch find
                // it later.
                holder.countdownView.setTag(R.id.timer, timer);

            } else {
                holder.countdownView.setText("拼团已结束");
                holder.actionButton.setEnabled(false);
            }
        }
        // Runs last, after every view has its content.
        measureItem(holder, position);
    }

    @Override
    public void onViewRecycled(GroupViewHolder holder) {
        super.onViewRecycled(holder);
        // Stops the row's timer so it no longer updates a view that is being reused.
        cancelTimer(holder.countdownView);
        Logger.i(CommunityGroupListAdapter.class.getSimpleName(), "onViewRecycled  : ");
    }

    class GroupViewHolder extends BaseGroupDialogListAdapter.BaseGroupDialogListHolder {
        private SelectableRoundedImageView avatarView;
        private TextView nicknameView , countdownView, actionButton;
        private ColleagueGroupList group;
        private SelfProgressView progressView;
        private View itemLayout;

        public GroupViewHolder(View itemView) {
            super(itemView);
            // Sets the base holder's contentView to the whole row.
            this.contentView = itemView;
            avatarView = (SelectableRoundedImageView) itemView.findViewById(R.id.group_head_img);

            nicknameView = (TextView) itemView.findViewById(R.id.group_desc_txt);
            countdownView = (TextView) itemView.findViewById(R.id.group_waiting_txt);
            actionButton = (TextView) itemView.findViewById(R.id.group_real_price_txt);
            progressView = (SelfProgressView) itemView.findViewById(R.id.progress_view);
            itemLayout = itemView.findViewById(R.id.ll_content_view);
            actionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    // Reports the click to the GrowingIO agent, then passes the bound group to
                    // itemCallback; the call is skipped if either is null.
                    VdsAgent.onClick(this, v);
                    if(group != null && getOuterAdapter().itemCallback != null)
                        getOuterAdapter().itemCallback.onResult(group);
                }
            });
        }

        public void setGroup(ColleagueGroupList group) {
            this.group = group;
        }

        /**
         * Gives the click listener access to the enclosing adapter's itemCallback.
         */
        final CommunityGroupListAdapter getOuterAdapter() {
            return CommunityGroupListAdapter.this;
        }
    }
}
