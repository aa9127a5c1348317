/*
 * Starts the BurgerEmpire MIDlet from its descriptor and checks that its first screen is the menu
 * canvas, with six items in a fixed command order. It then drives the menu with keypad presses:
 * into Help, back out with key 1, and then to Exit, which must stop the game and hand the current
 * MIDlet away.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;

import java.lang.reflect.Field;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class StartTest {

  @Test
  public void startShowsTheGameMenuWhoseKeysReachHelpAndExit() throws Exception {
    BurgerEmpire midlet = Phone.start("BurgerEmpire.jad");
    MenuCanvas menu = (MenuCanvas)Phone.current(midlet);
    assertEquals(n.gameMenuTitle, menu.getTitle());
    // Reflection reads the menu's items field directly, so this check breaks if that field is
    // renamed.
    Field field = MenuCanvas.class.getDeclaredField("items");
    field.setAccessible(true);
    MenuItem[] items = (MenuItem[])field.get(menu);
    String[] commands = {"cmd:start", "cmd:login", "cmd:community", "cmd:help", "cmd:info", "cmd:exit"};
    assertEquals(commands.length, items.length);
    for(int i = 0; i < commands.length; ++i) {
      assertEquals(commands[i], items[i].getCommand());
    }

    // 8 moves down, 2 up, 5 selects: down four and up one is Help.
    for(int key : new int[] {Canvas.KEY_NUM8, Canvas.KEY_NUM8, Canvas.KEY_NUM8, Canvas.KEY_NUM8, Canvas.KEY_NUM2, Canvas.KEY_NUM5}) {
      menu.keyPressed(key);
    }
    // The game state is checked right after the key presses, but the display change is polled with
    // Phone.await.
    assertEquals(GameState.HELP, midlet.game.screen);
    Phone.await("the Help screen", () -> Phone.current(midlet) == midlet.game);
    midlet.game.keyPressed(Canvas.KEY_NUM1);
    Phone.await("the Game Menu", () -> Phone.current(midlet) == menu);

    // Help is index 3 and Exit is index 5, so two downs reach Exit only if the menu still has Help
    // selected after the round trip.
    menu.keyPressed(Canvas.KEY_NUM8);
    menu.keyPressed(Canvas.KEY_NUM8);
    menu.keyPressed(Canvas.KEY_NUM5);
    assertFalse(midlet.game.running);
    assertNotSame(midlet, MIDletBridge.getCurrentMIDlet());
  }
}
