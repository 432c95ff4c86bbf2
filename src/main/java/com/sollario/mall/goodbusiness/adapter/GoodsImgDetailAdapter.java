/*
 * Lists a product's detail content in a RecyclerView, where each ProductImgDetail's type picks the
 * row: type 1 renders its content as rich text and type 2 loads its content URL as an image.
 * setDetails swaps the list and refreshes every row, and getItemViewType returns the same type
 * that onCreateViewHolder uses to pick the layout. Image rows are sized to the screen width, first
 * from the declared width and height, then corrected from the loaded bitmap when the ratios
 * differ. A token set on each bind stops late callbacks from a recycled holder's earlier load from
 * changing it.
 */
package com.sollario.mall.goodbusiness.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.sollario.mall.R;
import com.sollario.mall.goodbusiness.model.entity.ProductImgDetail;
import com.zzhoujay.richtext.RichText;

import java.util.List;

import app.image.ImageHelper;
import app.image.ImageLoadOptions;

import app.location.service.DensityUtils;

public class GoodsImgDetailAdapter extends RecyclerView.Adapter<GoodsImgDetailAdapter.ViewHolder> {


    private Context context;

    private List<ProductImgDetail> details;


    public GoodsImgDetailAdapter(Context context){
        this.context = context;
    }

    /**
     * 比较宽高比例
     */
    private boolean isAspectRatioMatch(Bitmap bitmap, ProductImgDetail imgDetail) {
        // Ratios within 0.005 of each other count as equal. Any exception during the computation
        // leaves the result false, so the caller treats it as a mismatch and resizes from the
        // bitmap.
        boolean isAspectRatioMatch = false;
        try {
            double bitmapRatio = bitmap.getWidth() * 1.0 / bitmap.getHeight();
            double imgDetailRatio = imgDetail.getImgWidth()  / imgDetail.getImgHeight();
            double delRatio = Math.abs(imgDetailRatio - bitmapRatio);
            isAspectRatioMatch = delRatio <= 0.005;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isAspectRatioMatch;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        if(holder == null){
            return;
        }

        if(details == null || details.size() == 0){
            return;
        }

        ProductImgDetail detail = details.get(position);
        int type = detail.getType();
        if(type == 1){
            RichText.from(detail.getContent())
                    .into(holder.textView);
        }else if(type == 2){
            // A new token is made on each bind. Each callback compares the view's tag with its own
            // token, and if a later bind has replaced it, the callback only runs the base
            // behaviour. The tag is set before the width check, so even a row that loads nothing
            // invalidates older loads.
            final Object token = new Object();
            holder.imageView.setTag(token);
            // A declared width of zero skips loading entirely, which also guards the height
            // division in the callbacks below.
            if(detail.getImgWidth() != 0){
                ImageHelper.getImageLoader().loadImage(detail.getContent(), new ImageLoadOptions() {
                    @Override
                    public void onLoadingFailed(String imageUri, View view, Exception e) {
                        if(holder.imageView.getTag() != token){ super.onLoadingFailed(imageUri, view, e); return; }
                        // On failure the row keeps the size from the declared ratio and shows a
                        // background resource in place of the image.
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DensityUtils.getScreenWidth(context), (int)(DensityUtils.getScreenWidth(context) * detail.getImgHeight() / detail.getImgWidth()));
                        holder.imageView.setLayoutParams(params);

                        holder.imageView.setBackgroundResource(2131165821);
                        super.onLoadingFailed(imageUri, view, e);
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedBitmap) {
                        if(holder.imageView.getTag() != token){ super.onLoadingComplete(imageUri, view, loadedBitmap); return; }
                        holder.imageView.setImageBitmap(loadedBitmap);
                        // Example: with a screen width of 1080 and a 750x500 bitmap whose ratio
                        // differs from the declared one, the height becomes 1080 * 500 / 750 =
                        // 720.
                        if(!isAspectRatioMatch(loadedBitmap, detail) && detail.getImgWidth() != 0){
                            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DensityUtils.getScreenWidth(context), DensityUtils.getScreenWidth(context) * loadedBitmap.getHeight() / loadedBitmap.getWidth());
                            holder.imageView.setLayoutParams(params);
                        }

                        super.onLoadingComplete(imageUri, view, loadedBitmap);
                    }

                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                        if(holder.imageView.getTag() != token){ super.onLoadingStarted(imageUri, view); return; }
                        // Reserves the height before the bitmap arrives, using the declared size:
                        // a screen width of 1080 with a declared 750 by 1500 gives 2160.
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DensityUtils.getScreenWidth(context), (int)(DensityUtils.getScreenWidth(context) * detail.getImgHeight() / detail.getImgWidth()));
                        holder.imageView.setLayoutParams(params);

                        holder.imageView.setBackgroundResource(2131165821);
                        super.onLoadingStarted(imageUri, view);
                    }
                });
            }

        }
    }


    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = null;
        // The layout is chosen by the value from getItemViewType; types 1 and 2 are the ones
        // inflated here.
        if(viewType == 2){
            view = LayoutInflater.from(context).inflate(2131427763, parent, false);
        }else if(viewType == 1){
            view = LayoutInflater.from(context).inflate(2131427764, parent, false);
        }

        return new ViewHolder(view,viewType);
    }

    public void setDetails(List<ProductImgDetail> details) {
        // Stores the caller's list itself, so later changes to it show on the next bind;
        // notifyDataSetChanged rebinds every row.
        this.details = details;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        if(details == null || details.size() == 0){
            return 0;
        }
        return details.size();
    }

    @Override
    public int getItemViewType(int position) {

        if(details == null || details.size() == 0){
            return 0;
        }

        // Type 0 is returned for an empty list or a null entry.
        ProductImgDetail detail = details.get(position);
        if(detail != null){
            return detail.getType();
        }
        return 0;
    }

    public class ViewHolder extends RecyclerView.ViewHolder{

        private TextView textView;
        private ImageView imageView;

        public ViewHolder(@NonNull View itemView,int type) {
            super(itemView);

            // Both lookups run for every row; onBindViewHolder only uses the one that matches the
            // row's type.
            textView = itemView.findViewById(R.id.tv_text);
            imageView = itemView.findViewById(R.id.iv_img);

        }
    }
}
