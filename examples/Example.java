/*
 * Runs the tool's Client and the editor's Server in one JVM over loopback, with an Example
 * instance as the server's listener and an EasyClientAdapter as the client's. main first sends
 * each one-way message, then makes blocking requests that wait for the answers built in
 * receiveSyncFiles, receiveFileInProject and receiveGetProp. The static server and two latches are
 * shared between main and the listener callbacks, which run on the connection's reader threads.
 * Shutdown keeps a fixed order: the server sends Stop, main waits for the tool to see it, the
 * client sends EndSession, main waits for the editor to clean up, and only then cleans up the
 * adapter.
 */
import cockpit.ClientListener;
import cockpit.Client;
import cockpit.Constants;
import cockpit.EasyClientAdapter;
import cockpit.Server;
import cockpit.ServerListener;
import cockpit.accounts.Profile;
import cockpit.accounts.ProfileTable;
import java.io.IOException;
import java.net.InetAddress;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;

/** Plays both callers of COCKPIT in one process: an editor's Server and a
 * tool's Client, on a free loopback port. Run after the build with
 * java -cp target/classes examples/Example.java */

public class Example implements ServerListener
{
  /**
   * Static so the callbacks on the listener instance made below can answer through it; it is
   * assigned before the client connects, so it is set before any request arrives.
   */
  static Server server;
  /**
   * Released by the tool's receiveStop, so main does not send EndSession before the Stop has been
   * received.
   */
  static CountDownLatch stopped = new CountDownLatch(1);
  /**
   * Released by receiveEndSession after the server is cleaned up; main waits on it before tearing
   * down the tool's side.
   */
  static CountDownLatch ended = new CountDownLatch(1);

  public static void main(String[] args) throws Exception
  {
    // The Windows path, run here with a faked os.name, under which the JDK's
    // sockets fail on Linux: show the profile table only.
    ProfileTable table = ProfileTable.getProfileTable();
    // When profiles exist, the example only prints them and returns without opening any socket.
    if (table.profilesAvailable())
    {
      System.out.println("profiles: " +
                         Arrays.toString(table.getProfileAliases()));
      // One-element array used as an out-parameter: doProfileDialog fills chosen[0] when it
      // returns true.
      Profile[] chosen = new Profile[1];
      if (table.doProfileDialog(chosen))
        System.out.println("profile chosen: " + chosen[0].username + "@" +
                           chosen[0].hostname);
      return;
    }

    InetAddress loopback = InetAddress.getLoopbackAddress();
    // Port 0 lets the system pick a free port, which getPort reports to the client below.
    server = new Server(loopback, 0, new Example());

    // The ack methods are empty because the adapter consumes the acks for its own requests; only
    // acks it cannot match, Stop and errors reach this listener.
    EasyClientAdapter tool = new EasyClientAdapter(new ClientListener() {
      public void receiveStop() { tool("Stop"); stopped.countDown(); }
      public void receiveSyncFilesAck(int id, int result) { }
      public void receiveFileInProjAck(int id, int result) { }
      public void receiveGetPropAck(int id, int type, String[] values) { }
      public void receiveUnknownMessage(int type, byte[] bytes) { }
      public void exceptionOccurred(Exception e, String context)
      {
        tool(context + ": " + e);
      }
    });
    Client client = new Client(loopback, server.getPort(), tool);
    // Links the adapter to the connection its requests go out on; this must happen before any
    // tool.send or tool.get call.
    tool.setSender(client);

    client.sendStartSession(Constants.ETIC_PROTOCOL_VERSION);
    client.sendDisplaySrc("src/main.c", Constants.LOCATION_SERVER, 42, 7);
    client.sendDisplayMsg("Build", "0 errors, 1 warning");
    client.sendTraceMsg("build finished");
    client.sendLaunchCmd("make install");
    client.sendLaunchDbg("gdb", 4242);
    // Blocks until receiveSyncFiles answers with the same id, then returns the status that was
    // sent, SERVERSTATUS_SUCCESS here.
    tool("SyncFiles status = " + tool.sendSyncFiles());
    tool("FileInProject status = " +
         tool.sendFileInProject(Constants.LOCATION_SERVER, "src/main.c"));
    // Each getter sends a GetProp and waits for receiveGetProp; for example the account alias is
    // answered as a StringProperty and comes back as "work".
    tool("account alias = " + tool.getAccountAlias());
    tool("project path = " + tool.getProjectPath());
    tool("using ClearCase = " + tool.getUsingClearCase());
    tool("setup script mechanism = " + tool.getSetupScriptMechanism());
    tool("dynamic libraries = " +
         Arrays.toString(tool.getDynamicLibraryList()));

    // Stop goes from editor to tool; the tool's receiveStop counts down stopped.
    server.sendStop();
    stopped.await();
    client.sendEndSession();
    ended.await();
    // Runs after ended is released, so the editor has already handled EndSession.
    tool.cleanup();
  }

  /**
   * The two prefixes tell apart the ends that share one standard output.
   */
  static void tool(String line)
  {
    System.out.println("tool received " + line);
  }

  static void editor(String line)
  {
    System.out.println("editor received " + line);
  }

  // The editor's end: print each message, and answer the requests.

  public void receiveStartSession(int protocol_version)
  {
    editor("StartSession, protocol version " + protocol_version);
  }

  public void receiveEndSession()
  {
    editor("EndSession");
    // Runs on the server's reader thread, so the server is cleaned up before main is let go to
    // finish.
    server.cleanup();
    ended.countDown();
  }

  public void receiveDisplaySrc(String source_file, int path_type,
                                int line, int column)
  {
    editor("DisplaySrc " + source_file + ":" + line + ":" + column);
  }

  public void receiveDisplayMsg(String title, String message)
  {
    editor("DisplayMsg " + title + ": " + message);
  }

  public void receiveTraceMsg(String timestamp, String message)
  {
    editor("TraceMsg [" + timestamp + "] " + message);
  }

  public void receiveLaunchDbg(String debugger, int pid)
  {
    editor("LaunchDbg " + debugger + ", pid " + pid);
  }

  public void receiveLaunchCmd(String command)
  {
    editor("LaunchCmd " + command);
  }

  public void receiveSyncFiles(int id)
  {
    editor("SyncFiles, id " + id);
    try {
      // The ack carries the request's id so the adapter can match it to the call that is waiting.
      server.sendSyncFilesAck(id, Constants.SERVERSTATUS_SUCCESS);
    } catch (IOException e) {
      exceptionOccurred(e, "answering SyncFiles");
    }
  }

  public void receiveFileInProject(int id, int path_type, String source_file)
  {
    editor("FileInProject " + source_file + ", id " + id);
    try {
      // Every file is reported with result 1, whatever its path.
      server.sendFileInProjAck(id, 1);
    } catch (IOException e) {
      exceptionOccurred(e, "answering FileInProject");
    }
  }

  public void receiveGetProp(int id, int property_id)
  {
    editor("GetProp " + property_id + ", id " + id);
    try {
      // Each property is answered with its own type, and the mechanism is sent as decimal text.
      // Any other property is answered as a string: "work" for the account alias and a path
      // otherwise.
      if (property_id == Constants.UsingClearCaseID)
        server.sendGetPropAck(id, Constants.BoolProperty, "0");
      else if (property_id == Constants.SetupScriptMechanismID)
        server.sendGetPropAck(id, Constants.IntProperty,
                              "" + Constants.SCRIPT_USE_DOT);
      else if (property_id == Constants.DynamicLibraryListID)
        server.sendGetPropAck(id, Constants.StringListProperty,
                              new String[] { "libfoo.so", "libbar.so" });
      else
        server.sendGetPropAck(id, Constants.StringProperty,
                              property_id == Constants.AccountAliasID ?
                              "work" : "/home/alice/project");
    } catch (IOException e) {
      exceptionOccurred(e, "answering GetProp");
    }
  }

  public void receiveUnknownMessage(int type, byte[] bytes)
  {
    editor("unknown message of type " + type);
  }

  /**
   * Receives the server's own errors as well as failures of the answers above, tagged with their
   * context.
   */
  public void exceptionOccurred(Exception e, String context)
  {
    editor(context + ": " + e);
  }
}
