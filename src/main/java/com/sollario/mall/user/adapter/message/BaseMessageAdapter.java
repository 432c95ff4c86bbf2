/*
 * Holds the shared state and row rules for the message list adapters: the message list, a click
 * listener, a footer flag and the last footer view inflated. Subclasses supply the view holders
 * and the binding, and call createItemView from onCreateViewHolder so that footer rows use the
 * shared footer layout and are remembered in footerView. Whenever the list is set, one footer row
 * of type 102 follows the messages, and setMessages redraws the whole list.
 */
package com.sollario.mall.user.adapter.message;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.sollario.mall.user.R;
import com.sollario.mall.user.model.entity.response.MessageInfo;

import listener.OnItemClickListener;

import java.util.List;

public class BaseMessageAdapter<VH extends BaseMessageAdapter.UserMessageInfoBaseViewHolder> extends RecyclerView.Adapter<VH> {

    protected List<MessageInfo> messages;
    protected OnItemClickListener<MessageInfo> listener;
    protected boolean footerShown = false;
    protected Context context;
    /**
     * Set by createItemView each time a footer row is inflated, so it refers to the most recent
     * footer; setFooterShown edits this view directly.
     */
    protected View footerView;

    public BaseMessageAdapter(Context context) {
        this.context = context;
    }

    protected View createFooterView(ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.footer_more,
                parent, false);
        view.setVisibility(View.VISIBLE);
        VdsAgent.onSetViewVisibility(view, View.VISIBLE);
        return view;
    }

    protected View createItemView(ViewGroup parent, int viewType, @LayoutRes int layoutRes) {
        View view;
        // 102 is the footer type that getItemViewType gives the last row; any other type inflates
        // the caller's layoutRes instead.
        if (102 == viewType) {
            view = footerView = createFooterView(parent);
        } else {
            view = LayoutInflater.from(context).inflate(layoutRes, parent, false);
        }
        return view;
    }

    public void setMessages(List<MessageInfo> messages) {
        // The list is kept by reference, so later changes to it show only after another notify
        // call.
        this.messages = messages;
        notifyDataSetChanged();
    }

    public void setFooterShown(boolean shown) {
        this.footerShown = shown;
        // Changes the already inflated footer at once without notifying the adapter; if no footer
        // exists yet, only the flag is stored and the subclasses apply it when the footer row is
        // bound.
        if (footerView != null) {
            View footerText = footerView.findViewById(R.id.footer_more_text);
            if (footerText == null) {
                return;
            }
            if (this.footerShown) {
                footerText.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(footerText, View.VISIBLE);
            } else {
                footerText.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(footerText, View.GONE);
            }
        }
    }

    public void setListener(OnItemClickListener<MessageInfo> listener) {
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(@NonNull VH holder, int position) {

    }

    @NonNull
    @Override
    public VH onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return null;
    }

    // One extra row at the end for the footer
    @Override
    public int getItemCount() {
        // A null list gives no rows at all, while an empty list still gives a single footer row;
        // three messages give 4 rows.
        return this.messages == null ? 0 : this.messages.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // With 3 messages the count is 4, so position 3 gets the footer type 102 and positions 0
        // to 2 get 0.
        return (position + 1 == getItemCount()) ? 102
                : 0;
    }

    public class UserMessageInfoBaseViewHolder extends RecyclerView.ViewHolder {
        /**
         * The message last bound to this holder, which the subclasses' click handlers pass to the
         * listener.
         */
        protected MessageInfo message;

        public UserMessageInfoBaseViewHolder(View itemView, int viewType) {
            super(itemView);
        }

        public void setMessage(MessageInfo message) {
            this.message = message;
        }
    }
}
