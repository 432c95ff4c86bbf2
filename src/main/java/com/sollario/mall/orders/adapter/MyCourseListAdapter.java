/*
 * A RecyclerView adapter that lists the user's courses, each shown through its first SKU, followed
 * by one footer row. The footer's visibility is kept in a flag that is read when the footer is
 * bound, and setFooterShown also applies it straight to the last footer view created, without a
 * rebind. Its text is copied only when a footer holder is built, so setFooterText must be called
 * before that. Each course row's button opens the SKU's audio URL in a web view.
 */
package com.sollario.mall.orders.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sollario.mall.R;
import com.sollario.mall.base.utils.ListUtils;
import com.sollario.mall.orders.model.entity.CourseSkuBean;
import com.sollario.mall.orders.model.entity.MyCourse;
import com.sollario.mall.webview.WebNavigator;

import app.image.ImageHelper;
import app.util.StringUtils;

import java.util.List;

public class MyCourseListAdapter extends RecyclerView.Adapter<MyCourseListAdapter.ViewHolder> {
    private Context context;
    private List<MyCourse> courses;
    /**
     * Holds the most recently inflated footer view, so setFooterShown can change it without
     * notifying the adapter.
     */
    private View footerView;
    private boolean footerShown = false;
    private String footerText;

    public MyCourseListAdapter(Context context) {
        this.context = context;
    }

    /**
     * Courses must be set before any row is bound; with a null list getItemCount is 0, so no row
     * is requested.
     */
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        if (102 == getItemViewType(position)) {
            if (footerShown) {
                holder.footerTextView.setVisibility(View.VISIBLE);
            } else {
                holder.footerTextView.setVisibility(View.GONE);
            }
        } else {
            // Positions before the footer are always less than courses.size().
            final MyCourse course = courses.get(position);
            // A course with no SKUs clears the row so a recycled row shows no earlier content.
            // Only the first SKU is shown.
            if (course == null || ListUtils.isEmpty(course.getSkuList())) {
                holder.bindCourse(course);
                holder.coverImage.setImageResource(R.drawable.bg_payproduct);
                holder.titleText.setText(null);
                holder.lessonCountText.setVisibility(View.INVISIBLE);
                holder.actionButton.setOnClickListener(null);
                return;
            }
            final CourseSkuBean sku = course.getSkuList().get(0);
            holder.bindCourse(course);
            ImageHelper.getImageLoader().displayScaled(holder.coverImage, sku.getImgUrl(),
                    R.drawable.bg_payproduct, ImageView.ScaleType.CENTER);
            holder.titleText.setText(sku.getProductName());
            // The lesson label appears only for a count above 0; for example, 12 gives the label
            // with 12 inside it. INVISIBLE keeps the label's space in the row.
            if (sku.getCourseInfo() != null && sku.getCourseInfo().getLessonCount() > 0) {
                holder.lessonCountText.setVisibility(View.VISIBLE);
                holder.lessonCountText.setText("含" + sku.getCourseInfo().getLessonCount() + "节课程");
            } else {
                holder.lessonCountText.setVisibility(View.INVISIBLE);
            }
            holder.actionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clicks do nothing when the SKU has no course info, even though a listener is
                    // always attached.
                    if (sku.getCourseInfo() != null) {
                        WebNavigator.getInstance().startWebViewWithShare(context, null, null, sku.getCourseInfo().getAudioUrl(), false);
                    }
                }
            });
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        if (102 == viewType) {
            view = LayoutInflater.from(context).inflate(R.layout.footer_text_layout, parent, false);
            view.setVisibility(View.VISIBLE);
            // Each newly created footer overwrites this reference, so only the latest footer view
            // is updated directly by setFooterShown.
            footerView = view;
        } else {
            view = LayoutInflater.from(context).inflate(R.layout.my_course_item_layout, parent, false);
        }
        ViewHolder holder = new ViewHolder(view, viewType);
        return holder;
    }

    /**
     * The list is stored as given, and notifyDataSetChanged rebinds every row, including the
     * footer.
     */
    public void setCourses(List<MyCourse> courses) {
        this.courses = courses;
        notifyDataSetChanged();
    }

    /**
     * Updates the flag for later binds and also toggles the footer text right away on the cached
     * view; if no footer exists yet, only the flag changes.
     */
    public void setFooterShown(boolean show) {
        footerShown = show;
        if (null != footerView) {
            View tv = footerView.findViewById(R.id.tv_footer_text);
            if (null == tv) return;
            if (footerShown) {
                tv.setVisibility(View.VISIBLE);
            } else {
                tv.setVisibility(View.GONE);
            }

        }
    }

    /**
     * Stored only; it takes effect when a footer holder is next created, and an empty value leaves
     * the layout's own text.
     */
    public void setFooterText(String text) {
        this.footerText = text;
    }

    @Override
    public int getItemCount() {
        // A null list gives no rows, not even the footer; otherwise there is one extra row at the
        // end.
        return courses == null ? 0 : courses.size() + 1;
    }

    // The last position is the footer (102), all others are course items (0)
    @Override
    public int getItemViewType(int position) {
        int total = getItemCount();
        if (position + 1 == total) {
            return 102;
        } else {
            return 0;
        }
    }

    /**
     * A non-static inner class, so the constructor can read the adapter's footerText.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView coverImage;
        TextView actionButton;
        TextView titleText;
        TextView lessonCountText;
        TextView footerTextView;
        MyCourse course;

        public ViewHolder(View view, int viewType) {
            super(view);
            if (102 == viewType) {
                footerTextView = view.findViewById(R.id.tv_footer_text);
                // The footer text is copied at construction, so a later setFooterText call does
                // not change footers that already exist.
                if (!StringUtils.isEmpty(footerText)) {
                    footerTextView.setText(footerText);
                }
            } else {
                titleText = view.findViewById(R.id.goods_name);
                lessonCountText = view.findViewById(R.id.goods_num);
                actionButton = view.findViewById(R.id.add_cart);
                coverImage = view.findViewById(R.id.course_thumbnail);
            }
        }

        /**
         * Keeps the row's course, including null when the course itself is null.
         */
        public void bindCourse(MyCourse course) {
            this.course = course;
        }
    }
}
