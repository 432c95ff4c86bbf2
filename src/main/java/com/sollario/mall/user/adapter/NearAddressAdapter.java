/*
 * Shows a list of RespGaoDeAddress entries in a RecyclerView, one name per row, and passes a
 * tapped row's address to an OnAddressSelectedListener. RecyclerView's create and bind calls are
 * handed to createHolder and bindHolder. bindHolder reads the entry at the given position from the
 * addresses list, sets the row's text and attaches a click handler that captures that entry.
 */
package com.sollario.mall.user.adapter;

import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.sollario.mall.R;
import com.sollario.mall.user.model.entity.request.RespGaoDeAddress;

import java.util.List;

public class NearAddressAdapter extends RecyclerView.Adapter {
    /**
     * Null counts as an empty list in getItemCount, so RecyclerView then asks for no rows.
     */
    private List<RespGaoDeAddress> addresses;
    /**
     * May be null; a tap is then only reported to the tracking agent.
     */
    private OnAddressSelectedListener listener;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((ViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public ViewHolder createHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(null);
    }

    public void bindHolder(ViewHolder holder, int position) {
        if (holder != null) {
            // RecyclerView passes positions below getItemCount. A null entry skips all binding, so
            // a recycled row keeps its earlier text and click handler.
            final RespGaoDeAddress address = addresses.get(position);
            if (address != null) {
                holder.nameView.setText(address.getAddressName());
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        // Reports the click to the GrowingIO tracking agent before the listener
                        // runs.
                        VdsAgent.onClick(this, v);
                        if (listener != null) {
                            // Passes the entry captured when this row was bound, not a fresh
                            // lookup by position.
                            listener.onAddressSelected(address);
                        }
                    }
                });
            }
        }
    }

    @Override
    public int getItemCount() {
        return addresses == null ? 0 : addresses.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView nameView;

        public ViewHolder(View itemView) {
            super(itemView);
            // The tvName view is looked up once per holder, so each bind reuses it.
            nameView = (TextView) itemView.findViewById(R.id.tvName);
        }
    }

    public interface OnAddressSelectedListener {
        void onAddressSelected(RespGaoDeAddress address);
    }
}
