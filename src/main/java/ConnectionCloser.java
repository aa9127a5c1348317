/*
 * Closes an HTTP connection, then its output stream, then its input stream, on its own thread
 * through AppCanvas.close; all three fields must be set before it runs.
 */
import java.io.InputStream;
import java.io.OutputStream;

import javax.microedition.io.HttpConnection;

/**
 * Closes network connection components.
 */
final class ConnectionCloser extends Thread {

    HttpConnection connection;
    OutputStream output;
    InputStream input;

    /**
     * Closes the connection components.
     */
    public final void run() {
        AppCanvas.close(connection);
        AppCanvas.close(output);
        AppCanvas.close(input);
    }
}
