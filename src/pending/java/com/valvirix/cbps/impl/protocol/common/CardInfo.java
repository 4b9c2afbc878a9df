/*
 * Holds an EntryList of keyed tokens and moves it through Dispatcher calls. write emits one call
 * per entry with a numeric type tag 1, 2 or 3, chosen by the token's key hash, followed by the
 * token's resolved value, and wraps the entries in an opening and a closing call. read reverses
 * this, mapping each tag back to the same key hash and adding the decoded value to the list. The
 * static counters extractFrame and indentGuard are stepped by every method, including equals,
 * hashCode and toString, and all instances share them. equals, hashCode and toString delegate to
 * the wrapped list.
 */
package com.valvirix.cbps.impl.protocol.common;

import com.e.a.a.dispatch.ClosableSource;
import com.e.a.a.dispatch.Dispatcher;
import com.e.a.a.dispatch.EntryList;
import com.e.a.a.dispatch.OpcodeDispatcher;
import com.e.a.a.dispatch.SecureToken;
import com.e.a.a.dispatch.TaggedBuffer;
import com.e.a.a.dispatch.ZoneAdjustable;
import util.Shifter;

import java.util.Objects;

public final class CardInfo implements ClosableSource, ZoneAdjustable<CardInfo, EntryList> {
   // Rolling state counters, updated on every call; their parity selects the guard branches.
   public static int extractFrame = 1;
   public static int indentGuard;
   /**
    * Never null, since both constructors assign a non-null list, and it is final, so every method
    * below works on the same list for the object's lifetime.
    */
   public final EntryList card;

   public CardInfo() {
      this.card = new EntryList();
   }

   public CardInfo(EntryList card) {
      super();
      // requireNonNull throws NullPointerException for a null list, which is why card needs no
      // null checks elsewhere.
      this.card = Objects.<EntryList>requireNonNull(card);
   }

   public static CardInfo wrap(EntryList card) {
      CardInfo wrapped = new CardInfo(card);
      int seed = indentGuard;
      // The mixing reduces to seed + 79: xored is seed ^ 0x4f, carry is twice seed & 0x4f, and (a
      // | b) * 2 - (a ^ b) equals a + b; with indentGuard 10 this gives extractFrame 89.
      int xored = seed & ~0x4f | ~seed & 0x4f;
      int carry = -(-((seed & 0x4f) << 1));
      int next = ((xored | carry) << 1) - (carry ^ xored);
      extractFrame = next % 128;
      if (next % 2 == 0) {
         int trap = 79 / 0;
      }

      return wrapped;
   }

   public final EntryList getCard() {
      int seed = indentGuard;
      int ored = seed | 0x29;
      // By the same identity this equals seed + 41, and the step below adds 83, so indentGuard
      // becomes (seed + 124) % 128; seed 4 gives first 45 and next 128, stored as 0.
      int first = ((ored << 1) - (~(seed & 0x29) & ored)) % 128;
      extractFrame = first;
      int carry = first & 0x53;
      int mixed = first ^ 0x53 | carry;
      int next = (carry & mixed) + (carry | mixed);
      indentGuard = next % 128;
      if (next % 2 != 0) {
         throw null;
      }

      return this.card;
   }

   public final void writeText(CharSequence text) {
      int seed = indentGuard;
      int next = ((seed | 0x69) << 1) - (seed ^ 0x69);
      extractFrame = next % 128;
      int parity = next % 2;
      // Passes the text to EntryList with key hash -450685269, the key that write tags as type 1
      // and read restores from tag 1; the returned TaggedBuffer is not used.
      EntryList entries = this.card;
      if (parity == 0) {
         TaggedBuffer added = (TaggedBuffer) EntryList.invoke(new Object[]{entries,
               -450685269, text}, -1925167351, 1925167393, -450685269);
         throw null;
      }
      TaggedBuffer added = (TaggedBuffer) EntryList.invoke(new Object[]{entries,
            -450685269, text}, -1925167351, 1925167393, -450685269);
   }

   @Override
   public final ZoneAdjustable fromBuffer(TaggedBuffer tagged) {
      int seed = extractFrame;
      int low = seed & 0x1b;
      int high = seed | 0x1b;
      int next = (low ^ high) + ((high & low) << 1);
      indentGuard = next % 128;
      int parity = next % 2;
      // The cast means a buffer that is not an EntryList ends in ClassCastException; wrap stores
      // this same list, not a copy.
      EntryList entries = (EntryList) tagged;
      if (parity != 0) {
         wrap(entries);
         throw null;
      }

      CardInfo wrapped = wrap(entries);
      int current = indentGuard;
      int after = (current & 0x4e) + (current | 0x4e) - 1;
      extractFrame = after % 128;
      if (after % 2 == 0) {
         throw null;
      }

      return wrapped;
   }

   @Override
   public final TaggedBuffer getPayload() {
      int seed = extractFrame;
      indentGuard = (((seed | 0x6d) << 1) - (seed ^ 0x6d)) % 128;
      // Returns the wrapped list itself, so callers share it with this instance, and fromBuffer
      // followed by getPayload hands back the very list passed in.
      EntryList entries = this.getCard();
      int current = extractFrame;
      indentGuard = ((current ^ 0x7b) + ((current & 0x7b) << 1)) % 128;
      return entries;
   }

   @Override
   public final void write(Dispatcher output) {
      int seed = extractFrame;
      indentGuard = Shifter.addMod(seed ^ 0x1c, (seed & 0x1c) << 1, 1, 128);
      Object[] sizeArgs = new Object[1];
      EntryList entries = this.card;
      sizeArgs[0] = entries;
      // The Integer from this EntryList call bounds the loop below, and a value of zero selects
      // the short path.
      int cardSize = ((Integer) EntryList.invoke(sizeArgs,
            206574900, -206574866, System.identityHashCode(entries))).intValue();
      if (cardSize == 0) {
         int current = extractFrame;
         int carry = current & 0x1b;
         indentGuard = Shifter.subMod((current | 0x1b) & ~carry, ~(carry << 1), 1, 128);
         // An empty list is written as a single dispatch carrying 0, with no opening or closing
         // call.
         Dispatcher.dispatch(new Object[]{output, 0}, 2027605755, -2027605748, 0);
         int after = extractFrame;
         int next = (after & ~0x2b | ~after & 0x2b) + ((after & 0x2b) << 1);
         indentGuard = next % 128;
         if (next % 2 != 0) {
            int trap = 75 / 0;
         }
         return;
      }

      // A non-empty list gets this opening call before its entries and a matching closing call
      // after the loop.
      Dispatcher.dispatch(new Object[]{output}, 1208310311, -1208310305, System.identityHashCode(output));
      int afterBegin = indentGuard;
      extractFrame = ((afterBegin & ~0x37 | ~afterBegin & 0x37) + ((afterBegin & 0x37) << 1)) % 128;
      int index = 0;
      while (index < cardSize) {
         int loopSeed = extractFrame;
         int xored = loopSeed ^ 0x77;
         int next = ((loopSeed & 0x77 | xored) << 1) - xored;
         indentGuard = next % 128;
         if (next % 2 != 0) {
            ((SecureToken) EntryList.invoke(new Object[]{entries, index}, -476052109, 476052115, index))
                  .getKeyHash();
            throw null;
         }

         // Each entry is fetched by index as a SecureToken, and its key hash alone decides the
         // type tag.
         SecureToken token = (SecureToken) EntryList.invoke(new Object[]{entries,
               index}, -476052109, 476052115, index);
         int keyHash = token.getKeyHash();
         // Key hash -2142010166 is tagged 2, -450685269 tagged 1 and 1269976903 tagged 3, the
         // inverse of the mapping in read; a token with any other key hash writes nothing.
         if (keyHash != -2142010166) {
            if (keyHash != -450685269) {
               if (keyHash == 1269976903) {
                  // Each branch writes the tag as a long first, then resolves the token and has
                  // OpcodeDispatcher write the result to output, keeping tag before value.
                  Dispatcher.dispatch(new Object[]{output, 3L}, -1172939656, 1172939670, System.identityHashCode(output));
                  Object[] writeArgs = new Object[2];
                  Object[] tokenArgs = {token};
                  System.identityHashCode(token);
                  writeArgs[0] = SecureToken.resolve(tokenArgs);
                  writeArgs[1] = output;
                  OpcodeDispatcher.execute(writeArgs, 1204756384, -1204756363, (int) System.currentTimeMillis());
                  indentGuard = (-2 - ~(extractFrame + 54)) % 128;
               }
            } else {
               Dispatcher.dispatch(new Object[]{output, 1L}, -1172939656, 1172939670, System.identityHashCode(output));
               Object[] writeArgs = new Object[2];
               Object[] tokenArgs = {token};
               System.identityHashCode(token);
               writeArgs[0] = SecureToken.resolve(tokenArgs);
               writeArgs[1] = output;
               OpcodeDispatcher.execute(writeArgs, 1204756384, -1204756363, (int) System.currentTimeMillis());
               int mixed = extractFrame;
               indentGuard = (((mixed | 0x13) << 1) - (mixed ^ 0x13)) % 128;
            }
         } else {
            Dispatcher.dispatch(new Object[]{output, 2L}, -1172939656, 1172939670, System.identityHashCode(output));
            Object[] writeArgs = new Object[2];
            Object[] tokenArgs = {token};
            System.identityHashCode(token);
            writeArgs[0] = SecureToken.resolve(tokenArgs);
            writeArgs[1] = output;
            OpcodeDispatcher.execute(writeArgs, 1204756384, -1204756363, (int) System.currentTimeMillis());
            int mixed = extractFrame;
            int bit = mixed & 0x5b;
            int rest = (mixed | 0x5b) & ~bit;
            int doubled = bit << 1;
            indentGuard = ((rest & doubled) + (rest | doubled)) % 128;
         }

         // The index advances for every entry, including ones with an unknown key hash, so the
         // loop ends after cardSize steps.
         index++;
         int tail = indentGuard;
         int carry = tail & 0x5b;
         extractFrame = (carry + (tail ^ 0x5b | carry)) % 128;
      }

      // Closing call, reached only for a non-empty list.
      Dispatcher.dispatch(new Object[]{output}, -1564088360, 1564088362, System.identityHashCode(output));
      int end = indentGuard;
      int carry = end & 0x57;
      int xored = -(-(end ^ 0x57 | carry));
      int next = (carry ^ xored) + ((xored & carry) << 1);
      extractFrame = next % 128;
      if (next % 2 == 0) {
         int trap = 92 / 0;
      }
   }

   @Override
   public final void read(Dispatcher input) {
      int seed = extractFrame;
      indentGuard = ((seed ^ 0x7b) + ((seed & 0x7b) << 1)) % 128;
      // A non-negative count means exactly that many fields follow; a negative count makes the
      // loop run until the dispatch call below returns true.
      int fieldCount = ((Integer) Dispatcher.dispatch(new Object[]{input},
            815120687, -815120665, System.identityHashCode(input))).intValue();
      int current = extractFrame;
      indentGuard = ((current & 9) + (current | 9)) % 128;
      int index = 0;
      while (true) {
         if (fieldCount >= 0) {
            int loopSeed = indentGuard;
            int next = Shifter.subMod(loopSeed ^ 0xb, ~-(-((loopSeed & 0xb) << 1)), 1, 128);
            extractFrame = next;
            // With a known count the loop stops after fieldCount fields, so a count of 0 reads
            // nothing.
            if (index >= fieldCount) {
               break;
            }
            int carry = next & 0x71;
            indentGuard = (((next | 0x71) & ~carry) + (carry << 1)) % 128;
         } else if ((Boolean) Dispatcher.dispatch(new Object[]{input},
               -1014706746, 1014706759, System.identityHashCode(input))) {
            break;
         }

         // Each field starts with a long type tag narrowed to int; tags 1, 2 and 3 map back to the
         // key hashes write uses, e.g. tag 2 is stored under -2142010166.
         int fieldType = (int) ((Long) Dispatcher.dispatch(new Object[]{input},
               1223668793, -1223668793, System.identityHashCode(input))).longValue();
         EntryList entries = this.card;
         if (fieldType != 1) {
            if (fieldType != 2) {
               // Any other tag adds no entry and reads no value here, yet still counts toward
               // fieldCount.
               if (fieldType == 3) {
                  Object[] addArgs = new Object[3];
                  addArgs[0] = entries;
                  // The value is read before the add call, so tag and value are consumed in the
                  // order write emits them.
                  TaggedBuffer value = (TaggedBuffer) OpcodeDispatcher.execute(new Object[]{input},
                        -241019805, 241019823, (int) System.currentTimeMillis());
                  addArgs[1] = 1269976903;
                  addArgs[2] = value;
                  TaggedBuffer added = (TaggedBuffer) EntryList.invoke(addArgs,
                        2116549048, -2116549025, 1269976903);
                  int mixed = extractFrame;
                  indentGuard = (-2 - ~((mixed ^ 0x5a) + ((mixed & 0x5a) << 1))) % 128;
               }
            } else {
               Object[] addArgs = new Object[3];
               addArgs[0] = entries;
               TaggedBuffer value = (TaggedBuffer) OpcodeDispatcher.execute(new Object[]{input},
                     -241019805, 241019823, (int) System.currentTimeMillis());
               addArgs[1] = -2142010166;
               addArgs[2] = value;
               TaggedBuffer added = (TaggedBuffer) EntryList.invoke(addArgs,
                     2116549048, -2116549025, -2142010166);
               int mixed = extractFrame;
               int bit = mixed & 0x2f;
               int ored = -(-(mixed | 0x2f));
               indentGuard = (((bit | ored) << 1) - (ored ^ bit)) % 128;
            }
         } else {
            Object[] addArgs = new Object[3];
            addArgs[0] = entries;
            TaggedBuffer value = (TaggedBuffer) OpcodeDispatcher.execute(new Object[]{input},
                  -241019805, 241019823, (int) System.currentTimeMillis());
            addArgs[1] = -450685269;
            addArgs[2] = value;
            TaggedBuffer added = (TaggedBuffer) EntryList.invoke(addArgs,
                  2116549048, -2116549025, -450685269);
            int mixed = indentGuard;
            int bit = mixed & 0x57;
            int ored = -(-(mixed ^ 0x57 | bit));
            extractFrame = ((bit ^ ored) + ((ored & bit) << 1)) % 128;
         }

         // index counts every field handled, whatever its tag.
         index++;
         int tail = indentGuard;
         int low = tail & 0x33;
         int high = tail | 0x33;
         extractFrame = ((low & high) + (high | low)) % 128;
      }

      int end = indentGuard;
      int doubled = (end | 0x1f) << 1;
      int negated = -(~end & 0x1f | end & ~0x1f);
      extractFrame = (((doubled | negated) << 1) - (negated ^ doubled)) % 128;
   }

   @Override
   public final boolean equals(Object other) {
      int seed = (indentGuard + 63) % 128;
      extractFrame = seed;
      if (this == other) {
         seed += 117;
         indentGuard = seed % 128;
         if (seed % 2 != 0) {
            throw null;
         }
         return true;
      }

      if (other != null) {
         int next = (seed ^ 0x6d) + ((seed & 0x6d) << 1);
         indentGuard = next % 128;
         if (next % 2 != 0) {
            other.getClass();
            throw null;
         }
         Class<?> otherClass = other.getClass();
         // Requires the exact class CardInfo and then compares only the wrapped lists; null or any
         // other type falls through to false.
         if (CardInfo.class == otherClass) {
            EntryList otherCard = ((CardInfo) other).card;
            boolean equal = this.card.equals(otherCard);
            int mixed = extractFrame;
            indentGuard = ((mixed & ~0x77 | ~mixed & 0x77) + ((mixed & 0x77) << 1)) % 128;
            return equal;
         }
      }

      int mixed = extractFrame;
      int carry = mixed & 0x51;
      int rest = (mixed | 0x51) & ~carry;
      int doubled = -(-(carry << 1));
      indentGuard = ((rest & doubled) + (rest | doubled)) % 128;
      return false;
   }

   @Override
   public final int hashCode() {
      int seed = indentGuard;
      int ored = seed | 0x73;
      int doubled = ored << 1;
      int negated = -(~(seed & 0x73) & ored);
      extractFrame = ((doubled ^ negated) + ((negated & doubled) << 1)) % 128;
      // Delegates to the list's hashCode, which matches equals comparing only the lists.
      int hash = this.card.hashCode();
      int mixed = extractFrame;
      int next = (mixed ^ 0x51) + ((mixed & 0x51) << 1);
      indentGuard = next % 128;
      if (next % 2 != 0) {
         int trap = 36 / 0;
      }

      return hash;
   }

   @Override
   public final String toString() {
      int seed = indentGuard;
      extractFrame = Shifter.subMod((seed | 0x78) << 1, seed ^ 0x78, 1, 128);
      // The result is the list's own toString, with nothing added for the wrapper.
      String text = this.card.toString();
      int mixed = indentGuard;
      int doubled = (mixed ^ 0x63 | mixed & 0x63) << 1;
      int negated = -(~mixed & 0x63 | mixed & ~0x63);
      extractFrame = (((doubled | negated) << 1) - (negated ^ doubled)) % 128;
      return text;
   }
}
