package cockpit;

/** Simple class used to implement waiting synchronously for a SyncFilesAck.
 * Register for the ack as if calling sendSyncFiles(), but then instead of
 * waiting, just call waitForReply(). Once it returns, the reply has been
 * received. */

class SyncFilesWaiter implements SyncFilesListener
{
  /** Constructor sets up the options. */

  public SyncFilesWaiter(int id)
  {
    this.id = id;
  }

  /** Implements SyncFilesListener interface. Wake the sleeping thread,
   * and return as appropriate. */

  public void filesSynchronized(int id, int status)
  {
    // Acks for other ids are ignored, so one waiter can share a listener list with others.
    if(this.id != id) {
      return;
    }

    synchronized(this) {
      // The flag is set under the lock, so a reply that arrives before waitForReply is called is
      // not lost.
      this.status = status;
      reply_received = true;
      notifyAll();
    }
  }

  /** Retrieve the status returned by the client. */

  public int getStatus()
  {
    // Meaningful only after waitForReply has returned.
    return status;
  }

  /** Wait until a reply has actually been received. */

  public void waitForReply()
  {
    synchronized(this) {
      // The loop repeats after spurious wakeups and swallowed interrupts. It returns only once the
      // reply has arrived.
      while(!reply_received) {
	try {
	  wait();
	}
	catch(InterruptedException e) {
	}
      }
    }
  }

  // Status in the ack.

  private int status;

  // ID that we expect the Ack to have.

  private int id;

  // Have we received the reply yet?

  private boolean reply_received = false;
}
