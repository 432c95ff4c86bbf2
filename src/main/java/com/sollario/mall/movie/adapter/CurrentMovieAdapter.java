/*
 * Plain RecyclerView adapter that shows one row per movie with a poster, name and audience grade.
 * It reports two separate taps, on the whole row and on the action button, to an
 * OnMovieClickListener. setMovies only stores the list, so the caller must refresh the adapter
 * afterwards.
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

import com.rensarix.baselibrary.Logger;
import com.sollario.mall.movie.R;
import com.sollario.mall.movie.model.entity.response.MovieItem;

import java.util.List;

import app.util.StringUtils;

import app.image.ImageHelper;

public class CurrentMovieAdapter extends RecyclerView.Adapter<CurrentMovieAdapter.MovieViewHolder> {
    /**
     * Given by the constructor and used to inflate every row.
     */
    private Context context;
    /**
     * Read when a tap happens, so taps are ignored while it is null.
     */
    protected OnMovieClickListener clickListener;
    private List<MovieItem> movies;

    public CurrentMovieAdapter(Context context) {
        this.context = context;
    }

    /**
     * Both listeners are replaced on each bind so they capture this position's movie.
     */
    @Override
    public void onBindViewHolder(MovieViewHolder holder, int position) {
        final MovieItem movie = (MovieItem) getItem(position);
        ImageHelper.getImageLoader().displaySquare(holder.poster,movie.getPoster(),R.drawable.zx_default_poster_list);
        holder.nameText.setText(movie.getName());
        // A null or empty grade clears the text, so a recycled row never shows another movie's
        // grade.
        if (!StringUtils.isEmpty(movie.getGrade())) {
            holder.gradeText.setText("观众评 " + movie.getGrade());
        } else {
            holder.gradeText.setText("");
        }
        holder.root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != clickListener) {
                    clickListener.onMovieSelected(movie);
                }
            }
        });
        holder.actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != clickListener) {
                    clickListener.onMovieTicket(movie);
                }
            }
        });
    }

    @Override
    public MovieViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Logger.i("CurrentMovieAdapter","onCreateViewHolder  : ");
        return new MovieViewHolder(LayoutInflater.from(context).inflate(R.layout.zx_home_hot_movie_item, parent, false));
    }


    class MovieViewHolder extends RecyclerView.ViewHolder {
        LinearLayout root;
        ImageView poster;
        TextView actionButton;
        TextView gradeText;
        TextView nameText;

        public MovieViewHolder(View itemView) {
            super(itemView);
            root = (LinearLayout) itemView.findViewById(R.id.linear_root_parent);
            poster = (ImageView) itemView.findViewById(R.id.iv_home_hot_movie_image);
            gradeText = (TextView) itemView.findViewById(R.id.tv_home_hot_movie_vote_date);
            nameText = (TextView) itemView.findViewById(R.id.tv_home_hot_movie_title);
            actionButton = (TextView) itemView.findViewById(R.id.btn_home_hot_movie_buy_ticket);
        }
    }

    /**
     * Does not call notifyDataSetChanged.
     */
    public void setMovies(List<MovieItem> movies) {
        this.movies = movies;
    }

    public void setOnMovieClickListener(OnMovieClickListener listener) {
        this.clickListener = listener;
    }

    /**
     * Returns null only when no list is set. In that case getItemCount is 0, so binding never
     * calls it.
     */
    public Object getItem(int position) {
        return movies != null ? movies.get(position) : null;
    }

    @Override
    public int getItemCount() {
        return movies == null ? 0 : movies.size();
    }

    /**
     * onMovieSelected fires for a tap on the row and onMovieTicket for a tap on the action button.
     */
    public interface OnMovieClickListener {
        public void onMovieSelected(MovieItem entity);

        public void onMovieTicket(MovieItem entity);
    }
}
