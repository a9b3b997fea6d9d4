/*
 * Callbacks common to both listener kinds: unknown message types and exceptions.
 */
package cockpit;

public interface BaseListener {
		void receiveUnknownMessage(int type, byte[] bytes);
		void exceptionOccurred(Exception e, String context);
}
