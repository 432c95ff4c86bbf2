/*
 * Binds a list of MovieItem records into movie rows followed by one footer row, as a section of a
 * DelegateAdapter. setMovies and setFooterVisible change the adapter state and trigger a full
 * rebind. onBindViewHolder then fills each row according to listType, which picks a rating, nation
 * and runtime layout (1) or a premiere-date layout with a presale button (2). Rows with a type
 * label or a nation row depend on the pixel width of their container, so that width is measured
 * once per view holder after its first layout pass and cached on the holder. adjustNameWidth and
 * adjustNationWidth use it to decide whether text wraps or shrinks. Clicks on a row or its button
 * are forwarded with the bound item to the listeners set through the two setters.
 */
package com.sollario.mall.movie.adapter;

import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.layout.LinearLayoutHelper;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.sollario.mall.base.utils.DateUtils;
import com.sollario.mall.base.widget.SelectableRoundedImageView;
import com.sollario.mall.movie.model.entity.response.Actor;
import com.sollario.mall.movie.model.entity.response.MovieItem;
import com.sollario.mall.movie.model.entity.response.MovieType;

import java.util.List;

import app.util.StringUtils;

import app.image.ImageHelper;

import listener.OnItemClickListener;

import app.location.service.DensityUtils;

public class MovieListAdapter extends DelegateAdapter.Adapter<MovieListAdapter.MovieListViewHolder> {

    private Context context;

    private List<MovieItem> movies;

    private LayoutHelper layoutHelper;

    /**
     * View type codes. onBindViewHolder compares against the literal 102, so the footer code has
     * to stay 102.
     */
    private final int movieViewType = 101;
    private final int footerViewType = 102;

    private OnItemClickListener<MovieItem> itemClickListener;
    private OnItemClickListener<MovieItem> bookClickListener;

    /**
     * Item view of the footer holder, captured in onBindViewHolder so setFooterVisible can change
     * its container at once. It is null until the footer is first bound.
     */
    private View footerView;

    /**
     * Read on every footer bind, so the flag survives view recycling; the footer holder starts
     * INVISIBLE in its constructor until its first bind.
     */
    private boolean isFooterVisible = false;

    //        1-在售影片  2-待售影片
    private int listType=1;

    /**
     * layoutHelper may be null, in which case onCreateLayoutHelper supplies a LinearLayoutHelper.
     * listType is compared against 1 and 2; any other value leaves the type-specific views of each
     * row as they were inflated.
     */
    public MovieListAdapter(Context context, LayoutHelper layoutHelper,int listType) {
        this.context = context;
        this.layoutHelper = layoutHelper;
        this.listType=listType;
    }

    @Override
    public void onBindViewHolder(final MovieListViewHolder viewHolder, int position) {

        if (viewHolder == null) return;

        // The footer is always the last position (see getItemViewType), so every smaller position
        // indexes straight into movies.
        if (102 == getItemViewType(position)) {
            footerView = viewHolder.itemView;
            if (isFooterVisible) {
                viewHolder.footerLayout.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(viewHolder.footerLayout, View.VISIBLE);
            } else {
                viewHolder.footerLayout.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(viewHolder.footerLayout, View.GONE);
            }
        } else {
            // position is below movies.size() here because the footer takes the extra last slot. A
            // null entry returns without touching the row's views.
            MovieItem item = movies.get(position);
            if (item == null) return;
            // The holder keeps the item so its click listeners, attached once in the constructor,
            // can pass it on.
            viewHolder.setItem(item);

            ImageHelper.getImageLoader().displayScaled(viewHolder.posterView, item.getPoster(), R.drawable.defalut,
                    ImageView.ScaleType.FIT_XY);
            viewHolder.nameView.setText(StringUtils.isEmpty(item.getName()) ? "" : item.getName());

            List<Actor> actors=item.getActors();
            if(actors!=null && actors.size()>0) {
                // Joins non-empty actor names with single spaces and skips blank names without
                // leaving double spaces; for names A, empty, B the text is "A B". A non-empty list
                // holding only blank names yields an empty string, not the placeholder.
                String actorStr="";
                for (Actor actor:actors){
                    String actorName =actor.getName();
                    if(!StringUtils.isEmpty(actorName)) {
                        if(StringUtils.isEmpty(actorStr)){
                            actorStr+=actorName;
                        }else {
                            actorStr+=" "+actorName;
                        }
                    }
                }
                viewHolder.actorsView.setText(actorStr);
            }else {
                viewHolder.actorsView.setText("暂无主演");
            }

            MovieType movieType = item.getItem();
            // The type label is shown only when a non-empty type name exists, and only then does
            // the name width need adjusting to leave room for it.
            if (movieType != null && !StringUtils.isEmpty(movieType.getName())) {
                viewHolder.typeView.setText(movieType.getName());
                viewHolder.typeView.setAllCaps(true);
                viewHolder.typeView.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(viewHolder.typeView, View.VISIBLE);

                // nameWidth is 0 until this holder's name row has been laid out once; after that
                // the cached width is reused on every rebind of the recycled holder.
                if(viewHolder.nameWidth>0) {
                    adjustNameWidth(viewHolder);
                }else {
                    // Waits for the first layout pass so getMeasuredWidth returns the real row
                    // width, then adjusts and unregisters itself so it runs only once. The older
                    // removeGlobalOnLayoutListener name is needed below API 16.
                    viewHolder.nameRow.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            viewHolder.nameWidth = viewHolder.nameRow.getMeasuredWidth();
                            adjustNameWidth(viewHolder);
                            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                                viewHolder.nameRow.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                            } else {
                                viewHolder.nameRow.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                            }
                        }
                    });
                }
            } else {
                viewHolder.typeView.setText("");
                viewHolder.typeView.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(viewHolder.typeView, View.GONE);
            }

            // Type 1 rows show rating, nation and runtime and hide the date row; type 2 rows show
            // the premiere date and a presale button instead.
            if(1==listType) {

                if (!StringUtils.isEmpty(item.getGrade())) {
                    viewHolder.ratingLabel.setText("观众评分");
                    viewHolder.ratingView.setText(item.getGrade());
                    viewHolder.ratingView.setVisibility(View.VISIBLE);
                    VdsAgent.onSetViewVisibility(viewHolder.ratingView, View.VISIBLE);
                } else {
                    viewHolder.ratingLabel.setText("暂无评分");
                    viewHolder.ratingView.setText("");
                    viewHolder.ratingView.setVisibility(View.GONE);
                    VdsAgent.onSetViewVisibility(viewHolder.ratingView, View.GONE);
                }
                viewHolder.dateRow.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(viewHolder.dateRow, View.GONE);

                // The nation row is shown when there is nation text, a positive runtime, or both.
                if (!StringUtils.isEmpty(item.getNation()) | item.getRuntime()>0) {
                    if (!StringUtils.isEmpty(item.getNation())) {
                        viewHolder.nationView.setText(item.getNation());
                        viewHolder.nationView.setVisibility(View.VISIBLE);
                        VdsAgent.onSetViewVisibility(viewHolder.nationView, View.VISIBLE);
                    } else {
                        viewHolder.nationView.setText("");
                        viewHolder.nationView.setVisibility(View.GONE);
                        VdsAgent.onSetViewVisibility(viewHolder.nationView, View.GONE);
                    }

                    if(item.getRuntime()>0) {
                        // The " | " separator is added only when nation text precedes it: with a
                        // nation and runtime 120 the runtime reads " | 120分钟", without a nation
                        // just "120分钟".
                        if (!StringUtils.isEmpty(item.getNation())) {
                            viewHolder.runtimeView.setText(" | " + item.getRuntime() + "分钟");
                        } else {
                            viewHolder.runtimeView.setText(item.getRuntime() + "分钟");
                        }
                        viewHolder.runtimeView.setVisibility(View.VISIBLE);
                        VdsAgent.onSetViewVisibility(viewHolder.runtimeView, View.VISIBLE);
                    }else {
                        viewHolder.runtimeView.setText("");
                        viewHolder.runtimeView.setVisibility(View.GONE);
                        VdsAgent.onSetViewVisibility(viewHolder.runtimeView, View.GONE);
                    }

                    viewHolder.nationRow.setVisibility(View.VISIBLE);
                    VdsAgent.onSetViewVisibility(viewHolder.nationRow, View.VISIBLE);

                    // Same one-time measurement and per-holder caching as for the name row, here
                    // for the nation row.
                    if(viewHolder.nationWidth>0) {
                        adjustNationWidth(viewHolder);
                    }else {
                        viewHolder.nationRow.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                            @Override
                            public void onGlobalLayout() {
                                viewHolder.nationWidth = viewHolder.nationRow.getMeasuredWidth();
                                adjustNationWidth(viewHolder);
                                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                                    viewHolder.nationRow.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                                } else {
                                    viewHolder.nationRow.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                                }
                            }
                        });
                    }
                } else {
                    viewHolder.nationRow.setVisibility(View.GONE);
                    VdsAgent.onSetViewVisibility(viewHolder.nationRow, View.GONE);
                }

                viewHolder.buyButton.setBackgroundResource(R.drawable.selector_btn_round_nor_bt);
                viewHolder.buyButton.setTextColor(this.context.getResources().getColorStateList(R.color.textcolor_main));
                viewHolder.buyButton.setText("购票");
            }else if(2==listType) {
                // Adds a 10dp bottom margin to the name row; the params are changed in place and
                // set back so the row is laid out again.
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) viewHolder.nameRow.getLayoutParams();
                if(layoutParams!=null){
                    layoutParams.bottomMargin=DensityUtils.dp2px(context,10);
                    viewHolder.nameRow.setLayoutParams(layoutParams);
                }

                viewHolder.ratingRow.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(viewHolder.ratingRow, View.GONE);
                viewHolder.dateRow.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(viewHolder.dateRow, View.VISIBLE);

                String day = "";
                // Time type 3 puts the weekday name in front of the formatted premiere; every
                // other type uses the formatted premiere alone. An empty result falls back to the
                // placeholder text.
                if (3 == item.getTimeType()) {
                    day = DateUtils.formatWeekdayName(item.getPremiereAt()) + " " + DateUtils.formatMoviePremiere(item.getPremiereAt(), item.getTimeType());
                } else {
                    day = DateUtils.formatMoviePremiere(item.getPremiereAt(), item.getTimeType());
                }
                if (StringUtils.isEmpty(day)) {
                    day = "待定";
                }

                viewHolder.dateView.setText(day);

                viewHolder.buyButton.setBackgroundResource(R.drawable.selector_btn_round_conner_bt);
                viewHolder.buyButton.setTextColor(this.context.getResources().getColorStateList(R.color.textcolor_secondary_blue));
                viewHolder.buyButton.setText("预购");
                // INVISIBLE rather than GONE keeps the button's space in the row when the movie is
                // not on presale.
                if(item.isPresale()) {
                    viewHolder.buyButton.setVisibility(View.VISIBLE);
                    VdsAgent.onSetViewVisibility(viewHolder.buyButton, View.VISIBLE);
                }else {
                    viewHolder.buyButton.setVisibility(View.INVISIBLE);
                    VdsAgent.onSetViewVisibility(viewHolder.buyButton, View.INVISIBLE);
                }
            }
        }
    }

    // The nation text wraps its content unless that would leave no room for the runtime text in the row
    private void adjustNationWidth(MovieListViewHolder viewHolder) {
        // Resets to wrap content with no weight first, so the measurement below reflects the
        // text's natural width rather than a weighted width left over from an earlier bind.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) viewHolder.nationView.getLayoutParams();
        if(layoutParams!=null) {
            layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            layoutParams.weight=0;
            viewHolder.nationView.setLayoutParams(layoutParams);
        }

        // measure(0,0) passes UNSPECIFIED specs, giving each view's unconstrained natural width.
        viewHolder.nationView.measure(0,0);
        viewHolder.runtimeView.measure(0,0);

        int rowWidth = viewHolder.nationWidth;

        int nationWidth = viewHolder.nationView.getMeasuredWidth();
        int runtimeWidth = viewHolder.runtimeView.getMeasuredWidth();

        if (layoutParams != null) {
            // Example: row 300px and runtime 80px leave 220px. A 180px nation wraps its content; a
            // 240px nation gets width 0 and weight 1, so it fills only the space left beside the
            // runtime.
            if (nationWidth < (rowWidth - runtimeWidth)) {
                layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            } else {
                layoutParams.width = 0;
                layoutParams.weight = 1;
            }
        }
        viewHolder.nationView.setLayoutParams(layoutParams);
    }

    // The name text wraps its content unless that would leave no room for the type text in the row
    private void adjustNameWidth(MovieListViewHolder viewHolder) {
        // Same reset as for the nation view, so the measured width is the name's natural width.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) viewHolder.nameView.getLayoutParams();
        if(layoutParams!=null) {
            layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            layoutParams.weight=0;
            viewHolder.nameView.setLayoutParams(layoutParams);
        }

        viewHolder.nameView.measure(0,0);
        viewHolder.typeView.measure(0,0);
        // The name's width is padded by 5dp, converted to pixels, before the comparison.
        int textWidth =viewHolder.nameView.getMeasuredWidth()+DensityUtils.dp2px(context,5);
        int typeWidth =viewHolder.typeView.getMeasuredWidth();

        if (layoutParams != null) {
            // Example: row 320px and type 60px leave 260px. A 240px name plus 5dp as 10px gives
            // 250, which wraps; a longer name gets weight 1 and shrinks so the type label stays in
            // the row.
            if (textWidth < (viewHolder.nameWidth - typeWidth)) {
                layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            } else {
                layoutParams.width = 0;
                layoutParams.weight = 1;
            }
            viewHolder.nameView.setLayoutParams(layoutParams);
        }
    }

    @Override
    public int getItemCount() {
        // A null list gives 0 rows and no footer. Otherwise there is one extra row for the footer:
        // 5 movies give 6 rows, and an empty list gives only the footer.
        int count = 0;
        if (movies == null) {
            return count;
        }
        count = movies.size() + 1;
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        // The last position is the footer: with 5 movies, position 5 returns 102.
        if (position == getItemCount() - 1) {
            return footerViewType;
        }
        return movieViewType;
    }

    @Override
    public MovieListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        if (viewType == footerViewType) {
            view = LayoutInflater.from(context).inflate(R.layout.item_footer, parent, false);
        } else {
            view = LayoutInflater.from(context).inflate(R.layout.item_movie_list, parent, false);
        }
        // The view type is passed on so the holder looks up only the views that exist in the
        // inflated layout.
        return new MovieListViewHolder(viewType, view);
    }

    public void setBookClickListener(OnItemClickListener<MovieItem> bookClickListener) {
        this.bookClickListener = bookClickListener;
    }

    public void setMovies(List<MovieItem> movies) {
        // Stores the caller's list reference and rebinds every row, footer included.
        this.movies = movies;
        notifyDataSetChanged();
    }

    public void setItemClickListener(OnItemClickListener<MovieItem> itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * Updates an already bound footer at once and also notifies, so a footer bound later reads the
     * new flag from isFooterVisible.
     */
    public void setFooterVisible(boolean visible) {
        this.isFooterVisible = visible;
        if (this.footerView != null) {
            View view = footerView.findViewById(R.id.footer_container);
            if(view==null){
                return;
            }

            if (isFooterVisible) {
                view.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(view, View.VISIBLE);
            } else {
                view.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(view, View.GONE);
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        // Falls back to a new LinearLayoutHelper when none was supplied; the fallback is created
        // anew on each call.
        return layoutHelper == null ? new LinearLayoutHelper() : layoutHelper;
    }

    /**
     * Holds either footer views or movie row views, depending on the view type given to its
     * constructor; the fields of the other group stay null.
     */
    public class MovieListViewHolder extends RecyclerView.ViewHolder {

        private LinearLayout nameRow;
        private LinearLayout ratingRow;
        private LinearLayout actorRow;
        private LinearLayout dateRow;
        private LinearLayout nationRow;

        private SelectableRoundedImageView posterView;
        private TextView nameView;
        private TextView typeView;
        private TextView ratingLabel;
        private TextView ratingView;
        private TextView actorsView;
        private TextView dateView;
        private TextView nationView;
        private TextView runtimeView;

        private Button buyButton;

        private LinearLayout footerLayout;
        private TextView footerText;

        private MovieItem item;

        /**
         * Measured pixel widths of the name row and the nation row. They are 0 until the first
         * global layout pass records them, and are kept per holder so recycled holders skip
         * measuring again.
         */
        private int nameWidth;
        private int nationWidth;

        public MovieListViewHolder(int viewType, View itemView) {
            super(itemView);

            if (footerViewType == viewType) {

                // The footer hides its divider, sets its fixed text and starts INVISIBLE;
                // onBindViewHolder later switches it to VISIBLE or GONE.
                View divider=itemView.findViewById(R.id.footer_divider_on);
                divider.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(divider, View.GONE);

                footerLayout = (LinearLayout) itemView.findViewById(R.id.footer_container);
                footerText = (TextView) itemView.findViewById(R.id.footer_text);
                footerText.setText("我是有底线的");
                footerLayout.setVisibility(View.INVISIBLE);
                VdsAgent.onSetViewVisibility(footerLayout, View.INVISIBLE);
            } else {
                posterView = (SelectableRoundedImageView) itemView.findViewById(R.id.movie_list_item_poster);

                nameRow = (LinearLayout) itemView.findViewById(R.id.movie_list_item_name_row);
                nameView = (TextView) itemView.findViewById(R.id.movie_list_item_name);
                typeView = (TextView) itemView.findViewById(R.id.movie_list_item_type);

                ratingRow = (LinearLayout) itemView.findViewById(R.id.movie_list_item_rating_row);
                ratingLabel = (TextView) itemView.findViewById(R.id.movie_list_item_rating_label);
                ratingView = (TextView) itemView.findViewById(R.id.movie_list_item_rating);

                actorRow = (LinearLayout) itemView.findViewById(R.id.movie_item_actors_row);
                actorsView = (TextView) itemView.findViewById(R.id.movie_list_item_actors);

                dateRow = (LinearLayout) itemView.findViewById(R.id.movie_list_item_date_row);
                dateView = (TextView) itemView.findViewById(R.id.movie_list_item_date);

                nationRow = (LinearLayout) itemView.findViewById(R.id.movie_list_item_nation_row);
                nationView = (TextView) itemView.findViewById(R.id.movie_list_item_nation);
                runtimeView = (TextView) itemView.findViewById(R.id.movie_list_item_runtime);

                buyButton = (Button) itemView.findViewById(R.id.movie_list_button_buy);

                // Listeners read the bound item and the adapter's listener fields at click time,
                // so later setItem or setter calls take effect without a rebind. Clicks before the
                // first bind are ignored.
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        if (item == null) {
                            return;
                        }

                        if (itemClickListener != null) {
                            itemClickListener.onItemClick(item);
                        }
                    }
                });

                // Button clicks go to bookClickListener; the clickable button consumes the touch,
                // so the row click does not also fire.
                buyButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        if (item == null) {
                            return;
                        }

                        if (bookClickListener != null) {
                            bookClickListener.onItemClick(item);
                        }
                    }
                });
            }
        }

        public void setItem(MovieItem item) {
            this.item = item;
        }
    }
}
