/*
 * Lists service reasons in one of two modes set by whichever setter ran last: ServiceReasonList
 * items that report clicks by position, or ServiceReasonListBean items with checkboxes that track
 * one selected reason id. The mode is also the view type and decides the layout and which views
 * the holder looks up, so a setter must run before views are created. Neither setter notifies the
 * adapter, so the caller refreshes after switching data or mode. Bean mode updates its own
 * selection and redraws before telling its listener.
 */
package com.sollario.mall.orders.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.sollario.mall.orders.model.entity.ServiceReasonList;
import com.sollario.mall.orders.model.entity.ServiceReasonListBean;

import java.util.List;

public class ReasonAdapter extends RecyclerView.Adapter<ReasonAdapter.ReasonViewHolder> {
    /**
     * Mutable static values used both as mode and as view type; bean mode is the default.
     */
    public static int MODE_BEAN =2;
    public static int MODE_REASON = 1;
    private int mode = MODE_BEAN;
    private List<ServiceReasonList> reasonList;
    private List<ServiceReasonListBean> beanList;

    /**
     * The selection is matched by id, not position, and starts at 0 until setBeanList supplies
     * one.
     */
    private int selectedReasonId;

    private OnReasonSelectListener reasonListener;
    private OnBeanSelectListener beanListener;


    @Override
    public void onBindViewHolder(@NonNull final ReasonViewHolder holder, final int position) {
        if(mode==MODE_REASON){
            // Reason mode has no checkbox, only a title and a click that reports the position.
            holder.titleView.setText(reasonList.get(position).getServiceEnumReason());
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(reasonListener!=null){
                        // The position captured at bind time is reported, as an index into
                        // reasonList.
                        reasonListener.onReasonSelected(position);
                    }
                }
            });
        }else{
            holder.titleView.setText(beanList.get(position).getServiceEnumReason());
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The current adapter position is used, and the refresh runs before the listener.
                    int current = holder.getAdapterPosition();
                    if(current == RecyclerView.NO_POSITION){
                        return;
                    }
                    ServiceReasonListBean bean = beanList.get(current);
                    // Storing the id rather than the position keeps the check on the same bean
                    // even if rows move.
                    selectedReasonId = bean.getServiceEnumReasonId();
                    notifyDataSetChanged();
                    if(beanListener!=null){
                        beanListener.onBeanSelected(bean);
                    }

                }
            });
            // Example: setBeanList with reasonId 5 checks only rows whose bean id is 5; several
            // beans with that id would all be checked.
            if(selectedReasonId == beanList.get(position).getServiceEnumReasonId()){
                holder.checkBox.setChecked(true);
            }else{
                holder.checkBox.setChecked(false);
            }

        }

    }


    @NonNull
    @Override
    public ReasonViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView;
        if(mode==MODE_REASON){
            itemView = LayoutInflater.from(parent.getContext())
                    .inflate(2131427769, parent, false);
        }else{
            itemView = LayoutInflater.from(parent.getContext())
                    .inflate(2131427768, parent, false);
        }

        return new ReasonViewHolder(itemView);
    }

    @Override
    public int getItemViewType(int position) {
        // Returning the mode gives every row the same view type, so holders from one mode are not
        // reused for the other.
        return mode;
    }

    @Override
    public int getItemCount() {
        if(mode==MODE_REASON){
            return reasonList !=null?reasonList.size():0;
        }else{
            return beanList!=null?beanList.size():0;
        }
    }

    /**
     * Switches to reason mode; the caller must notify the adapter for rows to change.
     */
    public void setReasonList(List<ServiceReasonList> list){
        this.mode = MODE_REASON;
        this.reasonList = list;
    }


    public void setOnReasonSelectListener(OnReasonSelectListener listener){
        this.reasonListener = listener;
    }
    public void setOnBeanSelectListener(OnBeanSelectListener listener){
        this.beanListener = listener;
    }

    /**
     * Switches to bean mode and sets which reason id starts checked.
     */
    public void setBeanList(List<ServiceReasonListBean> list,int reasonId){
        this.mode = MODE_BEAN;
        this.beanList = list;
        this.selectedReasonId = reasonId;
    }

    class ReasonViewHolder extends RecyclerView.ViewHolder{
        TextView titleView;
        CheckBox checkBox;

        /**
         * Uses the mode at creation time; in reason mode checkBox stays null.
         */
        public ReasonViewHolder(@NonNull View itemView) {
            super(itemView);
            if(mode==MODE_REASON){
                titleView = itemView.findViewById(2131233026);
            }else{
                titleView = itemView.findViewById(2131233026);
                checkBox = itemView.findViewById(2131230938);
            }
        }
    }

    public interface  OnReasonSelectListener{
        void onReasonSelected(int position);
    }

    public interface OnBeanSelectListener{
        void onBeanSelected(ServiceReasonListBean  bean);
    }
}
