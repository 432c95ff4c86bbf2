/*
 * Shows picked media as a grid of square image cells for a RecyclerView, with an optional trailing
 * add cell, per-item delete icons and a full-screen viewer on tap. The caller's list of MediaItem
 * drives every cell, and updateThumbInfos mirrors it into a parallel ThumbViewInfo list that
 * openPhoto hands to PhotoActivity. Deleting an item removes it from that same list, rebuilds the
 * mirror and refreshes the grid before notifying the delete listener. The item cap and the
 * showDelete flag together decide whether the extra add cell exists.
 */
package com.sollario.mall.orders.adapter;

import android.content.Context;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.sollario.mall.goodbusiness.widget.photoprview.PhotoActivity;
import com.sollario.mall.goodbusiness.widget.photoprview.ThumbViewInfo;

import app.goods.popup.ClickThrottle;

import java.util.ArrayList;
import java.util.List;

import app.image.ImageHelper;

import app.location.service.DensityUtils;

import media.MediaItem;

/**
 * @Package: com.sollario.mall.orders.adapter
 */
public class SingleUploadImgAdapter extends RecyclerView.Adapter<SingleUploadImgAdapter.SingleUploadViewHolder> {

    /**
     * Set from the parent in onCreateViewHolder, then used by the holder constructor to size cells
     * and by openPhoto to launch the viewer.
     */
    private Context context;
    /**
     * Held by reference with no copy, so a delete here also removes the item from the list the
     * caller passed in.
     */
    private List<MediaItem> imageList;
    /**
     * When true, the grid gains a trailing add cell while under the cap, and selected items show a
     * delete icon; when false, only the images are shown.
     */
    private boolean showDelete;
    private View.OnClickListener addListener,deleteListener;
    /* 添加缩略数据*/
    private ArrayList<ThumbViewInfo> thumbInfos = new ArrayList<>();

    /**
     * Cap on the number of images. The two-argument constructor sets it to 4, and the no-argument
     * constructor leaves it at 0.
     */
    private int maxCount;

    public SingleUploadImgAdapter() {

    }

    public SingleUploadImgAdapter(List<MediaItem> imageList, boolean showDelete) {
        this.imageList = imageList;
        this.showDelete = showDelete;
        maxCount = 4;
        updateThumbInfos();
    }

    public SingleUploadImgAdapter(List<MediaItem> imageList, boolean showDelete, int maxCount) {
        this.imageList = imageList;
        this.showDelete = showDelete;
        this.maxCount = maxCount;
        updateThumbInfos();
    }

    // 生成图片缩略图信息集合
    private void updateThumbInfos() {
        // Builds one viewer entry per image path in list order, so an adapter position is also the
        // index PhotoActivity opens.
        if (imageList != null && imageList.size() > 0) {
            thumbInfos.clear();
            for (int i = 0; i < imageList.size(); i++) {
                thumbInfos.add(new ThumbViewInfo(imageList.get(i).getPath()));
            }
        }
    }

    /**
     * Caches the cell's child views and resizes the inflated cell into a square sized for a
     * four-column row.
     */
    class SingleUploadViewHolder extends RecyclerView.ViewHolder {

        public SingleUploadViewHolder(View itemView) {
            super(itemView);

            imageView = (ImageView) itemView.findViewById(R.id.imgview);
            deleteView = (ImageView) itemView.findViewById(R.id.imgview_delete);
            addView = itemView.findViewById(R.id.layout_upload_add);
            hintText = (TextView) itemView.findViewById(R.id.tv_add_upload_hint);

            // 每行4个，屏幕宽度减去边距和3个间隔后平分
            int screenWidth = DensityUtils.getScreenWidth(context);
            int maxMarginLeft = context.getResources().getDimensionPixelOffset(R.dimen.margin_default);
            int viewMargin = context.getResources().getDimensionPixelOffset(R.dimen.upload_view_margin);
            // Four cells and three gaps share the width after one side margin; e.g. a 1080px
            // screen with a 30px margin and 10px gaps gives (1080 - 30 - 30) / 4 = 255px per side.
            int viewItemWidth = (screenWidth - maxMarginLeft - viewMargin * 3) / 4;

            ViewGroup.LayoutParams layoutParams = itemView.getLayoutParams();//取条目当前的布局参数
            layoutParams.width = viewItemWidth;// 宽高设为相同，显示为正方形
            layoutParams.height = viewItemWidth;
        }

        ImageView imageView;
        ImageView deleteView;
        View addView;
        TextView hintText;
    }


    @Override
    public SingleUploadViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Must be assigned before the holder is constructed, because the holder constructor reads
        // context to measure the screen.
        context = parent.getContext();
        View v = LayoutInflater.from(context).inflate(R.layout.item_upload_layout, parent, false);
        return new SingleUploadViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final SingleUploadViewHolder holder, final int position) {
        // Positions inside the list show an image. The one position past the end, which
        // getItemCount only adds when showDelete is set and the cap is not reached, becomes the
        // add cell.
        if (imageList != null && imageList.size() > position) {
            String imgUrl = imageList.get(position).getPath();

            // 图片展示
            ImageHelper.getImageLoader().displaySquare(holder.imageView, imgUrl, R.drawable.ic_no_photo);
            View addView = holder.addView;
            addView.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(addView, View.GONE);
            holder.imageView.setVisibility(View.VISIBLE);
            // 点击看大图功能
            holder.imageView.setOnClickListener(new View.OnClickListener() {

                @Override
                @Instrumented
                public void onClick(View view) {
                    VdsAgent.onClick(this, view);
                    openPhoto(view, position);
                }
            });

            // 图片删除
            if (showDelete) {
                // The delete icon appears only for items flagged as selected, even in delete mode.
                if (imageList.get(position).isSelected()) {
                    holder.deleteView.setVisibility(View.VISIBLE);
                } else {
                    holder.deleteView.setVisibility(View.GONE);
                }
                holder.deleteView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View view) {
                        VdsAgent.onClick(this, view);
                        // The position is stored as the view's tag so the delete listener can read
                        // which index was removed; the list is already updated when the listener
                        // runs.
                        view.setTag(position);
                        imageList.remove(position);
                        updateThumbInfos();
                        notifyDataSetChanged();
                        if (deleteListener != null) {
                            deleteListener.onClick(view);
                        }
                    }
                });
            } else {
                holder.deleteView.setVisibility(View.GONE);
            }
        } else {
            holder.imageView.setVisibility(View.GONE);
            holder.deleteView.setVisibility(View.GONE);
            View addView = holder.addView;
            addView.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(addView, View.VISIBLE);
            // 选择的附件
            holder.addView.setOnClickListener(new View.OnClickListener() {

                @Override
                @Instrumented
                public void onClick(View view) {
                    VdsAgent.onClick(this, view);
                    // For the add cell, the tag equals the current image count, since this cell
                    // sits just past the last image.
                    view.setTag(position);
                    if (addListener != null) {
                        addListener.onClick(view);
                    }
                }
            });
            // Shows the cap, e.g. "最多4张" for the default cap of 4.
            holder.hintText.setText("最多" + maxCount + "张");
        }
    }

    /**
     * @描述：　打开大图
     */
    private void openPhoto(View view, int pos) {
        // Repeated taps within the throttle window are ignored, so only one viewer is launched.
        if (ClickThrottle.isRapidClick()) {
            return;
        }
        Rect bounds = new Rect();
        view.getGlobalVisibleRect(bounds);
        // If the visible rect's top is 0, the top is rebuilt from the bottom and the full height;
        // e.g. bottom 150 and height 200 give top -50, so the viewer animates from the whole cell.
        bounds.set(bounds.left, (bounds.top == 0 ? bounds.bottom - view.getHeight() : bounds.top),
                bounds.right, bounds.bottom);
        for (int i = 0; i < thumbInfos.size(); i++)
        {
            // Every entry gets the tapped cell's bounds, not its own.
            thumbInfos.get(i).setBounds(bounds);
        }
        PhotoActivity.startActivity(context, thumbInfos, pos, "");
    }


    @Override
    public int getItemCount() {
        int itemCout = (imageList == null ? 0 : imageList.size());
        if (showDelete) {
            // Example with cap 4: 2 images give 3 cells (2 plus the add cell), and 4 or more
            // images give exactly 4 cells with no add cell.
            return itemCout < maxCount ? itemCout + 1 : maxCount;
        } else {
            return itemCout;
        }
    }

    /**
     * Changes the cap and the delete mode together, then redraws so the add cell and icons match.
     */
    public void setMaxCount(int maxCount, boolean showDelete) {
        this.maxCount = maxCount;
        this.showDelete = showDelete;;
        this.notifyDataSetChanged();
    }

    public void setAddListener(View.OnClickListener addListener) {
        this.addListener = addListener;
    }

    public void setDeleteListener(View.OnClickListener deleteListener) {
        this.deleteListener = deleteListener;
    }

    /**
     * Replaces the list reference, rebuilds the viewer entries and redraws every cell.
     */
    public void setData(List<MediaItem> imageList) {
        this.imageList = imageList;
        updateThumbInfos();
        notifyDataSetChanged();
    }
}
