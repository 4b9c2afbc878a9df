/*
 * Implements ChunkSource by routing every interface call through one static dispatch method, which
 * picks its operation from the sum of the first two integer codes. The operations read the public
 * lookup, keys and count fields, and update the static counter pair shared by all instances. The
 * parity of that pair decides whether some paths return or throw.
 */
package com.e.c.crypto;

import arith.Mixer;

import support.IntMath;

import java.io.Serializable;

public final class ChunkProcessor implements ChunkSource {

	/**
	 * Shared by all instances and changed by every dispatch call, so results of one instance
	 * depend on calls made on others.
	 */
	public static int counter;
	public static int nextCounter = 1;

	public int[] lookup;
	public int[] keys;
	public int count;

	public static Serializable dispatch(Object[] args, int code, int codeOffset, int noise) {
		// The operation is the sum of the first two codes; the third one cancels out.
		int operation = code + codeOffset;
		Serializable result;
		if (operation != 1) {
			if (operation != 2) {
				if (operation != 3) {
					// Any sum other than 1, 2 or 3 lands here; getNext passes codes summing to 0
					// and gets back whatever ArrayTransform builds from input, keys and lookup.
					Object[] params = new Object[3];
					ChunkProcessor processor = (ChunkProcessor) args[0];
					params[0] = (int[]) args[1];
					int step = counter;
					nextCounter = (step + 109) % 128;
					params[1] = processor.keys;
					params[2] = processor.lookup;
					result = (int[]) ArrayTransform.apply(params, -393039304, 393039319, (int) System.currentTimeMillis());
					int nextStep = counter;
					nextCounter = (nextStep + 53) % 128;
				} else {
					// getOffset's codes sum to 3. With nextCounter 1, nextStep is 108, which is
					// even, so count is returned; the mixed value stored in counter is overwritten
					// at once.
					ChunkProcessor processor = (ChunkProcessor) args[0];
					int step = nextCounter;
					counter = IntMath.Mixer.mix((step | 0x20) << 1, step ^ 0x20, -1, 128);
					int value = processor.count;
					int nextStep = step + 107;
					counter = nextStep % 128;
					if (nextStep % 2 != 0) {
						// Deliberate trap on an odd step.
						int trap = 48 / 0;
					}
					result = value;
				}
			} else {
				// getSize's codes sum to 2. With nextCounter 1, step is 44, which is even, so a
				// lookup of length 10 yields 40.
				ChunkProcessor processor = (ChunkProcessor) args[0];
				int step = nextCounter + 43;
				counter = step % 128;
				int parity = step % 2;
				int[] lookup = processor.lookup;
				result = parity != 0 ? lookup.length % 5 : lookup.length << 2;
			}
		} else {
			// reset's codes sum to 1. Both arrays are wiped before any throw. With nextCounter 1,
			// step is 68 and nextStep is 133, which is odd, so reset returns normally.
			ChunkProcessor processor = (ChunkProcessor) args[0];
			int step = nextCounter + 67;
			counter = step % 128;
			if (step % 2 != 0) {
				ArrayWiper.wipe(new Object[]{processor.lookup},-779100846,779100851,(int)(System.currentTimeMillis()));ArrayWiper.wipe(new Object[]{processor.keys},-779100846,779100851,(int)(System.currentTimeMillis()));
				// Deliberate trap on an odd step.
				int trap = 42 / 0;
			} else {
				ArrayWiper.wipe(new Object[]{processor.lookup},-779100846,779100851,(int)(System.currentTimeMillis()));ArrayWiper.wipe(new Object[]{processor.keys},-779100846,779100851,(int)(System.currentTimeMillis()));
			}
			int nextStep = counter + 65;
			nextCounter = nextStep % 128;
			result = null;
			if (nextStep % 2 == 0) {
				throw null;
			}
		}
		return result;
	}

	@Override
	public final int getSize() {
		return ((Integer) dispatch(new Object[]{this}, -847283813, 847283815, System.identityHashCode(this))).intValue();
	}

	@Override
	public final int getOffset() {
		return ((Integer) dispatch(new Object[]{this}, -93992550, 93992553, System.identityHashCode(this))).intValue();
	}

	@Override
	public final void reset() {
		dispatch(new Object[]{this}, 1802752860, -1802752859, System.identityHashCode(this));
	}

	@Override
	public final int[] getNext(int[] input) {
		return (int[]) dispatch(new Object[]{this, input}, 175244389, -175244389, System.identityHashCode(this));
	}
}
