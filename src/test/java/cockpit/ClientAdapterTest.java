/*
 * Tests the tool-side adapters against a Recorder playing the editor, which answers SyncFiles with
 * 7, FileInProject with the file name's length, and GetProp per property. Each test builds a
 * session with openSession, passing the adapter as the client's listener, then links the adapter
 * to that client with setSender. Covered are blocking requests, callback requests and acks no
 * request matches, sends over a closed socket, typed property getters, and the debug adapter's
 * trace on stderr.
 */
package cockpit;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import org.junit.Test;

/** The adapters on the tool's end, against an editor that answers. */

public class ClientAdapterTest
{
  @Test(timeout = 10000)
  public void blockingRequestsReturnTheStatusThatTheServerSent()
    throws Exception
  {
    Recorder editor = new Recorder();
    // The adapter wraps its own Recorder, which receives whatever the adapter passes on.
    ClientAdapter adapter = new ClientAdapter(new Recorder());
    // The adapter is the client's listener, so acks reach it before anything else.
    adapter.setSender(editor.openSession(adapter));

    // 7 is the Recorder's fixed SyncFiles status, and 10 is the length of "src/main.c".
    assertEquals(7, adapter.sendSyncFiles());
    assertEquals(10, adapter.sendFileInProject(Constants.LOCATION_SERVER,
                                               "src/main.c"));
  }

  @Test(timeout = 10000)
  public void listenerRequestsReachTheirListenerAndOtherAcksTheAdapters()
    throws Exception
  {
    Recorder editor = new Recorder();
    Recorder tool = new Recorder();
    ClientAdapter adapter = new ClientAdapter(tool);
    adapter.setSender(editor.openSession(adapter));
    BlockingQueue<String> got = new LinkedBlockingQueue<String>();

    // The callback forms return the request id at once; each callback runs when its ack arrives.
    int sync_id = adapter.sendSyncFiles(
      (id, status) -> got.add("synced " + id + " " + status));
    int file_id = adapter.sendFileInProject(Constants.LOCATION_DESKTOP, "a.c",
      (id, result) -> got.add("in project " + id + " " + result));
    int prop_id = adapter.sendGetProp(Constants.AccountAliasID,
      (id, type, result) -> got.add("property " + id + " " + type + " " +
                                    Arrays.toString(result)));
    // Id 99 matches no outstanding request, so the adapter hands this ack to its own listener.
    editor.server.sendSyncFilesAck(99, 1);
    assertEquals("SyncFilesAck 99 1", tool.next());

    // cleanup() returns only once no reply is outstanding.
    adapter.cleanup();
    // 3 is the length of "a.c", and the property type arrives as 1 for a string.
    List<String> expected = Arrays.asList("synced " + sync_id + " 7",
                                          "in project " + file_id + " 3",
                                          "property " + prop_id + " 1 [alice]");
    // The callbacks ran in the order the requests were sent, since the editor answers them in turn
    // over one connection.
    assertEquals(expected, new ArrayList<String>(got));
  }

  @Test(timeout = 10000)
  public void requestsThatFailToSendLeaveNothingForCleanupToWaitFor()
    throws Exception
  {
    Recorder editor = new Recorder();
    ClientAdapter adapter = new ClientAdapter(new Recorder());
    Client client = editor.openSession(adapter);
    adapter.setSender(client);
    // The connection is closed first, so each send below fails with an IOException.
    client.cleanup();

    try {
      adapter.sendSyncFiles();
      fail("sent over a closed socket");
    } catch (IOException e) { }
    try {
      adapter.sendGetProp(Constants.AccountAliasID, (id, type, result) -> { });
      fail("sent over a closed socket");
    } catch (IOException e) { }
    // The failed requests must not stay registered, or this cleanup would wait and the timeout
    // would fail the test.
    adapter.cleanup();
  }

  @Test(timeout = 10000)
  public void easyAdapterReadsTypedPropertiesAndRefusesOtherTypes()
    throws Exception
  {
    Recorder editor = new Recorder();
    EasyClientAdapter adapter = new EasyClientAdapter(new Recorder());
    adapter.setSender(editor.openSession(adapter));

    assertEquals("alice", adapter.getAccountAlias());
    assertTrue(adapter.getUsingClearCase());
    // The IntProperty text "2" is parsed to a number.
    assertEquals(2, adapter.getSetupScriptMechanism());
    // The empty middle entry is kept as its own element.
    assertArrayEquals(new String[] { "libA", "", "libB" },
                      adapter.getDynamicLibraryList());
    // The editor answers these with another type than the one asked for.
    assertNull(adapter.getProjectPath());
    // The editor answers these with a BoolProperty, so the string getters return null. Reading a
    // string property as an int gives 0, and reading an IntProperty as a bool gives false.
    assertNull(adapter.getUseDirectoryList());
    assertEquals(0, adapter.getIntProperty(Constants.ProjectPathID));
    assertFalse(adapter.getBoolProperty(Constants.SetupScriptMechanismID));
  }

  @Test(timeout = 10000)
  public void debugAdapterPrintsRepliesAndHandsThemOn() throws Exception
  {
    Recorder editor = new Recorder();
    Recorder tool = new Recorder();
    DebugClientAdapter adapter = new DebugClientAdapter(tool);
    adapter.setSender(editor.openSession(adapter));
    BlockingQueue<String> got = new LinkedBlockingQueue<String>();
    PrintStream err = System.err;
    ByteArrayOutputStream trace = new ByteArrayOutputStream();
    // Stderr is captured with autoflush and restored in the finally block, so other tests still
    // print.
    System.setErr(new PrintStream(trace, true));
    try {
      assertEquals(7, adapter.sendSyncFiles());
      assertEquals(3, adapter.sendFileInProject(Constants.LOCATION_SERVER,
                                                "a.c"));
      int prop_id = adapter.sendGetProp(Constants.AccountAliasID,
        (id, type, result) -> got.add(id + " " + result[0]));
      // take blocks until the callback has run.
      assertEquals(prop_id + " alice", got.take());
      editor.server.sendSyncFilesAck(99, 1);
      assertEquals("SyncFilesAck 99 1", tool.next());
    } finally {
      System.setErr(err);
    }

    String n = System.lineSeparator();
    // Ids 0, 1 and 2 show the new adapter numbering its requests from 0. Even the unmatched ack 99
    // is printed before it is passed on.
    assertEquals("Received SyncFilesAck, id = 0, status = 7" + n +
                 "Received FileInProjAck, id = 1, result = 3" + n +
                 "Received GetPropAck, id = 2, type = 1, result = " + n +
                 "result[0] = alice" + n +
                 "Received SyncFilesAck, id = 99, status = 1" + n,
                 trace.toString());
  }
}
