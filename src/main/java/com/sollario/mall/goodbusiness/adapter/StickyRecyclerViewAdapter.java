/*
 * Manages one sticky header row in a vlayout list, made of a filter bar and sort tabs for default,
 * price and distance order. onCreateViewHolder keeps the inflated view. onBindViewHolder re-reads
 * the tab views into fields, paints the sort indicators from sortState and wires click listeners
 * that go through changeSortState to OnSortChangeListener. When the layout helper is a
 * StickyStateLayoutHelper, its sticky-state changes are posted through a Handler to animateSticky,
 * which scales the row container horizontally. Setters such as showSticky and setShowSubItems only
 * store flags that the next bind reads, so the caller must trigger a rebind to see them.
 */
package com.sollario.mall.goodbusiness.adapter;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.bytedance.sdk.openadsdk.R;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.rensarix.baselibrary.Logger;

import app.location.service.DensityUtils;
import app.ui.sticky.StickyStateLayoutHelper;
import app.util.StringUtils;

/**
 * 一级列表Sticky Adapter
 */
public class StickyRecyclerViewAdapter extends HomeContainerAdapter {

    /**
     * The sort tab views below are re-read from the holder on every bind and are null until the
     * first bind; updateSortIndicators uses them without null checks.
     */
    private TextView defaultSortText;
    private TextView priceSortText;
    private TextView distanceSortText;
    /**
     * Holds the last view inflated by onCreateViewHolder; animateSticky works only on this view,
     * so if several holders exist only the newest is animated.
     */
    private View stickyView; // 一级导航条目View
    private ImageView priceArrowUp;
    private ImageView priceArrowDown;
    private ImageView distanceArrowUp;
    private ImageView distanceArrowDown;
    private OnFilterClickListener filterClickListener;

    /**
     * These sort modes are passed to OnSortChangeListener.onSortChanged; price and distance each
     * have an ascending and a descending value so a repeated tap can flip direction.
     */
    public static final int C_SORT_DEFAULT = 0x1;
    public static final int C_SORT_PRICE_ASC = 0x2; // 升序
    public static final int C_SORT_PRICE_DESC = 0x3; // 降序
    public static final int C_SORT_DISTANCE_ASC = 0x4; // 升序
    public static final int C_SORT_DISTANCE_DESC = 0x5; // 降序

    /**
     * The current sort mode, changed only by changeSortState; onBindViewHolder repaints from it
     * unless resetSortOnBind is set.
     */
    private int sortState = C_SORT_DEFAULT;
    private boolean showSubItems = false;
    private boolean stickyVisible = false;
    private String stickyText = null;
    private boolean stickyHighlighted = false;
    private boolean stickyEnabled = true;
    public static final int VIEW_TYPE_STICKY = 25;
    private OnSortChangeListener sortChangeListener;
    /**
     * One-shot flag: the next bind paints the default indicators and clears it, without changing
     * sortState.
     */
    private boolean resetSortOnBind;
    private final int viewType = 1;

    /**
     * The no-argument Handler runs messages on the looper of the thread that builds the adapter,
     * so the sticky listener's animation request runs later from that queue rather than inside the
     * listener call.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // what == 1 is the only message handled; the sticky listener sends it with the Boolean
            // sticky flag in obj.
            if (msg.what == 1) {
                animateSticky((boolean) msg.obj);
            }
        }
    };

    /**
     * The indicators are painted with the new state, so after this call they show the selected
     * mode. The listener fires whenever the state
     * differs from the new one or is not default; only a repeated tap on default while already
     * default is swallowed.
     */
    private void changeSortState(int state) {
        updateSortIndicators(state);
        if (sortState != state || sortState != C_SORT_DEFAULT) {
            sortState = state;
            if (sortChangeListener != null) {
                sortChangeListener.onSortChanged(state);
            }
        }
    }

    /**
     * set sticky state callback
     */
    private void bindStickyCallback(LayoutHelper layoutHelper) {
        // Field initializers run before the constructor body, so when this is called from the
        // constructor stickyEnabled is still true and this return is not taken; disabling later is
        // enforced by the check inside the listener.
        if (!stickyEnabled) {
            return;
        }
        if (layoutHelper != null && layoutHelper instanceof StickyStateLayoutHelper) {
            ((StickyStateLayoutHelper) layoutHelper).setStickyListener(new StickyStateLayoutHelper.StickyStateListener() {
                @Override
                public void onStickyStateChanged(boolean sticky, int offset) {
                    // Checked at call time, so setStickyEnabled(false) after construction stops
                    // the animations even though the listener stays attached.
                    if (stickyEnabled) {
                        Message msg = new Message();
                        msg.what = 1;
                        msg.obj = sticky;
                        handler.sendMessage(msg);
                    }
                }
            });
        }
    }

    /**
     * Resets all three tabs to the unselected color and idle arrows, then highlights only the tab
     * that matches state; an unknown state leaves all of them unselected. Needs the view fields
     * assigned in onBindViewHolder.
     */
    private void updateSortIndicators(int state) {

        defaultSortText.setTextColor(context.getResources().getColor(2131034275));
        priceSortText.setTextColor(context.getResources().getColor(2131034275));
        priceArrowUp.setImageResource(2131165499);
        priceArrowDown.setImageResource(2131165496);

        distanceSortText.setTextColor(context.getResources().getColor(2131034275));
        distanceArrowUp.setImageResource(2131165499);
        distanceArrowDown.setImageResource(2131165496);

        priceSortText.setTag("");
        distanceSortText.setTag("");
        if (C_SORT_DEFAULT == state) {
            defaultSortText.setTextColor(context.getResources().getColor(2131034366));
        } else if (C_SORT_PRICE_ASC == state) {
            priceSortText.setTextColor(context.getResources().getColor(2131034366));
            priceArrowUp.setImageResource(2131165500);
            priceArrowDown.setImageResource(2131165496);
        } else if (C_SORT_PRICE_DESC == state) {
            priceSortText.setTextColor(context.getResources().getColor(2131034366));
            priceArrowUp.setImageResource(2131165499);
            priceArrowDown.setImageResource(2131165497);
        } else if (C_SORT_DISTANCE_ASC == state) {
            distanceSortText.setTextColor(context.getResources().getColor(2131034366));
            distanceArrowUp.setImageResource(2131165500);
            distanceArrowDown.setImageResource(2131165496);
        } else if (C_SORT_DISTANCE_DESC == state) {
            distanceSortText.setTextColor(context.getResources().getColor(2131034366));
            distanceArrowUp.setImageResource(2131165499);
            distanceArrowDown.setImageResource(2131165497);
        }
    }

    public boolean isStickyVisible() {
        return stickyVisible;
    }

    public void setResetSortOnBind(boolean resetSortOnBind) {
        this.resetSortOnBind = resetSortOnBind;
    }

    /**
     * 标记吸顶栏高亮
     */
    public void setStickyHighlighted(boolean stickyHighlighted) {
        this.stickyHighlighted = stickyHighlighted;
    }

    public void setOnFilterClickListener(OnFilterClickListener listener) {
        filterClickListener = listener;
    }

    public void setSortChangeListener(OnSortChangeListener listener) {
        sortChangeListener = listener;
    }


    public void setShowSubItems(boolean showSubItems) {
        this.showSubItems = showSubItems;
    }

    public void setStickyEnabled(boolean stickyEnabled) {
        this.stickyEnabled = stickyEnabled;
    }

    /**
     * Stores the label, visibility and highlight for the filter bar; nothing is redrawn until the
     * adapter is bound again.
     */
    public void showSticky(String text, boolean visible, boolean high) {
        stickyText = text;
        setStickyVisible(visible);
        stickyHighlighted = high;
    }

    public void setStickyVisible(boolean b) {
        stickyVisible = b;
    }

    public StickyRecyclerViewAdapter(Context context, LayoutHelper layoutHelper, int count) {
        this(context, layoutHelper, new VirtualLayoutManager.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT), count);
    }

    public StickyRecyclerViewAdapter(Context context, LayoutHelper layoutHelper,
                                     VirtualLayoutManager.LayoutParams layoutParams,
                                     int count) {

        super(context, layoutHelper, layoutParams, count);
        bindStickyCallback(layoutHelper);
    }

    @Override
    public int getItemViewType(int position) {
        // Every position reports the same type, so all items share the layout inflated in
        // onCreateViewHolder.
        return VIEW_TYPE_STICKY;
    }

    /**
     * Starts at 0, so the first sticky-state change applies the scale at once; animateSticky
     * raises it to 500 ms after that first start.
     */
    int animDuration = 0;

    /**
     * toLeft carries the sticky flag. True scales the container back to full width and sets a
     * white background when the animation ends. False shrinks it to leave padding on both sides
     * and sets another background at once. Any exception is logged and swallowed.
     */
    private void animateSticky(final boolean toLeft) {
        try {
            if (stickyView != null) {
                final LinearLayout layout = stickyView.findViewById(2131232010);
                if (layout == null) {
                    return;
                }
                final int padding = (int) DensityUtils.dpToPx(context, 10);
                float distance = 1;
                if (!toLeft) {
                    // 展示部分内容
                    distance = ((float)(DensityUtils.screenWidth(context) - padding * 2)) / DensityUtils.screenWidth(context);
                    layout.setBackground(context.getResources().getDrawable(2131166168));
                }
                // The animation starts from the current scaleX, so a change arriving mid-animation
                // continues from the value reached so far.
                ObjectAnimator animator = ObjectAnimator.ofFloat(layout, "scaleX", layout.getScaleX(), distance);
                animator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        if (toLeft) {
                            layout.setBackgroundResource(R.color.white);
                        }
                    }
                });
                animator.setDuration(animDuration);
                animator.start();

                if (animDuration <= 0) {
                    animDuration = 500;
                }
            }
        } catch (Exception e) {
            Logger.e("HomeContainerAdapter", "stickCallback  : " + e.getMessage());
        }
    }

    @Override
    public void onBindViewHolder(HomeViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);

        final View tabDefVw = holder.itemView.findViewById(2131231504);
        final View tabOnVw = holder.itemView.findViewById(2131231505);
        final View tabOff = holder.itemView.findViewById(2131231503);

        // Bind Sticky
        final View stickyVw = holder.itemView.findViewById(2131231501);
        if (stickyVisible) {
            stickyVw.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(stickyVw, View.VISIBLE);
            TextView vw = (TextView) holder.itemView.findViewById(2131233077);
            // A null or empty label keeps the text already in the view, so a recycled view can
            // still show an earlier label.
            if (!StringUtils.isEmpty(stickyText)) {
                vw.setText(stickyText);
            }
            // Uses the plain arrow unless stickyHighlighted is set. setBounds is needed because
            // setCompoundDrawables draws with the drawable's own bounds and does not size it.
            Drawable drawable = context.getResources().getDrawable(2131165871);
            if (stickyHighlighted) {
                drawable = context.getResources().getDrawable(2131165872);
            }
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            vw.setCompoundDrawables(null, null, drawable, null);
        } else {
            stickyVw.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(stickyVw, View.GONE);
        }

        // bind tab
        defaultSortText = holder.itemView.findViewById(2131233097);
        priceSortText = holder.itemView.findViewById(2131233098);
        priceArrowUp = holder.itemView.findViewById(2131231438);
        priceArrowDown = holder.itemView.findViewById(2131231437);
        distanceSortText = holder.itemView.findViewById(2131233096);
        distanceArrowUp = holder.itemView.findViewById(2131231436);
        distanceArrowDown = holder.itemView.findViewById(2131231435);

        // The reset only paints the default indicators; sortState keeps its old value, so the next
        // tap is judged against that old value.
        if (resetSortOnBind) {
            resetSortOnBind = false;
            updateSortIndicators(C_SORT_DEFAULT);
        } else {
            updateSortIndicators(sortState);
        }

        // showSubItems toggles the sort tab strip; the filter bar above it is governed separately
        // by stickyVisible.
        if (showSubItems) {
            View sortScrollView = holder.itemView.findViewById(2131233237);
            sortScrollView.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(sortScrollView, View.VISIBLE);
        } else {
            View sortScrollView = holder.itemView.findViewById(2131233237);
            sortScrollView.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(sortScrollView, View.GONE);
        }

        tabDefVw.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                updateSortIndicators(C_SORT_DEFAULT);
                // The indicators are updated both here and inside changeSortState, which paints
                // the new state; the explicit call makes the default tab appear selected
                // right away.
                changeSortState(C_SORT_DEFAULT);
            }
        });

        tabOnVw.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                // The price tab flips between ascending and descending; from any other mode the
                // first tap selects descending.
                if (C_SORT_PRICE_ASC == sortState) {
                    // set desc
                    changeSortState(C_SORT_PRICE_DESC);
                } else if (C_SORT_PRICE_DESC == sortState){
                    changeSortState(C_SORT_PRICE_ASC);
                } else {
                    changeSortState(C_SORT_PRICE_DESC);
                }
            }
        });

        tabOff.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                // The distance tab flips between ascending and descending; from any other mode the
                // first tap selects ascending.
                if (C_SORT_DISTANCE_ASC == sortState) {
                    // set desc
                    changeSortState(C_SORT_DISTANCE_DESC);
                } else if (C_SORT_DISTANCE_DESC == sortState){
                    changeSortState(C_SORT_DISTANCE_ASC);
                } else {
                    changeSortState(C_SORT_DISTANCE_ASC);
                }
            }
        });

        // The filter bar only forwards the tap; what happens next is decided by the listener.
        stickyVw.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                if (filterClickListener != null) {
                    filterClickListener.onFilterClick();
                }
            }
        });
    }

    @Override
    public HomeViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // The inflated view is kept in stickyView for animateSticky before it is wrapped in a
        // holder.
        stickyView = LayoutInflater.from(viewGroup.getContext()).inflate(2131427912, viewGroup, false);
        return new HomeViewHolder(stickyView);
    }

    public interface OnFilterClickListener {
        void onFilterClick();
    }

    /**
     * Receives one of the C_SORT_* values after the indicators have been repainted.
     */
    public interface OnSortChangeListener {
        void onSortChanged(int sortState);
    }
}
