/**
 * The Task class executes its work within doWork() method when run.
 */
class Task implements Runnable {

    /**
     * Canvas on which other actions can be performed from within doWork().
     */
    protected final AppCanvas canvas;
    private TaskListener listener;

    /**
     * Creates a new Task.
     *
     * @param c canvas on which some actions might be performed from within
     * doWork()
     */
    public Task(AppCanvas c) {
        canvas = c;
    }

    /**
     * Calls the onStart() method of the registered callback if there is one,
     * then doWork() and then addCommandToCanvas() of the callback.  If an
     * exception is thrown, the showError() method of the registered callback
     * is called, if there is one.
     */
    public final void run() {
        // The command is added only when doWork returns normally; an exception from onStart,
        // doWork or addCommandToCanvas goes to showError instead, so both are never reported for
        // one run.
        try {
            if (listener != null) {
                listener.onStart();
            }
            doWork();
            if (listener != null) {
                listener.addCommandToCanvas();
            }
        } catch (Exception e) {
            // With no listener the exception is dropped and run returns normally.
            if (listener != null) {
                listener.showError(e);
            }
        }
    }

    /**
     * Does some work.  This default implementation does nothing.
     */
    protected void doWork() {
    }

    /**
     * Sets the listener to be notified after the Task completes.
     *
     * @param c listener to be notified after the Task completes
     */
    public final void setListener(TaskListener c) {
        // The listener must be set before run starts; a null listener leaves run to just call
        // doWork.
        listener = c;
    }
}
