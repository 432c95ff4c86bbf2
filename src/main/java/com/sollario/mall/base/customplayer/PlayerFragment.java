/*
 * Shows one video in a custom player view hosted by a fragment. newInstance stores the video
 * model, start bounds and auto-play flag as arguments; onCreateView inflates the layout once and
 * calls initPlayer, which wires the player listeners, reads those arguments and calls loadVideo.
 * loadVideo chooses an existing local file over the remote URL, prepares the player, sets volume
 * and seeks to savedPosition. onPause pauses playback, and onResume resumes it only while the
 * fragment is marked visible to the user.
 */
package com.sollario.mall.base.customplayer;

import android.content.Context;
import android.graphics.Rect;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.rensarix.baselibrary.Logger;
import com.sollario.mall.base.R;

import java.io.File;

import app.player.PlayerHelper;

import app.util.StringUtils;

@Instrumented
public class PlayerFragment extends Fragment {

    private View rootView;
    /**
     * Null until initPlayer runs, which is why the public control methods check it before use.
     */
    private MyExoPlayerView player;
    /**
     * Seek target for the next load, seeded from the model and updated by savePosition; zero or
     * less means no seek.
     */
    private long savedPosition;
    private PlayerHelper playerHelper;
    private VideoModelInfo videoInfo;
    private boolean autoPlay = true;//是否自动播放
    private Parcelable startBounds;


    /**
     * These argument keys must match the ones read back in initPlayer.
     */
    public static PlayerFragment newInstance(VideoModelInfo info, Rect boundsInfo, boolean isStartPlay) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("key_path", info);
        bundle.putParcelable("startBounds", boundsInfo);
        bundle.putBoolean("KEY_isStartPlay", isStartPlay);
        PlayerFragment fragment = new PlayerFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Order matters: the helper configures the player, volume is applied, auto-play is turned off
     * if needed, and only then prepare runs before the seek. Example: an existing file at
     * getLocalPath plays locally with isLocal true; an empty path or a missing file falls back to
     * getUrl.
     */
    private void loadVideo(VideoModelInfo videoInfo, boolean desireVolume) {
        if (playerHelper == null) {
            playerHelper = new PlayerHelper();
        }

        String path = videoInfo.getUrl();

        // Prefer the local copy when it exists
        boolean isLocal = false;
        if (!StringUtils.isEmpty(videoInfo.getLocalPath())) {
            File f = new File(videoInfo.getLocalPath());
            if (f.exists()) {
                path = videoInfo.getLocalPath();
                isLocal = true;
            }
        }
        playerHelper.preparePlayer(getActivity(), path, player, autoPlay, isLocal);
        applyVolume(desireVolume);
        if (!autoPlay) {
            player.setPlayWhenReady(false);
        }

        player.prepare();
        if (savedPosition > 0) {
            player.seekTo(savedPosition);
        }
    }

    /**
     * With sound wanted, the current music-stream volume index from AudioManager is passed to the
     * player and the maximum is only logged; otherwise the player is muted with zero.
     */
    private void applyVolume(boolean desireVolume) {
        if (desireVolume) {
            AudioManager audioManager = (AudioManager) getActivity().getSystemService(
                    Context.AUDIO_SERVICE);

            int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            int currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            Logger.i("PlayerFragment", "setVolume  : 音乐音量值：" + maxVolume + "-" + currentVolume);
            player.setVolume(currentVolume);
        } else {
            player.setVolume(0);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is inflated once and reused; on reuse it is detached from its old parent first,
        // since a view can have only one parent and the container could not add it otherwise.
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        } else {
            rootView = inflater.inflate(R.layout.home_fragment_player, null);
            initPlayer(rootView);
        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        VdsAgent.onFragmentPause(this);
        super.onPause();
        // False clears play-when-ready, pausing without stopping the player.
        setPlayerPaused(false);
    }

    @Override
    public void onResume() {
        VdsAgent.onFragmentResume(this);
        super.onResume();
        // Resumes only when the visibility hint is set, so a fragment resumed while not visible to
        // the user stays paused.
        if (getUserVisibleHint()) {
            startPlayback();
        }
    }

    public long getCurrentPosition() {
        return player != null ? player.getCurrentposition() : 0;
    }

    public void initPlayer(View rootView) {
        player = (MyExoPlayerView) rootView.findViewById(R.id.player_video);

        player.setOnCustomEventListener(new MyExoPlayerView.OnCustomEventListener() {
            @Override
            public void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {

                // Once the video reports its size, playback starts if auto-play is on.
                if (autoPlay) {
                    player.play();
                }

            }

            @Override
            public void onMyPlayerStateChanged(boolean playWhenReady, int playbackState) {
                Logger.i("PlayerFragment", "onMyPlayerStateChanged  : " + playWhenReady);
            }
        });

        player.setOnRetryClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // Retry reloads the same model with sound on, seeking to savedPosition again if it
                // is positive.
                loadVideo(videoInfo, true);
            }
        });


        Bundle params = getArguments();
        if (params != null) {
            videoInfo = params.getParcelable("key_path");
            startBounds = params.getParcelable("startBounds");
            autoPlay = params.getBoolean("KEY_isStartPlay", true);
            if (videoInfo != null) {
                savedPosition = videoInfo.getCurrentPostion();
            }

            loadVideo(videoInfo, true);
        }
    }

    /**
     * Captures the current position so the next loadVideo seeks there.
     */
    public void savePosition() {
        savedPosition = getCurrentPosition();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        VdsAgent.setFragmentUserVisibleHint(this, isVisibleToUser);
        super.setUserVisibleHint(isVisibleToUser);
        Logger.i("PlayerFragment", "setUserVisibleHint  : " + isVisibleToUser);
    }

    public void setPlayerPaused(boolean isPlayWhenReady) {
        if (player != null) player.setPlayWhenReady(isPlayWhenReady);
    }

    public void stopPlayer() {
        if (player != null) player.stop();
    }

    public void startPlayback() {
        if (player != null) player.resume();
    }


    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        VdsAgent.onFragmentHiddenChanged(this, hidden);
    }
}
