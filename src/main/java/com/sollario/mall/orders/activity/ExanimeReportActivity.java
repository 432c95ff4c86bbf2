/*
 * Shows an examination report inside an embedded web page and lets the user save the report file
 * locally. initView reads the report id from the intent, shows a loading state and asks
 * ExamineReportPresenter to load it. The presenter answers through show(), which stores the file
 * URL, reveals the download button and places a WebFragment for that URL in fl_container. Tapping
 * download fetches the URL with OkHttp off the main thread and writes it into the app's temporary
 * image directory.
 */
package com.sollario.mall.orders.activity;

import android.content.res.AssetManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.order.presenter.ExamineReportPresenter;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.rensarix.baselibrary.Logger;
import com.sollario.mall.base.mvp.MvpMallBaseActivity;
import com.sollario.mall.base.utils.FileUtil;
import com.sollario.mall.orders.R;
import com.sollario.mall.orders.model.entity.ReportFile;
import com.sollario.mall.webview.WebFragment;

import java.io.File;
import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import okio.BufferedSink;
import okio.Okio;

import orders.ui.ReportFileView;

import app.statusbar.StatusBarUtils;

public class ExanimeReportActivity extends MvpMallBaseActivity<ReportFileView,ExamineReportPresenter> implements ReportFileView,View.OnClickListener {

    /**
     * Intent extra key carrying the examination order id that is passed to the presenter.
     */
    public static final String PARAMS_ID = "examineOrderId";

    private static final String TAG = "ExanimeReportActivity";
    /**
     * Stays null until show() runs, so download taps before then are ignored.
     */
    private String fileUrl;
    private String orderExamineId;

    private FragmentManager fragmentManager;
    /**
     * Begun in initView and begun again in each addFragment call before it is committed, so a
     * FragmentTransaction is never committed twice.
     */
    private FragmentTransaction fragmentTransaction;
    private LinearLayout llDownload;

    @Override
    public AssetManager getAssets() {
        return getResources().getAssets();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exanime_report);

        initView();
    }

    @Override
    public void initView() {
        super.initView();
        //设置状态栏图标以及字体颜色
        StatusBarUtils.setLightStatusBar(this,true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            //状态栏高度的底色
            View statusBar = findViewById(R.id.statusBar);
            statusBar.setPadding(0, StatusBarUtils.getStatusBarHeight(this), 0, 0);
        }
        orderExamineId = getIntent().getStringExtra(PARAMS_ID);
        TextView tvTitle = findViewById(R.id.tv_order_code);
        llDownload = findViewById(R.id.ll_download);
        tvTitle.setText("报告查询");
        findViewById(R.id.img_back).setOnClickListener(this);
        fragmentManager = getSupportFragmentManager();
        fragmentTransaction = fragmentManager.beginTransaction();
        // The download button stays hidden until a report has been delivered to show().
        llDownload.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(llDownload, View.GONE);
        llDownload.setOnClickListener(this);
        showLoading();
        getPresenter().loadExamineReport(orderExamineId);

    }

    @Override
    public void show(ReportFile item) {
        dismissLoading();
        llDownload.setVisibility(View.VISIBLE);
        VdsAgent.onSetViewVisibility(llDownload, View.VISIBLE);
        fileUrl = item.getFileUrl();
        addFragment(item.getFileUrl());
    }

    @Override
    public ExamineReportPresenter createPresenter() {
        return new ExamineReportPresenter();
    }



    private void addFragment(String url) {
        // Embeds the report page with this activity's tag and the same title as the header; the
        // fragment replaces anything already in fl_container.
        WebFragment fragment = WebFragment.newInstance(TAG,"报告查询",url,false,true);
        fragmentTransaction = fragmentManager.beginTransaction();
        VdsAgent.onFragmentTransactionReplace(fragmentTransaction, R.id.fl_container, fragment,
                fragmentTransaction.replace(R.id.fl_container,fragment));
        fragmentTransaction.commitAllowingStateLoss();
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        int id = v.getId();
        if (id == R.id.img_back) {
            finish();
        } else if (id == R.id.ll_download) {
            if (fileUrl != null) downLoadFile(fileUrl);
        }
    }

    /**
     * Runs asynchronously, with failures only logged. The destination file name is the URL's last
     * path segment, e.g. a URL ending in "/a/report.pdf" is saved as "report.pdf" in the temporary
     * directory. An existing file with that name is overwritten.
     */
    private void downLoadFile(final String url) {
        Request request = new Request.Builder().url(url).build();
        OkHttpClient cc = new OkHttpClient();
        Call call = cc.newCall(request);
        call.enqueue(new Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
                Logger.d(TAG,"onFailure:" + e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {

                BufferedSink sink = null;
                try {
                    if (!response.isSuccessful()) {
                        Logger.d(TAG, "downlaod failed:" + response.code());
                        return;
                    }
                    String path = FileUtil.getImgTmpFilePath(ExanimeReportActivity.this).getAbsolutePath();
                    File dest = new File(path,url.substring(url.lastIndexOf("/") + 1));
                    Logger.d(TAG,"dest :" + dest.getAbsolutePath());
                    sink = Okio.buffer(Okio.sink(dest));
                    // The whole response body is read into memory and written in one call.
                    sink.write(response.body().bytes());
                    sink.close();
                    Logger.d(TAG, "onResponse:");
                }catch (Exception e){
                    e.printStackTrace();
                    Logger.d(TAG, "downlaod failed");
                } finally {
                    // Closes the sink when an exception stopped the write after the sink was
                    // opened.
                    response.close();
                    if (sink != null) {
                        sink.close();
                    }
                }

            }
        });

    }
}
