/*
 * Runs the game loop on its own thread and routes key presses and painting by the current screen.
 * The loop ticks the subclass through updateGame only while screen is PLAY; the subclass asks for
 * a change by setting nextScreen, and the loop applies it with show. Keys move between screens,
 * edit the name after a game over and store it through HighScores, and the star key hands the
 * display back to the portal's menu. Subclasses supply setup, sound, the tick, key handling and
 * the play-field drawing, and paint adds each screen's text on top.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;

/**
 * The game framework: the loop that ticks the game, the screens around it (loading, pause, help,
 * info, round won, game over with name entry, high scores), its music and its numbers.
 */
public abstract class GameState extends Canvas implements Runnable {

  static final int LOADING = 0;
  static final int PLAY = 1;
  static final int PAUSED = 2;
  static final int HELP = 3;
  static final int INFO = 4;
  static final int GAME_OVER = 14;
  static final int ROUND_WON = 16;
  static final int HIGH_SCORES = 17;
  /**
   * The letters of a name; UP and DOWN step through them.
   */
  private static final String LETTERS = "_ABCDEFGHIJKLMNOPQRSTUVWXYZ";

  public static int textColor = 0xFFFFFF;
  public static int score;
  public static int screenWidth;
  /**
   * Ten letter slots; '_' is the blank, at index 0 of LETTERS.
   */
  public static char[] nameChars = "__________".toCharArray();
  public static Image[] digitImages;

  /**
   * The lines of the Info screen: name, vendor and version from the descriptor, then the game's
   * own.
   */
  public String[] titles = {"", "", "", "", "", "", "", ""};
  public String helpText = "";
  public String[] keyLabels = new String[0];
  /**
   * Ticks per second.
   */
  public int frameRate = 24;
  /**
   * Set by the subclass during a tick to ask the loop for another screen; show keeps it equal to
   * screen.
   */
  public int nextScreen = LOADING;
  public int musicVolume = 60;
  public int payVolume = 100;
  public int centerX;
  public int centerY;
  /**
   * The size of the play area.
   */
  public int width = 176;
  public int height = 208;

  private final BurgerEmpire app;
  /**
   * Read by the loop thread and written by key events and by the menu.
   */
  int screen = LOADING;
  boolean running;
  SoundPlayer music;
  /**
   * Set when the loop switches to GAME_OVER, so that play starts a fresh game.
   */
  private boolean gameOver;
  /**
   * Width of the loading bar's fill in pixels, 0 to 100, since the bar is 100 pixels wide.
   */
  private int progress;
  /**
   * Index into nameChars of the letter being edited.
   */
  private int cursor;

  protected GameState(BurgerEmpire app) {
    this.app = app;
    // Full screen mode is set first so that the size read below covers the whole display.
    this.setFullScreenMode(true);
    screenWidth = this.getWidth();
    this.centerX = this.getWidth() / 2;
    this.centerY = this.getHeight() / 2;
    digitImages = ImageUtil.split(ImageUtil.loadImage("/digits.png"), 10, 1);
    this.titles[0] = app.getAppProperty("MIDlet-Name");
    this.titles[1] = app.getAppProperty("MIDlet-Vendor");
    this.titles[2] = app.getAppProperty("MIDlet-Version");
  }

  public abstract void init();

  public abstract void applySound();

  public abstract void resetRound();

  public abstract void updateGame();

  public abstract void handleKey(int gameAction, int keyCode);

  public abstract void render(Graphics g);

  public abstract void releaseMusic();

  /**
   * Shows the loading screen at p percent at once.
   */
  public final void setProgress(int p) {
    this.progress = p;
    this.repaint();
    // serviceRepaints paints at once, so the bar moves even while the caller keeps this thread
    // busy loading.
    this.serviceRepaints();
  }

  /**
   * Closes the music playing before, then loops p.
   */
  public final void startMusic(SoundPlayer p) {
    if(this.music != null) {
      this.music.close();
    }
    this.music = p;
    this.playMusic(p);
  }

  /**
   * Plays p from its start.
   */
  public final void playMusic(SoundPlayer p) {
    try {
      Player player = p.getPlayer();
      player.stop();
      // Rewinds to 0 so that a stopped or finished player starts over; a MediaException leaves it
      // silent.
      player.setMediaTime(0L);
      player.start();
    } catch (MediaException e) {
      ;
    }
  }

  public final void drawBackground(Graphics g) {
    g.setColor(0);
    g.fillRect(0, 0, this.getWidth(), this.getHeight());
  }

  /**
   * Draws value from the digit images, right-aligned so that the last digit ends at x.
   */
  public static void drawNumber(Graphics g, int value, int x, int y) {
    String digits = String.valueOf(value);
    // Walks from the last digit leftwards, moving x left by each digit's width before drawing: 305
    // at x=100 with 8-pixel digits draws 5 at 92, 0 at 84 and 3 at 76.
    for(int i = digits.length() - 1; i >= 0; --i) {
      Image digit = ImageUtil.getDigitImage(digits.charAt(i));
      x -= digit.getWidth();
      g.drawImage(digit, x, y, Graphics.TOP | Graphics.LEFT);
    }
  }

  final void show(int s) {
    // Keeping nextScreen equal to screen stops the loop from switching again on its next tick.
    this.screen = this.nextScreen = s;
    Display.getDisplay(this.app).setCurrent(this);
    this.repaint();
  }

  /**
   * Start from the Game Menu: a new game after a game over, else play goes on.
   */
  final void play() {
    // After a game over, the score is zeroed and init and applySound run again; otherwise play
    // resumes where the pause left it.
    if(this.gameOver) {
      this.gameOver = false;
      score = 0;
      this.show(LOADING);
      this.releaseMusic();
      this.init();
      this.applySound();
    }
    this.show(PLAY);
  }

  public final void run() {
    while(this.running) {
      long start = System.currentTimeMillis();
      // Only PLAY ticks the game; other screens repaint only when a key or show asks.
      if(this.screen == PLAY) {
        this.updateGame();
        // updateGame adds the earnings to the score on every tick past the round's end, so the
        // screen switches at once.
        if(this.nextScreen != this.screen) {
          // A cursor of 0 starts name editing at the first letter.
          this.gameOver = this.nextScreen == GAME_OVER;
          this.cursor = 0;
          this.show(this.nextScreen);
        }
        this.repaint();
      }

      // Sleeps for the rest of the frame: at 24 frames per second a tick gets 41 ms, so a 10 ms
      // tick sleeps 31 ms; an overlong tick still sleeps 1 ms so that other threads can run.
      long wait = 1000 / this.frameRate - (System.currentTimeMillis() - start);
      try {
        Thread.sleep(wait > 0 ? wait : 1);
      } catch (InterruptedException e) {
        ;
      }
    }
  }

  protected final void keyPressed(int keyCode) {
    int action = this.getGameAction(keyCode);
    switch(this.screen) {
    case LOADING:
      break;
    case PLAY:
      // The pound key pauses in place, while the star key pauses and opens the portal's menu,
      // where Start resumes play.
      if(keyCode == KEY_POUND) {
        this.show(PAUSED);
      } else if(keyCode == KEY_STAR) {
        this.screen = this.nextScreen = PAUSED;
        this.app.portal.showMenu();
      } else {
        this.handleKey(action, keyCode);
      }
      break;
    // Any key resumes.
    case PAUSED:
      this.show(PLAY);
      break;
    case ROUND_WON:
      // Any key starts the next round.
      this.resetRound();
      this.show(PLAY);
      break;
    case GAME_OVER:
      // UP steps forward with wrap-around, so 'Z' becomes '_'; DOWN adds the length minus one to
      // stay non-negative, so '_' becomes 'Z'.
      int letter = LETTERS.indexOf(nameChars[this.cursor]);
      if(action == UP) {
        nameChars[this.cursor] = LETTERS.charAt((letter + 1) % LETTERS.length());
      } else if(action == DOWN) {
        nameChars[this.cursor] = LETTERS.charAt((letter + LETTERS.length() - 1) % LETTERS.length());
      } else if(action == LEFT && this.cursor > 0) {
        --this.cursor;
      } else if(action == RIGHT && this.cursor < nameChars.length - 1) {
        ++this.cursor;
      } else if(action == FIRE) {
        // The score is inserted with the name and the table saved before the table is shown.
        HighScores.insertScore();
        HighScores.saveScores();
        this.show(HIGH_SCORES);
      }
      this.repaint();
      break;
    // HELP, INFO and HIGH_SCORES return to the menu on any key.
    default:
      this.app.portal.showMenu();
    }
  }

  protected final void paint(Graphics g) {
    // During play and pause the game draws itself under the text; the other screens get a black
    // background.
    if(this.screen == PLAY || this.screen == PAUSED) {
      this.render(g);
    } else {
      this.drawBackground(g);
    }

    g.setColor(textColor);
    Font font = Fonts.smallFont;
    g.setFont(font);
    int y = 10;
    switch(this.screen) {
    case LOADING:
      g.drawString(n.loadingGameLabel, this.centerX, this.centerY - 20, Graphics.TOP | Graphics.HCENTER);
      g.drawRect(this.centerX - 50, this.centerY, 100, 8);
      // progress is the fill's width in pixels, so 50 fills half of the 100-pixel bar.
      g.fillRect(this.centerX - 50, this.centerY, this.progress, 8);
      break;
    case PAUSED:
      g.drawString("Paused", this.centerX, this.centerY, Graphics.TOP | Graphics.HCENTER);
      break;
    case HELP:
      g.drawString(n.helpLabel, this.centerX, y, Graphics.TOP | Graphics.HCENTER);
      y += 2 * font.getHeight();
      // The help text is wrapped at word ends to the width of the screen.
      String text = this.helpText;
      // Each line grows word by word while the text up to the next space fits within the width
      // less 10 pixels; a single word wider than that still gets a line of its own.
      for(int start = 0; start < text.length(); ) {
        int end = text.indexOf(' ', start);
        end = end == -1 ? text.length() : end;
        while(end < text.length()) {
          int next = text.indexOf(' ', end + 1);
          next = next == -1 ? text.length() : next;
          if(font.stringWidth(text.substring(start, next)) > this.getWidth() - 10) {
            break;
          }
          end = next;
        }
        g.drawString(text.substring(start, end), 5, y, Graphics.TOP | Graphics.LEFT);
        y += font.getHeight();
        // end + 1 skips the space that ended the line.
        start = end + 1;
      }
      y += font.getHeight();
      // keyLabels holds pairs, a key and then its action, drawn in two columns; an odd last entry
      // is skipped.
      for(int i = 0; i + 1 < this.keyLabels.length; i += 2) {
        g.drawString(this.keyLabels[i], 5, y, Graphics.TOP | Graphics.LEFT);
        g.drawString(this.keyLabels[i + 1], this.centerX, y, Graphics.TOP | Graphics.LEFT);
        y += font.getHeight();
      }
      break;
    case INFO:
      for(int i = 0; i < this.titles.length; ++i) {
        g.drawString(this.titles[i], this.centerX, y + i * font.getHeight(), Graphics.TOP | Graphics.HCENTER);
      }
      break;
    case ROUND_WON:
    case GAME_OVER:
      g.drawString(this.screen == ROUND_WON ? "Round complete" : "Game Over", this.centerX, y, Graphics.TOP | Graphics.HCENTER);
      // The score's last digit ends 20 pixels right of the centre.
      drawNumber(g, score, this.centerX + 20, y + 2 * font.getHeight());
      if(this.screen == GAME_OVER) {
        String name = new String(nameChars);
        int x = this.centerX - font.stringWidth(name) / 2;
        y += 4 * font.getHeight();
        g.drawString(name, x, y, Graphics.TOP | Graphics.LEFT);
        // The letter at the cursor is underlined.
        x += font.stringWidth(name.substring(0, this.cursor));
        g.drawLine(x, y + font.getHeight(), x + font.charWidth(nameChars[this.cursor]), y + font.getHeight());
      }
      break;
    case HIGH_SCORES:
      g.drawString("High Scores", this.centerX, y, Graphics.TOP | Graphics.HCENTER);
      HighScores.drawScores(g);
      break;
    }
  }
}
