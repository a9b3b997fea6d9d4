/*
 * Matches server replies to the requests that caused them. Each send takes a fresh packet id from
 * the client, records an entry for that id, then sends; when an ack arrives, the entry's listener
 * gets it and the entry is removed, or with no matching entry the ack goes to the wrapped
 * listener. Blocking sends use a waiter as that listener and wait on it; the others return the id
 * at once. A count of open entries lets cleanup wait until every request is answered. setSender
 * must be called before any send.
 */
package cockpit;

import java.io.IOException;
import java.util.Hashtable;

public class ClientAdapter 
  implements ClientListener
{
	/**
	 * Each pending entry is both key and value; lookups build a fresh entry holding only the id,
	 * which finds the stored one only if entries compare by id.
	 */
	protected Hashtable reply_table;
	protected ClientListener client_listener;
  protected Client client;
  /**
   * Pending entries, changed only under reply_table's lock.
   */
  protected int reply_count;

  public ClientAdapter( ClientListener client_listener )
  {
    this.client_listener = client_listener;
	  reply_table = new Hashtable();
	}

  public void setSender( Client client )
  {
  	this.client = client;
	}

  public void cleanup()
  {
    waitForNoReplies();
    if (client != null)
      client.cleanup();
  }

  public void exceptionOccurred(Exception e, String context)
  {
    if (client_listener != null)
      client_listener.exceptionOccurred(e, context);
  }

	public void receiveUnknownMessage( int type, byte[] bytes )
  {
    if (client_listener != null)
  	  client_listener.receiveUnknownMessage(type, bytes);
  }

  public void receiveStop()
  {
    if (client_listener != null)
  	  client_listener.receiveStop();
  }

  public void receiveSyncFilesAck( int id, int result )
  {
    // An entry without a sync-files listener, such as one made for another request kind, falls
    // through to the wrapped listener and stays in the table.
    ReplyEntry entry = findReply(id);
		if (entry != null && entry.sync_files_listener != null)
    {
  	  entry.sync_files_listener.filesSynchronized(id, result);
      removeReply(id);
    } else
    {
      if (client_listener != null)
  	    client_listener.receiveSyncFilesAck( id, result );
    }
  }

  public void receiveFileInProjAck( int id, int result )
  {
    ReplyEntry entry = findReply(id);
		if (entry != null && entry.file_in_project_listener != null)
    {
  	  entry.file_in_project_listener.fileInProject(id, result);
      removeReply(id);
    } else
    {
      if (client_listener != null)
  	    client_listener.receiveFileInProjAck( id, result );
    }
  }

  public void receiveGetPropAck( int id, int type, String[] result )
  {
    ReplyEntry entry = findReply(id);
		if (entry != null && entry.get_prop_listener != null)
    {
  	  entry.get_prop_listener.getProperty(id, type, result);
      removeReply(id);
    } else
    {
      if (client_listener != null)
  	    client_listener.receiveGetPropAck( id, type, result );
    }
  }

  public int sendSyncFiles() throws IOException
  {
    int id = client.getPacketId();
    SyncFilesWaiter waiter = new SyncFilesWaiter(id);
    ReplyEntry entry = new ReplyEntry(id, waiter);
    addReply(entry);
    // Removing the entry on a failed send keeps the count from holding cleanup forever.
    try {
      client.sendSyncFiles(id);
    } catch (IOException e) {
      removeReply(id);
      throw e;
    }

    // Blocks until receiveSyncFilesAck delivers this id's ack, which also removes the entry.
    waiter.waitForReply();
    return waiter.getStatus();
  }

  public int sendSyncFiles(
      SyncFilesListener sync_listener
  ) throws IOException
  {
    int id = client.getPacketId();
    ReplyEntry entry = new ReplyEntry(id, sync_listener);
    addReply(entry);
    try {
      client.sendSyncFiles(id);
    } catch (IOException e) {
      removeReply(id);
      throw e;
    }

    return id;
  }

  public int sendFileInProject(
      int 	path_type,
      String file
  ) throws IOException
  {
    int id = client.getPacketId();
    FileInProjectWaiter waiter = new FileInProjectWaiter(id);
    ReplyEntry entry = new ReplyEntry(id, waiter);
    addReply(entry);
    try {
      client.sendFileInProject(id,path_type,file);
    } catch (IOException e) {
      removeReply(id);
      throw e;
    }

    waiter.waitForReply();
    return waiter.getStatus();
  }

  public int sendFileInProject(
      int 	path_type,
      String file,
      FileInProjectListener file_listener 
  ) throws IOException
  {
    int id = client.getPacketId();
    ReplyEntry entry = new ReplyEntry(id, file_listener);
    addReply(entry);
    try {
      client.sendFileInProject(id,path_type,file);
    } catch (IOException e) {
      removeReply(id);
      throw e;
    }

    return id;
  }

  public int sendGetProp(
      int property,
      GetPropListener prop_listener
  ) throws IOException
  {
    int id = client.getPacketId();
    ReplyEntry entry = new ReplyEntry(id, prop_listener);
    addReply(entry);
    try {
      client.sendGetProp(id, property);
    } catch (IOException e) {
      removeReply(id);
      throw e;
    }

    return id;
  }

  /**
   * Returns the waiter so callers can read both the reply type and the values.
   */
  protected GetPropWaiter sendGetProp( int property ) throws IOException
  {
    int id = client.getPacketId();
    GetPropWaiter waiter = new GetPropWaiter(id);
    ReplyEntry entry = new ReplyEntry(id, waiter);
    addReply(entry);
    try {
      client.sendGetProp(id, property);
    } catch (IOException e) {
      removeReply(id);
      throw e;
    }

    waiter.waitForReply();
    return waiter;
  }

  private ReplyEntry findReply(int id)
  {
    ReplyEntry search_entry = new ReplyEntry(id);
    ReplyEntry entry;
    synchronized( reply_table )
    {
    	entry = (ReplyEntry)reply_table.get(search_entry);
    }
    return entry;
  }

  protected void removeReply(int id)
  {
    synchronized( reply_table )
    {
      // findReply takes the same lock again; Java monitors are reentrant, so this does not block.
      ReplyEntry entry = findReply(id);
      if( entry != null )
      {
        reply_table.remove(entry);
        --reply_count;
        // Waiters are woken only at zero, since waitForNoReplies waits for the table to empty.
        if( reply_count==0 )
          reply_table.notifyAll();
      }
    }
  }

  protected void addReply(ReplyEntry entry)
  {
    synchronized( reply_table )
    {
  		reply_table.put(entry, entry);
      ++reply_count;
    }
  }

  public void waitForNoReplies()
  {
    synchronized( reply_table )
    {
      // Interrupts are swallowed and the wait repeats, so this returns only when no reply is
      // pending.
      while( reply_count!=0 )
        try {
          reply_table.wait();
        } catch (InterruptedException e) { }
    }
  }
}
