package signal;

import sun.misc.Signal;
import sun.misc.SignalHandler;

/**
 * A trivial implementation of Sun's signal handler that does nothing.
 */
public final class SignalHandlerStub implements SignalHandler {

	/**
	 * Empty body, so any signal routed to this handler is swallowed.
	 */
	@Override
	public void handle(final Signal signal) {
	}
}
