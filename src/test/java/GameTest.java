/*
 * Drives KitchenScreen in the headless emulator by calling its key handler and its tick directly.
 * The first test stops the loop and ticks by hand to serve one customer; the second lets the loop
 * run fast to reach the round-won and game-over screens. Both start from the Game Menu's Start
 * entry, as a user would.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class GameTest {
  /**
   * The key to the table of seats 0-3, 4-7, 8-11 and 12-15, and the key that makes each order
   * type: coffee, juice, donut, hotdog.
   */
  private static final int[] TABLE_KEYS = {Canvas.KEY_NUM1, Canvas.KEY_NUM2, Canvas.KEY_NUM5, Canvas.KEY_NUM4};
  private static final int[] FOOD_KEYS = {Canvas.KEY_NUM3, Canvas.KEY_NUM6, Canvas.KEY_NUM8, Canvas.KEY_NUM7};

  private static KitchenScreen startGame(boolean loop) throws Exception {
    BurgerEmpire midlet = Phone.start("BurgerEmpire.jad");
    KitchenScreen game = (KitchenScreen)midlet.game;
    // Without its loop the test ticks the game itself.
    game.running = loop;
    // Gives the loop thread time to see running false and exit before the test ticks.
    Thread.sleep(100);
    midlet.portal.onSelect(new MenuItem(n.startLabel, "cmd:start"));
    assertEquals(GameState.PLAY, game.screen);
    return game;
  }

  private static void carry(KitchenScreen game, int orderType) {
    game.keyPressed(FOOD_KEYS[orderType]);
    // Ticks for the waiter's stateDuration so that the key's action completes before the next key.
    for(int i = 0; i < game.waiter.stateDuration; ++i) {
      game.updateGame();
    }
  }

  @Test
  public void aServedCustomerTakesTheMatchingTrayAndPaysAtTheJar() throws Exception {
    KitchenScreen game = startGame(false);
    int seat = -1;
    // Ticks until a tray shows over one of the seats 0 to 15, for at most 1000 ticks.
    for(int tick = 0; seat < 0 && tick < 1000; ++tick) {
      game.updateGame();
      for(int i = 0; i < 16; ++i) {
        seat = game.traySprites[i].isVisible() ? i : seat;
      }
    }
    int order = game.traySprites[seat].getFrameIndex();
    // An item of a different type, which the customer must leave with the waiter.
    int other = (order + 1) % 4;
    carry(game, order);
    carry(game, other);
    assertEquals(2, game.waiter.served);

    // seat / 4 picks the table's key: seat 9 is on the third table, KEY_NUM5.
    game.keyPressed(TABLE_KEYS[seat / 4]);
    game.updateGame();
    // The customer took tray 16, and the item still carried moved from 17 into 16.
    assertEquals(1, game.waiter.served);
    assertTrue(game.traySprites[16].isVisible());
    assertEquals(other, game.traySprites[16].getFrameIndex());
    assertFalse(game.traySprites[17].isVisible());

    game.keyPressed(Canvas.KEY_NUM0);
    for(int tick = 0; game.earned == 0 && tick < 200; ++tick) {
      game.updateGame();
    }
    // Pay grows with the order type: coffee 5, juice 10, donut 15 and hotdog 20.
    assertEquals((order + 1) * 5, game.earned);
  }

  @Test
  public void aRoundMeetingItsTargetLeadsToTheNextAndOneMissingItEndsTheGame() throws Exception {
    KitchenScreen game = startGame(true);
    // At 1000 frames per second each tick sleeps at most 1 ms, so the round runs out quickly.
    game.frameRate = 1000;
    // Earnings preset high enough to meet the round's target.
    game.earned = 1000;
    Phone.await("the round-won screen", () -> game.screen != GameState.PLAY);
    assertEquals(GameState.ROUND_WON, game.screen);
    // The earnings are counted once: the screen switched at the round's end.
    assertEquals(1000, GameState.score);

    int preparation = game.waiter.stateDuration;
    // Any key on ROUND_WON starts the next round without being passed to handleKey.
    game.keyPressed(Canvas.KEY_NUM1);
    assertEquals(GameState.PLAY, game.screen);
    assertEquals(0, game.earned);
    assertEquals(preparation - 1, game.waiter.stateDuration);
    // With nothing earned, the next round ends in a game over.
    Phone.await("the game over", () -> game.screen != GameState.PLAY);
    assertEquals(GameState.GAME_OVER, game.screen);
  }
}
