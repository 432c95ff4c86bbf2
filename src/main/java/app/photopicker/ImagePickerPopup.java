/*
 * Offers a bottom menu for getting media from the gallery or the camera: photos, videos, or both.
 * configure() sets the title, dims the host activity and builds option rows from sourceType;
 * tapping a row runs handleAction() with that row's action code and closes the popup.
 * handleAction() checks runtime permissions, showing a permission dialog for the first missing
 * one, or starts a gallery or capture intent through the activity, whose result handler receives
 * the outcome under a FileUtil request code. For photo capture, the output file name is kept in
 * imageFileName so the caller can find the saved image afterwards.
 */
package app.photopicker;

import android.Manifest.permission;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.alibaba.sdk.android.ams.common.util.StringUtil;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.rensarix.baselibrary.base.BaseActivity;
import com.sollario.mall.R;
import com.sollario.mall.base.utils.FileUtil;
import com.sollario.mall.base.utils.PermissionUtils;
import com.sollario.mall.base.utils.ToastUtils;

import java.io.File;

import app.colleague.share.ImageDialog;
import com.sollario.mall.base.utils.DateUtils;

/** 照相或取图库选择照片的popup
 */
public class ImagePickerPopup extends BottomPopupWindow {

    /**
     * Action codes 1 to 5 are the second values of the pairs built in configure() and the cases in
     * handleAction() and populateOptions(); all three must stay in step.
     */
    private final int actionAlbum = 1;
    private final int actionCamera = 2;
    private final int actionVideoAlbum = 3;//视频：从相册中选取
    private final int actionVideoCapture = 4;//拍摄视频
    private final int actionAlbumAll = 5;//从相册中选取全部（图片和视频）

    private PickerListener listener;
    private String title;
    /**
     * Every intent is started through this activity, and it owns the permission dialog.
     */
    private BaseActivity activity;//权限申请对话框展示的页面
    /**
     * At most one dialog is kept; requestPermission() closes the previous one before opening
     * another.
     */
    private ImageDialog permissionDialog;//申请权限时，提醒用户为何要申请权限
    /**
     * Set just before the camera starts and cleared when no camera app exists, so callers read it
     * after the capture result to locate the saved file.
     */
    private String imageFileName;//图片名称
    /**
     * A value of 1 gives the captured photo a fixed name, so each new capture overwrites the last
     * one; any other value gives a timestamped name.
     */
    private int purpose = 0;
    /**
     * Seconds passed as the video duration limit; zero or less sends no limit.
     */
    private int maxDuration = 10;
    /**
     * 1 selects album and photo options, 2 video album and video capture, and any other value the
     * mixed set with all three.
     */
    private int sourceType = 1;//源类型

    public ImagePickerPopup(Context context, int sourceType, BaseActivity activity) {
        super(context);
        // The constructors only store state; configure() or setSourceType() must be called before
        // showing, or the option list stays empty.
        init(context, sourceType, activity, 0);
    }

    public ImagePickerPopup(Context context, boolean onlyPicture, BaseActivity activity) {
        super(context);
        // true maps to source type 1 (pictures only) and false to 3 (the mixed set), never to 2.
        init(context, onlyPicture == true ? 1 : 3, activity, 0);
    }

    public ImagePickerPopup(Context context, boolean onlyPicture, BaseActivity activity, int purpose) {
        super(context);
        init(context, onlyPicture == true ? 1 : 3, activity, purpose);
    }

    /**
     * Starts the picker; the activity's result handler must recognise its request code.
     */
    private void pickImageAndVideo() {
        Intent intent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
        intent.setType("*/*");//选择图片和视频
        intent.putExtra(Intent.EXTRA_MIME_TYPES, new String[]{"image/*", "video/*"});
        // FLAG_CHOOSE_ALL is the request code under which the activity receives the chosen item.
        activity.startActivityForResult(intent, FileUtil.FLAG_CHOOSE_ALL);

    }

    /**
     * The result arrives on the activity.
     */
    private void pickVideo() {
        Intent intent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
        // setType clears the data URI given to the constructor, so the picker is matched by MIME
        // type alone.
        intent.setType("video/*");//选择视频
        activity.startActivityForResult(intent, FileUtil.FlAG_CHOOSE_VIDEO);
    }

    /**
     * 拍照
     */
    private void capturePhoto() {
        // The directory comes from FileUtil; the file inside it is named below.
        final File filePath = FileUtil.getImgTmpFilePath(activity);
        final String status = Environment.getExternalStorageState();
        // Capture goes ahead only while external storage is mounted; otherwise a toast is shown
        // and imageFileName keeps its earlier value.
        if (status.equals(Environment.MEDIA_MOUNTED)) {
            try {
                if (purpose == 1) {
                    imageFileName = "mall_headchange" + ".png";
                } else {
                    // The pattern has one-second resolution, so two captures within the same
                    // second get the same name and the second overwrites the first.
                    imageFileName = "proof_" + DateUtils.formatNow("yyyy_MM_dd_HH_mm_ss") + ".png";
                }
                setImageFileName(imageFileName);
                File imageFile = new File(filePath, imageFileName);
                Intent getImageByCamera = new Intent("android.media.action.IMAGE_CAPTURE");
                // From API 23 on, the output location goes to the camera app as a content URI from
                // FileProvider, with read and write grants so the camera can write it.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {//这里配置共享文件相关
                    Uri fileProvider = FileProvider.getUriForFile(activity, "com.sollario.mall.fileProvider", imageFile);
                    getImageByCamera.putExtra(MediaStore.EXTRA_OUTPUT, fileProvider);
                    getImageByCamera.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    getImageByCamera.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                } else {
                    Uri imageFileUri = Uri.fromFile(imageFile);
                    getImageByCamera.putExtra("orientation", 0);
                    getImageByCamera.putExtra(MediaStore.EXTRA_OUTPUT, imageFileUri);
                }
                getImageByCamera.putExtra("orientation", 0);
                // The image is written to imageFile and is not returned in the result intent.
                activity.startActivityForResult(getImageByCamera, FileUtil.FLAG_CHOOSE_CINEMA);
            } catch (ActivityNotFoundException ex) {
                // Cleared so a caller does not look for a file that was never requested.
                setImageFileName(null);
                ToastUtils.showShortToast(activity, "未找到可用的相机应用");
            }
        } else {
            ToastUtils.showShortToast(activity, "无可用SD卡,请插入或链接SD卡");
        }
    }

    /**
     * 从相册中选取图片
     */
    private void pickImage() {
        Intent intent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");//选择图片
        activity.startActivityForResult(intent, FileUtil.FLAG_CHOOSE_IMG);
    }

    /**
     * 拍照录像
     */
    private void captureVideo() {
        Intent captureIntent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        // A quality of 0 asks the capture app for low-quality video.
        captureIntent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 0);
        // Example: the default of 10 caps recording at ten seconds; setMaxDuration(0) leaves the
        // length up to the capture app.
        if (maxDuration > 0) {
            captureIntent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, maxDuration);
        }
        activity.startActivityForResult(captureIntent, FileUtil.FLAG_CAPTURE_VIDEO);
    }


    private void init(Context context, int sourceType, BaseActivity activity, int purpose) {
        this.activity = activity;
        this.sourceType = sourceType;
        this.purpose = purpose;
    }

    /**
     * Used below API 23, where permissions are not checked at runtime, to test camera access by
     * opening the camera.
     */
    public static boolean isCameraAvailable() {
        Camera camera = null;
        boolean available;
        try {
            // Camera.open() returns null on devices without a back-facing camera; the next line
            // then throws and the camera is reported unavailable.
            camera = Camera.open();
            //读写参数失败时视为相机不可用
            Camera.Parameters params = camera.getParameters();
            camera.setParameters(params);
            available = true;
        } catch (Exception e) {
            available = false;
        }
        // The camera is released even when the parameter round-trip failed, so other apps can open
        // it afterwards.
        if(camera != null) {
            camera.release();
        }
        return available;
    }


    private void handleAction(final int type) {
        // The listener is told of the choice before any permission check, so it hears about the
        // selection even when no intent is started.
        if (listener != null) listener.onOptionSelected(type);
        switch (type) {
            case actionCamera: //拍照
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // Photo capture needs camera, read and write access; only the first missing
                    // permission is requested, so the user must pick the option again once it is
                    // granted.
                    if (PermissionUtils.hasPermission(permission.CAMERA, activity) && PermissionUtils.hasPermission(permission.READ_EXTERNAL_STORAGE, activity)
                            && PermissionUtils.hasPermission(permission.WRITE_EXTERNAL_STORAGE, activity)) {
                        capturePhoto();
                    } else {//需要权限时，申请权限
                        if (!PermissionUtils.hasPermission(permission.CAMERA, activity))
                            requestPermission("照相机", activity.getString(R.string.user_center_company_permission_camera), permission.CAMERA);
                        else if (!PermissionUtils.hasPermission(permission.READ_EXTERNAL_STORAGE, activity))//camera获取图片也需要读
                            requestPermission("相册", activity.getString(R.string.user_center_company_permission_image), permission.READ_EXTERNAL_STORAGE);
                        else if (!PermissionUtils.hasPermission(permission.WRITE_EXTERNAL_STORAGE, activity))//camera获取图片也需要写
                            requestPermission("相册", activity.getString(R.string.user_center_company_permission_image), permission.WRITE_EXTERNAL_STORAGE);
                    }
                } else {
                    if (isCameraAvailable())
                        capturePhoto();
                    else
                        requestPermission("照相机", activity.getString(R.string.user_center_company_permission_camera), permission.CAMERA);
                }
                break;
            case actionAlbumAll:
            case actionVideoAlbum:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // Both gallery modes need only read access; the type passed in chooses between
                    // the video-only and the mixed picker.
                    if (PermissionUtils.hasPermission(permission.READ_EXTERNAL_STORAGE, activity)) {
                        if (type == actionVideoAlbum) pickVideo();
                        else pickImageAndVideo();
                    } else {
                        requestPermission("视频", activity.getString(R.string.user_center_company_permission_image), permission.READ_EXTERNAL_STORAGE);
                    }
                } else {
                    if (type == actionVideoAlbum) pickVideo();
                    else pickImageAndVideo();
                }
                break;
            case actionVideoCapture:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // Video capture needs camera and read access, checked in that order.
                    if (PermissionUtils.hasPermission(permission.CAMERA, activity) && PermissionUtils.hasPermission(permission.READ_EXTERNAL_STORAGE, activity)) {
                        captureVideo();
                    } else {//需要权限时，申请权限
                        if (!PermissionUtils.hasPermission(permission.CAMERA, activity))
                            requestPermission("照相机", activity.getString(R.string.user_center_company_permission_camera), permission.CAMERA);
                        else if (!PermissionUtils.hasPermission(permission.READ_EXTERNAL_STORAGE, activity))//camera获取图片也需要读
                            requestPermission("录像", activity.getString(R.string.user_center_company_permission_image), permission.READ_EXTERNAL_STORAGE);
                    }
                } else {//Android5及以下
                    if (isCameraAvailable())
                        captureVideo();
                    else
                        requestPermission("照相机", activity.getString(R.string.user_center_company_permission_camera), permission.CAMERA);
                }
                break;
            case actionAlbum:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // From API 23, picking from the album needs both read and write access before
                    // the picker opens.
                    if (PermissionUtils.hasPermission(permission.READ_EXTERNAL_STORAGE, activity) && PermissionUtils.hasPermission(permission.WRITE_EXTERNAL_STORAGE, activity)) {//6.0开始，特殊权限需要统一处理
                        pickImage();
                    } else {//需要权限时，申请权限
                        if (!PermissionUtils.hasPermission(permission.READ_EXTERNAL_STORAGE, activity))//相册
                            requestPermission("相册", activity.getString(R.string.user_center_company_permission_image), permission.READ_EXTERNAL_STORAGE);
                        else if (!PermissionUtils.hasPermission(permission.WRITE_EXTERNAL_STORAGE, activity))//相册
                            requestPermission("相册", activity.getString(R.string.user_center_company_permission_image), permission.WRITE_EXTERNAL_STORAGE);
                    }
                } else {
                    pickImage();
                }
                break;

        }
    }

    /**
     * A null or empty array returns at once and leaves any rows already in the container in place.
     */
    private void populateOptions(final Pair<String, Integer>[] items) {
        if (items == null || items.length <= 0) {
            return;
        }
        try {
            // Existing rows are removed first, so calling configure() again rebuilds the list
            // instead of appending to it.
            getContentLayout().removeAllViews();
            for (int i = 0; i < items.length; i++) {
                // Null entries are skipped, so they add no row.
                if (items[i] == null)
                    continue;
                final int type = items[i].second;
                View itemView = LayoutInflater.from(activity).inflate(R.layout.item_popup_picker, null);
                TextView title = (TextView) itemView.findViewById(R.id.item_popup_picker_title);
                title.setText(items[i].first);
                // Gallery options get the primary colour and capture options a secondary text
                // colour; other codes keep the layout's default colour.
                switch (type) {
                    case actionAlbum:
                    case actionVideoAlbum:
                    case actionAlbumAll:
                        title.setTextColor(activity.getResources().getColorStateList(R.color.colorPrimary));
                        break;
                    case actionCamera:
                    case actionVideoCapture:
                        title.setTextColor(activity.getResources().getColor(R.color.textColorThird));
                        break;
                }
                itemView.findViewById(R.id.item_popup_picker_layout).setOnClickListener(new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View view) {
                        VdsAgent.onClick(this, view);
                        // The action runs before dismiss(), so a permission dialog opened by it is
                        // already showing when the popup closes.
                        handleAction(type);
                        dismiss();
                    }
                });
                getContentLayout().addView(itemView);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void requestPermission(final String permissionName, String message, final String missingPermission) {
        // The listener hears of each permission prompt before the dialog appears.
        if (listener != null) listener.onRequestPermission();
        // Any earlier dialog is closed first, so each request shows a fresh dialog whose callback
        // uses this call's permission in missingPermission.
        if (permissionDialog != null) {
            permissionDialog.dismiss();
            permissionDialog = null;
        }
        if (permissionDialog == null) {
            // The dialog asks for the camera and both storage permissions together, whichever one
            // triggered it.
            permissionDialog = PermissionUtils.showPermissionDialog(activity, permissionName, message, new String[]{permission.CAMERA, permission.READ_EXTERNAL_STORAGE, permission.WRITE_EXTERNAL_STORAGE}, new PermissionUtils.PermissionCallback() {
                @Override
                public void onResult(boolean allGranted) {
                    // On refusal, a missing camera permission shows a toast pointing to the
                    // settings; for a storage permission the dialog is closed instead.
                    if (!allGranted) {
                        if (missingPermission.equals(permission.CAMERA)) {
                            ToastUtils.showShortToast(activity, "未能获取相机权限，请前往设置授权");
                        } else {
                            permissionDialog.dismiss();
                        }
                    }
                }

                @Override
                public void onDenied() {
                    // Denial is handled the same way as a result without all grants.
                    if (missingPermission.equals(permission.CAMERA)) {
                        ToastUtils.showShortToast(activity, "未能获取相机权限，请前往设置授权");
                    } else {
                        permissionDialog.dismiss();
                    }
                }
            });
        }
    }

    /**
     * configure() runs right away, so this rebuilds the title, dimming and options for the new
     * type.
     */
    public void setSourceType(int sourceType) {
        this.sourceType = sourceType;
        configure();
    }

    /** 在popup被关闭之后发生 */
    @Override protected void onDismissed() {
        // Runs from the dismiss listener that configure() installs through dimBackground(), after
        // the activity's alpha has been restored.
        super.onDismissed();
        if (listener != null) listener.onPopupDismissed();
    }

    public String getImageFileName() {
        return imageFileName;
    }

    public String getTitle() {
        return title;
    }

    /**
     * The title must be set before this call to appear; a null or empty title shows the default
     * upload label.
     */
    public void configure() {
        this.setBackgroundDrawable(new BitmapDrawable());
        if (!StringUtil.isEmpty(getTitle())) {
            setTitleText(title);
        } else {
            setTitleText("上传凭证");
        }
        // Dims to 0.7 while open and restores 1 on dismiss, through the listener dimBackground()
        // registers.
        dimBackground(activity, 0.7f, 1f);//设置背景渐变
        Pair<String, Integer>[] items;
        switch (sourceType) {
            case 1:
                items = new Pair[]{//图库、相机
                        new Pair<String, Integer>("从相册中选取", 1),
                        new Pair<String, Integer>("拍照", 2),
                };
                break;
            case 2:
                items = new Pair[]{//图库、相机
                        new Pair<String, Integer>("从相册中选取", 3),
                        new Pair<String, Integer>("拍摄视频", 4),
                };
                break;
            // Placing default before case 3 routes any unknown source type, such as 0 or 7, to the
            // mixed set.
            default:
            case 3:
                items = new Pair[]{//图片和视频、相机
                        new Pair<String, Integer>("从相册中选取", 5),
                        new Pair<String, Integer>("拍照", 2),
                        new Pair<String, Integer>("拍摄视频", 4),
                };
                break;
        }
        populateOptions(items);
    }

    public void setImageFileName(String imageFileName) {
        this.imageFileName = imageFileName;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setListener(PickerListener listener) {
        this.listener = listener;
    }

    /**
     * Takes effect on the next video capture, because captureVideo() reads the field when it
     * builds the intent.
     */
    public void setMaxDuration(int maxDuration) {
        this.maxDuration = maxDuration;
    }

    /**
     * Callback for option choices, permission prompts and dismissal; all three calls happen only
     * when a listener has been set.
     */
    public interface PickerListener {
        /**
         * Receives the action code, 1 to 5, of the tapped row.
         */
        public void onOptionSelected(int actionType);

        public void onPopupDismissed();

        public void onRequestPermission();
    }
}
