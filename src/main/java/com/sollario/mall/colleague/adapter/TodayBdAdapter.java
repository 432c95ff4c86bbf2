/*
 * Shows the community broadcast ticker as a single row of type 48. setBdcastList stores the
 * broadcasts and refreshes; binding hands them to the NoticeView, starts it flipping and makes
 * each notice open the group-buy goods detail for that notice's active code and group code. Until
 * a non-empty list arrives, the row is bound with nothing set on it.
 */
package com.sollario.mall.colleague.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.sollario.mall.R;
import com.sollario.mall.colleague.model.CommunityBdcast;
import com.sollario.mall.colleague.model.CommunityBdcastList;
import com.sollario.mall.colleague.view.NoticeView;
import com.sollario.mall.goodbusiness.adapter.HomeContainerAdapter;

import app.goods.navigation.GoodsNavigator;

public class TodayBdAdapter extends HomeContainerAdapter {
	private CommunityBdcastList bdcastList ;
	public TodayBdAdapter(Context context, LayoutHelper layoutHelper, VirtualLayoutManager.LayoutParams layoutParams, int itemCount) {
		super(context, layoutHelper, layoutParams, itemCount);
	}

	@Override
	public void onBindViewHolder(HomeViewHolder holder, int position) {
		super.onBindViewHolder(holder, position);
		// The cast holds because onCreateViewHolder builds a NoticeViewHolder for every row.
		NoticeViewHolder noticeViewHolder = (NoticeViewHolder)holder;
		// getList must be non-null once a list is set; every bind that finds entries sets them
		// again and calls startFlipping again.
		if(bdcastList != null && bdcastList.getList().size()>0){
			noticeViewHolder.noticeView.setBroadcasts(bdcastList.getList());
			noticeViewHolder.noticeView.startFlipping();
			noticeViewHolder.noticeView.setOnNoticeClickListener(new NoticeView.NoticeClickListener() {
				@Override
				public void onNoticeClick(int pos,CommunityBdcast bdcast) {
					// 拼团详情页带入参groupCode,activeCode
					GoodsNavigator.getInstance().startColleagueGoodsDetail(context, bdcast.getActiveCode(), bdcast.getGroupCode());
				}
			});
		}
	}

	@Override
	public HomeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(context).inflate(2131427815,parent,false);
		return new NoticeViewHolder(view);
	}


	class NoticeViewHolder extends HomeViewHolder{
		public NoticeView noticeView;
		public NoticeViewHolder(View itemView) {
			super(itemView);
			noticeView = (NoticeView)itemView.findViewById(R.id.noticeView);
		}
	}

	/**
	 * Replaces the whole list and rebinds the single row.
	 */
	public void setBdcastList(CommunityBdcastList bdcastList) {
		this.bdcastList = bdcastList;
		notifyDataSetChanged();
	}

	@Override
	public int getItemCount() {
		// Always one row, whatever itemCount was passed to the constructor.
		return 1;
	}

	@Override
	public int getItemViewType(int position) {
		return 48;
	}
}
