/*
 * Players are added and removed as overlays come and go, and onActivityPause pauses each
 * registered player that reports it is playing. Every method locks the same instance, so the list
 * is never changed while it is being walked.
 */
package pl.evdedex.szpilki.smartfon.content;

import android.widget.MediaController;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Knows the media players of the shown overlays, and pauses those that play when the reader pauses.
 */
@Singleton
public class MediaPlaybackManager {

    private final List<MediaController.MediaPlayerControl> _players = new ArrayList<MediaController.MediaPlayerControl>();

    @Inject
    public MediaPlaybackManager() {
    }

    public synchronized void register(MediaController.MediaPlayerControl player) {
        // The contains check keeps a player from being listed twice, so a single unregister
        // removes it.
        if (!_players.contains(player)) {
            _players.add(player);
        }
    }

    public synchronized void unregister(MediaController.MediaPlayerControl player) {
        _players.remove(player);
    }

    public synchronized void onActivityPause() {
        for (MediaController.MediaPlayerControl player : _players) {
            if (player.isPlaying()) {
                player.pause();
            }
        }
    }
}
