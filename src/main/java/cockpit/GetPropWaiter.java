/*
 * Blocking listener for one property request: the delivering thread stores type and values under
 * the lock and wakes the sender waiting in waitForReply.
 */
package cockpit;

class GetPropWaiter 
  implements GetPropListener
{
  private int id;
  private int type;
  private String[] result;

  public GetPropWaiter( int id ) { this.id = id; }

  public void getProperty(int id, int type, String[] result)
  {
    if( this.id != id )
      return;

    synchronized( this ) {
      this.type = type;
      this.result = result;
      reply_received = true;
      notifyAll();
    }
  }

  /**
   * Read without the lock; reliable only after waitForReply has returned.
   */
  public int getType()
  {
    return type;
  }

  public String[] getValue() 
  { 
    return result;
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
}
