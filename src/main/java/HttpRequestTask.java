/*
 * Sends an HTTP request on a worker thread while the calling thread blocks for the result. Package
 * code fills connection, method, url, postBody and canvas, then calls getResponseCode, which
 * starts run on a new thread and waits on this object until run sets done and notifies. Any
 * exception from the request is rethrown to the caller.
 */
import java.io.IOException;
import java.io.OutputStream;

import javax.microedition.io.HttpConnection;

final class HttpRequestTask implements Runnable {

  AppCanvas canvas;
  OutputStream outputStream = null;
  private int responseCode;
  HttpConnection connection = null;
  int mode;
  String method;
  private boolean done = false;
  private Exception error;
  String url;
  String postBody;

  public final int getResponseCode() throws Exception {
    synchronized(this) {
      try {
        (new Thread(this)).start();
        this.wait(0L);
      } catch (Exception ignored) {
        ;
      }
    }

    if(done) {
      if(error != null) {
        throw error;
      } else {
        return responseCode;
      }
    } else {
      throw new IOException("TIMEOUT");
    }
  }

  public final void run() {
    try {
      canvas.setTitle(n.sendingMessage);
      connection.setRequestMethod(method);
      StringBuffer buffer = new StringBuffer();
      AppCanvas.appendUrl(url, buffer);
      connection.setRequestProperty("Url", buffer.toString());
      // A Device application property, when set, replaces this header value.
      connection.setRequestProperty("X-Hovr-User-Agent", "ExampleBrowserV3.3");
      String device = canvas.getMidlet().getAppProperty("Device");
      if (device != null) {
        connection.setRequestProperty("X-Hovr-User-Agent", device);
      }

      if(AppCanvas.getContentTypeHack(canvas) != null) {
        connection.setRequestProperty("Content-Type-Hack", AppCanvas.getContentTypeHack(canvas));
      }

      if(postBody != null) {
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        outputStream = connection.openOutputStream();
        outputStream.write(postBody.getBytes());
      }

      responseCode = connection.getResponseCode();
    } catch (Exception e) {
      error = e;
    }

    synchronized(this) {
      try {
        done = true;
        this.notifyAll();
      } catch (Exception ignored) {
        ;
      }

    }
  }
}
