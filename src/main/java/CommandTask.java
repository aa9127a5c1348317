import javax.microedition.lcdui.Command;

/**
 * Adds a Command to a canvas.
 */
final class CommandTask implements TaskListener {

    private final AppCanvas canvas;
    private final Command command;

    /**
     * Creates a new CommandTask.
     *
     * @param c canvas to which a command is to be added
     * @param m command to be added
     */
    public CommandTask(AppCanvas c, Command m) {
        canvas = c;
        command = m;
    }

    /**
     * Adds the command to the canvas.
     */
    public final void addCommandToCanvas() {
        // Task.run calls this only after doWork returns normally, so the command appears only when
        // the work succeeded.
        canvas.addCommand(command);
    }


    /**
     * Does nothing.
     */
    public final void onStart() {
    }

    /**
     * Shows the error message to the user.
     *
     * @param e exception whose message is to be shown to the user
     */
    public final void showError(Exception e) {
        // Errors are shown through the canvas; onStart does nothing, so nothing appears while the
        // work runs.
        canvas.showError(e);
    }
}
