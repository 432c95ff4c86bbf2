/*
 * Shows MessageInfo entries in a RecyclerView as rows with time, title, content and an icon, plus
 * one trailing footer row. The icon comes from the row's extra data, which parseExtraData turns
 * from JSON into ExtraData and bindItemView hands to the shared ImageLoader. Item count, view type
 * and holder creation follow one footer scheme: one slot beyond the list, type 102 at the last
 * position, and a holder whose populated views depend on that type. A row click reports the bound
 * MessageInfo to the listener, and setFootTipVisible controls the footer tip now and on later
 * binds.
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

public class PreferencetialAdapter extends RecyclerView.Adapter {

    /**
     * Kept by reference as passed to setMessages; null means zero items, so no footer is shown
     * either.
     */
    private List<MessageInfo> messages;
    private Context context;
    private ItemClickListener<MessageInfo> listener;
    private boolean footTipVisible = false;
    /**
     * Points at the newest footer layout so setFootTipVisible can toggle its tip directly.
     */
    private View footView;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Holders come only from createItemViewHolder, so this cast matches.
        bindItemView((UserMessageInfoViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    public PreferencetialAdapter(Context context){
        this.context = context;
    }

    public void setMessages(List<MessageInfo> messages){
        this.messages = messages;
        // Triggers a full rebind, so rows and footer reflect the new list and the stored tip flag.
        this.notifyDataSetChanged();
    }

    /**
     * The flag is kept for future footer binds; the footer on screen, if any, is updated right
     * away.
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
        TextView contentView;
        ImageView iconView;
        /**
         * Set during binding so the holder's single click listener reports the current message
         * after recycling.
         */
        private MessageInfo info;
        TextView tipView;

        public UserMessageInfoViewHolder(View itemView, int viewType) {
            super(itemView);

            // Type 102 marks the footer, which gets its tip text and no click handler; other types
            // fill the message views.
            if (102 == viewType){
                tipView = (TextView) itemView.findViewById(R.id.tv_tip);
                tipView.setText("- \u6211\u662f\u6709\u5e95\u7ebf\u7684 -");
            }else{
                timeView = (TextView) itemView.findViewById(R.id.tv_message_time);
                titleView = (TextView) itemView.findViewById(R.id.tv_message_title);
                contentView = (TextView) itemView.findViewById(R.id.tv_message_content);
                iconView = (ImageView) itemView.findViewById(R.id.iv_message_icon);

                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        if (listener != null){
                            // Passes the last bound message; nothing happens when no listener has
                            // been set.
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
            // A later footer inflation replaces this reference, leaving setFootTipVisible to act
            // on the newest one.
            footView = itemView;
        }else{
            itemView = LayoutInflater.from(context).inflate(R.layout.item_message_list, parent, false);

        }
        UserMessageInfoViewHolder holder = new UserMessageInfoViewHolder(itemView,viewType);

        return holder;
    }

    /**
     * Returns null when fromJson throws, after printing the stack trace, so callers must handle a
     * null result.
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

    public void bindItemView(UserMessageInfoViewHolder holder, int position) {
        if (holder != null){
            // Derived again from the position, which gives the same type the holder was created
            // with.
            int itemViewType = getItemViewType(position);
            if (102 == itemViewType){
                if (footTipVisible){
                    holder.tipView.setVisibility(View.VISIBLE);
                }else{
                    holder.tipView.setVisibility(View.GONE);
                }
            }else{
                // Reached only for non-footer positions, which are all below messages.size().
                MessageInfo info = messages.get(position);
                if (info != null){
                    holder.setInfo(info);
                    Long createdAt = info.getCreatedAt();
                    String title = info.getTitle();
                    String content = info.getContent();
                    // Parsed anew on every bind; nothing from the parse is kept between rows.
                    ExtraData extra = parseExtraData(info.getExtraData());
                    // When the extra data is missing or unparseable no image is loaded, and the
                    // icon is cleared so a recycled row does not keep an earlier one.
                    if (extra != null){
                        ImageLoader.getInstance().loadImage(holder.iconView,extra.getI());
                    }else {
                        holder.iconView.setImageDrawable(null);
                    }

                    holder.timeView.setText(DateUtils.formatTime(createdAt));
                    // An empty or missing title or content becomes an empty string, clearing
                    // earlier text in a recycled row.
                    if (!StringUtils.isEmpty(title)){
                        holder.titleView.setText(title);
                    }else {
                        holder.titleView.setText("");
                    }
                    if (!StringUtils.isEmpty(content)){
                        holder.contentView.setText(content);
                    }else {
                        holder.contentView.setText("");
                    }
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        // Example: 2 messages give 3 items, position 2 being the footer; an empty list still shows
        // the footer alone.
        int count = 0;
        if (messages != null){
            //extra foot count
            count = messages.size() + 1;
        }
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        int itemViewType = 0;
        // With 2 messages count is 3, so position 2 returns 102 and positions 0 and 1 return 0.
        int count = getItemCount();
        // the last position is the footer, view type 102
        if (position + 1 == count)
            itemViewType = 102;
        return itemViewType;
    }
}
