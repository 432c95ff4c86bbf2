/*
 * Shows cards that can be picked to pay, building on CardListBaseAdapter, with header rows of view
 * type 102 and card rows that carry a check icon, a selection number and a count stepper. Binding
 * draws each row from the card's own flags. The cancel area and the stepper buttons never change
 * the card: they only report the wanted state through OnCardSelectListener, so a row changes only
 * after the caller updates the card and the list is bound again. checkedStates persists across
 * binds and remembers, per card, whether the stepper was shown, so the slide animation runs only
 * when that changes.
 */
package com.sollario.mall.deductible.card.adapter;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.rensarix.baselibrary.Logger;
import com.sollario.mall.deductible.card.model.enity.response.CardList;
import com.sollario.mall.deductible.card.model.enity.response.TicketInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 卡包列表
 */

public class CardListPayAdapter extends CardListBaseAdapter<CardList, CardListPayAdapter.PayCardListHolder> {

    /**
     * Receives every selection request from the rows; while it is null, clicks on cancel and on
     * the stepper are dropped.
     */
    protected OnCardSelectListener cardSelectListener;
    /**
     * Keyed by getUniqueCardId(); true means the stepper was last shown open for that card, and a
     * missing key counts as false. Only updateCountView writes it, so the state survives holder
     * recycling.
     */
    private Map<String, Boolean> checkedStates = new HashMap<>();
    /**
     * Lowest deducted count allowed: the minus button is disabled at or below it and
     * changeDeductedCount rejects any count under it.
     */
    private int minSelectCount = 1;

    public CardListPayAdapter(Context context) {
        super(context);
    }

    @Override
    protected void resetHolder(PayCardListHolder holder, int position) {
        super.resetHolder(holder, position);
        // Only the first row loses its margins; other positions keep whatever the base reset gave
        // them.
        if (position == 0) {
            RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
            if (layoutParams != null) {
                layoutParams.setMargins(0, 0, 0, 0);
            }
        }
    }

    @Override
    protected void applyStatusIcon(PayCardListHolder holder, int position) {
        super.applyStatusIcon(holder, position);
        // Runs after the base call, so the status image is always hidden on pay rows whatever the
        // base set.
        holder.statusImage.setVisibility(View.GONE);
    }

    @Override
    public PayCardListHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = null;
        // 102 is the header view type
        if (102 == viewType) {
            view = LayoutInflater.from(context).inflate(R.layout.layout_view_header, parent, false);
            view.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(view, View.VISIBLE);
        } else {
            view = LayoutInflater.from(context).inflate(R.layout.item_cardlist_pay, parent, false);
        }
        return new PayCardListHolder(view, viewType);
    }

    @Override
    protected void bindCard(PayCardListHolder holder, int position, CardList data) {
        // Header rows and null cards get no card binding. For card rows the base binding runs
        // first, then the check icon and the stepper are drawn from the card's flags.
        if (holder == null || 102 == getItemViewType(position)) {
            return;
        }
        if (data == null) {
            return;
        }
        super.bindCard(holder, position, data);
        updateCheckIcon(holder.checkIcon, holder.selectSeqText, data);
        updateCountView(data, holder.itemView);
        if (!data.isCheck()) {
            data.getValidFlag();
        }
    }

    @Override
    protected void bindTicketInfo(PayCardListHolder holder, CardList data) {
        // The base binding runs before the null checks. Equal-cash type 1 adds nothing here; any
        // other type also gets bindEqualCash.
        super.bindTicketInfo(holder, data);
        if (holder == null || data == null) {
            return;
        }
        TicketInfo ticketInfo = data.getTicketInfo();
        if (ticketInfo == null) {
            return;
        }
        int equalCashType = ticketInfo.getEqualCashType();
        if (1 == equalCashType) {
            return;
        }
        bindEqualCash(ticketInfo, holder);
    }

    @Override
    protected void bindTicketCashType(PayCardListHolder holder, CardList data) {
        super.bindTicketCashType(holder, data);
        if (holder == null || data == null) {
            return;
        }
        // Only display type 1 draws cash info here: equal-cash type 1 shows the maximum
        // consumption through bindMaxConsume, and any other type shows the equal cash value.
        int cashSelectStatus = data.getDisplayType();
        if (1 == cashSelectStatus) {
            TicketInfo ticketInfo = data.getTicketInfo();
            if (ticketInfo == null) {
                return;
            }
            int equalCashType = ticketInfo.getEqualCashType();
            if (1 == equalCashType) {
                bindMaxConsume(ticketInfo, holder);
            } else {
                bindEqualCash(ticketInfo, holder);
            }
        }
    }

    /**
     * Three icon states: disabled when the card can't be used, selected when usable and checked,
     * normal otherwise. The sequence text is hidden first so a recycled row never keeps an earlier
     * card's number; it reappears only for a usable checked card, showing getCardSelectSeq().
     */
    private void updateCheckIcon(ImageView checkIcon, TextView selectSeqText, CardList data) {
        if (selectSeqText != null) {
            selectSeqText.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(selectSeqText, View.GONE);
        }
        if (checkIcon != null && data != null) {
            if (data.isCanUse()) {
                if (data.isCheck()) {
                    checkIcon.setImageResource(R.drawable.pub_pic_selected_b);
                    if (selectSeqText != null) {
                        selectSeqText.setText("" + data.getCardSelectSeq());
                        selectSeqText.setVisibility(View.VISIBLE);
                        VdsAgent.onSetViewVisibility(selectSeqText, View.VISIBLE);
                    }
                } else {
                    checkIcon.setImageResource(R.drawable.pub_pic_normal);
                }
            } else {
                checkIcon.setImageResource(R.drawable.pub_pic_disabled);
            }
        }
    }

    private void updateCountView(CardList data, View mRootView) {
        // The stepper exists only for cards whose getCanSelectCount() is 1; for any other card, or
        // a null card, the count layout is hidden.
        if (data == null || data.getCanSelectCount() != 1 || mRootView == null) {
            if (mRootView != null) {
                View countView = mRootView.findViewById(R.id.layoutCount);
                countView.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(countView, View.GONE);
            }
            return;
        }
        Boolean orDefault = checkedStates.get(data.getUniqueCardId());
        if (orDefault == null) {
            orDefault = false;
        }
        // Example with minSelectCount 1: a checked card with deducted count 1 and count 3 disables
        // remove (1 <= 1) and enables add (1 < 3); at deducted count 3, add is disabled too.
        if (data.isCheck()) {
            ((TextView) mRootView.findViewById(R.id.counterText)).setText("" + data.getDeductedCount());
            if (data.getDeductedCount() <= minSelectCount) {
                mRootView.findViewById(R.id.btnRemove).setEnabled(false);
            } else {
                mRootView.findViewById(R.id.btnRemove).setEnabled(true);
            }
            if (data.getDeductedCount() >= data.getCount()) {
                mRootView.findViewById(R.id.btnAdd).setEnabled(false);
            } else {
                mRootView.findViewById(R.id.btnAdd).setEnabled(true);
            }
            // Already shown, so it is set in place without animation. Alpha and translation are
            // reset because a recycled view may still carry the end values of a slide-out.
            if (orDefault) {
                View countView = mRootView.findViewById(R.id.layoutCount);
                countView.setAlpha(1.0f);
                countView.setTranslationY(0f);
                countView.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(countView, View.VISIBLE);
            } else {
                // First bind after the card became checked: record it as shown, then slide it in.
                checkedStates.put(data.getUniqueCardId(), true);
                animateCountView(data, mRootView, true);
            }
        } else if (orDefault) {
            checkedStates.put(data.getUniqueCardId(), false);
            animateCountView(data, mRootView, false);
        } else {
            View countView = mRootView.findViewById(R.id.layoutCount);
            countView.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(countView, View.GONE);
        }
    }

    /**
     * The layout is made visible before its height is read, so a view that was GONE gets measured
     * in the next layout pass. A height of 0 means it has not been laid out yet, so the slide
     * waits for the next global layout, and the listener removes itself so it runs only once.
     */
    private void animateCountView(CardList data, final View mRootView, boolean isShow) {
        final View countView = mRootView.findViewById(R.id.layoutCount);
        Logger.i("CardListPayAdapter", "showSelectCountAnimation  : " + data.getUniqueCardId());
        Logger.i("CardListPayAdapter", "showSelectCountAnimation  : " + countView.getHeight());
        if (isShow) {
            countView.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(countView, View.VISIBLE);
        }
        if (countView.getHeight() > 0) {
            animateSlide(countView, countView.getHeight(), isShow);
        } else {
            // wait for layout so the height used for the slide is known
            countView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    Logger.i("CardListPayAdapter", "onGlobalLayout  : " + countView.getHeight());
                    animateSlide(countView, countView.getHeight(), isShow);
                    // removeOnGlobalLayoutListener exists from API 16; older releases only have
                    // removeGlobalOnLayoutListener.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        countView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    } else {
                        countView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    }
                }
            });
        }
    }

    /**
     * Checks the requested count against the range minSelectCount to getCount() and reports it as
     * a selection; the card itself is not changed here. Example: at deducted 2 of count 2, +1
     * gives 3 and is dropped, while -1 gives 1 and is sent as selected with count 1.
     */
    private void changeDeductedCount(CardList data, int changeCount) {
        if (data == null) {
            return;
        }
        int newCount = data.getDeductedCount() + changeCount;
        if (newCount < minSelectCount) {
            return;
        }
        if (newCount > data.getCount()) {
            return;
        }
        dispatchSelect(data, true, newCount);
    }

    /**
     * The seq argument reaches the listener as its count parameter.
     */
    private void dispatchSelect(CardList data, boolean selected, int seq) {
        if (cardSelectListener != null) {
            cardSelectListener.onCardSelected(data, selected, seq);
        }
    }

    /**
     * Showing fades alpha from 0 to 1 while moving translationY from height to 0, so the layout
     * rises by its own height; hiding runs the reverse. Both animations run together for 300 ms
     * and slow toward the end.
     */
    private void animateSlide(final View target, int height, boolean isShow) {
        AnimatorSet mAnimatorSet = new AnimatorSet();
        ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(target, "alpha", isShow ? 0f : 1.0f, isShow ? 1.0f : 0f);
        ObjectAnimator animator = ObjectAnimator.ofFloat(target, "translationY", isShow ? height : 0f, isShow ? 0f : height);
        mAnimatorSet.setDuration(300);
        mAnimatorSet.setInterpolator(new DecelerateInterpolator());
        mAnimatorSet.playTogether(animator, alphaAnimator);
        mAnimatorSet.start();
        // Only hiding sets GONE, after the fade ends, so the hidden layout stops taking space only
        // once it is invisible.
        if (!isShow) {
            alphaAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    target.setVisibility(View.GONE);
                    VdsAgent.onSetViewVisibility(target, View.GONE);
                }
            });
        }
    }

    @Override
    public void setItems(List<CardList> items) {
        super.setItems(items);
    }

    public void setOnCardSelectListener(OnCardSelectListener listener) {
        this.cardSelectListener = listener;
    }

    /**
     * A cancel click sends isChecked false with count 0; stepper clicks send true with the new
     * deducted count.
     */
    public interface OnCardSelectListener {
        void onCardSelected(CardList card, boolean isChecked, int count);
    }

    /**
     * Header holders return before any lookup, so all their selection fields stay null. The click
     * handlers read card when clicked, not when built, so they act on whatever card the row shows
     * at that moment.
     */
    public class PayCardListHolder extends CardListBaseAdapter.CardListBaseHolder {

        ImageView checkIcon;
        TextView selectSeqText;
        View cancelArea;
        View decreaseButton;
        View increaseButton;

        public PayCardListHolder(View itemView, int itemType) {
            super(itemView, itemType);
            // header rows have no selection controls
            if (102 == itemType) {
                return;
            }
            checkIcon = itemView.findViewById(R.id.checkIcon);
            cancelArea = itemView.findViewById(R.id.rcard_unselect_btn);
            cancelArea.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(cancelArea, View.VISIBLE);
            cancelArea.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    dispatchSelect(card, false, 0);
                }
            });
            selectSeqText = itemView.findViewById(R.id.selectSeqText);
            decreaseButton = itemView.findViewById(R.id.btnRemove);
            increaseButton = itemView.findViewById(R.id.btnAdd);
            decreaseButton.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    changeDeductedCount(card, -1);
                }
            });
            increaseButton.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    changeDeductedCount(card, 1);
                }
            });
        }
    }

}
