/*
 * Wraps an EntryList of keyed values as a request that can be written to and read from a
 * Dispatcher, and converted to and from a TaggedBuffer. fromTagged wraps an existing list, and
 * toTagged and getAction return it. writeTo sends the entry count, then a field number 1, 2 or 3
 * for each entry whose key hash it recognises, followed by that entry's value through TaggedCodec.
 * readFrom reverses this, reading a size, then field numbers and values, and adding each value to
 * the list under the matching key hash. Two static ints, baseSequence and EMPTY, are shared across
 * instances and rewritten modulo 128 by the methods, and their parity picks between branches.
 */
package com.valvirix.cbps.impl.protocol.provider;

import com.e.c.crypto.Resource;

import com.e.a.a.dispatch.ClosableSource;
import com.e.a.a.dispatch.Dispatcher;
import com.engine.api.model.dispatch.Encodable;
import com.e.a.a.dispatch.EntryList;
import com.e.a.a.dispatch.TaggedBuffer;
import com.engine.api.model.dispatch.TaggedCodec;
import com.e.a.a.dispatch.ZoneAdjustable;

import java.util.Objects;

/**
 * One instance handles both readFrom and writeTo over a Dispatcher and the fromTagged and toTagged
 * conversion, all working on the same list.
 */
public final class AppDeletionRq implements ClosableSource, ZoneAdjustable<AppDeletionRq, EntryList> {
   // Rolling counters advanced on every call.
   public static int baseSequence;
   /**
    * Starts at 1, while baseSequence starts at the int default of 0; each counter is recomputed
    * from the other and reduced modulo 128.
    */
   public static int EMPTY = 1;
   /**
    * Set once by a constructor and never replaced; reads, writes, equality, hashing and text all
    * go through this list.
    */
   public final EntryList action;

   public AppDeletionRq() {
      this.action = new EntryList();
   }

   /**
    * Keeps the caller's list itself rather than a copy, so the caller's later changes show through
    * this request; requireNonNull rejects null.
    */
   public AppDeletionRq(EntryList action) {
      Objects.requireNonNull(action);
      this.action = action;
   }

   public final EntryList getAction() {
      int seq = baseSequence;
      // The expression equals seq + 125, because a ^ b plus twice a & b is a + b; with
      // baseSequence 0, next is 125, which is odd, so the even branch is skipped.
      int next = (seq ^ 0x7e) + ((seq & 0x7e) << 1) - 1;
      EMPTY = next % 128;
      if (next % 2 == 0) {
         throw null;
      }
      int common = seq & 0x69;
      int merged = -(-(seq ^ 0x69 | common));
      EMPTY = ((common & merged) + (merged | common)) % 128;
      return this.action;
   }

   public final void reset() {
      int seq = baseSequence;
      int diff = seq & ~9 | ~seq & 9;
      int carry = (seq & 9) << 1;
      // Equals seq + 9: diff and carry are the sum bits and carries of seq and 9, and twice their
      // OR minus their XOR adds them. Starting from 0, this gives 9, which is odd.
      int next = ((diff | carry) << 1) - (carry ^ diff);
      EMPTY = next % 128;
      int parity = next % 2;
      EntryList entries = this.action;
      if (parity == 0) {
         TaggedBuffer updated = (TaggedBuffer) EntryList.invoke(new Object[]{entries, -1004478178, "97091400001"}, -1925167351, 1925167393, -1004478178);
         throw null;
      }
      // Passes the list, the key hash that writeTo emits as field 2 and a fixed string to
      // EntryList.invoke; the returned buffer is not kept.
      TaggedBuffer updated = (TaggedBuffer) EntryList.invoke(new Object[]{entries, -1004478178, "97091400001"}, -1925167351, 1925167393, -1004478178);
      int after = baseSequence;
      EMPTY = ((after & 0x79) + (after | 0x79)) % 128;
   }

   public final void setSequence(CharSequence idx) {
      int shifted = baseSequence + 102;
      // ~x + 2x equals x - 1, so next is baseSequence + 101; starting from 0, it is 101, which is
      // odd.
      int next = ~shifted + (shifted << 1);
      EMPTY = next % 128;
      int parity = next % 2;
      EntryList entries = this.action;
      if (parity == 0) {
         TaggedBuffer updated = (TaggedBuffer) EntryList.invoke(new Object[]{entries, 1752981687, idx}, -1925167351, 1925167393, 1752981687);
         throw null;
      }
      // Passes idx under the key hash that writeTo emits as field 1 and readFrom fills from field
      // 1.
      TaggedBuffer updated = (TaggedBuffer) EntryList.invoke(new Object[]{entries, 1752981687, idx}, -1925167351, 1925167393, 1752981687);
   }

   @Override
   public final ZoneAdjustable fromTagged(TaggedBuffer src) {
      int seq = EMPTY;
      int common = seq & 0x59;
      int merged = -(-(seq | 0x59));
      // common plus merged equals seq + 89, so with EMPTY at its starting value of 1, baseSequence
      // becomes 90.
      int next = ((common | merged) << 1) - (merged ^ common);
      baseSequence = next % 128;
      int parity = next % 2;
      // src must already be an EntryList, or the cast throws ClassCastException; the new request
      // wraps that same list.
      EntryList entries = (EntryList) src;
      AppDeletionRq rq;
      if (parity != 0) {
         rq = new AppDeletionRq(entries);
         int step = baseSequence + 113;
         EMPTY = step % 128;
         if (step % 2 == 0) {
            throw null;
         }
         int unreachable = 84 / 0;
      } else {
         rq = new AppDeletionRq(entries);
         int step = baseSequence + 113;
         EMPTY = step % 128;
         if (step % 2 == 0) {
            throw null;
         }
      }
      return rq;
   }

   @Override
   public final TaggedBuffer toTagged() {
      int seq = baseSequence;
      int common = seq & 0x69;
      int doubled = (seq ^ 0x69 | common) << 1;
      int negated = -((seq | 0x69) & ~common);
      // Works out to seq + 105: doubled is twice seq | 0x69, and negated is minus seq ^ 0x69.
      int next = (doubled ^ negated) + ((negated & doubled) << 1);
      EMPTY = next % 128;
      int parity = next % 2;
      // getAction rewrites both counters itself, so the values read below are the ones it left.
      EntryList entries = this.getAction();
      if (parity == 0) {
         int unreachable = 47 / 0;
      }
      int after = baseSequence;
      int flipped = after ^ 0xb;
      int result = ((after & 0xb | flipped) << 1) - flipped;
      EMPTY = result % 128;
      if (result % 2 == 0) {
         throw null;
      }
      // Returns the wrapped list itself, so calling fromTagged on the result shares the same
      // entries.
      return entries;
   }

   @Override
   public final void writeTo(Dispatcher out) {
      int seq = baseSequence;
      int doubled = (seq | 0x67) << 1;
      int negated = -(seq ^ 0x67);
      // doubled plus negated equals seq + 103, reduced modulo 128.
      EMPTY = ((doubled ^ negated) + ((negated & doubled) << 1)) % 128;
      Object[] countArgs = new Object[1];
      EntryList entries = this.action;
      countArgs[0] = entries;
      // Number of entries in the list, obtained through EntryList.invoke.
      int count = ((Integer) EntryList.invoke(countArgs, 206574900, -206574866, System.identityHashCode(entries))).intValue();
      int index = 0;
      // An empty list is written as a single dispatch carrying 0, and the method returns without
      // the opening and closing dispatches used for a non-empty list.
      if (count == 0) {
         int before = baseSequence;
         int common = before & 0x1d;
         EMPTY = (common + (before ^ 0x1d | common)) % 128;
         Dispatcher.dispatch(new Object[]{out, 0}, 2027605755, -2027605748, 0);
         int after = baseSequence;
         int shared = after & 0x51;
         EMPTY = (shared + (after ^ 0x51 | shared)) % 128;
         return;
      }
      // Opening dispatch for a non-empty list, matched by the closing dispatch after the loop.
      Dispatcher.dispatch(new Object[]{out}, 1208310311, -1208310305, System.identityHashCode(out));
      int current = EMPTY;
      int diff = current & ~0x1d | ~current & 0x1d;
      int carry = -(-((current & 0x1d) << 1));
      baseSequence = ((diff ^ carry) + ((carry & diff) << 1)) % 128;

      // Each entry is written with its field tag: 1, 2 or 3.
      while (index < count) {
         int step = EMPTY;
         baseSequence = ((step ^ 0x19) + ((step & 0x19) << 1)) % 128;
         // Fetches the entry at index; its key hash decides which field number goes out before its
         // value.
         Encodable item = (Encodable) EntryList.invoke(new Object[]{entries, index}, -476052109, 476052115, index);
         switch (item.getKeyHash()) {
            case 1191988092: {
               // Key hash 1191988092 is written as field 3, the number that readFrom maps back to
               // this same key.
               Dispatcher.dispatch(new Object[]{out, 3L}, -1172939656, 1172939670, System.identityHashCode(out));
               Object[] writeArgs = new Object[2];
               Object[] itemArgs = {item};
               System.identityHashCode(item);
               // The entry is unwrapped and passed, together with the output, to
               // TaggedCodec.handle only after its field number has been sent.
               writeArgs[0] = Encodable.unwrap(itemArgs);
               writeArgs[1] = out;
               TaggedCodec.handle(writeArgs, 1204756384, -1204756363, (int) System.currentTimeMillis());
               int value = EMPTY;
               int flipped = value & ~0x31 | ~value & 0x31;
               int shifted = (value & 0x31) << 1;
               int positive = -(-shifted);
               baseSequence = ((flipped ^ positive) + ((positive & flipped) << 1)) % 128;
               break;
            }
            case 1752981687: {
               // Key hash 1752981687, the key setSequence uses, goes out as field 1.
               Dispatcher.dispatch(new Object[]{out, 1L}, -1172939656, 1172939670, System.identityHashCode(out));
               Object[] writeArgs = new Object[2];
               Object[] itemArgs = {item};
               System.identityHashCode(item);
               writeArgs[0] = Encodable.unwrap(itemArgs);
               writeArgs[1] = out;
               TaggedCodec.handle(writeArgs, 1204756384, -1204756363, (int) System.currentTimeMillis());
               int value = baseSequence;
               int common = value & 0x23;
               int rest = (value | 0x23) & ~common;
               int shifted = -(-(common << 1));
               EMPTY = ((rest ^ shifted) + ((rest & shifted) << 1)) % 128;
               break;
            }
            case -1004478178: {
               // Key hash -1004478178, the key reset uses, goes out as field 2.
               Dispatcher.dispatch(new Object[]{out, 2L}, -1172939656, 1172939670, System.identityHashCode(out));
               Object[] writeArgs = new Object[2];
               Object[] itemArgs = {item};
               System.identityHashCode(item);
               writeArgs[0] = Encodable.unwrap(itemArgs);
               writeArgs[1] = out;
               TaggedCodec.handle(writeArgs, 1204756384, -1204756363, (int) System.currentTimeMillis());
               int value = EMPTY;
               int common = value & 0x2b;
               int merged = value | 0x2b;
               int positive = -(-merged);
               baseSequence = ((common ^ positive) + ((positive & common) << 1)) % 128;
               break;
            }
            // An entry with any other key hash writes nothing, not even a field number, but the
            // index still advances.
            default:
         }

         // Twice index | 1 minus index ^ 1 is index + 1, so index runs 0, 1, 2 and so on until it
         // reaches count.
         index = ((index | 1) << 1) - (index ^ 1);
         int next = EMPTY;
         baseSequence = ((next & 0x33) + (next | 0x33)) % 128;
      }

      // Closing dispatch, sent only when the list had at least one entry.
      Dispatcher.dispatch(new Object[]{out}, -1564088360, 1564088362, System.identityHashCode(out));
      int last = baseSequence;
      int sum = (last ^ 0x48) + ((last & 0x48) << 1);
      EMPTY = (~sum + (sum << 1)) % 128;
   }

   @Override
   public final void readFrom(Dispatcher in) {
      // With EMPTY at its starting value of 1, baseSequence becomes 90, and after the size is read
      // EMPTY becomes (90 + 51) % 128 = 13.
      baseSequence = (EMPTY + 89) % 128;
      int size = ((Integer) Dispatcher.dispatch(new Object[]{in}, 815120687, -815120665, System.identityHashCode(in))).intValue();
      EMPTY = (baseSequence + 51) % 128;
      int i = 0;

      // A negative size means the entries run until the reader reports the end.
      while (true) {
         if (size >= 0) {
            int seq = baseSequence;
            EMPTY = (seq + 47) % 128;
            // With a known size, the loop stops once i reaches it, so a size of 0 reads no
            // entries.
            if (i >= size) {
               break;
            }
            int common = seq & 0xd;
            int rest = (seq | 0xd) & ~common;
            int shifted = common << 1;
            EMPTY = (((rest | shifted) << 1) - (rest ^ shifted)) % 128;
         } else if ((Boolean) Dispatcher.dispatch(new Object[]{in}, -1014706746, 1014706759, System.identityHashCode(in))) {
            break;
         }

         // The field number arrives as a long and is narrowed to int before the switch.
         int attr = (int) ((Long) Dispatcher.dispatch(new Object[]{in}, 1223668793, -1223668793, System.identityHashCode(in))).longValue();
         EntryList action = this.action;
         // Field numbers 1, 2 and 3 map to the same key hashes that writeTo uses, so a written
         // list read back keeps its keys. Any other number reads no value and adds nothing.
         switch (attr) {
            case 1: {
               Object[] addArgs = new Object[3];
               addArgs[0] = action;
               TaggedBuffer value = (TaggedBuffer) TaggedCodec.handle(new Object[]{in}, -241019805, 241019823, (int) System.currentTimeMillis());
               addArgs[1] = 1752981687;
               addArgs[2] = value;
               // Adds the value read just above to the list under the field-1 key hash; the
               // returned buffer is not kept.
               TaggedBuffer added = (TaggedBuffer) EntryList.invoke(addArgs, 2116549048, -2116549025, 1752981687);
               int seq = baseSequence;
               int common = seq & 0x2f;
               int doubled = (seq ^ 0x2f | common) << 1;
               int negated = -((seq | 0x2f) & ~common);
               EMPTY = ((doubled & negated) + (negated | doubled)) % 128;
               break;
            }
            case 2: {
               Object[] addArgs = new Object[3];
               addArgs[0] = action;
               TaggedBuffer value = (TaggedBuffer) TaggedCodec.handle(new Object[]{in}, -241019805, 241019823, (int) System.currentTimeMillis());
               addArgs[1] = -1004478178;
               addArgs[2] = value;
               TaggedBuffer added = (TaggedBuffer) EntryList.invoke(addArgs, 2116549048, -2116549025, -1004478178);
               System.identityHashCode(this);
               System.identityHashCode(this);
               break;
            }
            case 3: {
               Object[] addArgs = new Object[3];
               addArgs[0] = action;
               TaggedBuffer value = (TaggedBuffer) TaggedCodec.handle(new Object[]{in}, -241019805, 241019823, (int) System.currentTimeMillis());
               addArgs[1] = 1191988092;
               addArgs[2] = value;
               TaggedBuffer added = (TaggedBuffer) EntryList.invoke(addArgs, 2116549048, -2116549025, 1191988092);
               baseSequence = (EMPTY + 77) % 128;
               break;
            }
         }

         // Reduces to i + 1: i ^ 1 | i & 1 is i | 1, and ~-x is x - 1 with x = i ^ 1.
         i = ((i ^ 1 | i & 1) << 1) - ~-(~i & 1 | i & ~1) - 1;
         int seq = baseSequence;
         EMPTY = Resource.adjust(seq & ~0x3d | ~seq & 0x3d, ~((0x3d & seq) << 1), 1, 128);
      }

      int last = EMPTY;
      int common = last & 0x3d;
      baseSequence = (common + (last ^ 0x3d | common)) % 128;
   }

   @Override
   public final boolean equals(Object o) {
      int seq = EMPTY;
      // Works out to seq + 123; with EMPTY at 1, next is 124, which is even, so the check below
      // passes.
      int next = ((seq | 0x7c) << 1) - (seq ^ 0x7c) - 1;
      int reduced = next % 128;
      baseSequence = reduced;
      if (next % 2 != 0) {
         throw null;
      }
      // The same reference is equal without comparing lists.
      if (this == o) {
         int common = seq & 0x49;
         int merged = seq ^ 0x49 | common;
         int result = ((common | merged) << 1) - (common ^ merged);
         baseSequence = result % 128;
         if (result % 2 != 0) {
            throw null;
         }
         return true;
      }
      if (o != null) {
         int common = reduced & 0x7b;
         int merged = reduced ^ 0x7b | common;
         EMPTY = (((common | merged) << 1) - (common ^ merged)) % 128;
         // Compares exact classes, so only another AppDeletionRq can be equal, and only when the
         // two lists are equal by EntryList.equals.
         if (AppDeletionRq.class == o.getClass()) {
            EntryList other = ((AppDeletionRq) o).action;
            boolean equals = this.action.equals(other);
            baseSequence = (EMPTY + 25) % 128;
            return equals;
         }
      }
      int last = EMPTY;
      int flipped = last & ~0x6d | ~last & 0x6d;
      int shifted = (last & 0x6d) << 1;
      baseSequence = (((flipped | shifted) << 1) - (shifted ^ flipped)) % 128;
      return false;
   }

   @Override
   public final int hashCode() {
      int seq = EMPTY;
      int common = seq & 0xb;
      int merged = seq ^ 0xb | common;
      baseSequence = ((common & merged) + (merged | common)) % 128;
      // Hashes only the list, matching equals, which also compares only the list.
      int action = this.action.hashCode();
      int after = EMPTY;
      int low = after & 1;
      int rest = -(-(after ^ 1 | low));
      baseSequence = ((low & rest) + (rest | low)) % 128;
      return action;
   }

   @Override
   public final String toString() {
      int seq = baseSequence;
      EMPTY = Resource.adjust((seq | 0x64) << 1, seq ^ 0x64, 1, 128);
      // The text is the list's own toString, with nothing added for the wrapper.
      String action = this.action.toString();
      int after = EMPTY;
      int common = after & 0x23;
      baseSequence = Resource.adjust(common, ~-(-(after ^ 0x23 | common)), 1, 128);
      return action;
   }
}
