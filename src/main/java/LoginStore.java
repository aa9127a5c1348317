/*
 * Writes records of the login store and reads the saved login back. writeField packs one string
 * with writeUTF, and writeBytes either overwrites an existing record or adds the next one, so new
 * ids must be written in order. getLoginParts opens the store without creating it and splits
 * record 7.
 */
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;

/**
 * The login record store: record ids 1 to 6 hold UTF fields and record 7 the raw login reply, as
 * RecordSaveTask lays them out.
 */
public final class LoginStore {

  public static void writeField(RecordStore store, int id, String value) throws Exception {
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    DataOutputStream out = new DataOutputStream(bytes);
    out.writeUTF(value);
    out.close();
    writeBytes(store, id, bytes.toByteArray());
  }

  public static void writeBytes(RecordStore store, int id, byte[] data) throws Exception {
    // A new store hands ids out in order from 1, so an id below the next one already exists.
    if(id < store.getNextRecordID()) {
      // Example: with records 1 and 2 present the next id is 3, so writing id 2 overwrites it and
      // writing id 3 adds a record.
      store.setRecord(id, data, 0, data.length);
    } else {
      store.addRecord(data, 0, data.length);
    }
  }

  /**
   * Returns the stored login reply split into its lines, or null when nothing is stored.
   */
  public static String[] getLoginParts() {
    RecordStore store = null;

    try {
      store = RecordStore.openRecordStore(AppCanvas.LOGIN_STORE, false);
      // A missing store, a missing record or a failed decode all end in the null below.
      return AppCanvas.split(new String(store.getRecord(7), "UTF-8"), '\n');
    } catch (Exception e) {
      return null;
    } finally {
      AppCanvas.closeStore(store);
    }
  }
}
