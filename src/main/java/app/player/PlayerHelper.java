/*
 * Builds an ExoPlayer instance for a video URL and attaches it to a custom player view.
 * preparePlayer creates the player through createPlayer and passes it to the view with the
 * requested play-when-ready flag, and play does the same before calling the view's prepare.
 * createPlayer assigns the two factory fields before building the media source.
 * buildMediaSourceByType then reads those fields to choose a DASH, SmoothStreaming, HLS or
 * progressive source from the URI. The fields are replaced on every createPlayer call, so the
 * helper only holds the factories of the latest player.
 */
package app.player;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.offline.FilteringManifestParser;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.source.hls.playlist.HlsPlaylistParser;
import com.google.android.exoplayer2.source.smoothstreaming.manifest.SsManifestParser;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.rensarix.baselibrary.Logger;
import com.sollario.mall.base.customplayer.MyExoPlayerView;

import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.source.dash.DashMediaSource;
import com.google.android.exoplayer2.source.dash.DefaultDashChunkSource;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.extractor.ExtractorsFactory;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.source.dash.manifest.DashManifestParser;
import com.google.android.exoplayer2.source.smoothstreaming.DefaultSsChunkSource;
import com.google.android.exoplayer2.source.smoothstreaming.SsMediaSource;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import app.context.AppContext;
import com.google.android.exoplayer2.util.Util;

public class PlayerHelper
{
    /**
     * Read by all four source types in buildMediaSourceByType; null until the first createPlayer
     * call, which reassigns it each time.
     */
    private DataSource.Factory dataSourceFactory;
    private ExtractorsFactory extractorsFactory;


    /**
     * Infers the format from the URI alone, with no extension override.
     */
    private MediaSource buildMediaSource(Uri uri) {
        return buildMediaSourceByType(uri, null);
    }

    private MediaSource buildMediaSourceByType(Uri uri,@Nullable String cacheKey) {
        int type = Util.inferContentType(uri, cacheKey);
        switch (type) {
            case 0:
                // Each manifest parser is wrapped in a FilteringManifestParser with null stream
                // keys, which returns the parsed manifest without filtering it.
                return new DashMediaSource.Factory(
                        new DefaultDashChunkSource.Factory(dataSourceFactory),
                        dataSourceFactory).setManifestParser(
                        new FilteringManifestParser<>(new DashManifestParser(), null)).createMediaSource(uri);
            case 1:
                return new SsMediaSource.Factory(
                        new DefaultSsChunkSource.Factory(dataSourceFactory),
                        dataSourceFactory).setManifestParser(new FilteringManifestParser<>(new SsManifestParser(), null)).createMediaSource(
                        uri);
            case 2:
                return new HlsMediaSource.Factory(dataSourceFactory).setPlaylistParser(
                        new FilteringManifestParser<>(new HlsPlaylistParser(), null))
                        .createMediaSource(uri);
            case 3:
                // Needs extractorsFactory and dataSourceFactory to be set first; createPlayer
                // assigns both.
                return new ExtractorMediaSource.Factory(dataSourceFactory).setExtractorsFactory(extractorsFactory).createMediaSource(
                        uri);
            // Any value outside 0 to 3 ends the build with an unchecked exception that propagates
            // out of createPlayer and preparePlayer.
            default:
                throw new IllegalStateException("Unsupported type: " + type);
        }
    }


    /**
     * Builds a player for the path and hands it to the view; the view starts it on its own
     * prepare when autoPlay is set.
     */
    public void preparePlayer(Activity activity, String path, MyExoPlayerView view, boolean autoPlay, boolean isLocal) {
        // isLocal only affects this log line; the player is built the same way for local and
        // remote paths.
        Logger.i("PlayerUtils", "preparePlayer  : " + path + (isLocal ? " (local)" : ""));
        // The player is already prepared with its media source when createPlayer returns, so
        // loading starts before the view receives it.
        view.setPlayer(createPlayer(activity, view, path, autoPlay, false));
        view.setPlayWhenReady(autoPlay);
    }

    public void play(Activity activity, String path, MyExoPlayerView view, boolean autoPlay) {
        preparePlayer(activity, path, view, autoPlay, false);
        // Runs after preparePlayer so the view already holds the new player when its prepare is
        // called.
        view.prepare();
    }

    private Player createPlayer(Context context, MyExoPlayerView view, String videoUrl
            , boolean autoPlay, boolean loopPlay)
    {
        //默认解码
        DefaultRenderersFactory renderersFactory = new DefaultRenderersFactory(context);
        //默认轨道选择
        DefaultTrackSelector trackSelector = new DefaultTrackSelector();
        DefaultLoadControl loadControl = new DefaultLoadControl();
        //创建player
        SimpleExoPlayer player = ExoPlayerFactory.newSimpleInstance(renderersFactory, trackSelector, loadControl);
        // The listener only writes player events to the log; errors reported to onPlayerError are
        // neither retried nor passed back to the caller.
        player.addListener(new Player.EventListener()
        {
            @Override
            public void onTimelineChanged(Timeline timeline, @Nullable Object manifest, int reason)
            {
                Logger.i("PlayerUtils","onTimelineChanged  : "+reason);
            }

            @Override
            public void onTracksChanged(TrackGroupArray trackGroupArray, TrackSelectionArray trackSelectionArray)
            {
                Logger.i("PlayerUtils","onTracksChanged  : ");
            }

            @Override
            public void onLoadingChanged(boolean isLoading)
            {
                Logger.i("PlayerUtils","onLoadingChanged  : "+isLoading);
            }

            @Override
            public void onPlayerStateChanged(boolean playWhenReady, int playbackState)
            {
                Logger.i("PlayerUtils","onPlayerStateChanged  : "+playbackState);
            }

            @Override
            public void onRepeatModeChanged(int repeatMode)
            {
                Logger.i("PlayerUtils","onRepeatModeChanged  : "+repeatMode);
            }

            @Override
            public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled)
            {
                Logger.i("PlayerUtils","onShuffleModeEnabledChanged  : "+shuffleModeEnabled);
            }

            @Override
            public void onPlayerError(ExoPlaybackException error)
            {
                Logger.i("PlayerUtils","onPlayerError  : "+error.getMessage());
            }

            @Override
            public void onSeekProcessed()
            {
                Logger.i("PlayerUtils","onSeekProcessed  : ");
            }

            @Override
            public void onPlaybackParametersChanged(PlaybackParameters playbackParameters)
            {
                Logger.i("PlayerUtils","onPlaybackParametersChanged  : ");
            }

            @Override
            public void onPositionDiscontinuity(int reason)
            {
                Logger.i("PlayerUtils","onPositionDiscontinuity  : "+reason);
            }
        });


        HttpProxyCacheServerHolder.class.getClass();
        // Both factories must be assigned before buildMediaSource runs below, since every source
        // type reads dataSourceFactory; the user agent comes from Util.getUserAgent with the app's
        // package name as the application name.
        dataSourceFactory = new DefaultDataSourceFactory(context, Util.getUserAgent(context, context.getPackageName()));
        extractorsFactory = new DefaultExtractorsFactory();
        // Load and playback failures after this point arrive asynchronously through onPlayerError
        // rather than as exceptions from this method.
        player.prepare(buildMediaSource(Uri.parse(videoUrl)));
        return player;
    }
}
