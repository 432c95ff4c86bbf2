/*
 * Binds messages into rows that show an icon, a relative time, a title, an ep code, the content
 * and a product count, with the shared footer row at the end. The icon, the ep code and the count
 * come from the message's extra data, which is parsed from JSON into ExtraData on every bind. Each
 * holder looks up only the views for the type it was created with, and binding reads the same type
 * back through getItemViewType to choose which views to fill. A click on a message row hands the
 * holder's bound message to the adapter's listener.
 */
package com.sollario.mall.user.adapter.message;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.sollario.mall.base.commonAction.ExtraData;
import com.sollario.mall.base.utils.DateUtils;
import com.sollario.mall.user.R;
import com.sollario.mall.user.model.entity.response.MessageInfo;

import app.util.JsonUtils;

import app.util.StringUtils;

import app.image.ImageHelper;

/**
 * 物流icon类型adapter
 */

public class LogisticsAdapter extends BaseMessageAdapter<LogisticsAdapter.UserMessageInfoViewHolder> {

    /**
     * Scratch values for the row being bound: every bind overwrites them, so between binds they
     * hold only the last row's data.
     */
    private String epCode;
    private int productCount;

    public LogisticsAdapter(Context context) {
        super(context);
    }

    @Override
    public void onBindViewHolder(UserMessageInfoViewHolder holder, int position) {
        if (holder == null) {
            return;
        }
        // Footer holders have only footerText and message holders lack it, so this branch must
        // match the type the holder was created with.
        int itemViewType = getItemViewType(position);
        if (102 == itemViewType) {
            if (footerShown) {
                holder.footerText.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(holder.footerText, View.VISIBLE);
            } else {
                holder.footerText.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(holder.footerText, View.GONE);
            }
        } else {
            // Only positions before the footer reach here, and those are always below
            // messages.size(), so the index is in range.
            MessageInfo messageInfo = this.messages.get(position);
            // A null entry is skipped, and the holder keeps whatever it showed before.
            if (messageInfo != null) {
                holder.setMessage(messageInfo);
                Long createdAt = messageInfo.getCreatedAt();
                String title = messageInfo.getTitle();
                String content = messageInfo.getContent();
                String shortContent = messageInfo.getTitle();
                // A failed parse comes back as null, which takes the reset branch below.
                ExtraData extraData = parseExtraData(messageInfo.getExtraData());
                // productCount and epCode are adapter fields, not locals. When the extra data is
                // missing or unparseable, they are reset for this row.
                if (extraData != null) {
                    productCount = extraData.getC();
                    epCode = extraData.getEp();
                    // Cleared when extra data is absent, so a recycled row does not keep an earlier
                    // row's icon.
                    ImageHelper.getImageLoader().displayDefault(holder.iconView, extraData.getI());
                } else {
                    productCount = 0;
                    epCode = null;
                    holder.iconView.setImageDrawable(null);
                }
                holder.timeText.setText(DateUtils.formatRelativeDay(createdAt));
                if (!StringUtils.isEmpty(title)) {
                    holder.titleText.setText(title);
                } else {
                    // The empty string is set explicitly so that a reused holder does not keep an
                    // earlier message's title.
                    holder.titleText.setText("");
                }
                // epCode was just set from this row's extra data, or reset to null, so an older
                // row's code is never shown here.
                if (!StringUtils.isEmpty(epCode)) {
                    holder.epText.setText(epCode);
                } else {
                    holder.epText.setText("");
                }
                if (!StringUtils.isEmpty(content)) {
                    holder.contentText.setText(content);
                } else {
                    holder.contentText.setText("");
                }
                // With a count of 3 the text reads 共计3项商品; with no extra data the count shows 0.
                holder.countText.setText("共计" + productCount + "项商品");
            }
        }
    }

    @Override
    public UserMessageInfoViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // The same layout is passed for every type; createItemView ignores it for the footer type
        // 102.
        View view = createItemView(viewGroup, i, R.layout.item_message_first);
        return new UserMessageInfoViewHolder(view, i);
    }

    /**
     * Never throws: any exception from JsonUtils.fromJson is printed and null is returned, which
     * the caller treats as no extra data.
     */
    public ExtraData parseExtraData(String extraData) {
        ExtraData tempData = null;
        try {
            tempData = JsonUtils.fromJson(extraData, ExtraData.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return tempData;
    }

    public class UserMessageInfoViewHolder extends UserMessageInfoBaseViewHolder {
        TextView footerText;
        ImageView iconView;
        TextView timeText;
        TextView titleText;
        TextView epText;
        TextView contentText;
        TextView countText;

        public UserMessageInfoViewHolder(View itemView, int viewType) {
            super(itemView, viewType);
            // Only this type's views are looked up; the others stay null for the holder's whole
            // life.
            if (102 == viewType) {
                footerText = (TextView) itemView.findViewById(R.id.footer_more_text);
                footerText.setText("- 已经到底了 -");
            } else {
                timeText = (TextView) itemView.findViewById(R.id.logistics_time);
                titleText = (TextView) itemView.findViewById(R.id.logistics_title);
                epText = (TextView) itemView.findViewById(R.id.logistics_ep);
                iconView = (ImageView) itemView.findViewById(R.id.logistics_icon);
                contentText = (TextView) itemView.findViewById(R.id.logistics_content);
                countText = (TextView) itemView.findViewById(R.id.logistics_count);


                // The listener and message are read when the click happens, so a listener set
                // after this holder was made is still used, and the click reports whichever
                // message was bound last.
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        if (listener != null) {
                            listener.onItemClick(message);
                        }
                    }
                });
            }
        }

    }
}
