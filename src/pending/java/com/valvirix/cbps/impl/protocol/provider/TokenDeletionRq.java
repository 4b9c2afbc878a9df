/*
 * Models a request that carries a list of keyed token entries and moves them to and from a
 * dispatcher-based stream. writeTo writes each known entry as a small numeric tag (1, 2 or 3)
 * followed by its value, and readFrom reverses that by reading tags and putting values back under
 * the matching key hash, so the two tag-to-key tables must stay in step. encode returns the held
 * list and decode wraps a buffer in a new request. equals, hashCode and toString all delegate to
 * the list. Every method also updates the two shared static counters.
 */
package com.valvirix.cbps.impl.protocol.provider;

import support.BiometricAuthCallback;

import com.e.a.a.dispatch.Dispatcher;
import com.e.a.a.dispatch.EntryList;
import com.e.a.a.dispatch.TaggedBuffer;
import com.e.a.a.dispatch.ClosableSource;
import com.e.a.a.dispatch.ZoneAdjustable;
import com.e.a.a.dispatch.SecureToken;
import com.e.a.a.dispatch.OpcodeDispatcher;

import java.util.Objects;

/**
 * Implements ClosableSource and ZoneAdjustable, so it can be written to or read from a Dispatcher
 * and converted to or from its EntryList form.
 */
public final class TokenDeletionRq implements ClosableSource, ZoneAdjustable<TokenDeletionRq, EntryList> {
  // Control-flow counters updated by every member; their parity selects the branches below.
  public static int flowCounter;
  public static int flowMarker = 1;
  /**
   * The only instance state; equality, hashing and text output all depend on it alone.
   */
  public final EntryList entries;

  /**
   * Starts with a fresh list, so readFrom or putDefault have something to fill.
   */
  public TokenDeletionRq() {
    this.entries = new EntryList();
  }

  public TokenDeletionRq(EntryList entryList) {
    // A null list fails here with a NullPointerException, so entries is never null afterwards.
    Objects.requireNonNull(entryList);
    this.entries = entryList;
  }

  /**
   * Static factory used by decode; it goes through the checking constructor.
   */
  public static TokenDeletionRq create(EntryList entryList) {
    TokenDeletionRq request = new TokenDeletionRq(entryList);
    int state = flowCounter;
    int low = state & 101;
    int high = (state | 101) & ~low;
    int carry = -(-(low << 1));
    int next = ((high | carry) << 1) - (high ^ carry);
    flowMarker = next % 128;
    if (next % 2 == 0) {
      throw null;
    }
    return request;
  }

  /**
   * Hands out the same list instance, not a copy, so changes made by the caller show up in this
   * request.
   */
  public final EntryList getEntries() {
    int state = flowMarker;
    int next = ((state & ~25) | (~state & 25)) + ((state & 25) << 1);
    flowCounter = next % 128;
    if (next % 2 != 0) {
      throw null;
    }
    next = ((state | 65) << 1) - (state ^ 65);
    flowCounter = next % 128;
    if (next % 2 != 0) {
      throw null;
    }
    return this.entries;
  }

  /**
   * Puts a fixed string under key hash -1004478178, which is the key writeTo sends with tag 2 and
   * readFrom maps tag 2 back to.
   */
  public final void putDefault() {
    int state = flowCounter;
    int next = (state ^ 10) + ((state & 10) << 1) - 1;
    flowMarker = next % 128;
    int parity = next % 2;
    EntryList entryList = this.entries;
    if (parity == 0) {
      TaggedBuffer buffer = (TaggedBuffer) EntryList.invoke(new Object[]{entryList, -1004478178, "97091400001"}, -1925167351, 1925167393, -1004478178);
      int fault = 85 / 0;
    } else {
      TaggedBuffer buffer = (TaggedBuffer) EntryList.invoke(new Object[]{entryList, -1004478178, "97091400001"}, -1925167351, 1925167393, -1004478178);
    }
    state = flowCounter;
    int low = state & 117;
    int high = (state | 117) & ~low;
    int carry = low << 1;
    flowMarker = ((high ^ carry) + ((high & carry) << 1)) % 128;
  }

  @Override
  public final ZoneAdjustable decode(TaggedBuffer taggedBuffer) {
    int state = flowMarker;
    int mixed = state ^ 89;
    int next = (((state & 89) | mixed) << 1) - ~-mixed - 1;
    flowCounter = next % 128;
    int parity = next % 2;
    EntryList entryList = (EntryList) taggedBuffer;
    if (parity != 0) {
      create(entryList);
      throw null;
    }
    TokenDeletionRq request = create(entryList);
    state = flowMarker;
    next = ((state & ~41) | (~state & 41)) - ~((state & 41) << 1) - 1;
    flowCounter = next % 128;
    if (next % 2 != 0) {
      int fault = 55 / 0;
    }
    return request;
  }

  @Override
  public final TaggedBuffer encode() {
    int state = flowCounter;
    int low = state & 67;
    int high = -(-((state ^ 67) | low));
    int next = (low & high) + (high | low);
    flowMarker = next % 128;
    int parity = next % 2;
    EntryList entryList = getEntries();
    if (parity == 0) {
      int fault = 85 / 0;
    }
    return entryList;
  }

  @Override
  public final void writeTo(Dispatcher dispatcher) {
    // Advances the shared marker from the counter, reduced modulo 128.
    flowMarker = (flowCounter + 47) % 128;
    Object[] args = new Object[1];
    EntryList entryList = this.entries;
    args[0] = entryList;
    // The returned integer bounds the index loop below, which visits positions 0 to that value
    // minus one.
    int intValue = ((Integer) EntryList.invoke(args, 206574900, -206574866, System.identityHashCode(entryList))).intValue();
    int index = 0;
    // When the bound is zero, both parity branches make the same dispatch with argument 0 and
    // return, skipping both the header and the closing call.
    if (intValue == 0) {
      int state = flowMarker;
      int mixed = state ^ 79;
      int doubled = ((state & 79) | mixed) << 1;
      int negated = -mixed;
      int next = (doubled & negated) + (doubled | negated);
      flowCounter = next % 128;
      if (next % 2 != 0) {
        Dispatcher.dispatch(new Object[]{dispatcher, 0}, 2027605755, -2027605748, 0);
      } else {
        Dispatcher.dispatch(new Object[]{dispatcher, 0}, 2027605755, -2027605748, 0);
      }
      return;
    }
    // Header call, made only when there is at least one entry to visit.
    Dispatcher.dispatch(new Object[]{dispatcher}, 1208310311, -1208310305, System.identityHashCode(dispatcher));
    int state = flowCounter;
    flowMarker = BiometricAuthCallback.mix(((state ^ 71) | (state & 71)) << 1, ~-((~state & 71) | (state & ~71)), 1, 128);
    while (index < intValue) {
      state = flowMarker;
      flowCounter = ((state ^ 63) + ((state & 63) << 1)) % 128;
      SecureToken token = (SecureToken) EntryList.invoke(new Object[]{entryList, index}, -476052109, 476052115, index);
      // Maps each key hash to a wire tag: -1004478178 becomes 2, 1752981687 becomes 1 and
      // 1790522850 becomes 3. Any other key hash falls to default and writes nothing.
      switch (token.getKeyHash()) {
        case -1004478178: {
          // The tag is written first and the value second, which matches readFrom reading the tag
          // before the value.
          Dispatcher.dispatch(new Object[]{dispatcher, 2L}, -1172939656, 1172939670, System.identityHashCode(dispatcher));
          Object[] writeArgs = new Object[2];
          Object[] valueArgs = {token};
          System.identityHashCode(token);
          writeArgs[0] = SecureToken.getValue(valueArgs);
          writeArgs[1] = dispatcher;
          OpcodeDispatcher.dispatch(writeArgs, 1204756384, -1204756363, (int) System.currentTimeMillis());
          flowMarker = (flowCounter + 67) % 128;
          break;
        }
        case 1752981687: {
          Dispatcher.dispatch(new Object[]{dispatcher, 1L}, -1172939656, 1172939670, System.identityHashCode(dispatcher));
          Object[] writeArgs = new Object[2];
          Object[] valueArgs = {token};
          System.identityHashCode(token);
          writeArgs[0] = SecureToken.getValue(valueArgs);
          writeArgs[1] = dispatcher;
          OpcodeDispatcher.dispatch(writeArgs, 1204756384, -1204756363, (int) System.currentTimeMillis());
          state = flowMarker;
          flowCounter = ((state ^ 67) + ((state & 67) << 1)) % 128;
          break;
        }
        case 1790522850: {
          Dispatcher.dispatch(new Object[]{dispatcher, 3L}, -1172939656, 1172939670, System.identityHashCode(dispatcher));
          Object[] writeArgs = new Object[2];
          Object[] valueArgs = {token};
          System.identityHashCode(token);
          writeArgs[0] = SecureToken.getValue(valueArgs);
          writeArgs[1] = dispatcher;
          OpcodeDispatcher.dispatch(writeArgs, 1204756384, -1204756363, (int) System.currentTimeMillis());
          state = flowCounter;
          flowMarker = BiometricAuthCallback.mix(state & 123, ~(state | 123), 1, 128);
          break;
        }
        default:
          break;
      }
      // These three lines add one to index. Doubled is 2*(index|1), negated is -(index^1), and
      // their sum gives index+1. For example, index 2 gives 6 - 3 = 3, and index 0 gives 2 - 1 =
      // 1.
      int doubled = ((index ^ 1) | (index & 1)) << 1;
      int negated = -((~index & 1) | (index & ~1));
      index = ((doubled | negated) << 1) - (negated ^ doubled);
      state = flowCounter;
      flowMarker = ((state & 19) + (state | 19)) % 128;
    }
    // Closing call, paired with the header call that was made before the loop.
    Dispatcher.dispatch(new Object[]{dispatcher}, -1564088360, 1564088362, System.identityHashCode(dispatcher));
    flowMarker = (flowCounter + 41) % 128;
  }

  @Override
  public final void readFrom(Dispatcher dispatcher) {
    int state = flowMarker;
    flowCounter = (((state & ~103) | (~state & 103)) + ((state & 103) << 1)) % 128;
    // Integer count from the stream; its sign chooses how the loop below ends.
    int intValue = ((Integer) Dispatcher.dispatch(new Object[]{dispatcher}, 815120687, -815120665, System.identityHashCode(dispatcher))).intValue();
    state = flowCounter;
    int low = state & 39;
    int doubled = ((state ^ 39) | low) << 1;
    int negated = -((state | 39) & ~low);
    flowMarker = ((doubled & negated) + (negated | doubled)) % 128;
    int index = 0;
    while (true) {
      // A non-negative count stops the loop after that many pairs. A negative count instead asks
      // the dispatcher on each pass whether to stop, and breaks when it returns true.
      if (intValue >= 0) {
        state = flowCounter;
        int next = ((state & 93) + (state | 93)) % 128;
        flowMarker = next;
        if (index >= intValue) {
          break;
        }
        int odd = next & 1;
        flowCounter = BiometricAuthCallback.mix((next | 1) & ~odd, ~-(-(odd << 1)), 1, 128);
      } else if ((Boolean) Dispatcher.dispatch(new Object[]{dispatcher}, -1014706746, 1014706759, System.identityHashCode(dispatcher))) {
        break;
      }
      // The tag comes back as a long and is narrowed to int before the switch.
      int tag = (int) ((Long) Dispatcher.dispatch(new Object[]{dispatcher}, 1223668793, -1223668793, System.identityHashCode(dispatcher))).longValue();
      EntryList entryList = this.entries;
      // Uses the reverse of writeTo's table: tag 1 becomes key 1752981687, tag 2 becomes
      // -1004478178 and tag 3 becomes 1790522850. Other tags store nothing.
      switch (tag) {
        case 1: {
          Object[] putArgs = new Object[3];
          putArgs[0] = entryList;
          TaggedBuffer value = (TaggedBuffer) OpcodeDispatcher.dispatch(new Object[]{dispatcher}, -241019805, 241019823, (int) System.currentTimeMillis());
          putArgs[1] = 1752981687;
          putArgs[2] = value;
          // Result of the put is kept but not used afterwards.
          TaggedBuffer previous = (TaggedBuffer) EntryList.invoke(putArgs, 2116549048, -2116549025, 1752981687);
          state = flowMarker;
          flowCounter = ((state & 5) + (state | 5)) % 128;
          break;
        }
        case 2: {
          Object[] putArgs = new Object[3];
          putArgs[0] = entryList;
          TaggedBuffer value = (TaggedBuffer) OpcodeDispatcher.dispatch(new Object[]{dispatcher}, -241019805, 241019823, (int) System.currentTimeMillis());
          putArgs[1] = -1004478178;
          putArgs[2] = value;
          TaggedBuffer previous = (TaggedBuffer) EntryList.invoke(putArgs, 2116549048, -2116549025, -1004478178);
          state = flowCounter;
          int high = state | 31;
          flowMarker = ((high << 1) - (~(state & 31) & high)) % 128;
          break;
        }
        case 3: {
          Object[] putArgs = new Object[3];
          putArgs[0] = entryList;
          TaggedBuffer value = (TaggedBuffer) OpcodeDispatcher.dispatch(new Object[]{dispatcher}, -241019805, 241019823, (int) System.currentTimeMillis());
          putArgs[1] = 1790522850;
          putArgs[2] = value;
          TaggedBuffer previous = (TaggedBuffer) EntryList.invoke(putArgs, 2116549048, -2116549025, 1790522850);
          state = flowCounter;
          doubled = (state | 39) << 1;
          negated = -(state ^ 39);
          flowMarker = (((doubled | negated) << 1) - (negated ^ doubled)) % 128;
          break;
        }
        default:
          break;
      }
      // These lines add one to index. The sum comes to index+125, and the next line subtracts 124,
      // since 0xffffff84 is ~123 and the expression reduces to sum + ~123. For example, index 0
      // gives 125, which minus 124 is 1.
      int mixed = index ^ 125;
      doubled = ((index & 125) | mixed) << 1;
      negated = -mixed;
      int sum = (doubled & negated) + (doubled | negated);
      index = (sum & ~123) - ~-(-(sum | 0xffffff84)) - 1;
      System.identityHashCode(this);
      System.identityHashCode(this);
    }
    state = flowCounter;
    int high = state | 3;
    doubled = high << 1;
    negated = -(~(state & 3) & high);
    flowMarker = ((doubled ^ negated) + ((negated & doubled) << 1)) % 128;
  }

  @Override
  public final boolean equals(Object obj) {
    int state = flowMarker;
    int low = state & 119;
    int high = state | 119;
    flowCounter = (((low | high) << 1) - (low ^ high)) % 128;
    if (this == obj) {
      state += 61;
      flowCounter = state % 128;
      if (state % 2 != 0) {
        throw null;
      }
      return true;
    }
    if (obj != null) {
      flowCounter = (-2 - ~(((state | 126) << 1) - (state ^ 126))) % 128;
      // Compares exact classes with getClass, so equality stays symmetric without relying on
      // instanceof.
      if (TokenDeletionRq.class == obj.getClass()) {
        EntryList entryList = ((TokenDeletionRq) obj).entries;
        boolean equals = this.entries.equals(entryList);
        int next = flowCounter + 45;
        flowMarker = next % 128;
        if (next % 2 == 0) {
          int fault = 29 / 0;
        }
        return equals;
      }
    }
    state = flowMarker;
    int flipped = (state & ~11) | (~state & 11);
    int carry = -(-((state & 11) << 1));
    int next = (flipped & carry) + (carry | flipped);
    flowCounter = next % 128;
    if (next % 2 != 0) {
      throw null;
    }
    return false;
  }

  @Override
  public final int hashCode() {
    int state = flowMarker;
    flowCounter = (((state | 71) << 1) - (state ^ 71)) % 128;
    int hashCode = this.entries.hashCode();
    state = flowMarker;
    int next = (state ^ 5) + ((state & 5) << 1);
    flowCounter = next % 128;
    if (next % 2 != 0) {
      int fault = 65 / 0;
    }
    return hashCode;
  }

  @Override
  public final String toString() {
    int state = flowMarker;
    int next = ((state | 93) << 1) - (state ^ 93);
    flowCounter = next % 128;
    int parity = next % 2;
    TaggedBuffer buffer = this.entries;
    if (parity != 0) {
      buffer.toString();
      throw null;
    }
    String text = buffer.toString();
    state = flowCounter;
    int low = state & 105;
    int high = (state | 105) & ~low;
    int carry = -(-(low << 1));
    next = (high ^ carry) + ((high & carry) << 1);
    flowMarker = next % 128;
    if (next % 2 == 0) {
      throw null;
    }
    return text;
  }
}
