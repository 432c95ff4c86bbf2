/*
 * Handles the continue button of the non-Wi-Fi video warning: it reaches the goods detail activity
 * through the stored click listener and plays the video anyway.
 */
package com.sollario.mall.goodbusiness.activity;

import android.content.DialogInterface;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

class NetworkWarnContinueListener implements DialogInterface.OnClickListener {
    final VideoPlayClickListener listener;

    NetworkWarnContinueListener(VideoPlayClickListener videoPlayClickListener) {
        this.listener = videoPlayClickListener;
    }

    @Override
    @Instrumented
    public void onClick(DialogInterface dialog, int which) {
        VdsAgent.onClick(this, dialog, which);
        // The play-button intercept listener is cleared only when the player view exists; playback
        // with the stored video info always starts afterwards.
        if (listener.activity.playerView != null) {
            listener.activity.playerView.setPlayBtninterceptListener(null);
        }

        listener.activity.playVideo(listener.info, true);
    }
}
