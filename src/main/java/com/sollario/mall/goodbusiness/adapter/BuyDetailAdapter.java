/*
 * Binds a RecyclerView that shows one header row followed by a timeline of buyer-show entries.
 * Position 0 uses view type 100 and shows the header title and subtitle given to setData. Every
 * later position p uses type 101 and binds buyerShows.get(p - 1). Each entry row compares its
 * month-day date with the entry above it to decide whether to show a date label, styles the first
 * entry differently, and hands its media to a MediaGridView. Image taps in that grid open
 * PhotoActivity and video taps open PlayVideoActivity. Nothing appears until setData is called,
 * because getItemCount returns 0 while the list is null.
 */
package com.sollario.mall.goodbusiness.adapter;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.sollario.mall.R;
import com.sollario.mall.base.customplayer.VideoModelInfo;
import com.sollario.mall.base.utils.DateUtils;
import com.sollario.mall.goodbusiness.activity.PlayVideoActivity;
import com.sollario.mall.goodbusiness.model.entity.BuyerShowBean;
import com.sollario.mall.goodbusiness.widget.MediaGridView;
import com.sollario.mall.goodbusiness.widget.photoprview.PhotoActivity;
import com.sollario.mall.goodbusiness.widget.photoprview.ThumbViewInfo;

import app.goods.popup.ClickThrottle;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import app.statusbar.StatusBarUtils;

import app.location.service.DensityUtils;
import app.location.service.NetworkUtils;

import app.colleague.share.DialogUtils;

import app.util.StringUtils;

public class BuyDetailAdapter extends RecyclerView.Adapter<BuyDetailAdapter.BuyDetailViewHolder> {
    /**
     * Host activity used for inflating, reading resources and screen metrics, and starting the
     * photo and video activities.
     */
    private Activity activity;
    /**
     * Holds the most recently inflated row view; onCreateViewHolder overwrites it on every call.
     */
    private View currentView;

    /**
     * Entries in display order; index i is shown at adapter position i + 1 because the header
     * takes position 0. Null until setData is called.
     */
    private List<BuyerShowBean> buyerShows;
    private String headerTitle;//商品标题
    private String headerSubtitle;//商品副标题

    /**
     * Date text of the last bound row that shows a date label.
     */
    private String lastDateText = "";//日期

    /**
     * Passed on to PhotoActivity when an image is opened.
     */
    private String sourcePage;//source

    public BuyDetailAdapter(Activity activity, String sourcePage) {
        this.activity = activity;
        this.sourcePage = sourcePage;
    }

    @Override
    public void onBindViewHolder(@NonNull BuyDetailViewHolder holder, int position) {
        if (holder == null) {
            return;
        }
        // Type 100 is only returned for position 0, so this branch binds the header.
        if (100 == getItemViewType(position)) {
            holder.titleText.setText(headerTitle);

            holder.subtitleText.setText(headerSubtitle);

        } else {
            // Offset by one for the header, so position 1 reads buyerShows[0].
            BuyerShowBean buyDetail = buyerShows.get(position - 1);

            // The date label is shown only when the date differs from the entry above; the first
            // entry always shows its date.
            String prevDateText = position - 1 > 0 ? DateUtils.formatMonthDay(buyerShows.get(position - 2).getCreatedAt()) : "";
            // For example, at position 3 the date of buyerShows[2] is compared with that of
            // buyerShows[1]; equal month-day strings hide the label on this row.
            if (!prevDateText.equals(DateUtils.formatMonthDay(buyDetail.getCreatedAt()))) {
                lastDateText = DateUtils.formatMonthDay(buyDetail.getCreatedAt());
                holder.dateText.setText(lastDateText);
                holder.dateText.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(holder.dateText, View.VISIBLE);
                // The year text appears only for entries outside the current year, so an older
                // date shows its year under the month-day label.
                if (DateUtils.isThisYear(buyDetail.getCreatedAt())) {
                    holder.timeText.setVisibility(View.GONE);
                    VdsAgent.onSetViewVisibility(holder.timeText, View.GONE);
                } else {
                    holder.timeText.setVisibility(View.VISIBLE);
                    VdsAgent.onSetViewVisibility(holder.timeText, View.VISIBLE);
                    holder.timeText.setText(DateUtils.formatYear(buyDetail.getCreatedAt()));
                }
            } else {
                // INVISIBLE keeps the label's space in the layout, while the year text is removed
                // with GONE.
                holder.dateText.setVisibility(View.INVISIBLE);
                VdsAgent.onSetViewVisibility(holder.dateText, View.INVISIBLE);
                holder.timeText.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(holder.timeText, View.GONE);
            }

            // The first entry (position 1) gets the margin25 hidden divider, the selected icon and
            // red text. Every later entry gets the margin55 visible divider, the normal icon and
            // gray text. Both branches set each of these properties because holders are recycled
            // between the two cases.
            if (position - 1 == 0) {
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) holder.dividerView.getLayoutParams();
                lp.height = (int) activity.getResources().getDimension(R.dimen.margin25);
                holder.dividerView.setVisibility(View.INVISIBLE);
                VdsAgent.onSetViewVisibility(holder.dividerView, View.INVISIBLE);
                holder.iconImage.setImageResource(R.drawable.icon_buy_detail_selected);
                holder.contentText.setTextColor(activity.getResources().getColor(R.color.text_red));
            } else {
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) holder.dividerView.getLayoutParams();
                lp.height = (int) activity.getResources().getDimension(R.dimen.margin55);
                holder.dividerView.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(holder.dividerView, View.VISIBLE);
                holder.iconImage.setImageResource(R.drawable.icon_buy_detail_normal);
                holder.contentText.setTextColor(activity.getResources().getColor(R.color.text_light_gray));
            }

            holder.contentText.setText(buyDetail.getContent());

            // Width handed to the media grid: the screen width minus margin15, margin35 and
            // margin20, minus margin15 twice more, computed in float and truncated to int.
            int showPhotoWith = (int) (DensityUtils.getScreenWidth(activity) - activity.getResources().getDimension(R.dimen.margin15) - activity.getResources().getDimension(R.dimen.margin35)
                    - activity.getResources().getDimension(R.dimen.margin20) - activity.getResources().getDimension(R.dimen.margin15) * 2f);

            holder.mediaGrid.bindBuyerShow(buyerShows.get(position - 1), showPhotoWith);
            // The listener is replaced on each bind, so a recycled holder opens this entry's
            // images and not those of the entry it showed before.
            holder.mediaGrid.setOnClickItemImageListener(new MediaGridView.OnClickItemImageListener() {
                @Override
                public void onImageClick(View view , final String url, int position) {
                    // Taps that ClickThrottle reports as rapid are ignored.
                    if (!ClickThrottle.isRapidClick()) {
                        ArrayList<ThumbViewInfo> list = new ArrayList<>();
                        Rect bounds = new Rect();
                        // Builds one ThumbViewInfo per image URL of this entry. Each is given the
                        // tapped view's on-screen rectangle, shifted down by the status bar height
                        // on both top and bottom, so the rectangle's height stays the same.
                        for (int i = 0; i < buyDetail.getImgUrls().size(); i++) {
                            ThumbViewInfo info = new ThumbViewInfo(buyDetail.getImgUrls().get(i));
                            view.getGlobalVisibleRect(bounds);
                            bounds.set(bounds.left, bounds.top + StatusBarUtils.getStatusBarHeight(activity), bounds.right, bounds.bottom + StatusBarUtils.getStatusBarHeight(activity));
                            info.setBounds(bounds);
                            list.add(info);
                        }
                        // The start index is the position reported by the grid minus one.
                        PhotoActivity.startActivity(activity, list, position - 1, sourcePage);
                    }
                }
            });

            holder.mediaGrid.setOnClickItemVideoListener(new MediaGridView.OnClickItemVideoListener() {
                private void playVideo(final VideoModelInfo videoModelInfo) {
                    Intent intent = new Intent(activity, PlayVideoActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putParcelable(PlayVideoActivity.Key_videoModelInfo, videoModelInfo);
                    intent.putExtras(bundle);
                    activity.startActivity(intent);
                }

                @Override
                public void onVideoClick(View view, final VideoModelInfo videoModelInfo) {
                    // Off Wi-Fi, playback waits for the user to confirm in a dialog; on Wi-Fi the
                    // video starts at once.
                    if (!ClickThrottle.isRapidClick()) {
                        if (!NetworkUtils.isWifiConnected(activity)) {
                            // size shown in MB, left out when unknown
                            String sizeText = "";
                            if (videoModelInfo.getSize() > 0) {
                                // Example: a size of 1536 gives 1536 / 1024 = 1.5, formatted as
                                // "1.50" and shown as "1.50M". A size of 0 or below leaves the
                                // text empty.
                                String sizeMb = new DecimalFormat("0.00").format(videoModelInfo.getSize() / 1024f);
                                if (!StringUtils.isEmpty(sizeMb)) {
                                    sizeText = sizeMb + "M";
                                }
                            }
                            DialogUtils.showConfirmDialog(activity, "您当前处于非Wi-Fi网络环境下，继续播放会消耗" + sizeText + "流量，是否继续？", "取消", new DialogInterface.OnClickListener() {
                                @Override
                                @Instrumented
                                public void onClick(DialogInterface dialog, int which) {
                                    // The cancel button only reports the click to VdsAgent and
                                    // starts nothing.
                                    VdsAgent.onClick(this, dialog, which);
                                }
                            }, "继续", new DialogInterface.OnClickListener() {
                                @Override
                                @Instrumented
                                public void onClick(DialogInterface dialog, int which) {
                                    VdsAgent.onClick(this, dialog, which);
                                    playVideo(videoModelInfo);
                                }
                            }, true);
                        } else {
                            playVideo(videoModelInfo);
                        }
                    }
                }
            });
        }
    }

    @NonNull
    @Override
    public BuyDetailViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Type 100 inflates the header layout and any other type inflates the entry layout; the
        // holder looks up its views using the same type test.
        if (100 == viewType) {
            currentView = LayoutInflater.from(activity).inflate(R.layout.item_buy_detail_top2, parent, false);
        } else {
            currentView = LayoutInflater.from(activity).inflate(R.layout.item_buy_detail2, parent, false);
        }

        return new BuyDetailViewHolder(currentView, viewType);
    }

    /**
     * Replaces the list reference and header texts; nothing here notifies the RecyclerView, so the
     * display does not refresh on its own.
     */
    public void setData(List<BuyerShowBean> buyerShows, String headerTitle, String headerSubtitle) {
        this.buyerShows = buyerShows;
        this.headerTitle = headerTitle;
        this.headerSubtitle = headerSubtitle;
    }

    @Override
    public int getItemCount() {
        // Adds one row for the header, so 4 entries give 5 rows. A null list gives 0 rows, so not
        // even the header shows, while an empty list gives the header alone.
        return buyerShows == null ? 0 : buyerShows.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return 100;
        } else return 101;
    }

    /**
     * Holds the views of either layout. Fields belonging to the other layout stay null, so each
     * field may only be read for the matching view type.
     */
    public class BuyDetailViewHolder extends RecyclerView.ViewHolder {
        TextView titleText;//商品
        TextView subtitleText;//商品副标题-套餐

        TextView dateText;//日期


        TextView timeText;//时间

        View dividerView;
        ImageView iconImage;

        TextView contentText;

        ImageView playIcon;//播放按钮


        LinearLayout rowLayout;
        LinearLayout imageRow;
        LinearLayout videoRow;
        LinearLayout countRow;

        RelativeLayout mediaRow;
        MediaGridView mediaGrid;

        public BuyDetailViewHolder(@NonNull View itemView, int viewType) {
            super(itemView);


            // Must match the type test in onCreateViewHolder so the lookups find views in the
            // layout that was inflated.
            if (100 == viewType) {
                titleText = (TextView) itemView.findViewById(R.id.title_val);//商品
                subtitleText = (TextView) itemView.findViewById(R.id.sales_text);//商品副标题-套餐
            } else {

                dateText = (TextView) itemView.findViewById(R.id.date_text);//日期
                timeText = (TextView) itemView.findViewById(R.id.time_text2);//时间

                dividerView = itemView.findViewById(R.id.divider2);

                iconImage = (ImageView) itemView.findViewById(R.id.icon_image2);

                contentText = (TextView) itemView.findViewById(R.id.content_text);

                playIcon = (ImageView) itemView.findViewById(R.id.thumb_image);


                rowLayout = (LinearLayout) itemView.findViewById(R.id.row_layout2);
                imageRow = (LinearLayout) itemView.findViewById(R.id.image_row2);
                videoRow = (LinearLayout) itemView.findViewById(R.id.video_row2);
                countRow = (LinearLayout) itemView.findViewById(R.id.count_row2);

                mediaRow = itemView.findViewById(R.id.image_layout);
                mediaGrid = itemView.findViewById(R.id.media_grid2);
            }
        }
    }
}
