/*
 * Holds the user-facing strings with English defaults and, when the class loads, replaces them
 * from the bundled resource /hovr/hovr.dat if it exists. The resource is a plain sequence of
 * DataInputStream UTF strings, each with a two-byte length prefix, read in the exact order of the
 * assignments below, 24 in all.
 */
import java.io.DataInputStream;
import java.io.InputStream;

public class n {

  public static String connectingMessage = "Connecting...";
  public static String sendingMessage = "Sending...";
  public static String responsePrefix = "Response: ";
  public static String downloadingLabel = "Downloading";
  public static String redirectingLabel = "Redirecting";
  public static String clickLabel = "Click";
  public static String gotoGameLabel = "Goto Game";
  public static String exitLabel = "Exit";
  public static String continueLabel = "Continue";
  public static String loadingLabel = "Loading";
  public static String loadingGameLabel = "Loading Game";
  public static String errorLabel = "Error";
  public static String startLabel = "Start";
  public static String loginLabel = "Login";
  public static String communityLabel = "Community";
  public static String helpLabel = "Help";
  public static String infoLabel = "Info";
  public static String gameMenuTitle = "Game Menu";
  public static String startFailedMessage = "Application cannot start because an exception was thrown.  ";
  public static String syncingMessage = "Syncing with server.  Please wait.";
  public static String saveLoginFailedMessage = "Failed to save login information.";
  public static String pressGotoGameMessage = "Please press Goto Game to continue.";
  public static String networkAccessMessage = "Please allow network access.";

  static {
    InputStream inputStream = null;

    try {
      // Without the resource, every string keeps its default.
      if ((inputStream = Class.forName("n").getResourceAsStream("/hovr/hovr.dat")) != null) {
        DataInputStream dataInputStream = new DataInputStream(inputStream);
        // The order is the file format: moving or adding an assignment shifts every later string.
        // If the file ends early, the strings read so far keep their new values and the rest keep
        // their defaults.
        connectingMessage = dataInputStream.readUTF();
        sendingMessage = dataInputStream.readUTF();
        responsePrefix = dataInputStream.readUTF();
        downloadingLabel = dataInputStream.readUTF();
        redirectingLabel = dataInputStream.readUTF();
        clickLabel = dataInputStream.readUTF();
        gotoGameLabel = dataInputStream.readUTF();
        exitLabel = dataInputStream.readUTF();
        continueLabel = dataInputStream.readUTF();
        loadingLabel = dataInputStream.readUTF();
        loadingGameLabel = dataInputStream.readUTF();
        errorLabel = dataInputStream.readUTF();
        startLabel = dataInputStream.readUTF();
        loginLabel = dataInputStream.readUTF();
        communityLabel = dataInputStream.readUTF();
        helpLabel = dataInputStream.readUTF();
        infoLabel = dataInputStream.readUTF();
        gameMenuTitle = dataInputStream.readUTF();
        startFailedMessage = dataInputStream.readUTF();
        syncingMessage = dataInputStream.readUTF();
        // this entry is read but not used
        dataInputStream.readUTF();
        saveLoginFailedMessage = dataInputStream.readUTF();
        pressGotoGameMessage = dataInputStream.readUTF();
        networkAccessMessage = dataInputStream.readUTF();
      }
    } catch (Exception e) {
      // Prints and swallows the error so a bad resource cannot stop the class from initializing.
      System.out.println(e);
    } finally {
      // Runs after both success and failure, closing the stream the block opened.
      AppCanvas.close(inputStream);
    }
  }
}
