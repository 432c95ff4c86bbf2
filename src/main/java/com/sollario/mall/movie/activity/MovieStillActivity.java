/*
 * Shows a movie's still images from a URL list passed in the intent, either as a grid or as a
 * full-screen pager, and can save the image currently on screen to storage. initData picks the
 * mode from photo_position: a negative value opens the grid, and any other value jumps straight
 * into the pager at that index. Grid taps and the default position both go through
 * showPhotoClicked, which swaps the layouts, creates PagerAdapterPhotos once and keeps the
 * "n/total" title in step with the pager. Saving takes the bitmap from the view the adapter
 * reports as primary, after a storage permission check on API 23 and above. back returns from the
 * pager to the grid only when the pager was entered from the grid.
 */
package com.sollario.mall.movie.activity;

import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.sollario.mall.R;
import com.sollario.mall.base.MallBaseActivity;
import com.sollario.mall.base.utils.FileUtil;
import com.sollario.mall.base.utils.BitmapUtils;
import com.sollario.mall.base.utils.PermissionUtils;
import com.sollario.mall.base.utils.ToastUtils;
import com.sollario.mall.movie.view.PhotoViewPager;

import java.io.File;
import java.util.List;

import app.gallery.ImageAdapter;

import app.util.StringUtils;

import app.image.ImageHelper;

import app.image.ImageLoadOptions;

import app.statusbar.StatusBarUtils;

import app.colleague.share.ImageDialog;

public class MovieStillActivity extends MallBaseActivity {

    public static final String TAG = "MovieStillActivity";
    public static final String KEY_DATA = "movie_still";
    public static final String KEY_DEFAULT_POSITION = "photo_position";
    public static final String KEY_FILM_NAME = "movie_name";
    /**
     * Stays -1 in grid mode. Besides choosing the start screen, it decides whether back closes the
     * pager or finishes the activity.
     */
    private int defaultPosition = -1;
    private LinearLayout gridListLayout;
    private LinearLayout vpLayout;
    private LinearLayout gridToolbar;
    private LinearLayout vpToolbar;
    private TextView titleTv;
    private TextView vpTitleTv;
    private ImageView downloadIv;
    private GridView gvPhotos;
    private PhotoViewPager vpPhotos;
    private PagerAdapterPhotos photosPagerAdapter;
    private List<String> movieStillList;
    private ImageAdapter gridAdapter;// 网格 Adapter
    private String filmName;//影片名称
    /**
     * Computed once in initData, then used both as the save directory and in the success toast.
     */
    private String savePath;
    /**
     * Created on the first request and reused afterwards.
     */
    private ImageDialog mPermissionDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_movie_still);
        initView();
        initData();
    }

    @Override
    public void initView() {
        StatusBarUtils.setLightStatusBar(this, true);
        filmName = getIntent().getStringExtra(KEY_FILM_NAME);
        ImageView backIv = (ImageView) findViewById(R.id.iv_back);
        ImageView closeIv = (ImageView) findViewById(R.id.iv_close);

        // Measuring with a zero spec (UNSPECIFIED) gives the icons their natural width here in
        // onCreate, before any layout pass has run, when getWidth would still return 0.
        backIv.measure(0, 0);
        closeIv.measure(0, 0);

        int backIvWidth = backIv.getMeasuredWidth();
        int closeIvWidth = closeIv.getMeasuredWidth();

        gridListLayout = (LinearLayout) findViewById(R.id.ll_grid_list_layout);
        vpLayout = (LinearLayout) findViewById(R.id.ll_vp_layout);
        gridToolbar = (LinearLayout) findViewById(R.id.ll_grid_toolbar);
        vpToolbar = (LinearLayout) findViewById(R.id.ll_vp_toolbar);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            int top = StatusBarUtils.getStatusBarHeight(this);
            gridToolbar.setPadding(0, top, 0, 0);
        }
        titleTv = (TextView) findViewById(R.id.tv_title);
        vpTitleTv = (TextView) findViewById(R.id.tv_vp_title);
        downloadIv = (ImageView) findViewById(R.id.iv_download);
        gvPhotos = (GridView) findViewById(R.id.gv_photos);
        vpPhotos = (PhotoViewPager) findViewById(R.id.vp_photos);

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) titleTv.getLayoutParams();
        // Each title's left margin is twice the measured width of its icon; for example, a 48 px
        // back icon gives a 96 px margin.
        params.leftMargin = 2 * backIvWidth;
        params.height = RelativeLayout.LayoutParams.MATCH_PARENT;
        titleTv.setLayoutParams(params);

        RelativeLayout.LayoutParams vpParams = (RelativeLayout.LayoutParams) vpTitleTv.getLayoutParams();
        vpParams.leftMargin = 2 * closeIvWidth;
        vpParams.height = RelativeLayout.LayoutParams.MATCH_PARENT;
        vpTitleTv.setLayoutParams(vpParams);
        // 名称
        if (!StringUtils.isEmpty(filmName)) {
            titleTv.setText(filmName);
        }

        initAction();
    }

    private void initAction() {
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                back();
            }
        });
        findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                back();
            }
        });
        gvPhotos.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @Instrumented
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                VdsAgent.onItemClick(this, adapterView, view, i, l);
                showPhotoClicked(i);
            }
        });
        downloadIv.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                downLoadBtnClick();
            }
        });
    }

    private void initData() {
        // Every branch below ends with dismissLoading, so the loading view never stays up.
        showLoading();
        movieStillList = getIntent().getStringArrayListExtra(KEY_DATA);
        defaultPosition = getIntent().getIntExtra(KEY_DEFAULT_POSITION, -1);

        savePath = FileUtil.getImgTmpFilePath(this).getAbsolutePath() + File.separator + "mall" + File.separator + "样例商城";

        // A missing or empty list shows only the error view, and neither the grid nor the pager
        // layout is made visible.
        if (movieStillList != null && movieStillList.size() > 0) {
            if (defaultPosition < 0) {
                gridListLayout.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(gridListLayout, View.VISIBLE);
                vpLayout.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(vpLayout, View.GONE);
                gridAdapter = new ImageAdapter(context);
                gridAdapter.setUrls(movieStillList);
                gvPhotos.setAdapter(gridAdapter);
                dismissLoading();
            } else {
                // The grid adapter is filled in this branch too, even though showPhotoClicked
                // hides the grid right away.
                gridAdapter = new ImageAdapter(context);
                gridAdapter.setUrls(movieStillList);
                gvPhotos.setAdapter(gridAdapter);
                showPhotoClicked(defaultPosition);
                dismissLoading();
            }
        } else {
            showErrorView("网络异常，请检查网络或重新加载", true);
            dismissLoading();
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request code 100 is handled. A grant retries the save, an empty result closes the
        // dialog, and a non-empty denial does nothing here.
        if (100 == requestCode) {
            if (grantResults != null && grantResults.length > 0) {
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {// 同意
                    downLoadBtnClick();
                }
            } else {// 取消
                dismissPermissionDialog();
            }
        }
    }

    private void dismissPermissionDialog() {
        if (mPermissionDialog != null) {
            mPermissionDialog.cancel();
        }
    }

    /**
     * The first call only builds the dialog through PermissionUtils; each later call shows the
     * same instance again.
     */
    private void showPermissionDialog(String title, String content, String permission) {
        if (mPermissionDialog == null) {
            mPermissionDialog = PermissionUtils.createPermissionDialog(this, title, content, new String[]{
                            permission},
                    new PermissionUtils.PermissionCallback() {
                        @Override
                        public void onResult(boolean granted) {
                            // Only a refusal dismisses the dialog from this callback.
                            if (!granted) {
                                mPermissionDialog.dismiss();
                            }

                        }

                        @Override
                        public void onDenied() {
                            mPermissionDialog.dismiss();
                        }

                    });
        } else {
            mPermissionDialog.show();
            VdsAgent.showDialog(mPermissionDialog);
        }

    }


    /**
     * 下载图片按钮
     */
    private void downLoadBtnClick() {
        if (vpPhotos != null) {
            // The position saved is whichever page the pager currently shows.
            int savePosition = vpPhotos.getCurrentItem();
            if (movieStillList != null && movieStillList.size() >= savePosition) {
                // Below API 23 storage permission is granted at install time, so the save goes
                // ahead without a check.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    boolean isPermissionGranted = PermissionUtils.hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, MovieStillActivity.this);
                    if (isPermissionGranted) {//有权限
                        downLoadPhoto(savePosition);
                    } else {//无权限
                        showPermissionDialog("保存剧照", getString(R.string.permissiontext_storage),
                                Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    }
                } else {
                    downLoadPhoto(savePosition);
                }
            }
        }

    }

    /**
     * 保存图片
     */
    private void downLoadPhoto(int position) {
        // Saves what is already drawn in the page's ImageView instead of downloading the URL
        // again. A page whose image has not loaded has a null drawable, which produces the failure
        // toast.
        if (position >= 0 && photosPagerAdapter != null) {
            View view = photosPagerAdapter.getCurrentView();
            if (view != null) {
                ImageView photoIv = (ImageView) view.findViewById(R.id.iv_photo);
                if (photoIv != null) {
                    Bitmap imageBitmap = drawableToBitmap(photoIv.getDrawable());
                    if (imageBitmap != null) {
                        // The file number is one-based: position 2 of a film named "X" is saved as
                        // "X_3.jpg".
                        String name = filmName + "_" + (position + 1) + ".jpg";
                        boolean success = BitmapUtils.saveBitmap(context, imageBitmap, savePath, name);
                        if (success) {
                            ToastUtils.showLongToast(context, "保存成功，查看路径：" + savePath);
                            dismissActionLoading();
                        } else {
                            ToastUtils.showLongToast(context, "保存失败");
                            dismissActionLoading();
                        }
                    } else {
                        ToastUtils.showLongToast(context, "保存失败");
                        dismissActionLoading();
                    }
                }
            }
        }
    }

    /**
     * Draws the drawable onto a new bitmap of its intrinsic size. Opaque drawables use RGB_565 at
     * 2 bytes per pixel instead of 4, so a 1000x1500 image needs 3,000,000 bytes instead of
     * 6,000,000.
     */
    public static android.graphics.Bitmap drawableToBitmap(android.graphics.drawable.Drawable drawable) {
        if (drawable == null) {
            return null;
        }
        int width = drawable.getIntrinsicWidth();
        int height = drawable.getIntrinsicHeight();
        android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(
                width,
                height,
                drawable.getOpacity() != android.graphics.PixelFormat.OPAQUE ? android.graphics.Bitmap.Config.ARGB_8888
                        : android.graphics.Bitmap.Config.RGB_565);
        android.graphics.Canvas canvas = new android.graphics.Canvas(bitmap);
        // The bounds must be set before drawing, or the drawable would paint into whatever bounds
        // it last had instead of the full bitmap.
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * 图片点击
     */
    private void showPhotoClicked(int i) {
        // The pager toolbar gets the status-bar padding, and the status bar switches to non-light
        // icons while the pager is shown.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            int top = StatusBarUtils.getStatusBarHeight(this);
            vpToolbar.setPadding(0, top, 0, 0);
        }
        gridListLayout.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(gridListLayout, View.GONE);
        vpLayout.setVisibility(View.VISIBLE);
        VdsAgent.onSetViewVisibility(vpLayout, View.VISIBLE);
        StatusBarUtils.setLightStatusBar(this, false);
        // The adapter is created only once, so returning to the grid and opening another still
        // reuses the same pages.
        if (photosPagerAdapter == null) {
            photosPagerAdapter = new PagerAdapterPhotos();
            vpPhotos.setAdapter(photosPagerAdapter);
        }
        // The title is one-based: index 0 of 12 stills shows "1/12".
        vpTitleTv.setText((i + 1) + "/" + movieStillList.size());
        // Passing false jumps to the page without a smooth scroll through the pages in between.
        vpPhotos.setCurrentItem(i, false);
        // This setter keeps a single listener, so calling it again on each open replaces the
        // earlier one instead of stacking them.
        vpPhotos.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (vpTitleTv != null && movieStillList != null) {
                    vpTitleTv.setText((position + 1) + "/" + movieStillList.size());
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    @Override
    public void onBackPressed() {
        back();
    }

    private void back() {
        // The pager closes back to the grid only when it was opened from the grid. When the
        // activity was opened on a specific photo, back finishes it directly.
        if (vpLayout.getVisibility() == View.VISIBLE) {
            if (defaultPosition < 0) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    int top = StatusBarUtils.getStatusBarHeight(this);
                    gridToolbar.setPadding(0, top, 0, 0);
                }
                vpLayout.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(vpLayout, View.GONE);
                StatusBarUtils.setLightStatusBar(this, true);
                gridListLayout.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(gridListLayout, View.VISIBLE);
            } else {
                finish();
            }
        } else {
            finish();
        }
    }


    /**
     * Inflates one page per URL and tracks the primary page view, which downLoadPhoto reads from.
     */
    protected class PagerAdapterPhotos extends PagerAdapter {
        private View currentView;

        /**
         * Pages are plain views, so destroying an item just removes it from the pager.
         */
        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView((View) object);
        }

        @Override
        public int getCount() {
            // Returns 0 when no list was passed, so the pager stays empty.
            return movieStillList == null ? 0 : movieStillList.size();
        }

        @Override
        public Object instantiateItem(View container, int position) {
            // The page is inflated without a parent and added to the container by hand before it
            // is returned.
            View view = getLayoutInflater().inflate(R.layout.view_pager_item, null);
            final ImageView photoIv = (ImageView) view.findViewById(R.id.iv_photo);// 照片
            final ImageView loadingView = (ImageView) view.findViewById(R.id.iv_loading);// 等待

            String url = movieStillList.get(position);
            if (!StringUtils.isEmpty(url)) {
                // The loading indicator shows when loading starts and hides on success. On failure
                // it stays visible and a short toast is shown.
                ImageLoadOptions options = new ImageLoadOptions() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                        if (loadingView != null) {
                            loadingView.setVisibility(View.VISIBLE);
                        }

                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        if (loadingView != null) {
                            loadingView.setVisibility(View.GONE);
                        }

                    }

                    @Override
                    public void onLoadingFailed(String s, View view, Exception exception) {
                        if (loadingView != null) {
                            loadingView.setVisibility(View.VISIBLE);
                        }
                        ToastUtils.showShortToast(MovieStillActivity.this.context, "网络异常，加载失败");
                    }
                };
                ImageHelper.getImageLoader().displayWithPlaceholders(photoIv,
                        url,
                        -1,
                        -1,
                        -1,
                        ImageView.ScaleType.FIT_CENTER,
                        options);
            }
            ((ViewPager) container).addView(view);
            return view;
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            // The page object returned by instantiateItem is the view itself, so matching is plain
            // equality.
            return view.equals(o);
        }

        public View getCurrentView() {
            return this.currentView;
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            // ViewPager calls this with the page it treats as current. The field is null until the
            // first call, and downLoadPhoto does nothing while it is null.
            currentView = (View) object;
        }
    }

}
