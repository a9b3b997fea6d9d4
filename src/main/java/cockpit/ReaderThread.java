package cockpit;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.net.Socket;
import java.util.Vector;

/** Threaded runnable object that listens for incoming messages, as well as
 * updating any registered protocol listeners. */

class ReaderThread extends Thread implements Constants
{
  /** Start up the reader thread, and start it running immediately. */

  public ReaderThread(Socket socket, ServerListener server_listener,
                                     ClientListener client_listener)
    throws IOException
  {
    // All fields, including the input stream, are set before start() below, because run() reads
    // them on the new thread as soon as it starts.
    this.socket = socket;
    this.server_listener = server_listener;
    this.client_listener = client_listener;
    in = new DataInputStream(new BufferedInputStream(socket.getInputStream()));
    // Daemon, so a reader blocked on the socket does not keep the JVM alive.
    setDaemon(true);
    start();
  }

  /** Change the value of the done flag. If set to true, the thread will
   * exit at the next loop. */

  public void setDone(boolean new_value)
  {
    done = new_value;
  }

  /** Main loop for a reader thread. Listen for incoming data on the socket,
   * and update any listeners as requested. Runs as long as it's told to. */

  public void run()
  {
    short type;
    int length;

    // Each message is a header of a short type and an int body length, followed by that many body
    // bytes.
    while(!done) {
      try {
	type = in.readShort();
      }
      catch(IOException e) {
	// Once done is set, for example by setDone before the socket is closed, read errors are taken
	// as shutdown and not reported. Only one listener is told, and the client listener wins.
	if(!done) {
	  if(client_listener != null) {
	    client_listener.exceptionOccurred(e,
					      "cockpit.ReaderThread: reading type");
	  }
	  else if(server_listener != null) {
	    server_listener.exceptionOccurred(e,
					      "cockpit.ReaderThread: reading type");
	  }
	}
	done = true;
	return;
      }
      try {
	length = in.readInt();
      }
      catch(EOFException e) {
	done = true;
	return;
      }
      catch(IOException e) {
	if(!done) {
	  if(client_listener != null) {
	    client_listener.exceptionOccurred(e,
					      "cockpit.ReaderThread: reading length");
	  }
	  else if(server_listener != null) {
	    server_listener.exceptionOccurred(e,
					      "cockpit.ReaderThread: reading length");
	  }
	}
	done = true;
	return;
      }
      dispatchMessage(type, length);
    }
  }

  /** Read the message sent down this socket, and then pass whatever was
   * read on to the appropriate listener. */

  protected void dispatchMessage(short type, int length)
  {
    short id, property_id, property_type, protocol_version, path_type, status;
    String title, message, timestamp, command;
    String[] results;
    String debugger;
    String source_file;
    int pid;
    Vector v;

    try {
      // The body is handed over raw, read in full using the header length.
      if(type == ETIC_MSGTYPE_Unknown) {
	byte[] bytes = new byte[length];
	in.readFully(bytes);
	bytes_remaining -= length;
	if(client_listener != null) {
	  client_listener.receiveUnknownMessage(type, bytes);
	}
	else if(server_listener != null) {
	  server_listener.receiveUnknownMessage(type, bytes);
	}
	bytes = null;
	return;
      }
      // Every read helper subtracts what it consumed from this count. The GetPropAck loop uses it
      // to find the end of the string list.
      bytes_remaining = length;
      switch(type) {
      case ETIC_MSGTYPE_StartSession: // Control - StartSession
	protocol_version = readShort();
	if(server_listener != null) {
	  server_listener.receiveStartSession(protocol_version);
	}
	break;
      case ETIC_MSGTYPE_EndSession: // Control - EndSession
	if(server_listener != null) {
	  server_listener.receiveEndSession();
	}
	// EndSession stops the loop after this message. No further headers are read.
	done = true;
	break;
      case ETIC_MSGTYPE_DisplaySrc: // Server - DisplaySrc
	source_file = readString();
	path_type = readShort();
	int line_int = readInt();
	int col_int = readInt();
	if(server_listener != null) {
	  server_listener.receiveDisplaySrc(source_file, path_type, line_int,
					    col_int);
	}
	source_file = null;
	break;
      case ETIC_MSGTYPE_DisplayMsg: // Server - DisplayMsg
	title = readString();
	message = readString();
	if(server_listener != null) {
	  server_listener.receiveDisplayMsg(title, message);
	}
	title = message = null;
	break;
      case ETIC_MSGTYPE_TraceMsg: // Server - TraceMsg
	timestamp = readString();
	message = readString();
	if(server_listener != null) {
	  server_listener.receiveTraceMsg(timestamp, message);
	}
	timestamp = message = null;
	break;
      case ETIC_MSGTYPE_SyncFiles: // Server - SyncFiles
	id = readShort();
	if(server_listener != null) {
	  server_listener.receiveSyncFiles(id);
	}
	break;
      case ETIC_MSGTYPE_SyncFilesAck: // Client - SyncFilesAck
	id = readShort();
	status = readShort();
	if(client_listener != null) {
	  client_listener.receiveSyncFilesAck(id, status);
	}
	break;
      case ETIC_MSGTYPE_LaunchDbg: // Server - LaunchDbg
	debugger = readString();
	pid = readInt();
	if(server_listener != null) {
	  server_listener.receiveLaunchDbg(debugger, pid);
	}
	debugger = null;
	break;
      case ETIC_MSGTYPE_LaunchCmd: // Server - LaunchCmd
	command = readString();
	if(server_listener != null) {
	  server_listener.receiveLaunchCmd(command);
	}
	command = null;
	break;
      case ETIC_MSGTYPE_Stop: // Client - Stop
	if(client_listener != null) {
	  client_listener.receiveStop();
	}
	break;
      case ETIC_MSGTYPE_FileInProject: // Server - FileInProject
	id = readShort();
	path_type = readShort();
	source_file = readString();
	if(server_listener != null) {
	  server_listener.receiveFileInProject(id, path_type, source_file);
	}
	source_file = null;
	break;
      case ETIC_MSGTYPE_FileInProjAck: // Client - FileInProjAck
	id = readShort();
	status = readShort();
	if(client_listener != null) {
	  client_listener.receiveFileInProjAck(id, status);
	}
	break;
      case ETIC_MSGTYPE_GetProp: // Server - GetProp
	id = readShort();
	property_id = readShort();
	if(server_listener != null) {
	  server_listener.receiveGetProp(id, property_id);
	}
	break;
      case ETIC_MSGTYPE_GetPropAck: // Client - GetPropReply
	id = readShort();
	property_type = readShort();
	v = new Vector();
	// Strings are read until the body is used up. An empty string is kept unless it is the last
	// one, which is the terminator the sender appends. For example, with a length of 10 (4 for id
	// and type, 4 for "a", 2 for the terminator), the result is {"a"}.
	while(bytes_remaining > 0) {
	  String new_string = readString();
	  if(new_string.length() != 0 || bytes_remaining != 0) {
	    v.addElement(new_string);
	  }
	}
	results = new String[v.size()];
	for(int i = 0; i < v.size(); i++) {
	  results[i] = (String)v.elementAt(i);
	}
	if(client_listener != null) {
	  client_listener.receiveGetPropAck(id, property_type, results);
	}
	results = null;

	v.removeAllElements();
	v = null;
	break;
      default:
	// Read the message as a byte array, and pass that on to the client
	// for processing.
	byte[] bytes = new byte[length];
	in.readFully(bytes);
	bytes_remaining -= length;
	if(client_listener != null) {
	  client_listener.receiveUnknownMessage(type, bytes);
	}
	else if(server_listener != null) {
	  server_listener.receiveUnknownMessage(type, bytes);
	}
	bytes = null;
	break;
      }
    }
    catch(IOException e) {
      if(client_listener != null) {
	client_listener.exceptionOccurred(e,
					  "cockpit.ReaderThread: reading message");
      }
    }
  }

  /** Read in a null-terminated string from the stream. */

  protected String readString() throws IOException
  {
    StringBuffer s = new StringBuffer();
    char c;

    // Each character is two bytes read by readChar, and a zero character ends the string. If the
    // stream ends first, an EOFException is thrown.
    while((c = in.readChar()) != 0) {
      s.append(c);
    }
    // The count includes the terminator, so "ab" uses 3 * BYTES_PER_CHAR bytes.
    bytes_remaining -= (s.length()+1)*BYTES_PER_CHAR;
    return s.toString();
  }

  /** Read a two-byte short from the stream, and return it. */

  protected short readShort() throws IOException
  {
    short result;

    result = in.readShort();
    bytes_remaining -= BYTES_PER_SHORT;
    return result;
  }

  /** Read a four-byte int from the stream, and return it. */

  protected int readInt() throws IOException
  {
    int result;

    result = in.readInt();
    bytes_remaining -= BYTES_PER_INT;
    return result;
  }

  /** Set to true once we want to shut down this listening thread. */

  private boolean done = false;

  /** Socket to be read from and sent to. */

  private Socket socket;

  /** InputStream that we should read messages from. */

  private DataInputStream in;

  /** ClientListener object to notify if a message occurs. */

  private ClientListener client_listener;

  /** ServerListener object to notify if a message occurs. */

  private ServerListener server_listener;

  /** Used to keep count of how many bytes we have remaining from a specific message */
  
  private int bytes_remaining;
}
