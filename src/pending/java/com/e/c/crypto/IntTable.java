package com.e.c.crypto;

import arith.ModMath;

import java.io.Serializable;
import java.util.Arrays;

/**
 * Holds five int arrays. getOffset, getSize, transform and reset all reach dispatch with different
 * selector constants.
 */
public final class IntTable implements ChunkSource {

	public static int flowCounter;
	public static int flowToggle = 1;

	public int[] key;
	public int[] data;
	public int[] buffer;
	public int[] scratch;
	public int[] mask;

	// The selector computed from op, check and seed chooses the operation.
	public static Serializable dispatch(final Object[] args, final int op, final int check, final int seed) {
		int notCheck = ~check;
		int notCheckOrOp = notCheck | op;
		int selector = (~(op | seed) | (~(notCheck | seed) | ~notCheckOrOp)) * 623
				+ ((~(check | ~op) | ~seed) * -623 + (~(notCheckOrOp | seed) * 623 + (check * -622 + op * 624)));
		Serializable result = null;
		// Selector 1 is the transform path, 2 returns the constant 2, and 3 audits every array.
		// Any other value computes the size.
		if (selector != 1) {
			if (selector != 2) {
				if (selector != 3) {
					final IntTable table = (IntTable) args[0];
					int counter = flowCounter;
					int toggle = flowToggle = ModMath.addMod(counter & 0x52, counter | 0x52, 1, 128);
					int keyLength = table.key.length;
					int dataLength = table.data.length;
					int both = keyLength & dataLength;
					int either = dataLength | keyLength;
					// This is (keyLength + dataLength) << 2, since a^b plus twice a&b equals a+b.
					// With both lengths at 4 the size is 32.
					int size = (both ^ either) + ((either & both) << 1) << 2;
					int shifted = toggle + 66;
					int next = ~shifted + (shifted << 1);
					flowCounter = next % 128;
					// throw null raises NullPointerException, so an odd next aborts the call.
					if (next % 2 != 0) {
						throw null;
					}
					result = size;
				} else {
					Object[] maskArgs = new Object[1];
					Object[] scratchArgs = new Object[1];
					Object[] bufferArgs = new Object[1];
					Object[] dataArgs = new Object[1];
					Object[] keyArgs = new Object[1];
					final IntTable table = (IntTable) args[0];
					int toggle = flowToggle;
					flowCounter = ModMath.subMod(toggle & ~0x23 | ~toggle & 0x23, ~((toggle & 0x23) << 1), 1, 128);
					// Each array is audited separately, in field order: key, data, buffer,
					// scratch, mask.
					keyArgs[0] = table.key;
					AntiDebug.audit(keyArgs, -779100846, 779100851, (int) System.currentTimeMillis());
					dataArgs[0] = table.data;
					AntiDebug.audit(dataArgs, -779100846, 779100851, (int) System.currentTimeMillis());
					bufferArgs[0] = table.buffer;
					AntiDebug.audit(bufferArgs, -779100846, 779100851, (int) System.currentTimeMillis());
					scratchArgs[0] = table.scratch;
					AntiDebug.audit(scratchArgs, -779100846, 779100851, (int) System.currentTimeMillis());
					maskArgs[0] = table.mask;
					AntiDebug.audit(maskArgs, -779100846, 779100851, (int) System.currentTimeMillis());
					int current = flowToggle;
					int next = (current ^ 0x27) + ((current & 0x27) << 1);
					flowCounter = next % 128;
					if (next % 2 != 0) {
						throw null;
					}
				}
			} else {
				final IntTable table = (IntTable) args[0];
				int bumped = (flowCounter + 15) % 128;
				flowToggle = bumped;
				int common = bumped & 0x33;
				int next = common + (bumped ^ 0x33 | common);
				flowCounter = next % 128;
				if (next % 2 != 0) {
					throw null;
				}
				result = 2;
			}
		} else {
			Integer zero = 0;
			final IntTable table = (IntTable) args[0];
			int[] input = (int[]) args[1];
			int entry = flowCounter;
			int entryCommon = entry & 0x73;
			int entrySum = entryCommon + (entry ^ 0x73 | entryCommon);
			flowToggle = entrySum % 128;
			int offset;
			int[] left;
			int[] right;
			int flag;
			// A break out of prepare skips the second BlockOps check and goes straight to masking,
			// with flag already set.
			prepare: {
				if (entrySum % 2 == 0) {
					Object[] compareArgs = new Object[4];
					offset = ((Integer) dispatch(new Object[] { table }, -1338245377, 1338245377,
							System.identityHashCode(table))).intValue() * 5;
					left = (int[]) BlockOps.dispatch(new Object[] { input, table.buffer, table.key },
							-393039304, 393039319, (int) System.currentTimeMillis());
					compareArgs[0] = left;
					right = (int[]) BlockOps.dispatch(new Object[] { input, table.scratch, table.data },
							-393039304, 393039319, (int) System.currentTimeMillis());
					compareArgs[1] = 1;
					compareArgs[2] = right;
					compareArgs[3] = offset;
					if (((Integer) BlockOps.dispatch(compareArgs, -2065660175, 2065660189, 1)).intValue() == 0) {
						flag = 1;
						break prepare;
					}
				} else {
					Object[] compareArgs = new Object[4];
					offset = ((Integer) dispatch(new Object[] { table }, -1338245377, 1338245377,
							System.identityHashCode(table))).intValue() >> 3;
					left = (int[]) BlockOps.dispatch(new Object[] { input, table.buffer, table.key },
							-393039304, 393039319, (int) System.currentTimeMillis());
					compareArgs[0] = left;
					compareArgs[1] = zero;
					right = (int[]) BlockOps.dispatch(new Object[] { input, table.scratch, table.data },
							-393039304, 393039319, (int) System.currentTimeMillis());
					compareArgs[2] = right;
					compareArgs[3] = offset;
					if (((Integer) BlockOps.dispatch(compareArgs, -2065660175, 2065660189, 0)).intValue() == 0) {
						flag = 0;
						break prepare;
					}
				}
				int before = flowCounter;
				flowToggle = ModMath.subMod(before & ~0x4b | ~before & 0x4b, ~((before & 0x4b) << 1), 1, 128);
				if (((Integer) BlockOps.dispatch(new Object[] { left, zero, table.key, Integer.valueOf(offset) },
						-1343863239, 1343863249, 0)).intValue() == 0) {
					int current = flowToggle;
					flowCounter = ((current & ~0x2f | ~current & 0x2f) + ((current & 0x2f) << 1)) % 128;
					flag = 1;
				} else {
					int current = flowCounter;
					int next = (current ^ 0x1a) + ((current & 0x1a) << 1);
					flowToggle = (~next + (next << 1)) % 128;
					flag = 0;
				}
				// (flag ^ 1) != 1 holds only when flag is 1.
				if ((flag ^ 1) != 1) {
					int current = flowCounter;
					int next = (current & 0x5a) + (current | 0x5a) - 1;
					flowToggle = next % 128;
					if (next % 2 == 0) {
						BlockOps.dispatch(new Object[] { left, offset }, -43716497, 43716499, offset);
						// Integer division by zero throws ArithmeticException, so the even case
						// never continues past here.
						int trap = 83 / 0;
					} else {
						BlockOps.dispatch(new Object[] { left, offset }, -43716497, 43716499, offset);
					}
				}
			}
			Object[] copyArgs = new Object[3];
			Object[] maskArgs = new Object[5];
			maskArgs[0] = left;
			int[] mask = table.mask;
			maskArgs[1] = offset;
			maskArgs[2] = mask;
			maskArgs[3] = offset;
			maskArgs[4] = null;
			int[] block = (int[]) BlockOps.dispatch(maskArgs, -933420907, 933420913, offset);
			copyArgs[0] = block;
			Integer boxedOffset = offset;
			int[] key = (int[]) (copyArgs[1] = table.key);
			copyArgs[2] = boxedOffset;
			BlockOps.dispatch(copyArgs, -1092859588, 1092859599, offset);
			// The copy reads offset ints starting at block[offset] into left[0..offset). block
			// needs at least 2 * offset ints, and left needs at least offset.
			System.arraycopy(block, offset, left, 0, offset);
			if (flag != 0) {
				flowToggle = (flowCounter + 49) % 128;
				BlockOps.dispatch(new Object[] { left, offset }, -43716497, 43716499, offset);
				((Integer) BlockOps.dispatch(new Object[] { left, zero, key, offset }, -1343863239, 1343863249, 0)).intValue();
				int current = flowToggle;
				int lowBits = current & 7;
				int highBits = -(-(current ^ 7 | lowBits));
				flowCounter = ((lowBits ^ highBits) + ((highBits & lowBits) << 1)) % 128;
			}
			// block is zeroed after its contents reach left and before it is passed as the fifth
			// mix argument.
			Arrays.fill(block, 0);
			Object[] mixArgs = new Object[5];
			mixArgs[0] = left;
			mixArgs[1] = offset;
			Integer offsetValue = offset;
			mixArgs[2] = table.data;
			mixArgs[3] = offsetValue;
			mixArgs[4] = block;
			int[] mixed = (int[]) BlockOps.dispatch(mixArgs, -933420907, 933420913, offset);
			int[] output = (int[]) BlockOps.dispatch(new Object[] { block, right }, 1889102555, -1889102546,
					(int) System.currentTimeMillis());
			// This is a reference comparison, not a content comparison.
			if (output != block) {
				int bumped = flowCounter + 89;
				flowToggle = bumped % 128;
				if (bumped % 2 == 0) {
					AntiDebug.audit(new Object[] { block }, -779100846, 779100851, (int) System.currentTimeMillis());
					int trap = 59 / 0;
				} else {
					AntiDebug.audit(new Object[] { block }, -779100846, 779100851, (int) System.currentTimeMillis());
				}
				int current = flowToggle;
				flowCounter = (-2 - ~((current & 0x36) + (current | 0x36))) % 128;
			}
			// left and right are audited only after output has been produced.
			AntiDebug.audit(new Object[] { left }, -779100846, 779100851, (int) System.currentTimeMillis());
			AntiDebug.audit(new Object[] { right }, -779100846, 779100851, (int) System.currentTimeMillis());
			// Integrity check derived from the table's identity hash.
			int hash = System.identityHashCode(table);
			int hashAnd = 0x76ebe6f2 & hash;
			int hashXor = (0x76ebe6f2 | hash) & ~hashAnd;
			int scaled = ~(hashXor & hashAnd | hashXor ^ hashAnd) * 521 - 154627572;
			int scaledAnd = scaled & 0xd233723c;
			int scaledOr = -(-(scaled ^ 0xd233723c | scaledAnd));
			int leftSide = (scaledAnd & scaledOr) + (scaledOr | scaledAnd);
			int notHash = ~hash;
			int cleared = (hash | notHash) & notHash;
			int merged = cleared & 0x76e1a052 | 0x76e1a052 ^ cleared;
			int mergedXor = merged ^ 0x50aae6f2;
			int mergedAnd = merged & 0x50aae6f2;
			int inverted = ~(mergedAnd & mergedXor | mergedXor ^ mergedAnd);
			int invertedAnd = 0x50a0a052 & inverted;
			int invertedXor = (inverted | 0x50a0a052) & ~invertedAnd;
			int weighted = -(-((invertedXor & invertedAnd | invertedXor ^ invertedAnd) * 521));
			int overlap = leftSide & weighted;
			// lhs equals leftSide + weighted, because ~y is -y - 1 and (a^b) | (a&b) is a|b.
			int lhs = overlap - ~(weighted ^ leftSide | overlap) - 1;
			int notHashAgain = ~System.identityHashCode(table);
			int flipped = ~notHashAgain & 0xfbebbbed | 0x4144412 & notHashAgain;
			int kept = 0xfbebbbed & notHashAgain;
			int weightedRight = -(-((flipped & kept | flipped ^ kept) * 494));
			int rightBase = (~weightedRight & 0x508b195c | 0xaf74e6a3 & weightedRight) + ((weightedRight & 0x508b195c) << 1);
			int rightAnd = notHashAgain & 0xe8eaab69;
			int rightInverted = ~((notHashAgain | 0xe8eaab69) & ~rightAnd | rightAnd);
			int rightCommon = 0x40e08809 & rightInverted;
			int rightDiff = (rightInverted | 0x40e08809) & ~rightCommon;
			int rightUnion = rightDiff & rightCommon | rightDiff ^ rightCommon;
			int rightFlipped = 0xecfeef7b & rightUnion | ~rightUnion & 0x13011084;
			int rightMasked = rightUnion & 0x13011084;
			int rightWeighted = -(-((rightMasked & rightFlipped | rightFlipped ^ rightMasked) * 494));
			int sumCarry = (rightBase | rightWeighted) << 1;
			int sumDiff = -(rightWeighted & ~rightBase | ~rightWeighted & rightBase);
			// The right side equals sumCarry + sumDiff. When lhs is larger, 99 / 0 throws
			// ArithmeticException and no output is returned.
			if (lhs > (sumCarry ^ sumDiff) + ((sumDiff & sumCarry) << 1)) {
				int trap = 99 / 0;
			}
			result = output;
		}
		return result;
	}

	@Override
	public final int getOffset() {
		// Each public method only supplies selector constants, with the identity hash as seed.
		return ((Integer) dispatch(new Object[] { this }, -1338245377, 1338245377, System.identityHashCode(this))).intValue();
	}

	@Override
	public final int getSize() {
		return ((Integer) dispatch(new Object[] { this }, 1781723163, -1781723161, System.identityHashCode(this))).intValue();
	}

	@Override
	public final int[] transform(final int[] values) {
		return (int[]) dispatch(new Object[] { this, values }, 1605706296, -1605706295, System.identityHashCode(this));
	}

	@Override
	public final void reset() {
		dispatch(new Object[] { this }, -2107787174, 2107787177, System.identityHashCode(this));
	}
}
