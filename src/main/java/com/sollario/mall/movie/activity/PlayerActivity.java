/*
 * Plays a video named by the launching intent in a full-screen landscape window. onCreate fixes
 * the window, reads the intent into flags and ids, and copies a non-empty id into vid. When
 * isYouKu is set, the VideoView is hidden and the screen closes only if a non-local request
 * carried no id. Otherwise loadVideo streams the "videoUrl" extra and starts it once it is
 * prepared.
 */
package com.sollario.mall.movie.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.MediaController;
import android.widget.VideoView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.sollario.mall.base.MallBaseActivity;
import com.sollario.mall.base.utils.ToastUtils;
import com.sollario.mall.movie.R;

import app.util.StringUtils;

/**
 * 在线视频的点播播放
 */
public class PlayerActivity extends MallBaseActivity  {

	private VideoView vv;
	private String vid;
	/**是否是本地视频文件**/
	private boolean isFromLocal=false;
	private String local_vid;
	private String id="";
	private boolean isYouKu=true;

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_player);
		iniView();
		getIntentData(getIntent());
		// id starts as "", so vid stays null unless a v_id arrived; local_vid is never copied into
		// vid.
		if (!TextUtils.isEmpty(id))
			vid = id;

		autoPlayVideo();	//开始播放视频
	}

	private void autoPlayVideo() {
		if (isYouKu){
			vv.setVisibility(View.GONE);
			// Local requests skip this check because their id sits in local_vid. For example,
			// isFromLocal false with no v_id shows the toast and finishes.
			if (!isFromLocal && StringUtils.isEmpty(vid)){
				ToastUtils.showShortToast(this.getApplicationContext(), "暂无相关视频...");
				finish();
			}
		}else{
			loadVideo();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (null!=vv)
			vv.stopPlayback();
	}

	private void getIntentData( final Intent intent){
		if (intent!=null){
			// A non-empty "type" extra marks a launch from a list. It is read from getIntent(),
			// which onCreate also passes in.
			String typs = getIntent().getStringExtra("type");
			if (typs!=null && !"".equals(typs)){
				isFromLocal = intent.getBooleanExtra("isFromLocal",false);
				if (isFromLocal){	//如果是本地视频列表，点击进入 播放页面传过来的参数video_id
					local_vid=intent.getStringExtra("video_id");
				}else{    //来自列表，v_id
					id = intent.getStringExtra("v_id");
				}
				isYouKu= true;
			}else{						//sdyxmall
				// Without a type, only a sdyxmall link sets isYouKu; any other launch clears it
				// and plays the videoUrl extra instead.
				String scheme= getIntent().getScheme();
				if ("sdyxmall".equals(scheme)){
					Uri data= intent.getData();
					isFromLocal = intent.getBooleanExtra("isFromLocal",false);
					if (isFromLocal){	//如果是本地视频列表，点击进入 播放页面传过来的参数video_id
						local_vid=intent.getStringExtra("video_id");
					}else{    //来自链接参数，v_id
						id = data.getQueryParameter("v_id");
					}
					isYouKu= true;
				}else{
					isYouKu= false;
				}
			}
		}
	}

	private void iniView() {
		vv= (VideoView) findViewById(R.id.video);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		// 隐藏状态栏
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}

	private void loadVideo(){
		String file = getIntent().getStringExtra("videoUrl");
		showActionLoading();
		vv.setVisibility(View.VISIBLE);
		// finish() does not return from this method, so the controller and listeners below are
		// still attached.
		if (!StringUtils.isEmpty(file)){
			vv.setVideoURI(Uri.parse(file));
		}else{
			ToastUtils.showShortToast(this.getApplicationContext(), "暂无相关视频...");
			finish();
		}

		vv.requestFocus();
		MediaController mc = new MediaController(this);
		vv.setMediaController(mc);     //显示控制按钮

		vv.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {  //播放完成事件
			@Override
			public void onCompletion(MediaPlayer mp) {
				if (mp.isPlaying()){

				}
			}
		});

		// Playback begins only after preparation, and this listener is the only place that
		// dismisses the loading indicator.
		vv.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				dismissActionLoading();
				vv.start();
			}
		});

		vv.setOnClickListener(new View.OnClickListener() {
			@Override
			@Instrumented
			public void onClick(View v) {
				VdsAgent.onClick(this, v);
				finish();
			}
		});
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The URL path shows loading on every resume, and only onPrepared hides it.
		if (!isYouKu)
			showActionLoading();
	}
}
