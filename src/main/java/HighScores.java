/*
 * Keeps an eight-place high-score table in static arrays, persisted in the "HIGHSCORE" record
 * store as records 1 to 8, each an int score followed by a UTF name. loadScores fills the arrays
 * from the store, first seeding it with eight zero-score placeholder rows when it is missing or
 * empty. insertScore reloads the table and slots in GameState.score with GameState.nameChars, and
 * saveScores must follow to write it back. Storage errors are swallowed.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.rms.RecordStore;

public final class HighScores {
  public static int[] highScores = new int[8];
  private static String[] names = new String[8];

  public static void loadScores() {
    RecordStore store = null;
    int count = 0;

    try {
      // Opening with create set to false throws when the store is missing, which leaves store null
      // for the seeding branch below.
      store = RecordStore.openRecordStore("HIGHSCORE", false);
      count = store.getNumRecords();
    } catch (Exception e) {
      ;
    }

    if(store == null || count == 0) {
      try {
        if(store == null) {
          store = RecordStore.openRecordStore("HIGHSCORE", true);
        }

        for(int i = 0; i < 8; ++i) {
          names[i] = "__________";
          highScores[i] = 0;
          ByteArrayOutputStream bytes = new ByteArrayOutputStream(11);
          DataOutputStream out = new DataOutputStream(bytes);
          out.writeInt(highScores[i]);
          out.writeUTF(names[i]);
          out.flush();
          out.close();
          byte[] record = bytes.toByteArray();
          store.addRecord(record, 0, record.length);
        }

        store.closeRecordStore();
      } catch (Exception e) {
        ;
      }
    } else {
      try {
        for(int i = 0; i < 8; ++i) {
          // Record IDs start at 1, so row i is record i+1, matching the order in which the seeding
          // loop added them.
          byte[] record = store.getRecord(i + 1);
          DataInputStream in = new DataInputStream(new ByteArrayInputStream(record, 0, record.length));
          highScores[i] = in.readInt();
          names[i] = in.readUTF();
        }
      } catch (Exception e) {
        ;
      }

      try {
        store.closeRecordStore();
      } catch (Exception e) {
        ;
      }
    }

  }

  public static void insertScore() {
    loadScores();

    try {
      int rank;
      // Stops at the first entry strictly lower than the score, so a tie ranks below the earlier
      // equal score: with 100, 80, 50 a score of 80 gets rank 2, and a score not above any entry
      // gets rank 8 and is not added.
      for(rank = 0; rank < 8 && GameState.score <= highScores[rank]; ++rank) {
        ;
      }

      if(rank < 8) {
        for(int i = 7; i > rank; --i) {
          highScores[i] = highScores[i - 1];
          names[i] = names[i - 1];
        }

        highScores[rank] = GameState.score;
        names[rank] = new String(GameState.nameChars);
      }
    } catch (ArrayIndexOutOfBoundsException e) {
      ;
    }
  }

  public static void saveScores() {
    RecordStore store = null;

    try {
      store = RecordStore.openRecordStore("HIGHSCORE", true);
    } catch (Exception e) {
      ;
    }

    try {
      for(int i = 0; i < 8; ++i) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream(11);
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeInt(highScores[i]);
        out.writeUTF(names[i]);
        out.flush();
        out.close();
        byte[] record = bytes.toByteArray();
        store.setRecord(i + 1, record, 0, record.length);
      }
    } catch (Exception e) {
      ;
    }

    try {
      store.closeRecordStore();
    } catch (Exception e) {
      ;
    }

  }

  public static void drawScores(Graphics g) {
    g.setColor(GameState.textColor);
    g.setFont(Fonts.smallFont);

    try {
      for(int i = 0; i < 8; ++i) {
        g.drawString(names[i], 10, 70 + i * 12, 20);
        GameState.drawNumber(g, highScores[i], GameState.screenWidth - 10, 70 + i * 12);
      }
    } catch (Exception e) {
      ;
    }

  }
}
