/*
 * Plays the recorder's outputFile on VoiceRecorder's single-thread executor. It writes the
 * recorder's package-private player and playing fields directly and wires the completion and error
 * listeners that release the player again.
 */
package app.goods.popup;

import android.media.MediaPlayer;

import com.rensarix.baselibrary.Logger;

import java.io.IOException;

class PlayTask implements Runnable {
    final MediaPlayer.OnErrorListener listener;
    final VoiceRecorder voiceRecorder;

    PlayTask(VoiceRecorder recorder, MediaPlayer.OnErrorListener listener) {
        this.voiceRecorder = recorder;
        this.listener = listener;
    }

    @Override
    public void run() {
        Logger.i("GiftIndexActivity", "播放:");
        voiceRecorder.playing = true;
        // The player is created on the executor thread, which has no Looper, so MediaPlayer
        // delivers its listener callbacks on the main thread.
        voiceRecorder.player = new MediaPlayer();
        voiceRecorder.player.setVolume(1, 1);
        voiceRecorder.player.setLooping(false);
        voiceRecorder.player.setOnCompletionListener(new PlayCompletionListener(this));
        voiceRecorder.player.setOnErrorListener(new PlayErrorListener(this));
        try {
            voiceRecorder.player.setDataSource(voiceRecorder.outputFile.getAbsolutePath());
            voiceRecorder.player.prepare();
            voiceRecorder.player.start();
        } catch (IOException e) {
            e.printStackTrace();
            voiceRecorder.player.release();
            voiceRecorder.player = null;
            voiceRecorder.playing = false;
        }
    }
}
