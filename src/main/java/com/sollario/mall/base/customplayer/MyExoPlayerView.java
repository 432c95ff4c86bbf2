/*
 * Draws a cover image, a centred play button and a hidden retry label, and tracks playback as two
 * values, playWhenReady and playbackState. play, pause, prepare, stop and setPlayWhenReady change
 * those values, and each change ends in notifyState. notifyState works out whether the cover and
 * the button are shown and passes both values to the listener. Position, volume and show mode are
 * plain fields that are read back through getters.
 */
package com.sollario.mall.base.customplayer;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.exoplayer2.Player;

/**
 * 视频播放控件: a cover image (getPreView), a play button and a retry text over the video area.
 * It keeps the playback state the screens ask for (play/pause, position, volume) and tells it to
 * the OnCustomEventListener; PlayerHelper hands it the ExoPlayer through setPlayer. Show mode 1
 * is the full-width player of a detail page, 2 the small floating window.
 */
public class MyExoPlayerView extends FrameLayout {

    /** Player states as ExoPlayer numbers them. */
    public static final int STATE_IDLE = 1;
    public static final int STATE_READY = 3;

    /** Playback events; each screen overrides the ones it needs. */
    public interface OnCustomEventListener {
        /**
         * notifyState calls this and onMyPlayerStateChanged one after the other with the same two
         * values, so a screen needs to override only one of them.
         */
        default void onPlayStateChanged(boolean playWhenReady, int playbackState) {
        }

        default void onMyPlayerStateChanged(boolean playWhenReady, int playbackState) {
        }

        default void onProgressChanged(int currentPosition, int totalDuration, int secondaryProgress, float speed) {
        }

        default void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {
        }
    }

    /** Asked before the play button starts playback; true keeps it from starting. */
    public interface PlayBtninterceptListener {
        boolean interceptStart(View v);
    }

    private final ImageView preView;
    private final ImageView playButton;
    private final TextView retryView;

    /**
     * This field is only stored, returned and cleared by release; no method of this view calls it.
     */
    private Player player;
    private OnCustomEventListener eventListener;
    private PlayBtninterceptListener interceptListener;
    /**
     * Starts as true, so a call to prepare alone is enough for the view to count as playing.
     */
    private boolean playWhenReady = true;
    private int playbackState = STATE_IDLE;
    /**
     * Local value only: seekTo clamps it at 0 and release resets it, and nothing here advances it.
     */
    private long position;
    private int volume;
    /**
     * Any value other than 1 makes isFullScreen return false.
     */
    private int showMode = 1;

    public MyExoPlayerView(Context context) {
        this(context, null);
    }

    public MyExoPlayerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MyExoPlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setBackgroundColor(Color.BLACK);
        preView = new ImageView(context);
        preView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(preView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // 48 dp in pixels, truncated; for example, density 2.75 gives 132.
        int size = (int) (48 * getResources().getDisplayMetrics().density);
        playButton = new ImageView(context);
        playButton.setImageResource(android.R.drawable.ic_media_play);
        addView(playButton, new LayoutParams(size, size, Gravity.CENTER));
        playButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tap goes through startPlay, so the intercept listener can stop it.
                startPlay();
            }
        });
        retryView = new TextView(context);
        retryView.setText("重新加载");
        retryView.setTextColor(Color.WHITE);
        retryView.setVisibility(GONE);
        addView(retryView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public ImageView getPreView() {
        return preView;
    }

    public Player getPlayer() {
        return player;
    }

    public void setPlayer(Player player) {
        this.player = player;
    }

    public void setShowMode(int showMode) {
        this.showMode = showMode;
    }

    public boolean isFullScreen() {
        return showMode == 1;
    }

    public void setOnCustomEventListener(OnCustomEventListener listener) {
        this.eventListener = listener;
    }

    public void setPlayBtninterceptListener(PlayBtninterceptListener listener) {
        this.interceptListener = listener;
    }

    public void setOnRetryClickListener(OnClickListener listener) {
        retryView.setOnClickListener(listener);
    }

    /** The play button's action: starts unless the intercept listener keeps it back. */
    public void startPlay() {
        if (interceptListener != null && interceptListener.interceptStart(this)) {
            return;
        }
        play();
    }

    public void play() {
        playWhenReady = true;
        setState(STATE_READY);
    }

    /**
     * The button is set here because notifyState leaves it alone when the state is READY but
     * paused. pause(false) while READY keeps the button hidden, and pause(true) shows it. In IDLE,
     * notifyState shows the button either way.
     */
    public void pause(boolean showPlayButton) {
        playWhenReady = false;
        playButton.setVisibility(showPlayButton ? VISIBLE : GONE);
        notifyState();
    }

    /**
     * Same as play; the stored position is not used.
     */
    public void resume() {
        play();
    }

    public void setPlayWhenReady(boolean playWhenReady) {
        this.playWhenReady = playWhenReady;
        notifyState();
    }

    /** Gets the video ready; it starts at once when playWhenReady is set. */
    public void prepare() {
        // The retry label is hidden before the state update, so a prepare after a failure removes
        // it.
        retryView.setVisibility(GONE);
        setState(STATE_READY);
    }

    public void seekTo(long position) {
        // Negative values clamp to 0, so -500 becomes 0; no upper limit is checked.
        this.position = Math.max(position, 0);
    }

    public long getCurrentposition() {
        return position;
    }

    public void setVolume(int volume) {
        this.volume = volume;
    }

    public int getVolume() {
        return volume;
    }

    public void stop() {
        playWhenReady = false;
        // IDLE with playWhenReady false shows both the cover and the play button.
        setState(STATE_IDLE);
    }

    public void release() {
        // Stopping first gives the listener a final event with false and IDLE before the player
        // reference is dropped.
        stop();
        player = null;
        position = 0;
        preView.setVisibility(VISIBLE);
    }

    private void setState(int state) {
        playbackState = state;
        notifyState();
    }

    private void notifyState() {
        // Playing needs both values. With playWhenReady true and IDLE, the cover and the button
        // both show. With false and READY, the cover shows and the button keeps its last
        // visibility.
        boolean playing = playWhenReady && playbackState == STATE_READY;
        preView.setVisibility(playing ? GONE : VISIBLE);
        if (playing) {
            playButton.setVisibility(GONE);
        } else if (playbackState != STATE_READY) {
            playButton.setVisibility(VISIBLE);
        }
        if (eventListener != null) {
            eventListener.onPlayStateChanged(playWhenReady, playbackState);
            eventListener.onMyPlayerStateChanged(playWhenReady, playbackState);
        }
    }
}
