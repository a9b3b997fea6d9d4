/*
 * Blocking listener for one file-in-project request: whichever thread delivers the ack stores the
 * status and wakes the sender waiting in waitForReply.
 */
package cockpit;

class FileInProjectWaiter
  implements FileInProjectListener
{
  private int id;

  public FileInProjectWaiter(int id) { this.id = id; }

  public void fileInProject(int id, int status)
  {
    // Replies for another id are ignored, leaving the waiter blocked.
    if( this.id != id )
      return;
    
    synchronized( this ) {
      this.status = status;
      reply_received = true;
      notifyAll();
    }
  }

  public int getStatus()
    {
      synchronized( this ) {
        return status;
      }
    }

  public void waitForReply()
  {
    synchronized( this )
    {
      while( !reply_received )
        try {
          wait();
        } catch (InterruptedException e) { }
    }
  }

  private boolean reply_received = false;
  private int status;
}
