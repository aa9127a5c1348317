/*
 * Wraps one media Player for a bundled sound resource, choosing the MIME type from the file
 * extension (.mid, .wav, .mp3 or .au, in any case), prefetching it and optionally looping forever.
 * setVolume goes through the player's VolumeControl, and close stops and releases the player and
 * its stream.
 */
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

public final class SoundPlayer {
  private Player player = null;
  private InputStream inputStream = null;
  private VolumeControl volumeControl = null;

  public final Player getPlayer() {
    return this.player;
  }

  public SoundPlayer(String path, boolean loop) {
    this.load(path, loop);
    // Needs the player that load created, so the path must use one of the four extensions.
    this.volumeControl = (VolumeControl)this.player.getControl("VolumeControl");
  }

  private Player load(String path, boolean loop) {
    try {
      this.inputStream = this.getClass().getResourceAsStream(path);
      if(path.toLowerCase().endsWith(".mid")) {
        this.player = Manager.createPlayer(this.inputStream, "audio/midi");
      } else if(path.toLowerCase().endsWith(".wav")) {
        this.player = Manager.createPlayer(this.inputStream, "audio/x-wav");
      } else if(path.toLowerCase().endsWith(".mp3")) {
        this.player = Manager.createPlayer(this.inputStream, "audio/mpeg");
      } else if(path.toLowerCase().endsWith(".au")) {
        this.player = Manager.createPlayer(this.inputStream, "audio/basic");
      }

      if(loop) {
        // A loop count of -1 repeats playback indefinitely.
        this.player.setLoopCount(-1);
      }

      this.player.prefetch();
    } catch (IOException e) {
      ;
    } catch (MediaException e) {
      ;
    }

    return this.player;
  }

  public final void close() {
    try {
      // A failed stop is ignored so the player and stream are still closed.
      this.player.stop();
    } catch (MediaException e) {
      ;
    }

    this.player.close();
    AppCanvas.close(this.inputStream);
    this.player = null;
    this.inputStream = null;
    this.volumeControl = null;
  }

  public final void setVolume(int level) {
    this.volumeControl.setLevel(level);
  }
}
