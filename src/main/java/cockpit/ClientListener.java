/*
 * Client callbacks: a stop message plus acks for sync, file-in-project and property requests.
 */
package cockpit;

public interface ClientListener extends BaseListener
{
  void receiveStop();
  void receiveSyncFilesAck( int cookie, int result );
  void receiveFileInProjAck( int cookie, int result );
  void receiveGetPropAck( int cookie, int type, String[] result );
}
