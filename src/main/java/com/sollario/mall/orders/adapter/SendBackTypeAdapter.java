/*
 * Lists return shipping methods as rows with an icon, name, description and checkbox, keeping one
 * selected row by position; the first row also shows a header block. When the selected row has
 * send-back type 2, a delivery block with contact and address from deliveryBean appears after a
 * short delay, and tapping it opens address management. Clicks, setSelectedPosition and
 * setDeliveryBean all store their value and redraw every row.
 */
package com.sollario.mall.orders.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.sollario.mall.orders.model.entity.DeliveryBean;
import com.sollario.mall.orders.model.entity.SendBackTypeBean;

import app.navigation.address.UserProvider;

import java.util.List;

public class SendBackTypeAdapter extends RecyclerView.Adapter<SendBackTypeAdapter.SendBackTypeViewHolder> {

    /**
     * -1 means nothing is selected, which keeps every delivery block hidden.
     */
    private int selectedPosition = -1;
    private List<SendBackTypeBean> sendBackTypes;
    private DeliveryBean deliveryBean;
    private Context context;

    public SendBackTypeAdapter(Context context, List<SendBackTypeBean> sendBackTypes,DeliveryBean deliveryBean){
        this.sendBackTypes = sendBackTypes;
        this.deliveryBean = deliveryBean;
        this.context = context;
    }

    public int getSelectedPosition(){
        return selectedPosition;
    }

    @Override
    public void onBindViewHolder(@NonNull SendBackTypeViewHolder holder, final int position) {
        // A null item returns before anything is bound, so the holder keeps its earlier content
        // and click listeners.
        if(sendBackTypes.get(position) == null){
            return;
        }
        SendBackTypeBean bean = sendBackTypes.get(position);
        // Type 1 gets one icon; any other value gets the second.
        if(1 == bean.getSendBackType()){
            holder.typeIcon.setImageResource(2131165763);
        }else{
            holder.typeIcon.setImageResource(2131165791);
        }

            holder.nameView.setText(bean.getName());
            holder.descView.setText(bean.getDesc());
            if(selectedPosition == position){
                holder.checkBox.setChecked(true);
            }else{
                holder.checkBox.setChecked(false);
            }
            if(selectedPosition!=-1){
                // The address block shows only when this row is the chosen row and is type 2.
                if(selectedPosition == position && 2==bean.getSendBackType()){
                    // Shown 50 ms later, only if this holder still shows the chosen row.
                    holder.deliveryLayout.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Checked again when the delay ends, because within those 50 ms the
                            // selection may have changed or the holder may show another row.
                            if(selectedPosition == position && holder.getAdapterPosition() == position){
                                holder.deliveryLayout.setVisibility(View.VISIBLE);
                            }
                        }
                    },50);

                    // The contact line is the name, a space and the phone; with no deliveryBean
                    // the text views keep what they showed before.
                    if(deliveryBean!=null){
                        holder.contactView.setText(deliveryBean.getName() + " "+deliveryBean.getPhone());
                        holder.addressView.setText(deliveryBean.getAddress());
                    }
                }else{
                    holder.deliveryLayout.setVisibility(View.GONE);
                }
            }else{
                holder.deliveryLayout.setVisibility(View.GONE);
            }

            // Only the first row shows the header block.
            if(position==0){
                holder.headerLayout.setVisibility(View.VISIBLE);
            }else{
                holder.headerLayout.setVisibility(View.GONE);
            }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position captured at bind time becomes the selection, and the redraw moves
                // the check and the delivery block.
                selectedPosition = position;
                notifyDataSetChanged();
            }
        });

        holder.deliveryLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens address management with both flags set to true.
                UserProvider.getInstance().toAddressManageWithFlags(context,true,true);
            }
        });
    }

    @NonNull
    @Override
    public SendBackTypeViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView;
        itemView = LayoutInflater.from(parent.getContext())
                    .inflate(2131427778, parent, false);

        return new SendBackTypeViewHolder(itemView);
    }

    public void setSelectedPosition(int position){
        selectedPosition = position;
        notifyDataSetChanged();
    }

    /**
     * Redraws so the chosen type-2 row shows the new contact and address.
     */
    public void setDeliveryBean(DeliveryBean bean){
        this.deliveryBean = bean;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // A null list gives 0.
        return sendBackTypes ==null?0:sendBackTypes.size();
    }

    static class SendBackTypeViewHolder extends RecyclerView.ViewHolder{
        LinearLayout deliveryLayout;
        LinearLayout headerLayout;
        private ImageView typeIcon;
        TextView nameView;
        TextView descView;
        TextView addressView;
        TextView contactView;
        CheckBox checkBox;

        public SendBackTypeViewHolder(@NonNull View itemView) {
            super(itemView);
            deliveryLayout = itemView.findViewById(2131231540);
            headerLayout = itemView.findViewById(2131231024);
            typeIcon = itemView.findViewById(2131231238);
            nameView = itemView.findViewById(2131232501);
            descView = itemView.findViewById(2131232467);
            addressView = itemView.findViewById(2131232450);
            contactView = itemView.findViewById(2131232502);
            checkBox = itemView.findViewById(2131230936);
        }
    }
}
