/*
 * Lets a signed-in user change their nickname and avatar. On start it fills the name field and the
 * image from UserManager unless the launching intent flags them otherwise, and it caps the
 * nickname length. A new avatar goes through three steps: the picker popup, cropping in
 * ClipImgActivity, then an upload through the presenter. The URL the upload returns is kept in
 * imgUrl and shown in the avatar view. Save builds one request from imgUrl or the stored avatar,
 * the edited or stored nickname, and the stored gender and birthday. On success it writes the new
 * values back to UserManager, posts an event and closes the screen.
 */
package com.sollario.mall.user.activity;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.rensarix.baselibrary.Logger;
import com.rensarix.baselibrary.http.okHttp.FormFile;
import com.sollario.mall.R;
import com.sollario.mall.base.mvp.MvpMallBaseActivity;
import com.sollario.mall.base.utils.EventType;
import com.sollario.mall.base.utils.FileUtil;
import com.sollario.mall.base.utils.ToastUtils;
import com.sollario.mall.base.widget.CircleImageView;
import com.sollario.mall.user.model.entity.request.ReqSaveDetail;
import com.sollario.mall.user.model.entity.response.RespUserPicPath;

import app.event.EventNotifier;
import app.image.ImageHelper;
import app.image.ImageLoadOptions;
import app.location.service.UserManager;
import app.photopicker.ImagePickerPopup;
import app.user.presenter.UserInfoPresenter;
import app.util.StringUtils;

import app.user.view.UserInfoView;

import java.io.File;

/**
 * 修改信息页面-头像及昵称
 */
public class ModifyInfoHeadActivity extends MvpMallBaseActivity<UserInfoView, UserInfoPresenter> implements UserInfoView, View.OnClickListener {
    private static final String TAG = "ModifyInfoHeadActivity";

    /**
     * Intent extra keys read in initView. A value of 0, which is also the default when the extra
     * is absent, means the stored nickname or avatar is shown; any other value leaves that field
     * or image unfilled.
     */
    public static final String PARAMS_ISNICK = "isnick";
    public static final String PARAMS_ISHEAD = "ishead";

    /**
     * Request code for ClipImgActivity. Its result carries the cropped image path that is then
     * uploaded.
     */
    private static final int FLAG_MODIFY_FINISH = 7; // 返回修改

    private TextView mRightText;
    private EditText mEtName;//昵称
    private TextView mBtnUpload;//上传
    private TextView mTvName;//问候语
    private CircleImageView mCiHeadimg;//头像
    /**
     * File name the picker popup reports when request code 258 returns. It is resolved under the
     * temporary image directory.
     */
    private String localTempImageFileName;
    /**
     * Kept as a field because onActivityResult asks it for the captured file name after the popup
     * has been shown.
     */
    private ImagePickerPopup chooseMidiaPopupWindow;
    /**
     * Path of the image last chosen before cropping. It is only logged and passed on to
     * ClipImgActivity.
     */
    private String path;
    private int isDefaultNick = 0;//是否使用默认昵称
    private int isDefaultHead = 0;//是否使用默认头像
    /**
     * URL of the uploaded avatar, set in showPicPath. While it is empty, save() falls back to the
     * avatar stored in UserManager.
     */
    private String imgUrl;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_headimg);
        initView();
        initData();
    }


    @Override
    public void initView() {
        super.initView();
        setBaseInfo("资料修改邀请");
        View backView = findViewById(R.id.base_iv_back);
        backView.setVisibility(View.VISIBLE);
        VdsAgent.onSetViewVisibility(backView, View.VISIBLE);
        mRightText = (TextView) findViewById(R.id.base_tv_right);
        mRightText.setVisibility(View.VISIBLE);
        VdsAgent.onSetViewVisibility(mRightText, View.VISIBLE);
        mRightText.setText("保存");
        mRightText.setOnClickListener(this);
        findViewById(R.id.base_iv_back).setOnClickListener(this);
        mTvName = (TextView) findViewById(R.id.tv_name);
        mEtName = (EditText) findViewById(R.id.et_name);
        mCiHeadimg = (CircleImageView) findViewById(R.id.ci_headimg);
        mBtnUpload = (TextView) findViewById(R.id.bt_updata);
        mBtnUpload.setOnClickListener(this);
        // The extras are read here because onCreate calls initView before initData, and initData
        // branches on these flags.
        isDefaultNick = getIntent().getIntExtra(PARAMS_ISNICK, 0);
        isDefaultHead = getIntent().getIntExtra(PARAMS_ISHEAD, 0);
        //限制输入框输入字符数
        setInputFilter(mEtName);
    }

    private void initData() {
        String nickName = UserManager.getInstance().getNickName(context);//昵称
        mTvName.setText(nickName + "您好,");
        // The nickname is filled in only when the flag is 0 and the stored name is non-empty.
        // Setting the selection to its length puts the cursor after the last character.
        if (isDefaultNick == 0) {
            if(!StringUtils.isEmpty(nickName)){
                mEtName.setText(nickName);
                mEtName.setSelection(mEtName.getText().length());
            }

        }

        if (isDefaultHead == 0) {
            String headimg = UserManager.getInstance().getAvatar(context);//头像
            ImageHelper.getImageLoader().displayImage(mCiHeadimg, headimg, new ImageLoadOptions());
        }

    }

    /**
     * Handles the save result. Status "0" is success; any other status shows the server message as
     * a toast. On success only the non-empty head icon and nickname from the sent request are
     * written locally, so the stored profile matches what was sent. The activity then finishes and
     * posts event 20034 with no data.
     */
    @Override
    public void showInfo(ReqSaveDetail reqSaveDetail, String statusCode, String message) {
        Logger.d(TAG, "showInfo");
        dismissActionLoading();
        if ("0".equals(statusCode)) {
            ToastUtils.showLongToast(context, "修改成功");
            if (reqSaveDetail != null) {
                if (!StringUtils.isEmpty(reqSaveDetail.getHeadIcon())) {
                    UserManager.getInstance().saveAvatar(ModifyInfoHeadActivity.this, reqSaveDetail.getHeadIcon());
                }
                if (!StringUtils.isEmpty(reqSaveDetail.getNickName())) {
                    UserManager.getInstance().saveNickName(ModifyInfoHeadActivity.this, reqSaveDetail.getNickName());
                }
            }
            finish();
            EventNotifier.getInstance().enqueueWithData(EventType.EventType_User_Refrsh, null);
        } else {
            ToastUtils.showLongToast(context, message);
        }
    }

    /**
     * Handles the upload result. On "0" with a non-empty URL, the URL is kept for save() and
     * loaded into the avatar view. A "0" with no body or an empty URL, or any other status, shows
     * a toast and dismisses the loading indicator.
     */
    @Override
    public void showPicPath(String statusCode, RespUserPicPath respUserHeadIcon, String message) {
        if ("0".equals(statusCode)) {
            if (respUserHeadIcon != null) {
                if (!StringUtils.isEmpty(respUserHeadIcon.getImgUrl())) {
                    imgUrl = respUserHeadIcon.getImgUrl();
                    // The indicator stays up until one of the listener callbacks below reports
                    // that the image load completed, failed or was cancelled.
                    showActionLoading();
                    ImageHelper.getImageLoader().displayImage(mCiHeadimg, respUserHeadIcon.getImgUrl(), new ImageLoadOptions() {
                        @Override
                        public void onLoadingFailed(String imageUri, View view, Exception e) {
                            super.onLoadingFailed(imageUri, view, e);
                            dismissActionLoading();
                        }

                        @Override
                        public void onLoadingCancelled(String imageUri, View view) {
                            super.onLoadingCancelled(imageUri, view);
                            dismissActionLoading();
                        }

                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
                            super.onLoadingComplete(imageUri, view, bitmap);
                            dismissActionLoading();
                        }

                        // Only defers to super, because the indicator is already showing from the
                        // line above.
                        @Override
                        public void onLoadingStarted(String imageUri, View view) {
                            super.onLoadingStarted(imageUri, view);
                        }
                    });
                } else {
                    ToastUtils.showShortToast(ModifyInfoHeadActivity.this, "系统异常，请重试");
                    dismissActionLoading();
                }
            } else {
                ToastUtils.showShortToast(ModifyInfoHeadActivity.this, "系统异常，请重试");
                dismissActionLoading();
            }


        } else {

            if (StringUtils.isEmpty(message)) {
                ToastUtils.showShortToast(ModifyInfoHeadActivity.this, "系统异常，请重试");
            } else {
                ToastUtils.showShortToast(ModifyInfoHeadActivity.this, message);
            }
            dismissActionLoading();

        }
    }

    @Override
    public UserInfoPresenter createPresenter() {
        return new UserInfoPresenter();
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        // Routes clicks from the back, upload and save views, which are registered in initView.
        switch (v.getId()) {
            case R.id.base_iv_back://返回
                finish();
                break;
            case R.id.bt_updata://上传
                choosePicture();
                break;
            case R.id.base_tv_right://保存
                save();
                break;
            default:
                break;
        }
    }

    /**
     * 保存完善信息
     */
    private void save() {
        //上传服务器
        showActionLoading();
        // Gender and birthday can't be edited on this screen. They are read from the stored
        // profile so the request sends them back unchanged.
        int sex = UserManager.getInstance().getGender(context);
        String birthday = UserManager.getInstance().getBirthday(context);
        ReqSaveDetail reqSaveDetail = new ReqSaveDetail();
        // An uploaded avatar wins. Without one, the currently stored avatar is sent again.
        if (StringUtils.isEmpty(imgUrl)) {
            reqSaveDetail.setHeadIcon(UserManager.getInstance().getAvatar(context));
        } else {
            reqSaveDetail.setHeadIcon(imgUrl);
        }
        // Trimmed, so an all-space entry counts as empty and the stored nickname is sent instead.
        String nick = mEtName.getText().toString().trim();
        if (!StringUtils.isEmpty(nick)) {
            reqSaveDetail.setNickName(nick);
        } else {
            reqSaveDetail.setNickName(UserManager.getInstance().getNickName(context));
        }
        reqSaveDetail.setBirthday(birthday);
        reqSaveDetail.setGender(sex);
        // The loading indicator shown at the top of this method is dismissed in showInfo.
        UserInfoPresenter presenter = getPresenter();
        presenter.saveDetail(reqSaveDetail);
    }


    /**
     * 选择图片
     */
    private void choosePicture() {

        //获取照片
        chooseMidiaPopupWindow = new ImagePickerPopup(context, true, this, 1);
        chooseMidiaPopupWindow.setTitle("更换头像");
        chooseMidiaPopupWindow.configure();
        // The popup is anchored to the upload button and centred with no offset.
        View anchor = this.findViewById(R.id.bt_updata);
        chooseMidiaPopupWindow.showAtLocation(anchor,
                Gravity.CENTER, 0, 0);
        // Reports the same popup display to VdsAgent, as the onSetViewVisibility calls do for
        // visibility changes.
        VdsAgent.showAtLocation(chooseMidiaPopupWindow, anchor, Gravity.CENTER, 0, 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Three steps of the avatar flow share this method and are told apart by request code. Any
        // exception in them is caught and only logged, so a failed step leaves the screen as it
        // was.
        try {
            Logger.d(TAG, "requestCode:" + requestCode);
            Logger.d(TAG, "resultCode:" + resultCode);
            Logger.d(TAG, "data:" + data);
            // Request code 257 returns the picked image as a Uri in data.
            if (requestCode == FileUtil.FLAG_CHOOSE_IMG && resultCode == Activity.RESULT_OK) {
                if (data == null) {
                    return;
                }
                Uri fileUri = data.getData();
                // With an authority, the Uri is resolved through the content resolver's MediaStore
                // DATA column. Without one, its path part is used as the file path directly.
                if (!TextUtils.isEmpty(fileUri.getAuthority())) {
                    Cursor cursor = context.getContentResolver().query(fileUri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
                    if (cursor == null) {
                        ToastUtils.showShortToast(context, "未找到图片");
                        return;
                    }
                    String path;
                    try {
                        cursor.moveToFirst();
                        path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
                    } finally {
                        cursor.close();
                    }
                    this.path = path;
                    Logger.d(TAG, "path=" + this.path);
                    Intent intent = new Intent(context, ClipImgActivity.class);
                    intent.putExtra("path", this.path);
                    // Both branches hand the path to ClipImgActivity and wait for the cropped
                    // result under FLAG_MODIFY_FINISH.
                    startActivityForResult(intent, FLAG_MODIFY_FINISH);
                } else {
                    String path = fileUri.getPath();
                    this.path = path;
                    Logger.d(TAG, "path=" + this.path);
                    Intent intent = new Intent(context, ClipImgActivity.class);
                    intent.putExtra("path", this.path);
                    startActivityForResult(intent, FLAG_MODIFY_FINISH);
                }

            } else if (requestCode == FileUtil.FLAG_CHOOSE_CINEMA && resultCode == Activity.RESULT_OK) {
                // Request code 258 does not read data. The image is the file the popup named,
                // inside FileUtil's temporary image directory.
                File temHeadsmallFile = FileUtil.getImgTmpFilePath(this);
                localTempImageFileName = chooseMidiaPopupWindow.getImageFileName();
                File f = new File(temHeadsmallFile, localTempImageFileName);
                path = f.getAbsolutePath();

                    /*
                     * 跳转裁剪
                     */
                Intent intent = new Intent(ModifyInfoHeadActivity.this, ClipImgActivity.class);
                Logger.d(TAG, "f.getAbsolutePath()=" + f.getAbsolutePath());
                intent.putExtra("path", f.getAbsolutePath());
                startActivityForResult(intent, FLAG_MODIFY_FINISH);

            } else if (requestCode == FLAG_MODIFY_FINISH && resultCode == Activity.RESULT_OK) {
                if (data == null) {
                    return;
                }
                // Cropped path from ClipImgActivity. An empty result or a logged-out user stops
                // the upload.
                String mpath = data.getStringExtra("path");
                if (mpath == null || "".equals(mpath)) {
                    return;
                }
                if (!UserManager.getInstance().isLogin(ModifyInfoHeadActivity.this)) {
                    return;
                }
                Logger.d(TAG, "mpath=" + mpath);
                // The form part is named "file", and the upload name is the text after the last
                // slash: "/sdcard/tmp/head.jpg" gives "head.jpg".
                FormFile formFile = new FormFile(mpath.substring(mpath.lastIndexOf("/") + 1),
                        "file", mpath, null);
                UserInfoPresenter presenter = getPresenter();
                presenter.uploadPicture(formFile);
                // The indicator is dismissed in showPicPath once the upload answers.
                showActionLoading();
            }
        } catch (Exception e) {
            Logger.e(TAG, e.getMessage());
        }
    }

    /**
     * Caps the text at 20 units: a character below 128 counts as one and any other as two. So 20
     * ASCII letters or 10 Chinese characters fit.
     */
    public void setInputFilter(EditText et) {
        InputFilter[] inputFilters = new InputFilter[1];
        inputFilters[0] = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // First counts the existing text outside the replaced range, stopping as soon as
                // the count passes 20. If it already exceeds 20, nothing from the input is
                // accepted.
                int destCount = 0;
                int i = 0;
                for (; destCount <= 20 && i < dest.length(); i++) {
                    if (i >= dstart && i < dend) {
                        continue;
                    }
                    if (dest.charAt(i) < 128) {
                        destCount++;
                    } else {
                        destCount += 2;
                    }
                }
                if (destCount > 20) {
                    return "";
                }


                // Then counts the inserted text against the room left. Example: 19 existing units
                // and input "ab" count 1 then 2, ending with j = 2 and a total of 21.
                int sourceCount = 0;
                int j = 0;
                for (; sourceCount + destCount <= 20 && j < source.length(); j++) {
                    if (source.charAt(j) < 128) {
                        sourceCount++;
                    } else {
                        sourceCount += 2;
                    }
                }
                // When the total passes 20, j - 1 drops the last counted character, so the example
                // returns "a" and the text reaches exactly 20.
                return source.subSequence(0, (destCount + sourceCount) > 20 ? j - 1 : j);
            }
        };
        // setFilters replaces any filters already set on the view with this single one.
        et.setFilters(inputFilters);
    }
}
