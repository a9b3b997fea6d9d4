package cockpit;

import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;
import java.text.SimpleDateFormat;
import java.util.Date;

/** Class responsible for sending out COCKPIT packets over a specified
 * socket. */

class SenderThread implements Constants
{
  /** Constructor - set up the socket and a few other helpful things. */

  public SenderThread(Socket socket, boolean debug) throws IOException
  {
    this.debug = debug;
    cur_id = 0;
    setupSocket(socket);
  }

  /** Constructor for derived classes that may not yet have a socket to set
   * up. */

  protected SenderThread()
  {
    super();
    debug = false;
    cur_id = 0;
  }

  public SenderThread(Socket socket) throws IOException
  {
    this(socket, false);
  }

  /** Do any necessary setup on the socket. */

  protected void setupSocket(Socket socket) throws IOException
  {
    this.socket = socket;
    buf_out = new BufferedOutputStream(socket.getOutputStream());
    out = new DataOutputStream(buf_out);
  }

  /** Send out a StartSession message. */

  public void sendStartSession(int protocol_version) throws IOException
  {
    if(debug) {
      System.err.println("Sending StartSession, protocol_version = "+
			 protocol_version);
    }

    // Each message is written and flushed under the lock on this, so messages sent from several
    // threads never interleave on the wire.
    synchronized(this) {
      out.writeShort(ETIC_MSGTYPE_StartSession);
      // The length field counts only the body after the six-byte header.
      out.writeInt(2); // Length field.
      out.writeShort(protocol_version);
      buf_out.flush();
    }
  }

  /** Send out an EndSession message. */

  public void sendEndSession() throws IOException
  {
    if(debug) {
      System.err.println("Sending EndSession");
    }
    synchronized(this) {
      out.writeShort(ETIC_MSGTYPE_EndSession);
      out.writeInt(0); // Length field.
      buf_out.flush();
    }
  }

  /** Send out a DisplaySrc message. */

  public void sendDisplaySrc(String file, int path_type, int line, int column)
    throws IOException
  {
    if(debug) {
      System.err.println("Sending DisplaySrc, file = "+file+
			 ", path_type = "+path_type+", line = "+line+
			 ", column = "+column);
    }
    synchronized(this) {
      // The file string uses (chars + 1) * 2 bytes, and the rest of the body is 2 for path_type
      // and 8 for line and column. For example, "a.c" gives 8 + 2 + 8 = 18.
      int length = (file.length()+1)*2+2 + 8;
      out.writeShort(ETIC_MSGTYPE_DisplaySrc);
      out.writeInt(length);
      writeString(file);
      out.writeShort(path_type);
      out.writeInt(line);
      out.writeInt(column);
      buf_out.flush();
    }
  }

  /** Send out a DisplayMsg message. */

  public void sendDisplayMsg(String title, String message)
    throws IOException
  {
    if(debug) {
      System.err.println("Sending DisplayMsg, title = "+title+
			 ", message = "+message);
    }
    synchronized(this) {
      // Two strings, each with its own two-byte terminator. For example, "T" and "hi" give (1 + 2
      // + 2) * 2 = 10.
      int length = (title.length()+message.length()+2)*2;
      out.writeShort(ETIC_MSGTYPE_DisplayMsg);
      out.writeInt(length);
      writeString(title);
      writeString(message);
      buf_out.flush();
    }
  }

  /** Send out a TraceMsg message. */

  public void sendTraceMsg(String message) throws IOException
  {
    sendTraceMsg(new Date(), message);
  }

  /** Send out a TraceMsg message. */

  public void sendTraceMsg(Date date, String message) throws IOException
  {
    synchronized(this) {
      // The formatter is created once, on first use, and then kept.
      if(sdf == null) {
	sdf = new SimpleDateFormat("EEE MMM dd HH:mm:ss yyyy");
      }
    }
    sendTraceMsg(sdf.format(date), message);
  }

  /** Send out a TraceMsg message. */

  public void sendTraceMsg(String timestamp, String message)
    throws IOException
  {
    if(debug) {
      System.err.println("Sending TraceMsg, timestamp = "+timestamp+
			 ", message = "+message);
    }
    synchronized(this) {
      int length = (timestamp.length()+message.length()+2)*2;
      out.writeShort(ETIC_MSGTYPE_TraceMsg);
      out.writeInt(length);
      writeString(timestamp);
      writeString(message);
      buf_out.flush();
    }
  }

  /** Send a SyncFiles messages. A new ID will be allocated, and returned. */

  public int sendSyncFiles() throws IOException
  {
    // The id is taken from getPacketId before sending, so a caller can register for the reply
    // under this id.
    short id = getPacketId();
    sendSyncFiles(id);
    return id;
  }

  /** Send a SyncFiles message using the specified ID. */

  public void sendSyncFiles(int id) throws IOException
  {
    if(debug) {
      System.err.println("Sending SyncFiles, id = "+id);
    }
    synchronized(this) {
      out.writeShort(ETIC_MSGTYPE_SyncFiles);
      out.writeInt(2);
      out.writeShort(id);
      buf_out.flush();
    }
  }

  /** Send a SyncFilesAck message. */

  public void sendSyncFilesAck(int id, int status) throws IOException
  {
    if(debug) {
      System.err.println("Sending SyncFilesAck, id = "+id+
			 ", status = "+status);
    }
    synchronized(this) {
      out.writeShort(ETIC_MSGTYPE_SyncFilesAck);
      out.writeInt(4);
      out.writeShort(id);
      out.writeShort(status);
      buf_out.flush();
    }
  }

  /** Send a LaunchDbg message. */

  public void sendLaunchDbg(String debugger, int pid) throws IOException
  {
    if(debug) {
      System.err.println("Sending LaunchDbg, debugger = "+debugger+
			 ", pid = "+pid);
    }
    synchronized (this) {
      // The string with its terminator, plus 4 bytes for pid. For example, "gdb" gives 8 + 4 = 12.
      int length = (debugger.length()+1)*2+4;
      out.writeShort(ETIC_MSGTYPE_LaunchDbg);
      out.writeInt(length);
      writeString(debugger);
      out.writeInt(pid);
      buf_out.flush();
    }
  }

  /** Send a LaunchCmd message. */

  public void sendLaunchCmd(String command) throws IOException
  {
    if(debug) {
      System.err.println("Sending LaunchCmd, command = "+command);
    }
    synchronized(this) {
      int length = (command.length()+1)*2;
      out.writeShort(ETIC_MSGTYPE_LaunchCmd);
      out.writeInt(length);
      writeString(command);
      buf_out.flush();
    }
  }
      
  /** Send a Stop message. */

  public void sendStop() throws IOException
  {
    if(debug) {
      System.err.println("Sending Stop");
    }
    synchronized(this) {
      out.writeShort(ETIC_MSGTYPE_Stop);
      out.writeInt(0);
      buf_out.flush();
    }
  }

  /** Send a FileInProject message. */

  public void sendFileInProject(int id, int path_type, String file)
    throws IOException
  {
    if(debug) {
      System.err.println("Sending FileInProject, id = "+id+", path_type = "+
			 path_type+", file = "+file);
    }
    synchronized(this) {
      // 4 bytes for id and path_type, plus the file string with its terminator.
      int length = (file.length()+1)*2+4;

      out.writeShort(ETIC_MSGTYPE_FileInProject);
      out.writeInt(length);
      out.writeShort(id);
      out.writeShort(path_type);
      writeString(file);
      buf_out.flush();
    }
  }

  /** Send a FileInProject message. Return the ID used. */

  public int sendFileInProject(int path_type, String file) throws IOException
  {
    short id = getPacketId();
    sendFileInProject(id, path_type, file);
    return id;
  }

  /** Send a FileInProjAck message. */

  public void sendFileInProjAck(int id, int result) throws IOException
  {
    if(debug) {
      System.err.println("Sending FileInProjAck, id = "+id+
			 ", result = "+result);
    }
    synchronized(this) {
      out.writeShort(ETIC_MSGTYPE_FileInProjAck);
      out.writeInt(4);
      out.writeShort(id);
      out.writeShort(result);
      buf_out.flush();
    }
  }

  /** Send a GetProp message. */

  public int sendGetProp(int property) throws IOException
  {
    short id = getPacketId();
    sendGetProp(id, property);
    return id;
  }

  /** Send a GetProp message. The ID should be specified explicitly. */

  public void sendGetProp(int id, int property) throws IOException
  {
    if(debug) {
      System.err.println("Sending GetProp, id = "+id+", property = "+
			 property);
    }
    synchronized(this) {
      out.writeShort(ETIC_MSGTYPE_GetProp);
      out.writeInt(4);
      out.writeShort(id);
      out.writeShort(property);
      buf_out.flush();
    }
  }

  /** Send a GetPropAck message sending back a single string. */

  public void sendGetPropAck(int id, int type, String result)
    throws IOException
  {
    if(debug) {
      System.err.println("Sending GetPropAck, id = "+id+
			 ", type = "+type+
			 ", result = "+result);
    }
    synchronized(this) {
      int length = (result.length()+1)*2+4;
      out.writeShort(ETIC_MSGTYPE_GetPropAck);
      out.writeInt(length);
      out.writeShort(id);
      out.writeShort(type);
      writeString(result);
      buf_out.flush();
    }
  }

  /** Send a GetPropAck message sending back a list of strings, terminated
   * by an empty string. */

  public void sendGetPropAck(int id, int type, String[] result)
    throws IOException
  {
    if(debug) {
      System.err.println("Sending GetPropAck, id = "+id+
			 ", type = "+type);
      for(int i = 0; i < result.length; i++) {
	System.err.println("result["+i+"] = "+result[i]);
      }
    }
    synchronized(this) {
      int i;
      // Starts at 4 for id and type. Each string adds (chars + 1) * 2, and 2 more cover the
      // trailing empty string. For example, {"x", "yz"} gives 4 + 4 + 6 + 2 = 16.
      int length = 4;

      for(i = 0; i < result.length; i++) {
	length += (result[i].length()+1)*2;
      }
      length += 2;

      out.writeShort(ETIC_MSGTYPE_GetPropAck);
      out.writeInt(length);
      out.writeShort(id);
      out.writeShort(type);
      for(i = 0; i < result.length; i++) {
	writeString(result[i]);
      }
      // The empty terminating string, which the reader drops from the list.
      out.writeChar(0);
      buf_out.flush();
    }
  }

  /** Obtain a unique ID for this packet. */

  public synchronized short getPacketId()
  {
    // Ids run from 0 to Short.MAX_VALUE and then wrap to 0. They are never negative, and they
    // repeat after 32768 allocations.
    short id = cur_id;
    if(cur_id >= Short.MAX_VALUE) {
      cur_id = 0;
    }
    else {
      cur_id++;
    }
    return id;
  }

  /** Write a null-terminated two-byte character string to the stream. */

  protected void writeString(String s) throws IOException
  {
    // writeChars writes each char as two big-endian bytes. The length formulas above depend on
    // this. A string that contains a zero char is cut off at that point by the reader.
    out.writeChars(s);
    out.writeChar(0);
  }

  protected boolean debug = false;
  private Socket socket;
  private BufferedOutputStream buf_out;
  private DataOutputStream out;
  private short cur_id = 0;
  private SimpleDateFormat sdf;
}
