/*
 * Hosts the red packet list in a RedPackFragment, adding a titled header with a back button and a
 * right icon that opens the configured red packet explanation page. onCreate reads "Key_from" and
 * "Key_type" (default 1) from the intent and passes them to RedPackFragment.newInstance. While the
 * activity exists it is reachable through the static instance field.
 */
package com.sollario.mall.deductible.redpack.activity;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentTransaction;
import androidx.media.R;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.rensarix.baselibrary.Logger;
import com.sollario.mall.base.MallBaseActivity;
import com.sollario.mall.deductible.redpack.page.RedPackFragment;
import com.sollario.mall.webview.WebNavigator;

import app.config.ConfigUtils;
import app.statusbar.StatusBarUtils;

/**
 * 红包列表
 */
public class RedPackListActivity extends MallBaseActivity implements View.OnClickListener {
    private static String TAG = RedPackListActivity.class.getSimpleName();
    private RedPackFragment fragment;
    /**
     * Set in onCreate and cleared in onDestroy, so the static field doesn't keep a destroyed
     * activity reachable.
     */
    public static RedPackListActivity instance;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2131427445);
        ValidityLogin();
        instance = this;
        ((TextView) findViewById(2131232421)).setText("红包");

        View rightIcon = findViewById(R.id.right_icon);
        rightIcon.setVisibility(View.VISIBLE);
        VdsAgent.onSetViewVisibility(rightIcon, View.VISIBLE);
        ((ImageView) findViewById(R.id.right_icon)).setImageResource(2131165591);
        StatusBarUtils.setLightStatusBar(this, true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            View llTitle = findViewById(2131231508);
            llTitle.setPadding(0, StatusBarUtils.getStatusBarHeight(this), 0, 0);
        }

        String from = getIntent().getStringExtra("Key_from");
        int type = getIntent().getIntExtra("Key_type", 1);

        Logger.i(TAG, "from:" + from + "  type:" + type);
        fragment = RedPackFragment.newInstance(from, type);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // The replace call is evaluated as the last argument of
        // VdsAgent.onFragmentTransactionReplace, so the replace itself still runs on the
        // transaction.
        VdsAgent.onFragmentTransactionReplace(transaction, 2131231126, fragment, RedPackFragment.class.getSimpleName(),
                transaction.replace(2131231126, fragment, RedPackFragment.class.getSimpleName()));
        // commitAllowingStateLoss commits without throwing if the activity's state has already
        // been saved.
        transaction.commitAllowingStateLoss();
        findViewById(2131230825).setOnClickListener(this);
        findViewById(R.id.right_icon).setOnClickListener(this);
    }

    @Override
    @Instrumented
    public void onClick(View view) {
        VdsAgent.onClick(this, view);
        switch (view.getId()) {
            case 2131230825:
                // The back button goes through onBackPressed instead of finish, so it uses the
                // activity's standard back handling.
                onBackPressed();
                break;
            case R.id.right_icon:
                WebNavigator.getInstance().startWebView(context, TAG, "", ConfigUtils.getInstance().getConfig(this).getRedPackExplain());
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        fragment = null;
        instance = null;
    }

}
