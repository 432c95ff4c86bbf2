/*
 * Supplies the animation frames and placeholder image that the SmileHeader base draws, decoding
 * them from app resources on first request. Both results are kept in fields, so later calls return
 * the same objects. getBitmap fills a map keyed by frame numbers 1 to 14. getTempDrawable loads a
 * single drawable, and each getter rebuilds its value only while its field is empty.
 */
package com.sollario.mall.colleague.view.Refreshview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.sollario.mall.base.widget.mallRefreshLayout.header.SmileHeader;

import java.util.HashMap;

public class WhiteSmileHeader extends SmileHeader
{
    /**
     * Frame number to decoded bitmap; stays null until getBitmap first runs.
     */
    private HashMap<Integer, Bitmap> bitmapCache = null;
    private Drawable tempDrawable;

    public WhiteSmileHeader(Context context)
    {
        super(context);
    }

    public WhiteSmileHeader(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public WhiteSmileHeader(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public HashMap<Integer, Bitmap> getBitmap()
    {

        // Rebuilds when the map is unset or has been emptied, so a map cleared elsewhere is
        // refilled on the next call rather than returned empty.
        if (bitmapCache == null || bitmapCache.size() <= 0)
        {
            bitmapCache = new HashMap<>();

            // Keys run 1 to 14 with no gaps; the resource ids are not in key order (keys 10 to 14
            // use the lower ids), so reorder by key, not by id.
            bitmapCache.put(1, BitmapFactory.decodeResource(getResources(), 2131165934));

            bitmapCache.put(2, BitmapFactory.decodeResource(getResources(), 2131165940));
            bitmapCache.put(3, BitmapFactory.decodeResource(getResources(), 2131165941));
            bitmapCache.put(4, BitmapFactory.decodeResource(getResources(), 2131165942));
            bitmapCache.put(5, BitmapFactory.decodeResource(getResources(), 2131165943));
            bitmapCache.put(6, BitmapFactory.decodeResource(getResources(), 2131165944));
            bitmapCache.put(7, BitmapFactory.decodeResource(getResources(), 2131165945));
            bitmapCache.put(8, BitmapFactory.decodeResource(getResources(), 2131165946));
            bitmapCache.put(9, BitmapFactory.decodeResource(getResources(), 2131165947));
            bitmapCache.put(10, BitmapFactory.decodeResource(getResources(), 2131165935));
            bitmapCache.put(11, BitmapFactory.decodeResource(getResources(), 2131165936));
            bitmapCache.put(12, BitmapFactory.decodeResource(getResources(), 2131165937));
            bitmapCache.put(13, BitmapFactory.decodeResource(getResources(), 2131165938));
            bitmapCache.put(14, BitmapFactory.decodeResource(getResources(), 2131165939));
        }
        return bitmapCache;
    }

    @Override
    public Drawable getTempDrawable()
    {

        // Loaded once and reused; it is only reloaded if the field is still null.
        if (tempDrawable == null)
        {
            tempDrawable = getResources().getDrawable(2131165985);
        }
        return tempDrawable;
    }
}
