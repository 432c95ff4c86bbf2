/*
 * Helpers for files that screens pick, capture or save. They turn an onActivityResult intent into
 * a filesystem path, format byte counts, guess MIME types from file names, and place image files
 * under an app-specific mall/img directory or the external cache. getChooseFileWithActivityResult
 * picks its branch from the FLAG_ request codes declared here. Its FLAG_CHOOSE_CINEMA branch
 * rebuilds a path inside getImgTmpFilePath instead of reading the intent. All members but init are
 * static, and none keeps state.
 */
package com.sollario.mall.base.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;

import com.rensarix.baselibrary.Logger;
import com.sollario.mall.base.MallBaseActivity;

import java.io.File;
import java.io.IOException;
import java.net.URLConnection;
import java.text.DecimalFormat;

import app.util.StringUtils;

/**
 * 文件工具类
 */

public class FileUtil {

    private static final String TAG = "FileUtil";



    /**
     * Request codes matched against onActivityResult's requestCode in
     * getChooseFileWithActivityResult.
     */
    public static final int FLAG_CHOOSE_IMG = 257;
    public static final int FlAG_CHOOSE_VIDEO = 260;
    public static final int FLAG_CAPTURE_VIDEO = 261;
    public static final int FLAG_CHOOSE_ALL = 262;//视频和图片
    public static final int FLAG_CHOOSE_CINEMA = 258;

    /**
     * 选择指定文件
     * @param context
     * @param imgName
     * @param requestCode
     * @param resultCode
     * @param data
     * @return
     */
    public static String getChooseFileWithActivityResult(Context context ,String  imgName,
                                                         int requestCode , int resultCode , Intent data){
        // Stays null for an unmatched request code or a non-OK result, so a cancelled picker
        // yields null.
        String picPath = null;
        if(requestCode==FLAG_CHOOSE_IMG && resultCode == Activity.RESULT_OK){
            if(data==null){
                return null;
            }
            try {
                Uri uri = data.getData();
                // A Uri with an authority is a content Uri and is resolved through MediaStore's
                // DATA column; one without, such as a file Uri, already carries the path.
                if (!TextUtils.isEmpty(uri.getAuthority())) {
                    Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
                    if (null == cursor) {
                        ToastUtils.showShortToast(context, "未找到图片");
                        return null;
                    }
                    try {
                        // The result of moveToFirst is not checked: on an empty cursor getString
                        // throws, and the outer catch turns that into a null return.
                        cursor.moveToFirst();
                        picPath = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
                    } finally {
                        cursor.close();
                    }
                } else {
                    picPath = uri.getPath();
                }
            }catch (Exception e){
                e.printStackTrace();
                return null;
            }
        }else if(requestCode==FlAG_CHOOSE_VIDEO && resultCode == Activity.RESULT_OK){
            if(data==null){
                return null;
            }
            try {
                Uri uri = data.getData();
                if (!TextUtils.isEmpty(uri.getAuthority())) {
                    Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Video.Media.DATA}, null, null, null);
                    if (null == cursor) {
                        ToastUtils.showShortToast(context, "未找到图片");
                        return null;
                    }
                    try {
                        cursor.moveToFirst();
                        picPath = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DATA));
                    } finally {
                        cursor.close();
                    }
                } else {
                    picPath = uri.getPath();
                }
            }catch (Exception e){
                e.printStackTrace();
                return null;
            }
        }else if(requestCode==FLAG_CHOOSE_ALL && resultCode == Activity.RESULT_OK){
            if(data==null){
                return null;
            }
            try {
                Uri uri = data.getData();
                if (!TextUtils.isEmpty(uri.getAuthority())) {
                    // Queries the video DATA constant and reads the images one; both name the same
                    // MediaColumns column, so the index lookup finds the projected column for
                    // either media type.
                    Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Video.Media.DATA}, null, null, null);
                    if (null == cursor) {
                        ToastUtils.showShortToast(context, "未找到文件");
                        return null;
                    }
                    try {
                        cursor.moveToFirst();
                        picPath = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
                    } finally {
                        cursor.close();
                    }
                } else {
                    picPath = uri.getPath();
                }
            }catch (Exception e){
                e.printStackTrace();
                return null;
            }
        }else if(requestCode==FLAG_CHOOSE_CINEMA
                && resultCode == Activity.RESULT_OK){
            if (StringUtils.isEmpty(imgName)) {
                return null;
            }
            // The intent is not read: the path is rebuilt from imgName inside the temp image
            // directory, whether or not that file exists.
            File file = new File(getImgTmpFilePath(context),imgName);
            picPath = file.getAbsolutePath();
        }else if(requestCode==FLAG_CAPTURE_VIDEO && resultCode == Activity.RESULT_OK){
            // With no intent data the result stays null.
            if(data!=null){
                try {
                    Uri uri = data.getData();
                    // No authority check or null test here; a null Uri or cursor throws and
                    // becomes a null return, and column 0 is the only projected column.
                    Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Video.Media.DATA}, null, null, null);
                    try {
                        cursor.moveToFirst();
                        picPath = cursor.getString(0);
                        Logger.i(TAG, "onActivityResult FLAG_CAPTURE_VIDEO path : " + picPath);
                    } finally {
                        cursor.close();
                    }
                }catch (Exception e){
                    e.printStackTrace();
                    return null;
                }
            }
        }
        return picPath;
    }


    /**
     * 格式化文件尺寸-m
     * @param size
     * @return
     */
    public static String formatFileSize(long size) {
        // Units step by 1024. The "#.0" pattern always prints one decimal and drops a zero integer
        // part, e.g. 1536 gives "1.5 KB", 512 gives "512.0 B" and 0 gives ".0 B". Negative sizes
        // fall into the byte branch.
        DecimalFormat df=new DecimalFormat("#.0");

        if(size<1024){
            String str = df.format((double) size);
            return str+" B";
        }else if(size<1048576){
            String str = df.format((double) size/1024);
            return str+" KB";
        }else if(size<1073741824){
            String str = df.format((double) size/1048576);
            return str+" MB";
        }else{
            String str = df.format((double) size/1073741824);
            return str+" G";
        }
    }


    public static float formatFileSizeMB(long size){
        if(size<=0){
            return 0.0f;
        }else{
            // Divides by 1048576, e.g. 5242880 bytes gives 5.0; zero and negative sizes give 0.
            return  (float)(size)/(1024*1024f);
        }
    }

    /**
     * 判断文件类型
     * @param file
     * @return
     */
    public static String getFileMimeType(File file){
        if(file==null || !file.exists()){
            return null;
        }
        try {
            // The type comes from the file name's extension through the platform FileNameMap, not
            // from the contents; an unknown extension gives null.
            return URLConnection.getFileNameMap().getContentTypeFor(file.getName());
        }catch (Exception e){
            e.printStackTrace();
        }
        return null;
    }


    public static File getImgTmpFilePath(Context context){
        // Uses the external app files dir when storage is mounted and the internal cache
        // otherwise; this choice runs outside the try.
        String rootPath = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED) ?
                context.getExternalFilesDir(null).getAbsolutePath() : context.getCacheDir().getAbsolutePath();
        File tmpFile = null;
        try {
           tmpFile = new File(rootPath+"/mall/img/");
            // The result of mkdirs is ignored, so the returned directory may not exist if creation
            // failed.
            if (!tmpFile.exists())
                tmpFile.mkdirs();
            return tmpFile;
        }catch (Exception e){

        }
        return null;
    }


    /**
     * 获取图片生成的临时文件
     * @param context
     * @return
     */
    public static File getImgTmpFile(Context context){
        try {
            File dirs = getImgTmpFilePath(context);
            // Names come from the current millisecond, so two calls in the same millisecond return
            // the same File; the file itself is not created.
            String imgName = System.currentTimeMillis() + ".png";
            return new File(dirs,imgName);
        }catch (Exception e){

        }
        return null;
    }

    /**
     * Ensures the same mall/img directory exists as getImgTmpFilePath, but returns null on every
     * path, so callers get no File from it.
     */
    public static File getCacheFilePath(Context context){
        String rootPath = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED) ?
                context.getExternalFilesDir(null).getAbsolutePath() : context.getCacheDir().getAbsolutePath();
        try {
            File tmpFile = new File(rootPath+"/mall/img/");

            if (!tmpFile.exists())
                tmpFile.mkdirs();
        }catch (Exception e){

        }
        return null;
    }

    /**
     * 判断文件类型是否为图片
     * @param mimeType
     * @return
     */
    public static boolean isImg(String mimeType){
        // Case-sensitive prefix test: "image/png" gives true, "Image/png" false, and null or empty
        // false.
        if(StringUtils.isEmpty(mimeType)){
            return false;
        }else{
          return   mimeType.startsWith("image");
        }
    }

    /**
     * 判断文件类型是否为视频
     * @param mimeType
     * @return
     */
    public static boolean isVideo(String mimeType){
        if(StringUtils.isEmpty(mimeType)){
            return false;
        }else{
            // Same prefix rule as isImg, e.g. "video/mp4" gives true.
            return  mimeType.startsWith("video");
        }
    }



    /**
     * cardFlag 1 picks newfront.png and any other value newback.png, in the external cache dir. An
     * existing file is deleted and an empty one created, so earlier content is lost on each call.
     * A failed create is only logged, and the File is still returned.
     */
    public static File getSaveFile(Context context, int cardFlag) {

        String fileName = cardFlag == 1 ? "newfront.png" : "newback.png";
        File file = new File(context.getExternalCacheDir(), fileName);
        Log.d("test", "file.getAbsolutePath():" + file.getAbsolutePath());
        if (file.exists()) {
            file.delete();
        }
        try {
            file.createNewFile();
            Log.d("test", "file.createNewFile success");
        } catch (IOException e) {
            e.printStackTrace();
            Log.d("test", "file.createNewFile fail");
        }


        return file;
    }

    /**
     * Instance method that only logs the temp image directory's path.
     */
    public void init(MallBaseActivity mallBaseActivity) {


        Log.d(TAG, "rootFile.getAbsolutePath():" + FileUtil.getImgTmpFilePath(mallBaseActivity).getAbsolutePath());
    }

    /**
     * Unlike the two-argument form, the file is cleared only when it already exists and change is
     * true; when it is absent it is not created.
     */
    public static File getSaveFile(Context context, int cardFlag,boolean change) {

        String fileName = cardFlag == 1 ? "newfront.png" : "newback.png";
        File file = new File(context.getExternalCacheDir(), fileName);
        Log.d("test", "file.getAbsolutePath():" + file.getAbsolutePath());
        if (file.exists() && change) {
            file.delete();

            try {
                file.createNewFile();
                Log.d("test", "file.createNewFile success");
            } catch (IOException e) {
                e.printStackTrace();
                Log.d("test", "file.createNewFile fail");
            }
        }


        return file;
    }

    /**
     * Returns pic.jpg in the external cache dir without creating or deleting it.
     */
    public static File getSaveFile(Context context) {

        String fileName = "pic.jpg";
        File file = new File(context.getExternalCacheDir(), fileName);
        Log.d("test", "file.getAbsolutePath():"+file.getAbsolutePath());

        return file;
    }

}
