/*
 * Shows MessageInfo entries in a RecyclerView as notification rows with time, title and content,
 * followed by one footer row. getItemCount reserves one extra slot once a list is set, and
 * getItemViewType gives the last position type 102. createItemViewHolder and bindItemView use that
 * type to choose between the footer layout and the notification row layout and the views to fill.
 * setFootTipVisible stores the footer tip state for later binds and applies it at once to the
 * latest footer view; a row click hands the bound MessageInfo to the listener from setListener.
 */
package com.sollario.mall.user.adapter;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.rensarix.baselibrary.utils.StringUtils;
import com.sollario.mall.R;
import com.sollario.mall.base.utils.DateUtils;
import com.sollario.mall.user.listener.ItemClickListener;
import com.sollario.mall.user.model.entity.response.MessageInfo;

import java.util.List;

public class NotificationAdapter extends RecyclerView.Adapter {

    /**
     * Held as given; null until setMessages, and while null the adapter reports no items at all.
     */
    private List<MessageInfo> messages;
    private Context context;
    private ItemClickListener<MessageInfo> listener;
    private boolean footTipVisible = false;
    /**
     * Last footer view inflated, used by setFootTipVisible to change the tip without waiting for a
     * rebind.
     */
    private View footView;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Safe to cast: holders here come only from createItemViewHolder.
        bindItemView((UserMessageInfoViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    public NotificationAdapter(Context context){
        this.context = context;
    }

    public void setMessages(List<MessageInfo> messages){
        this.messages = messages;
        // Redraws every position, so the footer is also rebound and picks up the current
        // footTipVisible flag.
        this.notifyDataSetChanged();
    }

    /**
     * Works before or after the footer exists: the flag is always stored, and the live tip view is
     * changed only when a footer has been inflated.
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

    public class UserMessageInfoViewHolder extends RecyclerView.ViewHolder{

        TextView timeView;
        TextView titleView;
        TextView descView;
        /**
         * Refreshed by setInfo on each bind, which keeps clicks on a recycled row pointing at its
         * current message.
         */
        private MessageInfo info;
        TextView tipView;

        public UserMessageInfoViewHolder(View itemView, int viewType) {
            super(itemView);

            // Footer holders fill only tipView and register no click handler; row holders fill the
            // other three views.
            if (102 == viewType){
                tipView = (TextView) itemView.findViewById(R.id.tv_tip);
                tipView.setText("- \u6211\u662f\u6709\u5e95\u7ebf\u7684 -");
            }else{
                timeView = (TextView) itemView.findViewById(R.id.tv_time);
                titleView = (TextView) itemView.findViewById(R.id.tv_title);
                descView = (TextView) itemView.findViewById(R.id.tv_des);

                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        if (listener != null){
                            // Sends the message last bound to this holder; with no listener set,
                            // the click is ignored.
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
            // Remembered for setFootTipVisible; a newer footer replaces the older reference.
            footView = itemView;
        }else{
            itemView = LayoutInflater.from(context).inflate(R.layout.item_notification_list, parent, false);

        }
        UserMessageInfoViewHolder holder = new UserMessageInfoViewHolder(itemView,viewType);

        return holder;
    }

    public void bindItemView(UserMessageInfoViewHolder holder, int position) {
        if (holder != null){
            // Footer positions only toggle the tip; row positions read the message at the same
            // index.
            int itemViewType = getItemViewType(position);
            if (102 == itemViewType){
                if (footTipVisible){
                    holder.tipView.setVisibility(View.VISIBLE);
                }else{
                    holder.tipView.setVisibility(View.GONE);
                }
            }else{
                MessageInfo info = messages.get(position);
                if (info != null){
                    holder.setInfo(info);
                    Long createdAt = info.getCreatedAt();
                    String title = info.getTitle();
                    String content = info.getContent();
                    holder.timeView.setText(DateUtils.formatTime(createdAt));
                    // Empty or missing titles and contents still set an empty string, clearing
                    // text left by a recycled row.
                    if (!StringUtils.isEmpty(title)){
                        holder.titleView.setText(title);
                    }else {
                        holder.titleView.setText("");
                    }
                    if (!StringUtils.isEmpty(content)){
                        holder.descView.setText(content);
                    }else {
                        holder.descView.setText("");
                    }
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        // Example: 5 messages give 6 items, the sixth being the footer; a null list gives 0.
        int count = 0;
        if (messages != null){
            //extra foot count
            count = messages.size() + 1;
        }
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        // With 5 messages count is 6, so position 5 is type 102 and positions 0 to 4 are type 0.
        int itemViewType = 0;
        int count = getItemCount();
        // the last position is the footer, view type 102
        if (position + 1 == count)
            itemViewType = 102;
        return itemViewType;
    }
}
