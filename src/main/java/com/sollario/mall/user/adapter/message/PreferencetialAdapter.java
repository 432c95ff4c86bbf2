/*
 * Binds preferential messages into rows that show an icon, a relative time, a title and the
 * content, with the shared footer row at the end. The icon comes from the value getI returns on
 * the message's extra data, which is parsed from JSON into ExtraData on each bind; when parsing
 * fails, the icon is cleared. Each holder looks up views by the type it was created with, and
 * binding picks the same branch through getItemViewType. A click on a message row reports the
 * holder's last bound message to the adapter's listener.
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
 * 优惠类型adapter
 */

public class PreferencetialAdapter extends BaseMessageAdapter<PreferencetialAdapter.UserMessageInfoViewHolder> {

    public PreferencetialAdapter(Context context) {
        super(context);
    }

    @Override
    public void onBindViewHolder(UserMessageInfoViewHolder holder, int position) {
        if (holder == null) {
            return;
        }
        int itemViewType = getItemViewType(position);
        // The footer branch uses only footerText, the one view a footer holder has looked up.
        if (102 == itemViewType) {
            // Applied on every bind, so the footer follows footerShown even when setFooterShown
            // ran before this holder existed.
            if (footerShown) {
                holder.footerText.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(holder.footerText, View.VISIBLE);
            } else {
                holder.footerText.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(holder.footerText, View.GONE);
            }
        } else {
            // Only positions before the footer reach here, so the index is always below
            // messages.size().
            MessageInfo messageInfo = this.messages.get(position);
            // A null entry is skipped, and the holder keeps its earlier icon and text.
            if (messageInfo != null) {
                holder.setMessage(messageInfo);
                Long createdAt = messageInfo.getCreatedAt();
                String title = messageInfo.getTitle();
                String content = messageInfo.getContent();
                // A missing or malformed string makes parseExtraData return null, which sends the
                // row to the branch that clears the icon.
                ExtraData extraData = parseExtraData(messageInfo.getExtraData());
                if (extraData != null) {
                    // The icon is cleared when there is no extra data, so a reused row does not
                    // show a previous icon.
                    ImageHelper.getImageLoader().displayDefault(holder.iconView, extraData.getI());
                } else {
                    holder.iconView.setImageDrawable(null);
                }
                holder.timeText.setText(DateUtils.formatRelativeDay(createdAt));
                if (!StringUtils.isEmpty(title)) {
                    holder.titleText.setText(title);
                } else {
                    // An empty string replaces any title left over from a recycled row.
                    holder.titleText.setText("");
                }
                if (!StringUtils.isEmpty(content)) {
                    holder.contentText.setText(content);
                } else {
                    holder.contentText.setText("");
                }
            }
        }
    }

    @Override
    public UserMessageInfoViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // createItemView uses this layout for message rows only; type 102 gets the footer layout.
        View view = createItemView(viewGroup, i, R.layout.item_message_second);
        return new UserMessageInfoViewHolder(view, i);
    }


    /**
     * Never throws: any exception from JsonUtils.fromJson is printed and null is returned, which
     * onBindViewHolder treats as no extra data.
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
        TextView timeText;
        TextView titleText;
        TextView contentText;
        ImageView iconView;

        public UserMessageInfoViewHolder(View itemView, int viewType) {
            super(itemView, viewType);

            // Only this type's views are looked up; a footer holder has null time, title, content
            // and icon views.
            if (102 == viewType) {
                footerText = (TextView) itemView.findViewById(R.id.footer_more_text);
                footerText.setText("- 我是有底线的 -");
            } else {
                timeText = (TextView) itemView.findViewById(R.id.preferential_time);
                titleText = (TextView) itemView.findViewById(R.id.preferential_title);
                contentText = (TextView) itemView.findViewById(R.id.preferential_content);
                iconView = (ImageView) itemView.findViewById(R.id.preferential_icon);
                // The listener and message are read at click time, so a listener set after the
                // holder was created still applies and the click reports the last bound message.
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
