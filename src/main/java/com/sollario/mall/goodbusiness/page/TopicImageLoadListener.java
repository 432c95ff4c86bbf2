/*
 * Listens for a topic banner image load and, once a bitmap arrives, asks ImageUtils to extract its
 * dominant color through a ColorExtractCallback built on this listener. The fields keep the
 * fragment, topic, fixed color string and header adapter that the callback needs to repaint the
 * topic later.
 */
package com.sollario.mall.goodbusiness.page;

import android.graphics.Bitmap;
import android.view.View;

import com.rensarix.baselibrary.Logger;
import com.sollario.mall.goodbusiness.adapter.VenueRecyclerViewAdapter;
import com.sollario.mall.goodbusiness.model.entity.TopicRecommondList;

import app.image.ImageLoadOptions;
import app.location.service.ImageUtils;

class TopicImageLoadListener extends ImageLoadOptions {
    final IndexRecommondFragment fragment;
    final TopicRecommondList topic;
    final String bgColor;
    final VenueRecyclerViewAdapter adapter;
    TopicImageLoadListener(IndexRecommondFragment fragment, TopicRecommondList topic, String bgColor, VenueRecyclerViewAdapter adapter) {
        this.fragment = fragment;
        this.topic = topic;
        this.bgColor = bgColor;
        this.adapter = adapter;
    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        super.onLoadingComplete(imageUri, view, loadedImage);
        // A null bitmap leaves the topic on its current color; extraction errors are logged and
        // swallowed, leaving the background unchanged.
        if (loadedImage != null) {
            try {
                ImageUtils.extractDominantColor(loadedImage, 10, 10,
                        2, 2, new ColorExtractCallback(this));
            } catch (Exception e) {
                Logger.e("IndexRecommondFragment", "onLoadingComplete  : " + e.getMessage());
            }
        }
    }
}
