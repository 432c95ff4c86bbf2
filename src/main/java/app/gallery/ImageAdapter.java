/*
 * Each cell is a square ImageView whose image is fetched from its URL through the shared
 * ImageHelper loader. setUrls swaps the whole list and refreshes the grid.
 */
package app.gallery;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.sollario.mall.R;

import java.util.ArrayList;
import java.util.List;

import app.image.ImageHelper;

/**
 * Grid of pictures loaded from their URLs (the stills of a film).
 */
public class ImageAdapter extends BaseAdapter {
    private final Context context;
    private List<String> urls = new ArrayList<>();

    public ImageAdapter(Context context) {
        this.context = context;
    }

    public void setUrls(List<String> urls) {
        // The given list is stored by reference rather than copied, and null becomes an empty
        // list, so getCount never sees null.
        this.urls = urls == null ? new ArrayList<String>() : urls;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return urls.size();
    }

    @Override
    public Object getItem(int position) {
        return urls.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView imageView = (ImageView) convertView;
        if (imageView == null) {
            imageView = new ImageView(context);
            // Cells are a third of the screen width, for example 360 px on a screen 1080 px wide.
            // The size is set only on new views; recycled views keep theirs.
            int size = context.getResources().getDisplayMetrics().widthPixels / 3;
            imageView.setLayoutParams(new AbsListView.LayoutParams(size, size));
        }
        ImageHelper.getImageLoader().displayWithPlaceholders(imageView, urls.get(position), R.drawable.ic_default_goods,
                R.drawable.ic_default_goods, -1, ImageView.ScaleType.CENTER_CROP, null);
        return imageView;
    }
}
