/*
 * Fills the high-score store through the game-over screen's keys and checks the stored ranking.
 * Each FIRE press inserts the current score under the name in nameChars, saves the table to the
 * HIGHSCORE record store and shows it.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.rms.RecordStore;

import org.junit.Test;

public class HighScoresTest {

  @Test
  public void aNameEnteredAfterAGameOverIsStoredRankedAndATieGoesBelow() throws Exception {
    BurgerEmpire midlet = Phone.start("BurgerEmpire.jad");
    GameState game = midlet.game;
    game.running = false;
    int fire = game.getKeyCode(Canvas.FIRE);
    // Eight entries with blank names, from 90 down to 20, fill the table.
    for(int score = 90; score >= 20; score -= 10) {
      GameState.score = score;
      game.show(GameState.GAME_OVER);
      game.keyPressed(fire);
    }

    // The ninth entry, a 50 named A, ties the stored 50 and the lowest score drops out.
    GameState.score = 50;
    game.show(GameState.GAME_OVER);
    // One UP turns the first letter from '_' into 'A'.
    game.keyPressed(game.getKeyCode(Canvas.UP));
    game.keyPressed(fire);
    assertEquals(GameState.HIGH_SCORES, game.screen);

    RecordStore store = RecordStore.openRecordStore("HIGHSCORE", false);
    String[] table = new String[8];
    for(int i = 0; i < 8; ++i) {
      // Each record holds an int score followed by a UTF name, with the ranks at ids 1 to 8.
      DataInputStream in = new DataInputStream(new ByteArrayInputStream(store.getRecord(i + 1)));
      table[i] = in.readInt() + " " + in.readUTF();
    }
    store.closeRecordStore();
    String[] expected = {"90 __________", "80 __________", "70 __________", "60 __________", "50 __________", "50 A_________", "40 __________", "30 __________"};
    assertArrayEquals(expected, table);
  }
}
