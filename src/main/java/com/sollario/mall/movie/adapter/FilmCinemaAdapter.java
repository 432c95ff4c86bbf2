/*
 * Lists cinemas for a film, optionally preceded by banner rows. Each cinema row holds a horizontal
 * list of its schedules. getItemViewType marks the first banners.size() positions as banners (203)
 * and the rest as cinemas (201), and cinema indexes are shifted by the banner count. The context
 * is taken from the parent in onCreateViewHolder and shared with the inner ScheduleAdapter for
 * colours, toasts and navigation. Tapping a cinema opens its schedule page with the source page
 * and tag from the constructor. Tapping a schedule opens seat selection unless online sales for it
 * have stopped.
 */
package com.sollario.mall.movie.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.rensarix.baselibrary.Logger;
import com.sollario.mall.base.banner.model.CommonBanner;
import com.sollario.mall.base.commonAction.ActionObject;
import com.sollario.mall.base.utils.DateUtils;
import com.sollario.mall.base.utils.ListUtils;
import com.sollario.mall.base.utils.PriceFormatter;
import com.sollario.mall.base.utils.ToastUtils;
import com.sollario.mall.movie.R;
import com.sollario.mall.movie.model.entity.response.CinemaItem;
import com.sollario.mall.movie.model.entity.response.Schedule;

import action.ActionRouter;

import java.util.List;

import app.util.JsonUtils;
import util.TimeUtils;

import app.cinema.DistanceUtils;

import app.navigation.city.MovieProvider;

public class FilmCinemaAdapter extends RecyclerView.Adapter<FilmCinemaAdapter.CinemaViewHolder> {
    //context  sourcepage  sourcetag    cinemas列表数据
    private Context context;
    /**
     * Shares the same index space as banners: cinema rows follow all banner rows.
     */
    private List<CinemaItem> cinemas;
    /**
     * sourcePage and sourceTag are passed unchanged to toCinemaSchedule when a cinema row is
     * tapped.
     */
    private String sourcePage;
    private String sourceTag;
    private List<CommonBanner> banners;


    /**
     * The context is not set here; onCreateViewHolder fills it before any bind.
     */
    public FilmCinemaAdapter(List<CinemaItem> cinemas, String sourcePage, String sourceTag) {
        this.cinemas = cinemas;
        this.sourcePage = sourcePage;
        this.sourceTag = sourceTag;
    }

    @Override
    public void onBindViewHolder(final CinemaViewHolder holder, int position) {


        // Same banner handling as the position test in getItemViewType; this adapter has no footer
        // row.
        if (203 == getItemViewType(position)) {// banner广告位
            final CommonBanner banner = banners.get(position);
            holder.bannerTitleText.setText(banner.getMasterTitle());
            holder.bannerSubtitleText.setText(banner.getSlaveTitle());

            //banner点击事件，跳转界面
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        ActionObject param = JsonUtils.fromJson(banner.getActionData(), ActionObject.class);
                        // Same parse-and-route as CinemaListAdapter, but with an empty source
                        // string; failures are logged, not thrown.
                        ActionRouter.getInstance().navigate(context, banner.getActionType() + "", param, "");
                    } catch (Exception e) {
                        Logger.e("MovieFragment", "showBanners item onClick error:" + e.getMessage());
                        e.printStackTrace();
                    }
                }
            });
        } else {
            //括号里就是区分哪些位置是banner   哪些位置是item
            CinemaItem cinema;
            if (ListUtils.isNotEmpty(banners)) {
                // Example: with 3 banners, position 5 reads cinemas.get(2).
                cinema = cinemas.get(position - banners.size());
            } else {
                cinema = cinemas.get(position);
            }
            holder.nameText.setText(cinema.getName());
            holder.addressText.setText(cinema.getAddress());
            int price = cinema.getLowPrice();
            // A zero or negative price is hidden with GONE, so it takes no space in the row.
            if (price > 0) {
                holder.priceText.setText(PriceFormatter.getInstance().formatPrice(price, 10, 15, "起"));
                holder.priceText.setVisibility(View.VISIBLE);
            } else {
                holder.priceText.setVisibility(View.GONE);
            }

            // Above 1000 m the distance is shown in km, from 1 to 1000 m as metres, and otherwise
            // as empty. Example: 1500 gives formatKm(1500)+"km", and 800 gives "800m".
            String distanceText ="";
            if(cinema.getDistanceMeter()>1000){
                distanceText = DistanceUtils.getInstance().formatKm(cinema.getDistanceMeter())+"km";
            }else if(cinema.getDistanceMeter()>0){
                distanceText = cinema.getDistanceMeter()+"m";
            }
            holder.distanceText.setText(distanceText);
            // Hidden first so a recycled holder does not keep another cinema's schedules. A new
            // layout manager and ScheduleAdapter are created on each bind that has schedules.
            holder.scheduleList.setVisibility(View.GONE);
            if (cinema.getScheduleList() != null && cinema.getScheduleList().size() > 0) {
                holder.scheduleList.setVisibility(View.VISIBLE);
                LinearLayoutManager manager = new LinearLayoutManager(context);
                manager.setOrientation(LinearLayoutManager.HORIZONTAL);
                holder.scheduleList.setLayoutManager(manager);
                holder.scheduleList.setAdapter(new ScheduleAdapter(cinema.getScheduleList()));
            }
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passes an empty first argument and the cinema id converted to a string.
                    MovieProvider.getInstance().toCinemaSchedule(context, "", cinema.getCinemaId() + "", sourcePage, sourceTag);
                }
            });
        }
    }

    @Override
    public CinemaViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Captured here because the constructor takes no context. RecyclerView creates a holder
        // before binding it, so binds see a non-null context.
        context = parent.getContext();
        View view = null;
        if (viewType == 203) {
            view = LayoutInflater.from(context).inflate(R.layout.item_simple_text,
                    parent, false);
        } else {
            view = LayoutInflater.from(context).inflate(R.layout.zx_movie_cinema_item, parent, false);
        }
        return new CinemaViewHolder(viewType,view);
    }


    public void setBanners(List<CommonBanner> banners) {
        this.banners = banners;
    }

    public void setCinemas(List<CinemaItem> cinemas) {
        this.cinemas = cinemas;
    }

    @Override
    public int getItemCount() {
        // Example: 2 banners and 3 cinemas give 5 rows. Unlike CinemaListAdapter, no footer is
        // added.
        if (ListUtils.isNotEmpty(banners)) {
            return ListUtils.isEmpty(cinemas) ? banners.size() : cinemas.size() + banners.size();
        }else {
            return ListUtils.isEmpty(cinemas) ?  0 :  cinemas.size();
        }
    }


    //判断当前加载的item哪些是banner(203)，哪些是影院(201)
    @Override
    public int getItemViewType(int position) {
        // Decided by position alone; any position past the banners counts as a cinema.
        if (ListUtils.isNotEmpty(banners)) {
            //当前位置不大于 banner列表size-1   即是banner
            if (position <= banners.size() - 1) {
                return 203;
            }
        }
        return 201;
    }



    /**
     * Only the views for the given view type are looked up; the others stay null.
     */
    static class CinemaViewHolder extends RecyclerView.ViewHolder {
            TextView nameText;
            TextView addressText;
            TextView priceText;
            RecyclerView scheduleList;
            TextView bannerTitleText,bannerSubtitleText;
            TextView distanceText;

        public CinemaViewHolder(int viewType,View itemView) {
            super(itemView);
            if(viewType==203){
                bannerTitleText = itemView.findViewById(R.id.title);
                bannerSubtitleText = itemView.findViewById(R.id.msg);
            }else {
                scheduleList = (RecyclerView) itemView.findViewById(R.id.list_schedule);
                nameText = (TextView) itemView.findViewById(R.id.text_cinema_name);
                priceText = (TextView) itemView.findViewById(R.id.text_price);
                addressText = (TextView) itemView.findViewById(R.id.text_address);
                distanceText =  itemView.findViewById(R.id.text_distance);
            }

        }
    }

    /**
     * An inner class, so it uses the outer context field for colours, toasts and navigation.
     */
    class ScheduleAdapter extends RecyclerView.Adapter<ScheduleAdapter.ScheduleViewHolder> {

        private List<Schedule> schedules;

        public ScheduleAdapter(List<Schedule> schedules) {
            this.schedules = schedules;
        }

        @Override
        public ScheduleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.zx_movie_fragment_schedule_item, parent, false);
            return new ScheduleViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final ScheduleViewHolder holder, int position) {
            final Schedule schedule = schedules.get(position);
            // showAt is in seconds; it is multiplied by 1000 to get milliseconds and then
            // formatted as HH:mm.
            holder.timeText.setText(TimeUtils.format(Long.valueOf(schedule.getShowAt() * 1000L), "HH:mm"));
            holder.languageText.setText(schedule.getFilmLanguage() + schedule.getImagery());
            // The "起" suffix is added only when the max sale price exceeds the min, so a single
            // fixed price shows without it.
            holder.priceText.setText(PriceFormatter.getInstance().formatPrice(schedule.getMinSalePrice(), 8, 13, schedule.getMaxSalePrice() > schedule.getMinSalePrice() ? "起" : ""));
            final int advanceStopMins = schedule.getAdvanceStopMins();
            // Sales count as stopped when the seconds left until showAt, on the server clock, are
            // at most advanceStopMins*60. Example: with advanceStopMins 30 and a show 1500 s away,
            // 1500 <= 1800, so it is stopped.
            final boolean isStopped = schedule.getShowAt() - DateUtils.getInstance().getServerTimeSeconds() <= advanceStopMins * 60;
            // Stopped schedules use the light colour for all three texts; open ones use separate
            // time, hint and red price colours.
            if (isStopped) {
                holder.timeText.setTextColor(context.getResources().getColor(R.color.text_light_color));
                holder.languageText.setTextColor(context.getResources().getColor(R.color.text_light_color));
                holder.priceText.setTextColor(context.getResources().getColor(R.color.text_light_color));
            } else {
                holder.timeText.setTextColor(context.getResources().getColor(R.color.text_color));
                holder.languageText.setTextColor(context.getResources().getColor(R.color.text_hint_color));
                holder.priceText.setTextColor(context.getResources().getColor(R.color.primary_red_color));
            }
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // isStopped was fixed at bind time. The second test uses the current server
                    // time, so a schedule that passed the cutoff after binding also shows the
                    // toast, and the rebind then greys it.
                    if (isStopped) {
                        ToastUtils.showShortToast(context, "影片在开始的" + advanceStopMins + "分钟前停止在线购票服务");
                    } else if (schedule.getShowAt() - DateUtils.getInstance().getServerTimeSeconds() <= advanceStopMins * 60) {
                        ToastUtils.showShortToast(context, "影片在开始的" + advanceStopMins + "分钟前停止在线购票服务");
                        notifyDataSetChanged();
                    } else {
                        // Hands over the chosen schedule id together with the whole schedule list.
                        MovieProvider.getInstance().toFilmSeat(context, schedule.getScheduleId(), schedules);
                    }
                }
            });
        }


        @Override
        public int getItemCount() {
            return schedules != null ? schedules.size() : 0;
        }

        class ScheduleViewHolder extends RecyclerView.ViewHolder {
            TextView timeText;
            TextView languageText;
            TextView priceText;

            public ScheduleViewHolder(View itemView) {
                super(itemView);
                timeText = (TextView) itemView.findViewById(R.id.text_time);
                languageText = (TextView) itemView.findViewById(R.id.text_language);
                priceText = (TextView) itemView.findViewById(2131233009);
            }
        }
    }
}
