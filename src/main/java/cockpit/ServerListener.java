package cockpit;

/** Interface that all COCKPIT server listeners must provide in order to
 * received any notifications. */

public interface ServerListener extends BaseListener
{
  // Control messages.

  public void receiveStartSession(int protocol_version);
  /**
   * All of these calls are made on the reader thread, not on the thread that owns the listener.
   * Ids and types arrive as shorts widened to int.
   */
  public void receiveEndSession();

  // Server message.

  public void receiveDisplaySrc(String source_file, int path_type,
				int line, int column);
  public void receiveDisplayMsg(String title, String message);
  public void receiveTraceMsg(String timestamp, String message);
  public void receiveSyncFiles(int id);
  public void receiveLaunchDbg(String debugger, int pid);
  public void receiveLaunchCmd(String command);
  public void receiveFileInProject(int id, int path_type, String source_file);
  public void receiveGetProp(int id, int property_id);
}
