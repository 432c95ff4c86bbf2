/*
 * Runs a one-shot capture flow. onCreate reads the target path and the card side from the intent
 * and launches the system camera. onActivityResult writes the bitmap returned in the "data" extra
 * to that path, then passes the path and a side code to MyIDCardActivity. Every path through
 * onActivityResult ends in finish.
 */
package com.sollario.mall.base.camera;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;

import com.sollario.mall.user.activity.MyIDCardActivity;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 拍身份证：打开系统相机拍一张照片，存到调用方给的 outputFilePath，
 * 再交给 MyIDCardActivity 识别（contentType 为 IDCardFront 时是正面，否则是反面）。
 * 取消或拍照失败时直接关闭。
 */
public class CameraActivity extends Activity {

    public static final String KEY_CONTENT_TYPE = "contentType";
    public static final String KEY_OUTPUT_FILE_PATH = "outputFilePath";
    public static final String CONTENT_TYPE_ID_CARD_FRONT = "IDCardFront";
    private static final int REQUEST_TAKE_PHOTO = 1;

    private String outputFilePath;
    private int type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        outputFilePath = getIntent().getStringExtra(KEY_OUTPUT_FILE_PATH);
        // Side code passed on as the "type" extra: 1 for the front, 2 for any other or missing
        // content type.
        type = CONTENT_TYPE_ID_CARD_FRONT.equals(getIntent().getStringExtra(KEY_CONTENT_TYPE)) ? 1 : 2;
        // A non-null state means the activity is being recreated after the capture was launched.
        // The fields are read again above, so onActivityResult still has them, and the camera is
        // not started a second time.
        if (savedInstanceState != null) {
            return;
        }
        Intent capture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // With no path there is nowhere to save, and with no camera app the intent cannot resolve,
        // so the activity closes at once.
        if (outputFilePath == null || capture.resolveActivity(getPackageManager()) == null) {
            finish();
            return;
        }
        startActivityForResult(capture, REQUEST_TAKE_PHOTO);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_TAKE_PHOTO && resultCode == RESULT_OK && data != null
                && data.getExtras() != null && data.getExtras().get("data") instanceof Bitmap
                && save((Bitmap) data.getExtras().get("data"))) {
            Intent intent = new Intent(this, MyIDCardActivity.class);
            intent.putExtra("path", outputFilePath);
            intent.putExtra("type", type);
            startActivity(intent);
        }
        finish();
    }

    private boolean save(Bitmap bitmap) {
        File file = new File(outputFilePath);
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        // Missing parent folders are created first. Any write error returns false, so
        // MyIDCardActivity is not started.
        try (FileOutputStream out = new FileOutputStream(file)) {
            return bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (Exception e) {
            return false;
        }
    }
}
