/*
 * Decodes one field from the shared payload array on each call to process, with the command code
 * choosing which field gets the result. Each branch wraps payload in a ByteSlice using the given
 * length and offset, so payload must be set before the call. Every call returns true, and an
 * unlisted command changes nothing.
 */
package com.valvirix.cbps.impl;

import com.e.a.a.dispatch.ByteCodec;
import com.e.a.a.dispatch.ByteSlice;
import com.core.security.crypto.StateCipher;

public final class TokenDecoder implements Checker {

	public int offset;
	public int seed;
	public long timestamp;
	public int lastResult;
	public int mode;
	public int remaining;
	public byte[] payload;

	@Override
	public boolean process(int command, int length, int dataOffset) {
		byte[] data = this.payload;
		switch (command) {
			case 8001:
				this.lastResult = (int) ((Long) ByteCodec.dispatch(
					new Object[]{new ByteSlice(data, length, dataOffset)}, 346789720, -346789718, (int) System.currentTimeMillis()
				)).longValue();
				break;
			case 8002:
				this.offset = (int) ((Long) ByteCodec.dispatch(
					new Object[]{new ByteSlice(data, length, dataOffset)}, 346789720, -346789718, (int) System.currentTimeMillis()
				)).longValue();
				break;
			case 8003:
				this.mode = (int) StateCipher.hashLong(new ByteSlice(data, length, dataOffset));
				break;
			case 53:
				this.remaining = (int) ((Long) ByteCodec.dispatch(
					new Object[]{new ByteSlice(data, length, dataOffset)}, 346789720, -346789718, (int) System.currentTimeMillis()
				)).longValue();
				break;
			case 54: {
				ByteSlice slice = new ByteSlice(data, length, dataOffset);
				int first = ((Integer) ByteSlice.dispatch(
					new Object[]{slice}, -238687152, 238687163, System.identityHashCode(slice)
				)).intValue();
				// a negative first value leaves the seed at zero
				if (first < 0) {
					this.seed = 0;
				} else {
					int last = ((Integer) ByteSlice.dispatch(
						new Object[]{slice}, 944760655, -944760637, System.identityHashCode(slice)
					)).intValue() - 1;
					// The seed becomes the span between the two values: for example, a first value
					// of 4 and a second of 10 give last 9 and seed 5.
					this.seed = last - first;
				}
				// The timestamp is set in this case even when the first value is negative.
				this.timestamp = StateCipher.hashLong(slice);
				break;
			}
		}
		return true;
	}
}
