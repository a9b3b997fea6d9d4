/*
 * Connection state shared by both ends: it keeps the socket and the two listeners, passes the
 * socket to the sending side, and creates a reader on the same socket. cleanup marks the reader
 * done, closes the socket, then waits for the reader to end.
 */
package cockpit;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;

class Base extends SenderThread {
	protected InetAddress   addr;
	protected int 			  port;
	protected ClientListener 	client_listener;
	protected ServerListener 	server_listener;
	protected ReaderThread 	  reader_thread;
	private 				 Socket socket;

  public Base(
      InetAddress 		addr, 
	    int 				port, 
	    ClientListener 	client_listener,
	    ServerListener 	server_listener
	)
  {
		this.addr = addr;
		this.port = port;
		this.client_listener = client_listener;
	  this.server_listener = server_listener;
	}

  protected void setupSocket(Socket socket)
  {
		// Stored first because setupThreads reads this field to build the reader.
		this.socket = socket;
		try {
			super.setupSocket(socket);
	  } catch (IOException e) {
			// Errors go to the client listener when one is set, else to the server listener; with
			// neither, the error is dropped.
			if (client_listener != null)
				client_listener.exceptionOccurred(e, "cockpit.Base: setupSocket");
			else if (server_listener != null)
				server_listener.exceptionOccurred(e, "cockpit.Base: setupSocket");
		}
  }

	protected void setupThreads() throws IOException
	{
		reader_thread = 
			new ReaderThread(socket, server_listener, client_listener);
	}

  public void cleanup()
  {
    if (reader_thread != null)
    	reader_thread.setDone(true);
    try {
      socket.close();
    } catch (IOException e)
    {
    }
    try {
      // Joining from the reader itself would wait on its own end forever, so that case skips the
      // join.
      if ((reader_thread != null) &&
				!reader_thread.equals(Thread.currentThread()))
				reader_thread.join();
    } catch (InterruptedException e) {
    }
  }
}
