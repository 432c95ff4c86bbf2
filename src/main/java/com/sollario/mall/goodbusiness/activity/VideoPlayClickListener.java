/*
 * Decides how a tap on the product video starts playback. Off Wi-Fi it first asks for
 * confirmation; on Wi-Fi it resumes an existing player or loads the video anew.
 */
package com.sollario.mall.goodbusiness.activity;

import android.view.View;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.sollario.mall.base.customplayer.VideoModelInfo;

import java.text.DecimalFormat;

import app.util.StringUtils;

import app.location.service.NetworkUtils;

import app.colleague.share.DialogUtils;

class VideoPlayClickListener implements View.OnClickListener {

    final BaseGoodsDetailNewActivity activity;
    final VideoModelInfo info;

    VideoPlayClickListener(BaseGoodsDetailNewActivity baseGoodsDetailNewActivity, VideoModelInfo videoModelInfo) {
        super();
        this.activity = baseGoodsDetailNewActivity;
        this.info = videoModelInfo;
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        // Off Wi-Fi, both dialog buttons get listeners that hold this object, so they can reach
        // the activity and the video info.
        if (!NetworkUtils.isWifiConnected(this.activity)) {
            String str = "";
            if (info.getSize() > 0.0f) {
                // The size is divided by 1024 and formatted to two decimals, e.g. 2048 gives
                // "2.00", then "2.00M". A size of zero or less leaves the amount out of the
                // message.
                str = new DecimalFormat("0.00").format((double) (info.getSize() / 1024.0f));
                str = StringUtils.isEmpty(str) ? "" : str + "M";
            }
            DialogUtils.showConfirmDialog(activity, "您当前处于非Wi-Fi网络环境下，继续播放会消耗" + str + "流量，是否继续？", "取消",
                    new NetworkWarnCancelListener(VideoPlayClickListener.this), "继续", new NetworkWarnContinueListener(VideoPlayClickListener.this), true);
        } else if (activity.playerView.getPlayer() != null) {
            activity.playerView.startPlay();
        } else {
            activity.playVideo(info, true);
        }


    }


}
