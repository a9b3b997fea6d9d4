/*
 * Prints each received stop and ack to standard error, then handles it as ClientAdapter does;
 * printing is on from construction and setDebug switches it.
 */
package cockpit;

public class DebugClientAdapter
  extends ClientAdapter
  implements ClientListener
{
  private boolean debug;

  public DebugClientAdapter( ClientListener client_listener )
  {
    super(client_listener);
    setDebug(true);
  }

  public void setDebug(boolean value)
  {
    debug = value;
  }

  public void receiveStop()
  {
    // Calls the listener directly, as the base receiveStop does, instead of going through super.
    if (debug)
      System.err.println("Received Stop");
    if (client_listener != null)
      client_listener.receiveStop();
  }

  public void receiveSyncFilesAck( int id, int status )
  {
    if (debug)
      System.err.println("Received SyncFilesAck, id = " +
        id + ", status = " + status);
    super.receiveSyncFilesAck( id, status );
  }

  public void receiveFileInProjAck( int id, int result )
  {
    if (debug)
      System.err.println("Received FileInProjAck, id = " +
        id + ", result = " + result);
    super.receiveFileInProjAck( id, result );
  }

  public void receiveGetPropAck( int id, int type, String[] result )
  {
    if (debug)
    {
      System.err.println("Received GetPropAck, id = " +
        id + ", type = " + type + ", result = ");
      // While printing is on, result must not be null, since its length is read here before the
      // base handler runs.
      for( int i=0; i<result.length; i++ )
        System.err.println("result[" + i + "] = "+ result[i]);
    }
    super.receiveGetPropAck( id, type, result );
  }
}
