/*
 * Serves as the listener on either end in the tests, turning each callback into one text line on a
 * blocking queue that the test thread reads with next(). The callbacks run on the connection's
 * reader threads, so the queue is what hands the lines across threads. As the editor's end it also
 * answers requests through its server field, which must be set, by openSession or by the test,
 * before any request arrives. The fixed answers give results the tests can predict.
 */
package cockpit;

import static org.junit.Assert.assertEquals;

import java.io.IOException;
import java.net.InetAddress;
import java.util.Arrays;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/** Listener for either end in the tests: records each message as a line.
 * As the editor's end it answers SyncFiles, FileInProject and GetProp
 * through its server. */

class Recorder implements ServerListener, ClientListener
{
  /**
   * Both ends of every test connect over this one address.
   */
  static final InetAddress LOOPBACK = InetAddress.getLoopbackAddress();

  /**
   * Filled by the reader threads and drained by the test thread; the queue is unbounded, so add
   * never blocks.
   */
  final BlockingQueue<String> got = new LinkedBlockingQueue<String>();
  Server server;

  /** Start a server for this editor and connect a client to it with the
   * tool's listener; returns once the server has the StartSession. */

  Client openSession(ClientListener tool) throws Exception
  {
    // Port 0 lets the system choose a free port for each test.
    server = new Server(LOOPBACK, 0, this);
    Client client = new Client(LOOPBACK, server.getPort(), tool);
    client.sendStartSession(Constants.ETIC_PROTOCOL_VERSION);
    // Waiting for the StartSession means later next() calls start with the first message the test
    // itself sends; the version arrives as 256.
    assertEquals("StartSession 256", next());
    return client;
  }

  /** The next line recorded, or null after five seconds. */

  String next() throws InterruptedException
  {
    // Returning null on timeout makes the test's assertEquals fail instead of hanging.
    return got.poll(5, TimeUnit.SECONDS);
  }

  public void receiveStartSession(int protocol_version)
  {
    got.add("StartSession " + protocol_version);
  }

  public void receiveEndSession()
  {
    got.add("EndSession");
  }

  public void receiveDisplaySrc(String source_file, int path_type,
                                int line, int column)
  {
    got.add("DisplaySrc " + source_file + " " + path_type + " " + line +
            " " + column);
  }

  public void receiveDisplayMsg(String title, String message)
  {
    got.add("DisplayMsg " + title + ": " + message);
  }

  public void receiveTraceMsg(String timestamp, String message)
  {
    got.add("TraceMsg " + timestamp + ": " + message);
  }

  public void receiveLaunchDbg(String debugger, int pid)
  {
    got.add("LaunchDbg " + debugger + " " + pid);
  }

  public void receiveLaunchCmd(String command)
  {
    got.add("LaunchCmd " + command);
  }

  public void receiveSyncFiles(int id)
  {
    got.add("SyncFiles " + id);
    try {
      // 7 is a fixed status the tests compare against.
      server.sendSyncFilesAck(id, 7);
    } catch (IOException e) {
      exceptionOccurred(e, "answering");
    }
  }

  public void receiveFileInProject(int id, int path_type, String source_file)
  {
    got.add("FileInProject " + id + " " + path_type + " " + source_file);
    try {
      // The name's length gives a predictable result: "a.c" gives 3 and "src/main.c" gives 10.
      server.sendFileInProjAck(id, source_file.length());
    } catch (IOException e) {
      exceptionOccurred(e, "answering");
    }
  }

  /** Answers four properties with their own types, and any other with a
   * BoolProperty of 5. */

  public void receiveGetProp(int id, int property_id)
  {
    got.add("GetProp " + id + " " + property_id);
    try {
      if (property_id == Constants.AccountAliasID)
        server.sendGetPropAck(id, Constants.StringProperty, "alice");
      else if (property_id == Constants.UsingClearCaseID)
        server.sendGetPropAck(id, Constants.BoolProperty, "1");
      else if (property_id == Constants.SetupScriptMechanismID)
        server.sendGetPropAck(id, Constants.IntProperty, "2");
      else if (property_id == Constants.DynamicLibraryListID)
        server.sendGetPropAck(id, Constants.StringListProperty,
                              new String[] { "libA", "", "libB" });
      else
        server.sendGetPropAck(id, Constants.BoolProperty, "5");
    } catch (IOException e) {
      exceptionOccurred(e, "answering");
    }
  }

  public void receiveStop()
  {
    got.add("Stop");
  }

  public void receiveSyncFilesAck(int id, int result)
  {
    got.add("SyncFilesAck " + id + " " + result);
  }

  public void receiveFileInProjAck(int id, int result)
  {
    got.add("FileInProjAck " + id + " " + result);
  }

  public void receiveGetPropAck(int id, int type, String[] values)
  {
    // The values are shown with Arrays.toString, for example [a, b].
    got.add("GetPropAck " + id + " " + type + " " + Arrays.toString(values));
  }

  public void receiveUnknownMessage(int type, byte[] bytes)
  {
    got.add("Unknown " + type + " " + Arrays.toString(bytes));
  }

  public void exceptionOccurred(Exception e, String context)
  {
    // Errors become lines too, so a test sees them through next() instead of losing them on
    // another thread.
    got.add("Exception " + context + ": " + e);
  }
}
