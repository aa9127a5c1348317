/*
 * Boots the MIDlet in MicroEmulator's headless host with records kept in memory, and polls the
 * display until a condition holds or a time limit passes.
 */
import static org.junit.Assert.fail;

import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts BurgerEmpire in MicroEmulator's headless host, and waits for what a user would see.
 */
final class Phone {

  /**
   * Starts the program and waits for its Game Menu.
   */
  static BurgerEmpire start(String jad) throws InterruptedException {
    // memory keeps records in memory, and the system class loader lets the test cast to the
    // MIDlet's own classes and read their fields.
    Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system", "BurgerEmpire", "--propertiesjad", jad});
    BurgerEmpire midlet = (BurgerEmpire)MIDletBridge.getCurrentMIDlet();
    await("the Game Menu", () -> current(midlet) instanceof MenuCanvas);
    return midlet;
  }

  static Displayable current(BurgerEmpire midlet) {
    return Display.getDisplay(midlet).getCurrent();
  }

  static void await(String what, BooleanSupplier check) throws InterruptedException {
    // Checks every 10 ms and fails once 30 seconds have passed.
    for(long end = System.currentTimeMillis() + 30000; !check.getAsBoolean(); Thread.sleep(10)) {
      if(System.currentTimeMillis() > end) {
        fail("timed out waiting for " + what);
      }
    }
  }
}
