/*
 * Lists the cinemas showing one film on one date, with optional city banners above them.
 * newInstance turns the cinema list into JSON, and initView2 parses it back. initView2 then builds
 * the adapter through showCinemas and only afterwards lets the base class call createAdapter.
 * Banners load asynchronously and reach the adapter at once if it already exists, or later when
 * showCinemas creates it.
 */
package com.sollario.mall.movie.page;

import android.os.Bundle;

import androidx.recyclerview.widget.RecyclerView;

import app.cinema.CinemaUtils;
import com.sollario.mall.base.banner.model.CommonBanner;
import com.sollario.mall.base.utils.ListUtils;
import com.sollario.mall.movie.adapter.FilmCinemaAdapter;
import com.sollario.mall.movie.model.entity.response.CinemaItem;

import java.lang.reflect.Type;
import java.util.List;

import com.google.gson.reflect.TypeToken;
import app.util.JsonUtils;
import app.util.StringUtils;

/**
 * Shows the cinemas for one film and date. The cinema list travels as a JSON string held in a
 * field and in the arguments bundle, while filmId and date go through the arguments bundle.
 */
public class FilmCinemaFragment extends BaseRecyclerViewFragment {

    private FilmCinemaAdapter adapter;
    private String cinemaJson;
    private List<CinemaItem> cinemas;
    private List<CommonBanner> banners;
    private String filmId;
    private String date;

    /**
     * The JSON is kept on the field for direct use and also in the bundle, because a fragment
     * recreated by the system gets back only its arguments. If toJson throws, the bundle is
     * attached with none of the three keys, so initView2 reads null for the film id and date as
     * well.
     */
    public static FilmCinemaFragment newInstance(List<CinemaItem> cinemas, String filmId, String date) {
        FilmCinemaFragment fragment = new FilmCinemaFragment();
        Bundle bundle = new Bundle();
        try {
            String cinemasJson = JsonUtils.toJson(cinemas);
            fragment.setCinemaJson(cinemasJson);
            bundle.putString("cinemaJson", cinemasJson);
            bundle.putString("filmId", filmId);
            bundle.putString("date", date);
        } catch (Exception e) {
            e.printStackTrace();
        }
        fragment.setArguments(bundle);
        return fragment;
    }

    private void loadBanners() {
        CinemaUtils cinemaUtils = new CinemaUtils();
        // The callback may arrive before or after showCinemas. When the adapter is still null, the
        // list waits in banners and is handed over in showCinemas. An empty result is stored as
        // null.
        cinemaUtils.loadCityBanners(context, new CinemaUtils.BannerCallback() {
            @Override
            public void onError(String code, String msg) {
                banners = null;
            }

            @Override
            public void onBanners(List<CommonBanner> dbBanner) {
                banners = dbBanner;
                if (ListUtils.isNotEmpty(dbBanner)) {
                    if (adapter != null) {
                        adapter.setBanners(banners);
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    banners = null;
                }
            }
        });

    }

    @Override
    public void initView2() {
        loadBanners();
        Bundle bundle = getArguments();
        filmId = bundle.getString("filmId");
        date = bundle.getString("date");
        // The field set by newInstance wins; after recreation it is null and the bundle copy is
        // used instead.
        if (cinemaJson == null) {
            cinemaJson = bundle.getString("cinemaJson");
        }
        if (!StringUtils.isEmpty(cinemaJson)) {
            try {
                //将json字符串反序列化为List
                String repString = cinemaJson;
                Type type = new TypeToken<List<CinemaItem>>() {}.getType();
                // A parse failure leaves cinemas null, which showCinemas turns into the empty
                // view.
                cinemas = JsonUtils.fromJson(repString, type);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Must run before super.initView2, which obtains the adapter from createAdapter; the
        // adapter exists only once showCinemas has built it.
        showCinemas(cinemas);
        super.initView2();
    }

    @Override
    public RecyclerView.Adapter createAdapter() {
        // Returns the adapter built in showCinemas, which is still null when the list was empty.
        return adapter;
    }

    public void setCinemaJson(String cinemaJson) {
        this.cinemaJson = cinemaJson;
    }

    public void showCinemas(List<CinemaItem> cinemas) {
        this.cinemas = cinemas;
        // A missing or empty list shows the empty view with the given resource id and creates no
        // adapter.
        if (cinemas == null || cinemas.size() == 0) {
            showErrorView(2131165667, "暂无影院");
            return;
        }
        dismissErrorView();
        if (adapter != null) {
            adapter.setCinemas(cinemas);
            adapter.notifyDataSetChanged();
        } else {
            // The first call builds the adapter with the film id and date read in initView2 and
            // any banners already loaded.
            adapter = new FilmCinemaAdapter(cinemas, filmId, date);
            adapter.setBanners(banners);
        }
    }
}
