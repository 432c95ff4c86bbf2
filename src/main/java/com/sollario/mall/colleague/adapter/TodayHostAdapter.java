/*
 * Shows the top group-buy product as a single row of type 45, with its text built from the host
 * passed to setHost. The row's text combines a rank prefix, the product name, the group user count
 * and the formatted end price, and tapping the row opens that product's detail. Until a host is
 * set, the row keeps its layout's default text and has no click handler.
 */
package com.sollario.mall.colleague.adapter;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.sollario.mall.R;
import com.sollario.mall.base.utils.PriceFormatter;
import com.sollario.mall.colleague.model.CommunityHost;
import com.sollario.mall.goodbusiness.adapter.HomeContainerAdapter;

import app.goods.navigation.GoodsNavigator;

public class TodayHostAdapter extends HomeContainerAdapter{
	private CommunityHost host;
	public TodayHostAdapter(Context context, LayoutHelper layoutHelper, VirtualLayoutManager.LayoutParams layoutParams, int itemCount) {
		super(context, layoutHelper, layoutParams, itemCount);
	}

	@Override
	public void onBindViewHolder(HomeViewHolder holder, int position) {
		super.onBindViewHolder(holder, position);
		TextView tagText = (TextView)holder.itemView.findViewById(R.id.tv_host_price);

		// Example: master name Tea and a group user count of 3 build No.1 Tea3人价 followed by a
		// space, and the price formatted by PriceFormatter is appended after it.
		if(host != null){
			int minPrice = host.getEndPrice();
			int grpuporder = host.getGroupUserCount();
			String hot = "No.1 ";
			String grouperCount = "";
			String seperator =" ";
			// getProductInfo must be non-null whenever a host is set.
			hot += host.getProductInfo().getMasterName();
			// 人价
			grouperCount  = grpuporder + "人价";
			hot += grouperCount;
			hot += seperator;

			SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
			spannableStringBuilder.append(hot);
			spannableStringBuilder.append(PriceFormatter.getInstance().formatPrice(minPrice, 8, 13));
			tagText.setText(spannableStringBuilder);
			// The click opens the goods detail by the host's active code with an empty group code.
			holder.itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					GoodsNavigator.getInstance().startColleagueGoodsDetail(context, host.getActiveCode(), "");
				}
			});

		}
	}

	@Override
	public HomeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(context).inflate(2131427880,parent,false);
		return new HomeViewHolder(view);
	}

	/**
	 * Replaces the host and rebinds the single row.
	 */
	public void setHost(CommunityHost host) {
		this.host = host;
		notifyDataSetChanged();
	}

	@Override
	public int getItemCount() {
		// Always one row, whatever itemCount was passed to the constructor.
		return 1;
	}

	@Override
	public int getItemViewType(int position) {
		return 45;
	}

}
