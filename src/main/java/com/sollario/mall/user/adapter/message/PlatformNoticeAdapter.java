/*
 * Binds platform notice messages into rows that show a relative time, a title and the content,
 * with the shared footer row at the end. It works like NotificationAdapter but uses its own row
 * layout and passes non-empty content to TextViewUtils.initAutoSplitTextView after setting it.
 * Holders look up views by the type they were created with, and binding picks the same branch
 * through getItemViewType. A click on a message row reports the holder's last bound message to the
 * adapter's listener.
 */
package com.sollario.mall.user.adapter.message;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.sollario.mall.base.utils.TextViewUtils;
import com.sollario.mall.base.utils.DateUtils;
import com.sollario.mall.user.R;
import com.sollario.mall.user.model.entity.response.MessageInfo;

import app.util.StringUtils;

/**
 * 平台公告类型adapter
 */

public class PlatformNoticeAdapter extends BaseMessageAdapter<PlatformNoticeAdapter.UserMessageInfoViewHolder> {

    public PlatformNoticeAdapter(Context context) {
        super(context);
    }

    @Override
    public void onBindViewHolder(UserMessageInfoViewHolder holder, int position) {
        if (holder == null) {
            return;
        }
        int itemViewType = getItemViewType(position);
        if (102 == itemViewType) {
            // Applied on every bind, so the footer follows footerShown even if setFooterShown ran
            // before this holder was created.
            if (footerShown) {
                holder.footerText.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(holder.footerText, View.VISIBLE);
            } else {
                holder.footerText.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(holder.footerText, View.GONE);
            }
        } else {
            // Positions before the footer are always below messages.size(), so the index is valid.
            MessageInfo messageInfo = this.messages.get(position);
            // A null entry is skipped, and the holder keeps its earlier content.
            if (messageInfo != null) {
                holder.setMessage(messageInfo);
                Long createdAt = messageInfo.getCreatedAt();
                String title = messageInfo.getTitle();
                String content = messageInfo.getContent();
                holder.timeText.setText(DateUtils.formatRelativeDay(createdAt));
                if (!StringUtils.isEmpty(title)) {
                    holder.titleText.setText(title);
                } else {
                    holder.titleText.setText("");
                }
                if (!StringUtils.isEmpty(content)) {
                    holder.contentText.setText(content);
                    // Called only after non-empty content has been set; an empty row just gets
                    // empty text and skips this call.
                    TextViewUtils.initAutoSplitTextView(holder.contentText);
                } else {
                    holder.contentText.setText("");
                }
            }
        }
    }

    @Override
    public UserMessageInfoViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // For the footer type 102, createItemView inflates the footer layout instead of this one.
        View view = createItemView(viewGroup, i, R.layout.item_message_platform);
        return new UserMessageInfoViewHolder(view, i);
    }

    public class UserMessageInfoViewHolder extends UserMessageInfoBaseViewHolder {
        TextView footerText;
        TextView timeText;
        TextView titleText;
        TextView contentText;

        public UserMessageInfoViewHolder(View itemView, int viewType) {
            super(itemView, viewType);
            // Footer holders get only footerText, and message holders leave it null, so each
            // holder can be bound only as its own type.
            if (102 == viewType) {
                footerText = (TextView) itemView.findViewById(R.id.footer_more_text);
                footerText.setText("- 我是有底线的 -");
            } else {
                timeText = (TextView) itemView.findViewById(R.id.notice_time);
                titleText = (TextView) itemView.findViewById(R.id.notice_title);
                contentText = (TextView) itemView.findViewById(R.id.notice_content);

                // The listener and message are read when clicked, so a later setListener still
                // applies and the most recently bound message is reported.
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
