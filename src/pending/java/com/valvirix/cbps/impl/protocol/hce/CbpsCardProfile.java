/*
 * Wraps an EntryList of tagged entries as a card profile and moves it to and from a Dispatcher
 * stream. execute walks the list by index and writes each recognised entry under a small integer
 * key, handing provisioning and replenishment entries to their own data classes. dispatch reads
 * keys back in the same numbering and rebuilds the entries in the wrapped list. apply and of build
 * a profile around an existing list, while createResult and getCard hand that list back. The two
 * static counters are shared by every instance and are rewritten by each member call.
 */
package com.valvirix.cbps.impl.protocol.hce;

import arith.Arith;

import com.e.a.a.dispatch.Dispatcher;
import com.e.a.a.dispatch.EntryList;
import com.e.a.a.dispatch.TaggedBuffer;
import com.engine.core.api.dispatch.Encodable;
import com.engine.core.api.dispatch.ModelWrapper;
import com.e.a.a.dispatch.SecureToken;
import com.e.a.a.dispatch.OpcodeDispatcher;
import com.valvirix.cbps.impl.protocol.common.ProvisioningData;

import java.util.Objects;

/**
 * Equality, hash and text all come from the wrapped list, so two profiles over equal lists behave
 * the same as keys.
 */
public final class CbpsCardProfile implements Encodable,
    ModelWrapper<CbpsCardProfile, EntryList> {

  // Opaque state counters checked by the control-flow guards in every member.
  public static int opCounter;
  public static int opBase = 1;

  /**
   * Shared with callers: of and the list constructor keep the given list itself, and dispatch
   * fills this same object in place.
   */
  public final EntryList card;

  /**
   * Rejects a null list with NullPointerException at construction, so later members can use card
   * without a null check.
   */
  public CbpsCardProfile(EntryList f) {
    this.card = Objects.requireNonNull(f);
  }

  /**
   * Starts from an empty list, the usual target for dispatch to fill.
   */
  public CbpsCardProfile() {
    this.card = new EntryList();
  }

  /**
   * Each call builds a new wrapper around the given list; the counter update after it does not
   * touch the profile returned.
   */
  public static CbpsCardProfile of(EntryList f) {
    CbpsCardProfile profile = new CbpsCardProfile(f);
    int i = opCounter;
    int i1 = i & 21;
    int i2 = (i ^ 21 | i1) << 1;
    int i3 = -((i | 21) & ~i1);
    int i4 = (i2 ^ i3) + ((i3 & i2) << 1);
    opBase = i4 % 128;
    if (i4 % 2 == 0) {
      int i5 = 21 / 0;
    }
    return profile;
  }

  public final EntryList getCard() {
    int i = opCounter;
    int i1 = (i ^ 41) + ((i & 41) << 1);
    opBase = i1 % 128;
    if (i1 % 2 == 0) {
      throw null;
    }
    return card;
  }

  @Override
  public final String toString() {
    int i = opBase;
    int i1 = (i ^ 79 | i & 79) << 1;
    int i2 = -(~i & 79 | i & ~79);
    int i3 = (i1 & i2) + (i2 | i1);
    opCounter = i3 % 128;
    int i4 = i3 % 2;
    // The text is the list's own text, unchanged.
    String s = card.toString();
    if (i4 != 0) {
      int i5 = 76 / 0;
    }
    return s;
  }

  @Override
  public final int hashCode() {
    int i = opCounter;
    opBase = ((i & 75) + (i | 75)) % 128;
    // Taken from the list alone, which keeps it consistent with equals below.
    int hashCode = card.hashCode();
    int i1 = opBase;
    int i2 = i1 & ~79 | ~i1 & 79;
    int i3 = -(-((i1 & 79) << 1));
    int i4 = (i2 & i3) + (i3 | i2);
    opCounter = i4 % 128;
    if (i4 % 2 != 0) {
      throw null;
    }
    return hashCode;
  }

  @Override
  public final boolean equals(Object obj) {
    int i = opBase;
    int i1 = i + 117;
    opCounter = i1 % 128;
    int i2 = i1 % 2;
    boolean z = false;
    // The same-object case is decided first, before any class check.
    l1: {
      if (i2 != 0) {
        int i3 = 70 / 0;
        if (this != obj) {
          break l1;
        }
      } else if (this != obj) {
        break l1;
      }
      int i3 = i & 91;
      int i4 = -(-(i | 91));
      int i5 = (i3 ^ i4) + ((i3 & i4) << 1);
      opCounter = i5 % 128;
      return i5 % 2 == 0 ? true : z;
    }
    if (obj != null) {
      opCounter = (((i | 91) << 1) - (i ^ 91)) % 128;
      Class c = obj.getClass();
      // Uses an exact class match rather than instanceof; since the class is final, the two agree.
      if (CbpsCardProfile.class == c) {
        EntryList f = ((CbpsCardProfile) obj).card;
        boolean isEqual = card.equals(f);
        int i3 = opBase;
        opCounter = ((i3 ^ 95) + ((i3 & 95) << 1)) % 128;
        return isEqual;
      }
    }
    int i3 = opCounter;
    int i4 = i3 & 99;
    int i5 = i4 + (i3 ^ 99 | i4);
    opBase = i5 % 128;
    if (i5 % 2 == 0) {
      throw null;
    }
    return false;
  }

  /**
   * The argument must actually be an EntryList or the cast throws ClassCastException; the result
   * wraps that list without copying it.
   */
  @Override
  public final ModelWrapper apply(TaggedBuffer cbpsCardProfile) {
    int i = opBase;
    int i1 = i & ~123 | ~i & 123;
    int i2 = -(-((i & 123) << 1));
    int i3 = (i1 & i2) + (i2 | i1);
    opCounter = i3 % 128;
    int i4 = i3 % 2;
    EntryList f = (EntryList) cbpsCardProfile;
    if (i4 != 0) {
      of(f);
      throw null;
    }
    return of(f);
  }

  @Override
  public final TaggedBuffer createResult() {
    int i = opCounter;
    int i1 = (i & 68) + (i | 68) - 1;
    opBase = i1 % 128;
    if (i1 % 2 == 0) {
      getCard();
      throw null;
    }
    return getCard();
  }

  /**
   * Writes the whole profile. An empty list gives a short form with no begin or end call. A
   * non-empty list gives begin, one keyed record per recognised entry, then end.
   */
  @Override
  public final void execute(Dispatcher om) {
    int i = opBase;
    int i1 = i & 19;
    int i2 = -(-(i ^ 19 | i1));
    int i3 = ((i1 | i2) << 1) - (i2 ^ i1);
    opCounter = i3 % 128;
    int i4 = i3 % 2;
    EntryList f = card;
    int intValue;
    l1: {
      if (i4 != 0) {
        // The returned number bounds the index walk below, so it serves as the entry count.
        intValue = ((Integer) EntryList.invoke(new Object[]{f},
            206574900, -206574866, System.identityHashCode(f))).intValue();
        int i5 = 13 / 0;
        if (intValue != 0) {
          break l1;
        }
      } else {
        intValue = ((Integer) EntryList.invoke(new Object[]{f},
            206574900, -206574866, System.identityHashCode(f))).intValue();
        if (intValue != 0) {
          break l1;
        }
      }
      // Reached only for a count of zero: a single call carrying a numeric flag replaces the entry
      // loop, and the method returns early.
      int i5 = opBase + 15;
      opCounter = i5 % 128;
      if (i5 % 2 != 0) {
        Dispatcher.invoke(new Object[]{om, 1}, 2027605755, -2027605748, 1);
      } else {
        Dispatcher.invoke(new Object[]{om, 0}, 2027605755, -2027605748, 0);
      }
      int i6 = opCounter;
      opBase = Arith.combine(i6 ^ 100, (i6 & 100) << 1, 1, 128);
      return;
    }
    // Opens the non-empty form before the loop, paired with the closing call after it.
    Dispatcher.invoke(new Object[]{om}, 1208310311, -1208310305, System.identityHashCode(om));
    int i5 = opCounter;
    int i6 = i5 & 53;
    int i7 = i5 ^ 53 | i6;
    opBase = (((i6 | i7) << 1) - (i7 ^ i6)) % 128;
    // Entries are written under key 1 (tag 1790522850), key 2 (provisioning, tag -908710103)
    // or key 3 (replenishment, tag -1567476176); other tags are skipped.
    int i8 = 0;
    while (i8 < intValue) {
      int i9 = opBase + 9;
      opCounter = i9 % 128;
      l2: {
        SecureToken entry;
        l3: {
          l4: {
            if (i9 % 2 != 0) {
              // Entries are fetched by position, so the write order follows the list order.
              entry = (SecureToken) EntryList.invoke(new Object[]{f, i8},
                  -476052109, 476052115, i8);
              int i10 = entry.getTag();
              int i11 = 82 / 0;
              if (i10 == -1567476176) {
                break l3;
              }
              if (i10 == -908710103) {
                break l4;
              }
              if (i10 != 1790522850) {
                break l2;
              }
            } else {
              entry = (SecureToken) EntryList.invoke(new Object[]{f, i8},
                  -476052109, 476052115, i8);
              int i10 = entry.getTag();
              if (i10 == -1567476176) {
                break l3;
              }
              if (i10 == -908710103) {
                break l4;
              }
              if (i10 != 1790522850) {
                break l2;
              }
            }
            // The key goes out first and the value second, so a reader can choose how to decode
            // before reading the value.
            Dispatcher.invoke(new Object[]{om, 1L}, -1172939656, 1172939670, System.identityHashCode(om));
            Object[] os = new Object[2];
            Object[] os1 = {entry};
            System.identityHashCode(entry);
            // For key 1 the raw value is written directly; keys 2 and 3 instead decode the value
            // into a nested list first.
            os[0] = SecureToken.extractValue(os1);
            os[1] = om;
            OpcodeDispatcher.invoke(os, 1204756384, -1204756363, (int) System.currentTimeMillis());
            int i10 = opCounter;
            int i11 = i10 & 21;
            int i12 = (i10 ^ 21 | i11) << 1;
            int i13 = -((i10 | 21) & ~i11);
            opBase = (((i12 | i13) << 1) - (i13 ^ i12)) % 128;
            break l2;
          }
          Object[] os = new Object[1];
          Object[] os1 = {entry};
          System.identityHashCode(entry);
          EntryList f1 = (EntryList) TaggedBuffer.invoke(os, 1821810299, -1821810299,
              System.identityHashCode(os[0] = SecureToken.extractValue(os1)));
          // If the value does not decode to a list, nothing is written for this entry, not even
          // its key.
          if (f1 != null) {
            Dispatcher.invoke(new Object[]{om, 2L}, -1172939656, 1172939670, System.identityHashCode(om));
            new ProvisioningData(f1).execute(om);
            opCounter = (opBase + 87) % 128;
          }
          break l2;
        }
        Object[] os = new Object[1];
        Object[] os1 = {entry};
        System.identityHashCode(entry);
        // Same steps as the provisioning branch above, but for key 3 and ReplenishmentData.
        EntryList f1 = (EntryList) TaggedBuffer.invoke(os, 1821810299, -1821810299,
            System.identityHashCode(os[0] = SecureToken.extractValue(os1)));
        if (f1 != null) {
          Dispatcher.invoke(new Object[]{om, 3L}, -1172939656, 1172939670, System.identityHashCode(om));
          new ReplenishmentData(f1).execute(om);
          int i10 = opBase;
          opCounter = (((i10 | 59) << 1) - (i10 ^ 59)) % 128;
        }
      }
      // Adds one to the index: with i8 = 3, i10 = 2 and i11 = 2, so (2 | 2) + (2 & 2) = 4.
      int i10 = i8 ^ 1;
      int i11 = (i8 & 1) << 1;
      i8 = (i11 | i10) + (i10 & i11);
      opCounter = (opBase + 95) % 128;
    }
    // Closes the non-empty form opened before the loop.
    Dispatcher.invoke(new Object[]{om}, -1564088360, 1564088362, System.identityHashCode(om));
    int i9 = opCounter;
    int i10 = (i9 & 110) + (i9 | 110) - 1;
    opBase = i10 % 128;
    if (i10 % 2 == 0) {
      throw null;
    }
  }

  /**
   * Reads a profile written by execute into the existing card list, adding to it rather than
   * clearing it first.
   */
  @Override
  public final void dispatch(Dispatcher om) {
    int i = opCounter + 101;
    opBase = i % 128;
    int intValue;
    int i1;
    if (i % 2 == 0) {
      // The number read first is the entry count, and i1 tracks how many records have been read.
      intValue = ((Integer) Dispatcher.invoke(new Object[]{om},
          815120687, -815120665, System.identityHashCode(om))).intValue();
      i1 = 1;
    } else {
      intValue = ((Integer) Dispatcher.invoke(new Object[]{om},
          815120687, -815120665, System.identityHashCode(om))).intValue();
      i1 = 0;
    }
    int i2 = opCounter;
    int i3 = (i2 ^ 1 | i2 & 1) << 1;
    int i4 = -(~i2 & 1 | i2 & ~1);
    opBase = ((i3 & i4) + (i4 | i3)) % 128;
    // A negative count means the entries run until the end marker is read.
    while (true) {
      // With a known count, the loop stops after that many keys; otherwise it asks om for the end
      // marker before each key.
      if (intValue >= 0) {
        int i5 = opBase;
        int i6 = (i5 ^ 93 | i5 & 93) << 1;
        int i7 = -(~i5 & 93 | i5 & ~93);
        int i8 = ((i6 ^ i7) + ((i7 & i6) << 1)) % 128;
        opCounter = i8;
        if (i1 >= intValue) {
          break;
        }
        opBase = ((i8 ^ 1) + ((i8 & 1) << 1)) % 128;
      } else if ((Boolean) Dispatcher.invoke(new Object[]{om},
          -1014706746, 1014706759, System.identityHashCode(om))) {
        break;
      }
      // Each record starts with its key, read as a long and narrowed to int.
      int i5 = (int) ((Long) Dispatcher.invoke(new Object[]{om},
          1223668793, -1223668793, System.identityHashCode(om))).longValue();
      EntryList f = card;
      // Keys other than 1, 2 and 3 match no branch, so for them only the loop position advances.
      if (i5 != 1) {
        if (i5 != 2) {
          if (i5 == 3) {
            // Asks card for the list under the replenishment tag and lets ReplenishmentData fill
            // it from the stream.
            EntryList f1 = f.dispatch(-1567476176);
            ReplenishmentData data = new ReplenishmentData(f1);
            int i6 = opCounter;
            int i7 = (i6 & 47) + (i6 | 47);
            opBase = i7 % 128;
            if (i7 % 2 == 0) {
              int i8 = 95 / 0;
            }
            data.dispatch(om);
            int i8 = opBase;
            int i9 = i8 & 1;
            int i10 = i8 ^ 1 | i9;
            opCounter = (((i9 | i10) << 1) - (i10 ^ i9)) % 128;
          }
        } else {
          // Same as key 3, but for the provisioning tag and ProvisioningData.
          EntryList f1 = f.dispatch(-908710103);
          ProvisioningData data = new ProvisioningData(f1);
          int i6 = opCounter;
          int i7 = ((i6 | 91) << 1) - (i6 ^ 91);
          opBase = i7 % 128;
          if (i7 % 2 == 0) {
            throw null;
          }
          data.dispatch(om);
          int i8 = opCounter;
          int i9 = i8 & 51;
          opBase = (i9 + (i8 ^ 51 | i9)) % 128;
        }
      } else {
        // Key 1 reads one value from om and stores it in card under the tag that execute checks
        // for key 1; the returned buffer is not used.
        Object[] os = new Object[3];
        os[0] = f;
        TaggedBuffer value = (TaggedBuffer) OpcodeDispatcher.invoke(new Object[]{om},
            -241019805, 241019823, (int) System.currentTimeMillis());
        os[1] = 1790522850;
        os[2] = value;
        TaggedBuffer stored = (TaggedBuffer) EntryList.invoke(os,
            2116549048, -2116549025, 1790522850);
        int i6 = opBase;
        int i7 = i6 & 101;
        opCounter = (i7 + (i6 ^ 101 | i7)) % 128;
      }
      // Adds one: (i1 | 3) * 2 - (i1 ^ 3) equals i1 + 3, and then 2 is subtracted. With i1 = 0
      // that is 6 - 3 - 2 = 1.
      i1 = ((i1 | 3) << 1) - (i1 ^ 3) - 2;
      int i6 = opCounter;
      opBase = Arith.combineInverse(i6 ^ 109, ~((i6 & 109) << 1), 1, 128);
    }
    int i5 = opCounter;
    opBase = (((i5 | 119) << 1) - (i5 ^ 119)) % 128;
  }
}
