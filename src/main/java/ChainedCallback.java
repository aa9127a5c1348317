/**
 * Wraps a Callback so that each outcome first closes the canvas operation, ending it on success or
 * failure and cancelling it on cancel, then forwards to the next callback if there is one.
 */
final class ChainedCallback implements Callback {

    private final AppCanvas cleanup;
    /**
     * May be null, in which case a failure is shown on the canvas instead.
     */
    private final Callback next;

    public ChainedCallback(AppCanvas cleanup, Callback next) {
        this.cleanup = cleanup;
        this.next = next;
    }

    @Override
    public final void onSuccess() {
        // Cleanup runs before forwarding, so the next callback sees the operation already ended.
        this.cleanup.endOperation();
        if (this.next != null) {
            this.next.onSuccess();
        }
    }

    @Override
    public final void onFailure(Exception error) {
        this.cleanup.endOperation();
        if (this.next != null) {
            this.next.onFailure(error);
        } else {
            // No downstream callback, so the canvas reports the error itself
            this.cleanup.showError(error);
        }
    }

    @Override
    public final void onCancel() {
        this.cleanup.cancelOperation();
        if (this.next != null) {
            this.next.onCancel();
        }
    }
}
