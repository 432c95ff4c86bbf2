/*
 * Shows uploaded images and videos from a list of UploadOb as a five-column grid of square cells,
 * with a trailing add cell, optional delete icons and a full-screen viewer on tap. Each item is
 * drawn from its local file when that file exists, otherwise from its URL. A video with no cached
 * thumbnail gets a placeholder while an AsyncTask grabs a frame with MediaMetadataRetriever. The
 * frame is stored back on the UploadOb and shown only if the cell still holds that item.
 * updateThumbInfos mirrors image and video entries into a ThumbViewInfo list for PhotoActivity,
 * and a delete removes the item from the caller's list, rebuilds that mirror and redraws the grid.
 */
package com.sollario.mall.orders.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.media.MediaMetadataRetriever;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.rensarix.baselibrary.Logger;
import com.sollario.mall.base.customplayer.VideoModelInfo;
import com.sollario.mall.base.utils.FileUtil;
import com.sollario.mall.goodbusiness.widget.photoprview.PhotoActivity;
import com.sollario.mall.goodbusiness.widget.photoprview.ThumbViewInfo;
import com.sollario.mall.orders.model.UploadOb;

import app.goods.popup.ClickThrottle;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.util.StringUtils;

import app.location.service.DensityUtils;

import app.image.ImageHelper;

/**
 * @Package: com.sollario.mall.orders.adapter
 */
public class UploadImgAdapter extends RecyclerView.Adapter<UploadImgAdapter.UploadViewHolder> {

    /**
     * Assigned in onCreateViewHolder before each holder is built; the holder constructor and
     * openPhoto both depend on it.
     */
    private Context context;
    /**
     * Held by reference, so deletes here remove items from the caller's list, and fetched
     * thumbnails are written onto the caller's UploadOb objects.
     */
    private List<UploadOb> uploadList;
    /**
     * When true, the grid shows delete icons on every item and a trailing add cell while fewer
     * than 5 items are present.
     */
    private boolean showDelete;
    private View.OnClickListener addListener,deleteListener;
    /* 添加缩略数据*/
    private ArrayList<ThumbViewInfo> thumbInfos = new ArrayList<>();


    public UploadImgAdapter() {

    }

    public UploadImgAdapter(List<UploadOb> imageList, boolean showDelete) {
        this.uploadList = imageList;
        this.showDelete = showDelete;
        updateThumbInfos();
    }

    // 生成图片缩略图信息集合
    private void updateThumbInfos() {
        // Adds an image entry for image MIME types and a video entry for video MIME types, each
        // carrying both the URL and the local path; entries of any other type get no viewer entry.
        if (uploadList != null && uploadList.size() >0) {
            thumbInfos.clear();
            for (UploadOb upload:uploadList) {
                if (FileUtil.isImg(upload.getMimeType())) {
                    thumbInfos.add(new ThumbViewInfo(upload.getImgUrl(), upload.getLocalPath()));
                }else if (FileUtil.isVideo(upload.getMimeType())) {
                    thumbInfos.add(new ThumbViewInfo(new VideoModelInfo(upload.getImgUrl(), 0, 0, null, upload.getLocalPath())));
                }
            }
        }
    }

    /**
     * Caches the cell's child views and resizes the inflated cell into a square sized for a
     * five-column row.
     */
    class UploadViewHolder extends RecyclerView.ViewHolder {

        public UploadViewHolder(View itemView) {
            super(itemView);

            imageView = (ImageView) itemView.findViewById(R.id.imgview);
            deleteView = (ImageView) itemView.findViewById(R.id.imgview_delete);
            addView = itemView.findViewById(R.id.layout_upload_add);
            hintText = (TextView) itemView.findViewById(R.id.tv_add_upload_hint);

            // 每行5个，屏幕宽度减去边距后平分，再减去间隔
            int screenWidth = DensityUtils.getScreenWidth(context);
            int maxMarginLeft = context.getResources().getDimensionPixelOffset(R.dimen.margin_extra_max);
            int viewMargin = context.getResources().getDimensionPixelOffset(R.dimen.upload_view_margin);
            // The width after the side margin is split five ways and one gap is taken from each
            // share; e.g. a 1080px screen with a 60px margin and 10px gap gives (1080 - 60) / 5 -
            // 10 = 194px per side.
            int viewItemWidth = (screenWidth - maxMarginLeft) / 5 - viewMargin;

            ViewGroup.LayoutParams layoutParams = itemView.getLayoutParams();//取条目当前的布局参数
            layoutParams.width = viewItemWidth;// 宽高设为相同，显示为正方形
            layoutParams.height = viewItemWidth;
            Logger.i("UploadImgAdapter", " layoutParams.width :" + layoutParams.width);

        }

        ImageView imageView;
        ImageView deleteView;
        View addView;
        TextView hintText;
    }


    @Override
    public UploadViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Must be set before the holder is constructed, since the holder constructor uses context
        // for screen and dimension lookups.
        context = parent.getContext();
        View v = LayoutInflater.from(context).inflate(2131427801, parent, false);
        return new UploadViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final UploadViewHolder holder, final int position) {
        if (uploadList != null && uploadList.size() > position) {
            UploadOb uploadOb = uploadList.get(position);

            // A null entry returns before any view is changed.
            if(uploadOb == null)
            {
                return;
            }

            if (FileUtil.isImg(uploadOb.getMimeType())) {
                String imgUrl = uploadOb.getImgUrl();
                // A local path is preferred only when it is non-empty and the file is still on
                // disk; otherwise the remote URL is used.
                if (!StringUtils.isEmpty(uploadOb.getLocalPath()) && new File(uploadOb.getLocalPath()).exists()) {
                    imgUrl = uploadOb.getLocalPath();
                }
                 // 图片展示
                if (imgUrl.startsWith("https")) {
                    ImageHelper.getImageLoader().displaySquare(holder.imageView, imgUrl, R.drawable.ic_no_photo);
                } else {
                    File file = new File(imgUrl);
                    ImageHelper.getImageLoader().displayFile(holder.imageView, file);
                }
            }else if (FileUtil.isVideo(uploadOb.getMimeType())) {
                String imgUrl = uploadOb.getImgUrl();

                boolean islocalPath = false;
                if (!StringUtils.isEmpty(uploadOb.getLocalPath()) && new File(uploadOb.getLocalPath()).exists()) {
                    imgUrl = uploadOb.getLocalPath();
                    islocalPath = true;
                }
                 holder.imageView.setScaleType(ImageView.ScaleType.CENTER_CROP); // 缩略图
                // A thumbnail cached on the UploadOb by an earlier fetch is reused, so a frame is
                // only extracted once per item.
                if (uploadOb.getVideoThumbnail()!=null){
                    holder.imageView.setImageBitmap(uploadOb.getVideoThumbnail());
                }else{

                    // The placeholder is shown first so a recycled cell does not keep the previous
                    // item's picture while the frame is fetched.
                    holder.imageView.setImageResource(R.drawable.ic_no_photo);

                    AsyncTask asyncTask = new AsyncTask<Object, Float, Bitmap>()
                    {
                        @Override
                        protected Bitmap doInBackground(Object... params) {
                            Logger.i("UploadImgAdapter", "doInBackground  : ====");
                            MediaMetadataRetriever mmr = new MediaMetadataRetriever();
                            try {
                                // params[0] is the path or URL and params[1] says whether it is
                                // local; local files use the plain data source, and remote URLs
                                // use the overload with an empty header map.
                                if ((Boolean) params[1]) {
                                    mmr.setDataSource((String) params[0]);
                                } else {
                                    mmr.setDataSource((String) params[0], new HashMap<String, String>());
                                }

                                Bitmap mVideoThumbnail = mmr.getFrameAtTime();
                                if (mVideoThumbnail != null){
                                    Logger.i("UploadImgAdapter", "onBindViewHolder  : " + mVideoThumbnail.getWidth() + "  " + mVideoThumbnail.getHeight());
                                }

                                // getFrameAtTime may yield null, which is returned as is; any
                                // exception is logged and also ends in null. release runs in the
                                // finally block on both paths.
                                return mVideoThumbnail;
                            } catch (Exception e) {
                                Logger.e("UploadImgAdapter", "doInBackground  : " + e.getMessage());
                            } finally {
                                try {
                                    mmr.release();
                                } catch (Exception e) {
                                    Logger.e("UploadImgAdapter", "release  : " + e.getMessage());
                                }
                            }
                            return null;
                        }

                        @Override
                        protected void onPostExecute(Bitmap bitmap) {
                            super.onPostExecute(bitmap);
                            Logger.i("UploadImgAdapter", "doInBackground  : ====");
                            // The result, even null, is cached on the item so later binds reuse
                            // it.
                            uploadOb.setVideoThumbnail(bitmap);
                            int pos = holder.getAdapterPosition();
                            // The holder may have been recycled for another row while the task
                            // ran, so the bitmap is applied only if the holder's current position
                            // still maps to this same UploadOb object.
                            if (uploadList != null && pos >= 0 && pos < uploadList.size() && uploadList.get(pos) == uploadOb) {
                                holder.imageView.setImageBitmap(bitmap);
                            }

                        }
                    };
                    // Runs on the shared thread pool so several video thumbnails can be extracted
                    // in parallel instead of one after another.
                    asyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, imgUrl, islocalPath);
                }
            }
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
                // In delete mode every item shows its delete icon; there is no per-item selection
                // check here.
                holder.deleteView.setVisibility(View.VISIBLE);
                holder.deleteView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View view) {
                        VdsAgent.onClick(this, view);
                        // The removed index is set as the tag for the delete listener, which runs
                        // after the list, viewer entries and grid have already been updated.
                        view.setTag(position);
                        uploadList.remove(position);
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
                    // The add cell's tag is the current item count, since it sits just past the
                    // last item.
                    view.setTag(position);
                    if (addListener != null) {
                        addListener.onClick(view);
                    }
                }
            });
            // The fixed text matches the cap of 5 used by getItemCount.
            holder.hintText.setText("最多5张");
        }
    }

    /**
     * @描述：　打开大图
     */
    private void openPhoto(View view, int pos) {
        // Taps inside the throttle window are dropped so the viewer opens once.
        if (ClickThrottle.isRapidClick()) {
            return;
        }
        Rect bounds = new Rect();
        view.getGlobalVisibleRect(bounds);
        // When the visible top reads 0, the top is recomputed as bottom minus height; e.g. bottom
        // 120 and height 194 give top -74, so the viewer animates from the full cell.
        bounds.set(bounds.left, (bounds.top == 0 ? bounds.bottom - view.getHeight() : bounds.top),
                bounds.right, bounds.bottom);
        for (int i = 0; i < thumbInfos.size(); i++)
        {
            thumbInfos.get(i).setBounds(bounds);
        }
        // pos indexes into thumbInfos.
        PhotoActivity.startActivity(context, thumbInfos, pos, "");
    }



    @Override
    public int getItemCount() {
        int itemCout = (uploadList == null ? 0 : uploadList.size());
        if (showDelete) {
            // Example: 3 items give 4 cells (3 plus the add cell), and 5 or more items give
            // exactly 5 cells with no add cell; without delete mode the count is just the item
            // count.
            return itemCout < 5 ? itemCout + 1 : 5;
        } else {
            return itemCout;
        }
    }
    public void setAddListener(View.OnClickListener addListener) {
        this.addListener = addListener;
    }

    public void setDeleteListener(View.OnClickListener deleteListener) {
        this.deleteListener = deleteListener;
    }

    /**
     * Swaps in the new list by reference, rebuilds the viewer entries and redraws every cell.
     */
    public void setData(List<UploadOb> uploadList) {
        this.uploadList = uploadList;
        updateThumbInfos();
        notifyDataSetChanged();
    }
}
