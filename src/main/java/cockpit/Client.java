/*
 * Client end: opens a socket to the given address and port, then sets up sending and a reader over
 * it, with no server listener.
 */
package cockpit;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;

public class Client 
  extends Base 
{
  public Client(
		InetAddress 	 addr, 
		int 		 port, 
		ClientListener 	 client_listener,
		boolean debug ) throws IOException
  {
	  super(addr, port, client_listener, null);
	  this.debug = debug;
		
    Socket socket = new Socket(addr, port);
		setupSocket(socket);
		setupThreads();
	}

  public Client(
		InetAddress 	 addr, 
		int 		 port, 
		ClientListener client_listener) throws IOException
  {
		this(addr, port, client_listener, false);
	}

	public void sendEndSession() throws IOException
	{
  	// The reader is marked done before the end-session message is sent.
  	reader_thread.setDone(true);
  	super.sendEndSession();
	}  
}
