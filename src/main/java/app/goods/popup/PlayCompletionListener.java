/*
 * Ends playback when the clip finishes by calling the owning VoiceRecorder's stopPlayer, which
 * releases the player and clears the playing flag.
 */
package app.goods.popup;

import android.media.MediaPlayer;

class PlayCompletionListener implements MediaPlayer.OnCompletionListener {
    final PlayTask playTask;

    PlayCompletionListener(PlayTask task) {
        this.playTask = task;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        playTask.voiceRecorder.stopPlayer();
    }
}
