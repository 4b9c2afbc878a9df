/*
 * Wraps an EntryList as a response that can be converted to and from a TaggedBuffer and written to
 * or read from a Dispatcher. Every method also advances two static counters, flowIndex and
 * flowMark, which all instances and threads share. Each method reads one counter, adds a fixed
 * offset, stores the result modulo 128 and checks its parity. On one parity the method throws an
 * ArithmeticException or a NullPointerException instead of finishing. Whether any call succeeds
 * therefore depends on the order and number of earlier calls on any instance. writeTo and readFrom
 * move entries one at a time through opaque query and perform calls, with a bracketing call before
 * and after the loop.
 */
package com.valvirix.cbps.impl.protocol.common;

import flow.FlowMath;

import com.e.a.a.dispatch.ClosableSource;
import com.e.a.a.dispatch.Dispatcher;
import com.e.a.a.dispatch.EntryList;
import com.e.a.a.dispatch.SecureToken;
import com.e.a.a.dispatch.TaggedBuffer;
import com.e.a.a.dispatch.ZoneAdjustable;

import java.util.Objects;

/**
 * Generic response that wraps an {@link EntryList} payload.
 */
public final class CommonResponse implements ClosableSource, ZoneAdjustable<CommonResponse, EntryList> {

   // Rolling state for the control-flow guards; some parity states deliberately fault.
   public static int flowIndex;
   /**
    * Starts at 1. Most guards write this value modulo 128 as a sum of the other counter and a
    * constant. Both counters are static and unsynchronized, so every instance and thread shares
    * them.
    */
   public static int flowMark = 1;
   /**
    * Public and final, but the EntryList it refers to can still be changed through this reference.
    */
   public final EntryList payload;

   /**
    * Constructs a default {@link CommonResponse}.
    */
   public CommonResponse() {

      // A response built this way starts with a fresh EntryList rather than null, so getPayload
      // and the other methods never see a null payload.
      this.payload = new EntryList();
   }

   /**
    * Constructs a {@link CommonResponse} with a given payload.
    *
    * @param aRowList
    *           the payload for the {@link CommonResponse}; may not be
    *           {@code null}.
    */
   public CommonResponse(final EntryList aRowList) {
      // A null argument fails here with a NullPointerException, which keeps payload non-null for
      // equals, hashCode and toString.
      this.payload = Objects.requireNonNull(aRowList);
   }

   /**
    * Obtains the payload associated with this {@link CommonResponse}.
    *
    * @return the response payload, can not be {@code null}.
    */
   public final EntryList getPayload() {
      int mark = flowMark;
      int mixed = FlowMath.mix((mark ^ 0x1d | mark & 0x1d) << 1, ~-(~mark & 0x1d | mark & ~0x1d), 1, 128);
      flowIndex = mixed;
      // The update to flowMark depends on the result of FlowMath.mix. An even next makes the
      // division below throw an ArithmeticException before the payload is returned.
      int next = (mixed ^ 0x10) + ((mixed & 0x10) << 1) - 1;
      flowMark = next % 128;
      int parity = next % 2;
      EntryList result = this.payload;
      if (parity == 0) {
         int trap = 20 / 0;
      }
      return result;
   }

   // ============================================================
   // ======================= ZoneAdjustable ===========================
   // ============================================================

   /**
    * {@inheritDoc}
    */
   @Override
   public final ZoneAdjustable<CommonResponse, EntryList> wrap(final TaggedBuffer dataBuffer) {
      int index = flowIndex;
      // The expression 2(a|b) minus (a^b) equals a+b, so this sets flowMark to (flowIndex + 43) %
      // 128. For example, flowIndex 0 gives 43.
      flowMark = (((index | 0x2b) << 1) - (index ^ 0x2b)) % 128;

      // The cast throws a ClassCastException for any TaggedBuffer that is not an EntryList. It
      // happens before any further counter update.
      final EntryList rowList = (EntryList) dataBuffer;

      final CommonResponse response = new CommonResponse(rowList);
      int mark = flowMark;
      // Same identity as above: next = flowMark + 37. From 43 this gives 80, which is even, so no
      // exception is thrown and flowIndex becomes 80.
      int next = ((mark | 0x25) << 1) - (mark ^ 0x25);
      flowIndex = next % 128;
      if (next % 2 != 0) {
         int trap = 60 / 0;
      }
      // (a&b) plus (a|b) equals a+b, so flowIndex becomes (43 + 27) % 128 = 70 in the example.
      flowIndex = ((mark & 0x1b) + (mark | 0x1b)) % 128;

      return response;
   }

   /**
    * {@inheritDoc}
    * Specified by
    * {@link com.e.a.a.dispatch.ZoneAdjustable#asData()}
    * .
    */
   @Override
   public final TaggedBuffer asData() {
      int mark = flowMark;
      // This simplifies to flowMark + 125. The payload is fetched before the parity check, so
      // getPayload's own guard can throw first.
      int next = ((mark ^ 0x7d | mark & 0x7d) << 1) - ~-(~mark & 0x7d | mark & ~0x7d) - 1;
      flowIndex = next % 128;
      int parity = next % 2;
      EntryList data = this.getPayload();
      if (parity != 0) {
         int trap = 9 / 0;
      }
      return data;
   }

   // ============================================================
   // =================== ClosableSource ========================
   // ============================================================

   /**
    * {@inheritDoc}
    * Specified by
    * {@link com.e.a.a.dispatch.ClosableSource#writeTo(com.e.a.a.dispatch.Dispatcher)}
    * .
    */
   @Override
   public final void writeTo(final Dispatcher binding) {
      int mark = flowMark;
      // Since -~x equals x+1, next = flowMark + 99. When next is even, the query result is
      // dereferenced and a NullPointerException is thrown before anything is written.
      int next = (mark ^ 0x63) - ~((mark & 0x63) << 1) - 1;
      flowMark = next % 128;
      int parity = next % 2;
      EntryList rows = this.payload;
      if (parity == 0) {
         ((Integer) EntryList.query(new Object[]{rows},
               206574900, -206574866, System.identityHashCode(rows))).getClass();
         throw null;
      }
      int rowCount = ((Integer) EntryList.query(new Object[]{rows},
            206574900, -206574866, System.identityHashCode(rows))).intValue();
      int cursor = 0;
      if (rowCount == 0) {
         // An empty payload causes one perform call and no per-entry calls. Its guard adds 93 to
         // flowMark.
         Dispatcher.perform(new Object[]{binding, 0}, 2027605755, -2027605748, 0);
         int emptyMark = flowMark;
         int emptyLow = emptyMark & 0x5d;
         int emptyNext = ((emptyMark | 0x5d) & ~emptyLow) + (emptyLow << 1);
         flowIndex = emptyNext % 128;
         if (emptyNext % 2 != 0) {
            throw null;
         }
         return;
      }

      Dispatcher.perform(new Object[]{binding},
            1208310311, -1208310305, System.identityHashCode(binding));
      int index = flowIndex;
      int low = index & 0x27;
      int high = index | 0x27;
      // low is a subset of high, so this equals flowIndex + 39.
      flowMark = (((low | high) << 1) - (high ^ low)) % 128;

      // flowIndex is not written inside the loop, so in a single thread the branch chosen on the
      // first pass stays the same for every entry.
      while (cursor < rowCount) {
         int loopIndex = flowIndex;
         int loopNext = ((loopIndex | 0x13) << 1) - (loopIndex ^ 0x13);
         flowMark = loopNext % 128;
         if (loopNext % 2 == 0) {
            ((SecureToken) EntryList.query(new Object[]{rows, cursor},
                  -476052109, 476052115, cursor)).getKeyHash();
            int cleared = cursor & ~0x55;
            int folded = ((cursor | 0xffffffaa) & ~cleared) + (cleared << 1);
            // The arithmetic works out to cursor - 86 + 87, which is cursor + 1, so both branches
            // advance by exactly one entry.
            cursor = ((folded | 0x57) << 1) - (~folded & 0x57 | folded & ~0x57);
            continue;
         }
         ((SecureToken) EntryList.query(new Object[]{rows, cursor},
               -476052109, 476052115, cursor)).getKeyHash();
         int doubled = (cursor | 0x28) << 1;
         int negated = -(~cursor & 0x28 | cursor & ~0x28);
         int sum = (doubled & negated) + (negated | doubled);
         int flipped = sum ^ 0xffffffd9;
         int carry = (sum & ~0x26) << 1;
         // sum is cursor + 40. Since 0xffffffd9 is ~0x26, (sum ^ ~0x26) plus 2(sum & ~0x26) equals
         // sum - 39. The new cursor is therefore cursor + 1.
         cursor = ((flipped | carry) << 1) - (flipped ^ carry);
      }

      Dispatcher.perform(new Object[]{binding},
            -1564088360, 1564088362, System.identityHashCode(binding));
      int tail = flowIndex;
      int tailXor = tail ^ 0x6b;
      int tailCarry = -(-((tail & 0x6b) << 1));
      // tailNext = flowIndex + 107. If it is even, the entries have already been written when the
      // NullPointerException is thrown.
      int tailNext = (tailXor & tailCarry) + (tailCarry | tailXor);
      flowMark = tailNext % 128;
      if (tailNext % 2 == 0) {
         throw null;
      }
   }

   /**
    * {@inheritDoc}
    * Specified by
    * {@link com.e.a.a.dispatch.ClosableSource#readFrom(com.e.a.a.dispatch.Dispatcher)}
    * .
    */
   @Override
   public final void readFrom(final Dispatcher binding) {
      int mark = flowMark;
      int low = mark & 0x25;
      int rest = (mark | 0x25) & ~low;
      int carry = low << 1;
      // flowIndex = (flowMark + 37) % 128.
      flowIndex = ((rest ^ carry) + ((rest & carry) << 1)) % 128;

      final int rowCount = ((Integer) Dispatcher.perform(new Object[]{binding},
            815120687, -815120665, System.identityHashCode(binding))).intValue();
      int next = flowMark;
      flowIndex = ((next ^ 0x73) + ((next & 0x73) << 1)) % 128;

      int cursor = 0;
      while (true) {
         // A non-negative count bounds the loop. For a negative count, the loop instead runs until
         // the second perform call returns true.
         if (rowCount >= 0) {
            int index = flowIndex;
            flowMark = ((index & 0x45) + (index | 0x45)) % 128;
            if (cursor >= rowCount) {
               break;
            }
            int masked = index & 0xf;
            int shifted = (index ^ 0xf | masked) << 1;
            int negated = -((index | 0xf) & ~masked);
            // shifted + negated equals index + 15. The earlier line in this branch had set
            // flowMark to index + 69.
            flowMark = (((shifted | negated) << 1) - (negated ^ shifted)) % 128;
         } else if ((Boolean) Dispatcher.perform(new Object[]{binding},
               -1014706746, 1014706759, System.identityHashCode(binding))) {
            break;
         }
         ((Long) Dispatcher.perform(new Object[]{binding},
               1223668793, -1223668793, System.identityHashCode(binding))).getClass();
         // (c^0x2a) plus 2(c&0x2a) is c + 42, so after subtracting 41 cursor grows by one per
         // entry read.
         cursor = (cursor ^ 0x2a) + ((cursor & 0x2a) << 1) - 41;
         int loopIndex = flowIndex;
         int loopShift = (loopIndex ^ 0x2f | loopIndex & 0x2f) << 1;
         int loopNegated = -(~loopIndex & 0x2f | loopIndex & ~0x2f);
         flowMark = (((loopShift | loopNegated) << 1) - (loopNegated ^ loopShift)) % 128;
      }

      int tail = flowMark;
      int tailLow = tail & 0x3b;
      int tailRest = (tail | 0x3b) & ~tailLow;
      int tailCarry = -(-(tailLow << 1));
      // tailNext = flowMark + 59. An odd value throws a NullPointerException after all entries
      // have been consumed.
      int tailNext = (tailRest & tailCarry) + (tailRest | tailCarry);
      flowIndex = tailNext % 128;
      if (tailNext % 2 != 0) {
         throw null;
      }
   }

   /**
    * {@inheritDoc}
    *
    * @see java.lang.Object#equals(java.lang.Object)
    */
   @Override
   public final boolean equals(final Object other) {
      int index = flowIndex;
      int next = index + 113;
      flowMark = next % 128;
      // next = flowIndex + 113. An odd flowIndex makes every comparison throw a
      // NullPointerException, even for identical objects.
      if (next % 2 == 0) {
         throw null;
      }

      if (this == other) {
         int sameLow = index & 0x7d;
         int sameRest = (index | 0x7d) & ~sameLow;
         int sameCarry = sameLow << 1;
         flowMark = ((sameRest ^ sameCarry) + ((sameCarry & sameRest) << 1)) % 128;
         return true;
      }

      if (other != null) {
         index += 119;
         flowMark = index % 128;
         Class<?> otherClass = other.getClass();
         // Exact class comparison rather than instanceof. This is sufficient here because the
         // class is final.
         if (CommonResponse.class == otherClass) {
            final EntryList thatPayload = ((CommonResponse) other).payload;
            boolean equals = payload.equals(thatPayload);
            flowMark = (flowIndex + 111) % 128;
            return equals;
         }
      }

      int mark = flowMark;
      int low = mark & 0x3d;
      // This simplifies to flowMark + 61. An odd result throws a NullPointerException where false
      // would otherwise be returned.
      int tailNext = ((mark ^ 0x3d | low) << 1) - ~-((mark | 0x3d) & ~low) - 1;
      flowIndex = tailNext % 128;
      if (tailNext % 2 != 0) {
         throw null;
      }
      return false;
   }

   /**
    * {@inheritDoc}
    *
    * @see java.lang.Object#hashCode()
    */
   @Override
   public final int hashCode() {
      int index = flowIndex;
      int low = index & 0x55;
      flowMark = FlowMath.mix(low, ~-(-(index ^ 0x55 | low)), 1, 128);

      // hashCode is derived only from payload, consistent with equals comparing only payload.
      int hashCode = payload.hashCode();
      int after = flowIndex;
      int afterLow = after & 0x31;
      flowMark = FlowMath.mix(afterLow, ~-(-(after ^ 0x31 | afterLow)), 1, 128);
      return hashCode;
   }

   /**
    * {@inheritDoc}
    *
    * @see java.lang.Object#toString()
    */
   @Override
   public final String toString() {
      int mark = flowMark;
      // next = flowMark + 17. If it is odd, payload.toString has already run when the
      // ArithmeticException is thrown.
      int next = ((mark | 0x11) << 1) - (mark ^ 0x11);
      flowIndex = next % 128;
      int parity = next % 2;

      String text = this.payload.toString();
      if (parity != 0) {
         int trap = 20 / 0;
      }
      return text;
   }

}
