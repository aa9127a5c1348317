/*
 * Tests the portal against a local HTTP server process started once for the class. A free port is
 * found, written into a copy of the descriptor, and each test boots the MIDlet on that copy. The
 * tests log in with and without saving, read the community page, check that a refused login shows
 * an alert with its status code, and cancel a request stuck on a socket that never answers.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Login and Community against the stand-in server from stubs/, which this test starts.
 */
public class PortalTest {
  private static Process server;
  private static String jad;

  @BeforeClass
  public static void startServer() throws Exception {
    int port;
    // Binding port 0 gets a free port from the system, which is released before the server binds
    // it.
    try(ServerSocket free = new ServerSocket(0)) {
      port = free.getLocalPort();
    }
    server = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs/PortalServer.java", String.valueOf(port)).redirectErrorStream(true).start();
    // Waits for the server's first line of output as the sign that it is listening.
    new BufferedReader(new InputStreamReader(server.getInputStream())).readLine();
    jad = descriptor(port);
  }

  @AfterClass
  public static void stopServer() {
    server.destroy();
  }

  /**
   * The app descriptor with its portal URLs on the given port.
   */
  private static String descriptor(int port) throws Exception {
    String text = new String(Files.readAllBytes(Paths.get("BurgerEmpire.jad")), StandardCharsets.UTF_8);
    File file = File.createTempFile("BurgerEmpire", ".jad");
    file.deleteOnExit();
    // Only the host and port change; the rest of the descriptor is kept.
    Files.write(file.toPath(), text.replace("localhost:8280", "localhost:" + port).getBytes(StandardCharsets.UTF_8));
    return file.getPath();
  }

  private static void login(BurgerEmpire midlet, String user, String password, int saveIndex) throws Exception {
    AppCanvas portal = midlet.portal;
    portal.onSelect(new MenuItem(n.loginLabel, "cmd:login"));
    Form form = portal.loginForm;
    ((TextField)form.get(0)).setString(user);
    ((TextField)form.get(1)).setString(password);
    ((ChoiceGroup)form.get(2)).setSelectedIndex(saveIndex, true);
    // Selecting index 0 saves the login and index 1 does not; the handler is called directly, as
    // pressing Login would.
    portal.commandAction(portal.loginCommand, form);
  }

  @Test
  public void aLoginIsSavedOnlyWhenAskedThenGreetsAndCommunityListsIt() throws Exception {
    BurgerEmpire midlet = Phone.start(jad);
    AppCanvas portal = midlet.portal;
    login(midlet, "bob", "secret", 1);
    // == works because show stores n's own string.
    Phone.await("the Goto Game prompt", () -> portal.message == n.pressGotoGameMessage);
    // The first login chose not to save, so nothing readable is stored yet.
    assertNull(LoginStore.getLoginParts());

    login(midlet, "alice", "secret", 0);
    Phone.await("the Goto Game prompt", () -> portal.message == n.pressGotoGameMessage);
    portal.commandAction(portal.gotoGameCommand, portal);
    Phone.await("the Game Menu", () -> Phone.current(midlet) instanceof MenuCanvas);
    String[] parts = LoginStore.getLoginParts();
    assertEquals(3, parts.length);
    assertEquals("alice", parts[0]);

    portal.onSelect(new MenuItem(n.communityLabel, "cmd:community"));
    // The page is expected to end with the fallback device name that saveLogin sent with alice's
    // login.
    Phone.await("the community page", () -> portal.message.endsWith("ExampleBrowserV3.3"));
    // Both users are listed, bob first, though only alice's login was stored on the phone.
    assertTrue(portal.message.startsWith("bob\nalice\n"));
  }

  @Test
  public void aRefusedLoginIsReportedWithItsResponseCode() throws Exception {
    BurgerEmpire midlet = Phone.start(jad);
    // The empty password is refused with status 403.
    login(midlet, "carol", "", 0);
    Phone.await("the error", () -> Phone.current(midlet) instanceof Alert);
    Alert alert = (Alert)Phone.current(midlet);
    // The alert carries the error title and responsePrefix followed by the code, as request builds
    // it.
    assertArrayEquals(new String[] {n.errorLabel, n.responsePrefix + 403}, new String[] {alert.getTitle(), alert.getString()});
  }

  @Test
  public void aCancelledRequestReturnsToTheMenuAndReportsNothing() throws Exception {
    // A socket that accepts but never answers keeps the request blocked until Exit.
    try(ServerSocket silent = new ServerSocket(0)) {
      BurgerEmpire midlet = Phone.start(descriptor(silent.getLocalPort()));
      AppCanvas portal = midlet.portal;
      portal.onSelect(new MenuItem(n.communityLabel, "cmd:community"));
      // accept returns once the request has connected, so Exit cancels a request in progress.
      Socket peer = silent.accept();
      portal.commandAction(portal.exitCommand, portal);
      Phone.await("the Game Menu", () -> Phone.current(midlet) instanceof MenuCanvas);
      // The cancelled request now fails, and its failure must not be reported.
      peer.close();
      // Leaves time for the failed request to reach finish, which must drop it.
      Thread.sleep(500);
      assertTrue(Phone.current(midlet) instanceof MenuCanvas);
    }
  }
}
