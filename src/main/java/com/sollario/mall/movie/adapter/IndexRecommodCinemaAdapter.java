/*
 * Acts as one VirtualLayout section of a cinema page, and every row in it has the type chosen at
 * construction: 4 for the section title with an all-cinemas link, 6 for recommended cinema
 * entries, or 7 for banners. Creation inflates either the banner layout or a shared cinema layout
 * with its title or info part hidden. Binding fills the views from cinemaItems or banners, which
 * callers set beforehand, and sends clicks to the CinemaClickListener or to ActionRouter. Any
 * exception thrown while binding is logged, and the row stays as far as binding got.
 */
package com.sollario.mall.movie.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.rensarix.baselibrary.Logger;
import com.sollario.mall.base.banner.model.CommonBanner;
import com.sollario.mall.base.commonAction.ActionObject;
import com.sollario.mall.base.utils.PriceFormatter;
import com.sollario.mall.movie.R;
import com.sollario.mall.movie.model.entity.response.CinemaItem;

import action.ActionRouter;

import app.cinema.DistanceUtils;
import app.util.JsonUtils;

import java.util.List;

public class IndexRecommodCinemaAdapter extends MovieContainerAdapter {

    //viewtype
    private int viewType;

    /**
     * Receives cinema taps and the all-cinemas tap; while it is null both clicks are ignored.
     */
    protected CinemaClickListener listener;

    /**
     * Indexed by adapter position for type 6 rows; when null or empty, rows show only their
     * sequence number.
     */
    private List<CinemaItem> cinemaItems;

    /**
     * Indexed by adapter position for type 7 rows.
     */
    private List<CommonBanner> banners;


    public IndexRecommodCinemaAdapter(Context context, LayoutHelper layoutHelper, int count,int viewtype) {
        this(context, layoutHelper, new VirtualLayoutManager.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT), count);
        // Set after delegating, so only this constructor fixes the type; the four-argument one
        // leaves it at 0, which none of the branches below handle, so creation then falls to the
        // parent.
        viewType=viewtype;
    }

    public IndexRecommodCinemaAdapter(Context context, LayoutHelper layoutHelper, VirtualLayoutManager.LayoutParams params,
            int count) {
        super(context, layoutHelper, params, count);
    }

    @Override
    public MovieViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        MovieViewHolder mMovieViewHolder=null;
        // 6: cinema item, 4: title, 7: banner
        if(viewType==6 || viewType==4||viewType==7){
            View recommodCinemaTitle=null;
            // Banners get their own layout; titles and cinema entries share one layout and differ
            // only in which part is visible.
            if(viewType==7){
                recommodCinemaTitle=LayoutInflater.from(mContext).inflate(R.layout.cinema_index_banner_item,parent,false);
            }
            else {
                recommodCinemaTitle=LayoutInflater.from(mContext).inflate(R.layout.cinema_item_rv,parent,false);
                LinearLayout llTitle=recommodCinemaTitle.findViewById(R.id.ll_recom_cin_title);
                View root=recommodCinemaTitle.findViewById(R.id.ll_info);
                // Visibility is fixed at creation rather than on bind, which holds because one
                // adapter instance only ever reports one type.
                if(viewType==6){
                    llTitle.setVisibility(View.GONE);
                    // Each visibility change is also reported to VdsAgent.
                    VdsAgent.onSetViewVisibility(llTitle, View.GONE);
                    root.setVisibility(View.VISIBLE);
                    VdsAgent.onSetViewVisibility(root, View.VISIBLE);
                }else if(viewType==4){
                    root.setVisibility(View.GONE);
                    VdsAgent.onSetViewVisibility(root, View.GONE);
                    llTitle.setVisibility(View.VISIBLE);
                    VdsAgent.onSetViewVisibility(llTitle, View.VISIBLE);
                }
            }

            mMovieViewHolder=new MovieViewHolder(recommodCinemaTitle);
        }
        else {
            mMovieViewHolder=super.onCreateViewHolder(parent,viewType);
        }
        return mMovieViewHolder;
    }

    @Override
    protected void onBindViewHolderWithOffset(MovieViewHolder holder, int position, int offsetTotal) {
    }

    @Override
    public void onBindViewHolder(MovieViewHolder holder, int position) {
        try {
            if(holder == null) {
                return;
            }
            int type = holder.getItemViewType();
            if(type == 6 ){
                CinemaItem cinemaItem = null;
                // With a null or empty list the row still binds without an item, so only the
                // sequence number and a cleared icon are set; a non-empty list shorter than the
                // count throws, and that is caught below.
                if(cinemaItems != null && cinemaItems.size() > 0 ) {
                    cinemaItem = cinemaItems.get(position);
                }
                ImageView fullshotIcon = holder.itemView.findViewById(R.id.iv_qpjIcon);
                TextView sequence = holder.itemView.findViewById(R.id.tv_sequence);

                TextView cinemaNameView = holder.itemView.findViewById(R.id.tv_cinemaName);
                TextView addresView = holder.itemView.findViewById(R.id.tv_address);
                TextView price = holder.itemView.findViewById(R.id.tv_hallPrice);

                TextView distanceView = holder.itemView.findViewById(R.id.tv_distance);

                // The marker icon shows only when getIsVisited is 1; otherwise the bitmap is
                // cleared so a recycled row does not keep it.
                if (cinemaItem != null && cinemaItem.getIsVisited() == 1) {
                    fullshotIcon.setImageResource(R.drawable.movie_gaoqing);
                } else {
                    fullshotIcon.setImageBitmap(null);
                }
                // The sequence number is 1-based: position 0 shows 1.
                sequence.setText((position + 1) + "");

                if (cinemaItem != null) {

                    cinemaNameView.setText(cinemaItem.getName());
                    addresView.setText(cinemaItem.getAddress());
                    // A positive lowest price is shown with a fixed suffix; zero or less hides the
                    // label and clears its text.
                    if (cinemaItem.getLowPrice() > 0) {
                        price.setVisibility(View.VISIBLE);
                        VdsAgent.onSetViewVisibility(price, View.VISIBLE);
                        price.setText(PriceFormatter.getInstance().formatPrice(cinemaItem.getLowPrice(), 10, 15, "起"));
                    } else {
                        price.setText("");
                        price.setVisibility(View.GONE);
                        VdsAgent.onSetViewVisibility(price, View.GONE);
                    }
                    // The distance in meters is formatted by formatKm and followed by a km unit;
                    // zero or a negative distance hides the view.
                    if (cinemaItem.getDistanceMeter() > 0) {
                        distanceView.setVisibility(View.VISIBLE);
                        VdsAgent.onSetViewVisibility(distanceView, View.VISIBLE);
                        distanceView.setText(DistanceUtils.getInstance().formatKm(cinemaItem.getDistanceMeter()) + "km");
                    } else {
                        distanceView.setText("");
                        distanceView.setVisibility(View.GONE);
                        VdsAgent.onSetViewVisibility(distanceView, View.GONE);
                    }
                }

                // The click is set on the info part, not the whole row, and reports the item at
                // the bound position with 5 as the third argument.
                holder.itemView.findViewById(R.id.ll_info).setOnClickListener( new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        Logger.i("IndexRecommodCinemaAdapter", "onClick  : " );
                        if(listener!=null && cinemaItems!=null){
                            listener.onItemClick(v,cinemaItems.get(position),5,position);
                        }
                    }
                });
            }else if(type==4){

                // Title row: the title and link texts are fixed, and the link calls onMoreClick.
                TextView tvTitle=holder.itemView.findViewById(R.id.tv_recom_city_title);
                tvTitle.setText("推荐影院");

                TextView tvAll=holder.itemView.findViewById(R.id.tv_detail);
                tvAll.setText("全部影院");
                tvAll.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        Logger.i("IndexRecommodCinemaAdapter", "onClick  : " );
                        if(listener!=null){
                            listener.onMoreClick();
                        }
                    }
                });

            }else if(type==7) {
                // banners must be set before type 7 rows bind; otherwise the failure is caught and
                // logged below and the row keeps its inflated content.
                final CommonBanner banner  = banners.get(position);
                TextView txtBannerTitle = holder.itemView.findViewById(R.id.tv_banner_title);
                TextView txtBannerText = holder.itemView.findViewById(R.id.tv_banner_text);

                txtBannerTitle.setText(banner.getMasterTitle());
                txtBannerText.setText(banner.getSlaveTitle());

                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        try {
                            // The action data is parsed from JSON into an ActionObject and routed
                            // by the banner's action type as text; any parse or routing failure is
                            // logged instead of escaping the click.
                            ActionObject obj = JsonUtils.fromJson(banner.getActionData(), ActionObject.class);
                            ActionRouter.getInstance().route(mContext, banner.getActionType() + "", obj, "IndexRecommodCinemaAdapter");
                        } catch (Exception e) {
                            Logger.e( "MovieFragment", "showBanners item onClick error:" + e.getMessage());
                            e.printStackTrace();
                        }
                    }
                });
            }
        } catch (Exception e) {
            // Catches failures from any branch, such as an index out of range, so one bad row does
            // not crash the list.
            Logger.e("IndexRecommodCinemaAdapter", "onBindViewHolder  : " +e.getMessage());
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Same type for every position, as set by the count-and-type constructor.
        return viewType;
    }

    @Override
    public void onViewRecycled(MovieViewHolder holder) {
        super.onViewRecycled(holder);
    }

    /**
     * Adds the all-cinemas callback to the item click callback used for cinema rows.
     */
    public interface CinemaClickListener<T> extends OnItemClickListener<T> {
        void onMoreClick();
    }

    /**
     * No refresh is triggered here; rows pick up the list on their next bind.
     */
    public void setCinemaItems(List<CinemaItem> list) {
        this.cinemaItems = list;
    }

    public void setListener(CinemaClickListener listener) {
        this.listener = listener;
    }

    /**
     * Like setCinemaItems, stored without a refresh.
     */
    public void setBanners(List<CommonBanner> banners) {
        this.banners = banners;
    }
}
