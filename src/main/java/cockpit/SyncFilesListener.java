package cockpit;

/** Interface for someone who's waiting for synchronized files to occur. */

public interface SyncFilesListener
{
  /** Notification that files have been synchronized. */

  public void filesSynchronized(int id, int status);
}
