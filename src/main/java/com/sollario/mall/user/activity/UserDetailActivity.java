/*
 * Shows the signed-in user's profile and lets the user edit the avatar, nickname, sex and
 * birthday. It also links to the login password, payment password, phone number, address and
 * WeChat binding screens. onCreate binds the views and asks the presenter for the profile, and the
 * presenter answers through showDetail, which caches the values in fields and fills the rows. Each
 * edit updates one cached field and calls saveDetail, which resends all four editable values.
 * saveSuccess then fetches the profile again so the screen matches the server. The avatar goes
 * through a chain of results: gallery or camera, then ClipImgActivity, then upload, then
 * showPicPath, then saveDetail.
 */
package com.sollario.mall.user.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.drawerlayout.widget.DrawerLayout;

import com.bytedance.sdk.openadsdk.R;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.rensarix.baselibrary.Logger;
import com.rensarix.baselibrary.http.okHttp.FormFile;
import com.sollario.mall.base.mvp.MvpMallBaseActivity;
import com.sollario.mall.base.utils.EventType;
import com.sollario.mall.base.utils.FileUtil;
import com.sollario.mall.base.utils.KeyboardUtils;
import com.sollario.mall.base.utils.MobileUtils;
import com.sollario.mall.base.utils.PermissionUtils;
import com.sollario.mall.base.utils.TimeManager;
import com.sollario.mall.base.utils.ToastUtils;
import com.sollario.mall.base.widget.CircleImageView;
import com.sollario.mall.user.model.entity.request.ReqSaveDetail;
import com.sollario.mall.user.model.entity.response.RespUserInfo;
import com.sollario.mall.user.model.entity.response.RespUserPicPath;
import com.sollario.mall.user.util.UserUtils;
import com.sollario.mall.user.view.picktimeview.TimePickerView;

import com.sollario.mall.webview.WebNavigator;

import app.user.view.UserDetailView;

import app.user.presenter.UserDetailPresenter;

import app.navigation.address.UserProvider;

import app.config.ConfigUtils;
import app.event.EventNotifier;
import app.image.ImageHelper;
import app.image.ImageLoadOptions;
import app.location.service.DensityUtils;
import app.location.service.UserManager;
import app.pay.WxUtils;
import app.photopicker.BottomPopupWindow;
import app.statusbar.StatusBarUtils;
import com.sollario.mall.base.utils.DateUtils;
import app.util.StringUtils;

import java.io.File;
import java.util.Calendar;
import java.util.Date;
import java.util.regex.Pattern;

import app.colleague.share.DialogUtils;
import app.colleague.share.ImageDialog;

/**
 * Serves as the presenter's view, receiving results in showDetail, saveSuccess, saveFail,
 * showPicPath, bindWXResult and unbindWXResult. It is also the click listener shared by every row
 * registered in initView.
 */
public class UserDetailActivity extends MvpMallBaseActivity<UserDetailView, UserDetailPresenter> implements UserDetailView, OnClickListener {
    /**
     * Used as the log tag, as subTAG in onCreate, and as the source tag passed to WebNavigator
     * when opening the password and phone pages.
     */
    public static final String TAG = "UserDetailActivity";

    /**
     * 打开图库的状态码
     */
    private static final int FLAG_CHOOSE_IMG = 5;
    /**
     * 打开相机的状态码
     */
    private static final int FLAG_CHOOSE_CINEMA = 6;
    /**
     * 裁剪完毕的状态码
     */
    private static final int FLAG_MODIFY_FINISH = 7;

    private ImageView ivDetailBack;

    /**
     * 性别 1:男;2:女
     */
    private int sexNum;
    /**
     * 从相册中选择/照片地址
     */
    private String path;
    /**
     * 拍照后的照片临时文件
     */
    private String localTempImageFileName;
    /**
     * The right-hand drawer holds the nickname editor. It is locked closed in initView, so only
     * the nickname row opens it and only code closes it.
     */
    public DrawerLayout drawerLayout;
    private CircleImageView civUserPic;
    private TextView tvNickName;
    private TextView tvBirth;
    private TextView tvSex;
    private TextView tvSave, tvSaveNickName;
    private TextView tvLoginPwd;
    private TextView tvSecurityPwd;
    private TextView tvAddress;
    private int userId;
    private String nickName;
    private String sex;
    private String birthday;
    private int hasPayPwd;
    private int hasLoginPwd;
    private int hasDefaultAddr;
    private EditText etInputNickName;
    /**
     * Remote avatar URL that is sent with every save. It comes from showDetail and is replaced by
     * the URL returned from an upload in showPicPath.
     */
    private String userIconUrl;
    /**
     * Holds the dialog returned by the most recent PermissionUtils.requestPermission call, and
     * stays null until the first request. The permission callbacks dismiss it through this field.
     */
    private ImageDialog mPermissionDialog;

    private TimePickerView pvTime;

    /**
     * One-shot refresh marker. onClick clears it on every tap, and only the two password rows set
     * it again. onResume then refetches the profile once and clears it.
     */
    private boolean willRefereshFlag;

    /**
     * Builds a two-row bottom popup: index 0 opens the gallery and index 1 opens the camera. On
     * Android M and later, every permission a row needs is checked first. If one is missing, only
     * the first missing permission is requested, in the order camera, read storage, write storage,
     * so the user may need several taps before the action starts. Below M there are no runtime
     * permissions, so the camera row probes the hardware with isCameraUseable instead.
     */
    private void choosePicture() {
        final BottomPopupWindow popup = new BottomPopupWindow(this);
        popup.setBackgroundDrawable(new BitmapDrawable());
        popup.setTitleText("更换头像");
        popup.dimBackground(this, 0.7f, 1.0f);
        LinearLayout layout = popup.getContentLayout();

        String[] itemText = {"从相册中选取", "拍照"};
        // Must equal the length of itemText; adding a row means changing both.
        final int count = 2;

        for (int i = 0; i < count; ++i) {
            View itemView = LayoutInflater.from(context).inflate(R.layout.layout_share_item, null);
            TextView shareTv = (TextView) itemView.findViewById(R.id.share_item_channel);
            shareTv.setText(itemText[i]);

            if (i == 0) { // 从相册中选取
                View clickView = itemView.findViewById(R.id.clickView);
                clickView.setOnClickListener(new OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        popup.dismiss();
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            // The gallery row needs both storage permissions; missing read access
                            // is asked for before missing write access.
                            if (PermissionUtils.hasPermission("android.permission.READ_EXTERNAL_STORAGE", UserDetailActivity.this) && PermissionUtils.hasPermission("android.permission.WRITE_EXTERNAL_STORAGE", UserDetailActivity.this)) {
                                goToNativePic();
                            } else {
                                if (!PermissionUtils.hasPermission("android.permission.READ_EXTERNAL_STORAGE", UserDetailActivity.this)) {
                                    showPermissionDialog("相册", getString(R.string.str_permission_users_album), "android.permission.READ_EXTERNAL_STORAGE");
                                } else if (!PermissionUtils.hasPermission("android.permission.WRITE_EXTERNAL_STORAGE", UserDetailActivity.this)) {
                                    showPermissionDialog("相册", getString(R.string.str_permission_users_album), "android.permission.WRITE_EXTERNAL_STORAGE");
                                }
                            }
                        } else {
                            goToNativePic();
                        }
                    }
                });
                shareTv.setTextColor(context.getResources().getColorStateList(R.color.black));
            } else if (i == 1) {
                View clickView = itemView.findViewById(R.id.clickView);
                clickView.setOnClickListener(new OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        popup.dismiss();
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            if (PermissionUtils.hasPermission("android.permission.CAMERA", UserDetailActivity.this) &&
                                    PermissionUtils.hasPermission("android.permission.READ_EXTERNAL_STORAGE", UserDetailActivity.this) &&
                                    PermissionUtils.hasPermission("android.permission.WRITE_EXTERNAL_STORAGE", UserDetailActivity.this)) {
                                goToCamera();
                            } else {
                                if (!PermissionUtils.hasPermission("android.permission.CAMERA", UserDetailActivity.this)) {
                                    showPermissionDialog("照相机", getString(R.string.str_permission_users_camera), "android.permission.CAMERA");
                                } else if (!PermissionUtils.hasPermission("android.permission.READ_EXTERNAL_STORAGE", UserDetailActivity.this)) {
                                    showPermissionDialog("相册", getString(R.string.str_permission_users_album), "android.permission.READ_EXTERNAL_STORAGE");
                                } else if (!PermissionUtils.hasPermission("android.permission.WRITE_EXTERNAL_STORAGE", UserDetailActivity.this)) {
                                    showPermissionDialog("相册", getString(R.string.str_permission_users_album), "android.permission.WRITE_EXTERNAL_STORAGE");
                                }
                            }
                        } else {
                            // Before M the camera cannot be checked through runtime permissions,
                            // so it is opened briefly to see whether it can be used.
                            if (isCameraUseable()) {
                                goToCamera();
                            } else {
                                showPermissionDialog("照相机", getString(R.string.str_permission_users_camera), "android.permission.CAMERA");
                            }
                        }

                    }
                });
                shareTv.setTextColor(context.getResources().getColor(R.color.color_b3b3b5));
            }

            layout.addView(itemView);
        }
        // The popup is centered over the drawerLayout root view, which covers the whole screen.
        View parentView = findViewById(R.id.drawerLayout);
        popup.showAtLocation(parentView, Gravity.CENTER, 0, 0);
        VdsAgent.showAtLocation(popup, parentView, Gravity.CENTER, 0, 0);
    }

    /**
     * Builds a two-row popup for male (1) and female (2). Picking a row updates the cached sex
     * fields and the label, then saves at once with the current birthday, avatar URL and nickname.
     */
    private void chooseSex() {
        final BottomPopupWindow popup = new BottomPopupWindow(this);
        popup.setBackgroundDrawable(new BitmapDrawable());
        popup.setTitleText("更改性别");
        popup.dimBackground(this, 0.7f, 1.0f);
        LinearLayout layout = popup.getContentLayout();
        String[] itemText = {"男", "女"};
        final int count = 2;
        for (int i = 0; i < count; ++i) {
            View itemView = LayoutInflater.from(context).inflate(R.layout.layout_share_item, null);
            TextView shareTv = (TextView) itemView.findViewById(R.id.share_item_channel);
            shareTv.setText(itemText[i]);
            shareTv.setTextColor(context.getResources().getColor(R.color.color_b3b3b5));

            if (i == 0) {
                View clickView = itemView.findViewById(R.id.clickView);
                clickView.setOnClickListener(new OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        popup.dismiss();
                        sex = "男";
                        sexNum = 1;
                        // The label is compared before it is overwritten, so the save button is
                        // enabled only on a real change. For example, if the label already shows 男
                        // and 男 is tapped, nothing is enabled, but saveDetail still sends the
                        // request.
                        if (!tvSex.getText().equals(sex)) {
                            setCanSave(true);
                        }
                        tvSex.setText(sex);
                        saveDetail(birthday, sexNum, userIconUrl, nickName);
                    }
                });
            } else if (i == 1) {
                View clickView = itemView.findViewById(R.id.clickView);
                clickView.setOnClickListener(new OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        popup.dismiss();
                        sex = "女";
                        sexNum = 2;
                        if (!tvSex.getText().equals(sex)) {
                            setCanSave(true);
                        }
                        tvSex.setText(sex);
                        saveDetail(birthday, sexNum, userIconUrl, nickName);
                    }
                });
            }
            layout.addView(itemView);
        }
        View parentView = findViewById(R.id.drawerLayout);
        popup.showAtLocation(parentView, Gravity.CENTER, 0, 0);
        VdsAgent.showAtLocation(popup, parentView, Gravity.CENTER, 0, 0);
    }

    /**
     * Does nothing when no permission dialog has been shown yet.
     */
    private void dismissPermissionDialog() {
        if (mPermissionDialog != null) {
            mPermissionDialog.cancel();
        }
    }

    /**
     * 微信绑定
     */
    private void doWXBind(boolean hasBind) {
        if (hasBind) {
            WxUtils.bindWeChat(UserDetailActivity.this, mHandler, 2);
        } else {
            DialogUtils.showConfirmDialog(this, "", "确认要解除与微信账号的绑定吗?", "取消", null, "解除绑定", new DialogInterface.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(DialogInterface dialog, int which) {
                    VdsAgent.onClick(this, dialog, which);
                    showActionLoading();
                    // Uses the same account-type key as bindThirdAccount in mHandler, so binding
                    // and unbinding refer to the same account.
                    getPresenter().unbindThirdAccount("wechat_sdyx_app");
                }
            }, true);
        }
    }

    /**
     * Parses a yyyy-MM-dd string, for example "2001-02-03", into a Date. On any parse error it
     * prints the stack trace and returns null.
     */
    private Date getDate(String value) {
        try {
            return DateUtils.parseDate(value, "yyyy-MM-dd");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Formats a Date back into yyyy-MM-dd, the form the server and reformatDate expect. date must
     * not be null.
     */
    private String getTime(Date date) {//可根据需要自行截取数据显示
        return DateUtils.formatDate(date.getTime(), "yyyy-MM-dd");
    }

    /**
     * Created when the activity is constructed, so it runs on the main thread's looper. Only
     * message 12 is handled, and its obj is the WeChat authorization code that starts the bind
     * request.
     */
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // 12: 微信授权结果
            if (msg.what == 12) {
                String code = (String) msg.obj;
                showActionLoading();
                getPresenter().bindThirdAccount("wechat_sdyx_app", code);
            }
        }
    };

    /**
     * 去照相
     * 调用照相机，Intent传入拍照的类型,输出文件等
     */
    private void goToCamera() {
        // Runs only when external storage is mounted; otherwise a toast asks for an SD card. The
        // capture always uses the same file name, so each new photo overwrites the last one. The
        // name is kept in a field so onActivityResult can rebuild the same path.
        String status = Environment.getExternalStorageState();
        if (status.equals(Environment.MEDIA_MOUNTED)) {
            try {
                localTempImageFileName = "";
                localTempImageFileName = "mall_headchange.png";
                File filePath = FileUtil.getImgTmpFilePath(this);
                File f = new File(filePath, localTempImageFileName);
                Uri u;
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // On M and later a content URI from FileProvider is passed, and read/write
                    // grants let the camera app write into it. The authority must match a
                    // FileProvider declared under that name.
                    u = FileProvider.getUriForFile(getApplicationContext(), "com.sollario.mall.fileProvider", f);
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, u);
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                } else {
                    u = Uri.fromFile(f);
                    intent.putExtra(MediaStore.Images.Media.ORIENTATION, 0);
                    // "output" is the key value of MediaStore.EXTRA_OUTPUT, so older devices get
                    // the same target as a plain file URI.
                    intent.putExtra("output", u);
                }
                intent.putExtra(MediaStore.Images.Media.ORIENTATION, 0);
                // If no camera app can handle the intent, the ActivityNotFoundException is caught
                // and nothing happens.
                startActivityForResult(intent, FLAG_CHOOSE_CINEMA);
            } catch (ActivityNotFoundException e) {
            }
        } else {
            ToastUtils.showShortToast(context, "无可用SD卡,请插入或链接SD卡");
        }
    }

    /**
     * 跳转本地相册
     */
    private void goToNativePic() {
        // 跳转到系统照片
        Intent intent = new Intent();
		/* 开启Pictures画面Type设定为image */
        intent.setAction(Intent.ACTION_PICK);
        // Any image MIME type may be picked; the chosen URI comes back under FLAG_CHOOSE_IMG.
        intent.setType("image/*");
        // 取得相片后返回本画面
        startActivityForResult(intent, FLAG_CHOOSE_IMG);
    }

    /**
     * Shows the full-screen loader; showDetail dismisses it when the presenter answers.
     */
    private void initData() {
        willRefereshFlag = false;
        showLoading();
        getPresenter().fetchUserDetail();
    }

    /**
     * Rebuilt on every birthday tap so the wheel starts at the current birthday. With no birthday
     * set, it starts at the server time, converted from seconds to milliseconds by multiplying by
     * 1000. The selectable range runs from the first day of 1900 to the last day of 2100; Calendar
     * months are zero-based, so 0 is January and 11 is December.
     */
    private void initTimePicker() {
        Calendar selectedDate = DateUtils.getCalendar();
        Calendar startDate = DateUtils.getCalendar();
        selectedDate.setTimeInMillis(TimeManager.getInstance().getServerTimeSeconds() * 1000L);
        // "0000-00-00" is treated as "no birthday" here and in showDetail, so the picker falls
        // back to the server time.
        if (!StringUtils.isEmpty(birthday) && !"0000-00-00".equals(birthday)) {
            selectedDate.setTime(getDate(birthday));
        }
        startDate.set(1900, 0, 1);
        Calendar endDate = DateUtils.getCalendar();
        endDate.set(2100, 11, 31);
        //时间选择器
        pvTime = new TimePickerView.TimePickerBuilder(this, new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                // The formatted date is compared against birthday, so a birthday that is not
                // loaded yet counts as a change.
                if (!getTime(date).equals(birthday)) {
                    setCanSave(true);
                }
                // The birthday is stored as yyyy-MM-dd and shown in the long form, for example
                // "2001-02-03" becomes 2001年02月03日. The save request is sent immediately.
                birthday = getTime(date);
                tvBirth.setText(reformatDate(birthday));
                saveDetail(birthday, sexNum, userIconUrl, nickName);
            }
        }).setCancelable(true).setType(TimePickerView.Type.YEAR_MONTH_DAY).setLabel("年", "月", "日", "", "", "").setCyclic(false)//设置循环滑动
                .setSubmitColor(getResources().getColor(R.color.white)).setCancelColor(getResources().getColor(R.color.color_b3b3b5)).setTitleColor(getResources().getColor(R.color.color_b3b3b5)).setBgColor(getResources().getColor(R.color.color_b3b3b5)).setDate(selectedDate).setRangeDate(startDate, endDate).setOutSideCancelable(true).build();
    }

    /**
     * Opens the default camera and writes its own parameters back to it. Any exception, such as
     * the camera being busy or blocked, makes the result false. The camera is released whenever it
     * was opened, whatever the outcome.
     */
    public static boolean isCameraUseable() {
        boolean canUse = true;
        Camera mCamera = null;
        try {
            mCamera = Camera.open();
            Camera.Parameters mParameters = mCamera.getParameters();
            mCamera.setParameters(mParameters);
        } catch (Exception e) {
            canUse = false;
        }
        if (mCamera != null) {
            mCamera.release();
        }
        return canUse;
    }

    /**
     * First shows the permissionRoot overlay, then requests one permission. If camera or
     * read-storage access is denied, a tip is shown. Any other denied permission closes the dialog
     * instead. The overlay is hidden again only in onRequestPermissionsResult, for request code
     * 100 with a granted first result.
     */
    private void showPermissionDialog(String title, String message, final String permission) {
        View permissionRoot = findViewById(R.id.permissionRoot);
        permissionRoot.setVisibility(View.VISIBLE);
        VdsAgent.onSetViewVisibility(permissionRoot, View.VISIBLE);
        mPermissionDialog = PermissionUtils.requestPermission(UserDetailActivity.this, title, message, new String[]{permission}, new PermissionUtils.PermissionCallback() {
            @Override
            public void onResult(boolean allGranted) {
                if (!allGranted) {
                    if (permission.equals("android.permission.CAMERA")) {
                        showPermissionTips("未能获取相机权限，请前往设置授权");
                    } else if (permission.equals("android.permission.READ_EXTERNAL_STORAGE")) {
                        showPermissionTips("未能获取相册权限，请前往设置授权");
                    } else {
                        mPermissionDialog.dismiss();
                    }
                }
            }

            @Override
            public void onDenied() {
                if (permission.equals("android.permission.CAMERA")) {
                    showPermissionTips("未能获取相机权限，请前往设置授权");
                } else if (permission.equals("android.permission.READ_EXTERNAL_STORAGE")) {
                    showPermissionTips("未能获取相册权限，请前往设置授权");
                } else {
                    mPermissionDialog.dismiss();
                }
            }
        });
    }

    /**
     * Shows the tip twice: as a short toast and as text inside the permission overlay, where it
     * stays.
     */
    private void showPermissionTips(String permissionTips) {
        ToastUtils.showShortToast(context, permissionTips);
        TextView mTips = (TextView) findViewById(R.id.showPermissionTips);
        mTips.setText(permissionTips);
    }

    /**
     * Result "0" means success. It flips the cached binding state and sets RESULT_OK so the caller
     * knows the profile changed. Otherwise the server message is shown, or a generic failure text
     * when the message is empty.
     */
    @Override
    public void bindWXResult(String result, String message) {
        dismissActionLoading();
        if ("0".equals(result)) {
            setResult(Activity.RESULT_OK);
            changeWxBindStatus(!isHasbindWx);
            ToastUtils.showShortToast(this, "绑定成功");
        } else {
            ToastUtils.showShortToast(this, StringUtils.isEmpty(message)?"绑定失败":message);
        }
    }

    /**
     * Changed only through changeWxBindStatus. It drives the label and the direction doWXBind
     * takes on the next tap.
     */
    private boolean isHasbindWx;

    private void changeWxBindStatus(boolean hasbind) {
        if (hasbind) {
            ((TextView)findViewById(R.id.tv_status)).setText("已绑定");
            isHasbindWx = true;
        } else {
            ((TextView)findViewById(R.id.tv_status)).setText("未绑定");
            isHasbindWx = false;
        }
    }

    /**
     * Called from onCreate after setContentView, because every findViewById here needs the
     * inflated layout. The main save button starts disabled and hidden. The nickname save button
     * is visible but disabled until the text watcher sees a real change.
     */
    @Override
    public void initView() {
        StatusBarUtils.setLightStatusBar(this, true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Pushes the content below the status bar, since the activity draws under it from
            // KitKat on.
            findViewById(R.id.userDetail_RootLayout).setPadding(0, StatusBarUtils.getStatusBarHeight(this), 0, 0);
        }
        TextView tvTitle = (TextView) findViewById(R.id.tvTitle);
        tvTitle.setText("我的资料");
        // Paired with the showLoading in initData; showDetail dismisses both.
        showActionLoading();
        /**用来检测自定义栏的关闭和打开**/
        drawerLayout = (DrawerLayout) findViewById(R.id.drawerLayout);
        // Locking the drawer closed stops swipe gestures. openDrawer in onClick still works.
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, Gravity.RIGHT);
        ivDetailBack = (ImageView) findViewById(R.id.ivDetailBack);
        civUserPic = (CircleImageView) findViewById(R.id.civUserPic);
        tvNickName = (TextView) findViewById(R.id.tvNickName);
        tvBirth = (TextView) findViewById(R.id.tv_birth);
        tvSex = (TextView) findViewById(R.id.tv_sex);
        tvSave = (TextView) findViewById(R.id.save);
        tvLoginPwd = (TextView) findViewById(R.id.DetailSecurity_tv_loginPwd);
        tvSecurityPwd = (TextView) findViewById(R.id.DetailSecurity_tv_securityPwd);
        etInputNickName = (EditText) findViewById(R.id.etInputNickName);
        tvAddress = (TextView) findViewById(R.id.tv_address);
        tvAddress.setText("未设置");
        tvSave.setText("保存");
        tvSave.setEnabled(false);
        tvSave.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(tvSave, View.GONE);
        tvSave.setTextColor(getResources().getColorStateList(R.color.gray_9b9b9b));
        /**自定义标题栏**/
        findViewById(R.id.userEditNickName_RootLayout).setPadding(0, DensityUtils.getStatusBarHeight(this), 0, 0);
        tvSaveNickName = (TextView) findViewById(R.id.saveNickName);
        tvSaveNickName.setText("保存");
        tvSaveNickName.setEnabled(false);
        tvSaveNickName.setVisibility(View.VISIBLE);
        VdsAgent.onSetViewVisibility(tvSaveNickName, View.VISIBLE);
        tvSaveNickName.setTextColor(getResources().getColorStateList(R.color.gray_9b9b9b));

        ivDetailBack.setOnClickListener(this);
        findViewById(R.id.user_pic).setOnClickListener(this);
        findViewById(R.id.nick_name).setOnClickListener(this);
        findViewById(R.id.detail_address).setOnClickListener(this);
        findViewById(R.id.birth).setOnClickListener(this);
        findViewById(R.id.detail_sex).setOnClickListener(this);
        tvSave.setOnClickListener(this);
        findViewById(R.id.DetailSecurity_loginPwd).setOnClickListener(this);
        findViewById(R.id.DetailSecurity_phoneNumber).setOnClickListener(this);
        findViewById(R.id.detail_wxBind).setOnClickListener(this);
        findViewById(R.id.DetailSecurity_securityPwd).setOnClickListener(this);
        findViewById(R.id.ivTrash).setOnClickListener(this);
        findViewById(R.id.userLeftBack).setOnClickListener(this);
        tvSaveNickName.setOnClickListener(this);
        // The error view's retry button runs the same full-screen fetch as initData.
        setOnErrorClickListener(new OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                showLoading();
                getPresenter().fetchUserDetail();
            }
        });
        UserUtils.setByteLengthFilter(etInputNickName);
        etInputNickName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The clear icon is visible only while the field has text.
                if (s.length() == 0) {
                    View trash = findViewById(R.id.ivTrash);
                    trash.setVisibility(View.GONE);
                    VdsAgent.onSetViewVisibility(trash, View.GONE);
                } else {
                    View trash = findViewById(R.id.ivTrash);
                    trash.setVisibility(View.VISIBLE);
                    VdsAgent.onSetViewVisibility(trash, View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Enables save only when the trimmed text is non-empty and differs from the cached
                // nickName. For example, with nickName "Tom", typing " Tom " trims to "Tom" and
                // keeps the button disabled.
                String newNickName = etInputNickName.getText().toString().trim();
                if (StringUtils.isEmpty(newNickName) || newNickName.equals(nickName)) {
                    tvSaveNickName.setEnabled(false);
                } else {
                    tvSaveNickName.setEnabled(true);
                }
            }
        });
    }

    public boolean isNickName(String name) {
        return Pattern.compile("^[a-zA-Z0-9_\u4e00-\u9fa5]+$").matcher(name).matches();
    }

    /**
     * Handles three chained request codes, and any result other than RESULT_OK is ignored. Gallery
     * and camera results both start ClipImgActivity with a file path. The crop result is then
     * uploaded. Any exception in the chain is only logged, so a failed step ends the flow without
     * feedback.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            if (requestCode == FLAG_CHOOSE_IMG && resultCode == Activity.RESULT_OK) { // 从相册中选择
                if (data == null) {
                    return;
                }
                Uri uri = data.getData();
                // A URI with an authority is a content URI, so its file path is looked up in the
                // DATA column. A URI without one is treated as a file URI and its path is used
                // directly.
                if (!TextUtils.isEmpty(uri.getAuthority())) {
                    //查询选择图片
                    Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
                    //返回 没找到选择图片
                    if (null == cursor) {
                        ToastUtils.showShortToast(context, "未找到图片");
                        return;
                    }
                    //光标移动至开头 获取图片路径
                    try {
                        cursor.moveToFirst();
                        path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
                    } finally {
                        // Closing in finally releases the cursor even if reading the column
                        // throws.
                        cursor.close();
                    }
                    Logger.i(TAG, "path=" + path);
                    Intent intent = new Intent(context, ClipImgActivity.class);
                    intent.putExtra("path", path);
                    startActivityForResult(intent, FLAG_MODIFY_FINISH);
                } else {
                    path = uri.getPath();
                    Logger.i(TAG, "path=" + path);
                    Intent intent = new Intent(context, ClipImgActivity.class);
                    intent.putExtra("path", path);
                    startActivityForResult(intent, FLAG_MODIFY_FINISH);
                }
            } else if (requestCode == FLAG_CHOOSE_CINEMA && resultCode == RESULT_OK) { // 拍照
                // The camera writes to the file named in goToCamera, so the returned intent is not
                // read. The path is rebuilt from the same directory and the cached name.
                File filePath = FileUtil.getImgTmpFilePath(this);
                File f = new File(filePath, localTempImageFileName);
                path = f.getAbsolutePath();
                Intent willCopIntent = new Intent(this, ClipImgActivity.class);
                willCopIntent.putExtra("path", f.getAbsolutePath());
                startActivityForResult(willCopIntent, FLAG_MODIFY_FINISH);
            } else if (requestCode == FLAG_MODIFY_FINISH && resultCode == RESULT_OK) {//压缩剪切完成
                if (data == null) {
                    return;
                }
                String cropPath = data.getStringExtra("path");
                if (cropPath == null || "".equals(cropPath)) {
                    return;
                }
                // Nothing is uploaded for a signed-out user; the cropped file is simply left
                // unused.
                if (!UserManager.getInstance().isLogin(this)) {
                    return;
                }
                // The upload name is everything after the last slash. For example, "/a/b/head.png"
                // gives "head.png", sent in form field "file".
                String imageName = cropPath.substring(cropPath.lastIndexOf("/") + 1);
                FormFile formFile = new FormFile(imageName, "file", cropPath, null);
                getPresenter().uploadUserPic(formFile);
                // showPicPath dismisses this loader on failure or when the new avatar finishes
                // loading.
                showActionLoading();
            }
        } catch (Exception e) {
            Logger.e(TAG, e.getMessage());
        }
    }

    /**
     * Dispatches every registered row by view id. The refresh flag is cleared first, so only the
     * two password rows leave it set when the user leaves the screen.
     */
    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        willRefereshFlag = false;
        switch (v.getId()) {
            case R.id.ivDetailBack: // 退出当前界面
                KeyboardUtils.hideKeyboard(this, ivDetailBack);
                this.finish();
                break;
            case R.id.userLeftBack:
                KeyboardUtils.hideKeyboard(this, findViewById(R.id.userLeftBack));
                // Clearing the text before closing throws away unsaved edits.
                etInputNickName.setText("");
                drawerLayout.closeDrawer(Gravity.RIGHT);
                break;
            case R.id.ivTrash:
                etInputNickName.setText("");
                break;
            case R.id.saveNickName:
                KeyboardUtils.hideKeyboard(this, tvSaveNickName);
                // The trimmed input becomes the cached nickname before the save is sent.
                // saveSuccess later closes the drawer and empties the field.
                nickName = etInputNickName.getText().toString().trim();
                // 保存成功之前就改变颜色
                setCanSave(true);
                saveDetail(birthday, sexNum, userIconUrl, nickName);
                break;
            case R.id.user_pic: // 更换头像
                choosePicture();
                break;
            case R.id.nick_name: // 修改昵称
                drawerLayout.openDrawer(Gravity.RIGHT);
                // setText triggers the text watcher, which may enable the nickname save button.
                // Disabling it on the next lines overrides that, so the button waits for a real
                // edit.
                etInputNickName.setText(tvNickName.getText().toString().trim());
                etInputNickName.setSelection(etInputNickName.getText().length());
                tvSaveNickName.setEnabled(false);
                setCanSave(false);
                break;
            case R.id.birth: // 修改生日
                //时间转换成date
                initTimePicker();
                if (pvTime != null) {
                    pvTime.show(v);
                }
                break;
            case R.id.save: // 保存
                KeyboardUtils.hideKeyboard(this, tvSave);
                // Unlike saveDetail, this request takes the nickname from the displayed label
                // rather than the cached field.
                ReqSaveDetail body = new ReqSaveDetail();
                body.setBirthday(birthday);
                body.setGender(sexNum);
                body.setHeadIcon(userIconUrl);
                body.setNickName(tvNickName.getText().toString().trim());
                showActionLoading();
                getPresenter().saveUserDetail(body);
                break;
            case R.id.detail_address: // 我的收货地址
                UserProvider.getInstance().toAddressManage(this);
                break;
            case R.id.DetailSecurity_loginPwd:  // 登陆密码修改
                // The password pages set the refresh flag so onResume fetches again and the 未设置/修改
                // labels reflect any change made there.
                willRefereshFlag = true;
                WebNavigator.getInstance().startWebView(this, TAG, "修改登录密码",
                        ConfigUtils.getInstance().getConfig(this).getSetPwdUrl());
                break;
            case R.id.DetailSecurity_phoneNumber:  // 手机号修改
                String url = ConfigUtils.getInstance().getConfig(this).getChangePhoneUrl();
                WebNavigator.getInstance().startWebView(this, TAG, "修改手机号", url);
                break;
            case R.id.DetailSecurity_securityPwd:  // 安全密码修改
                willRefereshFlag = true;
                WebNavigator.getInstance().startWebView(this, TAG, "修改支付密码",
                        ConfigUtils.getInstance().getConfig(this).getSecPwdUrl());
                break;
            case R.id.detail_sex:
                chooseSex();
                break;
            case R.id.detail_wxBind:
                // Passes the opposite of the current state: an unbound account starts binding, and
                // a bound one asks to unbind.
                doWXBind(!isHasbindWx);
                break;
            default:
                break;
        }
    }

    /**
     * Rewrites a landscape configuration to portrait before passing it to the base class, so the
     * screen keeps its portrait handling.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            newConfig.orientation = Configuration.ORIENTATION_PORTRAIT;
            newConfig.setTo(newConfig);
        }
        super.onConfigurationChanged(newConfig);
    }

    /**
     * setContentView must come before initView, which looks up every view. initData must come
     * after initView, because showDetail writes into those views.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_activity_user_detail);
        subTAG = TAG;
        EventNotifier.getInstance().registerSubscriber(EventType.EventType_ModifyMobile_Complate, this);
        initView();
        initData();
    }

    /**
     * Unregisters from EventNotifier and detaches this view from the presenter, ending its
     * subscriptions.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventNotifier.getInstance().removeSubscriber(this);
        getPresenter().detachView();
        getPresenter().unSubScribe();
    }

    @Override
    public void onEvent(int what, Object event) {
        super.onEvent(what, event);
        switch (what) {
            case EventType.EventType_ModifyMobile_Complate:
                String uid = (event != null) ? (String) event : null;
                StringUtils.isEmpty(uid);
                break;
            default:
                break;
        }
    }

    /**
     * Back closes an open nickname drawer and consumes the key. Only when the drawer is closed
     * does back leave the screen.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (drawerLayout.isDrawerOpen(Gravity.RIGHT)) {
                drawerLayout.closeDrawers();
                return true;
            } else
                return super.onKeyDown(keyCode, event);
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Only request code 100 is handled. A granted first result hides the permission overlay. An
     * empty result array closes the permission dialog instead.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (100 == requestCode) {
            if (grantResults != null && grantResults.length > 0) {
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    View permissionRoot = findViewById(R.id.permissionRoot);
                    permissionRoot.setVisibility(View.GONE);
                    VdsAgent.onSetViewVisibility(permissionRoot, View.GONE);
                }
            } else {
                // 没有授权结果时关闭权限弹窗
                dismissPermissionDialog();
            }
        }
    }

    /**
     * The profile is refetched here only once after returning from a password page, because the
     * flag is cleared before the fetch.
     */
    @Override
    protected void onResume() {
        super.onResume();
        EventNotifier.getInstance().refreshSubscribers(this);
        if (willRefereshFlag) {
            willRefereshFlag = false;
            showActionLoading();
            getPresenter().fetchUserDetail();
        }
    }

    /**
     * Splits on the first and last '-', for example "2001-02-03" gives 2001年02月03日. The input
     * needs at least one '-', or substring throws. With exactly one '-' the month part is empty,
     * so "2001-02" gives 2001年月02日.
     */
    public String reformatDate(String src) {
        int index1 = src.indexOf("-");
        int index2 = src.lastIndexOf("-");
        String year = src.substring(0, index1);
        String mont = src.substring(index1 + 1, index2);
        String day = src.substring(index2 + 1, src.length());
        return year + "年" + mont + "月" + day + "日";
    }

    /**
     * Always sends birthday, gender, avatar URL and nickname together, so an edit to one field
     * keeps the others. The parameters shadow the fields of the same names. If name is null,
     * getBytes throws, the error is logged, and the request goes out without a nickname.
     */
    public void saveDetail(String birthday, int sex, String iconUrl, String name) {
        showActionLoading();
        KeyboardUtils.hideKeyboard(this);
        ReqSaveDetail body = new ReqSaveDetail();
        body.setBirthday(birthday);
        body.setGender(sex);
        body.setHeadIcon(iconUrl);
        try {
            String newName = new String(name.getBytes("utf-8"), "utf-8");
            body.setNickName(newName);
        } catch (Exception e) {
            Logger.e(TAG, e.getMessage());
        }
        showActionLoading();
        getPresenter().saveUserDetail(body);
    }

    /**
     * For "-1" an empty message is replaced with a generic retry text. Any other code shows the
     * server message as it is.
     */
    @Override
    public void saveFail(String result, String message) {
        dismissActionLoading();
        if (!"-1".equals(result)) {
            ToastUtils.showShortToast(this, message);
        } else { // -1
            if (StringUtils.isEmpty(message)) {
                ToastUtils.showShortToast(this, "系统异常，请重试");
            } else {
                ToastUtils.showShortToast(this, message);
            }
        }
    }

    /**
     * Refetching the profile makes showDetail reload every cached field and dismiss the loader
     * shown by saveDetail. The broadcast tells other subscribers the user data changed.
     */
    @Override
    public void saveSuccess() {
        drawerLayout.closeDrawer(Gravity.RIGHT);
        etInputNickName.setText("");
        setResult(Activity.RESULT_OK);
        getPresenter().fetchUserDetail();
        EventNotifier.getInstance().enqueueWithData(EventType.EventType_User_Refrsh, null);
    }

    /**
     * Changes only the enabled state; the button's visibility is not touched here.
     */
    public void setCanSave(boolean canSave) {
        tvSave.setEnabled(canSave);
    }

    /**
     * "0" with data caches every value, stores the profile in UserManager and fills the rows. "-1"
     * shows an error view. "6666" sends the user to login. Both loaders are dismissed on every
     * path.
     */
    @Override
    public void showDetail(String result, RespUserInfo info, String message) {
        if ("0".equals(result)) {
            if (info != null) {

                UserManager.getInstance().saveProfile(this, info);

                tvSave.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(tvSave, View.GONE);
                userId = info.getUserId();
                userIconUrl = info.getHeadIcon();
                nickName = info.getNickName();
                // Gender codes are 0 unset, 1 male, 2 female. Any other value leaves sex at its
                // previous text.
                sexNum = info.getGender();
                birthday = info.getBirthday();
                hasPayPwd = info.getHasPayPwd();
                hasLoginPwd = info.getHasPassword();
                hasDefaultAddr = info.getHasDefaultAddr();

                if (!StringUtils.isEmpty(userIconUrl)) {
                    ImageHelper.getImageLoader().displayImage(civUserPic, userIconUrl, new ImageLoadOptions());
                } else {
                    Bitmap bm = BitmapFactory.decodeResource(getResources(), R.mipmap.mall_default_head);
                    civUserPic.setImageBitmap(bm);
                }
                if (!StringUtils.isEmpty(nickName)) {
                    tvNickName.setText(nickName);
                } else {
                    tvNickName.setText("未设置");
                }

                if (sexNum == 0) {
                    sex = "未设置";
                } else if (sexNum == 1) {
                    sex = "男";
                } else if (sexNum == 2) {
                    sex = "女";
                }
                tvSex.setText(sex);

                if (!"0000-00-00".equals(birthday)
                        && !StringUtils.isEmpty(birthday)) {
                    tvBirth.setText(reformatDate(birthday));
                } else {
                    tvBirth.setText("未设置");
                }

                // Only 0 and 1 are mapped for the password and address flags; other values leave
                // those labels unchanged.
                if (hasPayPwd == 0) {
                    tvSecurityPwd.setText("未设置");
                } else if (hasPayPwd == 1) {
                    tvSecurityPwd.setText("修改");
                }

                ((TextView) findViewById(R.id.tv_phone_number)).setText(MobileUtils.getInstance().getCipherMobile(info.getMobile()));

                // The account counts as WeChat-bound when the thirdAccount string contains
                // "wechat"; a null value means unbound.
                changeWxBindStatus(info.getThirdAccount()!=null && info.getThirdAccount().contains("wechat"));

                if (hasLoginPwd == 0) {
                    tvLoginPwd.setText("未设置");
                } else if (hasLoginPwd == 1) {
                    tvLoginPwd.setText("修改");
                }

                if (hasDefaultAddr == 0) {
                    tvAddress.setText("未设置");
                } else if (hasDefaultAddr == 1) {
                    // When a default address exists, the row shows no text instead of a label.
                    tvAddress.setText("");
                }
            } else {
                ToastUtils.showShortToast(this, "系统异常，请重试");
            }
        } else if ("-1".equals(result)) {
            tvSave.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(tvSave, View.GONE);
            if (StringUtils.isEmpty(message)) {
                showErrorView("数据异常");
            } else {
                showNetWorkErrorView(message);
            }
        } else if ("6666".equals(result)) {
            UserProvider.getInstance().toLogin(context);
        }

        dismissLoading();
        dismissActionLoading();
    }

    /**
     * On success the new URL is cached and the save is sent at once, without waiting for the image
     * to load. The image callbacks only dismiss the loader, and on completion enable save and
     * broadcast a user refresh. "-1" shows the message or a generic text.
     */
    @Override
    public void showPicPath(String result, RespUserPicPath path, String message) {
        if ("0".equals(result)) {
            if (path != null) {
                if (!StringUtils.isEmpty(path.getImgUrl())) {
                    userIconUrl = path.getImgUrl();
                    showActionLoading();
                    ImageHelper.getImageLoader().displayImage(civUserPic, path.getImgUrl(), new ImageLoadOptions() {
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
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                            super.onLoadingComplete(imageUri, view, loadedImage);
                            dismissActionLoading();
                            setCanSave(true);
                            EventNotifier.getInstance().enqueueWithData(EventType.EventType_User_Refrsh, null);
                        }

                        @Override
                        public void onLoadingStarted(String imageUri, View view) {
                            super.onLoadingStarted(imageUri, view);
                        }
                    });
                    saveDetail(birthday, sexNum, userIconUrl, nickName);
                }
            } else {
                ToastUtils.showShortToast(this, "系统异常，请重试");
                dismissActionLoading();
            }
        } else if ("-1".equals(result)) { // -1
            if (StringUtils.isEmpty(message)) {
                ToastUtils.showShortToast(this, "系统异常，请重试");
            } else {
                ToastUtils.showShortToast(this, message);
            }
            dismissActionLoading();
        }
    }

    /**
     * Mirrors bindWXResult: "0" flips the cached binding state and sets RESULT_OK. Otherwise the
     * server message is shown, or a generic failure text when it is empty.
     */
    @Override
    public void unbindWXResult(String result, String message) {
        dismissActionLoading();
        if ("0".equals(result)) {
            setResult(Activity.RESULT_OK);
            changeWxBindStatus(!isHasbindWx);
            ToastUtils.showShortToast(this, "解绑完成");
        } else {
            ToastUtils.showShortToast(this, StringUtils.isEmpty(message)?"解绑失败":message);
        }
    }

    /**
     * Builds the presenter with this activity, the view that receives its results.
     */
    @Override
    public UserDetailPresenter createPresenter() {
        return new UserDetailPresenter(this);
    }
}
