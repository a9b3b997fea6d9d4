/*
 * Pairs a reply ID with the listener waiting for that reply; each listener constructor sets one of
 * the three listener fields and leaves the other two null.
 */
package cockpit;

/** Class used to keep track of replies for various other messages. */

class ReplyEntry
{
  public ReplyEntry(int id)
  {
    this.id = id;
    sync_files_listener = null;
    file_in_project_listener = null;
    get_prop_listener = null;
  }

  public ReplyEntry(int id, SyncFilesListener listener)
  {
    this(id);
    sync_files_listener = listener;
  }

  public ReplyEntry(int id, FileInProjectListener listener)
  {
    this(id);
    file_in_project_listener = listener;
  }

  public ReplyEntry(int id, GetPropListener listener)
  {
    this(id);
    get_prop_listener = listener;
  }

  /**
   * Equality and hashCode use only id, so an entry built with just an ID equals an entry with that
   * ID carrying any listener.
   */
  public boolean equals(Object obj)
  {
    ReplyEntry ent;
    
    if(!(obj instanceof ReplyEntry)) {
      return false;
    }
    ent = (ReplyEntry)obj;
    return id == ent.id;
  }

  public int hashCode()
  {
    return id;
  }

  public int id;
  public SyncFilesListener sync_files_listener;
  public FileInProjectListener file_in_project_listener;
  public GetPropListener get_prop_listener;
}
