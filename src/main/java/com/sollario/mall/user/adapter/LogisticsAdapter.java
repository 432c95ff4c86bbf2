/*
 * Shows a list of MessageInfo entries in a RecyclerView as logistics rows, followed by one
 * trailing footer row. setMessages supplies the list and refreshes the view. getItemCount adds one
 * slot for the footer, and getItemViewType gives the last position type 102; createItemViewHolder
 * and bindItemView branch on that type to pick the layout and the views to fill. Each row's extra
 * data is parsed from JSON into ExtraData to supply the icon, the express text and a product
 * count. A row click passes that row's MessageInfo to the listener from setListener, and
 * setFootTipVisible shows or hides the footer tip now and on later binds.
 */
package com.sollario.mall.user.adapter;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.rensarix.baselibrary.utils.JsonUtils;
import com.rensarix.baselibrary.utils.StringUtils;
import com.sollario.mall.R;
import com.sollario.mall.base.commonAction.ExtraData;
import com.sollario.mall.base.image.ImageLoader;
import com.sollario.mall.base.utils.DateUtils;
import com.sollario.mall.user.listener.ItemClickListener;
import com.sollario.mall.user.model.entity.response.MessageInfo;

import java.util.List;

public class LogisticsAdapter extends RecyclerView.Adapter {

    /**
     * Stored as given, without a copy; while it is null getItemCount reports 0, so not even the
     * footer is shown.
     */
    private List<MessageInfo> messages;
    private Context context;
    private ItemClickListener<MessageInfo> listener;
    /**
     * Kept so the footer gets the right tip visibility each time it is bound; the tip starts
     * hidden.
     */
    private boolean footTipVisible = false;
    /**
     * The most recently inflated footer, kept so setFootTipVisible can change the tip on screen
     * without a rebind; null until a footer is created.
     */
    private View footView;
    /**
     * expressInfo and productCount are adapter fields, not per-row values. A row whose extra data
     * fails to parse resets them to empty values before they are shown.
     */
    private String expressInfo;
    private int productCount;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only returns holders built by
        // createItemViewHolder.
        bindItemView((UserMessageInfoViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    public LogisticsAdapter(Context context){
        this.context = context;
    }

    public void setMessages(List<MessageInfo> messages){
        this.messages = messages;
        // Rebinds all rows against the new list, including the footer, whose position moves with
        // the list size.
        this.notifyDataSetChanged();
    }

    /**
     * Stores the flag for future binds and, if a footer already exists, applies it at once; called
     * before any footer is inflated, it only stores the flag, and the first footer bind applies
     * it.
     */
    public void setFootTipVisible(boolean isVisible){
        footTipVisible = isVisible;
        if (footView != null){
            View tipView = footView.findViewById(R.id.tv_tip);
            if (tipView != null ){
                if (footTipVisible){
                    tipView.setVisibility(View.VISIBLE);
                }else{
                    tipView.setVisibility(View.GONE);
                }
            }
        }


    }


    public void setListener(ItemClickListener<MessageInfo> listener) {
        this.listener = listener;
    }

    /**
     * Any exception from JsonUtils.fromJson is printed and swallowed, so a failed parse yields
     * null; bindItemView treats null as no extra data and resets the icon, name and count.
     */
    public ExtraData parseExtraData(String extraData){
        ExtraData data = null;
        try {
            data = JsonUtils.fromJson(extraData, ExtraData.class);
        }catch (Exception e){
            e.printStackTrace();
        }
        return data;
    }

    /**
     * One holder class serves both layouts: a footer holder has only tipView set and a row holder
     * only the logistics views, so bindItemView must branch on the same view type used at
     * creation.
     */
    public class UserMessageInfoViewHolder extends RecyclerView.ViewHolder{

        TextView timeView;
        TextView descView;
        TextView nameView;
        ImageView iconView;
        TextView titleView;
        TextView contentView;
        /**
         * Replaced on each bind, so the click listener, made once per holder, reports the row
         * currently shown after recycling.
         */
        private MessageInfo info;
        TextView tipView;

        public UserMessageInfoViewHolder(View itemView, int viewType) {
            super(itemView);

            // Same footer type that getItemViewType returns for the last position; footer holders
            // get no click handler.
            if (102 == viewType){
                tipView = (TextView) itemView.findViewById(R.id.tv_tip);
                tipView.setText("- \u5df2\u7ecf\u5230\u5e95\u4e86 -");
            }else{
                timeView = (TextView) itemView.findViewById(R.id.tv_logistics_time);
                descView = (TextView) itemView.findViewById(R.id.tv_logistics_des);
                nameView = (TextView) itemView.findViewById(R.id.tv_logistics_name);
                iconView = (ImageView) itemView.findViewById(R.id.iv_logistics_icon);
                titleView = (TextView) itemView.findViewById(R.id.tv_logistics_title);
                contentView = (TextView) itemView.findViewById(R.id.tv_logistics_content);
                
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        // info is whatever the last bind stored; with no listener set, a click
                        // does nothing.
                        if (listener != null){
                            listener.onItemClick(info);
                        }

                    }
                });
            }
        }

        public void setInfo(MessageInfo info) {
            this.info = info;
        }
    }

    public UserMessageInfoViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View itemView = null;
        if (102 == viewType){
            itemView = LayoutInflater.from(context).inflate(R.layout.inflate_user_card_footview,parent,false);
            itemView.setVisibility(View.VISIBLE);
            // Overwrites any earlier footer reference, so setFootTipVisible reaches only the
            // latest footer view.
            footView = itemView;
        }else{
            itemView = LayoutInflater.from(context).inflate(R.layout.item_logistics_list, parent, false);

        }
        UserMessageInfoViewHolder holder = new UserMessageInfoViewHolder(itemView,viewType);

        return holder;
    }

    public void bindItemView(UserMessageInfoViewHolder holder, int position) {
        if (holder != null){
            // Recomputed from the position; it matches the creation type because both come from
            // getItemViewType for the same position.
            int itemViewType = getItemViewType(position);
            if (102 == itemViewType){
                if (footTipVisible){
                    holder.tipView.setVisibility(View.VISIBLE);
                }else{
                    holder.tipView.setVisibility(View.GONE);
                }
            }else{
                // Only non-footer positions get here, so position is below messages.size().
                MessageInfo info = messages.get(position);
                if (info != null){
                    holder.setInfo(info);
                    Long createdAt = info.getCreatedAt();
                    String messageTitle = info.getTitle();
                    String messageContent = info.getContent();

                    info.getTitle();
                    ExtraData extra = parseExtraData(info.getExtraData());
                    if (extra != null){
                        // These are stored in fields and also read below; they are reset when
                        // the extra data is null.
                        productCount = extra.getC();
                        expressInfo = extra.getEp();
                        ImageLoader.getInstance().loadImage(holder.iconView,extra.getI());
                    }else {
                        productCount = 0;
                        expressInfo = null;
                        // With no image to load, the drawable is emptied instead of leaving the
                        // one from a row this holder showed before.
                        holder.iconView.setImageDrawable(null);
                    }

                    holder.timeView.setText(DateUtils.formatTime(createdAt));
                    // Every text view is set on each bind, using an empty string when a value is
                    // missing, so no text survives from a recycled row.
                    if (!StringUtils.isEmpty(messageTitle)){
                        holder.descView.setText(messageTitle);
                    }else {
                        holder.descView.setText("");
                    }
                    // expressInfo comes from this row's extra data; see the field note.
                    if (!StringUtils.isEmpty(expressInfo)){
                        holder.nameView.setText(expressInfo);
                    }else {
                        holder.nameView.setText("");
                    }
                    if (!StringUtils.isEmpty(messageContent)){
                        holder.titleView.setText(messageContent);
                    }else {
                        holder.titleView.setText("");
                    }
                    // The count is concatenated as a number. It is 0 when this row has no
                    // extra data.
                    holder.contentView.setText("\u5171\u8ba1"+productCount+"\u9879\u5546\u54c1");
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        // Example: 3 messages give 4 items with the footer at position 3; an empty list gives 1,
        // the footer alone; a null list gives 0.
        int count = 0;
        if (messages != null){
            //extra foot count
            count = messages.size() + 1;
        }
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        // Example with 3 messages: count is 4, so position 3 returns 102 and positions 0 to 2
        // return 0.
        int itemViewType = 0;
        int count = getItemCount();
        // the last position is the footer, view type 102
        if (position + 1 == count)
            itemViewType = 102;
        return itemViewType;
    }
}
