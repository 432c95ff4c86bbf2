/*
 * Drives a RecyclerView list of cards that ends with one footer row. setItems moves unusable cards
 * to the end of the list. getItemCount adds one extra position, and getItemViewType gives that
 * last position type 102, which onCreateViewHolder and the holder constructor turn into the
 * footer. For every other row, bindCard clears the recycled holder, applies colours by valid flag,
 * fills the number and expiry date, then dispatches on display type to a bind method and finally
 * sets the icon. Subclasses supply the holder type H and may override bindTicketInfo and
 * bindTicketCashType, which bindBalanceCard calls.
 */
package com.sollario.mall.deductible.card.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sollario.mall.base.config.entity.ConfigCard;
import com.sollario.mall.base.utils.DateUtils;
import com.sollario.mall.base.utils.PriceFormatter;
import com.sollario.mall.deductible.card.model.enity.response.CardList;
import com.sollario.mall.deductible.card.model.enity.response.CategoryInfo;
import com.sollario.mall.deductible.card.model.enity.response.TicketInfo;

import app.config.ConfigUtils;
import app.location.service.DensityUtils;
import util.DateFormatUtils;
import app.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * H must be a CardListBaseHolder, because onCreateViewHolder always builds that class and casts it
 * to H.
 */
public class CardListBaseAdapter<M extends CardList, H extends  CardListBaseAdapter.CardListBaseHolder> extends RecyclerView.Adapter<H> {

    protected Context context;
    protected List<M> items;
    protected List<ConfigCard> cardConfigs;
    private View.OnClickListener clickListener;

    /**
     * Holds the most recently inflated footer view, so setFooterShown can change its label after
     * binding.
     */
    private View footerView;
    /**
     * Read only when a footer holder is constructed, so it must be set before the footer row is
     * first created.
     */
    private String footerText;

    private boolean footerShown = false;

    private boolean hideBottom = false;

    /**
     * On a footer holder only the footer fields are looked up and every card field stays null; on
     * a card holder the reverse is true.
     */
    public class CardListBaseHolder<M extends CardList> extends RecyclerView.ViewHolder {

        TextView valueText;
        TextView unitText;
        TextView discountText;
        TextView titleText;
        TextView cashText;
        TextView typeText;

        TextView rangeText;

        TextView numberText;
        TextView dateText;
        ImageView iconImage;
        ImageView statusImage;
        View cardLayout;

        TextView footerLabel;
        LinearLayout footerButton;

        /**
         * Set by bindCard on each bind, so a click reports the card the recycled row currently
         * shows.
         */
        M card;

        public CardListBaseHolder(View view, int viewType){
            super(view);
            // 102 is the footer view type
            if(102==viewType){
                footerLabel = view.findViewById(2131233135);
                footerButton = view.findViewById(2131232031);
                footerButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(null!=clickListener){
                            clickListener.onClick(v);
                        }
                    }
                });
                if(hideBottom){
                    footerButton.setVisibility(View.GONE);
                }else{
                    footerButton.setVisibility(View.GONE);
                }
                if(!StringUtils.isEmpty(footerText)){
                    footerLabel.setText(footerText);
                }
            }else{
                cardLayout = view.findViewById(2131232213);
                valueText = view.findViewById(2131232730);
                unitText = view.findViewById(2131233151);
                discountText = view.findViewById(2131233010);
                titleText = view.findViewById(2131232668);
                cashText = view.findViewById(2131232686);
                rangeText = view.findViewById(2131233075);
                typeText = view.findViewById(2131233126);
                numberText = view.findViewById(2131232669);
                dateText = view.findViewById(2131232749);
                iconImage = view.findViewById(2131231282);
                statusImage = view.findViewById(2131231286);
                cardLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The listener is read at click time and not captured at construction, so
                        // setListener takes effect on rows that already exist.
                        CardListBaseAdapter.CardClickListener adapterListener = getAdapter().cardClickListener;
                        if (adapterListener != null) {
                            adapterListener.onCardClick(card);
                        }
                    }
                });
            }
        }

        public void setCard(M card) {
            this.card = card;
        }

        final CardListBaseAdapter getAdapter(){
            return CardListBaseAdapter.this;
        }
    }

    @Override
    public H onCreateViewHolder(ViewGroup parent, int viewType){
        View view;
        if(102==viewType){
            view = LayoutInflater.from(context).inflate(2131427650, parent, false);
            // footerView is replaced each time a footer is inflated, so setFooterShown only
            // reaches the latest one.
            view.setVisibility(View.VISIBLE);
            footerView = view;
        }else{
            view = LayoutInflater.from(context).inflate(2131427676, parent, false);
        }
        CardListBaseHolder holder = new CardListBaseHolder(view, viewType);
        return (H) holder;
    }

    @Override
    public void onBindViewHolder(H holder, int position) {
        if(null==holder){
            return;
        }
        // The footer label's visibility is reapplied on every bind, so the row follows footerShown
        // even when the view was recycled.
        if(102==getItemViewType(position)){
            if (footerShown) {
                holder.footerLabel.setVisibility(View.VISIBLE);
            }else{
                holder.footerLabel.setVisibility(View.GONE);
            }
        }else{
            // This cannot index past the list, because the footer takes the one position after the
            // last item.
            M item = items.get(position);
            if (item != null) {
                bindCard(holder, position, item);
            }
        }
    }

    @Override
    public int getItemCount() {
        // An empty or null list gives 0 rather than 1, so no footer appears without cards; 3 cards
        // give 4 rows, with position 3 as the footer.
        if (items != null && items.size() > 0) {
            return items.size() + 1;
        } else {
            return 0;
        }
    }

    @Override
    public int getItemViewType(int position) {
        //遇到最后一个位置，返回一个特殊的itemViewType类型
        if (position + 1 == getItemCount()) {
            return 102;
        } else {
            return 0;
        }
    }

    public void setItems(List<M> items){
        // Reorders the caller's list in place and keeps each group's relative order, e.g. [A
        // valid, B flag 2, C valid] becomes [A, C, B]; a null or empty list is stored unchanged
        // and shows no rows.
        if (items != null && items.size() > 0) {
            // cards that can no longer be used are moved to the end of the list
            List<M> invalidItems = new ArrayList<>();
            for (M item : items) {
                if (1 != item.getValidFlag()) {
                    invalidItems.add(item);
                }
            }
            if (invalidItems.size() > 0) {
                // removeAll followed by addAll moves every item whose flag is not 1 to the tail of
                // the same list object.
                items.removeAll(invalidItems);
                items.addAll(invalidItems);
            }
        }
        this.items = items;
        notifyDataSetChanged();
    }

    public void setFooterText(String footerText) {
        this.footerText = footerText;
    }

    /**
     * Stores the flag for later binds and also updates the current footer label directly, so no
     * rebind is needed when the footer already exists.
     */
    public void setFooterShown(boolean footerShown) {
        this.footerShown = footerShown;
        if (footerView != null) {
            View label = footerView.findViewById(2131233135);
            if (label == null) {
                return;
            }
            if (this.footerShown) {
                label.setVisibility(View.VISIBLE);
            } else {
                label.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Read only when a footer holder is constructed.
     */
    public void setHideBottom(boolean hideBottom) {
        this.hideBottom = hideBottom;
    }

    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * Card configuration is fetched once here and kept in cardConfigs for subclasses.
     */
    public CardListBaseAdapter(Context context){
        this.context = context;
        this.cardConfigs = ConfigUtils.getInstance().getConfig(context).getCards();
    }

    public void setListener(CardListBaseAdapter.CardClickListener<M> listener) {
        this.cardClickListener = listener;
    }

    /**
     * Typed raw here, so onCardClick receives the holder's card without a generic check.
     */
    protected CardListBaseAdapter.CardClickListener cardClickListener;

    /**
     * bindCard calls this for cards with a valid flag of 1; it sets all nine text colours and
     * hides the status image.
     */
    protected  void applyDisabledStyle(H holder){
        if(null==holder){
            return;
        }
        holder.valueText.setTextColor(context.getResources().getColor(2131034199));
        holder.unitText.setTextColor(context.getResources().getColor(2131034275));
        holder.discountText.setTextColor(context.getResources().getColor(2131034275));
        holder.titleText.setTextColor(context.getResources().getColor(2131034199));
        holder.cashText.setTextColor(context.getResources().getColor(2131034275));
        holder.typeText.setTextColor(context.getResources().getColor(2131034275));
        holder.numberText.setTextColor(context.getResources().getColor(2131034275));
        holder.rangeText.setTextColor(context.getResources().getColor(2131034275));
        holder.dateText.setTextColor(context.getResources().getColor(2131034275));
        holder.statusImage.setVisibility(View.GONE);
    }

    /**
     * Used for any valid flag other than 1. All text gets one shared colour, then the flag picks
     * the status image; flags 0 and 3 share an image, and flag 1 or an unknown value hides it.
     */
    protected void applyStatusIcon(H holder, int displayInt){
        if(null==holder){
            return;
        }
        int textColor = context.getResources().getColor(2131034287);
        holder.valueText.setTextColor(textColor);
        holder.unitText.setTextColor(textColor);
        holder.discountText.setTextColor(textColor);
        holder.titleText.setTextColor(textColor);
        holder.typeText.setTextColor(textColor);
        holder.cashText.setTextColor(textColor);
        holder.rangeText.setTextColor(textColor);
        holder.numberText.setTextColor(textColor);
        holder.dateText.setTextColor(textColor);
        holder.statusImage.setVisibility(View.VISIBLE);
        // the status image depends on the card's valid flag
        switch (displayInt){
            case 0:
            {
                holder.statusImage.setImageResource(2131165406);
            }
            break;
            case 1:
            {
                holder.statusImage.setVisibility(View.GONE);
            }
            break;
            case 2:
            {
                holder.statusImage.setImageResource(2131165405);
            }
            break;
            case 3:
            {
                holder.statusImage.setImageResource(2131165406);
            }
            break;
            case 4:
            {
                holder.statusImage.setImageResource(2131165404);
            }
            break;
            case 5:
            {
                holder.statusImage.setImageResource(2131165403);
            }
            break;
            default:
            {
                holder.statusImage.setVisibility(View.GONE);
            }
            break;
        }
    }

    /**
     * Shows the equal-cash line and always hides the discount line, so this method and
     * bindMaxConsume each leave only their own line visible.
     */
    protected  void bindEqualCash(TicketInfo ticketInfo,  H holder){
        if(null==ticketInfo||null==holder){
            return;
        }
        holder.discountText.setVisibility(View.GONE);
        if(!StringUtils.isEmpty(ticketInfo.getEqualCashText())){
            holder.cashText.setText(ticketInfo.getEqualCashText());
            holder.cashText.setVisibility(View.VISIBLE);
        }
    }

    protected void bindMaxConsume(TicketInfo ticketInfo,  H holder){
        if(null==ticketInfo||null==holder){
            return;
        }
        holder.cashText.setVisibility(View.GONE);
        if(!StringUtils.isEmpty(ticketInfo.getMaxConsumePriceText())){
            // The leading " / " makes the text read as a suffix after the value, e.g. "100"
            // becomes " / 100".
            String text = " / "+ticketInfo.getMaxConsumePriceText();
            holder.discountText.setText(text);
            holder.discountText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Returns early with the reset state when the category is missing, so such a card keeps an
     * empty, invisible value and unit.
     */
    private void bindPriceCard(H holder,  M item){
        if (null==holder
                ||null==item
                ||null==item.getCategory()) {
            return;
        }
        if (!StringUtils.isEmpty(item.getCardName())) {
            holder.titleText.setText(item.getCardName());
            holder.titleText.setVisibility(View.VISIBLE);
        }
        CategoryInfo category = item.getCategory();
        String priceStr = PriceFormatter.getInstance().format(category.getShowPrice());
        // Shows the whole part at 35dp and the fraction at 15dp, splitting at the first dot;
        // "12.50" shows "12" large and ".50" small. A price with no dot is shown as plain text.
        if(priceStr.contains(".")){
            SpannableString str = new SpannableString(priceStr);
            str.setSpan(new AbsoluteSizeSpan(35,true),0,priceStr.indexOf("."),Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            str.setSpan(new AbsoluteSizeSpan(15,true),priceStr.indexOf("."),priceStr.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            holder.valueText.setText(str);
        }else{
            holder.valueText.setText(priceStr);
        }
        holder.unitText.setText(item.getUnit());
        holder.valueText.setVisibility(View.VISIBLE);
        holder.unitText.setVisibility(View.VISIBLE);
        if (!StringUtils.isEmpty(category.getShowText())) {
            holder.rangeText.setText(category.getShowText());
            holder.rangeText.setVisibility(View.VISIBLE);
        }
    }

    protected void bindGiftCard(H holder,  M item){
        if (null==holder
                ||null==item) {
            return;
        }
        if (!StringUtils.isEmpty(item.getCardName())) {
            holder.titleText.setText(item.getCardName());
            holder.titleText.setVisibility(View.VISIBLE);
        }
        // The count is shown as a number with a fixed gift-pack unit label.
        holder.valueText.setText(""+item.getCount());
        holder.unitText.setText("份礼包");
        holder.valueText.setVisibility(View.VISIBLE);
        holder.unitText.setVisibility(View.VISIBLE);
        TicketInfo ticketInfo = item.getTicketInfo();
        if(null!=ticketInfo){
            // Unlike the other bind methods, the range text is shown even when the use-range text
            // is empty.
            holder.rangeText.setText(ticketInfo.getUseRangeText());
            holder.rangeText.setVisibility(View.VISIBLE);
        }
    }

    protected void bindBalanceCard(H holder,  M item){
        if (null==holder
                ||null==item) {
            return;
        }
        // Display type 1 shows a count of tickets; type 2, the only other value bindCard routes
        // here, shows the formatted balance with the same large whole part and small fraction as
        // bindPriceCard.
        if(1==item.getDisplayType()){
            holder.valueText.setText(""+item.getCount());
            holder.unitText.setText("张票");
        }else{
            String priceStr = PriceFormatter.getInstance().format(item.getCardBalance());
            if(priceStr.contains(".")){
                SpannableString str = new SpannableString(priceStr);
                str.setSpan(new AbsoluteSizeSpan(35,true),0,priceStr.indexOf("."),Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                str.setSpan(new AbsoluteSizeSpan(15,true),priceStr.indexOf("."),priceStr.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                holder.valueText.setText(str);
            }else{
                holder.valueText.setText(priceStr);
            }
            holder.unitText.setText("点");
        }
        holder.valueText.setVisibility(View.VISIBLE);
        holder.unitText.setVisibility(View.VISIBLE);
        TicketInfo ticketInfo = item.getTicketInfo();
        if (!StringUtils.isEmpty(item.getCardName())) {
            holder.titleText.setText(item.getCardName());
            holder.titleText.setVisibility(View.VISIBLE);
        }
        // The two hooks run before the type and range lines, so subclass output for the cash and
        // discount lines is in place first. The area-limit text then replaces the range text when
        // present.
        if(null!=ticketInfo){
            bindTicketInfo(holder, item);
            bindTicketCashType(holder, item);
            if(!StringUtils.isEmpty(ticketInfo.getTicketTypeText())){
                holder.typeText.setText(ticketInfo.getTicketTypeText());
                holder.typeText.setVisibility(View.VISIBLE);
            }
            if(!StringUtils.isEmpty(ticketInfo.getAreaLimitText())){
                holder.rangeText.setText(ticketInfo.getAreaLimitText());
                holder.rangeText.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Hooks for a ticket card's equal-cash and maximum-consume lines; the list adapters fill them.
     */
    protected void bindTicketInfo(H holder, M item) {
    }

    /**
     * Empty by default, so a subclass that does not override it shows no cash-type details.
     */
    protected void bindTicketCashType(H holder, M item) {
    }

    protected void bindIcon(H holder, M item) {
        if (null==holder
                ||null==item) {
            return;
        }
        // res starts as the display type 4 icon; display type 4 and category 10 keep it unchanged.
        int res = 2131165330;
        int defaultRes = 2131165331;
        if (1 == item.getDisplayType()
                || 2 == item.getDisplayType()) {
            res = 2131165329;
        } else if (3 == item.getDisplayType()) {
            CategoryInfo category = item.getCategory();
            if (category != null) {
                if ("1".equals(category.getCategoryId())) {
                    res = 2131165329;
                } else if ("3".equals(category.getCategoryId())) {
                    res = 2131165332;
                } else if ("4".equals(category.getCategoryId())) {
                    res = 2131165333;
                } else if ("6".equals(category.getCategoryId())) {
                    res = 2131165334;
                } else if ("9".equals(category.getCategoryId())) {
                    res = 2131165335;
                } else if ("10".equals(category.getCategoryId())) {
                    // category 10 keeps the initial icon
                } else if ("10000".equals(category.getCategoryId())) {
                    res = 2131165331;
                } else {
                    // Unknown categories, a missing category and unknown display types set res to
                    // 0, which the check below turns into defaultRes. Category 10000 gets that
                    // same resource directly.
                    res = 0;
                }
            } else {
                res = 0;
            }
        } else if(4 != item.getDisplayType()){
            res = 0;
        }
        if(0==res){
            res = defaultRes;
        }
        holder.iconImage.setImageResource(res);
        holder.iconImage.setVisibility(View.VISIBLE);
    }

    protected  void resetHolder(H holder, int position){
        // The first row gets a 10dp top margin, converted to pixels; all other rows reset it to 0,
        // because a recycled holder may have been at position 0 before.
        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams)holder.itemView.getLayoutParams();
        if(null!=params){
            if (position == 0) {
                params.setMargins(0, DensityUtils.dp2px(context, 10.0F), 0, 0);
            }else{
                params.setMargins(0, 0, 0, 0);
            }
        }
        // Clears everything a previous bind could have set. Fields set INVISIBLE keep their layout
        // space, while those set GONE collapse until a bind method shows them again.
        holder.valueText.setText("");
        holder.valueText.setVisibility(View.INVISIBLE);
        holder.unitText.setText("");
        holder.unitText.setVisibility(View.INVISIBLE);
        holder.discountText.setText("");
        holder.discountText.setVisibility(View.GONE);
        holder.titleText.setText("");
        holder.titleText.setVisibility(View.INVISIBLE);
        holder.cashText.setText("");
        holder.cashText.setVisibility(View.GONE);
        holder.typeText.setText("");
        holder.typeText.setVisibility(View.GONE);
        holder.rangeText.setText("");
        holder.rangeText.setVisibility(View.INVISIBLE);
        holder.numberText.setText("");
        holder.numberText.setVisibility(View.INVISIBLE);
        holder.dateText.setText("");
        holder.dateText.setVisibility(View.INVISIBLE);
        holder.iconImage.setVisibility(View.GONE);
        holder.statusImage.setVisibility(View.GONE);
    }

    protected void bindCard(H holder,int position,  M item){
        if (null==holder
                || null==item) {
            return;
        }
        // setCard runs first so the click listener matches this item, and resetHolder runs before
        // any styling so later calls only need to show and colour what applies.
        holder.setCard(item);
        resetHolder(holder, position);
        // a valid flag of 1 means the card can still be used
        if(1==item.getValidFlag()){
            // canUse is written onto the item itself here, so the model reflects the valid flag
            // after it has been bound.
            item.setCanUse(true);
            applyDisabledStyle(holder);
        }else{
            item.setCanUse(false);
            applyStatusIcon(holder, item.getValidFlag());
        }
        if (!StringUtils.isEmpty(item.getCardNum())) {
            holder.numberText.setText(StringUtils.groupWithSpaces(item.getCardNum(),4));
            holder.numberText.setVisibility(View.VISIBLE);
        }
        // endDate is in seconds and is multiplied by 1000 to give the milliseconds that the
        // formatter takes.
        holder.dateText.setText(DateFormatUtils.format(Long.valueOf(item.getEndDate() * 1000L),
                "yyyy-MM-dd") + " 到期");
        holder.dateText.setVisibility(View.VISIBLE);

        if(1 == item.getValidFlag()) {
            // This is the remaining time in seconds until expiry, measured against server time.
            long startDate = item.getEndDate() - DateUtils.getInstance().getServerTimeSeconds();
            // Only cards that expire within 30 days (2,592,000 seconds) are highlighted; 86,400
            // seconds left (one day) qualifies, while a card already past expiry (value 0 or
            // below) does not. The highlight colour is set after applyDisabledStyle, so it
            // replaces the date colour set there.
            if(0 < startDate && startDate < 30 * 24 * 60 * 60) {
                holder.dateText.setTextColor(context.getResources().getColor(2131034366));
            }
        }
        // display types: 1 tickets, 2 balance, 3 priced category card, 4 gift pack
        if(1==item.getDisplayType()
                ||2==item.getDisplayType()){
            bindBalanceCard(holder, item);
        }else if(3==item.getDisplayType()){
            bindPriceCard(holder, item);
        }else if(4==item.getDisplayType()){
            bindGiftCard(holder, item);
        }
        // The icon is set for every display type, including ones no bind method handles, and those
        // fall back to the default icon.
        bindIcon(holder, item);
    }

    /**
     * Given to the adapter through setListener and called from a card holder's click with its
     * bound card.
     */
    public interface CardClickListener<M extends CardList> {
        void onCardClick(M item);
    }

}
