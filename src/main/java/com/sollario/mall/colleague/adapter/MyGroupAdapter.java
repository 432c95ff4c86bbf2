/*
 * Shows the user's group-buy entries as one row (view type 46) holding an auto-scrolling
 * UltraViewPager, with a BottomLineLayout indicator when there is more than one group.
 * setGroupList must run before the first bind: it creates the maps and the inner MyPagerAdapter
 * that onBindViewHolder attaches, and getGroupCount reads groupList. Each page shows product
 * details and starts its own countdown. Its CountDownTimerManager is stored in countDownManagers
 * under the page's TextView and cancelled when the pager destroys that page. Page clicks go to the
 * inherited itemClickListener; invite clicks and countdown ends go to OnGroupActionListener.
 */
package com.sollario.mall.colleague.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.rensarix.baselibrary.Logger;
import com.sollario.mall.base.MallBaseActivity;
import com.sollario.mall.base.utils.CountDownTimerManager;
import com.sollario.mall.base.utils.CustomCountDownTimer;
import com.sollario.mall.base.utils.DateUtils;
import com.sollario.mall.base.utils.PriceUtils;
import com.sollario.mall.base.widget.ultraviewpager.UltraViewPager;
import com.sollario.mall.colleague.model.CommunityMyGroup;
import com.sollario.mall.colleague.model.CommunityMyGroupList;
import com.sollario.mall.colleague.view.BottomLineLayout;
import com.sollario.mall.goodbusiness.adapter.HomeContainerAdapter;

import java.util.HashMap;
import java.util.Map;

import app.image.ImageHelper;
import app.image.ImageLoader;

/**
 * 我的团购
 */
public class MyGroupAdapter extends HomeContainerAdapter {

    /**
     * End time per page position, written as each page is instantiated and replaced by
     * setGroupList.
     */
    private Map<Integer, Long> groupEndTimes;

    /**
     * Building a new pager adapter means the next bind attaches pages built from the new list.
     */
    public void setGroupList(CommunityMyGroupList groupList) {
        this.groupList = groupList;
        countDownViews = new HashMap<>();
        groupEndTimes = new HashMap<>();
        pagerAdapter = new MyPagerAdapter();
        notifyDataSetChanged();
    }

    private CommunityMyGroupList groupList;
    /**
     * Reassigned on each bind; the page-change listener highlights on the latest one.
     */
    private BottomLineLayout bottomLine;
    private CountDownTimerManager countDownHelper;
    /**
     * One entry per live page, keyed by its countdown TextView; removed when the page is destroyed
     * or when the activity is finishing.
     */
    private final Map<TextView, CountDownTimerManager> countDownManagers = new HashMap<>();
    /**
     * The row count given to the constructor, returned as-is by getItemCount.
     */
    private int itemCount2;
    /**
     * Page position to countdown TextView, filled by instantiateItem.
     */
    private Map<Integer, TextView> countDownViews;
    private MyPagerAdapter pagerAdapter;
    private OnGroupActionListener listener;
    /**
     * Set only when a finished countdown was reported to a listener.
     */
    private boolean countDownFinished = false;

    public void setListener(OnGroupActionListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemViewType(int position) {
        return 46;
    }

    public MyGroupAdapter(Context context, LayoutHelper layoutHelper, int count) {
        this(context, layoutHelper, null, count);
    }

    public MyGroupAdapter(Context context, LayoutHelper layoutHelper, VirtualLayoutManager.LayoutParams layoutParams, int count) {
        super(context, layoutHelper, layoutParams, count);
        this.itemCount2 = count;
    }

    @Override
    public void onBindViewHolder(@NonNull HomeViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        UltraViewPager pager = holder.itemView.findViewById(2131233220);
        bottomLine = holder.itemView.findViewById(2131230821);
        FrameLayout part_view = holder.itemView.findViewById(2131231143);
        // One or zero groups hide the indicator and give the container the height used without it.
        if (getGroupCount() <= 1) {
            bottomLine.setVisibility(View.GONE);
            applyLayoutHeight(part_view, false);
        } else {
            bottomLine.setVisibility(View.VISIBLE);
            bottomLine.setCount(getGroupCount());
            applyLayoutHeight(part_view, true);
        }
        pager.setAdapter(pagerAdapter);
        pager.setAutoScroll(3000);
        // Forwards the selected page position straight to the indicator.
        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int pos) {
                bottomLine.highlightItem(pos);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }

    /**
     * A null list counts as zero, but groupList itself must already be set.
     */
    private int getGroupCount(){
        return groupList.getList()!=null? groupList.getList().size():0;
    }

    private void applyLayoutHeight(FrameLayout part_view, boolean isShowCount) {
        // The WRAP_CONTENT height is always replaced by one of the two dimensions below.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        if (isShowCount) {
            int height = (int) context.getResources().getDimension(2131099992);
            params.height = height;
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        }else {
            int height = (int) context.getResources().getDimension(2131099979);
            params.height = height;
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        }
        part_view.setLayoutParams(params);
    }

    public class MyPagerAdapter extends PagerAdapter{

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            // Cancelling the page's timer on removal stops it from updating a detached view. The
            // key is found through the same TextView id that instantiateItem used.
            container.removeView((View)object);
            CountDownTimerManager manager = countDownManagers.remove(((View) object).findViewById(2131233134));
            if (manager != null) {
                manager.cancelAll();
            }
        }

        @Override
        public int getCount() {
            return getGroupCount();
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            // Inflated without a parent; it is added to the container at the end of this method.
            View itemView = LayoutInflater.from(context).inflate(2131427881,null);
            TextView goodName = itemView.findViewById(2131232941);
            TextView activityName = itemView.findViewById(2131232771);
            ImageView goodImg = itemView.findViewById(2131231346);
            TextView unArrivalTV = itemView.findViewById(2131232952);
            TextView Price = itemView.findViewById(2131232923);
            TextView countDownTV = itemView.findViewById(2131233134);
            Button inviteBT = itemView.findViewById(2131230886);
            RelativeLayout showUIndex = itemView.findViewById(2131232210);
            RelativeLayout background = itemView.findViewById(2131232207);
            // Reports the row's view type 46 together with the page position.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(46,position);
                    }
                }
            });
            if (groupList == null || groupList.getList() == null || groupList.getList().size() <= 0) {
                // 不设置数据
            }else {
                // The page background and index badge depend on whether the pager holds several
                // groups.
                if (getGroupCount() > 1) {
                    showUIndex.setVisibility(View.VISIBLE);
                    background.setBackground(context.getResources().getDrawable(2131166160));
                }else {
                    showUIndex.setVisibility(View.GONE);
                    background.setBackground(context.getResources().getDrawable(2131166163));
                }
                final CommunityMyGroup clickedGroup = groupList.getList().get(position);
                if (clickedGroup != null) {
                    String productName = clickedGroup.getProductInfo().getMasterName();
                    String activityPart = clickedGroup.getProductInfo().getSlaveName();
                    String imgUrl = clickedGroup.getProductInfo().getImgUrl();
                    // Without group info the page shows 0 remaining and price 0, and an end time
                    // of 0 hides the countdown.
                    int unArrival = 0;
                    int price = 0;
                    long endTime = 0;
                    if (clickedGroup.getGroupInfo() != null) {
                        unArrival = clickedGroup.getGroupInfo().getDifferNextStageNum();
                        price = clickedGroup.getGroupInfo().getNextReturnPrice();
                        endTime = clickedGroup.getGroupInfo().getGroupEndTime();
                    }
                    ImageLoader imageLoader = ImageHelper.getImageLoader();
                    imageLoader.displayWithSize(goodImg, imgUrl, 2131165826, 2131165826, ImageView.ScaleType.CENTER_CROP);
                    goodName.setText(productName);
                    activityName.setText(activityPart);
                    unArrivalTV.setText("还差"+unArrival+"份退还");
                    Price.setText(PriceUtils.getInstance().formatPrice(price, 8, 13));
                    // Recording these before starting lets the countdown view and end time be
                    // looked up by page position.
                    countDownViews.put(position,countDownTV);
                    groupEndTimes.put(position,endTime);
                    startCountDown(endTime, countDownTV);
                    // The invite button is visible only when the group status is 1.
                    if (clickedGroup.getGroupInfo() != null &&clickedGroup.getGroupInfo().getGroupStatus() == 1) {
                        inviteBT.setVisibility(View.VISIBLE);
                    }else {
                        inviteBT.setVisibility(View.GONE);
                    }
                    inviteBT.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (listener != null) {
                                listener.onGroupButtonClick(clickedGroup);
                            }
                        }
                    });
                }

            }

            // The inflated view doubles as the page key, matched by identity in isViewFromObject.
            container.addView(itemView);
            return itemView;
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }
    }

    /**
     * endTime is compared with the server time in seconds: an end of 1000 against a server time of
     * 940 leaves 60, so a timer starts; an end of 900 hides the view. Any earlier manager for the
     * same TextView is cancelled first, so two timers never write to one view.
     */
    private void startCountDown(long endTime, final TextView countDownTV) {
        final long groupEndTime = endTime;
        long serverTime = DateUtils.getInstance().getServerTimeSeconds();
        if ((groupEndTime - serverTime) > 0) {
            // Each page view keeps its own manager, cancelled when the page is destroyed.
            CountDownTimerManager previous = countDownManagers.get(countDownTV);
            if (previous != null) {
                previous.cancelAll();
            }
            final CountDownTimerManager manager = new CountDownTimerManager();
            countDownManagers.put(countDownTV, manager);
            countDownHelper = manager;
            manager.createTimerDefaultInterval(groupEndTime, new CustomCountDownTimer.CountDownListener() {
                @Override
                public void onTextUpdate(String dateStr) {

                    // The context must be a MallBaseActivity. Once it is finishing, the timer
                    // stops itself and drops its map entry instead of updating the text.
                    if(((MallBaseActivity) context).isFinishing()){
                        manager.cancelAll();
                        countDownManagers.remove(countDownTV);
                        return;
                    }
                    countDownTV.setText(dateStr);
                }

                @Override
                public void onFinish() {
                    // Clears and hides the countdown; the flag is set only if a listener received
                    // the finish.
                    Logger.i("HomeContainerAdapter", "onFinish  : ");
                    countDownTV.setText("");
                    countDownTV.setVisibility(View.GONE);
                    if (listener != null) {
                        listener.onCountDownFinish();
                        countDownFinished = true;
                    }

                }
            }).setFormatType(CustomCountDownTimer.FORMAT_WITH_MILLIS).start();
            // Shown only after the timer has started; expired groups take the else branch and stay
            // hidden.
            countDownTV.setVisibility(View.VISIBLE);
        } else {
            countDownTV.setText("");
            countDownTV.setVisibility(View.GONE);
        }
    }

    @Override
    public HomeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View layout = LayoutInflater.from(context).inflate(2131427920, parent, false);
        return new HomeViewHolder(layout);
    }

    @Override
    public int getItemCount() {
        // Set by the constructor, unlike the fixed single row in the colleague adapter.
        return itemCount2;
    }

    /**
     * Set through setListener; both callbacks are skipped while it is null.
     */
    public interface OnGroupActionListener {
        void onGroupButtonClick(CommunityMyGroup clickedGroup);

        void onCountDownFinish();
    }

}
