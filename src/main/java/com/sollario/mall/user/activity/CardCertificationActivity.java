/*
 * Lets the user enter a real name and ID number and photograph both sides of an ID card, then
 * sends them to the presenter as two form fields plus two file parts. On create it asks the
 * presenter for any saved identity, and showFetchResult fills the fields and images and records
 * whether this is a first submission. Tapping an image starts CameraActivity with an output path.
 * Event 20030, carrying a CardEntity, is routed by onEvent to the front or back display. frontUrl
 * and backUrl must hold local paths before checkNumandName uploads, and a successful commit
 * enqueues event 10017 and closes the screen.
 */
package com.sollario.mall.user.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.Selection;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.rensarix.baselibrary.Logger;
import com.rensarix.baselibrary.http.okHttp.FormFile;
import com.sollario.mall.base.camera.CameraActivity;
import com.sollario.mall.base.mvp.MvpMallBaseActivity;
import com.sollario.mall.base.utils.BitmapUtils;
import com.sollario.mall.base.utils.EventType;
import com.sollario.mall.base.utils.FileUtil;
import com.sollario.mall.base.utils.SpacingTextWatcher;
import com.sollario.mall.base.utils.ToastUtils;
import com.sollario.mall.user.R;
import com.sollario.mall.user.model.entity.request.CardEntity;
import com.sollario.mall.user.model.entity.request.ReqSaveIdentity;
import com.sollario.mall.user.model.entity.request.ReqUserIdentity;
import com.sollario.mall.user.util.UserUtils;

import app.user.view.CardCertificationView;

import app.event.EventNotifier;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import app.util.StringUtils;

import app.image.ImageLoadingListener;

import app.location.service.ImageUtils;

import app.statusbar.StatusBarUtils;

import app.user.presenter.IdentityPresenter;

import app.colleague.share.DialogUtils;

import app.image.ImageHelper;

/**
 * 我的身份证
 */


public class CardCertificationActivity extends MvpMallBaseActivity<CardCertificationView, IdentityPresenter> implements CardCertificationView, View.OnClickListener {
    private static final String TAG = "CardCertification";
    private EditText mEtName, mEtNumber;
    private ImageView mIvFront, mIvBack;
    private TextView tvIdNumberTip;
    /**
     * True only after the fetch returned null; it makes submit show a confirmation dialog first.
     * It stays false until showFetchResult runs.
     */
    private boolean isFirstCommit;
    /**
     * Local file paths used as upload sources, set by showForntImg and showBackImg; both must be
     * non-empty before checkNumandName submits.
     */
    private String backUrl, frontUrl;
    private File mBackFile, mFrontFile;
    private static final int REQUEST_CODE_CARD = 123;
    /**
     * Side last requested from the camera: 1 for front, 2 for back.
     */
    private int showType;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_card_certification);
        initView();
        // Fetch runs after initView because its result callback writes into the views looked up
        // there.
        getPresenter().fetchIdentity();
    }

    @Override
    public void initView() {
        super.initView();
        Logger.i(TAG, "initView");
        // Registration lets onEvent receive event 20030; it is undone in onDestroy.
        EventNotifier.getInstance().registerSubscriber(EventType.Scene_scan_identity, this);
        StatusBarUtils.setLightStatusBar(CardCertificationActivity.this, true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Top padding equal to the status bar height pushes the content below the status bar.
            findViewById(R.id.cl_root).setPadding(0, StatusBarUtils.getStatusBarHeight(this), 0, 0);
        }
        TextView tvTitle = findViewById(R.id.tv_title);
        tvTitle.setText("我的身份证");
        tvIdNumberTip = findViewById(R.id.tv_id_number_tip);
        mIvFront = findViewById(R.id.iv_front);
        mIvBack = findViewById(R.id.iv_back);
        mEtName = findViewById(R.id.et_name);
        mEtNumber = findViewById(R.id.et_number);
        mEtNumber.setInputType(InputType.TYPE_CLASS_TEXT);
        // 22 characters fit 18 digits plus the 4 spaces the formatter inserts.
        UserUtils.setNoSpaceLengthFilter(mEtNumber, 22);
        TextView textView = findViewById(R.id.tv_description);
        String str = "1.根据中华人民共和国海关总署第147号令规定：个人物品类进出境快件时，应海关要求需提供收件人的真实身份证正反面,身份证必须对应真实收件人。一旦提交通过将进入海关监管系统，快速清关。\n";
        str += "2.如无法提供真实的身份证正反面图片。将无法清关，造成订单滞留。\n";
        str += "3.你提交的身份证信息，将会严格保密，仅用于中国海关清关。";
        textView.setText(str);
        findViewById(R.id.iv_return).setOnClickListener(this);
        mIvFront.setOnClickListener(this);
        mIvBack.setOnClickListener(this);
        findViewById(R.id.tv_submit).setOnClickListener(this);
        mEtNumber.addTextChangedListener(new SpacingTextWatcher(mEtNumber) {
            @Override
            public void afterTextChanged(Editable editable) {
                if (tvIdNumberTip.getVisibility() == View.VISIBLE) {
                    showIdNumberTip(false, "");
                }
                // 22 characters is a fully formatted 18-digit number, so validation runs only once
                // input is complete.
                if (editText.getText().length() == 22) {
                    checkIdNumber();
                }
                // rawText, cursorPosition, separatorCount and formattedChars are fields of
                // SpacingTextWatcher that this override rewrites; the block clears selfChanging
                // before returning.
                if (selfChanging) {
                    cursorPosition = editText.getSelectionEnd();
                    // Strips every space in place; the index advances only when nothing was
                    // deleted, so runs of adjacent spaces are all removed.
                    for (int i = 0; i < rawText.length(); ) {
                        if (rawText.charAt(i) == ' ') {
                            rawText.deleteCharAt(i);
                        } else {
                            i++;
                        }
                    }
                    int separatorCount = 0;
                    // 格式: 3位 + 4位 + 每4位一组, 以空格分隔
                    for (int i = 0; i < rawText.length(); i++) {
                        if (i < 7) {
                            if (i == 3) {
                                rawText.insert(i, ' ');
                                separatorCount++; // 多了一个空格, 需加1
                            }
                        } else {
                            if ((i - 7) % 5 == 0) {
                                rawText.insert(i, ' ');
                                separatorCount++; // 多了一个空格, 需加1
                            }
                        }
                    }
                    // 判断是否增加了空格
                    if (separatorCount > this.separatorCount) {
                        cursorPosition += separatorCount - this.separatorCount;
                    }
                    formattedChars = new char[rawText.length()];
                    rawText.getChars(0, rawText.length(), formattedChars, 0);
                    String str = rawText.toString();
                    // Clamped to 0..length so Selection.setSelection always gets an index inside
                    // the new text.
                    if (cursorPosition > str.length()) {
                        cursorPosition = str.length();
                    } else if (cursorPosition < 0) {
                        cursorPosition = 0;
                    }
                    editText.setText(str);
                    Editable newEditable = editText.getText();
                    Selection.setSelection(newEditable, cursorPosition);
                    selfChanging = false;
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                super.onTextChanged(s, start, before, count);


            }
        });


    }

    /**
     * Only the two image paths are required here; name and number go to the presenter as typed,
     * with spaces removed from the number. Each FormFile is named after the text following the
     * last '/', so "/x/y/front.jpg" becomes "front.jpg". The loading indicator shown here is
     * dismissed in showCommitResult.
     */
    private void checkNumandName() {
        String name = mEtName.getText().toString();
        String number = mEtNumber.getText().toString().trim().replace(" ", "");

        if (StringUtils.isEmpty(frontUrl) || StringUtils.isEmpty(backUrl)) {
            ToastUtils.showShortToast(this, "请拍摄并上传身份证信息");
        } else {
            showActionLoading();
            Map<String, FormFile> files = new HashMap<>();
            files.put("identityFrontFile", new FormFile(frontUrl.substring(frontUrl.lastIndexOf("/") + 1), "identityFrontFile", frontUrl, null));
            files.put("identityBackFile", new FormFile(backUrl.substring(backUrl.lastIndexOf("/") + 1), "identityBackFile", backUrl, null));
            Logger.i(TAG, "frontUrl:" + frontUrl);
            Logger.i(TAG, "backUrl:" + backUrl);
            Map<String, String> params = new HashMap<>();
            params.put("realName", name);
            params.put("identity", number);
            getPresenter().commitIdentity(params, files);
        }

    }

    /**
     * Validates the number with spaces removed; an empty field just hides the tip instead of
     * showing an error.
     */
    private void checkIdNumber() {
        String id = mEtNumber.getText().toString().trim().replaceAll(" ", "");
        if (!StringUtils.isEmpty(id)) {
            boolean IDCardValid = UserUtils.isIdCardValid(id);
            if (IDCardValid) {
                showIdNumberTip(false, "");
            } else {
                showIdNumberTip(true, "请输入18位正确的身份证号");
            }
        } else {
            showIdNumberTip(false, "");
        }
    }

    /**
     * Index 1 selects the front, any other value the back, each with its own output file from
     * FileUtil.getSaveFile. startActivity is used without a request code, so nothing comes back
     * through onActivityResult here.
     */
    public void invokeScan(int index) {
        Intent intent = new Intent(this, CameraActivity.class);
        if (index == 1) {
            intent.putExtra("contentType", "IDCardFront");
            File picForntFile = FileUtil.getSaveFile(this, 1);
            intent.putExtra("outputFilePath", picForntFile.getAbsolutePath());
        } else {
            intent.putExtra("contentType", "IDCardBack");
            File picBackFile = FileUtil.getSaveFile(this, 2);
            intent.putExtra("outputFilePath", picBackFile.getAbsolutePath());
        }
        startActivity(intent);
    }


    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            case R.id.iv_front:
                showType = 1;
                invokeScan(1);
                break;
            case R.id.iv_back:
                showType = 2;
                invokeScan(2);
                break;
            case R.id.tv_submit:
                // On a first submission the user must confirm in a dialog, which warns that name
                // and number cannot be changed after success; otherwise the form is sent at once.
                if (isFirstCommit) {
                    DialogUtils.showConfirmDialog(this, "姓名和身份证号提交成功后，不可修改，请确认身份信息无误", "取消", null, "确定", new DialogInterface.OnClickListener() {
                        @Override
                        @Instrumented
                        public void onClick(DialogInterface dialog, int which) {
                            VdsAgent.onClick(this, dialog, which);
                            checkNumandName();
                        }
                    }, true);

                } else {
                    checkNumandName();
                }
                break;
            case R.id.iv_return:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        // Unsubscribing before the base teardown stops event 20030 from reaching a destroyed
        // screen.
        EventNotifier.getInstance().removeSubscriber(this);
        super.onDestroy();
    }

    @Override
    public void onEvent(int eventId, Object data) {
        super.onEvent(eventId, data);
        // The data object is cast without a check, so event 20030 must carry a CardEntity.
        // showType 1 fills name, number and the front image; any other value updates only the back
        // image.
        if (eventId == EventType.Scene_scan_identity) {
            CardEntity cardEntity = (CardEntity) data;
            if (cardEntity.getShowType() == 1) {
                showNameAndNum(cardEntity.getName(), cardEntity.getIdNum());
                showForntImg(cardEntity.getUrl());
            } else {
                showBackImg(cardEntity.getUrl());
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        EventNotifier.getInstance().refreshSubscribers(this);

    }


    @Override
    public IdentityPresenter createPresenter() {
        return new IdentityPresenter();
    }

    @Override
    public void showFetchResult(ReqUserIdentity reqUserIdentity) {
        if (reqUserIdentity != null) {
            isFirstCommit = false;
            if (reqUserIdentity.getRealName()!= null && reqUserIdentity.getIdentity() != null) {
                showNameAndNum(reqUserIdentity.getRealName(), reqUserIdentity.getIdentity());
            }
            showForntImg(reqUserIdentity.getIdentityFrontUrl());
            showBackImg(reqUserIdentity.getIdentityBackUrl());
        } else {
            isFirstCommit = true;
        }
    }


    @Override
    public void showCommitResult(ReqSaveIdentity identity) {
        dismissActionLoading();
        if (identity != null) {
            EventNotifier.getInstance().enqueue(EventType.EventType_Order_Update_IDENTITY);
            finish();
        } else {
            ToastUtils.showShortToast(this, "上传的身份证图片不合格，请重新上传");
        }

    }

    /**
     * Fills the fields only while the name field is empty, so text the user already has is not
     * overwritten, and reveals the ll_name row. Setting the number runs the text watcher, which
     * formats it and may validate it.
     */
    private void showNameAndNum(String name, String num) {
        if (!StringUtils.isEmpty(name) && !StringUtils.isEmpty(num)) {
            if (StringUtils.isEmpty(mEtName.getText().toString())) {
                View llName = findViewById(R.id.ll_name);
                llName.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(llName, View.VISIBLE);
                mEtName.setText(name);
                mEtNumber.setText(num);
            }
        }
    }

    /**
     * URLs starting with "http" load through the image loader. On success the bitmap is saved to a
     * local file, whose path becomes frontUrl so an existing image can be uploaded again. On
     * failure or a null bitmap only the placeholder is shown and frontUrl is left unchanged. Any
     * other value is treated as a local path: it is decoded for display and used directly.
     */
    private void showForntImg(String url) {
        if (StringUtils.isEmpty(url)) {
            mIvFront.setImageResource(R.drawable.icon_add_front);
        } else {
            if (url.startsWith("http")) {
                ImageHelper.getImageLoader().displayImage(mIvFront, url, new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {

                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, Exception failCause) {
                        mIvFront.setImageResource(R.drawable.icon_add_front);
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        if (loadedImage != null) {
                            mFrontFile = BitmapUtils.saveBitmapToFile(loadedImage, 1, context);
                            frontUrl = mFrontFile.getAbsolutePath();
                        } else {
                            mIvFront.setImageResource(R.drawable.icon_add_front);
                        }
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {

                    }
                });
            } else {
                mIvFront.setImageBitmap(ImageUtils.decodeScaledBitmap(url, 2.1311E09F, 2.1310999E09F));
                frontUrl = url;
            }
        }

    }

    /**
     * Mirrors showForntImg for the back side, saving with index 2 and writing backUrl instead.
     */
    private void showBackImg(String path) {

        if (StringUtils.isEmpty(path)) {
            mIvBack.setImageResource(R.drawable.icon_add_back);
        } else {
            if (path.startsWith("http")) {
                ImageHelper.getImageLoader().displayImage(mIvBack, path, new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {

                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, Exception failCause) {
                        mIvBack.setImageResource(R.drawable.icon_add_back);
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        if (loadedImage != null) {
                            mBackFile = BitmapUtils.saveBitmapToFile(loadedImage, 2, context);
                            backUrl = mBackFile.getAbsolutePath();
                        } else {
                            mIvBack.setImageResource(R.drawable.icon_add_back);
                        }
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {

                    }
                });
            } else {
                mIvBack.setImageBitmap(ImageUtils.decodeScaledBitmap(path, 2.1311E09F, 2.1310999E09F));
                backUrl = path;
            }
        }
    }


    /**
     * Hiding also clears the text, so a stale message never reappears. Each visibility change is
     * reported to VdsAgent alongside the view update.
     */
    public void showIdNumberTip(boolean visibility, String str) {
        if (visibility) {
            tvIdNumberTip.setText(str);
            tvIdNumberTip.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(tvIdNumberTip, View.VISIBLE);
        } else {
            tvIdNumberTip.setText("");
            tvIdNumberTip.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(tvIdNumberTip, View.GONE);
        }
    }
}
