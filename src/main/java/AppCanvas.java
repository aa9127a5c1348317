/*
 * Runs the portal screens and their network requests. Menu choices arrive in onSelect. Login and
 * Community call request, which opens the HTTP connection on a new thread, reads the whole reply
 * and hands it to finish. finish and the Exit command compete for the operation field under the
 * canvas lock, so whichever takes it first decides whether the outcome is reported or dropped. A
 * successful reply is either painted as the community page or, for a login, split into three lines
 * and stored on a further thread before Goto Game leads back to the menu.
 */
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.TextField;
import javax.microedition.rms.RecordStore;

/**
 * The portal layer around the game: the Game Menu and its choices, the login form, the community
 * page, and a status screen for network requests that paints its title and a message, one line
 * per '\n'. It is also the callback that receives a request's outcome.
 */
public final class AppCanvas extends Canvas implements CommandListener, Callback {

  static final String LOGIN_STORE = "LOGIN";
  /**
   * Hex digits indexed by a nibble value, for the %XX escapes in appendUrl.
   */
  private static final String HEX = "0123456789ABCDEF";

  private final BurgerEmpire midlet;
  private final Display display;
  private final MenuCanvas menu;
  final Command exitCommand = new Command(n.exitLabel, Command.EXIT, 1);
  final Command gotoGameCommand = new Command(n.gotoGameLabel, Command.OK, 1);
  final Command loginCommand = new Command(n.loginLabel, Command.OK, 1);
  Form loginForm;
  private TextField userField;
  private TextField passwordField;
  private ChoiceField saveField;
  /**
   * The status text that paint splits at '\n'; the tests compare it by reference with n's message
   * strings, so show must be given those same string objects.
   */
  String message = "";
  /**
   * The request under way, null when none is: its callback and what closes its connection.
   */
  private Callback operation;
  /**
   * Lets cancelOperation reach the connection and streams from the UI thread; the request thread
   * fills it in as it opens them.
   */
  private ConnectionCloser closer;
  /**
   * The bytes of the last reply, set by finish just before onSuccess reads them.
   */
  private BufferAccessStream reply;
  /**
   * Set while a login is under way; null for the community page.
   */
  private String loginUrl;
  /**
   * The Save choice's value taken when Login was pressed, later passed to RecordSaveTask.
   */
  private String saveFlag;

  public AppCanvas(BurgerEmpire midlet) {
    this.midlet = midlet;
    this.display = Display.getDisplay(midlet);
    this.menu = new MenuCanvas(this, new MenuItem[] {
      new MenuItem(n.startLabel, "cmd:start"),
      new MenuItem(n.loginLabel, "cmd:login"),
      new MenuItem(n.communityLabel, "cmd:community"),
      new MenuItem(n.helpLabel, "cmd:help"),
      new MenuItem(n.infoLabel, "cmd:info"),
      new MenuItem(n.exitLabel, "cmd:exit")});
    this.setCommandListener(this);
  }

  public final BurgerEmpire getMidlet() {
    return this.midlet;
  }

  /**
   * Returns null when the descriptor has no Content-Type-Hack property.
   */
  public static String getContentTypeHack(AppCanvas canvas) {
    return canvas.midlet.getAppProperty("Content-Type-Hack");
  }

  /**
   * Appends text URL-encoded as a form value: letters, digits and "-_.*" stay, a space becomes
   * '+', every other byte of its UTF-8 form becomes %XX.
   */
  public static void appendUrl(String text, StringBuffer buffer) {
    byte[] bytes;
    try {
      bytes = text.getBytes("UTF-8");
    } catch (IOException e) {
      // Falls back to the platform's default encoding if UTF-8 is unsupported.
      bytes = text.getBytes();
    }

    for(int i = 0; i < bytes.length; ++i) {
      // Masks to 0..255 because Java bytes are signed: the UTF-8 byte 0xC3 reads as -61 and
      // becomes 195.
      int c = bytes[i] & 0xFF;
      if(c >= 'a' && c <= 'z' || c >= 'A' && c <= 'Z' || c >= '0' && c <= '9' || "-_.*".indexOf(c) != -1) {
        buffer.append((char)c);
      } else if(c == ' ') {
        buffer.append('+');
      } else {
        // Splits the byte into two nibbles: 195 >> 4 is 12 and 195 & 15 is 3, which gives %C3.
        buffer.append('%').append(HEX.charAt(c >> 4)).append(HEX.charAt(c & 15));
      }
    }
  }

  /**
   * A form body: name=value pairs joined by '&', each value URL-encoded.
   */
  static String formBody(NamedValue[] fields) {
    StringBuffer body = new StringBuffer();
    // Example: user=bob and password=a&b give user=bob&password=a%26b; names are appended
    // unencoded, and an empty array gives an empty string.
    for(int i = 0; i < fields.length; ++i) {
      if(i > 0) {
        body.append('&');
      }
      body.append(fields[i].getName()).append('=');
      appendUrl(fields[i].getValue(), body);
    }
    return body.toString();
  }

  public static int parseInt(String text, int defaultValue) {
    try {
      // Any failure, including null or non-numeric text, yields defaultValue.
      return Integer.parseInt(text);
    } catch (Exception e) {
      return defaultValue;
    }
  }

  public static boolean parseBoolean(String text, boolean defaultValue) {
    // Case is ignored; null or any other text gives defaultValue.
    if("true".equalsIgnoreCase(text)) {
      return true;
    } else if("false".equalsIgnoreCase(text)) {
      return false;
    } else {
      return defaultValue;
    }
  }

  static String[] split(String text, char separator) {
    Vector parts = new Vector();
    int start = 0;
    // Every separator starts a new part, so empty parts are kept: "a\n\nb" gives a, an empty part
    // and b, a trailing separator adds a final empty part, and text with no separator gives one
    // part.
    for(int end; (end = text.indexOf(separator, start)) != -1; start = end + 1) {
      parts.addElement(text.substring(start, end));
    }
    parts.addElement(text.substring(start));
    String[] result = new String[parts.size()];
    parts.copyInto(result);
    return result;
  }

  /**
   * Errors on close are swallowed, so these helpers can run in finally blocks.
   */
  public static void close(HttpConnection connection) {
    try {
      connection.close();
    } catch (Exception e) {
      ;
    }
  }

  public static void close(OutputStream stream) {
    try {
      stream.close();
    } catch (Exception e) {
      ;
    }
  }

  public static void close(InputStream stream) {
    try {
      stream.close();
    } catch (Exception e) {
      ;
    }
  }

  /**
   * A null store ends in a caught NullPointerException, which getLoginParts relies on when opening
   * failed.
   */
  public static void closeStore(RecordStore store) {
    try {
      store.closeRecordStore();
    } catch (Exception e) {
      ;
    }
  }

  final void showMenu() {
    this.display.setCurrent(this.menu);
  }

  /**
   * Shows this status screen with a title and a message.
   */
  final void show(String title, String text) {
    this.setTitle(title);
    this.message = text;
    this.display.setCurrent(this);
    // repaint is only queued, so the new title and message appear on the next paint.
    this.repaint();
  }

  public final void onSelect(MenuItem item) {
    String command = item.getCommand();
    // Matches the command strings given to the menu items in the constructor.
    if("cmd:start".equals(command)) {
      this.midlet.game.play();
    } else if("cmd:help".equals(command)) {
      this.midlet.game.show(GameState.HELP);
    } else if("cmd:info".equals(command)) {
      this.midlet.game.show(GameState.INFO);
    } else if("cmd:login".equals(command)) {
      this.showLoginForm();
    } else if("cmd:community".equals(command)) {
      // Clearing loginUrl makes onSuccess treat the reply as the community page.
      this.loginUrl = null;
      // A null body makes request send a GET.
      this.request(n.communityLabel, this.midlet.getAppProperty("Community-URL"), null);
    } else if("cmd:exit".equals(command)) {
      // destroyApp stops the game loop and closes the music before the MIDlet ends.
      this.midlet.destroyApp(true);
      this.midlet.notifyDestroyed();
    }
  }

  private void showLoginForm() {
    // The form is built once and reused, so its fields keep their last values between logins.
    if(this.loginForm == null) {
      this.userField = new TextField("User", "", 32, TextField.ANY);
      this.passwordField = new TextField("Password", "", 32, TextField.PASSWORD);
      this.saveField = new ChoiceField("save");
      this.saveField.setLabel("Save");
      // Index 0 is Yes and index 1 is No, as PortalTest selects them.
      this.saveField.appendValue("Yes", null, "1");
      this.saveField.appendValue("No", null, "0");
      this.loginForm = new Form(n.loginLabel, new Item[] {this.userField, this.passwordField, this.saveField});
      this.loginForm.addCommand(this.loginCommand);
      this.loginForm.addCommand(this.exitCommand);
      this.loginForm.setCommandListener(this);
    }
    this.display.setCurrent(this.loginForm);
  }

  public final void commandAction(Command c, Displayable d) {
    if(d == this.loginForm) {
      if(c == this.loginCommand) {
        // loginUrl and saveFlag are captured now because saveLogin reads them only after the reply
        // arrives.
        this.loginUrl = this.midlet.getAppProperty("Login-URL");
        this.saveFlag = this.saveField.getValue();
        // saveField is itself a NamedValue, so its own name and value join the body.
        NamedValue[] fields = {new NameValuePair("user", this.userField.getString()), new NameValuePair("password", this.passwordField.getString()), this.saveField};
        this.request(n.loginLabel, this.loginUrl, formBody(fields));
      } else {
        // The form's other command is Exit, which returns to the menu without a request.
        this.showMenu();
      }
    } else if(c == this.exitCommand) {
      Callback cancelled;
      // Taking the operation under the same lock that finish uses means a request is either
      // reported by finish or cancelled here, never both.
      synchronized(this) {
        cancelled = this.operation;
        this.operation = null;
      }
      if(cancelled != null) {
        cancelled.onCancel();
      }
    } else if(c == this.gotoGameCommand) {
      this.showMenu();
    }
  }

  /**
   * Runs one request on its own thread: a GET, or a POST of postBody. Its outcome goes through a
   * ChainedCallback to this canvas; the Exit command cancels it meanwhile.
   */
  private void request(String title, final String url, final String postBody) {
    // The same object is stored in operation and passed to finish, so finish can tell by identity
    // whether this request is still current.
    final Callback done = new ChainedCallback(this, this);
    final ConnectionCloser open = new ConnectionCloser();
    this.operation = done;
    this.closer = open;
    // Exit is offered only while the request runs; Goto Game is added back after a community page.
    this.removeCommand(this.gotoGameCommand);
    this.addCommand(this.exitCommand);
    this.show(title, n.connectingMessage);
    new Thread() {
      public void run() {
        BufferAccessStream body = null;
        Exception error = null;
        HttpRequestTask task = new HttpRequestTask();
        try {
          task.canvas = AppCanvas.this;
          // Storing the connection in open lets a cancel reach it while this thread blocks.
          task.connection = open.connection = (HttpConnection)Connector.open(url);
          task.method = postBody == null ? HttpConnection.GET : HttpConnection.POST;
          task.url = url;
          task.postBody = postBody;
          int code = task.getResponseCode();
          // Any status other than 200 becomes an IOException whose message is responsePrefix
          // followed by the code, such as 403, which showError then displays.
          if(code != HttpConnection.HTTP_OK) {
            throw new IOException(n.responsePrefix + code);
          }
          // getLength reports -1 when the reply's length is not declared.
          InputStream in = open.input = new LengthLimitedInputStream(open.connection.openInputStream(), open.connection.getLength());
          body = new BufferAccessStream(256);
          byte[] buffer = new byte[256];
          // Stops when read returns -1 at the end of the stream; a 0 also ends the loop.
          for(int count; (count = in.read(buffer, 0, buffer.length)) > 0; ) {
            body.write(buffer, 0, count);
          }
        } catch (Exception e) {
          // Failures, including a SecurityException when network access is refused, go to finish
          // rather than being thrown.
          error = e;
        } finally {
          // Closes on this thread, the POST body's stream too; a cancel closes through start()
          // without waiting.
          open.output = task.outputStream;
          open.run();
        }
        // finish runs on errors too, with body null or holding only what was read.
        AppCanvas.this.finish(done, body, error);
      }
    }.start();
  }

  private void finish(Callback done, BufferAccessStream body, Exception error) {
    synchronized(this) {
      // A cancelled request has been undone already, and its outcome is dropped.
      if(this.operation != done) {
        return;
      }
      // Clearing operation here stops a later Exit from cancelling a request that has already
      // finished.
      this.operation = null;
    }
    // reply is set before the callbacks because onSuccess reads it.
    this.reply = body;
    if(error == null) {
      done.onSuccess();
    } else {
      done.onFailure(error);
    }
  }

  public final void endOperation() {
    this.removeCommand(this.exitCommand);
  }

  public final void cancelOperation() {
    this.removeCommand(this.exitCommand);
    // Closing from this thread unblocks the request thread, whose finish then finds the operation
    // cleared and drops the failure.
    this.closer.start();
    this.showMenu();
  }

  public final void showError(Exception e) {
    // A SecurityException gets n's network message; any other error shows its message, or its
    // toString when the message is null.
    String text = e instanceof SecurityException ? n.networkAccessMessage : (e.getMessage() != null ? e.getMessage() : e.toString());
    Alert alert = new Alert(n.errorLabel, text, null, AlertType.ERROR);
    alert.setTimeout(Alert.FOREVER);
    // The alert stays until dismissed, and the display then goes to the menu.
    this.display.setCurrent(alert, this.menu);
  }

  /**
   * The reply arrived: the community page is shown, or the login is saved.
   */
  public final void onSuccess() {
    // Decoded with the platform's default encoding, not UTF-8.
    String text = new String(this.reply.getBuffer(), 0, this.reply.getCount());
    if(this.loginUrl == null) {
      this.show(n.communityLabel, text);
      this.addCommand(this.gotoGameCommand);
    } else {
      this.saveLogin(text);
    }
  }

  public final void onFailure(Exception error) {
    this.showError(error);
  }

  public final void onCancel() {
  }

  /**
   * A login reply is three lines: user name, user id and token. It is stored through
   * RecordSaveTask, then Goto Game leads back to the menu.
   */
  private void saveLogin(String text) {
    // Example: "alice\n42\nabc" gives three parts; a reply with a trailing newline gives four and
    // is refused.
    final String[] parts = split(text, '\n');
    if(parts.length != 3) {
      this.showError(new IOException(n.responsePrefix + text));
      return;
    }

    // Copied into finals for the inner class, since a later request may change the fields.
    final String url = this.loginUrl;
    final String save = this.saveFlag;
    // The whole reply is stored as it came, and LoginStore reads it back from record 7.
    final byte[] data = this.reply.toByteArray();
    this.show(n.loginLabel, n.syncingMessage);
    Task task = new Task(this) {
      protected void doWork() {
        String device = midlet.getAppProperty("Device");
        // Passes the id and the token from parts[1] and parts[2]; the Device property falls back
        // to a fixed name when it is absent.
        RecordSaveTask saver = new RecordSaveTask(LOGIN_STORE, url, parts[1], parts[2], save, device == null ? "ExampleBrowserV3.3" : device, midlet.getAppProperty("MIDlet-Version"), data);
        saver.start();
        try {
          // Waits for the store write so that its error can be checked; an interrupt ends the wait
          // early.
          saver.join();
        } catch (InterruptedException e) {
          ;
        }
        if(saver.getError() != null) {
          // Throwing skips the Goto Game prompt below.
          throw new RuntimeException(n.saveLoginFailedMessage);
        }
        this.canvas.show(n.loginLabel, n.pressGotoGameMessage);
      }
    };
    task.setListener(new CommandTask(this, this.gotoGameCommand));
    new Thread(task).start();
  }

  protected final void paint(Graphics g) {
    g.setColor(0xFFFFFF);
    g.fillRect(0, 0, this.getWidth(), this.getHeight());
    g.setColor(0);
    // Text starts 2 pixels from the top and left edges, and each line moves down by its font's
    // height.
    int y = 2;
    if(this.getTitle() != null) {
      g.setFont(Fonts.mediumBoldFont);
      g.drawString(this.getTitle(), 2, y, Graphics.TOP | Graphics.LEFT);
      y += Fonts.mediumBoldHeight;
    }

    g.setFont(Fonts.smallFont);
    String[] lines = split(this.message, '\n');
    for(int i = 0; i < lines.length; ++i) {
      g.drawString(lines[i], 2, y, Graphics.TOP | Graphics.LEFT);
      y += Fonts.smallFont.getHeight();
    }
  }
}
