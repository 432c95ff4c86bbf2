/*
 * Shows a screen titled 扫码入场 for a list of GbCodeListBean items. The list and a starting index
 * come from the launching Intent and are handed to a GbCodeFragment that the layout already
 * declares. onCreate runs initView, initData and initEvent in that order, so the layout and
 * fragment exist before data is pushed into them. The back and close icons both just finish the
 * activity.
 */
package com.sollario.mall.orders.activity;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.sollario.mall.base.MallBaseActivity;
import com.sollario.mall.orders.model.entity.GbCodeListBean;
import com.sollario.mall.orders.page.GbCodeFragment;

import java.util.List;

import app.statusbar.StatusBarUtils;

public class GbCodeActivity extends MallBaseActivity {

    public final static String Key_dataList = "Key_dataList";
    public final static String Key_curIndex = "Key_curIndex";

    private GbCodeFragment gbCodeFragment;
    private List<GbCodeListBean> dataList;
    private int curIndex;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gb_code);
        // With no Intent there is nothing to read the list or index from, so the activity closes
        // before any view or data setup runs.
        if (getIntent() == null) {
            this.finish();
            return;
        }
        initView();
        initData();
        initEvent();
    }

    @Override
    public void initView() {
        StatusBarUtils.setLightStatusBar(this,true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            View statusBar = findViewById(R.id.base_status_bar);
            // From KitKat on, the placeholder view is padded by the status bar height so the title
            // bar below it starts under the system status bar.
            statusBar.setPadding(0, StatusBarUtils.getStatusBarHeight(this), 0, 0);
        }
        TextView textView = (TextView) findViewById(R.id.tv_title);
        textView.setText("扫码入场");
    }

    //获取fragment
    private GbCodeFragment getGbCodeFragment() {
        try {
            // The fragment is looked up once and then cached. Any failure in the lookup or the
            // cast is swallowed, so this can return null.
            if (gbCodeFragment == null) {
                gbCodeFragment = (GbCodeFragment) getSupportFragmentManager().findFragmentById(R.id.gb_codeFramg);
            }
        } catch (Exception e) {
        }
        return gbCodeFragment;
    }

    private void initData() {
        try {
            // The cast is unchecked. If the extra is missing, dataList stays null and is passed on
            // as null.
            dataList = (List<GbCodeListBean>) getIntent().getSerializableExtra(Key_dataList);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // curIndex defaults to 0 when the caller sets no index. It goes in as the last argument,
        // while the second argument is fixed at 0 and the third at false.
        curIndex = getIntent().getIntExtra(Key_curIndex, 0);
        getGbCodeFragment().showCodes(dataList, 0, false, curIndex);
    }

    private void initEvent() {
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                finish();
            }
        });
        findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                finish();
            }
        });
    }

}
