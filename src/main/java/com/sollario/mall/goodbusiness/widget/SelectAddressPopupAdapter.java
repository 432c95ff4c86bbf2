/*
 * RecyclerView adapter that lists addresses, each with a check icon marking the selected one.
 * setAddresses stores the list, takes the selected id from the DeliveryCheck and sorts the list by
 * RespAddress's natural order. onBindViewHolder sets each row's icon by comparing ids and
 * remembers the selected row's icon view. A click goes to selectAddress, which swaps the icon
 * images directly without notifying the adapter and passes the address to the listener.
 */
package com.sollario.mall.goodbusiness.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.sollario.mall.goodbusiness.model.entity.DeliveryCheck;
import com.sollario.mall.user.model.entity.response.RespAddress;
import com.sollario.mall.user.util.UserUtils;

import java.util.Collections;
import java.util.List;

public class SelectAddressPopupAdapter extends RecyclerView.Adapter<SelectAddressPopupAdapter.ItemViewHolder> {
    /**
     * 地址数据
     */
    private List<RespAddress> addresses;
    private Context context;
    /**
     * 被选择的地址ID
     */
    private int selectedId = -1;

    /**
     * 被选择的标识
     */
    private ImageView selectedIcon;
    private OnAddressSelectListener listener;
    public SelectAddressPopupAdapter(Context context){
        this.context = context;
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup viewGroup, final int viewType) {
        final View convertView = LayoutInflater.from(context)
                .inflate(R.layout.layout_address_select_item, viewGroup, false);
        return new ItemViewHolder(convertView);
    }

    /**
     * 设置address列表
     * @param addresses 地址列表
     */
    public void setAddresses(List<RespAddress> addresses,DeliveryCheck deliveryCheck) {
        this.addresses = addresses;


        // A null check keeps the previous selection.
        if (deliveryCheck != null) {
            this.selectedId = deliveryCheck.getAddressValue();
        }

        if (addresses != null && addresses.size() > 0) {
            // Collections.sort reorders the caller's list in place, because the field holds that
            // same list.
            Collections.sort(addresses);
        }
    }

    /**
     *   选择地址返回给商品详情页
     */
    public interface OnAddressSelectListener{
        void onAddressSelected(RespAddress address);
    }

    /**
     * 设置选择地址监听
     * @param listener 选择地址监听
     */
    public void setOnAddressSelectListener(OnAddressSelectListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        if(addresses != null && addresses.size() > 0){
            return addresses.size();
        }
        return 0;
    }

    @Override
    public void onBindViewHolder(final ItemViewHolder holder, int position) {
        final RespAddress address = addresses.get(position);
        holder.addressText.setText(formatAddress(address));
        // The row whose id matches gets the selected image and becomes selectedIcon, and every
        // other row gets the normal image.
        if (selectedId == address.getAddressId()) {      //在缓存的地址上贴上勾
            holder.checkIcon.setImageResource(R.drawable.shopping_bag_address_select_sel);
            selectedIcon = holder.checkIcon;
        } else {
            holder.checkIcon.setImageResource(R.drawable.shopping_bag_address_select_nor);
        }

        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                selectAddress(holder, address);
            }
        });
    }

    /**
     * 选择地址
     * @param holder 条目
     * @param address 地址
     */
    private void selectAddress(ItemViewHolder holder, RespAddress address) {
        // Clicking the row that is already selected does nothing.
        if (selectedId == address.getAddressId()){
            return;
        }

        if (selectedIcon != null) {
            selectedIcon.setImageResource(R.drawable.shopping_bag_address_select_nor);
        }

        if (holder.checkIcon != null) {
            selectedIcon = holder.checkIcon;
            selectedIcon.setImageResource(R.drawable.shopping_bag_address_select_sel);

            // selectedId changes, and the listener is called, only when a listener is set. Without
            // one, only the icons change.
            if(listener != null){
                this.selectedId = address.getAddressId();
                listener.onAddressSelected(address);
            }
        }
    }


    /**
     * 格式化地址
     *
     * @param baseAddress 地址
     * @return 格式化后的地址
     */
    private String formatAddress(RespAddress baseAddress) {
        // A null address is shown as an empty string.
        if (baseAddress != null) {
            return UserUtils.formatFullAddress(baseAddress);
        }
        return "";
    }


    protected static class ItemViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout container;
        private TextView addressText;
        private ImageView checkIcon;

        public ItemViewHolder(View itemView) {
            super(itemView);
            this.container = itemView.findViewById(R.id.packet_choose_layout);
            this.addressText = itemView.findViewById(R.id.address_text);
            this.checkIcon = itemView.findViewById(R.id.address_check_icon);
        }
    }
}
