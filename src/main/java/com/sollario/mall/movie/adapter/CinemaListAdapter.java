/*
 * Feeds one vlayout DelegateAdapter section. It shows optional banner rows first, then one row per
 * cinema, then a single footer row. getItemCount and getItemViewType fix that position layout.
 * onCreateViewHolder and the ViewHolder constructor use the same three view-type codes (203
 * banner, 201 cinema, 202 footer) to pick the layout and which child views to look up. setCinemas
 * stores the list and a list mode, then refreshes. setBanners only stores, so its rows appear on
 * the next refresh. The last bound footer view is kept so setShowFooter can toggle its divider
 * immediately as well as on rebind.
 */
package com.sollario.mall.movie.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.layout.LinearLayoutHelper;
import com.rensarix.baselibrary.Logger;
import com.sollario.mall.base.banner.model.CommonBanner;
import com.sollario.mall.base.commonAction.ActionObject;
import com.sollario.mall.base.utils.ListUtils;
import com.sollario.mall.base.utils.PriceFormatter;
import com.sollario.mall.movie.R;
import com.sollario.mall.movie.model.entity.response.CinemaItem;
import com.sollario.mall.movie.model.entity.response.TicketTypes;

import action.ActionRouter;

import java.util.List;

import app.util.JsonUtils;
import app.util.StringUtils;

import listener.OnItemClickListener;

import app.cinema.DistanceUtils;

//影院列表的adapter，前面可有banner，末尾有底部底线
public class CinemaListAdapter extends DelegateAdapter.Adapter<CinemaListAdapter.ViewHolder> {

    /**
     * Used to inflate every row and as the navigation context when a banner is tapped.
     */
    private Context context;
    /**
     * Handed to vlayout by onCreateLayoutHelper; when null, a LinearLayoutHelper is created
     * instead.
     */
    private LayoutHelper layoutHelper;
    private List<CinemaItem> cinemas;
    /**
     * Receives the bound CinemaItem when a cinema row is tapped; taps are ignored while it is
     * null.
     */
    private OnItemClickListener<CinemaItem> cinemaClickListener;
    /**
     * Read on every footer bind and applied at once by setShowFooter to the remembered footer
     * view.
     */
    private boolean showFooterLine = false;
    /**
     * Item view of the last footer bind, kept so setShowFooter can reach the divider without
     * waiting for a rebind.
     */
    private View footerView;
    /**
     * Value 1 shows the ticket layout and hides the price; any other value hides the ticket layout
     * and shows the price.
     */
    private int listMode;
    /**
     * Banner rows take positions 0 to size-1, so every cinema position is shifted by this list's
     * size.
     */
    private List<CommonBanner> banners;

    /**
     * Example: 2 banners and 5 cinemas give 8 rows: 0-1 banners, 2-6 cinemas, 7 footer. With
     * banners but no cinemas, only the banners are counted and there is no footer.
     */
    @Override
    public int getItemCount() {
        //末尾的+1是底部底线
        if (ListUtils.isNotEmpty(banners)) {
            return ListUtils.isEmpty(cinemas) ? banners.size() : cinemas.size() + banners.size() + 1;
        } else {
            // A null cinema list gives no rows at all, but an empty list still gives 1 row, the
            // footer alone.
            return cinemas == null ? 0 : cinemas.size()+1;
        }
    }

    /**
     * The banner test runs before the footer test. So when only banners are counted, the last
     * position is still a banner. Example with 2 banners and 5 cinemas: 0 and 1 give 203, 2 to 6
     * give 201, and 7 gives 202.
     */
    @Override
    public int getItemViewType(int position) {
        //203: banner广告位  202: 底部底线  201: 影院列表数据
        //如果有广告信息
        if (ListUtils.isNotEmpty(banners)) {
            //当前位置不大于 banner列表size-1   即是banner
            if (position <= banners.size() - 1) {
                return 203;
            }

            //位置 等于最后一个 即是底部
            if (position == getItemCount() - 1) {
                return 202;
            } else {
                return 201;
            }
        } else {
            if (position == getItemCount() - 1) {
                return 202;
            } else {
                return 201;
            }
        }
    }

    /**
     * Does not notify, so the new banner rows show only after a later notifyDataSetChanged, such
     * as from setCinemas or setShowFooter.
     */
    public void setBanners(List<CommonBanner> banners) {
        this.banners = banners;
    }

    /**
     * One holder class serves all three row types. Only the views for the type passed to the
     * constructor are looked up, and the others stay null, so binding must use the same type.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView cinemaNameText;//影院名
        private TextView priceText;//价格
        private TextView addressText;//地址
        private TextView ticketLabelText;//其他标签
        private TextView footerText;
        private LinearLayout footerLayout;
        private TextView tagText;
        private TextView distanceText;// 距离
        private TextView titleText,subtitleText;

        private LinearLayout ticketLayout;
        /**
         * Read by the row's click listener at tap time, so a recycled holder reports the cinema it
         * was last bound to.
         */
        private CinemaItem cinemaItem;

        public ViewHolder(int viewType, View itemView) {
            super(itemView);
            // The footer hides its margin view, sets its fixed text and starts with the divider
            // INVISIBLE until onBindViewHolder sets it VISIBLE or GONE from showFooterLine.
            if (viewType == 202) {
                footerLayout =itemView.findViewById(R.id.f_divide_line);
                footerText=itemView.findViewById(R.id.text_foot);
                View foot_margin= itemView.findViewById(R.id.foot_margin);
                foot_margin.setVisibility(View.GONE);
                footerText.setText("我是有底线的");
                footerLayout.setVisibility(View.INVISIBLE);
            }else if (viewType==203){
                titleText = itemView.findViewById(R.id.title);
                subtitleText = itemView.findViewById(R.id.msg);
            } else {
                // Attached once per holder, not per bind. It reads cinemaItem when tapped, so it
                // does nothing before the first bind.
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (cinemaClickListener != null && cinemaItem != null) {
                            cinemaClickListener.onItemClick(cinemaItem);
                        }
                    }
                });
                cinemaNameText = itemView.findViewById(R.id.text_cinema_name);//影院名
                addressText = itemView.findViewById(R.id.text_address);//地址
                priceText = itemView.findViewById(R.id.text_price);//价格
                tagText = itemView.findViewById(R.id.text_tag);
                distanceText = itemView.findViewById(R.id.text_distance);//距离

                ticketLabelText = itemView.findViewById(R.id.text_ticket_label);
                ticketLayout = itemView.findViewById(R.id.linear_ticket);
            }
        }

        /**
         * Called by onBindViewHolder before the texts are filled, so a tap always matches the
         * shown row.
         */
        public void setCinemaItem(CinemaItem cinemaItem) {
            this.cinemaItem = cinemaItem;
        }
    }


    public CinemaListAdapter(Context context, LayoutHelper layoutHelper) {
        this.context = context;
        this.layoutHelper = layoutHelper;
    }

    /**
     * Left empty; all binding is done in onBindViewHolder.
     */
    @Override
    protected void onBindViewHolderWithOffset(ViewHolder holder, int position, int offsetTotal) {

    }

    /**
     * Branches on getItemViewType(position), so the same position arithmetic decides both the
     * branch and which list is indexed.
     */
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        if (holder != null) {
            if (203 == getItemViewType(position)) {// banner广告位
                // Banners start at position 0, so the adapter position indexes the banner list
                // directly.
                final CommonBanner banner = banners.get(position);
                holder.titleText.setText(banner.getMasterTitle());
                holder.subtitleText.setText(banner.getSlaveTitle());

                //banner点击事件，跳转界面
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            // Action data is a JSON string parsed into ActionObject and routed by
                            // action type. Any exception from parsing or navigation is caught and
                            // logged, so a bad banner does not crash the tap.
                            ActionObject param = JsonUtils.fromJson(banner.getActionData(), ActionObject.class);
                            ActionRouter.getInstance().navigate(context, banner.getActionType() + "", param, "CinemaListAdapter");
                        } catch (Exception e) {
                            Logger.e("MovieFragment", "showBanners item onClick error:" + e.getMessage());
                            e.printStackTrace();
                        }
                    }
                });
            } else if (202 == getItemViewType(position)) {//底部底线
                // Remembered for setShowFooter.
                footerView = holder.itemView;
                if (showFooterLine) {
                    holder.footerLayout.setVisibility(View.VISIBLE);
                } else {
                    holder.footerLayout.setVisibility(View.GONE);
                }
            } else {//影院列表数据
                //括号里就是区分哪些位置是banner   哪些位置是item
                CinemaItem dataItem;
                // Example: with 2 banners, position 4 reads cinemas.get(2).
                if (ListUtils.isNotEmpty(banners)) {
                    dataItem = cinemas.get(position - banners.size());
                } else {
                    dataItem = cinemas.get(position);
                }
                if (dataItem != null) {
                    holder.setCinemaItem(dataItem);
                    // Null or empty name and address become "", so no text from a recycled row is
                    // left behind.
                    holder.cinemaNameText.setText(StringUtils.isEmpty(dataItem.getName())?"":dataItem.getName());
                    holder.addressText.setText(StringUtils.isEmpty(dataItem.getAddress())?"":dataItem.getAddress());
                    // Ticket text precedence: the ticket type names joined, else ticketLabel, else
                    // empty text with the ticket layout hidden.
                    List<TicketTypes> types = dataItem.getTicketTypes();
                    if (types != null && types.size() > 0) {
                        StringBuilder sectionTag = new StringBuilder();
                        // The separator goes only between names. Example: types A, B and C give "A
                        // |  B  |  C".
                        for (int i = 0; i < types.size(); i++) {
                            if (i != types.size() - 1) {
                                sectionTag.append(types.get(i).getName()).append("  |  ");
                            } else {
                                sectionTag.append(types.get(i).getName());
                            }
                        }
                        holder.ticketLabelText.setText(sectionTag);
                    } else if (!StringUtils.isEmpty(dataItem.getTicketLabel())) {
                        Logger.d("CinemaListAdapter", "dataItem.getTicketLabel():" + dataItem.getTicketLabel());
                        holder.ticketLabelText.setText(dataItem.getTicketLabel());
                    } else {
                        holder.ticketLabelText.setText("");
                        holder.ticketLayout.setVisibility(View.GONE);
                    }
                    if (dataItem.getLowPrice() > 0) {
                        // The price is shown only when it is above zero. Its formatting is done by
                        // PriceFormatter with the arguments 10, 15 and the "起" suffix.
                        holder.priceText.setText(PriceFormatter.getInstance().formatPrice(dataItem.getLowPrice(), 10, 15, "起"));
                        holder.priceText.setVisibility(View.VISIBLE);
                    } else {
                        holder.priceText.setText("");
                        holder.priceText.setVisibility(View.INVISIBLE);
                    }

                    // Any positive distance is shown in km through DistanceUtils. Zero or negative
                    // clears the text but keeps its space with INVISIBLE.
                    if (dataItem.getDistanceMeter() > 0) {
                        String kmDistance = DistanceUtils.getInstance().formatKm(dataItem.getDistanceMeter()) + "km";
                        holder.distanceText.setText(kmDistance);
                        holder.distanceText.setVisibility(View.VISIBLE);
                    } else {
                        holder.distanceText.setText("");
                        holder.distanceText.setVisibility(View.INVISIBLE);
                    }

                    // Runs last, so it decides the final visibility of ticketLayout and priceText
                    // over the choices made in the branches above. For example, when listMode is
                    // 1, the ticket layout hidden by the empty-label branch becomes visible again.
                    if (listMode == 1) {
                        holder.ticketLayout.setVisibility(View.VISIBLE);
                        holder.priceText.setVisibility(View.GONE);
                    } else {
                        holder.ticketLayout.setVisibility(View.GONE);
                        holder.priceText.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = null;
        // The view type picks the layout, and the ViewHolder constructor looks up ids for the same
        // type.
        if (viewType == 202) {
            view = LayoutInflater.from(context).inflate(R.layout.zx_movie_list_footer,
                    parent, false);
        } else if (viewType == 203) {
            view = LayoutInflater.from(context).inflate(R.layout.item_simple_text,
                    parent, false);
        } else {
            view = LayoutInflater.from(context).inflate(R.layout.zx_movie_list_item,
                    parent, false);
        }
        ViewHolder holder = new ViewHolder(viewType, view);
        return holder;
    }

    @Override
    public void onViewRecycled(ViewHolder holder) {
        super.onViewRecycled(holder);
    }

    /**
     * Falls back to a new single-column LinearLayoutHelper when the constructor got null.
     */
    @Override
    public LayoutHelper onCreateLayoutHelper() {
        return null == layoutHelper ? new LinearLayoutHelper() : layoutHelper;
    }

    /**
     * Replaces the list and the mode together and rebinds every row. Banners set earlier become
     * visible with this refresh.
     */
    public void setCinemas(List<CinemaItem> cinemas, int listMode) {
        this.cinemas = cinemas;
        this.listMode = listMode;
        notifyDataSetChanged();

    }

    /**
     * Read when a row is tapped, so it may be set before or after binding.
     */
    public void setOnCinemaClickListener(OnItemClickListener<CinemaItem> listener) {
        this.cinemaClickListener = listener;
    }

    /**
     * Stores the flag, toggles the divider of the remembered footer view directly, then refreshes
     * so the next footer bind applies the same flag.
     */
    public void setShowFooter(boolean showFooter) {

        this.showFooterLine = showFooter;
        if (footerView != null) {
            View line = footerView.findViewById(R.id.f_divide_line);
            // When the footer view has no divider, the method returns before notifyDataSetChanged,
            // so no refresh happens.
            if (line == null) {
                return;
            }
            if (showFooterLine) {
                line.setVisibility(View.VISIBLE);
            } else {
                line.setVisibility(View.GONE);
            }
        }
        notifyDataSetChanged();
    }
}
