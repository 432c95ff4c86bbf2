/*
 * Lists RespAddress entries in a RecyclerView, each row showing address text, contact name and
 * phone number. RecyclerView's create and bind calls are handed to createHolder and bindHolder.
 * bindHolder fills a row's three text views from the entry at that position and attaches a click
 * handler that reports the tap to the GrowingIO agent.
 */
package com.sollario.mall.user.adapter;

import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.sollario.mall.R;
import com.sollario.mall.user.model.entity.response.RespAddress;

import java.util.List;

public class UserAddressAdapter extends RecyclerView.Adapter {
    /**
     * Null counts as an empty list in getItemCount, so RecyclerView then asks for no rows.
     */
    private List<RespAddress> addresses;
    private UserAddressCallback callback;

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
            // a recycled row keeps the text and click handler from its previous entry.
            RespAddress address = addresses.get(position);
            if (address != null) {
                holder.addressView.setText(address.getAddress());
                holder.nameView.setText(address.getName());
                holder.phoneView.setText(address.getPhone());
                // A new listener is set on every bind, replacing the one a recycled itemView
                // already carried.
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        // The tracking call runs on each tap, whether or not callback is set.
                        VdsAgent.onClick(this, v);
                        if (callback != null) {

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
        TextView addressView;
        TextView nameView;
        TextView phoneView;

        public ViewHolder(View itemView) {
            super(itemView);
            // The three views are found once per holder, so binding only calls setText on stored
            // references.
            addressView = (TextView) itemView.findViewById(R.id.tvAddress);
            nameView = (TextView) itemView.findViewById(R.id.tvName);
            phoneView = (TextView) itemView.findViewById(R.id.tvTel);
        }
    }

    public interface UserAddressCallback {

    }
}
