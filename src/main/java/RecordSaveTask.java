/*
 * Background thread that writes a login record set to a named record store: six string fields at
 * positions 1 to 6 through LoginStore.writeField, then the byte payload at position 7. A saveFlag
 * of "0" skips the write entirely; otherwise any failure is kept for getError, and the finally
 * block closes the store after the attempt, even a failed one.
 */
import javax.microedition.rms.RecordStore;

final class RecordSaveTask extends Thread {
  private String recordStoreName;
  private String url;
  String userId;
  String token;
  String saveFlag;
  String device;
  String version;
  byte[] data;
  private Exception error;

  public RecordSaveTask(String recordStoreName, String url, String userId, String token, String saveFlag, String device, String version, byte[] data) {
    this.recordStoreName = recordStoreName;
    this.url = url;
    this.userId = userId;
    this.token = token;
    this.saveFlag = saveFlag;
    this.device = device;
    this.version = version;
    this.data = data;
  }

  public final void run() {
    if("0".equals(this.saveFlag)) {
      return;
    }

    RecordStore store = null;

    try {
      store = RecordStore.openRecordStore(this.recordStoreName, true);
      Thread.yield();
      LoginStore.writeField(store, 1, this.url);
      LoginStore.writeField(store, 2, this.userId);
      LoginStore.writeField(store, 3, this.token);
      LoginStore.writeField(store, 4, this.saveFlag);
      LoginStore.writeField(store, 5, this.device);
      LoginStore.writeField(store, 6, this.version);
      Thread.yield();
      LoginStore.writeBytes(store, 7, this.data);
      // Drops the payload once written so the array can be garbage-collected while the task object
      // lives on.
      this.data = null;
    } catch (Exception e) {
      this.error = e;
    } finally {
      AppCanvas.closeStore(store);
    }

  }

  public final Exception getError() {
    return this.error;
  }
}
