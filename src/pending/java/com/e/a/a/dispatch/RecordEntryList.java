/*
 * Specializes EntryList so that slicing never builds a new list. slice returns the same instance
 * for any index that passes a fixed 32-bit arithmetic comparison, and throws NullPointerException
 * for the rest.
 */
package com.e.a.a.dispatch;

import java.util.ArrayList;

public final class RecordEntryList extends EntryList {
    /**
     * Passes the slice and the list straight to EntryList and stores nothing of its own.
     */
    public RecordEntryList(ByteSlice bytes, ArrayList arrayList) {
        super(bytes, arrayList);
    }

    @Override
    public final EntryList slice(int i) {
        Object[] args = {this, i};
        // Unpacks the array just built, so list is this and index is i.
        RecordEntryList list = (RecordEntryList) args[0];
        int index = ((Number) args[1]).intValue();
        // Opaque predicate over the index; throws when it holds.
        int notIndex = ~index;
        // Everything below is plain int arithmetic that wraps on overflow, and the index is its
        // only varying input. The constants alone fix which indexes throw, so changing any of them
        // changes that set. Forms like (a & b | a ^ b) equal a | b, and -(-x) is x.
        int blended = ~notIndex & 0xd9118e0a | 0x26ee71f5 & notIndex | 0xd9118e0a & notIndex;
        int common = blended & 0x482a2ed4;
        int differing = (blended | 0x482a2ed4) & ~common;
        int scaledBlend = -(-(~(differing & common | differing ^ common) * 130));
        int offsetSum = ((0x8ec2b78b | scaledBlend) << 1) - (scaledBlend ^ 0x8ec2b78b);
        int shiftedSum = (offsetSum & 0xa09d9a7c) + (0xa09d9a7c | offsetSum);
        int lowMask = ~(0xd93baede & index | 0xd93baede ^ index);
        int scaledLow = -(-((lowMask & 0x48000e00 | 0x48000e00 ^ lowMask) * 130));
        int leftSide = (shiftedSum ^ scaledLow) + ((scaledLow & shiftedSum) << 1);
        int cleared = (notIndex | index) & notIndex;
        int clearedXor = 0xdd0800d2 ^ cleared;
        int clearedAnd = cleared & 0xdd0800d2;
        int clearedOr = clearedAnd & clearedXor | clearedXor ^ clearedAnd;
        int clearedNot = ~clearedOr;
        int reduced = (clearedOr | clearedNot) & clearedNot;
        int scaledReduced = -(-((reduced & 0xa93df216 | 0xa93df216 ^ reduced) * 226));
        int doubled = (0xa86672b0 | scaledReduced) << 1;
        int negated = -(scaledReduced & 0x57998d4f | 0xa86672b0 & ~scaledReduced);
        int reducedSum = (doubled & negated) + (negated | doubled);
        int highMask = ~(0x56c20de9 & index | 0x56c20de9 ^ index);
        int highAnd = 0x89080012 & highMask;
        int highXor = (highMask | 0x89080012) & ~highAnd;
        int highOr = highXor & highAnd | highXor ^ highAnd;
        int invertedXor = 0xdd0800d2 ^ notIndex;
        int invertedAnd = notIndex & 0xdd0800d2;
        int invertedOr = invertedXor & invertedAnd | invertedXor ^ invertedAnd;
        int patternXor = invertedOr ^ 0xa93df216;
        int patternAnd = 0xa93df216 & invertedOr;
        int patternNot = ~(patternAnd & patternXor | patternXor ^ patternAnd);
        int combinedXor = highOr ^ patternNot;
        int combinedAnd = highOr & patternNot;
        int scaledCombined = (combinedAnd & combinedXor | combinedXor ^ combinedAnd) * -113;
        int carry = reducedSum & scaledCombined;
        int rightPart = ((scaledCombined | reducedSum) & ~carry) + (carry << 1);
        int maskedIndex = invertedAnd | 0x22f7ff2d & index;
        int indexAnd = index & 0xdd0800d2;
        int scaledIndex = ~(indexAnd & maskedIndex | maskedIndex ^ indexAnd) * 113;
        // This is a signed comparison; when it holds, the method throws instead of returning.
        if (leftSide <= (rightPart ^ scaledIndex) + ((scaledIndex & rightPart) << 1)) {
            throw null;
        }
        // Returns the receiver itself, so the caller shares all state with the original list.
        return list;
    }
}
