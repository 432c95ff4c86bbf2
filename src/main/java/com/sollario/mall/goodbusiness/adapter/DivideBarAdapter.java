/*
 * Provides a single full-width row for a virtual-layout list, chosen by the style given at
 * construction. Style 2 inflates a 52.5dp bar whose container opens the agency search screen on
 * tap. Any other style is a blank 15dp white spacer with no click handling. Because style never
 * changes after construction, creation and binding always take the same branch.
 */
package com.sollario.mall.goodbusiness.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.alibaba.android.vlayout.layout.LinearLayoutHelper;
import com.bytedance.sdk.openadsdk.R;

import app.goods.navigation.GoodsNavigator;

import app.location.service.DensityUtils;

public class DivideBarAdapter extends DelegateAdapter.Adapter<DivideBarAdapter.ViewHolder> {

    private Activity activity;

    /**
     * Fixed at construction; onCreateViewHolder and onBindViewHolder both branch on it.
     */
    private int style;

    public DivideBarAdapter(Activity activity, int style) {
        this.activity = activity;
        this.style = style;
    }

    @Override
    public void onBindViewHolder(final DivideBarAdapter.ViewHolder holder, final int position) {
        if (holder == null) {
            return;
        }
        // Only style 2 touches container. For the plain spacer, the lookup in ViewHolder finds no
        // matching view and container stays null.
        if (2 == style) {
            holder.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The second argument is passed as null, so the screen opens with no extra
                    // input from this bar.
                    GoodsNavigator.getInstance().startFindAgency(activity, null);
                }
            });
        }
    }

    @Override
    public DivideBarAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = null;
        if (2 == style) {
            view = LayoutInflater.from(activity).inflate(2131427745, parent, false);
            // The height is set in code, converted from dp, in place of whatever height the
            // inflated layout declared.
            view.setLayoutParams(new VirtualLayoutManager.LayoutParams(VirtualLayoutManager.LayoutParams.MATCH_PARENT, (int) DensityUtils.dpToPx(activity, 52.5f)));
        } else {
            // Plain white spacer bar
            view = new View(activity);
            view.setLayoutParams(new VirtualLayoutManager.LayoutParams(VirtualLayoutManager.LayoutParams.MATCH_PARENT, (int) DensityUtils.dpToPx(activity, 15.0f)));
            view.setBackgroundColor(activity.getResources().getColor(R.color.white));
        }
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private LinearLayout container;

        public ViewHolder(View view) {
            super(view);
            container = view.findViewById(2131231573);
        }
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        return new LinearLayoutHelper();
    }

    @Override
    public int getItemCount() {
        // There is exactly one row, so position is always 0.
        return 1;
    }
}
