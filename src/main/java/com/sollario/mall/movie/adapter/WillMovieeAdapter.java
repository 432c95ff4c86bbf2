/*
 * Shows upcoming movies as poster, name and formatted premiere date, and forwards taps to a
 * CurrentMovieAdapter.OnMovieClickListener. setMovies only stores the list reference, so a refresh
 * is left to the caller. getItem reads from that list and returns null when none is set. In that
 * case getItemCount is 0, so binding never asks for an item.
 */
package com.sollario.mall.movie.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.rensarix.baselibrary.Logger;
import com.sollario.mall.base.utils.DateUtils;
import com.sollario.mall.movie.model.entity.response.MovieItem;

import java.util.List;

import app.image.ImageHelper;

public class WillMovieeAdapter extends RecyclerView.Adapter<WillMovieeAdapter.MovieViewHolder> {

    private Context context;

    private List<MovieItem> movies;

    protected CurrentMovieAdapter.OnMovieClickListener clickListener;

    public WillMovieeAdapter(Context context) {
        this.context = context;
    }

    @Override
    public void onBindViewHolder(MovieViewHolder viewHolder, int position) {
        // The cast is needed because getItem returns Object; position is in range because it is
        // bounded by getItemCount.
        final MovieItem movie = (MovieItem) getItem(position);

        ImageHelper.getImageLoader().displaySquare( viewHolder.posterView, movie.getPoster(), 2131165826);
        viewHolder.nameView.setText(movie.getName());
        // The premiere text depends on both the premiere value and the movie's time type.
        viewHolder.dateView.setText(DateUtils.formatMoviePremiere(movie.getPremiereAt(),movie.getTimeType()));

        // A new listener on each bind captures this row's movie, so a recycled row reports the
        // movie it now shows. clickListener is read at click time, so setting it later still
        // applies.
        viewHolder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                if(clickListener != null) {
                    clickListener.onMovieSelected(movie);
                }
            }
        });
    }

    @Override
    public MovieViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Logger.i("WillMovieeAdapter","onCreateViewHolder  : ");
        View view= LayoutInflater.from(context).inflate(R.layout.item_movie, parent, false);
        return new MovieViewHolder(view);
    }

    public void setMovies(List<MovieItem> movies) {
        this.movies = movies;
    }

    public void setClickListener(CurrentMovieAdapter.OnMovieClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public Object getItem(int position) {
        if (this.movies != null) {
            return this.movies.get(position);
        }
        return null;
    }

    @Override
    public int getItemCount() {
        return movies==null?0:movies.size();
    }

    class MovieViewHolder extends RecyclerView.ViewHolder{

        LinearLayout container;
        ImageView posterView;
        TextView nameView;
        TextView dateView;

        public MovieViewHolder(View itemView) {
            super(itemView);

            container=itemView.findViewById(R.id.movie_item_container);
            posterView=itemView.findViewById(R.id.movie_item_poster);
            nameView=itemView.findViewById(R.id.movie_item_name);
            dateView=itemView.findViewById(R.id.movie_item_date);
        }
    }
}
