/*
 * Creates the game and the portal on the first startApp, starts the game loop thread behind the
 * loading screen and then shows the Game Menu; destroyApp stops the loop and closes the music.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * The MIDlet: starts the game behind its loading screen, then shows the Game Menu.
 */
public final class BurgerEmpire extends MIDlet {

  GameState game;
  AppCanvas portal;

  protected final void startApp() {
    // startApp can run again after a pause, and the null check limits setup to the first call.
    if(this.game == null) {
      this.game = new KitchenScreen(this);
      this.portal = new AppCanvas(this);
      Display.getDisplay(this).setCurrent(this.game);
      this.game.init();
      this.game.applySound();
      // running must be true before the thread starts, or run would return at once.
      this.game.running = true;
      new Thread(this.game).start();
      this.portal.showMenu();
    }
  }

  protected final void pauseApp() {
  }

  protected final void destroyApp(boolean unconditional) {
    this.game.running = false;
    this.game.releaseMusic();
    this.game.music.close();
  }
}
