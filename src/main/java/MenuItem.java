/*
 * Carries a command string next to a SCREEN command's label, so one handler can tell Game Menu
 * entries apart.
 */
import javax.microedition.lcdui.Command;

/**
 * A Game Menu entry: a label and the command string that AppCanvas.onSelect acts on.
 */
public final class MenuItem extends Command {
  private final String command;

  public MenuItem(String label, String command) {
    super(label, Command.SCREEN, 1);
    this.command = command;
  }

  public final String getCommand() {
    return this.command;
  }
}
