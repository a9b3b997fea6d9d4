package cockpit;

public interface BaseListener {
		void receiveUnknownMessage(int cookie, byte[] Buffer);
		void exceptionOccurred(Exception e, String context);
}
