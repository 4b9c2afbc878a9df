/*
 * Wraps an EntryList of keyed tokens and moves it to and from a Dispatcher. writeTo walks the
 * entries and, for each of four recognized key hashes, emits a numeric tag from 1 to 4 followed by
 * the token's value. readFrom reads those tags back and rebuilds entries under the same key
 * hashes. Tag 3 differs on both sides: it goes through an Evaluator rather than the plain value
 * dispatch. Each non-constructor method also folds the static counters stateSeed and stateCounter
 * into each other, and several throw depending on the parity of the result; hashCode and toString
 * defer to the wrapped list, as does equals for another Reason.
 */
package com.valvirix.cbps.impl.protocol.common;

import com.e.a.a.dispatch.ClosableSource;
import com.e.a.a.dispatch.Dispatcher;
import com.e.a.a.dispatch.ElementList;
import com.e.a.a.dispatch.EntryList;
import com.e.a.a.dispatch.Evaluator;
import com.e.a.a.dispatch.OpcodeDispatcher;
import com.e.a.a.dispatch.SecureToken;
import com.e.a.a.dispatch.TaggedBuffer;
import com.e.a.a.dispatch.ZoneAdjustable;

import java.util.Objects;

import arith.StateMath;

/**
 * The reference to the list is fixed, but the list itself is the one passed in, and the two static
 * counters are shared by every instance and thread with no locking.
 */
public final class Reason implements ZoneAdjustable<Reason, EntryList>, ClosableSource {

	// mixing counters, updated on every call
	public static int stateSeed = 1;
	/**
	 * Every method below reads and rewrites both counters, reducing them with % 128; because they
	 * are static, calls on any Reason change what the others see, and the parity-based throws
	 * depend on that shared history.
	 */
	public static int stateCounter = 0;
	
	/**
	 * The list this Reason writes from and reads into; being final, a Reason always wraps the same
	 * list, though readFrom adds to its contents.
	 */
	public final EntryList wrapped;

	public Reason() {
		// Starts with a fresh empty list, so writeTo on it takes the size-zero path.
		this.wrapped = new EntryList();
	}

	public Reason(EntryList wrap) {
		super();
		// Keeps the caller's list itself rather than a copy; a null argument fails here with
		// NullPointerException.
		this.wrapped = Objects.requireNonNull(wrap);
	}

	@Override
	public final void writeTo(final Dispatcher output) {
		
		final int start = stateCounter;
		final int startCommon = start & 0b01000101;
		final int startMerged = -(-(start ^ 0b01000101 | startCommon));
		// The merged term is start | 69 and (a & b) + (a | b) equals a + b, so stateSeed becomes
		// (stateCounter + 69) % 128; from 0 it becomes 69.
		stateSeed = ((startCommon & startMerged) + (startMerged | startCommon)) % 0b10000000;
		
		// The entry count drives both the empty-list shortcut and the loop bound below.
		final int size = ((Integer) EntryList.invoke(new Object[]{wrapped}, 206574900, -206574866,
				System.identityHashCode(wrapped))).intValue();
		
		if (size == 0) {
			final int emptySeed = stateSeed;
			stateCounter = StateMath.sumMod(emptySeed ^ 0b00101100, (emptySeed & 0b00101100) << 1, 1, 0b10000000);
			
			// An empty list passes an explicit 0 to output and returns without the opening and
			// closing calls used for non-empty lists.
			Dispatcher.invoke(new Object[]{output, 0}, 2027605755, -2027605748, 0);
			
			final int emptyCurrent = stateCounter;
			final int emptyDoubled = (emptyCurrent ^ 0b00110101 | emptyCurrent & 0b00110101) << 1;
			final int emptyNegated = -(~emptyCurrent & 0b00110101 | emptyCurrent & ~0b00110101);
			// 2 * (c | 53) - (c ^ 53) equals c + 53, so an odd stateCounter makes emptyNext even,
			// and the throw null below raises NullPointerException after the 0 has already gone to
			// output.
			final int emptyNext = (emptyDoubled & emptyNegated) + (emptyNegated | emptyDoubled);
			stateSeed = emptyNext % 0b10000000;
			if (emptyNext % 2 == 0) {
				throw null;
			}
			
			return;
		}

		// Non-empty lists are bracketed by this call and the matching one after the loop; no count
		// is passed here.
		Dispatcher.invoke(new Object[]{output}, 1208310311, -1208310305, System.identityHashCode(output));

		final int seed = stateSeed;
		// 2 * (seed | 71) - (seed ^ 71) equals seed + 71.
		stateCounter = (((seed | 0b01000111) << 1) - (seed ^ 0b01000111)) % 0b10000000;
		
		for (int entryIndex = 0; entryIndex < size; entryIndex++) {
			
			final int loopSeed = stateSeed;
			final int flipped = loopSeed ^ 0b00010111;
			final int carry = -(-((loopSeed & 0b00010111) << 1));
			// Both sides reduce to loopSeed + 23, so stateCounter becomes (stateSeed + 23) % 128
			// at the top of each pass.
			stateCounter = ((flipped ^ carry) + ((carry & flipped) << 1)) % 0b10000000;
			
			final SecureToken entry = (SecureToken) EntryList.invoke(new Object[]{wrapped, entryIndex}, -476052109,
					476052115, entryIndex);
			// The key hash picks the tag; any hash other than the four cases falls through the
			// switch and writes nothing for that entry.
			final int type = entry.getKeyHash();
			
			switch (type) {
			case 1853176582: {
				// Tag 1 precedes the value; readFrom maps record type 1 back to this same key
				// hash, so the two constants must change together.
				Dispatcher.invoke(new Object[]{output, 1L}, -1172939656, 1172939670, System.identityHashCode(output));
				final Object[] dispatchArgs = new Object[2];
				final Object[] tokenArgs = {entry};
				System.identityHashCode(entry);
				dispatchArgs[0] = SecureToken.getValue(tokenArgs);
				dispatchArgs[1] = output;
				// The token's value goes through OpcodeDispatcher with output as the destination,
				// with the current time as the last argument.
				OpcodeDispatcher.dispatch(dispatchArgs, 1204756384, -1204756363, (int) System.currentTimeMillis());
				
				final int caseSeed = stateSeed;
				final int caseCommon = caseSeed & 0b00001111;
				final int caseDoubled = (caseSeed ^ 0b00001111 | caseCommon) << 1;
				final int caseNegated = -((caseSeed | 0b00001111) & ~caseCommon);
				// The operands reduce to 2 * (s | 15) and -(s ^ 15), so stateCounter becomes
				// (stateSeed + 15) % 128.
				stateCounter = (((caseDoubled | caseNegated) << 1) - (caseNegated ^ caseDoubled)) % 0b10000000;
				
				break;
			}
			case 116854575: {
				Dispatcher.invoke(new Object[]{output, 2L}, -1172939656, 1172939670, System.identityHashCode(output));
				final Object[] dispatchArgs = new Object[2];
				final Object[] tokenArgs = {entry};
				System.identityHashCode(entry);
				dispatchArgs[0] = SecureToken.getValue(tokenArgs);
				dispatchArgs[1] = output;
				OpcodeDispatcher.dispatch(dispatchArgs, 1204756384, -1204756363, (int) System.currentTimeMillis());
				
				final int shifted = stateCounter + 58;
				// -2 - ~x equals x - 1, so stateSeed becomes (stateCounter + 57) % 128.
				stateSeed = (-2 - ~shifted) % 0b10000000;
				
				break;
			}
			case 867520968: {
				final Object[] recordArgs = new Object[1];
				final Object[] tokenArgs = {entry};
				System.identityHashCode(entry);
				
				// The token's value is stored into recordArgs[0] inside the identityHashCode
				// argument, so it is in place before getElementList runs.
				final ElementList records = (ElementList) TaggedBuffer.getElementList(recordArgs, -1741918908,
						1741918916, System.identityHashCode(recordArgs[0] = SecureToken.getValue(tokenArgs)));

				// When no ElementList comes back, neither tag 3 nor any data is written for this
				// entry, so a reader sees fewer records than the list holds.
				if (records != null) {
					Dispatcher.invoke(new Object[]{output, 3L}, -1172939656, 1172939670,
							System.identityHashCode(output));
					
					final Object[] evaluatorArgs = new Object[2];
					final Evaluator evaluator = new Evaluator(records);
					evaluatorArgs[0] = evaluator;
					evaluatorArgs[1] = output;
					
					// Unlike the other tags, the records are written through an Evaluator;
					// readFrom's type 3 branch reads them back through an Evaluator too.
					Evaluator.dispatchTo(evaluatorArgs, 332576966, -332576961, System.identityHashCode(evaluator));
					
					final int shifted = stateCounter + 22;
					// By the same -2 - ~x identity, stateSeed becomes (stateCounter + 21) % 128.
					stateSeed = (-2 - ~shifted) % 0b10000000;
				}
				
				break;
			}
			case -162253460: {
				// Tag 4 pairs with record type 4 and key hash -162253460 in readFrom.
				Dispatcher.invoke(new Object[]{output, 4L}, -1172939656, 1172939670, System.identityHashCode(output));
				final Object[] dispatchArgs = new Object[2];
				final Object[] tokenArgs = {entry};
				System.identityHashCode(entry);
				dispatchArgs[0] = SecureToken.getValue(tokenArgs);
				dispatchArgs[1] = output;
				OpcodeDispatcher.dispatch(dispatchArgs, 1204756384, -1204756363, (int) System.currentTimeMillis());
				
				final int caseSeed = stateSeed;
				final int caseCommon = caseSeed & 0b00001011;
				stateCounter = StateMath.subtractMod((caseSeed ^ 0b00001011 | caseCommon) << 1,
						~-((caseSeed | 0b00001011) & ~caseCommon), 1, 0b10000000);
				
				break;
			}
			}
			
			final int tail = stateSeed;
			// The inner expression is tail + 8, and -2 - ~ takes one off, giving (stateSeed + 7) %
			// 128 after every entry, whichever case ran.
			stateCounter = (-2 - ~(((tail | 0b00001000) << 1) - (tail ^ 0b00001000))) % 0b10000000;
		}
		
		// Closing call for the non-empty form; it runs only after every entry has been visited.
		Dispatcher.invoke(new Object[]{output}, -1564088360, 1564088362, System.identityHashCode(output));
		
		// Final state: stateCounter is stateSeed + 121, reduced by % 128.
		stateCounter = (stateSeed + 121) % 0b10000000;
	}

	@Override
	public final void readFrom(final Dispatcher input) {
		
		final int start = stateSeed;
		final int startCommon = start & 0b01011011;
		stateCounter = StateMath.subtractMod(startCommon, ~-(-(start ^ 0b01011011 | startCommon)), 1, 0b10000000);
		
		// A negative size means no count is known ahead, and the loop below switches from counting
		// to asking input whether to stop.
		final int size = ((Integer) Dispatcher.invoke(new Object[]{input}, 815120687, -815120665,
				System.identityHashCode(input))).intValue();
		
		final int seed = stateSeed;
		final int flipped = seed ^ 0b00001101;
		final int doubled = (seed & 0b00001101 | flipped) << 1;
		final int negated = -flipped;
		// doubled is 2 * (seed | 13) and negated is -(seed ^ 13), so the result is (stateSeed +
		// 13) % 128.
		stateCounter = (((doubled | negated) << 1) - (doubled ^ negated)) % 0b10000000;
		
		int entryIndex = 0;
		while (true) {
			if (size >= 0) {
				final int checkSeed = stateCounter;
				final int checkFlipped = checkSeed & ~0b01111101 | ~checkSeed & 0b01111101;
				final int checkCarry = -(-((checkSeed & 0b01111101) << 1));
				// checkNext is (stateCounter + 125) % 128; it is stored before the bound test, so
				// it is also the value left when the counted loop ends.
				final int checkNext = (((checkFlipped | checkCarry) << 1) - (checkCarry ^ checkFlipped)) % 0b10000000;
				stateSeed = checkNext;
				// With size 3, indices 0, 1 and 2 each read a record and the fourth check breaks;
				// with size 0 nothing is read.
				if (entryIndex >= size) {
					break;
				}
				stateCounter = ((checkNext & 0b00100101) + (checkNext | 0b00100101)) % 0b10000000;
			} else if ((Boolean) Dispatcher.invoke(new Object[]{input}, -1014706746, 1014706759,
					System.identityHashCode(input))) {
				// without a known size, reading stops when the input reports so
				break;
			}
			
			// Each iteration consumes one record type as a long, narrowed to int; a type outside 1
			// to 4 matches no branch, reads nothing more, and still counts toward size.
			final int recordType = (int) ((Long) Dispatcher.invoke(new Object[]{input}, 1223668793, -1223668793,
					System.identityHashCode(input))).longValue();
			
			if (recordType == 0x1) {
				final Object[] addArgs = new Object[3];
				addArgs[0] = wrapped;
				final TaggedBuffer value = (TaggedBuffer) OpcodeDispatcher.dispatch(new Object[]{input}, -241019805,
						241019823, (int) System.currentTimeMillis());
				addArgs[1] = 1853176582;
				addArgs[2] = value;
				// Adds the decoded value to the wrapped list under the key hash that writeTo maps
				// to tag 1; the returned buffer is not used further.
				final TaggedBuffer stored = (TaggedBuffer) EntryList.invoke(addArgs, 2116549048, -2116549025,
						1853176582);
				
				final int typeSeed = stateCounter;
				final int typeSum = ((typeSeed | 0b01110100) << 1) - (typeSeed ^ 0b01110100);
				// typeSum is typeSeed + 116, and ~x + 2x equals x - 1, so stateSeed becomes
				// (stateCounter + 115) % 128.
				stateSeed = (~typeSum + (typeSum << 1)) % 0b10000000;
				
			} else if (recordType == 0x2) {
				final Object[] addArgs = new Object[3];
				addArgs[0] = wrapped;
				final TaggedBuffer value = (TaggedBuffer) OpcodeDispatcher.dispatch(new Object[]{input}, -241019805,
						241019823, (int) System.currentTimeMillis());
				addArgs[1] = 116854575;
				addArgs[2] = value;
				final TaggedBuffer stored = (TaggedBuffer) EntryList.invoke(addArgs, 2116549048, -2116549025,
						116854575);
				
				final int typeSeed = stateCounter;
				final int typeCommon = typeSeed & 0b01011011;
				final int typeMerged = typeSeed ^ 0b01011011 | typeCommon;
				stateSeed = (((typeCommon | typeMerged) << 1) - (typeMerged ^ typeCommon)) % 0b10000000;
			} else if (recordType == 0x3) {
				// Hands the wrapped list and the tag 3 key hash to an Evaluator, which then reads
				// from input below, matching writeTo's Evaluator path.
				final Evaluator evaluator = new Evaluator(wrapped, 867520968);
				
				final int typeSeed = stateSeed;
				final int typeSum = ((typeSeed | 0b01110011) << 1) - (typeSeed ^ 0b01110011);
				stateCounter = typeSum % 0b10000000;
				// typeSum is stateSeed + 115, so an even stateSeed makes it odd, and throw null
				// raises NullPointerException before anything is read for this record.
				if (typeSum % 2 != 0) {
					throw null;
				}
				
				Evaluator.dispatchTo(new Object[]{evaluator, input}, 1374958610, -1374958610,
						System.identityHashCode(evaluator));
				
				final int doneSeed = stateCounter;
				stateSeed = StateMath.subtractMod((doneSeed | 0b01101000) << 1, doneSeed ^ 0b01101000, 1, 0b10000000);
			} else if (recordType == 0x4) {
				final Object[] addArgs = new Object[3];
				addArgs[0] = wrapped;
				final TaggedBuffer value = (TaggedBuffer) OpcodeDispatcher.dispatch(new Object[]{input}, -241019805,
						241019823, (int) System.currentTimeMillis());
				addArgs[1] = -162253460;
				addArgs[2] = value;
				final TaggedBuffer stored = (TaggedBuffer) EntryList.invoke(addArgs, 2116549048, -2116549025,
						-162253460);
				
				final int typeSeed = stateCounter;
				final int typeFlipped = typeSeed & ~0b00000101 | ~typeSeed & 0b00000101;
				final int typeCarry = (typeSeed & 0b00000101) << 1;
				stateSeed = ((typeFlipped & typeCarry) + (typeCarry | typeFlipped)) % 0b10000000;
			}
			
			// The index advances for every record, whatever its type, so unknown types still use
			// up the count.
			entryIndex++;
			
			final int tailSeed = stateCounter;
			final int tailDoubled = (tailSeed ^ 0b00100111 | tailSeed & 0b00100111) << 1;
			final int tailNegated = -(~tailSeed & 0b00100111 | tailSeed & ~0b00100111);
			// tailDoubled + tailNegated is 2 * (c | 39) - (c ^ 39), which is stateCounter + 39.
			stateSeed = ((tailDoubled & tailNegated) + (tailNegated | tailDoubled)) % 0b10000000;
		}
		
		final int end = stateSeed;
		stateCounter = StateMath.subtractMod(end & ~0b00010011 | ~end & 0b00010011, ~((end & 0b00010011) << 1), 1,
				0b10000000);
	}

	@Override
	public final ZoneAdjustable wrap(TaggedBuffer wrap) {
		
		final int seed = stateSeed;
		final int common = seed & 0b00111101;
		stateCounter = (common + (seed ^ 0b00111101 | common)) % 0b10000000;
		
		// The cast requires the buffer to be an EntryList, else ClassCastException; a null buffer
		// passes the cast and then fails in the constructor's null check.
		final EntryList entries = (EntryList) wrap;
		final Reason reason = new Reason(entries);
		
		final int current = stateSeed;
		final int flipped = current & ~0b00111111 | ~current & 0b00111111;
		final int carry = (current & 0b00111111) << 1;
		// flipped + carry is current + 63, so an even stateSeed gives an odd next, and the
		// division by zero below throws ArithmeticException.
		final int next = (flipped & carry) + (flipped | carry);
		stateCounter = next % 0b10000000;
		if (next % 2 != 0) {
			int trap = 65 / 0;
		}
		// (current & 1) + (current | 1) equals current + 1.
		stateCounter = ((current & 1) + (current | 1)) % 0b10000000;
		
		return reason;
	}

	@Override
	public final TaggedBuffer getWrapped() {
		
		final int current = stateCounter;
		// (c & 7) + (c | 7) equals c + 7.
		stateSeed = ((current & 0b00000111) + (current | 0b00000111)) % 0b10000000;
		
		// Returns the same list object the constructor stored, so changes made through it show in
		// this Reason.
		return wrapped;
	}

	@Override
	public final boolean equals(Object object) {
		
		final int start = stateCounter;
		final int next = StateMath.addMod(start ^ 0b00001000, (start & 0b00001000) << 1, -1, 0b10000000);
		stateSeed = next;
		boolean fallback = false;
		
		if (this == object) {
			
			final int sameCommon = next & 0b01101111;
			final int sameRest = ~sameCommon & (next | 0b01101111);
			final int sameCarry = -(-(sameCommon << 1));
			final int sameNext = (sameRest & sameCarry) + (sameCarry | sameRest);
			stateCounter = sameNext % 0b10000000;
			
			return !(sameNext % 2 != 0 ? true : fallback);
		}
		if(object != null) {
			final int nonNull = (start ^ 0b01110100) + ((start & 0b01110100) << 1);
			stateSeed = (~nonNull + (nonNull << 1)) % 0b10000000;
			
			// Exact class match; since the class is final, this means object is another Reason.
			if (this.getClass() == object.getClass()) {
				
				final EntryList other = ((Reason) object).wrapped;
				// Two Reasons are equal exactly when their wrapped lists are.
				final boolean equal = this.wrapped.equals(other);
				
				final int classSeed = stateSeed;
				final int classNext = (classSeed ^ 0b00110101) + ((classSeed & 0b00110101) << 1);
				stateCounter = classNext % 0b10000000;
				// classNext is stateSeed + 53, so an even stateSeed throws ArithmeticException
				// here instead of returning equal.
				if (classNext % 2 != 0) {
					int trap = 27 / 0;
				}
				
				return equal;
			}
		}
		
		// derived check on the identity hash; a failing check throws
		final int hash = System.identityHashCode(this);
		final int notEither = ~(0x7af18ba7 ^ hash | 0x7af18ba7 & hash);
		final int notHash = ~hash;
		final int allBits = ~hash | hash;
		final int maskedNotHash = notHash & allBits;
		final int sharedBits = maskedNotHash & 0x857c17f8;
		final int differentBits = (0x857c17f8 | maskedNotHash) & ~sharedBits;
		final int unionBits = differentBits & sharedBits | differentBits ^ sharedBits;
		final int notUnion = (unionBits | ~unionBits) & ~unionBits;
		final int firstXor = notEither ^ notUnion;
		final int firstAnd = notEither & notUnion;
		final int firstOr = firstAnd & firstXor | firstXor ^ firstAnd;
		final int maskAnd = notHash & 0x850e7458;
		final int maskXor = (notHash | 0x850e7458) & ~maskAnd;
		final int maskNor = ~(maskXor & maskAnd | maskXor ^ maskAnd);
		final int termAnd = firstOr & maskNor;
		final int termXor = (firstOr | maskNor) & ~termAnd;
		final int firstTerm = (termXor & termAnd | termXor ^ termAnd) * -516;
		final int offsetDoubled = (0x2d8cbdd0 ^ firstTerm | 0x2d8cbdd0 & firstTerm) << 1;
		final int offsetNegated = -(firstTerm & 0xd273422f | 0x2d8cbdd0 & ~firstTerm);
		final int offsetSum = ((offsetDoubled | offsetNegated) << 1) - (offsetNegated ^ offsetDoubled);
		final int highOr = 0x7af3eba7 | hash;
		final int notHighOr = (highOr | ~highOr) & ~highOr;
		final int lowOr = maskedNotHash | 0x7a83e807;
		final int lowNor = ~(lowOr & 0x850e7458 | lowOr ^ 0x850e7458);
		final int norAnd = notHighOr & lowNor;
		final int secondTerm = -~-(-(((notHighOr | lowNor) & ~norAnd | norAnd) * 516));
		final int partialSum = (offsetSum & secondTerm) + (secondTerm | offsetSum) - 1;
		final int clearedHash = ~hash & allBits;
		final int blended = 0x7af18ba7 & clearedHash | ~clearedHash & 0x850e7458;
		final int blendAnd = clearedHash & 0x850e7458;
		final int blendOr = blendAnd & blended | blended ^ blendAnd;
		final int notBlend = (blendOr | ~blendOr) & ~blendOr;
		final int smallAnd = 0x7003a0 & notBlend;
		final int smallXor = (notBlend | 0x7003a0) & ~smallAnd;
		final int thirdTerm = -(-((smallXor & smallAnd | smallXor ^ smallAnd) * 516));
		final int sumOr = partialSum | thirdTerm;
		final int sumDoubled = sumOr << 1;
		final int sumNegated = -(~(thirdTerm & partialSum) & sumOr);
		final int left = (sumDoubled ^ sumNegated) + ((sumNegated & sumDoubled) << 1);
		
		// The second side of the comparison is built from the identity hash read again; both sides
		// depend only on that hash and fixed constants, so for a given object the outcome is the
		// same on every call.
		final int rehash = System.identityHashCode(this);
		final int notRehash = ~rehash;
		final int restored = ~notRehash;
		final int keyAnd = 0xa8be7b16 & notRehash;
		final int keyXor = ~keyAnd & (0xa8be7b16 | notRehash);
		final int keyOr = keyAnd & keyXor | keyXor ^ keyAnd;
		final int notKeyOr = (keyOr | ~keyOr) & ~keyOr;
		final int saltXor = notKeyOr ^ 0x47418089;
		final int saltAnd = notKeyOr & 0x47418089;
		final int saltOr = saltAnd & saltXor | saltXor ^ saltAnd;
		final int maskNot = ~(notRehash & 0x67699899 | ~notRehash & 0x98966766 | notRehash & 0x98966766);
		final int mixAnd = saltOr & maskNot;
		final int mixXor = (saltOr | maskNot) & ~mixAnd;
		final int mixOr = mixXor & mixAnd | mixXor ^ mixAnd;
		final int selectBits = 0x77699cf9 & notRehash | 0x88966306 & rehash;
		final int selectAnd = 0x77699cf9 & rehash;
		final int selectOr = selectAnd & selectBits | selectBits ^ selectAnd;
		final int notSelect = (selectOr | ~selectOr) & ~selectOr;
		final int pairXor = ~notSelect & mixOr | ~mixOr & notSelect;
		final int pairAnd = mixOr & notSelect;
		final int scaled = 1580593209 - ~((pairAnd & pairXor | pairXor ^ pairAnd) * 590);
		final int baseTerm = ~scaled + (scaled << 1);
		final int keyBlend = 0xa8be7b16 & notRehash | (0xa8be7b16 & restored | notRehash & 0x574184e9);
		final int notKeyBlend = (keyBlend | ~keyBlend) & ~keyBlend;
		final int saltBlend = notKeyBlend & 0x47418089 | notKeyBlend ^ 0x47418089;
		final int maskBlend = restored & 0x98966766 | notRehash & 0x67699899;
		final int maskBlendAnd = notRehash & 0x98966766;
		final int maskBlendNor = ~(maskBlend & maskBlendAnd | maskBlend ^ maskBlendAnd);
		final int weightedTerm = -(-((maskBlendNor & saltBlend | saltBlend ^ maskBlendNor) * -1180));
		final int termOverlap = baseTerm & weightedTerm;
		final int lowMaskAnd = 0x67699899 & notRehash;
		final int lowMaskXor = ~lowMaskAnd & (0x67699899 | notRehash);
		final int lowMaskNor = ~(lowMaskAnd & lowMaskXor | lowMaskXor ^ lowMaskAnd);
		final int cleared = (rehash | notRehash) & ~rehash | 0x574184e9;
		final int notCleared = (cleared | ~cleared) & ~cleared;
		final int finalXor = ~notCleared & lowMaskNor | ~lowMaskNor & notCleared;
		final int finalAnd = notCleared & lowMaskNor;
		
		// When left is not greater than the right-hand value, throw null raises
		// NullPointerException; otherwise equals returns false for null or foreign-class
		// arguments.
		if (left <= ((baseTerm ^ weightedTerm | termOverlap) << 1) - ((weightedTerm | baseTerm) & ~termOverlap)
				- ~-(-((finalAnd & finalXor | finalXor ^ finalAnd) * 590)) - 1) {
			throw null;
		}
		return false;
	}

	@Override
	public final int hashCode() {
		
		final int start = stateCounter;
		final int common = start & 0b00101111;
		// common is start & 47 and the first operand is start ^ 47, so next is stateCounter + 47.
		final int next = ((start | 0b00101111) & ~common) + (common << 1);
		stateSeed = next % 0b10000000;
		
		final int parity = next % 2;
		final int returnedValue;
		// An even next, meaning an odd stateCounter, computes the list's hash and then throws
		// ArithmeticException from 2 / 0, so the value is returned only on the odd path.
		if (parity == 0) {
			returnedValue = this.wrapped.hashCode();
			int trap = 2 / 0;
		} else {
			returnedValue = this.wrapped.hashCode();
		}
		
		final int end = stateCounter;
		stateSeed = StateMath.subtractMod(end & ~0b01100001 | ~end & 0b01100001, ~((end & 0b01100001) << 1), 1,
				0b10000000);
		
		return returnedValue;
	}

	@Override
	public final String toString() {
		
		final int start = stateSeed;
		// a ^ b plus twice a & b equals a + b, so stateCounter becomes (stateSeed + 57) % 128.
		stateCounter = ((start ^ 0b00111001) + ((start & 0b00111001) << 1)) % 0b10000000;
		
		// The text comes straight from the wrapped list, so a Reason prints the same as its
		// entries.
		final String returnedValue = this.wrapped.toString();
		
		final int end = stateCounter;
		final int common = end & 0b01011101;
		final int rest = (end | 0b01011101) & ~common;
		final int carry = -(-(common << 1));
		// rest + carry reduces to end + 93, so stateSeed becomes (stateCounter + 93) % 128.
		stateSeed = (((rest | carry) << 1) - (rest ^ carry)) % 0b10000000;
		
		return returnedValue;
	}
}
