/*
 * Wraps an EntryList as a profile that can be rebuilt from a tagged buffer, streamed to and from a
 * Dispatcher, and compared by its entries. wrap builds a new profile around a buffer that must be
 * an EntryList, and getBuffer hands the held list back. writeTo and readFrom move data through
 * static dispatch operations chosen by integer keys. Every method also steps the two static
 * counters, so all instances and calls share and update one pair of values.
 */
package com.valvirix.cbps.impl.protocol.hce;

import counter.CounterMath;

import com.e.a.a.dispatch.ClosableSource;
import com.e.a.a.dispatch.Dispatcher;
import com.e.a.a.dispatch.EntryList;
import com.e.a.a.dispatch.SecureToken;
import com.e.a.a.dispatch.TaggedBuffer;
import com.e.a.a.dispatch.ZoneAdjustable;

import java.util.Objects;

public final class CbpsHceProfile implements ClosableSource, ZoneAdjustable<CbpsHceProfile, EntryList> {

  // Counters stepped by every member; their parity guards unreachable branches.
  public static int baseSequence;

  /**
   * Starts at 1 while baseSequence starts at 0; each method derives one counter from the other,
   * reduced modulo 128.
   */
  public static int sequenceState = 1;

  /**
   * Set once by a constructor and not null: the one-argument constructor rejects null and the
   * other creates an empty list; equals, hashCode and toString all rest on it.
   */
  public final EntryList entries;

  @java.lang.Override
  public final ZoneAdjustable wrap(TaggedBuffer taggedBuffer) {
    int t = baseSequence;
    int t1 = t & 0x77;
    int t2 = -(-(t ^ 0x77 | t1));
    // The mix reduces to (baseSequence + 0x77) % 128, because t1 + t2 is (t & 0x77) + (t | 0x77),
    // which equals t + 0x77; starting from 0 it gives 119.
    sequenceState = ((t1 ^ t2) + ((t2 & t1) << 1)) % 128;
    // The cast throws ClassCastException when the buffer is not an EntryList, before any profile
    // is built.
    EntryList entryList = (EntryList) taggedBuffer;
    CbpsHceProfile profile = new CbpsHceProfile(entryList);
    int t3 = sequenceState + 49;
    int t4 = t3 % 128;
    baseSequence = t4;
    if (t3 % 2 != 0) {
      throw null;
    }
    // Equals t4 + 0x21, written as (t4 ^ 0x21) plus twice (t4 & 0x21).
    int t5 = (t4 & ~0x21 | ~t4 & 0x21) - ~((t4 & 0x21) << 1) - 1;
    sequenceState = t5 % 128;
    if (t5 % 2 == 0) {
      int unused = 73 / 0;
    }
    return profile;
  }

  @java.lang.Override
  public final TaggedBuffer getBuffer() {
    // Example: with baseSequence 0, s is 95, which is odd, so nothing is thrown; s1 becomes 95 +
    // 35 = 130, and baseSequence ends at 2.
    int s = baseSequence + 95;
    int s1 = s % 128;
    sequenceState = s1;
    if (s % 2 == 0) {
      throw null;
    }
    s1 += 35;
    baseSequence = s1 % 128;
    // Returns the same list reference this profile holds.
    return entries;
  }

  @java.lang.Override
  public final void writeTo(Dispatcher dispatcher) {
    baseSequence = (sequenceState + 43) % 128;
    Object[] args = new Object[1];
    EntryList entryList = entries;
    args[0] = entryList;
    // The integer keys select the operation performed by the static dispatch methods.
    int count = ((Integer) EntryList.invokeEntryOp(args, 206574900, -206574866, System.identityHashCode(entryList))).intValue();
    int j = 0;
    // With a zero result the dispatcher gets one operation carrying 0 and nothing more is written;
    // otherwise one operation runs before the per-entry loop and another after it.
    if (count == 0) {
      sequenceState = (-2 - ~(baseSequence + 26)) % 128;
      Dispatcher.invokeOp(new Object[]{dispatcher, 0}, 2027605755, -2027605748, 0);
      int t1 = baseSequence;
      int t2 = t1 & 9;
      int t3 = t1 ^ 9 | t2;
      int t4 = (t2 ^ t3) + ((t3 & t2) << 1);
      sequenceState = t4 % 128;
      if (t4 % 2 == 0) {
        throw null;
      }
      return;
    }
    Dispatcher.invokeOp(new Object[]{dispatcher}, 1208310311, -1208310305, System.identityHashCode(dispatcher));
    int t1 = sequenceState;
    int t2 = t1 & 0x2d;
    baseSequence = (t2 + (t1 ^ 0x2d | t2)) % 128;
    // Fetches each index from 0 to count - 1 through the entry operation keyed on j, then calls
    // getKeyHash on the returned SecureToken; the hash is discarded.
    while (j < count) {
      int t3 = baseSequence;
      sequenceState = ((t3 ^ 0x21) + ((t3 & 0x21) << 1)) % 128;
      ((SecureToken) EntryList.invokeEntryOp(new Object[]{entryList, j}, -476052109, 476052115, j)).getKeyHash();
      // Adds one, since (j ^ 1) + ((j & 1) << 1) is j + 1; for example j = 1 gives 0 + 2 = 2.
      j = ((j & 1) << 1) + (j ^ 1);
      sequenceState = (-2 - ~(baseSequence + 48)) % 128;
    }
    Dispatcher.invokeOp(new Object[]{dispatcher}, -1564088360, 1564088362, System.identityHashCode(dispatcher));
    int t3 = baseSequence;
    sequenceState = ((t3 ^ 0x25) + ((t3 & 0x25) << 1)) % 128;
  }

  @java.lang.Override
  public final void readFrom(Dispatcher dispatcher) {
    int t = baseSequence;
    sequenceState = ((t & 0x2b) + (t | 0x2b)) % 128;
    // The Integer read here picks the loop mode: a non-negative value runs exactly that many
    // passes, and a negative one repeats until the Boolean operation on the dispatcher returns
    // true.
    int count = ((Integer) Dispatcher.invokeOp(new Object[]{dispatcher}, 815120687, -815120665, System.identityHashCode(dispatcher))).intValue();
    int t1 = baseSequence;
    int t2 = (t1 ^ 0x3f | t1 & 0x3f) << 1;
    int t3 = -(~t1 & 0x3f | t1 & ~0x3f);
    sequenceState = ((t2 & t3) + (t3 | t2)) % 128;
    int i = 0;
    while (true) {
      if (count >= 0) {
        int t5 = baseSequence;
        sequenceState = (-2 - ~(t5 + 78)) % 128;
        if (i >= count) {
          break;
        }
        sequenceState = CounterMath.combine(t5 ^ 0x4a, (t5 & 0x4a) << 1, -1, 128);
      } else if ((Boolean) Dispatcher.invokeOp(new Object[]{dispatcher}, -1014706746, 1014706759, System.identityHashCode(dispatcher))) {
        break;
      }
      ((Long) Dispatcher.invokeOp(new Object[]{dispatcher}, 1223668793, -1223668793, System.identityHashCode(dispatcher))).longValue();
      // Each pass reads one Long from the dispatcher and discards it, and the next lines add one
      // to i: for i = 0, t6 = 2 and t7 = -1, giving 1; for i = 1, t6 = 2 and t7 = 0, giving 2.
      int t5 = i | 1;
      int t6 = t5 << 1;
      int t7 = -(~(i & 1) & t5);
      i = ((t7 & t6) << 1) + (t6 ^ t7);
      baseSequence = (sequenceState + 99) % 128;
    }
    // Opaque predicate over the identity hash of this instance.
    int hash = System.identityHashCode(this);
    int notHash = ~hash;
    int mix1 = -(-(~(0xdbd9f0a0 ^ hash | 0xdbd9f0a0 & hash) * 216));
    int mix2 = (0x309de76d | mix1) << 1;
    int mix3 = -(mix1 & 0xcf621892 | 0x309de76d & ~mix1);
    int mix4 = (mix2 & mix3) + (mix3 | mix2);
    int mix5 = (hash | notHash) & notHash;
    int mix6 = ~mix5 & ~0x20405 | 0x20405 & mix5;
    int mix7 = mix5 & ~0x20405;
    int mix8 = -(-((mix7 & mix6 | mix6 ^ mix7) * -216));
    int mix9 = (mix4 ^ mix8) + ((mix8 & mix4) << 1);
    int mix10 = ~(notHash ^ 0xdbd9f0a0 | 0xdbd9f0a0 & notHash);
    int mix11 = 0x525bd405 ^ mix10;
    int mix12 = mix10 & 0x525bd405;
    int mix13 = (mix12 & mix11 | mix11 ^ mix12) * 216;
    int mix14 = mix9 ^ mix13;
    int left = ((mix13 & mix9 | mix14) << 1) - mix14;
    int hash2 = System.identityHashCode(this);
    int mix15 = 0x922b584b ^ hash2;
    int notHash2 = ~hash2;
    int mix16 = 0x922b584b & hash2;
    int mix17 = ~(mix15 & mix16 | mix15 ^ mix16);
    int mix18 = ~mix17 & 0x444a630 | mix17 & 0xfbbb59cf;
    int mix19 = mix17 & 0x444a630;
    int mix20 = mix19 & mix18 | mix18 ^ mix19;
    int mix21 = 0xfb910184 & notHash2 | 0x46efe7b & hash2;
    int mix22 = 0xfb910184 & hash2;
    int mix23 = ~(mix21 & mix22 | mix21 ^ mix22);
    int mix24 = ~(0x444a630 & hash2 | 0xfbbb59cf & notHash2 | 0xfbbb59cf & hash2);
    int mix25 = notHash2 & 0x922b584b | ~notHash2 & 0x6dd4a7b4;
    int mix26 = notHash2 & 0x6dd4a7b4;
    int mix27 = mix25 & mix26 | mix25 ^ mix26;
    int mix28 = mix27 ^ 0xfb910184;
    int mix29 = 0xfb910184 & mix27;
    int mix30 = ~(mix29 & mix28 | mix28 ^ mix29);
    int mix31 = ~mix30 & mix24 | ~mix24 & mix30;
    int mix32 = mix30 & mix24;
    int mix33 = -2 - ~((mix20 & mix23 | (~mix23 & mix20 | ~mix20 & mix23)) * -754 - 190504296
        - ~-~((mix32 & mix31 | mix31 ^ mix32) * -754) - 1);
    int mix34 = (hash2 | notHash2) & notHash2;
    int mix35 = -~-(-((mix34 & 0x922b584b | 0x922b584b ^ mix34) * 754));
    if (left > (mix33 ^ mix35) + ((mix35 & mix33) << 1) - 1) {
      int unused = 76 / 0;
    }
  }

  @java.lang.Override
  public final boolean equals(Object obj) {
    int t = sequenceState;
    int t1 = t & ~0x6b | ~t & 0x6b;
    int t2 = -(-((t & 0x6b) << 1));
    int t3 = ((t1 | t2) << 1) - (t1 ^ t2);
    baseSequence = t3 % 128;
    if (t3 % 2 != 0) {
      throw null;
    }
    // Identity short-circuits to true without touching entries.
    if (this == obj) {
      t += 41;
      int t4 = t % 128;
      baseSequence = t4;
      int t5 = t4 & 0x1b;
      int t6 = ((t4 | 0x1b) & ~t5) + (t5 << 1);
      sequenceState = t6 % 128;
      if (t6 % 2 == 0) {
        throw null;
      }
      return true;
    }
    if (obj != null) {
      int t4 = (t ^ 0x32) + ((t & 0x32) << 1);
      int t5 = ~t4 + (t4 << 1);
      baseSequence = t5 % 128;
      if (t5 % 2 != 0) {
        obj.getClass();
        throw null;
      }
      Class<?> otherClass = obj.getClass();
      // Requires the exact same runtime class; equality then depends only on entries, which
      // matches hashCode.
      if (CbpsHceProfile.class == otherClass) {
        EntryList other = ((CbpsHceProfile) obj).entries;
        boolean equals = entries.equals(other);
        int t6 = baseSequence;
        int t7 = (t6 ^ 0x51) + ((t6 & 0x51) << 1);
        sequenceState = t7 % 128;
        if (t7 % 2 == 0) {
          int unused = 42 / 0;
        }
        return equals;
      }
    }
    int t4 = sequenceState;
    int t5 = t4 & 0x51;
    int t6 = t5 - ~(t4 ^ 0x51 | t5) - 1;
    baseSequence = t6 % 128;
    if (t6 % 2 != 0) {
      throw null;
    }
    // Reached for null or for an object of another class.
    return false;
  }

  @java.lang.Override
  public final int hashCode() {
    baseSequence = (sequenceState + 59) % 128;
    // Delegates to entries, so profiles that are equal under equals share a hash code.
    int hc = entries.hashCode();
    int t = baseSequence;
    int t1 = t & 0x65;
    int t2 = t | 0x65;
    sequenceState = ((t1 ^ t2) + ((t2 & t1) << 1)) % 128;
    return hc;
  }

  @java.lang.Override
  public final String toString() {
    int g = baseSequence;
    int g1 = g & 0x53;
    int g2 = (g ^ 0x53 | g1) << 1;
    int g3 = -((g | 0x53) & ~g1);
    sequenceState = ((g2 & g3) + (g3 | g2)) % 128;
    // The text is exactly the entries' own string form.
    String str = entries.toString();
    int t = sequenceState;
    int t1 = (t ^ 0x5b | t & 0x5b) << 1;
    int t2 = -(~t & 0x5b | t & ~0x5b);
    baseSequence = ((t1 & t2) + (t2 | t1)) % 128;
    return str;
  }

  public CbpsHceProfile(EntryList entries) {
    // Throws NullPointerException on null, keeping entries non-null for the methods that delegate
    // to it.
    Objects.requireNonNull(entries);
    this.entries = entries;
  }

  public CbpsHceProfile() {
    // Starts with a new, empty list.
    this.entries = new EntryList();
  }
}
