/*
 * Receives the dominant color extracted from a topic banner image and hands it, with the topic
 * data held by its TopicImageLoadListener, to the fragment's applyTopicBackground.
 */
package com.sollario.mall.goodbusiness.page;

import com.rensarix.baselibrary.Logger;

import app.location.service.ImageUtils;

class ColorExtractCallback implements ImageUtils.ColorCallback {
   final TopicImageLoadListener loadListener;
    ColorExtractCallback(TopicImageLoadListener listener) {
        loadListener = listener;
    }
    @Override
    public void onColor(int color) {
        Logger.i("IndexRecommondFragment","onGetColor  : " + color);
        // A color of 0 is skipped, which leaves the topic on its cached or fallback background.
        if (color != 0) {
            loadListener.fragment.applyTopicBackground(loadListener.topic.getTopicId(), loadListener.bgColor,
                    loadListener.adapter, color);
        }
    }
}
