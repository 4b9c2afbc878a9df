/*
 * Wraps an Element as a Bridge, either through the constructors or through the static factory of,
 * which fromMessage and copyWith both use. The factory paths also advance the shared static
 * counters state and step, each reduced by % 128.
 */
package com.valvirix.cbps.impl.protocol;

import com.e.a.a.dispatch.Bridge;
import com.codec.message.core.dispatch.Element;
import com.e.a.a.dispatch.TaggedBuffer;
import com.e.a.a.dispatch.ZoneAdjustable;

public final class Trace extends Bridge {
	// Rolling counters that every call folds a constant into
	public static int state;
	public static int step = 1;

	public Trace() {
	}
	
	public Trace(Element element) {
		super(element);
	}
	
	public Trace(Element element, int port) {
		super(element, port);
	}
	
	public static Trace of(Element element) {
		Trace trace = new Trace(element);
		int current = state;
		int low = current & 0x21;
		int high = -(-(current | 0x21));
		// low + high equals current + 33, since AND and OR with 0x21 together count each bit of
		// current once and 0x21 once; state 100 gives step 133 % 128 = 5.
		step = ((low ^ high) + ((high & low) << 1)) % 128;
		return trace;
	}
	
	@Override
	public final ZoneAdjustable fromMessage(TaggedBuffer message) {
		int current = step;
		state = (((current ^ 0x27 | current & 0x27) << 1) - (~current & 0x27 | current & ~0x27)) % 128;
		Trace trace = of((Element) message);
		int next = state + 93;
		step = next % 128;
		if (next % 2 == 0) {
			throw null;
		}
		return trace;
	}
	@Override
	public final Bridge copyWith(Element element) {
		int current = state;
		int sum = (current & 0x5a) + (current | 0x5a);
		int next = ~sum + (sum << 1);
		step = next % 128;
		int parity = next % 2;
		Trace trace = of(element);
		if (parity == 0) {
			int trap = 9 / 0;
		}
		int latest = state;
		int masked = latest & 0x37;
		int result = ((latest ^ 0x37 | masked) << 1) - ~-((latest | 0x37) & ~masked) - 1;
		step = result % 128;
		if (result % 2 == 0) {
			throw null;
		}
		return trace;
	}
}
