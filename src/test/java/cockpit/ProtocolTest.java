/*
 * Tests the wire protocol over loopback sockets with Recorder listeners on both ends. The test
 * messages from the client arrive at the server in order with their fields intact. An unknown
 * frame type is read whole and passed on with its body. Acks and Stop reach the client, an
 * EndSession from the server stops both reader threads, and a Client built with its debug flag
 * traces each send to stderr.
 */
package cockpit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.PrintStream;
import java.net.Socket;
import java.text.SimpleDateFormat;
import java.util.Date;
import org.junit.Test;

/** Both ends of the protocol over a loopback socket. */

public class ProtocolTest
{
  @Test(timeout = 10000)
  public void serverReceivesEveryClientMessageWithItsFields() throws Exception
  {
    Recorder editor = new Recorder();
    // openSession has already taken the StartSession off the queue, so the first line read below
    // is the DisplaySrc.
    Client client = editor.openSession(new Recorder());
    Date date = new Date(0);

    client.sendDisplaySrc("main.c", Constants.LOCATION_SERVER, 42, 7);
    client.sendDisplayMsg("Build", "0 errors");
    client.sendTraceMsg("Mon Jan 05 10:00:00 2026", "started");
    // The Date overload formats the timestamp itself, so the expected text uses the same pattern
    // with the JVM's default locale and zone.
    client.sendTraceMsg(date, "done");
    int sync_id = client.sendSyncFiles();
    client.sendLaunchDbg("gdb", 1234);
    client.sendLaunchCmd("make all");
    int file_id = client.sendFileInProject(Constants.LOCATION_DESKTOP, "a.c");
    int prop_id = client.sendGetProp(Constants.ProjectPathID);
    client.sendEndSession();

    // The path type arrives as a number: 1 for LOCATION_SERVER here, and 0 for LOCATION_DESKTOP
    // further down.
    assertEquals("DisplaySrc main.c 1 42 7", editor.next());
    assertEquals("DisplayMsg Build: 0 errors", editor.next());
    assertEquals("TraceMsg Mon Jan 05 10:00:00 2026: started", editor.next());
    assertEquals("TraceMsg " +
                 new SimpleDateFormat("EEE MMM dd HH:mm:ss yyyy").format(date) +
                 ": done", editor.next());
    assertEquals("SyncFiles " + sync_id, editor.next());
    assertEquals("LaunchDbg gdb 1234", editor.next());
    assertEquals("LaunchCmd make all", editor.next());
    assertEquals("FileInProject " + file_id + " 0 a.c", editor.next());
    assertEquals("GetProp " + prop_id + " 1", editor.next());
    assertEquals("EndSession", editor.next());
  }

  @Test(timeout = 10000)
  public void unknownFrameReachesTheListenerWithItsBytes() throws Exception
  {
    Recorder editor = new Recorder();
    // A raw socket is used instead of a Client so a frame of an unknown type can be written.
    editor.server = new Server(Recorder.LOOPBACK, 0, editor);
    Socket socket = new Socket(Recorder.LOOPBACK, editor.server.getPort());
    DataOutputStream out = new DataOutputStream(socket.getOutputStream());
    // Each frame is a short type, an int body length and that many body bytes; the StartSession
    // body of 2 bytes holds the short version.
    out.writeShort(99);
    out.writeInt(3);
    out.write(new byte[] { 1, 2, 3 });
    out.writeShort(Constants.ETIC_MSGTYPE_StartSession);
    out.writeInt(2);
    out.writeShort(Constants.ETIC_PROTOCOL_VERSION);
    out.flush();

    assertEquals("Unknown 99 [1, 2, 3]", editor.next());
    // The unknown frame was read whole: the next one is read as it was sent.
    assertEquals("StartSession 256", editor.next());
    // Closing the socket ends the connection, since no Client wraps it.
    socket.close();
  }

  @Test(timeout = 10000)
  public void clientReceivesAcksAndStop() throws Exception
  {
    Recorder editor = new Recorder();
    Recorder tool = new Recorder();
    // The returned client is not needed; tool is its listener.
    editor.openSession(tool);

    // The acks are sent without matching requests, since a plain Client passes each one to its
    // listener.
    editor.server.sendSyncFilesAck(3, 7);
    editor.server.sendFileInProjAck(4, 1);
    editor.server.sendGetPropAck(5, Constants.StringProperty, "alice");
    editor.server.sendGetPropAck(6, Constants.StringListProperty,
                                 new String[] { "a", "b" });
    editor.server.sendStop();

    assertEquals("SyncFilesAck 3 7", tool.next());
    assertEquals("FileInProjAck 4 1", tool.next());
    assertEquals("GetPropAck 5 1 [alice]", tool.next());
    // The string-list type arrives as 4, and its values keep their order.
    assertEquals("GetPropAck 6 4 [a, b]", tool.next());
    assertEquals("Stop", tool.next());
  }

  @Test(timeout = 10000)
  public void serverEndSessionReachesTheClientAndEndsBothReaders()
    throws Exception
  {
    Recorder editor = new Recorder();
    Client client = editor.openSession(new Recorder());

    // Here the editor ends the session instead of the tool.
    editor.server.sendEndSession();

    // The join waits up to five seconds for the client's reader to stop; the server's reader must
    // have stopped as well.
    client.reader_thread.join(5000);
    assertFalse(client.reader_thread.isAlive());
    assertFalse(editor.server.reader_thread.isAlive());
  }

  @Test(timeout = 10000)
  public void debugClientWritesEachMessageItSendsToStderr() throws Exception
  {
    Recorder editor = new Recorder();
    editor.server = new Server(Recorder.LOOPBACK, 0, editor);
    PrintStream err = System.err;
    ByteArrayOutputStream trace = new ByteArrayOutputStream();
    System.setErr(new PrintStream(trace, true));
    try {
      // The final true turns on the trace of each message sent.
      Client client = new Client(Recorder.LOOPBACK, editor.server.getPort(),
                                 new Recorder(), true);
      client.sendStartSession(Constants.ETIC_PROTOCOL_VERSION);
      client.sendLaunchCmd("make all");
      client.sendEndSession();
    } finally {
      System.setErr(err);
    }

    String n = System.lineSeparator();
    // Each send, StartSession included, gives one line naming its fields.
    assertEquals("Sending StartSession, protocol_version = 256" + n +
                 "Sending LaunchCmd, command = make all" + n +
                 "Sending EndSession" + n, trace.toString());
  }
}
