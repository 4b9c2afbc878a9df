package com.e.c.crypto;

import arith.ModMath;

/**
 * Both encrypt and decrypt pass this and the input to dispatch. Only the op and check constants
 * differ, and they alone pick the branch.
 */
public final class ByteCipher implements Hasher {

	public static int flowCounter;
	public static int flowToggle = 1;
	public Dispatcher engine;
	public int[] table;
	public int position;

	// The selector arithmetic over op, check and seed picks one of two equivalent paths;
	// the static counters only carry control-flow noise.
	public static Object dispatch(final Object[] args, final int op, final int check, final int seed) {
		int notOp = ~op;
		int notCheck = ~check;
		int notSeed = ~seed;
		int neither = ~(seed | op);
		byte[] result;
		if ((~(op | notCheck) | ~(notOp | notSeed) | neither) * 520
				+ ((~(notCheck | notSeed) | neither) * -1040 + ((~(check | seed) | ~(notOp | notCheck | notSeed)) * 520 + (check * 521 + op * -519))) != 1) {
			final ByteCipher cipher = (ByteCipher) args[0];
			final byte[] input = (byte[]) args[1];
			int counter = flowCounter;
			int xored = counter & ~0x2b | ~counter & 0x2b;
			int carry = (counter & 0x2b) << 1;
			// Worked value: with flowCounter at 0, xored is 43 and carry is 0, so next is 43.
			// Java's % keeps the sign, so the result stays within -127..127.
			int next = ((xored ^ carry) + ((carry & xored) << 1)) % 128;
			flowToggle = next;
			int length = input.length;
			int limit = cipher.position;
			int[] keys = cipher.table;
			// Only this branch rejects input longer than position. It throws
			// InvalidCipherInputException before touching the table.
			if (length > limit) {
				throw new InvalidCipherInputException();
			}
			flowCounter = ModMath.subMod((next | 0x1a) << 1, next ^ 0x1a, 1, 128);
			try {
				int[] expanded = (int[]) Dispatcher.dispatch(new Object[] { input, keys }, 1607620121, -1607620110, (int) System.currentTimeMillis());
				// The returned bytes come from the engine's ChunkSource transforming keys, passed
				// through one more dispatch.
				result = (byte[]) Dispatcher.dispatch(new Object[] { ((ChunkSource) Dispatcher.dispatch(new Object[] { cipher.engine }, 848586045, -848586038, (int) System.currentTimeMillis())).transform(keys), null }, 542636105, -542636100, (int) System.currentTimeMillis());
			} finally {
				// The finally block audits keys whether or not either dispatch throws.
				AntiDebug.audit(new Object[] { keys }, -779100846, 779100851, (int) System.currentTimeMillis());
			}
			int current = flowCounter;
			flowToggle = ModMath.subMod(current & 0xb, ~-(-(current | 0xb)), 1, 128);
		} else {
			final ByteCipher cipher = (ByteCipher) args[0];
			final byte[] input = (byte[]) args[1];
			int toggle = flowToggle;
			int xored = toggle ^ 0x35;
			int carry = (toggle & 0x35) << 1;
			flowCounter = ((xored & carry) + (carry | xored)) % 128;
			int[] keys;
			try {
				keys = cipher.table;
				int[] expanded = (int[]) Dispatcher.dispatch(new Object[] { input, keys }, 1607620121, -1607620110, (int) System.currentTimeMillis());
				result = (byte[]) Dispatcher.dispatch(new Object[] { ((ChunkSource) Dispatcher.dispatch(new Object[] { cipher.engine }, 848586045, -848586038, (int) System.currentTimeMillis())).transform(keys), null }, 542636105, -542636100, (int) System.currentTimeMillis());
			} catch (Throwable e) {
				// This branch audits cipher.table and rethrows on failure, then audits again after
				// success. Either way the table is audited.
				AntiDebug.audit(new Object[] { cipher.table }, -779100846, 779100851, (int) System.currentTimeMillis());
				throw e;
			}
			AntiDebug.audit(new Object[] { keys }, -779100846, 779100851, (int) System.currentTimeMillis());
			int next = flowCounter + 4;
			flowToggle = (~next + (next << 1)) % 128;
		}
		return result;
	}

	@Override
	public final byte[] encrypt(final byte[] array) {
		return (byte[]) dispatch(new Object[] { this, array }, 801212296, -801212295, (int) System.identityHashCode(this));
	}

	@Override
	public final byte[] decrypt(final byte[] array) {
		return (byte[]) dispatch(new Object[] { this, array }, 1330123043, -1330123043, (int) System.identityHashCode(this));
	}
}
