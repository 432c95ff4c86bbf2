/*
 * Shows a captured ID card photo and runs recognition on it straight away. The launching intent
 * supplies the image path and a type, defaulting to 1. Type 1 means the front of the card; any
 * other value means the back. The type picks the request's side parameter, the row labels and
 * which recognized fields are shown. Reset returns to CameraActivity with the same output path;
 * confirm checks both fields and posts a CardEntity event with the image path. Both actions then
 * close this screen.
 */
package com.sollario.mall.user.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.rensarix.baselibrary.Logger;
import com.rensarix.baselibrary.http.okHttp.FormFile;
import com.sollario.mall.R;
import com.sollario.mall.base.camera.CameraActivity;
import com.sollario.mall.base.http.ResponEntity;
import com.sollario.mall.base.mvp.MvpMallBaseActivity;
import com.sollario.mall.base.utils.EventType;
import com.sollario.mall.base.utils.ToastUtils;
import com.sollario.mall.user.model.entity.request.CardEntity;
import com.sollario.mall.user.model.entity.request.ReqCheckIdentity;

import app.event.EventNotifier;
import app.location.service.ImageUtils;
import app.statusbar.StatusBarUtils;
import app.user.presenter.IdentityCheckPresenter;
import app.util.StringUtils;

import app.user.view.IdentityCheckView;

import java.util.HashMap;
import java.util.Map;

/**
 * 我的身份证
 */
public class MyIDCardActivity extends MvpMallBaseActivity<IdentityCheckView, IdentityCheckPresenter> implements View.OnClickListener, IdentityCheckView {


    private static final String TAG = "MyIDCardActivity";
    private String path;
    private TextView mTvName;//姓名或签发机关
    private TextView mTvNum;//身份证号或有效期限
    private TextView mDescName;//第一行标签
    private TextView mDescNum;//第二行标签
    private ImageView mIvCard;//身份证扫描照片


    /**
     * Copy of the shown image path, set in showImage and sent with the CardEntity on confirm.
     */
    private String url;
    private int showType;//1 身份证正面，其他为反面

    @Override
    public void initView() {
        super.initView();
        StatusBarUtils.setLightStatusBar(this, true);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            findViewById(R.id.title_layout).setPadding(0, StatusBarUtils.getStatusBarHeight(this), 0, 0);
        }
        TextView pageTittle = (TextView) findViewById(R.id.pageTittle);
        pageTittle.setText("我的身份证");
        mTvName = (TextView) findViewById(R.id.tv_card_name);
        mTvNum = (TextView) findViewById(R.id.tv_id);
        mIvCard = (ImageView) findViewById(R.id.iv_card);
        mDescName = (TextView) findViewById(R.id.tv_name_desc);
        mDescNum = (TextView) findViewById(R.id.tv_id_desc);
        findViewById(R.id.base_iv_back).setOnClickListener(this);
        findViewById(R.id.tv_reset).setOnClickListener(this);
        findViewById(R.id.tv_ensure).setOnClickListener(this);

        // Extras are read and recognition is started here, so check() runs once each time onCreate
        // builds the screen.
        path = getIntent().getStringExtra("path");
        showType = getIntent().getIntExtra("type", 1);
        showImage(path);
        check();
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            case R.id.base_iv_back:
                finish();
                break;
            case R.id.tv_reset: //重置
                reset();
                break;
            case R.id.tv_ensure://确定
                commit();
                break;
        }
    }


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_idcard);
        initView();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {


        super.onActivityResult(requestCode, resultCode, data);

    }


    @Override
    protected void onResume() {


        super.onResume();


    }

    /**
     * 身份证识别
     */
    private void check() {
        showActionLoading();
        Map<String, FormFile> fileMap = new HashMap<>();
        // The file part is named "identityFile" and uploaded under the text after the last slash:
        // "/x/card.jpg" gives "card.jpg".
        fileMap.put("identityFile", new FormFile(path.substring(path.lastIndexOf("/") + 1),
                "identityFile", path, null));
        Map<String, String> paramMap = new HashMap<>();
        paramMap.put("detectDirection", "false");
        // The side sent must agree with showType. showCheckResult reads the name and ID number for
        // the front, or the issuing authority and validity for the back, using the same flag.
        if (showType == 1) {
            paramMap.put("idCardSide", "front");
        } else {
            paramMap.put("idCardSide", "back");
        }
        paramMap.put("detectRisk", "true");
        getPresenter().checkIdentity(paramMap, fileMap);
    }

    /**
     * 扫描返回结果
     */
    @Override
    public void showCheckResult(ResponEntity<ReqCheckIdentity> responseEntity) {
        // Clears the loading indicator shown in check(). Status "0" fills the rows for the current
        // side. Any other status shows the server message, or the default text when that message
        // is empty. A null entity shows the default text.
        dismissActionLoading();
        String msg = "身份证照片识别失败!";
        if (responseEntity != null) {
            if (responseEntity.getStatus().equals("0")) {
                ReqCheckIdentity req = responseEntity.getObject();
                if (showType == 1) {
                    showInfo(req.getName(), req.getIdNumber());
                } else {
                    showInfo(req.getSignOrganiz(), req.getValidityTime());
                }

            } else {
                if (!StringUtils.isEmpty(responseEntity.getMsg())) {
                    msg = responseEntity.getMsg();
                }
                ToastUtils.showShortToast(MyIDCardActivity.this, msg);
            }
        } else {
            ToastUtils.showShortToast(MyIDCardActivity.this, "身份证照片识别失败!");

        }

    }

    @Override
    public IdentityCheckPresenter createPresenter() {
        return new IdentityCheckPresenter();
    }

    private void showImage(String path) {
        url = path;
        Bitmap bm =
                ImageUtils.decodeScaledBitmap(path,
                        2.1311E09F, 2.1310999E09F);
        mIvCard.setImageBitmap(bm);
    }

    /**
     * 显示信息
     */
    private void showInfo(String firstValue, String secondValue) {
        // Labels are always set for the current side. The rows are made visible and filled only
        // when both values are non-empty, so a partial recognition leaves them hidden.
        if (showType == 1) {
            mDescName.setText("姓名：");
            mDescNum.setText("身份证号：");
        } else {
            mDescName.setText("签发机关：");
            mDescNum.setText("有效期限：");
        }
        if (!StringUtils.isEmpty(firstValue) && !StringUtils.isEmpty(secondValue)) {
            View layout1 = findViewById(R.id.tv_layout_1);
            layout1.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(layout1, View.VISIBLE);
            View layout2 = findViewById(R.id.tv_layout_2);
            layout2.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(layout2, View.VISIBLE);
            mTvName.setText(firstValue);
            mTvNum.setText(secondValue);
        }


    }

    private void reset() {
        // Retake: the same output path is handed back to the camera, and this screen finishes
        // instead of waiting for a result.
        Intent intent = new Intent(this, CameraActivity.class);
        if (showType == 1) {
            intent.putExtra("contentType", "IDCardFront");
        } else {
            intent.putExtra("contentType", "IDCardBack");
        }
        intent.putExtra("outputFilePath", path);
        startActivity(intent);
        finish();
    }

    private void commit() {
        // Reads the displayed row texts, so confirm depends on what showInfo filled in. Both must
        // be non-empty before anything is posted.
        String name = mTvName.getText().toString();
        String num = mTvNum.getText().toString();
        if (StringUtils.isEmpty(name)) {

            ToastUtils.showShortToast(this, "请扫描正确或者清晰的身份证照");
            return;
        }
        if (StringUtils.isEmpty(num)) {
            ToastUtils.showShortToast(this, "请扫描正确或者清晰的身份证照");
            return;
        }
        CardEntity cardEntity = new CardEntity();
        cardEntity.setShowType(showType);
        // Only the front side carries the name and ID number. The back sends just the type and the
        // image path.
        if (showType == 1) {
            cardEntity.setName(name);
            cardEntity.setIdNum(num);
        }
        Logger.i(TAG, "url:" + url);
        cardEntity.setUrl(url);
        // Event 20030 carries the card data. The screen closes only after posting it.
        EventNotifier.getInstance().enqueueWithData(EventType.Scene_scan_identity, cardEntity);
        finish();
    }
}
