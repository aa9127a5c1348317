/**
 * Is told by a Task when its work starts, when it has finished and when it failed.
 */
interface TaskListener {

    void onStart();

    void addCommandToCanvas();

    /**
     * Receives the exception that ended a task's work.
     */
    void showError(Exception e);
}
