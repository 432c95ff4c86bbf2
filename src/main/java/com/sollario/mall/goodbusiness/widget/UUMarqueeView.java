/*
 * Cycles a two-slot vertical ticker of group-order messages, where each slot holds an avatar image
 * and a line of text. Each call to showBubble or showBubbleContent flips isFirstShown, fills the
 * slot that is now coming in, and animates both slots by slideDistance over one second. The
 * incoming slot slides into place while the other slides out above it. showBubble reads from the
 * list given to setList, and showBubbleContent takes an image URL and text directly.
 * scrollRunnable repeats showBubble every five seconds on the view's handler, and stopScroll
 * removes it.
 */
package com.sollario.mall.goodbusiness.widget;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.image.ImageHelper;
import app.util.StringUtils;
import com.sollario.mall.base.utils.DateUtils;
import com.sollario.mall.goodbusiness.model.entity.UUGroupBubble;

import java.util.List;

/**
 * Description: 拼单动态轮播
 */
public class UUMarqueeView extends LinearLayout {
    /**
     * Passed to showBubble by scrollRunnable and incremented after each call.
     */
    private int pageIndex=0;
    private View firstView,secondView;
    private Handler handler;
    /**
     * Pixels each slot travels per switch, used both as the entry offset and as the exit offset.
     */
    private int slideDistance = 100;
    /**
     * Toggled at the start of every switch, so with its initial false the first switch fills and
     * shows the first view.
     */
    private boolean isFirstShown;//是否是第一个View展示

    /**
     * Hold the animator endpoints computed within a single switch.
     */
    private int firstStartY,firstEndY,secondStartY,secondEndY;

    private List<UUGroupBubble> bubbleList;
    public UUMarqueeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    public UUMarqueeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        View view = LayoutInflater.from(context).inflate(R.layout.uu_marquee_view,this);
        firstView = view.findViewById(R.id.firstUUView);
        secondView = view.findViewById(R.id.secondUUView);
        handler = new Handler();


    }






    /**
     * bubbleList must be set through setList and be non-empty, or size() or get() fails. A group
     * status of 1 shows an ongoing-group text; other statuses show a time text based on server
     * time.
     */
    public void showBubble(int pageIndex){
        ImageView iv_icon;
        TextView tv_text;
        isFirstShown = !isFirstShown;
        // The wrap only resets this call's local index, not the pageIndex field.
        if(pageIndex>=bubbleList.size()){
            pageIndex = 0;
        }
        UUGroupBubble bubble = bubbleList.get(pageIndex);
        if(isFirstShown){
            iv_icon = firstView.findViewById(R.id.iv_head);
            tv_text = firstView.findViewById(R.id.tv_text);

        }else{
            iv_icon = secondView.findViewById(2131231354);
            tv_text = secondView.findViewById(2131232651);
        }
        if(iv_icon!=null) {
            iv_icon.setImageResource(R.drawable.image_loading_drawable2);
            ImageHelper.getImageLoader().displayDefault(iv_icon,bubble.getIcon());
        }
        if(tv_text!=null){
            if(bubble.getGroupStatus()==1){
                tv_text.setText("正在拼单");
            }else{
                // Seconds elapsed on the server clock since the bubble's group time; a difference
                // of 42 shows a "42 seconds ago" message.
                long timeDiff = DateUtils.getInstance().getServerTimeSeconds()-bubble.getGroupTime();
                if(timeDiff<60){
                    tv_text.setText(timeDiff+"秒前拼单成功");
                }else{
                    // (long)(Math.random()*5) yields 0 to 4, so the minutes shown range from 1 to
                    // 5.
                    tv_text.setText((long)(Math.random()*(5))+1+"分钟前拼单成功");
                }
            }

        }
        // When the first slot comes in, it moves from +100 to 0 while the second moves from 0 to
        // -100. On the next call the roles swap: first moves 0 to -100 and second moves +100 to 0.
        firstStartY = isFirstShown?slideDistance:0;
        firstEndY = isFirstShown?0:-slideDistance;
        ObjectAnimator firstObjectAnimator = ObjectAnimator.ofFloat(firstView, "translationY",firstStartY,firstEndY);
        firstObjectAnimator.setDuration(1000).start();

        secondStartY = isFirstShown?0:slideDistance;
        secondEndY = isFirstShown?-slideDistance:0;
        ObjectAnimator secondObjectAnimator = ObjectAnimator.ofFloat(secondView, "translationY",secondStartY,secondEndY);
        secondObjectAnimator.setDuration(1000).start();
    }

    public void showBubbleContent(String bubbleImageUrl,String bubbleContent){
        ImageView iv_icon;
        TextView tv_text;
        // An empty URL or empty text skips the switch entirely and leaves isFirstShown unchanged,
        // so the slots keep alternating in step.
        if(StringUtils.isEmpty(bubbleImageUrl) || StringUtils.isEmpty(bubbleContent)){
            return;
        }
        isFirstShown = !isFirstShown;
        if(isFirstShown){
            iv_icon = firstView.findViewById(R.id.iv_head);
            tv_text = firstView.findViewById(R.id.tv_text);

        }else{
            iv_icon = secondView.findViewById(2131231354);
            tv_text = secondView.findViewById(2131232651);
        }
        if(iv_icon!=null) {
            iv_icon.setImageResource(R.drawable.image_loading_drawable2);
            ImageHelper.getImageLoader().displayDefault(iv_icon,bubbleImageUrl);
        }
        if(tv_text!=null) {
            tv_text.setText(bubbleContent);
        }
        firstStartY = isFirstShown?slideDistance:0;
        firstEndY = isFirstShown?0:-slideDistance;
        ObjectAnimator firstObjectAnimator = ObjectAnimator.ofFloat(firstView, "translationY",firstStartY,firstEndY);
        firstObjectAnimator.setDuration(1000).start();

        secondStartY = isFirstShown?0:slideDistance;
        secondEndY = isFirstShown?-slideDistance:0;
        ObjectAnimator secondObjectAnimator = ObjectAnimator.ofFloat(secondView, "translationY",secondStartY,secondEndY);
        secondObjectAnimator.setDuration(1000).start();
    }

    private Runnable scrollRunnable = new Runnable() {
        @Override
        public void run() {
            // Reschedules itself on each run, so it fires every 5000 ms until stopScroll removes
            // the pending callback.
            showBubble(pageIndex++);
            handler.postDelayed(scrollRunnable,5000);
        }
    };

    private boolean autoScrolling = false;

    public void stopScroll() {
        autoScrolling = false;
        handler.removeCallbacks(scrollRunnable);
    }

    public List<UUGroupBubble> getList() {
        return bubbleList;
    }

    /**
     * Stores the given reference; showBubble reads it on every switch.
     */
    public void setList(List<UUGroupBubble> list) {
        this.bubbleList = list;
    }
}
