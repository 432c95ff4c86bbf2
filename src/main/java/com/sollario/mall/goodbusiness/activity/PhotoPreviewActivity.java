/*
 * Shows the activity_photo_preview layout and sets up nothing else; onClick passes the view to
 * VdsAgent and then does nothing, and no listener is attached to any view here.
 */
package com.sollario.mall.goodbusiness.activity;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;

import com.bytedance.sdk.openadsdk.R;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.sollario.mall.base.MallBaseActivity;

public class PhotoPreviewActivity extends MallBaseActivity implements View.OnClickListener{

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_preview);
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
    }
}
