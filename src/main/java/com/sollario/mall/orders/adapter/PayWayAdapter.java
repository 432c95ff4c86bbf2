/*
 * Shows payment options in a RecyclerView, one row per RespPayWay, with three row layouts chosen
 * per item: a plain row, a row that also shows the pay description, and a row for pay type 6 that
 * can add a subtitle, a profit text from the trial data and a caller-supplied extend view. The
 * chosen pay type lives in selectedPayType; getSelectedPayType fills it lazily from the first item
 * marked default-selected and selectable, and each bind compares the row's pay type with it to
 * pick the check icon. A row click, unless the item is marked not selectable, tells the listener,
 * stores the new pay type and redraws every row. setPayWays swaps the data and either resets the
 * choice to the default or keeps it only while the new list still holds that pay type.
 */
package com.sollario.mall.orders.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.rensarix.baselibrary.Logger;
import com.sollario.mall.orders.model.entity.RespFqlTrial;
import com.sollario.mall.orders.model.entity.RespPayWay;
import com.sollario.mall.orders.utils.PayTypeUtils;

import java.util.List;

import app.util.StringUtils;

import app.image.ImageHelper;

public class PayWayAdapter extends RecyclerView.Adapter<PayWayAdapter.PayWayViewHolder> {
    private List<RespPayWay> payWays = null;
    /**
     * Reassigned on every bind to the row being bound, so it holds the last bound item rather than
     * the user's choice.
     */
    private RespPayWay selectedPayWay = null;
    /**
     * -1 means nothing is chosen; getSelectedPayType treats only values above 0 as a real choice
     * and searches again for anything else.
     */
    private int selectedPayType = -1;
    private int fqlPosition;
    private Context context;
    private OnPayWaySelectListener selectListener;
    /**
     * One view shared by all rows; it is moved into whichever type-3 row is currently chosen.
     */
    private View extendView;
    private RespFqlTrial fqlTrial;

    public PayWayAdapter(Context context,List<RespPayWay> payWays){
        this.context = context;
        this.payWays = payWays;
    }

    public int getSelectedPayType(){
        // The empty branch returns the stored value unchanged when a pay type above 0 is already
        // chosen or the list is null or empty, so an empty list yields -1.
        if(selectedPayType>0 || payWays==null || payWays.size()<=0){

        }else{
            for (RespPayWay item:payWays){
                // Example: items with pay types 11 (default 0), 21 (default 1, not selectable) and
                // 31 (default 1) skip 21 and return 31; if no item matches, the result stays -1.
                if(item!=null && 1==item.getDefaultSelected() && 1!=item.getCanNotSelect()){
                    selectedPayType = item.getPayType();
                    break;
                }
            }
        }
        return selectedPayType;
    }

    @Override
    public void onBindViewHolder(@NonNull PayWayAdapter.PayWayViewHolder holder, int position) {
        try{
            selectedPayWay = payWays.get(position);
            // The holder keeps the item so its click listener reports this row's item, not the
            // last one bound.
            holder.setPayWay(selectedPayWay);
            // The view type also decides which holder fields exist: subtitleView, profitView and
            // extendLayout are only looked up for type 3.
            int type = getItemViewType(position);
            if(type == 2){
                if(!StringUtils.isEmpty(selectedPayWay.getPayDesc())){
                    holder.titleView.setText(selectedPayWay.getPayDesc());
                    holder.titleView.setVisibility(View.VISIBLE);
                }else{
                    holder.titleView.setText("");
                    holder.titleView.setVisibility(View.GONE);
                }

            }else if(type == 3){
                if(!StringUtils.isEmpty(selectedPayWay.getPayDesc())){
                    holder.titleView.setText(selectedPayWay.getPayDesc());
                    holder.titleView.setVisibility(View.VISIBLE);
                }else{
                    holder.titleView.setText("");
                    holder.titleView.setVisibility(View.GONE);
                }
                if(selectedPayWay!=null && !StringUtils.isEmpty(selectedPayWay.getPayDisplayName())){
                    holder.subtitleView.setText(selectedPayWay.getPayDisplayName());
                }else{
                    holder.subtitleView.setText("");
                }
                // The profit text comes from the shared fqlTrial, not from the item, so every
                // type-3 row shows the same value.
                if(fqlTrial!=null && !StringUtils.isEmpty(fqlTrial.getProfit())){
                    holder.profitView.setText(fqlTrial.getProfit());
                    holder.profitView.setVisibility(View.VISIBLE);
                }else{
                    holder.profitView.setText("");
                    holder.profitView.setVisibility(View.GONE);
                }
            }else{
                // Type 1 rows put the display name in titleView instead of the description.
                holder.titleView.setText(selectedPayWay.getPayDisplayName());
            }

            // A remote icon is loaded with the local resource from getPayIconRes as fallback; type
            // 3 is scaled center-inside, the others square. Without a remote icon the local
            // resource is set directly.
            if(!StringUtils.isEmpty(selectedPayWay.getPayIcon())){
                if(type==3){
                    ImageHelper.getImageLoader().displayScaled(holder.iconView, selectedPayWay.getPayIcon(), getPayIconRes(selectedPayWay.getPayType()), ImageView.ScaleType.CENTER_INSIDE);
                }else{
                    ImageHelper.getImageLoader().displaySquare(holder.iconView, selectedPayWay.getPayIcon(), getPayIconRes(selectedPayWay.getPayType()));
                }

            }else{
                holder.iconView.setImageResource(getPayIconRes(selectedPayWay.getPayType()));

            }
            // This call may set the default choice lazily during the first bind. The three icons
            // are picked by: pay type matches the choice, item marked not selectable, any other
            // item.
            if(getSelectedPayType() == selectedPayWay.getPayType()){
                holder.checkIcon.setImageResource(2131165865);
            }else{
                if(selectedPayWay.getCanNotSelect()==1){
                    holder.checkIcon.setImageResource(2131165867);
                }else{
                    holder.checkIcon.setImageResource(2131165866);
                }

            }
            if(type==3){
                if(extendView !=null && getSelectedPayType() == selectedPayWay.getPayType()){
                    Logger.i("PayWayAdapter","onBindViewHolder  : show fql extend view");
                    // The view is removed from its old parent first because Android allows a view
                    // only one parent, and addView would throw otherwise.
                    holder.extendLayout.removeAllViews();
                    if(extendView.getParent() instanceof ViewGroup){
                        ((ViewGroup) extendView.getParent()).removeView(extendView);
                    }
                    holder.extendLayout.addView(extendView);
                    holder.extendLayout.setVisibility(View.VISIBLE);
                }else{
                    // Type-3 rows that are not chosen, or have no extend view, hide the frame.
                    holder.extendLayout.setVisibility(View.GONE);
                }
            }
        }catch (Exception e){
            // Any exception during binding is logged and the row is left partly bound.
            Logger.e("PayWayAdapter","onBindViewHolder  : "+e.getMessage());
        }

    }

    @Override
    public PayWayAdapter.PayWayViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int type) {
        Logger.i("PayWayAdapter","onCreateViewHolder  : ");
        PayWayViewHolder holder = null;
        // Each view type inflates its own layout; unknown types fall back to the type-1 layout.
        if(type ==1){
            holder = new PayWayAdapter.PayWayViewHolder(LayoutInflater.from(context).inflate(2131427754,parent,false),type);
        }else if(type ==2){
            holder = new PayWayAdapter.PayWayViewHolder(LayoutInflater.from(context).inflate(2131427756,parent,false),type);
        }else if(type ==3){
            holder = new PayWayAdapter.PayWayViewHolder(LayoutInflater.from(context).inflate(2131427755,parent,false),type);
        }else{
            holder = new PayWayAdapter.PayWayViewHolder(LayoutInflater.from(context).inflate(2131427754,parent,false),type);
        }
        return holder;
    }

    @Override
    public int getItemCount() {
        // A null or empty list gives 0.
        int count = 0;
        if (payWays != null && payWays.size() > 0) {
            count = payWays.size();
        }
        return count;
    }

    // 1: plain item, 2: item showing the pay description, 3: pay type 6 with extend view
    @Override
    public int getItemViewType(int position) {
        int type = 1;
        try {
            int allcount = getItemCount();
            if (allcount > 0) {
                RespPayWay item = payWays.get(position);
                // The description check runs first, so an item it accepts gets type 2 even when
                // its pay type is 6.
                if (item != null && PayTypeUtils.isDescPayType(item.getPayType())) {
                    type = 2;
                }else if(item != null && 6==item.getPayType()){
                    type=3;
                }
            }
        }catch (Exception e){
            // On any exception, such as an out-of-range position, the row falls back to type 1.
            Logger.e("PayWayAdapter","getItemViewType  : "+e.getMessage());
        }

        return type;
    }


    /**
     * No refresh is triggered here; the caller must notify the adapter for a new extend view or
     * profit to appear.
     */
    public void setFqlExtend(View view,RespFqlTrial trial){
        this.extendView = view;
        this.fqlTrial = trial;
    }

    public void setOnPayWaySelectListener(OnPayWaySelectListener listener){
        selectListener = listener;
    }

    /**
     * Also does not notify. With isRefold the choice is reset and the default recomputed;
     * otherwise the old choice survives only if some item has the same pay type, e.g. choice 31
     * with a new list of 11 and 21 becomes -1, and the next getSelectedPayType call picks the
     * default.
     */
    public void setPayWays(List<RespPayWay> payWays,boolean isRefold){
        this.payWays = payWays;
        if(isRefold){
            selectedPayType  = -1;
            getSelectedPayType();
        }else{
            boolean find = false;
            if (payWays != null && payWays.size() > 0) {
                for (RespPayWay item:payWays){
                    if(item!=null && item.getPayType()==selectedPayType){
                        find = true;
                        break;
                    }
                }
            }
            if(!find){
                selectedPayType= -1;
            }
        }

    }
    public void setFqlPosition(int position){
        this.fqlPosition = position;
    }


    /**
     * Maps a pay type to a local fallback icon; any unlisted pay type gets the default resource.
     */
    private int getPayIconRes(int payType){
        int iconRes;
        switch (payType){
            case 11:
                iconRes = 2131165507;
                break;
            case 21:
                iconRes = 2131165818;
                break;
            case 31:
                iconRes = 2131165796;
                break;
            case 32:
                iconRes = 2131165799;
                break;
            case 33:
                iconRes = 2131165795;
                break;
            case 34:
                iconRes = 2131165797;
                break;
            case 37:
                iconRes = 2131165798;
                break;
            default:
                iconRes = 2131165822;
                break;
        }

        return iconRes;
    }

    /**
     * A non-static inner class, so the click listener can write the outer adapter's
     * selectedPayType.
     */
    class PayWayViewHolder extends RecyclerView.ViewHolder{
        private LinearLayout layout;
        private RespPayWay payWay =null;
        private TextView titleView;
        private TextView subtitleView;
        private TextView profitView;
        private ImageView iconView;
        private ImageView checkIcon;
        private FrameLayout extendLayout;
        /**
         * Which views are looked up depends on the view type; fields not looked up stay null, so
         * callers must only touch them for the matching type.
         */
        public PayWayViewHolder(@NonNull View itemView,int type) {
            super(itemView);
            if(type ==2){
                layout = (LinearLayout)itemView.findViewById(2131231914);;
                titleView = (TextView)itemView.findViewById(2131232996);
                iconView = (ImageView)itemView.findViewById(2131231386);
                checkIcon = (ImageView) itemView.findViewById(2131231384);
            }else if(type ==3){
                layout = (LinearLayout)itemView.findViewById(2131231914);;
                titleView = (TextView)itemView.findViewById(2131232996);
                iconView = (ImageView)itemView.findViewById(2131231386);
                profitView = (TextView)itemView.findViewById(2131232997);
                subtitleView = (TextView)itemView.findViewById(2131232998);
                checkIcon = (ImageView) itemView.findViewById(2131231384);
                checkIcon = (ImageView) itemView.findViewById(2131231384);
                extendLayout = (FrameLayout)itemView.findViewById(2131231794);
            }else{
                layout = (LinearLayout)itemView.findViewById(2131231914);;
                titleView = (TextView)itemView.findViewById(2131232996);
                iconView = (ImageView)itemView.findViewById(2131231386);
                checkIcon = (ImageView) itemView.findViewById(2131231384);
            }

            // Order on click: not-selectable items stop here; the listener is told before
            // selectedPayType changes, so it still sees the previous choice; then the choice is
            // stored and all rows are redrawn.
            layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A null item passes this check: the listener receives null and the choice
                    // stays as it was.
                    if(payWay!=null && payWay.getCanNotSelect() ==1){
                        return;
                    }
                    if(selectListener !=null){
                        selectListener.onPayWaySelected(payWay);
                    }
                    if(payWay!=null){
                        getOuterAdapter().selectedPayType = payWay.getPayType();
                    }
                    Logger.i("PayWayAdapter","onClick  : "+getOuterAdapter().selectedPayType);
                    getOuterAdapter().notifyDataSetChanged();
                }
            });

        }

        public void setPayWay(RespPayWay payWay) {
            this.payWay = payWay;
        }

        final PayWayAdapter getOuterAdapter() {
            return PayWayAdapter.this;
        }
    }

    public interface OnPayWaySelectListener{
        void onPayWaySelected(RespPayWay payWay);
    }
}
