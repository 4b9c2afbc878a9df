/*
 * Wraps an EntryList so it can be handed to a Dispatcher as a push message source. deliver walks
 * the list's SecureToken entries, turns each whose key hash matches a fixed value into an
 * ElementList, and passes it to the dispatcher inside an EventHolder that carries a
 * CbpsSdkPushEvent. onAuthenticationSucceeded loops for a count read from the dispatcher and,
 * whenever the dispatcher reports a flag of 1, forwards the call through an EventHolder built over
 * the whole list. wrap and asBuffer convert between this wrapper and its buffer form, while
 * equals, hashCode and toString all delegate to the wrapped list. Every method other than the
 * constructors also updates the two static counters, which all instances share.
 */
package com.valvirix.cbps.impl.protocol.hce.sdk;

import support.BiometricAuthCallback;

import com.sdk.core.common.dispatch.ActivationTask;
import com.e.a.a.dispatch.ClosableSource;
import com.e.a.a.dispatch.Dispatcher;
import com.e.a.a.dispatch.EntryList;
import com.sdk.core.common.dispatch.EventHolder;
import com.e.a.a.dispatch.ElementList;
import com.e.a.a.dispatch.SecureToken;
import com.e.a.a.dispatch.TaggedBuffer;
import com.e.a.a.dispatch.ZoneAdjustable;

import java.util.Objects;

public final class CbpsSdkPush implements ClosableSource, ZoneAdjustable<CbpsSdkPush, EntryList> {
   // Counters stepped by the obfuscated arithmetic in every method.
   public static int EMPTY;
   public static int baseSequence = 1;
   /**
    * The wrapped list is set once by a constructor and can never be null. It is the only input to
    * equality, hashing and the text form.
    */
   public final EntryList element;

   public CbpsSdkPush() {
      this.element = new EntryList();
   }

   public CbpsSdkPush(EntryList list) {
      // A null list fails here with NullPointerException, so element is never null.
      Objects.requireNonNull(list);
      this.element = list;
   }

   public final EntryList getElement() {
      int seq = EMPTY;
      // Doubling x | k and subtracting x ^ k gives x + k, so this yields seq + 117. With seq 0 the
      // result is 117, and baseSequence becomes 117.
      int next = ((seq | 0x76) << 1) - (seq ^ 0x76) - 1;
      baseSequence = next % 128;
      if (next % 2 == 0) {
         int trap = 16 / 0;
      }
      return this.element;
   }

   @Override
   public final ZoneAdjustable wrap(TaggedBuffer buffer) {
      int seq = baseSequence;
      // This equals (seq + 31) % 128, so with baseSequence at its initial 1, EMPTY becomes 32.
      EMPTY = ((seq ^ 0x1f) + ((seq & 0x1f) << 1)) % 128;
      // The cast throws ClassCastException for any buffer that is not an EntryList. The result is
      // a new wrapper, and this one is left unchanged.
      EntryList list = (EntryList) buffer;
      CbpsSdkPush push = new CbpsSdkPush(list);
      int current = EMPTY;
      int common = current & 0x61;
      int merged = current ^ 0x61 | common;
      int sum = (common & merged) + (merged | common);
      int next = sum % 128;
      baseSequence = next;
      if (sum % 2 == 0) {
         throw null;
      }
      next += 37;
      EMPTY = next % 128;
      return push;
   }

   @Override
   public final TaggedBuffer asBuffer() {
      int seq = EMPTY;
      int common = seq & 0x33;
      int next = common - ~(seq ^ 0x33 | common) - 1;
      baseSequence = next % 128;
      int parity = next % 2;
      // Returns the same list object this wrapper holds, not a copy made here.
      EntryList list = this.getElement();
      if (parity == 0) {
         int trap = 43 / 0;
      }
      return list;
   }

   @Override
   public final void deliver(Dispatcher dispatcher) {
      int seq = EMPTY;
      int differing = seq & ~0x51 | ~seq & 0x51;
      int carry = (seq & 0x51) << 1;
      baseSequence = ((differing ^ carry) + ((carry & differing) << 1)) % 128;
      Object[] args = new Object[1];
      EntryList list = this.element;
      args[0] = list;
      // The entry count comes from the list itself, and a count of zero takes the short path
      // below.
      int count = ((Integer) EntryList.dispatch(args, 206574900, -206574866, System.identityHashCode(list))).intValue();
      int index = 0;
      // An empty list gets one dispatcher call with argument 0 and no per-entry work. Counter
      // results stay in 0..127, so EMPTY 100 gives baseSequence (100 + 49) % 128 = 21.
      if (count == 0) {
         baseSequence = (EMPTY + 49) % 128;
         Dispatcher.dispatch(new Object[]{dispatcher, 0}, 2027605755, -2027605748, 0);
         EMPTY = (baseSequence + 87) % 128;
         return;
      }
      Dispatcher.dispatch(new Object[]{dispatcher}, 1208310311, -1208310305, System.identityHashCode(dispatcher));
      EMPTY = (baseSequence + 119) % 128;
      while (index < count) {
         int current = baseSequence;
         int sum = (current & 0x13) + (current | 0x13);
         EMPTY = sum % 128;
         if (sum % 2 != 0) {
            ((SecureToken) EntryList.dispatch(new Object[]{list, index}, -476052109, 476052115, index)).getKeyHash();
            throw null;
         }
         // Fetches the SecureToken stored at the current index.
         SecureToken token = (SecureToken) EntryList.dispatch(new Object[]{list, index}, -476052109, 476052115, index);
         // Only tokens with this exact key hash produce events. The others are skipped, but the
         // index still advances below.
         if (token.getKeyHash() == 1196866475) {
            Object[] valueHolder = new Object[1];
            Object[] tokenArgs = {token};
            System.identityHashCode(token);
            ElementList elements = (ElementList) TaggedBuffer.dispatch(valueHolder, -1741918908, 1741918916,
                  System.identityHashCode(valueHolder[0] = SecureToken.getValue(tokenArgs)));
            // A null ElementList skips both the dispatcher call with 1L and the event delivery for
            // this token.
            if (elements != null) {
               Dispatcher.dispatch(new Object[]{dispatcher, 1L}, -1172939656, 1172939670, System.identityHashCode(dispatcher));
               // The event is built from the shared EntryList.action, and the holder delivers it
               // to the same dispatcher.
               new EventHolder<>(elements, new CbpsSdkPushEvent(EntryList.action)).deliver(dispatcher);
               int afterDelivery = EMPTY;
               baseSequence = BiometricAuthCallback.advance(afterDelivery ^ 0x7e, (afterDelivery & 0x7e) << 1, -1, 128);
            }
         }
         // The pair x | k doubled minus x ^ k is x + k, so stepped is index + 70.
         int stepped = ((index | 0x46) << 1) - (index ^ 0x46);
         // XOR with ~0x44 plus twice the masked bits adds ~0x44, which is -69, so index 0 becomes
         // 70 - 69 = 1. The net step is +1 per pass.
         index = (stepped ^ 0xffffffbb) + ((stepped & ~0x44) << 1);
         int latest = EMPTY;
         int shifted = (latest | 0x71) << 1;
         int negated = -(~latest & 0x71 | latest & ~0x71);
         baseSequence = (((shifted | negated) << 1) - (negated ^ shifted)) % 128;
      }
      // Runs once after the loop for non-empty lists and is never reached on the empty-list path.
      Dispatcher.dispatch(new Object[]{dispatcher}, -1564088360, 1564088362, System.identityHashCode(dispatcher));
      int last = baseSequence;
      int common = last & 0x53;
      int merged = -(-(last ^ 0x53 | common));
      EMPTY = ((common ^ merged) + ((merged & common) << 1)) % 128;
   }

   @Override
   public final void onAuthenticationSucceeded(Dispatcher dispatcher) {
      int seq = EMPTY;
      int common = seq & 5;
      int either = seq | 5;
      baseSequence = (((common | either) << 1) - (either ^ common)) % 128;
      // The loop bound here is read from the dispatcher, not from the wrapped list.
      int count = ((Integer) Dispatcher.dispatch(new Object[]{dispatcher}, 815120687, -815120665, System.identityHashCode(dispatcher))).intValue();
      EMPTY = (baseSequence + 3) % 128;
      int index = 0;
      while (true) {
         // A non-negative count ends the loop once index reaches it. A negative count leaves
         // termination to the dispatcher's boolean result.
         if (count >= 0) {
            int current = baseSequence;
            int differing = current ^ 0x3d;
            int carry = (current & 0x3d) << 1;
            int sum = ((differing | carry) << 1) - (carry ^ differing);
            int next = sum % 128;
            EMPTY = next;
            if (sum % 2 != 0) {
               int trap = 3 / 0;
               if (index >= count) {
                  break;
               }
            } else if (index >= count) {
               break;
            }
            next += 15;
            baseSequence = next % 128;
         } else if ((Boolean) Dispatcher.dispatch(new Object[]{dispatcher}, -1014706746, 1014706759, System.identityHashCode(dispatcher))) {
            break;
         }
         // The long result is narrowed to int before comparing with 1.
         if ((int) ((Long) Dispatcher.dispatch(new Object[]{dispatcher}, 1223668793, -1223668793, System.identityHashCode(dispatcher))).longValue() == 1) {
            ActivationTask action = EntryList.action;
            CbpsSdkPushEvent event = new CbpsSdkPushEvent(action);
            EntryList list = this.element;
            // Unlike deliver, this holder gets the whole wrapped list together with the same
            // constant deliver uses for its key-hash check.
            EventHolder holder = new EventHolder<>(list, 1196866475, event);
            int beforeDelivery = EMPTY;
            baseSequence = BiometricAuthCallback.advanceFrom((beforeDelivery | 0x24) << 1, beforeDelivery ^ 0x24, 1, 128);
            holder.onAuthenticationSucceeded(dispatcher);
            int afterDelivery = baseSequence;
            EMPTY = ((afterDelivery ^ 0x71) + ((afterDelivery & 0x71) << 1)) % 128;
         }
         // Equivalent to index + 2 - 1, so index 0 becomes 4 - 2 - 1 = 1.
         index = ((index | 2) << 1) - (index ^ 2) - 1;
         baseSequence = (EMPTY + 57) % 128;
      }
      // -2 - ~x equals x - 1, so tail is baseSequence + 105. A baseSequence of 0 gives 105.
      int tail = -2 - ~(baseSequence + 106);
      EMPTY = tail % 128;
      if (tail % 2 != 0) {
         throw null;
      }
   }

   @Override
   public final boolean equals(Object o) {
      int seq = EMPTY;
      int common = seq & 0x65;
      int sum = common - ~(seq ^ 0x65 | common) - 1;
      int next = sum % 128;
      baseSequence = next;
      if (sum % 2 == 0) {
         throw null;
      }
      if (this == o) {
         EMPTY = BiometricAuthCallback.advanceMixed(next & 0x66, next | 0x66, 1, 128);
         return true;
      }
      if (o != null) {
         next += 19;
         EMPTY = next % 128;
         if (next % 2 != 0) {
            o.getClass();
            throw null;
         }
         Class otherClass = o.getClass();
         // Requires the exact class. Because this class is final, that matches an instanceof test
         // for non-null objects.
         if (CbpsSdkPush.class == otherClass) {
            EntryList otherElement = ((CbpsSdkPush) o).element;
            boolean equals = this.element.equals(otherElement);
            int after = baseSequence + 39;
            EMPTY = after % 128;
            if (after % 2 != 0) {
               int trap = 2 / 0;
            }
            return equals;
         }
      }
      int last = EMPTY;
      baseSequence = BiometricAuthCallback.advanceFrom(last & 0x67, ~-(-(last | 0x67)), 1, 128);
      return false;
   }

   @Override
   public final int hashCode() {
      int seq = EMPTY;
      int differing = seq ^ 0x21;
      int carry = -(-((seq & 0x21) << 1));
      baseSequence = ((differing & carry) + (carry | differing)) % 128;
      // Depending only on element keeps hashCode consistent with equals.
      int hashCode = this.element.hashCode();
      int current = baseSequence;
      int common = current & 0x5d;
      int merged = current ^ 0x5d | common;
      int sum = (common & merged) + (merged | common);
      EMPTY = sum % 128;
      if (sum % 2 != 0) {
         int trap = 25 / 0;
      }
      return hashCode;
   }

   @Override
   public final String toString() {
      int seq = EMPTY;
      int common = seq & 0x3b;
      int shifted = (seq ^ 0x3b | common) << 1;
      int negated = -((seq | 0x3b) & ~common);
      baseSequence = (((shifted | negated) << 1) - (negated ^ shifted)) % 128;
      // The text form is exactly the wrapped list's toString.
      String text = this.element.toString();
      baseSequence = (EMPTY + 53) % 128;
      return text;
   }
}
