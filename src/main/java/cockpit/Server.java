package cockpit;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

/** The COCKPIT server used by editors. */

public class Server extends Base implements Runnable
{
  /** Start up a listening server on the specified port. It will run in
   * a separate thread, so the constructor should return around immediately.
   * Once a connection is accepted, the ServerListener passed in will be
   * notified of any messages sent. Optionally, debug info may also be
   * printed to stderr if desired. */

  public Server(InetAddress addr, int port, ServerListener server_listener,
                boolean debug) throws IOException
  {
    super(addr, port, null, server_listener);
    this.debug = debug;
    // A backlog of 0 selects the default backlog.
    server_socket = new ServerSocket(port, 0, addr);

    // Accepting happens on this daemon thread, so the constructor does not block waiting for a
    // client.
    server_thread = new Thread(this);
    server_thread.setDaemon(true);
    server_thread.start();
  }

  /** Start up a listening server on the specified port. It will run in
   * a separate thread, so the constructor should return around immediately.
   * Once a connection is accepted, the ServerListener passed in will be
   * notified of any messages sent. */

  public Server(InetAddress addr, int port, ServerListener server_listener)
    throws IOException
  {
    this(addr, port, server_listener, false);
  }

  /** Clean up anything essential to be cleaned up. */

  public void cleanup()
  {
    super.cleanup();
  }

  // Public member functions

  /** Retrieve the port number being used. */

  public int getPort()
  {
    return server_socket.getLocalPort();
  }

  /** Send out an EndSession message. */

  public void sendEndSession() throws IOException
  {
    // The reader is marked done first, so errors caused by the closing connection are not reported
    // as failures.
    reader_thread.setDone(true);
    super.sendEndSession();
    cleanup();
  }

  /** Main run loop for a server - accept a connection on the socket, and then
   * start listening threads for it. */

  public void run()
  {
    Socket socket = null;
    Base base;

    // Accept a connection from the client.
    try {
      // Exactly one connection is accepted. The listening socket is then closed, so later clients
      // are refused.
      socket = server_socket.accept();
      server_socket.close();
    }
    catch(IOException e) {
      // A failed accept ends the thread. No socket is set up and no reader is started.
      server_listener.exceptionOccurred(e, "CockpitServer: accepting connections");
      return;
    }

    // Initialize ourselves with the accepted socket.
    setupSocket(socket);

    // Spawn off the listening threads for the client on a separate Base.
    base = new Base(addr, port, null, server_listener);
    // The same socket is shared. This object writes on it while the separate Base runs the threads
    // that read it.
    base.setupSocket(socket);
    try {
      base.setupThreads();
      // Kept so sendEndSession can stop the reader.
      reader_thread = base.reader_thread;
    }
    catch(IOException e) {
      server_listener.exceptionOccurred(e, "CockpitServer: starting threads");
    }
  }

  private ServerSocket server_socket;
  private Thread server_thread;
}
