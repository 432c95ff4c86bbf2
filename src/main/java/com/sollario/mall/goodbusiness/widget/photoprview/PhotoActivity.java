/*
 * Shows a full-screen pager over a list of ThumbViewInfo items, with a PlayerFragment for each
 * item that has video info and a PhotoFragment for each other item. startActivity packs the list,
 * start position and source tag into an Intent. onCreate then runs initView (reads the extras,
 * sets up the window), initEvent (listeners) and initData (builds fragmentList, counter, tab bar,
 * adapter), in that order, since initData relies on views and vpIndex set by initView. Page
 * changes and tab taps keep vpIndex and the active playerFragment in step. Back and close both go
 * through transformOut, which stores the playback position in the static playPositionOnExit,
 * broadcasts the exit index and finishes.
 */
package com.sollario.mall.goodbusiness.widget.photoprview;

import com.sollario.mall.movie.view.PhotoViewPager;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.rensarix.baselibrary.Logger;
import com.sollario.mall.base.customplayer.PlayerFragment;
import com.sollario.mall.base.customplayer.VideoModelInfo;
import com.sollario.mall.base.utils.EventType;
import com.sollario.mall.base.widget.CustomTabLayout;
import com.sollario.mall.goodbusiness.R;

import app.event.ImmediateNotifier;

import java.util.ArrayList;
import java.util.List;

import app.statusbar.StatusBarUtils;

public class PhotoActivity extends FragmentActivity {


    public static final String TAG = "PhotoActivity";

    public static final String Key_from = "Key_from";

    /**
     * Static, set to true only when the source tag is "BuyerIndexActivity"; nothing here resets
     * it.
     */
    public static boolean isBackTransmit = false;
    /**
     * Written by transformOut: the current position of the active player, or 0 when an image page
     * is shown.
     */
    public static long playPositionOnExit = 0;
    private PhotoViewPager viewPager;
    private PhotoPagerAdapter vpAdapter;
    private List<ThumbViewInfo> dataList;
    private CustomTabLayout tabLayout;
    /**
     * Starts from the "position" extra (default -1) and is updated by page and tab selection.
     */
    private int vpIndex;
    /**
     * Makes transformOut run only once, even if back and close are both pressed.
     */
    private boolean isTransformOut = false;
    private TextView tvIndicator;
    /**
     * Count of items without video info, used as the counter's denominator.
     */
    private int picSize = 0;
    private boolean hasVideo;
    private boolean hasImg;
    /**
     * Player of the selected page, or null while an image page is selected.
     */
    private PlayerFragment playerFragment;
    private String from;
    /**
     * Lets only the first tab click unpause the player.
     */
    private boolean isFirst = true;
    /**
     * One fragment per dataList entry, in the same order; the pager adapter serves these instances
     * directly.
     */
    private List<Fragment> fragmentList = new ArrayList<>();

    /**
     * Clearing the list and notifying the adapter drops the pager's pages (getCount becomes 0)
     * before finishing; overridePendingTransition(0, 0) closes with no window animation.
     */
    private void exit() {

        fragmentList.clear();
        if (null != vpAdapter)
            vpAdapter.notifyDataSetChanged();

        finish();
        overridePendingTransition(0, 0);
    }

    private void initData() {
        // E.g. one video and three images give picSize 3.
        picSize = dataList.size();
        for (ThumbViewInfo info : dataList) {
            if (info.getVideoInfo() != null) picSize--;
        }
        hasVideo = false;
        hasImg = false;
        for (int i = 0; i < dataList.size(); i++) {
            if (dataList.get(i).getVideoInfo() != null) {
                hasVideo = true;
                VideoModelInfo videoModelInfo = dataList.get(i).getVideoInfo();
                Rect bounds = dataList.get(i).getBounds();
                // Only the fragment at vpIndex receives true here, marking the start page.
                PlayerFragment playerFragment = PlayerFragment.newInstance(videoModelInfo, bounds, vpIndex == i);
                fragmentList.add(playerFragment);
            } else {
                hasImg = true;
                PhotoFragment photoFragment = new PhotoFragment();
                Bundle bundle = new Bundle();
                bundle.putSerializable("key_path", dataList.get(i).getPath());
                bundle.putSerializable("key_local_path", dataList.get(i).getLocalPath());
                bundle.putParcelable("startBounds", dataList.get(i).getBounds());
                // Same start-page flag as the player, so only the photo at vpIndex gets
                // is_trans_photo true.
                bundle.putBoolean("is_trans_photo", vpIndex == i);
                bundle.putInt("key_num", picSize);
                bundle.putString("KEY_from", getIntent().getStringExtra(Key_from));
                photoFragment.setArguments(bundle);
                fragmentList.add(photoFragment);
            }
        }
        // Hidden by default; initTabLayout shows it only when the list holds both videos and
        // images.
        tabLayout.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(tabLayout, View.GONE);
        if (hasVideo) {
            //有视频
            if (hasImg) {
                //既有视频又有图片
                initTabLayout();
            }
        } else {
            //没有视频
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
            // A single image opened from "BuyerIndexActivity" hides the counter.
            if ("BuyerIndexActivity".equals(from) && dataList.size() == 1) {
                tvIndicator.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(tvIndicator, View.GONE);
            } else {
                tvIndicator.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(tvIndicator, View.VISIBLE);
            }
            // Counter starts at "1/picSize", e.g. "1/4" for four images.
            setTvIndicator(1);
            tabLayout.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(tabLayout, View.GONE);
        }
        // Built only after fragmentList is filled, so the adapter sees every page.
        vpAdapter = new PhotoPagerAdapter(getSupportFragmentManager());

        viewPager.setAdapter(vpAdapter);
        viewPager.setCurrentItem(vpIndex);
        // Starts playback when the start page is a video; with vpIndex -1 selectPlayer does
        // nothing.
        selectPlayer(vpIndex);
    }

    @Override
    public void onBackPressed() {
        //在此处理返回键事件
        transformOut();
    }

    private void initEvent() {

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                Logger.d(TAG, "position:" + position);
                // With videos, page 0 hides the counter and other pages show position/picSize,
                // e.g. one video then three images: page 2 shows "2/3". Without videos, page 0
                // shows "1/4" for four images.
                if (hasVideo) {
                    if (position != 0) {
                        tvIndicator.setVisibility(View.VISIBLE);
                        VdsAgent.onSetViewVisibility(tvIndicator, View.VISIBLE);
                        setTvIndicator(position);
                    } else {
                        tvIndicator.setVisibility(View.GONE);
                        VdsAgent.onSetViewVisibility(tvIndicator, View.GONE);
                    }
                } else {
                    setTvIndicator(position + 1);
                }
                // The outgoing player saves its position and loses its visible hint before the
                // field is cleared, so selectPlayer can pick up the new page's player.
                if (playerFragment != null) {
                    playerFragment.savePosition();
                    playerFragment.setUserVisibleHint(false);
                    playerFragment.setPlayerPaused(false);
                }
                playerFragment = null;
                vpIndex = position;
                // Only lists with videos hold players, so image-only lists skip the lookup.
                if (hasVideo)
                    selectPlayer(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                transformOut();
            }
        });
    }

    /**
     * Drives CustomTabLayout with a second, throwaway pager of two empty pages titled video and
     * image; the tab listener moves the real pager.
     */
    private void initTabLayout() {

        tabLayout.setOnTabCallBackListener(new CustomTabLayout.OnTabCallBackListener() {
            @Override
            public void onTabClickReselect(int position) {
                Logger.i(TAG, "onTabClickReselect  : " + position);
            }

            @Override
            public void onTabClickSelect(int position) {
                Logger.i(TAG, "onTabClickSelect  : " + position);
                if (hasVideo) {
                    // The first tab click unpauses the current player once.
                    if (isFirst) {
                        isFirst = false;
                        if (null != playerFragment)
                            playerFragment.setPlayerPaused(false);
                    }
                    // Tab 0 maps to page 0 and tab 1 to page 1; any other position leaves vpIndex
                    // as it was.
                    if (position == 0) {
                        vpIndex = 0;
                    } else if (position == 1) {
                        vpIndex = 1;
                    }
                }
                if (null != viewPager)
                    viewPager.setCurrentItem(vpIndex);
            }

            @Override
            public void onTabSelected(int position) {
                Logger.i(TAG, "onTabselected  : " + position);
            }
        });
        final List<String> titles = new ArrayList<>();
        titles.add("视频");
        titles.add("图片");

        // This local shadows the viewPager field for the rest of the method; the tab listener
        // above still uses the field.
        ViewPager viewPager = findViewById(R.id.view_pager);
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return titles.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object o) {
                return view == o;
            }

            @Nullable
            @Override
            public CharSequence getPageTitle(int position) {
                return titles.get(position);
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // Blank placeholder pages; only the titles matter to the tab bar.
                View view = new View(PhotoActivity.this);
                container.addView(view);
                return view;
            }
        });
        tabLayout.setVisibility(View.VISIBLE);
        VdsAgent.onSetViewVisibility(tabLayout, View.VISIBLE);
        tabLayout.setViewPager(viewPager);
    }

    private void initView() {
        StatusBarUtils.setLightStatusBar(this, true);
        FrameLayout.LayoutParams linearParams = (FrameLayout.LayoutParams) findViewById(R.id.aa).getLayoutParams();
        // Pushes the top bar and close button below the status bar.
        linearParams.topMargin = StatusBarUtils.getStatusBarHeight(this);
        linearParams = (FrameLayout.LayoutParams) findViewById(R.id.close).getLayoutParams();

        linearParams.topMargin = StatusBarUtils.getStatusBarHeight(this);
        tvIndicator = findViewById(R.id.tv_indicator);
        Bundle bundle = getIntent().getBundleExtra("data");
        dataList = bundle.getParcelableArrayList("imagePaths");
        if (null == dataList || dataList.size() <= 0) {
            finish();
        }
        from = getIntent().getStringExtra(PhotoActivity.Key_from);
        // Opened from "BuyerIndexActivity" the window gets a black background and isBackTransmit
        // is set; otherwise the window is transparent.
        if ("BuyerIndexActivity".equals(from)) {
            isBackTransmit = true;
            getWindow().setBackgroundDrawableResource(R.color.black);
        } else {
            getWindow().setBackgroundDrawableResource(R.color.transparent);
        }
        vpIndex = getIntent().getIntExtra("position", -1);
        tabLayout = findViewById(R.id.tabLayout);
        viewPager = findViewById(R.id.viewpager);
        // Keeps up to three pages on each side of the current one alive.
        viewPager.setOffscreenPageLimit(3);
    }

    /**
     * Skips negative positions. If the page at position is a PlayerFragment it becomes the active
     * player and tab 0 is selected; otherwise tab 1. The active player, if any, is then marked
     * visible and started; after onPageSelected has cleared the field, an image page starts
     * nothing.
     */
    private void selectPlayer(int position) {
        if (position >= 0) {
            if (fragmentList.get(position) != null && fragmentList.get(position) instanceof PlayerFragment) {
                playerFragment = (PlayerFragment) fragmentList.get(position);
                tabLayout.setCurrentItem(0);
            } else {
                tabLayout.setCurrentItem(1);
            }
            if (playerFragment != null) {
                playerFragment.setUserVisibleHint(true);
                playerFragment.startPlayback();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo);
        initView();
        initEvent();
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the player of the selected page when the activity goes away.
        if (playerFragment != null)
            playerFragment.stopPlayer();
    }

    /**
     * Sets the counter text to index/picSize, e.g. 2/5.
     */
    public void setTvIndicator(int index) {
        if (tvIndicator != null) {
            tvIndicator.setText(index + "/" + picSize);
        }
    }

    public static void startActivity(Context context, ArrayList<ThumbViewInfo> imageUrlList, int position, String from) {
        // A null or empty list launches nothing.
        if (imageUrlList == null || imageUrlList.size() == 0) {
            return;
        }
        Intent intent = new Intent(context, PhotoActivity.class);
        Bundle bundle = new Bundle();
        // The "data", "imagePaths", "position" and Key_from keys must match the ones initView
        // reads.
        bundle.putParcelableArrayList("imagePaths", imageUrlList);
        intent.putExtra("data", bundle);
        intent.putExtra("position", position);
        intent.putExtra(PhotoActivity.Key_from, from);
        context.startActivity(intent);
    }

    private class PhotoPagerAdapter extends FragmentStatePagerAdapter {

        PhotoPagerAdapter(FragmentManager mFragmentManager) {
            super(mFragmentManager);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            return super.instantiateItem(container, position);
        }

        @Override
        public Fragment getItem(int position) {
            // Hands back the pre-built fragment instead of creating a new one, so the same
            // instances are reused.
            return fragmentList.get(position);
        }

        @Override
        public int getCount() {
            return fragmentList.size();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Player pages skip the base destroyItem, so their fragments stay attached when
            // scrolled off screen; image pages go through normal removal.
            if (fragmentList.get(position) != null && fragmentList.get(position) instanceof PlayerFragment) {
            } else {
                super.destroyItem(container, position, object);
            }
        }
    }

    /**
     * 执行移除动画
     */
    public void transformOut() {
        if (isTransformOut) {
            return;
        }
        // Saves where playback stopped before any teardown, so the position is still readable.
        if (playerFragment != null)
            playPositionOnExit = playerFragment.getCurrentPosition();
        else
            playPositionOnExit = 0;
        isTransformOut = true;
        int index = viewPager.getCurrentItem();
        // Broadcasts the current pager index so listeners can react to the exit.
        ImmediateNotifier.getInstance().dispatch(EventType.EventType_Photo_TransformOut, index);
        // An index past the end of dataList exits at once.
        if (!(index < dataList.size())) {
            exit();
            return;
        }
        // An image page exits only when its SmoothImageView reports the end of the exit transform;
        // a video page exits at once.
        Fragment fragment = fragmentList.get(vpIndex);
        if (fragment != null) {
            if (fragment instanceof PhotoFragment) {
                PhotoFragment photoFragment = (PhotoFragment) fragment;
                photoFragment.setTransformOutType(-1);
                photoFragment.setTransformEndListener(new SmoothImageView.TransformEndListener() {
                    @Override
                    public void onTransformEnd(SmoothImageView.TransformState transformState) {
                        exit();
                    }
                });
            } else if (fragment instanceof PlayerFragment) {
                exit();
            }
        }
    }
}
