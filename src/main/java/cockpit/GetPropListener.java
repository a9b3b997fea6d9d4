/*
 * Callback receiving a property reply: id, type code and values.
 */
package cockpit;

public interface GetPropListener
{
  void getProperty(int id, int type, String[] result);
}
