/*
 * Releases the player through VoiceRecorder.stopPlayer on any playback error before passing the
 * error on.
 */
package app.goods.popup;

import android.media.MediaPlayer;

class PlayErrorListener implements MediaPlayer.OnErrorListener {
    final PlayTask playTask;

    PlayErrorListener(PlayTask task) {
        this.playTask = task;
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        playTask.voiceRecorder.stopPlayer();
        if (playTask.listener != null) {
            // Hands the error to the caller's listener.
            playTask.listener.onError(mp, what, extra);
        }
        // Returning true marks the error as handled, so MediaPlayer does not then call the
        // completion listener.
        return true;
    }
}
