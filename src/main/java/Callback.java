/**
 * Receives the outcome of a canvas operation such as a network request.
 */
interface Callback {

    void onSuccess();

    void onFailure(Exception error);

    /**
     * AppCanvas calls it when Exit takes the operation before it finishes.
     */
    void onCancel();
}
