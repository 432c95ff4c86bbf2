/*
 * Binds notice messages into text-only rows that show a relative time, a title and the content,
 * with the shared footer row at the end. Holders are created through createItemView, so type 102
 * gets the footer layout and every other type gets the notice layout. Binding branches on
 * getItemViewType to fill either the footer text or the message views. A click on a message row
 * passes the holder's last bound message to the adapter's listener.
 */
package com.sollario.mall.user.adapter.message;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.sollario.mall.base.utils.DateUtils;
import com.sollario.mall.user.R;
import com.sollario.mall.user.model.entity.response.MessageInfo;

import app.util.StringUtils;

/**
 * 通知类型adapter
 */

public class NotificationAdapter extends BaseMessageAdapter<NotificationAdapter.UserMessageInfoViewHolder> {

    public NotificationAdapter(Context context) {
        super(context);
    }

    @Override
    public void onBindViewHolder(UserMessageInfoViewHolder holder, int position) {
        if (holder == null) {
            return;
        }
        int itemViewType = getItemViewType(position);
        if (102 == itemViewType) {
            // Visibility is applied again on every bind, so the footer follows footerShown even
            // when setFooterShown ran before this holder existed.
            if (footerShown) {
                holder.footerText.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(holder.footerText, View.VISIBLE);
            } else {
                holder.footerText.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(holder.footerText, View.GONE);
            }
        } else {
            // Only positions before the footer reach here, and all of them are below
            // messages.size().
            MessageInfo messageInfo = this.messages.get(position);
            // A null entry is skipped, and the holder keeps its earlier text.
            if (messageInfo != null) {
                holder.setMessage(messageInfo);
                Long createdAt = messageInfo.getCreatedAt();
                String title = messageInfo.getTitle();
                String content = messageInfo.getContent();
                holder.timeText.setText(DateUtils.formatRelativeDay(createdAt));
                if (!StringUtils.isEmpty(title)) {
                    holder.titleText.setText(title);
                } else {
                    // Clearing to an empty string keeps a recycled row from showing an older
                    // title.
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
        // createItemView ignores this layout for the footer type 102 and inflates the footer
        // layout instead.
        View view = createItemView(viewGroup, i, R.layout.item_message_none_icon_type);
        return new UserMessageInfoViewHolder(view, i);
    }

    public class UserMessageInfoViewHolder extends UserMessageInfoBaseViewHolder {
        TextView footerText;
        TextView timeText;
        TextView titleText;
        TextView contentText;

        public UserMessageInfoViewHolder(View itemView, int viewType) {
            super(itemView, viewType);
            // Footer holders get only footerText; the time, title and content views stay null, so
            // such a holder can only be bound as a footer.
            if (102 == viewType) {
                footerText = (TextView) itemView.findViewById(R.id.footer_more_text);
                footerText.setText("- 我是有底线的 -");
            } else {
                timeText = (TextView) itemView.findViewById(R.id.notice_time);
                titleText = (TextView) itemView.findViewById(R.id.notice_title);
                contentText = (TextView) itemView.findViewById(R.id.notice_content);

                // The listener and the message are read at click time, so a listener set later
                // still applies and the most recently bound message is reported.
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
