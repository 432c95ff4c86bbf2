/*
 * Handles the cancel button of the non-Wi-Fi video warning dialog; it only reports the click to
 * the analytics agent and starts no playback.
 */
package com.sollario.mall.goodbusiness.activity;

import android.content.DialogInterface;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

class NetworkWarnCancelListener implements DialogInterface.OnClickListener {
    /**
     * The video click listener that opened the dialog.
     */
    final VideoPlayClickListener listener;

    NetworkWarnCancelListener(VideoPlayClickListener videoPlayClickListener) {
        this.listener = videoPlayClickListener;
    }

    @Override
    @Instrumented
    public void onClick(DialogInterface dialog, int which) {
        VdsAgent.onClick(this, dialog, which);
    }
}
