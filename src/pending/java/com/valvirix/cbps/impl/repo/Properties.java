/*
 * Holds a list of entries keyed by integer hashes and gives three of those keys fixed roles: two
 * hold nested lists viewed as HceProperties and TspProperties, and the third holds a buffer set by
 * setProperty. accept walks the entries and, for each known key, passes tag 1, 2 or 3 to the
 * dispatcher followed by the nested properties or the buffer. readFrom reads a count, then reads
 * tag-prefixed records back. Tags 1 and 2 go to the matching nested view, and tag 3 is stored
 * under the buffer key. Apart from the constructors, each method also updates the two static
 * counters, which every instance shares.
 */
package com.valvirix.cbps.impl.repo;

import flow.FlowMath;

import com.e.a.a.dispatch.ClosableSource;
import com.e.a.a.dispatch.Dispatcher;
import com.e.a.a.dispatch.EntryList;
import com.e.a.a.dispatch.OpcodeDispatcher;
import com.e.a.a.dispatch.SecureToken;
import com.e.a.a.dispatch.TaggedBuffer;
import com.e.a.a.dispatch.ZoneAdjustable;

import java.util.Objects;

public final class Properties implements ClosableSource, ZoneAdjustable<Properties, EntryList> {
   // Control-flow counters, advanced on every call.
   public static int shadowCounter;
   /**
    * counter starts at 1, while shadowCounter starts at the int default of 0; most updates reduce
    * the new value modulo 128.
    */
   public static int counter = 1;
   public final EntryList entries;

   /**
    * Starts with a fresh empty EntryList, so equality and hashing depend only on what is added
    * later.
    */
   public Properties() {
      this.entries = new EntryList();
   }

   public Properties(EntryList entries) {
      // A null list is rejected with NullPointerException before the final field is assigned.
      Objects.requireNonNull(entries);
      this.entries = entries;
   }

   public final HceProperties asHceProperties() {
      // This key is the one accept tags as 1 and readFrom fills on tag 1, so the view returned
      // here reads and writes the same nested list.
      EntryList child = this.entries.lookup(-1318051521);
      HceProperties properties = new HceProperties(child);
      int c = counter;
      shadowCounter = FlowMath.fold(c ^ 0x66, (c & 0x66) << 1, -1, 128);
      return properties;
   }

   public final TspProperties asTspProperties() {
      // This key is the one accept tags as 2 and readFrom routes on tag 2.
      EntryList child = this.entries.lookup(1051993944);
      TspProperties properties = new TspProperties(child);
      int c = shadowCounter;
      // xor equals c ^ 0x2b and carry equals (c & 0x2b) << 1, so the sum below is c + 43; for
      // example, shadowCounter 5 gives counter 48.
      int xor = c & ~0x2b | ~c & 0x2b;
      int carry = -(-((c & 0x2b) << 1));
      counter = ((xor & carry) + (carry | xor)) % 128;
      return properties;
   }

   public final EntryList getEntries() {
      int c = shadowCounter;
      int and = c & 0x2d;
      int or = -(-(c ^ 0x2d | and));
      // and plus or equals c + 45, so a shadowCounter of 10 leaves counter at 55.
      counter = ((and ^ or) + ((or & and) << 1)) % 128;
      return this.entries;
   }

   public final void setProperty(String value) {
      // For example, shadowCounter 0 gives next 69, counter 69 and parity 1.
      int next = shadowCounter + 69;
      counter = next % 128;
      int parity = next % 2;
      EntryList target = this.entries;
      if (parity == 0) {
         TaggedBuffer buffer = (TaggedBuffer) EntryList.invoke(new Object[]{target, 1807849009, value}, -1925167351, 1925167393, 1807849009);
         int trap = 6 / 0;
      } else {
         // Stores value under the key that accept later emits as tag 3; the returned buffer is not
         // used.
         TaggedBuffer buffer = (TaggedBuffer) EntryList.invoke(new Object[]{target, 1807849009, value}, -1925167351, 1925167393, 1807849009);
      }
   }

   @Override
   public final ZoneAdjustable<Properties, EntryList> wrapValue(TaggedBuffer buffer) {
      int c = shadowCounter;
      int and = c & 0x47;
      int xor = (c | 0x47) & ~and;
      int carry = -(-(and << 1));
      // The expression reduces to c + 71, using xor + carry == c + 0x47.
      int next = ((xor | carry) << 1) - (xor ^ carry);
      counter = next % 128;
      int parity = next % 2;
      // The buffer must be an EntryList, or the cast throws ClassCastException; a new instance is
      // returned and the receiver is left unchanged.
      EntryList wrapped = (EntryList) buffer;
      Properties properties;
      if (parity == 0) {
         properties = new Properties(wrapped);
         int snapshot = shadowCounter;
         int low = snapshot & 0x13;
         int high = snapshot | 0x13;
         counter = ((low & high) + (high | low)) % 128;
         int trap = 53 / 0;
      } else {
         properties = new Properties(wrapped);
         int snapshot = shadowCounter;
         int low = snapshot & 0x13;
         int high = snapshot | 0x13;
         // low plus high equals snapshot + 19.
         counter = ((low & high) + (high | low)) % 128;
      }
      return properties;
   }

   @Override
   public final TaggedBuffer unwrap() {
      int c = counter;
      int and = c & 0x3b;
      int or = c ^ 0x3b | and;
      // ((and | or) << 1) - (or ^ and) equals and + or, which is counter + 59.
      int next = ((and | or) << 1) - (or ^ and);
      shadowCounter = next % 128;
      int parity = next % 2;
      // Goes through getEntries instead of the field, so counter is advanced by that call as well.
      EntryList result = this.getEntries();
      if (parity != 0) {
         int trap = 72 / 0;
      }
      return result;
   }

   @Override
   public final void accept(Dispatcher dispatcher) {
      int c = shadowCounter;
      int and = c & 0x57;
      int shifted = (c ^ 0x57 | and) << 1;
      int negated = -((c | 0x57) & ~and);
      // The shifted and negated terms sum to shadowCounter + 87.
      counter = ((shifted ^ negated) + ((negated & shifted) << 1)) % 128;
      Object[] args = new Object[1];
      EntryList source = this.entries;
      args[0] = source;
      // The entry count comes from the list itself; with zero entries the method passes 0 to the
      // dispatcher and returns before the loop.
      int count = ((Integer) EntryList.invoke(args, 206574900, -206574866, System.identityHashCode(source))).intValue();
      int index = 0;
      if (count == 0) {
         shadowCounter = (counter + 49) % 128;
         Dispatcher.dispatch(new Object[]{dispatcher, 0}, 2027605755, -2027605748, 0);
         int mark = counter;
         int next = ((mark | 0x33) << 1) - ~-(~mark & 0x33 | mark & ~0x33) - 1;
         shadowCounter = next % 128;
         if (next % 2 != 0) {
            int trap = 52 / 0;
         }
         return;
      }
      // From here each entry is visited in index order, and a closing dispatch follows the loop.
      Dispatcher.dispatch(new Object[]{dispatcher}, 1208310311, -1208310305, System.identityHashCode(dispatcher));
      int mark = counter;
      shadowCounter = FlowMath.sum(mark & ~0x5f | ~mark & 0x5f, ~((mark & 0x5f) << 1), 1, 128);
      while (index < count) {
         int snapshot = counter;
         int masked = snapshot & 0x7b;
         int next = ((snapshot | 0x7b) & ~masked) - ~-(-(masked << 1)) - 1;
         shadowCounter = next % 128;
         if (next % 2 != 0) {
            ((SecureToken) EntryList.invoke(new Object[]{source, index}, -476052109, 476052115, index)).getKeyHash();
            throw null;
         }
         // Each entry's key hash decides which tag, if any, is emitted; entries with any other key
         // are passed over without output.
         SecureToken token = (SecureToken) EntryList.invoke(new Object[]{source, index}, -476052109, 476052115, index);
         int key = token.getKeyHash();
         if (key != -1318051521) {
            if (key != 1051993944) {
               if (key == 1807849009) {
                  // Tag 3 is followed by the token's extracted value, which is written through
                  // OpcodeDispatcher.
                  Dispatcher.dispatch(new Object[]{dispatcher, 3L}, -1172939656, 1172939670, System.identityHashCode(dispatcher));
                  Object[] writeArgs = new Object[2];
                  Object[] tokenArgs = {token};
                  System.identityHashCode(token);
                  writeArgs[0] = SecureToken.extract(tokenArgs);
                  writeArgs[1] = dispatcher;
                  OpcodeDispatcher.dispatch(writeArgs, 1204756384, -1204756363, (int) System.currentTimeMillis());
                  int latest = counter;
                  int doubled = (latest ^ 0x39 | latest & 0x39) << 1;
                  int flipped = -(~latest & 0x39 | latest & ~0x39);
                  // doubled and flipped sum to counter + 57.
                  shadowCounter = ((doubled ^ flipped) + ((flipped & doubled) << 1)) % 128;
               }
            } else {
               Object[] childArgs = new Object[1];
               Object[] tokenArgs = {token};
               System.identityHashCode(token);
               // The nested list is extracted from the token; if it is null, nothing is emitted
               // for this entry, not even its tag.
               EntryList child = (EntryList) TaggedBuffer.invoke(childArgs, 1821810299, -1821810299, System.identityHashCode(childArgs[0] = SecureToken.extract(tokenArgs)));
               if (child != null) {
                  Dispatcher.dispatch(new Object[]{dispatcher, 2L}, -1172939656, 1172939670, System.identityHashCode(dispatcher));
                  // Tag 2 is followed by the nested list written recursively as TspProperties.
                  new TspProperties(child).accept(dispatcher);
                  int latest = shadowCounter;
                  int low = latest & 0x13;
                  int high = -(-(latest ^ 0x13 | low));
                  counter = ((low & high) + (high | low)) % 128;
               }
            }
         } else {
            Object[] childArgs = new Object[1];
            Object[] tokenArgs = {token};
            System.identityHashCode(token);
            EntryList child = (EntryList) TaggedBuffer.invoke(childArgs, 1821810299, -1821810299, System.identityHashCode(childArgs[0] = SecureToken.extract(tokenArgs)));
            if (child != null) {
               Dispatcher.dispatch(new Object[]{dispatcher, 1L}, -1172939656, 1172939670, System.identityHashCode(dispatcher));
               // Tag 1 is followed by the nested list written recursively as HceProperties.
               new HceProperties(child).accept(dispatcher);
               shadowCounter = (counter + 83) % 128;
            }
         }
         // Obfuscated increment of the index.
         int step = (index ^ 0xffffff8d) + ((index & ~0x72) << 1) - 1;
         // The two steps cancel out to index + 1: for example, index 0 gives step -116, then -116
         // + 117 = 1.
         index = (step ^ 0x76) + ((step & 0x76) << 1) - 1;
         int tail = counter;
         shadowCounter = ((tail & 0x6d) + (tail | 0x6d)) % 128;
      }
      // Ends the sequence after every entry has been visited, including the zero-entry check done
      // above.
      Dispatcher.dispatch(new Object[]{dispatcher}, -1564088360, 1564088362, System.identityHashCode(dispatcher));
      int last = shadowCounter;
      counter = ((last & 0x3f) + (last | 0x3f)) % 128;
   }

   @Override
   public final void readFrom(Dispatcher dispatcher) {
      int c = shadowCounter;
      int and = c & 5;
      int or = c | 5;
      counter = ((and & or) + (or | and)) % 128;
      // The count read here bounds the loop when it is non-negative; a negative count switches to
      // end-of-input checks.
      int count = ((Integer) Dispatcher.dispatch(new Object[]{dispatcher}, 815120687, -815120665, System.identityHashCode(dispatcher))).intValue();
      counter = (shadowCounter + 103) % 128;
      int read = 0;
      // A negative count means: read until the dispatcher reports the end.
      while (true) {
         if (count >= 0) {
            int snapshot = shadowCounter;
            int xor = snapshot ^ 0x33;
            int shifted = (snapshot & 0x33 | xor) << 1;
            int negated = -xor;
            int next = ((shifted ^ negated) + ((shifted & negated) << 1)) % 128;
            counter = next;
            // Stops once count records are read; a count of 0 reads nothing.
            if (read >= count) {
               break;
            }
            shadowCounter = FlowMath.sum((next ^ 0x4d | next & 0x4d) << 1, ~-(next & ~0x4d | ~next & 0x4d), 1, 128);
         } else if ((Boolean) Dispatcher.dispatch(new Object[]{dispatcher}, -1014706746, 1014706759, System.identityHashCode(dispatcher))) {
            break;
         }
         // Each record starts with a long tag narrowed to int; unknown tags read no payload but
         // still count toward read.
         int tag = (int) ((Long) Dispatcher.dispatch(new Object[]{dispatcher}, 1223668793, -1223668793, System.identityHashCode(dispatcher))).longValue();
         if (tag != 1) {
            int updated;
            if (tag != 2) {
               if (tag == 3) {
                  Object[] args = new Object[3];
                  TaggedBuffer buffer = (TaggedBuffer) OpcodeDispatcher.dispatch(new Object[]{dispatcher}, -241019805, 241019823, (int) System.currentTimeMillis());
                  Integer key = 1807849009;
                  args[0] = this.entries;
                  args[1] = key;
                  args[2] = buffer;
                  // Tag 3 reads a buffer and stores it under the same key setProperty uses;
                  // whatever the call returns is discarded.
                  TaggedBuffer previous = (TaggedBuffer) EntryList.invoke(args, 2116549048, -2116549025, 1807849009);
                  int latest = counter;
                  int masked = latest & 0x1d;
                  updated = FlowMath.sum((latest ^ 0x1d | masked) << 1, ~-((latest | 0x1d) & ~masked), 1, 128);
                  shadowCounter = updated;
               }
            } else {
               // Reads the nested record into the list found by asTspProperties, so that list must
               // already be present under its key.
               this.asTspProperties().readFrom(dispatcher);
               updated = (counter + 13) % 128;
               shadowCounter = updated;
            }
         } else {
            // Reads into the list returned by asHceProperties, under the tag 1 key.
            this.asHceProperties().readFrom(dispatcher);
            int latest = counter;
            int flipped = latest & ~0x11 | ~latest & 0x11;
            int carry = -(-((latest & 0x11) << 1));
            shadowCounter = (((flipped | carry) << 1) - (carry ^ flipped)) % 128;
         }
         // Counted after dispatch so the bound check at the loop head sees each completed record.
         read++;
         int tail = counter;
         int xor = tail ^ 0x25;
         int carry = -(-((tail & 0x25) << 1));
         // xor and carry sum to counter + 37.
         shadowCounter = ((xor ^ carry) + ((carry & xor) << 1)) % 128;
      }
      int last = counter;
      int flipped = last & ~0x2f | ~last & 0x2f;
      int carry = (last & 0x2f) << 1;
      // flipped and carry sum to counter + 47 before the modulo.
      shadowCounter = (((flipped | carry) << 1) - (carry ^ flipped)) % 128;
   }

   @Override
   public final boolean equals(Object o) {
      int c = counter;
      int next = (c ^ 0x55) + ((c & 0x55) << 1);
      shadowCounter = next % 128;
      if (next % 2 != 0) {
         throw null;
      }
      // Identity short-circuits before any class or list comparison.
      if (this == o) {
         shadowCounter = FlowMath.combine(c ^ 0x74, (c & 0x74) << 1, 1, 128);
         return true;
      }
      if (o != null) {
         int xor = c & ~0x6b | ~c & 0x6b;
         int carry = -(-((c & 0x6b) << 1));
         int step = (xor ^ carry) + ((carry & xor) << 1);
         shadowCounter = step % 128;
         if (step % 2 != 0) {
            o.getClass();
            throw null;
         }
         Class<?> type = o.getClass();
         // An exact class match is required; since the class is final, this is the same as an
         // instanceof check for non-null values.
         if (Properties.class == type) {
            EntryList other = ((Properties) o).entries;
            // Two instances are equal exactly when their entry lists are equal, matching hashCode
            // below.
            boolean same = this.entries.equals(other);
            int snapshot = shadowCounter;
            int masked = snapshot & 0x25;
            int sum = masked + (snapshot ^ 0x25 | masked);
            counter = sum % 128;
            if (sum % 2 == 0) {
               int trap = 80 / 0;
            }
            return same;
         }
      }
      int last = counter;
      int shifted = (last ^ 0x5d | last & 0x5d) << 1;
      int negated = -(~last & 0x5d | last & ~0x5d);
      int result = ((shifted | negated) << 1) - (negated ^ shifted);
      shadowCounter = result % 128;
      if (result % 2 != 0) {
         throw null;
      }
      return false;
   }

   @Override
   public final int hashCode() {
      int c = shadowCounter;
      int or = c | 0x61;
      int next = (or << 1) - (~(c & 0x61) & or);
      counter = next % 128;
      int parity = next % 2;
      EntryList source = this.entries;
      if (parity == 0) {
         source.hashCode();
         throw null;
      }
      // Delegates to the entry list so that equal instances hash alike.
      return source.hashCode();
   }

   @Override
   public final String toString() {
      counter = (shadowCounter + 113) % 128;
      // The text is exactly the entry list's own string form.
      String text = this.entries.toString();
      int c = counter;
      int and = c & 0x21;
      int next = ((c ^ 0x21 | and) << 1) - ~-((c | 0x21) & ~and) - 1;
      shadowCounter = next % 128;
      if (next % 2 != 0) {
         throw null;
      }
      return text;
   }
}
